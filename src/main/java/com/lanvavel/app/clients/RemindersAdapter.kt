/*
 * Shows reminders as rows in a RecyclerView, each with a date, a time, a title and a checkbox.
 * Tapping a row asks the listener whether that reminder is now selected. The adapter records the
 * answer by id, so checkboxes show the right state when rows are rebound or recycled. setNotes
 * replaces the data and redraws every row.
 */
package com.lanvavel.app.clients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.app.core.room.database.entities.Reminder
import com.lanvavel.app.sales.R
import com.lanvavel.res.util.TimeUtils
import java.util.Date

class RemindersAdapter(context: Context, val listener: OnReminderSelectedListener) :
        RecyclerView.Adapter<RemindersAdapter.NoteViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var reminders = emptyList<Reminder>()
    /**
     * Ids of reminders the listener last reported as selected. setNotes keeps them, so selections
     * survive a data refresh if the ids match.
     */
    private val selectedReminders = mutableSetOf<Long>()

    override fun getItemCount(): Int {
        return reminders.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {

        val mView = inflater.inflate(R.layout.fragment_notes, parent, false)
        return NoteViewHolder(mView)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val reminder = reminders[position]
        holder.mItem = reminder

        // set the data to the views
        val note_date = reminder.note_date
        // note_date must be non-null; the !! throws otherwise. The same epoch value feeds both the
        // date and the time text.
        holder.tvDate.text = TimeUtils.formatHumanFriendlyShortDate(holder.tvDate.context, note_date!!)
        holder.tvTime.text = TimeUtils.formatShortTime(holder.tvDate.context, Date(note_date))

        holder.tvNote.text = reminder.note_title
        // Set on every bind so a recycled holder never keeps the previous row's checked state.
        holder.checkBox.isChecked = reminder._id in selectedReminders

        // implement setOnclickListener event on item view.
        holder.vgContainer.setOnClickListener {

            // The listener decides the new state, and the adapter only mirrors it in its set and
            // in the checkbox.
            val status = listener.onReminderClick(reminder)
            if (status) selectedReminders.add(reminder._id) else selectedReminders.remove(reminder._id)

            // Change checkbox status
            holder.checkBox.isChecked = status
        }
    }

    // replaces the shown reminders
    fun setNotes(notes: List<Reminder>) {
        this.reminders = notes
        // Rebinds every visible row without item-level change detection.
        notifyDataSetChanged()
    }

    inner class NoteViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        var mItem: Reminder? = null
        val vgContainer: ViewGroup
        val tvDate: TextView
        val tvTime: TextView
        val tvNote: TextView
        val checkBox: CheckBox

        init {
            vgContainer = mView.findViewById(com.lanvavel.res.R.id.vgContainer)
            tvDate = mView.findViewById(com.lanvavel.res.R.id.tvDate)
            tvTime = mView.findViewById(com.lanvavel.res.R.id.tvTime)
            tvNote = mView.findViewById(com.lanvavel.res.R.id.tvNote)
            // This id comes from a different R class than the other views.
            checkBox = mView.findViewById(R.id.cbSelectNote)

            // Checkbox is always shown in this list
            checkBox.visibility = View.VISIBLE

        }
    }

    interface OnReminderSelectedListener{
        /**
         * Returns true if the reminder should now be shown as selected, false if it should be
         * cleared.
         */
        abstract fun onReminderClick(id: Reminder): Boolean
    }
}

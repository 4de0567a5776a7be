package com.lanvavel.app.clients

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.app.DaoControler
import com.lanvavel.app.core.room.database.entities.Reminder
import com.lanvavel.app.sales.R
import java.util.Hashtable

/**
 * A simple [Fragment] subclass.
 * Use the [RemindersFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RemindersFragment : Fragment(), RemindersAdapter.OnReminderSelectedListener {
    private var mClientId: String? = null
    private var param2: String? = null
    private var listener: OnRemindersFragmentInteractionListener? = null

    /**
     * Selected reminders keyed by _id; Hashtable accepts no null keys.
     */
    private val selectedReminders = Hashtable<Long,Reminder>()
    private lateinit var adapter: RemindersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // "param1" carries the client id set by newInstance.
            mClientId = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view= inflater.inflate(R.layout.fragment_reminders, container, false)
        val recyclerview= view.findViewById<RecyclerView>(R.id.recyclerview)

        // create a instance of adapter
        adapter = RemindersAdapter(this.context!!,this)

        // set the custom adapter to the recyclerview
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(context)

        // Loads reminders on the calling thread while the view is created; a null result leaves
        // the list empty.
        showReminders()
        return view
    }

    fun showReminders(){
        val allReminders = DaoControler.getInstance().transactionRepository.getReminders(mClientId,null)
        allReminders?.let {
            adapter.setNotes(it)
        }
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onRemindersFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener, or attaching fails.
        if (context is OnRemindersFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the detached host is no longer referenced.
        listener = null
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface OnRemindersFragmentInteractionListener {
        fun onRemindersFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param clientId the client's id.
         * @param param2 Parameter 2.
         *
         * @return A new instance of fragment RemindersFragment.
         */
        @JvmStatic
        fun newInstance(clientId: String, param2: String): RemindersFragment {
            // Keys must match the ones read in onCreate.
            return RemindersFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", clientId)
                    putString("param2", param2)
                }
            }
        }
    }

    override fun onReminderClick(reminder: Reminder): Boolean {
        // Toggles selection: removing an existing entry deselects it, otherwise it is added. A
        // null _id throws NullPointerException.
        if(selectedReminders.remove(reminder._id) == null){
            selectedReminders[reminder._id!!] = reminder
            return true
        }
        return false
    }
}

/*
 * Shows a list of visit remarks, one row each with date, time and remark. onBindViewHolder takes
 * the Visit at the position from the supplied list and looks it up again by its visit id through
 * DaoControler to read its dates. It parses the start date as epoch milliseconds and falls back to
 * the end date. The list is held by reference, so later changes appear only after the adapter is
 * notified.
 */
package com.lanvavel.app.notes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays the date, time and remark of each {@link Visit}.
 */
public class MyNotesRecyclerViewAdapter extends RecyclerView.Adapter<MyNotesRecyclerViewAdapter.ViewHolder> {

    private final List<Visit> mValues;
    private final NotesListFragment.OnNotesListFragmentInteractionListener mListener;

    public MyNotesRecyclerViewAdapter(List<Visit> items, NotesListFragment.OnNotesListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Remembered on the holder so the row knows which visit it currently shows.
        holder.mItem = mValues.get(position);

        // Only the looked-up visit supplies the dates, while the remark comes from the list item
        // itself.
        Visit v = DaoControler.getInstance().getVisitById(holder.mItem.getVisit_id());
        String from = v.getDate_from();

        // fall back to the end date when the start date is not a timestamp
        long datefrom = v.getEndDate();
        // A start date like "1700000000000" parses and is used. A non-numeric or null string
        // throws NumberFormatException, which leaves the end date in place.
        try {
            datefrom = Long.parseLong(from);
        }
        catch (NumberFormatException nex){}

        // Date and time both come from the same millisecond value, so they always describe one
        // instant.
        holder.tvDate.setText(TimeUtils.formatHumanFriendlyShortDate(holder.tvDate.getContext(),datefrom));
        holder.tvTime.setText(TimeUtils.formatShortTime(holder.tvDate.getContext(), new Date(datefrom)));
        holder.tvNote.setText(holder.mItem.getRemark());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the three text views once per inflated row so that binding needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvDate;
        public final TextView tvTime;
        public final TextView tvNote;
        public Visit mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDate = (TextView)view.findViewById(com.lanvavel.res.R.id.tvDate);
            tvTime = (TextView)view.findViewById(com.lanvavel.res.R.id.tvTime);
            tvNote = (TextView)view.findViewById(com.lanvavel.res.R.id.tvNote);
        }
    }
}

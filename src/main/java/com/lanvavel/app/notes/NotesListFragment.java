package com.lanvavel.app.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.sales.R;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnNotesListFragmentInteractionListener} interface.
 */
public class NotesListFragment extends Fragment {

    /**
     * Bundle keys written in newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String CLIENT_ID = "CLIENT_ID";
    private int mColumnCount = 1;
    private OnNotesListFragmentInteractionListener mListener;
    private long mClientId;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NotesListFragment() {
    }

    /**
     * Values go through setArguments because the framework recreates fragments with the empty
     * constructor and restores only the arguments.
     */
    @SuppressWarnings("unused")
    public static NotesListFragment newInstance(int columnCount, long clientId) {
        NotesListFragment fragment = new NotesListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putLong(CLIENT_ID, clientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the column count stays 1 and the client id stays 0.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mClientId = getArguments().getLong(CLIENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A count of 1, 0 or below gives a single-column list. Larger counts give a grid with
            // that many columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // Remarks are loaded each time the view is created. A null result leaves the list
            // without an adapter, so it shows nothing.
            List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getLatestVisitRemarks(mClientId, null);

            if (visits != null) {
                recyclerView.setAdapter(new MyNotesRecyclerViewAdapter(visits, mListener));
            }
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the listener is caught before any interaction.
        if (context instanceof OnNotesListFragmentInteractionListener) {
            mListener = (OnNotesListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNotesListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNotesListFragmentInteractionListener {
        void onNotesListFragmentInteraction();
    }
}

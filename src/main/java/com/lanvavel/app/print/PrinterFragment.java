package com.lanvavel.app.print;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.sales.R;

/**
 * Shows the printers list of the host activity. The host fills it through setListAdapter once
 * the view exists, and gets the position of a tapped row.
 */
public class PrinterFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;

    private BaseAdapter mAdapter;
    private AbsListView mListView;

    public static PrinterFragment newInstance(String param1, String param2) {
        PrinterFragment fragment = new PrinterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PrinterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_printer, container, false);
        mListView = (AbsListView) v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        return v;
    }

    /**
     * Tells the host that the list exists, so it can load the printers into it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mListener != null) {
            mListener.onViewCreated();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            mListener.onFragmentInteraction(position);
        }
    }

    /**
     * Keeps the adapter even before the list exists; onCreateView applies it then.
     */
    public void setListAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    public interface OnFragmentInteractionListener {
        /**
         * @param position position of the tapped printer in the host's list
         */
        void onFragmentInteraction(int position);

        void onViewCreated();
    }
}

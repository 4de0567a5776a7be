/*
 * Fragment that only inflates fragment_pick_list2 for its container without attaching it, holding
 * no state or logic.
 */
package com.lanvavel.app.sales_transactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.sales.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class PickListActivityFragment extends Fragment {

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public PickListActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_list2, container, false);
    }
}

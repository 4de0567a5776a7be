/*
 * Hosts the list of payments taken during one visit. It reads the visit id from its arguments and
 * reloads that visit's payments from DaoControler every time it resumes. The attaching activity
 * must implement OnPaymentMethodsListFragmentSelectionListener. onAttach casts the activity to
 * that listener, and onCreate hands it to the adapter; onCreate runs after onAttach, so the
 * activity is already set. Add-payment taps, row selections and the end of the fragment's slide
 * animation are all reported back through that listener.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.res.R;

import java.util.List;

public class PaymentMethodsListFragment extends Fragment implements Animation.AnimationListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key under which newInstance stores the visit id that onCreate reads back.
     */
    private static final String ARG_PARAM2 = "param2";
    List<Collection> collections;
    Activity activity;
    private Long paymentId = null;
    //recycler view vars:
    private RecyclerView mRecyclerView;
    private PaymentMethodsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private OnPaymentMethodsListFragmentSelectionListener mListener;
    private View rootView;
    private long visitId;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PaymentMethodsListFragment.
     */
    public static PaymentMethodsListFragment newInstance(long param2) {
        PaymentMethodsListFragment fragment = new PaymentMethodsListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PaymentMethodsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments visitId keeps its default of 0.
        if (getArguments() != null) {
            visitId = getArguments().getLong(ARG_PARAM2);
        }
        // The adapter starts with a null list and -1 as its transaction id, so it shows no rows
        // until onResume loads the payments.
        mAdapter = new PaymentMethodsAdapter(activity, null, (PaymentMethodsListFragment.OnPaymentMethodsListFragmentSelectionListener) activity, -1l, visitId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_many_payments, container, false);

        //recycler view inicialization:
        // Get a reference to the RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.vgPaymentForms);
        // Improve performance if you know that changes in content do not change the size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // Use a LinearLayoutManager with default vertical orientation
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Set CustomAdapter as the adapter for RecyclerView
        mRecyclerView.setAdapter(mAdapter);
        // Disabling the button before calling the listener stops a quick second tap from
        // requesting another new payment. -1 is passed as the transaction id.
        rootView.findViewById(R.id.vgAddPaymentMethodLinearLayoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    rootView.findViewById(R.id.vgAddPaymentMethodLinearLayoutButton).setEnabled(false);
                    mListener.onAddPaymentSelected(-1l);
                }
            }
        });
        return rootView;
    }



    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // An activity that does not implement the listener interface fails here with a
            // ClassCastException naming that activity.
            mListener = (OnPaymentMethodsListFragmentSelectionListener) context;
            activity = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that add taps and animation ends after detaching no longer call into the
        // activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up any payment changes made while the fragment was not
        // in the foreground.
        updatePayments();
    }

    /**
     * Returns how many payments are now shown, and 0 when the DAO returns null. For example, three
     * payments for the visit give 3 and three rows.
     */
    public int updatePayments() {
        collections = DaoControler.getInstance().getPayments(activity, visitId);
        mAdapter.updateCollections(collections);
        mAdapter.notifyDataSetChanged();
        if (collections != null) {
            return collections.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }

        // Returning false leaves every menu item to other handlers.
        return false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // enter selects slide_down_in when the fragment is shown and slide_down_out when it is
        // removed. The fragment listens to whichever animation is chosen.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);
        anim.setAnimationListener(this);
        return anim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs at the end of both the enter and the exit animation, as long as the fragment is
        // still attached.
        if (mListener != null) {
            mListener.onFragmentCreated();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void setEmptyText(CharSequence charSequence) {
        //TODO: implement method
    }

    /**
     * Callbacks the host activity must provide: starting a new payment, opening an existing one by
     * id, and learning that the fragment's animation has finished.
     */
    public interface OnPaymentMethodsListFragmentSelectionListener {
        void onAddPaymentSelected(long idTransaction);

        void onPaymentSelected(long paymentId);

        void onFragmentCreated();
    }
}

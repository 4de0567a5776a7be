/*
 * Shows the pick list of one transaction as a vertical list whose rows can be dragged and swiped.
 * newInstance packs the visit, transaction and module ids into the arguments, and onCreate reads
 * them back. onCreateView uses the module's code name and the transaction id to load the pick-list
 * rows, wraps each in a Pair keyed by its load index, and hands them to an ItemAdapter through
 * setupListRecyclerView. Swiping a row to the left removes it from the adapter, and MyDragItem
 * copies a grabbed row's texts and check state into the floating drag view.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.sales.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PickListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PickListFragment extends Fragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores the transaction and module ids; onCreate must read them
     * back with the same keys.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final int LOADER_DETAIL = 0;

    /**
     * Set only in onCreate from the arguments; they stay 0 when the fragment is built without
     * newInstance.
     */
    private long visitId;
    private long transactionId;
    private long moduleId;

    protected HashMap<String, Integer> mapDinamycFieldStyles;
    private CoreDAO coreDao;

    private AppCompatActivity activity;
    private DragListView mDragListView;
    /**
     * Backing list shared with the ItemAdapter; each Pair's first value is the row's index at load
     * time and serves as its id.
     */
    private ArrayList<Pair<Long, ContentValues>> mItemArray;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param visitId Visit Id.
     * @return A new instance of fragment PickListFragment.
     */
    public static PickListFragment newInstance(long visitId, long transactionId, long moduleId) {
        // The ids go into the argument Bundle rather than fields so the platform can restore them
        // when it recreates the fragment.
        PickListFragment fragment = new PickListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, visitId);
        args.putLong(ARG_PARAM2, transactionId);
        args.putLong(ARG_PARAM3, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public PickListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host that is not an AppCompatActivity, and the catch rethrows
            // it with a message naming the host.
            this.activity = (AppCompatActivity)activity;
            coreDao = CoreDAO.getCoreDAO(getContext());
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPickListFragmentSelectionListener and extends AppCompatActivity " );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            visitId = getArguments().getLong(ARG_PARAM1);
            transactionId = getArguments().getLong(ARG_PARAM2);
            moduleId = getArguments().getLong(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_pick_list, container, false);

        // The inflated layout must contain a DragListView with this id, or the calls that follow
        // fail on null.
        mDragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {

            }
        });

        // Rows come from the transaction's local data source, keyed by the module's code name and
        // the transaction id, and each raw element is cast to ContentValues.
        Module module = DaoControler.getInstance().getModuleById(moduleId);
        ArrayList contentValuesList = DaoControler.getInstance().getTransactionDAO(getContext()).localDataSource.loadInvoicePickList(module.getCodeName(), transactionId);
        mItemArray = new ArrayList<>();
        // Example: three loaded rows become (0, row0), (1, row1) and (2, row2), and each index
        // stays with its row after drags reorder the list.
        for (int i=0; i<contentValuesList.size(); i++){
            mItemArray.add(new Pair<>((long) i, (ContentValues) contentValuesList.get(i)));
        }

        mDragListView.setSwipeListener(new ListSwipeHelper.OnSwipeListenerAdapter() {
            @Override
            public void onItemSwipeStarted(ListSwipeItem item) {

            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                // Swipe to delete on left
                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {
                    // The swiped view's tag holds its adapter item, so the current position is
                    // looked up by item, because drags and earlier removals shift positions.
                    Pair<Long, ContentValues> adapterItem = (Pair<Long, ContentValues>) item.getTag();
                    int pos = mDragListView.getAdapter().getPositionForItem(adapterItem);
                    mDragListView.getAdapter().removeItem(pos);
                }
            }
        });

        // Must run after mItemArray is filled, since the adapter is built on that list.
        setupListRecyclerView();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides every item already in the menu while this fragment contributes to it.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setVisible(false);
        }
    }

    private void setupListRecyclerView() {
        // A linear layout manager gives a single vertical column, and horizontal dragging is
        // turned off below, so rows only move up or down.
        mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // row_pick_list supplies the row layout here and the drag view in MyDragItem; ivHandle is
        // passed as the handle view id, and the true flag given to setAdapter marks the rows as
        // fixed size.
        ItemAdapter listAdapter = new ItemAdapter(getContext(), mItemArray, com.lanvavel.res.R.layout.row_pick_list, com.lanvavel.res.R.id.ivHandle, false, moduleId);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(getContext(), com.lanvavel.res.R.layout.row_pick_list));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Supplies the floating view shown during a drag, inflated from the same row layout.
     */
    private static class MyDragItem extends DragItem{

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Copies what the grabbed row currently shows, including the check state, so the
            // floating copy looks like the row it stands for.
            String productName = ((TextView) clickedView.findViewById(com.lanvavel.res.R.id.tvProductName)).getText().toString();
            String productDesc = ((TextView) clickedView.findViewById(com.lanvavel.res.R.id.tvProductDesc)).getText().toString();
            String orderedQuant = ((TextView) clickedView.findViewById(com.lanvavel.res.R.id.tvOrderedQuant)).getText().toString();
            boolean checked = ((CheckBox) clickedView.findViewById(com.lanvavel.res.R.id.cbDone)).isChecked();
            ((TextView) dragView.findViewById(com.lanvavel.res.R.id.tvProductName)).setText(productName);
            ((TextView) dragView.findViewById(com.lanvavel.res.R.id.tvProductDesc)).setText(productDesc);
            ((TextView) dragView.findViewById(com.lanvavel.res.R.id.tvOrderedQuant)).setText(orderedQuant);
            ((CheckBox) dragView.findViewById(com.lanvavel.res.R.id.cbDone)).setChecked(checked);
            // semi-transparent background while dragging
            dragView.findViewById(com.lanvavel.res.R.id.row_pick_list_container).setBackgroundColor(-1429418804);
        }
    }

}

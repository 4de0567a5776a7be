/*
 * Shows a fixed list of four menu options: products, account, settings and inventory transfer
 * confirmation. A tap on a row runs that option's go action on the host activity. The fragment
 * observes DaoControler while its view exists and asks the adapter to redraw its rows when
 * notified.
 */
package com.lanvavel.app.toplevel_ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.more_options.AccountOptions;
import com.lanvavel.app.more_options.InventoryTransferConfirmOption;
import com.lanvavel.app.more_options.MoreOption;
import com.lanvavel.app.more_options.ProductsOption;
import com.lanvavel.app.more_options.SettingsOptions;
import com.lanvavel.res.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener, Observer {

    /**
     * Set in onAttach, which runs before onCreateView reads it to build the adapter and divider.
     */
    private Activity activity;
    private String mContentDescription = null;
    private View mRoot = null;
    private MoreOptionsAdapter adapter;
    private ArrayList<MoreOption> moreOptions;
    /**
     * Created in onCreateView on the thread that runs it, and used in update to move adapter
     * changes onto that thread.
     */
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_more, container, false);
        handler = new Handler();
        // Observer registration made here is undone in onDestroyView.
        DaoControler.getInstance().addObserver(this);
        moreOptions = new ArrayList<MoreOption>();
        moreOptions.add(new ProductsOption());
        moreOptions.add(new AccountOptions());
        moreOptions.add(new SettingsOptions());
        moreOptions.add(new InventoryTransferConfirmOption());
        adapter = new MoreOptionsAdapter(moreOptions, activity);
        ((ListView) mRoot.findViewById(R.id.moreOptionsList)).setDivider(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        ((ListView) mRoot.findViewById(R.id.moreOptionsList)).setAdapter(adapter);
        ((ListView) mRoot.findViewById(R.id.moreOptionsList)).setOnItemClickListener(this);
        return mRoot;
    }

    public MoreOptionsAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        DaoControler.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position indexes moreOptions directly, as the adapter shows the same list in
        // the same order.
        moreOptions.get(i).go(activity);
    }

    /**
     * Returns the first option whose id matches, or null when none does.
     */
    private MoreOption getMoreOption(long options){
        for(MoreOption moreOption : moreOptions){
            if(moreOption.getOptionId() == options)
                return moreOption;
        }
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reacts only when notified with a null Observable; the redraw is posted to the handler
        // rather than run on the caller's thread.
        if(o == null ){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        }
    }
}

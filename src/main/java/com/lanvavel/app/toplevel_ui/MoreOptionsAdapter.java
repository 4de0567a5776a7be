/*
 * Adapts a list of MoreOption objects to an AdapterView. Each option builds its own row view and
 * fills it, and its option id serves as the row id.
 */
package com.lanvavel.app.toplevel_ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvavel.app.more_options.MoreOption;

import java.util.ArrayList;

public class MoreOptionsAdapter extends BaseAdapter {

    ArrayList<MoreOption> moreOptions;
    Activity context;
    public MoreOptionsAdapter(ArrayList<MoreOption> moreOptions, Activity activity){
        this.moreOptions = moreOptions;
        context = activity;
    }

    @Override
    public int getCount() {
        return moreOptions.size();
    }

    @Override
    public Object getItem(int i) {
        return moreOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return moreOptions.get(i).getOptionId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is created only when no recycled view is passed in.
        if(view==null) {
            view = moreOptions.get(i).getRowView(context);
        }
        // Runs on every call, so a recycled row is refilled with this option's data.
        moreOptions.get(i).updateRowView(context, view);
        return view;
    }
}

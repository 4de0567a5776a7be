/*
 * Shows an array of Module objects in a list, with each module building its own row from the
 * activity's inflater and the visit id. Each position has its own view type, so the list only
 * hands a recycled view back to the same position. The module then refreshes that view in place
 * instead of building a new one.
 */
package com.lanvavel.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvavel.app.model.Module;

public class ModulesAdapter extends BaseAdapter{
	
	Activity activity;
	Module[] modules;
	LayoutInflater li;
	Long visitId;
	
	public ModulesAdapter(Module[] modulesArray, Activity a, Long visitId){
		modules = modulesArray;
		activity = a;
		li = activity.getLayoutInflater();
		this.visitId = visitId;
	}

	@Override
	public int getCount() {
		return modules.length;
	}

	@Override
	public long getItemId(int position) {
		return modules[position].getId();
	}

	@Override
	public int getViewTypeCount() {
		// Android needs at least one view type, so an empty array still reports 1; for three
		// modules this returns 3.
		return Math.max(1, modules.length);
	}

	@Override
	public int getItemViewType(int position) {
		// Using the position as the type keeps a recycled row from being reused at another
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the row is new, so the module builds it. Otherwise the module
		// refreshes its existing view and the same view object is returned.
		if(convertView == null)
			return modules[position].getView(activity, li, visitId);
		else
			modules[position].updateView();
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return modules[position];
	}

}

/*
 * Shows each string of an array in a row inflated from test_row, writing the same string into both
 * text views of that row. A row view passed back by the list is reused, and only its texts are
 * overwritten.
 */
package com.lanvavel.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavel.res.R;

public class TestAdapter extends BaseAdapter{
	
	Activity activity;
	String[] modules;
	LayoutInflater li;
	
	public TestAdapter(String[] modulesArray, Activity a){
		modules = modulesArray;
		activity = a;
		li = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return modules.length;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = li.inflate(R.layout.test_row, null);
		((TextView)convertView.findViewById(R.id.textView2)).setText(modules[position]);
		((TextView)convertView.findViewById(R.id.textView3)).setText(modules[position]);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return modules[position];
	}

}

package com.prideza.core.filtersFragments;

import android.view.View;

import androidx.fragment.app.ListFragment;

/* The activity that creates an instance of this fragment must
 * implement this interface in order to receive event callbacks.
 */
public interface OnListFragmentSelectedListener {
	/**
	 * FilterFragment passes a null view, the current Filter as the item, and its selected group.
	 */
	public void onListFragmentItemSelected(ListFragment fragment,
			View view, Object item, String selectedGroup);
	/**
	 * FilterFragment calls this at the end of onActivityCreated, after restoring the spinner and
	 * list selections.
	 */
	public void onListFragmentCreated();

}

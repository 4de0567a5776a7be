/*
 * Reports which detail button, DELETE_BUTTON or EDIT_BUTTON, was clicked at which list position.
 */
package com.prideza.core.utils;

public interface IDetailButtonListener {
	
	public static final int DELETE_BUTTON = 1;
	public static final int EDIT_BUTTON = 2;

	void onDetailButtonClicked(int buttonId, int position);
}

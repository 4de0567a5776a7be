/*
 * Carries one list row's data to the list adapters: a title, a description, an int array of marks,
 * an id and an ITaskProg reference. All of them are stored as passed and returned without copying.
 * The checkbox flag starts false and changes only through setNeedsCheckBox.
 */
package com.lanvavel.app.core.views;

import com.lanvavel.app.core.syncmanager.ITaskProg;

public class ListRow {

	boolean _needsCheckBox;
	ITaskProg _iModSync;
	
	public ITaskProg getIModSync() {
		return _iModSync;
	}

	String _title;
	String _description;
	/**
	 * Read by the adapters by value: 1 shows the first mark image and, in SpeechViewListAdapter, 2
	 * shows the second.
	 */
	int[] _marks;
	String _id;
	
	public ListRow(String title, String description, int[] marks, String id, ITaskProg iModSync) {
		_title = title;
		_description = description;
		_marks = marks;
		_needsCheckBox = _needsCheckBox;
		_id = id;
		_iModSync = iModSync;
	}
	
	public boolean isNeedsCheckBox() {
		return _needsCheckBox;
	}

	public void setNeedsCheckBox(boolean needsCheckBox) {
		this._needsCheckBox = needsCheckBox;
	}

	public String getTitle() {
		return _title;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public int[] getMarks() {
		return _marks;
	}
	
	public void set_title(String _title) {
		this._title = _title;
	}

	public void set_description(String _description) {
		this._description = _description;
	}
	
	public void setIsMarked(int[] _marks) {
		this._marks = _marks;
	}

	public String getId() {
		return _id;
	}

	public void setId(String _id) {
		this._id = _id;
	}
	
}

/*
 * Shows activity rows in listview_title2 using fixed column positions: columns 1 and 2 form the
 * title, columns 3 and 4 are joined by a slash on the first description line, and column 5 fills
 * the second. The checkbox appears when the constructor flag is set.
 */
package com.prideza.core.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.prideza.core.R;

public class ViewCursorAdapterForActivities extends CursorAdapter {
	private Activity mContext;
	private boolean _withCheckBox;

	public ViewCursorAdapterForActivities(Context context, Cursor cursor, boolean withCheckBox) {
		super(context, cursor, 0);
		mContext = (Activity) context;
		_withCheckBox = withCheckBox;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		return inflater.inflate(R.layout.listview_title2, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String markedRows = "";
		markedRows = "" + 0; // default value.
		// One default of 0, which the switch below passes to its default branch, so neither mark
		// image changes.
		int rowsIsMarked[] = { Integer.parseInt(markedRows) };

		TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);
		String num_dep = "NUM: ";
		num_dep += cursor.getString(1) == null ? "" : cursor.getString(1);
		// Four spaces separate the number from column 2, and a null on either side becomes empty;
		// for example, "12" and null give "NUM: 12    ".
		num_dep += "    ";
		try {
			num_dep += cursor.getString(2) == null ? "" : cursor.getString(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView1.setText(num_dep);

		ImageView ivMarkRow = (ImageView) view.findViewById(R.id.markedRowImageView);
		ImageView ivMark2Row = (ImageView) view.findViewById(R.id.marked2RowImageView);
		for (int i = 0; i < rowsIsMarked.length; i++) {
			switch (rowsIsMarked[i]) {
			case 1:
				ivMarkRow.setVisibility(View.VISIBLE);
				break;
			case 2:
				ivMark2Row.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		CheckBox listCheckBox = (CheckBox) view.findViewById(R.id.listCheckBox);
		// The checkbox is only made visible here; with the flag off, it keeps the visibility from
		// the layout or an earlier bind.
		if(_withCheckBox)
			listCheckBox.setVisibility(View.VISIBLE);
		
		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription);
		// Nulls become empty on either side of the slash, so "3" and null give "3/", and two nulls
		// give "/".
		num_dep = cursor.getString(3) == null ? "" : cursor.getString(3);
		num_dep += "/";
		num_dep += cursor.getString(4) == null ? "" : cursor.getString(4);
		textView1.setText(num_dep);

		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription2);
		num_dep = cursor.getString(5) == null ? "" : cursor.getString(5);
		textView1.setText(num_dep);
	}

}

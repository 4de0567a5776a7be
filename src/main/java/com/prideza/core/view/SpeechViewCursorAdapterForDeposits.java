/*
 * Shows one deposit row per cursor record in listview_title: the title joins column 1 with the
 * date held in column 2 as epoch milliseconds, and the first message line joins columns 3 and 4.
 * Columns are read by fixed index, so the query that feeds the cursor must keep that order.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeechViewCursorAdapterForDeposits extends CursorAdapter {
	private Activity mContext;
	private boolean _withCheckBox;

	public SpeechViewCursorAdapterForDeposits(Context context, Cursor cursor, boolean withCheckBox) {
		super(context, cursor, 0);
		mContext = (Activity) context;
		_withCheckBox = withCheckBox;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		return inflater.inflate(R.layout.listview_title, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String markedRows = "";
		markedRows = "" + 0; // default value.
		// The single default of 0 falls to the switch's default branch below, so neither mark
		// image changes; a 1 would show the first mark and a 2 the second.
		int rowsIsMarked[] = { Integer.parseInt(markedRows) };

		TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);
		String num_dep = "NUM: ";
		// A null column 1 becomes an empty string, so the title still starts with "NUM: " followed
		// by a space.
		num_dep += cursor.getString(1) == null ? "" : cursor.getString(1);
		num_dep += " ";
		try {
			// Column 2 is read as milliseconds since the epoch and formatted in the device's
			// default locale and time zone; for example, 0 gives JAN-01-1970 in UTC after
			// upper-casing. A read failure is printed and the title keeps only the number part.
			Long dateNum = cursor.getLong(2);
			Date valueRow = new Date();
			valueRow.setTime(dateNum);
			num_dep += new SimpleDateFormat("MMM-dd-yyyy").format(valueRow).toUpperCase();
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
		if(_withCheckBox)
			listCheckBox.setVisibility(View.VISIBLE);

		textView1 = (TextView) view.findViewById(R.id.msg1);
		// Columns 3 and 4 are joined with two spaces, and a null side becomes empty, so null and
		// "7" give "  7".
		num_dep = cursor.getString(3) == null ? "" : cursor.getString(3);
		num_dep += "  ";
		num_dep += cursor.getString(4) == null ? "" : cursor.getString(4);
		textView1.setText(num_dep);
	}

}

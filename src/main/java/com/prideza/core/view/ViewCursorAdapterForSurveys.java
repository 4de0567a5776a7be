/*
 * Shows survey rows in listview_title2: the title joins column 1 with the date in column 2,
 * columns 3 and 4 fill the two description lines, and column 5 decides whether the newness icon is
 * shown. All columns are read by fixed index, so the cursor's query must keep this order.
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

public class ViewCursorAdapterForSurveys extends CursorAdapter {
	private Activity mContext;
	private boolean _withCheckBox;

	public ViewCursorAdapterForSurveys(Context context, Cursor cursor, boolean withCheckBox) {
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
		// A single 0 goes to the switch's default branch, leaving both mark images unchanged.
		int rowsIsMarked[] = { Integer.parseInt(markedRows) };

		TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);
		String num_dep = "NUM: ";
		num_dep += cursor.getString(1) == null ? "" : cursor.getString(1);
		num_dep += "    ";
		try {
			// Column 2 is read as epoch milliseconds, formatted with the device's default locale
			// and time zone, then upper-cased, so a month abbreviation such as Jan becomes JAN. On
			// failure the exception is printed and the title ends after the four spaces.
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
		
		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription);
		// setText is always called, so a null column shows as an empty line rather than text left
		// from a reused row.
		num_dep = cursor.getString(3) == null ? "" : cursor.getString(3);
		textView1.setText(num_dep);

		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription2);
		num_dep = cursor.getString(4) == null ? "" : cursor.getString(4);
		textView1.setText(num_dep);
		
		// Get newness
		ImageView ivNewness = (ImageView) view.findViewById(R.id.ivNewness);
		// A count above zero shows the icon; zero or less hides it with GONE, which also removes
		// its space. Both branches set the visibility, so a reused row never keeps the icon from
		// an earlier row.
		int newness = cursor.getInt(5);
		if(newness > 0)
			ivNewness.setVisibility(View.VISIBLE);
		else
			ivNewness.setVisibility(View.GONE);
	}

}

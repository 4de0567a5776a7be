/*
 * Lists comments in listview_title2 rows. The title combines a timestamp from column 2 with the
 * author from column 3, and two description lines show columns 1 and 4 under localized labels. The
 * row background sets the current user's comments apart from others, and the user name given to
 * the constructor is the only state bindView compares against.
 */
package com.prideza.core.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.prideza.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewCrAdapterForSurveysComments extends CursorAdapter {
	private Activity mContext;
	private String userName;

	public ViewCrAdapterForSurveysComments(Context context, Cursor cursor, String myUser) {
		super(context, cursor, 0);
		mContext = (Activity) context;
		userName = myUser;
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
		// Holds one default of 0, which the switch sends to its default branch, leaving both mark
		// images as the layout has them.
		int rowsIsMarked[] = { Integer.parseInt(markedRows) };

		TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);
		String num_dep = "USR: ";
		num_dep += cursor.getString(3) == null ? "" : cursor.getString(3);
		String date_row = "";
		try {
			Long dateNum = cursor.getLong(2);
            // Values above 3000 are taken as epoch milliseconds and formatted. Any other value is
            // read as text, cut to its first 19 characters and has its T replaced by a space, so
            // text shaped like yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss.
            if(dateNum>3000){
                Date valueRow = new Date();
			    valueRow.setTime(dateNum);
			    // "HH" gives a 00-23 hour, so the pattern needs no AM/PM marker.
			    date_row += new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(valueRow).toUpperCase();
            }else{
                // Null text, or text shorter than 19 characters, throws here; the exception is
                // printed and date_row stays empty, so the title starts with a space before "USR:
                // ".
                date_row = cursor.getString(2).substring(0, 19).replace("T", " ");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For author u1 and a millisecond date, the title reads as the formatted date, a space,
		// then "USR: u1".
		textView1.setText(date_row + " " + num_dep);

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
		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription);
		String num_for = cursor.getString(1) == null ? "" : cursor.getString(1);
		// Each label string is upper-cased and followed by a space and the column value, so a null
		// column shows nothing after the label.
		textView1.setText(mContext.getResources().getString(R.string.title_comment_newness).toUpperCase() + " "
				+ num_for);
		textView1 = (TextView) view.findViewById(R.id.syncModuleTextDescription2);
		num_for = cursor.getString(4) == null ? "" : cursor.getString(4);
		textView1.setText(mContext.getResources().getString(R.string.title_comment_remark).toUpperCase() + " "
				+ num_for);

		// Both branches set a colour, so a reused row view always takes the colour for its current
		// row: gray when column 3 exactly equals the user name, and gray2 otherwise, including for
		// a null author.
		if (cursor.getString(3) != null && cursor.getString(3).equals(userName))
			view.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
		else
			view.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
	}

}

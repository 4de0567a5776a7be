/*
 * Binds cursor rows into list rows inflated from listview_title, where the caller picks the cursor
 * columns for the title, up to four message lines and a row mark by passing column names to a
 * constructor. Every constructor chains to the three-argument one, so the context must be an
 * Activity. Any column name that is not passed stays null, and bindView then leaves that part as
 * the layout has it, except the title, which falls back to column index 2. CursorAdapter calls
 * newView to create a row view and bindView to fill it for the row the cursor is on.
 */
package com.prideza.core.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.prideza.core.R;

public class SpeechViewCursorAdapter extends CursorAdapter {
	/**
	 * Held as an Activity because newView takes its layout inflater from it; the cast in the
	 * constructor throws ClassCastException for any other Context.
	 */
	private Activity mContext;
	private boolean _withCheckBox;
	private String titleInCursor, msg1, msg2, msg3, msg4, imageInCursor;
	private Drawable imageMarked1;

	/**
	 * Flags 0 turn off both auto-requery and content-observer registration in the base adapter.
	 */
	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox) {
		super(context, cursor, 0);
		mContext = (Activity) context;
		_withCheckBox = withCheckBox;
	}

	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox, String titleInCursor, String msg1) {
		this(context, cursor, withCheckBox);
		this.titleInCursor = titleInCursor;
		this.msg1 = msg1;
	}

	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox, String titleInCursor,
			String msg1, String msg2, String msg3, String msg4) {
		this(context, cursor, withCheckBox);
		this.titleInCursor = titleInCursor;
		this.msg1 = msg1;
		this.msg2 = msg2;
		this.msg3 = msg3;
		this.msg4 = msg4;
	}

	/**
	 * Chains through the title-and-first-message constructor, then adds the mark column and its
	 * drawable.
	 */
	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox, String titleInCursor,
			String msg1, String imageInCursor, Drawable imageMarked1) {
		this(context, cursor, withCheckBox, titleInCursor, msg1);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox, String imageInCursor,
			Drawable imageMarked1) {
		this(context, cursor, withCheckBox);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	public SpeechViewCursorAdapter(Context context, Cursor cursor, boolean withCheckBox, String imageInCursor,
			Drawable imageMarked1, String msg1, String msg2, String msg3, String msg4) {
		this(context, cursor, withCheckBox);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
		this.msg1 = msg1;
		this.msg2 = msg2;
		this.msg3 = msg3;
		this.msg4 = msg4;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		return inflater.inflate(R.layout.listview_title, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The outer try catches a failure in the title, image or checkbox steps; the exception is
		// printed and the rest of that row's binding is skipped, while other rows still bind.
		try {
			TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);

			// A named title column is looked up by name; without one the title comes from column
			// index 2.
			if (titleInCursor != null) {
				textView1.setText(cursor.getString(cursor.getColumnIndex(titleInCursor)));
			} else {
				textView1.setText(cursor.getString(2));
			}

			// Each message line has its own try block, so a failure on one line is printed and the
			// next lines are still bound; a null or blank column name leaves that TextView
			// untouched.
			try {
				textView1 = (TextView) view.findViewById(R.id.msg1);
				if (msg1 != null && msg1.trim().length() > 0)
					textView1.setText(cursor.getString(cursor.getColumnIndex(msg1)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				textView1 = (TextView) view.findViewById(R.id.msg2);
				if (msg2 != null && msg2.trim().length() > 0)
					textView1.setText(cursor.getString(cursor.getColumnIndex(msg2)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				textView1 = (TextView) view.findViewById(R.id.msg3);
				if (msg3 != null && msg3.trim().length() > 0)
					textView1.setText(cursor.getString(cursor.getColumnIndex(msg3)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				textView1 = (TextView) view.findViewById(R.id.msg4);
				if (msg4 != null && msg4.trim().length() > 0)
					textView1.setText(cursor.getString(cursor.getColumnIndex(msg4)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The drawable passed to a constructor replaces the layout's image on each row before
			// the cursor value decides whether it is shown.
			ImageView imageView = (ImageView) view.findViewById(R.id.markedRowImageView);
			if (imageMarked1 != null)
				imageView.setImageDrawable(imageMarked1);

			// Only the text "1" shows the mark and any other value, null included, hides it.
			if (imageInCursor != null) {
				try {
					if ("1".equals(cursor.getString(cursor.getColumnIndex(imageInCursor))))
						imageView.setVisibility(View.VISIBLE);
					else
						imageView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The checkbox is only switched to visible here; with the flag off, its visibility is
			// whatever the layout or an earlier bind left.
			CheckBox listCheckBox = (CheckBox) view.findViewById(R.id.listCheckBox);
			if (_withCheckBox)
				listCheckBox.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

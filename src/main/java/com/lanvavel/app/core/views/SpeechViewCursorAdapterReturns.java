/*
 * Binds cursor rows into listview_title3 the same way as SpeechViewCursorAdapter2: a title column,
 * four label and value slots, a cursor-driven mark image and an optional checkbox. Values are
 * formatted differently, though. The first slot shows its column as read, and the second always
 * goes through formatCurrency with no numeric test. The constructors chain in the same order, and
 * each slot is bound inside its own try block so that one failure does not stop the others.
 */
package com.lanvavel.app.core.views;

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

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

public class SpeechViewCursorAdapterReturns extends CursorAdapter {
	/**
	 * Holds a column name; when it is null the title reads column index 2.
	 */
	private String title;
	private Activity mContext;
	private CoreDAO coreDao;
	private boolean _withCheckBox;
	/**
	 * The labelMsgN fields are literal label texts, while the msgN fields name the cursor columns
	 * whose values fill the matching views.
	 */
	private String labelMsg1;
	private String labelMsg2;
	private String msg1;
	private String msg2;
	private String labelMsg3;
	private String msg3;
	private String labelMsg4;
	private String msg4;

	private String imageInCursor;
	private Drawable imageMarked1;

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, CoreDAO coreDao) {
		super(context, c, 0);
		// The Context is cast to Activity because newView needs getLayoutInflater, so other
		// Context types fail at construction.
		mContext = (Activity) context;
		_withCheckBox = withCheckBox;
		this.coreDao = coreDao;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String title, CoreDAO coreDao) {
		this(context, c, withCheckBox, coreDao);
		this.title = title;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String title, String labelMsg1,
			String msg1, CoreDAO coreDao) {
		this(context, c, withCheckBox, coreDao);
		this.title = title;
		this.msg1 = msg1;
		this.labelMsg1 = labelMsg1;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String title, String labelMsg1,
			String msg1, String labelMsg2, String msg2, CoreDAO coreDao) {
		this(context, c, withCheckBox, title, labelMsg1, msg1, coreDao);
		this.msg2 = msg2;
		this.labelMsg2 = labelMsg2;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String title, String labelMsg1,
			String msg1, String labelMsg2, String msg2, String labelMsg3, String msg3, CoreDAO coreDao) {
		this(context, c, withCheckBox, title, labelMsg1, msg1, labelMsg2, msg2, coreDao);
		this.msg3 = msg3;
		this.labelMsg3 = labelMsg3;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String title, String labelMsg1,
			String msg1, String labelMsg2, String msg2, String labelMsg3, String msg3, String labelMsg4, String msg4, CoreDAO coreDao) {
		this(context, c, withCheckBox, title, labelMsg1, msg1, labelMsg2, msg2, labelMsg3, msg3, coreDao);
		this.msg4 = msg4;
		this.labelMsg4 = labelMsg4;
	}

	/**
	 * Configures only the mark, so the title uses column index 2 and all four value slots stay
	 * unfilled.
	 */
	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String imageInCursor,
            Drawable imageMarked1, CoreDAO coreDao) {
		this(context, c, withCheckBox, coreDao);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	public SpeechViewCursorAdapterReturns(Context context, Cursor c, boolean withCheckBox, String imageInCursor,
                                          Drawable imageMarked1,
                                          String title, String labelMsg1, String msg1, String labelMsg2, String msg2, String labelMsg3, String msg3,String labelMsg4, String msg4, CoreDAO coreDao) {
		this(context, c, withCheckBox, title, labelMsg1, msg1, labelMsg2, msg2, labelMsg3, msg3, labelMsg4, msg4, coreDao);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	@Override
	public void bindView(View view, Context context, Cursor c)
	{
		try {
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			if (title != null) {
				// A column that is not in the cursor gives index -1; if getString rejects it, the
				// outer catch ends binding for this row.
				tvTitle.setText(c.getString(c.getColumnIndex(title)));
			} else {
				tvTitle.setText(c.getString(2));
			}

			try {
				TextView tvLabel = (TextView) view.findViewById(R.id.labelMsg1);
				TextView tv = (TextView) view.findViewById(R.id.msg1);
				// Layouts without a label view return null here, and the label step is skipped.
				if (tvLabel != null) {
					if (labelMsg1 != null && labelMsg1.trim().length() > 0) {
						tvLabel.setText(labelMsg1);
					} else {
						tvLabel.setVisibility(View.GONE);
					}
				}

				// The first value is shown as read, whereas SpeechViewCursorAdapter2 formats
				// numeric values here.
				if (msg1 != null && msg1.trim().length() > 0) {
					tv.setText(c.getString(c.getColumnIndex(msg1)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				TextView tvLabel = (TextView) view.findViewById(R.id.labelMsg2);
				TextView tv = (TextView) view.findViewById(R.id.msg2);
				if (tvLabel != null) {
					if (labelMsg2 != null && labelMsg2.trim().length() > 0) {
						tvLabel.setText(labelMsg2);
					} else {
						tvLabel.setVisibility(View.GONE);
					}
				}

				if (msg2 != null && msg2.trim().length() > 0) {
					// Every value, numeric or not, is passed to formatCurrency and whatever it
					// returns is shown. If it throws, the catch below prints the error and slots
					// three and four still bind.
					tv.setText(UtilsLE.formatCurrency(context,
								c.getString(c.getColumnIndex(msg2)), false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				TextView tvLabel = (TextView) view.findViewById(R.id.labelMsg3);
				TextView tv = (TextView) view.findViewById(R.id.msg3);
				if (tvLabel != null) {
					if (labelMsg3 != null && labelMsg3.trim().length() > 0) {
						tvLabel.setText(labelMsg3);
					} else {
						tvLabel.setVisibility(View.GONE);
					}
				}

				// With a null or blank column name the value view is left as it was, which on a
				// recycled view means the previous row's text.
				if (msg3 != null && msg3.trim().length() > 0) {
					tv.setText(c.getString(c.getColumnIndex(msg3)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				TextView tvLabel = (TextView) view.findViewById(R.id.labelMsg4);
				TextView tv = (TextView) view.findViewById(R.id.msg4);
				if (tvLabel != null) {
					if (labelMsg4 != null && labelMsg4.trim().length() > 0) {
						tvLabel.setText(labelMsg4);
					} else {
						tvLabel.setVisibility(View.GONE);
					}
				}
				if (msg4 != null && msg4.trim().length() > 0) {
					tv.setText(c.getString(c.getColumnIndex(msg4)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageView img = (ImageView) view.findViewById(R.id.markedRowImageView);
			// The drawable, if given, is set on every bound row; visibility is decided separately
			// below.
			if (imageMarked1 != null) {
				img.setImageDrawable(imageMarked1);
			}

			// The column is read only if present. "1" shows the mark and any other string hides
			// it. A null cell hides it too.
			if (imageInCursor != null && c.getColumnIndex(imageInCursor) > -1) {
				try {
					if ("1".equals(c.getString(c.getColumnIndex(imageInCursor)))) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			CheckBox listCheckBox = (CheckBox) view.findViewById(R.id.listCheckBox);
			// The checkbox is only made visible, never hidden, so rows keep the layout default
			// when the flag is off.
			if (_withCheckBox)
				listCheckBox.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Activity ac = mContext;
		LayoutInflater inflater = ac.getLayoutInflater();
		// Uses the saved Activity's inflater; the Context argument is not used.
		return inflater.inflate(com.prideza.core.R.layout.listview_title3, null);
	}
}

/*
 * Binds cursor rows into listview_title with a title, an optional mark image and a description
 * line. The constructors choose, by column name, which cursor values drive the title, the mark and
 * the description. When no title column is named, getTitle picks the title column from the level
 * held in column 5. All constructors chain to the three-argument one, which needs an Activity as
 * context.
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

public class VwCsrAdapterForMerExcecutionDetail extends CursorAdapter {

	private Activity mContext;
	private boolean _withCheckBox;
	/**
	 * Column names chosen by the constructor; when one is left null, bindView uses getTitle for
	 * the title, skips the mark check, or blanks the description.
	 */
	private String titleInCursor, imageInCursor, dialogInCursor;
	private Drawable imageMarked1;

	public VwCsrAdapterForMerExcecutionDetail(Context context, Cursor cursor, boolean withCheckBox) {
		super(context, cursor, 0);
		mContext = (Activity) context;
		_withCheckBox = withCheckBox;
	}

	public VwCsrAdapterForMerExcecutionDetail(Context context, Cursor cursor, boolean withCheckBox,
			String titleInCursor, String dialogInCursor) {
		this(context, cursor, withCheckBox);
		this.titleInCursor = titleInCursor;
		this.dialogInCursor = dialogInCursor;
	}

	public VwCsrAdapterForMerExcecutionDetail(Context context, Cursor cursor, boolean withCheckBox,
			String titleInCursor, String dialogInCursor, String imageInCursor, Drawable imageMarked1) {
		// Chains through the title-and-description constructor, then adds the mark column and its
		// drawable.
		this(context, cursor, withCheckBox, titleInCursor, dialogInCursor);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	public VwCsrAdapterForMerExcecutionDetail(Context context, Cursor cursor, boolean withCheckBox,
			String imageInCursor, Drawable imageMarked1) {
		this(context, cursor, withCheckBox);
		this.imageInCursor = imageInCursor;
		this.imageMarked1 = imageMarked1;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		return inflater.inflate(R.layout.listview_title, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Because of the outer try, a failure in any step is printed and the steps after it are
		// skipped for that row only.
		try {
			TextView textView1 = (TextView) view.findViewById(R.id.tvTitle);

			// A named title column is read by name; otherwise getTitle decides from the row's
			// level.
			if (titleInCursor != null) {
				textView1.setText(cursor.getString(cursor.getColumnIndex(titleInCursor)));
			} else {
				textView1.setText(getTitle(cursor));
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.markedRowImageView);
			// The constructor's drawable replaces the layout image before the cursor value decides
			// whether it is visible.
			if (imageMarked1 != null)
				imageView.setImageDrawable(imageMarked1);

			if (imageInCursor != null) {
				try {
					// Only the text "1" shows the mark and any other value, null included, hides
					// it.
					if ("1".equals(cursor.getString(cursor.getColumnIndex(imageInCursor))))
						imageView.setVisibility(View.VISIBLE);
					else
						imageView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			CheckBox listCheckBox = (CheckBox) view.findViewById(R.id.listCheckBox);
			if (_withCheckBox)
				listCheckBox.setVisibility(View.VISIBLE);

			TextView tvDialogMessage = (TextView) view.findViewById(R.id.syncModuleTextDescription);
			// Without a description column the text is set to empty, so a reused row does not keep
			// an earlier row's description.
			if (dialogInCursor != null) {
				tvDialogMessage.setText(cursor.getString(cursor.getColumnIndex(dialogInCursor)));
			} else {
				tvDialogMessage.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the level in column 5 to the column holding that level's name: BRAND to 1, CLASS to 2,
	 * LINE to 3 and PRODUCT to 4, so a row with level "LINE" returns column 3. Matching is exact
	 * and case-sensitive, and a null or unknown level gives an empty title.
	 */
	public String getTitle(Cursor cursor) {
		String level = cursor.getString(5);
		if ("BRAND".equals(level)) {
			return cursor.getString(1);
		} else if ("CLASS".equals(level)) {
			return cursor.getString(2);
		} else if ("LINE".equals(level)) {
			return cursor.getString(3);
		} else if ("PRODUCT".equals(level)) {
			return cursor.getString(4);
		}
		return "";
	}
}

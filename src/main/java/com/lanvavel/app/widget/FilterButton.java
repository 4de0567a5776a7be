/*
 * Button whose selected state also switches its text colour and weight.
 */
package com.lanvavel.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lanvavel.res.R;

public class FilterButton extends androidx.appcompat.widget.AppCompatButton {
	boolean selected = false;

	public FilterButton(Context context) {
		super(context);
	}

	public FilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Selected uses the insitu_color colour and bold text. Deselecting restores primary_text_black
	 * and the default typeface, which also drops the bold. The selected field mirrors the view's
	 * own state.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		super.setSelected(selected);
		if(selected){
			setTextColor(getResources().getColor(R.color.insitu_color));
			setTypeface(null, Typeface.BOLD);
		}else {
			setTextColor(getResources().getColor(R.color.primary_text_black));
			setTypeface(Typeface.DEFAULT);
		}
	}
}

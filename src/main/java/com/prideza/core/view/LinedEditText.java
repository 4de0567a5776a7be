/*
 * Draws an editable text field with ruled horizontal lines under its text rows and a length
 * counter near the top-left corner. The three paints are static, so all instances share them. A
 * text watcher calls refreshDrawableState after each edit.
 */
package com.prideza.core.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {

	private Rect rect;
	private static Paint linePaint = new Paint();		
		private static Paint textPaintSmall;
		private static Paint textPaintLarge;
		/**
		 * Used only as the denominator shown in the counter.
		 */
		private final Integer maxLen = 255;
		
	    static {
	        linePaint.setColor(Color.BLACK);
	        linePaint.setStyle(Paint.Style.STROKE);
	        
	        textPaintSmall = new Paint();
	        textPaintSmall.setColor(Color.BLACK);
	        textPaintSmall.setStyle(Paint.Style.STROKE);
	        textPaintSmall.setTextSize(24);
	        
	        textPaintLarge = new Paint();
	        textPaintLarge.setColor(Color.BLACK);
	        textPaintLarge.setStyle(Paint.Style.STROKE);
	        textPaintLarge.setTextSize(14);
	        
	    }

	// We need this constructor for inflation by the layout inflater
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		rect = new Rect();

        this.addTextChangedListener(new TextWatcher() {
        
            @Override
            public void onTextChanged(CharSequence s, int start, 
                          int before, int count) {
            }
        
            @Override
            public void beforeTextChanged(CharSequence s, int start, 
                          int count,  int after) {
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            	refreshDrawableState();
            }

        });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int baseline;
		
		int count = getLineCount();
		// getLineBounds fills rect with the first line's left and right edges and returns its
		// baseline, which is where the first ruled line goes.
		baseline = getLineBounds(0, rect);
		int height = getLineHeight();
		
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
        	float x = (float)getWidth();
			// In portrait the counter uses the size-24 paint at 2% of the width and 5% of the
			// height: a 400 by 600 view puts it at x 8, y 30.
			canvas.drawText(length() + "/" + maxLen.toString(),(int) (x * .02), (int)(getHeight() * .05), textPaintSmall);
        } else {
        	float x = (float)getWidth();
			canvas.drawText(length() + "/" + maxLen.toString(),(int) (x * .02), (int)(getHeight() * .1), textPaintLarge);
        }
		
		// Rules enough lines to fill the view even when the text is short: a height of 600 with a
		// line height of 40 gives 15 lines, unless the text has more lines.
		int lineCount = Math.max(count, getHeight() / height);
		for (int i = 0; i < lineCount; i++) {
			// Line i sits i line heights below the first baseline and spans the first line's
			// horizontal bounds.
			canvas.drawLine(rect.left, baseline + i * height, rect.right,
					baseline + i * height, linePaint);
		}
		// The text is drawn last, so it sits on top of the lines and the counter.
		super.onDraw(canvas);
	}
}

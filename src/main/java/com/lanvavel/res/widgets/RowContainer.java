package com.lanvavel.res.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout of one list row that remembers the id of the database row it shows.
 */
public class RowContainer extends LinearLayout {

    private Long rowId;

    public RowContainer(Context context) {
        super(context);
    }

    public RowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}

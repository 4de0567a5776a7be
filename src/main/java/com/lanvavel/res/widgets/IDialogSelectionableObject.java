package com.lanvavel.res.widgets;

import android.content.Context;

/**
 * An item that can be picked from a list dialog (AlertListDialogFragment).
 */
public interface IDialogSelectionableObject {

    /**
     * Text of the item in the list. extra is whatever the list passes (often null).
     */
    String getSelectionLabel(Context context, Object extra);

    /**
     * Stores the row id the database assigned to the item. Items that are not stored (e.g. a
     * department label) keep this no-op.
     */
    default void set_id(long id) {
    }
}

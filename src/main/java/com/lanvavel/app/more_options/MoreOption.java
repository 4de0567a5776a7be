/*
 * Contract for one row of the more-options list: build its view, refresh an existing one, act when
 * it is chosen through go, and report an id.
 */
package com.lanvavel.app.more_options;

import android.app.Activity;
import android.view.View;

public interface MoreOption {
    /**
     * Ids returned by getOptionId.
     */
    public static final long PRODUCTS = 1;
    public static final long ACCOUNT = 2;
    public static final long SETTINGS = 3;

    public View getRowView(Activity activity);
    public void updateRowView(Activity activity, View rowview);
    public void go(Activity activity);
    public long getOptionId();
}

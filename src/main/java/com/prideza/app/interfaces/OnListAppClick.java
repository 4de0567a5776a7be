/*
 * Callback receiving a list click: the list, row view, position and id.
 */
package com.prideza.app.interfaces;

import android.view.View;
import android.widget.ListView;

public interface OnListAppClick {
    void onListAppClick(ListView list, View v, int position, long id);
}

/*
 * Callback contract for showing a quick action for a list item view with obs text.
 */
package com.prideza.app.interfaces;

import android.view.View;

public interface IQuickAction {
	void show(View listItem, String obs);
}

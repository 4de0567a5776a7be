/*
 * Has the same signatures as the onTextChanged and afterTextChanged callbacks of TextWatcher.
 */
package com.prideza.core.utils;

import android.text.Editable;

public interface IMyTextWatcherListener {
	void onTextChanged(CharSequence s, int start, int before, int count);
	void afterTextChanged(Editable s);
}

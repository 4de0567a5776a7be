package com.prideza.core.utils;

import android.app.Dialog;

/**
 * Receives progress text while a task runs. revents may be empty.
 */
public interface AyncTaskUpdater {
	/***
	 * update dialog progress while async task is executed
	 * @param dialog
	 * @param revents
	 */
	void updateProgress(Dialog dialog, String... revents);
}

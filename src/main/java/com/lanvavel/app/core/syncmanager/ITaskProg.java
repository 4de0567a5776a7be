package com.lanvavel.app.core.syncmanager;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Interfaz para sembrar valores a diálogos de progreso.
 *
 */
public interface ITaskProg {
	/**
	 * Takes progress on a 0 to 100 scale, which matches the dialog maximum of 100.
	 */
	public void updateViewBase100(int val);
	public ProgressDialog getView(Activity context);
	public int getVal();
}

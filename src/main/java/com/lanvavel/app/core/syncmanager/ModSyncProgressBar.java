/*
 * Progress sink that shows a horizontal 0 to 100 ProgressDialog and moves its bar as values
 * arrive.
 */
package com.lanvavel.app.core.syncmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ProgressBar;

public class ModSyncProgressBar  implements ITaskProg {
	
	private ProgressBar _pbar = null;
	private int _lastVal = 0;

	/**
	 * Recibe progreso en referencia a base 100
	 */
	public void updateViewBase100(int val) {
		// Updates before getView are dropped; the first sets the value, later ones add the
		// difference: 30 then 55 sets 30, then adds 25.
		if (_pbar != null) {
			if (_lastVal== 0)
					_pbar.setProgress(val);
			else
					_pbar.incrementProgressBy(val-_lastVal);
			_lastVal = val;
		}
	}

	
	@Override
	public ProgressDialog getView(Activity context) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMax(100);
		pd.show();
		_pbar = (ProgressBar) pd.findViewById(android.R.id.progress);
		return pd;
	}

	public int getVal(){
		return _lastVal;
	}
}

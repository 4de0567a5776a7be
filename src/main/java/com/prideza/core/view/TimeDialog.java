/*
 * Runs an ITimeTask off the UI thread and reports through IFinishUserValidation twice: with the
 * caller's dialog code in onPreExecute, then with ERROR or SUCCESS in onPostExecute. The task
 * receives this object as its AyncTaskUpdater and calls updateProgress. That method hands the
 * values to publishProgress, so onProgressUpdate changes the dialog on the UI thread.
 */
package com.prideza.core.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.prideza.core.interfaces.IFinishUserValidation;
import com.prideza.core.utils.AyncTaskUpdater;
import com.prideza.core.utils.ITimeTask;

public class TimeDialog extends AsyncTask<String, String, String> implements AyncTaskUpdater {

	public static final int ERROR = 20;
	public static final int SUCCESS = 21;
	int _dialogCode;
	Dialog _dialog;
	String _message;
	IFinishUserValidation iFinishUserValidation;
	ITimeTask _tt;
	boolean _error;

	public TimeDialog(int dialogCode, IFinishUserValidation iFinishUserValidation, ITimeTask tt) {
		_tt = tt;
		_dialogCode = dialogCode;
		this.iFinishUserValidation = iFinishUserValidation;
		_error = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		iFinishUserValidation.onFinishUserValidation(_dialogCode);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Any exception from the task is recorded in _error instead of ending the AsyncTask,
			// so onPostExecute still runs and reports ERROR.
			_tt.execute(this);
		} catch (Exception e) {
			_error = true;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (_dialog != null) {
			// values[0] is the message and values[1] a whole number for the progress bar, so a
			// ProgressDialog update needs at least two values; for example, ("Loading", "40") sets
			// progress to 40. An AlertDialog uses only the message.
			if (_dialog instanceof ProgressDialog) {
				((ProgressDialog) _dialog).setMessage(values[0]);
				((ProgressDialog) _dialog).setProgress(Integer.parseInt(values[1]));
			} else if (_dialog instanceof AlertDialog) {
				((AlertDialog) _dialog).setMessage(values[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (_error)
			iFinishUserValidation.onFinishUserValidation(ERROR);
		else
			iFinishUserValidation.onFinishUserValidation(SUCCESS);
	}

	@Override
	public void updateProgress(Dialog dialog, String... params) {
		// Called from the background task; the dialog is stored so that the later UI-thread
		// callback knows which dialog to update.
		this._dialog = dialog;
		publishProgress(params);
	}
}

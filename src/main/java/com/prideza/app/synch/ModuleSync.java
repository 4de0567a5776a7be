/*
 * Lazily created singleton that starts a module download through SyncDownloadManager and owns the
 * progress dialog shown while it runs. startSync does nothing if SyncServiceDownload is already
 * running; otherwise it records the synchronize flag on ApplicationContext, opens the dialog,
 * closes the core DAO for a synchronize run, and hands the module code to the download manager
 * with SyncServiceDownload as the service class. The setters post dialog updates onto the UI
 * thread of the activity the dialog was built with, and cleanUp dismisses the dialog and drops the
 * singleton.
 */
package com.prideza.app.synch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.prideza.app.ApplicationContext;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

public class ModuleSync {

	/**
	 * Context from first creation; used for the service check, resources and the core DAO.
	 */
	private Context context;
	/**
	 * Context the current dialog was built with; the UI-thread setters act only when it is an
	 * Activity.
	 */
	private Context activity;
	private ISyncProgress iSync;
	private ProgressDialog progressDialog;

	private static volatile ModuleSync instance;

	private ModuleSync(Context context, ISyncProgress iSync) {
		this.context = context;
		this.iSync = iSync;
	}

	/**
	 * The context and listener are used only on first creation; later calls return the existing
	 * instance unchanged until cleanUp clears it.
	 */
	public static ModuleSync getInstance(Context context, ISyncProgress iSync) {

		if (instance == null)
			instance = new ModuleSync(context, iSync);
		return instance;
	}

	public synchronized void startSync(Activity activity, Bundle extras, int module) {
		startSync(activity, extras, module, true);
	}

	public synchronized void startSync(Context activity, Bundle extras, int module, boolean isSynchronize) {
		startSync(activity, extras, module, isSynchronize, null);
	}

	public synchronized void startSync(Context activity,Bundle extras,int module,boolean isSynchronize,String message) {
		// While a download is already running, a second call starts nothing and shows no dialog.
		if (!UtilsLE.isServiceRunning(context, SyncServiceDownload.class.getName())) {
			ApplicationContext.isSynchronize = isSynchronize;
			try {
				if(message != null)
					createProgressDialog(activity, message, false);
				else createProgressDialog(activity, context.getResources().getString(R.string.downloading_core_new),
					false);
			} catch (Exception e) {
				// A failure to build the dialog is only logged and the download still starts.
				e.printStackTrace();
			}
			if(isSynchronize){
				CoreDAO.getCoreDAO(context).closeCoreDao();
			}
			SyncDownloadManager.getSyncManager().sync(new int[] { module },	context, iSync, SyncServiceDownload.class, extras);		
		}
	}

	public synchronized void createProgressDialog(Context activity, String title, boolean isIndeterminate) throws Exception {


			if (activity != null) {
				// A dialog is built only when none exists and the context differs from the last
				// one used; cancelProgressDialog keeps that context, so reopening with the same
				// context after a cancel shows no dialog.
				if (progressDialog == null && (this.activity == null || !this.activity.equals(activity))) {
					this.activity = activity;
					progressDialog = new ProgressDialog(activity);
					if(!progressDialog.isShowing()){
						progressDialog.setTitle(title);
						progressDialog.setMessage("");
						progressDialog.setView(new ProgressBar(activity));
						progressDialog.setCancelable(false);

						progressDialog.setIndeterminate(isIndeterminate);
						progressDialog.setProgressNumberFormat("");
						// A determinate dialog gets the horizontal style and drawable so setMax
						// and setProgress draw a filled bar.
						if (!isIndeterminate) {
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setProgressDrawable(context.getResources().getDrawable(com.lanvavel.app.sales.R.drawable.progress_horizontal_holo_dark));
						}
						progressDialog.show();
					}
				}
			}

	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so that a failed dismiss still lets createProgressDialog
				// build a new dialog.
				progressDialog = null;
			}
		}
	}

	/**
	 * Posts to the UI thread so callers on worker threads can report progress; nothing happens
	 * without a dialog or when the stored context is not an Activity.
	 */
	public void setProgress(final int progress) {
		try {
			if (progressDialog != null)
				if (activity != null && activity instanceof Activity)
					((Activity) activity).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.setProgress(progress);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setMessage(final String message) {
		if (progressDialog != null)
			if (activity != null && activity instanceof Activity)
				((Activity) activity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.setMessage(message);
					}
				});
	}

	public void setMax(final int max) {
		if (progressDialog != null)
			if (activity != null && activity instanceof Activity)
				((Activity) activity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.setMax(max);
					}
				});
	}

	public void setProgressNumberFormat(final String format) {
		if (progressDialog != null)
			if (activity != null && activity instanceof Activity) {
				((Activity) activity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog
								.setProgressNumberFormat("%1d/%2d Kb");
					}
				});
			}
	}

	/**
	 * Returns 0 when no dialog is open.
	 */
	public int getProgressMax() {
		if (progressDialog != null)
			return progressDialog.getMax();

		return 0;
	}

	/**
	 * Unlike the other setters this runs on the caller's thread.
	 */
	public void setProgressIndeterminate(boolean isIndeterminate) {
		if (progressDialog != null)
			progressDialog.setIndeterminate(isIndeterminate);
	}

	public void cleanUp() {
		cancelProgressDialog();
		// Dropping the instance lets the next getInstance bind a new context and listener.
		instance = null;
	}
}

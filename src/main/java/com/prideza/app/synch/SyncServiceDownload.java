/*
 * Downloads each module whose code is listed in the modulesCodes int array of the intent extras,
 * one after another on the worker thread. For each registered module it runs preStartSync and
 * startSync, reports the response to SyncDownloadManager with status 2 and stores the current time
 * under LAST_SYNC_TIME in shared preferences. A failing module sets the no-connection sync status,
 * is reported with status 3, and the loop moves on to the next code.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.res.R;

import java.util.Date;

public class SyncServiceDownload extends IntentService {

	public SyncServiceDownload() {
		super("PrideZaSyncDownload");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int[] modulesCodes = extras.getIntArray("modulesCodes");
			SyncDownloadManager downloadSyncManager = SyncDownloadManager.getSyncManager();
			for (int i : modulesCodes) {
				Module module = ModuleRegister.getModuleRegister().getModule(i);
				if (module != null) {
					try {
						module.getModuleSync().preStartSync(this);

						Log.d("CLOUD","Inicio: "+getClass().getName());
						String response = (String) module.getModuleSync().startSync(this, extras, CoreDAO.getCoreDAO(this),	DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource(), LogDAO.getLogDAO(this), false);

						Log.d("CLOUD","Fin: "+getClass().getName());
						downloadSyncManager.update(module,	2, response, 0);
						Log.d("SYNC_time", "End  "+ System.currentTimeMillis());

						// Written after each successful module, so a failing module leaves the
						// time of the last success.
						Utils.saveSharedPreferenceValue(getApplicationContext(), Long.class, "LAST_SYNC_TIME", new Date().getTime());
					} catch (Exception ex) {
						// Any exception, not only a network one, shows this no-connection status.
						DaoControler.getInstance().setSyncStatus(this, getString(R.string.no_connection_cant_sync));

						downloadSyncManager.update(
								module,
								3,
								ex.getMessage(),
								0);
					}
				}
			}
		}
	}
}

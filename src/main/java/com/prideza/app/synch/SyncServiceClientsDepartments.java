/*
 * Runs the client-department module's sync on the IntentService worker thread for intents that
 * carry extras. The module is looked up in ModuleRegister, prepared with preStartSync, then run
 * with the core, transaction and log data sources, and its string response goes to
 * SyncUploadManager with status 2; an exception reports status 3 with its message instead. An
 * intent without extras, or an unregistered module, does nothing.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;

public class SyncServiceClientsDepartments extends IntentService{

	public SyncServiceClientsDepartments() {
		super("PrideZaSyncClientDepartment");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		if (extras != null) {
			SyncUploadManager uploadSyncManager = SyncUploadManager.getSyncManager();
			Module module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.CLIENT_DEPARMENT_MODULE_CODE);

			if (module != null) {
				try {

					module.getModuleSync().preStartSync(this);

					// The extras are forwarded unchanged, so the module reads its parameters from
					// the starting intent.
					String response = (String) module.getModuleSync().startSync(this, extras, CoreDAO.getCoreDAO(this), DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource(), LogDAO.getLogDAO(this), false);

					uploadSyncManager.update(module, 2, response, 0);

				} catch (Exception ex) {
					uploadSyncManager.update(module, 3, ex.getMessage(), 0);
				}
			}
		}

	}
}

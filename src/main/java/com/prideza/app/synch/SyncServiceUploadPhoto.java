/*
 * Sends pending photos by running the pending-photo module's sync on the IntentService worker
 * thread, ignoring the intent. The module gets preStartSync, then startSync with no extras and the
 * core, transaction and log data sources; the result is discarded and an exception is only
 * printed. An unregistered module means nothing happens.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;

import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;

public class SyncServiceUploadPhoto extends IntentService{

	public SyncServiceUploadPhoto() {
		super("PrideZaSyncServiceUploadPhoto");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Module module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.SEND_PENDING_PHOTO_MODULE_CODE);

		if (module != null) {
			try {

				module.getModuleSync().preStartSync(this);

				module.getModuleSync().startSync(this, null, CoreDAO.getCoreDAO(this),
						DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource(), LogDAO.getLogDAO(this), false);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}

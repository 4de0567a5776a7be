/*
 * Runs on the IntentService worker thread for each intent it receives, looking up the registered
 * tracking module and, if there is one, sending its pending data. preStartSync is called before
 * startSync, which gets the core settings DAO, the local transaction data source and the log DAO.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;

public class SyncServiceUploadTracking extends IntentService {

    public SyncServiceUploadTracking() {
        super("PrideZaSyncUploadTracking");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Try to send tracking
        Module module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.TRACKING_MODULE_CODE);
        // If no tracking module is registered, the intent is consumed without doing anything.
        if (module != null) {
            try {
                module.getModuleSync().preStartSync(this);
                // Start to send now
                module.getModuleSync().startSync(this, null, CoreDAO.getCoreDAO(this), DaoControler.getInstance().getTransactionRepository().getLocalDataSource(), LogDAO.getLogDAO(this), false);
            } catch (Exception e) {
                // Any exception ends this attempt with a log entry and is not rethrown.
                Log.e("SyncServiceUploadTrack", "Exception: " + e.getMessage());
                e.printStackTrace();
            }

        }
    }
}

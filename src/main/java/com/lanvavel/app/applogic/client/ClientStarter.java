/*
 * Launches the client activity through an implicit intent. When it comes back with RESULT_OK, the
 * same activity is launched again, this time carrying the current visit id from VisitManager. Both
 * launches use CLIENT_MODULE_CODE as the request code.
 */
package com.lanvavel.app.applogic.client;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class ClientStarter implements IStarter {

    public static final String CLIENTACTIVITY = "com.prideza.app.client" ;

    public ClientStarter() {
    }

    @Override
    public int startModule(int code_module_caller, Object caller) {
        // The caller must be an Activity, or the cast below throws ClassCastException.
        Intent clientIntent = new Intent();
        clientIntent.setAction(CLIENTACTIVITY);
        // The calling module's code is sent as the "requestCode" extra, separate from the result
        // request code.
        clientIntent.putExtra("requestCode", code_module_caller);
        ((Activity)caller).startActivityForResult(clientIntent, ModuleCodes.CLIENT_MODULE_CODE);
        // Returns 1 whether or not an activity handled the intent.
        return 1;
    }

    @Override
    public void onModuleReturn(int idModulecall, Object caller, int resultcode) {
        // Any other result code, a cancel included, ends the flow without reopening.
        if (resultcode == Activity.RESULT_OK) {
            final VisitManager visitManager = VisitManager.getVisitManager();
            long _id_visit_created = visitManager.getVisitId();
            // Se vuelve a abrir el modulo con el id de la visita actual
            Intent clientIntent = new Intent(CLIENTACTIVITY);
            clientIntent.putExtra("_id_visit", _id_visit_created);
            ((Activity)caller).startActivityForResult(clientIntent, ModuleCodes.CLIENT_MODULE_CODE);
        }
    }
}

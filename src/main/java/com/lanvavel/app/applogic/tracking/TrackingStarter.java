/*
 * Opens the tracking screen through an intent with a fixed action, waiting for its result under
 * the tracking module code; its return is ignored.
 */
package com.lanvavel.app.applogic.tracking;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.INativeUIAdapter;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class TrackingStarter implements IStarter {

    public static final String TRACKINGACTIVITY = "com.prideza.app.tracking";

    protected INativeUIAdapter _nui;
    VisitManager _visitMgr;

    public TrackingStarter(INativeUIAdapter nuiA) {
        _nui = nuiA;
        _visitMgr = VisitManager.getVisitManager();
    }

    /**
     * The caller is cast to Activity, so any other object fails with a ClassCastException; 1 is
     * returned whatever the launch does.
     */
    public int startModule(int MNUID, Object caller) {
        Intent intent = new Intent(TRACKINGACTIVITY);
        ((Activity) caller).startActivityForResult(intent, ModuleCodes.TRACKING_MODULE_CODE);
        return 1;
    }

    public void onModuleReturn(int MNUID, Object caller, int resultCode) {

    }

}

/*
 * Launches the activity class given at construction as a module screen, passing the module code as
 * the applicationCode extra and asking for a result with request code 90.
 */
package com.lanvavel.app.applogic.mybox;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class MyboxStarter implements IStarter {

	protected Class<?>		_nui;
	VisitManager _visitMgr;
	String _idClient;

	public MyboxStarter(Class<?> nui) {
		_nui = nui;
		_visitMgr = VisitManager.getVisitManager();
	}


	@Override
	public int startModule(int moduleCode, Object parent) {
		Intent intMyBox = new Intent();
		// parent must be an Activity, or this cast throws ClassCastException before anything is
		// launched.
		Activity activity = (Activity) parent;
		intMyBox.setClass(activity.getApplicationContext(), _nui);
		
		// pass launch code to Intent
		intMyBox.putExtra("applicationCode", moduleCode);
		
		// launch new activity
		activity.startActivityForResult(intMyBox, 90);
		// Returns 1 once the launch is requested; onModuleReturn is empty, so the activity's
		// result is not handled here.
		return 1;
	}

	@Override
	public void onModuleReturn(int requestCode, Object parent, int resultCode) {

	}

}

/*
 * Launches the competitor screen through an implicit Intent that carries the module id as the
 * requestCode extra, started for result with the competitor module code; returns from that screen
 * are ignored.
 */
package com.lanvavel.app.applogic.competitor;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.ModuleCodes;

public class CompetitorStarter implements IStarter {

	/** Action name for this module activity */
	public final static String COMPETITORACTIVITY = "com.prideza.app.competitor";

	@Override
	public void onModuleReturn(int moduleId, Object module, int returnCode) {
	}

	@Override
	public int startModule(int moduleId, Object srcActivity) {
		Intent intent = new Intent();
		intent.setAction(COMPETITORACTIVITY);
		intent.putExtra("requestCode", moduleId);
		// 401 is the request code of the competitor module
		((Activity)srcActivity).startActivityForResult(intent, ModuleCodes.COMPETITOR_MODULE_CODE);
		// Returns 1 whenever startActivityForResult returns without throwing.
		return 1;
	}

}

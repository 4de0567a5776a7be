/*
 * Opens the sales screen for a module code, and reopens it for the current visit when it comes
 * back with RESULT_OK. The screen is the class given to the constructor when there is one,
 * otherwise whatever handles the SALESACTIVITY action; both launches use request code 201.
 */
package com.lanvavel.app.applogic.sales;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class SalesStarter implements IStarter {

	protected Class<?> _nui;
	
	String _idClient;
	VisitManager _visitMgr = null;
	
	public static final String SALESACTIVITY = "com.prideza.app.sales";
	
	
	public SalesStarter(Class<?> class1){
		_nui = class1;
		_visitMgr = VisitManager.getVisitManager();
	}
	
	@Override
	public int startModule(int module, Object applicationContext) {
		Intent intent = new Intent();
		if (_nui != null){
			intent.setClass(((Activity)applicationContext).getApplicationContext(), _nui);
		}else{
			intent.setAction(SALESACTIVITY);
		}
		intent.putExtra("applicationCode", module);
		
		((Activity)applicationContext).startActivityForResult(intent, 201);
		
		// Always reports 1; a failed launch surfaces as an exception from startActivityForResult
		// instead.
		return 1;
	}

	@Override
	public void onModuleReturn(int module, Object packageContext, int result) {
		if(result == Activity.RESULT_OK){
			long _idVisit = VisitManager.getVisitManager().getVisitId();
			Intent intent = new Intent(SALESACTIVITY);
			intent.putExtra("_id_visit", _idVisit);
			((Activity)packageContext).startActivityForResult(intent, 201);
		}
	}

}

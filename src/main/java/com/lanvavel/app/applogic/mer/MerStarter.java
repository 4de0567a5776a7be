/*
 * Uses the same launch pattern as the forms starter, but with the MERACTIVITY action and request
 * code 40. startModule opens the supplied class, or the action when none was given, and passes
 * idUse as "applicationCode". A RESULT_OK return reopens the action-based screen with the current
 * visit id.
 */
package com.lanvavel.app.applogic.mer;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class MerStarter implements IStarter {
	
	public static final String MERACTIVITY = "com.prideza.app.mer";
	protected Class<?> _nui;
	String _idClient;
	VisitManager _visitMgr;

	public MerStarter(Class<?> nui) {
		super();
		_nui = nui;
		_visitMgr = VisitManager.getVisitManager();
	}
	
	@Override
	public int startModule(int idUse, Object activity) {
		Intent intent = new Intent();

		if (_nui != null)
			intent.setClass(((Activity) activity).getApplicationContext(), _nui);
		else
			intent.setAction(MERACTIVITY);
		intent.putExtra("applicationCode", idUse);
		((Activity)activity).startActivityForResult(intent, 40);
		return 1;
	}

	@Override
	public void onModuleReturn(int moduleCode, Object activity, int resultCode) {
		if (resultCode == Activity.RESULT_OK)
		{
			// The visit id is read from the shared VisitManager when the screen returns, not from
			// the _visitMgr field.
			long _id_visit		= VisitManager.getVisitManager().getVisitId();
			Intent intent 			= new Intent(MERACTIVITY);
			intent.putExtra("_id_visit", _id_visit);			
			((Activity) activity).startActivityForResult(intent, 40);
		}
	}

}

/*
 * Launches the forms screen for a module and reopens it after a successful return. startModule
 * targets the supplied class when one was given, otherwise the FORMACTIVITY action, and passes
 * idUse as "applicationCode". On RESULT_OK, onModuleReturn starts the action-based screen again
 * with the current visit id as "_id_visit", using the same request code.
 */
package com.lanvavel.app.applogic.form;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class FormStarter implements IStarter {
	
	public static final String FORMACTIVITY = "com.prideza.app.form";
	protected Class<?> _nui;
	String _idClient;
	VisitManager _visitMgr;

	public FormStarter(Class<?> nui) {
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
			intent.setAction(FORMACTIVITY);
		intent.putExtra("applicationCode", idUse);
		((Activity)activity).startActivityForResult(intent, ModuleCodes.FORMS_MODULE_CODE);
		// Returns 1 whatever happens with the launched screen.
		return 1;
	}

	@Override
	public void onModuleReturn(int moduleCode, Object activity, int resultCode) {
		if (resultCode == Activity.RESULT_OK)
		{
			long _id_visit		= VisitManager.getVisitManager().getVisitId();
			Intent intent 			= new Intent(FORMACTIVITY);
			intent.putExtra("_id_visit", _id_visit);			
			((Activity) activity).startActivityForResult(intent, ModuleCodes.FORMS_MODULE_CODE);
		}
	}

}

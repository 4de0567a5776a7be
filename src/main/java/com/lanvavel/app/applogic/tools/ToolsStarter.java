/*
 * Launches the activity class given to the constructor from the calling context, which must be an
 * Activity. It passes the application code as the applicationCode extra and uses request code 80.
 * startModule always returns 1, and the return callback does nothing.
 */
package com.lanvavel.app.applogic.tools;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class ToolsStarter implements IStarter
{
	VisitManager _visitMgr;

	protected Class<?> _nui;
	String _idClient;

	public ToolsStarter(Class<?> nui)
	{
		_nui = nui;
		_visitMgr = VisitManager.getVisitManager();
	}

	@Override
	public int startModule(int appCode, Object ctx)
	{
		Intent in = new Intent();
		Activity ctxA = (Activity) ctx;


		in.setClass(ctxA.getApplicationContext(), _nui);
		in.putExtra("applicationCode", appCode);
		ctxA.startActivityForResult(in, 80);
		return 1;

	}

	@Override
	public void onModuleReturn(int appCode, Object ctx, int resultCode) 
	{
	}
}

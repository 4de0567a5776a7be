/*
 * Runs a custom report query on the server and hands back its raw reply. startSync sends the
 * user's name twice and the user's key, the Bundle's reportCode as sqlcode, and every entry of an
 * optional nested extraData Bundle. It then returns the JSON reply as a string, or null. Every
 * other ISync method does nothing or returns null or false.
 */
package com.lanvavel.app.applogic.tools.report;

import android.content.Context;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportCustomSyncWS implements ISync
{
	private ICloudConnection _cc;
	/**
	 * Path appended to the user's connection URL.
	 */
	private String url = "/ICloudWS";

	public ReportCustomSyncWS(ICloudConnection cc)
	{
		_cc = cc;
	}

	@Override
	public Object startSync(Context ctx, Object obj, CoreDAO coreDAO, TransactionDAO transDAO, LogDAO logDAO, boolean conControl) throws Exception
	{
		try
		{
			Bundle bundle = ((Bundle) obj);
			HashMap params = new HashMap();
			params.put("login",UserManager.getUserManager().getUser().getUserName());
			params.put("weblogin",UserManager.getUserManager().getUser().getUserName());
			params.put("webpwd", UserManager.getUserManager().getUser().getKey());

			// With a null Bundle only the three credential params are sent; otherwise reportCode
			// must be present, since its value is read through toString.
			if (bundle != null)
			{
				params.put("sqlcode", ((Bundle) obj).get("reportCode").toString());

				// extraData entries are put after the fixed keys, so an entry named login,
				// weblogin, webpwd or sqlcode replaces that value.
				if (bundle.containsKey("extraData"))
				{
					Bundle extraData = bundle.getBundle("extraData");
					for (String key: extraData.keySet())
					{
						params.put(key, extraData.get(key));
					}
				}
			}
			JSONObject jsonResponse = (JSONObject) _cc.callService(
					UserManager.getUserManager().getUser().getUrlConnection()+ url, 
					0, 
					params, 
					null, 
					null, 
					ctx,
					transDAO, 
					logDAO, 
					conControl);
			// The reply is returned as its JSON text, so the Object result is either a String or
			// null.
			if (jsonResponse != null)
			{
				return jsonResponse.toString();
			}
			return null;
		}
		catch (Exception e)
		{
			// Rethrown unchanged; this class keeps no error text, and getDetail returns null.
			throw e;
		}
	}

	@Override
	public void startSyncStatistics(Context ctx) throws Exception
	{
		
	}

	@Override
	public void startSyncNewness(Context ctx) throws Exception
	{
	}

	@Override
	public void setLasSynchDate(String date) 
	{ 
		;
	}

	@Override
	public String getDetail(Context ctx, String detail, String msg) 
	{
		return null;
	}

	@Override
	public ITaskProg getIModSyncProg(Context ctx)
	{
		return null;
	}

	@Override
	public void preStartSync(Context ctx) 
	{ 
		;
	}

	@Override
	public void deleteInfoToBeResynced(Context ctx) 
	{ 
		;
	}

	@Override
	public void deleteSentVisitInfo(Context ctx, long visitID) 
	{ 
		;
	}

	@Override
	public boolean recoverVisitInfo(Context ctx, long visitID)throws Exception
	{
		// Always false; nothing is recovered here.
		return false;
	}

	@Override
	public Object queryServerInfo(Context ctx,HashMap<Object, Object> hashParams, String action, TransactionDAO transDAO, LogDAO logDAO, boolean conControl) throws Exception
	{
		return null;
	}

	@Override
	public JSONObject sendVisitInfo(Context ctx, Object obj,int visitId, CoreDAO coreDAO, TransactionDAO transDAO,LogDAO logDAO, boolean conControl) throws Exception 
	{
		return null;
	}
}

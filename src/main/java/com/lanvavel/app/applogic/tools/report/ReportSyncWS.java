/*
 * Requests a report from the ReportSync service and returns the reply as JSON text. startSync
 * sends the user name and, when a Bundle is given, its reportCode. It also sends any of clientId,
 * transactionNumber, orderId, productId and moduleCode that are present, under snake_case keys. A
 * null reply gives null, and the remaining ISync methods do nothing or return null or false.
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

public class ReportSyncWS implements ISync
{
	private ICloudConnection _cc;

	/**
	 * Path appended to the user's connection URL.
	 */
	private String url = "/ReportSync";

	public ReportSyncWS(ICloudConnection cc)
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
			params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());

			if (bundle != null)
			{
				// reportCode must be in any Bundle passed; its value is sent as text through
				// toString.
				params.put("report_code", ((Bundle) obj).get("reportCode").toString());
				// Each optional key is copied only if present, with its value converted by
				// toString, so a Long id of 42 is sent as "42".
				if (bundle.containsKey("clientId"))
				{
					String clientId = bundle.get("clientId").toString();
					if (clientId != null)
						params.put("client_id", clientId);
				}
				if (bundle.containsKey("transactionNumber"))
				{
					String transactionNumber = bundle.get("transactionNumber").toString();
					if (transactionNumber != null)
						params.put("transaction_number", transactionNumber);
				}
				if (bundle.containsKey("orderId"))
				{
					String orderId = bundle.get("orderId").toString();
					if (orderId != null)
						params.put("order_id", orderId);
				}
				if (bundle.containsKey("productId"))
				{
					String productId = bundle.get("productId").toString();
					if (productId != null)
						params.put("product_id", productId);
				}			
				if (bundle.containsKey("moduleCode"))
				{
					String moduleCode = bundle.get("moduleCode").toString();
					if (moduleCode != null)
						params.put("module_code", moduleCode);
				}	
				
			}
			// Values go under snake_case names, for example orderId as order_id; other Bundle keys
			// are not sent.
			JSONObject jsonResponse = (JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection()
						+ url, 0, params, null, null, ctx,
						transDAO, logDAO, conControl);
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

	}

	@Override
	public void deleteInfoToBeResynced(Context ctm)
	{

	}

	@Override
	public void deleteSentVisitInfo(Context ctx, long visitID)
	{

	}

	@Override
	public boolean recoverVisitInfo(Context ctx, long visitID)
			throws Exception {
		// Always false; nothing is recovered here.
		return false;
	}

	@Override
	public Object queryServerInfo(Context ctx, HashMap<Object, Object> hashParams,
			String action, TransactionDAO transDAO, LogDAO logDAO,
			boolean conControl) throws Exception {
		return null;
	}

	@Override
	public JSONObject sendVisitInfo(Context ctx, Object obj, int visitId,
			CoreDAO coreDAO, TransactionDAO transDAO, LogDAO logDAO,
			boolean conControl) throws Exception {
		return null;
	}

}

/*
 * Sends an opening event to the "/OpeningsSync" service and tracks the open or closed state in the
 * "openingId" shared preference. A stored id above zero means an opening is in progress. After a
 * successful call that id is reset to -1; otherwise the id from the response is stored. Only
 * startSync does any work, and the other ISync methods return null or false, or do nothing.
 */
package com.lanvavel.app.applogic.opening;

import android.content.Context;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class OpeningSyncWS implements ISync {

	private ICloudConnection cc;
	
	private String url = "/OpeningsSync";
	
	public OpeningSyncWS(ICloudConnection cc){
		this.cc = cc;
	}
	
	@Override
	public Object startSync(Context context, Object payload, CoreDAO coreDAO,
			TransactionDAO transactionDAO, LogDAO logDAO, boolean onlineMode)
			throws Exception {
		
		JSONObject jsonObject;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		
		String imei = Utils.getAndroidId(context);
		// The stored value decides below whether this call closes the current opening or stores a
		// new one.
		int openingId = (Integer)Utils.getSharedPreferenceValue(context, Integer.class, "openingId");
		
		//Verificando si se recibieron valores por parametro
		if(payload != null){
			
			Bundle payloadExtras = (Bundle)payload;
			
			// Payload keys are added first, so the login, device id and time put afterwards
			// replace any payload values with the same names.
			for (String key : payloadExtras.keySet()) {
				hm.put(key, payloadExtras.get(key));
			}
			
		}
		
		hm.put("mobileUser.login", UserManager.getUserManager().getUser().getUserName());
		hm.put("imei", (imei == null)?"0":imei);
		// The current time, as epoch milliseconds.
		hm.put("date", (new Date()).getTime());
		
		jsonObject = (JSONObject)cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + url, 2, hm, null, null, context, transactionDAO, logDAO, onlineMode);
		
		// optString returns "" when there is no "error" key. A non-empty message throws before the
		// preference is touched, so a failed call leaves the stored id unchanged.
		String messageError = jsonObject.optString("error");
		
		if(!messageError.equals("")){
			throw new Exception(messageError);			
		}
		
		
		if(openingId > 0){
			
			Utils.saveSharedPreferenceValue(context, Integer.class, "openingId", -1);
			
		}else{
			
			// optInt returns 0 for a missing or non-numeric field. For example, a response without
			// "opening_id" stores -1, the same as an explicit 0 or a negative id.
			int openingIdResponse = jsonObject.optInt("opening_id");
			openingIdResponse = (openingIdResponse <=0 )?-1:openingIdResponse;
			Utils.saveSharedPreferenceValue(context, Integer.class, "openingId", openingIdResponse);
			
		}
		
		return null;
	}

	@Override
	public boolean recoverVisitInfo(Context context, long visitId)
			throws Exception {
		return false;
	}

	@Override
	public JSONObject sendVisitInfo(Context context, Object payload,
			int forModule, CoreDAO coreDAO, TransactionDAO transactionDAO,
			LogDAO logDAO, boolean onlineMode) throws Exception {
		return null;
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
	}

	@Override
	public void deleteSentVisitInfo(Context context, long visitId) {
	}

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> data,
			String remark, TransactionDAO transAdapter, LogDAO logger,
			boolean onlineMode) throws Exception {
		return null;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}

	@Override
	public String getDetail(Context context, String message, String detailMsg) {
		return null;
	}

	@Override
	public void preStartSync(Context context) {
	}

	@Override
	public void setLasSynchDate(String lastSynchDate) {
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}
	
	@Override
	public void startSyncNewness(Context context) throws Exception {
	}

}

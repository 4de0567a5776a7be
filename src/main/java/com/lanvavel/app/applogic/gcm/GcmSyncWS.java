/*
 * Sends the logged-in user's login, the device's Android ID and an optional gcmId to the user's
 * connection URL with "/GcmSync" appended. startSync makes the whole call. An "error" string in
 * the JSON reply is rethrown as an exception. The other sync callbacks do nothing, or return null
 * or false.
 */
package com.lanvavel.app.applogic.gcm;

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

import java.util.HashMap;

import org.json.JSONObject;

public class GcmSyncWS implements ISync{
	private ICloudConnection _cc;
	private String url = "/GcmSync";

	public GcmSyncWS(ICloudConnection cc){
		_cc 		= cc;
	}

	@Override
	public Object startSync(Context context, Object response, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) throws Exception {
		HashMap request = new HashMap<>();
		String login = UserManager.getUserManager().getUser().getUserName();
    	request.put("mobileUser.login", login);
		String imei = Utils.getAndroidId(context);
    	// A null Android ID is sent as "0", so the request always has an imei entry.
    	request.put("imei", imei == null?"0":imei);
    	if(response!=null){
    		Bundle bundle = (Bundle)response;
    		String gcmId = (String) bundle.get("gcmId");
    		request.put("gcmId", gcmId);
    	}
    	// This is always true here, because login and imei have already been put.
    	if(request.size()>0){
   			JSONObject responce = (JSONObject)_cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + url, 2, request,null, null, context,transactionDAO, logDAO, logQueries);
	    	// optString gives "" when the key is absent, so only a non-empty error message aborts
	    	// the sync.
	    	String error= responce.optString("error");
	    	if(!error.equals("")){
	    		throw new Exception(error);
	    	}
    	}
		return null;
	}

	@Override
	public void preStartSync(Context context) {
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}
	
	@Override
	public JSONObject sendVisitInfo(Context context, Object query, int nvisit, CoreDAO coreDao, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) throws Exception {
		return null;
	}	
	
	
	@Override
	public boolean recoverVisitInfo(Context context, long idVisit) throws Exception{
		return false;
	}
	
	@Override
	public String getDetail(Context context, String detailMsg, String defaultMsg){
		return null;
	}	

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long idVisit) {
		///do Nothing
	}	
	
	
	@Override
	public void deleteInfoToBeResynced(Context context) {
		///do Nothing
	}

	@Override
	public void startSyncNewness(Context context) throws Exception {		
	}

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> query, String urlConnection, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) throws Exception {
		return null;
	}

	@Override
	public void setLasSynchDate(String lastSynchDate) {	
	}
}

/*
 * Uploads client departments queued locally: each pending "clientId,name" entry from DaoControler
 * is posted to the ClientDepartmentsSync service, then written to the clients_departments table
 * and removed from the queue. The other ISync hooks here are empty or return fixed values.
 * preStartSync must run before getIModSyncProg can return a progress tracker.
 */
package com.lanvavel.app.applogic.clientdepartment;

import android.content.ContentValues;
import android.content.Context;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.usermanager.UserManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientDepartmentSyncWS implements ISync {

	private ICloudConnection _cc;
	
	private String url = "/ClientDepartmentsSync" ;

	private ITaskProg _taskProg = null;
	private String _detailMsg = "";

	public ClientDepartmentSyncWS(ICloudConnection cc) {
		this._cc = cc;
	}

	@Override
	public Object startSync(Context c, Object info, CoreDAO coredao, TransactionDAO transactiondao, LogDAO logdao, boolean useCache) throws Exception {
		
		// Any exception, including a server "error" message, is printed here and startSync returns
		// null either way; entries handled before the failure stay saved and removed, and later
		// entries stay queued.
		try {

			 
			// GET CLIENTS DEPARTMENT TO SAVE
			
			String[] clients = DaoControler.getInstance().getDepartmentsWithClients(c, false);
			
			// One map is reused for every entry, so each put overwrites the previous entry's
			// values.
			HashMap<String, Object> sendParams = new HashMap<String, Object>();

			String returned = "";

			JSONObject response = null;

			
			JSONArray responseJSONArray = new JSONArray();
	
			 if (clients != null && clients.length > 0 )
			 for (String clientDepartment : clients) {
				 
				 // Entries without a comma are skipped and are not removed from the queue.
				 if (clientDepartment.contains(",")){
					 
					 // The -1 limit keeps empty trailing fields, so "12," gives ["12", ""] and
					 // compClient[1] exists; "12,a,b" sends only "a" as the name.
					 String[] compClient = clientDepartment.split(",", -1);
					 
					 
					 sendParams.put("clientId", compClient[0]);
					 sendParams.put("nameDepartment", compClient[1]);
					 sendParams.put("mobileUser.login", UserManager.getUserManager().getUser().getUserName());

					 response = (JSONObject) this._cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + this.url,
		    				2, sendParams, null, null, c, transactiondao, logdao, useCache);
	
					 // optString gives "" when there is no error key, so only a non-empty error
					 // message stops the loop.
					 returned = response.optString("error");
		
					 if (!returned.equals("")) {
						throw new Exception(returned);
					 }
					 
					 ContentValues values = new ContentValues();
					 
					 values.put("client_id", compClient[0]);
					 values.put("name", compClient[1]);
					 
					 // The local insert and the queue removal happen only after the server has
					 // accepted the entry.
					 coredao.insert("clients_departments", values);
					 
					 DaoControler.getInstance().removeDepartment(c, clientDepartment);
				 }
			 }
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	public String getDetail(Context c, String type, String action) {
		// With no detail message set, the text is built from the arguments; for example, action
		// "Send" and type "Departments" give "Send: Departments".
		if (this._detailMsg.equals(""))
			return action + ": " + type;
		else
			return this._detailMsg;
	}
	

	@Override
	public Object queryServerInfo(Context c, HashMap<Object, Object> fixedFilters,
			String request, TransactionDAO transactiondao, LogDAO logdao, boolean useCache) {
		return null;
	}

	@Override
	public void setLasSynchDate(String newDate) {

	};

	@Override
	public ITaskProg getIModSyncProg(Context c) {
		// Null until preStartSync has created the progress bar.
		return this._taskProg;
	}

	@Override
	public void preStartSync(Context c) {
		this._taskProg = new ModSyncProgressBar();

	};

	public JSONObject sendVisitInfo(Context c, Object o, int visitId, CoreDAO coredao, 
			TransactionDAO transactiondao, LogDAO logdao, boolean useCache) throws Exception {
		
		return null;
	}
	public void deleteInfoToBeResynced(Context c) {
	}


	@Override
	public void deleteSentVisitInfo(Context c, long visitId) {
	}
	@Override
	public boolean recoverVisitInfo(Context c, long visitId) throws Exception {
		return true;
	}

	@Override
	public void startSyncNewness(Context c) throws Exception {

	}

	@Override
	public void startSyncStatistics(Context c) throws Exception {

	}
}

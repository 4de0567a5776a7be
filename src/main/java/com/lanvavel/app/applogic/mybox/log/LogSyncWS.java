/*
 * Uploads the current user's unsent log rows to the /logSync service and, once the server answers
 * without an error, marks those rows as sent so the next run skips them. startSync reads the rows
 * from LogDAO, converts each into a JSON object and posts the list together with the user login
 * through the cloud connection. preStartSync creates the progress object returned by
 * getIModSyncProg, and getDetail joins the caller's messages while _detailMsg is empty. The other
 * ISync hooks are empty or return fixed values.
 */
package com.lanvavel.app.applogic.mybox.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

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

public class LogSyncWS implements ISync {

	private String url = "/logSync";
	private ICloudConnection _cc;
	private ITaskProg _taskProg = null;
	private String _detailMsg = "";

	public LogSyncWS(ICloudConnection cc) {
		_cc = cc;
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {

	}

	@Override
	public void startSyncNewness(Context context) throws Exception {

	}

	@Override
	public Object startSync(Context context, Object objParameters, CoreDAO coreDAO, 
			TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) throws Exception {

		// Empty by default, so all unsent rows are read; a Bundle with updateUI false narrows the
		// query to three module codes.
		String newQuery = "";
		try {
			if (objParameters != null) {
				boolean updateUI = ((Bundle) objParameters).getBoolean("updateUI", true);
				if (!updateUI) {
					newQuery = " and module_code in (927, 926, 917)";
				}
			}
		} catch (Exception e) {
			// A bad parameter object is only printed, and the sync goes on with the unnarrowed
			// query.
			e.printStackTrace();
		}
		
		// The filter keeps rows with sent = 0 owned by the current user, plus the optional
		// module-code clause.
		Cursor logCursor = logDAO.fetchLog("sent = 0 and mobile_user_id = '" + UserManager.getUserManager().getUser().getId()+"'" + newQuery, null);
		try {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		JSONArray logArray = new JSONArray();
		JSONObject logObject;

		if (logCursor.moveToFirst()) {
			do {
				logObject = new JSONObject();
				// Columns are looked up by name, so their order in the result does not matter
				// here.
				logObject.put("id", logCursor.getLong(logCursor.getColumnIndex("_id")));
				logObject.put("module_code", logCursor.getLong(logCursor.getColumnIndex("module_code")));
				logObject.put("log_type", logCursor.getString(logCursor.getColumnIndex("log_type")));
				logObject.put("log_error_code", logCursor.getString(logCursor.getColumnIndex("log_error_code")));
				logObject.put("log_value", logCursor.getString(logCursor.getColumnIndex("log_value")));
				// fetchLog gives log_date as local "yyyy-MM-dd HH:mm:ss" text: sent back as epoch ms.
				logObject.put("log_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(logCursor.getString(logCursor.getColumnIndex("log_date"))).getTime());
				logObject.put("imei", logCursor.getString(logCursor.getColumnIndex("imei")));

				//Saving to array
				logArray.put(logObject);
			} while(logCursor.moveToNext());
		}

		// No request is made when there are no unsent rows.
		if (logArray.length() > 0) {
			fields.put("mobileUser.login", UserManager.getUserManager().getUser().getUserName());

			fields.put("logList", logArray);
			String urlToSend = UserManager.getUserManager().getUser().getUrlConnection() + url;
			JSONObject json = (JSONObject) _cc.callService(urlToSend, 2, fields, null, null, context, transactionDAO, logDAO, updateOnUI);

			// optString returns "" when the key is missing, so only a non-empty error fails the
			// sync; it is thrown and no row is marked.
			String error = json.optString("error");
			if (!error.equals("")) {
				throw new Exception(error);
			} else {

				// The same cursor is rewound, so exactly the rows that were sent get sent = 1,
				// each found by the value in its first column.
				if (logCursor.moveToFirst()) {
					do {
						//Tagging logs as synced, so they won't be retrieved for next sync. 
						ContentValues values = new ContentValues();
						values.put("sent", 1);
						logDAO.update("log", logCursor.getLong(0), values);
					} while(logCursor.moveToNext());
				}

			}
		}
		} finally {
			// Closed in finally, so the cursor is released whether the upload succeeds, throws or
			// sends nothing.
			if (logCursor != null) {
				logCursor.close();
			}
		}
		
		return null;
	}

	@Override
	public JSONObject sendVisitInfo(Context context, Object objParameters, int client_id, CoreDAO coreDAO, 
			TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) throws Exception {

		return null;
	}

	@Override
	public boolean recoverVisitInfo(Context context, long idVisit) throws Exception {
		return true;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long idVisit) {

	}

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> mapParams, String method, 
			TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) {
		return null;
	}

	@Override
	public void setLasSynchDate(String last_synch_date) {

	}

	@Override
	public String getDetail(Context context, String detailMessage, String overviewMessage) {
		// With _detailMsg empty, overview "Logs" and detail "3 sent" give "Logs: 3 sent".
		if (_detailMsg.equals("")) {
			return overviewMessage + ": " + detailMessage;
		} else {
			return _detailMsg;
		}
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return _taskProg;
	}

	@Override
	public void preStartSync(Context context) {
		// A new progress object per run, handed out by getIModSyncProg.
		_taskProg = new ModSyncProgressBar();
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
	}

}

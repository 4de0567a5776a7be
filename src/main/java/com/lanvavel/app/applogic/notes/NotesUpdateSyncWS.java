/*
 * Asks the "/NotesSync" service for note updates since a last-update time. startSync copies any
 * Bundle payload into the request map. It turns the payload's "lastUpdatedTime" milliseconds into
 * a "MM/dd/yyyy HH:mm:ss" string in US locale, adds the user's login, register key and id, and
 * calls the service. The response is checked for an "error" key and a "response" object, and
 * startSync itself always returns null. The other ISync methods return null or false, or do
 * nothing.
 */
package com.lanvavel.app.applogic.notes;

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
import com.lanvavel.app.core.usermanager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesUpdateSyncWS implements ISync{
	
	private String url = "/NotesSync";

	ICloudConnection _cc;
	
	public NotesUpdateSyncWS(ICloudConnection cc) {
		_cc = cc;
	}
	
	Context _context;
	Cursor _cursor;
	
	@Override
	public synchronized JSONObject sendVisitInfo(Context context, Object payload, int remark, CoreDAO coreDAO,TransactionDAO transactionDAO, LogDAO logDAO, boolean onlineMode)	throws Exception {
		return null;
	}

	@Override
	public void preStartSync(Context context) {
	}

	@Override
	@SuppressWarnings({ "static-access" })
	public synchronized Object startSync(Context context, Object payload, CoreDAO coreDAO,TransactionDAO transactionDAO, LogDAO logDAO, boolean onlineMode)	throws Exception {
		
		try {
			
			//inicializo variables
			HashMap<String, Object> hm = new HashMap<String, Object>();
			
			String getNotesUrl = "";
			
			long lastUpdatedTime = 0;
			String sLastUpdatedTime;
			
			if (payload != null) {
				
				Bundle bundle = (Bundle) payload;
				
				// getLong returns 0 when the key is missing, which sends the code to the fallback
				// branch below.
				lastUpdatedTime = bundle.getLong("lastUpdatedTime");
				
				for (String key : bundle.keySet()) {
					// Payload keys go in first, so the fixed keys put after this loop replace any
					// payload value with the same name. The payload's numeric "lastUpdatedTime"
					// ends up replaced by its formatted string.
					hm.put(key, bundle.get(key));
				}
			}
			getNotesUrl = getNotesUrl + url;
			if (lastUpdatedTime > 0) {
				// No time zone is set on the formatter, so the device's default zone is used.
				sLastUpdatedTime = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US)).format(new Date(lastUpdatedTime));
				
			}else {
				// A missing or non-positive time becomes this sentinel, which the next check then
				// replaces.
				sLastUpdatedTime = "01/01/1900 00:00:00";
			}
			
			// Any time that formats to exactly this sentinel also takes this branch, so the
			// request asks for notes from midnight on the first day of the current month.
			if (sLastUpdatedTime.equals("01/01/1900 00:00:00")){
				Calendar calendar = Calendar.getInstance(Locale.US);
				
				String firstDayOfTheMonth = "/01/";
				
				// Calendar.MONTH is zero-based
				String currentMonthAndYear = (calendar.get(Calendar.MONTH) + 1) + firstDayOfTheMonth + calendar.get(Calendar.YEAR);
				
				// The month here is not zero-padded. Calendar.MONTH 2 gives "3/01/" plus the year,
				// while the formatter above always writes two-digit months.
				sLastUpdatedTime = currentMonthAndYear + " 00:00:00";
			}
			
			hm.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
			hm.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
			hm.put("mobileUserID", UserManager.getUserManager().getUser().getId());
			hm.put("lastUpdatedTime", sLastUpdatedTime);
			
			
			JSONObject sefJsonNote = (JSONObject)_cc.callService(UserManager.getUserManager().getUser().getUrlConnection()+getNotesUrl, 0, hm, null, null, context, transactionDAO, logDAO, onlineMode);
			
			// A null result skips every response check and the method still returns null.
			if (sefJsonNote != null) {
				
				if (!sefJsonNote.has("error")) {
					
					try {
						// If "response" is not a JSON object, getJSONObject throws and the catch
						// reads the value as a string instead.
						sefJsonNote.getJSONObject("response");
						
					}catch (JSONException e) {

						if(sefJsonNote.getString("response").equals("note not found")){
							
						}
					}
				}
			}
			
			
		} catch (Exception e) {
			// The exception is rethrown unchanged, so callers see the same failure from
			// callService or the JSON reads.
			throw e;
		}

		return null;
	}

	private void updateNote(TransactionDAO transactionDAO, JSONObject sefJsonNote) throws JSONException {
		ContentValues cv = new ContentValues();
		
		
		
		transactionDAO.update("notes", sefJsonNote.getLong("id"), cv);
		
	}

	@Override
	public boolean recoverVisitInfo(Context context, long visitId) throws Exception  {
		return false;
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
		
	}

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> data, String remark,
			TransactionDAO transAdapter, LogDAO logger, boolean onlineMode) throws Exception {
		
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
	public void deleteSentVisitInfo(Context context, long visitId) {

	}

	@Override
	public void startSyncStatistics(Context context) throws Exception { }

	@Override
	public void startSyncNewness(Context context) throws Exception {
	}

	@Override
	public void setLasSynchDate(String lastSynchDate) {
	}

}

/*
 * Uploads pending local notes to the "/NotesSync" service, then writes the server ids it returns
 * onto the matching local rows. startSync reads the pending-notes cursor and turns each row into a
 * JSON object. It posts that list with the user login and device id, then walks the "noteResponse"
 * array and calls updateNote for each entry. The other ISync methods return null or false, or do
 * nothing. Because startSync is synchronized, two calls on the same instance run one after the
 * other.
 */
package com.lanvavel.app.applogic.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotesSyncWS implements ISync{

	
	private String url = "/NotesSync";

	ICloudConnection _cc;
	
	public NotesSyncWS(ICloudConnection cc) {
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
		
		Cursor cursorResponse = null;
		
		try {
			// The finally block below closes this cursor, even when the service call or the error
			// check throws.
			cursorResponse =  transactionDAO.getNotesToSend();
			
			//inicializo variables
			HashMap<String, Object> hm = new HashMap<String, Object>();
			
			String imei = Utils.getAndroidId(context);
			
			
			// The read flag is found by column name, but the other seven fields rely on the query
			// returning them in column order 0 to 6. Reordering the query's columns would shift
			// those fields.
			int readedIndex = cursorResponse.getColumnIndex("readed");
			
			// With no pending notes the map stays empty, so the size check below fails and no
			// request is sent.
			if (cursorResponse.moveToFirst()) {
				JSONObject jsonNote;
				/* creación del array para las notas */
				JSONArray jsonNotes = new JSONArray();
				do {
					jsonNote = new JSONObject();
					jsonNote.put("_id", cursorResponse.getLong(0));
					jsonNote.put("module_code", cursorResponse.getString(1));
					jsonNote.put("entity_id", cursorResponse.getString(2));
					jsonNote.put("note_title", cursorResponse.getString(3));
					jsonNote.put("note_body", cursorResponse.getString(4));
					jsonNote.put("note_date", cursorResponse.getString(5));
					jsonNote.put("server_id", cursorResponse.getString(6));
					jsonNote.put("readed", cursorResponse.getString(readedIndex));
				
					jsonNotes.put(jsonNote);
					
					
				} while (cursorResponse.moveToNext());
			
				hm.put("mobileUser.login", UserManager.getUserManager().getUser().getUserName());
				// A null device id is sent as "0".
				hm.put("imei", (imei==null)?"0":imei);
				
				hm.put("notesList", jsonNotes);
			}
			
			if (hm.size() > 0) {
				
				JSONObject jsonObject = (JSONObject)_cc.callService(UserManager.getUserManager().getUser().getUrlConnection()+url, 2, hm, null, null, context, transactionDAO, logDAO, onlineMode);
				
				// optString returns "" when the key is absent, so only a non-empty "error" value
				// stops the sync, with an exception carrying that text.
				String messageError = jsonObject.optString("error");
				
				if(!messageError.equals("")){	
				throw new Exception(messageError);		
				}
				
				JSONArray jsonNotes = null;
				JSONObject jsonNote = null;
				ContentValues values;
				
				try {
					// Each entry pairs the local "_id" with the server's "server_id". For example,
					// {"_id":5,"server_id":812} stores 812 on local note 5.
					jsonNotes = jsonObject.getJSONArray("noteResponse");
					
					for (int j = 0; j < jsonNotes.length();j++) {
						// A bad entry is printed and skipped, so the remaining notes still get
						// their ids. A missing "noteResponse" array is caught by the outer handler
						// and ends the update without an exception.
						try{
							jsonNote = jsonNotes.getJSONObject(j);
							long serverId = jsonNote.getLong("server_id");
							long noteId = jsonNote.getLong("_id");
							
							values = new ContentValues(); 
							
							values.put("server_id", serverId);
							
							transactionDAO.updateNote(noteId, values);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}finally{
			if (cursorResponse != null)
				cursorResponse.close();
		}	

		return null;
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

/*
 * Refreshes one locally stored document from the server. startSync takes a Bundle holding the
 * document's local id and last update time and posts it, with the current user's credentials, to
 * the user's base URL plus /dataServices. It then either rewrites the documents row through
 * updateDocument or, if the server answers that the document is not found, deletes that row.
 * preStartSync creates the progress bar, startSync clears it when it finishes, and getDetail
 * reports the stored error text after a failure.
 */
package com.lanvavel.app.applogic.document;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSyncWS implements ISync {
	
	/**
	 * Path appended to the user's connection URL; it is only added when startSync receives data.
	 */
	private String    url="/dataServices";
	private ITaskProg _taskProg=null;
	private String    _detailMsg="";
	private ICloudConnection _cc;
	
	/*-------------------------------
	 * Constructors
	 * --------------------------------*/
	public DocumentSyncWS(ICloudConnection cc)
	{
		_cc=cc;
	}

	@Override
	public JSONObject sendVisitInfo(Context ct, Object data, int visit_id,
			CoreDAO cDAO, TransactionDAO tDAO, LogDAO ldao, boolean postDb)
			throws Exception {
		return null;
	}

	@Override
	public Object startSync(Context ct, Object data, CoreDAO cDAO,
							TransactionDAO tDAO, LogDAO ldao, boolean postDb) throws Exception {
		try
		{
			
		HashMap<String, Object> requParam = new HashMap<String, Object>();
		JSONObject obRec  = null;
		
		String selSync="";
		String lastSync="";
		long   refId=0;
				
		if (data != null)
		{
			Bundle bd = (Bundle) data;
			selSync	  = selSync + url;
			refId     = bd.getLong("id");
			lastSync  = bd.getString("lastUpdatedTime");
			
			// Every Bundle entry is copied first, so the user fields and actionReturn set next
			// overwrite any Bundle entries with the same keys.
			for (String key : bd.keySet()) requParam.put(key,bd.get(key));
		}
		
		requParam.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
		requParam.put("mobileUserRegisterKey",UserManager.getUserManager().getUser().getKey());
		requParam.put("mobileUserID", UserManager.getUserManager().getUser().getId());
		requParam.put("lastUpdatedTime", lastSync);
		requParam.put("actionReturn", "DOCUMENTS");
		
		  // Without data, or with id 0, no request is made and the method only resets its state
		  // and returns null.
		  if(refId!=0)
		  {
		     obRec =(JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + selSync, 0, requParam, null, null, ct, tDAO, ldao, postDb);
			
		  // The else below belongs to the has("error") check: a null reply is ignored, while a
		  // reply with an error key becomes an exception carrying its text.
		  if ( obRec != null )
		    if ( ! obRec.has("error") ) 
					try
					{
						updateDocument(tDAO, obRec.getJSONObject("response"));
					}					
					catch(JSONException ee)
					{
						// Reached when response is not a JSON object, and also when updateDocument
						// throws a JSONException such as for a missing id; only the exact string
						// document not found deletes the local row, and other cases fall through.
						if(obRec.getString("response").equals("document not found"))
						{
							tDAO.delete("documents", Long.valueOf(refId));
						}
					}
				else
					throw new Exception(obRec.optString("error"));

		  }
		
		// Success clears both fields, so getDetail falls back to its formatted message and
		// getIModSyncProg returns null.
		_detailMsg = "";
		_taskProg  = null;
		
		return null;
		} catch (Exception e)
		{
			_taskProg  = null;
			// Keeps the error text for getDetail and rethrows so the caller still sees the
			// failure.
			_detailMsg = "Error: "+e.toString();
		    throw e;
		}
	}
	
	private void updateDocument(TransactionDAO tDAO, JSONObject jOb) throws JSONException
	{
		ContentValues cv = new ContentValues();
		
		// Server camelCase fields map to snake_case columns; optString and optBoolean return
		// defaults for missing keys instead of throwing, and local_path is set to empty on each
		// update.
		cv.put("document_use", jOb.optBoolean("documentUse"));
		cv.put("last_updated_time", jOb.optString("lastUpdatedTime"));
		cv.put("type", Utils.parseNullToString(jOb.optString("type")));
		cv.put("url", Utils.parseNullToString(jOb.optString("url")));
		cv.put("local_path", "");
		cv.put("name", Utils.parseNullToString(jOb.optString("name")));
		
		// Unlike the other fields, id is read with getLong, so a reply without it throws and no
		// row is updated.
		tDAO.update("documents", Long.valueOf(jOb.getLong("id")), cv);
	}

	@Override
	public void startSyncNewness(Context ct) throws Exception {
		
	}

	@Override
	public void startSyncStatistics(Context ct) throws Exception {
		
	}

	@Override
	public Object queryServerInfo(Context ct, HashMap<Object, Object> requParam, String url,
			TransactionDAO tDAO, LogDAO ldao, boolean postDb) {
		return null;
	}

	@Override
	public boolean recoverVisitInfo(Context ct, long visit_id) {
		return true;
	}

	@Override
	public String getDetail(Context ct, String strFormat, String message) {
		if ( _detailMsg.equals("") )
			return message + ": " + strFormat;
		else
			return _detailMsg;
	}

	@Override
	public void setLasSynchDate(String lastDate) {
		
	}

	@Override
	public void deleteInfoToBeResynced(Context ct) {
		
	}

	@Override
	public void deleteSentVisitInfo(Context ct, long visitId) {
		
	}

	@Override
	public ITaskProg getIModSyncProg(Context ct) {
		return _taskProg;
	}

	@Override
	public void preStartSync(Context ct) {
		_taskProg=new ModSyncProgressBar();
	}

}

/*
 * Sends a request to the server's mail sync service asking it to mail a record, and turns the
 * reply into a localized message. startSync does all of this work; the other ISync methods do
 * nothing or return null or false. startSync reads the record and address fields from a Bundle and
 * packs them with the device id into a JSON object. It adds the user's login and key, then posts
 * to the user's connection URL plus this path. Because it is synchronized, only one request per
 * instance is sent at a time.
 */
package com.lanvavel.app.applogic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.prideza.applogic.R;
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

public class MailSyncWS implements ISync {
	
	ICloudConnection _cc;
	Context _context;
	private String url = "/MMailSync";
	
	Cursor _cursor;
	
	public MailSyncWS(ICloudConnection cc){
		_cc = cc;
	}
	
	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> args, String detailKey, TransactionDAO tDao, LogDAO lDao, boolean syncInBackground)throws Exception {
		return null;
	}

	@Override
	public void preStartSync(Context context) {
	}

	@Override
	public synchronized Object startSync(Context context, Object syncInfoDTO, CoreDAO dao, TransactionDAO tDao, LogDAO lDao, boolean syncInBackground) throws Exception
	{
		String error = "";
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			String imei = null;
			imei = Utils.getAndroidId(context);
			// When no Android id is available, the string "0" is sent as the device id.
			if(imei == null) imei = "0";
			JSONObject result;
			JSONObject emailInfo = new JSONObject();
			long entityId;
			String entityNumber;
			String to, from;
			int moduleCode;
			long serverId;
			
			// Only a Bundle starts a request; null or any other type skips the call and returns an
			// empty string.
			if(syncInfoDTO != null && syncInfoDTO instanceof Bundle){
				Bundle bundle = (Bundle)syncInfoDTO;
				entityId = bundle.getLong("entityId");
				entityNumber = bundle.getString("entityNumber");
				to = bundle.getString("to");
				from = bundle.getString("from");
				moduleCode = bundle.getInt("moduleCode");
				serverId = bundle.getLong("serverId");
				
				emailInfo.put("entityId", entityId);
				emailInfo.put("entityNumber", entityNumber);
				emailInfo.put("moduleCode", moduleCode);
				emailInfo.put("serverId", serverId);
				emailInfo.put("to", to);
				emailInfo.put("from", from);
				emailInfo.put("imei", imei);
				
				map.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
				map.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
				map.put("emailJson", emailInfo);
				
				// The reply is cast to JSONObject. A null or non-JSON reply throws, and the catch
				// below turns that into the send-error message.
				result = (JSONObject)_cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + url, 2, map, null, null, context, tDao, lDao, syncInBackground);
				
				// optString gives an empty string when the reply has no error key, so only a
				// non-empty error takes this branch.
				error = result.optString("error");
				if(!error.equals("")){
					// Log the server error, but report a localized message to the caller
					String message = "";
					// If logging or the string lookup throws, the exception is swallowed and an
					// empty message is returned.
					try{
						message = context.getString(R.string.sync_error_send_mail);
						Utils.writeLog(context, 916, "ERROR", "", error);
					}catch(Exception e){
					}
					return message;
				}
				
				// getString throws when "ok" is missing, which also ends in the catch below. Any
				// value other than "true" counts as a failure.
				String ok = result.getString("ok");
				if(ok.equals("true")){
					return context.getString(R.string.mail_send);
				}else{
					return context.getString(R.string.sync_error_send_mail);
				}
				
			}
			
		}catch(Exception e){
			// Every exception in the request path ends with the same localized send-error message.
			e.printStackTrace();
			return context.getString(R.string.sync_error_send_mail);
		}
		
		return "";
	}

	@Override
	public void startSyncNewness(Context conttext) throws Exception {
	}

	@Override
	public void setLasSynchDate(String Date) {
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
	}

	@Override
	public void deleteSentVisitInfo(Context context, long visitId) {
	}

	@Override
	public boolean recoverVisitInfo(Context context, long visitId)
			throws Exception {
		return false;
	}

	@Override
	public synchronized JSONObject sendVisitInfo(Context context, Object syncInfo,
			int moduleCode, CoreDAO dao, TransactionDAO tDao, LogDAO lDao,
			boolean syncInBackground) throws Exception {
		return null;
	}

	@Override
	public String getDetail(Context context, String codeKey, String messagePrefix) {
		return null;
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {

	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}
}

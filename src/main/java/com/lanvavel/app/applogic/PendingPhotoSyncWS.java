/*
 * Uploads pending photo records one service call at a time and marks each row the server accepts
 * as sent. startSync reads the pending rows from the transaction DAO. For each row with a
 * non-blank url it builds a JSON description and posts it, with the user login and device id, to
 * the PhotoSync path under the user's connection URL. A shared-preference counter of attachments
 * still to send is lowered per accepted row and reset to zero at the end. The other ISync methods
 * do nothing or return null or false.
 */
package com.lanvavel.app.applogic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.prideza.core.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class PendingPhotoSyncWS implements ISync 
{
	ICloudConnection _cc;
	Context _context;
	Cursor _cursor;

	/**
	 * Shared-preference key for the count of attachments still to be sent; startSync reads it,
	 * lowers it per accepted row and leaves it at zero.
	 */
	public static final String PREFERENCE_NUM_ATTACHMENT_TO_SEND_TO_SERVER = "numAttachmentsToSentToServer";

	private Module 	module;

	private String url = "/PhotoSync";

	public PendingPhotoSyncWS(ICloudConnection cc){
		_cc = cc;
	}
	@Override
	public synchronized Object startSync(Context context, Object object, CoreDAO coreDao, TransactionDAO tmpDB, LogDAO logDb, boolean logAll)throws Exception 
	{		
		Cursor cursor = tmpDB.getPendingPhotosToSend();

		long recordCount 		= 0;
		int differentRecordCount=0;
		
		int attachmentsSent = 0;
		try {
			// When this read fails, such as before any value was saved, the counter starts from 0.
			attachmentsSent = (Integer) Utils.getSharedPreferenceValue(context, Integer.class, PREFERENCE_NUM_ATTACHMENT_TO_SEND_TO_SERVER);
		}catch (Exception e) {
			//No value saved in shared preferences yet
		}
		
		boolean isInBackground = true;

 		try
		{
 			if(object!=null)
 			{
 				Bundle b = (Bundle)object;
 				// Only a Bundle whose isInBackground is false makes a foreground run, which
 				// returns a summary string.
 				isInBackground = b.getBoolean("isInBackground", true);
 			}

			HashMap<String, Object> pendingList = new HashMap<String,Object>();
			String android_id 	= Utils.getAndroidId(context) ;

			// With no pending rows the loop is skipped, recordCount stays 0, and the counter is
			// still reset in the finally block.
			if(cursor.moveToFirst()){
				recordCount = cursor.getCount();
				if(isInBackground==false)
				{
					module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.SEND_PENDING_PHOTO_MODULE_CODE);
				}

				do
				{
					try
					{						
						String url = cursor.getString(cursor.getColumnIndex("url"));
						// Rows with a null or blank url are not sent and not marked, so they stay
						// pending for the next run, though recordCount includes them.
						if(url!=null && url.trim().length()>0){
							
							JSONObject jsonObj 		= new JSONObject();
							jsonObj.put("transaction_number",cursor.getString(cursor.getColumnIndex("transaction_number")));
							jsonObj.put("photo_url_s3",url);
							jsonObj.put("mobile_id",cursor.getString(cursor.getColumnIndex("mobile_id")));
							jsonObj.put("module_code",cursor.getString(cursor.getColumnIndex("module_code")));
							jsonObj.put("item_id",cursor.getString(cursor.getColumnIndex("item_id")));
							jsonObj.put("detail_id",cursor.getString(cursor.getColumnIndex("detail_id")));
							jsonObj.put("transaction_server_id",cursor.getString(cursor.getColumnIndex("transaction_server_id")));
							jsonObj.put("module_code_local",cursor.getString(cursor.getColumnIndex("module_code_local")));
							jsonObj.put("remark",cursor.getString(cursor.getColumnIndex("remark")));
							
							// The same map is reused for every row with its three keys
							// overwritten, so the size check below always passes.
							pendingList.put("mobileUser.login",	UserManager.getUserManager().getUser().getUserName());
							pendingList.put("imei", 	android_id == null?"0":android_id);
							pendingList.put("pendingJson", 	jsonObj);
							
							if(pendingList.size()>0)
							{
								JSONObject response = (JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + this.url, 2,pendingList, null, null,context,tmpDB, logDb, logAll);
								// optString returns an empty string when the response has no error
								// key, so only a non-empty error counts as a rejection; a rejected
								// row stays pending.
								String error = response.optString("error");
								if(!error.equals(""))
								{
									Utils.writeLog(context, ModuleCodes.SEND_PENDING_PHOTO_MODULE_CODE,"ERROR", "", error);
								}
								else
								{
									tmpDB.updatePedingPhotoToSend(cursor.getLong(cursor.getColumnIndex("_id")));
									differentRecordCount=differentRecordCount+1;
									// Example: a stored count of 5 and rows accepted, rejected,
									// accepted save 4, 4 and 3 in turn.
									attachmentsSent = attachmentsSent - 1;
								}

							}
							
						}
					}
					catch(Exception e)
					{
						// A failure on one row, such as a failed call or a null response, is
						// logged and the loop goes on to the next row.
						Utils.writeLog(context, ModuleCodes.SEND_PENDING_PHOTO_MODULE_CODE,"ERROR", "", e.getMessage());
					}
					finally
					{
						// After every row, sent or not, the stored counter is written as the value
						// read at the start minus the rows the server has accepted so far.
						Utils.saveSharedPreferenceValue(context, Integer.class, PREFERENCE_NUM_ATTACHMENT_TO_SEND_TO_SERVER, attachmentsSent);
					}
				}while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			Utils.writeLog(context, ModuleCodes.SEND_PENDING_PHOTO_MODULE_CODE,"ERROR", "", e.getMessage());
		}
		finally
		{
			// Whatever happened above, the stored counter ends at zero, replacing the per-row
			// values written in the loop.
			Utils.saveSharedPreferenceValue(context, Integer.class, PREFERENCE_NUM_ATTACHMENT_TO_SEND_TO_SERVER, 0);
			if(cursor!=null) cursor.close();
		}  

		// Foreground runs return the attachments_sent resource filled with accepted and total
		// rows, e.g. 2 and 3; background runs return null.
		return !isInBackground?String.format(context.getString(R.string.attachments_sent),String.valueOf(differentRecordCount),String.valueOf(recordCount)):null;
	}
	/**
	 * Photos are sent only through startSync; this returns null without a server call.
	 */
	@Override
	public synchronized JSONObject sendVisitInfo(Context context, Object object, int transactionId, CoreDAO coreDao,	TransactionDAO tmpDB, LogDAO logDb, boolean logAll) throws Exception {
		return null;
	}

	//----------------------------------------------------------------------------------------
	// NOT IMPLEMENTED
	//----------------------------------------------------------------------------------------

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> params, String androidId, TransactionDAO tmpDB, LogDAO logDb, boolean logAll) throws Exception {
		return null;
	}

	@Override
	public String getDetail(Context context, String trn,	String transactionDate) {
		return null;
	}

	@Override
	public void preStartSync(Context context) {
	}

	@Override
	public void setLasSynchDate(String lastSyncDate) {
	}

	@Override
	public void startSyncNewness(Context context) throws Exception {
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
	}

	@Override
	public void deleteSentVisitInfo(Context context, long id) {
	}

	@Override
	public boolean recoverVisitInfo(Context context, long id) throws Exception {
		return false;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}
	
}

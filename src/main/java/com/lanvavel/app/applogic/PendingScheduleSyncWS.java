/*
 * Uploads pending schedule records that have a matching Google Calendar event, one service call
 * per row. Each accepted row is marked as sent together with that event's sync id. startSync reads
 * the pending rows from the transaction DAO and looks up each row's calendar event through
 * GoogleCalendarUtil. It posts the schedule fields, the sync id, the user login and the device id
 * to the AppointmentSync path under the user's connection URL. A foreground run also drives
 * SyncUploadManager progress and returns a summary string, while a background run returns null;
 * the other ISync methods do nothing or return null or false.
 */
package com.lanvavel.app.applogic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.prideza.core.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.applogic.schedules.GoogleCalendarUtil;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class PendingScheduleSyncWS implements ISync {


	private ICloudConnection _cc;

	/**
	 * Looked up only in a foreground run and passed to each progress update.
	 */
	private Module module;

	private String url = "/AppointmentSync";

	public PendingScheduleSyncWS(ICloudConnection cc) {
		_cc = cc;

	}

	@Override
	public synchronized Object startSync(Context context, Object object, CoreDAO coreDao, TransactionDAO tmpDB, LogDAO logDb,
			boolean logAll) throws Exception
	{
		Cursor cursor = tmpDB.getPendingSchedulesToSend();

		long recordCount 		= 0;
		int differentRecordCount=0;

		boolean isInBackground = true;

		// The flag is read outside the try block, so a ClassCastException from a non-Bundle object
		// reaches the caller; with no Bundle or no key the run is background.
		if(object!=null)
		{
			Bundle b = (Bundle)object;
			isInBackground = b.getBoolean("isInBackground", true);
		}
				
 		try
		{
			if(cursor!=null) {
				String text = "";
				SyncUploadManager syncUploadManager = null;
				// Only foreground runs count rows, set the progress total to that count and show
				// the sending text at step 0; in background recordCount stays 0.
				if (isInBackground == false) {
					text = context.getString(R.string.sending_schedules);
					recordCount = cursor.getCount();
					module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.SEND_PENDING_SCHEDULE_MODULE_CODE);
					syncUploadManager = SyncUploadManager.getSyncManager();
					syncUploadManager.updateTotalProgress(recordCount);
					syncUploadManager.update(module, 0, text, 0);
				}

				//We send the Google Calendar info to the server along with the schedule info
				HashMap<String, Object> pendingList = new HashMap<String,Object>();
				String android_id 	= Utils.getAndroidId(context);

				// An empty cursor skips the loop, and a foreground summary then reports 0 of 0.
				if (cursor.moveToFirst()) {
					do {
						try {
							JSONObject jsonPendingSchedule 		= new JSONObject();
							jsonPendingSchedule.put("client_id",cursor.getString(cursor.getColumnIndex("client_id")));
							jsonPendingSchedule.put("client_name", cursor.getString(cursor.getColumnIndex("client_name")));
							jsonPendingSchedule.put("client_branch_name", cursor.getString(cursor.getColumnIndex("client_branch_name")));
							jsonPendingSchedule.put("schedule_config_id", cursor.getString(cursor.getColumnIndex("schedule_config_id")));
							jsonPendingSchedule.put("date_from", cursor.getString(cursor.getColumnIndex("date_from")));
							jsonPendingSchedule.put("date_to", cursor.getString(cursor.getColumnIndex("date_to")));
							jsonPendingSchedule.put("trn_date", cursor.getString(cursor.getColumnIndex("trn_date")));
							jsonPendingSchedule.put("task_title", cursor.getString(cursor.getColumnIndex("task_title")));
							jsonPendingSchedule.put("task_description", cursor.getString(cursor.getColumnIndex("task_description")));
							jsonPendingSchedule.put("task_progress", cursor.getString(cursor.getColumnIndex("task_progress")));
							jsonPendingSchedule.put("task_remark", cursor.getString(cursor.getColumnIndex("task_remark")));
							jsonPendingSchedule.put("task_disabled", cursor.getString(cursor.getColumnIndex("task_disabled")));
							jsonPendingSchedule.put("server_isuptodate", cursor.getString(cursor.getColumnIndex("server_isuptodate")));

							//Google Calendar event sync id
							String _syncId = "";
                            try {
                                // The whole row is passed to GoogleCalendarUtil as ContentValues
                                // to find its calendar event; any failure there is only printed,
                                // and the sync id stays empty.
                                ContentValues values = Utils.cursorToContentValues(cursor);
                                ContentValues newValues = GoogleCalendarUtil.getEventContentValues(context, values);

                                _syncId = newValues.getAsString("_sync_id");

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }

							// The payload carries the sync id just looked up. The same id is
							// passed to the update after success.
							jsonPendingSchedule.put("google_calendar_event_sync_id", _syncId);
							// Rows with a null or blank sync id are not sent or marked, so they
							// stay pending, yet they still count in recordCount.
							if(_syncId!=null && !_syncId.trim().equals("")) {
                                // mobile_id here is the current user's id, not a column of the
                                // row.
                                jsonPendingSchedule.put("mobile_id", UserManager.getUserManager().getUser().getId());

                                // The map is reused for each row with its three keys overwritten,
                                // so the size check below always passes.
                                pendingList.put("mobileUser.login", UserManager.getUserManager().getUser().getUserName());
                                pendingList.put("imei", android_id == null ? "0" : android_id);
                                pendingList.put("pendingJson", jsonPendingSchedule);

                                if (pendingList.size() > 0) {
                                    JSONObject response = (JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + this.url, 2, pendingList, null, null, context, tmpDB, logDb, logAll);

                                    // optString gives an empty string when the response has no
                                    // error key, so an empty value means the server accepted the
                                    // row.
                                    String error = response.optString("error");
                                    if (error.equals("")) {
                                        try {
											// Logging failures are swallowed so they cannot stop
											// the row from being marked.
											Utils.writeLog(context, ModuleCodes.SEND_PENDING_SCHEDULE_MODULE_CODE, "INFO", "", "");
                                        } catch (Exception e) {
                                        }
                                        // Marks the row by its _id and stores the same sync id
                                        // that went in the payload.
                                        tmpDB.updatePedingScheduleToSend(cursor.getLong(cursor.getColumnIndex("_id")), _syncId);
                                        differentRecordCount = differentRecordCount + 1;
                                        // The last row of the cursor, if accepted, gets no
                                        // progress update here. Example: with 3 rows all accepted,
                                        // updates go out at 1 and 2 but not at 3.
                                        if (isInBackground == false && differentRecordCount != recordCount)
                                            syncUploadManager.update(module, 0, text, differentRecordCount);
                                    } else
                                        try {
                                            // A rejected row is only logged and stays pending for
                                            // the next run.
                                            Utils.writeLog(context, ModuleCodes.SEND_PENDING_SCHEDULE_MODULE_CODE, "ERROR", "", error);
                                        } catch (Exception e) {
                                        }
                                }
                            }
						} catch (Exception e) {
                            // A failure on one row, such as a null response, is printed and the
                            // loop continues with the next row.
                            e.printStackTrace();
						}
					} while (cursor.moveToNext());
				}
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Once the try block is entered, the cursor is closed on every path.
			if(cursor!=null) 
                cursor.close();
		}

		// Foreground runs return the schedules_sent resource filled with accepted and total rows;
		// background runs return null.
		return !isInBackground?String.format(context.getString(R.string.schedules_sent),String.valueOf(differentRecordCount),String.valueOf(recordCount)):null;
	}

	/**
	 * Schedules are sent only through startSync; this returns null without a server call.
	 */
	@Override
	public synchronized JSONObject sendVisitInfo(Context context, Object object, int transactionId, CoreDAO coreDao,
			TransactionDAO tmpDB, LogDAO logDb, boolean logAll) throws Exception {
		return null;
	}

	//----------------------------------------------------------------------------------------
	//NOT IMPLEMENTED
	//----------------------------------------------------------------------------------------
	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> params, String androidId, TransactionDAO tmpDB, LogDAO logDb, boolean logAll) throws Exception {
		return null;
	}

	@Override
	public String getDetail(Context context, String trn, String transactionDate) {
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
	public void deleteSentVisitInfo(Context context, long count) {
		
	}

	@Override
	public boolean recoverVisitInfo(Context context, long count) throws Exception {
		return false;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}
}

/*
 * Builds the JSON that a sync step sends for one visit's product returns, and fills out the rest
 * of the ISync contract with methods that do nothing or return fixed values. sendVisitInfo reads
 * each return of the visit and loads that return's detail rows. It embeds a Base64 photo in any
 * detail with a non-blank photo_url, nests the details under "returnDetailList" inside each
 * return, and nests the returns under "return_list". preStartSync creates the progress object that
 * getIModSyncProg hands back, so the getter yields null until preStartSync has run.
 */
package com.lanvavel.app.applogic.sales;

import android.content.Context;
import android.database.Cursor;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReturnSyncWS implements ISync {
	private ITaskProg _taskProg = null;
	/**
	 * When not empty, getDetail returns this text instead of building one from the transaction
	 * name.
	 */
	private String _detailMsg = "";

	public ReturnSyncWS(ICloudConnection connection) {
	}


	public JSONObject sendVisitInfo(Context context, Object obj,
			int visitId, CoreDAO ormDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean forceSend)
			throws Exception {
		JSONObject visitInfo = null;
		Cursor returnCursor = transactionDAO.loadReturns(null, "visit_id = ?", new String [] {visitId + ""});
		visitInfo = new JSONObject();
		JSONObject returnInfo;
		JSONArray returnInfoAux = new JSONArray();

		// With no returns for the visit the loop is skipped, and the caller gets an empty object
		// with no "return_list" key.
		if(returnCursor.moveToFirst())
		{
			do{
				returnInfo = Utils.cursorToJson(returnCursor);
				returnInfo.put("return_id", returnCursor.getString(returnCursor.getColumnIndex("_id")));
				JSONArray returnDetailInfo = new JSONArray();

				// Details are matched on the value in the first column of the return row, which
				// costs one extra query per return.
				Cursor returnDetialCursor = transactionDAO.loadReturnDetails(null, "return_id = ?", new String [] {returnCursor.getString(0)});

				if(returnDetialCursor.moveToFirst())
				{
					do{
						JSONObject rDetail = Utils.cursorToJson(returnDetialCursor);
						// attach the photo as Base64 when the detail has one
						if(!rDetail.isNull("photo_url"))
						{
							String urlPhoto = returnDetialCursor.getString(returnDetialCursor.getColumnIndex("photo_url"));
							if(urlPhoto != null && urlPhoto.trim().length() > 0)
							{
								// A failed encoding only drops the "photo" key; the detail row is
								// still added below.
								try{
								String photo642 =  Utils.encodeToBase64(urlPhoto, null);
								rDetail.put("photo", photo642);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						returnDetailInfo.put(rDetail);
					}while(returnDetialCursor.moveToNext());
				}
				if(returnDetialCursor != null) returnDetialCursor.close();

				returnInfo.put("returnDetailList", returnDetailInfo);
				returnInfoAux.put(returnInfo);
			}while(returnCursor.moveToNext());
			visitInfo.put("return_list", returnInfoAux);
		}
		if(returnCursor != null)returnCursor.close();

		return visitInfo;
	}

	/**
	 * Example: with _detailMsg empty, transaction "Returns" and message "sent" give "Returns:
	 * sent".
	 */
	public String getDetail(Context context, String message, String transaction) {
		if (_detailMsg.equals("")) {
			message = transaction + ": " + message;
		} else {
			message = _detailMsg;
		}
		return message;
	}

	public ITaskProg getIModSyncProg(Context context) {
		return _taskProg;
	}

	public Object queryServerInfo(Context context,
			HashMap<Object, Object> visitInfo, String transactionType,
			TransactionDAO transactionDAO, LogDAO logDAO, boolean locks) {

		return null;
	}

	public Object startSync(Context context, Object obj, CoreDAO ormDAO,
			TransactionDAO transactionDAO, LogDAO logDAO, boolean locks) throws Exception {

		return null;
	}

	public void startSyncStatistics(Context context) throws Exception {

	}
	@Override
	public void startSyncNewness(Context context) throws Exception {

	}

	public void preStartSync(Context context) {
		_taskProg = new ModSyncProgressBar();
	}

	@Override
	public void deleteInfoToBeResynced(Context context){
	}

	@Override
	public boolean recoverVisitInfo(Context context, long _idVisit)
			throws Exception {
		// Reports recovery as successful without reading or changing anything.
		return true;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long visitId) {
	}

	@Override
	public void setLasSynchDate(String dateLastSync) {
	}
}

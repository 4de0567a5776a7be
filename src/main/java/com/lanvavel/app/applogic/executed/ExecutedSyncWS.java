/*
 * Turns the executed activities of one client visit into nested JSON for upload. The structure is
 * activity rows, then each activity's detail rows, then each detail's plain items and photo items.
 * sendVisitInfo walks the activity cursor and opens one detail cursor per activity. For each
 * detail row it calls getActivitySolvedItems twice, once for each photo flag. Building photo items
 * also writes pending-photo rows through the TransactionDAO, so building the payload changes the
 * database. The other sync callbacks do nothing or return fixed values, except preStartSync, which
 * creates the progress tracker that getIModSyncProg returns.
 */
package com.lanvavel.app.applogic.executed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutedSyncWS implements ISync{
	/**
	 * Stays null until preStartSync runs, so getIModSyncProg returns null before that call.
	 */
	private ITaskProg _taskProg = null;

    /**
     * While this is empty, getDetail builds its text from the caller's arguments instead.
     */
    private String _detailMsg = "";

	public ExecutedSyncWS(ICloudConnection cc, TransactionDAO transactionDAO){
	}
	
	/**
	 * Builds the upload payload for the visit whose visit_id equals idClientVisit. Columns are
	 * read by position, so each projection array and the getXxx indexes that follow it must stay
	 * in the same order.
	 */
	@Override
	public JSONObject sendVisitInfo(Context context, Object query, int idClientVisit, CoreDAO coreDao, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) throws Exception {
		//get Activities for this visit
        Cursor cActivitySolved = transactionDAO.loadActivitySolved(new String[]{ "_id", "activity_code", "activity_name", "activity_scope", "activity_objective", "mer_execution_number", "remark", "client_code", "client_name", "client_branch_code", "client_branch_name", "client_city", "client_state", "client_country", "client_zone", "visit_id", "activity_id" }, "visit_id = ?", new String[]{ String.valueOf(idClientVisit) });
        Cursor cActivitySolvedDetail;
		String jSonString;
        // Holds the current activity's _id so that the inner loop can pass it to both item
        // queries.
        Long id_executed = 0l;

		JSONObject jsonActivitySolved = new JSONObject();
		JSONArray jsonActivityList = new JSONArray();

		if(cActivitySolved.moveToFirst())
		{
			do
			{
				JSONObject jsonActivitySolveOBJ = new JSONObject();
				// The _id is stored as a long in the JSON, but it is read again as a string below
				// to filter detail rows by mer_execution_id.
				id_executed = cActivitySolved.getLong(0);
				jsonActivitySolveOBJ.put("_id",id_executed);
				jsonActivitySolveOBJ.put("activity_code",cActivitySolved.getString(1));
				jsonActivitySolveOBJ.put("activity_name",cActivitySolved.getString(2));
				jsonActivitySolveOBJ.put("activity_scope",cActivitySolved.getString(3));
				jsonActivitySolveOBJ.put("activity_objective",cActivitySolved.getString(4));
				jsonActivitySolveOBJ.put("mer_execution_number",cActivitySolved.getLong(5));
				jsonActivitySolveOBJ.put("remark",cActivitySolved.getString(6));
				jsonActivitySolveOBJ.put("client_code",cActivitySolved.getString(7));
				jsonActivitySolveOBJ.put("client_name",cActivitySolved.getString(8));
				jsonActivitySolveOBJ.put("client_branch_code",cActivitySolved.getString(9));
				jsonActivitySolveOBJ.put("client_branch_name",cActivitySolved.getString(10));
				jsonActivitySolveOBJ.put("client_city",cActivitySolved.getString(11));
				jsonActivitySolveOBJ.put("client_state",cActivitySolved.getString(12));
				jsonActivitySolveOBJ.put("client_country",cActivitySolved.getString(13));
				jsonActivitySolveOBJ.put("client_zone",cActivitySolved.getString(14));
				jsonActivitySolveOBJ.put("visit_id",cActivitySolved.getString(15));
                // A new detail cursor is opened for each activity and closed after the inner loop,
                // before the next activity is read.
                cActivitySolvedDetail = transactionDAO.loadActivitySolvedDetail(new String[]{ "_id", "brand_code", "brand_name", "class_code", "class_name", "line_code", "line_name", "mer_execution_id", "product_barcode", "product_code", "product_discount", "product_name", "product_price", "product_quantity", "product_tax", "remark", "visit_id", "detail_id" }, "mer_execution_id = ?", new String[]{ cActivitySolved.getString(0) });
				JSONArray jsonActivityArrayArray = new JSONArray();
				if(cActivitySolvedDetail.moveToFirst())
				{	
					do
					{
						JSONObject jsonActivitySolvedDetailOBJ = new JSONObject();
						String id_executed_detail = cActivitySolvedDetail.getString(0);
						jsonActivitySolvedDetailOBJ.put("_id",id_executed_detail);
						jsonActivitySolvedDetailOBJ.put("brand_code",cActivitySolvedDetail.getString(1));
						jsonActivitySolvedDetailOBJ.put("brand_name",cActivitySolvedDetail.getString(2));
						jsonActivitySolvedDetailOBJ.put("class_code",cActivitySolvedDetail.getString(3));
						jsonActivitySolvedDetailOBJ.put("class_name",cActivitySolvedDetail.getString(4));
						jsonActivitySolvedDetailOBJ.put("line_code",cActivitySolvedDetail.getString(5));
						jsonActivitySolvedDetailOBJ.put("line_name",cActivitySolvedDetail.getString(6));
						jsonActivitySolvedDetailOBJ.put("mer_execution_id",cActivitySolvedDetail.getString(7));
						jsonActivitySolvedDetailOBJ.put("product_barcode",cActivitySolvedDetail.getString(8));
						jsonActivitySolvedDetailOBJ.put("product_code",cActivitySolvedDetail.getString(9));
						jsonActivitySolvedDetailOBJ.put("product_discount",cActivitySolvedDetail.getString(10));
						jsonActivitySolvedDetailOBJ.put("product_name",cActivitySolvedDetail.getString(11));
						jsonActivitySolvedDetailOBJ.put("product_price",cActivitySolvedDetail.getString(12));
						jsonActivitySolvedDetailOBJ.put("product_quantity",cActivitySolvedDetail.getString(13));
						jsonActivitySolvedDetailOBJ.put("product_tax",cActivitySolvedDetail.getString(14));
						jsonActivitySolvedDetailOBJ.put("remark",cActivitySolvedDetail.getString(15));
						jsonActivitySolvedDetailOBJ.put("visit_id",cActivitySolvedDetail.getString(16));
						jsonActivitySolvedDetailOBJ.put("detail_id",cActivitySolvedDetail.getString(17));
						//Here's the list of items that comes with that activity

						jSonString = "0";
						// Flag "0" selects non-photo items; the "1" call below selects photo items
						// and also queues them as pending photos.
						jsonActivitySolvedDetailOBJ.put("mer_execution_field", getActivitySolvedItems(jSonString, transactionDAO, ""+id_executed, id_executed_detail));

						jSonString = "1";
						jsonActivitySolvedDetailOBJ.put("mer_execution_field_photos", getActivitySolvedItems(jSonString, transactionDAO, ""+id_executed, id_executed_detail));

						jsonActivityArrayArray.put(jsonActivitySolvedDetailOBJ);	
					}while(cActivitySolvedDetail.moveToNext());
				}
				if(cActivitySolvedDetail!=null)
					cActivitySolvedDetail.close();
				jsonActivitySolveOBJ.put("mer_execution_detail",jsonActivityArrayArray);
				jsonActivityList.put(jsonActivitySolveOBJ);
			}while(cActivitySolved.moveToNext());
			// The list key is added only inside the moveToFirst branch, so a visit with no
			// activity rows returns an empty JSON object.
			jsonActivitySolved.put("mer_execution_list",jsonActivityList);
		}
		if(cActivitySolved!=null)
			cActivitySolved.close();

		Log.d("ExecutedSync", "Json Activity: " + jsonActivitySolved);
        return jsonActivitySolved;
	}

	/**
	 * Returns the item rows for one detail row of one activity, filtered by the is_foto flag "0"
	 * or "1", which is placed directly into the selection text. Non-photo items are copied with
	 * their stored field_value. Photo items with a null or empty value are skipped; the others are
	 * sent with "-1" and their stored value is queued as a pending photo url.
	 */
	private JSONArray getActivitySolvedItems(String isFoto, TransactionDAO transactionDAO, String id_executed, String id_executed_detail) throws JSONException
	{
		Cursor cActivitySolvedItem = transactionDAO.loadActivitySolvedItem(new String[]{ "_id", "activity_code", "field_name", "field_required", "field_type", "mer_execution_detail_id", "remark", "mer_execution_id", "field_id", "field_value" , "rotate" }, "mer_execution_id = ? and mer_execution_detail_id = ? and is_foto = "+isFoto, new String[]{ id_executed , id_executed_detail });
		JSONArray jsonActivitySolvedItemArray = new JSONArray();
		if(cActivitySolvedItem.moveToFirst())
		{
			do
			{
				JSONObject jsonActivitySolvedItemOBJ = new JSONObject();

				// non-photo fields are always sent; photo fields only when they have a value
				if((isFoto!=null && isFoto.equals("0")) || (cActivitySolvedItem.getString(9) !=null && cActivitySolvedItem.getString(9).length()>0))
				{
					jsonActivitySolvedItemOBJ.put("_id",cActivitySolvedItem.getString(0));
					jsonActivitySolvedItemOBJ.put("activity_code",cActivitySolvedItem.getString(1));
					jsonActivitySolvedItemOBJ.put("field_name",cActivitySolvedItem.getString(2));
					jsonActivitySolvedItemOBJ.put("field_required",cActivitySolvedItem.getString(3));
					jsonActivitySolvedItemOBJ.put("field_type",cActivitySolvedItem.getString(4));
					jsonActivitySolvedItemOBJ.put("mer_execution_detail_id",cActivitySolvedItem.getString(5));
					jsonActivitySolvedItemOBJ.put("remark",cActivitySolvedItem.getString(6));
					jsonActivitySolvedItemOBJ.put("mer_execution_id",cActivitySolvedItem.getString(7));
					jsonActivitySolvedItemOBJ.put("field_id",cActivitySolvedItem.getString(8));
					// For photo items the JSON carries "-1" instead of the stored value, and the
					// stored value becomes the url of the pending-photo row.
					if(isFoto.equals("1"))
					{
						jsonActivitySolvedItemOBJ.put("field_value","-1");
						String pId = cActivitySolvedItem.getString(8);
                        String pMobileId = cActivitySolvedItem.getString(0);
						String pDetailId = cActivitySolvedItem.getString(5);
                        String pUrl = cActivitySolvedItem.getString(9);

                        // The pending-photo row holds module code 404 with the field id, the item
                        // _id, the detail id and the url, all taken from the same cursor row.
                        ContentValues cvTmp = new ContentValues();
                        cvTmp.put("module_code", 404);
                        cvTmp.put("item_id", cActivitySolvedItem.getString(8));
                        cvTmp.put("mobile_id", cActivitySolvedItem.getString(0));
                        cvTmp.put("detail_id", cActivitySolvedItem.getString(5));
                        cvTmp.put("url", cActivitySolvedItem.getString(9));

                        // The row is inserted only when no identical one exists, so building the
                        // payload again for the same visit does not duplicate pending photos.
                        if (!transactionDAO.existTempPhoto("404", pId, pMobileId, pDetailId, pUrl)) {
                            //insert cv
                            transactionDAO.insert("tmp_pending_photo", cvTmp);
                        }
	   				}
					else
	   					jsonActivitySolvedItemOBJ.put("field_value",cActivitySolvedItem.getString(9));
					jsonActivitySolvedItemArray.put(jsonActivitySolvedItemOBJ);
				}
			}while(cActivitySolvedItem.moveToNext());
		}
		if(cActivitySolvedItem!=null)
			cActivitySolvedItem.close();
		return jsonActivitySolvedItemArray;
	}
	
	@Override
	public void setLasSynchDate(String date) {
	}	
	
	/**
	 * This must run before getIModSyncProg for that method to return a tracker; each call replaces
	 * the previous tracker.
	 */
	@Override
	public void preStartSync(Context context) {
    	_taskProg = new ModSyncProgressBar();
	}	

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> hasMap, String urlConnection, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) {
		return null;
	}

	/**
	 * Returns null without doing any work; this class only contributes data through sendVisitInfo.
	 */
	@Override
	public Object startSync(Context context, Object response, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean logQueries) throws Exception {
		return null;
	}
	
	/**
	 * While _detailMsg is empty, it joins the two arguments: defaultMsg "Sending" with detailMsg
	 * "visit 3" gives "Sending: visit 3". Otherwise _detailMsg is returned and both arguments are
	 * ignored.
	 */
	@Override
	public String getDetail(Context context, String detailMsg, String defaultMsg){
		if (this._detailMsg.equals(""))
			return defaultMsg+": "+detailMsg;
		else return _detailMsg;
	}	

	@Override
	public void startSyncNewness(Context applicationContext) throws Exception {
	}	


	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return _taskProg;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long idVisit) {
		///do Nothing
	}	
	
	
	@Override
	public void deleteInfoToBeResynced(Context context) {
		///do Nothing
	}	

	/**
	 * Reports success without recovering anything.
	 */
	@Override
	public boolean recoverVisitInfo(Context context, long idVisit) throws Exception{
		return true;
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}	
	
}

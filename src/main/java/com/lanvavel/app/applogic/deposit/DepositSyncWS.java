/*
 * Builds the deposit section of a visit upload. sendVisitInfo reads every deposit row stored for
 * one visit and, for each one, its collection detail rows, then returns them nested in a single
 * JSON object. The constructor ignores the connection it is given, and the other sync entry points
 * are empty or return null or true, so this class only assembles data. preStartSync creates the
 * progress bar that getIModSyncProg returns, and the getter returns null until then.
 */
package com.lanvavel.app.applogic.deposit;

import android.content.Context;
import android.database.Cursor;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositSyncWS implements ISync {
	
	/**
	 * Stays null until preStartSync assigns a new ModSyncProgressBar; nothing in this class clears
	 * it again.
	 */
	private ITaskProg _taskProg=null;
	/**
	 * Never reassigned in this class, so getDetail always takes its fallback branch.
	 */
	private String    _detailMsg="";
	
	/*-------------------------------
	 * Constructors
	 * --------------------------------*/
	public DepositSyncWS(ICloudConnection cc)
	{
		
	}

	@Override
	public JSONObject sendVisitInfo(Context ct, Object data, int visitId,
			CoreDAO cDAO, TransactionDAO tDAO, LogDAO ldao, boolean postDb)
			throws Exception {
		
		// Columns are read back by position below, so this projection order must match the getX
		// indexes: index 0 is _id, 9 and 10 are read as doubles, and deposit_number at index 1 is
		// selected but not copied into the JSON.
		Cursor cdd = tDAO.loadDeposits(new String[] { "_id","deposit_number","deposit_date",
													  "deposit_account_number","deposit_account_class",
													  "deposit_account_bank_id","deposit_account_bank_code",
													  "deposit_account_bank_name","deposit_account_bank_branch",
													  "deposited_value","liq_value","remark",
													  "deposit_url","reference","cancelled"}, "visit_id = ?", new String[]{String.valueOf(visitId)});
		
		JSONObject depositobj = new JSONObject();
		JSONArray depositarr = new JSONArray();
		
		// When the visit has no deposits the loop is skipped, and the returned object has no
		// deposit_List key at all rather than an empty array.
		if (cdd.moveToFirst())
		{
			do
			{
				JSONObject collectobj = new JSONObject();
				
				collectobj.put("deposit_id", cdd.getLong(0));  //Local datastore id.
				collectobj.put("deposit_date", cdd.getString(2));
				collectobj.put("deposit_account_number", cdd.getString(3));
				collectobj.put("deposit_account_class", cdd.getString(4));
				collectobj.put("deposit_account_bank_id", cdd.getString(5));
				collectobj.put("deposit_account_bank_code", cdd.getString(6));
				collectobj.put("deposit_account_bank_name", cdd.getString(7));
				collectobj.put("deposit_account_bank_branch", cdd.getString(8));
				collectobj.put("deposited_value", cdd.getDouble(9));
				collectobj.put("liq_value", cdd.getDouble(10));
				collectobj.put("remark", cdd.getString(11));
				collectobj.put("deposit_url", cdd.getString(12));
				collectobj.put("reference", cdd.getString(13));
				collectobj.put("cancelled", cdd.getString(14));
				
				// Detail rows are matched on the deposit's local _id passed as a string argument;
				// for example, deposit _id 42 selects rows with deposit_id = 42.
				Cursor cdi = tDAO.loadDepositDetails(new String[]{"collection_number","client_id",
																  "client_code","client_nit",
																  "client_name","client_branch_name",
																  "remark","collection_collected_value",
																  "collection_date","client_branch_code",
																  "server_id","collection_server_id",
																  "collection_detail_server_id"}, "deposit_id = ?", new String[]{cdd.getString(0)});
				
				// Created for each deposit, so a deposit without detail rows still gets an empty
				// depositDetailList.
				JSONArray collectiondetailarr = new JSONArray();
				
				if (cdi.moveToFirst())
				{
					do
					{
						JSONObject collectiondetailobj = new JSONObject();
						
						collectiondetailobj.put("collection_number", cdi.getString(0));
						collectiondetailobj.put("client_id", cdi.getString(1));
						collectiondetailobj.put("client_code", cdi.getString(2));
						collectiondetailobj.put("client_nit", cdi.getString(3));
						collectiondetailobj.put("client_name", cdi.getString(4));
						collectiondetailobj.put("client_branch_name", cdi.getString(5));
						collectiondetailobj.put("remark", cdi.getString(6));
						collectiondetailobj.put("collection_collected_value", cdi.getDouble(7));
						collectiondetailobj.put("collection_date", cdi.getString(8));
						collectiondetailobj.put("client_branch_code", cdi.getString(9));
						// Server ids are sent as ints, while the local deposit id above is sent as
						// a long.
						collectiondetailobj.put("server_id", cdi.getInt(10));
						collectiondetailobj.put("collection_server_id", cdi.getInt(11));
						collectiondetailobj.put("collection_detail_server_id", cdi.getInt(12));
						collectiondetailarr.put(collectiondetailobj);
						
					} while (cdi.moveToNext());
				}
				// Each detail cursor is closed before the next deposit row is read, so at most one
				// detail cursor is open at a time.
				if (cdi!=null) {cdi.close();}
				
				collectobj.put("depositDetailList", collectiondetailarr);
				depositarr.put(collectobj);
				
			} while(cdd.moveToNext());
			
			depositobj.put("deposit_List", depositarr);
		}
		if (cdd!=null) {cdd.close();}
		
		return depositobj;
	}

	@Override
	public void startSyncNewness(Context ct) throws Exception {
		
	}

	@Override
	public void startSyncStatistics(Context ct) throws Exception {
		
	}

	@Override
	public Object startSync(Context ct, Object data, CoreDAO cDAO,
			TransactionDAO tDAO, LogDAO ldao, boolean postDb) throws Exception {
		
		return null;
	}

	@Override
	public Object queryServerInfo(Context ct, HashMap<Object, Object> requParam, String url,
			TransactionDAO tDAO, LogDAO ldao, boolean postDb) {
		return null;
	}

	@Override
	public boolean recoverVisitInfo(Context ct, long visitId) throws Exception {
		return true;
	}

	/**
	 * With _detailMsg empty, message "Deposits" and strFormat "3/7" produce "Deposits: 3/7".
	 */
	@Override
	public String getDetail(Context ct, String strFormat, String message) {
		if ( _detailMsg.equals("") )
			return message + ": " + strFormat;
		else
			return _detailMsg;
	}

	@Override
	public void setLasSynchDate(String lastdate) {
		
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
		// Creates a fresh progress object on every call; getIModSyncProg returns null until this
		// has run.
		_taskProg=new ModSyncProgressBar();
	}

}

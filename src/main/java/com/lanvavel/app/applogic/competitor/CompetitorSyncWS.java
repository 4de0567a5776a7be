/*
 * Synchronises competitor data with a remote service in both directions. startSync sends the
 * logged-in user's name and an optional competitorId to the user's connection URL plus the
 * CompetitorsSync path, then stores the returned competitor through the core DAO. sendVisitInfo
 * builds one JSON payload from field changes recorded for an activity and from competitor rows
 * with their product rows. preStartSync creates the progress object, and startSync clears it and
 * the error text when it finishes or fails.
 */
package com.lanvavel.app.applogic.competitor;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.prideza.core.visitmanager.Competitor;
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

public class CompetitorSyncWS implements ISync{
	private String url =  "/CompetitorsSync";
	private ICloudConnection _cc;
	private ITaskProg _taskProg = null;
	/**
	 * Empty means no error; getDetail then builds a default text instead of returning this.
	 */
	private String _detailMsg="";
	
	public CompetitorSyncWS(ICloudConnection cc) {
		_cc = cc;
	}
	
	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}

	@Override
	public boolean recoverVisitInfo(Context context, long activityId) {
		// Always reports success; no visit data is recovered here.
		return true;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long activityId) {
	}

	@Override
	public Object startSync(Context context, Object extras, CoreDAO dao, TransactionDAO modDao, LogDAO logDao, boolean insertInLog) throws Exception {
		try{
			HashMap<String, Object> hm = new HashMap<String, Object>();
			String mobileUserLogin = UserManager.getUserManager().getUser().getUserName();
			hm.put("mobileUserLogin", mobileUserLogin);
			// extras must be a Bundle whose competitorId value is a String; any other type throws
			// ClassCastException, which the catch below records and rethrows.
			if (extras != null){
				String competitorId = (String)((Bundle)extras).get("competitorId");
				hm.put("competitorId", competitorId);
			}

			String urlFinal = UserManager.getUserManager().getUser().getUrlConnection() + url;
			// The reply is cast to JSONObject; a null reply skips the local update and the call
			// still ends successfully.
			JSONObject json = (JSONObject) _cc.callService(urlFinal,0, hm, null, null, context, modDao, logDao, insertInLog);
			if (json!= null){
				JSONObject competitor = new JSONObject(json.getString("competitor"));
				// Every field except city is read with a throwing getter, so one missing key
				// aborts the whole update; city uses optString and becomes an empty string when
				// absent.
				Integer id = competitor.getInt("id");
				String code = competitor.getString("code");
				String nit = competitor.getString("nit");
				String name = competitor.getString("name");
				String branchName = competitor.getString("branchName");
				String branchCode = competitor.getString("branchCode");
				String address = competitor.getString("address");
				String phone = competitor.getString("phone");
				String cellPhone = competitor.getString("cellphone");
				String fax = competitor.getString("fax");
				String email = competitor.getString("email");
				String contacto1 = competitor.getString("contact1");
				String phoneContact1 = competitor.getString("contact1Phone");
				String emailContact1 = competitor.getString("contact1Email");
				String contacto2 = competitor.getString("contact2");
				String phoneContact2 = competitor.getString("contact2Phone");
				String emailContact2 = competitor.getString("contact2Email");
				String zoneCode = competitor.getString("zone_code");
				String zoneName = competitor.getString("zone_name");
				String remark = competitor.getString("remark");
				String latitude = competitor.getString("latitude");
				String longitude = competitor.getString("longitude");
				String city = competitor.optString("city");
				// City goes right after address here although it is read last; the final argument
				// is the constant 0.
				Competitor c = new Competitor(id,code,nit,name,branchName,branchCode,address,city,phone,cellPhone,fax,email,contacto1,phoneContact1,emailContact1,contacto2,phoneContact2,emailContact2,zoneCode,zoneName,remark,latitude,longitude,0);	
				dao.updateCompetitor(c);
			}
		}catch (Exception e){
			// On failure the progress object is dropped and the exception text kept so getDetail
			// reports it, then the exception is rethrown to the caller.
			_taskProg = null;
			_detailMsg="Error: " + e.toString();
			throw e;
		}
		_detailMsg="";
		_taskProg = null;
		return null;
	}

	@Override
	public void startSyncNewness(Context context) throws Exception {
	}

	@Override
	public JSONObject sendVisitInfo(Context context, Object extras,
			int activityId, CoreDAO dao, TransactionDAO modDao,
			LogDAO logDao, boolean insertInLog) throws Exception {
		
		// Both cursors are read by column position (changes 1 to 6, competitors 0 to 20), so the
		// column order of both queries is part of this contract.
		Cursor c = modDao.fetchModifyAndNewCompetitors(activityId);
		Cursor competitors = dao.getNewCompetitors();
		// Keys are added only for non-empty cursors, so with nothing to send the method returns an
		// empty JSON object rather than empty arrays.
		JSONObject data = new JSONObject();
		// cosas modificadas
		if (c.moveToFirst()){
			JSONArray jArray = new JSONArray();
			do {	
				JSONObject j = new JSONObject();
				// Column 0 is skipped; columns 1 to 6 map to entity name, code, field, old value,
				// new value and applied date.
				j.put("entity_name", c.getString(1));
				j.put("entity_code", c.getString(2));
				j.put("entity_field", c.getString(3));
				j.put("entity_field_value", c.getString(4));
				j.put("entity_field_newvalue", c.getString(5));
				j.put("applied_date", c.getString(6));
				jArray.put(j);
			} while (c.moveToNext());
			data.put("changes", jArray);
		}
		// competidores
		if (competitors.moveToFirst()){
			JSONArray jArray2 = new JSONArray();
			do {	
				JSONObject j = new JSONObject();
				Integer merId = competitors.getInt(0);
				j.put("_id", merId);
				j.put("code", competitors.getString(1));
				j.put("nit", competitors.getString(2));
				j.put("name", competitors.getString(3));
				j.put("branch_name", competitors.getString(4));
				j.put("address", competitors.getString(5));
				j.put("city", competitors.getString(6));
				j.put("phone", competitors.getString(7));
				j.put("cellphone", competitors.getString(8));
				j.put("fax", competitors.getString(9));
				j.put("email", competitors.getString(10));
				j.put("contact1", competitors.getString(11));
				j.put("contact1_phone", competitors.getString(12));
				j.put("contact1_email", competitors.getString(13));
				j.put("contact2", competitors.getString(14));
				j.put("contact2_phone", competitors.getString(15));
				j.put("contact2_email", competitors.getString(16));
				j.put("zone_name", competitors.getString(17));
				j.put("remark", competitors.getString(18));
				j.put("latitude", competitors.getString(19));
				j.put("longitude", competitors.getString(20));
				jArray2.put(j);
				
				// A product cursor is opened per competitor and closed before moving to the next,
				// so only one is open at a time; every product value, including price, discount
				// and tax, is sent as a string.
				Cursor products = dao.getNewMerProducts(merId);
				if (products.moveToFirst()){
					JSONArray jArray3 = new JSONArray();
					do {	
						JSONObject k = new JSONObject();
						k.put("_id", products.getString(0));
						k.put("code", products.getString(1));
						k.put("name", products.getString(2));
						k.put("brand_name", products.getString(3));
						k.put("class_name", products.getString(4));
						k.put("line_name", products.getString(5));
						k.put("barCode", products.getString(6));
						k.put("default_price", products.getString(7));
						k.put("default_discount", products.getString(8));
						k.put("color", products.getString(9));
						k.put("format", products.getString(10));
						k.put("package_format", products.getString(11));
						k.put("size", products.getString(12));
						k.put("units", products.getString(13));
						k.put("weigth", products.getString(14));
						k.put("remark", products.getString(15));
						k.put("default_tax", products.getString(16));
						k.put("mer_company_id", products.getString(17));
						jArray3.put(k);
					} while (products.moveToNext());
					// The products array is attached to the competitor object already added to
					// jArray2; since the array holds that object's reference, the attachment still
					// appears in the output.
					j.put("mer_companies_products", jArray3);
				}
				if (products != null) products.close();
			} while (competitors.moveToNext());
			data.put("mer_companies", jArray2);
		}
		
		if (c != null) c.close();
		if (competitors != null) competitors.close();
		
		Log.d("clau", "JSON_COMPETITORS: " + data);
		return data;
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {
	}

	@Override
	public Object queryServerInfo(Context context,	HashMap<Object, Object> objparams, String operation,
			TransactionDAO modDao, LogDAO logDao, boolean insertInLog) {
		return null;
	}

	@Override
	public void setLasSynchDate(String syncdate) {
	}

	@Override
	public String getDetail(Context context, String action, String entity) {
		// With no stored error, entity "Competitors" and action "download" give "Competitors:
		// download"; after a failure the "Error: ..." text is returned instead, whatever the
		// arguments.
		if (_detailMsg.equals(""))
			return entity + ": " + action;
		else
			return _detailMsg;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		// Null until preStartSync runs and again after startSync ends, so callers must handle a
		// null progress object.
		return _taskProg;
	}

	@Override
	public void preStartSync(Context context) {
		_taskProg=new ModSyncProgressBar();
		
	}

}

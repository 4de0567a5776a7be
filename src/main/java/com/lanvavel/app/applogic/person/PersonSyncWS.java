/*
 * Downloads one person record from the "/PersonsSync" service into the core database, and packs
 * local person changes and new persons into JSON for upload. A sync pass calls preStartSync, which
 * creates the progress object, then startSync, which clears it again. getIModSyncProg and
 * getDetail report the state these two leave in _taskProg and _detailMsg. sendVisitInfo works on
 * its own: it reads two cursors and returns the assembled object without sending it.
 */
package com.lanvavel.app.applogic.person;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.prideza.core.visitmanager.Person;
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

public class PersonSyncWS implements ISync {

	private String url = "/PersonsSync";
	private ICloudConnection _cc;
	
	public PersonSyncWS(ICloudConnection cc) {
		this._cc = cc;
	}
	
	/**
	 * Non-null only between preStartSync and the end of startSync, whether startSync succeeds or
	 * fails.
	 */
	private ITaskProg _taskProg = null;
	/**
	 * Empty after a successful startSync, and "Error: " plus the exception text after a failed
	 * one. getDetail chooses its output on this.
	 */
	private String _detailMsg = "";
	
	@Override
	public Object startSync(Context context, Object payload, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean onlineMode) throws Exception {
		
		try {
			//inicializo variables
			HashMap<String, Object> hm = new HashMap<String, Object>();
			
			//Agrego credenciales iniciales
			hm.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
			
			if (payload != null) {
				Bundle b = (Bundle) payload;
				// The cast needs "personId" to be stored as a String. A missing key puts null in
				// the map.
				hm.put("personId", (String)b.get("personId"));
			}
			
			JSONObject jsonObject = (JSONObject)_cc.callService(UserManager.getUserManager().getUser().getUrlConnection()+url, 0, hm, null, null, context, transactionDAO, logDAO, onlineMode);
			
			JSONObject personJSO = null;
			
			if (jsonObject != null){
				
				// The "person" value is a string that holds JSON, so it is parsed a second time
				// rather than read with getJSONObject.
				personJSO = new JSONObject(jsonObject.getString("person"));
				
				// getInt and getString throw JSONException when a key is missing, which fails the
				// whole sync. Only "state" uses optString, which falls back to "".
				Integer id       = personJSO.getInt("id");
				Integer companyId = personJSO.getInt("company_id");
				String identNumber    = personJSO.getString("ident_number");		  
				String identType       = personJSO.getString("ident_type");
				String name       = personJSO.getString("name");		  
				String tradeName       = personJSO.getString("trade_name");
				String address       = personJSO.getString("address");
				String city		   = personJSO.getString("city");
				String state	   = personJSO.optString("state");
				String country	   = personJSO.getString("country");
				String phone	   = personJSO.getString("phone");
				String fax	   = personJSO.getString("fax");
				String cellphone	   = personJSO.getString("cellphone");
				String email       = personJSO.getString("email");
				String gender       = personJSO.getString("gender");
				String age       = personJSO.getString("age");
				String remark       = personJSO.getString("remark");
				String isNew       = personJSO.getString("new");
				
				Person person 		= new Person(id, companyId, identNumber, 
												identType, name, tradeName, 
												address, city, state,
												country, phone, fax, 
												cellphone, email, gender, age, 
												remark, isNew);
				
				// Person converts the parsed record to ContentValues, and coreDAO writes them
				// through updatePerson.
				coreDAO.updatePerson(person.getPersonAsContentValues());
			}
			
			_detailMsg = "";
			_taskProg = null;
			
			return null;
		
		} catch (Exception e) {
			_taskProg = null;
			// The message is stored before rethrowing so that getDetail can report the failure
			// after the caller catches it.
			_detailMsg = "Error: " + e.toString();
			throw e;
		}
	}

	
	@Override
	public JSONObject sendVisitInfo(Context context, Object payload, int remark ,CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean onlineMode) throws Exception {
		// Both cursors are opened here and closed only after both arrays are built.
		Cursor personsCursor = transactionDAO.fetchModifyAndNewPersons(remark);
		Cursor nPersonsCursor = coreDAO.getNewPersons();
		
		JSONObject json = new JSONObject();
		
		// Column 0 of the change rows is not sent; columns 1 to 6 become the change fields.
		if (personsCursor.moveToFirst()) {
			JSONObject json_person;
			/* creación del array para los cambios de personas */
			JSONArray json_persons = new JSONArray();
			do {
				json_person = new JSONObject();
				json_person.put("entity_name", personsCursor.getString(1));
				json_person.put("entity_code", personsCursor.getString(2));
				json_person.put("entity_field", personsCursor.getString(3));
				json_person.put("entity_field_value", personsCursor.getString(4));
				json_person.put("entity_field_newvalue", personsCursor.getString(5));
				json_person.put("applied_date", personsCursor.getString(6));
				
				json_persons.put(json_person);
			
			} while (personsCursor.moveToNext());
			
			
			// The "changes" and "persons" keys are set only when their cursor has rows, so with
			// nothing pending the result is an empty object {}.
			json.put("changes", json_persons);
		}
		
		
		//Nuevas Personas
		if (nPersonsCursor.moveToFirst()) {
			JSONObject json_person;
			/* creación del array para las personas nuevas */
			JSONArray json_persons = new JSONArray();
			do {
				json_person = new JSONObject();
				json_person.put("_id", nPersonsCursor.getString(0));
				json_person.put("company_id", nPersonsCursor.getString(1));
				json_person.put("ident_number", nPersonsCursor.getString(2));
				json_person.put("ident_type", nPersonsCursor.getString(3));
				json_person.put("name", nPersonsCursor.getString(4));
				json_person.put("branch_name", nPersonsCursor.getString(5));
				json_person.put("address", nPersonsCursor.getString(6));
				json_person.put("city", nPersonsCursor.getString(7));
				json_person.put("state", nPersonsCursor.getString(8));
				json_person.put("country", nPersonsCursor.getString(9));
				json_person.put("phone", nPersonsCursor.getString(10));
				json_person.put("fax", nPersonsCursor.getString(11));
				json_person.put("cellphone", nPersonsCursor.getString(12));
				json_person.put("email", nPersonsCursor.getString(13));
				json_person.put("gender", nPersonsCursor.getString(14));
				json_person.put("age", nPersonsCursor.getString(15));
				json_person.put("remark", nPersonsCursor.getString(16));
				json_person.put("new", nPersonsCursor.getString(17));
				
				json_persons.put(json_person);
			
			} while (nPersonsCursor.moveToNext());
		
			json.put("persons", json_persons);
		}
			
		
		
		
		if (personsCursor != null)
			personsCursor.close();
		
		if (nPersonsCursor != null)
			nPersonsCursor.close();
		
		Log.d("devtrace", "JSON_PERSONAS: "+ json);
		
		return json;
	}


	/**
	 * Returns true for any visit id, without reading or writing anything.
	 */
	@Override
	public boolean recoverVisitInfo(Context context, long visitId) {
		//No implementado
		return true;
	}


	@Override
	public void deleteInfoToBeResynced(Context context) { }


	@Override
	public void deleteSentVisitInfo(Context context, long visitId) { }


	@Override
	public Object queryServerInfo(Context context,	HashMap<Object, Object> data, String remark,	TransactionDAO transAdapter, LogDAO logger, boolean onlineMode) {
		return null;
	}


	@Override
	public void startSyncStatistics(Context context) throws Exception { }


	@Override
	public void startSyncNewness(Context context) throws Exception { }


	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return _taskProg;
	}


	@Override
	public String getDetail(Context context, String message, String detailMsg) {
		// With no stored error, the caller's own texts are joined: detailMsg "Persons" and message
		// "done" give "Persons: done". After a failure, the stored "Error: ..." text is returned
		// and both arguments are ignored.
		if (_detailMsg.equals(""))
			return detailMsg + ": " + message;
		
		return _detailMsg;
	}


	@Override
	public void preStartSync(Context context) {
		// Each pass gets a fresh progress object, and startSync sets it back to null when it
		// finishes.
		_taskProg = new ModSyncProgressBar();		
	}


	@Override
	public void setLasSynchDate(String lastSynchDate) {
		//No implementado
	}



}

/*
 * Uploads survey data to a server and applies the server's reply to local tables, as one ISync
 * implementation. startSync posts the user login and, when given a Bundle, the survey ids plus
 * every stored newness row of that solved survey to the surveySync endpoint. The reply's newness
 * list then replaces the local rows, and its status is written to the solved survey. sendVisitInfo
 * makes no network call; it builds a nested JSON tree of a visit's solved surveys, their sections,
 * items, photos and unsent newness rows. preStartSync creates the progress object that startSync
 * clears when it ends, and getDetail reports the error text startSync leaves behind.
 */
package com.lanvavel.app.applogic.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveySyncWS implements ISync
{
	/**
	 * Error text of the last failed startSync. It is reset to empty on success, and getDetail
	 * returns it in place of its default message whenever it is non-empty.
	 */
	private String _detailMsg = "";
	/**
	 * Progress object exposed by getIModSyncProg. preStartSync sets it, and startSync sets it back
	 * to null when it finishes, whether it succeeds or throws.
	 */
	private ITaskProg _taskProg = null;
	private ICloudConnection _cc;
	/**
	 * Path appended to the user's connection URL to form the service address.
	 */
	private String url = "/surveySync";

	public SurveySyncWS(ICloudConnection cc)
	{
		_cc = cc;
	}

	/**
	 * Expects obj to be null or a Bundle whose surveySolvedId and surveyServerId are Longs. With
	 * null, only the login is sent and surveySolvedId stays null, so the status update below is
	 * skipped. Any exception, including a missing status in the reply, stores its text in
	 * _detailMsg and is rethrown.
	 */
	@Override
	public Object startSync(Context ctx, Object obj, CoreDAO coreDAO, TransactionDAO transDAO, LogDAO logDAO, boolean conControl) throws Exception
	{
		try
		{
			// send information
			HashMap params = new HashMap();
			params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());

			String surveySolvedId = null;
			if (obj != null)
			{
				// The solved survey's local id is sent as the mobile id and also keys the newness
				// rows loaded below.
				surveySolvedId = ((Long) ((Bundle) obj).get("surveySolvedId")).toString();
				params.put("surveyServerId", ((Long) ((Bundle) obj).get("surveyServerId")).toString());
				params.put("surveyMobileId", surveySolvedId);
	
				/* SURVEY_SOLVED_NEWNESS */
				JSONObject JsonSurveySolvedNewness = new JSONObject();
				// All newness rows of this solved survey are sent, not only those flagged new as
				// in sendVisitInfo.
				Cursor cur = transDAO.loadSurveySolvedNewness(new String[] { "_id", "survey_solved_id", "newness_msg", "newness_date", "newness_user", "remark", "new" }, "survey_solved_id = ?",new String[] { surveySolvedId });
				JSONArray JsonNewnessList = new JSONArray();
				// moveToFirst is false when there are no rows, so an empty surveyNewnessList is
				// still sent.
				if (cur.moveToFirst())
				{
					do
					{
						JSONObject JsonSurveySolvedNewnessItem = new JSONObject();
						JsonSurveySolvedNewnessItem.put("_id", cur.getString(0));
						JsonSurveySolvedNewnessItem.put("survey_solved_id", cur.getString(1));
						JsonSurveySolvedNewnessItem.put("newness_msg", cur.getString(2));
						JsonSurveySolvedNewnessItem.put("newness_date", cur.getLong(3));
						JsonSurveySolvedNewnessItem.put("newness_user", cur.getString(4));
						JsonSurveySolvedNewnessItem.put("remark", cur.getString(5));
						JsonSurveySolvedNewnessItem.put("new", cur.getString(6));
						JsonNewnessList.put(JsonSurveySolvedNewnessItem);
					} while (cur.moveToNext());
				}
				if (cur != null)
					cur.close();
				JsonSurveySolvedNewness.put("surveyNewnessList", JsonNewnessList);
				params.put("surveyNewness", JsonSurveySolvedNewness);
			}

			// A null reply skips every local update below.
			JSONObject jsonResponse = (JSONObject) _cc.callService(
					UserManager.getUserManager().getUser().getUrlConnection()+ url, 
					0, 
					params, 
					null, 
					null, 
					ctx,
					transDAO, 
					logDAO, 
					conControl);

			// ------------------------------------------------------------------------------
			// Process information from server

			if (jsonResponse != null)
			{
				Log.d("dev", "json Response Newness " + jsonResponse);
				// getInt throws JSONException if status is absent or not numeric. Control then
				// goes to the catch block before any local row changes.
				Integer status = jsonResponse.getInt("status");
				/******************** SurveysSolvedNewness ***********************/
				JSONArray surveySolvedNewnessList = jsonResponse.optJSONArray("surveySolvedNewnessList");
				if (surveySolvedNewnessList != null) 
				{
					// Local newness rows of this survey are deleted first and then replaced by the
					// server's list, so the server's copy wins. An empty array clears them all.
					transDAO.deleteSSNewnessBySSId(surveySolvedId);
					for (int i = 0; i < surveySolvedNewnessList.length(); i++)
					{
						JSONObject surveySolvedNewness = surveySolvedNewnessList.getJSONObject(i);
						String newness_msg = surveySolvedNewness.optString("newness_msg");
						String newness_date = surveySolvedNewness.optString("newness_date");
						String newness_user = surveySolvedNewness.optString("newness_user");
						String remark = surveySolvedNewness.optString("remark");
						// Only the server's text fields are copied, and the new column is left
						// unset on inserted rows.
						ContentValues newnessValues = new ContentValues();
						newnessValues.put("survey_solved_id",surveySolvedId);
						newnessValues.put("newness_msg",newness_msg);
						newnessValues.put("newness_date",newness_date);
						newnessValues.put("newness_user",newness_user);
						newnessValues.put("remark",remark);
						if (newness_msg!=null)
						{
							// Each row is inserted on its own, and a failed insert is ignored so
							// the remaining rows are still stored.
							try{
								transDAO.insert("survey_solved_newness", newnessValues);
							}
							catch (Exception e) {}
						}
					}	
				}
				/************ Change status of Survey Solved ********************/
				if (surveySolvedId != null && status != null)
				{
					//Change Status to the Solved Survey
					transDAO.updateStatusSurvey(surveySolvedId, status);
				}
			}
		} catch (Exception ex)
		{
			_taskProg = null;
			_detailMsg = "Error: " + ex.toString();
			throw ex;
		}

		// On success the error is cleared, so getDetail falls back to its default message.
		_detailMsg = "";
		_taskProg = null;
		return null;
	}

	/**
	 * Left empty; nothing runs for this step.
	 */
	@Override
	public void startSyncNewness(Context ctx) throws Exception
	{;}

	/**
	 * Left empty; nothing runs for this step.
	 */
	@Override
	public void startSyncStatistics(Context ctx) throws Exception
	{;}

	/**
	 * Builds the upload payload for one visit from local tables only; obj, coreDAO, logDAO and
	 * conControl are not read. When the visit has no solved survey, the returned object is empty
	 * and has no surveySolvedList key.
	 */
	@Override
	public JSONObject sendVisitInfo(Context ctx, Object obj, int visitId, CoreDAO coreDAO, TransactionDAO transDAO, LogDAO logDAO, boolean conControl) throws Exception
	{
		/* SURVEY_SOLVED */
		JSONObject JsonSurveySolved = new JSONObject();
		// Columns below are read by position, so the order of this projection must match the index
		// passed to each getter that follows.
		Cursor cur = transDAO.loadSurveySolved(new String[] { "_id", "survey_solved_number", "survey_id", "solved_start_date", "solved_end_date", "client_code", "client_nit", "client_name", "client_branch_name", "client_branch_name", "client_name", "client_address", "person_gender", "client_email", "client_phone", "client_cellphone", "remark", "survey_status", "survey_solved_number_ref", "visit_id", "entity_type", "person_age", "client_fax", "client_city", "client_state", "client_country", "person_ident_type", "solved_type", "solved_type_newness" }, "visit_id = ?", new String[] { String.valueOf(visitId) });
		JSONArray JsonSurveysList = new JSONArray();
		if (cur.moveToFirst())
		{
			do
			{
				JSONObject JsonSurveySolvedItem = new JSONObject();
				Long idSurveySolved = cur.getLong(0);
				JsonSurveySolvedItem.put("_id", idSurveySolved);
				JsonSurveySolvedItem.put("survey_solved_number", cur.getLong(1));
				JsonSurveySolvedItem.put("survey_id", cur.getLong(2));
				JsonSurveySolvedItem.put("solved_start_date", cur.getLong(3));
				JsonSurveySolvedItem.put("solved_end_date", cur.getLong(4));
				JsonSurveySolvedItem.put("client_code", cur.getString(5));
				JsonSurveySolvedItem.put("client_nit", cur.getString(6));
				JsonSurveySolvedItem.put("client_name", cur.getString(7));
				JsonSurveySolvedItem.put("client_branch_name", cur.getString(8));
				JsonSurveySolvedItem.put("solved_by_company", cur.getString(9));
				JsonSurveySolvedItem.put("solved_by_name", cur.getString(10));
				JsonSurveySolvedItem.put("solved_by_address", cur.getString(11));
				JsonSurveySolvedItem.put("solved_by_gender", cur.getString(12));
				JsonSurveySolvedItem.put("solved_by_email", cur.getString(13));
				JsonSurveySolvedItem.put("solved_by_phone", cur.getString(14));
				JsonSurveySolvedItem.put("solved_by_celphone", cur.getString(15));
				JsonSurveySolvedItem.put("remark", cur.getString(16));
				JsonSurveySolvedItem.put("default_status", cur.getInt(17));
				JsonSurveySolvedItem.put("survey_solved_number_ref", cur.getInt(18));
				JsonSurveySolvedItem.put("visit_id", cur.getString(19));
				JsonSurveySolvedItem.put("entity_type", cur.getString(20));
				JsonSurveySolvedItem.put("person_age", cur.getString(21));
				JsonSurveySolvedItem.put("client_fax", cur.getString(22));
				JsonSurveySolvedItem.put("client_city", cur.getString(23));
				JsonSurveySolvedItem.put("client_state", cur.getString(24));
				JsonSurveySolvedItem.put("client_country", cur.getString(25));
				JsonSurveySolvedItem.put("person_ident_type", cur.getString(26));
				JsonSurveySolvedItem.put("solved_type", cur.getString(27));

				/* SURVEY_SOLVED_SECTION */
				Cursor curSection = transDAO.loadSurveySolvedSection(new String[] { "_id", "survey_solved_id", "section_is_locked" }, "survey_solved_id = ?", new String[] { cur.getString(0) });
				JSONArray JsonSectionList = new JSONArray();
				if (curSection.moveToFirst())
				{
					do
					{
						JSONObject JsonSectionItem = new JSONObject();
						// Each section carries its answer items and its photos, both read by
						// getSurveySolvedItems and split by the is_foto flag passed as 0 or 1.
						String idSection = curSection.getString(0);
						JsonSectionItem.put("_id", idSection);
						JsonSectionItem.put("survey_solved_id", curSection.getString(1));
						JsonSectionItem.put("section_is_locked", curSection.getString(2));

						/* SURVEY_SOLVED_ITEM SECTIONS */
						JsonSectionItem.put("surveyItemList",getSurveySolvedItems("0", transDAO, "" + idSurveySolved, idSection));

						/* SURVEY_SOLVED_PHOTO SECTIONS */
						JsonSectionItem.put("surveyPhotosList", getSurveySolvedItems("1", transDAO, "" + idSurveySolved, idSection));

						JsonSectionList.put(JsonSectionItem);
					} while (curSection.moveToNext());
				}
				if (curSection != null)
				 curSection.close();

				/* SURVEY_SOLVED_NEWNESS */
				Cursor cur2 = transDAO.loadSurveySolvedNewness(new String[] { "_id", "survey_solved_id", "newness_msg", "newness_date", "newness_user", "remark", "new" }, "survey_solved_id = ? and new = 1",new String[] { "" + idSurveySolved });
				// Unlike startSync, only newness rows flagged new = 1 are included here.
				JSONArray JsonNewnessList = new JSONArray();
				if (cur2.moveToFirst())
				{
					do
					{
						JSONObject JsonSurveySolvedNewnessItem = new JSONObject();
						JsonSurveySolvedNewnessItem.put("_id", cur2.getString(0));
						JsonSurveySolvedNewnessItem.put("survey_solved_id", cur2.getString(1));
						JsonSurveySolvedNewnessItem.put("newness_msg", cur2.getString(2));
						JsonSurveySolvedNewnessItem.put("newness_date", cur2.getLong(3));
						JsonSurveySolvedNewnessItem.put("newness_user", cur2.getString(4));
						JsonSurveySolvedNewnessItem.put("remark", cur2.getString(5));
						JsonSurveySolvedNewnessItem.put("new", cur2.getString(6));
						JsonNewnessList.put(JsonSurveySolvedNewnessItem);
					} while (cur2.moveToNext());
				}
				if (cur2 != null)
					cur2.close();
	
				JsonSurveySolvedItem.put("surveySectionList", JsonSectionList);
				JsonSurveySolvedItem.put("surveyNewnessList", JsonNewnessList);

				JsonSurveysList.put(JsonSurveySolvedItem);
			 } while (cur.moveToNext());

			// The list is attached only when the cursor had at least one row.
			JsonSurveySolved.put("surveySolvedList", JsonSurveysList);
		}

		if (cur != null)
			cur.close();

		Log.d("dev", "Json Surveys: " + JsonSurveySolved);
		return JsonSurveySolved;

	}

	/**
	 * Loads the items of one section of one solved survey, with isPhoto concatenated into the
	 * selection as the is_foto value; this class passes only "0" or "1". For photos, solved_value
	 * holds Utils.encodeToBase64 of the stored value and the rotate column. For other items it
	 * holds the stored value as is.
	 */
	private JSONArray getSurveySolvedItems(String isPhoto,TransactionDAO transDAO,String idSurveySolved,String idSection) throws JSONException 
	{
		Cursor curItem = transDAO.loadSurveySolvedItem(new String[] { "_id", "survey_solved_id", "item_id", "part_code", "solved_value", "rotate", "solved_value_code" },"survey_solved_id = ? and survey_solved_section_id = ? and is_foto = "+ isPhoto,new String[] { idSurveySolved, idSection });

		JSONArray JsonItemList = new JSONArray();
		if (curItem.moveToFirst())
		{
			do
			{
				JSONObject JsonItem = new JSONObject();
				JsonItem.put("_id",curItem.getString(0));
				JsonItem.put("survey_solved_id",curItem.getString(1));
				JsonItem.put("item_id", curItem.getString(2));
				JsonItem.put("part_code",curItem.getString(3));
				JsonItem.put("solved_value_code", curItem.getString(6));

				if (isPhoto.equals("1"))
					JsonItem.put("solved_value",Utils.encodeToBase64(curItem.getString(4),curItem.getString(5)));
				else
					JsonItem.put("solved_value",curItem.getString(4));
				JsonItemList.put(JsonItem);
			} while (curItem.moveToNext());
		}

		if (curItem != null)
			curItem.close();
		return JsonItemList;

	}

	@Override
	public void setLasSynchDate(String date)
	{;}

	/**
	 * With _detailMsg empty, msg "Sync" and detail "done" give "Sync: done". After a failed
	 * startSync, the stored error text is returned instead.
	 */
	@Override
	public String getDetail(Context ctx, String detail, String msg)
	{
		if (_detailMsg.equals(""))
			return msg + ": " + detail;
		else
			return _detailMsg;
	}

	@Override
	public ITaskProg getIModSyncProg(Context ctx)
	{
		return _taskProg;
	}

	/**
	 * Must run before startSync for getIModSyncProg to return a progress bar, since startSync sets
	 * it back to null.
	 */
	@Override
	public void preStartSync(Context ctx)
	{
		_taskProg = new ModSyncProgressBar();
	}

	@Override
	public void deleteInfoToBeResynced(Context ctx)
	{
		;
	}

	@Override
	public void deleteSentVisitInfo(Context ctx, long visitId)
	{
		;
	}

	/**
	 * Always reports success without doing any work.
	 */
	@Override
	public boolean recoverVisitInfo(Context ctx, long visitId) throws Exception
	{
		return true;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public Object queryServerInfo(Context ctx, HashMap<Object, Object> hashParams, String action, TransactionDAO transDAO, LogDAO logDAO, boolean conControl) 
	{
		return null;
	}


}

/*
 * Downloads a fresh core database from the server, then rebuilds the transaction database's tables
 * from it while keeping rows tied to visits not yet up to date on the server. startSync first
 * posts user, device and app details to the sync service and reads back a file URL. It streams
 * that file over the local core database and reports progress through SyncDownloadManager, turning
 * server error codes into localized messages. It then calls the copy helpers table by table: most
 * delete every row outside the pending set, refill from the matching underscore-prefixed table
 * with INSERT OR REPLACE, scale listed date columns by 1000 and call detachCoreDatabase. Order and
 * invoice triggers are dropped around their copies and restored afterwards, and both databases are
 * analyzed at the end whether or not the copy succeeded.
 */
package com.lanvavel.app.core.sync;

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
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreSync implements ISync
{
	/**
	 * Appended to the user's connection URL to form the sync endpoint that startSync calls.
	 */
	protected String service = "/JetSync";
	/**
	 * File name of the local database the downloaded file is written over; the constructor
	 * replaces this default with CoreDAO.DB_NAME.
	 */
	protected String DB_NAME = "coredb.jet";
	protected ICloudConnection cloudConnection;
	/**
	 * Core module looked up at the start of startSync and handed to the progress update and to the
	 * file save, so progress is reported under that module.
	 */
	protected Module syncModule;

	/**
	 * Shared-preference key under which startSync stores the epoch milliseconds of the last fully
	 * completed sync.
	 */
	public final static String LAST_SYNC_TIME = "LAST_SYNC_TIME";
	
	
	public CoreSync(ICloudConnection cloudConnection)
	{
		this.cloudConnection = cloudConnection;
		this.DB_NAME = CoreDAO.DB_NAME;
	}
	
	
	/**
	 * Empty hook; nothing is prepared before a sync here.
	 */
	public void preStartSync(Context context)
	{
		
	}

	/**
	 * Returns null without contacting the server.
	 */
	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> param, String action, TransactionDAO dao, LogDAO logDAO, boolean verifyServer)
			throws Exception
	{
		return null;
	}

	/**
	 * Runs in two phases: a download phase, whose failures are rethrown as server, JSON or license
	 * messages, and a copy phase, whose failures all become error_syncing. It returns
	 * database_save_ok on success, and also when the server sends no file. param must be null or a
	 * Bundle, and UserManager must hold a user, since its fields are read without a null check.
	 */
	@Override
	public Object startSync(Context context, Object param,
			CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean verifyServer)
	throws Exception
	{
		try {
			syncModule = ModuleRegister.getModuleRegister().getModule(ModuleCodes.CORE_MODULE_CODE);
			
			String androidId = Utils.getAndroidId(context);
			String versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			HashMap<String, Object> extraInfo = new HashMap<String, Object>();
			Bundle bundle;
			
			// Every bundle key is copied first, so the fixed keys put below overwrite any bundle
			// entry with the same name.
			if (param != null)
			{
				bundle = (Bundle)param;
				Iterator<String> i = bundle.keySet().iterator();
				while (i.hasNext())
				{
					String key = i.next();
					extraInfo.put(key, bundle.get(key));
				}
			}
			
			extraInfo.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
			// A null device id or version name is sent as the string "0", so the request always
			// carries both keys; the package's versionName is what goes out under versionCode.
			extraInfo.put("imei",  androidId == null ? "0" : androidId);
			extraInfo.put("versionCode", versionCode == null ? "0" : versionCode);

			// The messageToken key is left out entirely when the user has no token.
			if (UserManager.getUserManager().getUser().getGcmId() != null)
				extraInfo.put("messageToken", UserManager.getUserManager().getUser().getGcmId());
			// A failure here, such as a missing company row, is printed and ignored, so the
			// request goes out without mobile_user_id and company_id; if the user id lookup
			// throws, company_id is skipped too.
			try
			{
				extraInfo.put("mobile_user_id", UserManager.getUserManager().getUser().getId());
				extraInfo.put("company_id", coreDAO.getCnfCompany().getAsInteger("id").intValue());
			} catch (Exception e) {e.printStackTrace();}

			SyncDownloadManager syncManager = SyncDownloadManager.getSyncManager();
			// Shows the waiting-for-server message at zero progress before the blocking service
			// call.
			syncManager.update(syncModule, 0, context.getString(R.string.sync_wait_server), 0);

			JSONObject response = (JSONObject) cloudConnection.callService(
					UserManager.getUserManager().getUser().getUrlConnection() + service, 0, extraInfo, null, null, context, transactionDAO, logDAO, verifyServer);

			// optString yields an empty string when the key is absent; a non-empty value is thrown
			// so the generic catch below can map codes such as "101" to a localized message.
			String error = response.optString("error");
			if (!error.equals("")) {
				throw new Exception(error);
			}

			// getString throws JSONException when url is missing, which surfaces as the
			// error_visit_json_format message.
			String url = response.getString("url");
			
			ArrayList<Object> retorno =  (ArrayList<Object>)cloudConnection.callServiceFile(url, 0, null, null, context, transactionDAO, logDAO, verifyServer);
			
			// Element 0 is a Long byte count reduced to kilobytes by integer division, e.g.
			// 1,050,000 bytes gives 1025; element 1 is the file stream.
			Long fileSize = (Long)retorno.get(0)/1024;
			InputStream response2 = (InputStream)retorno.get(1);

			// With no stream nothing is saved and the whole copy phase is skipped, yet the success
			// message is still returned.
			if (response2 == null)
				return context.getString(R.string.database_save_ok);
			
			// Writes the stream over the database file path, passing the kilobyte size, manager
			// and module so the save can report progress; the finally closes the stream even when
			// saving throws.
			try {
				Utils.saveDBFile(context, response2, context.getDatabasePath(DB_NAME).getPath(), fileSize, syncManager, syncModule);
			} finally {
				response2.close();
			}
			
			// Escribir log
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", context.getResources().getString(R.string.log_sincronice));
			
		} catch (HttpResponseException h) {
			// HttpResponseException extends IOException in Apache HttpClient, so this catch must
			// stay ahead of the IOException one; the status code is logged and a generic server
			// error raised.
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", h.getStatusCode() + " - " + h.getMessage());
			throw new IOException(context.getString(R.string.error_in_server));
		} catch (IOException e) {
			// The log write has its own try so a failure while logging cannot replace the server
			// error thrown next.
			try {
				Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
			}
			catch (Exception ex) {}
			 
			throw new IOException(context.getString(R.string.error_in_server));
		} catch (JSONException e) {
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
			throw new IOException(context.getString(R.string.error_visit_json_format));
		}
		catch (Exception e) {
			// Reached by the error text thrown above and by any other failure; the message is
			// matched against known codes, e.g. "103" becomes error_demo_expired, and any other
			// message is rethrown unchanged.
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());

			if (e.getMessage().equals("101")) {
				throw new Exception(context.getString(R.string.error_user_license));
			}
			else if (e.getMessage().equals("102")) {
				throw new Exception(context.getString(R.string.error_company_license));
			}
			else if (e.getMessage().equals("103")) {
				throw new Exception(context.getString(com.lanvavel.res.R.string.error_demo_expired));
			}
			else if (e.getMessage().equals("104")) {
				throw new Exception(context.getString(R.string.no_license_found));
			}
			else if ((e.getMessage().equals("106"))) {
				throw new Exception(context.getString(R.string.error_net_not_connect));
			}
			else if ((e.getMessage().equals("1072"))) {
				throw new Exception(context.getString(R.string.error_in_server));
			}
			else {
				throw new Exception(e.getMessage());
			}
		}
	
		try {
			// Most lists below name columns for one table and go, with that table's column names,
			// to Utils.arrayStringToString; the string it returns is used as both the INSERT and
			// the SELECT column list, so every name in it must exist in both tables.
			List<String> tableOrderColumnsChanges = new ArrayList<String>();
			tableOrderColumnsChanges.add("marked");
			tableOrderColumnsChanges.add("new");

			List<String> tableOrderDetailColumnsChanges = new ArrayList<String>();
			tableOrderDetailColumnsChanges.add("tax1");
			tableOrderDetailColumnsChanges.add("tax2");

			List<String> tableInvoicesColumnsChanges = new ArrayList<String>();
			tableInvoicesColumnsChanges.add("marked");
			tableInvoicesColumnsChanges.add("new");
			
			List<String> tableInvoicesDetailColumnsChanges = new ArrayList<String>();
			tableInvoicesDetailColumnsChanges.add("tax1");
			tableInvoicesDetailColumnsChanges.add("tax2");

			List<String> tableMemosColumnsChanges = new ArrayList<String>();
			tableMemosColumnsChanges.add("marked");
			tableMemosColumnsChanges.add("new");
			tableMemosColumnsChanges.add("cancelled");
			tableMemosColumnsChanges.add("client_group_name");
			tableMemosColumnsChanges.add("price_list_name");
			tableMemosColumnsChanges.add("client_zip_code");

			List<String> tableQuotesColumnsChanges = new ArrayList<String>();

			List<String> tableVisitsColumnsChanges = new ArrayList<String>();
			tableVisitsColumnsChanges.add("time01_value");
			tableVisitsColumnsChanges.add("time02_value");
			tableVisitsColumnsChanges.add("time03_value");
			tableVisitsColumnsChanges.add("time04_value");
			tableVisitsColumnsChanges.add("time01_msg");
			tableVisitsColumnsChanges.add("time02_msg");
			tableVisitsColumnsChanges.add("time03_msg");
			tableVisitsColumnsChanges.add("time04_msg");
			tableVisitsColumnsChanges.add("number_clients_in_route");

			List<String> tableReturnColumnsChanges = new ArrayList<String>();
			tableReturnColumnsChanges.add("client_payform");
			tableReturnColumnsChanges.add("client_payperiod_days");
			tableReturnColumnsChanges.add("return_discount");
			tableReturnColumnsChanges.add("new");
			tableReturnColumnsChanges.add("marked");
			tableReturnColumnsChanges.add("external_id");
			tableReturnColumnsChanges.add("external_number");
			tableReturnColumnsChanges.add("external_date");

			List<String> tableReturnDetailColumnsChanges = new ArrayList<String>();
			tableReturnDetailColumnsChanges.add("detail_number");
			tableReturnDetailColumnsChanges.add("new");

			ArrayList<String> tableDocumentColumnsChanges = new ArrayList<String>();

			ArrayList<String> tableNoteColumnsChanges = new ArrayList<String>();

			List<String> tableSurveyColumnsChanges = new ArrayList<String>();
			tableSurveyColumnsChanges.add("marked");
			tableSurveyColumnsChanges.add("new");
			tableSurveyColumnsChanges.add("person_id");
			tableSurveyColumnsChanges.add("person_ident_type");
			tableSurveyColumnsChanges.add("solved_type_newness");

			List<String> tableSurveyItemsColumnsChanges = new ArrayList<String>();
			tableSurveyItemsColumnsChanges.add("is_foto");
			tableSurveyItemsColumnsChanges.add("new");
			tableSurveyItemsColumnsChanges.add("rotate");

			List<String> tableMerExecutionColumnsChanges = new ArrayList<String>();
			tableMerExecutionColumnsChanges.add("marked");
			tableMerExecutionColumnsChanges.add("new");

			ArrayList<String> tableMerExecutionDetailColumnsChanges = new ArrayList<String>();

			List<String> tableMerExecutionFieldsColumnsChanges = new ArrayList<String>();
			tableMerExecutionFieldsColumnsChanges.add("is_foto");
			tableMerExecutionFieldsColumnsChanges.add("rotate");

			List<String> tableDlvDeliveriesColumnsChanges = new ArrayList<String>();
			tableDlvDeliveriesColumnsChanges.add("dlv_order_id2");
			tableDlvDeliveriesColumnsChanges.add("load_number");
			tableDlvDeliveriesColumnsChanges.add("marked");
			tableDlvDeliveriesColumnsChanges.add("ship_zipcode");

			List<String> tableDlvDeliveriesDetailColumnsChanges = new ArrayList<String>();
			tableDlvDeliveriesDetailColumnsChanges.add("dlv_order_package_id");
			tableDlvDeliveriesDetailColumnsChanges.add("dlv_order_waybill_id");

			List<String> tableDlvDeliveryEventsColumnsChanges = new ArrayList<String>();
			tableDlvDeliveryEventsColumnsChanges.add("event_signature1");
			tableDlvDeliveryEventsColumnsChanges.add("event_signature2");

			ArrayList<String> tableChangesColumnsChanges = new ArrayList<String>();

			// Copiar dato de CORE

			copyDataVisits(context, transactionDAO, "visits", Utils.arrayStringToString(
					transactionDAO.getColumnsName("visits"), tableVisitsColumnsChanges));
			// Visits are refreshed by the call above before any other table, because the remaining
			// helpers decide which rows to keep by joining to visits and its server_isuptodate
			// flag; attachments then use their full column list and no date column.
			copyDataToTransaction(context, transactionDAO, "visit_attachments", Utils.arrayStringToString(transactionDAO.getColumnsName("visit_attachments"), null), null);

			// se guarda el trigger y se elimina mientras se copian los datos
			String trigger1 = getCreationQueryTrigger(context, transactionDAO, "remove_item_order");
			String trigger2 = getCreationQueryTrigger(context, transactionDAO, "remove_order");
			// IF EXISTS lets the drop succeed when the trigger is already absent.
			transactionDAO.executeQuery(context, "drop trigger if exists remove_item_order", false);
			transactionDAO.executeQuery(context, "drop trigger if exists remove_order", false);
			// Details are copied before their header table, so the header rows their join reads
			// are still the ones present before this copy; the finally recreates both triggers
			// from the saved SQL even if a copy throws.
			try {
			// se actualiza
			copyDataToTransactionDetail(context, transactionDAO, "orders_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("orders_detail"), tableOrderDetailColumnsChanges));
			copyDataToTransaction2(context, transactionDAO, "orders", Utils.arrayStringToString(
					transactionDAO.getColumnsName("orders"), tableOrderColumnsChanges), new String[] {"order_date", "ship_date"});
			} finally {
			// se agrega despues
			transactionDAO.executeQuery(context, trigger1, false);
			transactionDAO.executeQuery(context, trigger2, false);
			}


			// se guarda el trigger y se elimina mientras se copian los datos
			trigger1 = getCreationQueryTrigger(context, transactionDAO, "remove_item_invoice");
			trigger2 = getCreationQueryTrigger(context, transactionDAO, "remove_invoice");
			transactionDAO.executeQuery(context, "drop trigger if exists remove_item_invoice", false);
			transactionDAO.executeQuery(context, "drop trigger if exists remove_invoice", false);
			// Invoice details reuse the order detail column list and invoices reuse the order
			// list, while estimates below use the invoice lists.
			try {
			// se actualiza				
			copyDataToTransactionDetail(context, transactionDAO, "invoices_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("invoices_detail"), tableOrderDetailColumnsChanges));
			copyDataToTransaction2(context, transactionDAO, "invoices", Utils.arrayStringToString(
					transactionDAO.getColumnsName("invoices"), tableOrderColumnsChanges), new String[] {"invoice_date", "invoice_due_date", "ship_date"});
			} finally {
			// se agrega despues				
			transactionDAO.executeQuery(context, trigger1, false);
			transactionDAO.executeQuery(context, trigger2, false);
			}

		

			// Memos have no detail table or triggers handled here; memo_date and memo_due_date are
			// scaled by 1000.
			copyDataToTransaction2(context, transactionDAO, "memos", Utils.arrayStringToString(
					transactionDAO.getColumnsName("memos"), tableMemosColumnsChanges), new String[] {"memo_date", "memo_due_date"});


			// se guarda el trigger y se elimina mientras se copian los datos
			trigger1 = getCreationQueryTrigger(context, transactionDAO, "remove_item_estimate");
			trigger2 = getCreationQueryTrigger(context, transactionDAO, "remove_estimate");
			transactionDAO.executeQuery(context, "drop trigger if exists remove_item_estimate", false);
			transactionDAO.executeQuery(context, "drop trigger if exists remove_estimate", false);
			try {
			// se actualiza
			copyDataToTransactionDetail(context, transactionDAO, "estimates_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("estimates_detail"), tableInvoicesDetailColumnsChanges));
			copyDataToTransaction2(context, transactionDAO, "estimates", Utils.arrayStringToString(
					transactionDAO.getColumnsName("estimates"), tableInvoicesColumnsChanges), new String[] {"estimate_date", "ship_date"});
			} finally {
			// se agrega despues				
			transactionDAO.executeQuery(context, trigger1, false);
			transactionDAO.executeQuery(context, trigger2, false);
			}

			

			// The four-argument overload derives header and key from the detail name:
			// collections_details gives header collections and key collection_id; the header table
			// is copied right after.
			copyDataToTransactionDetail(context, transactionDAO, "collections_details", Utils.arrayStringToString(
					transactionDAO.getColumnsName("collections_details"), null));
			copyDataToTransaction(context, transactionDAO, "collections", Utils.arrayStringToString(
					transactionDAO.getColumnsName("collections"), null), "collection_date");

			// Derivation gives header returns and key return_id; returns then scales return_date.
			copyDataToTransactionDetail(context, transactionDAO, "returns_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("returns_detail"), tableReturnDetailColumnsChanges));
			copyDataToTransaction(context, transactionDAO, "returns", Utils.arrayStringToString(
					transactionDAO.getColumnsName("returns"), tableReturnColumnsChanges), "return_date");

			// Documents and notes are replaced wholesale with no visit filter, so no local rows in
			// them are kept.
			copyDataNoTransaction(context, transactionDAO, "documents", Utils.arrayStringToString(
					transactionDAO.getColumnsName("documents"), tableDocumentColumnsChanges), null);

			copyDataNoTransaction(context, transactionDAO, "notes", Utils.arrayStringToString(
					transactionDAO.getColumnsName("notes"), tableNoteColumnsChanges), "note_date");

			// Derivation from this name would give header deposit and key deposi_id, so the header
			// deposits and the key deposit_id are passed explicitly.
			copyDataToTransactionDetail(context, transactionDAO, "deposit_detail_collections", Utils.arrayStringToString(
					transactionDAO.getColumnsName("deposit_detail_collections"), null), "deposits", "deposit_id");
			copyDataToTransaction(context, transactionDAO, "deposits", Utils.arrayStringToString(
					transactionDAO.getColumnsName("deposits"), null), "deposit_date");

			// Survey and merchandising children use the header-first overload, whose key is the
			// header name plus _id, e.g. survey_solved_id; items and sections share one column
			// list.
			copyDataToTransactionDetail(context, transactionDAO, "survey_solved", "survey_solved_items", Utils.arrayStringToString(
					transactionDAO.getColumnsName("survey_solved_items"), tableSurveyItemsColumnsChanges));
			copyDataToTransactionDetail(context, transactionDAO, "survey_solved", "survey_solved_section", Utils.arrayStringToString(
					transactionDAO.getColumnsName("survey_solved_section"), tableSurveyItemsColumnsChanges));
			copyDataToTransaction2(context, transactionDAO, "survey_solved", Utils.arrayStringToString(
					transactionDAO.getColumnsName("survey_solved"), tableSurveyColumnsChanges), new String[] {"solved_start_date", "solved_end_date"});

			copyDataToTransactionDetail(context, transactionDAO, "mer_execution", "mer_execution_fields", Utils.arrayStringToString(
					transactionDAO.getColumnsName("mer_execution_fields"), tableMerExecutionFieldsColumnsChanges));
			copyDataToTransactionDetail(context, transactionDAO, "mer_execution", "mer_execution_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("mer_execution_detail"), tableMerExecutionDetailColumnsChanges));
			// The mer_execution header is copied after both child tables and scales
			// mer_execution_date.
			copyDataToTransaction(context, transactionDAO, "mer_execution", Utils.arrayStringToString(
					transactionDAO.getColumnsName("mer_execution"), tableMerExecutionColumnsChanges), "mer_execution_date");

			// Modulo de Despachos
			copyDataToTransaction(context, transactionDAO, "dlv_deliveries", Utils.arrayStringToString(
					transactionDAO.getColumnsName("dlv_deliveries"), tableDlvDeliveriesColumnsChanges), null);
			// Here the delivery header was copied first, so the detail join reads the already
			// refreshed dlv_deliveries rows.
			copyDataToTransactionDetail(context, transactionDAO, "dlv_deliveries_detail", Utils.arrayStringToString(
					transactionDAO.getColumnsName("dlv_deliveries_detail"), tableDlvDeliveriesDetailColumnsChanges), "dlv_deliveries", "delivery_id");
			// Rows are read from _dlv_deliveries_events but written to dlv_delivery_events, which
			// is why the overload with a separate source name is used.
			copyDataToTransactionDetail(context, transactionDAO, "dlv_delivery_events", "dlv_deliveries_events", Utils.arrayStringToString(
					transactionDAO.getColumnsName("dlv_delivery_events"), tableDlvDeliveryEventsColumnsChanges), "dlv_deliveries", "delivery_id");
			copyDataToTransaction(context, transactionDAO, "changes", Utils.arrayStringToString(
					transactionDAO.getColumnsName("changes"), tableChangesColumnsChanges), "applied_date");



			// Runs only after every table copy has finished.
			Utils.makeDataTransformations(coreDAO);

			// Clears every clients_new row with a positive _id.
			transactionDAO.delete("clients_new", "_id > 0");

			// save last sync time
			Utils.saveSharedPreferenceValue(context, Long.class, LAST_SYNC_TIME, (new Date()).getTime());

		} catch (Exception e) {
			// Any failure while copying is reported as a failed sync, and LAST_SYNC_TIME is written
			// only when every copy finished.
			e.printStackTrace();
			throw new Exception(context.getString(R.string.error_syncing));
		} finally {
			// Each analyze has its own try, so a failure on the core database does not skip the
			// transaction database, and neither can replace an exception already on its way out.
			try {
				coreDAO.analyzeDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				transactionDAO.analyzeDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return context.getString(R.string.database_save_ok);
	}
	
	/**
	 * Reads the CREATE TRIGGER text that SQLite keeps in sqlite_master for the named trigger so it
	 * can be executed again later; returns null when no row matches.
	 */
	private String getCreationQueryTrigger(Context context, TransactionDAO transactionDAO, String nameTrigger) {
		Cursor cur = transactionDAO.rawQuery(context, "SELECT sql FROM sqlite_master WHERE type = 'trigger' AND name = '" + nameTrigger + "'");
		String result = null;
		if (cur.moveToFirst())
			result = cur.getString(0);
		cur.close();
		return result;
	}
	
	/**
	 * Derives the header as the text before the first underscore and the key as that text minus
	 * its last character plus _id: orders_detail gives header orders and key order_id. A name with
	 * no underscore makes indexOf return -1 and substring throw.
	 */
	protected void copyDataToTransactionDetail(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern)
	{
		
		String strWhere = "";
		strWhere = " from  " + strTable + " tmp inner join " + strTable.substring(0, strTable.indexOf("_")) + " t on tmp." + strTable.substring(0, strTable.indexOf("_")-1) + "_id = t._id inner join visits v on t.visit_id = v._id where  v.server_isuptodate <= 0";
		
		//remove in table
		String strDelete = "DELETE FROM " + strTable + " where _id not in (select tmp._id " + strWhere + ")";						
		// Deletes every row outside the pending set, so detail rows of visits still waiting for
		// the server survive and everything else is replaced.
		transactionDAO.executeQuery(context, strDelete, true);
    	//copy from table core to table transatction
		String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable + " where _id not in (select tmp._id " + strWhere + ")";
		// Source rows whose _id is in the pending set are skipped so kept local rows are not
		// overwritten; INSERT OR REPLACE overwrites any other row that conflicts on a unique key.
		transactionDAO.executeQuery(context, insertSql, false);
		//detach core after of copy data to transaction
		transactionDAO.detachCoreDatabase();
	}
	
	/**
	 * Header-first overload: the detail's key column is the header name plus _id, e.g.
	 * survey_solved with survey_solved_items joins on survey_solved_id; the keep, delete and
	 * refill steps match the four-argument form.
	 */
	protected void copyDataToTransactionDetail(Context context, TransactionDAO transactionDAO, String strTable, String strTableDetail, String strInsertPattern) {
		String strWhere = "";
		strWhere = " from  " + strTableDetail + " tmp, " + strTable + " t, visits v where tmp." + strTable + "_id = t._id and t.visit_id = v._id and v.server_isuptodate <= 0";
		
		// Remove in table
		String strDelete = "DELETE FROM " + strTableDetail + " where _id not in (select tmp._id " + strWhere + ")";						
		transactionDAO.executeQuery(context, strDelete, true);
		
		String insertSql = "INSERT OR REPLACE INTO " + strTableDetail + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTableDetail + " where _id not in (select tmp._id " + strWhere + ")";
		transactionDAO.executeQuery(context, insertSql, false);
		
		// Detach
		transactionDAO.detachCoreDatabase();
	}
	
	
	/**
	 * Same steps as the six-argument form, except rows are selected from the underscore-prefixed
	 * strSourceTable while strTable is both the target and the filter, so source and target names
	 * may differ.
	 */
	protected void copyDataToTransactionDetail(Context context, TransactionDAO transactionDAO, String strTable, String strSourceTable, String strInsertPattern, String strTableAnt, String fieldTableAnt)
    {
        String strWhere = "";
        strWhere = " from  " + strTable + " tmp, " + strTableAnt + " t, visits v where tmp." + fieldTableAnt + " = t._id and t.visit_id = v._id and v.server_isuptodate <= 0";

        //remove in table
        String strDelete = "DELETE FROM " + strTable + " where _id not in (select tmp._id " + strWhere + ")";
        transactionDAO.executeQuery(context, strDelete, true);

        //copy from table core to table transatction
        String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strSourceTable + " where _id not in (select tmp._id " + strWhere + ")";
        transactionDAO.executeQuery(context, insertSql, false);

        //detach core after of copy data to transaction
        transactionDAO.detachCoreDatabase();
    }
	
	
	/**
	 * The caller names the header table and the foreign key column, e.g. deposits and deposit_id,
	 * for names that cannot be derived.
	 */
	protected void copyDataToTransactionDetail(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern, String strTableAnt, String fieldTableAnt)
	{
		
		String strWhere = "";
		strWhere = " from  " + strTable + " tmp, " + strTableAnt + " t, visits v where tmp." + fieldTableAnt + " = t._id and t.visit_id = v._id and v.server_isuptodate <= 0";
		
		//remove in table
		String strDelete = "DELETE FROM " + strTable + " where _id not in (select tmp._id " + strWhere + ")";						
		transactionDAO.executeQuery(context, strDelete, true);
    	//copy from table core to table transatction
		String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable + " where _id not in (select tmp._id " + strWhere + ")";
		transactionDAO.executeQuery(context, insertSql, false);
		//detach core after of copy data to transaction
		transactionDAO.detachCoreDatabase();
	}
	
	/**
	 * For tables that carry visit_id directly: keeps rows of pending visits, deletes the rest and
	 * refills from the underscore-prefixed table.
	 */
	protected void copyDataToTransaction(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern, String dateColumn)
	{
			String strWhere = "";
			strWhere = "  from  " + strTable + " tmp, visits v where tmp.visit_id = v._id and v.server_isuptodate <= 0";

			//remove in table
			String strDelete = "DELETE FROM " + strTable + " where _id not in (select tmp._id " + strWhere + ")";						
			transactionDAO.executeQuery(context, strDelete, false);
			//copy from table core to table transatction
			String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable + " where _id not in (select tmp._id " + strWhere + ")";
			transactionDAO.executeQuery(context, insertSql, true);
			// Only rows outside the pending set are scaled, so a copied 12 becomes 12000 while
			// kept local rows are not multiplied again.
			if (dateColumn != null)
			{
				transactionDAO.executeQuery(context, "UPDATE " + strTable + " SET " + dateColumn + " = " + dateColumn + " * 1000  where _id not in (select tmp._id " + strWhere + ")", false);
			}
			//detach core after of copy data to transaction
			transactionDAO.detachCoreDatabase();
    }
	
	/**
	 * Same steps as copyDataToTransaction but scales several date columns; null entries are
	 * skipped, and a null array would fail at its length.
	 */
	protected void copyDataToTransaction2(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern, String[] dateColumn)
	{
			String strWhere = "";
			strWhere = "  from  " + strTable + " tmp, visits v where tmp.visit_id = v._id and v.server_isuptodate <= 0";

			//remove in table
			String strDelete = "DELETE FROM " + strTable + " where _id not in (select tmp._id " + strWhere + ")";						
			transactionDAO.executeQuery(context, strDelete, false);
			//copy from table core to table transatction
			String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable + " where _id not in (select tmp._id " + strWhere + ")";
			transactionDAO.executeQuery(context, insertSql, true);
			for (int i = 0; i < dateColumn.length; i++) {
				if (dateColumn[i] != null)
				{
					transactionDAO.executeQuery(context, "UPDATE " + strTable + " SET " + dateColumn[i] + " = " + dateColumn[i] + " * 1000  where _id not in (select tmp._id " + strWhere + ")", false);
				}
			}
				
			//detach core after of copy data to transaction
			transactionDAO.detachCoreDatabase();
    }
	
	/**
	 * No visit filter: the table is emptied and fully refilled, and since every row was just
	 * copied, each row is scaled once.
	 */
	protected void copyDataNoTransaction(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern, String dateColumn)
	{
			//remove in table
		    transactionDAO.executeQuery(context, "DELETE FROM " + strTable, false);
			//copy from table core to table transatction
			String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable;
			transactionDAO.executeQuery(context, insertSql, true);
			if (dateColumn != null)
			{
				transactionDAO.executeQuery(context, "UPDATE " + strTable + " SET " + dateColumn + " = " + dateColumn + " * 1000", false);
			}
			//detach core after of copy data to transaction
			transactionDAO.detachCoreDatabase();
    }
	
	
	/**
	 * Visits themselves form the pending set: rows with server_isuptodate <= 0 are kept, the rest
	 * are replaced from _visits, and date_from and mobile_datesync are scaled by 1000 on the
	 * replaced rows only.
	 */
	protected void copyDataVisits(Context context, TransactionDAO transactionDAO, String strTable, String strInsertPattern)
	{
    	StringBuilder strQuery = new StringBuilder();
    	strQuery.append("select _id from ");
    	strQuery.append(strTable);
    	strQuery.append(" v where v.server_isuptodate <= 0");
    	
		//remove in table
		String strDelete = "DELETE FROM " + strTable + " where _id not in (" + strQuery.toString() + ")";						
		transactionDAO.executeQuery(context, strDelete, false);
    	//copy from table core to table transatction
		String insertSql = "INSERT OR REPLACE INTO " + strTable + "( " + strInsertPattern +" ) SELECT " + strInsertPattern + " FROM _" + strTable + " where _id not in (" + strQuery.toString() + ")";
		transactionDAO.executeQuery(context, insertSql, true);
		// The same subquery limits scaling to replaced rows, so kept visits keep their values.
		transactionDAO.executeQuery(context, "UPDATE " + strTable + " SET date_from = date_from * 1000 where _id not in (" + strQuery.toString() + ")", false);
		transactionDAO.executeQuery(context, "UPDATE " + strTable + " SET mobile_datesync = mobile_datesync * 1000 where _id not in (" + strQuery.toString() + ")", false);
		//detach core after of copy data to transaction
		transactionDAO.detachCoreDatabase();

    }
	
	/**
	 * Sends nothing and returns null.
	 */
	@Override
	public JSONObject sendVisitInfo(Context context, Object param, int connectionMode, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean verifyServer) throws Exception
	{
		return null;
	}

	@Override
	public String getDetail(Context context, String type, String id) {
		return null;
	}
	
	/**
	 * Recovers nothing and reports false.
	 */
	@Override
	public boolean recoverVisitInfo(Context context, long visitID)
			throws Exception {
		return false;
	}

	@Override
	public void deleteSentVisitInfo(Context context, long visitID) {

	}

	@Override
	public void deleteInfoToBeResynced(Context context) {

	}

	@Override
	public void startSyncNewness(Context context) throws Exception {
		
	}

	@Override
	public void setLasSynchDate(String lastSynchDate) {

	}


	/**
	 * Supplies no progress tracker.
	 */
	public ITaskProg getIModSyncProg(Context context)
	{
		return null;
	}

	public void startSyncStatistics(Context context) throws Exception {
	}
}

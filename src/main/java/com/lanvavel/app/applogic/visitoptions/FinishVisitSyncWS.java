/*
 * Uploads finished visits to the server and writes the server's reply back into the local
 * databases. startSync takes one visit id from a Bundle, or else every finished visit id from
 * TransactionDAO, and hands each one to getVisitToSend. That method reads the visit row through
 * the shared cursor field, builds a parameter map (getSendPacket and sendVisit) plus a "visit"
 * JSON object gathered from other modules' sendVisitInfo, and posts it through send. send checks
 * the reply's "error" field, then copies returned numbers and server ids into local tables,
 * replaces new-client ids and marks the visit as sent. Per-run state lives in instance fields
 * (cursor, visits_send, _detailMsg, companyId, _context), and startSync is synchronized so two
 * runs cannot share them at once.
 */
package com.lanvavel.app.applogic.visitoptions;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.prideza.app.synch.SyncServiceClientsDepartments;
import com.prideza.applogic.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.ISyncProgress;
import com.prideza.core.visitmanager.Client;
import com.prideza.core.visitmanager.VisitPreview;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.visitmanager.VisitManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for finished visits; only startSync and queryServerInfo do network work, and the
 * remaining ISync members below recoverVisits are empty or return fixed values.
 */
public class FinishVisitSyncWS implements ISync{
	/**
	 * Path appended to the user's connection URL in send and to UserManager.iURL in
	 * queryServerInfo.
	 */
	private String service = "/visitSync";
	/**
	 * Connection used for every HTTP call; it is set once by the constructor and never replaced.
	 */
	private ICloudConnection cc;

	public FinishVisitSyncWS(ICloudConnection cc) {
		this.cc = cc;
	}
	
	
	/**
	 * Context captured by startSync; sendVisit and addModulesVisitInfo read it instead of taking a
	 * parameter, so they rely on startSync having set it first.
	 */
	private Context _context;
	
	
	/**
	 * data is either null or a Bundle with an optional Long "visitId" and boolean "onlyDraft". The
	 * result depends on how many visits the server accepted: with one, it is the one-visit header
	 * followed by the number lines collected from the reply; with three, it is only the many-visit
	 * text filled with "3", and the collected lines are dropped. With none, it throws, using
	 * _detailMsg when an earlier error set it.
	 */
	@Override
	public synchronized Object startSync(Context context, Object data,CoreDAO coreDAO, TransactionDAO transactionDAO,  LogDAO logDAO, boolean isTESTING) throws Exception {
		
		// Collects the lines returned by each getVisitToSend call, such as received order or
		// invoice numbers.
		String success = "";
		Module module = ModuleRegister.getModuleRegister().getModule(ModuleCodes.FINISHVISIT_MODULE_CODE);
		SyncUploadManager sm = SyncUploadManager.getSyncManager();
		JSONObject visit = new JSONObject();
		_context = context;
		// Cleared so a message left by an earlier run cannot end up in the exception thrown when
		// nothing is sent.
		_detailMsg = "";
		boolean onlyDraft = false;
		VisitManager vm = VisitManager.getVisitManager();
		Long trasanctionIdBuscar = null;
		
		if (data != null) {
			// Bundle.get returns Object, so "visitId" must have been stored as a Long; any other
			// boxed type makes this cast throw ClassCastException.
			trasanctionIdBuscar = (Long) ((Bundle)data).get("visitId");
			// onlyDraft defaults to false and only matters in batch mode, where it is passed to
			// getVisitsIdFinished.
			onlyDraft = ((Bundle)data).getBoolean("onlyDraft", false);
		}
		// No specific visit was requested, so every finished visit is sent in turn.
		if (trasanctionIdBuscar == null){
			
			// The id list is copied to an array before the loop, so the sends below work on a
			// fixed set of ids.
			Long[] linVisitasSend = transactionDAO.getVisitsIdFinished(onlyDraft).toArray(new Long[0]);
			
			for (int k = 0; k < linVisitasSend.length; k++) {
				Long transactionIDLocal = linVisitasSend[k];
				// The same visit JSONObject is passed to every call and filled again for each
				// visit, and the lines from each visit are appended in id order.
				success = success + getVisitToSend(context, coreDAO, transactionDAO, transactionIDLocal, module, sm, visit, vm, logDAO, isTESTING);
			}
		}else {
			success = success + getVisitToSend(context, coreDAO, transactionDAO, trasanctionIdBuscar, module, sm, visit, vm, logDAO, isTESTING);
		}
		
		
		// visits_send is raised by getVisitToSend only after the server accepts a visit, so zero
		// means either that there was nothing to send or that every send failed with an error that
		// was not rethrown.
		if(visits_send == 0){
			visits_send = 0;
			if(_detailMsg!=null && _detailMsg.length() > 0){
				throw new Exception("Error: "+_detailMsg);
			}
			else{
				throw new Exception("Error sending transaction");
			}
		}
		else if(visits_send == 1){
			// Exactly one visit sent: the fixed header goes first and the detailed lines from the
			// reply follow.
			String n_string = context.getResources().getString(R.string.sync_message_one_visit_send);
			success = n_string +"\n"+ success;
			visits_send = 0;
			// Each successful run (one or more visits) also starts the follow-up sync below; a run
			// that throws does not.
			syncClientsDepartments(context);
			return success;
		}
		else{
			// Two or more visits: the count is formatted into the text, e.g. 4 gives the
			// many-visit message with "4", and only that text is returned.
			String s_string = context.getString(R.string.sync_message_many_visit_send, String.valueOf(visits_send));
			visits_send = 0;
			syncClientsDepartments(context);
			return s_string;
		}

	}


	/**
	 * Sends the rows of one visit and returns the text lines from the server reply.
	 * HttpResponseException and IOException set visits_send to zero, mark the visit with
	 * server_isuptodate -1 and are rethrown as IOException, which ends the whole batch. Any other
	 * exception marks the visit, turns the server error code into _detailMsg, and lets the loop
	 * and the caller's batch go on. Progress is reported after each row.
	 */
	private String getVisitToSend(Context context, CoreDAO coreDAO, TransactionDAO transactionDAO, Long trasanctionIdBuscar, Module module,
			SyncUploadManager sm, JSONObject visit, VisitManager vm, LogDAO logDAO, boolean isTESTING) throws IOException, Exception {
		
		String success = "";
		Map<String, Object> params;
		
		
		try {
			// Read again for every visit and sent later as company_id; if the lookup fails, the
			// error is only printed and the field keeps its last value, which starts at 0.
			companyId = coreDAO.getCnfCompany().getAsInteger("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Kept in a field because sendVisit reads the current row's columns by index from this
		// cursor.
		cursor = vm.getVisit(trasanctionIdBuscar);
		// Starts at 0 and is set from column 0 as the first step of each row, so an error before
		// that marks visit _id 0.
		Integer mobileIdSent = 0;
		// The finally block closes the cursor even when an IOException is rethrown out of the
		// loop.
		try {
		if (cursor.moveToFirst()) {
			
				// The total shown by the progress manager is the number of rows the cursor
				// returned for this visit id.
				sm.updateTotalProgress(Integer.valueOf(cursor.getCount()).longValue());
				do {
					// A fresh map per row, so the 2601 retry below resends exactly the map built
					// for this row.
					params = new HashMap<String, Object>();
					try {
						// Column 0 holds the local visit id, which becomes mobileIdSent for the
						// packet, the module lookups and the error marking.
						mobileIdSent = cursor.getInt(0);
						
						String android_id = Utils.getAndroidId(context);
						PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
						// The package's versionName, not its numeric code, is what gets sent under
						// the "versionCode" key.
						String versionCode = pInfo.versionName;
						
						//Enviar lista campos del cursor
						params = getSendPacket((byte) 23, mobileIdSent, android_id, versionCode, coreDAO, transactionDAO);
												
						//Enviar Ordenes
						visit.putOpt("client", addModulesVisitInfo(ModuleCodes.CLIENT_MODULE_CODE, null, mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING));
						// Each module adds its own section to the visit; a module that is not
						// registered or has no sync object gives null, and putOpt skips a null
						// value.
						visit.putOpt("order", addModulesVisitInfo(ModuleCodes.ORDER_MODULE_CODE, null, mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING));
						// The invoice section is kept in a local variable because its
						// "invoice_List" array is handed to the collection module below.
						JSONObject invoice = addModulesVisitInfo(ModuleCodes.INVOICE_MODULE_CODE, null, mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING);
						visit.putOpt("invoice", invoice);
						// Visit options come straight from TransactionDAO for this visit id.
						visit.putOpt("visit_opt", getVisitOptions(mobileIdSent, transactionDAO));
						// Besides returning the attachment list, this queues a tmp_pending_photo
						// row for each attachment that is not queued yet.
						visit.putOpt("visit_attachments", getVisitAttachments(mobileIdSent, transactionDAO));
						
						visit.putOpt("estimate", addModulesVisitInfo(ModuleCodes.ESTIMATE_MODULE_CODE, null, mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING));
						visit.putOpt("collection", addModulesVisitInfo(ModuleCodes.COLLECTION_MODULE_CODE, invoice.optJSONArray("invoice_List"), mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING));
						visit.putOpt("delivery", addModulesVisitInfo(ModuleCodes.DELIVERY_MODULE_CODE, null, mobileIdSent, 0, coreDAO, transactionDAO, logDAO, isTESTING));
						
						//Nuevos módulos sincronizables deben agregarse aquí como línea.
						
						
						params.put("visit", visit);
						// Logs the complete parameter map, including the nested visit JSON, at
						// debug level.
						Log.d("params", params.toString());
						// send returns the running text with this visit's lines appended and
						// throws on any server error, so the increment below counts only accepted
						// visits.
						success = send(context, params, success, coreDAO, transactionDAO, mobileIdSent, vm, logDAO, isTESTING);
						visits_send++;
					
					} catch (HttpResponseException e) {
						// The counter is zeroed before rethrowing; startSync is left through this
						// exception, so the reset is what the next run starts from.
						visits_send = 0;
						updateServerIsUpToDateToErrorSending(mobileIdSent, transactionDAO);
						// The HTTP status and message are logged, then the status picks the text:
						// 500 gives the server-error message, 404 the not-found message, and
						// anything else the no-connection message.
						Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getStatusCode()+" - "+e.getMessage());
						if(e.getStatusCode() == 500) //Internal server error
							throw new IOException(context.getString(com.prideza.core.R.string.error_in_server));
						else if (e.getStatusCode() == 404) //Web Service not found
							throw new IOException(context.getString(com.prideza.core.R.string.error_404));
						else
							throw new IOException(context.getString(com.prideza.core.R.string.error_net_not_connect));
					} catch (IOException e) {
						// A plain I/O failure is reported with the same no-connection text as an
						// unmatched HTTP status.
						visits_send = 0;
						updateServerIsUpToDateToErrorSending(mobileIdSent, transactionDAO);
						Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", context.getString(com.prideza.core.R.string.error_net_not_connect));
						throw new IOException(context.getString(com.prideza.core.R.string.error_net_not_connect));
					} catch (Exception e) {
						// The visit is marked, the progress object is dropped until preStartSync
						// makes a new one, and the loop continues with _detailMsg set for the
						// user.
						updateServerIsUpToDateToErrorSending(mobileIdSent, transactionDAO);
						_taskProg = null;
						// The message is parsed as JSON because send() throws the whole server
						// reply for the listed error codes, and sendVisit() throws
						// {"error":"9999"}. A message that is not JSON is handled as an unlisted
						// error code. optString returns "" for a missing key,
						// never null.
						String err = e.getMessage();
						if (err != null) {
							JSONObject errorObject;
							try {
								errorObject = new JSONObject(err);
							} catch (JSONException je) {
								errorObject = new JSONObject();
							}
							String errorCode = errorObject.optString("error");
							if (errorCode != null) {
								if (errorCode.equals("101")){  //En este caso se ha superado el número de licencias de usuarios activos 
									_detailMsg = context.getString(com.prideza.core.R.string.error_user_license);
								}
								else if (errorCode.equals("102")){  //En este caso se ha superado el número de licencias de la empresa
									_detailMsg = context.getString(com.prideza.core.R.string.error_company_license);
								}
								else if (errorCode.equals("103")){  //En este caso se ha expirado el tiempo del demo.
									_detailMsg = context.getString(com.lanvavel.res.R.string.error_demo_expired);
								}
								else if (errorCode.equals("104")){  //En este caso no se registra ninguna licencia.
									_detailMsg = context.getString(com.prideza.core.R.string.no_license_found);
								}
								else if (errorCode.equals("105")){  //En este caso una orden llego sola.
									_detailMsg = context.getString(com.lanvavel.res.R.string.error_order_without_details);
								}
								else if (errorCode.equals("106")){
									_detailMsg = context.getString(com.prideza.core.R.string.error_net_not_connect);
								}
								else if (errorCode.equals("1071")){  //En este caso hay un error de consecutivo en el servidor.
									// For 1071 _detailMsg becomes JSON text holding the message,
									// the server's transaction number and the module code from
									// "detail", and startSync puts that text after "Error: " if no
									// visit gets through.
									JSONObject errorJson = new JSONObject();
									
									String module_to_solve = errorObject.optString("detail");
									String transaction_number  = "";
									
									// A "detail" code other than the four listed leaves
									// transaction_number as "", while module_code still carries
									// the code.
									if (module_to_solve.equals("205")){
										transaction_number = errorObject.optString("invoice_number");
									}else if (module_to_solve.equals("201")){
										transaction_number = errorObject.optString("order_number");
									}else if (module_to_solve.equals("211")){
										transaction_number = errorObject.optString("estimate_number");
									}else if (module_to_solve.equals("206")){
										transaction_number = errorObject.optString("collection_number");
									}
									
									_detailMsg = context.getString(com.prideza.core.R.string.error_consecutive_in_server);
									errorJson.put("message", _detailMsg);
									errorJson.put("transaction_number", transaction_number);
									errorJson.put("module_code", module_to_solve);
									_detailMsg = errorJson.toString();
								}else if (errorCode.equals("1072")){  //En este caso la base de datos del servidor por reparación.
									_detailMsg = context.getString(com.prideza.core.R.string.error_server_is_busy);
								}else if (errorCode.equals("9999")){  //No se encuentra ubicación (GPS).
									_detailMsg = context.getString(com.lanvavel.res.R.string.no_gps_location);
								}else if (errorCode.equals("108")){  //No se encuentra usuario.
									_detailMsg = context.getString(com.prideza.core.R.string.error_do_not_exist_user);
								}else if (errorCode.equals("109")){  //No se encuentra la factura.
									_detailMsg = context.getString(com.prideza.core.R.string.error_invoice_do_not_exist_in_server);
								}else if (errorCode.equals("2601")){  //Error al actualizar la base de datos
									// For 2601 the same params are sent once more after a
									// one-second wait; if the retry succeeds the visit is counted,
									// otherwise the server-busy text is used.
									try {
										Utils.writeLog(context, 150, "Error: 2601", "", errorCode);
									} catch (Exception ex) {}
									// Blocks the calling thread for 1000 ms, and an interruption
									// during the wait is ignored.
									try { Thread.sleep(1000); } catch (Exception ex) {}
									try {
										success = send(context, params, success, coreDAO, transactionDAO, mobileIdSent, vm, logDAO, isTESTING);
										visits_send++;
									}catch (Exception ex){
										_detailMsg = context.getString(com.prideza.core.R.string.error_server_is_busy);
										ex.printStackTrace();
									}
									
								}else{
									// Every other value lands here, including "" from a message
									// that is not JSON and "107", which send rethrows as JSON but
									// has no branch of its own here.
									_detailMsg = context.getString(R.string.sync_error_send_visit);
								}
							}
							// The error code is logged whichever branch was taken, even when it is
							// empty.
							Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_error), "", errorCode);
							
						}
					}
					// Position plus one gives a 1-based count of rows done, e.g. 1 after the first
					// row; the current _detailMsg goes with it, so an error text stays visible
					// until the next run clears it.
					sm.update(module, 0, _detailMsg, cursor.getPosition()+1);
				} while (cursor.moveToNext());
		} 
		} finally {
		if (cursor != null) 
			cursor.close();
		}
		
		
		return success;
		
	}


	/**
	 * Flags the visit row whose _id is mobileIdSent by setting server_isuptodate to "-1"; this is
	 * called from each of the three failure paths in getVisitToSend.
	 */
	private void updateServerIsUpToDateToErrorSending(int mobileIdSent, TransactionDAO transactionDAO) {
		ContentValues visitUpdate = new ContentValues();
        
		visitUpdate.put("server_isuptodate", "-1");
        transactionDAO.update("visits", visitUpdate, "_id = ?",
                new String[]{
                        ""+mobileIdSent,
                });
		
	}


	/**
	 * Returns whatever array the DAO builds for this visit, with nothing added or changed.
	 */
	private JSONArray getVisitOptions(int mobileIdSent, TransactionDAO transactionDAO) {
			return transactionDAO.getVisitOptionsByVisitIdAndModuleCode(mobileIdSent);
	}


	/**
	 * Returns the DAO's attachment array unchanged, and for each entry queues a tmp_pending_photo
	 * row with send "2" unless an identical one exists. An entry that lacks "name", "url",
	 * "transaction_id" or "module_code" makes getString throw JSONException; that entry is not
	 * queued, but it stays in the returned array.
	 */
	private JSONArray getVisitAttachments(int mobileIdSent, TransactionDAO transactionDAO) {
		JSONArray arr = transactionDAO.getVisitAttachments(mobileIdSent);
		int len = arr.length();
		for (int i = 0; i < len; i++) {
			ContentValues cv = new ContentValues();
			try {
				JSONObject obj = arr.getJSONObject(i);
				
				// These rows use module_code 150 with the visit id as mobile_id, which is the same
				// pair that send later matches when it stores the visit's server id and sets send
				// to "0".
				cv.put("module_code", 150);
		        cv.put("mobile_id", mobileIdSent); //id transacion local.
		        cv.put("detail_id",obj.getString("name")); //Nombre archivo.
		        cv.put("url",obj.getString("url")); //URL.
		        
		        // The attachment's own transaction id and module code go in the _local columns;
		        // updatePendingPhotos later matches on these columns to attach server numbers.
		        cv.put("transaction_id_local",obj.getString("transaction_id")); //id transacion local.
		        cv.put("module_code_local",obj.getString("module_code"));
		        
		        cv.put("send","2");
		        
		        
		        // Duplicate check on module, visit id, file name and url, so sending the same
		        // visit again does not queue the same file twice.
		        if (!transactionDAO.existTempPhoto("150", null, mobileIdSent+"", obj.getString("name"), obj.getString("url"))){
			        transactionDAO.insert("tmp_pending_photo", cv);
		        }
		       
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}


	/**
	 * Applies each entry of the reply's order_list: optLong gives 0 for a missing id, so the
	 * Math.abs test skips such entries, and a number of "0" is skipped too. The number is always
	 * written to the "order_number" column whatever id field is passed. Example:
	 * {"order_id":12,"order_number":"A-7","server_id":340} updates pending photos, writes
	 * order_number A-7 and server_id 340 to orders row 12, and appends the received-order line for
	 * A-7.
	 */
	private String updateOrderNumber(Context context, JSONArray array, String table,
			String transaction_id_field, TransactionDAO transactionDAO, CoreDAO coreDAO, LogDAO logDAO) throws Exception {
			String sucess = "";
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject transaction = array.getJSONObject(i);
					Long transactionID = transaction.optLong(transaction_id_field);
					String transaction_number = transaction.optString("order_number");
					long serverId = transaction.optLong("server_id");
					if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L) {
						if (transaction_number != null && !transaction_number.equals("0")) {
							ContentValues cv = new ContentValues();
							cv.put("order_number", transaction_number);
							
							// Photos are updated before the order row, using the local order id
							// and the server's id and number.
							updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.ORDER_MODULE_CODE, transactionDAO);
							
							// A missing server_id reads as 0 and is not written, so the row keeps
							// the server_id it already has.
							if (serverId > 0L) 
								cv.put("server_id", serverId);
							
							transactionDAO.update(table, new Long(transactionID), cv);
							sucess = sucess + context.getString(R.string.order_received_ok, transaction_number.toString()) + "\n";
	
							//Generar logs de observaciones.
							try {
								  // Each applied number is also written to the app log; a logging
								  // failure is only printed and does not stop the loop.
								  Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", "EL servidor ha enviado un número de transaccion en "+transaction_number+". Transaccion: " + transactionID);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}
			return sucess;
	}
	
	
	
	/**
	 * Copies the server id and number onto tmp_pending_photo rows queued under module_code 150 for
	 * this local transaction and module. For the client module it also rewrites mobile_id and
	 * transaction_id_local to the server id, so a later call that passes the old local id no
	 * longer matches those rows. Any failure is printed and swallowed.
	 */
	private void updatePendingPhotos(long transactionID, long serverId, String transaction_number, int moduleCode, TransactionDAO transactionDAO) {
		try {
			ContentValues cvPhotos = new ContentValues();
			cvPhotos.put("transaction_server_id",  serverId);
			cvPhotos.put("transaction_number",  transaction_number);
			if (moduleCode == ModuleCodes.CLIENT_MODULE_CODE) {
				cvPhotos.put("mobile_id",  serverId);
				cvPhotos.put("transaction_id_local",  serverId);
			}
				
			// The where clause matches the rows getVisitAttachments inserts: transaction_id_local
			// and module_code_local come from the attachment entry and module_code is 150.
			transactionDAO.update("tmp_pending_photo", cvPhotos, "transaction_id_local = ? and module_code = ? and module_code_local = ?", new String[]{""+transactionID, "150", moduleCode+""});
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * Shared by the invoice, return, deposit and estimate lists in send. Entries are skipped when
	 * their id reads as 0 or their number is "0"; otherwise the number field (and server_id,
	 * except for returns) is written to the row, and transaction_number_field picks the photo
	 * module and the message. Example: invoices_list entry
	 * {"invoice_id":5,"invoice_number":"F-90"} writes F-90 to invoices row 5 and appends the
	 * invoice-received line for F-90.
	 */
	private String updateTransactionNumber(Context context, JSONArray array,
			String table, String transaction_id_field, String transaction_number_field, TransactionDAO transactionDAO, LogDAO logDAO) throws Exception {
			String sucess = "";
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject transaction = array.getJSONObject(i);
					Long transactionID = transaction.optLong(transaction_id_field);
					String transaction_number = transaction.optString(transaction_number_field);
					long serverId = transaction.optLong("server_id");
					if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L) {
						if (transaction_number != null && !transaction_number.equals("0")) {
							ContentValues cv = new ContentValues();
							cv.put(transaction_number_field, transaction_number);
							// For returns only the return number is stored; a server_id in the
							// reply is not written to the returns row.
							if (serverId > 0L && !transaction_number_field.equals("return_number")) {
								cv.put("server_id", serverId);
							}
							// The row is updated before the branch below, so the stored number
							// does not depend on which message branch runs.
							transactionDAO.update(table, new Long(transactionID), cv);
							int deliveryType;
	
							if (transaction_number_field.equals("return_number")) {
								// Update the photos.
								 updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.RETURN_MODULE_CODE, transactionDAO);
								// Show the message to the user.
								sucess = sucess + context.getString(R.string.return_received_ok, transaction_number.toString()) + "\n";
	
							}else if (transaction_number_field.equals("invoice_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.INVOICE_MODULE_CODE, transactionDAO);
								// Show the message to the user.
								sucess = sucess + context.getString(R.string.invoice_received_ok, transaction_number.toString()) + "\n";
	
							} else if (transaction_number_field.equals("collection_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.COLLECTION_MODULE_CODE, transactionDAO);
								sucess = sucess + context.getString(R.string.collection_received_ok, transaction_number.toString()) + "\n";
	
							} else if (transaction_number_field.equals("deposit_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.DEPOSIT_MODULE_CODE, transactionDAO);
								sucess = sucess + context.getString(R.string.deposit_received_ok, transaction_number.toString()) + "\n";
	
							} else if (transaction_number_field.equals("survey_solved_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.SURVEYS_MODULE_CODE, transactionDAO);
								sucess = sucess
										+ context.getString(R.string.activity_received_ok, transaction_number.toString()) + "\n";
	
							} else if (transaction_number_field.equals("delivery_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.DELIVERY_MODULE_CODE, transactionDAO);
								
								// For deliveries the message depends on the stored delivery_type:
								// 1 gives the partial text, 2 the return text, any other value the
								// received text, and a row without the key adds no line.
								ContentValues deliveryDetailED = transactionDAO.getDelivery(new Long(transactionID));
	
								if (deliveryDetailED.containsKey("delivery_type")) {
									deliveryType = deliveryDetailED.getAsInteger("delivery_type");
									if (deliveryType == 1)
										sucess = sucess + context.getString(R.string.delivery_partial_ok, transaction_number.toString()) + "\n";
									else if (deliveryType == 2)
										sucess = sucess + context.getString(R.string.delivery_return_ok, transaction_number.toString()) + "\n";
									else
										sucess = sucess + context.getString(R.string.delivery_received_ok, transaction_number.toString()) + "\n";
								}
							} else if (transaction_number_field.equals("estimate_number")) {
								// Update the photos.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.ESTIMATE_MODULE_CODE, transactionDAO);
								sucess = sucess + context.getString(R.string.estimate_received_ok, transaction_number.toString()) + "\n";
	
							}else if (transaction_number_field.equals("client_mobile_id")) {
								// Here the client module code makes updatePendingPhotos also move
								// the photo rows' mobile ids to the server id.
								updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.CLIENT_MODULE_CODE, transactionDAO);
								sucess = sucess + context.getString(R.string.customer) + " "+ transaction_number + " " + context.getString(R.string.saved) + "\n"
	;
							} else {
								try {
									  // A field name with no branch of its own only logs the
									  // number; the row has already been updated above.
									  Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", "EL servidor ha enviado un numero de transaccion en "+transaction_number+". Transaccion: " + transactionID);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
						
					}
				}
			}
			return sucess;
	}
	
	
	/**
	 * Applies the reply's collection_list. server_id is written when positive, and the server's
	 * number replaces the local one only when the collection CONSECUTIVE setting is missing or
	 * "1"; for any other setting the locally generated number stays. Example: with the setting "0"
	 * and {"collection_id":8,"collection_number":"R-3","server_id":77}, row 8 gets server_id 77
	 * but keeps its own number, and the received-collection line still shows R-3. Entries that
	 * fail the id or number check are only logged.
	 */
	private String updateCollectionNumber(Context context, JSONArray array,
			String table, String transaction_id_field, String transaction_number_field, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO) throws Exception {
			String sucess = "";
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject transaction = array.getJSONObject(i);
					Long transactionID = transaction.optLong(transaction_id_field);
					String transaction_number = transaction.optString(transaction_number_field);
					long serverId = transaction.optLong("server_id");
					if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L && !transaction_number.equals("0")) {
						ContentValues cv = new ContentValues();
						if (serverId > 0L) {
							cv.put("server_id", serverId);
						}
						// The setting is read once per entry rather than once per list.
						String gen_consecutive = coreDAO.getSetting("CONSECUTIVE",  206);
						if (gen_consecutive == null || gen_consecutive.equals("1")){
							cv.put(transaction_number_field, transaction_number);
						}
						
						
						updatePendingPhotos(new Long(transactionID), serverId, transaction_number, ModuleCodes.COLLECTION_MODULE_CODE, transactionDAO);
						transactionDAO.update(table, new Long(transactionID), cv);
						// The message is added only when the field is "collection_number", which
						// is the only value send passes.
						if (transaction_number_field.equals("collection_number")) {
							sucess = sucess + context.getString(R.string.collection_received_ok, transaction_number.toString()) + "\n";
						}
						
					}else{
						  //Generar logs de observaciones.
						  try {
							  Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", "EL servidor ha enviado un número de transaccion en "+transaction_number+". Transaccion: " + transactionID);
						  } catch (Exception e) {
								e.printStackTrace();
						  } 
					}
				}
			}
			return sucess;
	}
	
	/**
	 * Walks each collection in the list and writes the server_id of every detail in its detail
	 * list to the matching detail-table row. Details whose id reads as 0 are logged instead. A
	 * detail without "server_id" makes getString throw, which ends the loop; send catches that.
	 * The returned text is always empty.
	 */
	private String updateDetailServerId(Context context, JSONArray array, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, String detail_list, String detail_table, String detail_field) throws Exception {
		String sucess = "";
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject transaction = array.getJSONObject(i);
				JSONArray details = transaction.optJSONArray(detail_list);
				if(details != null && details.length() > 0) {
					for (int j = 0; j < details.length(); j++) {
						JSONObject detail = details.getJSONObject(j);
						Long transactionDetailID = detail.optLong(detail_field);
						if (transactionDetailID != null && transactionDetailID > 0L) {
							ContentValues cv = new ContentValues();
							//Asignar id del servidor.
							String server_id = detail.getString("server_id");
							cv.put("server_id", server_id); //Actualizar el id del servidor.
							transactionDAO.update(detail_table, new Long(transactionDetailID), cv);
							
						}else{
							  try {
								  Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", "EL servidor ha enviado un id local en "+transactionDetailID+ "Para un transaction detail: " + detail_table);
							  } catch (Exception e) {
									e.printStackTrace();
							  } 
						}
					}
				}	
			}
		}
		return sucess;
	}
	
	/**
	 * Only builds one customer-saved line per entry with a non-zero id and a server id other than
	 * "0", and logs the rest; the id replacement for new clients happens later in send.
	 */
	private String updateTransactionClient(Context context, JSONArray array, String table, String transaction_id_field, String new_id_name, TransactionDAO transactionDAO, LogDAO logDAO) throws Exception {
        String sucess = "";
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                Long transactionID = jsonObject.optLong(transaction_id_field);
                String transaction_number = jsonObject.optString(new_id_name);
                if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L && !transaction_number.equals("0")) {
                    sucess = sucess + context.getString(R.string.customer) + " " + context.getString(R.string.saved) + "\n";
                } else {
                    //Generar logs de observaciones.
                    try {
                        Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "",
                                "EL servidor ha enviado un número de transaccion en " + transaction_number + ". Transaccion: " + transactionID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sucess;
    }
    
    /**
     * Same pattern for new client contacts: one contact-saved line per accepted entry, others
     * logged, with the id replacement done later in send.
     */
    private String updateTransactionClientContact(Context context, JSONArray array, String table, String transaction_id_field, String new_id_name, TransactionDAO transactionDAO, LogDAO logDAO) throws Exception {
        String sucess = "";
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
    
                JSONObject jsonObject = array.getJSONObject(i);
                Long transactionID = jsonObject.optLong(transaction_id_field);
                String transaction_number = jsonObject.optString(new_id_name);
                if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L && !transaction_number.equals("0")) {
                    sucess = sucess + context.getString(R.string.client_contact) + " " + context.getString(R.string.saved) + "\n";
                } else {
                    //Generar logs de observaciones.
                    try {
                        Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "",
                                "EL servidor ha enviado un número de transaccion en " + transaction_number + ". Transaccion: " + transactionID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sucess;
    }
    
    /**
     * For every entry, accepted or not, the address is moved to the core database under the mobile
     * id and server id as text, and only after that is the entry checked to choose between the
     * saved line and a log entry. An entry without an id is passed on as "0".
     */
    private String updateClientAddresses(Context context, JSONArray array, String table, String transaction_id_field, String new_id_name) throws Exception {
        String sucess = "";
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
    
                JSONObject jsonObject = array.getJSONObject(i);
                Long transactionID = jsonObject.optLong(transaction_id_field);
                String transaction_number = jsonObject.optString(new_id_name);
    
                TransactionLocalDataSource trDAO = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
    
                // The move happens before the validity check below, so an entry with server id "0"
                // is still moved.
                trDAO.moveNewAddressToCoreDB(transactionID+"", transaction_number);
    
                if (transactionID != null && transaction_number != null && Math.abs(transactionID) > 0L && !transaction_number.equals("0")) {
    
                    sucess = sucess + context.getString(com.lanvavel.res.R.string.shipping_address) + " " + context.getString(R.string.saved) + "\n";
    
                } else {
                    //Generar logs de observaciones.
                    try {
                        Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "",
                                "EL servidor ha enviado un número de transaccion en " + transaction_number + ". Transaccion: " + transactionID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sucess;
    }


	/**
	 * Used for surveys, merchandising executions and deliveries. Unlike the other update methods
	 * there is no Math.abs check, so an entry whose id reads as 0 is also applied. Photos are
	 * renumbered per detail when the entry has a detail_list, otherwise by mobile_id. Then the
	 * number and the server id are written to the row, and the table name, or for deliveries the
	 * number field, picks the message.
	 */
	private String updateTransactionNumberAndId(Context context, JSONArray array,
			String table, String transaction_id_field, String transaction_number_field, String transaction_server_id_field, TransactionDAO transactionDAO, LogDAO logDAO) throws Exception {
			String sucess = "";
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject transaction = array.getJSONObject(i);
					Long transactionID = transaction.optLong(transaction_id_field);
					String transaction_number = transaction.optString(transaction_number_field);
					// The server id comes from the named field, and a missing value reads as 0 and
					// is still written to the row below.
					Long serverId = transaction.optLong(transaction_server_id_field);
					
					if (transactionID != null && transaction_number != null) {
						if (transaction_number != null && !transaction_number.equals("0")) {
							JSONArray jsDetails_photos = transaction.optJSONArray("detail_list");
							if (jsDetails_photos != null && jsDetails_photos.length() > 0){
								for (int k = 0; k < jsDetails_photos.length() ; k++) {
									JSONObject detail_photo = jsDetails_photos.getJSONObject(k);
									//Buscar las fotos ya tomadas de este detalle...
									
									ContentValues cvPhotos = new ContentValues();
									cvPhotos.put("detail_id",  detail_photo.getString("execution_detail_id"));
									cvPhotos.put("transaction_number",  transaction_number);
									cvPhotos.put("transaction_server_id",  serverId);
									// Photo rows filed under the mobile detail id get the
									// execution detail id in its place, plus the number and server
									// id.
									transactionDAO.update("tmp_pending_photo", cvPhotos, "detail_id = ?", new String[]{detail_photo.getString("mobile_detail_id")});
									
								}
							}else{
								
								ContentValues cvPhotos = new ContentValues();
								cvPhotos.put("transaction_number",  transaction_number);
								cvPhotos.put("transaction_server_id",  serverId);
								// With no detail list, every photo row whose mobile_id is this
								// transaction id gets the number and server id.
								transactionDAO.update("tmp_pending_photo", cvPhotos, "mobile_id = ?", new String[]{""+transactionID});
							}
							
								ContentValues cv = new ContentValues();
								cv.put(transaction_number_field, transaction_number);
								cv.put(transaction_server_id_field, serverId);
								transactionDAO.update(table, new Long(transactionID), cv);
							if (table.equals("survey_solved")) {
	
								sucess = sucess + context.getString(R.string.survey_received_ok, transaction_number.toString()) + "\n";
	
							} else if (table.equals("mer_execution")) {
								sucess = sucess + context.getString(R.string.activity_received_ok, transaction_number.toString()) + "\n";
	
							} else if (table.equals("mer_execution")) {
								ContentValues deliveryDetailED = transactionDAO.getDelivery(new Long(transactionID));
	
								if (deliveryDetailED.containsKey("delivery_type")) {
									int deliveryType = deliveryDetailED.getAsInteger("delivery_type");
									if (deliveryType == 1)
										sucess = sucess + context.getString(R.string.delivery_partial_ok, transaction_number.toString()) + "\n";
									else if (deliveryType == 2)
										sucess = sucess + context.getString(R.string.delivery_return_ok, transaction_number.toString()) + "\n";
									else
										sucess = sucess + context.getString(R.string.delivery_received_ok, transaction_number.toString()) + "\n";
								}
								
							} else if (transaction_number_field.equals("delivery_number")) {
								// Deliveries take this branch because their table is
								// "dlv_deliveries"; the delivery_type rule is the same one used in
								// updateTransactionNumber.
								ContentValues deliveryDetailED = transactionDAO.getDelivery(new Long(transactionID));
	
								if (deliveryDetailED.containsKey("delivery_type")) {
									int deliveryType = deliveryDetailED.getAsInteger("delivery_type");
									if (deliveryType == 1)
										sucess = sucess + context.getString(R.string.delivery_partial_ok, transaction_number.toString()) + "\n";
									else if (deliveryType == 2)
										sucess = sucess + context.getString(R.string.delivery_return_ok, transaction_number.toString()) + "\n";
									else
										sucess = sucess + context.getString(R.string.delivery_received_ok, transaction_number.toString()) + "\n";
								}
							}	
						}
						
					}
				}
			}
			return sucess;
	}

	/**
	 * Starts the packet with the event byte and the current user's login, and throws when that
	 * login is null or blank; only event 23 goes on to add the visit fields.
	 */
	private Map<String, Object> getSendPacket(byte event, int mobileIdSent, String android_id, String versionCode, CoreDAO coreDAO, TransactionDAO transactionDAO) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("evento", event);
		UserManager um = UserManager.getUserManager();
		if(um.getCurrentUser().getUserName() == null || um.getCurrentUser().getUserName().trim().length() == 0)
			throw new Exception("No user mobile");
		params.put("mobileUser.login", um.getCurrentUser().getUserName());
		if (event == 23) {
			sendVisit(params, mobileIdSent, android_id, versionCode, coreDAO, transactionDAO);
		}
		return params;
	}
	
	/**
	 * Reads the current row of the cursor field by fixed column positions (1, 2, 5 to 8 and 10 to
	 * 16) and by column names for the time, route and user fields, so it must run while
	 * getVisitToSend has the cursor on a row. It also checks the device, preferences and core
	 * database for the pending flags and the device fields.
	 */
	private void sendVisit(Map<String, Object> params, int mobileIdSent, String android_id, String versionCode, CoreDAO coreDAO, TransactionDAO transactionDAO) throws Exception {
		
		String place_code = cursor.getString(10);
		// A visit with no place code is sent as "-1", and that same value is used in the
		// pending-client, pending-person and pending-merproduct checks.
		if (place_code == null) {
			place_code = "-1";
		} 
		
		params.put("place_code", place_code);
		params.put("place_name", cursor.getString(1));
		params.put("date_from", cursor.getString(2));
		// Send time in milliseconds since the epoch, taken when the packet is built.
		params.put("mobile_datesync", new Date().getTime());
		params.put("length", cursor.getString(5));
		
		String sLat = cursor.getString(6);
		String sLon = cursor.getString(7);
		double accuracy = cursor.getDouble(16);
		
		// A coordinate counts as missing when it is "" or "0"; only when both are missing does the
		// last stored device location replace them, accuracy included.
		if ((sLat.equals("") || sLat.equals("0")) && (sLon.equals("") || sLon.equals("0"))) {
			ContentValues cvMobileUser = MobileUserDao.getMobileUserDao(_context).getLastLocation(null);
			sLat = cvMobileUser.getAsString("latitude");
			sLon = cvMobileUser.getAsString("longitude");
			accuracy = cvMobileUser.getAsDouble("accuracy");
			
			// With NO_GPS_ACTION set to "1", "LOG" or "NO_GPS_BLOCK", a fallback location that is
			// still empty stops the visit by throwing the 9999 error JSON. Any other value sends
			// the empty coordinates.
			String nogpsAction = coreDAO.getSetting("NO_GPS_ACTION", 150);
			if (nogpsAction != null && (nogpsAction.equals("1") || nogpsAction.equals("LOG") || nogpsAction.equals("NO_GPS_BLOCK"))) {//Check No GPS settings.
				if ((sLat.equals("") || sLat.equals("0")) && (sLon.equals("") || sLon.equals("0"))) {
					JSONObject gpsError = new JSONObject();
					gpsError.put("error", "9999");
					throw new Exception(gpsError.toString());
				}
				
			}
		}
		
		params.put("latitude", sLat);
		params.put("longitude", sLon);
		params.put("accuracy", accuracy);
		params.put("place_type", cursor.getString(8));
		params.put("newness_msg", cursor.getString(11));
		params.put("remark",cursor.getString(12));
		// Null values get defaults: "0" for imei, versionCode, tracking_type and versionso, and
		// "-0000" for gmt.
		params.put("imei", android_id==null?"0":android_id);
		params.put("versionCode", versionCode==null?"0":versionCode);
		params.put("tracking_type", cursor.getString(13)==null?"0":cursor.getString(13));
		params.put("versionso", cursor.getString(14)==null?"0":cursor.getString(14));
		params.put("gmt", cursor.getString(15)==null?"-0000":cursor.getString(15));
		
		// These columns are looked up by name, so they do not depend on the column order of the
		// visit query.
		params.put("time01_value", cursor.getString(cursor.getColumnIndex("time01_value")));
		params.put("time01_msg", cursor.getString(cursor.getColumnIndex("time01_msg")));
		params.put("time02_value", cursor.getString(cursor.getColumnIndex("time02_value")));
		params.put("time02_msg", cursor.getString(cursor.getColumnIndex("time02_msg")));
		params.put("time03_value", cursor.getString(cursor.getColumnIndex("time03_value")));
		params.put("time03_msg", cursor.getString(cursor.getColumnIndex("time03_msg")));
		params.put("time04_value", cursor.getString(cursor.getColumnIndex("time04_value")));
		params.put("time04_msg", cursor.getString(cursor.getColumnIndex("time04_msg")));
		params.put("number_clients_in_route", cursor.getString(cursor.getColumnIndex("number_clients_in_route")));
		params.put("route_id", cursor.getString(cursor.getColumnIndex("route_id")));
		params.put("visit_type", cursor.getString(cursor.getColumnIndex("visit_type")));
		
		// Each pending flag is "1" when the place code belongs to a record that exists only on the
		// device, and "0" otherwise.
		if (DaoControler.getInstance().getTransactionRepository().getLocalDataSource().isNewClient(place_code)){
			params.put("pending_client", "1");
		}else{
			params.put("pending_client", "0");
		}
		
		if (CoreDAO.getCoreDAO(_context).personIsNew(place_code)){
			params.put("pending_person", "1");
		}else{
			params.put("pending_person", "0");
		}
		
		try {
			// If the merproduct check throws, the error is printed and pending_merproduct is left
			// out of the packet.
			if (CoreDAO.getCoreDAO(_context).merProductIsNew(place_code)){
				params.put("pending_merproduct", "1");
			}else{
				params.put("pending_merproduct", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Model and manufacturer are joined with "_"; if reading them throws, an empty string
			// is sent.
			params.put("device_model", Build.MODEL + "_" + Build.MANUFACTURER);
		} catch (Exception e) {
			params.put("device_model", "");
		}
		
		try {
			// opening_id comes from shared preferences; if that lookup or the cast throws, the key
			// is left out.
			int opening_id = ((Integer)Utils.getSharedPreferenceValue(_context, Integer.class, "openingId")).intValue();
			params.put("opening_id", opening_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			params.put("mobile_user_id", cursor.getString(cursor.getColumnIndex("mobile_user_id")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		try {
			// companyId was set in getVisitToSend, and it is 0 if the company lookup has never
			// succeeded.
			params.put("company_id", companyId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Posts the packet to the user's URL plus the service path. If the reply carries an error, a
	 * listed code throws the whole reply as JSON for getVisitToSend to read, and any other code
	 * throws the plain send-error text. Otherwise the returned lists are applied in a fixed order,
	 * new-client and contact ids are replaced, the visit's photos get its server id, its change
	 * records are deleted, and the visit is marked as sent. An exception from the unguarded update
	 * calls propagates, and the visit is then not marked.
	 */
	private String send(Context context, Map<String, Object> params, String sucess,  CoreDAO coreDAO, TransactionDAO transactionDAO, int mobileIdSent, VisitManager vm,  LogDAO logDAO, boolean isTESTING) throws Exception{
		
		String url = UserManager.getUserManager().getUser().getUrlConnection()+ service;
		JSONObject json = (JSONObject) this.cc.callService(url, 2, params, null, null, context, transactionDAO, logDAO, isTESTING);
		String error = json.optString("error");
		// optString gives "" for a missing key, so a reply without "error" or with an empty one
		// counts as success.
		if (error != null && !error.equals("")) {
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", error);
			
			if (error.equals("101") //En este caso se ha superado el número de licencias de usuarios activos
			 || error.equals("102") //En este caso se ha superado el número de licencias de la empresa
			 || error.equals("103") //En este caso se ha expirado el tiempo del demo.
			 || error.equals("104") //En este caso no se registra ninguna licencia.
			 || error.equals("1071") //En este caso el consecutivo del servidor ya existe.
			 || error.equals("1072")
			 || error.equals("105")
			 || error.equals("106")
			 || error.equals("107")
			 || error.equals("2601")
			 || error.equals("108")
			 || error.equals("109"))
			{			
				throw new Exception(json.toString());
			}
			else{
				throw new Exception(context.getString(R.string.sync_error_send_visit));
			}
		}
		else {
			Utils.writeLog(context, 150, "VISIT_SENT", "", "");

			// Numbers and server ids are applied under the local client ids; the client-id
			// replacement further down then rewrites client_id in these same tables.
			sucess = sucess +  updateOrderNumber(context, json.optJSONArray("order_list"), "orders", "order_id", transactionDAO, coreDAO, logDAO);
			sucess = sucess +  updateTransactionNumber(context, json.optJSONArray("invoices_list"), "invoices", "invoice_id", "invoice_number", transactionDAO, logDAO);
			sucess = sucess +  updateTransactionNumber(context, json.optJSONArray("return_list"), "returns", "return_id", "return_number", transactionDAO, logDAO);
			sucess = sucess +  updateCollectionNumber(context, json.optJSONArray("collection_list"), "collections", "collection_id", "collection_number", coreDAO, transactionDAO, logDAO);
			// recaudos: obtener el id del servidor de los detalles.
			try {
				// collection_list is read a second time here for the detail server ids; a failure
				// only prints and does not stop the rest.
				sucess = sucess +  updateDetailServerId(context, json.optJSONArray("collection_list"), coreDAO, transactionDAO, logDAO, "collection_detail_list", "collections_details", "collection_detail_id");
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sucess = sucess +  updateTransactionNumber(context, json.optJSONArray("deposit_list"), "deposits", "deposit_id", "deposit_number", transactionDAO, logDAO);
			sucess = sucess +  updateTransactionNumberAndId(context, json.optJSONArray("survey_list"), "survey_solved", "survey_id", "survey_solved_number", "survey_server_id", transactionDAO, logDAO);
			sucess = sucess +  updateTransactionNumberAndId(context, json.optJSONArray("mer_execution_list"), "mer_execution", "mer_execution_mobile_id", "mer_execution_number", "mer_execution_server_id", transactionDAO, logDAO);
			// Deliveries are routed through updateTransactionNumberAndId, with "server_id" as the
			// reply's server-id field.
			sucess = sucess +  updateTransactionNumberAndId(context, json.optJSONArray("delivery_list"), "dlv_deliveries", "delivery_id", "delivery_number", "server_id", transactionDAO, logDAO);
			sucess = sucess +  updateTransactionNumber(context, json.optJSONArray("estimate_list"), "estimates", "estimate_id", "estimate_number", transactionDAO, logDAO);
			
			
			try {
				// The next three steps only add messages or move addresses, and each failure is
				// printed without ending the send.
				sucess = sucess +  updateTransactionClient(context, json.optJSONArray("clientList"), "clients_new", "client_mobile_id","client_server_id", transactionDAO, logDAO);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sucess = sucess +  updateTransactionClientContact(context, json.optJSONArray("clientContactList"), "client_contacts_new", "client_contact_mobile_id","client_contact_server_id", transactionDAO, logDAO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sucess = sucess +  updateClientAddresses(context, json.optJSONArray("clientAddressestList"), "new_client_addresses", "client_address_mobile_id","client_address_server_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//Obtener mensaje de los cambios a enviar.
			
			//Actualizar cambios.
			TransactionDAO transactionDao = transactionDAO;
			
			// Adds a client-code-updated line for every client changed in the visit's client
			// section.
			sucess = sucess +  getMessageForChanges(params, context, coreDAO, transactionDAO);
			
			
			JSONArray clientList = json.optJSONArray("clientList");
			if (clientList != null) {
				transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
				for (int i = 0; i < clientList.length() ; i++) {
					JSONObject clientNewId = clientList.getJSONObject(i);
					// A missing id reads as 0 and is passed on as 0.
					Long client_mobile_id = clientNewId.optLong("client_mobile_id");
					Long client_server_id = clientNewId.optLong("client_server_id");
					if (client_mobile_id != null && client_server_id != null){
						try {
							
							// Photo rows are moved before the client row itself while they still
							// carry the mobile id.
							updatePendingPhotos(client_mobile_id, client_server_id, "", ModuleCodes.CLIENT_MODULE_CODE, transactionDao);
							
							// The id is replaced in the transaction database first, then in the
							// core database; a core failure is printed and the remaining steps
							// still run.
							transactionDao.updateClientId(client_mobile_id, client_server_id);
							try {
								CoreDAO coredao= CoreDAO.getCoreDAO(context);
								coredao.updateClientId(client_mobile_id, client_server_id);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
							
							//guardar el cliente generado.
							
							ContentValues cvClientNew = new ContentValues();
							// A one-entry map from the mobile id to the server id, both as text,
							// saved to shared preferences under "new_client_id".
							cvClientNew.put(client_mobile_id+"", client_server_id+"");
							
							DaoControler.getInstance().saveInSharedPreference(context, "new_client_id", cvClientNew);
							
							transactionDao.updateVisitClientId(client_mobile_id, client_server_id);
							ContentValues cv = new ContentValues();
							cv.put("client_id", client_server_id);
							
							ContentValues cvVisit = new ContentValues();
							cvVisit.put("place_code", client_server_id);
							
							// Visits refer to the client through place_code, while every other
							// listed table uses client_id; each update matches the old mobile id
							// as text.
							transactionDao.update("visits", cvVisit, "place_code = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("estimates", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("orders", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("invoices", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("collections", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("returns", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							
							transactionDao.update("deposit_detail_collections", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							
							transactionDao.update("survey_solved", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							transactionDao.update("mer_execution", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							
							transactionDao.update("client_contacts_new", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
							
							
							
							// The client's shipment addresses in the core database get the server
							// id as well.
							updateClientIdOnNewClientAddresses(context, client_mobile_id, client_server_id);

							
							
						} catch (Exception e) {
							e.printStackTrace();
							Utils.writeLog(context, 150, "Error actualizando transacciones de cliente nuevo", "", e.getMessage());
						}
						
					} 
					
					
					
					
				}
			} 
			
			try{
				// getInt throws when visit_server_id is missing or not a number, and then neither
				// the photo update nor the deletion of this visit's change records runs.
				int visit_server_id =json.getInt("visit_server_id");
				ContentValues cvPhotos = new ContentValues();
				cvPhotos.put("transaction_number",  visit_server_id);
				cvPhotos.put("send", "0");
				// The visit's own queued photos get the visit server id as their number and send
				// set to "0".
				transactionDao.update("tmp_pending_photo", cvPhotos, "mobile_id = ? and module_code = ?", new String[]{ mobileIdSent+"" , "150"});
				//Se eliminan todos los registros.
				transactionDao.delete("changes", "visit_id = " + mobileIdSent);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			
			// Contacts are handled after clients, with the same loop shape but only their own id
			// replaced.
			JSONArray clientContactList = json.optJSONArray("clientContactList");
			if (clientContactList != null) {
				
				for (int i = 0; i < clientContactList.length() ; i++) {
					JSONObject clientNewId = clientContactList.getJSONObject(i);
					Long client_mobile_id = clientNewId.optLong("client_contact_mobile_id");
					Long client_server_id = clientNewId.optLong("client_contact_server_id");
					if (client_mobile_id != null && client_server_id != null){
						try {
							transactionDao.updateClientContactId(client_mobile_id, client_server_id);
							
						} catch (Exception e) {
							e.printStackTrace();
							Utils.writeLog(context, 150, "Error actualizando transacciones de cliente nuevo", "", e.getMessage());
						}
						
					} 
					
				}
			} 
			// Reached only when every unguarded step above succeeded, so a visit is marked as sent
			// only after its reply has been applied.
			vm.markedVisitAsSend(String.valueOf(mobileIdSent));
		}
		
        

		return sucess;
	}
	
	/**
	 * Rewrites client_id from the mobile id to the server id in the core shipment_addresses table
	 * and returns the value CoreDAO.update gives back.
	 */
	private int updateClientIdOnNewClientAddresses(Context context,
			Long client_mobile_id, Long client_server_id) {
		
		ContentValues cv = new ContentValues();
		cv.put("client_id", client_server_id);
		
		
		
		return CoreDAO.getCoreDAO(context).update("shipment_addresses", cv, "client_id = ?", new String[]{client_mobile_id.toString()});
	}


	/**
	 * Reads the changes array from the client section of the packet already sent. For each change
	 * it loads the client from the core database, or else from the new-client data, and adds one
	 * client-code-updated line per branch name. It also updates pending photos with entityId as
	 * both local and server id. Any exception ends the loop, and the text built so far is
	 * returned.
	 */
	private String getMessageForChanges(Map<String, Object> params,	Context context, CoreDAO coreDAO, TransactionDAO transactionDAO) {
		String success = "";
		try{
			JSONObject visit = (JSONObject) params.get("visit");
			JSONObject client = visit.getJSONObject("client");		
			
			
			TransactionDAO transactionDao;
			transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
			
			if (client.has("changes")) {
				success = "";
				JSONArray changes = client.getJSONArray("changes");
				
				
				for (int v = 0; v < changes.length(); v++) {
					JSONObject changeVO2 = changes.getJSONObject(v);
					long entityId =  changeVO2.getLong("entity_id");
					Client mClient = coreDAO.loadClient(""+entityId, null);
					
					if (mClient == null){
						//Buscar en el módulo de clientes nuevos
						 mClient = transactionDao.loadClient(""+entityId);
					}
					
					if (mClient != null && client != null){
						// The duplicate check is a substring search in the text built so far, so a
						// branch name that already appears in an earlier line adds no new line.
						if (success.indexOf(mClient.getBranch_name()) == -1){
							success += context.getString(R.string.client_code_updated, mClient.getBranch_name()) + "\n";
						}
					}
					
					//Si el registro era un cliente nuevo, actualizar en el módulo nuevo.
					try {
						// A failure here is ignored, so a photo problem never drops the message
						// for that change.
						updatePendingPhotos(new Long(entityId), entityId, "", ModuleCodes.CLIENT_MODULE_CODE, transactionDao);
						
					} catch (Exception e) {
					}
					
				}
				
			}
		}
		catch (Exception e) {
				e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * Looks up the module by code and returns its sendVisitInfo output, using the _context field;
	 * an unregistered module or one without a sync object gives null, which the putOpt calls in
	 * getVisitToSend then skip.
	 */
	private JSONObject addModulesVisitInfo(int moduleId, Object data, int sentId, int serverId, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean isTESTING) throws Exception {
		Module module = ModuleRegister.getModuleRegister().getModule(moduleId);
		if (module != null) 
		{
			ISync syncModule = module.getModuleSync();
			if (syncModule != null) {
				return syncModule.sendVisitInfo(_context, data, sentId, coreDAO, transactionDAO, logDAO, isTESTING);
			}
			return null;
		}
		return null;
	}
	
	
	@Override
	public ITaskProg getIModSyncProg(Context _context) {
		// Null until preStartSync runs, and null again after a generic send error in
		// getVisitToSend.
		return _taskProg;
	}

	private ITaskProg _taskProg = null;
	/**
	 * Shared between getVisitToSend, which opens and closes it, and sendVisit, which reads the
	 * current row.
	 */
	private Cursor cursor;
	@Override
	public void preStartSync(Context context) {
		// A new progress object is created on every call, replacing any earlier one.
		_taskProg = new ModSyncProgressBar();

	}

	/**
	 * Always returns null; this handler recovers no visits.
	 */
	public VisitPreview[] recoverVisits(long lastSyncTime, long companyId)
			throws IOException, Exception {
		return null;
	}

	@Override
	public JSONObject sendVisitInfo(Context _context, Object objectId,
			int mobileIdSent, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean isTESTING) throws IOException {
		// Returns null, so a caller gathering visit sections from this handler gets nothing.
		return null;
	}

	@Override
	public String getDetail(Context _context, String visitId, String serverId) {
		// Returns an empty detail text for any visit.
		return "";
	}

	/**
	 * Stub method. This module has no info
	 * **/
	@Override
	public boolean recoverVisitInfo(Context _context, long mobileId)	throws Exception {
		return false;
	}

	@Override
	public void deleteInfoToBeResynced(Context _context) {
		
	}

	@Override
	public void startSyncNewness(Context _context) throws Exception {
		
	}

	@Override
	public void startSyncStatistics(Context _context) throws Exception {
		
	}

	@Override
	public void deleteSentVisitInfo(Context _context, long mobileId) {
		
	}


	@Override
	public void setLasSynchDate(String tag) {
	}

	/**
	 * User-facing text of the last error, cleared at the start of each startSync and read there
	 * when no visit got through.
	 */
	private String _detailMsg = ""; 
	/**
	 * Number of visits the server accepted in the current run; it is reset to 0 before startSync
	 * returns or throws.
	 */
	private int visits_send = 0;
	private int repeatSend = 0;
	/**
	 * Company id read from the core database per visit and sent as company_id.
	 */
	int companyId = 0;
	
	/**
	 * Sends a query to UserManager.iURL plus the service path and "/" plus method; each key is
	 * turned into text with toString, and the reply is cast to JSONObject.
	 */
	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> params, String method, TransactionDAO transactionDAO, LogDAO logDAO, boolean isTESTING) throws Exception {
		String url = UserManager.iURL + this.service + "/"+method;
		Map<String, Object> mParams = new HashMap<String, Object>();
		// Copying into a map with String keys turns every key into its toString form, so two keys
		// with the same text keep only the value added last.
		for(Map.Entry<Object, Object> entry : params.entrySet()){			
			mParams.put(entry.getKey().toString(), entry.getValue());
		}
		return (JSONObject) cc.callService(url, 0, mParams, null, null, context, transactionDAO, logDAO, isTESTING);
	}
	
	
	/**
	 * Starts a sync of the module list {929} with SyncServiceClientsDepartments; the progress
	 * callbacks are empty, so nothing is shown for it.
	 */
	private void syncClientsDepartments(Context context) {
		int[] mods = {929};
		SyncUploadManager sm = SyncUploadManager.getSyncManager();
		
		sm.sync(mods, context, new ISyncProgress() {
			
			@Override
			public void updateTotalProgress(Long total) {
			}
			
			@Override
			public void updateSyncProgress(Object serv, int moduleId, String details, int count) {
				
			}
		}, SyncServiceClientsDepartments.class, null);
		
	}
}

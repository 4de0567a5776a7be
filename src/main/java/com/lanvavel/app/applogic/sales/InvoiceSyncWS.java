/*
 * Downloads the user's invoices from the server page by page and stores each one in the local
 * database with its visit, its lines and any missing client or product, then runs the receivable
 * and collection downloads. startSync drives the paging and, for each invoice, creates or reuses
 * the local visit before saveInvoice replaces the invoice row and saveInvoiceDetial adds its
 * lines. sendVisitInfo goes the other way, turning the invoices stored for one visit into JSON
 * with their lines, settlements and linked collection. A flag in shared preferences marks the
 * download as running, and preStartSync must run before getIModSyncProg returns a progress bar.
 */
package com.lanvavel.app.applogic.sales;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.client.ClientSyncWS;
import com.lanvavel.app.applogic.collection.CollectionSyncWS;
import com.lanvavel.app.applogic.product.ProductSyncWS;
import com.lanvavel.app.applogic.receivable.ReceivableSyncWS;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceSyncWS implements ISync {
	/**
	 * Path appended to the user's connection URL for the paged invoice requests.
	 */
	private static final String invoiceUrlDataService = "/dataServices";
	private static final String visitUrlDataService = "/dataServices";
	public static int max_number_record = 100;

	/**
	 * Stays null until preStartSync creates the progress bar that getIModSyncProg hands out.
	 */
	private ITaskProg _taskProg = null;
	/**
	 * Left empty here, which makes getDetail fall back to the user name and URL.
	 */
	private String _detailMsg = "";
    /**
     * Connection used for every server call, including those made by the client, product,
     * receivable and collection syncs started from this class.
     */
    private ICloudConnection cc;

	public InvoiceSyncWS(ICloudConnection cc) {
		this.cc = cc;
	}

	public void startSyncNewness(Context ct) throws Exception {
		
	}

	@Override
	@SuppressWarnings("deprecation")
	public Object startSync(Context ct, Object parameter, CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao, boolean isFirstConnectionTest) throws Exception {
		boolean isSync = true;
		int totalInvoices = 0;
		SharedPreferences sharedPreferences = ct.getSharedPreferences("com.prideza.app.sync", Context.MODE_PRIVATE);
		// The invoiceSync flag is raised before any network work and cleared in the finally block,
		// so readers of these preferences can tell a download is in progress.
		sharedPreferences.edit().putBoolean("invoiceSync", isSync).apply();
		try {
			HashMap<String, Object> data = new HashMap<>();
			// Every entry of the caller's Bundle, such as last-updated times, is copied into the
			// request map, so the server sees it on each page and on the visit calls.
			if(parameter != null){
				Bundle bundle = (Bundle)parameter;
				for (String key : bundle.keySet()) {
		            data.put(key, bundle.get(key));
		        }
			}
			// Page size comes from the LIST_RECORD_SIZE setting and is sent as max; it also
			// decides when paging stops.
			int pagesize = Utils.getListRercordSize(coreDao, "LIST_RECORD_SIZE");
			data.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
			data.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
			data.put("mobileUserID", UserManager.getUserManager().getUser().getId());
			data.put("max", pagesize);
			boolean hasMore = true;
			int offset = 0;
			while (hasMore) {
				// Reset on every page because the body below switches the shared map to VISITS
				// before the visit calls.
				data.put("actionReturn", "INVOICES");
				data.put("offset", offset);
				JSONObject result = (JSONObject) cc.secureCallService(UserManager.getUserManager().getUser().getUrlConnection() + invoiceUrlDataService, 0, data, null, ct, transactionDao, logDao, isFirstConnectionTest);
				// A null reply or one holding an error key ends paging through the exception
				// thrown in the else branch.
				if (result != null && !result.has("error")) {
					// One UTC formatter per page is shared by the visit and invoice parsing of
					// that page.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					JSONArray invoices = result.getJSONArray("response");
					// The same map, with credentials and caller keys, is passed to
					// createVisitFromJson2, so switching the action here makes those requests ask
					// for visits.
					data.put("actionReturn", "VISITS");
					for (int i = 0; i < invoices.length(); i++) {
						try {
							// Each invoice is handled in its own try, so a missing field or a
							// failed save skips only that invoice and the rest of the page still
							// loads.
							JSONObject invoiceJson = invoices.getJSONObject(i);
							//basic data of invoice
							String invoiceNumber = invoiceJson.getString("invoiceNumber");
							String serverId = invoiceJson.getString("id");
							// getJSONObject and getInt throw when the visit or its id is absent,
							// which drops the invoice through the per-invoice catch.
							long externalVisitId = invoiceJson.getJSONObject("visit").getInt("id");
							// Invoices with a blank server id are neither stored nor counted.
							if (serverId != null && serverId.trim().length() > 0) {
								long localVisitId = 0;
								try {
									// A lookup failure is only logged and leaves localVisitId at
									// 0, which then falls back to the server's visit id.
									ContentValues check = transactionDao.getTransactionByTransacionServerId("invoices", serverId);
									if (check.size() > 0) {
										localVisitId = check.getAsLong("visit_id");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								//create associated visit
								localVisitId = Utils.createVisitFromJson2(transactionDao, sdf, localVisitId == 0 ? externalVisitId : localVisitId, externalVisitId, cc, data, ct, logDao, isFirstConnectionTest);
								// A result of 0 or less means no visit was made, so the invoice is
								// not saved.
								if (localVisitId > 0) {
									//create invoice
									saveInvoice(ct, coreDao, transactionDao, logDao, sdf, invoiceJson, invoiceNumber, serverId, localVisitId,isFirstConnectionTest);
								}
								// Counted whenever the server id is present and no exception
								// occurs, even when no visit was created and nothing was saved, so
								// count in the returned JSON can exceed what was stored.
								totalInvoices++;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					offset += pagesize + 1;
					// A full page means more may follow: with pagesize 50, a page of 50 invoices
					// asks for another, while a page of 37 ends the loop.
					if (invoices != null && invoices.length() >= pagesize) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				} else {
					if (result != null) {
						// The exception is caught by the outer catch and only logged, so the
						// method still returns result ok with the invoices counted before the
						// failure.
						throw new Exception(result.getString("error"));
					} else {
						throw new Exception("No information available");
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			// Cleared in finally so a failed download does not leave the flag raised.
			sharedPreferences.edit().putBoolean("invoiceSync", isSync = false).apply();
		}
		// The receivable and collection downloads run after the invoice download whether or not it
		// succeeded, each in its own try so one failing does not stop the other.
		try {
			Bundle parameters = new Bundle();
			// The receivable sync gets the caller's lastUpdatedTimeReceivable under the plain key
			// lastUpdatedTime, or null when no Bundle was given.
			parameters.putString("lastUpdatedTime", parameter != null ? ((Bundle) parameter).getString("lastUpdatedTimeReceivable") : null);
			new ReceivableSyncWS(cc).startSync(ct, parameters, coreDao, transactionDao, logDao, isFirstConnectionTest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Bundle parameters = new Bundle();
			// Same hand-off as above, passing lastUpdatedTimeCollection to the collection sync.
			parameters.putString("lastUpdatedTime", parameter != null ? ((Bundle) parameter).getString("lastUpdatedTimeCollection") : null);
			new CollectionSyncWS(cc).startSync(ct, parameters, coreDao, transactionDao, logDao, isFirstConnectionTest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Built even when paging failed; count is totalInvoices as tallied above.
		JSONObject json = new JSONObject();
		json.put("result", "ok");
		json.put("count", totalInvoices);
		return json;
	}

	/**
	 * Builds the invoice row from the server JSON, first syncing the client when it is not stored
	 * locally, then replaces any row with the same server id and adds the invoice lines. Numeric
	 * fields read with optDouble or optInt fall back to 0 when absent or not numeric.
	 */
	private void saveInvoice(Context ct, CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao, SimpleDateFormat sdf, JSONObject invoiceJson, String invoiceNumber, String serverId, long localVisitId,boolean isFirstConnectionTest) throws Exception {
		ContentValues data = new ContentValues();
		data.put("visit_id", localVisitId);
		data.put("invoice_number", invoiceNumber);
		data.put("server_id", serverId);
		int clientId = invoiceJson.getJSONObject("client").getInt("id");
		ContentValues clientData = coreDao.getClientById(String.valueOf(clientId));
		// A non-null but empty result means the client is unknown locally, so a one-client sync
		// runs before the invoice refers to it; a null result skips that sync.
		if (clientData != null && clientData.size() == 0) {
			Bundle parameterClient = new Bundle();
			parameterClient.putString("clientId", String.valueOf(clientId));
			new ClientSyncWS(cc).startSync(ct, parameterClient, coreDao, transactionDao, logDao, isFirstConnectionTest);
		}
		data.put("client_id", clientId);
		data.put("client_branch_name", Utils.parseNullToString(invoiceJson.optString("clientBranchName")));
		data.put("client_branch_code", Utils.parseNullToString(invoiceJson.optString("clientBranchCode")));
		data.put("client_code", Utils.parseNullToString(invoiceJson.optString("clientCode")));
		data.put("client_name", invoiceJson.optString("clientName"));
		data.put("client_nit", invoiceJson.optString("clientNit"));
		data.put("client_discount", invoiceJson.optDouble("clientDiscount", 0));
            try {
                data.put("client_address", invoiceJson.optString("clientAddress"));
                data.put("client_address2", invoiceJson.optString("clientAddress2"));
                data.put("client_address3", invoiceJson.optString("clientAddress3"));
                data.put("client_address4", invoiceJson.optString("clientAddress4"));
                data.put("client_city", invoiceJson.optString("client_city"));
                data.put("client_state", invoiceJson.optString("clientState"));
                data.put("client_country", invoiceJson.optString("clientCountry"));
                data.put("client_zipcode", invoiceJson.optString("clientZipcode"));
                data.put("client_phone1", invoiceJson.optString("clientPhone1"));
                data.put("client_group_name", invoiceJson.optString("clientGroupName"));
                data.put("client_sender_name", invoiceJson.optString("clientSenderName",""));
                data.put("client_sender_address", invoiceJson.optString("clientSenderAddress",""));
                data.put("client_sender_phone", invoiceJson.optString("clientSenderPhone",""));
            }catch (Exception e){}
		data.put("invoice_number", invoiceJson.optString("invoiceNumber"));
		data.put("invoice_type", invoiceJson.optInt("invoiceType"));
		data.put("downloaded", invoiceJson.optInt("downloaded"));
        String clientShipAddress = Utils.parseNullToString(invoiceJson.optString("clientShipAddress"));
        String clientShipAddress2 = Utils.parseNullToString(invoiceJson.optString("clientShipAddress2"));
        data.put("client_shipaddress", clientShipAddress);
        data.put("client_shipaddress2", clientShipAddress2);
		data.put("ship_address_city", Utils.parseNullToString(invoiceJson.optString("shipAdderssCity")));
		data.put("ship_address_state", Utils.parseNullToString(invoiceJson.optString("shipAddressState")));
		data.put("ship_address_country", Utils.parseNullToString(invoiceJson.optString("shipAddressCountry")));
		data.put("zipcode", Utils.parseNullToString(invoiceJson.optString("zipcode")));
		data.put("client_payform", Utils.parseNullToString(invoiceJson.optString("payformName")));
		data.put("client_payterm", Utils.parseNullToString(invoiceJson.optString("paytermName")));
		data.put("invoice_grossvalue", invoiceJson.optDouble("invoiceGrossvalue", 0));
		data.put("invoice_discount", invoiceJson.optDouble("invoiceDiscount", 0));
		data.put("invoice_tax", invoiceJson.optDouble("invoiceTax", 0));
		data.put("invoice_netvalue", invoiceJson.optDouble("invoiceNetvalue", 0));
		data.put("invoice_balance", invoiceJson.optDouble("invoiceBalance", 0));
		try {
			data.put("external_date",invoiceJson.optString("externalDate"));
			data.put("external_id",invoiceJson.optString("externalId"));
			data.put("external_number",invoiceJson.optString("externalNumber"));
			data.put("trn_type_code",invoiceJson.optString("trnTypeCode"));
			data.put("trn_type_name",invoiceJson.optString("trnTypeName"));
			data.put("trn_detail_code",invoiceJson.optString("trnDetailCode"));
			data.put("trn_detail_name",invoiceJson.optString("trnDetailName"));
		}catch (Exception ex){
			ex.printStackTrace();
		}

		data.put("f1", Utils.parseNullToString(invoiceJson.optString("f1")));
		data.put("f2", Utils.parseNullToString(invoiceJson.optString("f2")));
		data.put("f3", Utils.parseNullToString(invoiceJson.optString("f3")));
		data.put("f4", Utils.parseNullToString(invoiceJson.optString("f4")));
		data.put("f5", Utils.parseNullToString(invoiceJson.optString("f5")));
		data.put("f6", Utils.parseNullToString(invoiceJson.optString("f6")));
		sdf = (SimpleDateFormat) sdf.clone();
		try {
			// A date whose text contains midnight ("00:00:00") is read as GMT-05:00, any other
			// time as UTC. The formatter is a copy of the caller's, so the zone set here does not
			// carry over to visits parsed later on the same page.
			if(invoiceJson.optString("invoiceDate").contains("00:00:00")) {
				sdf.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
			}else{
				sdf.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
			}
			// A date that fails to parse is logged and leaves invoice_date unset, and the invoice
			// is still saved.
			data.put("invoice_date", sdf.parse(invoiceJson.optString("invoiceDate")).getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The due date's zone is chosen from its own text by the same midnight rule, on the
			// copied formatter.
			if(invoiceJson.optString("invoiceDueDate").contains("00:00:00")) {
				sdf.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
			}else{
				sdf.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
			}
			String dueDate = invoiceJson.optString("invoiceDueDate", "");
			// Absent, empty or literal null due dates leave invoice_due_date unset instead of
			// reaching the parse.
			if (dueDate != null && dueDate.length() > 0 && !dueDate.equalsIgnoreCase("null")) {
				data.put("invoice_due_date", sdf.parse(dueDate).getTime());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		data.put("remark", invoiceJson.optString("remark"));
		//updating or creating data
		ContentValues check = transactionDao.getTransactionByTransacionServerId("invoices", serverId);
		if (check.size() > 0) {
			// Existing rows are replaced by delete and insert rather than updated, so the invoice
			// gets a new _id; sqlEscapeString quotes the server id for the raw where clause.
			transactionDao.delete("invoices", "server_id = " + DatabaseUtils.sqlEscapeString(serverId));
		}
		long idInvoice = transactionDao.insert("invoices", data);
		ContentValues visitUpdate = new ContentValues();
		visitUpdate.put("visit_id",localVisitId);
		visitUpdate.put("transaction_id",idInvoice);
		// Attachments of module 205 that pointed at the old visit and old invoice _id are moved to
		// the new visit and the newly inserted invoice id, so they follow the replacement row.
		transactionDao.update("visit_attachments",visitUpdate,"visit_id = ? and transaction_id = ? and module_code = ?",new String[]{check.getAsString("visit_id"),check.getAsString("_id"),"205"});
		// Lines are stored only when the insert returned a positive row id and the JSON has an
		// invoicesDetail array.
		if (idInvoice > 0) {
			JSONArray invoiceDetails = invoiceJson.optJSONArray("invoicesDetail");
			if (invoiceDetails != null) {
				saveInvoiceDetial(ct, transactionDao, coreDao, logDao, idInvoice, invoiceDetails,isFirstConnectionTest);
			}
		}
	}

	//saving the detail
	private void saveInvoiceDetial(Context ct, TransactionDAO transactionDao, CoreDAO coreDao, LogDAO logDao, long idInvoice, JSONArray invoiceDetails,boolean isFirstConnectionTest) throws Exception {
		// Inserts one invoices_detail row per element, all tied to idInvoice; an element without
		// product.id throws, which ends the remaining lines and reaches startSync's per-invoice
		// catch after the invoice row was already inserted.
		for (int i = 0; i < invoiceDetails.length(); i++) {
			JSONObject invoiceDetailJson = invoiceDetails.getJSONObject(i);
			ContentValues idata = new ContentValues();
			idata.put("invoice_id", idInvoice);
			int productId = invoiceDetailJson.getJSONObject("product").getInt("id");
			// Unlike the client check, a missing product is detected by a null result, and a
			// one-product sync fills it in before the line is stored.
			if (coreDao.getProduct(productId + "") == null) {
				Bundle parameterClient = new Bundle();
				parameterClient.putString("productId", String.valueOf(productId));
				new ProductSyncWS(cc).startSync(ct, parameterClient, coreDao, transactionDao, logDao, isFirstConnectionTest);
			}
			idata.put("product_id", productId);
			idata.put("product_code", invoiceDetailJson.optString("productCode"));
			idata.put("product_name", Utils.parseNullToString(invoiceDetailJson.optString("productName")));
			idata.put("product_brand", Utils.parseNullToString(invoiceDetailJson.optString("productBrand")));
			idata.put("product_barcode", Utils.parseNullToString(invoiceDetailJson.optString("productBarcode")));
			idata.put("product_line", Utils.parseNullToString(invoiceDetailJson.optString("productLine")));
			idata.put("product_format", Utils.parseNullToString(invoiceDetailJson.optString("productFormat")));
			idata.put("product_price", Utils.parseNullToString(invoiceDetailJson.optString("productPrice")));
			idata.put("product_price_list_id", Utils.parseNullToString(invoiceDetailJson.optString("productPriceList")));
			idata.put("product_tax", invoiceDetailJson.optDouble("productTax", 0));
			idata.put("product_discount", invoiceDetailJson.optDouble("productDiscount", 0));
			idata.put("product_scalediscount", Utils.parseNullToString(invoiceDetailJson.optString("productScaleDiscount")));
			idata.put("product_scalevalue", Utils.parseNullToString(invoiceDetailJson.optString("productScaleValue")));
			// Always stored empty, whatever the server sends.
			idata.put("product_remark", "");
			idata.put("size", Utils.parseNullToString(invoiceDetailJson.optString("size")));
			idata.put("color", Utils.parseNullToString(invoiceDetailJson.optString("color")));
			idata.put("units", Utils.parseNullToString(invoiceDetailJson.optString("units")));
			//detail data
			idata.put("invoice_detail_grossvalue", invoiceDetailJson.optDouble("invoiceDetailGrossValue", 0));
			idata.put("invoice_detail_discount", invoiceDetailJson.optDouble("invoiceDetailDiscount", 0));
			idata.put("invoice_detail_tax", invoiceDetailJson.optDouble("invoiceDetailTax", 0));
			idata.put("invoice_detail_retention", invoiceDetailJson.optDouble("invoiceDetailRetention", 0));
			idata.put("invoice_detail_netvalue", invoiceDetailJson.optDouble("invoiceDetailNetValue", 0));
			idata.put("quantity", invoiceDetailJson.optInt("quantity"));
			idata.put("detail_number", Utils.parseNullToString(invoiceDetailJson.optString("detailNumber")));
			idata.put("department_item", Utils.parseNullToString(invoiceDetailJson.optString("departmentItem")));
			// The line's warehouse name is turned into a local warehouse id through CoreDAO.
			idata.put("warehouse_id", coreDao.getWarehouseId(Utils.parseNullToString(invoiceDetailJson.optString("warehouseName"))));
			idata.put("invoice_detail_remark", Utils.parseNullToString(invoiceDetailJson.optString("invoiceDetailRemark")));
			idata.put("f1", Utils.parseNullToString(invoiceDetailJson.optString("f1")));
			idata.put("f2", Utils.parseNullToString(invoiceDetailJson.optString("f2")));
			idata.put("f3", Utils.parseNullToString(invoiceDetailJson.optString("f3")));
			idata.put("f4", Utils.parseNullToString(invoiceDetailJson.optString("f4")));
			idata.put("f5", Utils.parseNullToString(invoiceDetailJson.optString("f5")));
			idata.put("f6", Utils.parseNullToString(invoiceDetailJson.optString("f6")));
			transactionDao.insert("invoices_detail", idata);
		}
	}

	/**
	 * Collects every invoice stored for the visit into JSON, each with its lines, each line with
	 * its own settlements, plus the invoice-level settlements and, when one is linked, the
	 * collection. Returns an empty object when the visit has no invoices, since invoice_List is
	 * only put after at least one row.
	 */
	@Override
	public JSONObject sendVisitInfo(Context ct, Object data, int visitId, CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao, boolean isFirstConnectionTest) throws Exception {
		// Reads from the repository's local data source rather than the transactionDao argument.
		TransactionDAO tdao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
		Cursor result = tdao.loadInvoices(null, "visit_id = ?", new String[] { visitId + "" }, null);
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (result.moveToFirst()) {
			do {
				JSONObject invoice = Utils.cursorToJson(result);
				// The local _id is also exposed as invoice_id and serves as the key for the line
				// and settlement queries below.
				invoice.put("invoice_id", result.getString(result.getColumnIndex("_id")));
				Cursor resultInvoiceDetail = tdao.loadInvoiceDetails(null, "invoice_id = ?", new String[] { result.getString(result.getColumnIndex("_id")) });
				JSONArray invoiceDetailArray = new JSONArray();
				Cursor resultSettlement;
				if (resultInvoiceDetail.moveToFirst()) {
					do {
						//adding detail
						JSONObject invoiceDetail = Utils.cursorToJson(resultInvoiceDetail);
						//adding detail settlement
						resultSettlement = tdao.loadTransactionSettlement("invoices_settlement", null, "invoice_detail_id = ?", new String[] { resultInvoiceDetail.getString(resultInvoiceDetail.getColumnIndex("_id")) });
						JSONArray settlementArrayDetail = new JSONArray();
						setJsonSettlement(resultSettlement, settlementArrayDetail);
						if (resultSettlement != null) {
							resultSettlement.close();
						}
						invoiceDetail.put("invoiceSettlementDetailList", settlementArrayDetail);
						invoiceDetailArray.put(invoiceDetail);
					} while (resultInvoiceDetail.moveToNext());
				}
				if (resultInvoiceDetail != null) {
					resultInvoiceDetail.close();
				}
				// collection
				Cursor resultSettlementInvoice = tdao.loadTransactionSettlement("invoices_settlement", null, "invoice_id = ?", new String[] { result.getString(result.getColumnIndex("_id")) });
				ContentValues collection = tdao.loadDetailCollectionValuesByInvoiceId(result.getLong(result.getColumnIndex("_id")));
				// collectionDetailList is added only when the lookup finds a collection linked to
				// this invoice.
				if (collection != null && collection.size() > 0) {
					Cursor resultCollectionDetail = tdao.loadCollections(null, "_id = ?", new String[] { collection.getAsString("collection_id") });
					invoice.put("collectionDetailList", CollectionSyncWS.getJsonObjectCollection(tdao, resultCollectionDetail));
				}
				//setting settlement
				JSONArray settlementArray = new JSONArray();
				setJsonSettlement(resultSettlementInvoice, settlementArray);
				if (resultSettlementInvoice != null) {
					resultSettlementInvoice.close();
				}
				invoice.put("invoiceDetailList", invoiceDetailArray);
				invoice.put("invoiceSettlementList", settlementArray);
				jsonArray.put(invoice);
			} while (result.moveToNext());
			json.put("invoice_List", jsonArray);
		}
		if(result != null){
			result.close();
		}
		return json;
	}

	//helper methods
	private void setJsonSettlement(Cursor resultSettlement, JSONArray settlementArray) throws Exception {
		// Appends every cursor row as a JSON object; the cursor must be non-null because callers
		// check for null only after this call, and closing it is left to them.
		if (resultSettlement.moveToFirst()) {
			do {
				settlementArray.put(Utils.cursorToJson(resultSettlement));
			} while (resultSettlement.moveToNext());
		}
	}

	@Override
	public String getDetail(Context ct, String urlCon, String userName) {
		// While _detailMsg is empty the label is built from the arguments, so user u1 with URL
		// host gives "u1: host".
		if (_detailMsg.equals("")) {
			return userName + ": " + urlCon;
		} else {
			return _detailMsg;
		}
	}

	@Override
	public ITaskProg getIModSyncProg(Context ct) {
		// Null until preStartSync has run.
		return _taskProg;
	}

	@Override
	public void preStartSync(Context ct) {
		// A new progress bar on each call replaces the one from any earlier run.
		_taskProg = new ModSyncProgressBar();
	}

	@Override
	public boolean recoverVisitInfo(Context ct, long visitId) throws Exception {
		return true;
	}

	@Override
	public void deleteInfoToBeResynced(Context ct) {

	}

	@Override
	public void deleteSentVisitInfo(Context ct, long visitId) {

	}

	@Override
	public void setLasSynchDate(String date) {

	}

	@Override
	public void startSyncStatistics(Context ct) throws Exception {
		
	}

	@Override
	public Object queryServerInfo(Context ct, HashMap<Object, Object> data,String action, TransactionDAO transactionDao, LogDAO logDao, boolean isFirstConnectionTest) throws Exception {
		return null;
	}
}

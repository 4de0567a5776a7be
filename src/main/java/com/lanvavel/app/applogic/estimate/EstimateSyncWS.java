/*
 * Downloads estimates from the user's remote data service page by page and stores each one, with
 * its detail lines, in local transaction tables. It also turns a visit's stored estimates back
 * into JSON for sending. startSync builds one parameter map that it reuses for every request,
 * resolves a local visit id for each estimate, then hands the record to saveEstimate. saveEstimate
 * replaces any row with the same server id and calls saveEstimateDetial for the lines. Unknown
 * clients and products are fetched first by running ClientSyncWS or ProductSyncWS with a one-id
 * Bundle. A shared-preferences flag "estimateSync" is true for the length of the download.
 */
package com.lanvavel.app.applogic.estimate;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;

import com.lanvavel.app.applogic.client.ClientSyncWS;
import com.lanvavel.app.applogic.product.ProductSyncWS;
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

/**
 * Implements ISync for estimates: download through startSync and upload serialization through
 * sendVisitInfo; most other ISync hooks are empty or return fixed values.
 */
public class EstimateSyncWS implements ISync {

	/**
	 * Appended to the user's connection URL to form the endpoint for every request in startSync.
	 */
	private static final String estimateUrlDataService = "/dataServices";
	public static int max_number_record = 100;
	private ICloudConnection cc;
	/**
	 * Stays null until preStartSync creates the progress bar that getIModSyncProg returns.
	 */
	private ITaskProg _taskProg = null;
	/**
	 * While this is empty, getDetail builds the message from its arguments instead.
	 */
	private String _detailMsg = "";

	public EstimateSyncWS(ICloudConnection cc) {
		this.cc = cc;
	}

	@Override
	public Object startSync(Context context, Object parameters, CoreDAO cdao, TransactionDAO tdao, LogDAO ldao, boolean defaultToSend)
			throws Exception {
		// The flag is set before any request, and the finally block resets it whether the loop
		// ends normally or by exception.
		SharedPreferences prefs = context.getSharedPreferences("com.prideza.app.sync", Context.MODE_PRIVATE);
		SharedPreferences.Editor sedit = prefs.edit();
		sedit.putBoolean("estimateSync", true);
		sedit.apply();
		try {
			// Caller parameters are copied into the request map, so a non-null parameters object
			// must be a Bundle or the cast throws before any request is made.
			HashMap params = new HashMap();
			if (parameters != null) {
				for (String key : ((Bundle) parameters).keySet())
					params.put(key, ((Bundle) parameters).get(key));
			}
			int off_set = 0;
			// Page size comes from the LIST_RECORD_SIZE core setting and drives both the "max"
			// request value and the loop's stop test.
			int list_record_size = Utils.getListRercordSize(cdao, "LIST_RECORD_SIZE");
			params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
			params.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
			params.put("max", list_record_size);
			params.put("mobileUserID", UserManager.getUserManager().getUser().getId());
			
			while (true) {
				// This is reset on every pass because the estimate loop below switches the same
				// shared map to "VISITS" for the visit lookups.
				params.put("actionReturn", "ESTIMATES");
				params.put("offset", off_set);
				JSONObject objJson = (JSONObject) cc.secureCallService(UserManager.getUserManager().getUser().getUrlConnection() + estimateUrlDataService, 0,
						params, null, context, tdao, ldao, defaultToSend);
				// A null reply or one carrying "error" ends the whole download; the outer catch
				// only prints it, so startSync still returns "ok".
				if (objJson == null || objJson.has("error")) {
					Exception ex = null;
					if (objJson != null)
						ex = new Exception(objJson.getString("error"));
					else
						ex = new Exception("No information available");
					throw ex;
				}
				Log.d("CLOUD", objJson.toString());

				// Server timestamps have no zone suffix and are read as UTC; the same formatter is
				// shared by createVisitFromJson2 and saveEstimate.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				JSONArray arr = objJson.getJSONArray("response");
				// The switch to "VISITS" happens before the per-estimate loop, so every visit
				// request made by createVisitFromJson2 sees it.
				params.put("actionReturn", "VISITS");
				for (int i = 0; i < arr.length(); i++) {
					try {
						JSONObject obj = arr.getJSONObject(i);
						String estimateNumber = obj.getString("estimateNumber");
						String estimateID = obj.getString("id");
						// The visit id is read as an int and widened, so it is also the fallback
						// local visit id when no stored row exists.
						long idVisit = obj.getJSONObject("visit").getInt("id");
						long idlocal = 0;
						// estimates without a server id are skipped
						if (estimateID != null && estimateID.trim().length() > 0) {
							try {
								// If the estimate was stored before, its existing local visit_id
								// is reused so the re-download stays tied to the same visit; a
								// lookup failure falls back to the server visit id.
								ContentValues pv = tdao.getTransactionByTransacionServerId("estimates", estimateID);
								if (pv.size() > 0)
									idlocal = pv.getAsLong("visit_id");
							} catch (Exception ex) {
								ex.printStackTrace();
								idlocal = 0;
							}
							if (idlocal == 0)
								idlocal = idVisit;

							// The visit is created or updated first, as an argument, and the id it
							// returns becomes the estimate's visit_id.
							saveEstimate(context, cdao, tdao, sdf, obj, estimateNumber, estimateID,
									Utils.createVisitFromJson2(tdao, sdf, idlocal, idVisit, cc, params, context, ldao, defaultToSend), ldao,
									defaultToSend);
						}
					} catch (Exception ex) {
						// A failure in one estimate, such as a missing "visit" object, is only
						// printed, and the loop goes on with the next record.
						ex.printStackTrace();
					}
				}
					// The offset grows by the page size plus one; with a size of 50 the requested
					// offsets are 0, 51, 102 and so on.
					off_set += list_record_size + 1;
	
				if (arr != null) {
					// A short page ends the download: with a size of 50, a reply of 30 records
					// stops the loop, while exactly 50 requests the next page.
					if (arr.length() < list_record_size) {
						break;
					} else
						continue;
					}
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			sedit.putBoolean("estimateSync", false);
			sedit.apply();
		}
		return "ok";
	}

	private void saveEstimate(Context context, CoreDAO cdao, TransactionDAO tdao, SimpleDateFormat sdf, JSONObject obj, String estimateNumber,
			String estimateID, long idvisit, LogDAO ldao, boolean defaultToServer) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("visit_id", idvisit);
		cv.put("estimate_number", estimateNumber);
		cv.put("server_id", estimateID);
		// The client id is mandatory; getJSONObject throws when "client" is absent, and
		// startSync's loop then skips this estimate.
		int clientId = obj.getJSONObject("client").getInt("id");
		ContentValues cvClient = cdao.getClientById(String.valueOf(clientId));
		// An empty result means the client is not stored locally, so a one-client sync runs first;
		// a null result skips that fetch.
		if (cvClient != null && cvClient.size() == 0) {
			Bundle parameters = new Bundle();
			parameters.putString("clientId", String.valueOf(clientId));
			ClientSyncWS cSyncWs = new ClientSyncWS(cc);
			cSyncWs.startSync(context, parameters, cdao, tdao, ldao, defaultToServer);
		}
		cv.put("client_id", clientId);
		cv.put("client_branch_name", Utils.parseNullToString(obj.optString("clientBranchName")));
		cv.put("client_code", obj.optString("clientCode"));
		cv.put("client_name", Utils.parseNullToString(obj.optString("clientName")));
		cv.put("client_nit", Utils.parseNullToString(obj.optString("clientNit")));
		cv.put("client_discount", obj.optDouble("clientDiscount", 0.0));
		cv.put("invoice_number", obj.optString("invoiceNumber"));
		cv.put("invoice_type", obj.optInt("invoiceType"));
		cv.put("downloaded", obj.optInt("downloaded"));
		cv.put("cancelled", obj.optInt("cancelled"));
		cv.put("currency_code", obj.optString("currencyCode", ""));
		// optString returns a default instead of throwing, so these address fields are filled even
		// when the keys are absent.
		try {
			cv.put("client_address", obj.optString("clientAddress"));
			cv.put("client_address2", obj.optString("clientAddress2"));
			cv.put("client_address3", obj.optString("clientAddress3"));
			cv.put("client_address4", obj.optString("clientAddress4"));
			cv.put("client_city", obj.optString("client_city"));
			cv.put("client_state", obj.optString("clientState"));
			cv.put("client_country", obj.optString("clientCountry"));
			cv.put("client_zipcode", obj.optString("clientZipcode"));
			cv.put("client_phone1", obj.optString("clientPhone1"));
			cv.put("client_group_name", obj.optString("clientGroupName"));
			cv.put("client_sender_name", obj.optString("clientSenderName", ""));
			cv.put("client_sender_address", obj.optString("clientSenderAddress", ""));
			cv.put("client_sender_phone", obj.optString("clientSenderPhone", ""));
		} catch(Exception ignored){}
		// The ship address lines are stored as received, without added quoting.
		cv.put("client_shipaddress", Utils.parseNullToString(obj.optString("clientShipAddress")));
		cv.put("client_shipaddress2", Utils.parseNullToString(obj.optString("clientShipAddress2")));
		cv.put("ship_address_city", Utils.parseNullToString(obj.optString("shipAdderssCity")));
		cv.put("ship_address_state",
				Utils.parseNullToString(obj.optString("shipAddressState")));
		cv.put("ship_address_country",
				Utils.parseNullToString(obj.optString("shipAddressCountry")));
		cv.put("zipcode", Utils.parseNullToString(obj.optString("zipcode")));
		// tip de pago, modo de pago
		cv.put("client_payform", Utils.parseNullToString(obj.optString("payformName")));
		cv.put("client_payterm", Utils.parseNullToString(obj.optString("paytermName")));

		// lista de precios
		try {
			cv.put("price_list_name", Utils.parseNullToString(obj.optString("priceListName")));
			// The local price-list id is looked up by the name just stored; any failure leaves
			// price_list_id unset without stopping the save.
			cv.put("price_list_id", cdao.getPriceListId(cv.getAsString("price_list_name")));
		}catch(Exception ignored){}
		// Missing money totals default to 0.0 rather than failing the record.
		cv.put("estimate_grossvalue", obj.optDouble("estimateGrossvalue", 0.0));
		cv.put("estimate_discount", obj.optDouble("estimateDiscount", 0.0));
		cv.put("estimate_tax", obj.optDouble("estimateTax", 0.0));
		cv.put("estimate_netvalue", obj.optDouble("estimateNetvalue", 0.0));

		try {
			cv.put("external_date", obj.optString("externalDate"));
			cv.put("external_id", obj.optString("externalId"));
			cv.put("external_number", obj.optString("externalNumber"));
			cv.put("trn_type_code", obj.optString("trnTypeCode"));
			cv.put("trn_type_name", obj.optString("trnTypeName"));
			cv.put("trn_detail_code", obj.optString("trnDetailCode"));
			cv.put("trn_detail_name", obj.optString("trnDetailName"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		cv.put("f1", Utils.parseNullToString(obj.optString("f1")));
		cv.put("f2", Utils.parseNullToString(obj.optString("f2")));
		cv.put("f3", Utils.parseNullToString(obj.optString("f3")));
		cv.put("f4", Utils.parseNullToString(obj.optString("f4")));
		cv.put("f5", Utils.parseNullToString(obj.optString("f5")));
		cv.put("f6", Utils.parseNullToString(obj.optString("f6")));

		try {
			// The estimate date is stored as epoch milliseconds; if the date is missing or
			// malformed, parse throws and the column is left out.
			cv.put("estimate_date", sdf.parse(obj.optString("estimateDate")).getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		cv.put("remark", Utils.parseNullToString(obj.optString("remark")));

		long transaction_id = 0;
		// The old row is read before the delete so its _id and visit_id are still available for
		// the attachment update below.
		ContentValues cvEs = tdao.getTransactionByTransacionServerId("estimates", estimateID);
		if (cvEs.size() > 0)
			tdao.delete("estimates", "server_id = " + DatabaseUtils.sqlEscapeString(estimateID));
		transaction_id = tdao.insert("estimates", cv);

		// se actualiza el transaction_id en la tabla attachments
		ContentValues cvAtt = new ContentValues();
		cvAtt.put("visit_id", idvisit);
		cvAtt.put("transaction_id", transaction_id);
		// Only when an older copy existed are its attachments for module code "211" moved to the
		// new row id and the current visit id.
		if (cvEs.size() > 0)
			tdao.update("visit_attachments", cvAtt,
					"visit_id = ? and transaction_id = ? and module_code = ?",
					new String[] { cvEs.getAsString("visit_id"), cvEs.getAsString("_id"),
							"211" });

		// Detail lines are written only when the insert returned a positive row id to link them
		// to.
		if (transaction_id > 0) {
			JSONArray arr = obj.optJSONArray("estimatesDetail");
			if (arr != null) {
				saveEstimateDetial(context, tdao, cdao, transaction_id, arr, ldao, defaultToServer);
			}
		}
	}

	/**
	 * Inserts one estimates_detail row per array element, each linked to the parent through
	 * estimate_id; an exception on any element stops the remaining elements.
	 */
	private void saveEstimateDetial(Context context, TransactionDAO tdao, CoreDAO cdao, long transaction_id, JSONArray arr, LogDAO ldao, boolean defaultToServer)
			throws Exception {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			ContentValues cvd = new ContentValues();
			cvd.put("estimate_id", transaction_id);
			int productId = obj.getJSONObject("product").getInt("id");
			// A null product means it is not stored locally, so that single product is synced
			// before the line is saved.
			if (cdao.getProduct("" + productId) == null) {
				Bundle parameters = new Bundle();
				parameters.putString("productId", String.valueOf(productId));
				ProductSyncWS pSyncWs = new ProductSyncWS(cc);
				pSyncWs.startSync(context, parameters, cdao, tdao, ldao, defaultToServer);
			}
			cvd.put("product_id", productId);
			cvd.put("product_code", Utils.parseNullToString(obj.optString("productCode")));
			cvd.put("product_name", Utils.parseNullToString(obj.optString("productName")));
			cvd.put("product_brand", Utils.parseNullToString(obj.optString("productBrand")));
			cvd.put("product_barcode", Utils.parseNullToString(obj.optString("productBarcode")));
			cvd.put("product_line", Utils.parseNullToString(obj.optString("productLine")));
			cvd.put("product_format", Utils.parseNullToString(obj.optString("productFormat")));
			// The price and price-list fields are stored as strings, while tax and discount are
			// stored as doubles defaulting to 0.0.
			cvd.put("product_price", Utils.parseNullToString(obj.optString("productPrice")));
			cvd.put("product_price_list_id", Utils.parseNullToString(obj.optString("productPriceList")));
			cvd.put("product_tax", obj.optDouble("productTax", 0.0));
			cvd.put("product_discount", obj.optDouble("productDiscount", 0.0));
			cvd.put("product_scalediscount", Utils.parseNullToString(obj.optString("productScaleDiscount")));
			cvd.put("product_scalevalue", Utils.parseNullToString(obj.optString("productScaleValue")));
			try {
				cvd.put("product_remark", Utils.parseNullToString(obj.optString("productRemark")));
			} catch (Exception e) {
				cvd.put("product_remark", "");
			}
			cvd.put("size", Utils.parseNullToString(obj.optString("size")));
			cvd.put("color", Utils.parseNullToString(obj.optString("color")));
			cvd.put("units", Utils.parseNullToString(obj.optString("units")));

			cvd.put("estimate_detail_grossvalue", obj.optDouble("estimateDetailGrossValue", 0.0));
			cvd.put("estimate_detail_discount", obj.optDouble("estimateDetailDiscount", 0.0));
			cvd.put("estimate_detail_tax", obj.optDouble("estimateDetailTax", 0.0));
			cvd.put("estimate_detail_retention", obj.optDouble("estimateDetailRetention", 0.0));
			cvd.put("estimate_detail_netvalue", obj.optDouble("estimateDetailNetValue", 0.0));

			// optInt gives 0 when quantity is missing or not numeric.
			cvd.put("quantity", obj.optInt("quantity"));
			cvd.put("detail_number", Utils.parseNullToString(obj.optString("detailNumber")));
			// Warehouse id is resolved locally from the warehouse name sent by the server.
			cvd.put("warehouse_id", cdao.getWarehouseId(Utils.parseNullToString(obj.optString("warehouseName"))));
			cvd.put("department_item", Utils.parseNullToString(obj.optString("departmentItem")));
			cvd.put("estimate_detail_remark",
					Utils.parseNullToString(obj.optString("estimate_detail_remark")));

			cvd.put("f1", Utils.parseNullToString(obj.optString("f1")));
			cvd.put("f2", Utils.parseNullToString(obj.optString("f2")));
			cvd.put("f3", Utils.parseNullToString(obj.optString("f3")));
			cvd.put("f4", Utils.parseNullToString(obj.optString("f4")));
			cvd.put("f5", Utils.parseNullToString(obj.optString("f5")));
			cvd.put("f6", Utils.parseNullToString(obj.optString("f6")));

			tdao.insert("estimates_detail", cvd);
		}
	}

	@Override
	public void startSyncNewness(Context context) throws Exception {

	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {

	}

	@Override
	public Object queryServerInfo(Context context, HashMap<Object, Object> params, String pRequest, TransactionDAO tdao, LogDAO ldao, boolean defaultToSend) {
		return null;
	}

	@Override
	public String getDetail(Context context, String syncLabel, String baseString) {
		if (_detailMsg.equals(""))
			return baseString + ": " + syncLabel;
		else
			return _detailMsg;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return _taskProg;
	}

	@Override
	public void preStartSync(Context context) {
		_taskProg = new ModSyncProgressBar();

	}

	@Override
	public JSONObject sendVisitInfo(Context context, Object parameters, int visitID, CoreDAO cdao, TransactionDAO tdao, LogDAO ldao, boolean defaultToSend)
			throws Exception {

		// Builds the upload JSON for one visit: estimates from the local table, each with its
		// detail lines and two levels of settlements.
		Cursor c = tdao.loadEstimates(null, "visit_id = ? ",
				new String[] { String.valueOf(visitID) });
		JSONObject visitArray = new JSONObject();
		JSONArray ja_estimate = new JSONArray();
		if (c.moveToFirst()) {
			do {
				JSONObject jobj = Utils.cursorToJson(c);
				// The local row id is added under estimate_id so the server can tell apart
				// estimates from the same visit.
				jobj.put("estimate_id", c.getString(c.getColumnIndex(BaseColumns._ID)));
				//estimates_detail a ja_estimate_detail
				Cursor c_estimate_detail = tdao.loadTransactionDetails("estimates_detail", null,
						"estimate_id = ?",
						new String[] { c.getString(c.getColumnIndex(BaseColumns._ID)) }, true);
				JSONArray ja_estimate_detail = new JSONArray();
				JSONArray ja_scheme_estimates = null;
				// estimates_settlement a ja_scheme_estimates
				if (c_estimate_detail.moveToFirst()) {
					do {
						JSONObject jobj_estimate_detail = Utils.cursorToJson(c_estimate_detail);
						// Settlements at this level are filtered by detail id and nested under
						// that detail line as estimateSettlementDetailList.
						Cursor c_estimates_settlement = tdao.loadTransactionSettlement("estimates_settlement", null,
								"estimate_detail_id = ?",
								new String[] { c_estimate_detail.getString(c_estimate_detail.getColumnIndex(BaseColumns._ID)) });
						// A new array is made for each detail line so settlements from one line
						// never carry over to the next.
						ja_scheme_estimates = new JSONArray();
						setJsonSettlement(c_estimates_settlement, ja_scheme_estimates);
						if (c_estimates_settlement != null)
							c_estimates_settlement.close();
						jobj_estimate_detail.put("estimateSettlementDetailList", ja_scheme_estimates);
						ja_estimate_detail.put(jobj_estimate_detail);
					} while (c_estimate_detail.moveToNext());
				}
				if (c_estimate_detail != null)
					c_estimate_detail.close();
				//estimates_settlement a ja_scheme_visits
				Cursor c_estimates_settlement = tdao.loadTransactionSettlement("estimates_settlement", null,
						"estimate_id = ?", new String[] { c.getString(c.getColumnIndex(BaseColumns._ID)) });
				JSONArray ja_scheme_visits = new JSONArray();
				setJsonSettlement(c_estimates_settlement, ja_scheme_visits);
				if (c_estimates_settlement != null)
					c_estimates_settlement.close();

				jobj.put("estimateDetailList", ja_estimate_detail);
				jobj.put("estimateSettlementList", ja_scheme_visits);
				ja_estimate.put(jobj);
			} while (c.moveToNext());

			// The estimate_List key is set only when the visit has at least one estimate;
			// otherwise an empty object is returned.
			visitArray.put("estimate_List", ja_estimate);
		}
		if (c != null)
			c.close();

		return visitArray;
	}

	@Override
	public void deleteInfoToBeResynced(Context context) {

	}

	@Override
	public void deleteSentVisitInfo(Context context, long idVisit) {

	}

	@Override
	public boolean recoverVisitInfo(Context context, long idVisit) throws Exception {

		// Reports success without doing any work.
		return true;
	}

	
	@Override
	public void setLasSynchDate(String syncDate) {
	
	}
	
	/**
	 * Appends one JSON object per cursor row, using Utils.cursorToJson; the cursor must not be
	 * null because moveToFirst is called before any check, and closing it is left to the caller.
	 */
	private void setJsonSettlement(final Cursor cur, JSONArray array) throws Exception {
		if (cur.moveToFirst()) {
			do {
				JSONObject jobj = Utils.cursorToJson(cur);
				array.put(jobj);
			} while (cur.moveToNext());
		}
	}

}

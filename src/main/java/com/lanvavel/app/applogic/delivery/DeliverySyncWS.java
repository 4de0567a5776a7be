/*
 * Downloads delivery waybills into the local "dlv_order_waybills" table, with their package lines
 * in "orders_detail". It also builds the JSON that reports a visit's deliveries, package details,
 * events and address changes back to the server. startSync either pages through the whole list or
 * fetches one waybill, handing each record to saveDelivery. saveDelivery updates or inserts the
 * waybill and then calls saveyDlvOrderPackages for its lines. sendVisitInfo reads rows through
 * TransactionDAO cursors and runs getImageBase64 on each photo column, which queues the file in
 * "tmp_pending_photo" and writes "PENDING" into the JSON.
 */
package com.lanvavel.app.applogic.delivery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliverySyncWS implements ISync{
	
	/**
	 * Connection used by both the paged list request and the single-waybill request.
	 */
	private ICloudConnection _cc;
	private String url = "/deliveries";
	/**
	 * Empty after a successful startSync; after a failed one it holds "Error: " followed by the
	 * exception text.
	 */
	private String _detailMsg = "";
        /**
         * Page size for list requests. It is static and public, so one value is shared by every
         * instance and is rewritten at the start of each startSync.
         */
        public static int max_number_record = 100;
	
	public DeliverySyncWS(ICloudConnection cc){
		_cc = cc;
	}	

    /**
     * With a bundle, this calls "{base}/dataServices/deliveries", plus "/orderWaybillId" when given, and
     * forwards every bundle entry as a parameter. Without a bundle, it calls "{base}/dataServices" with
     * only the user parameters. Any failure is rethrown after being recorded for status text.
     */
    @Override
	public Object startSync(Context mContext, Object ob, CoreDAO icoredao, TransactionDAO itransactiondao, LogDAO ilogdao, boolean testMode) throws Exception
	{
            // The outer try covers every step, so any failure, including a bad setting cast or a
            // bad response, is recorded in _detailMsg before it propagates.
            try {
                HashMap<String, Object> params;
                params = new HashMap<String, Object>();
                String orderWaybillId = null;
                String serviceUrl;
                if(ob != null){
                    Bundle bundlePars = (Bundle) ob;
                    // The cast requires "orderWaybillId" to be stored as a String in the bundle;
                    // another type throws ClassCastException.
                    orderWaybillId = (String) bundlePars.get("orderWaybillId");
                    serviceUrl = UserManager.getUserManager().getUser().getUrlConnection() + "/dataServices" + url;
                    if(orderWaybillId != null){
                        serviceUrl = serviceUrl + "/" + orderWaybillId;                        
                    }
                    // The user fields, "max" and "offset" are put afterwards, so bundle entries
                    // with those same keys are overwritten.
                    for(String key : bundlePars.keySet()){
                        params.put(key, bundlePars.get(key));
                    }
                }  else {
                    serviceUrl = UserManager.getUserManager().getUser().getUrlConnection() + "/dataServices";
                }
                try{
                    // A numeric setting becomes the page size, and zero or a negative value resets
                    // it to 100. A missing or non-numeric setting keeps the current static value,
                    // which may come from an earlier sync. For example, "50" gives 50, "-3" gives
                    // 100 and "abc" leaves the previous size.
                    String setting = icoredao.getSetting("LIST_RECORD_SIZE", 150);
                    if (setting != null && Utils.isNumeric(setting)) {
                        max_number_record = Integer.parseInt(setting);
                        if (max_number_record <= 0) {
                            max_number_record = 100;
                        }
                    }
                }catch(Exception ex){
                    // Any failure while reading or parsing the setting, such as a number too large
                    // for an int, falls back to 100.
                    max_number_record = 100;
                }
                params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
                params.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
                params.put("mobileUserID", UserManager.getUserManager().getUser().getId());

                JSONObject jSonResponse = null;
                JSONArray jsonList = null;
                int offset = 0;	
                // Without a waybill id the whole list is fetched page by page; with one, a single
                // request is made.
                if(orderWaybillId == null){
                    do{
                        // The same map is reused, so "max" and "offset" are replaced on every
                        // page.
                        params.put("max", max_number_record);
                        params.put("offset", offset);	
                        jSonResponse = (JSONObject) _cc.secureCallService(serviceUrl, 0, params, null, mContext,itransactiondao, ilogdao, testMode);
                        // A null response, or one carrying "error", ends the sync with an
                        // exception. Waybills saved from earlier pages stay in the database.
                        if(jSonResponse != null && !jSonResponse.has("error")){
                            // getJSONArray throws if "response" is missing or is not an array,
                            // which also ends the sync.
                            jsonList = jSonResponse.getJSONArray("response");
                            for(int i = 0; i<jsonList.length(); i++){
                                saveDelivery(mContext, icoredao, itransactiondao, jsonList.getJSONObject(i));
                            }
                            // The offset advances by the page size plus one. With a page size of
                            // 100, the offsets sent are 0, 101, 202 and so on.
                            offset += max_number_record + 1;


                            // A page with fewer items than the page size is taken as the last one.
                            // A full page, for example 100 items when the size is 100, triggers
                            // another request.
                            if(jsonList == null || jsonList.length() < max_number_record){
                                break;
                            }
                        }else{
                            if(jSonResponse != null){
                                throw new Exception(jSonResponse.getString("error"));
                            }else{
                                throw new Exception("No information available");
                            }
                        }	
                    }while(true);
                } else {                    
                    // The single-waybill request carries "max" but no "offset".
                    params.put("max", max_number_record);
                    jSonResponse = (JSONObject) _cc.secureCallService(serviceUrl, 0, params, null, mContext,itransactiondao, ilogdao, testMode);
                    // Here "response" must be a single object. A null response, or one with
                    // "error", saves nothing and raises no exception.
                    if(jSonResponse != null && !jSonResponse.has("error")){
                        saveDelivery(mContext, icoredao, itransactiondao, jSonResponse.getJSONObject("response"));
                    }
                }
                
                // Reached only when every step succeeded, so stale error text from an earlier run
                // is cleared.
                _detailMsg = "";
            } catch (Exception ex) {
                _detailMsg = "Error: " + ex.toString();
                // The exception is rethrown after recording, so the caller still sees the failure.
                throw ex;
            }
		return null;
	}	

    @Override
    public JSONObject sendVisitInfo(Context context, Object params, int status, CoreDAO _coreDao, TransactionDAO _transactionDAO, LogDAO _logDAO, boolean testMode) throws Exception {
        // The int parameter serves as the visit id. For example, 7 selects the deliveries whose
        // visit_id is "7".
        int baseId = status;
        JSONObject objForService = new JSONObject();
        //Gets deliveries
        Cursor cursorDelivery = _transactionDAO.getTransactionCursor(
                "dlv_deliveries", null, "visit_id = ?",
                new String[]{"" + baseId}, null);

        //Gets changed addresses
        Cursor cursorChangeAddress = _transactionDAO.getModifyDeliveryAddress(baseId);
        // Every address-change row becomes a JSON object through Utils.cursorToJson. The array is
        // added as "changes" only when at least one row exists.
        if(cursorChangeAddress != null){
            try{
                if(cursorChangeAddress.moveToFirst()){
                    JSONArray changeAddressList = new JSONArray();
                    do{
                        JSONObject address = Utils.cursorToJson(cursorChangeAddress);
                        changeAddressList.put(address);
                    }while(cursorChangeAddress.moveToNext());

                    objForService.put("changes", changeAddressList);
                }
            }catch(Exception ex){
                // A failure while reading the changes is printed and leaves "changes" out, while
                // the deliveries below are still built.
                ex.printStackTrace();
            }finally{
                // Closed in finally, so the cursor is released whether or not reading failed.
                cursorChangeAddress.close();
            }
        }
        // Iterates through the deliveries
        if (cursorDelivery != null && cursorDelivery.moveToFirst()) {
            JSONArray deliveries = new JSONArray();
            do {
                //Packaging information
                JSONObject dlv = Utils.cursorToJson(cursorDelivery);
                // Package detail rows are linked by the delivery's local _id through the
                // delivery_id column.
                Cursor cursor = _transactionDAO.getTransactionCursor(
                        "dlv_deliveries_detail", null,
                        "delivery_id = ?",
                        new String[]{cursorDelivery.getString(cursorDelivery.getColumnIndex("_id"))}, null);

                //Iterates through the packaging information
                JSONArray packages = new JSONArray();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject packageObj = Utils.cursorToJson(cursor);
                        packages.put(packageObj);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                //Packaging events
                cursor = _transactionDAO.getTransactionCursor(
                        "dlv_delivery_events", null,
                        "delivery_id = ?",
                        new String[]{cursorDelivery.getString(cursorDelivery.getColumnIndex("_id"))}, null);

                //Iterates through the packaging events
                JSONArray packageEvents = new JSONArray();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject packageEventObj = Utils.cursorToJson(cursor);
                        // Each of the four photo and signature columns that holds a file name is
                        // queued and replaced by "PENDING". Each call touches only its own field,
                        // so their order does not matter.
                        packageEventObj = getImageBase64(packageEventObj, cursor, "event_photo1", _transactionDAO);
                        packageEventObj = getImageBase64(packageEventObj, cursor, "event_photo2", _transactionDAO);
                        packageEventObj = getImageBase64(packageEventObj, cursor, "event_photo3", _transactionDAO);
                        packageEventObj = getImageBase64(packageEventObj, cursor, "event_signature1", _transactionDAO);
                        packageEvents.put(packageEventObj);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Every delivery object carries both lists, even when they are empty.
                dlv.put("deliveryDetailList", packages);
                dlv.put("deliveryEventList", packageEvents);
                deliveries.put(dlv);
            } while (cursorDelivery.moveToNext());
            objForService.put("delivery_list", deliveries);
        }
        if (cursorDelivery != null) {
            cursorDelivery.close();
        }
        return objForService;
    }

    // Queues the image file of the given column as a pending photo and marks the field as pending
    private JSONObject getImageBase64(JSONObject jsonObject, Cursor cursor, String field, TransactionDAO coreDAO){
        if(!jsonObject.isNull(field)){
            String fileName = cursor.getString(cursor.getColumnIndex(field));
            if(fileName != null && fileName.trim().length() > 0){
                try{
                    // These three strings form the duplicate-check key passed to existTempPhoto;
                    // id and mobileId both come from the event's _id.
                    String id = "" + cursor.getString(cursor.getColumnIndex("_id"));
                    String fk = "" + cursor.getString(cursor.getColumnIndex("delivery_id"));
                    String mobileId = "" + cursor.getString(cursor.getColumnIndex("_id"));
                    // The module code is stored as an integer in module_code, but passed as the
                    // string "501" to existTempPhoto.
                    String module = "501";
                    ContentValues values = new ContentValues();
                    values.put("module_code", Integer.parseInt(module));
                    // item_id and detail_id both hold the event's _id, while mobile_id holds its
                    // delivery_id.
                    values.put("item_id", cursor.getInt(cursor.getColumnIndex("_id")));
                    values.put("mobile_id", cursor.getInt(cursor.getColumnIndex("delivery_id")));
                    values.put("detail_id", cursor.getInt(cursor.getColumnIndex("_id")));
                    values.put("url", fileName);
                    // remark records which column the file came from, for example "event_photo2".
                    values.put("remark", field);
                    // The row is inserted only when no matching pending photo exists, so calling
                    // sendVisitInfo again for the same visit does not queue the file twice.
                    boolean exist = coreDAO.existTempPhoto(module, id, fk, mobileId, fileName);
                    if(!exist){
                        coreDAO.insert("tmp_pending_photo", values);
                    }
                    // The field becomes "PENDING" whether the photo was just queued or was already
                    // present.
                    jsonObject.put(field, "PENDING");
                }catch(Exception ex){
                    // A failure before this put leaves the field with the value read from the
                    // cursor; the error is only printed.
                    ex.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * "id", "supplier" and "dlvOrder" are required, because getLong and getJSONObject throw when
     * they are missing. Every other key falls back through optString, so absent fields are stored
     * as whatever optString and Utils.parseNullToString produce.
     */
    private void saveDelivery(Context mcontext, CoreDAO _coreDao, TransactionDAO transDAO, JSONObject delivery) throws Exception{
        ContentValues values = new ContentValues();
        // returnVal starts as the server id. It keeps that value on update and becomes the insert
        // result on insert.
        long returnVal = delivery.getLong("id");
        values.put("_id", returnVal);
        values.put("waybill_number", Utils.parseNullToString(delivery.optString("waybillNumber")));
        values.put("waybill_date", Utils.parseNullToString(delivery.optString("waybillDate")));
        values.put("waybill_sequence", Utils.parseNullToString(delivery.optString("waybillSequence")));
        values.put("waybill_delivery_date", delivery.optString("waybillDeliveryDate"));

        values.put("orderNumber", delivery.optString("orderNumber"));
        values.put("order_date", Utils.parseNullToString(delivery.optString("orderDate")));
        values.put("invoice_number", Utils.parseNullToString(delivery.optString("invoiceNumber")));
        values.put("invoice_date", Utils.parseNullToString(delivery.optString("invoiceDate")));

        values.put("reference_number", Utils.parseNullToString(delivery.optString("referenceNumber")));
        values.put("reference_date", Utils.parseNullToString(delivery.optString("referenceDate")));
        values.put("campaign_number", Utils.parseNullToString(delivery.optString("campaign_number")));
        values.put("campaign_date", Utils.parseNullToString(delivery.optString("campaignDate")));

        values.put("ship_destination_code", Utils.parseNullToString(delivery.optString("shipDestinationCode")));
        values.put("ship_destination_name", Utils.parseNullToString(delivery.optString("shipDestinationName")));
        values.put("ship_destination_phone", Utils.parseNullToString(delivery.optString("shipDestinationPhone")));
        values.put("ship_destination_cellphone", Utils.parseNullToString(delivery.optString("shipDestinationCellphone")));
        values.put("ship_country", Utils.parseNullToString(delivery.optString("shipCountry")));
        values.put("ship_state", Utils.parseNullToString(delivery.optString("shipState")));
        values.put("ship_city", Utils.parseNullToString(delivery.optString("shipCity")));
        values.put("ship_county", Utils.parseNullToString(delivery.optString("shipCounty")));
        values.put("ship_zone", Utils.parseNullToString(delivery.optString("shipZone")));
        values.put("ship_region", Utils.parseNullToString(delivery.optString("shipRegion")));
        values.put("ship_territory", Utils.parseNullToString(delivery.optString("shipTerritory")));
        values.put("ship_neighborhood", Utils.parseNullToString(delivery.optString("shipNeighborhood")));
        values.put("ship_pobox", Utils.parseNullToString(delivery.optString("shipPobox")));
        values.put("ship_zipcode", Utils.parseNullToString(delivery.optString("shipZipcode")));
        values.put("ship_address_line1", Utils.parseNullToString(delivery.optString("shipAddressLine1")));
        values.put("ship_address_line2", Utils.parseNullToString(delivery.optString("shipAddressLine2")));
        values.put("ship_address_line3", Utils.parseNullToString(delivery.optString("shipAddressLine3")));
        values.put("ship_address_line4", Utils.parseNullToString(delivery.optString("shipAddressLine4")));
        values.put("ship_directions", Utils.parseNullToString(delivery.optString("shipDirections")));
        values.put("ship_packages", Utils.parseNullToString(delivery.optString("shipPackages")));
        values.put("ship_attachments", Utils.parseNullToString(delivery.optString("shipAttachments")));

        JSONObject supplier = delivery.getJSONObject("supplier");
        values.put("supplier_id", supplier.getString("id"));
        // The supplier code and name are read from the delivery object itself, not from the nested
        // "supplier" object.
        values.put("supplier_code", Utils.parseNullToString(delivery.optString("suppliercode")));
        values.put("supplier_name", Utils.parseNullToString(delivery.optString("suppliername")));
        values.put("remark", Utils.parseNullToString(delivery.optString("remark")));
        JSONObject dlvOrder = delivery.getJSONObject("dlvOrder");
        values.put("dlv_order_id", dlvOrder.getString("id"));
        values.put("service_class_code", Utils.parseNullToString(delivery.optString("serviceClassCode")));
        values.put("service_class_hours", Utils.parseNullToString(delivery.optString("serviceClassHours")));
        values.put("service_class_name", Utils.parseNullToString(delivery.optString("serviceClassName")));

        values.put("f1", Utils.parseNullToString(delivery.optString("f1")));
        values.put("f2", Utils.parseNullToString(delivery.optString("f2")));
        values.put("f3", Utils.parseNullToString(delivery.optString("f3")));
        values.put("f4", Utils.parseNullToString(delivery.optString("f4")));
        values.put("f5", Utils.parseNullToString(delivery.optString("f5")));
        values.put("f6", Utils.parseNullToString(delivery.optString("f6")));

        // A non-empty route result for the server id means the waybill already exists locally, so
        // that row is updated; otherwise a new row is inserted.
        ContentValues delvOrderResult = _coreDao.getDeliveryRoute(Long.valueOf(delivery.getLong("id")));
        if(delvOrderResult != null && delvOrderResult.size() != 0){
            _coreDao.update("dlv_order_waybills", Long.valueOf(delivery.getLong("id")), values);
        }else{
            returnVal = _coreDao.insert("dlv_order_waybills", values);
        }
        // The package lines are saved only when returnVal is positive: a positive server id after
        // an update, or a positive insert result.
        if(returnVal > 0){
            // optJSONArray returns null when "ordersDetail" is absent or not an array, and then no
            // lines are saved.
            JSONArray ordersDetail = delivery.optJSONArray("ordersDetail");
            if(ordersDetail != null){
                saveyDlvOrderPackages(mcontext, transDAO, _coreDao, returnVal, ordersDetail);
            }
        }
    }

    /**
     * Inserts one "orders_detail" row per array element, linked to the waybill through
     * dlv_order_waybill_id. Rows are only inserted here, never updated or removed.
     */
    private void saveyDlvOrderPackages(Context mcontext, TransactionDAO transDAO, CoreDAO _coreDao,  long deliveryId, JSONArray ordersDetail) throws Exception{
        for(int i = 0; i < ordersDetail.length(); i++){
            JSONObject ordersDetailItem = ordersDetail.getJSONObject(i);
            ContentValues  values = new ContentValues();

            // deliveryId is the value saveDelivery ended with: the server id after an update, or
            // the insert result after an insert.
            values.put("dlv_order_waybill_id", deliveryId);
            values.put("dlv_order_package_id", ordersDetailItem.optString("id"));
            values.put("product_name", Utils.parseNullToString(ordersDetailItem.optString("productName")));
            values.put("product_brand", Utils.parseNullToString(ordersDetailItem.optString("productBrand")));
            values.put("product_barcode", Utils.parseNullToString(ordersDetailItem.optString("productBarcode")));
            values.put("product_line", Utils.parseNullToString(ordersDetailItem.optString("productLine")));
            values.put("package_number", Utils.parseNullToString(ordersDetailItem.optString("packageNumber")));
            values.put("package_type_name", Utils.parseNullToString(ordersDetailItem.optString("packageTypeName")));
            values.put("package_type_description", Utils.parseNullToString(ordersDetailItem.optString("packageTypeDescription")));
            // Missing values default to a tax of 0.0, an attachment flag of false and an
            // attachment quantity of 0.
            values.put("product_tax", ordersDetailItem.optDouble("productTax", (double)0));
            values.put("package_is_attachment", ordersDetailItem.optBoolean("packageIsAttachment", false));
            values.put("attachment_code", Utils.parseNullToString(ordersDetailItem.optString("attachmentCode")));
            values.put("attachment_name", Utils.parseNullToString(ordersDetailItem.optString("attachmentName")));
            values.put("attachment_quantity", ordersDetailItem.optInt("attachmentQuantity"));
            values.put("attachment_description", Utils.parseNullToString(ordersDetailItem.optString("attachmentDescription")));
            values.put("attachment_reference_number", Utils.parseNullToString(ordersDetailItem.optString("attachmentReferenceNumber")));
            values.put("attachment_reference_date", Utils.parseNullToString(ordersDetailItem.optString("attachmentReferenceDate")));
            values.put("remark", Utils.parseNullToString(ordersDetailItem.optString("remark")));
            values.put("f1", Utils.parseNullToString(ordersDetailItem.optString("f1")));
            values.put("f2", Utils.parseNullToString(ordersDetailItem.optString("f2")));
            values.put("f3", Utils.parseNullToString(ordersDetailItem.optString("f3")));
            values.put("f4", Utils.parseNullToString(ordersDetailItem.optString("f4")));
            values.put("f5", Utils.parseNullToString(ordersDetailItem.optString("f5")));
            values.put("f6", Utils.parseNullToString(ordersDetailItem.optString("f6")));
            // Package lines are written through TransactionDAO, while the waybill itself is
            // written through CoreDAO.
            transDAO.insert("orders_detail", values);
        }
    }	
	
    /**
     * This method and the remaining ISync methods below have no behavior; each returns null or
     * false, or does nothing.
     */
    @Override
	public Object queryServerInfo(Context mContext, HashMap<Object, Object> params, String url, 
    		TransactionDAO itransactiondao, LogDAO ilogdao, boolean testMode) throws Exception {
		return null;
	}
    @Override
	public void deleteSentVisitInfo(Context mContext, long id) {
		
	}
    @Override
	public String getDetail(Context context, String str, String str1) {
		return null;
	}
    @Override
	public ITaskProg getIModSyncProg(Context mContext) {
		return null;
	}
    @Override
	public void deleteInfoToBeResynced(Context mContext) {	
	}
    @Override
	public boolean recoverVisitInfo(Context mContext, long id) throws Exception {		
		return false;
	}

    @Override
	public void setLasSynchDate(String dateStr) {}
	
	@Override
	public void startSyncNewness(Context context) throws Exception {
		
	}
	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}
    @Override
	public void preStartSync(Context context) {

	}

}

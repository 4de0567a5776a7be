/*
 * Downloads the mobile user's memos from the server page by page and stores each one locally,
 * together with its visit, its detail lines and any client or product it refers to that is not yet
 * stored. It also builds the JSON for a visit's local memos so they can be sent. startSync drives
 * the download: a page request returns memos, and a second request per memo fetches its visit. The
 * visit row is written first, then saveMemo writes the memo and passes its lines to
 * saveMemoDetial. A shared preferences flag named "memoSync" is true while startSync runs and is
 * reset in a finally block. sendVisitInfo nests rows from the memos, memos_detail and
 * memos_settlement tables into one object, and preStartSync must run before getIModSyncProg, which
 * otherwise returns null.
 */
package com.lanvavel.app.applogic.sales;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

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
 * Implements ISync for memos; only startSync, sendVisitInfo, getDetail, preStartSync and
 * getIModSyncProg do work, while the other overrides are empty or return fixed values.
 */
public class MemoSyncWS implements ISync {
    /**
     * Connection used for every server call here, and also handed to the client and product syncs
     * that saveMemo and saveMemoDetial start.
     */
    private ICloudConnection cc;

    /**
     * Progress reporter; it stays null until preStartSync creates it.
     */
    private ITaskProg _taskProg = null;
    /**
     * Message that getDetail returns whenever it is not empty; it starts empty.
     */
    private String _detailMsg = "";
    public static int max_number_record = 100;

    /**
     * Url
     */
    private static final String urlDataService = "/dataServices";
    /**
     * Url
     */
    private static final String visitUrlDataService = "/dataServices";

    /**
     * Only stores the connection; no request is made until startSync.
     */
    public MemoSyncWS(ICloudConnection cc) {
        this.cc = cc;
    }

    /**
     * Runs the paged memo download and returns a JSONObject whose "result" is "ok" and whose
     * "count" is the number of memos whose visit request succeeded. Errors on a page or on a memo
     * are printed and never reach the caller, so "ok" comes back even when nothing was stored. For
     * example, a page of three memos where one has a blank id and one visit request fails gives
     * count 1.
     */
    @Override
    public Object startSync(Context ctx, Object param, CoreDAO _coreDAO,
                            TransactionDAO _transDAO, LogDAO _logDAO, boolean verbose) throws Exception {
        // The flag is set before any request and cleared in the finally block, so it reads true
        // only while this method runs, even if it exits by an exception.
        SharedPreferences settings = ctx.getSharedPreferences("com.prideza.app.sync", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("memoSync", true);
        editor.apply();
        try {
            JSONObject json = null;
            int count = 0;
            try {
                // Request parameters. The caller's Bundle entries are copied first, so the user
                // and paging keys put afterwards override any keys of the same name.
                HashMap<String, Object> hashMParam = new HashMap<String, Object>();

                if (param != null) {
                    Bundle bundle = (Bundle) param;
                    for (String key : bundle.keySet()) {
                        hashMParam.put(key, bundle.get(key));
                    }
                }

                // Page size read from the stored "LIST_RECORD_SIZE" setting; it is sent as "max"
                // and also decides when the last page has been reached.
                int numRecord = Utils.getListRercordSize(_coreDAO, "LIST_RECORD_SIZE");
                hashMParam.put("mobileUserLogin", UserManager.getUserManager().getUser()
                        .getUserName());
                hashMParam.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
                hashMParam.put("mobileUserID", UserManager.getUserManager().getUser().getId());

                int offset = 0;
                hashMParam.put("max", numRecord);
                // Repeats until a page returns fewer than numRecord memos or any step of a page
                // throws.
                do {
                    JSONObject response = null;
                    try {
                        // actionReturn is set back to "MEMOS" on each pass, because the visit
                        // requests below switch this same map to "VISITS".
                        hashMParam.put("actionReturn", "MEMOS");
                        hashMParam.put("offset", offset);

                        // Page request. A null response, or one with an "error" key, ends the loop
                        // through the exception thrown in the else branch.
                        response = (JSONObject) cc.secureCallService(UserManager.getUserManager().getUser().getUrlConnection() + urlDataService, 0, hashMParam, null, ctx, _transDAO, _logDAO, verbose);

                        if (response != null && !response.has("error")) {
                            // Server timestamps carry no zone, so this formatter reads them as
                            // UTC; saveMemo receives it and works on a clone.
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("UTC"));

                            // getJSONArray throws if "response" is missing or is not an array,
                            // which ends the paging loop.
                            JSONArray MemoArray = response.getJSONArray("response");

                            // The visit requests reuse the page parameters, offset and max
                            // included, with only actionReturn changed.
                            hashMParam.put("actionReturn", "VISITS");

                            for (int i = 0; i < MemoArray.length(); i++) {
                                try {

                                    JSONObject memo = MemoArray.getJSONObject(i);

                                    // getString throws when "memoNumber" or "id" is absent; the
                                    // outer catch then skips this memo.
                                    String memoNumber = memo.getString("memoNumber");
                                    String server_id = memo.getString("id");

                                    // A blank server id skips the memo with no visit request and
                                    // no count.
                                    if (server_id != null && server_id.trim().length() > 0) {
                                        // The visit's server id; a new local visit row also takes
                                        // it as its _id.
                                        long visitServerId = memo.getJSONObject("visit").getInt("id");
                                        try {
                                            // The visit is fetched by appending its id to the data
                                            // service path, e.g. a base U and id 42 give U +
                                            // "/dataServices/42".
                                            JSONObject responseVisits = (JSONObject) cc.secureCallService(UserManager.getUserManager().getUser().getUrlConnection() + visitUrlDataService + "/" + visitServerId, 0, hashMParam, null, ctx, _transDAO, _logDAO, verbose);
                                            if (responseVisits != null && !responseVisits.has("error")) {

                                                // Local visit row for this server id; it is empty
                                                // when none is stored.
                                                ContentValues visitValues = _transDAO.fetchVisitValues(visitServerId);
                                                // The server copy is written only when no local
                                                // visit exists or the local one has
                                                // server_isuptodate "1". A local visit with any
                                                // other value is left untouched and its memo is not
                                                // saved, yet the memo is still counted.
                                                if (visitValues.size() == 0 || (visitValues.size() > 0 && visitValues.containsKey("server_isuptodate") && visitValues.getAsString("server_isuptodate").equals("1"))) {

                                                    JSONObject jsonVisit = responseVisits.getJSONObject("response");
                                                    if (jsonVisit != null) {
                                                        ContentValues cv = new ContentValues();
                                                        cv.put("mobile_imei", Utils.parseNullToString(jsonVisit.optString("mobileUserImei")));
                                                        // For an existing visit, the local server_isuptodate
                                                        // and finished values are written back, so the
                                                        // update keeps them. A new visit is stored as up to
                                                        // date and finished, with _id set to the server id.
                                                        if (visitValues != null && visitValues.size() > 0) {
                                                            cv.put("server_isuptodate", visitValues.getAsString("server_isuptodate"));
                                                            cv.put("finished", visitValues.getAsString("finished"));
                                                        } else {
                                                            cv.put("server_isuptodate", "1");

                                                            cv.put("finished", "1");
                                                            cv.put("_id", visitServerId);
                                                        }

                                                        // A missing or unparsable dateFrom leaves date_from
                                                        // out of the values instead of failing the memo.
                                                        try {
                                                            cv.put("date_from", df.parse(jsonVisit.optString("dateFrom")).getTime());
                                                        } catch (Exception e) {
                                                        }
                                                        cv.put("length", Utils.parseNullToString(jsonVisit.optString("length")));
                                                        cv.put("latitude", Utils.parseNullToString(jsonVisit.optString("latitude")));
                                                        cv.put("longitude", Utils.parseNullToString(jsonVisit.optString("longitude")));
                                                        // Unlike the optString reads around it, getString
                                                        // throws when placeCode (or placeName below) is
                                                        // missing, which skips the memo through the catch
                                                        // further down.
                                                        cv.put("place_code", Utils.parseNullToString(jsonVisit.getString("placeCode")));

                                                        cv.put("remark", Utils.parseNullToString(jsonVisit.optString("remark")));
                                                        cv.put("place_type", Utils.parseNullToString(jsonVisit.optString("placeType")));
                                                        cv.put("visit_type", Utils.parseNullToString(jsonVisit.optString("visitType")));
                                                        cv.put("place_name", Utils.parseNullToString(jsonVisit.getString("placeName")));
                                                        cv.put("newness_msg", Utils.parseNullToString(jsonVisit.optString("newnessMsg")));
                                                        cv.put("tracking_type", Utils.parseNullToString(jsonVisit.optString("trackingType")));
                                                        cv.put("version_android", Utils.parseNullToString(jsonVisit.optString("versionSO")));
                                                        // The visit row is inserted, or updated when it exists,
                                                        // before the memo because the memo row stores its id,
                                                        // the visit's server id.
                                                        long visitId = visitServerId;
                                                        // On insert, visitId takes the id that insert
                                                        // returns; on update it stays the server id.
                                                        if (visitValues.size() == 0)
                                                            visitId = _transDAO.insert("visits", cv);
                                                        else
                                                            _transDAO.update("visits", visitServerId, cv);
                                                        // If saveMemo throws, the visit row written above
                                                        // stays in place while the memo is not counted.
                                                        saveMemo(ctx, _coreDAO, _transDAO, _logDAO, df, memo, memoNumber, server_id, visitId, verbose);
                                                    } else
                                                        throw new Exception("No information visit");
                                                }
                                                // Counted whether the visit was stored or already present locally
                                                count++;
                                            } else {
                                                // A visit reply with an "error" key throws that
                                                // message; the catch below prints it and moves on to
                                                // the next memo.
                                                if (responseVisits != null)
                                                    throw new Exception(responseVisits.getString("error"));
                                                else
                                                    throw new Exception("No information available");
                                            }

                                        } catch (Exception ex) {
                                            // A failure in the visit request or in storing skips
                                            // only this memo; the rest of the page goes on.
                                            ex.printStackTrace();
                                            continue;
                                        }


                                    } else {
                                        continue;
                                    }

                                } catch (Exception ex) {
                                    // Catches failures in reading the memo object itself, such as
                                    // a missing "visit" object.
                                    ex.printStackTrace();
                                    continue;
                                }

                            }
                            // The offset advances by the page size plus one; with numRecord 50 the
                            // offsets sent are 0, 51, 102 and so on.
                            offset += numRecord + 1;
                            // A short page, e.g. 30 memos when numRecord is 50, is taken as the
                            // last one, and an empty page also ends the loop; a full page leads to
                            // another request.
                            if (MemoArray != null && MemoArray.length() < numRecord) {
                                break;
                            }
                        } else {
                            if (response != null)
                                throw new Exception(response.getString("error"));
                            else
                                throw new Exception("No information available");
                        }
                    } catch (Exception e) {
                        // Any page failure stops paging; memos stored from earlier pages stay and
                        // remain counted.
                        e.printStackTrace();
                        break;
                    }
                } while (true);
            } catch (Exception e) {
                // Catches failures before paging starts, such as reading the user or the page
                // size; count is then 0.
                e.printStackTrace();
            }

            // The result is built even after failures, so "result" is "ok" whenever these puts
            // succeed.
            try {
                json = new JSONObject();
                json.put("result", "ok");
                json.put("count", count);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        } finally {
            // Cleared on every exit, so the flag does not stay true after a failure.
            editor.putBoolean("memoSync", false);
            editor.apply();

        }
    }


    /**
     * Writes one memo row for the given visit id and replaces any row with the same server id. It
     * then moves that old row's visit attachments to the new row and stores the memo's detail
     * lines. Throws on a missing client object or id, and passes on errors from the DAOs or the
     * client and product syncs.
     */
    private void saveMemo(Context ctx, CoreDAO _coreDAO,
                          TransactionDAO _transDAO, LogDAO _logDAO, SimpleDateFormat df, JSONObject memo, String memoNumber, String server_id, long visitId,
                          boolean verbose) throws Exception {

        ContentValues cvMemo = new ContentValues();
        cvMemo.put("visit_id", visitId);
        cvMemo.put("memo_number", memoNumber);
        cvMemo.put("server_id", server_id);

        // getJSONObject and getInt throw when the client or its id is absent, which aborts this
        // memo.
        int clientId = memo.getJSONObject("client").getInt("id");
        ContentValues clientCV = _coreDAO.getClientById(String.valueOf(clientId));
        // When the client lookup returns an empty set, a ClientSyncWS run for just this id happens
        // first; a null result starts no sync. The memo stores the client id either way.
        if (clientCV != null && clientCV.size() == 0) {
            Bundle param = new Bundle();
            param.putString("clientId", String.valueOf(clientId));
            ClientSyncWS clientSync = new ClientSyncWS(cc);
            clientSync.startSync(ctx, param, _coreDAO, _transDAO, _logDAO, verbose);
        }

        cvMemo.put("client_id", clientId);
        cvMemo.put("client_branch_name", Utils.parseNullToString(memo.optString("clientBranchName")));
        cvMemo.put("client_branch_code", Utils.parseNullToString(memo.optString("clientBranchCode")));
        cvMemo.put("client_code", Utils.parseNullToString(memo.optString("clientCode")));

        cvMemo.put("client_name", memo.optString("clientName"));
        cvMemo.put("client_nit", memo.optString("clientNit"));
        cvMemo.put("client_discount", memo.optDouble("clientDiscount", 0));
        cvMemo.put("downloaded", memo.optInt("downloaded"));
        cvMemo.put("currency_code", memo.optString("currencyCode", ""));

        // An error here is ignored, and the values put before the failing read stay in cvMemo.
        try {
            cvMemo.put("client_address", memo.optString("clientAddress"));
            cvMemo.put("client_address2", memo.optString("clientAddress2"));
            cvMemo.put("client_address3", memo.optString("clientAddress3"));
            cvMemo.put("client_address4", memo.optString("clientAddress4"));

            cvMemo.put("client_city", memo.optString("client_city"));
            cvMemo.put("client_state", memo.optString("clientState"));
            cvMemo.put("client_country", memo.optString("clientCountry"));
            cvMemo.put("client_zipcode", memo.optString("clientZipcode"));
            cvMemo.put("client_phone1", memo.optString("clientPhone1"));
            cvMemo.put("client_group_name", memo.optString("clientGroupName"));
        } catch (Exception ex) {

        }

        String clientShipAddress = Utils.parseNullToString(memo.optString("clientShipAddress"));
        String clientShipAddress2 = Utils.parseNullToString(memo.optString("clientShipAddress2"));
        cvMemo.put("client_shipaddress", clientShipAddress);
        cvMemo.put("client_shipaddress2", clientShipAddress2);
        cvMemo.put("ship_address_city", Utils.parseNullToString(memo.optString("shipAdderssCity")));
        cvMemo.put("ship_address_state", Utils.parseNullToString(memo.optString("shipAddressState")));
        cvMemo.put("ship_address_country", Utils.parseNullToString(memo.optString("shipAddressCountry")));
        cvMemo.put("zipcode", Utils.parseNullToString(memo.optString("zipcode")));
        cvMemo.put("client_payform", Utils.parseNullToString(memo.optString("payformName")));
        cvMemo.put("client_payterm", Utils.parseNullToString(memo.optString("paytermName")));

        // The price list id is looked up by the name just stored; a failure leaves price_list_id
        // out of the row.
        try {
            cvMemo.put("price_list_name", Utils.parseNullToString(memo.optString("priceListName")));
            cvMemo.put("price_list_id", _coreDAO.getPriceListId(cvMemo.getAsString("price_list_name")));
        } catch (Exception ex) {
        }

        // Totals that are missing or not numeric are stored as 0.
        cvMemo.put("memo_grossvalue", memo.optDouble("memoGrossvalue", 0));
        cvMemo.put("memo_discount", memo.optDouble("memoDiscount", 0));
        cvMemo.put("memo_tax", memo.optDouble("memoTax", 0));
        cvMemo.put("memo_netvalue", memo.optDouble("memoNetvalue", 0));

        try {
            cvMemo.put("external_date", memo.optString("externalDate"));
            cvMemo.put("external_id", memo.optString("externalId"));
            cvMemo.put("external_number", memo.optString("externalNumber"));
            cvMemo.put("trn_type_code", memo.optString("trnTypeCode"));
            cvMemo.put("trn_type_name", memo.optString("trnTypeName"));
            cvMemo.put("trn_detail_code", memo.optString("trnDetailCode"));
            cvMemo.put("trn_detail_name", memo.optString("trnDetailName"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cvMemo.put("f1", Utils.parseNullToString(memo.optString("f1")));
        cvMemo.put("f2", Utils.parseNullToString(memo.optString("f2")));
        cvMemo.put("f3", Utils.parseNullToString(memo.optString("f3")));
        cvMemo.put("f4", Utils.parseNullToString(memo.optString("f4")));
        cvMemo.put("f5", Utils.parseNullToString(memo.optString("f5")));
        cvMemo.put("f6", Utils.parseNullToString(memo.optString("f6")));

        // A memoDate whose time is exactly 00:00:00 is read at GMT-05:00, and any other value at
        // UTC. For example, a midnight value is stored 18,000,000 ms (5 hours) later than a UTC
        // reading of the same text. The zone is set on a copy, so the caller's formatter keeps its zone.
        try {
            df = (SimpleDateFormat) df.clone();
            String memoDate = memo.optString("memoDate");
            if (memoDate.contains("00:00:00") == true) {
                df.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
            } else {
                df.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
            }
            cvMemo.put("memo_date", df.parse(memo.optString("memoDate")).getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cvMemo.put("remark", memo.optString("remark"));


        // The existing row with this server id is read before the delete, so its _id and visit_id
        // can be used to move attachments.
        ContentValues memoSaved = _transDAO.getTransactionByTransacionServerId("memos", server_id);
        // The old row is deleted and a new one inserted, so the memo gets a new local _id on each
        // sync. server_id is escaped as an SQL literal because it is concatenated into the where
        // clause.
        if (memoSaved.size() > 0)
            _transDAO.delete("memos", "server_id = " + DatabaseUtils.sqlEscapeString(server_id));
        long memoId = _transDAO.insert("memos", cvMemo);

        ContentValues where = new ContentValues();
        where.put("visit_id", visitId);
        where.put("transaction_id", memoId);
        // Visit attachments with module code "212" that pointed at the old memo's visit and _id
        // are moved to the new visit id and memo id.
        _transDAO.update("visit_attachments", where, "visit_id = ? and transaction_id = ? and module_code = ?",
                new String[]{memoSaved.getAsString("visit_id"), memoSaved.getAsString("_id"), "212"});

        // Lines are saved only after a positive insert id, and only when "memosDetail" is an
        // array; without it the memo is stored with no lines.
        if (memoId > 0) {
            JSONArray memoDetails = memo.optJSONArray("memosDetail");
            if (memoDetails != null) {
                saveMemoDetial(ctx, _transDAO, _coreDAO, _logDAO, memoId, memoDetails, verbose);
            }
        }

    }


    /**
     * Inserts one memos_detail row per array element, linked by memo_id. A failure partway leaves
     * the earlier rows and the memo row in place and propagates back to startSync.
     */
    private void saveMemoDetial(Context ctx,
                                TransactionDAO _transDAO, CoreDAO _coreDAO, LogDAO _logDAO, long memo_id, JSONArray memoDetails, boolean verbose) throws Exception {

        for (int i = 0; i < memoDetails.length(); i++) {
            JSONObject cObjet = memoDetails.getJSONObject(i);
            ContentValues movPrdCV = new ContentValues();
            movPrdCV.put("memo_id", memo_id);
            int productId = cObjet.getJSONObject("product").getInt("id");

            // A product not found locally (getProduct returns null) is first fetched by a
            // ProductSyncWS run for that id; the line stores the product id either way.
            if (_coreDAO.getProduct("" + productId) == null) {
                Bundle param = new Bundle();
                param.putString("productId", String.valueOf(productId));
                ProductSyncWS productSync = new ProductSyncWS(cc);
                productSync.startSync(ctx, param, _coreDAO, _transDAO, _logDAO, verbose);
            }
            movPrdCV.put("product_id", productId);
            movPrdCV.put("product_code", cObjet.optString("productCode"));
            movPrdCV.put("product_name", Utils.parseNullToString(cObjet.optString("productName")));
            movPrdCV.put("product_brand", Utils.parseNullToString(cObjet.optString("productBrand")));
            movPrdCV.put("product_barcode", Utils.parseNullToString(cObjet.optString("productBarcode")));
            movPrdCV.put("product_line", Utils.parseNullToString(cObjet.optString("productLine")));
            movPrdCV.put("product_format", Utils.parseNullToString(cObjet.optString("productFormat")));
            movPrdCV.put("product_price", Utils.parseNullToString(cObjet.optString("productPrice")));
            movPrdCV.put("product_price_list_id", Utils.parseNullToString(cObjet.optString("productPriceList")));
            // Missing tax and discount are stored as 0, as are the detail totals below.
            movPrdCV.put("product_tax", cObjet.optDouble("productTax", 0));
            movPrdCV.put("product_discount", cObjet.optDouble("productDiscount", 0));
            movPrdCV.put("product_scalediscount", Utils.parseNullToString(cObjet.optString("productScaleDiscount")));

            movPrdCV.put("product_scalevalue", Utils.parseNullToString(cObjet.optString("productScaleValue")));

            try {
                movPrdCV.put("product_remark", Utils.parseNullToString(cObjet.optString("productRemark")));
            } catch (Exception ex) {
                movPrdCV.put("product_remark", "");
            }
            movPrdCV.put("size", Utils.parseNullToString(cObjet.optString("size")));
            movPrdCV.put("color", Utils.parseNullToString(cObjet.optString("color")));
            movPrdCV.put("units", Utils.parseNullToString(cObjet.optString("units")));

            movPrdCV.put("detail_grossvalue", cObjet.optDouble("detailGrossValue", 0));
            movPrdCV.put("detail_discount", cObjet.optDouble("detailDiscount", 0));
            movPrdCV.put("detail_tax", cObjet.optDouble("detailTax", 0));
            movPrdCV.put("detail_retention", cObjet.optDouble("detailRetention", 0));
            movPrdCV.put("detail_netvalue", cObjet.optDouble("detailNetValue", 0));

            movPrdCV.put("quantity", cObjet.optInt("quantity"));
            movPrdCV.put("detail_number", Utils.parseNullToString(cObjet.optString("detailNumber")));
            movPrdCV.put("department_item", Utils.parseNullToString(cObjet.optString("departmentItem")));
            // The warehouse is stored as the local id looked up from the server's warehouse name.
            movPrdCV.put("warehouse_id", _coreDAO.getWarehouseId(Utils.parseNullToString(cObjet.optString("warehouseName"))));

            movPrdCV.put("memo_detail_remark", Utils.parseNullToString(cObjet.optString("memoDetailRemark")));
            movPrdCV.put("f1", Utils.parseNullToString(cObjet.optString("f1")));
            movPrdCV.put("f2", Utils.parseNullToString(cObjet.optString("f2")));
            movPrdCV.put("f3", Utils.parseNullToString(cObjet.optString("f3")));
            movPrdCV.put("f4", Utils.parseNullToString(cObjet.optString("f4")));
            movPrdCV.put("f5", Utils.parseNullToString(cObjet.optString("f5")));
            movPrdCV.put("f6", Utils.parseNullToString(cObjet.optString("f6")));

            _transDAO.insert("memos_detail", movPrdCV);
        }

    }

    /**
     * Collects one visit's memos into {"memo_List":[...]}, each memo carrying its detail lines and
     * settlements. With no matching memo the returned object is empty and has no "memo_List" key.
     */
    @Override
    public JSONObject sendVisitInfo(Context ctx, Object param, int visitId,
                                    CoreDAO _coreDAO, TransactionDAO _transDAO, LogDAO _logDAO, boolean verbose)
            throws Exception {

        // Selects only memos whose memo_number is 0 or whose server_id is above 0; e.g. a memo
        // with memo_number 0 and server_id 0 is included.
        Cursor cursorTransactions = _transDAO.loadTransactions(
                "memos", null, "visit_id = ? and (memo_number = 0 or server_id > 0)",
                new String[]{String.valueOf(visitId)}, null);

        JSONObject jsonMemoInfo = new JSONObject();
        JSONArray jsonArrayMemoInfo = new JSONArray();
        JSONObject jsonObjectMemoInfo = null;

        // Memos of the visit
        if (cursorTransactions.moveToFirst()) {
            do {
                jsonObjectMemoInfo = Utils.cursorToJson(cursorTransactions);
                // The row's _id is repeated under "memo_id", next to the columns copied by
                // cursorToJson.
                jsonObjectMemoInfo.put("memo_id",
                        cursorTransactions.getString(cursorTransactions.getColumnIndex("_id")));
                // Search Memo detail
                Cursor cursorTransactionsDetail = _transDAO
                        .loadTransactionDetails("memos_detail", null,
                                "memo_id = ?", new String[]{cursorTransactions.getString(cursorTransactions
                                        .getColumnIndex("_id"))}, true);
                JSONArray jsonArrayDetail = new JSONArray();
                JSONObject jsonObjectDetail = null;


                if (cursorTransactionsDetail.moveToFirst()) {
                    do {
                        jsonObjectDetail = Utils.cursorToJson(cursorTransactionsDetail);
                        // Settlements of each detail line are matched by memo_detail_id and nested
                        // under "memoSettlementDetailList".
                        Cursor cursorSettlementsDetail = _transDAO
                                .loadTransactionSettlement("memos_settlement", null,
                                        "memo_detail_id = ?", new String[]{cursorTransactionsDetail.getString(
                                                cursorTransactionsDetail.getColumnIndex("_id"))});
                        JSONArray jsonArraySettlementDetail = new JSONArray();
                        setJsonSettlement(cursorSettlementsDetail, jsonArraySettlementDetail);
                        if (cursorSettlementsDetail != null)
                            cursorSettlementsDetail.close();
                        jsonObjectDetail.put("memoSettlementDetailList", jsonArraySettlementDetail);
                        jsonArrayDetail.put(jsonObjectDetail);

                    } while (cursorTransactionsDetail.moveToNext());
                }
                if (cursorTransactionsDetail != null)
                    cursorTransactionsDetail.close();


                // Search Memo Settlement
                Cursor cursorTransactionsSettlement = _transDAO
                        .loadTransactionSettlement("memos_settlement", null,
                                "memo_id = ?", new String[]{cursorTransactions.getString(cursorTransactions.
                                        getColumnIndex("_id"))});
                JSONArray jsonArraySettlement = new JSONArray();

                // Memo-level settlements are matched by memo_id and nested under
                // "memoSettlementList".
                setJsonSettlement(cursorTransactionsSettlement, jsonArraySettlement);

                if (cursorTransactionsSettlement != null)
                    cursorTransactionsSettlement.close();

                jsonObjectMemoInfo.put("memoDetailList", jsonArrayDetail);
                jsonObjectMemoInfo.put("memoSettlementList", jsonArraySettlement);

                jsonArrayMemoInfo.put(jsonObjectMemoInfo);
            } while (cursorTransactions.moveToNext());

            jsonMemoInfo.put("memo_List", jsonArrayMemoInfo);

        }

        if (cursorTransactions != null)
            cursorTransactions.close();
        return jsonMemoInfo;
    }

    /**
     * Appends one JSON object per cursor row, and an empty cursor adds nothing. It does not close
     * the cursor, so each caller closes it afterwards.
     */
    private void setJsonSettlement(Cursor settlement, JSONArray jsonArraySettlement) throws Exception {
        if (settlement.moveToFirst()) {
            do {
                jsonArraySettlement.put(Utils.cursorToJson(settlement));

            } while (settlement.moveToNext());
        }
    }


    /**
     * Has no newness step for memos.
     */
    @Override
    public void startSyncNewness(Context ctx) throws Exception {

    }

    /**
     * Deletes nothing before a resync.
     */
    @Override
    public void deleteInfoToBeResynced(Context c) {

    }

    /**
     * Returns _detailMsg when set, otherwise "c: s"; e.g. s "12" and c "Memos" give "Memos: 12".
     */
    @Override
    public String getDetail(Context ctx, String s, String c) {
        if (_detailMsg.equals(""))
            return c + ": " + s;
        else
            return _detailMsg;

    }

    /**
     * Has no statistics step.
     */
    @Override
    public void startSyncStatistics(Context ctx) throws Exception {
    }

    /**
     * Returns null until preStartSync has run.
     */
    @Override
    public ITaskProg getIModSyncProg(Context ctx) {
        return _taskProg;
    }

    /**
     * Makes no server query and always returns null.
     */
    @Override
    public Object queryServerInfo(Context ctx, HashMap<Object, Object> optionalData, String _query, TransactionDAO _transDAO, LogDAO _logDAO, boolean verbose) {
        return null;
    }

    /**
     * Does not store the last sync date.
     */
    @Override
    public void setLasSynchDate(String lastSyncDate) {

    }

    /**
     * Creates a new progress bar on each call, replacing any earlier one.
     */
    @Override
    public void preStartSync(Context ctx) {
        _taskProg = new ModSyncProgressBar();
    }

    /**
     * Keeps sent memos; nothing is deleted.
     */
    @Override
    public void deleteSentVisitInfo(Context ctx, long visitId) {

    }

    /**
     * Always reports success without doing any work.
     */
    @Override
    public boolean recoverVisitInfo(Context ctx, long visitId) throws Exception {
        return true;
    }
}

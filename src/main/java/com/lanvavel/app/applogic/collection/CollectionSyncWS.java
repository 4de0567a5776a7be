/*
 * Downloads the user's collections page by page from the data service. For each collection it
 * rebuilds or reuses its visit, then stores the collection and its detail lines in the transaction
 * database. Clients and invoices that are missing locally are fetched first through ClientSyncWS
 * and ReceivableSyncWS. In the other direction, sendVisitInfo and getJsonObjectCollection turn a
 * visit's stored collections, details and settlements into JSON for sending. A "collectionSync"
 * shared preference flag is true while a download runs, and preStartSync must precede
 * getIModSyncProg.
 */
package com.lanvavel.app.applogic.collection;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.lanvavel.app.applogic.client.ClientSyncWS;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionSyncWS implements ISync {

    private ICloudConnection cc;

    private String url = "/dataServices";

    private static final String visitUrlDataService = "/dataServices";

    private ITaskProg _taskProg = null;
    private String _detailMsg = "";

    public static int max_number_record = 100;

    public CollectionSyncWS(ICloudConnection cc) {
        this.cc = cc;
    }

    @Override
    public void preStartSync(Context c) {
        this._taskProg = new ModSyncProgressBar();
    }

    @Override
    public Object startSync(Context c, Object info, CoreDAO coredao, TransactionDAO transactiondao, LogDAO logdao, boolean useCache) throws Exception {
        int count = 0;
        // The flag is set before any request and cleared in the finally block, so it reads false
        // again after both success and failure.
        SharedPreferences prefs = c.getSharedPreferences("com.prideza.app.sync", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("collectionSync", true);
        edit.apply();
        try {
            HashMap<String, Object> oRequest = new HashMap<String, Object>();

            // When info is given it must be a Bundle; every key is copied into the request, and
            // the user keys and "max" put below overwrite any key with the same name.
            if (info != null) {
                Bundle b = (Bundle) info;
                for (String key : b.keySet()) {
                    oRequest.put(key, b.get(key));
                }
            }
            // The page size comes from local configuration and drives both the "max" parameter and
            // the end-of-paging test.
            int LIST_RECORD_SIZE = Utils.getListRercordSize(coredao, "LIST_RECORD_SIZE");
            oRequest.put("mobileUserLogin", UserManager.getUserManager()
                    .getUser().getUserName());
            oRequest.put("mobileUserRegisterKey", UserManager
                    .getUserManager().getUser().getKey());
            oRequest.put("mobileUserID", UserManager.getUserManager()
                    .getUser().getId());
            oRequest.put("max", LIST_RECORD_SIZE);

            boolean needMoreRecords = true;
            Integer currentRecord = 0;
            while (needMoreRecords) {
                // Reset on every page because the same map is switched to "VISITS" further down
                // and handed to createVisitFromJson2 for the per-record visit requests.
                oRequest.put("actionReturn", "COLLECTIONS");
                oRequest.put("offset", currentRecord);

                JSONObject result = null;

                ICloudConnection _cc = cc;
                result = (JSONObject) _cc.secureCallService(
                        UserManager.getUserManager().getUser().getUrlConnection() + url,
                        0, oRequest, null, c,
                        transactiondao, logdao, useCache);
                // Verificar si hay error.
                if (result == null || result.has("error")) {
                    // A null result becomes a generic message; either exception leaves the outer
                    // try, is printed and is rethrown, so the caller sees the failure.
                    if (result != null) {
                        throw new Exception(result.getString("error"));
                    } else {
                        throw new Exception("No information available");
                    }
                }

                // The formatter starts in UTC, but saveCollection changes its time zone per
                // record. The same object is also passed to createVisitFromJson2 for later records
                // on this page.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                JSONArray response = result.getJSONArray("response");


                oRequest.put("actionReturn", "VISITS");

                for (int i = 0, is = response.length(); i < is; i++) {
                    // Each record has its own try, so a malformed record is printed and skipped
                    // while the rest of the page continues; count grows only when the record got
                    // past visit handling without an exception.
                    try {
                        JSONObject collectionJSON = response.getJSONObject(i);

                        String collectionNumber = collectionJSON.getString("collectionNumber");

                        String idServer = collectionJSON.getString("id");

                        // getJSONObject and getInt throw when "visit" or its id is absent, which
                        // drops the record through the catch below.
                        long idvisitServer = collectionJSON.getJSONObject("visit").getInt("id");

                        // Collections without a server id are skipped
                        if (idServer == null || idServer.trim().length() <= 0) {
                            continue;
                        }

                        long visit_id_transaction = 0;
                        try {
                            // When a local collection already carries this server id, its visit_id
                            // is kept and the old row is deleted, so a re-download replaces the
                            // collection instead of duplicating it.
                            ContentValues transactionByTransacionServerId = transactiondao.getTransactionByTransacionServerId("collections", idServer);

                            // si existe la transaccion se guarda el ID DE LA VISITA...
                            if (transactionByTransacionServerId.size() > 0) {
                                visit_id_transaction = transactionByTransacionServerId.getAsLong("visit_id");
                                transactiondao.delete("collections", "server_id = " + DatabaseUtils.sqlEscapeString(idServer));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Zero means no local row was found or the lookup failed, so the server's
                        // visit id is used for the visit.
                        if (visit_id_transaction == 0) {
                            visit_id_transaction = idvisitServer;
                        }

                        long visitId =
                                Utils.createVisitFromJson2(transactiondao, format, visit_id_transaction, idvisitServer, cc, oRequest, c, logdao, useCache);
                        // A non-positive visit id means no visit was created; the collection is
                        // not saved, although count still counts the record.
                        if (visitId > 0) {
                            this.saveCollection(c, coredao, transactiondao, format, collectionJSON, collectionNumber,
                                    idServer,
                                    visitId, logdao, useCache);
                        }
                        count++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The offset grows by the page size plus one; with a page size of 50, the requests
                // use offsets 0, 51 and 102. Paging stops after a page returns fewer than 50
                // records, while a full page of 50 triggers another request.
                currentRecord = currentRecord + LIST_RECORD_SIZE + 1;
                needMoreRecords = !(response == null || response.length() < LIST_RECORD_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, and the finally block still clears the sync flag.
            throw e;
        } finally {
            edit.putBoolean("collectionSync", false);
            edit.apply();
        }
        // A failure of the download is thrown to the caller; "count" tells how much was
        // processed.
        JSONObject result = new JSONObject();

        result.put("result", "ok");
        result.put("count", count);

        return result;
    }

    /**
     * Builds one collections row for a downloaded collection and inserts it. A client that is
     * unknown locally is synced by id first, and the detail lines are written only when the insert
     * returns a positive id.
     */
    private void saveCollection(Context c, CoreDAO coredao, TransactionDAO transactiondao, SimpleDateFormat format, JSONObject collectionJSON,
                                String collectionNumber, String idServer, long visitId, LogDAO logdao, boolean useCache) throws Exception {
        ContentValues values = new ContentValues();

        values.put("visit_id", visitId);

        values.put("collection_number", collectionNumber);

        values.put("server_id", idServer);

        int client_id = collectionJSON.getJSONObject("client").getInt("id");

        ContentValues clientValues = coredao.getClientById(String.valueOf(client_id));
        // Only a non-null but empty result triggers the client sync; a null result skips it.
        if (clientValues != null && clientValues.size() == 0) {
            Bundle bClient = new Bundle();
            bClient.putString("clientId", String.valueOf(client_id));

            new ClientSyncWS(this.cc).startSync(c, bClient, coredao, transactiondao, logdao, useCache);
        }

        values.put("client_id", client_id);

        // Some text fields pass through parseNullToString, while others (name, nit, reference,
        // remark) are stored as optString returns them, which is "" for an absent key.
        values.put("client_branch_name",
                Utils.parseNullToString(collectionJSON.optString("clientBranchName")));

        values.put("client_branch_code",
                Utils.parseNullToString(collectionJSON.optString("clientBranchCode")));

        values.put("client_code", Utils.parseNullToString(collectionJSON.optString("clientCode")));

        values.put("client_name", collectionJSON.optString("clientName"));

        values.put("client_nit", collectionJSON.optString("clientNit"));

        // optInt gives 0 when the key is absent or not numeric.
        values.put("downloaded", collectionJSON.optInt("downloaded"));

        values.put("cancelled", collectionJSON.optInt("cancelled"));

        values.put("reference", collectionJSON.optString("reference"));

        values.put("collection_number_transaction", collectionJSON.optString("collectionNumberTransaction"));

        values.put("f1", Utils.parseNullToString(collectionJSON.optString("f1")));
        values.put("f2", Utils.parseNullToString(collectionJSON.optString("f2")));
        values.put("f3", Utils.parseNullToString(collectionJSON.optString("f3")));
        values.put("f4", Utils.parseNullToString(collectionJSON.optString("f4")));
        values.put("f5", Utils.parseNullToString(collectionJSON.optString("f5")));
        values.put("f6", Utils.parseNullToString(collectionJSON.optString("f6")));

        try {
            // A value whose time part is exactly midnight is read as GMT-05:00 and is stored as
            // 05:00 UTC of that day; any other value is read as UTC. A value that is missing or
            // cannot be parsed leaves collection_date unset, and the row is still inserted.
            if (collectionJSON.optString("collectionDate").contains("00:00:00")) {
                format.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
            } else {
                format.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
            }

            values.put("collection_date", format.parse(collectionJSON.optString("collectionDate")).getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        values.put("remark", collectionJSON.optString("remark"));

        // The returned row id links the detail lines; a non-positive id leaves them unsaved.
        long collectionID = transactiondao.insert("collections", values);

        if (collectionID > 0) {
            JSONArray collectionDetailJSON = collectionJSON.optJSONArray
                    ("collectionsDetail");
            if (collectionDetailJSON != null) {
                this.saveCollectionDetial(c, transactiondao, coredao, collectionID, collectionDetailJSON, logdao, useCache);
            }
        }
    }

    /**
     * Inserts one collections_details row per array element, each linked to collectionID. An
     * element that is not a JSON object throws, which stops the remaining details and propagates
     * to startSync's per-record catch after the collection row already exists.
     */
    private void saveCollectionDetial(Context c, TransactionDAO transactiondao, CoreDAO coredao, long collectionID, JSONArray collectionDetailJSON, LogDAO logdao, boolean useCache) throws Exception {

        for (int i = 0; i < collectionDetailJSON.length(); i++) {
            ContentValues values = new ContentValues();
            JSONObject collectionDetailObj = collectionDetailJSON.getJSONObject(i);

            values.put("collection_id", collectionID);

            long invoice_id = 0;

            // When "invoices" is absent, or is not a JSON object, invoice_id stays at 0.
            Object u = collectionDetailObj.opt("invoices");

            if (u != null) {
                if (u instanceof JSONObject) {
                    JSONObject invoiceJSON = (JSONObject) u;
                    invoice_id = invoiceJSON.optLong("id", 0);
                }
            }

            // This lookup is repeated after a receivable fetch, so an invoice fetched just below
            // also gets its invoice_number in this pass.
            ContentValues invoiceValues = transactiondao.getInvoice(invoice_id);

            // An invoice id of 0 never triggers a fetch. A positive id missing locally is fetched
            // through the receivable sync and then read again.
            if (invoice_id > 0 && (invoiceValues == null || invoiceValues.size() == 0)) {
                Bundle bReceivable = new Bundle();
                bReceivable.putString("receivableId", String.valueOf(invoice_id));
                new ReceivableSyncWS(cc).startSync(c, bReceivable, coredao, transactiondao, logdao, useCache);
                invoiceValues = transactiondao.getInvoice(invoice_id);
            }

            // invoice_number is stored only when the invoice exists locally, and
            // getJsonObjectCollection later uses its presence to attach invoice data.
            if (invoiceValues != null && invoiceValues.size() > 0) {
                values.put("invoice_number",
                        Utils.parseNullToString(collectionDetailObj.optString
                                ("invoiceNumber")));
            }

            values.put("invoice_id", invoice_id);

            values.put("collected_value", collectionDetailObj.optDouble("collectedValue", 0));

            values.put("payform",
                    Utils.parseNullToString(collectionDetailObj.optString("payform")));

            values.put("payment_referencenum",
                    Utils.parseNullToString(collectionDetailObj.optString("paymentReferenceNum")));

            values.put("bank",
                    Utils.parseNullToString(collectionDetailObj.optString("bank")));

            values.put("reference_date",
                    Utils.parseNullToString(collectionDetailObj.optString("referenceDate")));

            values.put("payment_confirmationnum",
                    Utils.parseNullToString(collectionDetailObj.optString("paymentConfirmationNum")));

            values.put("invoice_date",
                    Utils.parseNullToString(collectionDetailObj.optString("invoiceDate")));


            // Both invoice_balance (as text) and invoice_net_value (as a number) are taken from
            // invoiceNetValue.
            values.put("invoice_balance",
                    Utils.parseNullToString(collectionDetailObj.optString("invoiceNetValue")));

            // optDouble returns the default 0 when the key is missing or not numeric.
            values.put("invoice_net_value",
                    collectionDetailObj.optDouble("invoiceNetValue", 0));

            try {
                values.put("invoice_liqvalue",
                        collectionDetailObj.optDouble("invoiceLiqvalue", 0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            values.put("remark",
                    Utils.parseNullToString(collectionDetailObj.optString("remark")));

            // A detail stored with advance 1 is later sent even when it has no invoice.
            values.put("advance",
                    collectionDetailObj.optInt("advance", 0));


            values.put("f1",
                    Utils.parseNullToString(collectionDetailObj.optString("f1")));

            values.put("f2",
                    Utils.parseNullToString(collectionDetailObj.optString("f2")));

            values.put("f3",
                    Utils.parseNullToString(collectionDetailObj.optString("f3")));

            values.put("f4",
                    Utils.parseNullToString(collectionDetailObj.optString("f4")));

            values.put("f5",
                    Utils.parseNullToString(collectionDetailObj.optString("f5")));

            values.put("f6",
                    Utils.parseNullToString(collectionDetailObj.optString("f6")));

            transactiondao.insert("collections_details", values);
        }
    }

    /**
     * Returns the visit's collections as JSON. When params is given, it must be a JSONArray, and
     * every "_id" listed under collectionDetailList.collection_list is excluded. For example, ids
     * 7 and 9 give the filter "visit_id = ? and _id not in (?, ?)" with the arguments visitId, "7"
     * and "9".
     */
    @Override
    public JSONObject sendVisitInfo(Context c, Object params, int visitId, CoreDAO coredao, TransactionDAO transactiondao, LogDAO logdao, boolean useCache) throws Exception {

        String except_collection_id = "";
        List<String> selectionArgs = new ArrayList<String>();
        if (params != null) {
            JSONArray arrayDetail = (JSONArray) params;
            for (int i = 0; i < arrayDetail.length(); i++) {
                JSONObject object = arrayDetail.optJSONObject(i);
                if (object != null && object.has("collectionDetailList")) {
                    JSONArray collectionTransactionList = object.getJSONObject("collectionDetailList").getJSONArray("collection_list");
                    for (int j = 0; j < collectionTransactionList.length(); j++) {
                        JSONObject colObj = collectionTransactionList.getJSONObject(j);
                        if (except_collection_id.length() > 0) {
                            except_collection_id += ", ";
                        }
                        except_collection_id += "?";
                        selectionArgs.add(colObj.getString("_id"));
                    }
                }
            }

            Cursor cursor = null;
            if (except_collection_id.length() > 0) {
                // The visit id is inserted at index 0 because it binds to the first placeholder,
                // ahead of the excluded ids.
                selectionArgs.add(0, String.valueOf(visitId));
                cursor = transactiondao.loadCollections(null, "visit_id = ? and _id not in (" + except_collection_id + ")", selectionArgs.toArray(new String[0]));
            } else {
                cursor = transactiondao.loadCollections(null, "visit_id = ? ", new String[]{String.valueOf(visitId)});
            }

            return this.getJsonObjectCollection(transactiondao, cursor);
        }


        // Reached only when params is null; this path loads every collection of the visit.
        Cursor cursor = transactiondao.loadCollections(null, "visit_id = ? ", new String[]{String.valueOf(visitId)});

        return this.getJsonObjectCollection(transactiondao, cursor);

    }

    /**
     * Turns each collection row into JSON with its detail lines, and each detail line into JSON
     * with its settlements and invoice. A detail is kept only if it has invoice data or advance 1,
     * and a collection only if at least one detail is kept. "collection_list" appears only when
     * the cursor has rows, so an empty cursor gives {}. This method closes the cursor it receives.
     * It is static synchronized, so calls are serialized on the class.
     */
    public static synchronized JSONObject getJsonObjectCollection(TransactionDAO transactiondao, Cursor cursor) throws Exception {

        JSONObject result = new JSONObject();

        JSONArray collectionList = new JSONArray();
        JSONObject collectionObj = null;


        if (cursor.moveToFirst()) {
            do {
                collectionObj = Utils.cursorToJson(cursor);

                // "collection_id" repeats the row's _id next to the copied columns.
                collectionObj.put("collection_id", cursor.getString(cursor.getColumnIndex("_id")));

                Cursor cursorDetail = transactiondao.loadCollectionsDetails(null, "collection_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});

                JSONArray collectionDetailList = new JSONArray();
                JSONObject collectionDetailObj = null;
                if (cursorDetail.moveToFirst()) {
                    do {
                        int advance = cursorDetail.getInt(cursorDetail.getColumnIndex("advance"));
                        collectionDetailObj = Utils.cursorToJson(cursorDetail);
                        Cursor cursorSettlement = transactiondao.loadCollectionsSettlement(null, "collection_detail_id = ?", new String[]{cursorDetail.getString(cursorDetail.getColumnIndex("_id"))});

                        JSONArray collectionSettlementList = new JSONArray();
                        setJsonSettlement(cursorSettlement, collectionSettlementList);

                        if (cursorSettlement != null) {
                            cursorSettlement.close();
                        }

                        // This stays empty when there is no invoice_number, so such a detail
                        // survives the filter below only through advance.
                        JSONObject collectionInvoice = new JSONObject();
                        if (collectionDetailObj.has("invoice_number")) {
                            collectionInvoice = transactiondao.getInvoiceJson(collectionDetailObj.getString("invoice_number"));
                            collectionDetailObj.put("invoiceDetail", collectionInvoice);
                        }
                        collectionDetailObj.put("collectionSettlementDetailList", collectionSettlementList);

                        if (collectionInvoice.length() > 0 || advance == 1) {
                            collectionDetailList.put(collectionDetailObj);
                        }
                    } while (cursorDetail.moveToNext());
                }

                if (cursorDetail != null) {
                    cursorDetail.close();
                }

                if (collectionDetailList.length() > 0) {
                    collectionObj.put("collectionDetailList", collectionDetailList);
                    collectionList.put(collectionObj);
                }
            } while (cursor.moveToNext());
            // When every row was filtered out, the result still contains an empty
            // "collection_list" array.
            result.put("collection_list", collectionList);
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Appends one JSON object per settlement row; the caller closes the cursor.
     */
    private static void setJsonSettlement(Cursor cursorSettlement, JSONArray collectionSettlementList) throws Exception {
        if (cursorSettlement.moveToFirst()) {
            do {
                collectionSettlementList.put(Utils.cursorToJson(cursorSettlement));
            } while (cursorSettlement.moveToNext());
        }
    }

    public String getDetail(Context c, String type, String action) {
        // With no detail message set, the text is built from the arguments, such as "Download:
        // Collections".
        if (this._detailMsg.equals(""))
            return action + ": " + type;
        else
            return this._detailMsg;
    }

    @Override
    public void deleteInfoToBeResynced(Context c) {
    }

    @Override
    public boolean recoverVisitInfo(Context c, long visitId) throws Exception {
        // Reports false, and no recovery is done here.
        return false;
    }

    @Override
    public void deleteSentVisitInfo(Context c, long visitId) {
    }

    @Override
    public void startSyncNewness(Context c) throws Exception {
    }

    @Override
    public ITaskProg getIModSyncProg(Context c) {
        // Null until preStartSync has created the progress bar.
        return this._taskProg;
    }

    @Override
    public Object queryServerInfo(Context c, HashMap<Object, Object> fixedFilters, String request, TransactionDAO transactiondao, LogDAO logdao, boolean useCache) {
        return null;
    }

    @Override
    public void setLasSynchDate(String newDate) {
    }

    @Override
    public void startSyncStatistics(Context c) throws Exception {

    }
}

/*
 * Downloads receivable invoices from the server's data service and maps each JSON object into
 * column values. startSync builds the parameters from an optional Bundle and the current user,
 * then pages through the list or fetches one receivable when a receivableId is given.
 * saveReceivable checks that the invoice's client is known locally and, if needed, runs a
 * ClientSyncWS sync on the same connection first. As in the product sync, preStartSync creates the
 * progress object, startSync clears it, and getDetail reports the last error.
 */
package com.lanvavel.app.applogic.receivable;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.lanvavel.app.applogic.client.ClientSyncWS;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivableSyncWS implements ISync {

    public static int max_number_record = 100;
    private String url = "/dataServices";
    private ITaskProg _taskProg = null;
    private String _detailMsg = "";
    /**
     * Shared with the ClientSyncWS instances created in saveReceivable, so client lookups use the
     * same connection.
     */
    private ICloudConnection cc = null;


    public ReceivableSyncWS(ICloudConnection cc) {

        this.cc = cc;

    }

    public Object startSync(Context context, Object data, CoreDAO myCoreDAO, TransactionDAO myTransactionDAO, LogDAO logDAO, boolean without_private_data) throws Exception {
        try {

            JSONObject o;
            int offset = 0;
            int max = 0;
            String pId = null;

            HashMap<String, Object> params = new HashMap<String, Object>();

            String target = "";

            // With null data the request goes to the bare connection URL. Bundle entries,
            // receivableId included, become request parameters.
            if (data != null) {
                Bundle bData = (Bundle) data;
                pId = (String) bData.get("receivableId");
                target = target + this.url;

                if (pId != null)
                    target = target + "/" + pId;

                Set<String> set = bData.keySet();
                for (String key : set)
                    params.put(key, bData.get(key));
            }

            max = Utils.getListRercordSize(myCoreDAO, "LIST_RECORD_SIZE");

            // These keys are put after the Bundle copy, so they replace Bundle entries with the
            // same names.
            params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
            params.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
            params.put("mobileUserID", UserManager.getUserManager().getUser().getId());
            params.put("max", max);
            params.put("actionReturn", "RECEIVABLES");

            String full_target = UserManager.getUserManager().getUser().getUrlConnection() + target;

            if (pId == null) {
                JSONArray jsonArray;
                do {
                    params.put("offset", offset);

                    o = (JSONObject) this.cc.secureCallService(full_target, 0, params, null,
                            context, myTransactionDAO, logDAO, without_private_data);

                    // A null or error reply ends the paged sync with an exception. Entries handled
                    // on earlier pages are not undone.
                    if (o == null || o.has("error"))
                        if (o != null) {
                            throw new Exception(o.getString("error"));
                        } else {
                            throw new Exception("No information available");
                        }

                    jsonArray = o.getJSONArray("response");

                    for (int i = 0; i < jsonArray.length(); i++)
                        saveReceivable(context, myCoreDAO, myTransactionDAO, jsonArray.getJSONObject(i), logDAO, without_private_data);

                    // With max 100, the offsets sent are 0, 101, 202, and so on. Paging stops once
                    // a page returns fewer than max entries.
                    offset = offset + max + 1;
                }
                while ((jsonArray != null && jsonArray.length() >= max));
            } else {
                o = (JSONObject) this.cc.secureCallService(full_target, 0, params, null,
                        context, myTransactionDAO, logDAO, without_private_data);

                // In the single-id path, a null or error reply is skipped without an exception, so
                // startSync still reports success.
                if (o != null && !o.has("error")) {
                    JSONObject responseObject = o.getJSONObject("response");
                    saveReceivable(context, myCoreDAO, myTransactionDAO, responseObject, logDAO, without_private_data);
                }
            }

            this._detailMsg = "";
            this._taskProg = null;

            return null;
        } catch (Exception e) {
            // The error text is kept for getDetail, and the exception is rethrown.
            this._taskProg = null;
            this._detailMsg = "Error: " + e.toString();
            throw e;
        }
    }

    /**
     * Builds column values for one receivable. "id" and "client.id" are mandatory, and getInt or
     * getJSONObject throws when either is missing.
     */
    private void saveReceivable(Context pContext, CoreDAO myCoreDAO, TransactionDAO myTransactionDAO, JSONObject responseObject,
                                LogDAO logDAO, boolean without_private_data) throws Exception {

        ContentValues cv = new ContentValues();


        cv.put("_id", responseObject.getInt("id"));
        cv.put("cancelled", Utils.parseNullToString(responseObject.optString("cancelled")));
        int clientId = (responseObject.getJSONObject("client").getInt("id"));

        // Only an empty, non-null result triggers the client fetch below. A null result skips it.
        ContentValues client = myCoreDAO.getClientById(String.valueOf(clientId));

        // fetch the client first if it is not stored locally yet
        if (client != null && client.size() == 0) {

            // The nested sync receives only clientId. Its own exceptions propagate and abort this
            // receivable's sync as well.
            Bundle data = new Bundle();
            data.putString("clientId", String.valueOf(clientId));

            ClientSyncWS clientSyncWS = new ClientSyncWS(this.cc);

            clientSyncWS.startSync(pContext, data, myCoreDAO, myTransactionDAO, logDAO, without_private_data);
        }

        cv.put("client_id", clientId);

        cv.put("branch_code", Utils.parseNullToString(responseObject.optString("clientBranchCode")));
        cv.put("branch_name", Utils.parseNullToString(responseObject.optString("clientBranchName")));
        cv.put("client_code", Utils.parseNullToString(responseObject.optString("clientCode")));
        cv.put("client_name", Utils.parseNullToString(responseObject.optString("clientName")));
        cv.put("client_nit", Utils.parseNullToString(responseObject.optString("clientNit")));
        cv.put("client_Payform", Utils.parseNullToString(responseObject.optString("clientPayform")));
        cv.put("client_Ship_address", Utils.parseNullToString(responseObject.optString("clientShipAddress")));
        cv.put("client_ship_address_city", Utils.parseNullToString(responseObject.optString("clientShipAddressCity")));
        cv.put("client_ship_address_country", Utils.parseNullToString(responseObject.optString("clientShipAddressCountry")));
        cv.put("client_ship_address_state", Utils.parseNullToString(responseObject.optString("clientShipAddressState")));
        // Missing numeric fields become 0 for the term and 0.0 for the money amounts.
        cv.put("client_term", responseObject.optInt("clientTerm"));
        cv.put("invoice_balance", responseObject.optDouble("invoiceBalance", 0.0));
        // Invoice and due dates are kept as the text the server sends.
        cv.put("invoice_date", Utils.parseNullToString(responseObject.optString("invoiceDate")));
        cv.put("invoice_discount", responseObject.optDouble("invoiceDiscount", 0.0));
        cv.put("invoice_due_date", Utils.parseNullToString(responseObject.optString("invoiceDueDate")));
        cv.put("invoice_gross_value", responseObject.optDouble("invoiceGrossValue", 0.0));
        cv.put("invoice_liqvalue", responseObject.optDouble("invoiceLiqvalue", 0.0));
        cv.put("invoice_number", Utils.parseNullToString(responseObject.optString("invoiceNumber")));
        cv.put("invoice_payform", Utils.parseNullToString(responseObject.optString("invoicePayform")));
        cv.put("invoice_payterm", Utils.parseNullToString(responseObject.optString("invoicePayterm")));
        cv.put("invoice_settlediscount", responseObject.optDouble("invoiceSettlediscount", 0.0));
        cv.put("invoice_settleretention", responseObject.optDouble("invoiceSettleretention", 0.0));
        cv.put("invoice_settletax", responseObject.optDouble("invoiceSettletax", 0.0));
        cv.put("remark", Utils.parseNullToString(responseObject.optString("remark")));

    }

    /**
     * Returns the stored error, or joins the arguments as "resSyncSalesWS5: resSyncSalesWS2" when
     * there is none.
     */
    public String getDetail(Context context, String resSyncSalesWS2, String resSyncSalesWS5) {

        if ((this._detailMsg).equals("")) {
            return resSyncSalesWS5 + ": " + resSyncSalesWS2;
        } else {
            return this._detailMsg;
        }

    }

    public void setLasSynchDate(String date) {
    }

    public Object queryServerInfo(Context c, HashMap<Object, Object> params, String action,
                                  TransactionDAO transactionDAO, LogDAO logDAO, boolean withoutPrivateData) {
        return null;
    }

    public void startSyncNewness(Context c) throws Exception {
    }


    public ITaskProg getIModSyncProg(Context c) {
        return this._taskProg;
    }

    /**
     * Must precede getIModSyncProg, because startSync sets the progress object back to null.
     */
    public void preStartSync(Context c) {
        this._taskProg = new ModSyncProgressBar();
    }

    public void startSyncStatistics(Context context) throws Exception {
    }

    public JSONObject sendVisitInfo(Context context, Object oVisitsInfo,
                                    int dataSelected, CoreDAO myCoreDAO, TransactionDAO myTransactionDAO,
                                    LogDAO logDAO, boolean without_private_data) throws Exception {
        return null;
    }

    /**
     * Always reports success without doing any work.
     */
    @Override
    public boolean recoverVisitInfo(Context context, long visitId) throws Exception {

        return true;
    }

    @Override
    public void deleteSentVisitInfo(Context context, long visitId) {

    }

    @Override
    public void deleteInfoToBeResynced(Context context) {
    }

}

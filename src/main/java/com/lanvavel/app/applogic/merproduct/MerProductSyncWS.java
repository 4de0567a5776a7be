/*
 * Synchronises merchandising products with the server in two directions. startSync asks the
 * /ProductsSync service for the per-warehouse stock of one product and writes it through CoreDAO.
 * sendVisitInfo gathers a visit's field changes and locally created products into one JSON
 * payload. A progress object exists only between preStartSync and the end of startSync, and
 * getIModSyncProg returns null outside that window. startSync also records its outcome in
 * _detailMsg, which getDetail uses to choose between the caller's summary and an error text, while
 * the statistics, newness, recovery, deletion and query hooks are empty or return fixed values.
 */
package com.lanvavel.app.applogic.merproduct;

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
import org.json.JSONObject;

public class MerProductSyncWS implements ISync {

    /**
     * Path appended to the user's connection URL on each call; the local variable of the same name
     * in startSync shadows it, hence this.url there.
     */
    private String url = "/ProductsSync";
    private ICloudConnection _cc;
    private ITaskProg _taskProg = null;
    /**
     * Empty after a successful startSync and "Error: ..." after a failed one; getDetail switches
     * on it.
     */
    private String _detailMsg = "";

    public MerProductSyncWS(ICloudConnection cc) {
        _cc = cc;
    }


    @Override
    public void startSyncStatistics(Context context) throws Exception {}


    @Override
    public void startSyncNewness(Context context) throws Exception {}


    @Override
    public Object startSync(Context context, Object bundle, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) throws Exception {
        try {
            HashMap<String, Object> fields = new HashMap<String, Object>();
            // The login is always sent; a productId is added only when a bundle is passed.
            fields.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());

            String productId = null;
            // bundle must be an android.os.Bundle, or the cast throws and the catch below records
            // the error and rethrows it.
            if (bundle != null) {
                productId = (String)((Bundle)bundle).get("productId");
                fields.put("productId", productId);
            }

            JSONObject json;
            String url = UserManager.getUserManager().getUser().getUrlConnection() + this.url;

            // A null response writes nothing, yet the run still ends as a success below.
            json = (JSONObject)_cc.callService(url, 0, fields, null, null, context, transactionDAO, logDAO, updateOnUI);
            if (json != null) {
                JSONArray warehouses;
                JSONObject o;
                Double stock;
                Integer whId;

                // The response must hold a warehouses array whose entries each carry numeric stock
                // and warehouse_id; a missing key throws JSONException, which goes to the catch.
                warehouses = json.getJSONArray("warehouses");
                for (int i = 0; i < warehouses.length(); i++) {
                    o = (JSONObject)warehouses.get(i);

                    stock = o.getDouble("stock");
                    whId = o.getInt("warehouse_id");

                    // Stock is written only when a productId was given; e.g. productId "P1" with
                    // entries {stock 4.0, warehouse_id 2} and {stock 0, warehouse_id 5} leads to
                    // two updateProductStock calls, one per warehouse.
                    if (productId != null) {
                        if (stock != null) {
                            if (whId != null) {
                                coreDAO.updateProductStock(productId, stock, whId, -1L);
                            }
                        }
                    }
                }
            }

            // Reaching here means success: clearing _detailMsg makes getDetail fall back to the
            // caller's messages, and getIModSyncProg returns null from now on.
            _detailMsg = "";
            _taskProg = null;
        } catch (Exception ex) {
            // The error text is kept for getDetail before the exception is passed on to the
            // caller.
            _taskProg = null;
            _detailMsg = "Error: " + ex.toString();
            throw ex;
        }

        // Always null; the fetched stock goes to the database, not to the caller.
        return null;
    }


    @Override
    public JSONObject sendVisitInfo(Context context, Object bundle, int visitId, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) throws Exception {
        // Three cursors feed one payload: photo change rows and other changed rows become entries
        // of changes, and new products become mer_companies_products.
        Cursor cmfCursor = transactionDAO.fetchModifyAndNewMerProducts(visitId);
        // The photourl change rows, which cmfCursor leaves out; their column 4 is sent encoded.
        Cursor cursor = transactionDAO.fetchModifiedMerProductPhotos(visitId);
        Cursor cursorNewMerProducts = coreDAO.getNewMerProducts();



        JSONObject json = new JSONObject();
        try {
        JSONObject jsonChanges = new JSONObject();
        JSONArray arraychanges = new JSONArray();

        String [] stringArr;
        // Photo rows go in first, so they precede the other changes in the array; column 4 must
        // hold at least one ';', since parts 0 and 1 go to Utils.encodeToBase64, e.g. "a;b" gives
        // encodeToBase64("a", "b"), and a value without ';' throws ArrayIndexOutOfBoundsException.
        if (cursor.moveToFirst()) {
            do {
                jsonChanges = new JSONObject();
                stringArr = cursor.getString(4).split(";");
                jsonChanges.put("entity_name", cursor.getString(1));
                jsonChanges.put("entity_code", cursor.getString(2));
                jsonChanges.put("entity_field", cursor.getString(3));
                jsonChanges.put("entity_field_value", Utils.encodeToBase64(stringArr[0], stringArr[1]));
                jsonChanges.put("entity_field_newvalue", cursor.getString(5));
                jsonChanges.put("applied_date", cursor.getString(6));

                arraychanges.put(jsonChanges);
            } while(cursor.moveToNext());
        }
        if (cmfCursor.moveToFirst()) {
            do {
                jsonChanges = new JSONObject();
                jsonChanges.put("entity_name", cmfCursor.getString(1));
                jsonChanges.put("entity_code", cmfCursor.getString(2));
                jsonChanges.put("entity_field", cmfCursor.getString(3));
                // Unlike the photo rows, the old value is sent exactly as stored.
                jsonChanges.put("entity_field_value", cmfCursor.getString(4));
                jsonChanges.put("entity_field_newvalue", cmfCursor.getString(5));
                jsonChanges.put("applied_date", cmfCursor.getString(6));

                arraychanges.put(jsonChanges);
            } while(cmfCursor.moveToNext());
        }

        // Keys are added only when there is data, so a visit with no changes and no new products
        // yields an empty object.
        if (arraychanges.length() > 0) {
            json.put("changes", arraychanges);
        }


        // getNewMerProducts takes no visit, so this list does not depend on visitId.
        if (cursorNewMerProducts.moveToFirst()) {
            JSONObject mer_company_product;
            JSONArray array_mer_companies_product = new JSONArray();

            do {
                mer_company_product = new JSONObject();
                // All 18 columns, the numeric ones included, are read with getString and sent as
                // JSON strings.
                mer_company_product.put("_id", cursorNewMerProducts.getString(0));
                mer_company_product.put("code", cursorNewMerProducts.getString(1));
                mer_company_product.put("name", cursorNewMerProducts.getString(2));
                mer_company_product.put("brand_name", cursorNewMerProducts.getString(3));
                mer_company_product.put("class_name", cursorNewMerProducts.getString(4));
                mer_company_product.put("line_name", cursorNewMerProducts.getString(5));
                mer_company_product.put("barCode", cursorNewMerProducts.getString(6));
                mer_company_product.put("default_price", cursorNewMerProducts.getString(7));
                mer_company_product.put("default_discount", cursorNewMerProducts.getString(8));
                mer_company_product.put("color", cursorNewMerProducts.getString(9));
                mer_company_product.put("format", cursorNewMerProducts.getString(10));
                mer_company_product.put("package_format", cursorNewMerProducts.getString(11));
                mer_company_product.put("size", cursorNewMerProducts.getString(12));
                mer_company_product.put("units", cursorNewMerProducts.getString(13));
                mer_company_product.put("weigth", cursorNewMerProducts.getString(14));
                mer_company_product.put("remark", cursorNewMerProducts.getString(15));
                mer_company_product.put("default_tax", cursorNewMerProducts.getString(16));
                mer_company_product.put("mer_company_id", cursorNewMerProducts.getString(17));

                array_mer_companies_product.put(mer_company_product);
            } while (cursorNewMerProducts.moveToNext());

            json.put("mer_companies_products", array_mer_companies_product);
        }
        } finally {
        // The finally closes all three cursors even when building the JSON throws.
        if (cursor != null) {
            cursor.close();
        }
        if (cmfCursor != null) {
            cmfCursor.close();
        }
        if (cursorNewMerProducts != null) {
            cursorNewMerProducts.close();
        }
        }
        Log.d("clau", "JSON_MERPRODUCTS: "+json);
        return json;
    }


    @Override
    public boolean recoverVisitInfo(Context context, long id_visit) {
        // Nothing is recovered for this module; success is reported at once.
        return true;
    }


    @Override
    public void deleteSentVisitInfo(Context context, long idVisit) { }


    @Override
    public Object queryServerInfo(Context context, HashMap<Object, Object> mapParams, String method, TransactionDAO transactionDAO, LogDAO logDAO, boolean updateOnUI) {
        return null;
    }


    @Override
    public String getDetail(Context context, String detailMsg, String overviewMsg) {
        // E.g. overview "Products" and detail "Done" give "Products: Done" after a success; after
        // a failure the stored error text is returned and both arguments are ignored.
        if (_detailMsg.equals("")) {
            return overviewMsg + ": " + detailMsg;
        } else {
            return _detailMsg;
        }
    }


    @Override
    public ITaskProg getIModSyncProg(Context context) {
        return _taskProg;
    }


    @Override
    public void preStartSync(Context context) {
        // A fresh progress object per run; startSync sets it back to null when it ends, on success
        // or failure.
        _taskProg = new ModSyncProgressBar();
    }


    @Override
    public void deleteInfoToBeResynced(Context context) { }


    @Override
    public void setLasSynchDate(String date) { }

}

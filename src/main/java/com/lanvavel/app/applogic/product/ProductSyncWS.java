/*
 * Downloads product records from the server's data service and stores them in the local products
 * table, together with per-warehouse stock. startSync builds the request parameters from an
 * optional Bundle and the current user. It then either pages through the whole list or, when a
 * productId is given, fetches one product. Each returned JSON object goes through saveProduct,
 * which inserts or updates the row by id and then applies its stock entries. The fields _taskProg
 * and _detailMsg carry state between calls: preStartSync creates the progress bar, startSync
 * clears it on every exit, and getDetail reports the last error text.
 */
package com.lanvavel.app.applogic.product;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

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
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSyncWS implements ISync {

    public static int max_number_record = 100;
    /**
     * Path added to the user's connection URL, but only when startSync receives a Bundle.
     */
    private String url = "/dataServices";
    private ITaskProg _taskProg = null;
    private String _detailMsg = "";
    /**
     * Set once by the constructor and used for every server request this class makes.
     */
    private ICloudConnection _cc = null;


    public ProductSyncWS(ICloudConnection cloudConnection) {

        _cc = cloudConnection;

    }

    public Object startSync(Context context, Object data, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean without_private_data) throws Exception {
        try {

            JSONObject o;
            int offset = 0;
            int max = 0;
            String pId = null;

            Map<String, Object> params = new HashMap<String, Object>();

            String target = "";

            // With null data the target stays empty, so the request goes to the bare connection
            // URL. Every Bundle entry, productId included, is copied into the request parameters.
            if (data != null) {
                Bundle bData = (Bundle) data;
                pId = (String) bData.get("productId");
                target = target + url;
                if (pId != null)
                    target = target + "/" + pId;

                Set<String> set = bData.keySet();
                for (String key : set)
                    params.put(key, bData.get(key));
            }

            // The LIST_RECORD_SIZE setting serves as both the page size sent to the server and the
            // threshold that ends the paging loop.
            max = Utils.getListRercordSize(coreDAO, "LIST_RECORD_SIZE");

            // These keys are put after the Bundle copy, so they replace any Bundle entries with
            // the same names.
            params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
            params.put("mobileUserRegisterKey", UserManager.getUserManager().getUser().getKey());
            params.put("mobileUserID", UserManager.getUserManager().getUser().getId());
            params.put("max", max);
            params.put("actionReturn", "PRODUCTS");

            String full_target = UserManager.getUserManager().getUser().getUrlConnection() + target;

            // Without a product id the list is fetched page by page. With an id, the single-object
            // branch below runs instead.
            if (pId == null) {
                JSONArray jsonArray;
                do {
                    params.put("offset", offset);

                    o = (JSONObject) _cc.secureCallService(full_target, 0, params, null,
                            context, transactionDAO, logDAO, without_private_data);

                    // A null reply or one carrying an "error" key aborts the whole sync. Products
                    // saved from earlier pages stay in the table.
                    if (o == null || o.has("error"))
                        if (o != null) {
                            throw new Exception(o.getString("error"));
                        } else {
                            throw new Exception("No information available");
                        }

                    // Paging continues while a page holds at least max entries. With max 100 and
                    // pages of 100, 100 and 40 objects, three requests are made.
                    jsonArray = o.getJSONArray("response");

                    for (int i = 0; i < jsonArray.length(); i++)
                        saveProduct(coreDAO, jsonArray.getJSONObject(i));

                    // The next offset skips max + 1 positions: with max 100 the offsets sent are
                    // 0, 101, 202.
                    offset = offset + max + 1;
                }
                while ((jsonArray != null && jsonArray.length() >= max));
            } else {
                o = (JSONObject) _cc.secureCallService(full_target, 0, params, null,
                        context, transactionDAO, logDAO, without_private_data);

                if (o == null || o.has("error"))
                    if (o != null) {
                        throw new Exception(o.getString("error"));
                    } else {
                        throw new Exception("No information available");
                    }

                // For a single product the "response" value is one object rather than an array.
                JSONObject responseObject = o.getJSONObject("response");
                saveProduct(coreDAO, responseObject);
            }

            // An empty detail message makes getDetail fall back to the text its caller supplies.
            _detailMsg = "";
            _taskProg = null;

            return null;
        } catch (Exception e) {
            // The error text is kept for getDetail, and the exception is rethrown to the caller.
            _taskProg = null;
            _detailMsg = "Error: " + e.toString();
            throw e;
        }
    }

    /**
     * Maps one product JSON object to table columns. "id" is mandatory: getInt throws
     * JSONException when it is absent, and that exception propagates out of startSync.
     */
    private void saveProduct(CoreDAO coreDAO, JSONObject responseObject) throws JSONException {

        ContentValues cv = new ContentValues();

        cv.put("_id", responseObject.getInt("id"));
        cv.put("code", Utils.parseNullToString(responseObject.optString("code")));
        cv.put("name", Utils.parseNullToString(responseObject.optString("name")));
        cv.put("barcode", Utils.parseNullToString(responseObject.optString("barcode")));
        // Missing numeric fields fall back to defaults: price and discount to 0.0, and
        // min_quantity to 0 through optInt.
        cv.put("default_price", responseObject.optDouble("defaultPrice", 0.0));
        cv.put("default_discount", responseObject.optDouble("defaultDiscount", 0.0));
        cv.put("remark", Utils.parseNullToString(responseObject.optString("remark")));
        cv.put("line_code", Utils.parseNullToString(responseObject.optString("lineCode")));
        cv.put("line_name", Utils.parseNullToString(responseObject.optString("lineName")));
        cv.put("brand_code", Utils.parseNullToString(responseObject.optString("brandCode")));
        cv.put("brand_name", Utils.parseNullToString(responseObject.optString("brandName")));
        cv.put("photourl", Utils.parseNullToString(responseObject.optString("photourl")));
        cv.put("min_quantity", responseObject.optInt("minQuantity"));
        cv.put("weigth", Utils.parseNullToString(responseObject.optString("weigth")));
        cv.put("size", Utils.parseNullToString(responseObject.optString("size")));
        cv.put("color", Utils.parseNullToString(responseObject.optString("color")));
        cv.put("format", Utils.parseNullToString(responseObject.optString("format")));
        cv.put("units", Utils.parseNullToString(responseObject.optString("units")));
        cv.put("package_format", Utils.parseNullToString(responseObject.optString("packageFormat")));
        // Unlike the other numeric columns, the tax defaults to 1.0 when absent.
        cv.put("default_tax", responseObject.optDouble("defaultTax", 1.0));
        cv.put("class_code", Utils.parseNullToString(responseObject.optString("classCode")));
        cv.put("class_name", Utils.parseNullToString(responseObject.optString("className")));
        cv.put("f1", Utils.parseNullToString(responseObject.optString("f1")));
        cv.put("f2", Utils.parseNullToString(responseObject.optString("f2")));
        cv.put("f3", Utils.parseNullToString(responseObject.optString("f3")));
        cv.put("f4", Utils.parseNullToString(responseObject.optString("f4")));
        cv.put("f5", Utils.parseNullToString(responseObject.optString("f5")));
        cv.put("f6", Utils.parseNullToString(responseObject.optString("f6")));


        // A null lookup result means the id is not stored yet, so the row is inserted. Otherwise
        // the existing row with the same numeric id is updated.
        String productId = responseObject.getString("id");
        com.prideza.app.entities.Product productSaved = coreDAO.getProduct(productId);

        if (productSaved == null) {
            coreDAO.insert("products", cv);
        } else {
            coreDAO.update("products", responseObject.getLong("id"), cv);
        }

        // The whole stock loop shares one catch. A bad entry therefore skips itself and every
        // entry after it, while entries already applied stay written.
        try {
            SimpleDateFormat dateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            JSONArray warehouseArray = responseObject.getJSONArray("warehouses");
            for (int i = 0; i < warehouseArray.length(); i++) {
                JSONObject element = (JSONObject) warehouseArray.get(i);
                Double validStockValue = element.getDouble("stock");
                Integer warehouseID = element.getInt("warehouse_id");
                // stock_date must match the yyyy-MM-dd'T'HH:mm:ss pattern. It is parsed in the
                // device's default time zone into epoch milliseconds.
                long date = dateFormatT.parse(element.optString("stock_date")).getTime();

                if (cv.getAsString("_id") != null && validStockValue != null && warehouseID != null) {
                    coreDAO.updateProductStock(cv.getAsString("_id"), validStockValue, warehouseID, date);
                }
            }
        } catch (Exception e) {
            // per-warehouse stock is optional; missing or malformed data is ignored
        }


    }

    /**
     * Returns the stored error when there is one. Otherwise it joins the two arguments, so "done"
     * and "Products" give "Products: done".
     */
    public String getDetail(Context context, String resSyncSalesWS2, String resSyncSalesWS5) {

        if ((this._detailMsg).equals("")) {
            return resSyncSalesWS5 + ": " + resSyncSalesWS2;
        } else {
            return _detailMsg;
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
        return _taskProg;
    }

    /**
     * Must run before getIModSyncProg is useful, because startSync resets the progress object to
     * null on success and on failure.
     */
    public void preStartSync(Context c) {
        _taskProg = new ModSyncProgressBar();
    }

    public void startSyncStatistics(Context context) throws Exception {
    }

    public JSONObject sendVisitInfo(Context context, Object oVisitsInfo,
                                    int dataSelected, CoreDAO coreDAO, TransactionDAO transactionDAO,
                                    LogDAO logDAO, boolean withoutPrivateData) throws Exception {
        return null;
    }

    /**
     * Always reports success without doing any work.
     */
    @Override
    public boolean recoverVisitInfo(Context context, long visitId) {

        return true;
    }

    @Override
    public void deleteSentVisitInfo(Context context, long visitId) {

    }

    @Override
    public void deleteInfoToBeResynced(Context context) {
    }

}

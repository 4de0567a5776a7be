/*
 * Runs one full download sync: it makes sure a login token is stored, asks the sync service for a
 * file URL, downloads that file and passes the stream to Utils.saveDBFile with the core database's
 * file path, then copies table after table through the inherited copy methods while reporting
 * progress through SyncDownloadManager. startSync drives the whole path, and getToken and
 * getDefaultUrl supply the authorization token and the endpoint. Shared preferences keep the
 * token, an optional sync URL and the last company status between runs. Both database connections
 * are closed before the file is written and reopened afterwards, which fixes the order of steps.
 * The final catch blocks turn server codes and local failures into localized messages.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.prideza.core.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CoreSyncLE.
 */
public class CoreSyncLE extends CoreSync {

    /**
     * Instantiates a new core sync le.
     */
    public CoreSyncLE(ICloudConnection cloudConnection) {
        // The connection handed in here becomes the inherited cloudConnection, which startSync
        // uses for both the sync request and the file download; the login call in getToken builds
        // its own connection instead.
        super(cloudConnection);
    }


    /**
     * Gets the default url.
     * @return url to sync
     */
    private String getDefaultUrl(Context context)
    {
        // Every branch below assigns url before the https rewrite at the end, so the value
        // returned is never null.
        String url = null;
        try {
            // A stored "jetsync" preference takes priority over the user's connection URL and is
            // used exactly as stored when it already starts with "http"; no "/JetSync" suffix is
            // added in that case.
            Object oUrl = Utils.getSharedPreferenceValue(context, String.class, "jetsync");
            if (oUrl != null)
            {
                url = oUrl.toString();
                // A stored value that does not start with "http" is discarded, the user's
                // connection URL is reset to the built-in default and the suffix is appended to
                // that default.
                if (url == null || !url.startsWith("http"))
                {
                    UserManager.getUserManager().getUser().setUrlConnection("http://app.fieldsync.example/rest");
                    url = "http://app.fieldsync.example/rest" + "/JetSync";
                }
            }
            else
            {
                // With no stored preference, the user's own connection URL plus "/JetSync" is
                // used, falling back to the built-in default when it is null or does not begin
                // with "http".
                url = UserManager.getUserManager().getUser().getUrlConnection();
                if (url == null || !url.startsWith("http"))
                {
                    UserManager.getUserManager().getUser().setUrlConnection("http://app.fieldsync.example/rest");
                    url = "http://app.fieldsync.example/rest";
                }
                url += "/JetSync";
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the preference takes the same path as the no-preference
            // branch, so a sync URL is still produced.
            url = UserManager.getUserManager().getUser().getUrlConnection();
            if (url == null || !url.startsWith("http"))
            {
                UserManager.getUserManager().getUser().setUrlConnection("http://app.fieldsync.example/rest");
                url = "http://app.fieldsync.example/rest";
            }
            url += "/JetSync";
        }
        return url.replace("http://", "https://");
    }

    /**
     * Logs in only when no non-blank token is stored, so one successful login is reused by later
     * syncs until the preference is cleared.
     */
    private void getToken(Context context, TransactionDAO db, LogDAO logDAO)
    {
        try {
            Object oToken = Utils.getSharedPreferenceValue(context, String.class, "token");
            // A token that is only whitespace counts as missing, and a new login is made.
            if (oToken == null || oToken.toString().trim().isEmpty()){

                HashMap<String, Object> parameters = new HashMap<String, Object>();
                // The credentials come from the current user's name and key; the body is sent with
                // a JSON content type.
                parameters.put("login",UserManager.getUserManager().getUser().getUserName());
                parameters.put("password",UserManager.getUserManager().getUser().getKey());

                HashMap<String, Object> header = new HashMap<String, Object>();
                header.put("content-type","application/json");

                // A fresh CloudHttpConnectionWS is created here rather than the injected
                // cloudConnection.
                ICloudConnection cloudConnection = new CloudHttpConnectionWS();
                JSONObject data = (JSONObject) cloudConnection.callService("https://api.ordersuite.example/api/v1/users/mobile/login",
                        1, parameters, header,
                        null, context, db, logDAO, true);

                // The token is saved only when the response has "success" equal to the string
                // "true"; any other reply leaves the preference unchanged.
                if (data != null && data.has("success")){
                    if (data.getString("success").equals("true")){
                        Utils.saveSharedPreferenceValue(context, String.class, "token", data.getString("token"));
                    }
                }
            }
        }
        catch (Exception err){
            // Login failures are printed and swallowed, so startSync continues and sends whatever
            // token the preference holds, possibly none.
            err.printStackTrace();
        }
    }

    /**
     * Returns the database_save_ok string on success and otherwise throws with a localized
     * message; objParam, when given, must be a Bundle whose entries become request parameters.
     */
    @Override
    public Object startSync(Context context, Object objParam,
                            final CoreDAO daoC, TransactionDAO db, LogDAO logDAO,
                            boolean secureConn) throws Exception {
        try {
            // **********SYNC
            String androidId = null;
            String version = null;

            Long ltamano;
            CoreDAO dao = null;

            TransactionDAO syncDAO;

            // Runs first so that the authorization header built below can read a freshly saved
            // token.
            this.getToken(context, db, logDAO);

            dao = CoreDAO.getCoreDAO(context);
            syncDAO = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
            //Get the existing module in moduleRegister, passing the module id as parameter.
            syncModule = ModuleRegister.getModuleRegister().getModule(ModuleCodes.CORE_MODULE_CODE);

            // **********SYNC

            androidId = UtilsLE.getAndroidId(context);
            // The app's versionName is sent as versionCode; a null name is sent as "0".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

            HashMap<String, Object> parameters = new HashMap<>();
            // A non-Bundle objParam fails this cast and ends in the general catch, which passes
            // its message on.
            if (objParam != null) {
                Bundle bParam = (Bundle) objParam;
                for (String key : bParam.keySet()) {
                    parameters.put(key, bParam.get(key));
                }
            }
            String mobileUserLogin = UserManager.getUserManager().getUser().getUserName();
            // These puts run after the Bundle entries are copied, so they overwrite any Bundle
            // keys with the same names.
            parameters.put("mobileUserLogin", mobileUserLogin);
            parameters.put("imei", androidId == null ? "0" : androidId);
            parameters.put("versionCode", version == null ? "0" : version);
            // messageToken is added only when the user has a GCM id; otherwise the key is absent
            // rather than empty.
            if (UserManager.getUserManager().getUser().getGcmId()!=null) parameters.put("messageToken", UserManager.getUserManager().getUser().getGcmId());

            SyncDownloadManager managerNotification = SyncDownloadManager.getSyncManager();

            // First progress report, at 0, shown while waiting for the server.
            managerNotification.update(syncModule, 0,
                    context.getString(R.string.sync_wait_server), 0);

            //evaluates if the user manager contains a default url to start the sync process.
            String urlService = getDefaultUrl(context);
            if (urlService == null) urlService = UserManager
                    .getUserManager().getUser()
                    .getUrlConnection()
                    + service;
            HashMap<String, Object> header = new HashMap<String, Object>();
            try{
                // A missing token is put into the header as is; an empty string is used only when
                // reading the preference throws.
                Object token = Utils.getSharedPreferenceValue(context, String.class, "token");
                header.put("authorization", token);
            }
            catch (Exception e){
                header.put("authorization","");
            }

            // The injected connection returns a JSONObject that carries either an "error" text or
            // the "url" of the file to download.
            JSONObject urlData = (JSONObject) cloudConnection
                    .callService(
                            urlService,
                            0, parameters, header,
                            null, context, syncDAO, logDAO, secureConn);
            // The server's error text becomes the exception message, and the general catch maps
            // it; for example "101" is rethrown as error_user_license and "999" is passed on
            // unchanged.
            String error = urlData.optString("error");
            if (error != null && !error.equals("")) {
                throw new Exception(error);
            }
            // getString throws a JSONException when "url" is absent, which ends as
            // error_visit_json_format.
            String urlJet = urlData.getString("url");
            Log.d("JetURL",urlJet);
            ArrayList<Object> o = (ArrayList<Object>) cloudConnection
                    .callServiceFile(urlJet, 0, null, null,
                            context, syncDAO, logDAO, secureConn);
            // Element 0 is a Long byte count turned into kilobytes by integer division, e.g.
            // 2,097,152 / 1024 = 2048; element 1 is the download stream.
            ltamano = ((Long) o.get(0)) / 1024;
            InputStream in = (InputStream) o.get(1);


            // When no stream comes back, nothing is saved or copied and the method still returns
            // the success message.
            if (in != null) {

                // The path is read before closing, because closeCoreDao releases the database this
                // getter depends on.
                String fileName = dao.getDb().getPath();
                // Both connections are closed before Utils.saveDBFile writes to the database path,
                // so no open handle still points at the file being written.
                dao.closeCoreDao();
                syncDAO.closeConnection();
                Utils.saveDBFile(context, in, fileName, ltamano, managerNotification,
                        syncModule);
                in.close();

                // Copy errors are printed and reported as a failed sync; both connections are
                // closed in any case.
                try {
                    // Second phase begins at 10; the copy steps below restart the progress at 0
                    // and then move in steps of 7 up to 77.
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing), 10);

                    // TABLE ORDERS AND INVOICES
                    List<String> TRANSACTION_COLUMNS_TO_AVOID = new ArrayList<>();
                    TRANSACTION_COLUMNS_TO_AVOID.add("marked");
                    TRANSACTION_COLUMNS_TO_AVOID.add("new");
                    TRANSACTION_COLUMNS_TO_AVOID.add("emailCopyTo");
                    TRANSACTION_COLUMNS_TO_AVOID.add("is_new");
                    TRANSACTION_COLUMNS_TO_AVOID.add("client_address");
                    TRANSACTION_COLUMNS_TO_AVOID.add("order_balance");
                    TRANSACTION_COLUMNS_TO_AVOID.add("estimate_balance");
                    TRANSACTION_COLUMNS_TO_AVOID.add("status");
                    TRANSACTION_COLUMNS_TO_AVOID.add("orders_url");

                    //********ORDERS AND INVOICES DETAIL SYNC
                    List<String> STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL = new ArrayList<>();
                    STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL.add("tax1");
                    STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL.add("tax2");
                    addF50AddedByErrorToDetail(STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL);

                    // TABLE ESTIMATES
                    ArrayList<String> TRANSACTION_COLUMNS_TO_AVOID2 = new ArrayList<String>();
                    TRANSACTION_COLUMNS_TO_AVOID2.add("marked");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("new");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("emailCopyTo");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("estimate_balance");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("status");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("shipping_method_code");
                    TRANSACTION_COLUMNS_TO_AVOID2.add("shipping_method_name");

                    // TABLE ESTIMATES DETAIL
                    List<String> NOT_SYNC_MEMOS_DETAIL_COLUMNS = new ArrayList<String>();
                    NOT_SYNC_MEMOS_DETAIL_COLUMNS.add("tax1");
                    NOT_SYNC_MEMOS_DETAIL_COLUMNS.add("tax2");
                    NOT_SYNC_MEMOS_DETAIL_COLUMNS.add("backorder_qty");
                    addF50AddedByErrorToDetail(NOT_SYNC_MEMOS_DETAIL_COLUMNS);

                    // TABLE_MEMOS
                    List<String> NOT_SYNC_MEMOS_COLUMN = new ArrayList<String>();
                    NOT_SYNC_MEMOS_COLUMN.add("marked");
                    NOT_SYNC_MEMOS_COLUMN.add("new");
                    NOT_SYNC_MEMOS_COLUMN.add("cancelled");
                    NOT_SYNC_MEMOS_COLUMN.add("client_group_name");
                    NOT_SYNC_MEMOS_COLUMN.add("price_list_name");
                    NOT_SYNC_MEMOS_COLUMN.add("client_zip_code");
                    addF50AddedByErrorToDetail(NOT_SYNC_MEMOS_COLUMN);

                    // TABLE VISITS
                    ArrayList<String> VISITS_COLUMNS_TO_AVOID = new ArrayList<String>();
                    VISITS_COLUMNS_TO_AVOID.add("endDate");
                    VISITS_COLUMNS_TO_AVOID.add("state");
                    VISITS_COLUMNS_TO_AVOID.add("timeInDraft");
                    VISITS_COLUMNS_TO_AVOID.add("emailCopyTo");
                    VISITS_COLUMNS_TO_AVOID.add("sync_status_message");
                    VISITS_COLUMNS_TO_AVOID.add("time01_value");
                    VISITS_COLUMNS_TO_AVOID.add("time02_value");
                    VISITS_COLUMNS_TO_AVOID.add("time03_value");
                    VISITS_COLUMNS_TO_AVOID.add("time04_value");
                    VISITS_COLUMNS_TO_AVOID.add("time01_msg");
                    VISITS_COLUMNS_TO_AVOID.add("time02_msg");
                    VISITS_COLUMNS_TO_AVOID.add("time03_msg");
                    VISITS_COLUMNS_TO_AVOID.add("time04_msg");
                    VISITS_COLUMNS_TO_AVOID.add("number_clients_in_route");

                    List<String> VISITS_EXTERNAL_ID = new ArrayList<>();
                    VISITS_EXTERNAL_ID.add("client_payform");
                    VISITS_EXTERNAL_ID.add("client_payperiod_days");
                    VISITS_EXTERNAL_ID.add("return_discount");
                    VISITS_EXTERNAL_ID.add("new");
                    VISITS_EXTERNAL_ID.add("marked");
                    VISITS_EXTERNAL_ID.add("external_id");
                    VISITS_EXTERNAL_ID.add("external_number");
                    VISITS_EXTERNAL_ID.add("external_date");
                    addF50AddedByErrorToDetail(VISITS_EXTERNAL_ID);

                    List<String> STRING_DECIMAL_COLUMNS = new ArrayList<>();
                    STRING_DECIMAL_COLUMNS.add("detail_number");
                    STRING_DECIMAL_COLUMNS.add("new");
                    addF50AddedByErrorToDetail(STRING_DECIMAL_COLUMNS);

                    List<String> TRANSACTION_COLUMNS_TO_AVOID4 = new ArrayList<String>();
                    TRANSACTION_COLUMNS_TO_AVOID4.add("marked");
                    TRANSACTION_COLUMNS_TO_AVOID4.add("new");
                    TRANSACTION_COLUMNS_TO_AVOID4.add("person_id");
                    TRANSACTION_COLUMNS_TO_AVOID4.add("person_ident_type");
                    TRANSACTION_COLUMNS_TO_AVOID4.add("solved_type_newness");

                    //TABLE PHOTOS
                    List<String> PHOTOS_VISIT_COLUMNS = new ArrayList<>();
                    PHOTOS_VISIT_COLUMNS.add("is_foto");
                    PHOTOS_VISIT_COLUMNS.add("new");
                    PHOTOS_VISIT_COLUMNS.add("rotate");

                    List<String> PHOTOS_VISIT_PRODUCT_COLUMNS = new ArrayList<>();
                    PHOTOS_VISIT_PRODUCT_COLUMNS.add("marked");
                    PHOTOS_VISIT_PRODUCT_COLUMNS.add("new");

                    List<String> TRANSACTION_COLUMNS_TO_AVOID6 = new ArrayList<String>();
                    TRANSACTION_COLUMNS_TO_AVOID6.add("is_foto");
                    TRANSACTION_COLUMNS_TO_AVOID6.add("rotate");

                    List<String> TRANSACTION_HEADER_LOAD_PLAN = new ArrayList<>();
                    TRANSACTION_HEADER_LOAD_PLAN.add("dlv_order_id2");
                    TRANSACTION_HEADER_LOAD_PLAN.add("load_number");
                    TRANSACTION_HEADER_LOAD_PLAN.add("marked");
                    TRANSACTION_HEADER_LOAD_PLAN.add("ship_zipcode");
                    addF50AddedByErrorToDetail(TRANSACTION_HEADER_LOAD_PLAN);

                    List<String> TRANSACTION_DETAIL_LOAD_PLAN = new ArrayList<>();
                    TRANSACTION_DETAIL_LOAD_PLAN.add("dlv_order_package_id");
                    TRANSACTION_DETAIL_LOAD_PLAN.add("dlv_order_waybill_id");
                    addF50AddedByErrorToDetail(TRANSACTION_DETAIL_LOAD_PLAN);

                    List<String> TRANSACTION_DETAIL_SIGNATURE = new ArrayList<>();
                    TRANSACTION_DETAIL_SIGNATURE.add("event_signature1");
                    TRANSACTION_DETAIL_SIGNATURE.add("event_signature2");

                    //TABLE COLLECTION DETAIL
                    List<String> COLLECTION_DETAIL_COLUMNS_TO_AVOID = new ArrayList<>();
                    COLLECTION_DETAIL_COLUMNS_TO_AVOID.add("emailCopyTo");
                    COLLECTION_DETAIL_COLUMNS_TO_AVOID.add("is_new");
                    COLLECTION_DETAIL_COLUMNS_TO_AVOID.add("receivableDetail");
                    addF50AddedByErrorToDetail(COLLECTION_DETAIL_COLUMNS_TO_AVOID);

                    //TABLE COLLECTION
                    List<String> TRANSACTION_COLUMNS = new ArrayList<>();
                    TRANSACTION_COLUMNS.add("emailCopyTo");
                    TRANSACTION_COLUMNS.add("is_new");
                    TRANSACTION_COLUMNS.add("client_address");
                    TRANSACTION_COLUMNS.add("client_address2");
                    TRANSACTION_COLUMNS.add("client_address3");
                    TRANSACTION_COLUMNS.add("client_address4");
                    TRANSACTION_COLUMNS.add("client_city");
                    TRANSACTION_COLUMNS.add("client_phone1");
                    TRANSACTION_COLUMNS.add("client_state");
                    TRANSACTION_COLUMNS.add("payform");
                    TRANSACTION_COLUMNS.add("splited");
                    TRANSACTION_COLUMNS.add("status");


                    //Copy all the remote data from the new database downloaded to the local on.
                    Log.d("SYNC_time","Ini visit " + System.currentTimeMillis());
                    // Fetched again because the previous connection was closed before the file was
                    // saved.
                    syncDAO = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(R.string.visits), 0);
                    // Each call takes a table name and a string built by Utils.arrayStringToString
                    // from that table's current column names and the matching list;
                    // visit_attachments passes null as the list.
                    copyDataVisits(context, syncDAO, "visits", Utils.arrayStringToString(syncDAO.getColumnsName("visits"), VISITS_COLUMNS_TO_AVOID));
                    copyDataToTransaction(context, syncDAO, "visit_attachments", Utils.arrayStringToString(syncDAO.getColumnsName("visit_attachments"), null), null);

                    Log.d("SYNC_time","Ini Order " + System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.orders), 7);
                    // For orders, invoices, estimates and collections, the detail table is copied
                    // before its header table.
                    copyDataToTransactionDetail(context, syncDAO, "orders_detail", Utils.arrayStringToString(syncDAO.getColumnsName("orders_detail"), STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL));

                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.orders), 14);
                    // The String array names the date columns of the table and goes as the last
                    // argument to copyDataToTransaction2.
                    copyDataToTransaction2(context, syncDAO, "orders", Utils.arrayStringToString(syncDAO.getColumnsName("orders"), TRANSACTION_COLUMNS_TO_AVOID), new String[]{"order_date", "ship_date"});

                    Log.d("SYNC_time","Ini Invoices " + System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.invoices), 21);
                    copyDataToTransactionDetail(context, syncDAO, "invoices_detail", Utils.arrayStringToString(syncDAO.getColumnsName("invoices_detail"), STRING_DECIMAL_COLUMNS_FOR_ORDER_DETAIL));
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.invoices), 28);
                    copyDataToTransaction2(context, syncDAO, "invoices", Utils.arrayStringToString(syncDAO.getColumnsName("invoices"), TRANSACTION_COLUMNS_TO_AVOID), new String[]{ "invoice_date", "invoice_due_date", "ship_date"});

                    Log.d("SYNC_time","Ini TABLE_MEMO "+ System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing), 35);
                    copyDataToTransaction2(context, syncDAO, "memos", Utils.arrayStringToString(syncDAO.getColumnsName("memos"), NOT_SYNC_MEMOS_COLUMN), new String[]{ "memo_date", "memo_due_date"});

                    Log.d("SYNC_time","Ini TABLE_DETAIL_ESTIMATE " + System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.estimates), 42);
                    copyDataToTransactionDetail(context, syncDAO, "estimates_detail", Utils.arrayStringToString(syncDAO.getColumnsName("estimates_detail"), NOT_SYNC_MEMOS_DETAIL_COLUMNS));
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.estimates), 49);
                    copyDataToTransaction2(context, syncDAO, "estimates", Utils.arrayStringToString(syncDAO.getColumnsName("estimates"), TRANSACTION_COLUMNS_TO_AVOID2), new String[]{ "estimate_date", "ship_date"});

                    Log.d("SYNC_time","Ini TABLE_DETAIL_COLLECTION " + System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.payments), 56);
                    copyDataToTransactionDetail(context, syncDAO, "collections_details", Utils.arrayStringToString(syncDAO.getColumnsName("collections_details"), COLLECTION_DETAIL_COLUMNS_TO_AVOID));
                    managerNotification.update(syncModule, 0, context.getString(R.string.syncing) + " " + context.getString(com.lanvavel.res.R.string.payments), 63);
                    // Collections use copyDataToTransaction with a single date column name instead
                    // of an array.
                    copyDataToTransaction(context, syncDAO, "collections", Utils.arrayStringToString(syncDAO.getColumnsName("collections"), TRANSACTION_COLUMNS), "collection_date");

                    Log.d("SYNC_time","Ini TABLE_CLIENT " + System.currentTimeMillis());
                    managerNotification.update(syncModule, 0, context.getString(R.string.optimizing), 70);
                    // Clears every clients_new row with a positive _id.
                    syncDAO.delete("clients_new", "_id > 0");

                    managerNotification.update(syncModule, 0, context.getString(R.string.optimizing), 77);
                    // Reopened because the core DAO was closed before the file was saved.
                    dao = CoreDAO.getCoreDAO(context);
                    // Null expiry values become 0, and every value is multiplied by 1000, e.g.
                    // 1700000000 becomes 1700000000000.
                    dao.executeQuery(context, "UPDATE clients SET tobacco_permit_exp = ifnull(tobacco_permit_exp, 0) * 1000");
                    ArrayList<Integer> licenses = new ArrayList<>(Arrays.asList(new Integer[]{51, 8, 11}));
                    // The && stops early for company ids 51, 8 and 11, so for those companies
                    // isFirstSyncWithSubscription is not called and the stored status is not
                    // updated.
                    if (!licenses.contains(dao.getCnfCompany().getAsInteger("id")) && this.isFirstSyncWithSubscription(context, dao.getCurrentCompanyStatus()))
                        UtilsLE.logFirebaseEvent(context, "FIRST_SUBSCRIPTION_SYNC", "");
                } catch (Exception e) {
                    // Any copy failure is printed and replaced by error_syncing, which the general
                    // catch then passes on unchanged.
                    e.printStackTrace();
                    throw new Exception(context.getString(R.string.error_syncing));
                } finally {
                    // Runs on success and failure alike, so both connections end closed when
                    // startSync returns.
                    dao.closeCoreDao();
                    syncDAO.closeConnection();
                }
            }

        }

        catch (IOException e) {
            // A failure while writing the log is ignored so the IOException below still reaches
            // the caller.
            try {
                Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
            }
            catch (Exception err){}
            // Every IOException reaches the caller as error_in_server, whatever its own message
            // was.
            throw new IOException(context.getString(R.string.error_in_server));
        } catch (JSONException e) {
            // JSON parse failures, such as a missing "url", are logged and rethrown as an
            // IOException with error_visit_json_format.
            Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
            throw new IOException(context.getString(R.string.error_visit_json_format));
        } catch (Exception e) {
            // Logged with code 150 before the message is mapped.
            Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
            // Failures in login, request, download, file save or the copy phase reach this mapping.
            // Unlisted messages are passed on unchanged.
            if (e.getMessage().equals("101"))
                throw new Exception(context.getString(R.string.error_user_license));
            else if (e.getMessage().equals("102"))
                throw new Exception(context.getString(R.string.error_company_license));
            else if (e.getMessage().equals("103"))
                throw new Exception(context.getString(com.lanvavel.res.R.string.error_demo_expired));
            else if (e.getMessage().equals("104"))
                throw new Exception(context.getString(R.string.no_license_found));
            else if (e.getMessage().equals("106"))
                throw new Exception(context.getString(R.string.error_net_not_connect));
            else if (e.getMessage().equals("1072")) {
                // "1072" is reported with the same message as an IOException.
                throw new Exception(context.getString(R.string.error_in_server));
            } else {
                throw new Exception(e.getMessage());
            }
        }

        // Reached after a full copy, and also when the download returned no stream.
        return context
                .getString(R.string.database_save_ok);

    }

    /**
     * Always stores the new status, written synchronously with commit, and returns true only when
     * a non-empty earlier status differs from it and the new one is SUBSCRIPTION or NORMAL; e.g.
     * stored "X" and new "SUBSCRIPTION" gives true, while a first run with nothing stored gives
     * false and only saves the status.
     */
    private boolean isFirstSyncWithSubscription(Context context, String status){
        SharedPreferences pref = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        String currentStatus = pref.getString("CURRENT_STATUS", "");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("CURRENT_STATUS", status);
        editor.commit();
        return !currentStatus.equals("") && !currentStatus.equals(status)
                && (status.equals("SUBSCRIPTION")|| status.equals("NORMAL"));
    }
    /**
     * Add the f21 to f50 fields added by error to the list of columns that should be avoided in the process of synchronization.
     * @param stringDecimalColumns the list of columns to extend
     */
    private void addF50AddedByErrorToDetail(List<String> stringDecimalColumns){
        //F50 Added by error
        for (int i = 21; i <= 50; i++) {
            // Appends the 30 names "f21" through "f50" after whatever the list already holds,
            // without checking for duplicates.
            stringDecimalColumns.add("f" + String.valueOf(i));
        }
    }



    /**
     * Opens the named database file with schema version 263; onCreate and onUpgrade are empty, so
     * it neither creates nor changes tables.
     */
    public class MySQLiteOpenHelper extends SQLiteOpenHelper {

        MySQLiteOpenHelper(Context context, String dataBaseTmp) {
            super(context, dataBaseTmp, null, 263);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}

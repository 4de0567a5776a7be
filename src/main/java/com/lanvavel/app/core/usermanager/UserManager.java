/*
 * Keeps one shared, lazily loaded copy of the device's single mobile-user record and syncs it with
 * the cloud. getUser reads the first row from MobileUserDao into a cached User. The activation,
 * change and logout methods edit that cached object and mostly write it back. The email and
 * remote-activation methods call the sync service through ICloudConnection and turn the reply into
 * a RESPONSECODES value. activateUserRemote also copies company, licence and locale data into the
 * local table, the cached User and shared preferences. getUserManager and then setContextAndDao
 * must run before any method that touches the DAO.
 */
package com.lanvavel.app.core.usermanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.prideza.core.usermanager.User;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {

    /**
     * Created on the first getUserManager call; every caller then shares its cached user and
     * context.
     */
    private static UserManager _uniqueInstance;
    private String sync = "mobileUserSync";

    /**
     * Results returned by registerEmailUser and signUpEmailUser, and in the "userValid" value of activateUserRemote.
     */
    public static final class RESPONSECODES {
        public static final int VALIDATED = 1;
        // Password de usuario inválido.
        public static final int INVALID_PWD = 2;
        public static final int PIN_DIFFERENT = 3;
        public static final int NOT_ACTIVATED = 4;
        public static final int INVALID_KEY = 5;
        public static final int USER_ACTIVATED = 6;
        public static final int CONNECTING = 7;
        public static final int NO_LICENSE = 8;
        public static final int NO_INTERNET = 9;
    }

    /**
     * Protected, so code outside the package and subclasses must go through getUserManager.
     */
    protected UserManager() {
    }

    /**
     * Stays null until getUser or another method calls it. The methods below change this object in
     * place, and only some of them also persist it.
     */
    protected User user;
    /**
     * Given by setContextAndDao; every MobileUserDao lookup here uses it, so it must be set before
     * the first DAO call.
     */
    private Context context;

    /**
     * Returns the codes that activateUserRemote stored from the server's applicationCode array.
     */
    public int[] getAllowedApplicationCodes(){
        return MobileUserDao.getMobileUserDao(context).getAllowedApplications();
    }

    /**
     * Linear scan of the stored codes. With apps {3, 7}, code 7 gives true and code 5 gives false;
     * an empty list always gives false.
     */
    public boolean isAllowedModuleCode(int code){
        int[] apps = getAllowedApplicationCodes();
        boolean allowed = false;
        for(int i = 0; i < apps.length; i++){
            if(apps[i] == code){
                allowed = true;
                break;
            }
        }
        return allowed;
    }

    /**
     * The first call creates the instance and later calls return the same one.
     */
    public static UserManager getUserManager() {
        if (_uniqueInstance == null) {
            _uniqueInstance = new UserManager();
        }
        return _uniqueInstance;
    }

    /**
     * Reads the table once and caches the result. If there is no row, an empty User is still
     * cached, so later calls do not read the table again. The cursor indexes are fixed positions
     * that must match the column order of getUserData. Column 10 is not read, and the key comes
     * from column 2 even though it is set after column 3.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
            Cursor cur = MobileUserDao.getMobileUserDao(context).getUserData();
            if (cur.moveToFirst()) {
                user.setUserName(cur.getString(0));
                user.setPin(cur.getString(1));
                user.setActivated(cur.getInt(3));
                user.setKey(cur.getString(2));
                user.setCompany(cur.getString(4));
                user.setUrlConnection(cur.getString(5));
                user.setCurrency(cur.getString(6));
                user.setId(cur.getInt(7));
                user.setCompanyStatus(cur.getString(8));
                user.setCompanyDateTo(cur.getLong(9));
                user.setLocale(cur.getString(11));
                user.setMobileUserName(cur.getString(12));
                user.setMobileUserEmail(cur.getString(13));
                user.setCompanyAddress(cur.getString(14));
                user.setCompanyPhone(cur.getString(15));
                user.setCompanyNit(cur.getString(16));
                user.setCompanyEmail(cur.getString(17));
                user.setCurrencyPattern(cur.getString(18));
                user.setGcmId(cur.getString(19));
                user.setMobileUserId(cur.getInt(20));
                user.setCompanyId(cur.getString(21));
                Log.d("CLOUD", "Usuario creado 2: " + user.getUserName());
            }
            // Closed whether or not a row was found.
            cur.close();
        }

        return user;
    }

    /**
     * Unlike getUser, this never loads anything; it returns null until the user has been loaded.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setContextAndDao(Context context) {
        this.context = context;
    }

    /**
     * Only the stored value 1 counts as active; logoutUser stores 4, which makes this false.
     */
    public boolean isUserActivated() {
        return this.getUser().getActivated() == 1;
    }

    /**
     * Stores the pin as the user name and saves the whole cached user through updateUser.
     */
    public void activateUser(String pin) {
        user = getUser();
        user.setUserName(pin);
        user.setActivated(1);
        MobileUserDao.getMobileUserDao(context).updateUser(user);
    }

    /**
     * Same edits as activateUser, but only in memory. The table keeps its old values, yet getUser
     * keeps returning this edited object because it is cached.
     */
    public void setTempUser(String pin) {
        user = getUser();
        user.setUserName(pin);
        user.setActivated(1);
    }

    /**
     * pwd goes into the pin field and gcmId into the key field before the whole user is saved.
     */
    public void changeUser(String pin, String pwd, String gcmId) {
        user = getUser();
        user.setUserName(pin);
        user.setPin(pwd);
        user.setKey(gcmId);
        user.setActivated(1);
        MobileUserDao.getMobileUserDao(context).updateUser(user);
    }

    /**
     * Server URL saved by the last activateUserRemote, set only when the database update changed
     * at least one row.
     */
    public static String iURL;

    /**
     * Passes a null password, so no password parameter is sent.
     */
    public int registerEmailUser(Context context, String email, String custom_url, ICloudConnection cloudConnection, TransactionDAO transactionDAO, LogDAO logDAO, boolean callWebService) throws Exception {
        return signUpEmailUser(context, email, null, custom_url, cloudConnection, transactionDAO, logDAO, callWebService);
    }

    /**
     * The same request as registerEmailUser with the new account's password, which makes the server create the login
     * (with no licence); an e-mail that already has an account is refused (INVALID_KEY).
     */
    public int signUpEmailUser(Context context, String email, String password, String custom_url, ICloudConnection cloudConnection, TransactionDAO transactionDAO, LogDAO logDAO, boolean callWebService) throws Exception {
        JSONObject response;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        if (password != null) {
            params.put("password", password);
        }
        // Default endpoint, used only when custom_url is empty. custom_url must not be null,
        // because its length is read.
        String url = "https://sync.example/rest";
        if (custom_url.length() > 0){
            url = custom_url;
            url += "/"+sync;
        }
        response = (JSONObject) cloudConnection.callService(url, 0, params, null, null, context, transactionDAO, logDAO, callWebService);
        // The "ok" key wins over any error. Error "106" maps to NO_INTERNET, and every other
        // reply, including other error codes, maps to INVALID_KEY.
        if(response.has("ok")){
            return RESPONSECODES.VALIDATED;
        }else if (response.has("error") && response.getString("error").equals("106")){
            return RESPONSECODES.NO_INTERNET;
        }else {
            return RESPONSECODES.INVALID_KEY;
        }
    }

    /**
     * Sends login, registration key and device id to the sync endpoint and reads responseCode. On
     * an accepted code it logs in to the API for a token and stores the company, licence and
     * profile fields locally. Returns ContentValues holding "userValid" and, when the reply was
     * not empty, "message". Fields are written into the cached user, so that user must already be
     * loaded.
     */
    public ContentValues activateUserRemote(Context context, String login, String pin, ICloudConnection cloudConnection, String custom_url, HashMap<String, Object> params, TransactionDAO transactionDAO, LogDAO logDAO, boolean callWebService) throws Exception {
        JSONObject response;
        ContentValues cv = new ContentValues();
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            String imei = "";
            // The demo login sends a fixed identifier instead of the device's Android id.
            if("demo@company.example".equals(login)){
                imei = "demo_user_imei";
            }else{
                imei = Utils.getAndroidId(context);
            }

            if (login != null) {
                requestParams.put("login", login);
            }
            if (pin != null) {
                requestParams.put("registerKeyToActivate", pin);
            }
            // Falls back to "0" when no device id is available.
            if (imei == null) {
                imei = "0";
            }
            requestParams.put("imei", imei);
            // extra parameters given by the caller override the defaults
            if (params != null) {
                requestParams.putAll(params);
            }
            String url = "https://sync.example/rest";
            if (custom_url.length() > 0){
                url = custom_url;
                url+="/"+sync;
            }
            response = (JSONObject) cloudConnection.callService(url, 0, requestParams, null, null, context, transactionDAO, logDAO, callWebService);

            String code = "";
            int userValid = 0;
            // An empty reply leaves code as "", which ends as INVALID_KEY. A non-empty reply
            // without responseCode throws from getString.
            if (response.length() > 0) {
                code = response.getString("responseCode");
                String message = response.optString("responseMsg");
                cv.put("message", message);
                // Code 106 is raised as an IOException with "106" as its message. The catch below
                // passes it on unchanged, so the caller gets an exception rather than a result
                // code.
                if (code.equals("106")) {
                    throw new IOException(code);
                }
            }

            // Codes "" and "104" give INVALID_KEY, and "5" gives NO_LICENSE without storing
            // anything. Every other code goes through the storing path below.
            if (!code.equals("") && !code.equals("104") && !code.equals("106")) {
                if (!code.equals("5")) {

                    // The map is reused and cleared, so the login call carries only login and the
                    // pin as password, sent with a JSON content type.
                    requestParams.clear();
                    requestParams.put("login", login);
                    requestParams.put("password", pin);

                    HashMap<String, Object> headers = new HashMap<String, Object>();
                    headers.put("content-type", "application/json");
                    url = "https://api.example/api/v1/users/mobile/login";

                    JSONObject loginResponse = (JSONObject) cloudConnection.callService(url, 1, requestParams, headers, null, context, transactionDAO, logDAO, callWebService);

                    // The token is saved only when success reads "true". A failed or null login
                    // reply does not stop the company data from being stored.
                    if (loginResponse != null && loginResponse.has("success") && loginResponse.getString("success").equals("true")) {
                        String token = loginResponse.getString("token");
                        Utils.saveSharedPreferenceValue(context, String.class, "token", token);
                        try {
                            String plans = "";
                            // A missing level in user.company.cnf_company_plan throws. That is
                            // caught here, so the token saved above stays.
                            plans = loginResponse.getJSONObject("user").getJSONObject("company").getJSONArray("cnf_company_plan").toString();
                            Utils.saveSharedPreferenceValue(context, String.class, "plansArray", plans);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // companyId, companyName, currencyCode and applicationCode are read with
                    // getString or getJSONArray and must be present. A missing one throws, leaving
                    // only the fields stored before it.
                    String companyId = response.getString("companyId");
                    // The cached user takes the id only when the table reports changed rows.
                    int updated = MobileUserDao.getMobileUserDao(context).updateCompanyId(companyId);
                    if(updated > 0){
                        user.setCompanyId(companyId);
                    }

                    String company = response.getString("companyName");
                    MobileUserDao.getMobileUserDao(context).updateCompany(company);
                    // Cached even if the table update changed nothing.
                    user.setCompany(company);

                    String currency_code = response.getString("currencyCode");
                    if (currency_code != null) {
                        MobileUserDao.getMobileUserDao(context).updateCurrency(currency_code);
                    }
                    user.setCurrency(currency_code);

                    String url_conn = response.optString("serverUrl");
                    url_conn = url_conn.replace("http://", "https://");
                    if (url_conn != null) {
                        int iResult = MobileUserDao.getMobileUserDao(context).updateUrlConnection(url_conn);
                        if( iResult > 0){
                            user.setUrlConnection(url_conn);
                            iURL = url_conn;
                        }
                    }

                    String gcm_sender_id = response.optString("sender_id");
                    if (gcm_sender_id != null) {
                        int iResult = MobileUserDao.getMobileUserDao(context).updateGcmSenderId(gcm_sender_id);
                        if( iResult > 0){
                            user.setGcmSenderId(gcm_sender_id);
                        }
                    }
                    // optInt returns 0 for a missing key, so the id and mobile user id change only
                    // for a positive value.
                    int iMobileUserId = response.optInt("mobileUserId");
                    if (iMobileUserId > 0) {
                        int iResult = MobileUserDao.getMobileUserDao(context).updateMobileUserId(iMobileUserId);
                        if( iResult > 0){
                            user.setMobileUserId(iMobileUserId);
                            user.setId(iMobileUserId);
                        }
                    }

                    String sCompanyStatus = response.optString("company_status");
                    if (sCompanyStatus != null) {
                        int iResult = MobileUserDao.getMobileUserDao(context).updateMobileUserCompanyStatus(sCompanyStatus);
                        if( iResult > 0) {
                            user.setCompanyStatus(sCompanyStatus);
                        }
                    }

                    // optLong returns 0 for a missing key, and that 0 is still written to the
                    // table.
                    long lCompanyDateFrom = response.optLong("company_date_from");
                    int iResult = MobileUserDao.getMobileUserDao(context).updateMobileUserCompanyDateFrom(lCompanyDateFrom);
                    if( iResult > 0) {
                        user.setCompanyDateFrom(lCompanyDateFrom);
                    }

                    long lCompanyDateTo = response.optLong("company_date_to");
                    iResult = MobileUserDao.getMobileUserDao(context).updateMobileUserCompanyDateTo(lCompanyDateTo);
                    if( iResult > 0) {
                        user.setCompanyDateTo(lCompanyDateTo);
                    }

                    // Each optional profile field sits in its own try, so one failing update does
                    // not stop the others. Each one writes a single column through updateParams.
                    try{
                        String sMobileUserEmail = response.optString("mobileUserEmail");
                        if(sMobileUserEmail != null) {
                            ContentValues values = new ContentValues();
                            values.put("mobile_user_email", sMobileUserEmail);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setMobileUserEmail(sMobileUserEmail);
                        }
                    }catch (Exception e){}
                    try{
                        String sMobileUserName = response.optString("mobileUserName");
                        if(sMobileUserName != null) {
                            ContentValues values = new ContentValues();
                            values.put("mobile_user", sMobileUserName);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setMobileUserName(sMobileUserName);
                        }
                    }catch (Exception e){}
                    try{
                        String sCompanyEmail = response.optString("companyEmail");
                        if(sCompanyEmail != null) {
                            ContentValues values = new ContentValues();
                            values.put("company_email", sCompanyEmail);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCompanyEmail(sCompanyEmail);
                        }
                    }catch (Exception e){}
                    try{
                        String sCompanyAddress = response.optString("companyAddress");
                        if(sCompanyAddress != null) {
                            ContentValues values = new ContentValues();
                            values.put("company_address", sCompanyAddress);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCompanyAddress(sCompanyAddress);
                        }
                    }catch (Exception e){}
                    try{
                        String sCompanyPhone = response.optString("companyPhone");
                        if(sCompanyPhone != null) {
                            ContentValues values = new ContentValues();
                            values.put("company_phone", sCompanyPhone);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCompanyPhone(sCompanyPhone);
                        }
                    }catch (Exception e){}
                    try{
                        String sCompanyNit = response.optString("companyNit");
                        if(sCompanyNit != null) {
                            ContentValues values = new ContentValues();
                            values.put("company_nit", sCompanyNit);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCompanyNit(sCompanyNit);
                        }
                    }catch (Exception e){}
                    try {
                        String sLocale = response.optString("locale");
                        if (sLocale != null) {
                            ContentValues values = new ContentValues();
                            values.put("locale", sLocale);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setLocale(sLocale);

                            // The locale is also copied into the preferences file, and commit
                            // writes it before continuing.
                            SharedPreferences prefs = context.getSharedPreferences(
                                    "com.prideza.app", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("locale", sLocale);
                            editor.commit();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        ContentValues values = new ContentValues();
                        String sCurrencyPattern = response.optString("currency_pattern");
                        // A missing or blank pattern stores the default "###,##0.00" in both the
                        // table and the cached user.
                        if(sCurrencyPattern != null && sCurrencyPattern.trim().length() > 0){
                            values.put("currency_pattern", sCurrencyPattern);
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCurrencyPattern(sCurrencyPattern);
                        }
                        else{
                            values.put("currency_pattern", "###,##0.00");
                            MobileUserDao.getMobileUserDao(context).updateParams(values);
                            user.setCurrencyPattern("###,##0.00");
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The three generic params are reset to empty strings on every successful
                    // activation.
                    try {
                        ContentValues values = new ContentValues();
                        values.put("param1", "");
                        values.put("param2", "");
                        values.put("param3", "");
                        MobileUserDao.getMobileUserDao(context).updateParams(values);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // The old list is deleted, then each code is inserted. An empty array leaves
                    // no allowed codes, so isAllowedModuleCode returns false for every code.
                    JSONArray allowedAplicationCodes = response.getJSONArray("applicationCode");
                    MobileUserDao.getMobileUserDao(context).deleteAllowedApplications();
                    for (int i = 0; i < allowedAplicationCodes.length(); i++) {
                        MobileUserDao.getMobileUserDao(context).updateAllowedApplications(allowedAplicationCodes.getInt(i));
                    }
                    // The stored GCM id is cleared after each activation.
                    MobileUserDao.getMobileUserDao(context).updateGcmId("");

                    // Only "1" and "6" set a code here. Any other stored code returns userValid 0,
                    // even though its data has already been written.
                    if (code.equals("1")) {
                        userValid = RESPONSECODES.VALIDATED;
                    } else if (code.equals("6")) {
                        userValid = RESPONSECODES.USER_ACTIVATED;
                    }
                }else {
                    userValid = RESPONSECODES.NO_LICENSE;
                }
            }else{
                userValid = RESPONSECODES.INVALID_KEY;
            }
            cv.put("userValid", userValid);
            return cv;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same as the overload above without extra request parameters.
     */
    public ContentValues activateUserRemote(Context context, String login, String pin, ICloudConnection cloudConnection, String custom_url, TransactionDAO transactionDAO, LogDAO logDAO, boolean callWebService) throws Exception {
        return activateUserRemote(context, login, pin, cloudConnection, custom_url, null, transactionDAO, logDAO, callWebService);
    }

    /**
     * Stores activation value 4, which equals RESPONSECODES.NOT_ACTIVATED, and saves the user, so
     * isUserActivated then returns false.
     */
    public void logoutUser() {
        user = getUser();
        user.setActivated(4);
        MobileUserDao.getMobileUserDao(this.context).updateUser(user);
    }

    /**
     * Returns 2 for every user; no user data is read.
     */
    public byte getUserProfile() {
        return 2;
    }


}

/*
 * Sends a password-recovery request for one user to a web service and returns the service's "ok"
 * value. startSync carries the whole request. It reads the user and base url from the Bundle
 * passed as detail, adds the device's Android ID, and posts the arguments through the
 * ICloudConnection given to the constructor. Every other ISync method is an empty body or returns
 * null or false.
 */
package com.lanvavel.app.applogic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class RecoveryPassSyncWS implements ISync {
    private String url = "MobileUserSync";
    Context _context;
    ICloudConnection _cc;
    Cursor _cursor;

    public RecoveryPassSyncWS(ICloudConnection cc) {
        this._cc = cc;
    }

    /**
     * Sends the password recovery request for the user in the bundle to the given service url.
     */
    @Override
    public synchronized Object startSync(Context context, Object detail,
                                         CoreDAO dao, TransactionDAO daot, LogDAO logDao, boolean http2) throws Exception {
        String user = "";
        String urlWS = "";
        JSONObject mobileUserLogin;
        HashMap<String, Object> args = new HashMap<String, Object>();
        // When no Android ID is available, the request carries "0" in its place.
        String imei = Utils.getAndroidId(context);

        // With a null detail, user and urlWS stay empty strings, so the blank-url check below
        // throws before any call is made.
        if (detail != null) {
            user = (String) ((Bundle) detail).get("user");
            urlWS = (String) ((Bundle) detail).get("url");
        }
        mobileUserLogin = new JSONObject();
        // The login appears twice: inside the recoveryInfo object and again as a top-level
        // argument.
        mobileUserLogin.put("mobileUserLogin", user);
        mobileUserLogin.put("imei", imei == null ? "0" : imei);
        args.put("recoveryInfo", mobileUserLogin);
        args.put("mobileUserLogin", user);

        // A url of only spaces, such as "   ", trims to length 0 and is rejected like an empty
        // one.
        if (urlWS.trim().length() <= 0)
            throw new Exception("");

        // The reply must be a JSONObject, and org.json's getString throws when it has no "ok" key,
        // so the caller sees an exception instead of a null.
        return ((JSONObject) _cc.callService(urlWS + "/" + url, 2, args, null, null, context, daot, logDao, http2)).getString("ok");
    }

    @Override
    public String getDetail(Context ctx, String tableName, String id) {
        return null;
    }

    @Override
    public void startSyncNewness(Context ctx) throws Exception {

    }

    @Override
    public void startSyncStatistics(Context ctx) throws Exception {

    }

    @Override
    public Object queryServerInfo(Context context, HashMap<Object, Object> args, String urlWS, TransactionDAO daot, LogDAO logDao, boolean http2)
            throws Exception {

        return null;
    }

    @Override
    public void deleteInfoToBeResynced(Context context) {

    }

    @Override
    public void setLasSynchDate(String date) {

    }

    @Override
    public ITaskProg getIModSyncProg(Context context) {

        return null;
    }

    @Override
    public void deleteSentVisitInfo(Context ctx, long visitId) {
    }

    @Override
    public synchronized JSONObject sendVisitInfo(Context ctx, Object detail,
                                    int sendLocationType, CoreDAO dao, TransactionDAO daot, LogDAO logDao, boolean http2) throws Exception {
        return null;

    }

    @Override
    public boolean recoverVisitInfo(Context ctx, long visitId) throws Exception {
        return false;
    }

    @Override
    public void preStartSync(Context ctx) {

    }
}

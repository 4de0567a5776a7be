/*
 * Fetches a consecutive value for the logged-in user from the server. startSync holds all of the
 * class's logic: it sends the user's login, the device id and, when a Bundle is given, its
 * "moduleCode". It then returns the response's "consecutive" string, or throws with the server's
 * "error" text. Every other ISync method has an empty body or returns null or false.
 */
package com.lanvavel.app.applogic.consecutive;

import android.content.Context;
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

import org.json.JSONObject;

public class ConsecutiveSyncWS implements ISync {

    /**
     * Connection supplied by the constructor and used for the single service call in startSync.
     */
    private ICloudConnection _cc;
    /**
     * Appended to the user's connection URL to form the full service address.
     */
    private String url = "/ConsecutiveSync";

    public ConsecutiveSyncWS(ICloudConnection cc){
        _cc = cc;
    }

    @Override
    public void preStartSync(Context context) {

    }

    @Override
    public Object startSync(Context context, Object bundle, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO, boolean testMode) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String serverCode = UserManager.getUserManager().getUser().getUserName();
        params.put("mobileUser.login", serverCode);	//user name
        // A null Android id is sent as an empty string, so the "imei" key is present in every
        // request.
        String imei = Utils.getAndroidId(context);
        if(imei==null){
            imei = "";
        }
        params.put("imei", imei);
        if(bundle != null) {
            Bundle bundlePars = (Bundle) bundle;
            // The value is cast to Integer, so a "moduleCode" stored in the bundle with another
            // type throws ClassCastException; a missing key puts null into the parameters.
            params.put("moduleCode", (Integer)bundlePars.get("moduleCode"));
        }

        if (params.size() > 0) {
            JSONObject jSonResponse = null;
            try {
                // The 2 and the two nulls are passed to callService unchanged. The result is cast
                // to JSONObject, so a null response makes the optString call below throw
                // NullPointerException.
                jSonResponse = (JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + url,
                        2, params, null, null, context, transactionDAO,  logDAO, testMode);


                // optString yields "" when "error" is absent, so only a non-empty error message
                // raises the exception.
                String returnMsg = jSonResponse.optString("error");
                if (!returnMsg.equals("")) {
                    throw new Exception(returnMsg);
                }
                // A response without "consecutive" returns "", because optString defaults to the
                // empty string rather than null.
                return jSonResponse.optString("consecutive");
            } catch (Exception e) {
                throw e;
            }
        }
        return null;
    }

    @Override
    public JSONObject sendVisitInfo(Context context, Object bundle, int type, CoreDAO coreDAO, TransactionDAO transactionDAO,  LogDAO logDAO, boolean testMode) throws Exception {
        return null;
    }

    @Override
    public Object queryServerInfo(Context context, HashMap<Object, Object> params, String url, TransactionDAO transactionDAO, LogDAO logDAO, boolean testMode) throws Exception {
        return null;
    }

    @Override
    public void deleteSentVisitInfo(Context context, long baseId) {

    }

    @Override
    public ITaskProg getIModSyncProg(Context context) {
        return null;
    }

    @Override
    public void deleteInfoToBeResynced(Context context) {

    }

    @Override
    public boolean recoverVisitInfo(Context mContext, long id) throws Exception {
        return false;
    }

    @Override
    public void startSyncNewness(Context context) throws Exception {

    }

    @Override
    public void startSyncStatistics(Context context) throws Exception {

    }

    @Override
    public String getDetail(Context context, String phase, String extra) {
        return null;
    }

    @Override
    public void setLasSynchDate(String lastSynchDate) {

    }
}

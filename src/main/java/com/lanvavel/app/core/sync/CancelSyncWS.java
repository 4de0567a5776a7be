/*
 * Sends a cancellation for a transaction to the server. startSync gathers the current user's login
 * and, when given, a Bundle's module code, mobile id, transaction number and remark, then sends
 * them as a PUT to the user's base URL plus "/CancelledSync" through the injected connection. A
 * non-empty "error" field in the reply becomes a thrown Exception; otherwise the reply's JSON text
 * is returned. The other ISync methods do nothing or return null or false.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CancelSyncWS implements ISync {

    Context _context;
    /**
     * Connection that startSync uses for the PUT call; only the constructor sets it.
     */
    ICloudConnection _cc;

    Cursor _cursor;

    private String url = "/CancelledSync";

    public CancelSyncWS(ICloudConnection pconnWS) {
        this._cc = pconnWS;
    }

    @Override
    public void preStartSync(Context c) {

    }

    @Override
    public String getDetail(Context c, String procedence, String extra) {
        return null;
    }

    @Override
    public void deleteInfoToBeResynced(Context c) {

    }

    @Override
    public void deleteSentVisitInfo(Context c, long pVisitId) {

    }

    @Override
    public boolean recoverVisitInfo(Context c, long pVisitId) throws Exception {
        return false;
    }

    @Override
    public void setLasSynchDate(String dateTime) {

    }

    @Override
    public void startSyncStatistics(Context c) throws Exception {

    }

    @Override
    public void startSyncNewness(Context c) throws Exception {

    }

    @Override
  public synchronized JSONObject sendVisitInfo(final Context context, final Object data, int mModId, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO,boolean writeLog) throws Exception {
        return null;
    }

    @Override
    public synchronized Object startSync(final Context context, final Object data, CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO logDAO,boolean writeLog) throws Exception{
        JSONObject jsonResponse = null;
        HashMap<String, Object> mapPlannedVisit = new HashMap<>();
        String usercode = UserManager.getUserManager().getUser().getUserName();
        String errResponse;

        mapPlannedVisit.put("mobileUserLogin", usercode);

        // Without a Bundle only the login is sent. Bundle.getInt and getLong yield 0 for a missing
        // key, and getString yields null.
        if (data != null) {
            Bundle bundle = (Bundle) data;
            mapPlannedVisit.put("moduleCode", bundle.getInt("moduleCode"));
            mapPlannedVisit.put("mobileId", bundle.getLong("mobileId"));
            mapPlannedVisit.put("transactionNumber", bundle.getString("transactionNumber"));
            try {
                mapPlannedVisit.put("remark", bundle.getString("remark"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The login entry is always present, so this check always passes and the call is always
        // made.
        if (mapPlannedVisit.size() > 0) {
            // With CloudHttpConnectionWS, the mobileUserLogin key satisfies its login-key check,
            // and its failure replies come back as JSON objects carrying an "error" field, which
            // the next lines turn into an exception.
            jsonResponse = (JSONObject) _cc.callService(UserManager.getUserManager().getUser().getUrlConnection() + url, CloudHttpConnectionWS.METHOD_PUT, mapPlannedVisit, null, null, context, transactionDAO, logDAO,writeLog);
            // optString returns an empty string when the key is absent, so a reply without an
            // "error" key goes on to be returned.
            errResponse = jsonResponse.optString("error");

            if(!errResponse.equals("")){
                throw new Exception(errResponse);
            }
        }

        return jsonResponse.toString();
    }

    @Override
    public Object queryServerInfo(Context context, HashMap<Object, Object> parameters, String serviceName, TransactionDAO transactionDAO, LogDAO logDAO,boolean writeLog) throws Exception {
        return null;
    }

    @Override
    public ITaskProg getIModSyncProg(Context _ctx) {
        return null;
    }
}

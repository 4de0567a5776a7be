/*
 * Uploads locally stored tracking points to a server in batches. startSync checks the network,
 * reads the batch size and endpoint, and fills one parameter map with the user login and id, the
 * company id and the device id. It then pages through tracking rows keyed by the id in column 0,
 * and for each page builds a JSON list and hands the still-open cursor to send. send posts the map
 * and, if the reply carries no error text, passes each row id of that page to updateTracking. The
 * other interface methods do nothing and return null or false.
 */
package com.lanvavel.app.applogic.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingSyncWS implements ISync {
    ICloudConnection _cc;
    Context _context;
    Cursor _cursor;
    /**
     * Path appended to the user's connection URL when no tracking endpoint is configured.
     */
    private String url = "/TrackingSync";

    public TrackingSyncWS(ICloudConnection cc) {
        _cc = cc;
    }

    /**
     * Envia la informacion.
     */
    @Override
    public synchronized Object startSync(final Context context, Object syncList
            , CoreDAO coreDAO, TransactionDAO transactionDAO, LogDAO daoLog, boolean inBackground) throws Exception {
        Cursor c;

        com.lanvavel.app.core.db.MobileUserDao iMU = MobileUserDao.getMobileUserDao(context);
        // Without a network nothing is read or sent and null is returned.
        if (!Utils.isNetworkAvailable(context))
            return null;

        // Batch size kept when the setting is missing, non-numeric or its lookup throws; a setting
        // of "25" gives pages of 25 rows.
        int numRegTrack = 10;


        try {
            String nroRegVL_Tracking = coreDAO.getSetting("BATCH_SEND_TRACKING", 150);
            if (nroRegVL_Tracking != null && Utils.isNumeric(nroRegVL_Tracking))
                numRegTrack = Integer.parseInt(nroRegVL_Tracking);
        } catch (Exception e) {
            numRegTrack = 10;
            e.printStackTrace();
        }


        String imei = Utils.getAndroidId(context);

        String _urltemp;
        try {

            _urltemp = coreDAO.getUrlServices("trackingSync");
            // A configured URL that is blank or the literal text null counts as absent and falls
            // back to the user's connection URL plus the path above; the same fallback applies
            // when the lookup throws.
            if (_urltemp == null || _urltemp.trim().equals("") || _urltemp.trim().equals("null")) {
                _urltemp = UserManager.getUserManager().getUser().getUrlConnection() + url;
            }
        } catch (Exception e) {
            _urltemp = UserManager.getUserManager().getUser().getUrlConnection() + url;
        }


        // A plain http scheme is turned into https; a URL already using https is left as it is.
        String theURL = _urltemp.replace("http://", "https://");


        HashMap<String, Object> param = new HashMap<String, Object>();

        param.put("mobileUser.login", com.lanvavel.app.core.usermanager.UserManager.getUserManager().getUser().getUserName());
        // If the user id or the company row cannot be read, the exception is only printed and the
        // request goes on without the keys not yet added.
        try {
            param.put("mobile_user_id", com.lanvavel.app.core.usermanager.UserManager.getUserManager().getUser().getId());
            ContentValues company = coreDAO.getCnfCompany();
            Integer company_id = company.getAsInteger("id");
            param.put("company_id", company_id);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // A null device id is sent as "0".
        param.put("imei", imei == null ? "0" : imei);


        // Envia los registros por bloques, continuando desde el ultimo id del bloque anterior
        long lastIdSync = 0;
        // Paging starts from id 0, and each later query passes the id of the last row of the page
        // just sent; the loop runs until a query returns an empty cursor.
        c = iMU.getTracking(numRegTrack, lastIdSync);
        try {
        while (c.moveToFirst()) {
            long lastId = 0;
            JSONArray trackingArray = new JSONArray();
            do {
                JSONObject tracking = new JSONObject();

                tracking.put("date", c.getString(1));
                tracking.put("latitude", c.getString(2));
                tracking.put("longitude", c.getString(3));
                tracking.put("type", c.getString(4));
                tracking.put("accuracy", c.getString(5));
                tracking.put("location_date", c.getString(6));
                tracking.put("speed", c.getString(7));
                tracking.put("altitude", c.getString(8));
                tracking.put("distance", c.getString(9));

                trackingArray.put(tracking);
                // The same map is reused, so each page replaces the previous trackingList while
                // the user, company and device keys stay.
                param.put("trackingList", trackingArray);
                lastId = c.getLong(0);
            }
            while (c.moveToNext());
            // send gets the cursor before it is closed because it walks the same rows again to
            // update them; a null reply skips that update, yet the loop still moves on to the next
            // page.
            this.send(context, iMU, daoLog, inBackground, c, param, theURL);

            c.close();
            c = iMU.getTracking(numRegTrack, lastId);
        }
        } finally {
        // Closes whichever cursor is current when an exception, such as an error reply thrown by
        // send, leaves the loop.
        if (c != null) {
            c.close();
        }
        }

        return null;
    }


    /**
     * Envia el bloque de tracking y marca sus registros como enviados.
     */
    @SuppressWarnings("rawtypes")
    public void send(Context context, MobileUserDao iMU, LogDAO daoLog, boolean inBackground, Cursor c, HashMap<String, Object> param, String theURL) throws Exception {
        // When called from startSync the map always holds at least the login key, so this check
        // passes.
        if (param.size() > 0) {
            JSONObject objectJson = (JSONObject) _cc.callService(theURL, 2, param, null, null, context, null, daoLog, inBackground);
            if (objectJson == null)
                return;
            String pError = objectJson.optString("error");


            // optString yields an empty string for a missing error key, so only a non-empty error
            // aborts the sync by throwing; otherwise every row of the page is updated by its id.
            if (!pError.equals("")) {
                throw new Exception(pError);
            } else {
                if (c.moveToFirst()) {
                    do {
                        iMU.updateTracking(c.getLong(0));
                    } while (c.moveToNext());
                }
            }
        }
    }

    /**
     * Like the hooks below, this does nothing; only startSync and send do work.
     */
    @Override
    public void startSyncNewness(Context context) throws Exception {

    }

    @Override
    public void startSyncStatistics(Context context) throws Exception {

    }

    /**
     * Se llama previo a iniciar su sincronizaicon
     *
     * @param context
     */
    public void preStartSync(Context context) {

    }

    public Object queryServerInfo(Context context,
                                  HashMap<Object, Object> groupTodo, String token,
                                  TransactionDAO transactionDAO, LogDAO daoLog,
                                  boolean inBackground) throws Exception {
        // Returns null without querying the server.
        return null;

    }

    @Override
    public synchronized JSONObject sendVisitInfo(
            final Context context, Object syncList, int pscopeMvPartial, CoreDAO iCoreDAO,
            TransactionDAO iCloudDB, LogDAO daoLog, boolean inBackground)
            throws Exception {

        return null;
    }

    @Override
    public boolean recoverVisitInfo(Context context, long vn)
            throws Exception {
        return false;
    }

    @Override
    public void deleteInfoToBeResynced(Context context) {

    }

    @Override
    public String getDetail(Context context, String argTitle, String argDefaultValue) {
        return null;
    }

    @Override
    public void deleteSentVisitInfo(Context context, long currentvisit_id) {

    }

    @Override
    public void setLasSynchDate(String date) {

    }

    @Override
    public ITaskProg getIModSyncProg(Context context) {
        return null;
    }

}

/*
 * Contract each module synchronizer implements: startSync runs a module's exchange with the server
 * using DAOs for the core, transaction and log stores, and the other methods cover sending,
 * deleting and recovering visit data, server queries, statistics, newness and progress. The two
 * data service constants are path segments, the second nested under the first.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.ITaskProg;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Interfaz encargada de la sincronización con el servidor.
 * <br>
 * Es utilizada por servicios de sincronización para cada uno de sus módulos.
 *
 */
public interface ISync {
    public static final String URL_ALT = "https://cloud.example/cloud3_new_prod/rest";
    public static final String URL_DATA_SERVICE = "dataServices";
    public static final String URL_VIST_DATA_SERVICE = "dataServices/visits";

    /**
     * param is an Object so each implementation chooses its shape; DocumentDownloadSync and
     * PhotoProductDownloadSync cast it to a Bundle and treat null as no parameters.
     */
    public Object startSync(Context context, Object param, CoreDAO coredao, TransactionDAO txdao, LogDAO logDao, boolean secureData) throws Exception;

    public JSONObject sendVisitInfo(Context context, Object seller, int syncType, CoreDAO coredao, TransactionDAO txdao, LogDAO logDao, boolean secureData) throws Exception;

    public void deleteSentVisitInfo(Context context, long idVisit);

    public void deleteInfoToBeResynced(Context contex);

    public void setLasSynchDate(String date);

    public Object queryServerInfo(Context context, HashMap<Object, Object> hashParams, String endPoint, TransactionDAO txDAO, LogDAO logDao, boolean secureData) throws Exception;

    public void startSyncStatistics(Context context) throws Exception;

    public void startSyncNewness(Context context) throws Exception;

    public String getDetail(Context context, String tableName, String idVisit);

    public boolean recoverVisitInfo(Context context, long idVist) throws Exception;

    /**
     * Ventanas de avance de sincronización.
     *
     * @param context
     */
    public void preStartSync(Context context);

    /**
     * Both download synchronizers in this document return null here.
     */
    public ITaskProg getIModSyncProg(Context context);


}

/*
 * Holds a shared handle to a separate database file for report tables and runs raw SQL against it.
 * getTempDAO returns a cached instance and builds a new one only when none exists or closeTempDAO
 * has flagged it closed; getReportResult runs a query and returns its cursor.
 */
package com.lanvavel.app.core.db;

import android.content.Context;
import android.database.Cursor;

public class TempDAO extends DAO {
    public static final String TABLE_REPORT_CLIENT = "rptSalesByClient";
    public static final String TABLE_REPORT_PRODUCT = "rptSalesByProduct";

    public static final String tempdb = "tempdb.jet";
    /**
     * Mutable and read by both constructors, so a change picks the file only for instances created
     * afterwards.
     */
    public static String DB_NAME = tempdb;

    private static TempDAO instance;
    private static boolean databaseClosed = true;

    public static final String tempdb_demo = "tempdb_demo.jet";

    public TempDAO(Context context) {
        super(context, DB_NAME, false, 263);
    }

    private TempDAO(Context context, boolean mode) {
        super(context, DB_NAME, mode, 263);

    }

    /**
     * mode reaches the constructor only when a new instance is built; an existing cached instance
     * is returned unchanged, whatever mode it was created with.
     */
    public static TempDAO getTempDAO(Context context, boolean mode) {
        if (instance == null || databaseClosed) {
            instance = new TempDAO(context, mode);
            databaseClosed = false;
        }

        return instance;
    }

    public static TempDAO getTempDAO(Context context) {
        if (instance == null || databaseClosed) {
            instance = new TempDAO(context);
            databaseClosed = false;
        }

        return instance;
    }

    /**
     * Clears the cache and flag without closing db.
     */
    public void closeTempDAO() {
        instance = null;
        databaseClosed = true;
    }

    /**
     * Returns null for a null query or when rawQuery throws; otherwise returns an open cursor that
     * the caller must close.
     */
    public Cursor getReportResult(String query){
        Cursor cursor = null;

        if(query != null) {
            try {

                cursor = db.rawQuery(query, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }
}

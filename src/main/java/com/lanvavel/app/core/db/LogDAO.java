/*
 * Writes application log entries to the "log" table of logdb.jet through one shared DAO instance.
 * getLogDAO builds a new instance when none exists, when closeLogDAO has marked it closed, or when
 * its connection is no longer open; closeLogDAO clears the instance so that the next call reopens
 * it. insertLog keeps the table at MAX_LOG_SIZE rows with fetchCountLog and fetchMinIdLog, then
 * stamps each row with the time, device id and current user. fetchLog returns an open cursor that
 * the caller must close.
 */
package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prideza.core.usermanager.User;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.Date;

public class LogDAO extends DAO {

    public static final String TABLE_LOG = "log";
    public static final String VIEW_SEARCH_LOG = "view_log_search";
    public static final String logDB = "logdb.jet";
    public static String DB_NAME = logDB;
    private static LogDAO instance;
    private static boolean databaseClosed = true;
    private int MAX_LOG_SIZE = 5000;

    public static LogDAO getLogDAO(Context c, boolean isDatabaseFromAssets) {
        // The null check comes first, so the short-circuit skips reading db when there is no
        // instance.
        if (instance == null || databaseClosed || !instance.db.isOpen()) {
            instance = new LogDAO(c, isDatabaseFromAssets);
            databaseClosed = false;
        }
        return instance;

    }

    public static LogDAO getLogDAO(Context c) {
        return getLogDAO(c, false);
    }

    private LogDAO(Context context, boolean isDatabaseFromAssets) {
        // Passes DatabaseHelper.DB_VERSION, but onUpgrade changes the schema only for a file named
        // like MobileUserDao.DB_NAME.
        super(context, DB_NAME, isDatabaseFromAssets, DatabaseHelper.DB_VERSION);
    }

    public void closeLogDAO() {
        LogDAO.instance = null;
        LogDAO.databaseClosed = true;
        // The statics are cleared first; only the db connection is closed, not the helper.
        db.close();
    }

    public Long insertLog(Context context, int module_code, String typeLog, String errorCode, String log_value) {
        try {
            // At 5000 rows the row with the lowest _id is deleted before the insert, so the count
            // stays at 5000. Only one row is removed per call.
            if (fetchCountLog() >= MAX_LOG_SIZE) {
                db.delete(TABLE_LOG, "_id = ?", new String[]{fetchMinIdLog()});
            }
            String imei = Utils.getAndroidId(context);
            ContentValues values = new ContentValues();
            values.put("module_code", module_code);
            values.put("log_type", typeLog);
            values.put("log_error_code", errorCode);
            values.put("log_value", log_value);
            values.put("log_date", new Date().getTime());
            // Stores "0" when no device id is available.
            values.put("imei", imei == null ? "0" : imei);
            User user = UserManager.getUserManager().getUser();
            // If reading the user fails, the error is printed and the row is still inserted
            // without the user columns.
            try {
                values.put("mobile_user_id", user.getId() != null ? user.getId().intValue() : 0);
                values.put("mobile_user_name", user.getUserName() != null ? user.getUserName() : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
            return db.insert(TABLE_LOG, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    public void deletetLog() {
        db.delete(TABLE_LOG, null, null);
    }

    public String fetchMinIdLog() {
        Cursor c = db.rawQuery("select min(_id) from " + TABLE_LOG, null);
        // The default "0" applies only if no row comes back; on an empty table min(_id) gives one
        // NULL row, so null is returned.
        String min = "0";
        if (c != null) {
            if (c.moveToFirst()) {
                min = c.getString(0);
            }

        }
        if (c != null) {
            c.close();
        }
        return min;
    }

    public Cursor fetchLog(String selection, String[] selectionArgs) {
        Cursor c = null;
        try {
            // Divides the millisecond log_date by 1000 for 'unixepoch' and formats it in local
            // time. ORDER BY log_date uses this text alias, and the fixed-width format makes text
            // order match time order.
            c = db.query(TABLE_LOG, new String[]{"_id",
                            "strftime('%Y-%m-%d %H:%M:%S', datetime(log_date/1000, 'unixepoch', 'localtime')) as log_date",
                            "log_value", "log_type", "log_error_code", "module_code", "imei"}, selection, selectionArgs, null, null,
                    "log_date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null if the query failed.
        return c;
    }

    public int fetchCountLog() {
        Cursor c = db.rawQuery("select count(_id) from " + TABLE_LOG, null);
        int counter = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                counter = c.getInt(0);
            }

        }
        if (c != null) {
            c.close();
        }
        return counter;
    }

    public String fetchMaxIdLog() {
        // Like fetchMinIdLog, returns null on an empty table.
        Cursor c = db.rawQuery("select max(_id) from " + TABLE_LOG, null);
        String max = "0";
        if (c != null) {
            if (c.moveToFirst()) {
                max = c.getString(0);
            }

        }
        if (c != null) {
            c.close();
        }
        return max;
    }

    /**
     * Updates any table by _id and returns the number of rows changed; a null id throws.
     */
    public int update(String table, Long id, ContentValues cv) {
        return db.update(table, cv, "_id = ?", new String[]{id.toString()});
    }

}

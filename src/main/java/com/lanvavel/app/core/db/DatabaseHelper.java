/*
 * Wraps SQLiteOpenHelper for one named database file, hands file creation and copying to Utils,
 * and applies additive schema changes when Android reports a version change. The constructor
 * records the file name and the directory taken from context.getDatabasePath; setupDatabase and
 * openDataBase use both to locate the file. openDataBase keeps a second, read-write handle of its
 * own, which close releases before the helper's handle. onUpgrade changes the schema only for a
 * file named like MobileUserDao.DB_NAME, and the static table helpers ignore SQL errors so that
 * steps already applied can be run again.
 */
package com.lanvavel.app.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.core.utils.Utils;

import java.io.IOException;

/**
 * Class in charge of loading/updating, copying, opening database, create tables, alter table
 * and delete schema
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * LogDAO passes this as the schema version; when it is higher than the version stored in an
     * existing file, SQLiteOpenHelper calls onUpgrade the next time the file is opened.
     */
    public static final int DB_VERSION = 263;
    public static final String VISIT_TABLE = "tbl_visit";
    public static final String MODULES_TABLE = "tbl_modules";
    public static final String USER_MODULES_TABLE = "tbl_userModules";
    public static final String USER_TABLE = "tbl_user";
    public static final String VISIT_INFO_TABLE = "tbl_visitInfo";
    private final Context myContext;
    /**
     * System dir path of the database
     */
    private static String db_path;
    public String current_db_name = "";
    /**
     * Set only by openDataBase and kept apart from the handle SQLiteOpenHelper manages itself.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Constructor. Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context Calling context
     * @param databaseName
     */
    public DatabaseHelper(Context context, String databaseName, int appDBVersion) {
        super(context, databaseName, null, appDBVersion);
        this.myContext = context;
        this.current_db_name = databaseName;
        // db_path is static, so each new helper overwrites the directory that every existing
        // instance uses.
        db_path = context.getDatabasePath(current_db_name).getParent() + "/";

    }


    /**
     * Left empty, so a file that the helper creates from nothing gets no tables here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Overwrites the database with the bundled copy
     *
     */
    public void overrideDatabaseWithProjectField() {
        try {
            // A null listener means no progress is reported; the IOException becomes an unchecked
            // Error, so callers are not forced to catch it.
            Utils.copyDataBase(myContext, current_db_name, null);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new Error("Error copying database");
        }

    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     *
     * @param isDatabaseFromAssets
     */
    public void setupDatabase(boolean isDatabaseFromAssets) {
        try {
            Utils.checkDatabaseAndCreateFromFile(myContext, db_path, current_db_name, isDatabaseFromAssets);
        } catch (Exception ioe) {
            throw new Error("Unable to create database " + ioe.getMessage());
        }
    }

    /**
     * Drop Old database if exist and create a new one
     *
     * @param progressListener
     */
    public void createOverwriteDB(com.prideza.core.view.IProgressListener progressListener) {

        // Opening the database makes SQLiteOpenHelper create the file if it is missing, and
        // closing it at once releases the handle before the file is overwritten.
        this.getReadableDatabase().close();
        try {
            Utils.copyDataBase(myContext, current_db_name, progressListener);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error("Error copying database");
        }

    }

    /**
     * Opens the database with the database name for reading and writing
     *
     * @return SQLiteDatabase
     * @throws SQLException
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        String myPath = db_path + current_db_name;
        // Closes any handle from an earlier call so that repeated calls do not leave it open.
        if (myDataBase != null) {
            myDataBase.close();
        }
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return myDataBase;
    }

    @Override
    public synchronized void close() {

        // Releases the handle from openDataBase first; super.close only closes the helper's own
        // handle.
        if (myDataBase != null) {
            myDataBase.close();
        }

        super.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        try {
            // The last path segment is the file name, e.g. ".../databases/x.jet" gives "x.jet".
            // Exceptions are swallowed, and SQLiteOpenHelper still records the new version
            // afterwards.
            Uri myUri = Uri.parse(db.getPath());
            String lastSegment = myUri.getLastPathSegment();
            if (lastSegment != null) {
                if (lastSegment.equalsIgnoreCase(MobileUserDao.DB_NAME)) {
                    updateMobileUserDBSchema(db, arg1, arg2);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The version arguments are ignored, so every step runs on each upgrade; columns or tables
     * that already exist make that step fail silently and the rest continue.
     */
    private boolean updateMobileUserDBSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        alterTable(db, "mobile_user", "mobile_user_id", "INT");
        alterTable(db, "mobile_user", "company_status", "TEXT");
        alterTable(db, "mobile_user", "company_date_from", "REAL");
        alterTable(db, "mobile_user", "company_date_to", "REAL");
        alterTable(db, "mobile_user", "mobile_user", "TEXT");
        alterTable(db, "mobile_user", "mobile_user_email", "TEXT");
        alterTable(db, "mobile_user", "company_address", "TEXT");
        alterTable(db, "mobile_user", "company_phone", "TEXT");
        alterTable(db, "mobile_user", "company_nit", "TEXT");
        alterTable(db, "mobile_user", "company_email", "TEXT");
        alterTable(db, "mobile_user", "currency_pattern", "TEXT");
        // create tables that does not exists
        String sql = "CREATE TABLE int_company_integration_logs (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  date NUMERIC,  description TEXT,  integration_service_id INTEGER,  module TEXT,  progress INTEGER,  status INTEGER,  last_succesful_sync_date NUMERIC  )";
        // Fails silently if the table already exists.
        createTable(db, sql);

        sql = "CREATE TABLE mobile_printers (  _id          INTEGER PRIMARY KEY, printer_name TEXT, remark       TEXT, printer_mac  TEXT, marked    INTEGER DEFAULT ( 0 ))";
        createTable(db, sql);

        sql = "CREATE TABLE tracking (    _id               INTEGER PRIMARY KEY AUTOINCREMENT,    date              TEXT,    latitude          TEXT    DEFAULT (0),    longitude         TEXT    DEFAULT (0),    type              TEXT,    server_isuptodate BOOLEAN DEFAULT (0),    accuracy          REAL,    location_date     TEXT,    speed             TEXT,    altitude          TEXT,    distance          TEXT);";
        createTable(db, sql);

        alterTable(db, "mobile_user", "company_id", "TEXT");
        return true;
    }

    /**
     * Builds the SQL by concatenation, e.g. ("mobile_user", "company_nit", "TEXT") gives "ALTER
     * TABLE mobile_user ADD COLUMN company_nit TEXT". Errors such as a duplicate column are
     * ignored.
     */
    public static void alterTable(SQLiteDatabase db, String tableName, String column, String type) {
        try {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + type;
            db.execSQL(sql);
        } catch (Exception e) {

        }
    }

    /**
     * Takes the androidx SupportSQLiteDatabase, unlike the other helpers; ("t", "idx_t", "c")
     * gives "CREATE INDEX idx_t ON t ( c)". Errors are ignored.
     */
    public static void createIndex(SupportSQLiteDatabase db, String tableName, String indexName, String column) {
        try {
            String sql = "CREATE INDEX " + indexName + " ON " + tableName + " ( " + column + ")";
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    public static void createTable(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Dropping a table that does not exist raises an error, which is ignored.
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        try {
            String sql = "drop table " + tableName;
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Column names for VISIT_TABLE.
     */
    public final class VISIT_TABLE_FIELDS {
        public static final String ID_VISIT = "_id";
    }
}

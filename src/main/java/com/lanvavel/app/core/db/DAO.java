package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prideza.core.modulemanager.Settings;

import java.util.ArrayList;

/**
 * Clase padre usada como base de todos los DAO Datos de las B.D.
 *
 */
public abstract class DAO {

    /**
     * Helper de base de datos de Android Maneja la carga/actualizacion y
     * descarga de la B.D.
     */
    protected DatabaseHelper helper;

    /**
     * Base de Datos de Android
     */
    public SQLiteDatabase db;

    /**
     * Context donde es inicializado el DAO.
     */
    protected Context context;

    /**
     * Leaves helper, db and context null. Only subclasses that set them before use can call the
     * other methods.
     */
    public DAO() {

    }

    /**
     * The helper runs setupDatabase before the database is opened, so db refers to the file as set
     * up. If opening throws SQLiteException, the error is only logged and db stays null.
     */
    public DAO(Context context, String dbName, boolean isDatabaseFromAssets, int appDBversion) {

        this.context = context;
        helper = new DatabaseHelper(context, dbName, appDBversion);
        helper.setupDatabase(isDatabaseFromAssets);
        try {
            db = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    public void setupDatabase(boolean isDatabaseFromAssets) {
        if (helper != null) {
            helper.setupDatabase(isDatabaseFromAssets);
        }
    }

    /**
     * Returns one Settings per row of tbl_settings. The array length is the row count, so an empty
     * table gives an empty array. Any failure is logged and yields null.
     */
    public Settings[] fetchSettings() {
        Settings[] settings = null;
        String[] columns = new String[]{"code", "name", "value"};
        try {
            // Empty strings for selection, groupBy, having and orderBy are left out of the SQL
            // like null, so every row is read, with no order given.
            Cursor cursor = db.query("tbl_settings", columns, "", null, "", "", "");
            settings = new Settings[cursor.getCount()];
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    String code = cursor.getString(0);
                    String name = cursor.getString(1);
                    String value = cursor.getString(2);
                    settings[i] = new Settings(code, name, value);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * Cierra la conexion con la base de datos.
     */
    public void closeConnection() {
        helper.close();
    }

    /**
     * Elimina la información de la tabla de estadísticas
     */
    public void deleteStatistics() {
        db.delete("tbl_statistics", null, null);
    }

    /**
     * Guarda la información de una estadística en la tabla de estadísticas.
     */
    public void insertOnStatistics(String property, String value) {
        ContentValues cv = new ContentValues();
        cv.put("property", property);
        cv.put("value", value);
        db.insert("tbl_statistics", null, cv);
    }

    /**
     * Lista la información de las estadísticas
     *
     * @return Lista de las estadísticas de la ruta.
     */
    public Cursor queryStatistics() {
        // The cursor is returned open, and the caller must close it.
        String[] columns = new String[]{"_id", "property", "value"};
        return db.query("tbl_statistics", columns, "", null, "", "", "");
    }

    /**
     * Elimina la información del resumen de la ruta
     */
    public void deleteResume() {
        db.delete("tbl_resume", null, null);
    }

    /**
     * Guarda la información de un resumen de fecha y resumen en la tabla de
     * resumen.
     */
    public void insertOnResume(Long date, String resume) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("resume", resume);
        db.insert("tbl_resume", null, cv);
    }

    /**
     * Lista el resumen de la ruta
     *
     * @return Cursor
     */
    public Cursor queryResume() {
        // As with queryStatistics, the caller owns and closes the returned cursor.
        String[] columns = new String[]{"_id", "date", "resume"};
        return db.query("tbl_resume", columns, "", null, "", "", "");
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Devuelve una lista de los nombre de las columnas de una tabla en
     * especifica
     *
     * @param tabla
     * @return nombre de los campos de la tabla
     */
    public String[] getColumnsName(String tabla) {
        Cursor c;
        String[] columns = null;
        try {
            // With no column list the query selects every column, so the names come back even when
            // the table has no rows. A missing table or a failed query returns null.
            c = db.query(tabla, null, null, null, null, null, null);
            columns = c.getColumnNames();
            c.close();
            return columns;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void analyzeDB() {
        try {
            // ANALYZE refreshes the statistics that SQLite's query planner uses. A failure is only
            // logged.
            db.execSQL("analyze");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDBIntegrityOk() {
        try {
            // Any exception counts as a failed integrity check.
            return db.isDatabaseIntegrityOk();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns col from the row whose _id equals id. It returns null when no such row exists or the
     * stored value is NULL. table and col go into the SQL as given, so they must be real
     * identifiers.
     */
    public String getSegmentTableValue(long id, String table, String col) {
        ArrayList<String> values = new ArrayList<String>();
        String value = null;
        Cursor cursor = db.query(true, table, new String[]{col}, "_id = ?", new String[]{String.valueOf(id)}, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    public boolean existTable(String table) {
        boolean exist = false;
        // The name is bound as a parameter. The result is true only when a table of exactly that
        // name exists, not a view or index. Errors are logged and give false.
        String selectQuery = "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?";
        try {
            Cursor c = db.rawQuery(selectQuery, new String[]{table});
            exist = c.moveToFirst();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }


}

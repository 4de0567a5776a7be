package com.lanvavel.app.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens coredb.jet at version 1. onCreate and onUpgrade do nothing, so the whole schema comes from
 * the file copied into place.
 */
public class DatabaseCreator extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    public static String COREDB_PATH = "/data/data/com.example.compbas/databases/";
    public String current_db_name = "";
    private Context context;


    public DatabaseCreator(Context context) {
        super(context, "coredb.jet", null, 1);
        this.context = context;
        current_db_name = "coredb.jet";

    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void setupDatabase(boolean isDatabaseFromAssets) {
        // An IOException becomes an unchecked Error, so a failed copy is not reported through a
        // checked exception.
        try {

            createDataBase(isDatabaseFromAssets);

        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }

    private void createDataBase(boolean isDatabaseFromAssets) throws IOException {

        boolean dbExist = checkDataBase();

        // Copies when the file is missing or when the caller forces it. In the forced case the
        // existing file is overwritten.
        if (!dbExist || isDatabaseFromAssets) {
            /**
             * By calling this method and empty database will be created into
             * the default system path of your application so we are gonna be
             * able to overwrite that database with our database.
             */

            this.getReadableDatabase();
            this.close();
            // The getReadableDatabase call just above creates the file and its folder, so
            // overwriteDB has a path to write to.
            try {
                copyDataBase(null);
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private synchronized boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            // Existence is tested by opening read-only. Any open failure, including a corrupt
            // file, counts as absent and leads to a copy.
            checkDB = SQLiteDatabase.openDatabase(COREDB_PATH + current_db_name, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     */
    private void copyDataBase(IProgressListener progressListener) throws IOException {
        InputStream inStream = null;
        boolean coreDB = false;
        long totalSize = 0;
        File updateFile = null;
        if (current_db_name.equals(CoreDAO.DB_NAME)) {
            inStream = context.getAssets().open(current_db_name);
        } else {
            String filePath = Environment.getExternalStorageDirectory() + "/updates//dbs/";
            File f = new File(filePath);
            if (f.exists()) {
                updateFile = new File(filePath + current_db_name);
                if (updateFile.exists()) {
                    totalSize = updateFile.length();
                    coreDB = true;
                    inStream = new FileInputStream(updateFile);
                }
            } else {
                f = new File("/nand/updates/dbs/");
                if (f.exists()) {
                    updateFile = new File("/nand/updates/dbs/" + current_db_name);
                    if (updateFile.exists()) {
                        totalSize = updateFile.length();
                        inStream = new FileInputStream(updateFile);
                    }
                } else {
                    //no hay folder
                    context.getAssets().list("");
                    inStream = context.getAssets().open(current_db_name);
                }
            }

        }

        // overwriteDB closes inStream, so it is not closed here.
        overwriteDB(progressListener, totalSize, inStream);


        // Only a file taken from /nand/updates/dbs/ is deleted after copying. One from external
        // storage sets coreDB and is kept.
        if (updateFile != null && updateFile.exists() && !coreDB) {
            updateFile.delete();
        }
    }

    public void overwriteDB(IProgressListener progressListener, long totalSize, InputStream inStream)
            throws FileNotFoundException, IOException {
        // FileOutputStream truncates any existing file at this path, so the old database is
        // replaced byte for byte.
        String outFileName = COREDB_PATH + current_db_name;
        OutputStream outStream;
        try {
            // Open the empty db as the output stream
            outStream = new FileOutputStream(outFileName);
            try {
                // Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                long cont = 0;
                long bits = 0;
                // Progress is sent only once more than 1 MiB has built up since the last report. With
                // totalSize 10 MiB, the first update comes after 1025 reads of 1 KiB and reports
                // 100*1049600/10485760 = 10.
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                    bits += length;
                    if (progressListener != null) {
                        if (bits > 1024 * 1024) {
                            cont += bits;
                            int porc = (int) ((100 * cont) / totalSize);
                            bits = 0;
                            progressListener.update(porc);
                        }
                    }
                }
                // Close the streams
                outStream.flush();
            } finally {
                // Both streams are closed here, including the inStream passed in by the caller.
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

    }

}

/*
 * Static helpers used across the app. Number and date formats are built from the user's locale and
 * the company configuration read through CoreDAO: getNumberFormat combines getCurrencySymbol and
 * getCurrencyPattern, and formattedText3 uses getLocale(dao) and getClientBalance to expand
 * template tokens. Database files are unzipped, copied or zipped, with progress sent to
 * SyncDownloadManager or IProgressListener; checkDatabaseAndCreateFromFile calls copyDataBase when
 * checkDataBase and the local file find nothing, or when forced. A location tracking row is
 * written only when evaluateWindowTracking allows it. Other helpers map cursor rows, encode images
 * as Base64 and wrap typed SharedPreferences access, and many failures are replaced by defaults
 * instead of thrown.
 */
package com.lanvavel.app.core.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.entities.Product;
import com.prideza.core.R;
import com.prideza.core.view.IProgressListener;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.res.util.TimeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Distances in metres: one statute mile is 1609.34 m, and the five- and ten-mile values are
     * that figure times 5 and 10 (8046.7 and 16093.4).
     */
    public static final double ONE_MILE = 1609.34;
    public static final double FIVE_MILES = 8046.7;
    public static final double TEN_MILES = 16093.4;

    /**
     * Name of the SharedPreferences file read and written by getSharedPreferenceValue and
     * saveSharedPreferenceValue; isFirstInstall keeps its flags in a separate file.
     */
    public static final String PREFS_NAME = "com.prideza.app";

    /**
     * Resolves the user's locale from a code in "language_COUNTRY" form. A null or blank code, or
     * any exception while resolving it, gives en_US. A code without an underscore, such as "es",
     * reaches getLocale(String), which falls back to the device default rather than en_US. The
     * user lookup on the next line sits outside the try, so a failure there is thrown to the
     * caller.
     */
    public static Locale getLocale() {
        String localeCode = UserManager.getUserManager().getUser().getLocale();
        Locale result;
        try {
            result = localeCode != null && localeCode.trim().length() > 0? getLocale(localeCode) : new Locale("en", "US");
        }
        catch (Exception e) {
            result = new Locale("en", "US");
        }
        return result;
    }


    /**
     * Same as getLocale() except that a non-blank locale_code in the company configuration
     * overrides the user's code; for example, a user code "en_US" and a company code "es_MX" give
     * es_MX. Any failure while reading the configuration is ignored and the user's code is used.
     */
    public static Locale getLocale(CoreDAO dao) {
        String localeCode = UserManager.getUserManager().getUser().getLocale();
        try {
            ContentValues cnfCompany = dao.getCnfCompany();
            if (cnfCompany != null && cnfCompany.size() > 0 && cnfCompany.containsKey("locale_code") && cnfCompany.getAsString("locale_code").trim().length() > 0) {
                localeCode = cnfCompany.getAsString("locale_code").trim();
            }

        }
        catch (Exception e) {
        }

        Locale result;
        try {
            result = localeCode != null && localeCode.trim().length() > 0? getLocale(localeCode) : new Locale("en", "US");
        }
        catch (Exception e) {
            result = new Locale("en", "US");
        }
        return result;
    }

    /**
     * Starts from the Locale.US currency instance, then replaces its pattern with the company
     * pattern and forces HALF_UP rounding. With a symbol, the symbols object comes from the device
     * default locale, so grouping and decimal separators follow the device even though the base
     * instance is US; with pattern "###,##0.00" and symbol "$", 1234.5 prints as "$ 1,234.50" on a
     * US device. Without a symbol the US instance keeps its own symbols. Any failure returns the
     * plain currency format of getLocale().
     */
    public static NumberFormat getNumberFormat(CoreDAO dao, boolean withSymbol) {
        try {
            String cSymbol = getCurrencySymbol(dao);
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            String pattern = getCurrencyPattern(dao);
            if (withSymbol) {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setCurrencySymbol(cSymbol);
                ((DecimalFormat) format).setDecimalFormatSymbols(symbols);
                ((DecimalFormat) format).setRoundingMode(RoundingMode.HALF_UP);
                ((DecimalFormat) format).applyPattern("\u00A4 " +pattern);
            }else{
                ((DecimalFormat) format).setRoundingMode(RoundingMode.HALF_UP);
                ((DecimalFormat) format).applyPattern(pattern);
            }


            return format;
        }
        catch (Exception e) {
            return(DecimalFormat)NumberFormat.getCurrencyInstance(getLocale());
        }

    }

    /**
     * Returns the CURRENCY_SYMBOL setting. A null, empty or "$" value is replaced by the symbol of
     * the device default locale's currency, so "$" on a device set to a euro locale yields that
     * locale's euro symbol. If that lookup fails, the exception goes to Crashlytics and the
     * setting value is returned unchanged. If reading the setting itself fails, "$" is returned.
     */
    public static String getCurrencySymbol(CoreDAO dao){
        String cSymbol;
        try {
            cSymbol = "$";
            String symbolValue = dao.getSetting("CURRENCY_SYMBOL", 150);
            cSymbol =symbolValue;
            if(symbolValue == null || symbolValue.equals("") || symbolValue.equals("$")){
                try{
                    cSymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
                }
                catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        catch (Exception e) {
            cSymbol = "$";
        }
        return  cSymbol;
    }

    public static NumberFormat getNumberFormatWithoutSymbol(CoreDAO dao) {
        return  getNumberFormat(dao, false);
    }

    /**
     * Brings the format of the price with the formatting saved in the Company configuration, without the currency symbol.
     *
     * @return number format using the company's currency pattern
     */
    public static NumberFormat getNumberFormatWitouhPattern(CoreDAO dao) {
        DecimalFormat format;
        Locale locale = getLocale();
        try {
            String pattern = getCurrencyPattern(dao);
            format = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
            format.applyPattern(pattern);
        }
        catch (Exception e) {
            format = (DecimalFormat)NumberFormat.getCurrencyInstance(getLocale());
        }

        return  format;

    }


    /**
     * Returns the company currency_pattern. It falls back to "###,##0.00" when the configuration
     * is empty, lacks the key, holds a blank value or cannot be read. A stored "#,##0.000" is
     * returned unchanged.
     */
    public static String getCurrencyPattern(CoreDAO dao) {
        String pattern = "###,##0.00";
        try {
            ContentValues cnfCompany = dao.getCnfCompany();
            if (cnfCompany.size() > 0) {
               if (cnfCompany.containsKey("currency_pattern")) {
                   pattern = cnfCompany.getAsString("currency_pattern");
               }
               else {
                   pattern = "";
               }
            }
            else {
                pattern = "";
            }
        }catch (Exception e){
        }
        if (pattern == null || pattern.trim().length() == 0) {
            pattern = "###,##0.00";
        }

        return  pattern;
    }


    /**
     * Splits on "_" and uses the first two parts: "es_MX" gives es_MX, and "en_US_POSIX" gives
     * en_US. A single part such as "es" throws on temp[1], and a null code throws on split; both
     * are caught and the device default locale is returned.
     */
    public static Locale getLocale(String val) {
        Locale result = Locale.getDefault();
        try {
            String[] temp = val.split("_");
            result = new Locale(temp[0], temp[1]);
        }
        catch (Exception e) {

        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getGMTOffset() {
        // The GMT calendar only supplies the current instant. The "Z" formatter prints that
        // instant's RFC 822 offset in the device default time zone, such as "-0500", not the zero
        // offset of GMT.
        Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        DateFormat date = new SimpleDateFormat("Z");
        return date.format(currentLocalTime);
    }

    /**
     * Reads the whole download into memory through readBytes, reporting cumulative kilobytes, and
     * only then unzips it. Each file entry is written to the same path, so when the archive holds
     * several files only the last one's content remains there. A directory entry instead creates
     * path as a directory. Extraction progress is cumulative across entries and counted in
     * kilobytes.
     */
    public static void saveDBFile(Context ctx, InputStream inputStream, String path, Long fileLen, SyncDownloadManager pd, com.lanvavel.app.core.modulemanager.Module module) throws Exception {
        pd.update(module, 0, ctx.getString(R.string.sync_download), 0);
        pd.updateTotalProgress(fileLen);

        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(readBytes(inputStream, pd, module)));
        ZipEntry zEntry = new ZipEntry("zip");
        pd.update(module, 0, ctx.getString(R.string.sync_save_info),0);
        int totalRead = 0;
        while ((zEntry = zis.getNextEntry()) != null) {
            File f = new File(path);
            if (zEntry.isDirectory()) {
                f.mkdirs();
            }
            else {
                // getSize returns -1 when the entry header carries no size; integer division then
                // gives 0, so the total is set to 0 and not to a negative value.
                pd.updateTotalProgress(zEntry.getSize() / 1024);

                OutputStream output = new BufferedOutputStream(new FileOutputStream(f));
                byte[] buffer = new byte[1024];
                int readBytes = 0;
                while ((readBytes = zis.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, readBytes);
                    totalRead+= readBytes;
                    // Reported in whole kilobytes: after 5000 bytes have been written, the
                    // progress is 4.
                    pd.update(module, 0, null, totalRead / 1024);

                }
                output.flush();
                output.close();
            }
        }
        zis.close();

    }

    /**
     * Buffers the entire stream in memory and reports the cumulative count in kilobytes after
     * every read; three full 1024-byte reads report 1, 2 and 3. The input stream is left open for
     * the caller.
     */
    public static byte[] readBytes(InputStream inputStream, SyncDownloadManager pd, com.lanvavel.app.core.modulemanager.Module module) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        int totalReaded = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
            totalReaded = totalReaded + len;
            pd.update(module, 0, null, totalReaded / bufferSize );
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Copies without progress. The loop stops on -1 or on a read of 0 bytes. The output file is
     * closed in finally even when a read fails, while the input stream is left to the caller.
     */
    public static void saveDBFile(InputStream inputStream, File f) throws Exception {
        byte[] buffer = new byte[1024];
        OutputStream output = new FileOutputStream(f);
        try {
            int readBytes = 0;
            while ((readBytes = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, readBytes);
            }
            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Copies the stream to path and reports cumulative kilobytes through pd. createNewFile does
     * nothing if the file already exists, and FileOutputStream then truncates it, so an existing
     * file is overwritten. Both streams are closed only after a complete copy.
     */
    public static void saveFile(Context ctx, InputStream inputStream, String path, Long fileLen, SyncDownloadManager pd, com.lanvavel.app.core.modulemanager.Module module) throws Exception {
        File f = new File(path);
        f.createNewFile();
        OutputStream output = new BufferedOutputStream(new FileOutputStream(f));
        byte[] buffer = new byte[1024];
        int readBytes = 0;
        int totalReaded = 0;
        while ((readBytes = inputStream.read(buffer, 0, buffer.length)) != -1) {
            totalReaded = totalReaded + readBytes;
            pd.update(module, 0, null, totalReaded / 1024);
            output.write(buffer, 0, readBytes);
        }
        output.flush();
        output.close();
        inputStream.close();
    }

    /**
     * Same copy without progress. Any exception is printed and swallowed, so a failed write
     * returns normally despite the declared throws clause.
     */
    public static void saveFile(InputStream inputStream, String path) throws Exception {
        try {
            byte[] buffer = new byte[1024];
            File f = new File(path);
            f.createNewFile();
            OutputStream output = new BufferedOutputStream(new FileOutputStream(f));
            int readBytes = 0;
            while ((readBytes = inputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, readBytes);
            }
            output.flush();
            output.close();
            inputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the four database files into the public Downloads folder as <userName>_data_<epoch
     * millis>.zip. Returns a share intent addressed to the support address, with the user name as
     * subject and the archive attached; the caller must start it.
     */
    public static Intent sendEmailDBFiles(Context context) throws Exception{

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("*/*");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, UserManager.getUserManager().getUser().getUserName());
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support_email)});

        String zipDBFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+UserManager.getUserManager().getUser().getUserName() + "_data_"+new Date().getTime()+".zip";

        zip(new String[]{
            context.getDatabasePath(TransactionDAO.DB_NAME).getAbsolutePath(),
            context.getDatabasePath(CoreDAO.DB_NAME).getAbsolutePath(),
            context.getDatabasePath(LogDAO.DB_NAME).getAbsolutePath(),
            context.getDatabasePath(MobileUserDao.DB_NAME).getAbsolutePath()
        }, zipDBFile);

        emailIntent.putExtra(Intent.EXTRA_TEXT, "body");

        String AUTHORITY = context.getApplicationContext().getPackageName()+".com.lanvavel.app.print.provider";
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is declared and its paths cover the Downloads file. The read-permission flag
        // lets the receiving app open the content URI.
        Uri screenshotUri = FileProvider.getUriForFile(
                context,
                AUTHORITY,
                new File(zipDBFile));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_STREAM,screenshotUri);

        return emailIntent;
    }

    /**
     * Stores each file under its base name, the text after the last "/", so
     * ".../databases/core.db" becomes the entry "core.db". Two inputs with the same base name give
     * duplicate entry names, which ZipOutputStream rejects with an exception. Any exception is
     * printed and swallowed, so the caller cannot tell whether the archive was completed.
     */
    public static void zip(String[] files, String zipFile) {
        try {
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte[] data = new byte[1024];

            for (int i = 0; i < files.length; i++) {
                Log.v("Compress", "Adding: " + files[i]);
                FileInputStream fi = new FileInputStream(files[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, 1024);

                ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a database file into the app's database directory. For any name other than
     * CoreDAO.DB_NAME, it first looks for an override file under the external storage updates/dbs
     * folder, then under /nand/updates/dbs/. The bundled asset is used only when neither folder
     * exists. CoreDAO.DB_NAME always comes from assets. An override found on external storage is
     * kept after copying, while one from /nand is deleted.
     */
    public static void copyDataBase(Context ctx, String databaseFileName, IProgressListener iProgress) throws IOException{
        InputStream input = null;
        File updateDatabaseFile = null;
        long dbFileSize = 0;
        boolean deleteUpdateDB = true;


        if (!(databaseFileName.equals(CoreDAO.DB_NAME))) {
            String sdPath = Environment.getExternalStorageDirectory()+"/updates//dbs/";
            File sdDirectory = new File(sdPath);

            if (sdDirectory.exists()) {
                updateDatabaseFile = new File(sdPath+databaseFileName);
                if(updateDatabaseFile.exists()){
                    deleteUpdateDB = false;
                    dbFileSize = updateDatabaseFile.length();
                    input = new FileInputStream(updateDatabaseFile);
                }
            }else if (new File("/nand/updates/dbs/").exists()) {
                updateDatabaseFile = new File("/nand/updates/dbs/"+databaseFileName);
                if(updateDatabaseFile.exists()){
                    dbFileSize = updateDatabaseFile.length();
                    input = new FileInputStream(updateDatabaseFile);
                }
            }
            else{
                input = ctx.getAssets().open(databaseFileName);
            }
        }else {
            input = ctx.getAssets().open(databaseFileName);
        }

        // getDatabasePath points inside the app's databases directory; its parent plus "/" forms
        // the target folder.
        String databasePath = ctx.getDatabasePath(databaseFileName).getParent() + "/";

        OutputStream output = null;
        String outFileName = databasePath + databaseFileName;
        try {
            // If opening fails, the databases folder is created when missing, the file is created,
            // and opening is retried once; a second failure is thrown.
            output = new FileOutputStream(outFileName);
        } catch (FileNotFoundException e) {
            File folder = new File(databasePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File database = new File(outFileName);
            database.createNewFile();
            output = new FileOutputStream(database);
        }

        byte[] buffer = new byte[1024];
        int length = 0;
        long totalLength = 0;
        long totalCopied = 0;
        while ((length = input.read(buffer)) > 0) {

            output.write(buffer, 0, length);

            // Progress is reported each time more than 1 MiB (1048576 bytes) has accumulated, as a
            // percentage of dbFileSize, which only the override files set. For a 10 MiB file, the
            // first report comes after 1025 reads of 1024 bytes: 1049600 × 100 / 10485760 = 10.
            totalLength = totalLength + length;
            if (iProgress != null) {
                if (totalLength > 1048576) {
                    totalCopied = totalCopied + totalLength;
                    iProgress.update((int) ((totalCopied * 100) / dbFileSize));
                    totalLength = 0;
                }
            }
        }
        output.flush();
        output.close();
        input.close();

        if (updateDatabaseFile != null && updateDatabaseFile.exists() && deleteUpdateDB) {
            updateDatabaseFile.delete();
        }
    }

    /**
     * Returns true only when databasePath + dbName opens as a SQLite database in read-only mode.
     * The two strings are joined directly, so databasePath must end with a separator. The database
     * is closed straight away, and open errors are printed, not thrown.
     */
    public static boolean checkDataBase(String databasePath, String dbName) {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(databasePath+dbName, null, SQLiteDatabase.OPEN_READONLY, null);
        }
        catch (Exception sqle) {
            sqle.printStackTrace();
        }
        if (checkDB != null) checkDB.close();

        return checkDB == null ? false : true;
    }

    /**
     * Copies the bundled or override database when it cannot be opened at dbPath and no file of
     * that name exists in the app's databases directory, or always when forceReplace is set. A
     * copy failure is rethrown as java.lang.Error, which catch (Exception) blocks in callers do
     * not catch.
     */
    public static void checkDatabaseAndCreateFromFile(Context context, String dbPath, String dbName, boolean forceReplace) throws IOException {

        boolean isExtDBExist = checkDataBase(dbPath, dbName);
        boolean isDataBaseCreated = true;

        if (isExtDBExist) {
            isDataBaseCreated = true;
        }
        else {
            isDataBaseCreated = context.getDatabasePath(dbName).exists();
        }

        if (isDataBaseCreated == false || forceReplace) {
            try {
                copyDataBase(context, dbName, null);
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Runs two post-processing steps independently. A failure in the segment-level step is
     * swallowed and the route step still runs; its failures are swallowed too.
     */
    public static void makeDataTransformations(CoreDAO dao) {
        try {
            setWeightBySegmentConf("DTO_SCALE", dao);
        }
        catch (Exception e) {
        }

        try {
            dao.proccessDayMonthInRoutesMobile();
        }
        catch (Exception e) {
        }
    }

    /**
     * For each segment configuration row, reads the columns s1 to s<levels>. A value in
     * "entity.field" form inserts one segm_conf_enty_levels row, with the weight returned by
     * getEntityLevel. With levels 2, s1 "client.zone" and s2 "brand", only one row is inserted,
     * for entity "client" and field "zone". Any exception, such as a null column value, silently
     * ends the loop and keeps the rows already inserted.
     */
    public static void setWeightBySegmentConf(String dtoScale, CoreDAO dao) {

        try {
            Cursor c = dao.getAllCnfSegment();
            if(c != null && c.moveToFirst()){
                do {
                    int levels = c.getInt(c.getColumnIndex("levels"));
                    int id = c.getInt(c.getColumnIndex("_id"));
                    for (int i=0; i<levels; i++) {
                        String field = c.getString(c.getColumnIndex("s"+(i+1)));
                        if (field.contains(".")) {
                            // split takes a regular expression, so the dot is escaped. "a.b.c"
                            // splits into three parts, and only the first two are used.
                            String[] temp = field.split("\\.");
                            String entity = temp[0];
                            String entityField = temp[1];
                            int weight = dao.getEntityLevel(entity, entityField);

                            ContentValues cv = new ContentValues();
                            cv.put("segm_conf_id", id);
                            cv.put("entity", entity);
                            cv.put("weight", weight);
                            cv.put("field", entityField);
                            dao.insert("segm_conf_enty_levels", cv);
                        }
                    }

                } while(c.moveToNext());
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Joins the values as a comma-separated list of single-quoted items, skipping any in excluded:
     * ["b","a","c"] with excluded ["c"] gives "'a','b'". Arrays.sort orders the caller's array in
     * place. An empty array, or one whose values are all excluded, gives "".
     */
    public static String arrayStringToStringWithSingleQuote(String[] value, List<String> excluded) {
        StringBuilder result = new StringBuilder();
        Arrays.sort(value);

        for (String code : value) {
            if (excluded != null) {
                if (!excluded.contains(code)) {
                    if(result.length() > 0){
                        result.append(',');
                    }
                    result.append("'"+code+"'");
                }
            }
            else {
                if(result.length() > 0){
                    result.append(',');
                }
                result.append("'"+code+"'");
            }
        }
        return result.toString();
    }

    /**
     * Linear search with equals; a null array or a null search value returns false. A null element
     * throws inside the loop; that is caught and gives false even if a later element matches.
     */
    public static boolean existValueInArray(String[] value, String search) {
        if (value == null || search == null) return false;
        try {
            for (String entry : value) {
                if (entry.equals(search)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads the raw resource one byte at a time and decodes it with the platform default charset,
     * which is UTF-8 on Android. On an IOException, the bytes read so far are returned.
     */
    public static String readTemplate(Context ctx, int resourceId) {
        InputStream inputStream = ctx.getResources().openRawResource(resourceId);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Returns true only on the first call for a given dbName: every call clears the stored flag,
     * so checking consumes the answer and a second call returns false. commit writes
     * synchronously, so the flag is persisted before returning. The flags live in the
     * "com.lanvavel.res" file, not PREFS_NAME.
     */
    public static boolean isFirstInstall(Context ctx, String dbName) {
        SharedPreferences preferences = ctx.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        boolean isfirstInstall = preferences.getBoolean("first_install_room"+dbName, true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_install_room"+dbName, false);
        editor.commit();

        return isfirstInstall;
    }

    /**
     * Comma-joins the integers in list order, skipping those whose decimal text is in excluded, so
     * [3,1,2] with excluded ["1"] gives "3,2". A null element is written as "null".
     */
    public static String listIntegerToString(List<Integer> value, List<String> excluded) {
        StringBuilder result = new StringBuilder();
        for (Integer code : value) {
            if (excluded != null) {
                if (!excluded.contains(code+"")) {
                    if(result.length() > 0){
                        result.append(',');
                    }
                    result.append(code + "");
                }
            }
            else {
                if(result.length() > 0){
                    result.append(',');
                }
                result.append(code + "");
            }
        }
        return result.toString();
    }
    /**
     * Unquoted counterpart of arrayStringToStringWithSingleQuote: ["b","a"] gives "a,b", and the
     * caller's array is sorted in place.
     */
    public static String arrayStringToString(String[] value, List<String> excluded) {
        StringBuilder result = new StringBuilder();
        Arrays.sort(value);

        for (String code : value) {
            if (excluded != null) {
                if (!excluded.contains(code)) {
                    if(result.length() > 0){
                        result.append(',');
                    }
                    result.append(code);
                }
            }
            else {
                if(result.length() > 0){
                    result.append(',');
                }
                result.append(code);
            }
        }
        return result.toString();
    }

    /**
     * Compares the fully qualified class name of each running service. Since Android 8.0,
     * getRunningServices is deprecated and returns only the caller's own services.
     */
    public static boolean isServiceRunning(Context ctx, String serviceClassName) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the event to the local log database, then sends a Firebase event whose name has
     * spaces replaced by underscores, so "SYNC ERROR" becomes "SYNC_ERROR". A null context does
     * nothing. A null event throws after the log row is written; that exception is printed and
     * swallowed.
     */
    public static void writeLog(Context ctx, int logType, String event, String detail, String message) {
        if (ctx != null) {
            try {
                LogDAO.getLogDAO(ctx).insertLog(ctx, logType, event, detail, message);
                UtilsLE.logFirebaseEvent(ctx, event.replace(" ", "_"), message);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ROUND_UP rounds away from zero whenever any discarded digit is non-zero, not half-up: 2.301
     * to 2 places gives 2.31, and -2.301 gives -2.31. new BigDecimal(double) keeps the double's
     * exact binary value before rounding.
     */
    public static double round(double value, int places) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, BigDecimal.ROUND_UP);
        return bd.doubleValue();
    }

    /**
     * MathContext(0) means unlimited precision, so round leaves the value as it is. toPlainString
     * then prints the exact decimal expansion of the double without an exponent: 0.5 gives "0.5"
     * and 2.0 gives "2". A null value throws.
     */
    public static String round(Double value, Context ctx) {
        BigDecimal bd = new BigDecimal(value.doubleValue());
        return bd.round(new MathContext(0)).toPlainString();
    }

    /**
     * A string that does not parse as a double is returned unchanged, so "abc" stays "abc" and
     * "0.5" gives "0.5". A null string makes parseDouble throw NullPointerException, which this
     * catch does not handle.
     */
    public static String round(String value, Context ctx) {
        try {
            value = round(Double.parseDouble(value), ctx);
        }
        catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Base64.DEFAULT inserts a line break every 76 output characters. The encoded bytes are the
     * newly compressed JPEG, not the original file bytes.
     */
    public static String encodeTobase64(Bitmap image, int compressFactor) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encoded at full JPEG quality
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Decodes the file and always builds a copy rotated 90 degrees clockwise. That copy is
     * returned only when rotate is "1"; otherwise the unrotated image is returned. A null or empty
     * path returns "". A file that cannot be decoded makes decodeFile return null; the resulting
     * exception is printed and also gives "".
     */
    public static String encodeToBase64(String path, String rotate) {
        try {
            if (path != null && !path.equals("")) {
                Bitmap image = BitmapFactory.decodeFile(path, null);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                if (rotate != null && rotate.equals("1")) {
                    return encodeTobase64(rotated);
                }
                return encodeTobase64(image);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Delegates with -1 as the compression factor.
     */
    public static String encodeTobase64(Bitmap image) {
        return encodeTobase64(image, -1);
    }

    /**
     * Same as the six-argument overload with compress false.
     */
    public static String encodeToBase64(Context ctx, CoreDAO dao, LogDAO logDAO, String path, String rotate) {
        return encodeToBase64(ctx, dao, logDAO, path, rotate, false);
    }

    /**
     * Works like encodeToBase64(String, String): decodes the file, rotates a copy 90 degrees, and
     * picks the copy when rotate is "1". With compress set, the factor is read from the
     * IMAGE_COMPRESS setting. A failure is printed and recorded through writeLog with type 404 and
     * a "BASE64 - " prefix, and "" is returned.
     */
    public static String encodeToBase64(Context ctx, CoreDAO dao, LogDAO logDAO, String path, String rotate, boolean compress) {
        try {
            if (path != null && !path.equals("")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                Bitmap image = BitmapFactory.decodeFile(path, options);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                int compressFactor = -1;
                if (compress) {
                    compressFactor = getCompressFactor(dao);
                }
                if (rotate != null && rotate.equals("1")) {
                    return encodeTobase64(rotated, compressFactor);
                }
                return encodeTobase64(image, compressFactor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                writeLog(ctx, 404, "ERROR", "", "BASE64 - " + e.getMessage());
            }
            catch (Exception e1) {
            }
        }
        return "";
    }

    /**
     * Returns the IMAGE_SCALE_FACTOR setting, default 2. isNumeric also accepts decimals, but
     * parseInt then throws, so "1.5" falls back to 2; a negative integer such as "-1" is returned
     * as is.
     */
    public static int getScaleFactor(CoreDAO dao) {
        int result = 2;
        try {
            String value = dao.getSetting("IMAGE_SCALE_FACTOR", 150);
            if (value != null && isNumeric(value)) {
                result = Integer.parseInt(value);
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the IMAGE_COMPRESS setting, default 100, by the same rules as getScaleFactor: "80"
     * gives 80 and "80.5" gives 100.
     */
    public static int getCompressFactor(CoreDAO dao) {
        int result = 100;
        try {
            String value = dao.getSetting("IMAGE_COMPRESS", 150);
            if (value != null && isNumeric(value)) {
                result = Integer.parseInt(value);
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the first non-empty identifier among the telephony device ID,
     * Settings.Secure.ANDROID_ID and the Wi-Fi MAC address. Returns null when the required
     * permissions are missing or all three are empty. A SecurityException from getDeviceId, which
     * non-privileged apps get from Android 10 on, is printed and the next source is tried. Since
     * Android 6.0, getMacAddress returns a fixed placeholder to apps, not the real address.
     */
    public static String getAndroidId(Context ctx) {
        if (com.lanvavel.app.UtilsLE.checkPermissions(ctx, UtilsLE.androIDPermissions)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null && deviceId.length() > 0) {
                    return deviceId;
                }
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }

            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                return androidId;
            }

            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (macAddress != null && macAddress.length() > 0) {
                return macAddress;
            }
        }
        return null;
    }

    /**
     * Converts the current row into a JSON object keyed by column name, so the caller must
     * position the cursor first. INTEGER columns become Long, FLOAT columns become Double, and
     * anything else is read with getString; null values are left out. An exception is printed and
     * the object built so far is returned, so a partial object is possible.
     */
    public static JSONObject cursorToJson(Cursor cursor) throws Exception {
        JSONObject result = new JSONObject();
        try {
            String[] columns = cursor.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                Object value;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        value = cursor.getLong(cursor.getColumnIndex(columns[i]));
                    }
                    else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                        value = cursor.getDouble(cursor.getColumnIndex(columns[i]));
                    }
                    else {
                        value = cursor.getString(cursor.getColumnIndex(columns[i]));
                    }
                }
                else {
                    // Before Honeycomb, getType is not available. Each column is therefore tried
                    // as a double and read as text when that throws NumberFormatException.
                    try {
                        value = cursor.getDouble(cursor.getColumnIndex(columns[i]));
                    }
                    catch (NumberFormatException e) {
                        value = cursor.getString(cursor.getColumnIndex(columns[i]));
                    }
                }
                if (value != null) {
                    result.put(columns[i], value);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same conversion as cursorToJson, except that INTEGER columns are read with getInt, not
     * getLong. Every value is stored as its string form, so an INTEGER 5 becomes "5" and a FLOAT
     * 2.5 becomes "2.5". Null values are left out, and exceptions reach the caller.
     */
    public static ContentValues cursorToContentValues(Cursor cursor) throws Exception {
        ContentValues result = new ContentValues();
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            Object value;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                    value = cursor.getInt(cursor.getColumnIndex(columns[i]));
                }
                else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                    value = cursor.getDouble(cursor.getColumnIndex(columns[i]));
                }
                else {
                    value = cursor.getString(cursor.getColumnIndex(columns[i]));
                }
            }
            else {
                try {
                    value = cursor.getDouble(cursor.getColumnIndex(columns[i]));
                }
                catch (NumberFormatException e) {
                    value = cursor.getString(cursor.getColumnIndex(columns[i]));
                }
            }
            if (value != null) {
                result.put(columns[i], value.toString());
            }
        }
        return result;
    }

    /**
     * Collects every row from the first onward; a null or empty cursor gives an empty list. The
     * cursor is left past the last row and is not closed.
     */
    public static ArrayList<ContentValues> cursorToListContentValues(Cursor cursor) throws Exception {
        ArrayList<ContentValues> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                result.add(cursorToContentValues(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * Builds a Client from fixed column positions, so the query must return its columns in exactly
     * this order. Positions 0 to 77 are read by index, with 31 and 32 passed right after 20 and 21
     * rather than in sequence, and a literal 0 fills one slot. The last nine values are read by
     * column name. Any exception, including a missing named column, is printed and null is
     * returned.
     */
    public static Client setClientInfo(Cursor cursor) {
        Client client;
        try {
            client = new Client(Integer.valueOf(cursor.getInt(0)), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
                    cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18),
                    cursor.getString(19), cursor.getString(20), cursor.getString(31), cursor.getString(21),
                    cursor.getString(32), cursor.getString(22), Double.valueOf(cursor.getDouble(23)),
                    Double.valueOf(cursor.getDouble(24)), Double.valueOf(cursor.getDouble(25)), cursor.getString(26),
                    cursor.getString(27), cursor.getString(28), cursor.getString(29), cursor.getString(30), 0,
                    cursor.getString(33), cursor.getString(34), Integer.valueOf(cursor.getInt(35)),
                    cursor.getString(36), cursor.getString(37), cursor.getString(38), cursor.getString(39),
                    cursor.getString(40), cursor.getString(41), cursor.getInt(42), cursor.getString(43),
                    cursor.getString(44), cursor.getString(45), cursor.getString(46), cursor.getString(47),
                    cursor.getString(48), cursor.getString(49), cursor.getString(50), cursor.getString(51),
                    cursor.getInt(52), cursor.getString(53), cursor.getString(54), cursor.getInt(55),
                    cursor.getString(56), cursor.getString(57), cursor.getString(58), cursor.getString(59),
                    cursor.getString(60), cursor.getDouble(61), cursor.getInt(62), cursor.getString(63),
                    cursor.getString(64), cursor.getString(65), cursor.getString(66), cursor.getString(67),
                    cursor.getString(68), cursor.getString(69), cursor.getString(70), cursor.getString(71),
                    cursor.getString(72), cursor.getString(73), cursor.getString(74), cursor.getInt(75),
                    cursor.getInt(76), cursor.getInt(77), cursor.getString(cursor.getColumnIndex("trn_class_code")),
                    cursor.getString(cursor.getColumnIndex("trn_class_name")),
                    cursor.getString(cursor.getColumnIndex("customer_type")),
                    cursor.getString(cursor.getColumnIndex("beer_permit")),
                    cursor.getString(cursor.getColumnIndex("liquor_permit")),
                    cursor.getString(cursor.getColumnIndex("tobacco_permit")),
                    cursor.getString(cursor.getColumnIndex("tobacco_permit_exp")),
                    cursor.getString(cursor.getColumnIndex("seller_permit")),
                    cursor.getString(cursor.getColumnIndex("certificate_of_resale")));
        }
        catch (Exception e) {
            e.printStackTrace();
            client = null;
        }
        return client;
    }

    /**
     * Reads product columns by name, plus column 14 by position. getColumnIndex returns -1 for a
     * missing name, and reading index -1 throws, so a missing required column makes the method
     * return null. product_type falls back to 0, and the five columns checked against -1 fall back
     * to "" or 0.0. For a SQL NULL, Android's SQLite cursors return 0 from getDouble and getInt.
     */
    public static Product setProductInfo(Cursor cursor) {
        Product product;
        try {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String brandCode = cursor.getString(cursor.getColumnIndex("brand_code"));
            String brandName = cursor.getString(cursor.getColumnIndex("brand_name"));
            String lineCode = cursor.getString(cursor.getColumnIndex("line_code"));
            String lineName = cursor.getString(cursor.getColumnIndex("line_name"));
            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
            Double defaultPrice = cursor.getDouble(cursor.getColumnIndex("default_price"));
            Double defaultDiscount = cursor.getDouble(cursor.getColumnIndex("default_discount"));
            Integer minQuantity = cursor.getInt(cursor.getColumnIndex("min_quantity"));
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            Double defaultTax = cursor.getDouble(cursor.getColumnIndex("default_tax"));
            String photoUrl = cursor.getString(cursor.getColumnIndex("photourl"));
            String column14 = cursor.getString(14);
            double defaultTax1 = cursor.getDouble(cursor.getColumnIndex("default_tax1"));
            double defaultTax2 = cursor.getDouble(cursor.getColumnIndex("default_tax2"));
            double defaultTax3 = cursor.getDouble(cursor.getColumnIndex("default_tax3"));
            double defaultTax4 = cursor.getDouble(cursor.getColumnIndex("default_tax4"));
            int isToSale = cursor.getInt(cursor.getColumnIndex("is_to_sale"));
            int isPromo = cursor.getInt(cursor.getColumnIndex("is_promo"));

            // Optional fields: the ones not read before a failure stay empty
            String f1 = "", f2 = "", f3 = "", f4 = "", f5 = "", f6 = "", groupCode = "";
            try {
                f1 = cursor.getString(cursor.getColumnIndex("f1"));
                f2 = cursor.getString(cursor.getColumnIndex("f2"));
                f3 = cursor.getString(cursor.getColumnIndex("f3"));
                f4 = cursor.getString(cursor.getColumnIndex("f4"));
                f5 = cursor.getString(cursor.getColumnIndex("f5"));
                f6 = cursor.getString(cursor.getColumnIndex("f6"));
                groupCode = cursor.getString(cursor.getColumnIndex("group_code"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            int productType = 0;
            try {
                productType = cursor.getInt(cursor.getColumnIndex("product_type"));
            }
            catch (Exception e) {
            }

            int index = cursor.getColumnIndex("manufacturer_part");
            String manufacturerPart = index != -1 ? cursor.getString(index) : "";
            index = cursor.getColumnIndex("codification_number");
            String codificationNumber = index != -1 ? cursor.getString(index) : "";
            index = cursor.getColumnIndex("package_format");
            String packageFormat = index != -1 ? cursor.getString(index) : "";
            index = cursor.getColumnIndex("default_cost");
            double defaultCost = index != -1 ? cursor.getDouble(index) : 0.0;
            index = cursor.getColumnIndex("units");
            String units = index != -1 ? cursor.getString(index) : "";

            product = new Product(id, code, name, brandCode, brandName, lineCode, lineName, barcode, defaultPrice,
                    defaultDiscount, minQuantity, null, column14, null, null, remark, defaultTax, photoUrl,
                    defaultTax1, defaultTax2, isToSale, isPromo, f1, f2, f3, f4, f5, f6, groupCode, defaultTax3,
                    defaultTax4, productType, manufacturerPart, codificationNumber, packageFormat, defaultCost, units);
        }
        catch (Exception e) {
            e.printStackTrace();
            product = null;
        }
        return product;
    }

    /**
     * Collects the names of device accounts that contain "@". Errors such as a missing permission
     * are printed, and an empty or partial list is returned. From Android 8.0, getAccounts returns
     * only accounts visible to this app.
     */
    public static ArrayList<String> getAccounts(Context ctx) {
        ArrayList<String> result = new ArrayList<>();
        try {
            AccountManager manager = (AccountManager) ctx.getSystemService(Context.ACCOUNT_SERVICE);
            for (Account account : manager.getAccounts()) {
                if (isValidEmailAddress(account.name)) {
                    result.add(account.name);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only checks for an "@", so "a@" passes; a null name throws.
     */
    private static boolean isValidEmailAddress(String email) {
        if (email.contains("@")) {
            return true;
        }
        return false;
    }

    /**
     * Treats source as "table.col" and reads that column through getField. For example,
     * "table.col" with whereField "_id" and whereValue "7" passes selection "_id = ?" with "7"
     * bound. Without both where parts, no filter is passed. A null source, "none" in any case, a
     * source with no dot or more than one dot, and a null result all give "". whereField goes into
     * the SQL text; only whereValue is bound.
     */
    public static String setDefaultValue(CoreDAO dao, String source, String whereField, String whereValue) {
        if (source != null && !source.toLowerCase().equals("none") && source.contains(".")) {
            String[] temp = source.split("\\.");
            if (temp != null && temp.length == 2) {
                String value;
                if (whereField != null && whereValue != null) {
                    value = dao.getField(temp[0], temp[1], whereField + " = ?", new String[]{whereValue});
                }
                else {
                    value = dao.getField(temp[0], temp[1], null, null);
                }
                if (value != null) {
                    return value;
                }
            }
        }
        return "";
    }


    /**
     * Also maps the text "null", in any case, to "", because JSONObject.optString returns "null"
     * for a JSON null.
     */
    public static String parseNullToString(String value) {
        return value == null || value.equalsIgnoreCase("null")? "" : value;
    }

    /**
     * Downloads visit parseLong from the dataServices endpoint under the user's connection URL and
     * stores it against local id v. If a local row exists and is not marked up to date, the method
     * returns 0 without any request. Otherwise a new row is inserted with _id parseLong and its
     * row id returned, or the existing row is updated and v returned. A network or server error,
     * or a missing placeCode or placeName, is thrown before anything is saved.
     */
    public static long createVisitFromJson2(TransactionDAO transactionDAO, SimpleDateFormat sdf, long v, long parseLong, final ICloudConnection httpClient, HashMap<String, Object> params, Context ctx, LogDAO dao, boolean axis) throws Exception {
        // An empty result is treated as "no local visit"; the size checks below rely on that.
        ContentValues mobileVisit = transactionDAO.fetchVisitValues(v);
        long result = v;
        // A local visit that is not up to date with the server is left untouched
        if (mobileVisit.size() > 0 && (!mobileVisit.containsKey("server_isuptodate") || !mobileVisit.getAsString("server_isuptodate").equals("1"))) {
            return 0;
        }
        JSONObject responseResponse = (JSONObject) httpClient.secureCallService(UserManager.getUserManager().getUser().getUrlConnection()+"/dataServices/"+ parseLong, 0, params, null, ctx, transactionDAO, dao, axis);
        // The response must not carry an "error" key. getJSONObject throws when "response" is
        // missing or is not an object.
        if (responseResponse != null && !responseResponse.has("error")) {
            JSONObject response = responseResponse.getJSONObject("response");
            if (response == null) {
                throw new Exception("No information visit");
            }

            ContentValues cv = new ContentValues();
            cv.put("mobile_imei", parseNullToString(response.optString("mobileUserImei")));
            if (mobileVisit != null && mobileVisit.size() > 0) {
                cv.put("server_isuptodate", mobileVisit.getAsString("server_isuptodate"));
                cv.put("finished", mobileVisit.getAsString("finished"));
            }
            else {
                // A visit known only to the server is stored as finished and up to date, under the
                // server's id. An existing row keeps its own flags.
                cv.put("server_isuptodate", "1");
                cv.put("finished", "1");
                cv.put("_id", parseLong);
            }

            // A missing or unparseable dateFrom is skipped, leaving date_from out of the stored
            // values.
            try {
                cv.put("date_from", sdf.parse(response.optString("dateFrom")).getTime());
            }
            catch (Exception e) {
            }

            cv.put("length", parseNullToString(response.optString("length")));
            cv.put("latitude", parseNullToString(response.optString("latitude")));
            cv.put("longitude", parseNullToString(response.optString("longitude")));
            cv.put("place_code", parseNullToString(response.getString("placeCode")));
            cv.put("remark", parseNullToString(response.optString("remark")));
            cv.put("place_type", parseNullToString(response.optString("placeType")));
            cv.put("visit_type", parseNullToString(response.optString("visitType")));
            cv.put("place_name", parseNullToString(response.getString("placeName")));
            cv.put("newness_msg", parseNullToString(response.optString("newnessMsg")));
            cv.put("tracking_type", parseNullToString(response.optString("trackingType")));
            cv.put("version_android", parseNullToString(response.optString("versionSO")));
            // getString throws for a missing timeNN_Msg key. That stops the remaining time fields
            // but not the save, and fields already put stay; each value uses optString, so a
            // missing value becomes "".
            try {
                cv.put("time01_msg", parseNullToString(response.getString("time01_Msg")));
                cv.put("time01_value", parseNullToString(response.optString("time01_Value")));
                cv.put("time02_msg", parseNullToString(response.getString("time02_Msg")));
                cv.put("time02_value", parseNullToString(response.optString("time02_Value")));
                cv.put("time03_msg", parseNullToString(response.getString("time03_Msg")));
                cv.put("time03_value", parseNullToString(response.optString("time03_Value")));
                cv.put("time04_msg", parseNullToString(response.getString("time04_Msg")));
                cv.put("time04_value", parseNullToString(response.optString("time04_Value")));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (mobileVisit.size() == 0) {
                result = transactionDAO.insert("visits", cv);
            }
            else {
                transactionDAO.update("visits", v, cv);
            }
        }
        else {
            // A null response, or one carrying "error", is thrown; in the latter case the server's
            // error text becomes the exception message.
            if (responseResponse == null) {
                throw new Exception("No information available");
            }
            else {
                if (responseResponse.get("error") != null) {
                    throw new Exception(responseResponse.getString("error"));
                }
                else {
                    throw new Exception("Visit Response Error");
                }
            }
        }
        return result;
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction with at least one digit.
     * "12" and "-3.5" pass, while "+1", ".5", "1." and "" fail; a null string throws.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a decimal number
    }

    /**
     * Returns the setting named by key, default 100. Zero, negatives and decimals such as "12.5"
     * (where parseInt throws) all give 100.
     */
    public static int getListRercordSize(CoreDAO dao, String key) {
        int result = 100;
        try {
            String value = dao.getSetting(key, 150);
            if (value != null && Utils.isNumeric(value)) {
                result = Integer.parseInt(value);
                if (result <= 0) {
                    result = 100;
                }
            }
        }
        catch (Exception e) {

        }

        return result;
    }

    /**
     * Reads key from the PREFS_NAME file. The default is -1 for Long and Integer, false for
     * Boolean and null otherwise; a null class reads a String. Reading a key stored under another
     * type throws ClassCastException.
     */
    public static Object getSharedPreferenceValue(Context ctx, Class<?> classCheck, String key) throws Exception {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (classCheck != null) {
            if (classCheck.equals(Long.class)) {
                return prefs.getLong(key, -1);
            }
            else if (classCheck.equals(Integer.class)) {
                return prefs.getInt(key, -1);
            }
            else if (classCheck.equals(Boolean.class)) {
                return prefs.getBoolean(key, false);
            }
            else {
                return prefs.getString(key, null);
            }
        }
        else {
            return prefs.getString(key, null);
        }
    }

    /**
     * Writes value under key using the putter chosen by classCheck, with null treated as String.
     * The value must match that type or the cast throws ClassCastException. commit writes
     * synchronously.
     */
    public static void saveSharedPreferenceValue(Context ctx, Class<?> classCheck, String key, Object value) throws Exception {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        if (classCheck != null) {
            if (classCheck.equals(Long.class)) {
                editor.putLong(key, ((Long)value).longValue());
            }
            else if (classCheck.equals(Integer.class)) {
                editor.putInt(key, ((Integer)value).intValue());
            }
            else if (classCheck.equals(Boolean.class)) {
                editor.putBoolean(key, ((Boolean)value).booleanValue());
            }
            else {
                editor.putString(key, ((String)value));
            }
        }
        else {
            editor.putString(key, ((String)value));
        }

        editor.commit();
    }

    /**
     * Reads the plansArray JSON text from preferences. Returns true when any plan whose plan_id is
     * 44, 45, 55 or 56 has status "subscr_payment", or "subscr_trial" with a date_to still in the
     * future. A missing plansArray makes toString throw on null, and that exception reaches the
     * caller; so do malformed JSON and a plan lacking plan_id.
     */
    public static boolean isB2BActive(Context ctx) throws Exception {
        String array = Utils.getSharedPreferenceValue(ctx, String.class, "plansArray").toString();
        JSONArray plans = new JSONArray(array);
        int[] controlPlans = new int[]{44, 45, 55, 56};
        for (int i=0; i<plans.length(); i++) {
            JSONObject currentPlan = plans.getJSONObject(i);

            for (int planId : controlPlans) {
                if (planId == currentPlan.getInt("plan_id")) {
                    if (currentPlan.get("status").equals("subscr_payment")) {
                        return true;
                    }
                    else if (currentPlan.get("status").equals("subscr_trial")) {
                        // The "T" between date and time is replaced by a space before TimeUtils
                        // parses the timestamp. The trial counts only while the resulting time is
                        // later than now.
                        long millis = TimeUtils.timestampToMillis(currentPlan.get("date_to").toString().replace("T", " "), System.currentTimeMillis());
                        if (millis > System.currentTimeMillis()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    /**Check if there is any connectivity
     * @param ctx context
     * @return The state of the reported connectivity.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        // A missing active network gives false. A connected network does not prove that the server
        // is reachable.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String formattedText3(Context ctx, CoreDAO dao, TransactionDAO transactionDAO, String backupOText, long forcedClientId) {
        //TO Format only currency
        //@CUR_(123.26)
        //TO Format double to locale format
        //@DBL_(123.26)
        String finalT = backupOText;
        String value = "";
        if (finalT.contains(CURRENCY)) {
            try {
                int start = finalT.indexOf(CURRENCY) + CURRENCY.length() + 1;
                int last = finalT.indexOf(")");
                value = finalT.substring(start, last);
                if (value.length() > 0) {
                    String formatted = UtilsLE.formatCurrency(ctx, value, true);
                    // String.replace expands every identical @CUR_ token. A token with a different
                    // value stays as it is until another call.
                    finalT = backupOText.replace(CURRENCY + "(" + value + ")", formatted);

                }
            }
            catch (Exception e) {
                return backupOText;
            }
        }
        else if (finalT.contains(DOUBLE)) {
            try {
                int start = finalT.indexOf(DOUBLE) + DOUBLE.length() + 1;
                int last = finalT.indexOf(")");
                value = finalT.substring(start, last);
                if (value.length() > 0) {
                    // The @DBL_ value is parsed to a double and formatted without the currency
                    // symbol; @CUR_ passes its text unparsed and with the symbol.
                    String formatted = UtilsLE.formatCurrency(ctx, Double.parseDouble(value), false);
                    finalT = backupOText.replace(DOUBLE + "(" + value + ")", formatted);
                }
            }
            catch (Exception e) {
                return backupOText;
            }
        }
        else if (finalT.contains(DATE)) {
            try {
                int start = finalT.indexOf(DATE) + DATE.length() + 1;
                int last = finalT.indexOf(")");
                value = finalT.substring(start, last);
                if (value.length() > 0) {
                    // The value is taken as epoch milliseconds and formatted as a SHORT date in
                    // the locale from getLocale(dao).
                    finalT = DateFormat.getDateInstance(DateFormat.SHORT, getLocale(dao)).format(new Date(Long.parseLong(value)));
                }
            }
            catch (Exception e) {
                return backupOText;
            }
        }
        else if (finalT.contains(DATETIME)) {
            try {
                int start = finalT.indexOf(DATETIME) + DATETIME.length() + 1;
                int last = finalT.indexOf(")");
                value = finalT.substring(start, last);
                if (value.length() > 0) {
                    finalT = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, getLocale(dao)).format(new Date(Long.parseLong(value)));
                }
            }
            catch (Exception e) {
                return backupOText;
            }
        }
        else if (backupOText.contains(BALANCE)) {
            try {
                // Every "@BALANCE" is replaced by the formatted balance of forcedClientId.
                finalT = backupOText.replace(BALANCE, UtilsLE.formatCurrency(ctx, getClientBalance(forcedClientId, dao, transactionDAO), true));
            }
            catch (Exception e) {
                return backupOText;
            }
        }
        return finalT;
    }
    public static final String CURRENCY = "@CUR_";
    public static final String DOUBLE = "@DBL_";
    public static final String DATE = "@DATE_";
    public static final String DATETIME = "@DATETIME_";
    public static final String BALANCE = "@BALANCE";

    /**
     * Inserts a tracking row for location only when the configured window allows tracking now;
     * exceptions are printed.
     */
    public static void evaluateAndInsertTracking(Context ctx, Location location, String configuration) {
        try {
            boolean result = evaluateWindowTracking(configuration);

            if (result) {
                insertTracking(ctx, location);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or blank setting means tracking is on. A value with commas is split into per-day
     * entries, and a value with only "/" is treated as a one-entry list. Any other value, such as
     * "N", turns tracking off, and exceptions during evaluation return true.
     */
    public static boolean evaluateWindowTracking(String trackingSetting) {
        try {
            if (trackingSetting != null && trackingSetting.trim().length() > 0) {
                /*CSV mode
                        #,#,#,#,#,#,#
                        Each position correspond to a day in a week starting in Sunday to Saturday (for "#" window does not apply, always tracker), to detail a window in a day, you could write in that position: 0800/1730.
        Let's analyze an example:
                #,#,#,#,#,#,#
                #,0800/1730,0800/1730,0800/1730,0800/1730,0800/1730,N
                In this example, in Sunday the tracking will be ON,
                In all week days (Monday to Friday) the tracking will only be ON between 08:00am to 5:30pm
                In Saturday the tracking will be OFF
                */

                try {
                    if (trackingSetting.contains(",")) {
                        String[] values = trackingSetting.split(",");
                        return evaluateWindowTrackingInterval(values);
                    } else if (trackingSetting.contains("/")) {
                        return evaluateWindowTrackingInterval(new String[]{trackingSetting});
                    }
                    else {
                        return false;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }
    /**
     * Windows trackin settings in CSV mode
     * #,#,#,#,#,#,#
     * Each position correspond to a day in a week starting in Sunday to Saturday (for "#" window does not apply, always tracker), to detail a window in a day,
     * you could write in that position: 0800/1730.
     * Let's analyze an example:
     * #,#,#,#,#,#,#
     * #,0800/1730,0800/1730,0800/1730,0800/1730,0800/1730,N
     * In this example, in Sunday the tracking will be ON,
     * In all week days (Monday to Friday) the tracking will only be ON between 08:00am to 5:30pm
     * In Saturday the tracking will be OFF
     */
    public static boolean evaluateWindowTrackingInterval(String[] windowTracking) {
        // Calendar numbers the days Sunday 1 to Saturday 7. After the two subtractions, Monday
        // reads position 0 and Saturday position 5, so the seventh entry is never read. On Sunday
        // the index is -1, which throws, and evaluateWindowTracking turns that into true. A
        // one-entry list applies only on Monday; on later days the length check fails and tracking
        // stays on.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = dayOfWeek - 1;

        if (windowTracking.length >= dayOfWeek) {
            String dayTrackingConfiguration = windowTracking[dayOfWeek - 1];

            if (dayTrackingConfiguration.contains("/")) {
                String[] hours = dayTrackingConfiguration.split("/");
                // A slash entry without exactly two parts, such as "0800/1200/1700", falls through
                // to the final return true.
                if (hours.length == 2) {
                    String h1 = hours[0].trim();
                    String h2 = hours[1].trim();

                    // Colons are stripped, so "08:00/17:30" is read like "0800/1730".
                    if (h1.contains(":")) {
                        h1 = h1.replaceAll(":", "");
                    }

                    if (h2.contains(":")) {
                        h2 = h2.replaceAll(":", "");
                    }

                    // isNumeric accepts "8.5", but parseInt then throws, and the caller treats
                    // that as tracking on. Bounds that are not numeric turn tracking off.
                    if (Utils.isNumeric(h1) && Utils.isNumeric(h2)) {

                        // The current time is built as the hour followed by the zero-padded
                        // minute, so 9:05 becomes 905. That is compared inclusively with 800 and
                        // 1730 for "0800/1730". A window crossing midnight, such as "2200/0600",
                        // can never match.
                        String min = ""+cal.get(Calendar.MINUTE);
                        if (min.length() == 1) min = "0" +min;
                        String currentHour = "" + cal.get(Calendar.HOUR_OF_DAY) + min;
                        if (Integer.parseInt(currentHour) >= Integer.parseInt(h1) && Integer.parseInt(currentHour) <= Integer.parseInt(h2)) {
                            return true;
                        }
                        else {

                            return false;
                        }

                    }
                    else {
                        return false;
                    }
                }
            }
            else {
                if (dayTrackingConfiguration.trim().equals("#")) {
                    return true;
                }
                //Any other character turns tracking off
                else {
                    return false;
                }
            }
        }
        //Tracking applies when no window rule decides otherwise
        return true;
    }


    /**
     * Stores a tracking row unless the new fix has exactly the coordinates last stored for this
     * provider, or lies less than 0.5 m from them. When the stored latitude or longitude is zero,
     * the distance is set to 1, so such a fix is always kept. Any exception is printed and no row
     * is stored.
     */
    public static void insertTracking(Context context, Location location) {
        try {
            ContentValues cv;
            cv = MobileUserDao.getMobileUserDao(context).getLastLocation(location.getProvider());
            Double newLat =location.getLatitude(), newLon = location.getLongitude();
            Double oldLat = cv.getAsDouble("latitude"), oldLon = cv.getAsDouble("longitude");
            float distance;
            if (Math.abs(oldLat) > 0 && Math.abs(oldLon) > 0) {
                Location oldLocation = new Location("gps");
                oldLocation.setLatitude(oldLat);
                oldLocation.setLongitude(oldLon);

                distance = location.distanceTo(oldLocation);
            }
            else {
                distance = 1;
            }

            if (oldLat.equals(newLat) && oldLon.equals(newLon)){
                return;
            } else if (distance >= .5) {
                ContentValues contentValues = new ContentValues();
                // date is the device clock at insert time, while location_date is the fix's own
                // time.
                contentValues.put("date", Calendar.getInstance(Locale.US).getTime().getTime());
                contentValues.put("latitude", location.getLatitude());
                contentValues.put("longitude", location.getLongitude());
                contentValues.put("type", location.getProvider());
                try {
                    contentValues.put("speed", location.getSpeed());
                    contentValues.put("altitude", location.getAltitude());
                    // The travelled distance is stored only for the GPS provider with a non-zero
                    // previous position; other cases store "0". If speed or altitude cannot be
                    // read, both are stored as "-1".
                    if (location.getProvider().equals(LocationManager.GPS_PROVIDER) && Math.abs(cv.getAsDouble("latitude")) > 0 && Math.abs(cv.getAsDouble("longitude")) > 0) {
                        Location oldLocation = new Location(location.getProvider());
                        oldLocation.setLatitude(cv.getAsDouble("latitude"));
                        oldLocation.setLongitude(cv.getAsDouble("longitude"));
                        float distanceTraveled = oldLocation.distanceTo(location);
                        contentValues.put("distance", distanceTraveled);
                    }
                    else {
                        contentValues.put("distance", "0");
                    }
                }
                catch (Exception e) {
                    contentValues.put("speed", "-1");
                    contentValues.put("altitude", "-1");
                    contentValues.put("distance", "0");
                }
                try {
                    contentValues.put("location_date", location.getTime());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (location.hasAccuracy()) {
                    contentValues.put("accuracy", location.getAccuracy());
                }
                else {
                    contentValues.put("accuracy", "-1");
                }
                MobileUserDao.getMobileUserDao(context).insertTracking("tracking", contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result is the stored balance minus (collections minus invoices) since balance_date. For
     * example, balance 100, invoices 30 and collections 20 give 100 - (20 - 30) = 110. Without a
     * stored balance, or when reading it throws, only invoices from time 0 count and the result
     * equals their total.
     */
    public static double getClientBalance(long clientId, CoreDAO dao, TransactionDAO transactionDAO) {
        double result;
        double balance = 0, invoices;
        long fromDate = 0;

        try {
            ContentValues balanceCV = dao.getClientBalance(clientId);
            if (balanceCV != null && balanceCV.size() > 0) {
                balance = balanceCV.getAsDouble("balance");
                fromDate = balanceCV.getAsLong("balance_date");
                double inv = getTotalTransactionBalances(transactionDAO, clientId, fromDate);

                result = balance - inv;
            }
            else {
                fromDate = 0;
                invoices = getTotalTransactionBalances(transactionDAO, clientId, fromDate);
                result = 0 - invoices;
            }
        }
        catch (Exception e) {
            fromDate = 0;
            invoices = getTotalTransactionBalances(transactionDAO, clientId, fromDate);
            result =  0 - invoices;
        }

        return  result;
    }

    /**
     * balance_date is taken as seconds and multiplied by 1000 to get milliseconds, so 86400
     * becomes 86400000. Collections are summed only when that date is positive, while invoices are
     * always summed; the result is collections minus invoices.
     */
    private static double getTotalTransactionBalances(TransactionDAO transactionDAO, long clientId, long fromDate) {
        double invoices, collexctions;
        fromDate = fromDate * 1000;
        invoices =transactionDAO.getSumInvoicesClient(clientId, fromDate);
        collexctions = 0;
        if (fromDate > 0) {
            collexctions = transactionDAO.getSumCollectionsClient(clientId, fromDate);
        }
        return (collexctions - invoices) + 0;
    }

    /**
     * All seven columns must exist; a missing name gives index -1, and reading it throws.
     */
    public static String constructAddress(Cursor cursor) {
        return constructAddress(cursor.getString(cursor.getColumnIndex("address")),
                cursor.getString(cursor.getColumnIndex("address2")),
                cursor.getString(cursor.getColumnIndex("address3")),
                cursor.getString(cursor.getColumnIndex("address4")),
                cursor.getString(cursor.getColumnIndex("city")),
                cursor.getString(cursor.getColumnIndex("state")),
                cursor.getString(cursor.getColumnIndex("zipcode"))
        );
    }
    public static String constructAddress(Address address) {
        return constructAddress(address.getAddress(),
                address.getAddress2(), address.getAddress3(), address.getAddress4(),
                address.getCity(),address.getState(),address.getZipCode());
    }

    /**
     * Street parts form the first line, and city, state and zipcode the second, each joined with
     * ", ": ("A", null, null, null, "C", "S", "Z") gives "A\nC, S, Z". With no street parts, only
     * the second line is returned, without a leading newline.
     */
    public static String constructAddress(String address, String address2, String address3, String address4, String city, String state, String zipcode) {
        String a1 = joinWithCommas(new String[]{address, address2, address3, address4});
        String a2 = joinWithCommas(new String[]{city, state, zipcode});
        String result = "";
        if (!a1.equals("")) {
            result = a1 + "\n" + a2;
        }
        else {
            result += a2;
        }
        return  result;
    }

    /**
     * Skips nulls but not empty strings, and avoids doubling ", ". ["A", "", "C"] gives "A, C" and
     * ["", "B"] gives "B". ["A", ""] builds "A, ", which the trailing-comma loop trims to "A".
     */
    public static String joinWithCommas(String[] array) {
        String result = "";
        for (String s : array) {
            if (s != null) {
                if (!result.equals("") && !result.endsWith(", ")) {
                    result += ", ";
                }
                result += s;
            }
        }

        String tempS = result.trim();
        while (tempS.endsWith(",")) {
            tempS = tempS.substring(0, tempS.length() - 1).trim();
        }
         return tempS;
    }

    /**
     * True from API level 24 on; level 23 itself returns false.
     */
    public static boolean isSdkVersionSupported() {
        return  (Build.VERSION.SDK_INT > 23);
    }

    /**
     * FingerprintManagerCompat reports no hardware and no enrolled fingerprints below API 23.
     */
    public static boolean isHardwareSupported(Context context){
        FingerprintManagerCompat fingerPrintManager= FingerprintManagerCompat.from(context);
        return fingerPrintManager.isHardwareDetected();
    }

    public static boolean isFingerprintAvailable(Context context){
        FingerprintManagerCompat fingerPrintManager= FingerprintManagerCompat.from(context);
        return fingerPrintManager.hasEnrolledFingerprints();
    }

    /**
     * USE_FINGERPRINT is a normal permission, granted at install when the manifest declares it.
     */
    public static boolean isUseFingerPrintPermissionGranted(Context context){
        return  ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing Utils instance. Accepts an edit
     * only when the whole resulting text parses as a number within the inclusive range between the
     * two bounds; the bounds may be given in either order.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min;
        private int max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Bounds given as text must be integers; "1.5" makes parseInt throw NumberFormatException
         * from the constructor.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * The candidate text is the existing text before the edit, then the inserted source, then
         * the rest after the replaced range. With bounds 1 and 100, typing "5" after "10" gives
         * "105" and is rejected, while "0" gives "100" and is kept. Returning null keeps the edit;
         * returning "" drops the inserted text. For a deletion the inserted text is already empty,
         * so deletions always go through, even down to an empty field.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                Double input = Double.parseDouble(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }
            return "";
        }

        private boolean isInRange(int a, int b, Double c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

}

/*
 * Static helpers shared across the app, mostly driven by settings read from CoreDAO: currency and
 * stock formatting, storing a downloaded visit in the local visits table, dashboard sync
 * scheduling, per-item price overrides in a private SharedPreferences file, and stock checks
 * before adding a product. Formatting flows into formatCurrency(CoreDAO, double, boolean), which
 * the String, Context and hide variants all reach; those wrappers catch exceptions and return a
 * fallback string. Sync runs checkSyncInDashboard, then isTimeToSync, then either
 * syncVisitsAndCore or a confirmation dialog that calls it. syncVisitsAndCore uploads visits first
 * and starts the core download only when sending finishes.
 */
package com.lanvavel.app.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.ApplicationContext;
import com.prideza.app.entities.Product;
import com.prideza.app.interfaces.OnVisitFinishListener;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.Sync;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilsLE extends Utils {


    private static char[] hexDigits = "0123456789abcdef".toCharArray();


    /**
     * Runtime permissions for reading phone state and Wi-Fi state, kept in one array so they can
     * be requested together.
     */
    public static String[] androIDPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE
    };

    public static String[] androFilesPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String PREFS_NAME = "com.prideza.app";

    /**
     * SharedPreferences file for price overrides; keys are prodId + "_" + unit_type_id and values
     * are the price as text, written by addUpdatedPriceItem and read by getUpdatePriceForItem.
     */
    public static final String UPDATED_PRICE_ITEMS_PREFS = "com.prideza.app.updated_price_items";
    /**
     * Default minutes between syncs for checkSyncInDashboard; isTimeToSync turns it into 640 * 60
     * * 1000 = 38,400,000 ms.
     */
    public static final int TIME_TO_SYNC = 640;

    public UtilsLE() {

    }

    /**
     * Wraps a single LengthFilter in an array so it can go straight to setFilters; input beyond
     * maxLen characters is cut off.
     */
    public static InputFilter[] filterEditTextLen(int maxLen) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLen);
        return FilterArray;
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Null text counts as 0; text Double.parseDouble rejects, such as "12,5" or "abc", returns the
     * literal "0" instead of throwing.
     */
    public static String formatCurrency(Context context, String strQuant, boolean ismasked) {
        double quant = 0;
        try {
            quant = strQuant != null ? Double.parseDouble(strQuant) : 0;
            return formatCurrency(context, quant, ismasked);
        } catch (Exception e) {
        }
        return "0";

    }

    public static String formatStock_hide(Context context, String strQuant) {
        double quant = 0;
        try {
            quant = strQuant != null ? Double.parseDouble(strQuant) : 0;
            return formatStock_hide(context, quant);
        } catch (Exception e) {
        }
        return "0";

    }


    /**
     * HIDE_STOCK "1" wins and gives "N/A". Otherwise a SHOW_STOCK_STATUS other than "0" is a
     * low-stock threshold: with "10", a quantity of 4 gives "Low Stock", 10 gives "In-Stock", and
     * 0 or less gives "Out-of-Stock". With neither setting active, the number is formatted as
     * currency without a symbol.
     */
    public static String formatStock_hide(Context context, double quant) {
        try {
            String hide_stock = CoreDAO.getCoreDAO(context).getSetting("HIDE_STOCK", 150);
            String show_stock_status = CoreDAO.getCoreDAO(context).getSetting("SHOW_STOCK_STATUS", 150);
            if (hide_stock != null && hide_stock.equals("1")) {
                return "N/A";
            } else if (show_stock_status != null && !show_stock_status.equals("0")) {
                if (quant > 0) {
                    double value = 0;
                    try {
                        // A threshold that is not a number leaves value at 0, so every positive
                        // quantity reads In-Stock.
                        value = Double.parseDouble(show_stock_status);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (quant < value)
                        return "Low Stock";
                    else return "In-Stock";

                } else {
                    return "Out-of-Stock";
                }
            } else {
                return formatCurrency(context, quant, false);
            }

        } catch (Exception e) {
        }
        return "0";

    }

    /**
     * When HIDE_PRICES is "1", the hidden-price string resource replaces the amount; otherwise
     * ismasked decides whether a currency symbol is prefixed.
     */
    public static String formatCurrency_hide(Context context, double quant, boolean ismasked) {
        try {
            String hide_price = CoreDAO.getCoreDAO(context).getSetting("HIDE_PRICES", 150);
            if (hide_price != null && hide_price.equals("1")) {
                return context.getString(R.string.hidden_price);
            } else {
                return formatCurrency(context, quant, ismasked);
            }

        } catch (Exception e) {
        }
        return "0";

    }

    public static String formatCurrency_hide(Context context, String strQuant, boolean ismasked) {
        double quant = 0;
        try {
            quant = strQuant != null ? Double.parseDouble(strQuant) : 0;
            return formatCurrency_hide(context, quant, ismasked);
        } catch (Exception e) {
        }
        return "0";

    }

    /**
     * If getting the DAO or formatting throws, falls back to Java's plain double text, so 12.5
     * becomes "12.5".
     */
    public static String formatCurrency(Context context, double quant, boolean ismasked) {
        try {
            CoreDAO coreDao = CoreDAO.getCoreDAO(context);
            return formatCurrency(coreDao, quant, ismasked);
        } catch (Exception e) {
        }
        return quant + "";
    }

    /**
     * Formats with the configured currency pattern and HALF_UP rounding, so under pattern "0" the
     * value 2.5 gives "3" where the default HALF_EVEN would give "2". When ismasked, the
     * configured symbol is prefixed to the pattern. If it matches the ISO code of the device
     * locale's currency, that currency's own symbol is prefixed instead: a configured "USD" on a
     * US device becomes "$".
     */
    public static String formatCurrency(CoreDAO coreDao, double quant, boolean ismasked) {
        String string = getCurrencyPattern(coreDao);
        String currencySymbol = getCurrencySymbol(coreDao);
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        String simbolo = null;
        Currency currency;
        try {
            // Currency.getInstance throws for a locale with no supported country, such as plain
            // "en"; the failure is reported to Crashlytics and the raw double text is returned.
            currency = Currency.getInstance(Locale.getDefault());
            simbolo = currency.getCurrencyCode();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return String.valueOf(quant);
        }

        if (ismasked) {
            // The comparison ignores case, so a configured "usd" also counts as the locale's code.
            if (!currencySymbol.equalsIgnoreCase(simbolo)) {
                string = currencySymbol + string;
            } else {
                simbolo = currency.getSymbol();

                if (simbolo != null) {
                    string = simbolo + string;
                }
            }
        }
        // applyPattern throws IllegalArgumentException on a malformed pattern, and this method
        // does not catch it; the Context wrapper's catch supplies the fallback.
        decimalFormat.applyPattern(string);
        return decimalFormat.format(quant);
    }


    /**
     * Uses the user's locale string when it has non-blank text; falls back to en_US when it is
     * blank or null, or when getLocale(String) throws.
     */
    public static Locale getLocale() {
        String localeStr = UserManager.getUserManager().getUser().getLocale();
        try {

            if (localeStr != null && localeStr.trim().length() > 0) {
                return getLocale(localeStr);
            } else {
                return new Locale("en", "US");
            }
        } catch (Exception e) {
            return new Locale("en", "US");
        }
    }


    /**
     * Reads the stream fully into memory in 1 KB chunks. After each chunk it reports the whole
     * kilobytes read so far to the download manager, so 2,560 bytes reports 2. The stream is left
     * open for the caller.
     */
    public static byte[] readBytes(InputStream inputStream, SyncDownloadManager manager, Module mModule) throws IOException {
        // This dynamically extends to take the bytes you read.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // This is storage overwritten on each iteration with bytes.
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // We need to know how may bytes were read to write them to the
        // byteBuffer.
        int len = 0;

        int total = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
            total += len;
            // Integer division floors, so every update within the first kilobyte reports 0.
            manager.update(mModule, 0, null, total / 1024);
        }
        // And then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Copies the stream into dst, replacing any existing contents, and closes the output in
     * finally even when a read or write fails; the input stream stays open for the caller.
     */
    public static void saveDBFile(InputStream inputStream, File dst) throws Exception {

        byte[] b = new byte[1024];

        OutputStream out = new FileOutputStream(dst);
        try {
            int len = 0;
            // Using > 0 rather than != -1 ends the copy on a zero-length read as well as at end of
            // stream.
            while ((len = inputStream.read(b)) > 0) {
                out.write(b, 0, len);
            }
            out.flush();
        } finally {
            out.close();
        }
    }


    /**
     * Compares the fully qualified class name with every running service the ActivityManager
     * lists, and returns true if any matched. On Android 8 and later this list holds only the
     * caller's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        boolean isrun = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                isrun = true;
            }
        }
        return isrun;

    }

    /**
     * A numeric, positive setting is used as the size; null, non-numeric, zero or negative values
     * and read failures give 100. "12.5" passes isNumeric, but Integer.parseInt throws on it, and
     * the catch keeps 100.
     */
    public static int getListRercordSize(CoreDAO dao, String key) {

        int listSize = 100;
        try {

            String listSizeValue = dao.getSetting(key, 150);
            if (listSizeValue != null && isNumeric(listSizeValue)) {
                int fromSetting = Integer.parseInt(listSizeValue);
                listSize = fromSetting > 0 ? fromSetting : 100;
            }

        } catch (Exception e) {
        }

        return listSize;

    }

    /**
     * Fetches one visit from the server and writes it into the local visits table. This happens
     * only when the visit is absent locally or already marked server_isuptodate "1"; otherwise
     * nothing is fetched and 0 is returned. A new visit is inserted with the server id as _id and
     * marked finished and up to date. An existing row keeps its own two flags and is updated in
     * place. Returns the local row id.
     */
    public static long createVisitFromJson2(TransactionDAO tDAO, SimpleDateFormat format, long visitId, long visit_server_id, ICloudConnection cloudConeccion, HashMap<String, Object> args, Context context,
                                            LogDAO loger, boolean debug) throws Exception {


        //verificamos si ya existe la visit en esta base local
        //si existe verificamos si ya esta enviada

        ContentValues visitCV = tDAO.fetchVisitValues(visitId);
        // A local row without a server_isuptodate column also fails this test, so that visit is
        // skipped and 0 is returned.
        if (visitCV.size() == 0 || (visitCV.size() > 0 && visitCV.containsKey("server_isuptodate") && visitCV.getAsString("server_isuptodate").equals("1"))) {
            // The URL is the user's connection base plus /dataServices/ and the server visit id; a
            // reply carrying an "error" key is turned into an exception below.
            JSONObject jsonObj = (JSONObject) cloudConeccion.secureCallService(UserManager.getUserManager().getUser().getUrlConnection() + "/dataServices/" + visit_server_id, 0, args, null, context, tDAO, loger, debug);

            if (jsonObj != null && !jsonObj.has("error")) {
                // Visit fields are read from the nested "response" object; getJSONObject throws
                // JSONException when it is absent.
                jsonObj = jsonObj.getJSONObject("response");

                if (jsonObj != null) {

                    ContentValues cv = new ContentValues();

                    // optString gives "" for a missing key and the text "null" for a JSON null;
                    // parseNullToString turns the latter into "" too.
                    cv.put("mobile_imei", parseNullToString(jsonObj.optString("mobileUserImei")));
                    if (visitCV != null && visitCV.size() > 0) {
                        cv.put("server_isuptodate", visitCV.getAsString("server_isuptodate"));
                        cv.put("finished", visitCV.getAsString("finished"));
                    } else {
                        cv.put("server_isuptodate", "1");
                        cv.put("finished", "1");
                        cv.put("_id", visit_server_id);
                    }
                    // A missing or unparsable dateFrom leaves date_from out of the row instead of
                    // failing the visit; the passed format must match the server's date text.
                    try {
                        String dateFrom = jsonObj.optString("dateFrom");
                        Date date = format.parse(dateFrom);
                        cv.put("date_from", date.getTime());
                    } catch (Exception e) {
                    }

                    cv.put("length", parseNullToString(jsonObj.optString("length")));
                    cv.put("latitude", parseNullToString(jsonObj.optString("latitude")));
                    cv.put("longitude", parseNullToString(jsonObj.optString("longitude")));
                    // placeCode and placeName use getString, so a reply missing either one throws
                    // JSONException and nothing is stored.
                    cv.put("place_code", parseNullToString(jsonObj.getString("placeCode")));
                    cv.put("remark", parseNullToString(jsonObj.optString("remark")));
                    cv.put("place_type", parseNullToString(jsonObj.optString("placeType")));
                    cv.put("visit_type", parseNullToString(
                            jsonObj.optString("visitType")));
                    cv.put("place_name", parseNullToString(
                            jsonObj.getString("placeName")));
                    cv.put("newness_msg", parseNullToString(
                            jsonObj.optString("newnessMsg")));
                    cv.put("tracking_type", parseNullToString(
                            jsonObj.optString("trackingType")));
                    cv.put("version_android", parseNullToString(
                            jsonObj.optString("versionSO")));

                    // The time pairs fail as a block: if time02_Msg is missing, time01 is kept,
                    // the later pairs are skipped, and the rest of the visit is still saved.
                    try {
                        cv.put("time01_msg", parseNullToString(jsonObj.getString("time01_Msg")));
                        cv.put("time01_value", parseNullToString(jsonObj.optString("time01_Value")));
                        cv.put("time02_msg", parseNullToString(jsonObj.getString("time02_Msg")));
                        cv.put("time02_value", parseNullToString(jsonObj.optString("time02_Value")));
                        cv.put("time03_msg", parseNullToString(jsonObj.getString("time03_Msg")));
                        cv.put("time03_value", parseNullToString(jsonObj.optString("time03_Value")));
                        cv.put("time04_msg", parseNullToString(jsonObj.getString("time04_Msg")));
                        cv.put("time04_value", parseNullToString(jsonObj.optString("time04_Value")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // An empty visitCV means no local row, so the server copy is inserted and
                    // visitId becomes the new row id.
                    if (visitCV.size() == 0) {
                        visitId = tDAO.insert("visits", cv);
                    } else {
                        tDAO.update("visits", visitId, cv);
                    }


                } else {
                    throw new Exception("No information visit");
                }
            } else if (jsonObj == null) {
                throw new Exception("No information available");
            } else if (jsonObj.get("error") != null) {
                // The server's error text becomes the exception message.
                throw new Exception(jsonObj.getString("error"));
            } else throw new Exception("Visit Response Error");
        } else {
            return 0L;
        }


        return visitId;
    }

    /**
     * Maps null and any casing of the word "null", such as "NULL", to ""; all other text is
     * returned unchanged.
     */
    public static String parseNullToString(String val) {

        return val == null || val.equalsIgnoreCase("null") ? "" : val;

    }


    /**
     * Obtiene un valor dado 1 clave en el grupo por defecto de los shared
     * preferences
     *
     * @param context
     * @param key     La clave del shared property
     * @return Objeto con el valor obtenido
     */
    public static Object getSharedPreferenceValue(Context context, String key)
            throws Exception {
        // Delegates to the three-argument overload, passing null as the middle argument.
        return getSharedPreferenceValue(context, null, key);
    }

    /**
     * "-12.5" passes, while "+3", ".5", "5." and "1,000" do not; a null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Reads ADD_DELIVERY_FEE_WITH_ITEM for the transaction type as JSON and takes its
     * delivery_fee_item product code. If the transaction has a detail for that product, it is
     * dropped from the in-memory details, deleted through the repository, and the transaction is
     * then saved. Text that is not JSON, or JSON without delivery_fee_item, raises JSONException,
     * which is caught and leaves the transaction unchanged.
     */
    public static void removeDeliveryFeeItemIfPresent(Activity activity, long visitId, long tCode, long tType) {

        String delivey_fee = CoreDAO.getCoreDAO(activity).getSetting("ADD_DELIVERY_FEE_WITH_ITEM", (int) tType);
        JSONObject deliveyFeeJ;
        if (delivey_fee != null) {
            try {

                deliveyFeeJ = new JSONObject(delivey_fee);
                if (!deliveyFeeJ.equals("")) {
                    long product_code = deliveyFeeJ.getLong("delivery_fee_item");
                    // Precondition: the transaction for this code, visit and type must be a
                    // SalesTransaction, or the cast throws ClassCastException, which is not caught
                    // here.
                    SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, tCode, visitId, tType);
                    SalesTransactionDetail salesTransactionDetail;
                    salesTransactionDetail = salesTransaction.findFirstDetail(null, product_code, "", false);
                    if (salesTransactionDetail != null) {
                        salesTransaction.getDetails().remove(salesTransactionDetail);
                        DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(salesTransactionDetail);
                        DaoControler.getInstance().update(activity, salesTransaction);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



    }


    /**
     * Logs the event under the given name with a single string parameter named "value".
     */
    public static void logFirebaseEvent(Context context, String event, String value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Removes the configured symbol and "$", then parses with the default locale's number format.
     * Under a US locale "$1,234.50" gives 1234.5, and under a German locale "1.234,50" gives the
     * same. Parsing reads the longest valid prefix, so "12abc" gives 12. Text that cannot start a
     * number logs a stack trace and gives 0.
     */
    public static double stringToDouble(Context context, String str) {
        DecimalFormat decimalFormat = null;
        Number number = null;
        BigDecimal bigDecimal = null;
        String strFinal = removeCurrencySymbol(context,str);
        decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        try {
            if (decimalFormat.isParseBigDecimal()) {
                bigDecimal = (BigDecimal) decimalFormat.parse(strFinal);
            } else {
                number = decimalFormat.parse(strFinal);
                bigDecimal = new BigDecimal(number.doubleValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
            bigDecimal = new BigDecimal("0");
        }
        return bigDecimal.doubleValue();
    }

    /**
     * Strips the configured currency symbol and every "$", trimming around them. Text left empty
     * becomes "0" so the parse yields 0. A null str throws NullPointerException at trim.
     */
    private static String removeCurrencySymbol(Context context, String str) {
        CoreDAO coreDao = CoreDAO.getCoreDAO(context);
        String currencySymbol = getCurrencySymbol(coreDao);
        str = str.trim();
        String strFinal = str.replace(currencySymbol, "").trim();
        strFinal = strFinal.replace("$", "");
        if (strFinal.equals("")) {
            strFinal = "0";
        }
        return strFinal;
    }

    public static void sendExceptionToAnalytics(Exception e) {
    }


    /**
     * Registers the app's notification channel at default importance under a fixed id. Creating a
     * channel that already exists only updates its name and description, so repeated calls do no
     * harm. NotificationChannel requires API 26 or later.
     */
    public static void createNotifChannel(Context context) {
        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("app.lanvavel.com.channel_id", name, importance);
        channel.setDescription(description);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public static boolean confirmInventory(Product product, String mode, double qtyAsigned, double qty, AppCompatActivity activity) {
        // Only products whose getIsToSale() is 1 go through the stock check; all others are
        // accepted.
        if (product.getIsToSale() == 1) {
            return canAddInventoryItem(product, mode, qtyAsigned, qty, activity);
        } else {
            return true;
        }
    }

    /**
     * Steps in only when qty exceeds the assigned stock and the product type is not 1. A negative
     * assigned quantity counts as 0, so qtyAsigned -3 with qty 1 exceeds stock. An equal quantity,
     * or a mode other than "1" or "2", is accepted without a message.
     */
    public static boolean canAddInventoryItem(Product product, String mode, double qtyAsigned, double qty, AppCompatActivity activity) {
        if (qtyAsigned < 0) {
            qtyAsigned = 0;
        }

        if (qty > qtyAsigned && product.getProduct_type() != 1) {
            // "1": warn and allow, "2": block
            if (mode.equals("1")) {
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.product_not_stock), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return true;
            } else if (mode.equals("2")) {
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_product_not_stock), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Forces an upload of pending visits. When sending reports finished, it dismisses the progress
     * dialog, which may be null, and starts the core download with the listener as given, null
     * included. The save callback does nothing, and both callbacks return false.
     */
    public static void syncVisitsAndCore(Context activity, ProgressDialog progressDialog, ISyncListener listener) {
        DaoControler.getInstance().forceSyncTry(activity, new OnVisitFinishListener() {
            @Override
            public boolean onFinishSave() {
                return false;
            }

            @Override
            public boolean onFinishSend(int count) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Sync.downloadCore(activity, listener);
                return false;
            }
        });
    }

    /**
     * Does nothing while ApplicationContext.isSynchronize is set. SYNC_IN_DASH null or "0" asks
     * once 640 minutes have passed, and "1" always asks. Once the interval has passed, "3" syncs
     * without asking and "4" asks. "mode,minutes", such as "3,30", does the same with a custom
     * interval; any other value does nothing.
     */
    public static void checkSyncInDashboard(AppCompatActivity activity) {

        try {

            if (ApplicationContext.isSynchronize) return;
            String sync_in_dash = CoreDAO.getCoreDAO(activity).getSetting("SYNC_IN_DASH", 150);

            //default minutes si no se ha seteado el tiempo por default se toma un tiempo por defecto
            long minutes = TIME_TO_SYNC;
            if (sync_in_dash == null || sync_in_dash.trim().equals("0")) {
                if (isTimeToSync(activity, minutes)) {
                    showDialogConfirmationSync(activity);
                }

            } else if (sync_in_dash.equals("1")) {
                //se le muestra el dialogo y se le pregunta si quiere sincronizar?
                showDialogConfirmationSync(activity);
            } else if (sync_in_dash.trim().equals("3") ||
                    sync_in_dash.trim().equals("4")) {
                //se verifica si ya es tiempo de activar el servicio
                if (isTimeToSync(activity, minutes)) {
                    if (sync_in_dash.trim().equals("3"))
                        syncVisitsAndCore(activity, null, null);
                    else {
                        //se le muestra el dialogo y se le pregunta si quiere sincronizar?
                        showDialogConfirmationSync(activity);
                    }
                }
            } else if (sync_in_dash.contains(",")) {
                //Esto quiere decir que los parametros son: sync_mode, tiempo para sincronizar
                //en minutos
                try {
                    String[] params = sync_in_dash.split(",");
                    if (params.length == 2) {
                        String sync_mode = params[0].trim();
                        String minutesStr = params[1].trim();
                        if (sync_mode.equals("3") || sync_mode.equals("4")) {

                            // A non-numeric minutes part keeps 640. "1.5" passes isNumeric, but
                            // parseInt throws on it, and the inner catch skips the sync check
                            // entirely.
                            minutes = Utils.isNumeric(minutesStr) ? Integer.parseInt(minutesStr) : minutes;
                            if (isTimeToSync(activity, minutes)) {
                                if (sync_mode.equals("3")) {
                                    syncVisitsAndCore(activity, null, null);
                                } else {
                                    //se le muestra el dialogo y se le pregunta si quiere sincronizar?
                                    showDialogConfirmationSync(activity);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Metodo para verificar si ya es acumulado el tiempo de setting para sincronizar
    public static boolean isTimeToSync(Context activity, long minutes) throws Exception {
        // True when more than the given minutes have passed since the stored sync time: with 30
        // minutes, a sync 31 minutes ago gives 1,860,000 ms > 1,800,000 ms. A stored time of 10 or
        // less always gives false.
        long lastSyncTime = getLastSyncTime(activity);
        if (lastSyncTime > 10) {
            Date now = new Date();
            if (now.getTime() - lastSyncTime > (1000 * 60 * minutes)) {
                return true;
            }
        }
        return false;
    }

    //obtener el tiempo de la ultima sincronizacion
    public static long getLastSyncTime(Context activity) throws Exception {
        // The stored value is unboxed from Long; a null result would throw NullPointerException to
        // the caller.
        return (Long) Utils.getSharedPreferenceValue(activity, Long.class, "LAST_SYNC_TIME");
    }


    //Si quiere realizar sincronización
    public static void showDialogConfirmationSync(AppCompatActivity activity) {
        // Only flag 1 from the dialog starts syncVisitsAndCore, with no progress dialog and no
        // listener.
        UIUtils.showAlert(
                activity,
                "",
                activity.getString(R.string.sync_data_now),
                activity.getString(R.string.cancel),
                new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                    @Override
                    public void onDialogFragmentInteraction(int flag) {
                        if (flag == 1) {
                            UtilsLE.syncVisitsAndCore(activity, null, null);
                        }
                    }
                },
                activity.getString(R.string.sync_now),
                null);
    }


    /**
     * Opens the dialer filled with the TextView's text as a tel: URI. ACTION_DIAL only fills in
     * the number, so no call permission is needed. A view that is not a TextView does nothing.
     */
    public static void callPhone(Activity activity, View v) {
        String phone = "";
        if (v instanceof TextView) {
            TextView tv1 = (TextView) v;
            phone = tv1.getText().toString();

            phone = "tel:" + phone;
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(phone));
            activity.startActivity(callIntent);
        }
    }

    /**
     * Scales the stored override by factor: a stored "2.5" with factor 12 gives 30.0. Returns null
     * when there is no override or the stored text is not a number, so callers must check for null
     * before unboxing.
     */
    public static Double getUpdatePriceForItem(Context activity, String prodId, String unit_type_id, double factor) {

        SharedPreferences settings = activity.getSharedPreferences(UPDATED_PRICE_ITEMS_PREFS, Context.MODE_PRIVATE);
        String key = prodId + "_" + unit_type_id;
        String newprice_str = settings.getString(key, "");
        if (newprice_str.equals("")) {
            return null;
        } else {
            try {
                return Double.parseDouble(newprice_str) * factor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }


    /**
     * Removes every price override; commit writes synchronously, so the file is empty when this
     * returns.
     */
    public static void clearUpdatedPriceItems(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(UPDATED_PRICE_ITEMS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Stores Double's string form, so 30 becomes "30.0", under the same key the reader builds; a
     * later call for the same pair overwrites it.
     */
    public static void addUpdatedPriceItem(AppCompatActivity activity, String prodId, String unit_type_id, double newprice) {
        SharedPreferences settings = activity.getSharedPreferences(UPDATED_PRICE_ITEMS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String key = prodId + "_" + unit_type_id;
        editor.putString(key, newprice + "");
        editor.commit();

    }

    /**
     * An inner, non-static class, so it needs an enclosing UtilsLE instance, as in new
     * UtilsLE().new InputFilterMinMax(1, 99). It rejects insertions whose resulting text is not a
     * number within the bounds.
     */
    public class InputFilterMinMax implements InputFilter {
        private int min;
        private int max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Both strings must be whole numbers; "1.5" or "" makes Integer.parseInt throw
         * NumberFormatException from the constructor.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the existing text with the new characters replacing the edited
                // range, e.g. dest "4" plus source "5" at the end gives 45. Returning null accepts
                // the input and "" rejects it.
                Double input = Double.parseDouble(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Returning "" discards only the inserted characters. For a deletion the source is
            // already empty, so deletions always go through. Text that does not parse, such as a
            // lone "-", rejects the insertion.
            return "";
        }

        private boolean isInRange(int a, int b, Double c) {
            // The range is inclusive and the bounds may come in either order, so (10, 1) behaves
            // like (1, 10).
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }


}

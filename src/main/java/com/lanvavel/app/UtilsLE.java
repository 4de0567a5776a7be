/*
 * Static helpers for the app's screens: settings-driven field visibility, starting or stopping the
 * tracking service inside its working window, routing a print request, saving a transaction's mail
 * options, orientation and dp math, e-mail checks, WebView printing, product filters and removing
 * a sales detail after discount checks. A print request usually runs sentToPreview, then
 * printDocumentLE (or printDocument), then getBluetoothDevice, then connectToPrinterAndSend. That
 * last step either opens PreviewPrint through launchPreview or sends commands through
 * printUsingCommands. The methods share no mutable state; each reads settings and rows through the
 * DAO objects it is given or fetches.
 */
package com.lanvavel.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.prideza.app.Utils;
import com.prideza.app.customviews.DialogAlertPrint;
import com.prideza.app.entities.PrinterDoc;
import com.prideza.app.entities.Product;
import com.prideza.app.interfaces.OnTransactionFinish;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.applogic.bluetooth.BluetoothProbe;
import com.lanvavel.app.applogic.rules.RulePrint;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.location.TrackingService;
import com.lanvavel.app.model.FilterAttribute;
import com.lanvavel.app.print.PreviewPrint;
import com.lanvavel.app.print.PrinterListActivity;
import com.lanvavel.app.products.ProductValidatorClassic;
import com.lanvavel.app.sales_transactions.ProductsFilterFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the shared Utils class, so callers can reach its static helpers and these through the
 * one class name.
 */
public class UtilsLE extends com.prideza.app.Utils {

    public static final int CLOSE_TUTORIAL = 1;
    public static final int PROPAGATE_AND_CLOSE_TUTORIAL = 2;

    /**
     * Reads the setting for id_setting under default_module_code and passes its value to the
     * string overload below, which applies the visibility rules.
     */
    public static void enableDisableField(
        final CoreDAO coreDao,
        final ViewGroup container,
        final View fieldComponentToDisable,
        final String id_setting,
        final int default_module_code,
        boolean isDisplayedByDefault
    ) {

        String settingValue = coreDao.getSetting(id_setting, default_module_code);
        enableDisableField(
            settingValue,
            container,
            fieldComponentToDisable,
            id_setting,
            default_module_code,
            isDisplayedByDefault
        );
    }

    /**
     * Applies the visibility rules for a setting value. A null container makes this a no-op. A
     * null value or a null field falls back to isDisplayedByDefault. Otherwise "2" shows the
     * container and enables the field, "1" only shows it, and any other value hides it. For
     * example, "0" or "" hides the container, and "1" leaves the field's enabled state as it was.
     */
    public static void enableDisableField(
        final String settingValue,
        final ViewGroup container,
        final View fieldComponentToDisable,
        final String id_setting,
        final int default_module_code,
        boolean isDisplayedByDefault
    ) {

        if (container != null) {
            // Without a value or a field there is nothing to compare, so only the default display
            // flag decides.
            if (settingValue == null || fieldComponentToDisable == null) {
                if (!isDisplayedByDefault) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            } else {
                // Only value "2" calls setEnabled(true); neither branch ever disables the field.
                if (settingValue.equals("2")) {
                    container.setVisibility(View.VISIBLE);
                    fieldComponentToDisable.setEnabled(true);
                } else if (settingValue.equals("1")) {
                    // Visible but not touched, so the field keeps whatever enabled state the
                    // layout or earlier code gave it.
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inicializa el rastreo siempre y cuando el servicio no se haya iniciado y
     * cumpla los criterios
     **/
    public static boolean startTracking(Context context, Intent trackingIntent) {
        // The result is true only when the service was not running, whether or not the window
        // check then allowed a start. It is false when the service was already running or when any
        // exception was thrown.
        boolean startedSuccessfully = false;
        try {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(context);
            // The stored window setting is read under module code 150 and is only interpreted by
            // evaluateWindowTracking.
            String working_time_tracking = coreDAO.getSetting("WORKING_TIME_TRACKING", 150);

            // The running check stops a second start; a running service is instead checked against
            // the window and may be stopped.
            if (!com.lanvavel.app.core.utils.Utils.isServiceRunning(context, TrackingService.class.getName())) {
                if (com.lanvavel.app.core.utils.Utils.evaluateWindowTracking(working_time_tracking)) {
                    try {
                        // A failure to write the log is swallowed, so logging problems cannot stop
                        // tracking from starting.
                        com.lanvavel.app.core.utils.Utils.writeLog(context, 150, "INFO", "", "Inicia rastreo");
                    } catch (Exception ex) {
                        // Don't make anything here
                    }
                    // From API 26 a service started from the background must use
                    // startForegroundService, and that service must then call startForeground
                    // within the platform's time limit.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(trackingIntent);
                    } else {
                        context.startService(trackingIntent);
                    }
                }
                // This is set even when the window check failed and nothing was started.
                startedSuccessfully = true;
            } else {
                // Valida ventana de rastreo
                if (!com.lanvavel.app.core.utils.Utils.evaluateWindowTracking(working_time_tracking)){
                    // Outside the window a running service is stopped; the return value stays
                    // false on this path.
                    context.stopService(new Intent(context, TrackingService.class));
                }
            }
        } catch (Exception tError) {
            startedSuccessfully = false;
        }
        return startedSuccessfully;
    }

    public static Object getBluetoothDevice(final Activity activity,
                                            final MobileUserDao muDao) {
        // Returns either a BluetoothProbe or a String error for the caller to show. It is null
        // only when the probe constructor throws an exception whose getMessage() is null, which is
        // why callers test for null first.
        Object bluetoothDevice = null;

        // An empty ContentValues means no default printer row exists for the user, and that gets
        // the same not-assigned message as a blank MAC.
        final ContentValues printerInfo = muDao.getPrinterMobileDefault();

        if (printerInfo.size() > 0) {
            String printerMacAsigned = printerInfo.getAsString("printer_mac");
            String printerTag = printerInfo.getAsString("remark");
            // A MAC that is missing or empty cannot be probed, so the not-assigned message is
            // returned instead of a probe.
            if (printerMacAsigned == null || printerMacAsigned.length() <= 0) {
                bluetoothDevice = activity.getString(R.string.error_not_mac_assined);
            } else {
                try {
                    bluetoothDevice = new BluetoothProbe(activity, printerMacAsigned, printerTag);
                } catch (Exception ex) {
                    // The exception message becomes the return value, so callers treat it as text
                    // to show in a dialog.
                    bluetoothDevice = ex.getMessage();
                }
            }
        } else {
            bluetoothDevice = activity.getString(R.string.error_not_mac_assined);
        }
        return bluetoothDevice;
    }

    public static void printDocumentLE(final AppCompatActivity activity,
                                       final MobileUserDao muDao,
                                       final CoreDAO coreDao,
                                       final TransactionDAO transactionDao,
                                       final Integer printerDocId, final Long transactionDbId,
                                       final OnTransactionFinish onTransactionFinish,
                                       final String printingMessage, int copies,
                                       final LogDAO logDao, int module_code, Boolean useBt, boolean useAltRequestCode)
            throws Exception {

        // A null useBt counts as true, so only an explicit false skips the Bluetooth lookup.
        // Exceptions inside the try are printed and end the transaction callback; they are not
        // rethrown despite the throws clause.
        try {

            if (useBt == null || useBt) {
                final Object bluetoothDevice = getBluetoothDevice(activity, muDao);

                // Reached only when the probe constructor threw with a null message; the flow
                // simply finishes.
                if (bluetoothDevice == null) {
                    if (onTransactionFinish != null) {
                        onTransactionFinish.finishTransaction();
                    }

                } else if (bluetoothDevice instanceof String
                        || (bluetoothDevice instanceof BluetoothProbe && (((BluetoothProbe) bluetoothDevice)
                        .getPrinterSDK() == null || ((BluetoothProbe) bluetoothDevice)
                        .getPrinterSDK().equals("")))) {

                    // A probe with no printer SDK is handled like a lookup error, using the
                    // add-a-printer message in place of the lookup text.
                    final String strErrorMessage = bluetoothDevice instanceof String ? (String) bluetoothDevice
                            : activity.getString(R.string.add_a_printer_message);

                    UIUtils.showAlert(activity, strErrorMessage, "", activity.getString(R.string.cancel), new AlertDialogFragment.OnDialogFragmentInteractionListener() {

                        @Override public void onDialogFragmentInteraction(int action) {

                            // On action 1 the printer list opens for a result under request code
                            // 104, delivered to the activity's onActivityResult; any other action
                            // does nothing here.
                            if (action == 1) {
                                Intent openPrinterListIntent = new Intent(activity, PrinterListActivity.class);
                                activity.startActivityForResult(openPrinterListIntent, 104,
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
                            }
                        }
                    }, activity.getString(R.string.add_printer), null);
                } else if (bluetoothDevice instanceof BluetoothProbe) {

                    final BluetoothProbe bProbe = (BluetoothProbe) bluetoothDevice;

                    // isBluetoothEnabled is called again in each test. Code 0 finishes the
                    // transaction, code 2 asks the system to turn Bluetooth on, and any other code
                    // goes on to print.
                    if (bProbe.isBluetoothEnabled() == 0) {
                        if (onTransactionFinish != null) {
                            onTransactionFinish.finishTransaction();
                        }

                    } else if (bProbe.isBluetoothEnabled() == 2) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The enable request returns to the activity under
                        // BluetoothProbe.REQUEST_ENABLE_BLUETOOTH; printing does not resume here,
                        // so the caller has to start it again.
                        activity.startActivityForResult(enableBT, BluetoothProbe.REQUEST_ENABLE_BLUETOOTH);

                    } else if (transactionDbId == null) {
                        // Without a transaction id the document is sent with an empty id string
                        // and the isOriginalCopy flag set to true.
                        connectToPrinterAndSend(bProbe, activity, module_code, "", true, true, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao, bProbe.getPrinterSDK(), useAltRequestCode);

                    } else {
                        // With an id, the isOriginalCopy flag is looked up in the DAO for this
                        // transaction and module.
                        connectToPrinterAndSend(bProbe, activity, module_code, transactionDbId.toString(), transactionDao.isOriginalCopy(transactionDbId, module_code), true, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao, bProbe.getPrinterSDK(), useAltRequestCode);
                    }
                }
            } else {
                // The non-Bluetooth path passes no probe and an empty SDK, so
                // connectToPrinterAndSend can only open the preview. transactionDbId must be
                // non-null here; otherwise the exception is caught below and the transaction
                // callback runs.
                connectToPrinterAndSend(null, activity, module_code, transactionDbId.toString(), transactionDao.isOriginalCopy(transactionDbId, module_code), true, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao, "", useAltRequestCode);
            }

        } catch (Exception ex) {
            // Any failure, including a failure to connect or print, ends in the callback so the
            // caller's flow is not left waiting.
            ex.printStackTrace();
            if (onTransactionFinish != null) {
                onTransactionFinish.finishTransaction();
            }

        }
    }

    public static void printDocument(final AppCompatActivity activity,
                                     final MobileUserDao muDao,
                                     final CoreDAO coreDao,
                                     final TransactionDAO transactionDao,
                                     final Integer printerDocId, final Long transactionDbId,
                                     final OnTransactionFinish onTransactionFinish,
                                     final String printingMessage, int copies,
                                     final LogDAO logDao, int module_code, String printerSDK, boolean useAltRequestCode)
            throws Exception {

        try {
            // Unlike printDocumentLE, this always uses Bluetooth. It shows lookup errors in a
            // DialogAlertPrint, does not reject a probe with an empty SDK, and takes the printer
            // SDK from the caller rather than the probe.
            final Object bluetoothDevice = getBluetoothDevice(activity, muDao);
            if (bluetoothDevice == null) {
                if (onTransactionFinish != null) {
                    onTransactionFinish.finishTransaction();
                }

            } else if (bluetoothDevice instanceof String) {
                final String strErrorMessage = (String) bluetoothDevice;
                DialogAlertPrint dialog = new DialogAlertPrint();
                Bundle args = new Bundle();
                // The message goes both into the fragment arguments, which the framework restores
                // when it recreates the fragment, and straight onto the dialog.
                args.putString("message", strErrorMessage);
                dialog.setMessage(strErrorMessage);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "dialog");

            } else if (bluetoothDevice instanceof BluetoothProbe) {

                final BluetoothProbe bProbe = (BluetoothProbe) bluetoothDevice;

                // Same status handling as printDocumentLE: 0 finishes, 2 requests Bluetooth,
                // anything else prints.
                if (bProbe.isBluetoothEnabled() == 0) {
                    if (onTransactionFinish != null) {
                        onTransactionFinish.finishTransaction();
                    }

                } else if (bProbe.isBluetoothEnabled() == 2) {
                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableBT, BluetoothProbe.REQUEST_ENABLE_BLUETOOTH);

                } else if (transactionDbId == null) {
                    connectToPrinterAndSend(bProbe, activity, module_code, "", true, true, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao, printerSDK, useAltRequestCode);

                } else {
                    connectToPrinterAndSend(bProbe, activity, module_code, transactionDbId.toString(), transactionDao.isOriginalCopy(transactionDbId, module_code), true, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao, printerSDK, useAltRequestCode);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (onTransactionFinish != null) {
                onTransactionFinish.finishTransaction();
            }

        }
    }

    public static void connectToPrinterAndSend(final BluetoothProbe bProbe, final Activity activity,
                                               int moduleCode, final String transactionDbId,
                                               final boolean isOriginalCopy, final boolean isClose,
                                               final Integer printerDocId, final CoreDAO coreDao,
                                               final TransactionDAO transactionDao,
                                               final String printingMessage, int copies, LogDAO logDao, String printerSdk, boolean useAltRequestCode)
            throws Exception {

        // Works out the template kind and printer model, then decides between a preview activity
        // and direct command printing. A printerDocId above -1 loads the document and uses its
        // printer type as the model. -1 forces the "SDK" template with the caller's SDK as the
        // model. printerDocId must not be null, because it is unboxed in the comparison.
        final PrinterDoc printerDoc;

        String printerTypeConfiguration = null; //SMALL OR LARGE
        String printerTemplateConfiguration = null; // SDK or COMMANDS
        String printerModel = null;

        if (printerDocId > -1) {
            printerDoc = coreDao.getPrinterDocById(printerDocId);

            // If no document is found, all three values stay null, so isAptForPreview fails unless
            // the id is -1 and the command path is taken.
            if (printerDoc != null) {
                printerTypeConfiguration = printerDoc.getPrinterType();
                printerTemplateConfiguration = printerDoc.getPrinterTemplate();
                printerModel = printerTypeConfiguration;
            }
        } else {
            printerTemplateConfiguration = "SDK";
            printerModel = printerSdk;
        }

        // Without a probe the preview gets an empty MAC address.
        String macAddress = bProbe != null ? bProbe.getMac() : "";

        // Preview is chosen when the model is listed in R.array.printer_list and the template is
        // "SDK"; when the model is "LARGE" or "SMALL" in any case, whatever the template; or when
        // printerDocId is -1. && binds tighter than ||, so a document of type "SMALL" with
        // template "COMMANDS" still previews. The preview always gets one copy, and isOriginalCopy
        // and isClose are not passed to it.
        if (isAptForPreview(activity, printerDocId, printerModel, printerTemplateConfiguration)) {
            launchPreview(activity, transactionDbId, printerDocId, printingMessage, macAddress, moduleCode, printerSdk, null, 1, useAltRequestCode);
        } else {
            // Without a probe and with no preview match, nothing is printed and no callback runs.
            if (bProbe != null) {
                printUsingCommands(bProbe, activity, moduleCode, transactionDbId, isOriginalCopy, isClose, printerDocId, coreDao, transactionDao, printingMessage, copies, logDao);
            }
        }
    }

    //Valida si debe de contar con vista previa del documento a imprimir
    private static boolean isAptForPreview(Activity activity, Integer printerDocId, String printerType, String printerTemplateConfiguration) {
        //Si es una impresora SDK
        return (printerType != null && isPrinterType(activity, printerType) && (printerTemplateConfiguration != null && printerTemplateConfiguration.equalsIgnoreCase("SDK"))) ||
                //Si es impresora por formato
                printerType != null && (printerType.equalsIgnoreCase("LARGE") || printerType.equalsIgnoreCase("SMALL")) ||
                printerDocId == -1;
    }

    //Validation for printer devices
    private static boolean isPrinterType(Activity activity, String printerType) {
        // Case-insensitive membership test against the resource array; an empty array gives false.
        String[] arr = activity.getResources().getStringArray(R.array.printer_list);

        for (String type : arr) {
            if (type.equalsIgnoreCase(printerType)) {
                return true;
            }
        }
        return false;
    }

    /***************************************************************
     * saveOptions: stores the mail options of a transaction (to, from,
     * signatures and setting) in visit_options
     *
     * @param entityId     : The entity Id
     * @param module_code  : The module code
     * @param toValue      : email to
     * @param subjectValue : value stored under the "setting" key
     **/

    public static boolean saveOptions(final Context context,
                                              final Transaction thisTransaction,
                                              long entityId, long visitId, long module_code,
                                              String toValue, String subjectValue) {

        // Stores one visit_options row per option, each keyed by the transaction's visit, module
        // code and entity. The rows are to, from, setting and signature1 to signature3. The
        // visitId argument is replaced by the visit_id from the general info. Modules other than
        // invoice, order or estimate leave generalInfo empty, so the method returns false without
        // writing.
        Long visitLogId = 0l;
        TransactionLocalDataSource transactionRepLocalDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        ContentValues generalInfo = new ContentValues();

        if (module_code == ModuleCodes.INVOICE_MODULE_CODE) {
            generalInfo = transactionRepLocalDataSource.loadInvoiceGeneralInfo(entityId);
        } else if (module_code == ModuleCodes.ORDER_MODULE_CODE) {
            generalInfo = transactionRepLocalDataSource.loadOrderGeneralInfo(entityId);
        }
        else if (module_code == ModuleCodes.ESTIMATE_MODULE_CODE) {
            generalInfo = transactionRepLocalDataSource.loadEstimateGeneralInfo(entityId);
        }

        //Se obtiene el visit_id
        if (generalInfo.containsKey("visit_id")) {
            visitId = generalInfo.getAsLong("visit_id");

            // All three ids must be positive; a missing or zero visit, module or entity writes
            // nothing and returns false.
            if (visitId > 0 && module_code > 0 && entityId > 0) {

                ContentValues initialValues = new ContentValues();
                initialValues.put("visit_id", visitId);
                initialValues.put("module_code", module_code);
                initialValues.put("entity_id", entityId);

                // Each row copies the shared keys, then adds its own key and value.
                ContentValues v_to = new ContentValues(initialValues);
                v_to.put("key", "to");
                v_to.put("value", toValue);

                ContentValues v_subject = new ContentValues(initialValues);
                v_subject.put("key", "setting");
                v_subject.put("value", subjectValue);

                ArrayList<String> emails = com.lanvavel.app.core.utils.UtilsLE.getAccounts(context);
                ContentValues v_from = new ContentValues(initialValues);
                v_from.put("key", "from");
                // The sender is the first account returned by getAccounts, or an empty string when
                // there are none.
                v_from.put("value", emails.size() > 0 ? emails.get(0) : "");

                ContentValues v_param1 = null;
                ContentValues v_param2 = null;
                ContentValues v_param3 = null;

                MobileUserDao muDao = MobileUserDao.getMobileUserDao(context);
                ContentValues params = muDao.getParams();

                // A signature row is built only when the matching param key exists; otherwise its
                // variable stays null and is still passed to insert.
                if (params != null) {
                    if (params.containsKey("param1")) {
                        v_param1 = new ContentValues(initialValues);
                        v_param1.put("key", "signature1");
                        v_param1.put("value", params.getAsString("param1"));
                    }
                    if (params.containsKey("param2")) {
                        v_param2 = new ContentValues(initialValues);
                        v_param2.put("key", "signature2");
                        v_param2.put("value", params.getAsString("param2"));
                    }
                    if (params.containsKey("param3")) {
                        v_param3 = new ContentValues(initialValues);
                        v_param3.put("key", "signature3");
                        v_param3.put("value", params.getAsString("param3"));
                    }
                }

                try {
                    transactionRepLocalDataSource.getDb().beginTransaction();

                    // Only the first insert's row id decides success. The results of the other
                    // five inserts are not checked.
                    long result = transactionRepLocalDataSource.insert("visit_options", v_to);
                    transactionRepLocalDataSource.insert("visit_options", v_from);
                    transactionRepLocalDataSource.insert("visit_options", v_param1);
                    transactionRepLocalDataSource.insert("visit_options", v_param2);
                    transactionRepLocalDataSource.insert("visit_options", v_param3);
                    transactionRepLocalDataSource.insert("visit_options", v_subject);

                    boolean res = false;
                    if (result > 0) {
                        // The rows are kept only when setTransactionSuccessful runs before
                        // endTransaction; without it endTransaction rolls every insert back, so a
                        // failed "to" row discards all six.
                        transactionRepLocalDataSource.getDb().setTransactionSuccessful();
                        res = true;
                    }

                    transactionRepLocalDataSource.getDb().endTransaction();

                    return res;

                } catch (Exception e) {
                    // On an exception, an open transaction is ended without being marked
                    // successful, so its inserts are rolled back and the method falls through to
                    // return false.
                    if (transactionRepLocalDataSource.getDb().inTransaction())
                        transactionRepLocalDataSource.getDb().endTransaction();

                }
            }
        }
        return false;
    }

    /********************************************************************
     * parseNullToString this function substitutes a null string for either
     * or unknown value or empty
     *
     * @return String
     **/
    public static String parseNullToString(String value) {
        // Treats both null and the literal text "null" in any case as empty, so "NULL" returns ""
        // and "nullable" is returned unchanged.
        if (value == null || value.equalsIgnoreCase("null"))
            return "";
        return value;
    }

    /*****************************************************************
     * convertDpToPixel:this function changes the density-independent pixels
     * to real pixels
     *
     * @return int with pixels
     **/
    public static int convertDpToPixel(Activity activity, int dp) {

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast truncates. For example, 10
        // dp at density 2.625 gives 26.25, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static void hideKeyboard(Context baseactivity, IBinder fv) {
        // Hides the soft keyboard for the given window token; any exception is printed and
        // ignored.
        try {
            InputMethodManager imm = (InputMethodManager) baseactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fv, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity bactiviy) {
        try {
        // Finishing activities are skipped. If no view has focus, getCurrentFocus() returns null
        // and the NullPointerException is caught and printed.
        if ( !bactiviy.isFinishing() ) {
            InputMethodManager imm = (InputMethodManager) bactiviy.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bactiviy.getCurrentFocus().getWindowToken(), 0);
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the device's natural orientation rather than the current one. A landscape
     * configuration at rotation 0 or 180, or a portrait configuration at 90 or 270, means the
     * device is landscape in its natural position. For example, a phone turned to rotation 90
     * shows landscape and so reports portrait.
     */
    public static int getDeviceType(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int deviceRotation = windowManager.getDefaultDisplay().getRotation();

        if (((deviceRotation == Surface.ROTATION_0 || deviceRotation == Surface.ROTATION_180) && (config.orientation == Configuration.ORIENTATION_LANDSCAPE))
                || ((deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) && (config.orientation == Configuration.ORIENTATION_PORTRAIT))) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    public static int getDisplayOrientation(Context context) {
        // Maps the screen rotation to degrees, using one table for landscape-natural devices and
        // another for portrait-natural ones. The context must be an Activity; otherwise the cast
        // fails and 0 is returned.
        int displayRotation = 0;
        int display_orientation = 0;
        try {
            Activity activity = (Activity) context;
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int deviceType = getDeviceType(context);
            switch (rotation) {
                case Surface.ROTATION_0:
                    // A portrait-natural device at rotation 0 gives 90; the other cases shift the
                    // same way, as the ternaries show.
                    displayRotation = deviceType == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90;
                    break;
                case Surface.ROTATION_90:
                    displayRotation = deviceType == Configuration.ORIENTATION_LANDSCAPE ? 270 : 0;
                    break;
                case Surface.ROTATION_180:
                    displayRotation = deviceType == Configuration.ORIENTATION_LANDSCAPE ? 180 : 270;
                    break;
                case Surface.ROTATION_270:
                    displayRotation = deviceType == Configuration.ORIENTATION_LANDSCAPE ? 90 : 180;
                    break;
            }
            display_orientation = displayRotation;
        } catch (Exception ex) {
            // Don't make anything here
        }
        return display_orientation;
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Unlike the int overload this keeps the fraction and scales by densityDpi / 160. For
        // example, 480 dpi gives a factor of 3, so 10 dp becomes 30.0.
        return dp * (metrics.densityDpi / 160f);
    }

    public static boolean validateEmailAddress(String email) {
        String pattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+\\.[A-Za-z]{2,4}[.]?[A-Za-z]{0,3}$";
        return email.matches(pattern);
    }

    /**
     * @param emails comma separated e-mail addresses
     * @return Returns true if email matches validation criteria
     */
    public static boolean validateEmails(String emails) {
        String delim = ",";

        if (emails == null)
            return false;

        String emailArray[] = emails.split(delim);

        if (emailArray.length > 0) {
            for (String email : emailArray) {
                if (validateEmailAddress(email) == false)
                    return false;
            }

            return true;
        } else if ((emailArray.length == 0 && UtilsLE.validateEmailAddress(emails)))
            return true;

        return false;
    }

    public static void createWebPrintJob(WebView webView, Activity activity) {

        // Hands the WebView's print adapter to the system PrintManager with default attributes, so
        // the user picks the printer and options in the system dialog. The job name is the app
        // name plus " Document".
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = activity.getString(com.onecode.s3.R.string.app_name) + " Document";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

    }

    /**
     * @param htmlContent html for print
     */
    public static void doWebViewPrint(String htmlContent, final Activity activity) {
        // The WebView is never attached to a layout; it only renders the HTML so it can be
        // printed.
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load any navigated URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only after the page finishes loading, because an adapter taken
                // earlier would print incomplete content.
                createWebPrintJob(view, activity);

            }
        });
        // A null base URL means the HTML is loaded as plain data with no origin for relative
        // links.
        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);
    }

    public static String getFormatedDate(final long dateInLong, String dateformat, boolean upperCase) {

        // With no format given, the default pattern uses kk, the 1 to 24 hour clock. Formatting
        // uses the device's default locale and time zone.
        if (dateformat == null) {
            dateformat = "MMM-dd-yyyy kk:mm:ss";
        }
        String stringDate = "";
        // A zero or negative time returns "", and an invalid pattern throws inside the try and
        // also returns "".
        if (dateInLong > 0) {
            try {
                Date date = new Date();
                date.setTime(dateInLong);
                stringDate = "" + new SimpleDateFormat(dateformat).format(date);
                if (upperCase) {
                    stringDate = stringDate.toUpperCase();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return stringDate;
    }

    public static void sentToPreview(AppCompatActivity activity, CoreDAO coreDao,
                                     MobileUserDao muDao, TransactionDAO transactionDao,
                                     int module_code, Long transactionDbId,
                                     OnTransactionFinish onTransactionFinish,
                                     String printingMessage, int copies,
                                     LogDAO logDao, Boolean useBt, boolean useAltRequestCode) {
        try {
            ArrayList<PrinterDoc> printerDocs;
            // Only an explicit false restricts the lookup to "LARGE" documents; null or true asks
            // for documents of any type. The first document's id is used, or -1 when none exists.
            // -1 sends connectToPrinterAndSend down the SDK preview path.
            if (useBt != null && !useBt){

                printerDocs = coreDao.getPrinterDocs(Integer.valueOf(module_code),"LARGE");
                int printerDocId = printerDocs != null && printerDocs.size() > 0 ? printerDocs.get(0).getId() : -1;
                printDocumentLE(activity, muDao, coreDao,
                        transactionDao,
                        printerDocId, transactionDbId,
                        onTransactionFinish, printingMessage,
                        copies, logDao, module_code, useBt, useAltRequestCode);
            } else {
                printerDocs = coreDao.getPrinterDocs(Integer.valueOf(module_code), null);
                int printerDocId = printerDocs != null && printerDocs.size() > 0 ? printerDocs.get(0).getId() : -1;

                try {
                    // The inner catch prints and swallows any error, so on this branch the outer
                    // catch, and its transaction callback, never runs for a print failure.
                    printDocumentLE(activity, muDao, coreDao,
                            transactionDao,
                            printerDocId, transactionDbId,
                            onTransactionFinish, printingMessage,
                            copies, logDao, module_code, useBt, useAltRequestCode);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (onTransactionFinish != null) {
                onTransactionFinish.finishTransaction();
            }
        }
    }

    private static void printUsingCommands(final BluetoothProbe bProbe, final Activity activity,
                                           int moduleCode, final String transactionDbId,
                                           final boolean isOriginalCopy, final boolean isClose,
                                           final Integer printerDocId, final CoreDAO coreDao,
                                           final TransactionDAO transactionDao,
                                           final String printingMessage, int copies, LogDAO logDao)
            throws Exception {

        // The toast is best effort; a failure to show it does not stop printing.
        if (printingMessage != null) {
            try {
                Toast.makeText(
                        activity,
                        printingMessage + " " + activity.getString(R.string.using_commands), Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
            }
        }

        try {
            // Sets the copy count. A zero from the caller is replaced by the numeric
            // DEFAULT_PRINT_COPIES setting for the module, raised to 1 if it is not positive. A
            // missing setting forces 1 even when the caller asked for more. A non-numeric setting
            // leaves the caller's count as it was. For example, 0 with setting "3" gives 3, and 2
            // with no setting gives 1.
            String itemCopies = coreDao.getSetting("DEFAULT_PRINT_COPIES", moduleCode);
            if (itemCopies != null) {
                if (com.lanvavel.app.core.utils.UtilsLE.isNumeric(itemCopies)) {
                    if (copies == 0) {
                        copies = Integer.parseInt(itemCopies);
                        if (copies <= 0) {
                            copies = 1;
                        }
                    }
                }
            } else {
                copies = 1;
            }
        } catch (Exception ex) {
            copies = 1;
        }

        // Works out to 4 × copies + 25 seconds; 3 copies give a 37 second minimum.
        final int checkTimeout = (copies * 2) + (5 * 1) + ((copies * 2) + (5 * 4));

        try {
            // The socket is obtained first so the watchdog thread below can close it.
            final BluetoothSocket bSocket = bProbe.connectToPrinter(transactionDao, true, logDao);
            final int minimumTimeout = checkTimeout;
            // Closes the socket once the timeout expires
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // The watchdog waits for PRINTER_TIMEOUT (read under module 150) or the
                        // minimum, whichever is larger, and then closes the socket even if
                        // printing already succeeded. A setting of "20" against a minimum of 37
                        // waits 37 seconds; "60" waits 60. All output has to finish inside that
                        // time.
                        int timeout = minimumTimeout;

                        try {
                            String itemTimeout = coreDao.getSetting("PRINTER_TIMEOUT", 150);

                            if (itemTimeout != null) {
                                if (com.lanvavel.app.core.utils.UtilsLE.isNumeric(itemTimeout)) {
                                    timeout = Integer.parseInt(itemTimeout);
                                    if (timeout <= minimumTimeout) {
                                        timeout = minimumTimeout;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            timeout = minimumTimeout;
                        }

                        Thread.sleep(timeout * 1000);
                        bSocket.close();

                    } catch (Exception ex) {
                        // A failure while waiting or closing reports the print as unsuccessful
                        // through the probe.
                        bProbe.callOnFinishPrint(false);
                    }
                }
            }).start();

            // The watchdog is started before connect so that a connect stuck in blocking is
            // aborted when the socket is closed from the other thread.
            bSocket.connect();

            // RulePrint builds the printer output from the transaction id and the printer
            // document. The isOriginalCopy flag is passed so the rules can tell the two copy kinds
            // apart.
            RulePrint rPrint = new RulePrint(activity, CoreDAO.getCoreDAO(activity), isOriginalCopy);

            // isClose picks the asynchronous write. Both callers in this class pass true.
            if (isClose) {
                bProbe.startWriteToPrinterAsync(
                        rPrint.startRuleProcedure(transactionDbId, null, null, null, printerDocId), copies);
            } else {
                bProbe.writeToPrinter(
                        rPrint.startRuleProcedure(transactionDbId, null, null, null, printerDocId), copies);
            }

        } catch (Exception ex) {
            // Usually only the failure is reported and the exception is dropped. Only if reporting
            // itself throws does the connection close, a toast appear and the second exception
            // propagate.
            try {
                bProbe.callOnFinishPrint(false);
            } catch (Exception ex2) {
                ex2.printStackTrace();
                bProbe.closeConnectionToPrinter();
                bProbe.callOnFinishPrint(false);
                Toast.makeText(activity, "An error occurred printing", Toast.LENGTH_LONG)
                        .show();
                throw ex2;
            }

        }
    }

    static ViewGroup child;

    private static void launchPreview(final Activity activity, String transactionDbId,
                                      int docId, String printingMessage,
                                      String macAddress, int moduleCode,
                                      String printerSDK, HashMap<String, String> params, int numCopies, boolean useAltRequestCode)
    {
        // Sends all print parameters to PreviewPrint as named extras. params is added only when
        // non-null, and the only caller in this class passes null.
        Intent intent = new Intent(activity, PreviewPrint.class);
        Bundle bundle = new Bundle();

        bundle.putString("currentEntityId", transactionDbId);
        bundle.putInt("docId",docId);
        bundle.putString("printingMessage", printingMessage);
        bundle.putString("macAddress", macAddress);
        bundle.putInt("moduleCode", moduleCode);
        bundle.putInt("numCopies", numCopies);
        bundle.putString("printerSDK", printerSDK);

        if (params != null)
        {
            bundle.putSerializable("params", params);
        }

        intent.putExtras(bundle);

        // The result returns to the activity's onActivityResult under 115 or 103, so the flag has
        // to match the code that activity handles.
        if (useAltRequestCode) {
            activity.startActivityForResult(intent, 115);
        } else {
            activity.startActivityForResult(intent, 103);
        }
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // True only when every listed permission is granted; it stops at the first missing one. An
        // empty list gives true.
        boolean permit = true;
        for (String permission : permissions) {
            int permissionGranted = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
                permit = false;
                break;
            }
        }
        return permit;
    }

    public static void requestPermissions(Activity activity, int reqCode, String ...permission) {
        // A null or empty list requests nothing. Otherwise the answer arrives in
        // onRequestPermissionsResult under reqCode.
        if (permission != null && permission.length > 0) {
            ActivityCompat.requestPermissions(activity, permission, reqCode);
        }

    }

    public void checkExternalStorage(Context context) {
        Environment.getExternalStorageState();
    }

    /**
     * Saves a filter value avoiding duplicates.
     * @param activity calling activity.
     * @param filterName filter name id.
     * @param filterValue filter string value.
     * @return Returns false if entry already exists.
     */
    public static boolean saveFilter(Activity activity, String filterName, String filterValue) {
        // The preferences file is private to the app. A value counts as a duplicate only when it
        // equals what is already stored under the same name, so saving "" under a new name returns
        // false. commit() writes synchronously before returning.
        SharedPreferences settings = activity.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);

        // Check duplicates
        String prefValue = settings.getString(filterName, "");

        if (!filterValue.equals(prefValue)) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(filterName, filterValue);
            editor.commit();
            return true;
        }
        return false;
    }

    public static boolean isProductPercentageDiscount(Product p) {
        // A null product is never a percentage discount.
        if (p != null) {
            return UtilsLE.isProductPercentageDiscount(p.getProduct_type(), p.getDiscount());

        }
        return false;
    }

    public static boolean isProductPercentageDiscount(int productType, double discount) {
        // Percentage discounts are product type 1 with a positive discount. For example, type 1
        // with discount 0 returns false.
        return productType == 1 && discount > 0;
    }

    public static SalesTransactionDetail getPreviousPercentageDiscount(Activity activity, SalesTransaction thisTransaction,
                                                                       String departmentItem, int afterDetailNumber) {

        // Looks at the details of the given department with detail_number above afterDetailNumber
        // and keeps the one with the smallest number. That detail is returned only if its product
        // is a percentage discount, otherwise null. For example, with after 2 and details 3
        // (plain) and 5 (percentage), detail 3 wins and the result is null. 0 marks that no detail
        // has been found yet.
        int maxDetailNumber = 0;
        long foundDiscountDetailId = -1;

        for(TransactionDetail orderDetail : thisTransaction.getDetails()) {

            SalesTransactionDetail detail = (SalesTransactionDetail) orderDetail;

            if (detail.getDepartment_item().equalsIgnoreCase(departmentItem)
                    && detail.getDetail_number() > afterDetailNumber) {
                if (maxDetailNumber == 0 || detail.getDetail_number() < maxDetailNumber ) {
                    maxDetailNumber = detail.getDetail_number();
                    // The product is loaded only when a detail becomes the new closest candidate,
                    // and a later closer candidate overwrites the result, including back to -1.
                    Product p = CoreDAO.getCoreDAO(activity).getProduct("" + detail.getProduct_id());
                    if (UtilsLE.isProductPercentageDiscount(p)){
                        foundDiscountDetailId = detail.get_id();
                    } else {
                        foundDiscountDetailId = -1;
                    }
                }
            }
        }

        // The match is looked up again by id and department, so the returned object comes from the
        // transaction's own detail list.
        return foundDiscountDetailId != -1 ? thisTransaction.findFirstDetail(foundDiscountDetailId, null, departmentItem, false) : null;
    }

    public static int getMaxDetailNumber(SalesTransaction thisTransaction){
        // Returns the largest detail_number, or 0 when there are no details. Every detail must be
        // a SalesTransactionDetail, or the cast throws.
        int maxDetailNumber = 0;
        for (TransactionDetail tran : thisTransaction.getDetails()){

            if (maxDetailNumber == 0 || ((SalesTransactionDetail) tran).getDetail_number() > maxDetailNumber){
                maxDetailNumber = ((SalesTransactionDetail) tran).getDetail_number();
            }
        }
        return maxDetailNumber;
    }

    public static boolean isAddBySerialEnabled(final Activity activity, final int module_code) {
        CoreDAO coreDao = CoreDAO.getCoreDAO(activity);
        String quickCaptureSetting = coreDao.getSetting("QUICK_CAPTURE_FIELD", module_code);
        // Enabled when the QUICK_CAPTURE_FIELD setting contains "serial_number" in any case; a
        // null or empty setting means disabled.
        return quickCaptureSetting != null && quickCaptureSetting.length() > 0 && quickCaptureSetting.toLowerCase().contains("serial_number");
    }

    public static boolean addOneWithBarcodeAllowedOrIsSerialEnabled(final Activity activity, final int module_code) {
        // Serial capture wins outright. Otherwise the use_barcode filter needs a selection string
        // and an attribute value of "1" or "".
        if ( isAddBySerialEnabled(activity, module_code) ) {
            return true;
        }
        FilterAttribute barcodeFilter = ProductsFilterFragment.getFilterAttributeValues(activity, "use_barcode");
        return (barcodeFilter != null && barcodeFilter.getSelectionString() != null) && (barcodeFilter.getAttributeValue().equals("1") || barcodeFilter.getAttributeValue().equals(""));
    }

    public static boolean isHideOufStockFilterOn(final Activity activity) {
        FilterAttribute oufStockFilter = ProductsFilterFragment.getFilterAttributeValues(activity, "HIDE_OUT_OF_STOCK");
        // True only when the HIDE_OUT_OF_STOCK filter has a selection string and the value "1".
        return (oufStockFilter != null && oufStockFilter.getSelectionString() != null) && (oufStockFilter.getAttributeValue().equals("1"));
    }

    /**
     * Uses the segmentation module to validate whether a product can be safely removed.
     */
    public static boolean safelyRemoveDetail(final Activity activity, final long visitId, final long transactionDbId, final long module, final long detailId, final long detailNumber, String departmentItem, Rules localRules, String logTag, ProductValidatorClassic validator) {

        // The visit must exist, because its id is read from the loaded Visit before the
        // transaction is fetched.
        Visit thisVisit = DaoControler.getInstance().getVisitById(visitId);
        SalesTransaction tran = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionDbId, thisVisit.getVisit_id(), module);
        SalesTransactionDetail tran_det;

        // The first lookup matches id, detail number and department. If it finds a detail, that
        // detail is taken out of the repository and the in-memory list before the discount checks
        // run.
        tran_det = tran.findFirstDetail(detailId, detailNumber, departmentItem, false);

        if (tran_det != null) {
            DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(tran_det);
            tran.getDetails().remove(tran_det);


            TransactionLocalDataSource localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
            TranslationProbe2 tProbe = new TranslationProbe2(activity, new Handler());
            // Loads the detail's segmentation values into the probe before the checks that read
            // them.
            tProbe.segListId = localDataSource.getTrnSegmValues((int)module, transactionDbId, detailId);

            String moduleCodeName = DaoControler.getInstance().getModuleById(module).getCodeName();
            // Runs the delete check for scale field groups ZDP1-3, ZDP4-6 and ZDP7-9 at levels
            // "1", "2" and "3". Each runs only while the previous one returned null, so the first
            // error message ends the checks. Table names come from the module's code name;
            // "invoice" would give invoices_detail.
            String error = Utils.validateDeleteDtoPreUserScale(CoreDAO.getCoreDAO(activity), localDataSource, tProbe, moduleCodeName + "s_detail", detailId, transactionDbId, tran_det.getUnits(), "" + tran_det.getFactor(), logTag, new String[]{"ZDP1", "ZDP2", "ZDP3"}, "1", tProbe.getDtoValue("DTO_USER", 2, null), "" + tran_det.getProduct_id());
            if (error == null) {
                error = Utils.validateDeleteDtoPreUserScale(CoreDAO.getCoreDAO(activity), localDataSource, tProbe, moduleCodeName + "s_detail", detailId, transactionDbId, tran_det.getUnits(), "" + tran_det.getFactor(), logTag, new String[]{"ZDP4", "ZDP5", "ZDP6"}, "2", tProbe.getDtoValue("DTO_USER", 2, null), "" + tran_det.getProduct_id());
            }
            if (error == null) {
                error = Utils.validateDeleteDtoPreUserScale(CoreDAO.getCoreDAO(activity), localDataSource, tProbe, moduleCodeName + "s_detail", detailId, transactionDbId, tran_det.getUnits(), "" + tran_det.getFactor(), logTag, new String[]{"ZDP7", "ZDP8", "ZDP9"}, "3", tProbe.getDtoValue("DTO_USER", 2, null), "" + tran_det.getProduct_id());
            }

            if (error == null) {
                // With no error, the temporary segmentation rows and global discount rows for this
                // detail are deleted before the scale discounts are worked out again.
                localDataSource.deleteTrnSegmValue("transaction_detail_id", "" + detailId);
                localDataSource.deleteTmpSegmentationDetail(detailId);
                localDataSource.deleteTempGlobalDto(detailId);

                Product dto_prod = CoreDAO.getCoreDAO(activity).getProduct("" + tran_det.getProduct_id());

                try {
                    // Recomputes the scale discounts without this detail, then clears its
                    // tmp_segmentation_dto_scale rows. Errors are printed and ignored, so gift
                    // removal below still runs.
                    List<ContentValues> scalesList = tProbe.getDtoScaleSegmentation(detailId, transactionDbId, dto_prod, (int)module, "0", 0.0);
                    tProbe.executeDtoScaleSegmentation(scalesList, moduleCodeName + "s_settlement", moduleCodeName + "s_detail", moduleCodeName, moduleCodeName.toUpperCase() + "S_DETAIL", transactionDbId, detailId, localRules, (int)module, true, dto_prod);
                    String whereClause = "detail_id  = " + detailId;
                    localDataSource.delete("tmp_segmentation_dto_scale", whereClause);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Gifts tied to the detail are removed in two passes, through deleteGifts and then
                // deleteGiftsStep.
                Utils.deleteGifts(activity, tProbe, moduleCodeName, moduleCodeName + "s_settlement", moduleCodeName + "s_detail", detailId, transactionDbId, dto_prod, localRules, (int) module, tran_det.getWarehouse_id(), null);
                Utils.deleteGiftsStep(activity, tProbe, moduleCodeName, moduleCodeName + "s_settlement", moduleCodeName + "s_detail", detailId, transactionDbId, dto_prod, localRules, (int) module, tran_det.getWarehouse_id());

                // Always true here, since this block is inside the earlier null check.
                if (tran_det != null) {
                    String whereClause = "detail_id = " + detailId;
                    localDataSource.delete("tmp_segmentation_details", whereClause);

                    Toast.makeText(activity, activity.getResources().getString(R.string.title_product_delete_ok), Toast.LENGTH_SHORT).show();
                    // The validator reapplies field discounts and updates the totals after the
                    // removal.
                    validator.executeRuleFieldDiscountAndUpdateTotals(false);
                }
            } else {
                // The validation error is shown inside the not-allowed message and none of the
                // cleanup above runs.
                Toast.makeText(activity, activity.getString(R.string.error_transaction_with_discount_not_allowed, error), Toast.LENGTH_LONG).show();
            }

        }

        // A second lookup, with no id and the last flag set to true, runs whatever the outcome
        // above, and removes any detail it finds for this number and department.
        tran_det = tran.findFirstDetail(null, detailNumber, departmentItem, true);

        if (tran_det != null) {
            DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(tran_det);
            tran.getDetails().remove(tran_det);
        }

        // Returns true on every path that does not throw, so the result says nothing about whether
        // anything was removed.
        return true;
    }
}

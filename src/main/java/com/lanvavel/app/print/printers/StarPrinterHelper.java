/*
 * Prints a bitmap on a Star printer found over Bluetooth, using StarIoExt to build the commands
 * and the Communication helper to send them. printBitmap stores the address and image and runs
 * printAsync, whose background step does nothing; its onPreExecute shows a spinner and its
 * onPostExecute calls printStar on the UI thread. printStar builds the command bytes and sends
 * them to the first Bluetooth port that StarIOPort.searchPrinter reports. The outcome arrives in
 * mCallback, which closes the dialog and shows a toast, and errors before sending take the same
 * path.
 */
package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.app.print.printers.starprinter.Communication;
import com.lanvavel.res.R;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import com.zebra.sdk.comm.BluetoothConnection;

import java.io.IOException;
import java.util.List;

public class StarPrinterHelper implements IPrinterHelper {

    private final boolean debugMode = true;

    private Activity activity;
    private ProgressDialog progressDialog;

    private BluetoothConnection printerConnection;
    private Bitmap bitmap;
    private String macAddress;
    private boolean isConnected = false;

    public StarPrinterHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String printBitmap(String macAddress, String printerSDK, Bitmap bmp) throws IOException {
        this.macAddress = macAddress;
        this.bitmap = bmp;
        // Returns at once; the outcome is reported only through the toast, never through the
        // returned string.
        printAsync printAsync = new printAsync();
        printAsync.execute();
        return "";
    }

    public void printStar() {
        try {
            byte[] data = createCommandsImage(StarIoExt.Emulation.EscPosMobile, bitmap);
            List<PortInfo> btPortList = StarIOPort.searchPrinter("BT:");
            // The first port in the list is used. An empty list closes the dialog and shows "No
            // devices found".
            if (0 < btPortList.size()) {
                String address = btPortList.get(0).getPortName();
                final int sendDelayTime = 30000;
                final int receiveDelayTime = 60000;
                String modelName = "mini";
                Communication.sendCommands(this, data, address, modelName, sendDelayTime, receiveDelayTime,
                        this.activity, mCallback);
            } else {
                closeDialogAndShowResult("No devices found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeDialogAndShowResult("Exception occurred " + e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        isConnected = false;
        this.cancel();
    }

    private final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override
        public void onStatus(Communication.CommunicationResult result) {
            closeDialogAndShowResult(Communication.getCommunicationResultMessage(result));
        }
    };

    /**
     * progressDialog is null if printStar runs without printAsync having shown it, hence the
     * check. The toast uses the application context.
     */
    private void closeDialogAndShowResult(String message) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public class printAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.printing_sdk, "Star"));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            printStar();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return "";
        }

    }

    @Override
    public void cancel() {
        try {
            printerConnection.close();
        } catch (Exception ex) {
            Log.e(TAG, "close() of connect socket failed", ex);
        }
    }

    /**
     * Reads the width setting on every call and keeps 576 when it is null, "0", blank or rejected
     * by Utils.isNumeric. A parse failure here is not caught; it reaches the catch in printStar,
     * which shows it in a toast.
     */
    public byte[] createCommandsImage(StarIoExt.Emulation product, Bitmap bitmap) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(product);
        CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
        String valueSettingPrinterWidth = coreDAO.getSetting("DEFAULT_PRINTER_WIDTH", 150);

        // Get max width printer
        int maxWidth = 576;
        if (valueSettingPrinterWidth != null && !valueSettingPrinterWidth.equals("0") && Utils.isNumeric(valueSettingPrinterWidth)) {
            if (valueSettingPrinterWidth.trim().length() > 0) {
                maxWidth = Integer.parseInt(valueSettingPrinterWidth);
            }
        }

        builder.beginDocument();
        builder.appendBitmap(bitmap, true, maxWidth, true);
        builder.endDocument();
        return builder.getCommands();
    }

    private static final String TAG = "StarPrinterHelper";
}

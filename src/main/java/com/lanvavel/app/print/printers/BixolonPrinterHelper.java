/*
 * Prints a single bitmap over Bluetooth with a connect-print-disconnect cycle driven by handler
 * messages. printBitmap stores the image and calls connect, which builds the printer object and
 * its Handler on first use, shows a spinner and starts connecting, then returns an empty string at
 * once. When MyCallback sees the connected state it prints the stored bitmap, disconnects and
 * cancels the spinner, so every print opens a new connection. Messages with what 3 only trigger
 * toasts or follow-up calls for the listed arg1 codes.
 */
package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.res.R;

import java.io.IOException;

public class BixolonPrinterHelper implements IPrinterHelper {
    private static final String TAG = "BixolonPrinterHelper";
    private final Activity activity;
    private ProgressDialog progressDialog;

    private BixolonPrinter mBixolonPrinter;
    Handler mHandler;
    private Bitmap bitmap;

    public BixolonPrinterHelper(Activity activity) {
        this.activity = activity;
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.printing_sdk, "Bixolon"));
        progressDialog.show();
    }

    public void connect(String mac) throws IOException {
        // The printer object and its handler are created once and reused, so later prints only
        // reconnect.
        if (mBixolonPrinter == null) {
            mHandler = new Handler(new MyCallback());
            mBixolonPrinter = new BixolonPrinter(activity, mHandler, null);
        }
        showProgress();
        // Reset before each connect, so that a failure before the connected state shows the
        // "Couldn't connect" toast and closes the spinner.
        mIsConnected = false;
        mBixolonPrinter.connect(mac);


    }

    @Override
    public String printBitmap(String mobile, String label, Bitmap bitmap) throws IOException {
        this.bitmap = bitmap;
        connect(mobile);
        // The empty string is returned before printing; any later failure is reported only through
        // toasts.
        return "";
    }

    @Override
    public void disconnect() {
        try {
            if (mBixolonPrinter != null) {
                mBixolonPrinter.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true inside MyCallback.printBitmap. After that, the no-connection state caused by its
     * own disconnect neither shows the failure toast nor cancels the spinner a second time.
     */
    public boolean mIsConnected;

    private void setStatus(String text, int color) {
        // The color argument is ignored; only the text is shown, as a short toast.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancel() {}

    class MyCallback implements Handler.Callback {
        static final int MESSAGE_END_WORK = 0x7fffffff - 3;
        public static final String TAG = "BixolonPrinterTest";
        private String mConnectedDeviceName = null;

        @Override
        public boolean handleMessage(Message msg) {
            // Every message is logged before dispatch; any what other than 1 or 3 returns false
            // and is left to the Handler.
            Log.d(TAG, "mHandler.handleMessage(" + msg + ")");
            switch (msg.what) {
                case 1: // connection state changed
                    switch (msg.arg1) {
                        case 0: // no connection
                            // The spinner is closed here only when the connection failed before
                            // ever reaching the connected state.
                            if (!mIsConnected) {
                                setStatus("Couldn't connect", Color.RED);
                                if (progressDialog != null) progressDialog.cancel();
                            }
                            mIsConnected = false;
                            break;
                        case 1: // connecting
                            setStatus("Connecting...", Color.RED);
                            break;
                        case 2: // connected
                            setStatus("Connected to printer", Color.RED);

                            printBitmap();
                            break;
                    }
                    break;
                case 3: // process completed
                    switch (msg.arg1) {
                        case 11:
                            // Posts MESSAGE_END_WORK back to this same handler; handleMessage has
                            // no case for it, so it falls to the default branch and returns false.
                            mHandler.obtainMessage(MESSAGE_END_WORK).sendToTarget();
                            Toast.makeText(activity.getApplicationContext(),
                                    "Complete to set double byte font.", Toast.LENGTH_SHORT).show();
                            break;
                        case 19:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(activity.getApplicationContext(),
                                    "Complete to define NV image", Toast.LENGTH_LONG).show();
                            break;
                        case 20:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(activity.getApplicationContext(),
                                    "Complete to removeTempAddress NV image", Toast.LENGTH_LONG).show();
                            break;
                        case 21:
                            // After this completion code the printer is disconnected before the
                            // toast is shown.
                            mBixolonPrinter.disconnect();
                            Toast.makeText(activity.getApplicationContext(),
                                    "Complete to download firmware.\nPlease reboot the printer.", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    return false;
            }

            return true;
        }

        /**
         * Marks the helper as connected before printing, so the no-connection message that follows
         * the disconnect is treated as a normal close. The remaining printBitmap arguments are
         * passed as they stand, and the spinner is cancelled only after the disconnect call
         * returns.
         */
        private void printBitmap() {

                mIsConnected = true;
                mBixolonPrinter.printBitmap(bitmap, 1, -1, 50, false);
                disconnect();
                progressDialog.cancel();
        }



    }
}

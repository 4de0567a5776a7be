/*
 * Prints a single bitmap on a label printer over Bluetooth, using an asynchronous
 * connect-then-print flow. printBitmap stores the image and calls connect, which builds the
 * printer object on first use with a Handler wired to MyCallback, shows a spinner and starts
 * connecting. It returns an empty string at once, before anything has printed. The actual print
 * happens later, when the handler receives the connected state: it sets the label length from the
 * bitmap height, sends a grayscale copy and cancels the spinner. The bitmap must therefore be
 * stored before the connection completes.
 */
package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.bixolon.commonlib.log.LogService;
import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Bixolon2PrinterHelper implements IPrinterHelper {
    private static final String TAG = "BixolonPrinterHelper";
    private final Activity activity;
    private ProgressDialog progressDialog;

    static {
        // The native library is loaded once, when the class loads. A failure only prints the stack
        // trace, so the class still loads.
        try {
            System.loadLibrary("bxl_common");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first connect and reused on later prints, together with its Handler and
     * MyCallback.
     */
    private BixolonLabelPrinter mBixolonPrinter;
    Handler mHandler;
    private Bitmap bitmap;

    public Bixolon2PrinterHelper(Activity activity) {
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
        if (mBixolonPrinter == null) {
            mHandler = new Handler(new MyCallback());
            mBixolonPrinter = new BixolonLabelPrinter(activity, mHandler, Looper.getMainLooper());
            LogService.InitDebugLog(true, true, 3);
        }
        showProgress();
        // Reset before each connect, so that a no-connection state arriving before "connected"
        // shows the failure toast.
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
     * Set true on the connected state and read by the no-connection branch. A drop after a good
     * connection closes the spinner without showing the failure toast.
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
            switch (msg.what) {
                case 105: // connection state changed
                    switch (msg.arg1) {
                        case 0: // no connection
                            if (!mIsConnected)
                                setStatus("Couldn't connect", Color.RED);
                            mIsConnected = false;
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            break;
                        case 1: // connecting
                            setStatus("Connecting...", Color.RED);
                            break;
                        case 2: // connected
                            setStatus("Connected to printer", Color.RED);
                            mIsConnected = true;
                            // The label length comes from the bitmap's pixel height, and is set
                            // before anything is drawn; the other arguments are passed as they
                            // stand.
                            mBixolonPrinter.setLength(bitmap.getHeight(), 1, 67, 1);

                            // Calls MyCallback's own printBitmap, which takes no arguments, not
                            // the outer IPrinterHelper method.
                            printBitmap();
                            progressDialog.cancel();

                            break;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void printImage() {
            mBixolonPrinter.beginTransactionPrint();
            mBixolonPrinter.drawImage(bitmap, 0, 0, bitmap.getWidth(), 50, 0, 0); // location
            mBixolonPrinter.print(1, 1);
            mBixolonPrinter.endTransactionPrint();
        }

        /**
         * The begin and end transaction calls wrap drawing and printing so that they go out as one
         * job. A grayscale copy is drawn at the origin, while the width is taken from the original
         * bitmap.
         */
        private void printBitmap() {
            mBixolonPrinter.beginTransactionPrint();
            Bitmap bwBitmap= UIUtils.toGrayscale(bitmap);
            mBixolonPrinter.drawBitmap(bwBitmap, 0, 0, bitmap.getWidth(), 50, false);
            mBixolonPrinter.print(1, 1);
            mBixolonPrinter.endTransactionPrint();
        }

        private void printBitmapBase64() {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            mBixolonPrinter.beginTransactionPrint();
            mBixolonPrinter.drawBase64Image(encoded, false, 0, 0, bitmap.getWidth(), 50, 0, 1, 0, 100);
            mBixolonPrinter.print(1, 1);
            mBixolonPrinter.endTransactionPrint();
        }



    }
}

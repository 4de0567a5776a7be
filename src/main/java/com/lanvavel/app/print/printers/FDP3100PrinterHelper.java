/*
 * Sends a bitmap to a Bluetooth label printer through the beeprt BluetoothPort and Printer
 * classes. printBitmap stores the image and passes the address to btConn, which starts a connTask;
 * that task shows a progress dialog, connects, calls print on a background thread and disconnects
 * afterwards. The bitmap and bluetoothPort fields are shared between the caller and the task, so
 * the bitmap has to be set before btConn runs. printBitmap returns an empty string at once, before
 * the job has finished or failed.
 */
package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.beeprt.print.BluetoothPort;
import com.beeprt.print.Printer;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.res.R;

import java.io.IOException;
import java.util.ArrayList;

public class FDP3100PrinterHelper implements IPrinterHelper {

    private static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "//temp";
    private static final String fileName = dir + "//BTPrinter";
    private BluetoothPort bluetoothPort;
    private Bitmap bitmap;
    private Activity activity;
    private String printerSDK = "";

    public FDP3100PrinterHelper(Activity activity) {
        this.activity = activity;
        bluetoothPort = new BluetoothPort();
    }

    @Override
    public String printBitmap(String macAdress, String printerSDK, Bitmap bmp) throws IOException {
        // Set before btConn because doInBackground prints whatever this field holds when it runs,
        // not a value passed to the task.
        this.bitmap = bmp;
        this.printerSDK = printerSDK;
        btConn(macAdress);
        return "";
    }

    @Override
    public void disconnect() {
        btDisconn();
    }

    /**
     * Asks the user to turn Bluetooth on through the system request activity only when an adapter
     * exists but is off. FLAG_ACTIVITY_NEW_TASK lets the activity start from this context. A null
     * adapter only writes a log entry.
     */
    private void checkBleDevice(BluetoothAdapter bta) {
        if (bta != null) {
            if (!bta.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(enableBtIntent);
            }
        } else {
            Log.i("blueTooth", "该手机不支持蓝牙");
        }
    }

    /**
     * The job is collected as a list of byte chunks and sent in one printLabel call. The image is
     * scaled to 70% with integer truncation and no filtering, so 400 x 600 becomes 280 x 420.
     */
    public void print(Bitmap bmp) throws IOException {
        Printer printer = new Printer();
        ArrayList<byte[]> data = new ArrayList<byte[]>();
        data.add(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        data.add(printer.feed(50));
        data.add(printer.printBitmap(Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), false), 0));
        bluetoothPort.printLabel(data);
    }

    @Override
    public void cancel() {
    }

    /**
     * Only a task in RUNNING state is cancelled; a pending or finished one is simply replaced. A
     * new task is always created because an AsyncTask instance can execute only once.
     */
    public void btConn(String btAddress) throws IOException {
        if (connectionTask != null) {
            if (connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
                connectionTask.cancel(true);
                if (!connectionTask.isCancelled())
                    connectionTask.cancel(true);
                connectionTask = null;
            }
        }
        connectionTask = new connTask();
        connectionTask.execute(btAddress);
    }

    private connTask connectionTask;
    private Thread hThread;
    private String lastConnAddr;

    class connTask extends AsyncTask<String, Void, Integer> {
        private final ProgressDialog dialog = new ProgressDialog(activity);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(activity.getResources().getString(R.string.connecting) + " ");
            dialog.setTitle("FDP3100 Printer");
            this.dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 0 on success, -1 if connect or print throws IOException. The port is disconnected
            // either way. The result is only used to dismiss the dialog.
            Integer retVal = 0;
            try {
                bluetoothPort.connect(params[0]);
                print(bitmap);
            } catch (IOException e) {
                retVal = -1;
            } finally {
                // btDisconn catches every exception, so a failing disconnect cannot replace the
                // result or escape from the task.
                disconnect();
            }
            return retVal;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when btConn cancels this task, so the dialog is
            // dismissed in that case too.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            super.onCancelled();
        }
    }

    /**
     * Callers such as disconnect() and the task's finally block never see an exception from here;
     * a failure only produces a log entry.
     */
    public void btDisconn() {

        try {
            bluetoothPort.disconnect();
        } catch (Exception e) {
            Log.e("FDP3100PrinterHelper", e.getMessage(), e);
        }
    }

    private static final String TAG = "FDP3100PrinterHelper";
}

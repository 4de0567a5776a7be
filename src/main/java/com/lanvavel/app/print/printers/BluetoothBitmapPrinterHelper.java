package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.res.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Prints a bitmap as the commands of a subclass, sent over the Bluetooth serial port profile on a
 * socket of its own (BluetoothProbe sets its adapter up later, on the main thread).
 */
public abstract class BluetoothBitmapPrinterHelper implements IPrinterHelper {

    private static final String TAG = "BluetoothBitmapPrinter";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Activity activity;
    private BluetoothSocket socket;

    protected BluetoothBitmapPrinterHelper(Activity activity) {
        this.activity = activity;
    }

    /** The printer's commands for the bitmap, scaled to the given width in dots. */
    protected abstract byte[] commands(Bitmap bitmap, int width);

    @Override
    public String printBitmap(String macAddress, String printerSDK, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return "";
        }
        byte[] data = commands(bitmap, getPrinterWidth());
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
                    .createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream os = socket.getOutputStream();
            os.write(data);
            os.flush();
        } catch (Exception e) {
            throw new IOException(activity.getString(R.string.error_print_not_device), e);
        } finally {
            disconnect();
        }
        return "";
    }

    private int getPrinterWidth() {
        int maxWidth = 576;
        String value = CoreDAO.getCoreDAO(activity).getSetting("DEFAULT_PRINTER_WIDTH", 150);
        if (value != null && !value.equals("0") && Utils.isNumeric(value) && value.trim().length() > 0) {
            maxWidth = Integer.parseInt(value.trim());
        }
        return maxWidth;
    }

    @Override
    public void disconnect() {
        cancel();
    }

    @Override
    public void cancel() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "close() of connect socket failed", e);
        }
    }
}

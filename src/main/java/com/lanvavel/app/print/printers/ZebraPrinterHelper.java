package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.app.print.printers.zebra.ImageProcessing;
import com.lanvavel.res.R;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Prints a bitmap on a Zebra printer: the picture goes as one ZPL graphic field (^GFA) in a
 * label as wide as the printer, sent over the Bluetooth serial port profile.
 */
public class ZebraPrinterHelper implements IPrinterHelper {

    private static final String TAG = "ZebraPrinterHelper";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Activity activity;
    private BluetoothSocket socket;

    public ZebraPrinterHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String printBitmap(String macAddress, String printerSDK, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return "";
        }
        byte[] label = createLabel(bitmap, getPrinterWidth());
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
                    .createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream os = socket.getOutputStream();
            os.write(label);
            os.flush();
        } catch (Exception e) {
            throw new IOException(activity.getString(R.string.error_print_not_device), e);
        } finally {
            disconnect();
        }
        return "";
    }

    /**
     * ^XA ^PW(width) ^LL(height) ^FO0,0 ^GFA,(bytes),(bytes),(bytes per row),(hex dots) ^FS ^XZ
     */
    public static byte[] createLabel(Bitmap bitmap, int width) {
        byte[] rows = ImageProcessing.toRasterRows(bitmap, width);
        int bytesPerRow = ((width + 7) / 8);
        int height = rows.length / bytesPerRow;
        StringBuilder zpl = new StringBuilder(rows.length * 2 + 100);
        zpl.append("^XA^PW").append(bytesPerRow * 8).append("^LL").append(height)
                .append("^FO0,0^GFA,").append(rows.length).append(',').append(rows.length)
                .append(',').append(bytesPerRow).append(',');
        for (byte b : rows) {
            zpl.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        zpl.append("^FS^XZ");
        return zpl.toString().getBytes(StandardCharsets.US_ASCII);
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

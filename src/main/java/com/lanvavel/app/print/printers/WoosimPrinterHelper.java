package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.app.print.printers.zebra.Command;
import com.lanvavel.app.print.printers.zebra.ImageProcessing;
import com.lanvavel.res.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Prints a bitmap on a Woosim printer with ESC/POS raster commands (GS v 0, in bands of rows),
 * sent over the Bluetooth serial port profile.
 */
public class WoosimPrinterHelper implements IPrinterHelper {

    private static final String TAG = "WoosimPrinterHelper";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Rows sent in one raster command, so each command fits the printer's buffer. */
    private static final int BAND_ROWS = 128;

    private final Activity activity;
    private BluetoothSocket socket;

    public WoosimPrinterHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String printBitmap(String macAddress, String printerSDK, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return "";
        }
        byte[] data = createCommands(bitmap, getPrinterWidth());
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

    /**
     * ESC @, then per band: GS v 0 0 xL xH yL yH and the band's dots, then ESC J 100 to feed the
     * paper past the tear bar.
     */
    public static byte[] createCommands(Bitmap bitmap, int width) {
        byte[] rows = ImageProcessing.toRasterRows(bitmap, width);
        int bytesPerRow = ((width + 7) / 8);
        int height = rows.length / bytesPerRow;
        ByteArrayOutputStream out = new ByteArrayOutputStream(rows.length + height / BAND_ROWS * 8 + 16);
        out.write(Command.ESC_Init, 0, Command.ESC_Init.length);
        for (int top = 0; top < height; top += BAND_ROWS) {
            int bandRows = Math.min(BAND_ROWS, height - top);
            out.write(new byte[]{0x1D, 0x76, 0x30, 0x00,
                    (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
                    (byte) (bandRows % 256), (byte) (bandRows / 256)}, 0, 8);
            out.write(rows, top * bytesPerRow, bandRows * bytesPerRow);
        }
        out.write(new byte[]{0x1B, 0x4A, 100}, 0, 3);
        return out.toByteArray();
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

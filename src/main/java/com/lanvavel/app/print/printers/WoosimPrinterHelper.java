package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvavel.app.print.printers.zebra.Command;
import com.lanvavel.app.print.printers.zebra.ImageProcessing;

import java.io.ByteArrayOutputStream;

/**
 * Prints a bitmap on a Woosim printer with ESC/POS raster commands (GS v 0, in bands of rows),
 * sent over the Bluetooth serial port profile.
 */
public class WoosimPrinterHelper extends BluetoothBitmapPrinterHelper {

    /** Rows sent in one raster command, so each command fits the printer's buffer. */
    private static final int BAND_ROWS = 128;

    public WoosimPrinterHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected byte[] commands(Bitmap bitmap, int width) {
        return createCommands(bitmap, width);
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
}

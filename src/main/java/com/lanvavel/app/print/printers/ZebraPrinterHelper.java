package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvavel.app.print.printers.zebra.ImageProcessing;

import java.nio.charset.StandardCharsets;

/**
 * Prints a bitmap on a Zebra printer: the picture goes as one ZPL graphic field (^GFA) in a
 * label as wide as the printer, sent over the Bluetooth serial port profile.
 */
public class ZebraPrinterHelper extends BluetoothBitmapPrinterHelper {


    public ZebraPrinterHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected byte[] commands(Bitmap bitmap, int width) {
        return createLabel(bitmap, width);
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
}

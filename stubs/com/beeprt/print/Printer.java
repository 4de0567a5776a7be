// Stand-in for the BeePrt printer SDK's Printer (com.beeprt.print.Printer), a device driver that
// no registry serves: builds the bytes of printer commands (ESC/POS) for BluetoothPort to send.
package com.beeprt.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class Printer {

    public Printer() {
    }

    /** ESC J: feeds the paper by the given number of dots. */
    public byte[] feed(int dots) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (dots > 0) {
            int n = Math.min(255, dots);
            out.write(0x1B);
            out.write('J');
            out.write(n);
            dots -= n;
        }
        return out.toByteArray();
    }

    /**
     * GS v 0: the bitmap as raster data, one bit a pixel, dark pixels black. mode is the raster
     * mode byte: 0 normal, 1 double width, 2 double height, 3 both.
     */
    public byte[] printBitmap(Bitmap bitmap, int mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write('v');
        out.write('0');
        out.write(mode & 3);
        out.write(rowBytes & 0xFF);
        out.write(rowBytes >> 8);
        out.write(h & 0xFF);
        out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < w) {
                        int c = bitmap.getPixel(x, y);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) >= 128 && lum < 128) b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}

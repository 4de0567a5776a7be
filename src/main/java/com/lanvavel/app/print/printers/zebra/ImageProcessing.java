package com.lanvavel.app.print.printers.zebra;

import android.graphics.Bitmap;

/**
 * Bitmap steps that turn a picture into printable black and white dots.
 */
public class ImageProcessing {

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Each pixel's gray level (30% red, 59% green, 11% blue) in all three colours; alpha is kept. */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int gray = (((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
            pixels[i] = (p & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
        }
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        gray.setPixels(pixels, 0, width, 0, 0, width, height);
        return gray;
    }

    /**
     * Writes one byte per pixel into data: 1 for a dot to print, 0 for paper. A pixel is a dot
     * when its gray level is below the mean gray level of the picture; transparent pixels count
     * as white.
     */
    public static void format_K_threshold(int[] pixels, int width, int height, byte[] data) {
        int count = width * height;
        int[] grays = new int[count];
        long sum = 0;
        for (int i = 0; i < count; i++) {
            int p = pixels[i];
            int alpha = (p >>> 24) & 0xFF;
            int gray = (((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
            grays[i] = (gray * alpha + 255 * (255 - alpha)) / 255;
            sum += grays[i];
        }
        int threshold = count > 0 ? (int) (sum / count) : 128;
        for (int i = 0; i < count; i++) {
            data[i] = (byte) (grays[i] < threshold ? 1 : 0);
        }
    }

    /**
     * Scales the bitmap to the given width (rounded up to a multiple of 8) keeping its aspect
     * ratio and packs it into rows of width / 8 bytes, one bit per dot, the leftmost dot in the
     * high bit. The height in dots is data.length / (width / 8).
     */
    public static byte[] toRasterRows(Bitmap bitmap, int width) {
        width = ((width + 7) / 8) * 8;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap gray = toGrayscale(resizeImage(bitmap, width, height));
        int[] pixels = new int[width * height];
        gray.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] dots = new byte[width * height];
        format_K_threshold(pixels, width, height, dots);
        int bytesPerRow = width / 8;
        byte[] rows = new byte[bytesPerRow * height];
        for (int i = 0; i < dots.length; i++) {
            if (dots[i] == 1) {
                rows[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return rows;
    }
}

// Stand-in for the Bixolon label printer SDK's BixolonLabelPrinter
// (com.bixolon.labelprinter.BixolonLabelPrinter), a device driver that no registry serves. It
// connects to the printer over a Bluetooth RFCOMM (serial port profile) socket from the platform
// BluetoothAdapter, by the address given. Drawn images become ESC/POS raster data on the current
// label; print() ends the label (fed to the label length set, then a form feed). Between
// beginTransactionPrint() and endTransactionPrint() the labels are kept and written together.
// Connection state changes go to the given Handler as message 105 with arg1 0 (none),
// 1 (connecting) or 2 (connected). All socket work runs in order on one worker thread.
package com.bixolon.labelprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BixolonLabelPrinter {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MESSAGE_STATE_CHANGE = 105;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Handler handler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private BluetoothSocket socket;

    private final ByteArrayOutputStream label = new ByteArrayOutputStream();
    private int labelDots;
    private int labelLength;
    private ByteArrayOutputStream transaction;

    public BixolonLabelPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
    }

    public void connect(final String address) {
        worker.execute(() -> {
            closeSocket();
            state(STATE_CONNECTING);
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) throw new IOException("no Bluetooth adapter");
                BluetoothSocket s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
                s.connect();
                socket = s;
                state(STATE_CONNECTED);
            } catch (IOException | RuntimeException e) {
                state(STATE_NONE);
            }
        });
    }

    public void disconnect() {
        worker.execute(() -> {
            if (closeSocket()) state(STATE_NONE);
        });
    }

    /** length: the label length in dots. The gap, media type and offset are not used here. */
    public void setLength(int length, int gapLength, int mediaType, int offsetLength) {
        labelLength = Math.max(0, length);
    }

    public void beginTransactionPrint() {
        transaction = new ByteArrayOutputStream();
    }

    public void endTransactionPrint() {
        if (transaction == null) return;
        byte[] data = transaction.toByteArray();
        transaction = null;
        send(data);
    }

    /** x, y: where the image starts, in dots. level: 0-100, the brightness in percent under which a pixel prints black. */
    public void drawBitmap(Bitmap bitmap, int x, int y, int width, int level, boolean dithering) {
        draw(bitmap, x, y, width, level);
    }

    /** As drawBitmap; dithering and compression are not used here. */
    public void drawImage(Bitmap bitmap, int x, int y, int width, int level, int dithering, int compress) {
        draw(bitmap, x, y, width, level);
    }

    /** As drawBitmap, with the image given as Base64 text; the further options are not used here. */
    public void drawBase64Image(String base64Image, boolean dithering, int x, int y, int width, int level,
                                int option1, int option2, int option3, int option4) {
        byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
        draw(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), x, y, width, level);
    }

    /** Ends the current label and prints it sets x copies times. */
    public void print(int sets, int copies) {
        if (labelLength > labelDots) feed(labelLength - labelDots);
        label.write(0x0C);
        byte[] page = label.toByteArray();
        label.reset();
        labelDots = 0;
        ByteArrayOutputStream out = transaction != null ? transaction : new ByteArrayOutputStream();
        for (int i = 0; i < Math.max(1, sets) * Math.max(1, copies); i++) {
            out.write(page, 0, page.length);
        }
        if (transaction == null) send(out.toByteArray());
    }

    private void draw(Bitmap bitmap, int x, int y, int width, int level) {
        if (bitmap == null) return;
        if (width > 0 && width != bitmap.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width,
                    Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), false);
        }
        if (y > labelDots) feed(y - labelDots);
        int threshold = Math.max(0, Math.min(100, level)) * 255 / 100;
        int left = Math.max(0, x);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (left + w + 7) / 8;
        label.write(0x1D);
        label.write('v');
        label.write('0');
        label.write(0);
        label.write(rowBytes & 0xFF);
        label.write(rowBytes >> 8);
        label.write(h & 0xFF);
        label.write(h >> 8);
        for (int row = 0; row < h; row++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = xb * 8 + bit - left;
                    if (px >= 0 && px < w) {
                        int c = bitmap.getPixel(px, row);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) >= 128 && lum < threshold) b |= 0x80 >> bit;
                    }
                }
                label.write(b);
            }
        }
        labelDots += h;
    }

    /** ESC J n: feeds n dots. */
    private void feed(int dots) {
        labelDots += dots;
        while (dots > 0) {
            int n = Math.min(255, dots);
            label.write(0x1B);
            label.write('J');
            label.write(n);
            dots -= n;
        }
    }

    private void send(final byte[] data) {
        worker.execute(() -> {
            if (socket == null) return;
            try {
                socket.getOutputStream().write(data);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                if (closeSocket()) state(STATE_NONE);
            }
        });
    }

    private boolean closeSocket() {
        if (socket == null) return false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        return true;
    }

    private void state(int state) {
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }
}

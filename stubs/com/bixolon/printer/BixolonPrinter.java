// Stand-in for the Bixolon POS printer SDK's BixolonPrinter (com.bixolon.printer.BixolonPrinter),
// a device driver that no registry serves. It connects to the printer over a Bluetooth RFCOMM
// (serial port profile) socket from the platform BluetoothAdapter, by the address given, and
// writes what the helper prints to it as ESC/POS raster data. Connection state changes go to the
// given Handler as message 1 with arg1 0 (none), 1 (connecting) or 2 (connected). All socket work
// runs in order on one worker thread.
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BixolonPrinter {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Handler handler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private BluetoothSocket socket;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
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

    /**
     * alignment: 0 left, 1 center, 2 right. width: dots to scale the image to, or 0 or less to
     * keep its width. level: 0-100, the brightness in percent under which a pixel prints black.
     * checkStatus: this stand-in reads no status back from the printer.
     */
    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean checkStatus) {
        if (bitmap == null) return;
        if (width > 0 && width != bitmap.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width,
                    Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), false);
        }
        final byte[] data = raster(bitmap, alignment, level);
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

    /** Asks which NV images the printer holds. This stand-in stores none, so none are reported. */
    public void getDefinedNvImageKeyCodes() {
    }

    private static byte[] raster(Bitmap bitmap, int alignment, int level) {
        int threshold = Math.max(0, Math.min(100, level)) * 255 / 100;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('a');
        out.write(Math.max(0, Math.min(2, alignment)));
        out.write(0x1D);
        out.write('v');
        out.write('0');
        out.write(0);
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
                        if (Color.alpha(c) >= 128 && lum < threshold) b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        out.write('\n');
        return out.toByteArray();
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

package com.lanvavel.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/**
 * The Bluetooth printer that the printing tests and the start use: Bluetooth on, one paired printer that discovery
 * finds, its socket's output kept (Output), and the shadows a print and its preview need (Config shadows: SHADOWS).
 */
public final class BluetoothPrinter {

    public static final String MAC = "00:11:22:AA:BB:CC";

    private BluetoothPrinter() {
    }

    /** Robolectric hands out one socket for the secure call only; the insecure one (BluetoothProbe, Zebra, Woosim) gets it too. */
    @Implements(BluetoothDevice.class)
    public static class PrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** Robolectric lays no web page out: the page of a document is given a height, as a WebView would measure it. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected int getContentHeight() {
            return 300;
        }

        @Implementation
        protected void onMeasure(int width, int height) {
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(width)),
                    ReflectionHelpers.ClassParameter.from(int.class, 300));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            ReflectionHelpers.setField(View.class, real, "mLeft", left);
            ReflectionHelpers.setField(View.class, real, "mTop", top);
            ReflectionHelpers.setField(View.class, real, "mRight", right);
            ReflectionHelpers.setField(View.class, real, "mBottom", bottom);
            return true;
        }
    }

    /** Robolectric has no PDF engine: a document is written as a bare PDF of its last page's size. */
    @Implements(PdfDocument.class)
    public static class PdfEngine {
        private static int width, height;

        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int left, int top, int right, int bottom) {
            width = w;
            height = h;
            return 1;
        }

        @Implementation
        protected void nativeFinishPage(long page) {
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + width + " " + height + "]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        }

        @Implementation
        protected void nativeClose(long doc) {
        }
    }

    /** The printer's end of the socket. It takes bytes at once, so a sender that waits for it is woken up. */
    public static class Output extends PipedOutputStream {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
            Thread.currentThread().interrupt();
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        public synchronized boolean has(byte[] part) {
            byte[] all = bytes.toByteArray();
            outer:
            for (int i = 0; i + part.length <= all.length; i++) {
                for (int j = 0; j < part.length; j++) if (all[i + j] != part[j]) continue outer;
                return true;
            }
            return false;
        }
    }

    /** Bluetooth on, location and Bluetooth granted, and the printer "XM7-Printer" paired; returns it. */
    public static BluetoothDevice pair(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("XM7-Printer");
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x680)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer;
    }

    /** What the adapter reports to a search: the printer, then the end of the search. */
    public static void discover(Application app, BluetoothDevice printer) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** A fresh socket for the next print, whose written bytes go to the given output. */
    public static Output connect(BluetoothDevice printer, Output out) throws IOException {
        ShadowBluetoothDevice.reset();
        ((ShadowBluetoothSocket) Shadow.extract(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()))).setOutputStream(out);
        return out;
    }
}

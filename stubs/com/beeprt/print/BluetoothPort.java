// Stand-in for the BeePrt printer SDK's BluetoothPort (com.beeprt.print.BluetoothPort), a device
// driver that no registry serves: a Bluetooth RFCOMM (serial port profile) socket from the
// platform BluetoothAdapter, by the address given, that the printer's command bytes are written
// to. Its calls block; the caller runs them off the main thread.
package com.beeprt.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothPort {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    public BluetoothPort() {
    }

    public synchronized void connect(String address) throws IOException {
        disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) throw new IOException("no Bluetooth adapter");
        try {
            BluetoothSocket s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
            s.connect();
            socket = s;
        } catch (IllegalArgumentException | SecurityException e) {
            throw new IOException("cannot connect to " + address, e);
        }
    }

    /** Writes each block of command bytes, in order. */
    public synchronized void printLabel(ArrayList<byte[]> data) throws IOException {
        if (socket == null) throw new IOException("not connected");
        OutputStream out = socket.getOutputStream();
        for (byte[] block : data) {
            if (block != null) out.write(block);
        }
        out.flush();
    }

    public synchronized void disconnect() throws IOException {
        if (socket == null) return;
        BluetoothSocket s = socket;
        socket = null;
        s.close();
    }
}

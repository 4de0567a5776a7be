/*
 * Connects to a remote Bluetooth device over RFCOMM and hands the socket's streams to
 * StreamDevice, which sends commands and waits for replies through them. The constructor sets the
 * port fields first, then connects, and sets input and output only after a successful connect.
 * readData checks for waiting bytes before it reads, so a reader loop does not block on an idle
 * link. closeDevice closes the socket.
 */
package com.norvazo.csjposlib.driver.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.norvazo.csjposlib.device.JposException;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth serial port (RFCOMM, serial port profile); registry types 7 and 8, kept under type 7.
 * The constructor connects; insecure selects an unauthenticated RFCOMM link. A connect failure is
 * thrown as the IOException; no Bluetooth adapter gives JposException(108).
 */
public final class BluetoothDevice2 extends StreamDevice
{
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int POLL_TIME = 100;
    private static final int REPLY_TIMEOUT = 3000;
    private BluetoothSocket socket = null;

    public BluetoothDevice2(String deviceName, String address, boolean insecure)
            throws JposException, IOException
    {
        this.name = deviceName;
        this.type = 7;
        // StreamDevice.awaitResponse waits this long, 3000 ms, for reply bytes before it throws
        // 112.
        this.timeout = REPLY_TIMEOUT;
        this.label = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            throw new JposException(108);
        android.bluetooth.BluetoothDevice remoteDevice = adapter.getRemoteDevice(address);
        if (insecure)
            this.socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        else
            this.socket = remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
        // Discovery is cancelled before connecting. A SecurityException from a missing permission
        // is ignored, so the connect is still tried.
        try
        {
            adapter.cancelDiscovery();
        }
        catch (SecurityException e)
        {
        }
        try
        {
            this.socket.connect();
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
        }
        catch (IOException e)
        {
            // The socket is closed before the IOException is rethrown, so a failed constructor
            // leaves no socket open.
            this.socket.close();
            throw e;
        }
    }

    @Override
    protected final void closeDevice()
    {
        try
        {
            this.socket.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Returns 0 after POLL_TIME ms when no byte is waiting, so reader loops can stop.
     */
    @Override
    protected final int readData(byte[] buffer, int length)
            throws JposException
    {
        int i;
        try
        {
            // A caller that polls an idle link gets 0 about every 100 ms instead of blocking.
            if (this.input.available() <= 0)
            {
                Thread.sleep(POLL_TIME);
                return 0;
            }
            i = this.input.read(buffer, 0, length);
        }
        catch (IOException | InterruptedException e)
        {
            // An interrupt during the sleep is reported as an I/O failure, the same as an
            // IOException.
            throw new JposException(111);
        }
        // A read of -1 means the stream has ended, which is reported as 108 (offline).
        if (i < 0)
            throw new JposException(108);
        return i;
    }
}

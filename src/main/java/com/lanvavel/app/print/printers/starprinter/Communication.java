package com.lanvavel.app.print.printers.starprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Sends ready-built Star printer commands to a Bluetooth port ("BT:" followed by the printer's
 * address) over the serial port profile, off the main thread, and reports the outcome on the
 * main thread.
 */
public class Communication {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public enum CommunicationResult {
        Success,
        ErrorOpenPort,
        ErrorWritePort,
        ErrorUnknown
    }

    public interface SendCallback {
        void onStatus(CommunicationResult result);
    }

    /**
     * @param lock         sends on the same lock run one after the other
     * @param portName     "BT:" followed by the printer's Bluetooth address
     * @param portSettings printer model settings; the serial port needs none
     * @param timeout      milliseconds allowed to open the port; a port still not open then is
     *                     closed and reported as ErrorOpenPort
     * @param endCheckedBlockTimeout milliseconds the printer may take to print; the serial port
     *                     returns no printer status, so nothing is awaited after the write
     */
    public static void sendCommands(final Object lock, final byte[] commands, final String portName,
                                    final String portSettings, final int timeout, final int endCheckedBlockTimeout,
                                    Context context, final SendCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommunicationResult result;
                synchronized (lock) {
                    result = send(commands, portName, timeout);
                }
                final CommunicationResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatus(finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    private static CommunicationResult send(byte[] commands, String portName, int timeout) {
        final BluetoothSocket socket;
        try {
            String address = portName.toUpperCase().startsWith("BT:") ? portName.substring(3) : portName;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return CommunicationResult.ErrorOpenPort;
            }
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            adapter.cancelDiscovery();
        } catch (Exception e) {
            return CommunicationResult.ErrorOpenPort;
        }
        final boolean[] opened = {false};
        Handler watchdog = new Handler(Looper.getMainLooper());
        Runnable closeIfNotOpen = new Runnable() {
            @Override
            public void run() {
                synchronized (opened) {
                    if (!opened[0]) {
                        close(socket);
                    }
                }
            }
        };
        watchdog.postDelayed(closeIfNotOpen, timeout);
        try {
            socket.connect();
            synchronized (opened) {
                opened[0] = true;
            }
        } catch (Exception e) {
            close(socket);
            return CommunicationResult.ErrorOpenPort;
        } finally {
            watchdog.removeCallbacks(closeIfNotOpen);
        }
        try {
            OutputStream os = socket.getOutputStream();
            os.write(commands);
            os.flush();
            return CommunicationResult.Success;
        } catch (Exception e) {
            return CommunicationResult.ErrorWritePort;
        } finally {
            close(socket);
        }
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCommunicationResultMessage(CommunicationResult result) {
        switch (result) {
            case Success:
                return "Sent to the printer";
            case ErrorOpenPort:
                return "Could not open the printer port";
            case ErrorWritePort:
                return "Could not send to the printer";
            default:
                return "Printing failed";
        }
    }
}

package com.lanvavel.app.print;

import android.graphics.Bitmap;

import com.lanvavel.res.R;

import java.io.IOException;

/**
 * Contract each printer SDK helper implements, so the preview screen can print a bitmap and later
 * release the connection.
 */
public interface IPrinterHelper {

    /** Public Members */

    /**
     *  Message types
     */
    public static final int MESSAGE_DEVICE_NAME = R.string.message_device_name; // corresponde al R.string.message_device_name
    public static final int MESSAGE_TOAST = R.string.message_toast; // corresponde al R.string.message_toast
    /**
     * Unlike the resource-id codes around it, this code is a plain literal.
     */
    public static final int MESSAGE_READ = 3;

    /**
     * Key names
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Constants that indicate the current connection state
    public static final int STATE_NONE = R.string.state_none;       // we're doing nothing
    public static final int STATE_LISTEN = R.string.state_listen;     // now listening for incoming connections
    public static final int STATE_CONNECTING = R.string.connecting; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = R.string.connected;  // now connected to a remote device

    /** Result codes */
    public static final Integer SUCCESS = R.string.success;
    /**
     * These result codes are boxed Integers, so compare them with equals. == on boxed values
     * outside -128..127, such as a resource id, tests identity.
     */
    public static final Integer CONN_FAILED = -1;
    public static final Integer DATA_ERROR = -2;

    /** methods to be implemented*/

    /**
     * This method should print the given bitmap
     * NOTE: errors should be reported using Exceptions
     * @param macAddress the printer to print on.
     * @param printerSDK the SDK to be used to print
     * @param bitmap The bitmap to be printed
     * @return An empty string ("") will be returned if there were not any errors, or an Error Message
     */
    public String printBitmap(String macAddress,String printerSDK,Bitmap bitmap) throws IOException;

    /**
     * Use this method when there is any resource that should be disconnected when the printer Activity is finished
     * @throws IOException this is intended to notify in case there is an error on this method
     */
    public void disconnect() throws IOException;

    void cancel();
}

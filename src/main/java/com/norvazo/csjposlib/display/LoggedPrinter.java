/*
 * Adds optional call logging around the library methods of DisplayBase. Each wrapper logs its name
 * and arguments, calls the base implementation, then logs the result and returns it unchanged.
 * Objects such as devices, contexts and listeners are logged as fixed placeholder text rather than
 * their contents. Nothing is logged unless logger.enabled is true. setLog hands mode, path and
 * size straight to the logger, and the overridden logDE and logSE record data and status events.
 */
package com.norvazo.csjposlib.display;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjposlib.snmp.Logger;
import com.norvazo.sdk.DataListener;
import com.norvazo.sdk.StatusUpdateListener;

public class LoggedPrinter extends DisplayBase {
	private Logger logger = null;
	public LoggedPrinter() {
		super();
		// Created with an empty argument; the real output settings come later from setLog.
		logger = new com.norvazo.csjposlib.snmp.Logger("");
	}
	public int connect(int type, UsbDevice device) {
		// The device is logged as the text [UsbDevice], so nothing about the device itself is
		// written.
		if (logger.enabled) logger.log("connect", new Object[] { Integer.valueOf(type), "[UsbDevice]" });
		int result = super.connectLib(type, device);
        // getLastError is read right after connectLib, so the logged error belongs to this connect
        // call.
        if (logger.enabled) logger.log("connect", result, super.getLastError() );
		return result;
	}
	public int connect(int type, String adapterInfo) {
		if (logger.enabled) logger.log("connect", new Object[] { Integer.valueOf(type), adapterInfo });
		int result = super.connectLib(type, adapterInfo);
        if (logger.enabled) logger.log("connect", result, super.getLastError() );
        return result;
	}
	public int connect(int type, String addr, int port) {
		if (logger.enabled) logger.log("connect", Integer.valueOf(type), addr, Integer.valueOf(port) );
		int result = super.connectLib(type, addr, port);
        if (logger.enabled) logger.log("connect", result, super.getLastError() );
        return result;
	}
	public int connect(int connectionType, String adapterInfo, int disconnectInterval, int pageModelInfo) {
		if (logger.enabled) logger.log("connect", Integer.valueOf(connectionType), adapterInfo, Integer.valueOf(disconnectInterval), Integer.valueOf(pageModelInfo));
		int result = super.connectLib(connectionType, adapterInfo, disconnectInterval, pageModelInfo);
        if (logger.enabled) logger.log("connect", result, super.getLastError() );
        return result;
	}
	public int disconnect() {
        if (logger.enabled) logger.log("disconnect");
		int result = super.disconnectLib();
        if (logger.enabled) logger.log("disconnect", result );
		return result;
	}
	@Override
	public int getVersionCode() {
		// Version getters take no arguments, so only their result is logged, after the base call.
		int result = super.getVersionCode();
        if (logger.enabled) logger.log("getVersionCode", Integer.toString(result) );
		return result;
	}
	@Override
	public String getVersionName() {
		String result = super.getVersionName();
        if (logger.enabled) logger.log("getVersionName", result );
		return result;
	}

	@Override
	protected void logDE(byte[] data) {
        if (logger.enabled) logger.log("DataEvent", data);
	}
	@Override
	protected void logSE(int value){
        // The status value goes through logInt instead of log, keeping it an int.
        if (logger.enabled) logger.logInt("StatusUpdateEvent", value);
	}
	@Override
	public int setContext(Context context) {
		if (logger.enabled) logger.log("setContext", new Object[] { "[Context]" } );
		int result = super.setContext(context);
		if (logger.enabled) logger.log("setContext", result );
		return result;
	}
	@Override
	public int setDataEventCallback(DataListener listener) {
        if (logger.enabled) logger.log("setDataEventCallback", new Object[] {"[DataListener]"} );
		int result = super.setDataEventCallback(listener);
        if (logger.enabled) logger.log("setDataEventCallback", result );
		return result;
	}
	@Override
	public int setDataEventCallback(DataListener listener, byte[] startReadBytes) {
        // The listener is replaced by a placeholder, while the startReadBytes array is passed to
        // the logger itself.
        if (logger.enabled) logger.log("setDataEventCallback", new Object[] {"[DataListener]", startReadBytes} );
		int result = super.setDataEventCallback(listener, startReadBytes);
        if (logger.enabled) logger.log("setDataEventCallback", result );
		return result;
	}
	public void setLog(int mode, String path, int maxSize) {
		// Not logged itself, and it changes logging for every later call on this instance.
		logger.configure(mode, path, maxSize);
	}
	@Override
	public int setStatusUpdateEventCallback(StatusUpdateListener listener) {
        if (logger.enabled) logger.log("setStatusUpdateEventCallback", new Object[] {"[StatusListener]"} );
		int result = super.setStatusUpdateEventCallback(listener);
        if (logger.enabled) logger.log("setStatusUpdateEventCallback", result );
		return result;
	}
}

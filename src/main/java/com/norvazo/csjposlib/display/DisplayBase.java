package com.norvazo.csjposlib.display;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.norvazo.csjposlib.core.driver.DataCallback;
import com.norvazo.csjposlib.core.driver.StatusCallback;
import com.norvazo.csjposlib.core.error.DeviceException;
import com.norvazo.sdk.DataListener;
import com.norvazo.sdk.StatusUpdateListener;

/**
 * Line display library base with event callbacks
 * 
 */
public abstract class DisplayBase {
	
	/**
	 * Non-null only after a successful connect; connectLib and disconnectLib treat it as the
	 * connected state.
	 */
	private DisplaySession session;				// Connected display session

	private static int versionCode = 201;				// Library version number
	private static String versionName = "2.01";			// Library version name
	/**
	 * Used only for type-0 connections made without an explicit port.
	 */
	private static int defaultPort = 9210;				// Default port number
	private static int minTimeout = 1000;				// Minimum timeout for connecting (ms)
	private int timeoutType0 = 4000;					// Timeout for connection type 0 (ms)
	private int timeoutType12 = 8000;					// Timeout for connection types 1 and 2 (ms)
	private int timeoutType3 = 8000;					// Timeout for connection type 3 (ms)
	private String lastError = "";						// Last error message
	
	/**
	 * Define event objects
	 * 
	 */
	private DataCallback dataForwarder
		= new com.norvazo.csjposlib.display.DataEventForwarder(this);
	// Data event forwarder
	
	private StatusCallback statusForwarder
		= new com.norvazo.csjposlib.display.StatusEventForwarder(this);
	// Status update event forwarder
	
	DataListener dataListener = null;	// DataListener object (for applications)
	/**
	 * Package-private so the forwarders can read both listeners; the setters below never reset
	 * either to null.
	 */
	StatusUpdateListener statusListener = null;	// StatusUpdateListener object (for applications)
	/**
	 * Kept across connections and handed to each new session; null until
	 * setDataEventCallback(listener, startReadBytes) sets it.
	 */
	private byte[] eventData = null;	// Data passed to the session
	
	/**
	 * Set context
	 * 
	 * @param context		Context
	 * @return				Normal: 0, Error: error code
	 */
	protected int setContext(Context context) {
		return ((context != null) ? 0 : 1101);
	}
	
	/**
	 * Connect line display (USB class)
	 * 
	 * @param type			Connection type
	 * @param device		USB device information
	 * @return				Always an error code
	 */
	protected int connectLib(int type, UsbDevice device) {
		int retCode = 1104;		// Failure
		
		lastError = "";
		try {
			// Library access check
			if (session != null) {
				// If connected already
				return 1001;		// Connection already exist
			}
			// If not already connected, returns 1101, or 1104 if constructing the Transport
			// throws; no USB link is opened.
			new Transport((byte)0x10);
			
			// USB connection is not established here
			retCode = 1101;
		}
		catch (Exception e) {
			Log.e("CSJPOSLib", e.toString());
			lastError = e.toString();
			disconnectLib();
			retCode = 1104;
		}
		
		return retCode;
	}
	
	/**
	 * Connect line display
	 * 
	 * @param type			Connection type
	 * @param logicalName	Logical name information
	 * @return				Normal: 0, Error: error code
	 */
	protected
	int connectLib(int type , String logicalName) {

		// Picks the per-type default timeout; any other type keeps 8000 ms and later gets 1101.
		int timeout = 8000;
		
		switch(type) {
		case 0:
			timeout = timeoutType0;
			break;
		case 1:
		case 2:
			timeout = timeoutType12;
			break;
		case 3:
			timeout = timeoutType3;
			break;
		}
		
		return connectLib(type, logicalName, defaultPort, timeout);
	}
	
	/**
	 * Connect line display
	 * 
	 * @param type			Connection type
	 * @param logicalName	Logical name information
	 * @param portNum		Port No information
	 * @return				Normal: 0, Error: error code
	 */
	protected
	int connectLib(int type , String logicalName, int portNum) {

		int timeout = 8000;
		
		switch(type) {
		case 0:
			timeout = timeoutType0;
			break;
		case 1:
		case 2:
			timeout = timeoutType12;
			break;
		case 3:
			timeout = timeoutType3;
			break;
		}
		
		return connectLib(type, logicalName, portNum, timeout);
		
	}
	
	/**
	 * Connect line display
	 * 
	 * @param type			Connection type
	 * @param logicalName	Logical name information
	 * @param portNum		Port No information
	 * @param timeout		Timeout time	
	 * @return				Normal: 0, Error: error code
	 */
	protected
	int connectLib(int type, String logicalName, int portNum, int timeout) {
		int retCode = 1104;		// Failure
		Transport port;
		
		lastError = "";
		try {
			// Library access check
			if (session != null) {
				// If connected already
				return 1001;		// Connection already exist
			}
			port = new Transport((byte)0x10);
			// Clamp: 500 ms, zero or a negative value becomes 1000 ms.
			if (timeout < minTimeout)
				timeout = minTimeout;
			
			// Connect line display
			try {
				switch (type) {
				case 0: 						// Connection with port number
					// Only type 0 calls prepare before connect; a DeviceException from either is
					// mapped in the catch below.
					port.prepare(logicalName, timeout);
					retCode = port.connect(logicalName, portNum, timeout);
					break;
				case 1:
					retCode = port.connect(logicalName, false, timeout);
					break;
				case 2:
					retCode = port.connect(logicalName, true, timeout);
					break;
				default:
					retCode = 1101;				// Invalid connection type
					break;
				}
			}
			catch (DeviceException e) {
				// Detail code 60001 maps to 1004 and 60003 to 1005; any other detail code becomes
				// 1003.
				if (e.getDetailCode() == 60001) {
					retCode = 1004;
				}
				else if (e.getDetailCode() == 60003) {
					retCode = 1005;
				}
				else {
					retCode = 1003;				// Others
				}
				Log.e("CSJPOSLib", e.getMessage() + " (" + e.getErrorCode() + "," + e.getDetailCode() + ")");
				lastError = e.getMessage();
			}
			// The session is created only on success and wired to the forwarders. They look up the
			// listeners at delivery time, so listeners set after connecting still receive events.
			if (retCode == 0) {
				session = new DisplaySession(port);
				session.setDataCallback(dataForwarder);
				session.setStatusCallback(statusForwarder);
				session.setEventData(eventData);
			}
		}
		catch (Exception e) {
			Log.e("CSJPOSLib", e.toString());
			lastError = e.toString();
			disconnectLib();
			retCode = 1104;
		}
		
		return retCode;
	}
	
	/**
	 * Disconnect line display
	 * 
	 * @return				Normal: 0, Error: error code
	 */
	protected
	int disconnectLib() {
		int retCode = 1002;		// Disconnected
		
		try {
			if (session != null) {
				// Disconnect from line display
				retCode = session.disconnect();
				// On failure the session is kept and connect keeps returning 1001.
				if (retCode == 0) {
					session = null;
				}
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (Exception e) {
			Log.e("CSJPOSLib", e.toString());
			retCode = 1104;	// Failure
		}
		
		return retCode;
	}
	
	/**
	 * Get the last error message
	 * 
	 * @return				Last error message
	 */
	protected String getLastError() {
		// Read-once: the message is cleared after it is returned.
		String s = lastError;
		lastError = "";
		return s;
	}
	
	/**
	 * Get library version code
	 * 
	 * @return				Library version code number
	 */
	protected int getVersionCode() {
		return this.versionCode;
	}
	
	/**
	 * Get library version name
	 * 
	 * @return				Library version name
	 */
	protected String getVersionName() {
		return this.versionName;
	}
	
	/**
	 * Log a data event
	 * 
	 * @param value			Received data
	 */
	protected abstract void logDE(byte[] value);
	
	/**
	 * Log a status update event
	 * 
	 * @param value			Status update code
	 */
	protected abstract void logSE(int value);
	
	/**
	 * Set callback routine
	 * Set the routine to be called when data is received from line display
	 * 
	 * @param listener			Listener object to get data event (must not be null)
	 * @return					Normal: 0, Error: error code
	 */
	protected int setDataEventCallback(DataListener listener) {
		
		// A null listener is rejected and the previous listener stays in place.
		if (listener == null) {
			return 1101;		// Use invalid parameters
		}
		dataListener = listener;
		return 0;
	}
	
	/**
	 * Set callback routine
	 * Set the routine to be called when data is received from line display
	 * 
	 * @param listener			Listener object to get data event (must not be null)
	 * @param startReadBytes	Data passed to the session
	 * @return					Normal: 0, Error: error code
	 */
	protected int setDataEventCallback(DataListener listener, byte[] startReadBytes) {
		
		if (listener == null) {
			return 1101;		// Use invalid parameters
		}
		dataListener = listener;
		// Stored for later sessions and, when connected, applied to the live session at once.
		eventData = startReadBytes;
		if (session != null) {
			session.setEventData(eventData);
		}
		return 0;
	}
	
	/**
	 * Set callback routine
	 * Set the routine to be called when status update code is received from line display
	 * 
	 * @param listener			Listener object to get status update event (must not be null)
	 * @return					Normal: 0, Error: error code
	 */
	protected int setStatusUpdateEventCallback(StatusUpdateListener listener) {
		
		// A null listener is rejected and the previous listener stays in place.
		if (listener == null) {
			return 1101;		// Use invalid parameters
		}
		statusListener = listener;
		return 0;
	}
}

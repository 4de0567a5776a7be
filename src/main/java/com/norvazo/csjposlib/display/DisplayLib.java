package com.norvazo.csjposlib.display;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.norvazo.csjposlib.core.error.DeviceException;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

/**
 * Line display library
 * 
 */
public class DisplayLib {
	
	private static int versionCode = 201;							// Library version number
	private static String versionName = "2.01";						// Library version name
	/**
	 * Snapshot of the charsets available when the class loads; setEncoding accepts only a name or
	 * alias found in it.
	 */
	private static SortedMap charsets = Charset.availableCharsets();// Supported character set list
	private static int defaultPort = 9200;							// Default port number
	private static int minTimeout = 1000;							// Minimum timeout for connecting (ms)
	private int timeoutType0 = 4000;			// Timeout for connection type 0 (ms)
	private int timeoutType12 = 8000;		// Timeout for connection types 1 and 2 (ms)
	private int timeoutType3 = 8000;	// Timeout for connection type 3 (ms)
	private CommandPrinter printer;			// Command execution class instance
	private String lastError = "";			// Last error message
	private String encoding = "";			// Character encoding
	
	/**
	 * Display availability check
	 * 
	 */
	protected int displayCheck() {
		// Without a connection this reports 1002 instead of asking the command layer.
		if (printer != null) {
			return printer.check();
		}
		else {
			return 1002;	// Disconnected
		}
	}
	
	/**
	 * Send data to line display
	 * 
	 * @param data			Data to be send to line display
	 * @return				Normal: 0, Error: error code
	 */
	protected int displayData(byte data[]) {
		// Starts as 1104 so that any exception other than DeviceException, which is swallowed
		// below, still reports failure. Every pass-through method in this class follows the same
		// pattern.
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.displayData(data);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Clear the channel in line display
	 * 
	 * @param chno			Channel No. to be cleared (in line display)
	 * @return				Normal: 0, Error: error code
	 */
	protected int clearDisplayLib(int chno) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.clear(chno);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Initialize line display
	 * 
	 * @return				Normal: 0, Error: error code
	 */
	protected int initializeDisplay() {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.initialize();
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Set cursor type
	 * 
	 * @param type			Cursor type
	 * @return				Normal: 0, Error: error code
	 */
	protected int setCursorTypeLib(int type) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setCursorType(type);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Move the cursor of line display
	 * 
	 * @param x				X position
	 * @param y				Y position
	 * @return				Normal: 0, Error: error code
	 */
	protected int moveCursor(int x, int y) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.moveCursor(x, y);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Blink the channel of line display
	 * 
	 * @param chno			Channel No. to be blinked (in line display)
	 * @return				Normal: 0, Error: error code
	 */
	protected int blinkDisplay(int chno) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.blink(chno);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Read received data
	 * 
	 * @param timeout		Timeout (ms)
	 * @param retCode		Return code (Normal: 0, Error: error code)
	 * @return				Received data (empty byte array: Failure)
	 */
	protected byte[] readData(int timeout, int retCode[]) {
		// On every failure path the empty array set below is returned, not null.
		byte data[] = null;
		
		// retCode must have at least one element; a null or empty array throws before the try
		// block.
		retCode[0] = 0;
		data = new byte[0];
		
		try {
			if (printer != null) {
				data = printer.read(timeout);
			}
			else {
				retCode[0] = 1002;		// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode[0] = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
			// Here the code must be set explicitly, because retCode[0] starts at 0 rather than
			// 1104.
			retCode[0] = 1104;
		}
		
		return data;
	}
	
	/**
	 * Write data from the cursor position
	 * 
	 * @param data			Byte array to write
	 * @return				Normal: 0, Error: error code
	 */
	protected int writeData(byte[] data) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.writeData(data);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Set encoding
	 * 
	 * @param encoding		Name of character encoding set to be used
	 * @return				Normal: 0, Error: error code
	 */
	protected int setEncoding(String encoding) {
		int retCode = 1104;
		boolean found = false;
		
		// Matching is exact and case-sensitive: canonical names are tried first, then every alias.
		// A null encoding matches nothing and yields 1101.
		Iterator i = charsets.values().iterator();
		
		// Check if the specified character encoding is supported
		while (i.hasNext()) {
			Charset c = (Charset)i.next();
			
			if (c.name().equals(encoding)) {
				found = true;
				break;
			}
		}
		if (!found) {
			i = charsets.values().iterator();
			while (i.hasNext() && !found) {
				String[] alias = ((Charset)i.next()).aliases().toArray(new String[0]);
				
				for (String s : alias) {
					if (s.equals(encoding)) {
						found = true;
						break;
					}
				}
			}
		}
		
		if (!found) {
			retCode = 1101;	// Use invalid parameters
		}
		else {
			// Specify the character encoding to be used
			if (printer != null) {
				// When connected, the live printer is switched as well.
				printer.setEncoding(encoding);
			}
			// Stored even while disconnected; connectLib passes it to each new CommandPrinter, so
			// a call made before connecting takes effect on connect.
			this.encoding = encoding;
			retCode = 0;
		}
		return retCode;
	}
	
	/**
	 * Set context
	 * 
	 * @param context		Context
	 * @return				Normal: 0, Error: error code
	 */
	protected int setContext(Context context) {
		// Only the null check is made; the context is not kept.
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
		// If not already connected, this overload returns 1101, or 1104 if constructing the
		// Transport throws; no USB link is opened.
		int retCode = 1104;		// Failure
		
		lastError = "";
		try {
			// Library access check
			if (printer != null) {
				// If connected already
				return 1001;		// Connection already exist
			}
			new Transport((byte)0x08);
			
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
	protected int connectLib(int type, String logicalName) {

		// Picks the per-type default timeout; any other type keeps 8000 ms. defaultPort is used
		// only by type 0, and types other than 0, 1 and 2 get 1101 from the four-argument
		// overload.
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
	protected int connectLib(int type, String logicalName, int portNum) {

		// Same per-type timeout choice as the two-argument overload, but with the caller's port.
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
	protected int connectLib(int type, String logicalName, int portNum, int timeout) {
		// Returns 1001 without touching the existing connection if one is already open.
		int retCode = 1104;		// Failure
		Transport port;
		
		lastError = "";
		try {
			// Library access check
			if (printer != null) {
				// If connected already
				return 1001;		// Connection already exist
			}
			port = new Transport((byte)0x08);
			// Clamp: a requested 500 ms, zero or a negative value becomes 1000 ms.
			if (timeout < minTimeout)
				timeout = minTimeout;
			
			// Connect line display
			try {
				// Only type 0 uses portNum; types 1 and 2 differ only in the boolean passed to
				// connect.
				switch (type) {
				case 0: 						// Connection with port number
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
				// 1003. The message is kept for getLastError.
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
			// printer is assigned only on success, so printer != null is the connected state and a
			// failed attempt can be retried.
			if (retCode == 0) {
				printer = new CommandPrinter(encoding, port);
			}
		}
		catch (Exception e) {
			// Any other exception yields 1104, with its text kept in lastError.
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
	protected int disconnectLib() {
		int retCode = 1002;		// Disconnected
		
		try {
			if (printer != null) {
				// Disconnect from line display
				retCode = printer.disconnect();
				// printer is kept when disconnect fails, so connect keeps returning 1001 until a
				// disconnect succeeds. If disconnect throws, printer is also kept and 1104 is
				// returned.
				if (retCode == 0) {
					printer = null;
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
		return versionCode;
	}
	
	/**
	 * Get library version name
	 * 
	 * @return				Library version name
	 */
	protected String getVersionName() {
		return versionName;
	}
	
	/**
	 * Set display mode
	 * 
	 * @param font			Display mode
	 * @return				Normal: 0, Error: error code
	 */
	protected int setDisplayMode(int font) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setDisplayMode(font);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}

	/**
	 * Set Code page
	 * 
	 * @param codePage		Code page
	 * @return				Normal: 0, Error: error code
	 */
	protected int setCodePage(int codePage) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setCodePage(codePage);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Set display configuration
	 * 
	 * @param config		Display configuration
	 * @return				Normal: 0, Error: error code
	 */
	protected int setDisplayConfig(int config) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setDisplayConfig(config);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Set cursor position
	 * 
	 * @param linePos		Line position
	 * @param col 			Column position
	 * @return				Normal: 0, Error: error code
	 */
	protected int setCursorPosition(int linePos, int col) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setCursorPosition(linePos, col);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Display text
	 * 
	 * @param data			Text data
	 * @param countryCode	Flag passed to the display command
	 * @return				Normal: 0, Error: error code
	 */
	protected int displayTextLib(String data, boolean countryCode) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.displayText(data, countryCode);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Set international character set
	 * 
	 * @param charSet		International character set
	 * @return				Normal: 0, Error: error code
	 */
	protected int setInternationalCharacterset(int charSet) {
		int retCode = 1104;
		
		try {
			if (printer != null) {
				retCode = printer.setInternationalCharset(charSet);
			}
			else {
				retCode = 1002;	// Disconnected
			}
		}
		catch (DeviceException e) {
			retCode = mapErrorCode(e.getErrorCode());		// Map error number
		}
		catch (Exception e) {
		}
		
		return retCode;
	}
	
	/**
	 * Map error codes
	 * 
	 * @param errcode		Device error code
	 * @return				Library error code
	 */
	private static int mapErrorCode(int errcode) {
		// Device codes other than 111 and 108 map to 1101, the same as 106.
		int retCode = 1101;
		
		switch (errcode) {
		case 106:
			retCode = 1101;
			break;
		case 111:
			retCode = 1104;
			break;
		case 108:
			retCode = 1102;
			break;
		}
		
		return retCode;
	}
}

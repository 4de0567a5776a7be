package com.norvazo.csjposlib.base.command;

import com.norvazo.csjposlib.core.error.DeviceException;
import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.JposException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Line display commands (ESC/POS customer display set) sent over an open port
 * Return codes: Normal 0, invalid parameter 1101, disconnected 1002, failure 1104.
 * Port errors are thrown as DeviceException (108 offline, 111 failure).
 * 
 */
public class CommandDevice {
	protected BaseDevice port = null;								// Open port
	protected String encoding = System.getProperty("file.encoding");	// Character encoding of text
	
	/**
	 * Send bytes to the display
	 * 
	 * @param data			Bytes to send
	 * @throws DeviceException	Not connected (108) or write failure
	 */
	public void send(byte[] data) throws DeviceException {
		
		checkOpen();
		try {
			port.write(data, data.length);
		}
		catch (JposException e) {
			throw failure(e);
		}
	}
	
	/**
	 * Push out buffered output
	 * 
	 * @throws DeviceException	Failure
	 */
	public void flush() throws DeviceException {
		
		if (port != null && port.output != null) {
			try {
				port.output.flush();
			}
			catch (IOException e) {
				throw new DeviceException(111, 60000, e.toString());
			}
		}
	}
	
	/**
	 * Read the data the display sends within timeout
	 * 
	 * @param timeout		Timeout (ms)
	 * @return				Received bytes (empty: nothing received)
	 * @throws DeviceException	Not connected (108) or read failure
	 */
	public byte[] read(int timeout) throws DeviceException {
		
		checkOpen();
		ByteBuilder data = new ByteBuilder();
		byte[] buf = new byte[1024];
		long endTime = System.currentTimeMillis() + timeout;
		try {
			do {
				int length = port.read(buf, buf.length);
				if (length > 0) {
					// Take the rest of what has already arrived
					for (; length > 0; length = port.readAvailable(buf, buf.length)) {
						data.append(buf, length);
					}
					break;
				}
			} while (System.currentTimeMillis() < endTime);
		}
		catch (JposException e) {
			throw failure(e);
		}
		return data.toByteArray();
	}
	
	/**
	 * Wait
	 * 
	 * @param time			Time (ms)
	 */
	public void delay(long time) {
		
		try {
			Thread.sleep(time);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Display availability check
	 * 
	 * @return				Normal: 0, Disconnected: 1002
	 */
	public int check() {
		
		return (port != null && port.isOpen()) ? 0 : 1002;
	}
	
	/**
	 * Initialize the display (ESC @)
	 * 
	 */
	public int initialize() throws DeviceException {
		
		send(new byte[] { 0x1b, 0x40 });
		return 0;
	}
	
	/**
	 * Clear the display (CLR) or one line (cursor to its start, CAN)
	 * 
	 * @param chno			0: all, 1: upper line, 2: lower line
	 */
	public int clear(int chno) throws DeviceException {
		
		if (chno == 0) {
			send(new byte[] { 0x0c });
		}
		else if (chno == 1 || chno == 2) {
			send(new byte[] { 0x1f, 0x24, 1, (byte)chno, 0x18 });
		}
		else {
			return 1101;
		}
		return 0;
	}
	
	/**
	 * Cursor on or off (US C n)
	 * 
	 * @param type			0: off, 1: on
	 */
	public int setCursorType(int type) throws DeviceException {
		
		if (type != 0 && type != 1) return 1101;
		send(new byte[] { 0x1f, 0x43, (byte)type });
		return 0;
	}
	
	/**
	 * Blink the display (US E n)
	 * 
	 * @param interval		Blink interval in 50 ms units, 0: no blinking
	 */
	public int blink(int interval) throws DeviceException {
		
		if (interval < 0 || interval > 255) return 1101;
		send(new byte[] { 0x1f, 0x45, (byte)interval });
		return 0;
	}
	
	/**
	 * Display mode (US MD1 to MD3)
	 * 
	 * @param mode			1: overwrite, 2: vertical scroll, 3: horizontal scroll
	 */
	public int setDisplayMode(int mode) throws DeviceException {
		
		if (mode < 1 || mode > 3) return 1101;
		send(new byte[] { 0x1f, (byte)mode });
		return 0;
	}
	
	/**
	 * Display brightness (US X n)
	 * 
	 * @param config		Brightness level 1 to 4
	 */
	public int setDisplayConfig(int config) throws DeviceException {
		
		if (config < 1 || config > 4) return 1101;
		send(new byte[] { 0x1f, 0x58, (byte)config });
		return 0;
	}
	
	/**
	 * Move the cursor (US $ x y)
	 * 
	 * @param linePos		Line 1 or 2
	 * @param col			Column 1 to 20
	 */
	public int setCursorPosition(int linePos, int col) throws DeviceException {
		
		if (linePos < 1 || linePos > 2) return 1101;
		if (col < 1 || col > 20) return 1101;
		send(new byte[] { 0x1f, 0x24, (byte)col, (byte)linePos });
		return 0;
	}
	
	/**
	 * Display text at the cursor
	 * 
	 * @param text			Text
	 * @param countryCode	true: encoded with the selected encoding (code page), false: ASCII,
	 * 						other characters as '?'
	 */
	public int displayText(String text, boolean countryCode) throws DeviceException {
		
		if (text == null) return 1101;
		byte[] data;
		try {
			data = text.getBytes(countryCode ? encoding : "US-ASCII");
		}
		catch (UnsupportedEncodingException e) {
			return 1101;
		}
		send(data);
		return 0;
	}
	
	/**
	 * Send data (commands or text bytes) as they are
	 * 
	 */
	public int displayData(byte[] data) throws DeviceException {
		
		if (data == null) return 1101;
		send(data);
		return 0;
	}
	
	/**
	 * Write data from the cursor position and push it out
	 * 
	 */
	public int writeData(byte[] data) throws DeviceException {
		
		if (data == null) return 1101;
		send(data);
		flush();
		return 0;
	}
	
	/**
	 * Close the port
	 * 
	 * @return				Normal: 0, Disconnected: 1002, Error: 1104
	 */
	public int disconnect() {
		
		if (port == null) return 1002;
		try {
			port.release((byte)port.mode);
		}
		catch (JposException e) {
			return 1104;
		}
		port = null;
		return 0;
	}
	
	private void checkOpen() throws DeviceException {
		
		if (port == null || !port.isOpen()) {
			throw new DeviceException(108, 60000, "Not connected");
		}
	}
	
	private static DeviceException failure(JposException e) {
		
		return new DeviceException(e.getErrorCode() == 108 ? 108 : 111, 60000, e.getMessage());
	}
}

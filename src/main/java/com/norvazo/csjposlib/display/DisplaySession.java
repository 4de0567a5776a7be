package com.norvazo.csjposlib.display;

import android.util.Log;

import com.norvazo.csjposlib.core.driver.DataCallback;
import com.norvazo.csjposlib.core.driver.StatusCallback;
import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.JposException;

/**
 * Connected display session: a reader thread takes what the display sends. Each record (split
 * at the event data bytes, CR when none) goes to the data callback, each status word found in
 * the received bytes (201 cover open, 203 paper empty, 108 offline) to the status callback.
 * A closed connection gives status 108 and ends the reader.
 * 
 */
final class DisplaySession implements Runnable {
	private Transport transport;					// Transport holding the port
	private BaseDevice port;						// Open port
	private volatile DataCallback dataCallback = null;		// Data record callback
	private volatile StatusCallback statusCallback = null;	// Status callback
	private volatile boolean running = true;		// Reader keeps running
	private Thread reader;							// Reader thread
	
	/**
	 * DisplaySession: constructor, starts the reader
	 * 
	 * @param transport		Connected transport
	 */
	DisplaySession(Transport transport) {
		
		this.transport = transport;
		this.port = transport.port;
		reader = new Thread(this, "DisplaySession");
		reader.setDaemon(true);
		reader.start();
	}
	
	void setDataCallback(DataCallback callback) {
		dataCallback = callback;
	}
	
	void setStatusCallback(StatusCallback callback) {
		statusCallback = callback;
	}
	
	/**
	 * Set the bytes that end one received record (null: CR)
	 * 
	 * @param data			Record separator
	 */
	void setEventData(byte[] data) {
		port.delimiter = data;
	}
	
	/**
	 * Stop the reader and close the port
	 * 
	 * @return				Normal: 0, Error: 1104
	 */
	int disconnect() {
		
		running = false;
		try {
			port.release(transport.openMode);
		}
		catch (JposException e) {
			Log.e("CSJPOSLib", e.toString());
			return 1104;
		}
		try {
			if (Thread.currentThread() != reader) {
				reader.join(1000);
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}
	
	@Override
	public void run() {
		
		byte[] buf = new byte[1024];
		while (running) {
			try {
				int length = port.read(buf, buf.length);
				if (length > 0) {
					int[] status = port.scanStatus(buf, length);
					if (status[0] != 0) {
						port.recordEvent(status[0]);
					}
				}
			}
			catch (JposException e) {
				if (running) {
					port.recordEvent(108);		// Offline
				}
				running = false;
			}
			deliver();
		}
	}
	
	/**
	 * Hand queued records and status codes to the callbacks; they stay queued while no
	 * callback is set
	 * 
	 */
	private void deliver() {
		
		DataCallback data = dataCallback;
		if (data != null) {
			for (byte[] record = port.pollResponse(); record.length > 0; record = port.pollResponse()) {
				data.onData(record);
			}
		}
		StatusCallback status = statusCallback;
		if (status != null) {
			for (int code = port.pollEvent(); code != 0; code = port.pollEvent()) {
				status.onStatus(code);
			}
		}
	}
}

package com.norvazo.csjposlib.core.driver;

/**
 * Receives the data records a driver session reads from its device
 * 
 */
public interface DataCallback {
	
	/**
	 * Data record received
	 * 
	 * @param data			Array of received data
	 */
	void onData(byte[] data);
}

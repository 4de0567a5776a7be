package com.norvazo.sdk;

/**
 * Application listener for data received from a line display
 * 
 */
public interface DataListener {
	
	/**
	 * Data event
	 * 
	 * @param data			Received data (one record)
	 */
	void onDataEvent(byte[] data);
}

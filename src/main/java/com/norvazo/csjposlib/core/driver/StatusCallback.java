package com.norvazo.csjposlib.core.driver;

/**
 * Receives the status codes a driver session reads from its device
 * 
 */
public interface StatusCallback {
	
	/**
	 * Status code received
	 * 
	 * @param status		Notification code
	 */
	void onStatus(int status);
}

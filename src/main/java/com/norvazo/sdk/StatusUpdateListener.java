package com.norvazo.sdk;

/**
 * Application listener for status changes of a line display
 * 
 */
public interface StatusUpdateListener {
	
	/**
	 * Status update event
	 * 
	 * @param status		Status code (201 cover open, 203 paper empty, 108 offline)
	 */
	void onStatusUpdateEvent(int status);
}

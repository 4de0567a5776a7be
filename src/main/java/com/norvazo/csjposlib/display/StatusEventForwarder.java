package com.norvazo.csjposlib.display;

import com.norvazo.csjposlib.core.driver.StatusCallback;

/**
 * Forwards status update events to the application listener
 * 
 */
final class StatusEventForwarder
implements StatusCallback {		// Forwarding status update events
	private DisplayBase owner;				// Owner (Display class)
	
	/**
	 * StatusEventForwarder : constructor
	 * 
	 */
	StatusEventForwarder(DisplayBase owner) {
		
		this.owner = owner;
	}
	
	/**
	 * Forward status update
	 * 
	 * @param status		Notification code
	 */
	@Override
	public final void onStatus(int status) {
		
		// With no listener registered, the status is dropped and not logged; logging runs only
		// after the listener returns normally.
		if (owner.statusListener != null) {
			owner.statusListener.onStatusUpdateEvent(status);
			// Output by log
			owner.logSE(status);
		}
	}
}

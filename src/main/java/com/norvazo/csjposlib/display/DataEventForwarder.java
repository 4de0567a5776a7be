package com.norvazo.csjposlib.display;

import com.norvazo.csjposlib.core.driver.DataCallback;

/**
 * Forwards data reception events to the application listener
 * 
 */
final class DataEventForwarder
implements DataCallback {	// Forwarding data reception events
	private DisplayBase owner;				// Owner (Display class)
	
	/**
	 * DataEventForwarder: constructor
	 * 
	 */
	DataEventForwarder(DisplayBase owner) {
		
		this.owner = owner;
	}
	
	/**
	 * Forward received data
	 * 
	 * @param data			Array of received data
	 */
	@Override
	public final void onData(byte[] data) {
		
		// With no listener registered, the event is dropped and not logged; logging runs only
		// after the listener returns normally.
		if (owner.dataListener != null) {
			owner.dataListener.onDataEvent(data);
			// Output by log
			owner.logDE(data);
		}
	}
}

/*
 * Callback pair reporting whether a synchronization run succeeded or failed.
 */
package com.lanvavel.app.core.sync;

public interface ISyncListener {

	public void syncSucceded();
	
	public void syncFailed();
}

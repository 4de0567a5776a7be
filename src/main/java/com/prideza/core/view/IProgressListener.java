package com.prideza.core.view;

/**
 * Receives integer progress values; the range is set by whoever calls update.
 */
public interface IProgressListener {
	

	/**
	 * Updating a progress value
	 * 
	 * @param value
	 *            progress value
	 */
	void update(int value);
	
}

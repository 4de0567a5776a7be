package com.prideza.core.view;

/**
 * To get the updates about synchronisation progress
 * 
 */
public interface ISyncProgress {
	
	/**to update the status of synchronisation 
	 * 
	 * @param which
	 *            indicates which resource/entity is syncing
	 * @param progress
	 *            amount of work done
	 * @param update
	 *            message that provides the details of the status
	 *            of the syncing
	 */
	void updateSyncProgress(Object which, int progress,String update,int msgId);

	/**
	 * Takes a boxed Long, so implementations should handle a null value.
	 */
	void updateTotalProgress(Long progress);

}

/*
 * Single shared upload progress relay, like SyncDownloadManager, but its listener can also be
 * replaced through setSyncProgressListener without starting a service.
 */
package com.lanvavel.app.core.syncmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prideza.core.view.ISyncProgress;

public class SyncUploadManager extends SyncManager {

	protected ISyncProgress _iSyncProgress;
	private static SyncUploadManager _sm;

	/**
	 * The Handler binds to the Looper of the thread that first calls getSyncManager.
	 */
	private SyncUploadManager (){
		mHandler = new Handler();
	}

	public static SyncUploadManager getSyncManager(){
		if ( _sm ==null)
			_sm = new  SyncUploadManager();

		return _sm;
	}

	@Override
	public synchronized void sync(int[] modulesCodes,Context context,  ISyncProgress iSync, Class<?> serviceClass, Bundle extras) {
		_iSyncProgress = iSync;
		Intent intent = new Intent(context, serviceClass);
		// A given extras Bundle is modified in place with modulesCodes.
		if (extras==null)
			extras = new Bundle();
		extras.putIntArray("modulesCodes", modulesCodes);
		intent.putExtras(extras);
		// No catch here: a startService failure reaches the caller, unlike
		// SyncDownloadManager.sync.
		context.startService(intent); 
	}

	public synchronized void setSyncProgressListener(ISyncProgress syncProgres) {
		_iSyncProgress = syncProgres;
	}

	public void update(Object module, int status, String message, int progress){
		super.update(module, status, message, progress, this._iSyncProgress) ;
	}

	public void updateTotalProgress(Long max){
		super.updateTotalProgress(max, this._iSyncProgress) ;
	}
}

/*
 * Single shared download progress relay: sync stores the listener and starts the given service
 * with the module codes, and update and updateTotalProgress forward to SyncManager with whichever
 * listener sync stored last. A failure to start the service shows a toast instead of propagating.
 */
package com.lanvavel.app.core.syncmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.prideza.core.view.ISyncProgress;
import com.lanvavel.res.R;

public class SyncDownloadManager extends SyncManager {

	protected ISyncProgress _iSyncProgress;
	private static SyncDownloadManager _sm;

	/**
	 * new Handler() binds to the calling thread's Looper, so the first getSyncManager call decides
	 * which thread runs every posted update and must happen on a thread that has a Looper.
	 */
	private SyncDownloadManager(){
		mHandler = new Handler();
	}

	public static SyncDownloadManager getSyncManager(){
		if ( _sm ==null)
			_sm = new  SyncDownloadManager();
		
		return _sm;
	}
	
	@Override
	public synchronized void sync(int[] modulesCodes,Context context,  ISyncProgress iSync, Class<?> serviceClass, Bundle bParam) {
		_iSyncProgress = iSync;		
		try  {
			Intent intent = new Intent(context, serviceClass);
			Bundle extras;
			if (bParam==null) {
				extras = new Bundle();				
			} else{
				extras =bParam ;
			}
			
			extras.putIntArray("modulesCodes", modulesCodes);
			intent.putExtras(extras);        
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast;
			try {
				toast = Toast.makeText(context, R.string.couldnt_sync, Toast.LENGTH_LONG);
				toast.show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}	
		}
	}	
	
	public void update(Object module, int status, String message, int progress){
		super.update(module, status, message, progress, this._iSyncProgress) ;
	}
	
	public void updateTotalProgress(Long max){
		super.updateTotalProgress(max, this._iSyncProgress) ;
	}
	
}

/*
 * Base for the upload and download managers: it starts a sync service with module codes in the
 * intent extras and posts progress to an ISyncProgress on mHandler's thread. The base never
 * creates mHandler, so a subclass constructor has to set it before update or updateTotalProgress
 * is called.
 */
package com.lanvavel.app.core.syncmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prideza.core.view.ISyncProgress;

public class SyncManager {
	/**
	 * Constante para el manejo del estado de la sincronizacion
	 * 
	 */
	public static final class SYNCH_STATUS {
		public static final int SYNCH_REQUESTED = 1; // Sincronizacion solicitada
		public static final int SYNCH_SUCCESSFUL = 2; // Sincronizacion existosa
		public static final int SYNCH_ERROR = 3; // Sincronizacion fallida
	}

	protected Handler mHandler =null;

	/**
	 * Writes modulesCodes into the caller's Bundle when one is given, so that object is changed.
	 */
	protected synchronized void sync(int[] modulesCodes, Context context, ISyncProgress iSync, Class<?> serviceClass, Bundle bParam) {
		Intent intent = new Intent(context, serviceClass);
		Bundle extras;
		if (bParam == null) {
			extras = new Bundle();
		} else {
			extras = bParam;
		}
		extras.putIntArray("modulesCodes", modulesCodes);
		intent.putExtras(extras);
		context.startService(intent);
	}

	protected void update(final Object module, final int status, final String message, final int progress, final ISyncProgress syncProgress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The null check runs on the handler thread, so updates sent before a listener
				// exists are dropped silently.
				if (syncProgress != null) {
					if (progress==0){
						Log.d("SYNC_time","End 2 "+ System.currentTimeMillis());
					}
					syncProgress.updateSyncProgress(module, status, message, progress);
				}
			}
		});

	}
	
	protected void updateTotalProgress(final Long max, final ISyncProgress syncProgress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (syncProgress != null) {					
					syncProgress.updateTotalProgress(max);
				}
			}
		});

	}	
}

/*
 * Runs a periodic background sync loop on the IntentService worker thread. onHandleIntent waits
 * one minute, reads the interval in minutes from the core settings, then loops until onDestroy
 * sets the destroyed flag, calling askAndSync whenever no sync is in flight and sleeping one
 * interval between passes. askAndSync either starts a visits-and-core sync through UtilsLE, whose
 * listener clears the syncing flag and the background-syncing preference, or sleeps out the rest
 * of the interval and checks again. The two volatile flags are shared between the worker thread,
 * the sync callbacks and onDestroy.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.core.utils.UtilsLE;

import java.util.Date;

public class BackgroundSyncService extends IntentService{
	/**
	 * Interval in minutes; it stays 60 unless the MINUTES_TO_SYNC setting holds a non-empty value,
	 * which must parse as a long or the exception ends onHandleIntent before the loop starts.
	 */
	private long minutesToSync = 60;
	/**
	 * Delay in milliseconds before the setting is first read.
	 */
	private static final long TIME_TO_START = 60000;
	private volatile boolean destroyed = false;
	/**
	 * Set before a sync starts and cleared only by the listener callbacks, so the loop skips
	 * askAndSync while an earlier sync is still running.
	 */
	private volatile boolean syncing = false;
	String TAG = "BackgroundSyncService";
	public BackgroundSyncService() {
		super("BackgroundSyncService");
	}

	public void stop(){
		
		Log.d(TAG, "Called stopSelf");
		stopSelf();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.d(TAG, "Starting service");
			Thread.sleep(TIME_TO_START);
			String strMinSync = CoreDAO.getCoreDAO(this).getSetting("MINUTES_TO_SYNC", 150);

			if (strMinSync!= null && !strMinSync.equals(""))
				this.minutesToSync = Long.parseLong(strMinSync);

			while(!destroyed){
				Log.d(TAG, "Service running");
				if(!syncing)
					askAndSync();
				// Minutes to milliseconds: with 60 minutes, 60 * 60 * 1000 = 3,600,000 ms.
				Thread.sleep(60 * minutesToSync * 1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Service interrupted");
		}
	}


	/**
	 * Starts a sync when UtilsLE says the interval has passed. Otherwise it sleeps for the rest of
	 * the interval and then checks again.
	 */
	private void askAndSync() throws Exception {


		if (UtilsLE.isTimeToSync(this, minutesToSync)){
			Log.d(TAG, "It is time to sync...");

			syncing = true;
			// Set to "1" before the sync starts and back to "0" in both callbacks.
			DaoControler.getInstance().setBackgroundSyncingPref(this, "1");

			UtilsLE.syncVisitsAndCore(this, null, new ISyncListener() {

				@Override
				public void syncSucceded() {
					try {
						Log.d(TAG, "Sync succeded");

						syncing = false;
						DaoControler.getInstance().setBackgroundSyncingPref(BackgroundSyncService.this, "0");
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "Service interrupted");
					}
				}

				@Override
				public void syncFailed() {
					try {
						Log.d(TAG, "Sync failed");
						syncing = false;
						DaoControler.getInstance().setBackgroundSyncingPref(BackgroundSyncService.this, "0");
					} catch (Exception e) {
						Log.d(TAG, "Service interrupted");
						e.printStackTrace();
					}
				}
			});




		}else{
			Log.d(TAG, "It is NOT time to sync...");

			// Sleep for the remainder of the sync interval
			long lastSyncTime = UtilsLE.getLastSyncTime(this);
			// Remaining wait = interval minus time since the last sync; for a 60-minute interval
			// and a sync 20 minutes ago, 3,600,000 - 1,200,000 = 2,400,000 ms.
			long lastTime = new Date().getTime() - lastSyncTime;
			long sleepTime = minutesToSync* 60 *1000;
			sleepTime -= lastTime;

			Thread.sleep(sleepTime);
			// Checks again right after the sleep unless onDestroy ran meanwhile.
			if (!destroyed)
				askAndSync();
		}



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Service destroyed");
		// Only flags the loop; a sleep already in progress runs to its end before the flag is
		// seen.
		destroyed = true;
	}

	/**
	 * Returns the enclosing service instance to a holder of this binder.
	 */
	public class MyBackgroundSyncBinder extends Binder {

		public BackgroundSyncService getService() {
			return BackgroundSyncService.this;
		}
	}
}

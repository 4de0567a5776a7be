/*
 * Uploads pending visits and pending transaction updates, retrying on a timer or when connectivity
 * returns. An intent with a visitId extra uploads that one visit; any other intent runs tryAndSend
 * unless an upload is busy, in which case force_try cancels the pending retry timer and sends at
 * once. tryAndSend checks permissions and the active network, registers this service for network
 * changes, then sends visits and transaction updates and reports total progress as 100. The busy
 * flag, retry counter and timer are shared between the worker thread, timer-started threads and
 * network-callback threads.
 */
package com.prideza.app.synch;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.core.connections.INetworkChangesListener;
import com.prideza.core.connections.NetworkChangeReceiver;
import com.prideza.core.connections.NetworkUtil;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SyncServiceUpload extends IntentService implements INetworkChangesListener {

	/**
	 * Holds the latest scheduled retry; a force_try intent cancels it before sending.
	 */
	Timer timer;
	/**
	 * Set by tryAndSend and cleared at the end of sendVisits; plain intents and timer retries skip
	 * sending while it is true.
	 */
	boolean busy = false;
	/**
	 * Timer retries since the last successful visit; 0 picks the one-minute retry, anything higher
	 * the ten-minute one.
	 */
	int automaticRetries = 0;
	boolean tryNow = false;

	public SyncServiceUpload() {
		super("PrideZaSyncUpload");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Long visitId = null;
		Boolean forceTry = null;

		if (intent != null) {
			// Missing extras default to -1 and false, so an intent without visitId takes the batch
			// path.
			visitId = intent.getLongExtra("visitId", -1);
			forceTry = intent.getBooleanExtra("force_try", false);
		}

		if(visitId != null && visitId != -1) {
			Bundle extras = intent.getExtras();
			try {
				// A single-visit intent bypasses the busy check and retries; a failure is only
				// printed.
				syncVisit(extras);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (!busy) {
				tryAndSend();
			} else if (forceTry) {
				if (timer != null) {
					timer.cancel();
					tryAndSend();
				}
			}
		}

	}

	/**
	 * Synchronized, so the worker, timer-started and network-callback threads never send at the
	 * same time.
	 */
	private synchronized void tryAndSend(){
		busy = true;

		// Without the listed permissions the network check is skipped and sending is attempted
		// anyway.
		if (com.lanvavel.app.UtilsLE.checkPermissions(this,UtilsLE.androIDPermissions)){
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			// Registered before the connectivity check so that a later reconnect reaches
			// networkStatusChanged and sends again.
			NetworkUtil.toggleNetworkChangesListener(this);

			NetworkChangeReceiver.addListener(SyncServiceUpload.this);
			if (networkInfo == null || !networkInfo.isConnected()) {
				// Offline, nothing is sent and sendVisits is not reached, so busy stays true until
				// a later run gets through.
				DaoControler.getInstance().setSyncStatus(this, getString(R.string.no_connection_cant_sync));
			} else {
				sendVisits();
				sendTransactionsUpdate();
			}
		}else {
			sendVisits();
			sendTransactionsUpdate();
		}
		SyncUploadManager.getSyncManager().updateTotalProgress(100L);
	}

	private void sendTransactionsUpdate(){
		try {
			List<Transaction> transactions = DaoControler.getInstance().getTransactions(this, null, null, 6L, null, true, 1);
			for(Transaction transaction : transactions) {
				Bundle extras = new Bundle();
				extras.putLong("mobileId", transaction.get_id());
				extras.putString("transactionNumber", transaction.getTransactionNumber());
				extras.putInt("moduleCode", transaction.getModuleId().intValue());
				// Each transaction goes through the fixed module code 913 with its id, number and
				// own module code in the extras.
				extras.putIntArray("modulesCodes", new int[]{913});
				try {
					syncTransaction(extras);
					// Marked only after its module sync returned without an exception; a failed
					// transaction is left unchanged and the loop continues.
					transaction.setCancelled(1);
					transaction.setStatus(2);
					DaoControler.getInstance().update(this, transaction);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs preStartSync and startSync for each registered module code in order, rethrowing the
	 * first failure wrapped in a new Exception; unregistered codes are skipped and the response is
	 * discarded.
	 */
	private void syncTransaction(Bundle extras) throws Exception{
		int[] modulesCodes = null;

		if (extras != null) {
			modulesCodes = extras.getIntArray("modulesCodes");

			if (modulesCodes != null) {

				SyncUploadManager.getSyncManager();

				for (int i : modulesCodes) {
					Module module = ModuleRegister.getModuleRegister().getModule(i);
					String serverResponse = null;
					if (module != null) {

						try {
							module.getModuleSync().preStartSync(this);

							serverResponse = (String) module.getModuleSync().startSync(this, extras, CoreDAO.getCoreDAO(this),
									DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource(), LogDAO.getLogDAO(this), false);

						} catch (Exception e) {
							throw new Exception(e);
						}
					}
				}
			}
		}

	}

	private void sendVisits() {
		List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(
				this,
				1,
				null,
				false,
				false
		);

		if (visits != null && visits.size() > 0) {

			Bundle extras;

			for(Visit visit : visits) {
				extras = new Bundle();
				extras.putLong("visitId", visit.getVisit_id());
				// Each visit is sent through the fixed module codes 104 and 917, in that order.
				extras.putIntArray("modulesCodes", new int[] { 104, 917 });

				try {
					syncVisit(extras);

					// A success resets the counter, so the next failure retries after one minute
					// again.
					automaticRetries = 0;
					DaoControler.getInstance().setSyncStatus(this, getString(com.prideza.core.R.string.ok));
					DaoControler.getInstance().notifyVisitSyncListeners(visit.getVisit_id(),true,"");
				} catch (Exception e) {
					
					DaoControler.getInstance().notifyVisitSyncListeners(visit.getVisit_id(),false,"");
					// Kept as FinishVisitSyncWS marked the failed visit (-1): the visit is saved again
					// below with its message, which the history shows only for -1.
					visit.setServer_isuptodate(-1);
					// Offline failures wait for the network listener instead of scheduling a timer
					// retry.
					if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED){
						visit.setSyncStatusMessage(getString(R.string.no_connection_cant_sync));
						DaoControler.getInstance().update(this,visit,false);
						DaoControler.getInstance().setSyncStatus(this, getString(R.string.no_connection_cant_sync));
						NetworkUtil.toggleNetworkChangesListener(this);
						NetworkChangeReceiver.addListener(SyncServiceUpload.this);
					}else {
						String status = e.getMessage();
						if (status == null)
							status = "";
						// The class-name prefixes (and the space after them) are removed. Only a message that then starts
						// with "Error:" is shown as is; anything else gets the generic send-error
						// text.
						status = status.replace("java.io.IOException:", "");
						// Because syncVisit wraps the cause, the message is the cause's toString:
						// "java.io.IOException: Error: timeout" becomes "Error: timeout", while
						// "java.net.SocketTimeoutException: read" keeps its class name and gets
						// the generic text.
						status = status.replace("java.lang.Exception:", "").trim();
						if (status.startsWith("Error:"))
							visit.setSyncStatusMessage(status);
						else
							visit.setSyncStatusMessage(getString(com.prideza.applogic.R.string.sync_error_send_visit));
						UtilsLE.logFirebaseEvent(this,"ERROR_SENDING_VISIT" , "User " + UserManager.getUserManager().getUser().getUserName() + " value: " + status);
						DaoControler.getInstance().update(this, visit, false);

						// The status line gets the stripped message even when the visit stores the
						// generic text.
						DaoControler.getInstance().setSyncStatus(this, status);

						// First failure after a success retries in 60,000 ms, later ones in
						// 600,000 ms; each failing visit schedules its own timer and only the last
						// is kept in the timer field.
						if(automaticRetries == 0)
							retryIn(60000);
						else
							retryIn(60000*10);
						e.printStackTrace();
					}
				}
			}
		}else{
			DaoControler.getInstance().setSyncStatus(this, getString(com.prideza.core.R.string.ok));
		}
		// Cleared here, not in tryAndSend, so only runs that reach sendVisits end the busy window.
		busy = false;

	}

	/**
	 * The TimerTask fires on the Timer's own thread. It starts the retry on a background thread.
	 */
	private void retryIn(long milis){
		try {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						public void run() {
							// A retry that finds a send in progress is dropped without raising the
							// counter.
							if (busy == false) {
								automaticRetries++;
								tryAndSend();
							}
						}
					}).start();
				}
			}, milis);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Same steps as syncTransaction, applied to the visit's module codes.
	 */
	private void syncVisit(Bundle extras) throws Exception{
		int[] modulesCodes = null;

		if (extras != null) {
			modulesCodes = extras.getIntArray("modulesCodes");

			if (modulesCodes != null) {

				SyncUploadManager.getSyncManager();

				for (int i : modulesCodes) {
					Module module = ModuleRegister.getModuleRegister().getModule(i);
					String serverResponse = null;
					if (module != null) {

						try {
							module.getModuleSync().preStartSync(this);

							serverResponse = (String) module.getModuleSync().startSync(this, extras, CoreDAO.getCoreDAO(this),
									DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource(), LogDAO.getLogDAO(this), false);

						} catch (Exception e) {
							throw new Exception(e);
						}
					}
				}
			}
		}

	}

	@Override
	public void networkStatusChanged(int newWifiStatus) {

		// Any connected state starts a full send on a new thread without checking busy; the
		// synchronized tryAndSend makes it wait for a send already running.
		if(newWifiStatus != NetworkUtil.TYPE_NOT_CONNECTED)
			new Thread(new Runnable(){
				@Override
				public void run() {
					tryAndSend();
				}
			}).start();

	}

}

/*
 * Abstract base for the app's activities: it locks them to portrait, checks location permission
 * and settings on each resume, and starts and binds the tracking service once the settings are
 * met. onCreate builds the location checker that checkLocationEnabledAndStart and startTracking
 * rely on. onPostResume registers a receiver for location-status and permission broadcasts, and
 * onPause unregisters it. Static flags shared by every subclass instance record whether any such
 * activity is visible. WaitToSync and startBackgroundSyncService read those flags to decide
 * whether a background sync may run. The service connections are kept in fields so onDestroy and
 * stopBackgroundSyncService can unbind them.
 */
package com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.prideza.app.synch.BackgroundSyncService;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.LocationEnabledCheckerHelper;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.PermissionsProblemsActivity;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.location.TrackingService;

public abstract class BaseActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Static and built from the full class name, so every subclass logs under the same tag.
     */
    protected static final String TAG = BaseActivity.class.getName();
    /**
     * Created in onCreate; startTracking returns false while it is still null.
     */
    protected LocationEnabledCheckerHelper mLocationEnabledCheckerHelper;
    /**
     * Connection created by bindBgSyncService and later passed to unbindService in onDestroy and
     * stopBackgroundSyncService.
     */
    ServiceConnection myBgSyncServiceConnection; TrackingService.MyLocationBinder myBgSyncServiceBinder;
    protected ServiceConnection myTrackingServiceConnection;
    protected TrackingService mBoundTrackingService;
    /**
     * Static, so all activities deriving from this class share one Intent, created lazily the
     * first time location settings are satisfied.
     */
    protected static Intent trackingService ;
    /**
     * Becomes true only inside onServiceConnected, not when bindService is called; onDestroy
     * unbinds only when it is true.
     */
    protected boolean mTrackingServiceBound = false;
    private boolean mBgSyncServiceBound = false;
    private BackgroundSyncService mBoundBgSyncService;
    private DataUpdateReceiver dataUpdateReceiver;
    private ProgressDialog progressDialog;
    private Handler handler;
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;
    private int location_permission_state = 0;
    /**
     * These flags are static and shared by every instance, so one activity's lifecycle callbacks
     * change what another activity sees.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    public static boolean isBackPressed = false;
    /**
     * Set true in onCreate, onStart and onPostResume and false in onPause; the sync scheduling
     * code treats false as "app in background".
     */
    public static boolean isAppVisible = false;
    /**
     * When true, the next onPostResume skips the location check once and clears the flag, so the
     * resume after that checks again.
     */
    public boolean returningFromLocationEnableRequestActivity = false;

    /**
     * Created without an explicit Looper, so it uses the looper of the thread building the
     * activity, and its delayed sync runnables run there.
     */
    Handler delayedSyncHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLocationEnabledCheckerHelper = new LocationEnabledCheckerHelper(this);
        isAppVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver exists only after the first onPostResume, so a pause before any resume
        // skips unregistering.
        if (dataUpdateReceiver != null)
            unregisterReceiver(dataUpdateReceiver); //unregister the device receiver
        isAppVisible = false;
    }


    @Override
    protected void onStop(){
        super.onStop();
        if(isAppVisible){
            isAppVisible = true;
        }else if(!isAppVisible){
            isAppVisible = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding only when connected, then clearing the flags, lets a later bind call create a
        // new connection.
        if (mTrackingServiceBound) {
            unbindService(myTrackingServiceConnection);
            mTrackingServiceBound = false;
        }
        if (mBgSyncServiceBound) {
            unbindService(myBgSyncServiceConnection);
            mBgSyncServiceBound = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d("BackgroundSyncService", "onStart isAppWentToBg " + isAppWentToBg);
        super.onStart();
        isAppVisible=true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs the permission-free settings check directly; permissions are checked only through
        // startTracking.
        if (!returningFromLocationEnableRequestActivity)
            checkLocationEnabledAndStart();
        else
            returningFromLocationEnableRequestActivity = false;
        // One receiver instance is reused across resumes; both filters register the same object,
        // and a single unregisterReceiver in onPause removes both registrations.
        if (dataUpdateReceiver == null)
            dataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanvavel.app.sales.user.location_status_changed");
        IntentFilter intentFilter1 = new IntentFilter("com.lanvavel.app.sales.user.permission_changed");
        registerReceiver(dataUpdateReceiver, intentFilter);
        registerReceiver(dataUpdateReceiver, intentFilter1);
        isAppVisible = true;

    }

    @Override
    public void onBackPressed() {
        // Read by onWindowFocusChanged to tell focus lost from a back press apart from other focus
        // loss.
        isBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // Focus lost right after a back press is recorded as still focused, and the back flag is
        // consumed so it affects only one focus change.
        if(isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * time is in minutes: time 5 gives a delay of 60000 * 5 = 300000 ms. Values above 35791 exceed
     * the int range of the product.
     */
    public void WaitToSync(int time){
        Runnable myRunnable = new Runnable() {

            @Override
            public void run() {
                // Visibility is checked again when the runnable fires, so an activity that
                // returned to the foreground during the delay does not start a sync.
                if (!isAppVisible){
                    startBackgroundSyncService();
                }

            }
        };
        if(!isAppVisible) {
            // Clearing pending callbacks first keeps at most one delayed sync queued; while
            // visible the method only cancels.
            delayedSyncHandler.removeCallbacksAndMessages(null);
            delayedSyncHandler.postDelayed(myRunnable, 60000 * time );
        }else if(isAppVisible)
            delayedSyncHandler.removeCallbacksAndMessages(null);
    }

    protected void checkLocationEnabledAndStart() {
        // When location is not mandatory nothing happens: no settings check and no tracking.
        if(DaoControler.getInstance().isLocationMandatory(BaseActivity.this))
            mLocationEnabledCheckerHelper.checkIfLocationServicesEnabled(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            if (trackingService == null){
                                trackingService = new Intent(BaseActivity.this, TrackingService.class);
                            }
                            // The tracking service is bound only when UtilsLE.startTracking
                            // reports success for the shared Intent.
                            if(UtilsLE.startTracking(BaseActivity.this,trackingService))
                                bindTrackingService(trackingService);

                            break;
                        // The resolution dialog's outcome arrives in the activity's
                        // onActivityResult with request code 5.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(BaseActivity.this, 5);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
    }


    /**
     * Returns true once permissions are granted, even though the settings check finishes
     * asynchronously. Without permissions it opens PermissionsProblemsActivity with request code
     * 105 and returns false.
     */
    protected boolean startTracking() {
        if (mLocationEnabledCheckerHelper == null)
            return false;
        if (checkRequestLocationPermissions(this))
            checkLocationEnabledAndStart();
        else {
            Intent intent = new Intent(this, PermissionsProblemsActivity.class);
            intent.putExtra("RequestCode", 105);
            startActivityForResult(intent, 105);
            return false;
        }
        return true;
    }

    /**
     * Delegates to UtilsLE.checkPermissions with the checker helper's list of location
     * permissions.
     */
    protected boolean checkRequestLocationPermissions(Activity context) {
        //Check if we have the Location permission
        if (UtilsLE.checkPermissions(context, LocationEnabledCheckerHelper.locationPermissions))
            return true;
        else
            return false;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. A new connection object is made
     * on each call while unbound, replacing the field's previous value.
     */
    public void bindTrackingService(Intent serviceIntent) {
        if (!mTrackingServiceBound) {
            myTrackingServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    //This is called when the connection with the service has been
                    //established, giving us the service object we can use to
                    //interact with the service.
                    TrackingService.MyLocationBinder locationBinder = (TrackingService.MyLocationBinder) service;
                    // The cast relies on the tracking service returning a MyLocationBinder from
                    // onBind.
                    mBoundTrackingService = locationBinder.getService();
                    mTrackingServiceBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            bindService(serviceIntent, myTrackingServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Same pattern as bindTrackingService, but for the background sync service and its own flag
     * and connection field.
     */
    public void bindBgSyncService(Intent serviceIntent) {
        if (!mBgSyncServiceBound) {
            myBgSyncServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    //This is called when the connection with the service has been
                    //established, giving us the service object we can use to
                    //interact with the service.
                    Log.d("BackgroundSyncService", "Service bound .......");
                    mBoundBgSyncService = ((BackgroundSyncService.MyBackgroundSyncBinder) service).getService();
                    mBgSyncServiceBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only the service reference is cleared; mBgSyncServiceBound stays true, so
                    // onDestroy still unbinds this connection.
                    mBoundBgSyncService = null;
                }
            };
            bindService(serviceIntent, myBgSyncServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * Stops the background sync, then a worker thread polls every 2 seconds while DaoControler
     * reports background syncing as "1". It keeps a blocking progress dialog shown, then dismisses
     * it once syncing ends. Dialog work is posted through handler so it runs on that handler's
     * thread instead of the worker.
     */
    private void applicationWillEnterForeground() {
        if (isAppVisible) {
            stopBackgroundSyncService();
            Thread background = new Thread(new Runnable() {
                public void run() {

                    while (DaoControler.getInstance().isBackgroundSyncing(BaseActivity.this).equals("1")) {
                        Log.d("BackgroundSyncService", "ApplicationContext.isSynchronize");
                        handler.post(new Runnable() {
                            public void run() {
                                Log.d("BackgroundSyncService", "showProgressDialog");

                                // Checked on the posted thread so repeated polls reuse a visible
                                // dialog instead of stacking new ones.
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    showProgressDialog();

                                }

                            }
                        });
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            if(progressDialog != null)
                                progressDialog.dismiss();
                        }
                    });
                }
            });

            background.start();
        }

    }

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it while the sync is still
     * running.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(com.prideza.core.R.string.syncing));
        progressDialog.show();
    }

    /**
     * Acts only while no activity is visible. It starts the sync through syncVisitsAndCore with a
     * listener that shows the outcome as a toast, then starts and binds BackgroundSyncService.
     * Using startService as well as binding keeps the service running after the connection is
     * unbound.
     */
    private void startBackgroundSyncService() {
        Log.d("BackgroundSyncService", "startBackgroundSyncService");
            if (!isAppVisible) {

                ISyncListener bgSyncListener = new ISyncListener() {
                    @Override
                    public void syncSucceded() {
                        try {
                            Log.d(TAG, "Sync succeded");
                            Toast.makeText(getApplicationContext(), "Sync succeded", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "Service interrupted");
                            Toast.makeText(getApplicationContext(), "Service interrupted", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void syncFailed() {
                        try {
                            Log.d(TAG, "Sync failed");
                            Toast.makeText(getApplicationContext(), "Sync failed", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.d(TAG, "Service interrupted");
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Service interrupted", Toast.LENGTH_SHORT).show();
                        }

                    }
                };
                com.lanvavel.app.core.utils.UtilsLE.syncVisitsAndCore(this, null, bgSyncListener);
                Intent onStartSyncServiceintent = new Intent(BaseActivity.this, BackgroundSyncService.class);
                startService(onStartSyncServiceintent);
                    bindBgSyncService(onStartSyncServiceintent);
            }
    }

    private void stopBackgroundSyncService() {

        Log.d("BackgroundSyncService", "stopBackgroundSyncService");
        // A non-null service reference means onServiceConnected ran for myBgSyncServiceConnection,
        // so that connection can be unbound. stopService then ends the started service.
        if (mBoundBgSyncService != null) {
            unbindService(myBgSyncServiceConnection);
        }
        Intent intent = new Intent(BaseActivity.this, BackgroundSyncService.class);
        stopService(intent);
    }

    /**
     * Registered for the two action strings in onPostResume, so getAction() matches one of them
     * for the broadcasts it receives.
     */
    private class DataUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.lanvavel.app.sales.user.location_status_changed"))
            {
                // A location status change reruns the full permission and settings path in
                // startTracking.
                startTracking();
            }else if(intent.getAction().equals("com.lanvavel.app.sales.user.permission_changed")){
                // A permission change always sends the user to PermissionsProblemsActivity, with
                // request code 106 both in the extra and in startActivityForResult.
                Intent openPermissionActivity = new Intent(BaseActivity.this, PermissionsProblemsActivity.class);
                openPermissionActivity.putExtra("RequestCode", 106);
                startActivityForResult(openPermissionActivity, 106);
            }
        }
    }
}

/*
 * Runs fused location updates as a bound and sticky service, keeping fixes that are accurate
 * enough and storing them through `Utils.evaluateAndInsertTracking`. `onCreate` sets things up in
 * order: on Android O and later the foreground notification and disable receiver, then the DAOs
 * and callback, then the last stored location restored from the database, then `setSetting` loads
 * intervals, priority and accuracy into static fields, which `createLocationRequest` reads before
 * `startLocationUpdates` registers the callback. Each fix updates the notification text. A
 * notification action sends a package-local broadcast whose receiver may stop the service,
 * depending on a stored setting. The `stopped` flag and the static
 * `lastLocation`/`lastLocationTime` are shared between the callbacks and other classes.
 */
package com.lanvavel.app.location;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.res.R;

import java.util.Date;

public class TrackingService extends Service {

    protected CoreDAO coreDao;
    protected LogDAO logDao;
    protected MobileUserDao mobileUserDao;

    private final IBinder mBinder = new MyLocationBinder();

    /**
     * These static fields are shared across the process; they are set by `insertLocation`, by
     * `setLastTracking`, and in `onCreate` from the database when still null.
     */
    public static Location lastLocation;
    public static long lastLocationTime;

    private LocationRequest locationRequest;

    /**
     * These static fields are shared by every instance and by other classes; `setSetting`
     * overwrites them only when a valid setting exists, otherwise the earlier value remains.
     */
    public static int gpsInterval = 300000; // In milliseconds (300000):
    public static int gpsFastestInterval = 60000; //In milliseconds - 1 min (60000):
    public static int gpsPriority = 100; // (100 high accuracy / 102 balanced):
    private static final String DISABLE_TRACKING = "com.lanvavel.app.DisableTrackingBroadcastReceiver";

    private String valueSettingGpsInterval;
    private String valueSettingGpsFastestInterval;
    private String valueSettingGpsPriority;

    private String valueSettingAccuracy;
    /**
     * A fix is stored only when its reported accuracy is at most this many meters; for example,
     * 250 is stored and 350 only updates the notification.
     */
    public static int accuracy = 300; // In meters
    public static String valueSettingWorkingTime;

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    private DisableTrackingBroadcastReceiver disableTrackingBroadcastReceiver;

    /**
     * Set by `stopLocationUpdates`, so callbacks that arrive after removal are ignored.
     */
    private boolean stopped;

    NotificationCompat.Builder mBuilder;

    /**
     * Shown in the notification; both stay empty until the first fix that passes the accuracy
     * filter.
     */
    private String lastValidLocationDate = "";
    private String lastValidLocationAccuracy = "";

    public class MyLocationBinder extends Binder {
        public TrackingService getService() {
            return TrackingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, and all setup happens in `onCreate`,
        // so nothing here depends on the intent, which can be null on restart.
        return START_STICKY;
    }

    public class DisableTrackingBroadcastReceiver extends BroadcastReceiver {

        public DisableTrackingBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(context);
            // When the setting is "1", "LOG" or "NO_GPS_BLOCK", the user may not turn tracking
            // off; any other value, or no value, shuts the service down.
            String valueSettingNoGpsAction = coreDAO.getSetting("NO_GPS_ACTION", 0x96);

            if (valueSettingNoGpsAction != null &&
                (valueSettingNoGpsAction.equals("1") || (valueSettingNoGpsAction.equals("LOG") || (valueSettingNoGpsAction.equals("NO_GPS_BLOCK"))))) {
                Toast.makeText(context, R.string.cant_disable_tracking, Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    // Stops updates first, so no callback runs while the notification and receiver
                    // are being removed.
                    stopLocationUpdates();
                    stopForeground(true);
                    // `onDestroy` later unregisters the same receiver again because the field is
                    // not cleared; that second call throws and is caught there.
                    unregisterReceiver(disableTrackingBroadcastReceiver);
                    TrackingService.this.stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startForeGroundService() {
        // Foreground services with notification channels exist only from Android O, so on older
        // versions `mBuilder` stays null and notification updates are skipped.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int requestID = 0;
            // Must match the id used in `updateNotifWithLocation`, so each update replaces this
            // notification instead of adding a new one.
            int notificationId = 101;

            // The builder below names a channel id, and on O and later a notification needs its
            // channel to exist, so the channel helper runs first.
            UtilsLE.createNotifChannel(this);

            // Action to disable tracking from the notification
            Intent disableTrackingIntent = new Intent(DISABLE_TRACKING);
            // Limits the broadcast to this app's package, which matches the receiver being
            // registered as not exported.
            disableTrackingIntent.setPackage(getPackageName());
            // Both pending intents use request code 0 without conflict, because one is a broadcast
            // and the other an activity intent.
            PendingIntent disableTrackingPendingIntent
                = PendingIntent.getBroadcast(this,
                    requestID,
                    disableTrackingIntent,
                    PendingIntent.FLAG_IMMUTABLE
                );

            // Hook on tapping notification, with this, it will start the app once tapped
            Intent launchIntent = new Intent(this, LoginActivity.class);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setAction(Intent.ACTION_MAIN);

            PendingIntent launchAppPendingIntent = PendingIntent.getActivity(this,
                    requestID,
                    launchIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );


            mBuilder = new NotificationCompat.Builder(this, "app.lanvavel.com.channel_id")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("Route Tracker")
                    .setContentText("Tracking service: no location updates")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .addAction(R.drawable.notification_icon, getString(R.string.disable_tracking),
                               disableTrackingPendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setOnlyAlertOnce(true) // Prevent the service notification from showing updates, and make a sound.
                    .setContentIntent(launchAppPendingIntent);

            // Registered before `startForeground`, so the action button works as soon as the
            // notification appears.
            registerBroadcastReceiverForAction();

            startForeground(notificationId, mBuilder.build());
        }
    }

    private void registerBroadcastReceiverForAction() {
        // `startForeGroundService` can run again from `onLocationAvailability`; this null check
        // makes sure the receiver is registered only once per service instance.
        if (disableTrackingBroadcastReceiver == null) {

            disableTrackingBroadcastReceiver = new DisableTrackingBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter(DISABLE_TRACKING);
            registerReceiver(disableTrackingBroadcastReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopped = false;

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeGroundService();
        }

        coreDao = CoreDAO.getCoreDAO(getApplicationContext(), false);
        mobileUserDao = MobileUserDao.getMobileUserDao(this);
        logDao = LogDAO.getLogDAO(this);

        // Use 'fused' location provider
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Location callbacks and `onLocationAvailability` both begin by checking `stopped`.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                if (stopped) return;

                Location location = locationResult.getLastLocation();
                // Only fixes that report an accuracy within the limit update the "last valid"
                // fields and get stored; every fix still refreshes the notification.
                if (location.hasAccuracy() && location.getAccuracy() <= accuracy) {
                    lastValidLocationDate = com.lanvavel.app.UtilsLE.getFormatedDate(System.currentTimeMillis(), null, false);
                    lastValidLocationAccuracy = ((int) locationResult.getLastLocation().getAccuracy()) + "";
                    insertLocation(locationResult.getLastLocation());
                }
                updateNotifWithLocation(location);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                if (stopped) return;

                // Tells other components that location status may have changed, whether location
                // became available or not.
                sendBroadcast(new Intent("com.lanvavel.app.sales.user.location_status_changed"));

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (locationAvailability.isLocationAvailable()) {
                        // Promotes the service to the foreground again if location came back while
                        // it was not running there.
                        if (!isServiceRunningInForeground(TrackingService.this, TrackingService.class)) {
                            startForeGroundService();
                        }
                    }
                }
            }
        };

        // Runs only when no fix is in memory in this process yet; it seeds the static fields from
        // the newest stored tracking row.
        if (lastLocation == null) {
            try {
                MobileUserDao transactionDao = MobileUserDao.getMobileUserDao(this);
                Log.d("DB_Issue", "transactionDao.getLastLocation(null);");
                ContentValues lastLocationValues = transactionDao.getLastLocation(null);
                // An empty result leaves `lastLocation` null, and any exception from the lookup is
                // caught, so startup goes on either way.
                if (lastLocationValues.size() > 0) {
                    Location newLocation =
                        new Location(lastLocationValues.getAsString("tracking_type"));
                    newLocation.setLatitude(lastLocationValues.getAsDouble("latitude"));
                    newLocation.setLongitude(lastLocationValues.getAsDouble("longitude"));

                    lastLocation = newLocation;
                    lastLocationTime = lastLocationValues.getAsLong("location_date");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run before `createLocationRequest`, because the request reads the static interval
        // and priority fields that `setSetting` fills.
        setSetting();
        createLocationRequest();
        startLocationUpdates();
    }

    private void updateNotifWithLocation(Location location) {

        // Null before Android O, where no foreground notification is built.
        if (mBuilder == null) return;

        if (lastValidLocationDate.equals("")) {
            // After this, the field holds the placeholder text until a valid fix replaces it.
            lastValidLocationDate = getString(R.string.no_last_location);
        }

        // The text is passed through `Html.fromHtml`, so the date is HTML-escaped first.
        String lastUpdate = TextUtils.htmlEncode(lastValidLocationDate);

        String accuracyText = lastValidLocationAccuracy;
        if (!accuracyText.equals("")) {
            accuracyText += " " +getString(R.string.meters);
        }

        // Format arguments are the current fix's accuracy cut to a whole number (for example, 12.7
        // becomes 12), the last valid fix time, and its accuracy with a meters suffix, or empty if
        // there is none.
        Spanned notificationText =
            Html.fromHtml(getString(R.string.location_update_notif_text,
                            (int) location.getAccuracy(),
                            lastUpdate,
                                    accuracyText));

        mBuilder.setContentText(notificationText);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows update the notification later on.
        mNotificationManager.notify(101, mBuilder.build());

    }

    /**
     * Scans the running services for one whose class name matches and whose foreground flag is
     * set; returns false if no entry matches.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Stops updates before removing the notification, so a late callback cannot post the
        // notification again.
        stopLocationUpdates();
        stopForeground(true);
        //Unregister the ACTION_DISABLE_TRACKING broadcast receiver
        try {
            if (disableTrackingBroadcastReceiver != null) {
                unregisterReceiver(disableTrackingBroadcastReceiver);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reads each setting in its own try block, so one bad value doesn't keep the others from
     * loading. Example: GPS_INTERVAL "30" gives 30000 ms, and GPS_ACCURACY " 50 " is trimmed to 50
     * meters.
     */
    private void setSetting() {
        try {
            valueSettingGpsInterval =
                coreDao.getSetting("GPS_INTERVAL", 150);

            if (valueSettingGpsInterval != null && Utils.isNumeric(valueSettingGpsInterval.trim())) {
                gpsInterval = Integer.parseInt(valueSettingGpsInterval.trim()) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valueSettingGpsFastestInterval =
                    coreDao.getSetting("GPS_FASTEST_INTERVAL", 150);

            if (valueSettingGpsFastestInterval != null && Utils.isNumeric(valueSettingGpsFastestInterval.trim())) {
                gpsFastestInterval = Integer.parseInt(valueSettingGpsFastestInterval.trim()) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valueSettingGpsPriority =
                    coreDao.getSetting("GPS_PRIORITY", 150);

            if (valueSettingGpsPriority != null && Utils.isNumeric(valueSettingGpsPriority.trim())) {
                // Only the four standard fused priority constants are accepted; any other number,
                // such as 101, and any non-numeric or missing value falls back to high accuracy.
                gpsPriority = Integer.parseInt(valueSettingGpsPriority.trim());

                if (gpsPriority != LocationRequest.PRIORITY_HIGH_ACCURACY &&
                    gpsPriority != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY &&
                    gpsPriority != LocationRequest.PRIORITY_LOW_POWER &&
                    gpsPriority != LocationRequest.PRIORITY_NO_POWER) {
                    gpsPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                }
            }
            else {
                gpsPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valueSettingAccuracy =
                    coreDao.getSetting("GPS_ACCURACY", 150);

            if (valueSettingAccuracy != null && Utils.isNumeric(valueSettingAccuracy.trim())) {
                accuracy = Integer.parseInt(valueSettingAccuracy.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
             // Kept as raw text and passed unchanged to `Utils.evaluateAndInsertTracking` for each
             // stored fix.
             valueSettingWorkingTime =
                     coreDao.getSetting("WORKING_TIME_TRACKING", 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void createLocationRequest() {
        // Built from the static fields, so changing the settings later has no effect until a new
        // request is created.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(gpsInterval);
        locationRequest.setFastestInterval(gpsFastestInterval);
        locationRequest.setPriority(gpsPriority);
    }

    private void startLocationUpdates() {
        // Without fine or coarse permission, no updates are requested; the status broadcast lets
        // listeners react to the missing permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted.
            sendBroadcast(new Intent("com.lanvavel.app.sales.user.location_status_changed"));
        }
        else {
            // A null looper makes callbacks run on the calling thread's looper; here that is the
            // main thread, because `onCreate` calls this.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    private void stopLocationUpdates() {
        // Set before removal, so callbacks already queued see the flag and return.
        stopped = true;
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    // this method is called with every accurate enough location
    private synchronized void insertLocation(Location location) {
        // `synchronized` keeps the insert and the update of both static fields together when calls
        // overlap.
        try {
            Utils.evaluateAndInsertTracking(this, location, valueSettingWorkingTime);
            // Updated only after the insert succeeds; if it throws, the previous last location
            // stays in place and an error log entry is written instead.
            TrackingService.lastLocation = location;
            TrackingService.lastLocationTime = new Date().getTime();
        }
        catch (Exception e) {
            try {
                Utils.writeLog(this, 150, getString(R.string.log_error), "", getString(R.string.log_gps_insert_error));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Lets other code record a fix as the latest one, stamped with the current time rather than
     * the fix's own time.
     */
    public static void setLastTracking(Location location) {
        TrackingService.lastLocation = location;
        TrackingService.lastLocationTime = new Date().getTime();
    }

    public interface TrackingServiceListener {
        void trackingServiceCallback(Location location);
    }
}

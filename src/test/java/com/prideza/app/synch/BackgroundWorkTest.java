/*
 * Checks background work that runs outside the sync module codes. TrackingService must turn a
 * platform fix into a tracking row, and its stop broadcast must be refused while tracking is
 * required. Other tests cover the boot receiver arming the alarm that drives ServiceReceiver, the
 * upload alarm set by BottomTabsActivity, and the Firestore listener that writes the JetSync URL
 * into shared preferences. The last test covers a pending visit upload resumed by a connectivity
 * broadcast. setting() switches the NO_GPS_ACTION row in cnf_settings, and after each test the
 * Firestore singleton is cleared by reflection.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvavel.app.BottomTabsActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.location.TrackingService;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.prideza.app.ServiceReceiver;
import com.prideza.app.UpdateReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Background work: tracking, the receivers, the alarms, the Firestore URL listener, resuming uploads. */
@RunWith(AppTestRunner.class)
public class BackgroundWorkTest {

    /**
     * The same Robolectric application serves every helper and assertion within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets FirebaseFirestore's private static "instance" field to null. The next test then gets a
     * fresh instance instead of one still holding the documents added here.
     */
    @After
    public void forgetFirestoreDocuments() throws Exception {
        Field f = FirebaseFirestore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The row is deleted first, so at most one row per name remains. Passing null leaves the
     * setting absent, and inserted rows always use module_code 150.
     */
    private void setting(String name, String value) {
        CoreDAO.getCoreDAO(app).getDb().execSQL("DELETE FROM cnf_settings WHERE settings_name = ?", new Object[]{name});
        if (value != null) CoreDAO.getCoreDAO(app).getDb().execSQL("INSERT INTO cnf_settings (module_code, settings_name, settings_value)"
                + " VALUES (150, ?, ?)", new Object[]{name, value});
    }

    @Test
    public void aPlatformFixBecomesATrackingRowOfTheForegroundService() {
        // The fine-location permission is granted before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackingService service = Robolectric.buildService(TrackingService.class).create().get();
        // Creating the service must already have posted its foreground notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The binder returned by onBind must hand back this very service instance.
        assertSame(service, ((TrackingService.MyLocationBinder) service.onBind(new Intent())).getService());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7991);
        fix.setLongitude(-89.6441);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered through the LocationManager shadow. Idling the main looper runs the
        // queued callbacks before the tracking table is read.
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = MobileUserDao.getMobileUserDao(app).getTracking()) {
            assertTrue(c.moveToFirst());
            assertEquals(39.7991, c.getDouble(c.getColumnIndex("latitude")), 1e-6);
        }
    }

    @Test
    public void theNotificationsStopActionIsRefusedWhileTrackingIsMandatory() {
        // With NO_GPS_BLOCK the stop broadcast must leave the service running. Once the setting is
        // removed, the same broadcast must stop it.
        setting("NO_GPS_ACTION", "NO_GPS_BLOCK");
        TrackingService service = Robolectric.buildService(TrackingService.class).create().get();
        // Setting the package delivers the broadcast to the application's own receivers.
        Intent stop = new Intent("com.lanvavel.app.DisableTrackingBroadcastReceiver").setPackage(app.getPackageName());
        app.sendBroadcast(stop);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        setting("NO_GPS_ACTION", null);
        app.sendBroadcast(stop);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theBootReceiverArmsTheAlarmWhoseReceiverStartsTrackingWhenItIsMandatory() {
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The boot receiver arms a repeating alarm of 60000 ms, one minute, whose PendingIntent
        // targets ServiceReceiver.
        assertEquals(60000, alarm.interval);
        assertEquals(ServiceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        setting("NO_GPS_ACTION", null);
        // With no NO_GPS_ACTION row the receiver starts nothing; with "LOG" it starts
        // TrackingService.
        new ServiceReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        setting("NO_GPS_ACTION", "LOG");
        new ServiceReceiver().onReceive(app, new Intent());
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theTabsArmTheAlarmOfTheNotesUpload() throws Exception {
        SyncProtocolTest.login();
        SyncProtocolTest.download(app, 101);
        // setup drives the activity through create, start and resume, which is where the alarms
        // must be armed.
        Robolectric.buildActivity(BottomTabsActivity.class, new Intent(app, BottomTabsActivity.class).putExtra("skip_passcode", 1)).setup();
        Map<String, Long> intervals = new HashMap<>();
        // Maps each alarm's target class to its interval. The notes upload must repeat every
        // 300000 ms, five minutes.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            intervals.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a.interval);
        assertEquals(300000L, (long) intervals.get(SyncServiceUploadNotes.class.getName()));
    }

    @Test
    public void theFirestoreListenerStoresTheJetSyncUrl() {
        // The listener first stores the URL from the document already present. Adding a newer
        // jetSyncApi document must then replace the stored value.
        TestServer.waitFor(() -> app.getSharedPreferences("com.prideza.app", 0).contains("jetsync"), 10);
        assertEquals("http://sync-server.example/rest/JetSync", app.getSharedPreferences("com.prideza.app", 0).getString("jetsync", null));
        Map<String, Object> doc = new HashMap<>();
        doc.put("service_name", "jetSyncApi");
        doc.put("service_url", "https://sync.example/rest/JetSync");
        FirebaseFirestore.getInstance().collection("cnf_services_url").add(doc);
        TestServer.waitFor(() -> "https://sync.example/rest/JetSync".equals(app.getSharedPreferences("com.prideza.app", 0).getString("jetsync", null)), 10);
        assertEquals("https://sync.example/rest/JetSync", app.getSharedPreferences("com.prideza.app", 0).getString("jetsync", null));
    }

    @Test
    public void aPendingVisitGoesUpWhenTheNetworkReturns() throws Exception {
        SyncProtocolTest.login();
        SyncProtocolTest.download(app, 101);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaoControler dc = DaoControler.getInstance();
        Visit visit = dc.startNewVisit(activity, "2");
        // State 1 with server_isuptodate 0 marks the closed visit as pending upload.
        visit.updateState(1, dc.visitChangedNotifier);
        visit.setServer_isuptodate(0);
        dc.closeVisit(activity, visit, false, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // While the network reports DISCONNECTED, the upload pass sends nothing, so the server
        // holds no row for the visit.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildIntentService(SyncServiceUpload.class, new Intent(app, SyncServiceUpload.class)).create().handleIntent();
        String sql = "SELECT 1 FROM _visits WHERE srv_login = ? AND date_from = ?";
        // date_from is kept in ms locally while the server row holds seconds, so for example
        // 1700000000123 becomes 1700000000.
        long from = Long.parseLong(visit.getDate_from()) / 1000;
        assertEquals(0, TestServer.get().query(sql, SyncProtocolTest.LOGIN, from).size());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the connectivity broadcast, sent after the network is marked CONNECTED, triggers
        // the retry. The test waits with a limit of 30 for the visit to be marked up to date.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> dc.getVisitById(visit.getVisit_id()).getServer_isuptodate() == 1, 30);
        assertEquals(1, TestServer.get().query(sql, SyncProtocolTest.LOGIN, from).size());
    }
}

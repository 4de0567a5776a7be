package com.lanvavel.app.visit_ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.sales.user.UserController;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.util.AlertDialogFragment;
import com.prideza.app.synch.SyncServiceDownload;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Signs the seller in as LoginFragment does, downloads the core DB, and drives alerts and started services. */
public final class VisitData {

    public static final String LOGIN = "seller@acme.example";

    private VisitData() {
    }

    public static Application loginAndDownload() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // LoginFragment signs in only with these granted; the device id sent as imei depends on them
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        UserManager.getUserManager().isUserActivated(); // as LoginActivity does first
        UserManager.getUserManager().activateUserRemote(app, LOGIN, "secret1", new CloudHttpConnectionWS(), "https://sync.example/rest",
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        UserController.startUserSesion(app, "-1", LOGIN, "secret1");
        runService(SyncServiceDownload.class, new Intent(app, SyncServiceDownload.class).putExtra("modulesCodes", new int[]{101}));
        return app;
    }

    /** Runs the service the app started last of the given class (Robolectric does not run started services). */
    public static <T extends IntentService> void runStarted(Application app, Class<T> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                runService(service, intent);
                return;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    public static <T extends IntentService> void runService(Class<T> service, Intent intent) {
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /**
     * Forgets the app's singletons after a test: Robolectric closes the test's databases, but the
     * singletons would hand them on to the next test's application (AppTestLifecycle does the same).
     */
    public static void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{com.lanvavel.app.core.room.database.TransactionsDatabase.class,
                com.lanvavel.app.core.room.database.TransactionLocalDataSource.class, com.lanvavel.app.core.db.CoreDAO.class,
                com.lanvavel.app.core.db.MobileUserDao.class, com.lanvavel.app.core.db.LogDAO.class,
                com.lanvavel.app.core.visitmanager.VisitManager.class, UserManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the alert the activity shows. */
    public static void pressAlert(AppCompatActivity activity, int button) {
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        ((AlertDialog) alert.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Shared setup for the client screen tests. loginAndDownload activates the seller against
 * TestServer, opens a user session and runs the download service on the test thread. runStarted
 * and startNext take the next queued service or activity intent off the Robolectric shadow
 * application and run or build it. Robolectric only queues started services and activities, so a
 * test calls these helpers after the app code that starts them, and each call uses up entries in
 * those queues.
 */
package com.lanvavel.app.clients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.sales.user.UserController;
import com.lanvavel.app.testing.TestServer;
import com.prideza.app.synch.SyncServiceDownload;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs the seller in as LoginFragment does and runs the core download (module 101) from the stand-in server. */
final class ClientsData {

    static final String LOGIN = "seller@acme.example";
    static final String KEY = "secret1";

    private ClientsData() {
    }

    static Application loginAndDownload() throws Exception {
        return loginAndDownload(LOGIN, KEY);
    }

    static Application loginAndDownload(String login, String key) throws Exception {
        // The server object is not kept here; the call only has to happen before the activation
        // request is sent.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getUserManager().isUserActivated(); // LoginActivity's start check loads the user row
        // The ContentValues this returns is dropped, so a refused activation is not checked at
        // this point.
        UserManager.getUserManager().activateUserRemote(app, login, key, new CloudHttpConnectionWS(), "https://sync.example/rest",
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        UserController.startUserSesion(app, "-1", login, key);
        download(app, 101);
        return app;
    }

    /** Runs the service of the given class that the app started last (Robolectric does not run started services). */
    static <T extends IntentService> void runStarted(Application app, Class<T> service) {
        Intent intent;
        // Each getNextStartedService call removes the intent from the queue. Intents for other
        // services ahead of the match are therefore thrown away, and this runs the earliest queued
        // match.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents with no component, which are implicit intents, are skipped rather than
            // failing on a null.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildIntentService(service, intent).create().handleIntent();
                return;
            }
        }
        // This is reached only when the queue runs dry without a matching service.
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** Starts the activity the app started last, from its intent. */
    static <T extends Activity> T startNext(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only the next queued activity is looked at, so any other activity started before the
        // wanted one makes this fail. When the queue is empty, the message shows "null".
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void download(Application app, int module) {
        // The download is given a one-element module array and run synchronously through
        // handleIntent, so its data is stored before this returns.
        Intent intent = new Intent(app, SyncServiceDownload.class).putExtra("modulesCodes", new int[]{module});
        Robolectric.buildIntentService(SyncServiceDownload.class, intent).create().handleIntent();
    }
}

/*
 * Supplies the login and download helpers that the other sync test classes call, and tests core
 * download 101, clients download 202 and password recovery 909. login activates the user against
 * the first URL in urlLoginConnection and then starts a session with the same credentials.
 * download handles SyncServiceDownload for one module code on the calling thread. Tests that call
 * login share its session and data through singletons such as DaoControler and CoreDAO.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.sales.user.UserController;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The downloads (core 101, clients 202) and password recovery (909) against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SyncProtocolTest {

    /**
     * This login is the key under which TestServer records uploads and recoveries, and the other
     * tests filter srv_uploads, _visits and srv_recoveries by it.
     */
    public static final String LOGIN = "seller@acme.example";

    /** Logs in as LoginFragment does: LoginActivity loads the user, activation, then the session. */
    public static Application login() throws Exception {
        // TestServer.get() is called ahead of every request the login makes.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getUserManager().isUserActivated();
        String url = app.getResources().getStringArray(R.array.urlLoginConnection)[0];
        UserManager.getUserManager().activateUserRemote(app, LOGIN, "secret1", new CloudHttpConnectionWS(), url,
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        // Starts the session with "-1" as the first argument and the same credentials that were
        // just activated.
        UserController.startUserSesion(app, "-1", LOGIN, "secret1");
        return app;
    }

    static void download(Application app, int module) {
        Intent intent = new Intent(app, SyncServiceDownload.class).putExtra("modulesCodes", new int[]{module});
        Robolectric.buildIntentService(SyncServiceDownload.class, intent).create().handleIntent();
    }

    /**
     * Closes the cursor in finally, so it is released even when getCount throws.
     */
    static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void coreDownloadReplacesTheCoreDbAndMergesTheServersTransactions() throws Exception {
        Application app = login();
        download(app, 101);
        CoreDAO core = CoreDAO.getCoreDAO(app);
        // After the download the company row has id 1 and the clients table holds 5 rows.
        assertEquals(1, (int) core.getCnfCompany().getAsInteger("id"));
        assertEquals(5, count(core.rawQuery(app, "SELECT _id FROM clients")));
        // the seller's open invoice on the server is merged into the transactions DB, its date turned into ms
        try (Cursor c = DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource()
                .rawQuery(app, "SELECT invoice_number, invoice_date FROM invoices WHERE _id = 9101")) {
            assertTrue(c.moveToFirst());
            assertEquals("INV-9101", c.getString(0));
            // The merged invoice date must read back as this exact long in milliseconds.
            assertEquals(1704067200000L, c.getLong(1));
        }
        // A successful download stores a LAST_SYNC_TIME above zero in shared preferences.
        assertTrue((Long) Utils.getSharedPreferenceValue(app, Long.class, "LAST_SYNC_TIME") > 0);
    }

    @Test
    public void clientsDownloadUpsertsEveryPage() throws Exception {
        Application app = login();
        download(app, 101);
        CoreDAO core = CoreDAO.getCoreDAO(app);
        // Setting LIST_RECORD_SIZE to 2 makes the 5 clients arrive as pages of 2, 2 and 1. The
        // deletions and stale names then check both inserts and updates across every page.
        core.executeQuery(app, "UPDATE cnf_settings SET settings_value = '2' WHERE settings_name = 'LIST_RECORD_SIZE'");
        core.executeQuery(app, "DELETE FROM clients WHERE _id > 2");
        core.executeQuery(app, "UPDATE clients SET name = 'stale' WHERE _id = 1");
        core.executeQuery(app, "UPDATE routes_mobile_clients SET name = 'stale' WHERE client_id = 1");
        download(app, 202);
        assertEquals(5, count(core.rawQuery(app, "SELECT _id FROM clients")));
        assertEquals(0, count(core.rawQuery(app, "SELECT _id FROM clients WHERE name = 'stale'")));
        // the client's route row is updated as well
        assertEquals(1, count(core.rawQuery(app, "SELECT _id FROM routes_mobile_clients WHERE client_id = 1 AND name = 'Corner Market LLC'")));
    }

    @Test
    public void passwordRecoveryReachesTheServer() throws Exception {
        // Recovery needs no login: the user and the first login URL travel as extras, and the
        // server must store exactly one srv_recoveries row.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        b.putString("user", LOGIN);
        b.putString("url", app.getResources().getStringArray(R.array.urlLoginConnection)[0]);
        Robolectric.buildIntentService(SyncServiceUploadRecovery.class, new Intent(app, SyncServiceUploadRecovery.class).putExtras(b))
                .create().handleIntent();
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_recoveries WHERE login = ?", LOGIN).size());
    }
}

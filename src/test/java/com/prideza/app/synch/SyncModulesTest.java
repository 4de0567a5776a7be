/*
 * Before each test it logs in, downloads core module 101 and builds a plain Activity for the
 * DaoControler calls. One test checks that a second 101 download keeps visits not yet sent,
 * together with their orders, while dropping visits already marked sent. The other runs
 * SyncServiceUpload on an order without lines. It then checks that the visit is left in error
 * state -1 with its message and that nothing reached the server.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Rules the core download (101) and the visit upload (104) rest on, run through the sync services. */
@RunWith(AppTestRunner.class)
public class SyncModulesTest {

    private Application app;
    private Activity activity;
    private DaoControler dc;

    /**
     * A plain Activity is enough as the context for startNewVisit and the other DaoControler
     * calls.
     */
    @Before
    public void loginAndDownloadCore() throws Exception {
        app = SyncProtocolTest.login();
        SyncProtocolTest.download(app, 101);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dc = DaoControler.getInstance();
    }

    @Test
    public void coreDownloadKeepsTheVisitsNotSentYetAndDropsTheSentOnes() throws Exception {
        Visit unsent = dc.startNewVisit(activity, "2");
        dc.startNewSalesTransaction(activity, 201, unsent.getVisit_id());
        TransactionRepository repo = dc.getTransactionRepository();
        // Visit 9501 is marked server_isuptodate 1 and given order OLD-1. The second download must
        // remove both, while the unsent visit and its type 201 transaction survive.
        repo.getLocalDataSource().getDb().execSQL("INSERT INTO visits (_id, place_code, place_name, date_from, server_isuptodate) VALUES (9501, '3', 'Sent before', '1', 1)");
        repo.getLocalDataSource().getDb().execSQL("INSERT INTO orders (_id, visit_id, order_number) VALUES (9501, 9501, 'OLD-1')");

        SyncProtocolTest.download(app, 101);

        assertNotNull(dc.getVisitById(unsent.getVisit_id()));
        // getOrder is filtered by visit id only; exactly the one order started above must remain.
        assertEquals(1, repo.getOrder(null, unsent.getVisit_id(), null, null, null, true).size());
        assertNull(dc.getVisitById(9501));
        assertEquals(0, repo.getOrder(9501L, null, null, null, null, true).size());
    }

    @Test
    public void anOrderWithoutLinesIsRefusedAndTheVisitKeepsTheError() throws Exception {
        Visit visit = dc.startNewVisit(activity, "1");
        SalesTransaction order = dc.startNewSalesTransaction(activity, 201, visit.getVisit_id());
        order.setInvoice_type(1); // saved at checkout, as CheckoutFragment.savePayTermAndForm does
        // The order is completed with no lines, and the visit is set to state 1 and closed, so the
        // upload pass picks it up.
        dc.completeAndSaveSalesTransaction(activity, order);
        visit.updateState(1, dc.visitChangedNotifier);
        dc.closeVisit(activity, visit, false, null);

        Robolectric.buildIntentService(SyncServiceUpload.class, new Intent(app, SyncServiceUpload.class)).create().handleIntent();

        Visit stored = dc.getVisitById(visit.getVisit_id());
        assertEquals(-1, (int) stored.getServer_isuptodate()); // failed: shown with its message, sent again on the next pass
        assertTrue(stored.getSyncStatusMessage(), stored.getSyncStatusMessage().contains(app.getString(com.lanvavel.res.R.string.error_order_without_details)));
        // The refused visit must not appear in the server's _visits table for this login.
        assertEquals(0, TestServer.get().query("SELECT 1 FROM _visits WHERE srv_login = ? AND _id = ?", SyncProtocolTest.LOGIN, visit.getVisit_id()).size());
    }
}

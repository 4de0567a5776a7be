/*
 * Covers two paths over the mer_execution tables. The first is ExecutedProvider reading a visit's
 * executions and their lines. The second is the visit upload replacing a negative device-side
 * client id with the id the server assigns. That test signs in and downloads, creates a new client
 * and a visit with one execution for it, closes the visit, and runs SyncServiceUpload. It then
 * compares the server's client id with the one stored on the execution.
 */
package com.prideza.app.mer.executed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitData;
import com.prideza.app.synch.SyncServiceUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Merchandising executions: ExecutedProvider over the transaction DB, and the visit upload's client id rewrite. */
@RunWith(AppTestRunner.class)
public class ExecutedTest {

    /**
     * Fetched on every call rather than cached in a field.
     */
    private static SupportSQLiteDatabase db() {
        return DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getDb();
    }

    /**
     * Fails unless the cursor holds exactly one row, then returns that row's column as text. The
     * cursor is closed even when the count check fails.
     */
    private static String only(Cursor c, String column) {
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            c.close();
        }
    }

    @Test
    public void providerAnswersAVisitsExecutionsAndTheirLines() {
        Application app = RuntimeEnvironment.getApplication();
        db().execSQL("INSERT INTO visits (_id, place_code, place_name, date_from, finished, server_isuptodate) VALUES (9601, '1', 'Shop', '1700000000000', 1, 0)");
        db().execSQL("INSERT INTO mer_execution (_id, visit_id, activity_code, activity_name, client_code) VALUES (9601, 9601, 'SHELF', 'Shelf check', 'C1')");
        db().execSQL("INSERT INTO mer_execution_detail (_id, mer_execution_id, visit_id, product_code, product_quantity) VALUES (9602, 9601, 9601, 'P1', 4)");
        db().execSQL("INSERT INTO mer_execution_detail (_id, mer_execution_id, visit_id, product_code, product_quantity) VALUES (9603, 9601, 9601, 'P2', 2)");

        assertEquals("Shelf check", only(app.getContentResolver().query(ExecutedProvider.CONTENT_URI_ACTIVITY,
                new String[]{"_id", "activity_name"}, "visit_id = ?", new String[]{"9601"}, null), "activity_name"));
        Cursor lines = app.getContentResolver().query(ExecutedProvider.CONTENT_URI_DETAIL_ACTIVITY,
                new String[]{"_id", "product_code", "product_quantity"}, "mer_execution_id = ?", new String[]{"9601"}, null);
        try {
            assertEquals(2, lines.getCount());
            assertTrue(lines.moveToFirst()); // newest line first
            assertEquals("P2", lines.getString(1));
            assertEquals(2, lines.getInt(2));
        } finally {
            lines.close();
        }
    }

    @Test
    public void aNewClientsServerIdReachesItsExecutionsWhenTheVisitIsSent() throws Exception {
        Application app = VisitData.loginAndDownload(); // signed in as LoginFragment does, then the core download (101)

        // A client created on the device, with negative id -9601, new = 1, and a code the server
        // lookup below can find.
        db().execSQL("INSERT INTO clients_new (_id, code, name, branch_name, address, new) VALUES (-9601, 'EX-9601', 'Execution Corner', 'Main', 'Elm 1', 1)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaoControler dc = DaoControler.getInstance();
        // The visit is opened on the local client id, passed as text.
        Visit visit = dc.startNewVisit(activity, "-9601");
        // The execution carries the local id -9601, which the upload is expected to overwrite.
        db().execSQL("INSERT INTO mer_execution (visit_id, client_id, activity_code) VALUES (?, -9601, 'SHELF')", new Object[]{visit.getVisit_id()});
        visit.updateState(1, dc.visitChangedNotifier);
        visit.setServer_isuptodate(0);
        dc.closeVisit(activity, visit, false, null);

        // handleIntent runs the upload on the test thread, so the queries below see its finished
        // effects.
        Robolectric.buildIntentService(SyncServiceUpload.class, new Intent(app, SyncServiceUpload.class)).create().handleIntent();

        List<Map<String, Object>> sent = TestServer.get().query("SELECT _id FROM clients WHERE code = 'EX-9601'");
        // Exactly one server client has the new code, so the client was sent once.
        assertEquals(1, sent.size());
        // The server's id is read as a Number and turned into a string to match getString on the
        // local column.
        String serverId = String.valueOf(((Number) sent.get(0).get("_id")).longValue());
        assertEquals(serverId, only(db().query("SELECT client_id FROM mer_execution WHERE visit_id = ?",
                new Object[]{visit.getVisit_id()}), "client_id"));
    }
}

/*
 * Queries the delivery, chat and change content providers over rows inserted directly into the
 * transaction and core databases. It also runs appointment module 924 through SyncServiceDownload.
 * During that run a test Calendar provider registered under the device calendar authority decides
 * which appointments have an event sync id. column() turns one provider column into a list in
 * cursor order, so each assertion also fixes the order of the rows.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Deliveries, chat and changes through their providers, and the pending appointments (924) sent up. */
@RunWith(AppTestRunner.class)
public class MyBoxDeliveryScheduleTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the Room database behind the transaction repository's local data source; fixtures
     * are written there with raw SQL.
     */
    private static SupportSQLiteDatabase tx() {
        return DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getDb();
    }

    /**
     * Selection arguments are always null, and the sort string is passed through.
     * getColumnIndexOrThrow fails the test when the provider leaves the column out.
     */
    private List<String> column(String uri, String[] projection, String selection, String sort, String column) {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), projection, selection, null, sort)) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return out;
    }

    @Test
    public void deliveriesAreAnsweredAndDeliveredWaybillsLeaveTheRoute() {
        // Delivery 9401 is done (delivery_pend 0) and 9402 is pending (1). The deliveries query
        // returns both, whatever the flag.
        tx().execSQL("INSERT INTO dlv_deliveries (_id, visit_id, dlv_order_id, delivery_pend, delivery_number) VALUES (9401, 9401, 9401, 0, 'DLV-1')");
        tx().execSQL("INSERT INTO dlv_deliveries (_id, visit_id, dlv_order_id, delivery_pend, delivery_number) VALUES (9402, 9401, 9402, 1, 'DLV-2')");
        String uri = "content://com.lanvavel.app.delivery.provider/";
        assertEquals(List.of("DLV-1", "DLV-2"), column(uri + "dlv_deliveries", null, "visit_id = 9401", "_id", "delivery_number"));
        // with SHOW_ROUTE the route lists only the waybills not delivered for good
        SQLiteDatabase core = CoreDAO.getCoreDAO(app).getDb();
        // Turning SHOW_ROUTE on under module 502 changes the waybill query. Both ids match the
        // selection, yet waybill 9401, whose dlv_order_id delivery has delivery_pend 0, is left
        // out.
        core.execSQL("INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (502, 'SHOW_ROUTE', '1')");
        core.execSQL("INSERT INTO dlv_order_waybills (_id, waybill_number) VALUES (9401, 'WB-9401'), (9402, 'WB-9402')");
        assertEquals(List.of("WB-9402"), column(uri + "dlv_order_waybills", null, "_id IN (9401, 9402)", null, "waybill_number"));
    }

    @Test
    public void chatListsTheMessagesAndEachConversationsLastOne() {
        tx().execSQL("INSERT INTO chat_list (_id, web_user, web_user_id, talk_group_id, chat_name) VALUES (9401, 'Ana Office', 51, 1, 'Office')");
        // The three messages are one minute apart, with dates at base plus 60000, 120000 and
        // 180000 ms.
        for (int k = 1; k <= 3; k++)
            tx().execSQL("INSERT INTO chat (_id, chat_list_id, _from, body, date, own) VALUES (?, 9401, 'ana', ?, ?, 0)",
                    new Object[]{9400 + k, "message " + k, 1700000000000L + k * 60000});
        String base = "content://com.prideza.app.chat.provider/";
        // The row limit travels as a "limit" query parameter on the URI; with _id DESC the two
        // newest come first.
        assertEquals(List.of("message 3", "message 2"), column(base + "chat?limit=2", null, "chat_list_id = 9401", "_id DESC", "body"));
        // the paged list keeps the newest page, oldest first, with a clock time
        assertEquals(List.of("message 2", "message 3"), column(base + "listaPaginada?limit=2", null, "chat_list_id = 9401", null, "body"));
        // On the paged list the date column comes back as a clock time such as "3:05 PM" rather
        // than milliseconds.
        assertTrue(column(base + "listaPaginada", null, "_id = 9403", null, "date").get(0).matches("\\d{1,2}:\\d{2} [AP]M"));
        // chat_list yields one row per conversation, carrying that conversation's newest message
        // body.
        assertEquals(List.of("message 3"), column(base + "chat_list", null, null, null, "body"));
    }

    @Test
    public void changesAreListedNewestFirst() {
        tx().execSQL("INSERT INTO changes (_id, visit_id, entity_name, entity_field, entity_field_newvalue, applied_date, entity_type)"
                + " VALUES (9401, 9401, 'Shop', 'phone1', '555', 1700000000000, 'CLIENTS'), (9402, 9401, 'Shop', 'email', 'a@shop.example', 1700000900000, 'CLIENTS')");
        String uri = "content://com.prideza.app.change.provider/changes";
        // No sort is passed, yet email, the change with the later applied_date, comes first.
        assertEquals(List.of("email", "phone1"), column(uri, null, "visit_id = 9401", null, "entity_field"));
        // Two changes share the entity name Shop, yet with this projection a single row comes
        // back.
        assertEquals(List.of("Shop"), column(uri, new String[]{"entity_name"}, "visit_id = 9401", null, "entity_name"));
        // The item URI with the id in its path answers the single change.
        assertEquals(List.of("555"), column(uri + "/9401", null, "_id = 9401", null, "entity_field_newvalue"));
    }

    @Test
    public void aPendingAppointmentWithACalendarEventGoesUpAndIsMarkedSent() throws Exception {
        SyncProtocolTest.login();
        // A Google account is added and the Calendar provider is registered under
        // "com.android.calendar", so that the sync can look up event sync ids.
        shadowOf(AccountManager.get(app)).addAccount(new Account("seller@calendar.example", "com.google"));
        Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar");
        // Appointment 9401 points at event 71, which Calendar knows. Appointment 9402 points at
        // event 72, for which Calendar returns no row.
        tx().execSQL("INSERT INTO mobile_schedule (_id, client_id, client_name, task_title, google_calendar_event_id, send)"
                + " VALUES (9401, 4, 'Riverside', 'Follow-up 9401', 71, 0), (9402, 4, 'Riverside', 'No event 9402', 72, 0)");

        Intent intent = new Intent(app, SyncServiceDownload.class).putExtra("modulesCodes", new int[]{924});
        Robolectric.buildIntentService(SyncServiceDownload.class, intent).create().handleIntent();

        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_uploads WHERE login = ? AND endpoint = 'appointmentsync'"
                + " AND body LIKE '%Follow-up 9401%'", SyncProtocolTest.LOGIN).size());
        assertEquals(0, TestServer.get().query("SELECT 1 FROM srv_uploads WHERE body LIKE '%No event 9402%'").size());
        try (Cursor c = tx().query("SELECT send, google_calendar_event_sync_id FROM mobile_schedule ORDER BY _id")) {
            assertTrue(c.moveToFirst());
            // After the upload, 9401 must have send set to 1 and the sync id "evt-71" copied from
            // the calendar.
            assertEquals("1 evt-71", c.getInt(0) + " " + c.getString(1));
            assertTrue(c.moveToNext()); // no calendar event: not sent, still pending
            assertEquals(0, c.getInt(0));
        }
    }

    /** The device calendar: event 71 carries a sync id, no other event exists. */
    public static class Calendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so the two values fill its columns in the
            // order requested. A row is added only when the first selection argument is "71".
            MatrixCursor c = new MatrixCursor(projection);
            if (args != null && args[0].equals("71")) c.addRow(new Object[]{0, "evt-71"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

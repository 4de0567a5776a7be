/*
 * Checks sync modules that are started only by their numeric codes. Before each test it logs in
 * and downloads core module 101, so every test begins from a filled core database. Most tests push
 * module codes through SyncServiceDownload with the run helper and then read the result back with
 * coreValue or valueOf. Others call startSync directly on MailSyncWS, ReportCustomSyncWS or
 * MemoSyncWS. The results are checked in the local databases, in content providers, or in the
 * srv_uploads rows that TestServer recorded.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.MailSyncWS;
import com.lanvavel.app.applogic.sales.MemoSyncWS;
import com.lanvavel.app.applogic.tools.report.ReportCustomSyncWS;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.TempDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.res.R;
import com.prideza.core.view.ISyncProgress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sync modules no screen starts, run through SyncServiceDownload with their codes against the stand-in server. */
@RunWith(AppTestRunner.class)
public class BackgroundModulesTest {

    /**
     * Holds the application returned by SyncProtocolTest.login in setUp, so every helper works
     * against the logged-in session.
     */
    private Application app;
    private CoreDAO core;

    /**
     * Order matters here: the session has to exist before the download, and the CoreDAO handle is
     * taken only after module 101 has filled the core database.
     */
    @Before
    public void loginAndDownloadCore() throws Exception {
        app = SyncProtocolTest.login();
        SyncProtocolTest.download(app, 101);
        core = CoreDAO.getCoreDAO(app);
    }

    /**
     * The caller's extras are copied onto the intent first, and then "modulesCodes" is added as an
     * int array. handleIntent runs the service's work on the calling thread, so the assertions
     * that follow read what that pass stored.
     */
    private void run(Bundle extras, int... modules) {
        Intent intent = new Intent(app, SyncServiceDownload.class).putExtras(extras).putExtra("modulesCodes", modules);
        Robolectric.buildIntentService(SyncServiceDownload.class, intent).create().handleIntent();
    }

    private String coreValue(String sql) {
        return valueOf(core.rawQuery(app, sql));
    }

    /**
     * Closes the cursor through try-with-resources. An empty result fails as an assertion instead
     * of throwing from getString.
     */
    private static String valueOf(Cursor cursor) {
        try (Cursor c = cursor) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void aPersonACompetitorAndAProductsStockAreRefreshedFromTheServer() {
        // The three rows are first set to values the server never sends. The assertions below can
        // then only pass if modules 303, 401 and 402 rewrote them with the ids passed as string
        // extras.
        core.getDb().execSQL("UPDATE persons SET name = 'stale' WHERE _id = 1");
        core.getDb().execSQL("UPDATE mer_companies SET name = 'stale' WHERE _id = 1");
        core.getDb().execSQL("UPDATE warehouse SET stock = 0 WHERE product_id = 1");
        Bundle ids = new Bundle();
        ids.putString("personId", "1");
        ids.putString("competitorId", "1");
        ids.putString("productId", "1");
        run(ids, 303, 401, 402);
        assertEquals("Pat Buyer", coreValue("SELECT name FROM persons WHERE _id = 1"));
        assertEquals("Rival Foods", coreValue("SELECT name FROM mer_companies WHERE _id = 1"));
        assertEquals(40.0, Double.parseDouble(coreValue("SELECT stock FROM warehouse WHERE product_id = 1 AND warehouse_id = 1")), 0);
    }

    @Test
    public void theWaybillsToDeliverAreDownloaded() {
        // With the table emptied, the row with _id 1 can only come back from module 501.
        core.getDb().execSQL("DELETE FROM dlv_order_waybills");
        run(new Bundle(), 501);
        // Joining the three columns with spaces lets one assertion check the waybill number,
        // supplier_id 3 and dlv_order_id 70 together.
        assertEquals("WB-1 3 70", coreValue("SELECT waybill_number || ' ' || supplier_id || ' ' || dlv_order_id FROM dlv_order_waybills WHERE _id = 1"));
    }

    @Test
    public void theDeliveryProviderAnswersTheWaybillsAndTheirSuppliers() {
        // No module is run here; the delivery provider answers from the rows that the core
        // download in setUp already stored.
        String uri = "content://com.lanvavel.app.delivery.provider/";
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri + "dlv_order_waybills"), null, "_id = 1", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("WB-1", c.getString(c.getColumnIndex("waybill_number")));
        }
        // The projection holds only supplier_name, so column 0 read by valueOf is that name.
        assertEquals("Fast Freight", valueOf(app.getContentResolver().query(Uri.parse(uri + "dlv_suppliers"),
                new String[]{"supplier_name"}, "supplier_id = 3", null, null)));
    }

    @Test
    public void aReportIsAnsweredByTheServerToTheSyncListener() {
        // A one-element array lets the anonymous listener hand the answer back out of its
        // callback.
        String[] answer = new String[1];
        Bundle report = new Bundle();
        report.putString("reportCode", "OPEN_INVOICES");
        report.putString("clientId", "4");
        // Unlike run, this path goes through SyncDownloadManager.sync, which only starts the
        // service. The started intent is then taken from the application shadow and handled by
        // hand.
        SyncDownloadManager.getSyncManager().sync(new int[]{905}, app, new ISyncProgress() {
            @Override
            public void updateSyncProgress(Object which, int status, String update, int msgId) {
                // Only updates with status 2 are kept as the report answer; every other status is
                // ignored.
                if (status == 2) answer[0] = update;
            }

            @Override
            public void updateTotalProgress(Long progress) {
            }
        }, SyncServiceDownload.class, report);
        Robolectric.buildIntentService(SyncServiceDownload.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // The answer reaches the listener asynchronously, so the test polls with a limit of 10
        // before asserting; the message shows the whole answer on failure.
        TestServer.waitFor(() -> answer[0] != null, 10);
        assertTrue(answer[0], answer[0].contains("INV-9101") && answer[0].contains("INV-9102"));
    }

    @Test
    public void aCustomReportNeedsTheUsersKey() throws Exception {
        Bundle report = new Bundle();
        report.putString("reportCode", "OPEN_INVOICES");
        // Unlike the previous test, the bundle carries no clientId. The answer is cast to String
        // and must still contain the second invoice.
        String answer = (String) new ReportCustomSyncWS(new CloudHttpConnectionWS()).startSync(app, report, core,
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        assertTrue(answer, answer.contains("INV-9102"));
    }

    @Test
    public void theTemporaryReportDatabaseIsDownloaded() {
        run(new Bundle(), 105);
        // Module 105 fills the separate TempDAO database; its clients table must hold 5 rows after
        // the run.
        assertEquals("5", valueOf(TempDAO.getTempDAO(app).getDb().rawQuery("SELECT count(*) FROM clients", null)));
    }

    @Test
    public void theLogADayOpeningAndThePushIdGoUp() throws Exception {
        // A log row is inserted first so that the log module has something to send. Afterwards no
        // row with sent = 0 may be left.
        LogDAO.getLogDAO(app).insertLog(app, 150, "ERROR", "7", "printer offline");
        Bundle extras = new Bundle();
        extras.putString("gcmId", "push-token-1");
        // The three codes run in one pass; the gcmId extra supplies the push token that must reach
        // the gcmsync endpoint.
        run(extras, 902, 110, 910);
        try (Cursor c = LogDAO.getLogDAO(app).fetchLog("sent = 0", null)) {
            assertEquals(0, c.getCount());
        }
        // Ordered by rowid descending, so get(0) is the newest opening upload. Its server rowid
        // must equal the openingId kept in shared preferences.
        List<Map<String, Object>> opening = TestServer.get().query("SELECT rowid FROM srv_uploads WHERE login = ? AND endpoint = 'openingssync'"
                + " ORDER BY rowid DESC", SyncProtocolTest.LOGIN);
        assertEquals(((Number) opening.get(0).get("rowid")).intValue(), (int) (Integer) Utils.getSharedPreferenceValue(app, Integer.class, "openingId"));
        String log = (String) TestServer.get().query("SELECT body FROM srv_uploads WHERE login = ? AND endpoint = 'logsync' AND body LIKE '%printer offline%'",
                SyncProtocolTest.LOGIN).get(0).get("body");
        Matcher date = Pattern.compile("\"log_date\":(\\d+)").matcher(log); // epoch ms, as the log DB keeps it
        // The uploaded log_date must lie within 3600000 ms (one hour) of now. A value in seconds
        // would be about 1000 times smaller and would fail.
        assertTrue(log, date.find() && Math.abs(Long.parseLong(date.group(1)) - System.currentTimeMillis()) < 3600000);
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_uploads WHERE endpoint = 'gcmsync' AND body LIKE '%push-token-1%'").size());
    }

    @Test
    public void aDocumentIsMailedByTheServer() throws Exception {
        Bundle mail = new Bundle();
        // The entity id, number and moduleCode 205 name the document; "to" is the recipient that
        // must appear in the mmailsync body.
        mail.putLong("entityId", 9101);
        mail.putString("entityNumber", "INV-9101");
        mail.putInt("moduleCode", 205);
        mail.putString("to", "buyer@riverside.example");
        Object answer = new MailSyncWS(new CloudHttpConnectionWS()).startSync(app, mail, core,
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        // Success is reported by returning the mail_send string resource.
        assertEquals(app.getString(R.string.mail_send), answer);
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_uploads WHERE endpoint = 'mmailsync' AND body LIKE '%buyer@riverside.example%'").size());
    }

    @Test
    public void aMemosVisitIsStoredOnceUnderItsServerIdWhenSyncedTwice() throws Exception {
        // Overrides secureCallService so that no request leaves the test. Calls with actionReturn
        // "MEMOS" get one memo whose visit id is 8801; every other call gets an object with
        // placeCode '4' and placeName 'Memo visit'.
        CloudHttpConnectionWS server = new CloudHttpConnectionWS() {
            @Override
            public Object secureCallService(String url, int action, Map<String, Object> p, ITaskProg parent, Context c,
                                            TransactionDAO t, LogDAO l, boolean log) throws Exception {
                return new JSONObject("MEMOS".equals(p.get("actionReturn"))
                        ? "{response: [{memoNumber: 'CM-77', id: '77', visit: {id: 8801}, client: {id: 4}}]}"
                        : "{response: {placeCode: '4', placeName: 'Memo visit'}}");
            }
        };
        TransactionDAO transactions = DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource();
        // Both passes receive the same memo. group_concat yields exactly "8801" only if one visit
        // row exists with that name and id, whereas a duplicate would give "8801,8801".
        for (int i = 0; i < 2; i++)
            new MemoSyncWS(server).startSync(app, null, core, transactions, LogDAO.getLogDAO(app), false);
        assertEquals("8801", valueOf(transactions.rawQuery(app, "SELECT group_concat(_id) FROM visits WHERE place_name = 'Memo visit'")));
    }
}

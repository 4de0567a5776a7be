/*
 * Tests the upload half of the sync against TestServer. Each test builds local rows the way the
 * app's screens do and runs an upload service or web-service class directly. It then checks both
 * the rows the server recorded and what was written back locally, such as server ids, numbers and
 * send flags. Before each test the setup logs in and downloads module 101. tx() and first() read
 * local tables, finishedVisit builds the data, and upload() runs the main upload service.
 */
package com.prideza.app.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.merproduct.MerProductSyncWS;
import com.lanvavel.app.applogic.notes.NotesUpdateSyncWS;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetailFactory;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The uploads (visit 104 with photos 917, cancelled 913, notes 140, tracking 901, departments 929) against the stand-in server. */
@RunWith(AppTestRunner.class)
public class UploadProtocolTest {

    private Application app;
    private AppCompatActivity activity;

    @Before
    public void loginAndDownloadCore() throws Exception {
        app = SyncProtocolTest.login();
        SyncProtocolTest.download(app, 101);
        // A bare activity built through its lifecycle, passed wherever DaoControler asks for an
        // activity rather than the application.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Looked up from the DaoControler singleton on every call rather than cached in a field.
     */
    private TransactionLocalDataSource tx() {
        return DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource();
    }

    /**
     * Reads the given column of the first row as a Long or, for any other type, as a String cast
     * to that type, so only Long and String work. An empty result fails the assertion instead of
     * returning null. The finally block closes the cursor even when the assertion fails.
     */
    private static <T> T first(Cursor c, int column, Class<T> type) {
        try {
            assertTrue(c.moveToFirst());
            return type == Long.class ? type.cast(c.getLong(column)) : type.cast(c.getString(column));
        } finally {
            c.close();
        }
    }

    /** A visit to client 1, closed as CheckoutActivity closes it, with an order of 3 x product 1 when asked. */
    private Visit finishedVisit(boolean withOrder) throws Exception {
        DaoControler dc = DaoControler.getInstance();
        Visit visit = dc.startNewVisit(activity, "1");
        if (withOrder) {
            // Module 201 is the one the later tests query in the orders table and report as
            // cancelled.
            SalesTransaction order = dc.startNewSalesTransaction(activity, 201, visit.getVisit_id());
            // the line as ProductResolver.addProduct makes it, without its pricing rules
            SalesTransactionDetail line = (SalesTransactionDetail) TransactionDetailFactory.getTransactionDetail(order,
                    CoreDAO.getCoreDAO(app).getProduct("1"));
            // The line is built field by field; the first test expects exactly one line with a
            // quantity of 3.
            line.setSalesTransaction(order);
            line.setQuantity(3);
            line.setProduct_price(12.5);
            line.setWarehouse_id(1L);
            line.setDetail_number(1);
            // Adds the line to the order before completing it, so the order is saved with its
            // line.
            dc.updateAddTransaction(line, order, true);
            order.setInvoice_type(1); // as CheckoutFragment.savePayTermAndForm: no longer a draft
            dc.completeAndSaveSalesTransaction(activity, order);
        }
        // Marks the visit as not up to date; after an upload the first test expects
        // server_isuptodate to be back at 1.
        visit.updateState(1, dc.visitChangedNotifier);
        visit.setServer_isuptodate(0);
        dc.closeVisit(activity, visit, false, null);
        return visit;
    }

    private void upload() {
        // handleIntent runs the service body on the test thread, so the assertions that follow see
        // its finished results.
        Robolectric.buildIntentService(SyncServiceUpload.class, new Intent(app, SyncServiceUpload.class)).create().handleIntent();
    }

    @Test
    public void finishedVisitWithAnOrderGetsTheServersIdsAndNumbersBack() throws Exception {
        Visit visit = finishedVisit(true);
        upload();
        // Grouping by the server order's rowid gives one result row per order, with its line count
        // and summed quantity; details are matched on both order_id and srv_login.
        List<Map<String, Object>> orders = TestServer.get().query("SELECT o.order_number, o.server_id, count(d._id) lines, sum(d.quantity) qty"
                + " FROM _orders o JOIN _orders_detail d ON d.order_id = o._id AND d.srv_login = o.srv_login"
                + " WHERE o.srv_login = ? AND o.visit_id = ? GROUP BY o.rowid", SyncProtocolTest.LOGIN, visit.getVisit_id());
        assertEquals(1, orders.size());
        assertEquals(1, ((Number) orders.get(0).get("lines")).intValue());
        assertEquals(3.0, ((Number) orders.get(0).get("qty")).doubleValue(), 0);
        // The order number and server id the server assigned must have been copied onto the local
        // order row.
        assertEquals(orders.get(0).get("order_number"), first(tx().rawQuery(app,
                "SELECT order_number FROM orders WHERE visit_id = " + visit.getVisit_id()), 0, String.class));
        assertEquals(((Number) orders.get(0).get("server_id")).longValue(), (long) first(tx().rawQuery(app,
                "SELECT server_id FROM orders WHERE visit_id = " + visit.getVisit_id()), 0, Long.class));
        assertEquals(1L, (long) first(tx().rawQuery(app, "SELECT server_isuptodate FROM visits WHERE _id = " + visit.getVisit_id()), 0, Long.class));
    }

    @Test
    public void aVoidedOrderIsReportedWithItsMobileId() throws Exception {
        Visit visit = finishedVisit(true);
        upload();
        // Takes the first module 201 transaction of the visit, which is the order uploaded just
        // before.
        Transaction order = DaoControler.getInstance().getTransactions(activity, null, visit.getVisit_id(), 201L, null, true, null).get(0);
        order.setStatus(1); // as CheckoutFragment voids it
        // Status 1 is saved locally, and the second upload sends the change.
        DaoControler.getInstance().update(activity, order);
        upload();
        List<Map<String, Object>> cancelled = TestServer.get().query("SELECT mobile_id FROM srv_cancelled WHERE login = ? AND module_code = 201"
                + " AND transaction_number = ?", SyncProtocolTest.LOGIN, order.getTransactionNumber());
        assertEquals(1, cancelled.size());
        // The server records the cancellation under the phone's local _id, not under the server
        // id.
        assertEquals(order.get_id().longValue(), ((Number) cancelled.get(0).get("mobile_id")).longValue());
        assertEquals(1, TestServer.get().query("SELECT 1 FROM _orders WHERE srv_login = ? AND order_number = ? AND cancelled = 1",
                SyncProtocolTest.LOGIN, order.getTransactionNumber()).size());
        // After the cancellation is sent, the local status moves from 1 to 2.
        assertEquals(2L, (long) first(tx().rawQuery(app, "SELECT status FROM orders WHERE _id = " + order.get_id()), 0, Long.class));
    }

    @Test
    public void aPhotoQueuedWithItsVisitGoesUpUnderTheServersVisitId() throws Exception {
        Visit visit = finishedVisit(false);
        ContentValues photo = new ContentValues();
        // A pending photo for module 150, keyed to the local visit id, with send 2; after the
        // upload the test expects send to be 1.
        photo.put("module_code", 150);
        photo.put("mobile_id", visit.getVisit_id());
        photo.put("url", "https://photos.example/shelf.jpg");
        photo.put("send", 2);
        long photoId = tx().insert("tmp_pending_photo", photo);
        upload();
        List<Map<String, Object>> sent = TestServer.get().query("SELECT mobile_id, transaction_number FROM srv_photos WHERE login = ?"
                + " AND photo_url = 'https://photos.example/shelf.jpg'", SyncProtocolTest.LOGIN);
        assertEquals(1, sent.size());
        // Values are compared as strings so the column types on the two sides do not matter.
        assertEquals(String.valueOf(visit.getVisit_id()), String.valueOf(sent.get(0).get("mobile_id")));
        // the photo carries the id the server gave the visit (visit_server_id)
        List<Map<String, Object>> serverVisit = TestServer.get().query("SELECT rowid FROM _visits WHERE srv_login = ? AND date_from = ?",
                SyncProtocolTest.LOGIN, Long.parseLong(visit.getDate_from()) / 1000);
        assertEquals(1, serverVisit.size());
        assertEquals(String.valueOf(serverVisit.get(0).get("rowid")), String.valueOf(sent.get(0).get("transaction_number")));
        assertEquals(1L, (long) first(tx().rawQuery(app, "SELECT send FROM tmp_pending_photo WHERE _id = " + photoId), 0, Long.class));
    }

    @Test
    public void aVisitNoteGoesUpAndKeepsTheServerId() throws Exception {
        // Creates a reminder note for entity "2"; the notes service uploads it on its own.
        DaoControler.getInstance().getTransactionRepository().createUpdateReminder("2", "Call back on Monday", true);
        Robolectric.buildIntentService(SyncServiceUploadNotes.class, new Intent(app, SyncServiceUploadNotes.class)).create().handleIntent();
        List<Map<String, Object>> notes = TestServer.get().query("SELECT server_id FROM srv_notes WHERE login = ? AND note_body = 'Call back on Monday'",
                SyncProtocolTest.LOGIN);
        assertEquals(1, notes.size());
        try (Cursor c = tx().rawQuery(app, "SELECT server_id, send FROM notes WHERE entity_id = 2")) {
            assertTrue(c.moveToFirst());
            assertEquals(((Number) notes.get(0).get("server_id")).longValue(), c.getLong(0));
            // After the upload the local note holds the server's id and its send flag is 0.
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void notesUpdateWithoutAPayloadAsksTheNotesService() throws Exception {
        // A one-element array lets the anonymous connection record the URL it was called with.
        String[] called = {null};
        new NotesUpdateSyncWS(new CloudHttpConnectionWS() {
            @Override
            public Object callService(String url, int method, Map<String, Object> data, Map<String, Object> header, ITaskProg prog,
                    Context context, TransactionDAO txdao, LogDAO logDao, boolean writeLog) {
                called[0] = url;
                // Returning null is enough, because only the URL is checked.
                return null;
            }
        }).startSync(app, null, CoreDAO.getCoreDAO(app), tx(), LogDAO.getLogDAO(app), false);
        // If callService is never reached, called[0] stays null and endsWith throws, which also
        // fails the test.
        assertTrue(called[0], called[0].endsWith("/NotesSync"));
    }

    @Test
    public void trackingGoesToTheCoresTrackingUrlAndIsMarkedSent() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(39.7817);
        here.setLongitude(-89.6501);
        here.setTime(System.currentTimeMillis());
        Utils.evaluateAndInsertTracking(app, here, null);
        Robolectric.buildIntentService(SyncServiceUploadTracking.class, new Intent(app, SyncServiceUploadTracking.class)).create().handleIntent();
        // LIKE on the leading digits matches the latitude however many decimals the server stored.
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_tracking WHERE login = ? AND latitude LIKE '39.78%'", SyncProtocolTest.LOGIN).size());
        // After the tracking upload the test expects this query to return no rows.
        try (Cursor c = MobileUserDao.getMobileUserDao(app).getTracking(-1, 0)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aNewDepartmentGoesUpAndIsKeptInTheCore() throws Exception {
        // The table name is passed as spelled; each entry is client id, then department name.
        DaoControler.getInstance().saveArray(new String[]{"3,Cold storage"}, "deparments", app);
        Robolectric.buildIntentService(SyncServiceClientsDepartments.class, new Intent(app, SyncServiceClientsDepartments.class).putExtra("x", 1))
                .create().handleIntent();
        assertEquals(1, TestServer.get().query("SELECT 1 FROM clients_departments WHERE client_id = 3 AND name = 'Cold storage'").size());
        // Locally the client id is compared as the text '3', while the server query uses the
        // number 3.
        assertEquals(1, SyncProtocolTest.count(CoreDAO.getCoreDAO(app).rawQuery(app,
                "SELECT 1 FROM clients_departments WHERE client_id = '3' AND name = 'Cold storage'")));
        // With the department uploaded, no departments with clients are left for this call to
        // return.
        assertEquals(0, DaoControler.getInstance().getDepartmentsWithClients(app, true).length);
    }

    @Test
    public void merProductChangesGoUpOnceEachWithThePhotoEncoded() throws Exception {
        // A tiny real PNG, so that the Base64 encoding has file bytes to read.
        File photo = new File(app.getCacheDir(), "product.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The photourl value is the file path, then ';' and "0"; the expected value below encodes
        // the same path with "0" as its second argument.
        String[][] rows = {{"price", "12.5"}, {"photourl", photo.getPath() + ";0"}};
        for (String[] row : rows) {
            ContentValues change = new ContentValues();
            change.put("visit_id", 77);
            change.put("entity_type", "MER_COMPANIES_PRODUCTS");
            change.put("entity_field", row[0]);
            change.put("entity_field_value", row[1]);
            tx().insert("changes", change);
        }
        // Built with a null connection and called straight for visit 77, so only the payload it
        // builds is checked.
        JSONArray changes = new MerProductSyncWS(null).sendVisitInfo(app, null, 77, CoreDAO.getCoreDAO(app), tx(), LogDAO.getLogDAO(app), false)
                .getJSONArray("changes");
        // Keyed by field name, so the order of the changes does not matter; a repeated field would
        // collapse here, which is why the length is checked separately.
        Map<String, String> sent = new HashMap<>();
        for (int i = 0; i < changes.length(); i++) {
            sent.put(changes.getJSONObject(i).getString("entity_field"), changes.getJSONObject(i).getString("entity_field_value"));
        }
        String base64 = Utils.encodeToBase64(photo.getPath(), "0");
        assertTrue(base64.length() > 0);
        // price goes up as stored, while photourl is replaced by the encoded image.
        assertEquals(Map.of("price", "12.5", "photourl", base64), sent);
        assertEquals(2, changes.length());
    }
}

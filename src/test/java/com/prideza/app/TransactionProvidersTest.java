/*
 * Seeds the transaction database with one visit, id 9301, and an invoice, order, estimate and
 * collection attached to it. It then checks the visit, invoice, collection, order, estimate,
 * report and tracking providers through the content resolver. Header rows go in as raw SQL on the
 * repository's database; detail lines go in through the repository's update. Rows are read with
 * the first helpers, which fail on a null or empty cursor and close it. The null-cursor and count
 * checks call query directly.
 */
package com.prideza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.room.database.entities.Estimates_Detail;
import com.lanvavel.app.core.room.database.entities.Invoices_Detail;
import com.lanvavel.app.core.room.database.entities.Orders_Detail;
import com.lanvavel.app.model.modules.OrderModule;
import com.lanvavel.app.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The content providers over the transaction DB, queried through the manifest's authorities. */
@RunWith(AppTestRunner.class)
public class TransactionProvidersTest {

    private Application app;

    @Before
    public void fillTransactionDb() {
        app = RuntimeEnvironment.getApplication();
        // INSERT OR REPLACE with fixed ids keeps reruns from clashing on primary keys. The visit,
        // client and invoice ids are all 9301, so every child row points at the same parents.
        String[] rows = {
                "INSERT OR REPLACE INTO visits (_id, place_code, place_name, date_from, finished, server_isuptodate) VALUES (9301, '9301', 'Provider Shop', '1700000000000', 1, 0)",
                "INSERT OR REPLACE INTO invoices (_id, visit_id, client_id, client_code, client_name, client_branch_name, invoice_number, invoice_balance, invoice_date, marked, cancelled) VALUES (9301, 9301, 9301, 'PV', 'Provider Shop', 'Main', 'INV-9301', 10, 1700000000000, 0, 0)",
                "INSERT OR REPLACE INTO invoices_settlement (_id, invoice_id, title, rule_sequence) VALUES (9301, 9301, 'Invoice tax', 1)",
                "INSERT OR REPLACE INTO orders (_id, visit_id, client_code, client_name, order_number) VALUES (9301, 9301, 'PV', 'Provider Shop', 'ORD-9301')",
                "INSERT OR REPLACE INTO estimates (_id, visit_id, client_code, client_name, estimate_number) VALUES (9301, 9301, 'PV', 'Provider Shop', 'EST-9301')",
                "INSERT OR REPLACE INTO estimates_settlement (_id, estimate_id, title, rule_sequence) VALUES (9301, 9301, 'Estimate tax', 1)",
                "INSERT OR REPLACE INTO collections (_id, visit_id, client_code, client_branch_name, collection_number, collection_date) VALUES (9301, 9301, 'PV', 'Main', 'COL-9301', 1700000000000)",
                "INSERT OR REPLACE INTO collections_details (_id, collection_id, invoice_id, invoice_number, collected_value) VALUES (9301, 9301, 9301, 'INV-9301', 10)"};
        TransactionRepository repo = DaoControler.getInstance().getTransactionRepository();
        for (String sql : rows) repo.getLocalDataSource().getDb().execSQL(sql);
        // detail lines go in through the repository, as the product screens save them
        Invoices_Detail invoiceLine = new Invoices_Detail();
        // Only the parent id and product code are set. The providers below find lines by
        // invoice_id, order_id and estimate_id, and read back product_code.
        invoiceLine.setInvoice_id(9301);
        invoiceLine.setProduct_code("PI");
        repo.update(invoiceLine);
        Orders_Detail orderLine = new Orders_Detail();
        orderLine.setOrder_id(9301);
        orderLine.setProduct_code("PO");
        repo.update(orderLine);
        Estimates_Detail estimateLine = new Estimates_Detail();
        estimateLine.setEstimate_id(9301);
        estimateLine.setProduct_code("PE");
        repo.update(estimateLine);
    }

    private Cursor query(String uri, String[] projection, String selection, String... args) {
        // An empty vararg becomes null selection arguments rather than an empty array, so calls
        // without placeholders pass nothing.
        return app.getContentResolver().query(Uri.parse(uri), projection, selection, args.length == 0 ? null : args, null);
    }

    private String first(String uri, String[] projection, String selection, String column, String... args) {
        // Delegates to the cursor overload, using the URI as the label in failure messages.
        return first(query(uri, projection, selection, args), uri, column);
    }

    /**
     * Static, so a cursor from elsewhere, such as the order detail loader, can be checked the same
     * way. The label only names the source in failure messages.
     */
    private static String first(Cursor c, String what, String column) {
        assertNotNull(what, c);
        try {
            assertTrue(what + " is empty", c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            c.close();
        }
    }

    private static String complex(String base, String sql) {
        return Uri.withAppendedPath(Uri.parse(base), Uri.encode(sql)).toString();
    }

    @Test
    public void visitInvoiceAndCollectionProvidersAnswerFromTheTransactionDb() {
        String v = "content://com.lanvavel.app.visit.provider/visits";
        assertEquals("Provider Shop", first(v, null, "_id = 9301", "place_name"));
        // The history path takes no selection, yet its rows carry invoice_number, so its query
        // reaches the visit's invoices.
        assertEquals("INV-9301", first(v + "/history", null, null, "invoice_number"));

        String i = "content://com.lanvavel.app.invoice.provider/";
        assertEquals("INV-9301", first(i + "invoices", null, "_id = 9301", "invoice_number"));
        assertEquals("PI", first(i + "invoices_detail", null, "invoice_id = 9301", "product_code"));
        assertEquals("Invoice tax", first(i + "invoices_settlement", null, "invoice_id = 9301", "title"));
        // The one argument fills a placeholder in the provider's own selection. Visit, client and
        // invoice ids are all 9301 here, so this check does not pin down which of them is bound.
        assertEquals("INV-9301", first(i + "invoices/client", null, null, "invoice_number", "9301"));
        // The memo path exposes the invoice number under the column name number.
        assertEquals("INV-9301", first(i + "invoices/invoice_memo/", null, "_id = 9301", "number"));
        assertEquals("INV-9301", first(complex(i + "invoices/complex/", "select invoice_number from invoices where _id = 9301"), null, null, "invoice_number"));

        String c = "content://com.lanvavel.app.collection.provider/";
        assertEquals("COL-9301", first(c + "collections", null, "_id = 9301", "collection_number"));
        assertEquals("INV-9301", first(c + "collections_details", null, "collection_id = 9301", "invoice_number"));
    }

    @Test
    public void visitHistoryCountsAndSumsEachInvoiceAndOrderOnce() {
        // Adds a second invoice and order on the same visit: invoices 10 + 20 = 30, orders 5 + 7 =
        // 12. If history joined both tables on the visit, it would see 2 × 2 = 4 rows, giving
        // counts of 4 and sums of 60 and 24. The asserts below catch such a doubled join.
        String[] rows = {"UPDATE invoices SET invoice_netvalue = 10 WHERE _id = 9301", "UPDATE orders SET order_netvalue = 5 WHERE _id = 9301",
                "INSERT INTO invoices (_id, visit_id, invoice_number, invoice_netvalue, marked, cancelled) VALUES (9302, 9301, 'INV-9302', 20, 0, 0)",
                "INSERT INTO orders (_id, visit_id, order_number, order_netvalue) VALUES (9302, 9301, 'ORD-9302', 7)"};
        for (String sql : rows) DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getDb().execSQL(sql);
        try (Cursor c = query("content://com.lanvavel.app.visit.provider/visits/history", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(9301, c.getLong(c.getColumnIndexOrThrow("_id")));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("invoicesCount")));
            assertEquals(30.0, c.getDouble(c.getColumnIndexOrThrow("invoice_netvalue")), 0);
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("ordersCount")));
            assertEquals(12.0, c.getDouble(c.getColumnIndexOrThrow("order_netvalue")), 0);
        }
    }

    @Test
    public void orderAndEstimateProvidersAnswerFromTheTransactionDb() {
        String o = "content://com.lanvavel.app.order.provider/";
        assertEquals("PO", first(o + "orders_detail", null, "order_id = 9301", "product_code"));
        // the order summary's detail list, as OrderModule builds it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadInBackground is called directly, so the loader's query runs synchronously on the
        // test thread. The last argument is 9301, the id shared by the seeded order and visit.
        Cursor lines = OrderModule.getInstance().getTransactionDetailCursorLoader(null, 0, activity, 9301).loadInBackground();
        assertEquals("PO", first(lines, "order detail loader", "product_code"));

        String e = "content://com.lanvavel.app.estimate.provider/";
        assertEquals("EST-9301", first(e + "estimates", null, "_id = 9301", "estimate_number"));
        assertEquals("PE", first(e + "estimates_detail", null, "estimate_id = 9301", "product_code"));
        assertEquals("Estimate tax", first(e + "estimates_settlement", null, "estimate_id = 9301", "title"));
        assertEquals("EST-9301", first(complex(e + "estimates/complex/", "select estimate_number from estimates where _id = 9301"), null, null, "estimate_number"));
    }

    @Test
    public void reportAndTrackingListAnswerNullByDesign() {
        // The resolver returns whatever the provider's query returns, so null here means the
        // provider answered null for these paths.
        assertNull(query("content://com.lanvavel.app.report.provider/visits", null, null));
        assertNull(query("content://com.prideza.app.tracking.provider/tracking", null, null));
    }

    @Test
    public void trackingDatesListTodaysPointsFromTheMobileUserDb() {
        Location fix = new Location("gps");
        fix.setLatitude(14.6);
        fix.setLongitude(-90.5);
        // The same Location object is reused with only the latitude changed, and each call stores
        // a separate point.
        Utils.insertTracking(app, fix);
        fix.setLatitude(14.7);
        Utils.insertTracking(app, fix);
        // one row a point (the GROUP BY _id names the table's column), dated today
        Cursor points = query("content://com.prideza.app.tracking.provider/vw_tracking_date", null, null);
        // Counted before first is called, because first closes the cursor.
        assertEquals(2, points.getCount());
        // Formatted with Locale.US, so the digits match the yyyy-MM-dd text in the view's _id
        // whatever the device locale.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, first(points, "tracking dates", "_id"));
    }
}

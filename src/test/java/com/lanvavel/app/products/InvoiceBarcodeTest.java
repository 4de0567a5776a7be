/*
 * Checks that scanning a barcode on an open invoice adds one unit of the matching product as an
 * invoice line. A visit for client 1 with module code 205 starts the products screen for a new
 * invoice; a scan result is delivered to that screen as if the scanner had returned it, and the
 * test then polls the transactions database for the line. The tx helper reads a single value
 * straight from that database.
 */
package com.lanvavel.app.products;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.app.visit_ui.VisitData;
import com.lanvavel.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A barcode scanned in an open invoice adds the product with that barcode as a line of one unit. */
@RunWith(AppTestRunner.class)
public class InvoiceBarcodeTest {

    @Test
    public void scannedBarcodeAddsItsProductToTheInvoice() throws Exception {
        Application app = VisitData.loginAndDownload();
        // The visit is started with a start_transaction extra, and it opens the products screen
        // itself; the test takes that intent rather than building one.
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, new Intent(app, VisitActivity.class)
                .putExtra("client_id", "1").putExtra("module_code", 205L).putExtra("start_transaction", 10)).setup().get();
        Intent productsIntent = shadowOf(visit).getNextStartedActivity();
        // The new invoice's id comes from the intent that the visit started, and it is used to
        // find the added line.
        long invoiceId = productsIntent.getLongExtra("transaction_id", -1);
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, productsIntent).setup().get();

        shadowOf(products).clickMenuItem(R.id.action_scan);
        // The scan action starts a capture activity; its intent is taken here so that a result can
        // be sent back for it.
        Intent capture = shadowOf(products).getNextStartedActivity();
        // Robolectric does not return results on its own, so the scanner's RESULT_OK with the code
        // in SCAN_RESULT is delivered by hand.
        shadowOf(products).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7701002"));

        // one unit of Green tea 100 bags at its price-list price, and no "No product found"
        String line = "SELECT product_id || ' x ' || quantity || ' @ ' || product_price FROM invoices_detail WHERE invoice_id = " + invoiceId;
        // The line is added asynchronously; the expected row is product 2, quantity 1.0, price
        // 6.25, joined by the query above.
        TestServer.waitFor(() -> "2 x 1.0 @ 6.25".equals(tx(app, line)), 10);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the transactions database read-only and returns the first column of the first row, or
     * null when the query finds no row.
     */
    private static String tx(Application app, String sql) {
        // Try-with-resources closes both the cursor and the database on every return, so repeated
        // polling does not leave them open.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(TransactionDAO.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

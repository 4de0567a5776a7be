/*
 * Robolectric tests for the product catalogue, the product detail and image screens, live stock,
 * and serial-number confirmation. Before each test, VisitData.loginAndDownload supplies a seeded
 * application. Screens are built from Intents that carry module_code: 204 for the catalogue and
 * 205 for invoice work. The helpers read the product names the list shows and poll until they
 * match an expected list. They also find a filter CheckBox by its label through a recursive view
 * walk. A scan is simulated by catching the ScannerActivity intent and feeding back a SCAN_RESULT
 * extra.
 */
package com.lanvavel.app.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.clients.ClientsActivity;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Invoices_Detail;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.sales_transactions.SeeProductActivity;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitData;
import com.lanvavel.res.R;
import com.prideza.app.tools.scanner.ScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 1200dp-high screen qualifier gives the list room to lay out every row, because shown() reads
 * only the child views the RecyclerView has attached.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProductsActivityTest {

    /**
     * Set by setUp for each test and used as the Context for every Intent built here.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test signs in and downloads again, so every test starts from the same seeded
        // catalogue and database.
        app = VisitData.loginAndDownload();
    }

    /** The product names the list shows. */
    private static List<String> shown(Activity activity) {
        // Names are collected in child order, which is the order on screen, so callers can compare
        // them with an ordered list.
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The visibility check is part of the loop condition, so a hidden list (for example, one
        // replaced by an empty-state view) yields an empty list, not the names of stale rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvProductName)).getText().toString());
        }
        return names;
    }

    private static void waitForList(Activity activity, String... names) {
        try {
            // Polls with a limit of 10 until the shown names equal the expected ones in order;
            // extra, missing or reordered rows all keep it waiting.
            TestServer.waitFor(() -> shown(activity).equals(Arrays.asList(names)), 10);
        } catch (AssertionError e) {
            // On timeout the poll's AssertionError is replaced by an assertEquals, so the failure
            // message prints the expected and the actual lists side by side.
            assertEquals(Arrays.asList(names), shown(activity));
        }
    }

    /**
     * Depth-first search that returns the first CheckBox whose label equals text exactly. It
     * returns null when nothing matches, including when panel is null, because instanceof is then
     * false and the loop never runs.
     */
    private static CheckBox option(View panel, String text) {
        if (panel instanceof CheckBox && ((CheckBox) panel).getText().toString().equals(text)) {
            return (CheckBox) panel;
        }
        for (int i = 0; panel instanceof ViewGroup && i < ((ViewGroup) panel).getChildCount(); i++) {
            CheckBox found = option(((ViewGroup) panel).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void catalogueIsBrowsedFilteredSearchedAndScanned() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(app, ProductsActivity.class).putExtra("module_code", 204L)).setup().get();
        // The unfiltered catalogue: all four seeded products in display order.
        waitForList(activity, "Coffee beans 1 kg", "Green tea 100 bags", "Paper cups x50", "Sugar 2 kg");

        shadowOf(activity).clickMenuItem(R.id.action_filter);
        // The filter options appear asynchronously after the menu click, so the test waits for the
        // Drinks box before checking it.
        TestServer.waitFor(() -> option(activity.findViewById(R.id.vgFilterContainer), "Drinks") != null, 5);
        option(activity.findViewById(R.id.vgFilterContainer), "Drinks").setChecked(true);
        activity.findViewById(R.id.btDone).performClick();
        // Checking Drinks and pressing Done leaves only the two drink products.
        waitForList(activity, "Coffee beans 1 kg", "Green tea 100 bags");

        // The search item lives on the Toolbar used as the action bar. It is expanded before its
        // SearchView is read, and setQuery's true argument submits the query.
        MenuItem searchItem = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        search.setQuery("tea", true);
        waitForList(activity, "Green tea 100 bags");

        scan(activity, "7701001");
        // After the scan the list holds only Coffee beans, which the "tea" search had excluded, so
        // the scanned code decides the list rather than narrowing the search.
        waitForList(activity, "Coffee beans 1 kg");
    }

    @Test
    public void productDetailShowsTheProductAndOpensItsImage() {
        SeeProductActivity detail = Robolectric.buildActivity(SeeProductActivity.class, new Intent(app, SeeProductActivity.class)
                .putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, 1L).putExtra("module_code", 204L)).setup().get();
        assertEquals("Coffee beans 1 kg", ((TextView) detail.findViewById(R.id.tvProductName)).getText().toString());
        // Only the prefix is checked, because the stock text may carry more than the bare number
        // 40.
        assertTrue(((TextView) detail.findViewById(R.id.tvProductStock)).getText().toString().startsWith("40"));

        // Clicking the image container starts ProductImageActivity. The test then builds that
        // screen from the captured Intent, so the extras pass through exactly as sent.
        detail.findViewById(R.id.flProductImageContainer).performClick();
        Intent imageIntent = shadowOf(detail).getNextStartedActivity();
        ProductImageActivity image = Robolectric.buildActivity(ProductImageActivity.class, imageIntent).setup().get();
        assertEquals("Coffee beans 1 kg", ((TextView) image.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals("Arabica, medium roast", ((TextView) image.findViewById(R.id.tvToolbarSubtitle)).getText().toString());
        // The WebView's content is read from the shadow's last loadDataWithBaseURL call. It must
        // reference the bundled place_holder drawable.
        String html = shadowOf((WebView) image.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("file:///android_res/drawable/place_holder.png"));

        shadowOf(detail).clickMenuItem(R.id.action_new_invoice); // a sale of it starts with picking the client
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClientsActivity.class.getName(), picker.getComponent().getClassName());
        // Starting a sale from the catalogue's detail screen switches the module from 204 to 205,
        // and the product id is carried along to the client picker.
        assertEquals(205L, picker.getLongExtra("module_code", -1));
        assertEquals(1L, picker.getLongExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, -1));
    }

    @Test
    public void liveStockReplacesTheStockOnTheDevice() {
        CoreDAO core = CoreDAO.getCoreDAO(app);
        // Enables REAL_TIME_INVENTORY for module 204 before the catalogue opens, so the screen
        // reads this setting at start-up.
        core.getDb().execSQL("INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (204, 'REAL_TIME_INVENTORY', '1')");
        core.updateProductStock("2", 5.0, 1, 0); // the device's copy is out of date; the server has 25
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(app, ProductsActivity.class).putExtra("module_code", 204L)).setup().get();
        // Passes only when the catalogue writes the server's 25 over the device's 5 for product 2
        // in the Main warehouse.
        TestServer.waitFor(() -> core.getProductStock("Main", "2") == 25, 10);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Child 1 is the second row, product 2 (Green tea), given the catalogue order seen in the
        // first test. Its stock label must also show the new 25.
        TestServer.waitFor(() -> ((TextView) list.getChildAt(1).findViewById(R.id.tvProductStock)).getText().toString().startsWith("25"), 10);
    }

    @Test
    public void serialNumbersAreConfirmedByScanning() {
        // With start_transaction and module 205, VisitActivity creates the invoice and opens the
        // product screen; the ids are taken from that started Intent.
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, new Intent(app, VisitActivity.class).putExtra("client_id", "4")
                .putExtra("start_transaction", 10).putExtra("module_code", 205L)).setup().get();
        Intent productsIntent = shadowOf(visit).getNextStartedActivity();
        long transactionId = productsIntent.getLongExtra("transaction_id", -1);
        long visitId = productsIntent.getLongExtra("visit_id", -1);
        // the invoice's line: two units of a product sold by serial number, none scanned yet
        Invoices_Detail line = new Invoices_Detail(CoreDAO.getCoreDAO(app).getProduct("1"),
                (Invoice) DaoControler.getInstance().getTransaction(visit, transactionId, visitId, 205L));
        line.setQuantity(2);
        line.setWarehouse_id(1L);
        // The line is stored before ConfirmSerialActivity opens, because that screen loads the
        // transaction's lines when it starts.
        DaoControler.getInstance().getTransactionRepository().update(line);

        ConfirmSerialActivity confirm = Robolectric.buildActivity(ConfirmSerialActivity.class, new Intent(app, ConfirmSerialActivity.class)
                .putExtra("transaction_id", transactionId).putExtra("visit_id", visitId).putExtra("module_code", 205L)).setup().get();
        // One row, the single line still waiting for its serials.
        assertEquals(1, ((ViewGroup) confirm.findViewById(R.id.linearLayout1)).getChildCount());
        // The serials are scanned out of order; the sort below makes the check independent of the
        // order in which they are stored.
        scan(confirm, "SN-1002");
        scan(confirm, "SN-1001");

        // The screen finishes with result code 5 after both units are scanned.
        assertEquals(5, shadowOf(confirm).getResultCode());
        List<String> serials = new ArrayList<>();
        // Reloads the invoice from the repository. The sorted list must be exactly the two
        // serials, so the invoice ends with exactly two detail rows, one per scanned unit.
        SalesTransaction invoice = (SalesTransaction) DaoControler.getInstance().getTransaction(confirm, transactionId, visitId, 205L);
        for (Object detail : invoice.getDetails()) {
            serials.add(((SalesTransactionDetail) detail).getProduct_serial_number());
        }
        java.util.Collections.sort(serials);
        assertEquals(Arrays.asList("SN-1001", "SN-1002"), serials);
    }

    /** Presses the screen's scan button and returns the code as the capture activity does. */
    private static void scan(Activity activity, String code) {
        if (activity instanceof ProductsActivity) { // the catalogue's scan
            shadowOf(activity).clickMenuItem(R.id.action_scan);
        } else {
            activity.findViewById(R.id.btScanSerial).performClick();
        }
        // Asserts the scan button launched ScannerActivity before answering it as that activity
        // would.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // Runs the main-looper work posted by the result handling, so the caller's next assertion
        // sees its effect.
        ShadowLooper.idleMainLooper();
    }
}

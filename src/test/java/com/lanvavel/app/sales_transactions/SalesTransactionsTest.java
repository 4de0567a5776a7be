/*
 * End-to-end tests of orders (module 201), invoices (205) and estimates (211): adding priced
 * lines, checkout, completion, upload and the checkout menu actions. Before each test, a seller
 * signs in through LoginActivity against the TestServer. Core data is then downloaded by running
 * SyncServiceDownload by hand. startTransaction opens a visit through VisitActivity and stores the
 * visit id, the transaction id and the product-list Intent in fields. addLine, checkout and
 * reopenOrderLine build their Intents from those fields, so startTransaction must run first.
 * Assertions read the app's transaction database directly through tx, and the server's tables
 * through TestServer.query.
 */
package com.lanvavel.app.sales_transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvavel.app.Sync;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.products.ProductsActivity;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.res.R;
import com.lanvavel.res.util.ActivityCodes;
import com.prideza.app.form.survey.SignatureActivity;
import com.prideza.app.synch.SyncServiceDownload;
import com.prideza.app.synch.SyncServiceUpload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/** Orders, invoices and estimates built from priced lines, checked out, completed, uploaded, and their actions. */
@RunWith(AppTestRunner.class)
public class SalesTransactionsTest {

    /**
     * Used both to sign in and as the srv_login filter in server queries, so server rows are
     * matched to this seller.
     */
    private static final String LOGIN = "seller@acme.example";
    /**
     * Table-name stems picked by index(module). Entry 0 is never read, because index returns 1, 2
     * or 3. A stem builds names such as orders, orders_detail, order_id and order_detail_discount.
     */
    private static final String[] TABLE = {"", "order", "invoice", "estimate"};
    private Application app;
    /**
     * Set by startTransaction. Some tests overwrite them: after a reopen moves the invoice to a
     * new visit, and when restoring the estimate's id between conversions.
     */
    private long visitId, transactionId;
    private Intent products;

    @Before
    public void signInAndDownloadCore() throws Exception {
        TestServer.get();
        // A fresh temporary directory serves as external storage, so files written by one test do
        // not carry into the next.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens' permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Sign-in counts as done once the login screen has started its next activity, with a limit
        // of 30.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 30);
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // poll.
        boolean[] done = {false};
        Sync.downloadCore(login, new ISyncListener() {
            @Override public void syncSucceded() { done[0] = true; }
            @Override public void syncFailed() { }
        });
        // downloadCore only queues the service start; Robolectric does not run services itself, so
        // runService executes it before the wait for the callback.
        runService(SyncServiceDownload.class);
        TestServer.waitFor(() -> done[0], 30);
    }

    private void runService(Class<? extends android.app.IntentService> type) {
        Intent i;
        do {
            // Drains the queue of started services until one of the requested type appears.
            // Services of other types are taken off the queue and dropped.
            i = shadowOf(app).getNextStartedService();
        } while (i != null && !i.getComponent().getClassName().equals(type.getName()));
        assertNotNull(type.getSimpleName() + " was not started", i);
        // Runs the service's onHandleIntent synchronously on the test thread.
        Robolectric.buildIntentService(type, i).create().handleIntent();
    }

    private static int index(long module) {
        // 201 maps to 1 (order), 205 to 2 (invoice), and any other module to 3, which covers 211
        // (estimate).
        return module == 201 ? 1 : module == 205 ? 2 : 3;
    }

    /** One value of the app's transaction database. */
    private String tx(String sql) {
        // Opens its own read-only connection for each call and closes it and the cursor
        // afterwards. Returns the first column of the first row as text, or null when the query
        // returns no row.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(TransactionDAO.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Prices and discounts come from the segmentations (setting LIQ_MODEL). */
    private void useSegmentationModel() {
        // Must run before startTransaction, so the transaction is priced under the segmentation
        // model.
        CoreDAO.getCoreDAO(app).executeQuery(app, "UPDATE cnf_settings SET settings_value = 'SEGMENTATION' WHERE settings_name = 'LIQ_MODEL'");
    }

    /** A visit to client 1 through VisitActivity, which starts the transaction and opens the product list. */
    private void startTransaction(long module) {
        Intent start = new Intent(app, VisitActivity.class).putExtra("client_id", "1").putExtra("module_code", module)
                .putExtra("start_transaction", 10);
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, start).setup().get();
        // The products screen is the activity VisitActivity starts. Its Intent carries the ids
        // that the other helpers reuse.
        products = shadowOf(visit).getNextStartedActivity();
        assertNotNull("products screen not opened", products);
        visitId = products.getLongExtra("visit_id", -1);
        transactionId = products.getLongExtra("transaction_id", -1);
        // Both ids must be positive, which shows that a visit and a transaction were created.
        assertTrue(visitId > 0 && transactionId > 0);
    }

    /** OrderProductActivity: picks the unit if one is given, types the quantity and adds the line (or shows why not). */
    private void addLine(long module, long productId, String quantity, String... unit) {
        // Targets the transaction held in the fields. The product id tells the screen which
        // product the line is for.
        addLine(new Intent(app, OrderProductActivity.class).putExtra("module_code", module).putExtra("visit_id", visitId)
                .putExtra("transaction_id", transactionId).putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId), quantity, unit);
    }

    private void addLine(Intent i, String quantity, String... unit) {
        OrderProductActivity a = Robolectric.buildActivity(OrderProductActivity.class, i).setup().get();
        settle(); // the screen loads the transaction in the background; adding before that would save over a stale copy
        if (unit.length > 0) {
            shadowOf((Spinner) a.findViewById(R.id.spProductUnit)).selectItemWithText(unit[0]);
            // Waits again after the unit changes, just as after the screen's initial load.
            settle();
        }
        ((EditText) a.findViewById(R.id.etProductQuant)).setText(quantity);
        // The toast count is taken before the click. A finishing screen means the line was added,
        // and a new toast means it was refused (for example, by the quantity-limit rule).
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.ibAddAct).performClick();
        TestServer.waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts, 15);
        settle();
    }

    /** The product's order line screen, on price list 1, once its background loading is done. */
    private OrderProductActivity openOrderLine(long productId) {
        // Fixed to the order module, with price list 1 passed explicitly.
        OrderProductActivity a = Robolectric.buildActivity(OrderProductActivity.class, new Intent(app, OrderProductActivity.class).putExtra("module_code", 201L)
                .putExtra("visit_id", visitId).putExtra("transaction_id", transactionId).putExtra("price_list_id", 1L)
                .putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId)).setup().get();
        settle();
        return a;
    }

    /** Opens the order line of the product again: the screen applies the product's segments to the stored line. */
    private long reopenOrderLine(long productId) {
        // Looks up the stored line's _id and passes it as DETAIL_ID, so the screen opens that line
        // for editing instead of starting a new one.
        long id = Long.parseLong(tx("SELECT _id FROM orders_detail WHERE product_id = " + productId + " AND order_id = " + transactionId));
        Robolectric.buildActivity(OrderProductActivity.class, new Intent(app, OrderProductActivity.class).putExtra("module_code", 201L).putExtra("visit_id", visitId)
                .putExtra("transaction_id", transactionId).putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId).putExtra(ActivityCodes.IntentExtrasNames.DETAIL_ID, id)).setup();
        settle();
        return id;
    }

    private static void settle() {
        // A fixed 2000 ms pause run through waitFor. Its limit of 5 is longer than 2 s, so the
        // condition is met instead of timing out.
        long end = System.currentTimeMillis() + 2000;
        TestServer.waitFor(() -> System.currentTimeMillis() > end, 5);
    }

    private CheckoutActivity checkout(long module) {
        Intent i = new Intent(app, CheckoutActivity.class).putExtra("transaction_id", transactionId).putExtra("visit_id", visitId)
                .putExtra("module_code", module);
        // Checkout is built from the current field ids, so it shows whichever transaction
        // startTransaction (or a later reassignment) selected.
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class, i).setup().get();
        settle();
        return a;
    }

    /** Two priced lines, checkout, complete, upload; returns the server's row. */
    private Map<String, Object> completeAndUpload(long module) throws Exception {
        // For example, 205 gives "invoice": the tables invoices and invoices_detail, and the
        // columns invoice_id and invoice_detail_discount.
        String t = TABLE[index(module)];
        startTransaction(module);
        addLine(module, 2, "4");
        addLine(module, 4, "4");
        // the price rule (5 % off lines of 2 units or more) is applied to each line: 4 x 6.25 and 4 x 4.75
        assertEquals("2.20", tx("SELECT printf('%.2f', sum(" + t + "_detail_discount)) || printf('/%d', count(*)) FROM " + t + "s_detail WHERE " + t + "_id = " + transactionId).replace("/2", ""));
        CheckoutActivity c = checkout(module);
        assertTrue(text(c.getWindow().getDecorView()).contains("Green tea 100 bags"));
        String lines = "SELECT 1 FROM _" + t + "s_detail WHERE srv_login = ? AND " + t + "_id = ?";
        // The server's line count is taken before completion, so the check after upload sees
        // exactly the two new lines.
        int before = TestServer.get().query(lines, LOGIN, transactionId).size();
        shadowOf(c).clickMenuItem(R.id.action_complete);
        runService(SyncServiceUpload.class);
        // The upload has finished once the visit is marked up to date locally.
        TestServer.waitFor(() -> "1".equals(tx("SELECT server_isuptodate FROM visits WHERE _id = " + visitId)), 20);
        // Newest server row first, in case the same id was uploaded more than once.
        Map<String, Object> row = TestServer.get().query("SELECT * FROM _" + t + "s WHERE srv_login = ? AND _id = ? ORDER BY rowid DESC", LOGIN, transactionId).get(0);
        assertEquals(before + 2, TestServer.get().query(lines, LOGIN, transactionId).size());
        // the subtotal is the lines' gross, before their discount
        assertEquals(44.0, ((Number) row.get(t + "_grossvalue")).doubleValue(), 0.001);
        // The number the server assigned must be written back to the local transaction row.
        assertEquals(String.valueOf(row.get(t + "_number")), tx("SELECT " + t + "_number FROM " + t + "s WHERE _id = " + transactionId));
        return row;
    }

    @Test
    public void orderOfTwoPricedLinesIsCompletedAndUploadedWithItsNumberWrittenBack() throws Exception {
        completeAndUpload(201);
    }

    @Test
    public void invoiceOfTwoPricedLinesIsCompletedAndUploadedWithItsNumberWrittenBack() throws Exception {
        completeAndUpload(205);
    }

    @Test
    public void estimateOfTwoPricedLinesIsCompletedAndUploadedWithItsNumberWrittenBack() throws Exception {
        // 211 is not a listed module, so index maps it to the estimate tables.
        completeAndUpload(211);
    }

    @Test
    public void lineAddedAfterTheCheckoutWasOpenedAndLeftKeepsThePriceListAndPrice() {
        startTransaction(205);
        ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class, products).setup().get();
        // Done on the product list opens checkout. Pressing back returns to the list, and the next
        // product picked must still get the transaction's price list and price.
        shadowOf(list).clickMenuItem(R.id.action_done);
        settle();
        Robolectric.buildActivity(CheckoutActivity.class, shadowOf(list).getNextStartedActivity()).setup().get().onBackPressed();
        settle();
        // Selecting product 2 in the list starts its order-line screen, and that started Intent is
        // handed to addLine.
        list.onProductsFragmentSelection(2);
        addLine(shadowOf(list).getNextStartedActivity(), "4");
        checkout(205);
        // Expected: price list 1, product 2, quantity 4.0, price 6.25.
        assertEquals("1: 2 x 4.0 @ 6.25", tx("SELECT price_list_id || ': ' || product_id || ' x ' || quantity || ' @ ' || product_price"
                + " FROM invoices JOIN invoices_detail ON invoice_id = invoices._id WHERE invoices._id = " + transactionId));
    }

    @Test
    public void lineInASecondUnitTakesThatUnitsPrice() {
        startTransaction(201);
        addLine(201, 4, "2", "BX");
        // the seed's box of 10 packs of product 4: the line is priced at the pack's 4.75 times the box's factor
        assertEquals("BX 10.0 x 2.0 @ 47.5", tx("SELECT units || ' ' || factor || ' x ' || quantity || ' @ ' || product_price FROM orders_detail WHERE order_id = " + transactionId));
    }

    @Test
    public void ruleRefusesAnOrderLineOverTheLimitWithItsMessage() {
        startTransaction(201);
        addLine(201, 1, "60");
        // The toast text is also the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("No more than 50 units a line"));
        // The refused line is not stored.
        assertEquals("0", tx("SELECT count(*) FROM orders_detail WHERE order_id = " + transactionId));
    }

    @Test
    public void ruleConditionedOnQuantityOverNineComparesNumbers() {
        // the volume discount only for lines of more than 9 units: a line of 10 has it (10 x 6.25 x 5 %)
        CoreDAO.getCoreDAO(app).executeQuery(app, "UPDATE rules_detail SET conditioned = 1, operator = '>', qry_operator2 = 'select 9',"
                + " qry_operator1 = 'select quantity from transactiondb.orders_detail where _id = @CURRENT_ORDER_DETAIL',"
                + " qry_returnvalue_else = 'select 0' WHERE rule_id = 1 AND settle = 'DISCOUNT'");
        startTransaction(201);
        addLine(201, 2, "10");
        // 10 x 6.25 = 62.50, and 5 % of that is 3.125, printed as 3.13.
        assertEquals("3.13", tx("SELECT printf('%.2f', order_detail_discount) FROM orders_detail WHERE order_id = " + transactionId));
    }

    @Test
    public void lineOfExactlyTheProductsMinimumQuantityIsAdded() {
        // A minimum of 4 with a line of exactly 4 checks that the minimum itself is accepted.
        CoreDAO.getCoreDAO(app).executeQuery(app, "UPDATE products SET min_quantity = 4 WHERE _id = 2");
        startTransaction(201);
        addLine(201, 2, "4");
        assertEquals("1", tx("SELECT count(*) FROM orders_detail WHERE order_id = " + transactionId));
    }

    @Test
    public void segmentationGivesALineItsScaleDiscountAndGift() {
        useSegmentationModel();
        startTransaction(201);
        addLine(201, 3, "5");
        // the seed's segment of product 3: from 5 units on, 10 % off the line and one product 2 given with it (added last)
        String gift = "SELECT quantity || ' ' || product_price FROM orders_detail WHERE product_id = 2 AND detail_type LIKE '%_DTO_GIFT' AND order_id = " + transactionId;
        // The gift line is written after the main line, so the test polls for it.
        TestServer.waitFor(() -> tx(gift) != null, 15);
        assertEquals("1.0 0.0", tx(gift));
        // the line's discount: the 5 % volume rule's 0.78 of 15.50 and 10 % of the 14.72 left
        assertEquals("2.25", tx("SELECT printf('%.2f', order_detail_discount) FROM orders_detail WHERE product_id = 3 AND order_id = " + transactionId));
    }

    @Test
    public void segmentedProductShowsItsPromotionsThoughAGiftStepProductIsMissingFromTheCatalog() {
        useSegmentationModel();
        // Adds a gift step for product 99, which the catalogue lacks; the screen must still show
        // the segment's other promotions.
        CoreDAO.getCoreDAO(app).getDb().execSQL("INSERT INTO dto_gift_step (segmentation_values_id, product_id, dto_por, quantity, price) VALUES (1, 99, 10, 1, 0)");
        startTransaction(201);
        OrderProductActivity a = openOrderLine(3);
        // the seed's gift and scale of the segment are described; the gift step of the missing product is left out
        String shown = text(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("units, get Green tea 100 bags") && shown.contains("% discount"));
    }

    @Test
    public void segmentedProductWithoutAListPriceShowsItsScaleAtTheDefaultPrice() {
        useSegmentationModel();
        // Removes product 3's list price, so the scale must be priced from the default 3.10: 3.10
        // x 0.9 = 2.79.
        CoreDAO.getCoreDAO(app).getDb().execSQL("DELETE FROM products_price_list WHERE product_id = 3");
        startTransaction(201);
        OrderProductActivity a = openOrderLine(3);
        // 10 % off the default 3.10
        assertTrue(text(a.getWindow().getDecorView()).contains("10.0% discount ($2.79)"));
    }

    @Test
    public void reopenedLineOfTwoCommercialDiscountsStoresEachNumberOnce() {
        useSegmentationModel();
        // Adds two commercial discounts, C1 and C2, to segment 1. Reopening the line must not
        // store either number a second time.
        CoreDAO.getCoreDAO(app).getDb().execSQL("INSERT INTO dto_com (segmentation_values_id, category, dto_por, external_number) VALUES (1, 'ZC1', 2, 'C1'), (1, 'ZC2', 3, 'C2')");
        startTransaction(201);
        addLine(201, 3, "5");
        long id = reopenOrderLine(3);
        assertEquals("C1,C2", tx("SELECT dto_com_number FROM orders_detail WHERE _id = " + id));
        assertEquals("C1|C2", tx("SELECT group_concat(dto_source_external_number, '|') FROM temp_global_dto WHERE dto_source = 'dtoCom' AND transaction_detail_id = " + id));
    }

    @Test
    public void checkoutReassessmentKeepsTheLinesScaleQuantityUnderItsTransaction() {
        useSegmentationModel();
        // Turns on checkout reassessment for orders; the setting name is spelled as the stored
        // key.
        CoreDAO.getCoreDAO(app).getDb().execSQL("INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (201, 'TRANSACTION_REASESSMENT', '1')");
        startTransaction(201);
        addLine(201, 3, "5");
        reopenOrderLine(3);
        checkout(201);
        // the reassessment records the line's 5 units again under the segment's scale, for this transaction
        assertEquals("5", tx("SELECT qty FROM tmp_segmentation_details WHERE detail_id = (SELECT _id FROM orders_detail WHERE product_id = 3) AND transaction_id = " + transactionId));
    }

    private static String text(View v) {
        // Concatenates the text of a view and all its descendants, depth first and separated by
        // '|'. Views that are not TextViews contribute an empty string. Callers only test whether
        // the result contains a substring.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append('|').append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void draftKeepsTheTransactionAndLeavesTheVisitOpen() {
        startTransaction(201);
        addLine(201, 3, "4");
        // Saving as a draft keeps the line and leaves the visit unfinished.
        shadowOf(checkout(201)).clickMenuItem(R.id.action_draft);
        assertEquals("0", tx("SELECT finished FROM visits WHERE _id = " + visitId));
        assertEquals("1", tx("SELECT count(*) FROM orders_detail WHERE order_id = " + transactionId));
    }

    @Test
    public void addAnotherActivityGoesBackToTheVisit() {
        startTransaction(211);
        addLine(211, 3, "4");
        CheckoutActivity c = checkout(211);
        // Adding another activity from checkout must return to VisitActivity for the same visit.
        shadowOf(c).clickMenuItem(R.id.action_add_activity);
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(VisitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(visitId, next.getLongExtra("visit_id", -1));
    }

    @Test
    public void duplicateReopenAndDiscardOfAnInvoice() {
        startTransaction(205);
        addLine(205, 3, "4");
        CheckoutActivity c = checkout(205);
        // Each action below is taken on a freshly built checkout for the same transaction.
        shadowOf(c).clickMenuItem(R.id.action_complete);
        c = checkout(205);
        shadowOf(c).clickMenuItem(R.id.action_duplicate);
        // Duplicating creates another invoice that also holds product 3.
        assertEquals("1", tx("SELECT count(*) > 0 FROM invoices_detail WHERE product_id = 3 AND invoice_id <> " + transactionId));
        // MOBILE_UPDATE_ACCESS is added for module 150 before the reopen action is used.
        CoreDAO.getCoreDAO(app).executeQuery(app, "INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (150, 'MOBILE_UPDATE_ACCESS', '1')");
        c = checkout(205);
        shadowOf(c).clickMenuItem(R.id.action_reopen);
        // the invoice moves to a new open visit; a backup copy stays on the closed one
        String editVisit = "SELECT v._id FROM invoices i JOIN visits v ON v._id = i.visit_id WHERE v.finished = 0 AND i._id = " + transactionId;
        TestServer.waitFor(() -> tx(editVisit) != null, 10);
        // The reopened invoice now belongs to a new open visit, so visitId is updated before the
        // next checkout is built.
        visitId = Long.parseLong(tx(editVisit));
        c = checkout(205);
        shadowOf(c).clickMenuItem(R.id.action_discard);
        // Discarding removes the invoice and all of its lines.
        assertEquals("0", tx("SELECT count(*) FROM invoices WHERE _id = " + transactionId));
        assertEquals("0", tx("SELECT count(*) FROM invoices_detail WHERE invoice_id = " + transactionId));
    }

    @Test
    public void voidOfAnUploadedOrderIsSentToTheServer() throws Exception {
        Map<String, Object> row = completeAndUpload(201);
        CheckoutActivity c = checkout(201);
        shadowOf(c).clickMenuItem(R.id.action_void);
        // Voiding marks the order locally with status 1. After the upload the status becomes 2,
        // and the server records the order's number in srv_cancelled.
        assertEquals("1", tx("SELECT status FROM orders WHERE _id = " + transactionId));
        runService(SyncServiceUpload.class);
        TestServer.waitFor(() -> "2".equals(tx("SELECT status FROM orders WHERE _id = " + transactionId)), 20);
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_cancelled WHERE login = ? AND transaction_number = ?", LOGIN, row.get("order_number")).size());
    }

    @Test
    public void estimateConvertsToAnInvoiceAndToAnOrder() {
        startTransaction(211);
        addLine(211, 3, "4");
        // The estimate's id is kept so that the second conversion is again made from the estimate.
        long estimate = transactionId;
        shadowOf(checkout(211)).clickMenuItem(R.id.action_convert_to_invoice);
        // These counts span every invoice and order line, not just one transaction, so each must
        // find exactly one converted line of product 3 with quantity 4.
        TestServer.waitFor(() -> "1".equals(tx("SELECT count(*) FROM invoices_detail WHERE product_id = 3 AND quantity = 4")), 15);
        transactionId = estimate;
        shadowOf(checkout(211)).clickMenuItem(R.id.action_convert_to_order);
        TestServer.waitFor(() -> "1".equals(tx("SELECT count(*) FROM orders_detail WHERE product_id = 3 AND quantity = 4")), 15);
    }

    @Test
    public void photoSignatureAndDocumentAttachments() throws Exception {
        startTransaction(201);
        addLine(201, 3, "4");
        CheckoutActivity c = checkout(201);
        shadowOf(c).clickMenuItem(R.id.action_add_photo);
        // The photo action must start an image-capture Intent for a result. Returning RESULT_OK
        // with no data must still record one photo attachment.
        Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("1", tx("SELECT count(*) FROM visit_attachments WHERE visit_id = " + visitId + " AND type = 'photo'"));

        shadowOf(c).clickMenuItem(R.id.action_add_signature);
        Intent sign = shadowOf(c).getNextStartedActivityForResult().intent;
        SignatureActivity s = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
        View pad = s.findViewById(R.id.drawable);
        long t = SystemClock.uptimeMillis();
        // A down, move and up gesture draws a stroke, so the pad holds a signature before it is
        // saved.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        s.findViewById(R.id.saveImagen).performClick();
        TestServer.waitFor(s::isFinishing, 10);
        // The signature screen's own result code and Intent are passed back to checkout, as the
        // platform would do.
        shadowOf(c).receiveResult(sign, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("1", tx("SELECT count(*) FROM visit_attachments WHERE visit_id = " + visitId + " AND type = 'signature'"));

        shadowOf(c).clickMenuItem(R.id.action_add_doc);
        // Without a signed-in Drive account, the document action shows only this toast.
        assertEquals(app.getString(R.string.drive_not_signed_in), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickListShowsTheLinesOfTheTransaction() {
        startTransaction(205);
        addLine(205, 2, "2");
        addLine(205, 4, "5");
        Intent i = new Intent(app, PickListActivity.class).putExtra("transaction_id", transactionId).putExtra("visit_id", visitId)
                .putExtra("module_code", 205L);
        PickListActivity p = Robolectric.buildActivity(PickListActivity.class, i).setup().get();
        // The pick list loads asynchronously, so the test waits for one product before checking
        // the other.
        TestServer.waitFor(() -> text(p.getWindow().getDecorView()).contains("Paper cups x50"), 10);
        assertTrue(text(p.getWindow().getDecorView()).contains("Green tea 100 bags"));
    }
}

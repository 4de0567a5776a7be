/*
 * Checks printing from a signed-in, downloaded data set with a paired test Bluetooth printer and
 * shadowed device, WebView and PDF classes: discovering and saving a printer, printing invoices
 * and receipts through each SDK helper, printing from a command-based printer document, and
 * sharing a PDF. Most tests pick a default printer through setDefaultPrinter, open a PreviewPrint
 * through DaoControler.sentToPrint with the preview() helper, and read either the HTML loaded into
 * the preview's WebView or the bytes the printer output collected. preview() lays the screen out
 * at 480×800 before the tests read the page, and the remaining tests show what happens when that
 * layout has not yet run.
 */
package com.lanvavel.app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.BluetoothPrinter;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Printing: a Bluetooth printer found by discovery, invoices and receipts printed through the SDK helpers and commands, PDF share. */
@RunWith(AppTestRunner.class)
@Config(shadows = {BluetoothPrinter.PrinterDevice.class, BluetoothPrinter.RenderedWebView.class, BluetoothPrinter.PdfEngine.class})
public class PrintingJobsTest {

    // Set anew before each test by the login and download.
    private Application app;
    // The paired test device; each print test connects a fresh output to it.
    private BluetoothDevice printer;

    // Pairing comes after the download so that every test starts with the printer available.
    @Before
    public void signInWithBluetoothOn() throws Exception {
        app = VisitData.loginAndDownload();
        printer = BluetoothPrinter.pair(app);
    }

    // Clears the default flag on stored printers, then writes one row for the test device marked
    // as default with the given SDK name in remark; the later print step uses that remark to
    // choose its helper.
    private void setDefaultPrinter(String sdk) {
        MobileUserDao mu = MobileUserDao.getMobileUserDao(app);
        mu.setMobilePrinterDefaultToZero();
        ContentValues cv = new ContentValues();
        cv.put("printer_mac", BluetoothPrinter.MAC);
        cv.put("printer_name", "XM7-Printer");
        cv.put("remark", sdk);
        cv.put("marked", "1");
        mu.updatePrinterMobile(cv);
    }

    /** Pays 75.00 of INV-9101 (a downloaded invoice) in cash; returns the payment's id. */
    private long cashPaymentOfInvoice9101() {
        // Writes straight into the transactions database, bypassing the payment screens, so
        // receipts can be printed without running a payment flow.
        SQLiteDatabase tx = SQLiteDatabase.openDatabase(app.getDatabasePath(TransactionDAO.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Fixed id 7001 so that the detail row and the caller can refer to it; a second call in
        // the same test would clash on the primary key.
        tx.execSQL("INSERT INTO collections (_id, client_id, client_name, collection_number, collection_value, payform) VALUES (7001, 4, 'Riverside Diner', 'PAY-7001', 75, 'Cash')");
        // Links 75.00 of this payment to invoice 9101, so the receipt lists INV-9101.
        tx.execSQL("INSERT INTO collections_details (invoice_id, collection_id, invoice_number, payform, collected_value) VALUES (9101, 7001, 'INV-9101', 'Cash', 75)");
        tx.close();
        return 7001;
    }

    /** DaoControler.sentToPrint as Checkout and PaymentConfirmation call it; returns the preview it opens. */
    private PreviewPrint preview(long module, long id, boolean useBt) {
        // A bare activity stands in for the calling screen; sentToPrint starts the preview through
        // it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Passing useBt true makes the preview's print action send to the Bluetooth printer; false
        // is used in tests that only read or share the page.
        DaoControler.getInstance().sentToPrint(host, module, id, null, "Printing", useBt, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PreviewPrint.class.getName(), intent.getComponent().getClassName());
        PreviewPrint preview = Robolectric.buildActivity(PreviewPrint.class, intent).setup().get();
        View screen = preview.getWindow().getDecorView();            // a phone screen, laid out
        // Without a measured and laid-out window the page has no size;
        // printTappedBeforeThePreviewIsLaidOutDoesNotCrash covers that case.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // The HTML is loaded asynchronously, so the helper waits until the shadow WebView records
        // a load.
        TestServer.waitFor(() -> shadowOf((WebView) preview.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL() != null, 10);
        return preview;
    }

    private static String html(PreviewPrint preview) {
        // The HTML string last passed to loadDataWithBaseURL, which holds the document as it was
        // rendered.
        return shadowOf((WebView) preview.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void discoversAPrinterAndStoresItAsDefaultWithItsSdk() {
        PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        // no saved printer: discovery runs; the adapter reports the printer, then the end of the search
        BluetoothPrinter.discover(app, printer);
        // Runs the discovery callbacks that discover() posted, so the adapter holds the found
        // printer before it is read.
        ShadowLooper.idleMainLooper();

        ListView printers = list.findViewById(android.R.id.list);
        assertEquals(1, printers.getAdapter().getCount());
        assertEquals("XM7-Printer", ((TextView) printers.getAdapter().getView(0, null, printers).findViewById(R.id.tvTitle)).getText().toString());
        // Clicking the only row opens the SDK choice dialog rather than saving at once.
        printers.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment sdks = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog");
        // The second entry of the dialog's list is chosen, and its name is saved as the printer's
        // remark.
        shadowOf((AlertDialog) sdks.getDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();

        ContentValues chosen = MobileUserDao.getMobileUserDao(app).getPrinterMobileDefault();
        assertEquals(BluetoothPrinter.MAC, chosen.getAsString("printer_mac"));
        assertEquals("BIXOLON XM7 series", chosen.getAsString("remark"));
        // Choosing an SDK saves the default printer and closes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void printsInvoicesAndReceiptsThroughEachSdkHelper() throws Exception {
        long receipt = cashPaymentOfInvoice9101();
        // SDK name, the bytes its helper sends first (or, for the generic helper, its closing paper cut and reset,
        // the last bytes it sends, so that it is done with the printer's socket before the next helper takes it)
        Object[][] helpers = {
                {"BIXOLON", new byte[]{0x1B, 'a', 1, 0x1D, 'v', '0'}},
                {"BIXOLON XM7 series", new byte[]{0x1D, 'v', '0', 0}},
                {"ZEBRA", "^XA^PW".getBytes(StandardCharsets.US_ASCII)},
                {"GENERIC 58MM", new byte[]{0x1D, 0x56, 0x42, 1, 0x1B, 0x40}},
                {"FDP 3100", new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x1B, 'J', 50}},
                {"Woosim", new byte[]{0x1B, 0x40, 0x1D, 0x76, 0x30, 0}},
                {"STAR", new byte[]{0x1B, 0x40, 0x1B, 0x4C}},
        };
        // Even indexes print invoice 9101 with module 205 and odd indexes print the receipt with
        // module 206, so both document kinds pass through several helpers.
        for (int i = 0; i < helpers.length; i++) {
            String sdk = (String) helpers[i][0];
            byte[] expected = (byte[]) helpers[i][1];
            boolean invoice = i % 2 == 0;
            // Each pass replaces the default printer, so only that pass's SDK helper is used.
            setDefaultPrinter(sdk);
            // A fresh output per pass, so the bytes checked come only from this print.
            BluetoothPrinter.Output device = BluetoothPrinter.connect(printer, new BluetoothPrinter.Output());
            PreviewPrint preview = invoice ? preview(205, 9101, true) : preview(206, receipt, true);
            // The HTML is added to the message so that a failure shows what the page held.
            assertTrue(sdk + html(preview), html(preview).contains("INV-9101"));
            if (!invoice) assertTrue(sdk, html(preview).contains("Cash"));

            shadowOf(preview).clickMenuItem(com.lanvavel.res.R.id.action_print);
            // the main thread stays free, as on a device (BluetoothProbe takes its adapter there)
            for (long end = System.currentTimeMillis() + 20000; !device.has(expected) && System.currentTimeMillis() < end; )
                ShadowLooper.idleMainLooper();
            // The message reports how many bytes arrived, which tells a helper that sent nothing
            // apart from one that sent other bytes.
            assertTrue(sdk + " sent " + device.bytes.size() + " bytes", device.has(expected));
        }
    }

    @Test
    public void imagePreviewWithAPrinterOffersPrintInsteadOfShare() {
        // Printer address and SDK extras are given, which is what makes the print action visible.
        Intent intent = new Intent(app, ImagePreviewPrint.class).putExtra("macAddress", BluetoothPrinter.MAC).putExtra("printerSDK", "ZEBRA");
        ImagePreviewPrint preview = Robolectric.buildActivity(ImagePreviewPrint.class, intent).setup().get();
        // Runs the posted work that sets up the toolbar menu before its items are read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) preview.findViewById(com.lanvavel.res.R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(com.lanvavel.res.R.id.action_print).isVisible());
        assertFalse(menu.findItem(com.lanvavel.res.R.id.action_share).isVisible());
    }

    @Test
    public void printTappedBeforeThePreviewIsLaidOutDoesNotCrash() {
        setDefaultPrinter("ZEBRA");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaoControler.getInstance().sentToPrint(host, 205, 9101, null, "Printing", true, false);
        // Only create() is called, so the preview is never laid out and its page has no size.
        PreviewPrint preview = Robolectric.buildActivity(PreviewPrint.class, shadowOf(host).getNextStartedActivity()).create().get();
        // the page has no size yet, so there is no screenshot: the print goes on and reports its error
        shadowOf(preview).clickMenuItem(com.lanvavel.res.R.id.action_print);
    }

    @Test
    public void printsAnInvoiceWithTheCommandsOfItsPrinterDocument() throws Exception {
        // Printer documents, commands and fields live in the core database, which is written to
        // directly here.
        SQLiteDatabase core = CoreDAO.getCoreDAO(app).getDb();
        // Document 31 is tied to module '205' with type COMMANDS, so printing an invoice uses
        // these fields instead of the HTML preview.
        core.execSQL("INSERT INTO mobile_printer_docs (_id, code, doc_name, module_code, printer_template, printer_type) VALUES (31, 31, 'Invoice', '205', 'COMMANDS', 'COMMANDS')");
        // Command 1 is referred to by the first field as its start command.
        core.execSQL("INSERT INTO mobile_printer_commands (_id, command_name, command_text1) SELECT 1, 'bold', char(27) || 'E1'");
        // Field 1 prints the @COMPANY label wrapped by command 1; field 2 runs SQL for the current
        // invoice's number and net value; field_order sets the printing order.
        core.execSQL("INSERT INTO mobile_printer_doc_fields (mobile_printer_doc_id, field_name, field_type, field_data, mobile_printer_commands_start_id, mobile_printer_commands_end_id, field_order, offset, column_group, field_format) VALUES "
                + "(31, 'company', 'LABEL', '@COMPANY', 1, 0, 1, 30, 0, ''), "
                + "(31, 'invoice', 'SQL', 'select invoice_number, invoice_netvalue from transactiondb.invoices where _id = @CURRENT_ORDER', 0, 0, 2, 30, 0, '')");
        // An SDK name that none of the helper tests use; with the document above, the output holds
        // the command text.
        setDefaultPrinter("HP100");
        BluetoothPrinter.Output device = BluetoothPrinter.connect(printer, new BluetoothPrinter.Output());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        DaoControler.getInstance().sentToPrint(host, 205, 9101, null, "Printing", true, false);
        // Waits until the invoice number has reached the printer, which means the SQL field has
        // been printed too.
        TestServer.waitFor(() -> device.has("INV-9101".getBytes(StandardCharsets.UTF_8)), 20);
        String text = new String(device.bytes.toByteArray(), StandardCharsets.UTF_8);
        // The output starts with a space, the command's escape bytes, a space and the company
        // name, so the label with its start command comes first.
        assertTrue(text, text.startsWith(" \u001bE1 Acme Field Sales"));
        // The SQL field writes the invoice number and its 200 net value.
        assertTrue(text, text.contains("INV-9101") && text.contains("200"));
    }

    @Test
    public void previewOfAnInvoiceShowsTheBranchOfItsLinesWarehouseAndTheSalesRep() {
        SQLiteDatabase tx = SQLiteDatabase.openDatabase(app.getDatabasePath(TransactionDAO.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds one 12.50 line stored with warehouse 1 to invoice 9102, which supplies the branch
        // that the preview prints.
        tx.execSQL("INSERT INTO invoices_detail (invoice_id, product_id, product_name, department_item, quantity, product_price, warehouse_id, product_tax, product_discount, product_scalediscount,"
                + " product_price_list_id, new, factor, invoice_detail_discount, invoice_detail_netvalue, invoice_detail_tax, invoice_detail_retention, invoice_detail_grossvalue)"
                + " VALUES (9102, 1, 'Coffee beans 1 kg', '', 1, 12.5, 1, 0, 0, 0, 1, 0, 1, 0, 12.5, 0, 0, 12.5)");
        // A 1.25 invoice discount, which the preview prints as $1.25 between the line break
        // markers.
        tx.execSQL("UPDATE invoices SET invoice_discount = ? WHERE _id = ?", new Object[] {1.25, 9102});
        tx.close();
        // Bluetooth off: only the HTML page is checked.
        String html = html(preview(205, 9102, false));
        assertTrue(html, html.contains("Acme Field Sales</b> Springfield branch"));
        assertTrue(html, html.contains("<p>Sam Seller</p>"));
        assertTrue(html, html.contains("<br>Discount: $1.25<br>Tax:"));
    }

    @Test
    public void sharesAnInvoiceAsPdfThroughTheFileProvider() throws Exception {
        // The share step writes the PDF to external storage, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the public folders under the storage root, as on a device (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        PreviewPrint preview = preview(205, 9102, false);
        assertTrue(html(preview), html(preview).contains("INV-9102"));

        shadowOf(preview).clickMenuItem(com.lanvavel.res.R.id.action_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // The share goes through a chooser, and the ACTION_SEND intent is carried inside it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("INV-9102"));
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed out through the app's FileProvider authority.
        assertEquals("com.lanvavel.app.sales.com.lanvavel.app.print.provider", pdf.getAuthority());
        // The URI path begins with the provider's external_files root; removing it leaves the path
        // under the storage directory where the PDF was written.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), pdf.getPath().replaceFirst("^/external_files", ""));
        // one page, the preview's capture: 480 wide, its 300 high content at scale 1 + 0.1
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).contains("/MediaBox[0 0 480 330]"));
    }
}

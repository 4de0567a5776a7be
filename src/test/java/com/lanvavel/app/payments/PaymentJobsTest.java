/*
 * Drives the payment flow end to end against a signed-in, downloaded data set: the open-invoices
 * screen of client 4 hands both invoices to PaymentActivity, and each test pays by cash, check,
 * credit memo or card and then checks the stored payments and the invoice balances. The downloaded
 * invoices are INV-9101 at 200.00 and INV-9102 at 110.00, which gives the 310.00 total that the
 * amounts below are measured against. Tests share a fresh login from the @Before step and the
 * visit id that openPaymentOfBothInvoices records, which must run before any lookup by visitId.
 * Other tests cover a recycled adapter row, the confirmation and receipt screens, the upload of a
 * payment to the test server, the default gateway list and the Stripe card entry.
 */
package com.lanvavel.app.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.app.payments.cardpayments.PaymentGatewaysListActivity;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitData;
import com.lanvavel.res.util.AlertDialogFragment;
import com.prideza.app.synch.SyncServiceUpload;
import com.stripe.android.view.CardInputWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Payments (206): the seller downloads Riverside Diner's open invoices (310.00) and credit memo (50.00) and pays them. */
@RunWith(AppTestRunner.class)
public class PaymentJobsTest {

    /**
     * Set anew before each test by the login and download; used for intents, resource strings and
     * shared preferences.
     */
    private Application app;
    /**
     * Written only by openPaymentOfBothInvoices, so tests that read payments by visit must call
     * that helper first.
     */
    private long visitId;

    /**
     * Runs before every test, so each test starts from the same downloaded invoices and memo.
     */
    @Before
    public void signInAndDownload() throws Exception {
        app = VisitData.loginAndDownload();
    }

    /** The open invoices screen of client 4 lists the invoices; both are checked for one payment. */
    private PaymentActivity openPaymentOfBothInvoices() {
        // The screen is built and set up so that it can act as the Context and the activity that
        // later starts the payment screen.
        OpenInvoicesActivity list = Robolectric.buildActivity(OpenInvoicesActivity.class,
                new Intent(app, OpenInvoicesActivity.class).putExtra("client_id_long", 4L)).setup().get();
        // Flattens the per-term groups into one list; each entry is cast to Invoice, so the
        // open-invoices query must return only invoices.
        ArrayList<Invoice> invoices = new ArrayList<>();
        for (TransactionsByTerm term : DaoControler.getInstance().getOpenInvoicesByTerm(list, 4L))
            for (Transaction t : term.getTransactionsThisTerm()) invoices.add((Invoice) t);
        // Guards the data set: if the download changes, every amount below (250 + 60, 200 − 50,
        // 200 − 110) stops adding up.
        assertEquals(2, invoices.size());
        // The visit is started before the hand-off so that payments are filed under this id, which
        // the tests later pass to getPayments.
        visitId = DaoControler.getInstance().startNewVisit(list, "4").getVisit_id();
        // Hands both invoices to the payment flow, as if both had been checked in the list; the
        // payment screen is started through the list activity.
        DaoControler.getInstance().goToPayWithCheckedInvoices(list, invoices, visitId);
        // Robolectric records started activities rather than launching them, so the recorded
        // intent is built into the real payment screen here.
        Intent pay = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
    }

    /**
     * Idles the main looper for 300 ms before each lookup so that pending layout and posted work
     * have run; without this, views that appear after an animation would come back null.
     */
    private static View view(android.app.Activity a, int id) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a frame, and the screens' slide animations
        return a.findViewById(id);
    }

    /**
     * Looks the view up through view(), which idles first, then idles again after the click so
     * that the handlers it posts have run before the test asserts.
     */
    private static void click(android.app.Activity a, int id) {
        view(a, id).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Only sets the text; the next view() or click() call does the idling that lets any text
     * watcher react.
     */
    private static void amount(PaymentActivity pay, String value) {
        EditText quant = (EditText) view(pay, R.id.etQuant);
        quant.setText(value);
    }

    /**
     * Reads the stored balance by invoice number with no Context, so it reflects what the payment
     * steps have saved.
     */
    private double balance(String number) {
        return DaoControler.getInstance().getInvoiceByInvNumber(null, number).getBalance();
    }

    @Test
    public void paysTwoOpenInvoicesWithCashAndThenCheck() {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // 250.00 of the 310.00 total, leaving 60.00 for the second pay form.
        amount(pay, "250.00");
        click(pay, R.id.vgAddPaymentMethodButton);          // cash for 250, then another pay form
        click(pay, R.id.vgAddPaymentMethodLinearLayoutButton);
        // The second form is prefilled with the remainder, 310.00 − 250.00 = 60.00; the currency
        // sign and padding are stripped before comparing.
        assertEquals("60.00", ((EditText) view(pay, R.id.etQuant)).getText().toString().replace("$", "").trim());
        click(pay, R.id.btPayWithCheck);

        // Sorted by id so that the first payment made (cash) is at index 0 whatever order the
        // query returns.
        List<Collection> payments = DaoControler.getInstance().getPayments(pay, visitId);
        payments.sort((a, b) -> Long.compare(a.get_id(), b.get_id()));
        assertEquals(2, payments.size());
        assertEquals(app.getString(R.string.cash), payments.get(0).getPayform());
        assertEquals(250.0, payments.get(0).getValue(), 0.001);
        assertEquals(app.getString(R.string.check), payments.get(1).getPayform());
        assertEquals(60.0, payments.get(1).getValue(), 0.001);
        // Both balances reach zero: the 310.00 paid in total covers 200.00 + 110.00.
        assertEquals(0.0, balance("INV-9101"), 0.001);
        assertEquals(0.0, balance("INV-9102"), 0.001);
        // Paying the full amount ends on the confirmation screen.
        assertEquals(PaymentConfirmationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appliesTheCreditMemoToTheFirstInvoice() {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // The memo section shows only when the client has a memo to apply; here it is the
        // downloaded 50.00 memo.
        assertEquals(View.VISIBLE, view(pay, R.id.vgPayWithMemosContainer).getVisibility());
        click(pay, R.id.btPayWithMemos);
        RecyclerView memos = (RecyclerView) view(pay, R.id.rvMemos);
        assertEquals(1, memos.getAdapter().getItemCount());
        // Clicking the row selects it, and the selection order shown on the row becomes 1 after
        // the looper is idled.
        memos.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("1", ((TextView) memos.getChildAt(0).findViewById(R.id.tvMemoSelectedOrder)).getText().toString());
        click(pay, R.id.btUseMemo);
        // Applying the memo completes asynchronously, so the test polls until the memo number is
        // stored and INV-9101 has dropped below its 200.00 start.
        TestServer.waitFor(() -> DaoControler.getInstance().getPayments(pay, visitId).get(0).getDetails().get(0).getMemo_number() != null
                && balance("INV-9101") < 200, 5);

        Collection payment = DaoControler.getInstance().getPayments(pay, visitId).get(0);
        assertEquals(50.0, payment.getValue(), 0.001);
        assertEquals("CM-9201", payment.getDetails().get(0).getMemo_number());
        // The 50.00 memo goes to the first invoice only: 200.00 − 50.00 = 150.00, while INV-9102
        // keeps its 110.00.
        assertEquals(150.0, balance("INV-9101"), 0.001);
        assertEquals(110.0, balance("INV-9102"), 0.001);
        // Reads the memo's stored balance straight from the local data source; it reaches 0
        // because all 50.00 was used.
        assertEquals(0.0, DaoControler.getInstance().getTransactionRepository().localDataSource.getMemoForCollection(9201)
                .getAsDouble("memo_balance"), 0.001);

        // the rest in cash on the same screen: confirmed, or the seller is told why not
        assertNotNull(shadowOf(pay).getNextStartedActivity());                // the memo's confirmation
        // getNextStartedActivity removes what it returns, so the earlier call has already taken
        // the memo's confirmation and the check below sees only what this cash payment starts.
        amount(pay, "100.00");
        click(pay, R.id.btPayWithCash);
        // Either outcome passes: a new screen was started, or an AlertDialogFragment registered
        // under its class name is showing.
        assertTrue(shadowOf(pay).getNextStartedActivity() != null
                || pay.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName()) != null);
    }

    @Test
    public void aPaymentRowWithoutInvoicesKeepsNoneOfTheRowBoundBefore() {
        // A bare activity is enough as the adapter's Context; no payment screen is involved.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Invoice invoice = new Invoice();
        invoice.setTransactionNumber("INV-9101");
        Collection cash = new Collection(), advance = new Collection();
        cash.setInvoices(new ArrayList<>(List.of(invoice)));
        advance.setInvoices(new ArrayList<>(Collections.singletonList(null)));   // a line paying no invoice
        // The first collection pays INV-9101 and the second holds one null invoice entry; the
        // other constructor arguments are left as the test passes them.
        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter(screen, List.of(cash, advance), null, -1, 0);
        // One holder is created and then bound to both positions, which is how a RecyclerView
        // reuses a row.
        PaymentMethodsAdapter.PaymentsViewHolder row = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("INV-9101", row.tvInvoices.getText().toString());
        adapter.onBindViewHolder(row, 1);                                        // the same row, recycled
        // The text set for the first collection must be cleared when the row is bound to a line
        // with no invoice; if it were kept, the recycled row would still show INV-9101.
        assertEquals("", row.tvInvoices.getText().toString());
    }

    @Test
    public void refusesAnAmountOverTheBalance() {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // One cent over the 310.00 total.
        amount(pay, "310.01");
        click(pay, R.id.btPayWithCash);
        assertEquals(app.getString(R.string.payment_value_greater), ShadowToast.getTextOfLatestToast());
        assertEquals(200.0, balance("INV-9101"), 0.001);
        // The payment line for this visit exists but keeps a value of 0, so nothing was saved from
        // the refused amount.
        assertEquals(0.0, DaoControler.getInstance().getPayments(pay, visitId).get(0).getValue(), 0.001);
        // No confirmation is started when the amount is refused.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void confirmationShowsTheReceiptAndFinishes() {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // Exactly the 310.00 total, so both invoices are settled and the confirmation opens.
        amount(pay, "310.00");
        click(pay, R.id.btPayWithCash);
        Intent shown = shadowOf(pay).getNextStartedActivity();
        PaymentConfirmationActivity confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, shown).setup().get();
        // The confirmation lists the paid invoice numbers, joined by a comma and a space.
        assertEquals("INV-9101, INV-9102", ((TextView) view(confirm, R.id.tvInvoice)).getText().toString());
        assertEquals("Riverside", ((TextView) view(confirm, R.id.tvCustomer)).getText().toString());
        assertTrue(((TextView) view(confirm, R.id.tvTotal)).getText().toString().contains("310.00"));
        // The brand line shows the cash pay form name followed by a single space.
        assertEquals(app.getString(R.string.cash) + " ", ((TextView) view(confirm, R.id.tvCardBrand)).getText().toString());

        click(confirm, R.id.btShare);
        Intent receipt = shadowOf(confirm).getNextStartedActivity();          // the receipt's preview, to print or share
        assertEquals(com.lanvavel.app.print.PreviewPrint.class.getName(), receipt.getComponent().getClassName());
        // The receipt preview receives module code 206, the same code the receipt previews use in
        // the printing tests.
        assertEquals(206, receipt.getIntExtra("moduleCode", 0));
        // The entity id is the confirmation's transaction_id sent as a string, so the receipt
        // prints the payment that was just confirmed.
        assertEquals("" + shown.getLongExtra("transaction_id", -1), receipt.getStringExtra("currentEntityId"));
        shadowOf(confirm).clickMenuItem(R.id.action_finish);
        assertTrue(confirm.isFinishing());
        // Robolectric does not pass results between activities by itself, so the confirmation's
        // result is handed to the payment screen by hand.
        shadowOf(pay).receiveResult(shown, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(pay.isFinishing());
        // After the result comes back, the payment screen finishes and reports payment_complete as
        // 1 to its caller.
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("payment_complete", 0));
    }

    @Test
    public void paymentReachesTheServerWithTheVisitUploadAndGetsItsNumber() throws Exception {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // 120.00 by check, less than INV-9101's 200.00, so the whole amount is applied to that
        // invoice.
        amount(pay, "120.00");
        click(pay, R.id.btPayWithCheck);
        Visit visit = DaoControler.getInstance().getVisitById(visitId);
        // The visit's state and its server_isuptodate flag are set before it is closed; the upload
        // below then sends the visit along with its payment.
        visit.updateState(1, DaoControler.getInstance().visitChangedNotifier);
        visit.setServer_isuptodate(0);
        DaoControler.getInstance().closeVisit(pay, visit, true, null);
        // Runs the upload service that the close started, against the test server.
        VisitData.runStarted(app, SyncServiceUpload.class);

        Collection payment = DaoControler.getInstance().getPayments(pay, visitId).get(0);
        // The payment has a collection number after the upload; the server rows below are looked
        // up by it.
        assertNotNull(payment.getCollection_number());
        List<Map<String, Object>> stored = TestServer.get().query("SELECT collection_value, payform FROM _collections"
                + " WHERE srv_login = 'seller@acme.example' AND collection_number = ?", payment.getCollection_number());
        assertEquals(1, stored.size());
        assertEquals(120.0, ((Number) stored.get(0).get("collection_value")).doubleValue(), 0.001);
        assertEquals(app.getString(R.string.check), stored.get(0).get("payform"));
        // The server's detail row ties 120 of INV-9101 to the local payment id.
        assertEquals(1, TestServer.get().query("SELECT 1 FROM _collections_details WHERE srv_login = 'seller@acme.example'"
                + " AND invoice_number = 'INV-9101' AND collected_value = 120 AND collection_id = ?", payment.get_id()).size());
    }

    @Test
    public void choosesStripeAsTheDefaultGateway() {
        // Only the gateway list activity is built here; no login state beyond @Before is needed.
        PaymentGatewaysListActivity gateways = Robolectric.buildActivity(PaymentGatewaysListActivity.class).setup().get();
        ListView list = (ListView) view(gateways, android.R.id.list);
        // The list offers two gateways, with Stripe at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View stripe = list.getAdapter().getView(0, null, list);
        // The click goes through the list's item click listener, which stores the choice in shared
        // preferences.
        list.performItemClick(stripe, 0, 0);
        assertEquals("Stripe", app.getSharedPreferences(PaymentGatewaysListActivity.GATEWAY_SHARED_PREFS, 0)
                .getString(PaymentGatewaysListActivity.KEY_DEFAULT_GATEWAY, ""));
        // Rows are rebuilt with a null convertView, so the mark shows the saved choice rather than
        // a reused view: shown on row 0, hidden on row 1.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.markedRowImageView).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.markedRowImageView).getVisibility());
    }

    @Test
    public void paysByATypedCardThroughStripeAndRefusesABadNumber() throws Exception {
        PaymentActivity pay = openPaymentOfBothInvoices();
        // 110.00 by card; it goes to INV-9101 first, so its balance drops from 200.00 to 90.00.
        amount(pay, "110.00");
        click(pay, R.id.btPayWithCard);
        EditText number = (EditText) view(pay, R.id.et_card_number);
        // Differs from the number entered later only in its last digit.
        number.setText("4242424242424241");                  // fails the check: refused on the card screen
        assertEquals("Your card's number is invalid.", String.valueOf(number.getError()));
        // The CVC field stays hidden while the number is refused.
        assertEquals(View.GONE, view(pay, R.id.et_cvc_number).getVisibility());
        number.setText("4242424242424242");
        ((EditText) view(pay, R.id.et_expiry_date)).setText("12/40");
        ((EditText) view(pay, R.id.et_cvc_number)).setText("123");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);     // the card screen slides out, then the gateway runs
        // The charge runs in the background, so the test waits until the stored pay form becomes
        // the card brand.
        TestServer.waitFor(() -> "Visa".equals(DaoControler.getInstance().getPayments(pay, visitId).get(0).getPayform()), 10);

        Collection payment = DaoControler.getInstance().getPayments(pay, visitId).get(0);
        // Only the last four digits of the card are kept with the payment.
        assertEquals("4242", PaymentActivity.getAccountNumber(payment));
        assertEquals(110.0, payment.getValue(), 0.001);
        assertEquals(90.0, balance("INV-9101"), 0.001);
        List<Map<String, Object>> charges = TestServer.get().query("SELECT amount_cents, client_id FROM srv_charges");
        assertEquals(1, charges.size());
        // The server stores the charge in cents: 110.00 × 100 = 11000.
        assertEquals(11000, ((Number) charges.get(0).get("amount_cents")).intValue());
        assertEquals(PaymentConfirmationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargesAKeyedInCardThroughStripe() throws Exception {
        // The key-in screen is started directly with the invoice, client and amount extras,
        // without going through the payment screen.
        Intent intent = new Intent(app, PaymentStripeKeyInActivity.class).putExtra("invoiceId_string", "INV-9102")
                .putExtra("client_id", "4").putExtra("amount_paid", 110.0);
        PaymentStripeKeyInActivity keyIn = Robolectric.buildActivity(PaymentStripeKeyInActivity.class, intent).setup().get();
        // The widget's first three child fields are used in order: number, expiry, CVC.
        CardInputWidget card = (CardInputWidget) view(keyIn, R.id.card_input_widget);
        ((EditText) card.getChildAt(0)).setText("4242424242424242");
        ((EditText) card.getChildAt(1)).setText("12/40");
        ((EditText) card.getChildAt(2)).setText("123");
        click(keyIn, R.id.btSubmitCard);
        // Submitting charges asynchronously, so the test waits for the screen to finish before
        // reading its result.
        TestServer.waitFor(keyIn::isFinishing, 10);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(keyIn).getResultCode());
        // The result returns only the card's last four digits.
        assertEquals("4242", shadowOf(keyIn).getResultIntent().getStringExtra("card_details"));
        List<Map<String, Object>> charges = TestServer.get().query("SELECT amount_cents, client_id FROM srv_charges WHERE invoice_number = 'INV-9102'");
        assertEquals(1, charges.size());
        // 110.00 again arrives as 11000 cents, recorded against INV-9102.
        assertEquals(11000, ((Number) charges.get(0).get("amount_cents")).intValue());
    }
}

/*
 * Exercises the shared resource library through the app's screens and helpers under Robolectric.
 * Invoice rows label dates against today, times and dates switch between the local zone and UTC by
 * preference, plan dates in preferences decide whether B2B is active, and period starts fall at
 * local midnight. Quantity and error texts are parsed and formatted, and the passcode, signature,
 * permission and checkout screens are driven by input. Most tests need only the Application from
 * setUp; the last one signs in and downloads from the test server first, then builds a whole
 * order. Alerts are found as AlertDialogFragment by its class-name tag and pressed after idling
 * the main looper.
 */
package com.lanvavel.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.LocationEnabledCheckerHelper;
import com.lanvavel.app.PermissionsProblemsActivity;
import com.lanvavel.app.Sync;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.passcode.PassCodeActivity;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.sales_transactions.CheckoutActivity;
import com.lanvavel.app.sales_transactions.OrderProductActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.PrefUtils;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.RowContainer;
import com.prideza.app.form.survey.SignatureActivity;
import com.prideza.app.synch.SyncServiceDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The com.lanvavel.res library: dates, formatting, passcode entry, signature pad and alert buttons. */
@RunWith(AppTestRunner.class)
public class ResLibraryTest {

    /**
     * One day in milliseconds, used to place dates one or several days from now.
     */
    private static final long DAY = 86400000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A time as shown, with the narrow space ICU puts before AM/PM made plain. */
    private static String time(long millis) {
        return TimeUtils.formatShortTime(RuntimeEnvironment.getApplication(), new Date(millis)).replace('\u202f', ' ');
    }

    @Test
    public void invoiceRowLabelsItsDatesRelativeToToday() {
        long now = System.currentTimeMillis();
        Invoice invoice = new Invoice();
        invoice.setBalance(10.0);
        invoice.setDate(now);
        // Due one day after now, so the row is expected to say due and show the date as tomorrow.
        invoice.setDueDate(now + DAY);
        View row = invoice.getRowView(LayoutInflater.from(app));
        // The same row is filled again below, so each setRowView call must rewrite its labels
        // rather than leave those of the first call.
        invoice.setRowView(app, (RowContainer) row.findViewById(R.id.rowContainer), false, null);
        assertEquals("Today", text(row, R.id.tvInvoiceDate));
        assertEquals(app.getString(R.string.due), text(row, R.id.tvInvoiceDue));
        assertTrue(text(row, R.id.tvInvoiceDueDate).startsWith("Tomorrow("));

        invoice.setDate(now - DAY);
        // Midnight today minus three days plus one millisecond lands just after the start of the
        // day three days back, so the row should count 3 overdue days; without the +1 it would sit
        // exactly on a day boundary.
        invoice.setDueDate(TimeUtils.getMidnightTime(now) - 3 * DAY + 1);
        invoice.setRowView(app, (RowContainer) row.findViewById(R.id.rowContainer), false, null);
        assertEquals("Yesterday", text(row, R.id.tvInvoiceDate));
        assertEquals(app.getString(R.string.overdue), text(row, R.id.tvInvoiceDue));
        assertEquals(app.getString(R.string.overdue_days, "3"), text(row, R.id.tvInvoiceDueDate));
    }

    @Test
    public void datesShowInLocalTimeUnlessUtcIsChosen() {
        TimeZone saved = TimeZone.getDefault();
        // UTC+14 makes local wall time fall on a different calendar day from UTC for the same
        // instant; the finally block restores the zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        try {
            // 2024-03-05 12:00 UTC is 02:00 on March 6 at UTC+14; the server's timestamps carry no zone and are UTC
            long noon = TimeUtils.timestampToMillis("2024-03-05T12:00:00", -1);
            assertEquals(1709640000000L, noon);
            assertEquals("2:00 AM", time(noon));
            assertEquals("Mar 6, 2024", TimeUtils.formatHumanFriendlyShortDate(app, noon));
            // With local time switched off, the same instant formats in UTC, so both the hour and
            // the day move back.
            PrefUtils.setUsingLocalTime(app, false);
            assertEquals("12:00 PM", time(noon));
            assertEquals("Mar 5, 2024", TimeUtils.formatHumanFriendlyShortDate(app, noon));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aTrialCountsUntilTheServersEndDate() throws Exception {
        String plan = "[{\"plan_id\":44,\"status\":\"subscr_trial\",\"date_to\":\"%s\"}]";
        // Only date_to differs between the two checks: an end date in the past leaves B2B inactive
        // and one far in the future makes it active.
        Utils.saveSharedPreferenceValue(app, String.class, "plansArray", String.format(plan, "2020-01-31T23:59:59"));
        assertFalse(Utils.isB2BActive(app));
        Utils.saveSharedPreferenceValue(app, String.class, "plansArray", String.format(plan, "2100-01-31T23:59:59"));
        assertTrue(Utils.isB2BActive(app));
    }

    @Test
    public void periodsStartOnMondayTheFirstAndJanuaryFirstAtLocalMidnight() {
        Calendar sunday = Calendar.getInstance();
        // This calendar date is a Sunday; the week start is expected on the Monday six days
        // earlier, so weeks run Monday to Sunday.
        sunday.set(2024, Calendar.MARCH, 10, 15, 30, 0);
        Calendar expected = Calendar.getInstance();
        // clear() zeroes every time field, so the expected values are local midnight.
        expected.clear();
        expected.set(2024, Calendar.MARCH, 4);
        assertEquals(expected.getTimeInMillis(), TimeUtils.getStartOfWeekTime(sunday.getTimeInMillis()));
        expected.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(expected.getTimeInMillis(), TimeUtils.getStartOfMonthTime(sunday.getTimeInMillis()));
        Calendar year = Calendar.getInstance();
        // For argument 3 the test expects the first day of a year at hour 0.
        year.setTimeInMillis(TimeUtils.getStartingPeriodDate(3));
        assertEquals(1, year.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, year.get(Calendar.HOUR_OF_DAY));
        // 25 h 8 min 3 s formats as 25:08:03, so hours are not wrapped at 24 and minutes and
        // seconds are zero-padded.
        assertEquals("25:08:03", TimeUtils.formatDurMilisToTimeString((25 * 3600 + 8 * 60 + 3) * 1000L));
    }

    @Test
    public void quantityBackorderAndSyncErrorTexts() {
        EditText quantity = new EditText(app);
        // Increasing an empty field gives 1; the two decreases then leave 0, so the value does not
        // go below zero.
        UIUtils.modifItemsQuantity(quantity, true);
        assertEquals("1", quantity.getText().toString());
        UIUtils.modifItemsQuantity(quantity, false);
        UIUtils.modifItemsQuantity(quantity, false);
        assertEquals("0", quantity.getText().toString());
        // A comma is read as the decimal mark: 2,5 plus one gives 3.5, written back with a dot.
        quantity.setText("2,5");
        UIUtils.modifItemsQuantity(quantity, true);
        assertEquals("3.5", quantity.getText().toString());
        // Whole backorder quantities drop their decimals while fractional ones keep them.
        assertEquals("BO: 3", UIUtils.getBackorderStr(3.0));
        assertEquals("BO: 2.5", UIUtils.getBackorderStr(2.5));
        // The message field is taken from the JSON that follows the Error: prefix; text that is
        // not JSON comes back unchanged.
        assertEquals("Number 12 is taken", UIUtils.findConsecutiveErrorMessage("Error:{\"message\":\"Number 12 is taken\",\"code\":7}"));
        assertEquals("Error: timeout", UIUtils.findConsecutiveErrorMessage("Error: timeout"));
    }

    @Test
    public void nextShowsOnlyWhileFourDigitsAreEntered() {
        Intent i = new Intent(app, PassCodeActivity.class).putExtra("set_passcode", true);
        PassCodeActivity screen = Robolectric.buildActivity(PassCodeActivity.class, i).setup().get();
        // The first child of the passcode group is the field the digits are typed into.
        EditText digits = (EditText) ((ViewGroup) screen.findViewById(com.lanvavel.app.sales.R.id.vgPassCode)).getChildAt(0);
        View next = screen.findViewById(com.lanvavel.app.sales.R.id.btNext);
        for (String d : new String[]{"1", "2", "3"}) digits.append(d);
        assertEquals(View.GONE, next.getVisibility());
        digits.append("4");
        // A fifth digit must not hide Next; the delete below removes the fourth character and Next
        // disappears, which holds only if the field kept four characters rather than five.
        digits.append("5");
        assertEquals(View.VISIBLE, next.getVisibility());
        // The label follows the button: press_continue while four digits are in,
        // enter_four_digit_code otherwise.
        assertEquals(screen.getString(R.string.press_continue), text(next.getRootView(), com.lanvavel.app.sales.R.id.tvScreenLabel));
        digits.getText().delete(3, 4);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(screen.getString(R.string.enter_four_digit_code), text(next.getRootView(), com.lanvavel.app.sales.R.id.tvScreenLabel));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnsignedPadIsRefusedAndStrokesAreSavedWithTheName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SignatureActivity s = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        View pad = s.findViewById(R.id.drawable);
        // Saving an empty pad is refused, so the activity keeps running.
        s.findViewById(R.id.saveImagen).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(s.isFinishing());

        long t = SystemClock.uptimeMillis();
        // These three events draw one stroke from (10,10) through (60,40) to (110,70) on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 70, 0));
        ((EditText) s.findViewById(R.id.signatureName)).setText(" Ann Lee ");
        // With a stroke and a name given, save finishes the activity with RESULT_OK and the saved
        // file's path as an extra.
        s.findViewById(R.id.saveImagen).performClick();
        TestServer.waitFor(s::isFinishing, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        byte[] jpeg = Files.readAllBytes(Paths.get(shadowOf(s).getResultIntent().getStringExtra("path")));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(pad.getWidth(), saved.getWidth());
        // The image keeps the pad's width but is taller than the pad.
        assertTrue(saved.getHeight() > pad.getHeight());
        // JPEG is lossy, so pixels are compared with thresholds: a point on the stroke has little
        // red, a corner away from it has much.
        assertTrue(Color.red(saved.getPixel(60, 40)) < 100);
        assertTrue(Color.red(saved.getPixel(pad.getWidth() - 5, 5)) > 200);
    }

    @Test
    public void aDeniedPermissionAlertOpensSettingsOrCloses() {
        // Runs the whole scenario twice on fresh activities, once for each button.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Intent i = new Intent(app, PermissionsProblemsActivity.class).putExtra("RequestCode", 105);
            PermissionsProblemsActivity screen = Robolectric.buildActivity(PermissionsProblemsActivity.class, i).setup().get();
            // Takes the system permission request off the queue so the later
            // getNextStartedActivity sees only what the alert starts.
            shadowOf(screen).getNextStartedActivity(); // the system's permission request
            String[] asked = LocationEnabledCheckerHelper.locationPermissions;
            // A new int array holds zeros, equal to PERMISSION_GRANTED, so only the second
            // permission is denied; locationPermissions needs at least two entries.
            int[] results = new int[asked.length];
            results[1] = PackageManager.PERMISSION_DENIED;
            screen.onRequestPermissionsResult(105, asked, results);
            ShadowLooper.idleMainLooper();
            DialogFragment alert = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
            // A denied location permission brings up the never_asked_checked_location alert.
            assertEquals(screen.getString(R.string.never_asked_checked_location),
                    ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) alert.getDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            // Either button closes the screen; only positive opens the app's details page in
            // system settings.
            assertTrue(screen.isFinishing());
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
            } else {
                assertNull(started);
            }
        }
    }

    /** Completing an order with the email prompt on: neutral opens the address picker, positive sends to the client. */
    @Test
    public void emailPromptNeutralPicksAnAddressAndPositiveSendsToTheClient() {
        TestServer.get();
        // The phone state and Wi-Fi grants match the ones VisitData gives before its sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("seller@acme.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Sign-in has succeeded once the login screen starts a next activity; peek leaves that
        // intent in the queue.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 30);
        boolean[] done = {false};
        // The listener sets done[0]; a one-element array lets the anonymous class change it.
        Sync.downloadCore(login, new ISyncListener() {
            @Override public void syncSucceded() { done[0] = true; }
            @Override public void syncFailed() { }
        });
        // Robolectric records started services without running them, so each queued
        // SyncServiceDownload is run here by hand and the others are drained and skipped.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
            if (s.getComponent().getClassName().equals(SyncServiceDownload.class.getName()))
                Robolectric.buildIntentService(SyncServiceDownload.class, s).create().handleIntent();
        TestServer.waitFor(() -> done[0], 30);
        // show_email_prompt is stored as the string 1 in the library's settings file to switch the
        // prompt on; commit writes it before the order screens read it.
        app.getSharedPreferences("com.lanvavel.res.settings", 0).edit().putString("show_email_prompt", "1").commit();

        Intent start = new Intent(app, VisitActivity.class).putExtra("client_id", "1").putExtra("module_code", 201L).putExtra("start_transaction", 10);
        // With start_transaction set, VisitActivity starts the product list; that intent's extras,
        // including visit_id and transaction_id, are reused for the order line and for checkout.
        Intent products = shadowOf(Robolectric.buildActivity(VisitActivity.class, start).setup().get()).getNextStartedActivity();
        Intent line = new Intent(app, OrderProductActivity.class).putExtras(products).putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, 1L);
        OrderProductActivity product = Robolectric.buildActivity(OrderProductActivity.class, line).setup().get();
        ((EditText) product.findViewById(R.id.etProductQuant)).setText("2");
        // Adding quantity 2 of product 1 is expected to finish the product screen once the line is
        // stored.
        product.findViewById(R.id.ibAddAct).performClick();
        TestServer.waitFor(product::isFinishing, 15);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, new Intent(app, CheckoutActivity.class).putExtras(products)).setup().get();
        TestServer.waitFor(() -> true, 1);

        shadowOf(checkout).clickMenuItem(R.id.action_complete);
        // Neutral on the email prompt opens the address picker, whose toolbar reads send_copy.
        pressAlert(checkout, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(checkout.getString(R.string.send_copy), text(checkout.getWindow().getDecorView(), R.id.tvToolbarTitle));
        shadowOf(checkout).clickMenuItem(R.id.action_complete);
        // Completing again and pressing positive sends the copy to the client, whose address is
        // then stored on the order.
        pressAlert(checkout, AlertDialog.BUTTON_POSITIVE);
        long order = products.getLongExtra("transaction_id", -1);
        // 201 matches the module_code given when the visit was started.
        assertEquals("buyer@corner.example", DaoControler.getInstance().getTransaction(checkout, order, products.getLongExtra("visit_id", -1), 201).getEmailCopyTo());
    }

    private static void pressAlert(CheckoutActivity activity, int button) {
        // Idling first lets the shown dialog fragment attach; idling after runs the work the click
        // queued.
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        ((AlertDialog) alert.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}

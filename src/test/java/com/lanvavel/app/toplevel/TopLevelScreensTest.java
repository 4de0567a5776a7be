package com.lanvavel.app.toplevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvavel.app.BottomTabsActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.passcode.PassCodeActivity;
import com.lanvavel.app.passcode.RequestPasscodeActivity;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.sales.user.AccountOptionsActivity;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.sales.user.SettingsOptionsActivity;
import com.lanvavel.app.sales.user.SignUpActivity;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;
import com.lanvavel.app.toplevel_ui.history_tab.HistoryFragment2;
import com.lanvavel.res.util.AlertDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The start and the top-level screens: each job from LoginActivity against the stand-in server. */
@RunWith(AppTestRunner.class)
public class TopLevelScreensTest {

    /**
     * The login that logIn uses; the sign-up test also submits it to check that an email which
     * already has a login is refused.
     */
    private static final String USER = "second@acme.example";
    private Application app;

    @Before
    public void setUp() {
        // Starts the server on the first call in this JVM and returns the same one afterwards, so
        // it is up before any activity makes a request.
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Grants these up front so app code that checks them finds them granted rather than asking
        // at runtime.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** Runs the IntentServices the app started (Robolectric starts none itself). */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        // Each call takes the next started service off the queue and the loop ends at null, so a
        // service started while another one is being handled is picked up in the same pass.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                // Components that are not IntentServices are taken off the queue without being
                // run.
                if (IntentService.class.isAssignableFrom(c))
                    Robolectric.buildIntentService((Class<IntentService>) c, i).create().handleIntent();
            } catch (ClassNotFoundException e) {
                // A started component whose class cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private long lastSync() {
        try {
            // With no stored time this returns 0, so the first completed download always counts as
            // newer.
            Object t = Utils.getSharedPreferenceValue(app, Long.class, "LAST_SYNC_TIME");
            return t == null ? 0 : (Long) t;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, running the started services meanwhile, until a core download after {@code since} is done. */
    private void waitForSync(long since) {
        // The services are run on every poll because the download happens inside them, and
        // Robolectric never starts them on its own.
        TestServer.waitFor(() -> {
            runStartedServices();
            return lastSync() > since;
        }, 60);
        // The condition is already true, so this only idles the main looper once, letting
        // callbacks posted after the timestamp was written run before the caller checks anything.
        TestServer.waitFor(() -> true, 1);
    }

    /**
     * The passcode view's first child is its EditText. On the lock screen, typing alone is enough
     * to finish it, with no button press.
     */
    private static void type(View passCodeView, String code) {
        ((EditText) ((ViewGroup) passCodeView).getChildAt(0)).setText(code);
    }

    /**
     * Checking the target class first makes a wrong navigation fail with both class names instead
     * of a later cast or lookup error.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Logs in from LoginActivity's form, skips the first passcode, opens the tabs and waits for the core download.
     * The user is one no other test class activates (the server lets a user activate one device only).
     */
    private BottomTabsActivity logIn() {
        // Each call builds a new LoginActivity, so a test that logs in twice gets two separate
        // form instances.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(USER);
        ((EditText) activity.findViewById(R.id.password)).setText("secret2");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // Waits up to 30 s for the login request to finish. Peeking leaves the intent on the
        // queue, so the next line can still take it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 30);
        Intent passcode = shadowOf(activity).getNextStartedActivityForResult().intent;
        PassCodeActivity skip = open(PassCodeActivity.class, passcode);
        skip.findViewById(R.id.btCancel).performClick();
        // Robolectric does not pass results between activities built on their own, so the skip
        // screen's result is handed to LoginActivity here. LoginActivity then starts the tabs,
        // which is read two lines below.
        shadowOf(activity).receiveResult(passcode, shadowOf(skip).getResultCode(), null);
        // Taken before the tabs open, so waitForSync waits only for the download the tabs start.
        long before = lastSync();
        BottomTabsActivity tabs = open(BottomTabsActivity.class, shadowOf(activity).getNextStartedActivity());
        waitForSync(before);
        return tabs;
    }

    /** Opens a row of the More tab (0 products, 1 account, 2 settings). */
    private Intent moreOption(BottomTabsActivity tabs, int row) {
        ((BottomNavigationView) tabs.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.moreFragment);
        // The More fragment's list exists only once the navigation has run on the main looper.
        TestServer.waitFor(() -> tabs.findViewById(R.id.moreOptionsList) != null, 5);
        ListView list = tabs.findViewById(R.id.moreOptionsList);
        // A null view is passed; the row serves as both position and id.
        list.performItemClick(null, row, row);
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void logInFromTheFormLandsOnTheTabsAfterTheCoreDownload() {
        BottomTabsActivity tabs = logIn();
        assertTrue(UserManager.getUserManager().isUserActivated());
        assertEquals(USER, UserManager.getUserManager().getUser().getUserName());
        assertEquals("NORMAL", CoreDAO.getCoreDAO(tabs).getCurrentCompanyStatus());
        assertEquals(R.id.dashboardFragment, Navigation.findNavController(tabs, R.id.myNavHostFragment).getCurrentDestination().getId());
        assertEquals(View.GONE, tabs.findViewById(com.lanvavel.res.R.id.errorAlert).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsAuthenticationFailedAndStaysOnTheForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(USER);
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // The alert is looked up by the tag the app gives it, AlertDialogFragment's class name.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName()) != null, 30);
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        assertEquals(activity.getString(R.string.authentication_failed),
                ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString());
        // No started activity means the failed login stayed on the form.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserManager.getUserManager().isUserActivated());
    }

    @Test
    public void signUpMakesAnUnlicensedLoginAndRefusesAnEmailThatHasOne() throws Exception {
        // The new email should be accepted and finish the form; USER already has a login, so the
        // form should stay open with an error on the email field.
        for (String email : new String[] {"new@acme.example", USER}) {
            SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            ((EditText) form.findViewById(R.id.etSignUpEmail)).setText(email);
            ((EditText) form.findViewById(R.id.etSignUpPassword)).setText("secret9");
            ((EditText) form.findViewById(R.id.etSignUpConfirm)).setText("secret9");
            form.findViewById(R.id.btSignUp).performClick();
            // Waits for either outcome, because the next line decides which one was expected.
            TestServer.waitFor(() -> form.isFinishing() || ((TextInputLayout) form.findViewById(R.id.tilSignUpEmail)).getError() != null, 30);
            // For the new email this expects the form to finish; for USER it expects the form to
            // stay.
            assertEquals(email.equals(USER), !form.isFinishing());
        }
        // Checks the server's own rows: the new login is stored without a licence, and USER's
        // password is still secret2, so the refused sign-up did not overwrite it.
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_users WHERE login = 'new@acme.example' AND password = 'secret9'"
                + " AND licensed = 0").size());
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_users WHERE login = ? AND password = 'secret2'", USER).size());
    }

    @Test
    public void theNextStartGoesStraightToTheTabs() {
        logIn();
        // With a user already activated, a fresh LoginActivity sends the app straight to the tabs
        // and finishes itself instead of showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(BottomTabsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logOutFromTheAccountScreenReturnsToLogin() {
        AccountOptionsActivity account = open(AccountOptionsActivity.class, moreOption(logIn(), 1));
        account.findViewById(R.id.vgSignOutButton).performClick();
        // One looper pass so that the warning, if any, is shown before it is looked up.
        TestServer.waitFor(() -> true, 1);
        // with downloaded visits the app first warns that local data goes
        DialogFragment warning = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        // With no warning shown, the sign-out goes ahead without a confirmation.
        if (warning != null) ((AlertDialog) warning.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(account::isFinishing, 10);
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserManager.getUserManager().isUserActivated());
        // After sign-out a fresh LoginActivity shows the form again instead of redirecting.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.email_sign_in_button));
    }

    @Test
    public void setCheckAndClearAPasscode() {
        BottomTabsActivity tabs = logIn();
        SettingsOptionsActivity settings = open(SettingsOptionsActivity.class, moreOption(tabs, 2));
        settings.findViewById(R.id.vgPassCode).performClick();
        Intent set = shadowOf(settings).getNextStartedActivityForResult().intent;
        PassCodeActivity setScreen = open(PassCodeActivity.class, set);
        // Setting a passcode takes it twice: once to enter it and once to confirm it, each
        // followed by Next.
        type(setScreen.findViewById(R.id.vgPassCode), "1234");
        setScreen.findViewById(R.id.btNext).performClick();
        type(setScreen.findViewById(R.id.vgPassCode), "1234");
        setScreen.findViewById(R.id.btNext).performClick();
        // The test expects result code 5 from the set screen and passes that same code back to the
        // settings screen, which then stores the passcode.
        assertEquals(5, shadowOf(setScreen).getResultCode());
        shadowOf(settings).receiveResult(set, 5, null);
        assertEquals("1234", DaoControler.getInstance().getPassCode(settings));

        // the next start of the tabs asks for it
        BottomTabsActivity next = Robolectric.buildActivity(BottomTabsActivity.class).setup().get();
        Intent ask = shadowOf(next).getNextStartedActivityForResult().intent;
        RequestPasscodeActivity lock = open(RequestPasscodeActivity.class, ask);
        type(lock.findViewById(R.id.vgPassCode), "9999");
        assertFalse(lock.isFinishing());
        type(lock.findViewById(R.id.vgPassCode), "1234");
        assertTrue(lock.isFinishing());

        // With a passcode already stored, the same row opens the clearing flow, which takes the
        // code once. The stored passcode then becomes the empty string.
        settings.findViewById(R.id.vgPassCode).performClick();
        Intent clear = shadowOf(settings).getNextStartedActivityForResult().intent;
        PassCodeActivity clearScreen = open(PassCodeActivity.class, clear);
        type(clearScreen.findViewById(R.id.vgPassCode), "1234");
        clearScreen.findViewById(R.id.btNext).performClick();
        shadowOf(settings).receiveResult(clear, shadowOf(clearScreen).getResultCode(), null);
        assertEquals("", DaoControler.getInstance().getPassCode(settings));
    }

    @Test
    public void eachSettingsSwitchStoresItsValue() {
        SettingsOptionsActivity settings = open(SettingsOptionsActivity.class, moreOption(logIn(), 2));
        // Read before the switch is clicked so the assertion below can check that the click flips
        // it, whatever its starting value.
        boolean barcode = com.lanvavel.app.UtilsLE.addOneWithBarcodeAllowedOrIsSerialEnabled(settings, 150);
        settings.findViewById(R.id.vgShowPrompt).performClick();
        settings.findViewById(R.id.vgSwitchUseBarcode).performClick();
        // Settings are stored as the strings "1" and "0".
        assertEquals("1", DaoControler.getInstance().retreiveUserSetting(settings, "show_email_prompt"));
        assertEquals(!barcode, com.lanvavel.app.UtilsLE.addOneWithBarcodeAllowedOrIsSerialEnabled(settings, 150));
        settings.findViewById(R.id.vgShowPrompt).performClick();
        assertEquals("0", DaoControler.getInstance().retreiveUserSetting(settings, "show_email_prompt"));
    }

    @Test
    public void legalAndHelpOpenTheBrowser() {
        SettingsOptionsActivity settings = open(SettingsOptionsActivity.class, moreOption(logIn(), 2));
        settings.findViewById(R.id.vgLegal).performClick();
        Activity legal = open(com.lanvavel.app.legal.LegalActivity.class, shadowOf(settings).getNextStartedActivity());
        // LegalActivity forwards to the browser on its own, with a VIEW intent for the legal page.
        Intent browser = shadowOf(legal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://legal.example/legal/legal.htm", browser.getDataString());
        settings.findViewById(R.id.vgHelp).performClick();
        Activity help = open(com.prideza.app.tools.help.HelpActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("http://www.help.example", shadowOf(help).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void accountScreenShowsTheUserAndSyncsEverything() {
        AccountOptionsActivity account = open(AccountOptionsActivity.class, moreOption(logIn(), 1));
        assertEquals(USER, ((TextView) account.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.tvErrorMessage).getVisibility());
        long before = lastSync();
        account.findViewById(R.id.vgSyncEverythingButton).performClick();
        waitForSync(before);
        // Lower-cased first, so the status matches "ok" whatever its case.
        assertEquals("ok", DaoControler.getInstance().getSyncStatus(account).toLowerCase());
    }

    /** Whom DaoControler calls back: its observers, DB-change, visit-sync and visit-status listeners. */
    private static List<Object> registered() throws Exception {
        List<Object> all = new ArrayList<>();
        // Some of these fields are maps, whose values are the listeners, and others are
        // collections. Their contents are joined in this order and duplicates are kept.
        for (String name : new String[] {"observers", "dbChangesListeners", "visitSyncListeners", "visitStatusChangeListeners"}) {
            Field f = DaoControler.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(DaoControler.getInstance());
            all.addAll(v instanceof Map ? ((Map<?, ?>) v).values() : (Collection<?>) v);
        }
        return all;
    }

    @Test
    public void aRecreatedTabsScreenAndTabsAreCalledBackNotTheDestroyedOnes() throws Exception {
        BottomTabsActivity tabs = logIn();
        ((BottomNavigationView) tabs.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.historyFragment);
        ShadowLooper.idleMainLooper();
        List<Object> old = registered();
        // recreate destroys the activity and builds a new one, so every listener found afterwards
        // must belong to the new objects.
        tabs.recreate();
        ShadowLooper.idleMainLooper();
        List<Object> now = registered();
        assertTrue(Collections.disjoint(old, now));
        // The new activity must itself be registered; otherwise get() throws and the test fails.
        BottomTabsActivity again = (BottomTabsActivity) now.stream().filter(o -> o instanceof BottomTabsActivity).findFirst().get();
        assertEquals(2, now.stream().filter(o -> o instanceof HistoryFragment2).count()); // DB change and visit sync
        // away and back: the tabs left (clients too) let go, so nothing piles up
        for (int id : new int[] {R.id.dashboardFragment, R.id.clientsFragment, R.id.historyFragment}) {
            ((BottomNavigationView) again.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
            ShadowLooper.idleMainLooper();
        }
        // The same count after leaving each tab and coming back shows that tabs remove their
        // listeners when left and register them again on return.
        assertEquals(now.size(), registered().size());
    }

    // ---------------------------------------------------------------- on downloaded transactions

    /** What another device of the user uploaded today: a visit to Corner Market with one order of 25.00. */
    private static void uploadVisitOfSecondUser() throws Exception {
        // The server's database outlives each test, so the visit is uploaded only once per JVM; a
        // later caller sees its row and returns.
        if (!TestServer.get().query("SELECT 1 FROM _visits WHERE srv_login = 'second@acme.example' AND _id = 900001").isEmpty())
            return;
        // One timestamp serves as the order date, the visit start and end and the sync date, so
        // the visit falls within the current period the dashboard shows.
        long now = System.currentTimeMillis();
        // Two units at 12.5 make 25, and with no tax or discount the gross and net values of the
        // line and of the order are all 25.
        String order = "{\"_id\":900001,\"visit_id\":900001,\"client_id\":1,\"client_name\":\"Corner Market LLC\",\"mobile_user_id\":12,"
                + "\"order_date\":" + now + ",\"order_grossvalue\":25,\"discount\":0,\"order_netvalue\":25,\"status\":1,"
                + "\"orderDetailList\":[{\"_id\":900001,\"order_id\":900001,\"product_id\":1,\"product_name\":\"Coffee beans 1 kg\",\"quantity\":2,\"product_price\":12.5,"
                + "\"product_tax\":0,\"product_discount\":0,\"product_scalediscount\":0,\"product_price_list_id\":1,\"warehouse_id\":1,\"new\":0,\"factor\":1,"
                + "\"order_detail_discount\":0,\"order_detail_netvalue\":25,\"order_detail_tax\":0,\"order_detail_retention\":0,\"order_detail_grossvalue\":25}]}";
        String body = "{\"mobileUser.login\":\"second@acme.example\",\"imei\":\"\",\"place_code\":\"1\",\"place_name\":\"Corner Market LLC\","
                + "\"place_type\":\"CLIENT\",\"mobile_user_id\":12,\"date_from\":" + now + ",\"mobile_datesync\":" + now
                + ",\"endDate\":" + now + ",\"visit\":{\"order\":{\"order_List\":[" + order + "]}}}";
        // Goes around the app and writes straight to the server's visit-sync endpoint, as the
        // user's other device would.
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.fieldsync.example/rest/visitSync").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void dashboardShowsTheFiguresOfThePeriod() throws Exception {
        uploadVisitOfSecondUser();
        BottomTabsActivity tabs = logIn();
        // The figures fill in only after the download, so the test waits for the order count
        // before reading the other two fields.
        TestServer.waitFor(() -> "1".equals(((TextView) tabs.findViewById(R.id.tvOrdersNum)).getText().toString()), 10);
        assertEquals("1", ((TextView) tabs.findViewById(R.id.tvClientsVisitedNum)).getText().toString());
        // Checked with contains so that any formatting of the amount around 25, such as decimals
        // or a currency sign, still passes.
        assertTrue(((TextView) tabs.findViewById(R.id.tvOrdersValue)).getText().toString().contains("25"));
    }

    @Test
    public void historyListsTheDownloadedVisit() throws Exception {
        uploadVisitOfSecondUser();
        BottomTabsActivity tabs = logIn();
        ((BottomNavigationView) tabs.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.historyFragment);
        // Waits for the list to exist and hold more than one item, and only then searches its rows
        // for the client name.
        TestServer.waitFor(() -> tabs.findViewById(R.id.stickyList) != null
                && ((androidx.recyclerview.widget.RecyclerView) tabs.findViewById(R.id.stickyList)).getAdapter().getItemCount() > 1, 10);
        TestServer.waitFor(() -> hasText(tabs.findViewById(R.id.stickyList), "Corner Market LLC"), 5);
    }

    /**
     * Depth-first search through the view tree. It returns true at the first TextView whose text
     * contains the given string, so partial matches count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (hasText(((ViewGroup) v).getChildAt(k), text)) return true;
        return false;
    }
}

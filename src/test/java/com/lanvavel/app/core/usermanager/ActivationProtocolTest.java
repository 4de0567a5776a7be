/*
 * Checks UserManager against TestServer over CloudHttpConnectionWS. The activate helper loads the
 * user as the login screen does, then activates with the first URL in the app's login URL array
 * and returns the response values. One test checks what a valid activation stores locally and on
 * the server. Another checks the refusal codes and messages for a bad password and for an
 * unlicensed user. The last checks the demo sign-up and that the demo account then activates.
 */
package com.lanvavel.app.core.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Activation, login and demo sign-up through UserManager as LoginFragment calls it, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ActivationProtocolTest {

    private static ContentValues activate(String login, String password) throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Only entry 0 of urlLoginConnection is used; the other entries are not tried.
        String url = app.getResources().getStringArray(R.array.urlLoginConnection)[0];
        // No user may be active here. Tests that call activate a second time rely on the earlier
        // refusal or sign-up leaving no user activated.
        assertFalse(UserManager.getUserManager().isUserActivated()); // LoginActivity loads the user first
        return UserManager.getUserManager().activateUserRemote(app, login, password, new CloudHttpConnectionWS(), url,
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
    }

    @Test
    public void activationStoresCompanyAndAllowedModulesAndTheLoginToken() throws Exception {
        ContentValues r = activate("seller@acme.example", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // userValid holds a RESPONSECODES value and is unboxed to int for the comparison.
        assertEquals(UserManager.RESPONSECODES.VALIDATED, (int) r.getAsInteger("userValid"));
        // try-with-resources closes the cursor even when an assert inside it fails.
        try (Cursor c = MobileUserDao.getMobileUserDao(app).getUserData()) {
            assertTrue(c.moveToFirst());
            // The user row is read by column index (4, 5, 6, 7 and 21), so a change to the table's
            // column order breaks these checks.
            assertEquals("Acme Field Sales", c.getString(4));
            assertEquals("https://app.fieldsync.example/rest", c.getString(5));
            assertEquals("USD", c.getString(6));
            assertEquals(11, c.getInt(7));
            assertEquals("1", c.getString(21));
        }
        assertTrue(UserManager.getUserManager().isAllowedModuleCode(929));
        assertFalse(UserManager.getUserManager().isAllowedModuleCode(920));
        Object token = Utils.getSharedPreferenceValue(app, String.class, "token");
        // The token saved in shared preferences must match a server token row issued to this
        // login.
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_tokens WHERE token = ? AND login = ?", token,
                "seller@acme.example").size());
        // plansArray is stored as JSON text, so the plan is found by a substring match.
        assertTrue(Utils.getSharedPreferenceValue(app, String.class, "plansArray").toString().contains("\"plan_id\":44"));
    }

    @Test
    public void wrongPasswordAndMissingLicenceAreRefusedWithTheirMessages() throws Exception {
        ContentValues wrong = activate("seller@acme.example", "nope");
        assertEquals(UserManager.RESPONSECODES.INVALID_KEY, (int) wrong.getAsInteger("userValid"));
        // The server's message text is compared exactly.
        assertEquals("INVALID USER OR PASSWORD", wrong.getAsString("message"));
        // This is a second activation in the same test, following the refused one.
        ContentValues unlicensed = activate("nolicence@acme.example", "secret3");
        assertEquals(UserManager.RESPONSECODES.NO_LICENSE, (int) unlicensed.getAsInteger("userValid"));
        // LoginFragment swaps this exact text for its own no-licence string.
        assertEquals("NO LICENSE FOUND FOR THIS USER", unlicensed.getAsString("message"));
        // A refused, unlicensed login must leave no device row on the server.
        assertEquals(0, TestServer.get().query("SELECT 1 FROM srv_devices WHERE login = 'nolicence@acme.example'").size());
    }

    @Test
    public void demoSignUpRecordsTheEmailAndTheDemoAccountActivates() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getResources().getStringArray(R.array.urlLoginConnection)[0];
        // registerEmailUser returns the response code as a plain int, unlike the ContentValues
        // from activateUserRemote.
        int result = UserManager.getUserManager().registerEmailUser(app, "visitor@shop.example", url, new CloudHttpConnectionWS(),
                DaoControler.getInstance().getTransactionDAO(app).getLocalDataSource(), LogDAO.getLogDAO(app), false);
        assertEquals(UserManager.RESPONSECODES.VALIDATED, result);
        // One registration row for this email shows the sign-up reached the server.
        assertEquals(1, TestServer.get().query("SELECT 1 FROM srv_registrations WHERE email = 'visitor@shop.example'").size());
        // LoginFragment then logs in with its demo credentials.
        assertEquals(UserManager.RESPONSECODES.VALIDATED, (int) activate("demo@sales.example", "<DEMO_PASSWORD>").getAsInteger("userValid"));
    }
}

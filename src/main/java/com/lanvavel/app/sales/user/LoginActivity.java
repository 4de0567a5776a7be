/*
 * Decides at launch between the login flow and the main tab screen. A user with a stored name who
 * is activated and has granted all permissions gets analytics and crash-report user properties
 * set, then goes straight to BottomTabsActivity, and this activity finishes. Otherwise
 * LoginFragment is shown in the container. The fragment asks to move on through
 * onGenericFragmentInteraction with GO_TO_TABS. onActivityResult sends request 14 to the tabs and
 * request 106 to retryActivateUser on the fragment. Back leaves for the device home screen.
 */
package com.lanvavel.app.sales.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.core.usermanager.User;
import com.lanvavel.app.BottomTabsActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.ActivityCodes;

import java.io.File;

public class LoginActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    LoginFragment loginFragment;
    /**
     * Event id checked in onGenericFragmentInteraction; any other id is ignored.
     */
    public final static long GO_TO_TABS = 1L;

    @Override
    public void onGenericFragmentInteraction(long eventId, Object data) {
        if (eventId == GO_TO_TABS)
            goToTabs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        String userName = UserManager.getUserManager().getUser().getUserName();

        // Called with 0 on every creation, before deciding which path to take.
        DaoControler.getInstance().addSetNumEnableLocationAttempts(LoginActivity.this, 0);
        // All three checks must pass to skip the login screen; a null name, an inactive user or a
        // missing permission shows the login fragment instead.
        if (userName != null && UserManager.getUserManager().isUserActivated() && com.lanvavel.app.UtilsLE.checkPermissions(LoginActivity.this, UtilsLE.androIDPermissions)) {
            if (userName != null) {

                String subscriptionStatus = CoreDAO.getCoreDAO(this).getCurrentCompanyStatus();
                setUserProperties(userName, subscriptionStatus);
            }
            Intent intent = new Intent(this, BottomTabsActivity.class);
            // Clears any activities above an existing BottomTabsActivity in the task, and finish()
            // then removes this login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_login);

            // After recreation, reuses the fragment already in the container so that a second one
            // is not added.
            if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment)
                loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);

            if (loginFragment == null) {
                // Passes the stored user name, which may be null, as the first argument.
                loginFragment = LoginFragment.newInstance(userName, "");

                if (loginFragment != null)
                    getSupportFragmentManager().beginTransaction().add(R.id.container, loginFragment).commit();
            }
        }

        // Deletes the ZoomTables.data file once
        try {
            // Runs on both paths. The "fixed" key makes the deletion happen only once per app
            // data, whether or not the file existed, since delete's result is ignored.
            final SharedPreferences prefs = getSharedPreferences("google_bug", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")){
                File corruptedZoomFile = new File(getFilesDir(),"ZoomTables.data");
                corruptedZoomFile.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 14 goes to the tabs, and request 106 retries activation on the current fragment;
        // any other code is ignored.
        if (requestCode == 14)
            goToTabs();
        else if (requestCode == 106) {
            loginFragment.retryActivateUser();
        }
    }

    /**
     * Unlike the shortcut in onCreate, this does not call finish(), and it adds SYNC and
     * skip_passcode extras both set to 1.
     */
    private void goToTabs() {
        User user = UserManager.getUserManager().getUser();
        if (user != null) {
            String subscriptionStatus = CoreDAO.getCoreDAO(this).getCurrentCompanyStatus();

            setUserProperties(user.getUserName(), subscriptionStatus);
        }
        Intent intent = new Intent(LoginActivity.this, BottomTabsActivity.class);
        intent.putExtra(ActivityCodes.IntentExtrasNames.SYNC, 1);
        intent.putExtra("skip_passcode", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Records the login name and subscription status as analytics user properties and tags crash
     * reports with the same user id.
     */
    private void setUserProperties(String userName, String subscriptionStatus) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("login", userName);
        firebaseAnalytics.setUserProperty("subscription_status", subscriptionStatus);

        Bundle bundle = new Bundle();
        bundle.putInt("time_since_last_session", 50);

        FirebaseCrashlytics.getInstance().setUserId(userName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Integer codes for the steps of the login flow, kept apart from the long GO_TO_TABS id.
     */
    public final static class EVENTS {
        public final static int ACTIVATE = 1;
        public final static int CONFIGPWD = 2;
        public final static int LOGIN = 3;
        public final static int CONFIGUSER = 4;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, launching the home intent and finishing makes sure the
        // user lands on the launcher rather than on an earlier screen.
        super.onBackPressed();

        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
        finish();
    }
}

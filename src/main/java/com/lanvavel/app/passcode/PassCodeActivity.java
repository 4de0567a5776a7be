/*
 * Hosts the passcode fragment under a toolbar. It reads the set_passcode and first_time flags from
 * the launching intent and passes them to PassCodeActivityFragment, which calls back into
 * updateToolbarTitle as its step changes.
 */
package com.lanvavel.app.passcode;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvavel.app.sales.R;

public class PassCodeActivity extends AppCompatActivity {

    boolean setPasscode;
    boolean firstTime;
    PassCodeActivityFragment passCodeActivityFragment;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);

        toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
        toolbar.setTitle(com.lanvavel.res.R.string.enter_passcode);
        try {
            // A failed color lookup is only reported to Crashlytics, so the screen still opens
            // with the default title color.
            toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);

        }


        // Both flags default to false when the extra is absent, which gives the fragment its
        // verify mode.
        setPasscode = getIntent().getExtras().getBoolean("set_passcode", false);
        firstTime = getIntent().getExtras().getBoolean("first_time", false);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; only the reference is fetched.
        if (savedInstanceState == null) {
            passCodeActivityFragment = PassCodeActivityFragment.newInstance(setPasscode, firstTime);
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, passCodeActivityFragment).commit();
        } else {
            passCodeActivityFragment = (PassCodeActivityFragment) getSupportFragmentManager().findFragmentById(com.lanvavel.res.R.id.container);
        }
    }





    /**
     * Called by PassCodeActivityFragment when it switches between entry, confirm and disable
     * steps.
     */
    public void updateToolbarTitle(String title){
        toolbar.setTitle(title);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pass_code, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        if(item.getItemId() == android.R.id.home){
            // The activity is finished, but the item is still passed to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

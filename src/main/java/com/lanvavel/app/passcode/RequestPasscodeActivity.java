package com.lanvavel.app.passcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lock screen shown by BottomTabsActivity (request code 16) when a passcode is stored. It hosts
 * RequestPasscodeActivityFragment, which finishes this screen once the passcode or a fingerprint
 * is accepted. Back gives result 4, which closes the app instead of passing the lock.
 */
public class RequestPasscodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RequestPasscodeActivityFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        finish();
    }
}

package com.lanvavel.app.sales.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.res.util.UIUtils;

/**
 * Hosts SettingsFragment. The fragment starts its screens on this activity, so their results come
 * back here and are handed to it: 14/15 passcode, 104 printer, 113 payment gateway.
 */
public class SettingsOptionsActivity extends BaseActivity {

    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_account_options);

        if (savedInstanceState == null) {
            settingsFragment = SettingsFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.app.sales.R.id.container, settingsFragment).commit();
        } else {
            settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(com.lanvavel.app.sales.R.id.container);
        }

        Toolbar toolbar = findViewById(com.lanvavel.app.sales.R.id.toolbar);
        toolbar.setTitle(com.lanvavel.app.sales.R.string.settings_);
        toolbar.setTitleTextColor(getResources().getColor(com.lanvavel.app.sales.R.color.body_text_1_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14 || requestCode == 15) {
            settingsFragment.updatePassCodeSwitch(requestCode, resultCode);
        } else if (requestCode == 104) {
            settingsFragment.setPrinterName();
        } else if (requestCode == 113) {
            settingsFragment.setGatewayName();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long eventId, Object data) {

    }
}

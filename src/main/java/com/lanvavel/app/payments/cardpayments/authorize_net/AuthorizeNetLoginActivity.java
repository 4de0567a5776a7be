package com.lanvavel.app.payments.cardpayments.authorize_net;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Signs the user in to Authorize.Net for the gateway list, which expects RESULT_OK with the
 * "token", "name" and "environment" extras. The Authorize.Net sign-in is a hosted service this
 * build cannot reach, so no token is ever obtained: the screen closes at once without a result
 * and the list keeps its default gateway.
 */
public class AuthorizeNetLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}

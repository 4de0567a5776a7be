/*
 * Minimal activity that inflates the activity_main layout when created and ignores generic
 * fragment interaction callbacks.
 */
package com.lanvavel.app.sales.user;

import android.os.Bundle;

import com.BaseActivity;
import com.lanvavel.app.sales.R;

public class MainActivity extends BaseActivity {


    @Override
    public void onGenericFragmentInteraction(long l, Object o) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


}

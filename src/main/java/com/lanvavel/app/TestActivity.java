package com.lanvavel.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.BaseActivity;

import java.math.BigDecimal;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_test);
        // new BigDecimal(float) widens 1.9f to double and keeps its exact binary value. The result
        // is 1.89999997615814208984375, not 1.9.
        BigDecimal decimal = new BigDecimal(1.9f);
        System.out.print("jhfkld");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.lanvavel.app.sales.R.menu.menu_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.lanvavel.res.R.id.action_settings) {
            // The settings item is consumed with no action. All other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long type, Object object) {

    }
}

/*
 * Shows one product's detail inside a SeeProductFragment. The module, product and price-list ids
 * come from the launching intent, and the module also sets the theme. The toolbar menu starts an
 * invoice, order or estimate by sending the product and price list to client selection. Any
 * callback from the fragment closes the screen with a slide-right transition.
 */
package com.lanvavel.app.sales_transactions;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.clients.ClientsActivity;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.res.util.UIUtils;

public class SeeProductActivity extends BaseActivity implements OnFragmentInteractionListener {

    SeeProductFragment seeProductFragment;
    long productId, moduleId, priceListId;

    Slide slide = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this.getIntent() != null) {
            // The module theme and enter transition are applied before super.onCreate and
            // setContentView, so the layout is built with them. Missing extras fall back to -1.
            moduleId = this.getIntent().getLongExtra("module_code", -1);
            ModuleUtils.setModuleTheme(SeeProductActivity.this, DaoControler.getInstance().getModuleById(moduleId));
        }

        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);

        setContentView(com.lanvavel.res.R.layout.activity_order_product);

        if (this.getIntent() != null) {
            productId = this.getIntent().getLongExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, -1);
            priceListId = this.getIntent().getLongExtra("price_list_id", -1);

            // On a fresh start the fragment is created and added. After recreation the framework
            // has already restored it in the container, so it is looked up instead of being added
            // a second time.
            if (savedInstanceState == null) {
                seeProductFragment = SeeProductFragment.newInstance(productId, moduleId, priceListId);
                getFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, seeProductFragment).commit();
            } else {
                seeProductFragment = (SeeProductFragment) getFragmentManager().findFragmentById(com.lanvavel.res.R.id.container);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
        toolbar.setTitle(com.lanvavel.res.R.string.product);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.lanvavel.res.R.menu.menu_see_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation goes back and finishes with the exit transition. The other items pick
        // which transaction module client selection opens.
        if (id == android.R.id.home) {
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        } else if (id == com.lanvavel.res.R.id.action_new_invoice) {
            goToClientSelection(ModuleCodes.INVOICE_MODULE_CODE);
        } else if (id == com.lanvavel.res.R.id.action_new_order) {
            goToClientSelection(ModuleCodes.ORDER_MODULE_CODE);
        } else if (id == com.lanvavel.res.R.id.action_new_estimate) {
            goToClientSelection(ModuleCodes.ESTIMATE_MODULE_CODE);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the product and price list on so a transaction can start with this product once a
     * client is chosen. FLAG_ACTIVITY_NO_HISTORY keeps ClientsActivity out of the back stack after
     * the user leaves it.
     */
    private void goToClientSelection(long moduleId) {
        Intent intent = new Intent(SeeProductActivity.this, ClientsActivity.class);
        intent.putExtra("module_code", moduleId);
        intent.putExtra("start_transaction", 10);
        intent.putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId);
        intent.putExtra("price_list_id", priceListId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    /**
     * Ignores the action and data; any fragment interaction closes this screen with the
     * slide-right return transition.
     */
    @Override
    public void onGenericFragmentInteraction(long action, Object data) {
        UIUtils.setSlideRightReturnTransition(this);
        ActivityCompat.finishAfterTransition(this);
    }
}

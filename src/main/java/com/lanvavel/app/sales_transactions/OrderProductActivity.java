/*
 * Hosts the screen for adding or editing one product line of a transaction. onCreate reads the
 * module, price list, product, detail, transaction, visit and department from the intent extras,
 * applies the module theme, and loads the LIQ_MODEL setting and a Rules instance. It then builds
 * an OrderProductFragment from those values and places it in the container. The toolbar's remove
 * action passes the same values, plus the fragment's validator, to UtilsLE.safelyRemoveDetail. The
 * fragment reports back through onGenericFragmentInteraction to close the screen or cancel the
 * visit.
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
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.clients.ClientsActivity;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.app.widget.OrderProductFragment;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.CustomEditText;

public class OrderProductActivity extends BaseActivity implements OnFragmentInteractionListener, CustomEditText.KeyBackPreIme {

    long productId;
    long moduleId;
    Long detailId;

    Slide slide = null;
    private long visitId, transactionId;
    private long priceListId = -1;
    /**
     * Stays -1 unless start_transaction is sent; that value decides between the up arrow and the
     * close icon on the toolbar.
     */
    private int autoStartTransaction = -1;
    private String currentDepartment = "";
    private String settingValueRule;
    OrderProductFragment orderProductFragment;

    private Rules ruleProbe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            moduleId = getIntent().getLongExtra("module_code", -1);
            priceListId = getIntent().getLongExtra("price_list_id", -1);
            autoStartTransaction = intent.getIntExtra("start_transaction", -1);
            productId = getIntent().getLongExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, 0);
            // Read through getExtras(), so an absent DETAIL_ID gives 0 rather than null, even
            // though the field is a boxed Long.
            detailId = getIntent().getExtras().getLong(ActivityCodes.IntentExtrasNames.DETAIL_ID);
            transactionId = getIntent().getLongExtra("transaction_id", -1);
            visitId = getIntent().getLongExtra("visit_id", -1);
            // Becomes null when the extra is absent, replacing the empty-string default.
            currentDepartment = getIntent().getStringExtra("currentDeparment");
            Module mod = DaoControler.getInstance().getModuleById(moduleId);
            ModuleUtils.setModuleTheme(this, mod);
        }

        CoreDAO coreDAO2 = CoreDAO.getCoreDAO(this);
        // Kept for the remove action, where it is passed with ruleProbe to
        // UtilsLE.safelyRemoveDetail.
        settingValueRule = coreDAO2.getSetting("LIQ_MODEL", 150);

        CoreDAO.getCoreDAO(this);
        DaoControler.getInstance().getTransactionRepository().getLocalDataSource();

        ruleProbe = new Rules(this);

        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);

        setContentView(com.lanvavel.res.R.layout.activity_order_product);

        // Create the fragment programmatically so we can pass it some parameters
        orderProductFragment = OrderProductFragment.newInstance(productId, moduleId, autoStartTransaction,
                priceListId, transactionId, visitId, currentDepartment, detailId);

        // On first creation the new fragment is added. After a restore the framework has re-added
        // the old one, so the field is pointed at that instance and the freshly built one is
        // dropped.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(com.lanvavel.res.R.id.container, orderProductFragment)
                    .commit();
        } else {
            orderProductFragment = (OrderProductFragment) getFragmentManager()
                    .findFragmentById(com.lanvavel.res.R.id.container);
        }

        Toolbar toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);

        toolbar.setTitle(com.lanvavel.res.R.string.adding_product);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        if (toolbar != null) {
            setSupportActionBar(toolbar);

        }

        // Screens opened without start_transaction get an up arrow; any start_transaction value,
        // for example 1, shows a close icon instead.
        if (autoStartTransaction == -1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            UIUtils.putCloseIcon(this, toolbar);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.lanvavel.res.R.menu.order_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The screen closes after the removal attempt whether or not it succeeded; the returned
        // flag only tells the menu system whether the item was handled.
        if (item.getItemId() == com.lanvavel.res.R.id.action_remove_product) {
            boolean removed = UtilsLE.safelyRemoveDetail(this, visitId, transactionId, moduleId, detailId, productId,
                    currentDepartment, ruleProbe, settingValueRule, orderProductFragment.getProductValidatorClassic());

            ActivityCompat.finishAfterTransition(this);
            return removed;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens client selection for the given module, with start_transaction set to 10 and the
     * current product id.
     */
    private void goToClientSelection(long moduleCode) {
        Intent intent = new Intent(OrderProductActivity.this, ClientsActivity.class);
        intent.putExtra("module_code", moduleCode);
        intent.putExtra("start_transaction", 10);
        intent.putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId);

        startActivity(intent);
    }

    @Override
    public void onGenericFragmentInteraction(long action, Object data) {
        // Action 13 closes the screen with a slide-right return transition. Action 0 cancels the
        // stored visit and returns to base; if no visit matches visitId (for example the -1
        // default), the screen just closes. Other actions are ignored.
        if (action == 13L) {
            UIUtils.setSlideRightReturnTransition(this);
            ActivityCompat.finishAfterTransition(this);
        } else if (action == 0L) {
            Visit visit = DaoControler.getInstance().getVisitById(visitId);

            if (visit != null) {
                DaoControler.getInstance().cancelVisit(this, visit);
                DaoControler.getInstance().returnToBase(this, visit.getVisit_id());
            } else
                ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Called when back is pressed while the keyboard is up in a CustomEditText, so the fragment
     * recomputes discount and price.
     */
    @Override
    public void onKeyBackPressed() {
        orderProductFragment.calculeDiscountAndSetPrice();
    }
}

/*
 * Shows the products picked in a transaction, either as a flat list or grouped by department. The
 * chosen mode lives in the shared preference sort_by_dep and in the sortByDepartment field.
 * onCreate reads it and adds the matching fragment; the toolbar switch flips it, saves it and
 * swaps fragments through showFragment. The toolbar title shows the total quantity of the
 * transaction's details, and both fragments receive the same visit, transaction and module ids
 * from the intent.
 */
package com.lanvavel.app.sales_transactions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

public class PickListActivity extends BaseActivity implements View.OnClickListener {

    private long transactionId;
    private long moduleId;
    private long visitId;
    private long backupTransactionId;
    private TextView toolbarTitle;

    private Toolbar toolbar;

    private PickListFragment pickListFragment;
    private PickListByDepartmentFragment pickListByDepFragment;

    private boolean sortByDepartment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Window features must be requested before content is set, so activity transitions are
        // requested ahead of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);

        // Read before the intent so the mode is known when the first fragment is chosen below.
        sortByDepartment = getSortByDepartmentState();

        Intent intent = getIntent();
        if (intent != null) {
            moduleId = intent.getLongExtra("module_code", -1);
            visitId = intent.getLongExtra("visit_id", -1);
            transactionId = intent.getLongExtra("transaction_id", -1);
            backupTransactionId = intent.getLongExtra("reopened", -1);

            Module mod = DaoControler.getInstance().getModuleById(moduleId);
            ModuleUtils.setModuleTheme(this, mod);
        }

        // Any exception while building the layout, toolbar or fragments is printed, and the
        // activity closes instead of showing a half-built screen.
        try {
            setContentView(com.lanvavel.app.sales.R.layout.activity_pick_list);

            setToolbar();

            // Both fragments are built up front so the switch can swap between them without
            // creating new instances.
            pickListFragment = PickListFragment.newInstance(visitId, transactionId, moduleId);
            pickListByDepFragment = PickListByDepartmentFragment.newInstance(visitId, transactionId, moduleId);
            // After a restore the container already holds whichever fragment was active. That
            // instance replaces the new one of its type, so showFragment later removes the
            // attached fragment and not an unattached copy.
            if (savedInstanceState != null) {
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
                if (restored instanceof PickListByDepartmentFragment) {
                    pickListByDepFragment = (PickListByDepartmentFragment) restored;
                } else if (restored instanceof PickListFragment) {
                    pickListFragment = (PickListFragment) restored;
                }
            }
            // Only on first creation; on a restore the fragment manager re-adds the saved fragment
            // itself.
            if (savedInstanceState == null) {
                Fragment fragment = sortByDepartment ? pickListByDepFragment : pickListFragment;

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, fragment)
                        .commit();
            }

        } catch (Exception e) {
            e.printStackTrace();

            finish();
        }
    }

    private boolean getSortByDepartmentState() {
        SharedPreferences prefs = getSharedPreferences(
                "com.lanvavel.res", Context.MODE_PRIVATE);

        // Defaults to the flat list when the preference was never saved.
        return prefs.getBoolean("sort_by_dep", false);
    }

    private void saveSortByDepNewstate(boolean sortByDepartment) {
        SharedPreferences prefs = getSharedPreferences(
                "com.lanvavel.res", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sort_by_dep", sortByDepartment);
        // commit() writes synchronously, so the new mode is stored before the fragment swap.
        editor.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
        bundle.putBoolean("by_department", sortByDepartment);

        super.onSaveInstanceState(bundle);
    }

    /**
     * Initialize and Set the toolbar view
     */
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The module must exist here, since getColorId is called on it directly to colour the
        // toolbar.
        Module mod = DaoControler.getInstance().getModuleById(moduleId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(mod.getColorId());
        // The built-in title is cleared so only the custom tvToolbarTitle view carries text.
        toolbar.setTitle("");

        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);

        Spanned toolbarText;

        // Only the first returned transaction is used for the count.
        ArrayList<SalesTransaction> currentTransction2 = DaoControler
                .getInstance()
                .getSalesTransactions(this, transactionId, visitId,
                        moduleId, null, null, null, true);

        // If no transaction is found, the title view keeps whatever text its layout gives it.
        if (currentTransction2 != null && currentTransction2.size() > 0) {
            SalesTransaction currentTransaction = currentTransction2.get(0);

            // Quantities are summed as doubles: details of 2 and 1.5 give 3.5, and 2 and 1 give
            // 3.0, which the string concatenation renders as "3.0".
            double quantityCount = 0.0;
            for (TransactionDetail transactionDetail : currentTransaction
                    .getDetails()) {

                // Each detail must be a SalesTransactionDetail; any other subtype throws
                // ClassCastException here.
                SalesTransactionDetail salesTransactionDetail = (SalesTransactionDetail) transactionDetail;

                quantityCount += salesTransactionDetail.getQuantity();
            }

            // The string resource is parsed as HTML, so it may carry markup around the count.
            toolbarText = Html.fromHtml(getString(R.string.pick_list_item_count, "" + quantityCount));
            toolbarTitle.setText(toolbarText);
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_list, menu);

        // The item's action view must be a Switch; both its checked state and the item's are set
        // from the saved mode.
        MenuItem checkable = menu.findItem(R.id.checkable_menu);

        ((Switch) checkable.getActionView()).setChecked(sortByDepartment);
        checkable.setChecked(sortByDepartment);

        View v = checkable.getActionView();

        if (v != null) {
            // Clicks on the switch go to onClick rather than onOptionsItemSelected.
            v.setOnClickListener(this);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Get the menu item.
        MenuItem item = menu.getItem(0);
        // Assumes the first menu item is the switch item; it is re-synced with the mode each time
        // the menu is prepared.
        item.setChecked(sortByDepartment);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up finishes with the exit transition; every other item falls through to return
            // false, so it is left unhandled.
            case android.R.id.home:
                finishAfterTransition();

                return true;
        }

        return false;
    }

    /**
     * Removes the outgoing fragment rather than hiding it, so its view is destroyed. The incoming
     * one is added if it is not yet in the manager, or just shown if it is. A null or unadded
     * outgoing fragment is skipped.
     */
    private void showFragment(Fragment fontToRemove, Fragment fonToShow) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fontToRemove != null && fontToRemove.isAdded()) {
            transaction.remove(fontToRemove);
        }

        if (!fonToShow.isAdded()) {
            transaction.add(R.id.container, fonToShow);
        } else {
            transaction.show(fonToShow);
        }

        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // The switch has already toggled when the click arrives, so isChecked gives the new mode.
        sortByDepartment = ((Switch) view).isChecked();
        saveSortByDepNewstate(sortByDepartment);

        // Department mode removes the flat list. Flat mode removes the
        // department fragment.
        if (sortByDepartment) {
            showFragment(pickListFragment, pickListByDepFragment);
        } else {
            showFragment(pickListByDepFragment, pickListFragment);
        }
    }

    @Override
    public void onGenericFragmentInteraction(long action, Object data) {
    }
}

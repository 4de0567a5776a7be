/*
 * Hosts the screen that picks a client. It builds a ClientsFragment from the launching intent's
 * extras and places it in the container under the tag "clients". It then reacts to that fragment's
 * callbacks. The filter fragment is created the first time filters are requested, and after that
 * it is only shown and hidden. Picking a client routes on to the visit screens.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.res.R;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.res.util.UIUtils;

public class ClientsActivity extends BaseActivity implements OnFragmentInteractionListener, ClientsFragment.OnClientsFragmentInteractionListener, ClientsFilterFragment.OnClientsFilterFragmentInteractionListener {
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_ID_LONG = "client_id_long";
    public static final String NEW_CLIENT = "new_client";
    public static final String SETTING = "ROUTES";
    /**
     * Both fragments are first looked up by tag in onCreate. This lets a recreated activity reuse
     * the fragments the fragment manager restored, instead of adding a second copy.
     */
    private ClientsFragment clientsFragment;
    private ClientsFilterFragment clientsFilter;
    /**
     * Stays at -1 when there is no intent or the intent has no "visit_id" extra. This value is
     * passed to the list fragment.
     */
    private long visitId;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients);
        // These defaults of -1 are what the fragment receives when the extras are absent. The
        // product id is also left at -1 for any transaction type other than 10.
        int transactionType = -1;
        long productId = -1;
        Intent intent = getIntent();

        if (intent != null) {
            transactionType = intent.getIntExtra("start_transaction", -1);
            productId = -1;
            // Only transaction type 10 carries a preselected product
            if (transactionType == 10) {
                productId = intent.getLongExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, -1);
            }
            visitId = intent.getLongExtra("visit_id", -1);
        }

        clientsFragment = (ClientsFragment) getSupportFragmentManager().findFragmentByTag("clients");
        clientsFilter = (ClientsFilterFragment) getSupportFragmentManager().findFragmentByTag("filter");
        if (clientsFragment == null) {
            // The module code and price list id are read straight from the intent, and both
            // default to -1 when missing.
            clientsFragment = ClientsFragment.newInstance(true, transactionType, productId, intent.getLongExtra("module_code", -1), intent.getLongExtra("price_list_id", -1), visitId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, clientsFragment, "clients").commit();
        }

        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        toolbar.setTitle(R.string.select_client);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        UIUtils.putCloseIcon(this, toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed here and does nothing.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Up navigation finishes the activity with its exit transition, then still falls
            // through to the superclass handler.
            ActivityCompat.finishAfterTransition(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long id, Object obj) {
        // 23 asks for the map; this picker has no selection map, so the clients map opens to view.
        if (id == 23L) {
            DaoControler.getInstance().goToClientsMap(this, false, null, null);
            return;
        }
        // Hides the fragment rather than removing it, so it stays attached.
        getSupportFragmentManager().beginTransaction().hide(clientsFragment).commit();
        // 4 hands over the chosen client (-1 for none) once the list has closed.
        if (id == 4L && obj instanceof ContentValues) {
            ContentValues params = (ContentValues) obj;
            // Both ids are read with getAsLong and unboxed, so each key must be present in the
            // values the fragment sends.
            long clientId = params.getAsLong("selectedClientId");
            long productId = params.getAsLong("autoStartTransactionProdId");
            // Worked cases: client 42 with product -1 opens the visit through the existing-draft
            // check and returns without finishing here. Client 42 with product 7 starts the
            // transaction automatically and then finishes. Client -1 only finishes.
            if (clientId != -1L && productId == -1L) {
                DaoControler.getInstance().goToVisitCheckingExistingDraft(this, "" + clientId);
                return;
            }
            if (clientId != -1L) {
                DaoControler.getInstance().goToVisitActivityAutoStartTransaction(this, params.getAsLong("autoStartTransactionModuleId"),
                        params.getAsInteger("autoStartTransactionModuleFlag"), "" + clientId, null, productId, null,
                        params.getAsLong("visitId"), null, params.getAsLong("autoStartTransactionPriceListId"), null);
            }
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onClientsFragmentInteraction(long event, boolean isSelectionOnly) {
        // The first request adds a new filter fragment under the tag "filter". Later requests
        // reset the hidden fragment with initFilters and then show it again.
        if (event == SHOW_FILTERS) {
            if (clientsFilter == null) {
                clientsFilter = ClientsFilterFragment.newInstance(isSelectionOnly, "");
                getSupportFragmentManager().beginTransaction().add(R.id.container, clientsFilter, "filter").commit();
            } else {
                clientsFilter.initFilters();
                getSupportFragmentManager().beginTransaction().show(clientsFilter).commit();
            }
        }
    }

    @Override
    public void onClientsFilterFragmentInteraction(long event, boolean isSelectionOnly) {
        // 5: the filters changed, so the list is loaded again with them.
        if (event == APPLY_CLIENT_FILTERS) {
            clientsFragment.updateFilterIcon();
            clientsFragment.updateClientsWithFilters("");
        }
        // The filter fragment is hidden after every event it reports, not only after an apply.
        getSupportFragmentManager().beginTransaction().hide(clientsFilter).commit();
    }


}

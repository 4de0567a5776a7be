/*
 * Shows one client's open invoices and turns a tap into a payment. onCreate reads the client and
 * visit ids from the intent and installs an empty TransactionsAdapter. onResume, which runs after
 * onCreate and on each return, fills the adapter from DaoControler. A tap on an invoice row passes
 * that invoice and the visit to DaoControler.goToPay.
 */
package com.lanvavel.app.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.sales_transactions.TransactionsAdapter;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

/**
 * Lists a client's open invoices (positive balance) grouped by age. Started with "client_id_long"
 * and, from a visit or the client history, "visit_id". A tap starts a payment of that invoice: in
 * the given visit, or in a new one when there is none.
 */
public class OpenInvoicesActivity extends BaseActivity {

    private long clientId;
    private long visitId;
    private TransactionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_list);

        Intent intent = getIntent();
        // -1 is the default when an extra is absent; for visit_id it is the marker that the tap
        // handler reads as no visit.
        clientId = intent.getLongExtra("client_id_long", -1);
        visitId = intent.getLongExtra("visit_id", -1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.clients_open_invoices);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvTransactions = findViewById(R.id.lvTransactions);
        lvTransactions.setEmptyView(findViewById(R.id.tvEmptyList));
        // The adapter starts empty so the list has one before any data exists; the rows arrive in
        // onResume.
        adapter = new TransactionsAdapter(new ArrayList<TransactionsByTerm>(), this);
        lvTransactions.setAdapter(adapter);
        lvTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // Only Invoice items start a payment; a tap on any other item does nothing.
                if (item instanceof Invoice) {
                    // With visit_id 42 this is false, so goToPay gets 42 and false; with no extra,
                    // visitId is -1, so it gets null and true.
                    boolean newVisit = visitId == -1L;
                    DaoControler.getInstance().goToPay(OpenInvoicesActivity.this, (Invoice) item, newVisit ? null : visitId, newVisit, true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a paid invoice leaves the list.
        adapter.updateTerms(DaoControler.getInstance().getOpenInvoicesByTerm(this, clientId));
        // Tells the ListView to redraw from the new terms.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing after the transition lets any exit transition play before the screen
            // closes.
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long id, Object data) {
    }
}

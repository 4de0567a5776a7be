package com.lanvavel.app.sales_transactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

/**
 * Lists every transaction of one module (invoices, orders, estimates or payments) of one client,
 * grouped by period. Started with "client_id", "module_code" and "visit_id". A tap opens the
 * transaction's summary.
 */
public class TransactionsListActivity extends BaseActivity {

    private long clientId;
    private long moduleCode;
    private TransactionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_list);

        Intent intent = getIntent();
        clientId = intent.getLongExtra("client_id", -1);
        moduleCode = intent.getLongExtra("module_code", ModuleCodes.INVOICE_MODULE_CODE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(DaoControler.getInstance().getModuleById(moduleCode).getNameId());
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvTransactions = findViewById(R.id.lvTransactions);
        lvTransactions.setEmptyView(findViewById(R.id.tvEmptyList));
        adapter = new TransactionsAdapter(new ArrayList<TransactionsByTerm>(), this);
        lvTransactions.setAdapter(adapter);
        lvTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof Transaction) {
                    openTransaction((Transaction) item);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a transaction changed on its summary shows up to date.
        adapter.updateTerms(DaoControler.getInstance().getTransactionsByPeriods(this, clientId, moduleCode));
        adapter.notifyDataSetChanged();
    }

    private void openTransaction(Transaction transaction) {
        long visitId = transaction.getVisit_id() != null ? transaction.getVisit_id() : 0L;
        if (moduleCode == ModuleCodes.COLLECTION_MODULE_CODE) {
            DaoControler.getInstance().showPaymentConfirmation(this, visitId, transaction.get_id(), false);
        } else {
            DaoControler.getInstance().goToSalesTransactionSummary(this, visitId, transaction.get_id(), moduleCode, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long id, Object data) {
    }
}

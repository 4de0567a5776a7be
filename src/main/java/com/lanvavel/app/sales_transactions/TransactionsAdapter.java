/*
 * Adapts a list of terms to a sectioned list: each TransactionsByTerm is one section with a header
 * showing its term's text id, and each of its transactions is one row. The transaction itself
 * creates its row view through getRowView, and setRowView then fills the view's rowContainer on
 * every call. All counts and views read the current terms list, which updateTerms swaps out.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.res.R;
import com.lanvavel.res.widgets.RowContainer;

import java.util.ArrayList;

public class TransactionsAdapter extends SectionAdapter {

    Activity context;
    LayoutInflater li;
    ArrayList<TransactionsByTerm> terms;

    public TransactionsAdapter(ArrayList<TransactionsByTerm> terms, Activity context) {
        super();
        this.terms = terms;
        this.context = context;
        li = context.getLayoutInflater();
    }


    /**
     * Replaces the list that later count and view calls read; the list object is kept as given,
     * not copied.
     */
    public void updateTerms(ArrayList<TransactionsByTerm> terms) {
        this.terms = terms;
    }

    @Override
    public int numberOfSections() {
        return terms != null ? terms.size() : 0;
    }

    @Override
    public int numberOfRows(int section) {
        // A null terms list gives zero rows for every section.
        if (terms != null && section >= 0) {
            return terms.get(section).getTransactionsThisTerm().size();
        }

        return 0;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A header view is inflated only when none is passed in; a reused one just gets its label
        // text replaced.
        if (convertView == null) {
            convertView = li.inflate(R.layout.header_visit_history, null);
        }

        if (terms != null && section >= 0) {
            TextView txtLabel = (TextView) convertView.findViewById(R.id.tvHeaderLabel);
            txtLabel.setText(this.terms.get(section).getTerm().getTermTextID());
        }
        return convertView;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        if (terms != null) {
            Transaction t = terms.get(section).getTransactionsThisTerm().get(row);
            // A reused view skips creation but is still filled below, so the row always shows the
            // transaction at this position.
            if (convertView == null) {
                convertView = t.getRowView(li);
            }
            RowContainer rowContainer = (RowContainer) convertView.findViewById(R.id.rowContainer);
            t.setRowView(context, rowContainer, false, null);
            return convertView;
        }

        return null;
    }

    @Override
    public Object getRowItem(int section, int row) {
        if (terms != null) {
            return terms.get(section).getTransactionsThisTerm().get(row);
        }
        return null;
    }
}

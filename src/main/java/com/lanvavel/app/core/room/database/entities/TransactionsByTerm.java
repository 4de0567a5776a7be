/*
 * Pairs a Term with the list of transactions grouped under it, holding whatever references are
 * passed in.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.Term;

import java.util.ArrayList;

public class TransactionsByTerm {
    private Term term;
    protected ArrayList<Transaction> invoicesThisTerm;

    public TransactionsByTerm(Term term, ArrayList<Transaction> invoicesThisTerm) {
        this.term = term;
        this.invoicesThisTerm = invoicesThisTerm;
    }

    public Term getTerm() {
        return term;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show through
     * here; setInvoicesThisTerm replaces the list.
     */
    public ArrayList<Transaction> getTransactionsThisTerm() {
        return invoicesThisTerm;
    }

    public void setInvoicesThisTerm(ArrayList<Transaction> invoicesThisTerm) {
        this.invoicesThisTerm = invoicesThisTerm;
    }
}

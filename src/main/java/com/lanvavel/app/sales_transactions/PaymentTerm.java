package com.lanvavel.app.sales_transactions;

/**
 * A payment term: id and its name (the number of days).
 */
public class PaymentTerm {

    private int id;
    private String name;

    public PaymentTerm(int id, String name) {
        this.id = id;
        this.name = name;
    }
}

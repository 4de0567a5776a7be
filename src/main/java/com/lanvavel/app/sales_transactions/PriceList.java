package com.lanvavel.app.sales_transactions;

/**
 * A price list: id and name.
 */
public class PriceList {

    private int id;
    private String name;

    public PriceList(int id, String name) {
        this.id = id;
        this.name = name;
    }
}

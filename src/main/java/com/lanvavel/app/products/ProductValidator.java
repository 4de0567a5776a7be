/*
 * Holds an activity and a sales transaction detail id set by its constructor, plus a sync flag
 * that starts false; it defines no methods.
 */
package com.lanvavel.app.products;

import androidx.appcompat.app.AppCompatActivity;

public class ProductValidator {

    private AppCompatActivity activity;
    private long salesTransactionDetailId;
    private boolean isSync = false;

    public ProductValidator(AppCompatActivity activity, long salesTransactionDetailId) {
        this.activity = activity;
        this.salesTransactionDetailId = salesTransactionDetailId;
    }

}

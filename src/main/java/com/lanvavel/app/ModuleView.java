/*
 * Contract for a module's screen, built by getView for a module id and refreshed by updateView;
 * the constants are module ids used when querying transactions.
 */
package com.lanvavel.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public interface ModuleView {

    long All_MODULES_CODE = 6;
    long SALES_MODULES_CODE = 5;
    long PRODUCT_MODULE_CODE = 204;
    long INVOICES_CODE = 205;
    long PAYMENTS_CODE = 206;
    long ORDERS_CODE = 201;
    long ESTIMATES_CODE = 211;

    View getView(Activity activity, LayoutInflater inflater, Long module_id);

    void updateView();

}

/*
 * Callbacks for adding a backorder quantity, cancelling, or reporting an added product with its
 * pallet.
 */
package com.lanvavel.app.core.utils;

import com.prideza.app.entities.Product;

public interface NoInventoryListener {

    void addToBackorderQty(double backorderQty, double qty, Product product);

    void cancel();

    void productAdded(double backorderQty, double qty, Product product, long pallet);

}

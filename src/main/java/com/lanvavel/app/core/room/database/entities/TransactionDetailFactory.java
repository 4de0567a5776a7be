/*
 * Creates the matching detail line for a transaction from a product: Invoice, Estimate and Order
 * each map to their own detail class, and any other type yields null.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.Product;

public class TransactionDetailFactory {
    /**
     * Tests the types in the order Invoice, Estimate, Order, so the first match wins. A null
     * transaction matches none of them and returns null. The product is cast to Product, so any
     * other object throws ClassCastException.
     */
    public static TransactionDetail getTransactionDetail(Transaction transaction, Object product) {
        TransactionDetail transactionDetail = null;
        if (Invoice.class.isInstance(transaction)) {
            transactionDetail = new Invoices_Detail((Product) product, (Invoice) transaction);
        } else {
            if (Estimate.class.isInstance(transaction)) {
                transactionDetail = new Estimates_Detail((Product) product, (Estimate) transaction);
            } else {
                if (Order.class.isInstance(transaction)) {
                    transactionDetail = new Orders_Detail((Product) product, (Order) transaction);
                }
            }
        }
        return transactionDetail;
    }
}

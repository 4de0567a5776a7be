/*
 * Single-method callback with no arguments or result, invoked as finishTransaction.
 */
package com.prideza.app.interfaces;

public interface OnTransactionFinish {
    public void finishTransaction();
}

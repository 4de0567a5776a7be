/*
 * Callback through which a dialog reports the integer option that was chosen.
 */
package com.lanvavel.app;

public interface ICloseTransactionDialogListener {
    public void onDialogInteraction(int option);
}

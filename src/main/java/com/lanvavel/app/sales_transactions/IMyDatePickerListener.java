/*
 * Callback fired when a date is set, given the caller's hash code.
 */
package com.lanvavel.app.sales_transactions;

public interface IMyDatePickerListener {

    public void dateSet(long callerHashCode);

}

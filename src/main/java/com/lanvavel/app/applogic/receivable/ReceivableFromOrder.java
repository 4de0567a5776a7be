/*
 * Reads one order row through TransactionDAO and copies its columns into a ContentValues laid out
 * as a receivable invoice. The constructor fixes the two DAOs and the order id.
 * createReceivableFromOrder delegates to saveHeader, which opens the order cursor, maps the first
 * row and closes the cursor in every case.
 */
package com.lanvavel.app.applogic.receivable;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceivableFromOrder {

    private TransactionDAO transactionDao;
    private CoreDAO coreDao;
    private long orderId;

    public ReceivableFromOrder(TransactionDAO myTransactionDAO, CoreDAO myCoreDAO, long orderId) {
        this.transactionDao = myTransactionDAO;
        this.coreDao = myCoreDAO;
        this.orderId = orderId;

    }

    /**
     * Any exception from saveHeader reaches the caller unchanged.
     */
    public long createReceivableFromOrder() throws Exception {
        try {
            return saveHeader();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The returned value is invoiceId, which starts at -1. A null cursor or a cursor with no rows
     * builds nothing.
     */
    private long saveHeader() throws Exception {
        Cursor cursor = null;
        long invoiceId = -1;
        try {
            cursor = transactionDao.getOrderById(orderId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues newReceivable = new ContentValues();

                    newReceivable.put("client_id", cursor.getString(cursor.getColumnIndex("client_id")));
                    // The balance starts equal to the order's net value, the same source as
                    // invoice_net_value.
                    newReceivable.put("invoice_balance", cursor.getString(cursor.getColumnIndex("order_netvalue")));
                    try {

                        // order_date is read as epoch milliseconds and written as yyyy-MM-dd
                        // HH:mm:ss text in the device time zone. If this fails, the error is only
                        // printed and invoice_date is left unset.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        long dateMilis = cursor.getLong(cursor.getColumnIndex("order_date"));
                        Date date = new Date(dateMilis);

                        newReceivable.put("invoice_date", sdf.format(date));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Discount, liquid value, settlement, tax and URL fields are filled with empty
                    // strings, because the order row has no source for them.
                    newReceivable.put("invoice_discount", "");
                    newReceivable.put("invoice_gross_value", cursor.getString(cursor.getColumnIndex("order_grossvalue")));
                    newReceivable.put("invoice_liqvalue", "");
                    newReceivable.put("invoice_net_value", cursor.getString(cursor.getColumnIndex("order_netvalue")));
                    newReceivable.put("invoice_number", cursor.getString(cursor.getColumnIndex("invoice_number")));
                    // client_payform feeds both invoice_payform and client_payform. Likewise,
                    // client_payterm feeds both invoice_payterm and client_term.
                    newReceivable.put("invoice_payform", cursor.getString(cursor.getColumnIndex("client_payform")));
                    newReceivable.put("invoice_payterm", cursor.getString(cursor.getColumnIndex("client_payterm")));
                    newReceivable.put("invoice_settlediscount", "");
                    newReceivable.put("invoice_settleretention", "");
                    newReceivable.put("invoice_settletax", "");
                    newReceivable.put("invoice_url", "");
                    newReceivable.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
                    newReceivable.put("client_code", cursor.getString(cursor.getColumnIndex("client_code")));
                    newReceivable.put("client_name", cursor.getString(cursor.getColumnIndex("client_name")));
                    newReceivable.put("client_nit", cursor.getString(cursor.getColumnIndex("client_nit")));
                    newReceivable.put("client_payform", cursor.getString(cursor.getColumnIndex("client_payform")));
                    newReceivable.put("client_ship_address", cursor.getString(cursor.getColumnIndex("client_shipaddress")));
                    newReceivable.put("client_ship_address_city", cursor.getString(cursor.getColumnIndex("ship_address_city")));
                    newReceivable.put("client_ship_address_country", cursor.getString(cursor.getColumnIndex("ship_address_country")));
                    newReceivable.put("client_ship_address_state", cursor.getString(cursor.getColumnIndex("ship_address_state")));
                    newReceivable.put("client_term", cursor.getString(cursor.getColumnIndex("client_payterm")));
                    newReceivable.put("branch_name", cursor.getString(cursor.getColumnIndex("client_branch_name")));
                    newReceivable.put("branch_code", cursor.getString(cursor.getColumnIndex("client_branch_code")));
                    // The due date is the current time in epoch milliseconds, while invoice_date
                    // holds formatted text.
                    newReceivable.put("invoice_due_date", System.currentTimeMillis());
                    newReceivable.put("cancelled", "0");
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // The cursor is closed whether mapping succeeds or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return invoiceId;
    }


}

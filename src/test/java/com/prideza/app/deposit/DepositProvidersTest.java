/*
 * Seeds a transaction database with two visits, two collections, one deposit covering the first
 * collection, and two invoices, one open and one paid. It then checks what the deposit,
 * collection-for-deposit, invoice and visit providers list. Visit 9501 holds only the deposit, and
 * visit 9502 holds the collections and invoices. Results are compared as lists of one column, in
 * cursor order.
 */
package com.prideza.app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Deposits and what they read on a fresh transaction DB, through the manifest's providers. */
@RunWith(AppTestRunner.class)
public class DepositProvidersTest {

    private Application app;

    @Before
    public void fillTransactionDb() {
        app = RuntimeEnvironment.getApplication();
        // Plain INSERT rather than INSERT OR REPLACE, so these ids must not already be present; a
        // leftover row would make execSQL throw a constraint error.
        String[] rows = {
                "INSERT INTO visits (_id, place_code, place_name, date_from, finished, server_isuptodate) VALUES (9501, '9501', 'Deposit Shop', '1700000001000', 1, 1)",
                "INSERT INTO visits (_id, place_code, place_name, date_from, finished, server_isuptodate) VALUES (9502, '9502', 'Idle Shop', '1700000000000', 1, 1)",
                "INSERT INTO collections (_id, visit_id, client_id, collection_number, collection_value, collection_date, cancelled) VALUES (9501, 9502, 9501, 'COL-9501', 40, 1700000000000, 0)",
                "INSERT INTO collections (_id, visit_id, client_id, collection_number, collection_value, collection_date, cancelled) VALUES (9502, 9502, 9501, 'COL-9502', 25, 1700000000000, 0)",
                "INSERT INTO deposits (_id, visit_id, deposit_date, deposit_account_number, deposited_value, cancelled) VALUES (9501, 9501, 1700000000000, 'ACC-1', 40, 0)",
                "INSERT INTO deposit_detail_collections (_id, deposit_id, collection_id, collection_number, client_id, collection_collected_value) VALUES (9501, 9501, 9501, 'COL-9501', 9501, 40)",
                "INSERT INTO invoices (_id, visit_id, client_id, invoice_number, invoice_balance, invoice_due_date) VALUES (9501, 9502, 9501, 'INV-OPEN', 10, '1700000000000')",
                "INSERT INTO invoices (_id, visit_id, client_id, invoice_number, invoice_balance, invoice_due_date) VALUES (9502, 9502, 9501, 'INV-PAID', 0, '1700000000000')"};
        for (String sql : rows) exec(sql);
    }

    private static void exec(String sql) {
        DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getDb().execSQL(sql);
    }

    /**
     * Reads the given column from every row in cursor order. An empty cursor gives an empty list,
     * which prints as [].
     */
    private List<String> column(String uri, String selection, String column, String... args) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), null, selection, args.length == 0 ? null : args, null);
        assertNotNull(uri, c);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(column)));
        c.close();
        return values;
    }

    @Test
    public void depositProviderAnswersDepositsAndTheirCollections() {
        String d = "content://com.lanvavel.app.deposit.provider/";
        // List.toString joins the values as [a, b], so each assert pins both the content and the
        // count.
        assertEquals("[ACC-1]", column(d + "deposits", "visit_id = ?", "deposit_account_number", "9501").toString());
        assertEquals("[COL-9501]", column(d + "deposit_detail_collections", "deposit_id = ?", "collection_number", "9501").toString());
    }

    @Test
    public void collectionsForDepositLeaveOutDepositedOnes() {
        // COL-9501 is in deposit_detail_collections already; COL-9502 is still to deposit
        assertEquals("[COL-9502]", column("content://com.lanvavel.app.deposit.CollectionForDepositProvider/vw_collection_for_deposit",
                "client_id = ?", "collection_number", "9501").toString());
    }

    @Test
    public void invoicesForMultipleCollectionListOnlyOpenBalances() {
        // A null selection lists invoices from the whole table, so the check uses contains instead
        // of comparing the full list.
        List<String> open = column("content://com.lanvavel.app.invoice.provider/invoices_multiple_collection", null, "invoice_number");
        assertTrue(open.contains("INV-OPEN"));
        assertFalse(open.contains("INV-PAID"));
    }

    @Test
    public void visitsWithoutGeorrefListAVisitThatHoldsADeposit() {
        // 9501 holds only a deposit; 9502 holds the collections and invoices; a visit with nothing is not listed
        exec("INSERT INTO visits (_id, place_code, place_name, date_from, finished) VALUES (9503, '9503', 'Empty Shop', '1700000000000', 1)");
        // The selection uses the alias v1 from the provider's query, and the id range keeps other
        // visits out. The expected string also fixes the order: Deposit Shop before Idle Shop.
        List<String> visits = column("content://com.lanvavel.app.visit.provider/visits/nogeo", "v1._id between 9501 and 9503", "place_name");
        assertEquals("[Deposit Shop, Idle Shop]", visits.toString());
    }
}

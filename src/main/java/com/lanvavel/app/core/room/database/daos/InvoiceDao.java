/*
 * Room access to the invoices table. getInvoices keeps rows with the given upload_status, drops
 * the given invoice_id, and excludes two cancelled values and three preview_ind values; a null in
 * any argument makes its <> test unknown, so no rows come back.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.lanvavel.app.core.room.database.entities.Invoice;

import java.util.List;

@Dao
public interface InvoiceDao {

    //==========CRUD============================

    @Query("SELECT * FROM invoices Where upload_status=:upload_status and invoice_id<>:invoice_id and cancelled<> :cancelled and cancelled<> :cancelled2 and preview_ind<> :preview_status1  and preview_ind<> :preview_status2 and preview_ind<> :preview_status3")
    List<Invoice> getInvoices(String upload_status , String invoice_id, String cancelled, String cancelled2 , String preview_status1, String preview_status2, String preview_status3);

    /**
     * Caller-built SQL whose result columns must map onto Invoice.
     */
    @RawQuery
    List<Invoice> getInvoices(SupportSQLiteQuery query);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Invoice invoice);

    @Delete
    void delete(Invoice invoice);

    /**
     * Returns the count of rows updated by key.
     */
    @Update
    int update(Invoice model);

    @Query("DELETE FROM invoices")
    void deleteAll();

}

/*
 * Room access to invoices_detail lines: all lines of one invoice, or one line by its own key, plus
 * insert, delete, update and wipe.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvavel.app.core.room.database.entities.Invoices_Detail;

import java.util.List;

@Dao
public interface InvoicesDetailDao {

    //==========CRUD============================

    @Query("SELECT * FROM invoices_detail Where invoice_id=:invoice_id")
    List<Invoices_Detail> getInvoices_Detail(long invoice_id);

    /**
     * Single-row result: Room returns null when no line has this id.
     */
    @Query("SELECT * FROM invoices_detail Where invoices_detail_id=:invoices_detail_id")
    Invoices_Detail getInvoices_DetailById(long invoices_detail_id);

    /**
     * REPLACE overwrites a same-key line; returns its rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Invoices_Detail invoice);

    @Delete
    void delete(Invoices_Detail invoice);

    @Update
    int update(Invoices_Detail model);

    @Query("DELETE FROM invoices_detail")
    void deleteAll();

}

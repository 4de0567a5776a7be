/*
 * Room access to orders_detail lines, read by parent order_id, plus insert, delete, update and a
 * full wipe.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvavel.app.core.room.database.entities.Orders_Detail;

import java.util.List;

@Dao
public interface OrdersDetailDao {

    //==========CRUD============================

    @Query("SELECT * FROM orders_detail Where order_id=:order_id")
    List<Orders_Detail> getOrders_Detail(long order_id);

    /**
     * REPLACE overwrites a line with the same key; returns the rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Orders_Detail orderDetail);

    @Delete
    void delete(Orders_Detail orderDetail);

    /**
     * Returns the count of rows updated, 0 if the key is absent.
     */
    @Update
    int update(Orders_Detail model);

    @Query("DELETE FROM orders_detail")
    void deleteAll();

}

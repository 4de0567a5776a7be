/*
 * Room access to the orders table: a status filter, a caller-built raw read, single-row writes and
 * a full wipe.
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

import com.lanvavel.app.core.room.database.entities.Order;

import java.util.List;

/**
 * getOrders keeps the orders of the given status, leaving out the order with the given _id.
 */
@Dao
public interface OrderDao {

    //==========CRUD============================

    @Query("SELECT * FROM orders Where status=:upload_status and _id<>:order_id")
    List<Order> getOrders(String upload_status , String order_id);

    /**
     * Caller-built SQL whose result columns must map onto Order.
     */
    @RawQuery
    List<Order> getOrders(SupportSQLiteQuery query);

    /**
     * REPLACE overwrites an order with the same key; returns the rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Order order);

    @Delete
    void delete(Order order);

    /**
     * Returns how many rows matched the order's key.
     */
    @Update
    int update(Order model);


    @Query("DELETE FROM orders")
    void deleteAll();

}

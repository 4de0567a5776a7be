/*
 * Read-only access to the historytabview view: returns every row, unfiltered and in no set order.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanvavel.app.core.room.database.views.HistoryTabView;

import java.util.List;

@Dao
public interface HistoryTabViewDao {
    @Query("SELECT * FROM historytabview")
    List<HistoryTabView> getHistoryRows();
}

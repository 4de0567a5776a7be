/*
 * Room access to the estimates table; getEstimates keeps rows with the given upload_status and
 * drops the row whose estimate_id equals the second argument, and a null for either argument
 * yields no rows.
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

import com.lanvavel.app.core.room.database.entities.Estimate;

import java.util.List;

@Dao
public interface EstimateDao {

    //==========CRUD============================

    @Query("SELECT * FROM estimates Where upload_status=:upload_status and estimate_id<>:estimate_id")
    List<Estimate> getEstimates(String upload_status , String estimate_id);

    /**
     * Raw SQL from the caller, mapped onto Estimate by column name.
     */
    @RawQuery
    List<Estimate> getEstimates(SupportSQLiteQuery query);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Estimate order);

    @Delete
    void delete(Estimate order);

    @Update
    int update(Estimate model);

    @Query("DELETE FROM estimates")
    void deleteAll();

}

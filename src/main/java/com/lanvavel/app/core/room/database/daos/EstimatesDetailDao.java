/*
 * Room access to estimates_detail lines, fetched by their parent estimate_id, plus insert, delete,
 * update and a full wipe.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvavel.app.core.room.database.entities.Estimates_Detail;

import java.util.List;

@Dao
public interface EstimatesDetailDao {

    //==========CRUD============================

    @Query("SELECT * FROM estimates_detail Where estimate_id=:estimate_id")
    List<Estimates_Detail> getEstimates_Detail(long estimate_id);

    /**
     * REPLACE overwrites a line with the same key; returns the rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Estimates_Detail orderDetail);

    @Delete
    void delete(Estimates_Detail orderDetail);

    @Update
    int update(Estimates_Detail model);

    /**
     * Deletes every line, whatever estimate it belongs to.
     */
    @Query("DELETE FROM estimates_detail")
    void deleteAll();

}

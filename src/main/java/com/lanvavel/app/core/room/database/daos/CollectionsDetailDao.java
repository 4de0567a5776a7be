/*
 * Room access to collections_detail rows, read by their parent payment_id, with insert, delete,
 * update and a full wipe.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvavel.app.core.room.database.entities.Collections_Details;

import java.util.List;

@Dao
public interface CollectionsDetailDao {

    //==========CRUD============================

    @Query("SELECT * FROM collections_detail Where payment_id=:payment_id")
    List<Collections_Details> getCollections_Detail(long payment_id);

    /**
     * REPLACE overwrites a row with the same key; returns its rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Collections_Details collection);

    @Delete
    void delete(Collections_Details collection);

    /**
     * Returns how many rows matched the entity's key, 0 if none did.
     */
    @Update
    int update(Collections_Details model);

    @Query("DELETE FROM collections_detail")
    void deleteAll();

}

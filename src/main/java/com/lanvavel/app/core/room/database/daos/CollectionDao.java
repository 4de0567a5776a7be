/*
 * Room access to the collections table: a filtered read by upload status, a caller-built raw read,
 * single-row insert, delete and update, and a full wipe.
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

import com.lanvavel.app.core.room.database.entities.Collection;

import java.util.List;

@Dao
public interface CollectionDao {

    //==========CRUD============================

    @Query("SELECT * FROM collections Where upload_status=:upload_status and payment_id<>:payment_id")
    List<Collection> getCollections(String upload_status , String payment_id);

    /**
     * Runs caller-built SQL whose result columns must map onto Collection by name.
     */
    @RawQuery
    List<Collection> getCollections(SupportSQLiteQuery query);

    /**
     * On a key clash REPLACE removes the old row first; the return value is the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Collection collection);

    @Delete
    void delete(Collection collection);

    @Update
    int update(Collection model);

    @Query("DELETE FROM collections")
    void deleteAll();

}

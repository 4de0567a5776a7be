/*
 * Room access to newness rows, read per visit or per customer place through a join to visits, plus
 * insert, delete and a full wipe.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanvavel.app.core.room.database.entities.Newness;

import java.util.List;

@Dao
public interface NewnessDao {

    //==========CRUD============================

    @Query("SELECT n.* FROM newness n inner join visits v on n.visit_id = v._id where v.place_code = :visit_place_code order by v._id desc ")
    List<Newness> getNewnessesByCustomer(String visit_place_code);

    /**
     * Newest visits first by visit _id, capped at maxNewnness rows; for example 2 returns at most
     * two rows.
     */
    @Query("SELECT n.* FROM newness n inner join visits v on n.visit_id = v._id where v.place_code = :visit_place_code order by v._id desc limit :maxNewnness ")
    List<Newness> getLatestNewnessesByCustomer(String visit_place_code, int maxNewnness);

    /**
     * Matches visit_id only; a null visid yields an empty list.
     */
    @Query("SELECT * FROM newness n where visit_id = :visid")
    List<Newness> getVisitNewnesses(Long visid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Newness newness);

    @Delete
    void deleteNewness(Newness newness);

    @Query("DELETE FROM newness")
    void deleteAll();

}

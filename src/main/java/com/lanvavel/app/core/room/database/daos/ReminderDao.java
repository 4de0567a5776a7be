/*
 * Room access to reminders keyed by customer place code, where the row with the highest _id counts
 * as a customer's current one.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvavel.app.core.room.database.entities.Reminder;

import java.util.List;

@Dao
public interface ReminderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Reminder reminder);

    @Update
    int update(Reminder model);

    /**
     * Returns null when the customer has no reminders.
     */
    @Query("SELECT * FROM reminders where customer_placecode = :customer_placecode order by _id desc limit 1")
    Reminder getCurrentReminderByCustomer(String customer_placecode);

    /**
     * Pending means completed = 0; rows come back in no set order.
     */
    @Query("SELECT * FROM reminders where customer_placecode = :customer_placecode and completed = 0")
    List<Reminder> getPendingRemindersByCustomer(String customer_placecode);

    /**
     * The subquery picks the newest reminder, so at most one row goes, and none if the customer
     * has none.
     */
    @Query("DELETE FROM reminders where _id = (select _id from reminders where customer_placecode = :customer_placecode order by _id desc limit 1)")
    void deleteCurrentReminderByCustomer(String customer_placecode);

    @Query("DELETE FROM reminders")
    void deleteAll();
}

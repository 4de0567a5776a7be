/*
 * Room type converters that turn a nullable epoch-millisecond Long into a Date and back, passing
 * null through unchanged.
 */
package com.lanvavel.app.core.room.database.utilities;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}

/*
 * Stores, deletes and reads rows of the visits table as Visit objects through one RoomDatabase.
 * The constructor builds three reusable write statements: an insert-or-replace that fills 35
 * placeholders from a Visit, a delete keyed on _id, and a delete of every row. Each write method
 * runs inside its own transaction, which commits only when the statement finishes without
 * throwing. The three fixed read methods bind their arguments into a pooled query, walk the cursor
 * and copy all 35 columns of each row into a new Visit. The SupportSQLiteQuery overload instead
 * passes each row to a converter that skips any column the result does not contain.
 */
package com.lanvavel.app.core.room.database.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvavel.app.core.room.database.entities.Visit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VisitDao over a single RoomDatabase. Its only state is the database handle and three
 * statement objects created once in the constructor, so the same instance serves every call made
 * against that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VisitDao_Impl implements VisitDao {
  // The database every method works against. Methods use it to open and end transactions, to run
  // queries, and to check that the call is not made inside a suspending transaction.
  private final RoomDatabase __db;

  // Writes a whole Visit with INSERT OR REPLACE. The adapter holds the SQL text and fills its
  // placeholders from the entity's getters, in column order.
  private final EntityInsertionAdapter<Visit> __insertionAdapterOfVisit;

  // Deletes one Visit by its _id. No other field of the passed object takes part in the match.
  private final EntityDeletionOrUpdateAdapter<Visit> __deletionAdapterOfVisit;

  // The single statement that empties the table. Each deleteAll call acquires it and then releases
  // it, so the prepared statement can be reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the two adapters and the shared statement and keeps the database handle. No SQL is
  // executed here.
  public VisitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisit = new EntityInsertionAdapter<Visit>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the placeholder positions used by bind below: _id is 1, endDate
        // is 2, and so on up to mobile_user_id at 35. nullif(?, 0) turns an _id of 0 into NULL, so
        // a new Visit with id 0 is stored without an explicit id, while any other id is written as
        // given. OR REPLACE then removes any existing row that clashes on a unique column, such as
        // that id, before the new row is inserted.
        return "INSERT OR REPLACE INTO `visits`(`_id`,`endDate`,`timeInDraft`,`mobile_imei`,`mobile_datesync`,`server_isuptodate`,`date_from`,`length`,`latitude`,`longitude`,`place_code`,`remark`,`finished`,`place_type`,`visit_type`,`route_id`,`appointment_id`,`place_name`,`newness_msg`,`day_week_month`,`tracking_type`,`version_android`,`gmt`,`number_clients_in_route`,`accuracy`,`time01_value`,`time01_msg`,`time02_value`,`time02_msg`,`time03_value`,`time03_msg`,`time04_value`,`time04_msg`,`sync_status_message`,`mobile_user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visit value) {
        // _id is a primitive, so it is always bound and has no null branch. A value of 0 reaches
        // SQLite as 0, and the nullif in the SQL then turns it into NULL.
        stmt.bindLong(1, value.get_id());
        // Every nullable field follows the same pattern. A null getter result binds SQL NULL;
        // otherwise the value is bound with the call that matches its Java type. Reading the row
        // back therefore yields null again, rather than 0 or an empty string.
        if (value.getEndDate() == null) {
          stmt.bindNull(2);
        } else {
          // endDate is bound as a long, at position 2, the second column in the insert list.
          stmt.bindLong(2, value.getEndDate());
        }
        if (value.getTimeInDraft() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTimeInDraft());
        }
        if (value.getMobile_imei() == null) {
          stmt.bindNull(4);
        } else {
          // Text fields are bound as strings. An empty string stays an empty string in the table,
          // which is different from NULL.
          stmt.bindString(4, value.getMobile_imei());
        }
        if (value.getMobile_datesync() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMobile_datesync());
        }
        if (value.getServer_isuptodate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getServer_isuptodate());
        }
        if (value.getDate_from() == null) {
          stmt.bindNull(7);
        } else {
          // date_from is stored as text, not as a number like endDate. Any formatting of it is
          // left to whoever set it on the Visit.
          stmt.bindString(7, value.getDate_from());
        }
        if (value.getLength() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLength());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(9);
        } else {
          // latitude and longitude are bound as text exactly as the Visit holds them. No numeric
          // conversion or range check happens here.
          stmt.bindString(9, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLongitude());
        }
        if (value.getPlace_code() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPlace_code());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          // An empty remark is stored as '' and a missing one as NULL. Both the remark queries
          // below leave out both kinds of row.
          stmt.bindString(12, value.getRemark());
        }
        if (value.getFinished() == null) {
          stmt.bindNull(13);
        } else {
          // finished is bound with bindLong and later read back with getInt into an Integer.
          stmt.bindLong(13, value.getFinished());
        }
        if (value.getPlace_type() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPlace_type());
        }
        if (value.getVisit_type() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisit_type());
        }
        if (value.getRoute_id() == null) {
          stmt.bindNull(16);
        } else {
          // route_id and appointment_id, at positions 16 and 17, are bound as longs. A null here
          // is stored as NULL, not as 0.
          stmt.bindLong(16, value.getRoute_id());
        }
        if (value.getAppointment_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getAppointment_id());
        }
        if (value.getPlace_name() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPlace_name());
        }
        if (value.getNewness_msg() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNewness_msg());
        }
        if (value.getDay_week_month() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDay_week_month());
        }
        if (value.getTracking_type() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTracking_type());
        }
        if (value.getVersion_android() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getVersion_android());
        }
        if (value.getGmt() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGmt());
        }
        if (value.getNumber_clients_in_route() == null) {
          stmt.bindNull(24);
        } else {
          // number_clients_in_route is stored as an integer and read back into a Long.
          stmt.bindLong(24, value.getNumber_clients_in_route());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(25);
        } else {
          // accuracy is the only floating-point column. It is bound with bindDouble and read back
          // with getDouble.
          stmt.bindDouble(25, value.getAccuracy());
        }
        if (value.getTime01_value() == null) {
          stmt.bindNull(26);
        } else {
          // The four time pairs, positions 26 to 33, are plain text columns that are bound one
          // after another. Each _value sits directly before its matching _msg.
          stmt.bindString(26, value.getTime01_value());
        }
        if (value.getTime01_msg() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTime01_msg());
        }
        if (value.getTime02_value() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTime02_value());
        }
        if (value.getTime02_msg() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTime02_msg());
        }
        if (value.getTime03_value() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTime03_value());
        }
        if (value.getTime03_msg() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getTime03_msg());
        }
        if (value.getTime04_value() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getTime04_value());
        }
        if (value.getTime04_msg() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTime04_msg());
        }
        if (value.getSync_status_message() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSync_status_message());
        }
        if (value.getMobile_user_id() == null) {
          stmt.bindNull(35);
        } else {
          // mobile_user_id is the 35th and last placeholder. Adding a column means changing the
          // column list, this bind, and each of the readers below together, or positions and names
          // drift apart.
          stmt.bindLong(35, value.getMobile_user_id());
        }
      }
    };
    // The delete adapter needs only the key, so its bind fills a single placeholder.
    this.__deletionAdapterOfVisit = new EntityDeletionOrUpdateAdapter<Visit>(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose _id equals the bound value. A Visit whose id is not in
        // the table deletes nothing and raises no error.
        return "DELETE FROM `visits` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visit value) {
        // Binds the id as it is. Unlike the insert, a 0 is not turned into NULL here, so deleting
        // a Visit whose id is still 0 only matches a row stored with _id 0.
        stmt.bindLong(1, value.get_id());
      }
    };
    // The shared statement is created once and reused for each deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of visits is removed.
        final String _query = "DELETE FROM visits";
        return _query;
      }
    };
  }

  // Writes one Visit and returns the row id SQLite reports for it.
  @Override
  public long insertVisit(Visit visit) {
    // Throws if this blocking call is made from inside a suspending transaction. That check runs
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The single insert runs in its own transaction. If the caller already holds a transaction,
    // this one is nested inside it.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the Visit, runs the insert and returns the row id. With an id of 0
      // that is the id the database picked, and the passed Visit is not updated here, so only the
      // return value carries the new id.
      long _result = __insertionAdapterOfVisit.insertAndReturnId(visit);
      // Marked successful before returning, so endTransaction commits. If the insert throws, this
      // line is skipped and endTransaction does not commit.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the normal path and the exception path, so the transaction is always ended.
      __db.endTransaction();
    }
  }

  // Removes the row that matches the Visit's _id inside a transaction; nothing is returned.
  @Override
  public void deleteVisit(Visit visit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the Visit's _id and runs the DELETE. The count of removed rows it produces is
      // not passed back to the caller.
      __deletionAdapterOfVisit.handle(visit);
      // Only reached when the delete did not throw, so a failed delete is not committed.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the visits table inside a transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins. It is given back in finally
    // after the transaction ends, so it is released even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows were removed, but that count is dropped.
      // Emptying an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Every acquire must be paired with this release so later calls can reuse the shared
      // statement. Without it they would not get the prepared statement back.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Reads the visits matching the given arguments and returns them as a list of fully populated
  // Visit objects.
  @Override
  public List<Visit> getVisits(String clause, String order) {
    // The two arguments fill the ? placeholders: clause at position 1 and order at position 2.
    final String _sql = "SELECT * FROM visits  where ? order by ?";
    // Takes a query object from a shared pool, sized for two bound arguments. It must be released
    // once the cursor is closed, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null clause binds SQL NULL; otherwise the string is bound as a text value.
    if (clause == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clause);
    }
    // The index is reset explicitly for the second argument, keeping each binding tied to its own
    // placeholder.
    _argIndex = 2;
    if (order == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, order);
    }
    // The same suspending-transaction check as the writes, made before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the bound query against the database and returns a cursor positioned before the first
    // row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once per query, not once per row. getColumnIndexOrThrow
      // throws if a name is missing from the result, so SELECT * must still return every column
      // mapped below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTimeInDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInDraft");
      final int _cursorIndexOfMobileImei = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_imei");
      final int _cursorIndexOfMobileDatesync = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_datesync");
      final int _cursorIndexOfServerIsuptodate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_isuptodate");
      final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "place_type");
      final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_type");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointment_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfNewnessMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_msg");
      final int _cursorIndexOfDayWeekMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "day_week_month");
      final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_type");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      // The longer column names are looked up the same way. A renamed column fails here, before
      // any row is read, rather than silently leaving a field empty.
      final int _cursorIndexOfNumberClientsInRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "number_clients_in_route");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTime01Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_value");
      final int _cursorIndexOfTime01Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_msg");
      final int _cursorIndexOfTime02Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_value");
      final int _cursorIndexOfTime02Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_msg");
      final int _cursorIndexOfTime03Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_value");
      final int _cursorIndexOfTime03Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_msg");
      final int _cursorIndexOfTime04Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_value");
      final int _cursorIndexOfTime04Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_msg");
      final int _cursorIndexOfSyncStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status_message");
      final int _cursorIndexOfMobileUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_user_id");
      // The list is presized to the cursor's row count. An empty result gives an empty list, never
      // null.
      final List<Visit> _result = new ArrayList<Visit>(_cursor.getCount());
      // moveToNext starts from before the first row, so the loop visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final Visit _item;
        // A fresh Visit is built for each row, so no object is shared between list entries.
        _item = new Visit();
        final long _tmp;
        // _id is read straight into a primitive, with no isNull branch, since the Visit field it
        // fills is a plain long.
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final Long _tmpEndDate;
        // Numeric columns are checked with isNull first, because getLong returns a primitive and
        // cannot report NULL. The boxed Long keeps a missing endDate distinct from 0.
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final Long _tmpTimeInDraft;
        if (_cursor.isNull(_cursorIndexOfTimeInDraft)) {
          _tmpTimeInDraft = null;
        } else {
          _tmpTimeInDraft = _cursor.getLong(_cursorIndexOfTimeInDraft);
        }
        _item.setTimeInDraft(_tmpTimeInDraft);
        final String _tmpMobile_imei;
        // String columns are read with getString directly and have no isNull branch. The
        // SQLite-backed cursor returns null for a NULL cell, which the setter receives unchanged.
        _tmpMobile_imei = _cursor.getString(_cursorIndexOfMobileImei);
        _item.setMobile_imei(_tmpMobile_imei);
        final Long _tmpMobile_datesync;
        if (_cursor.isNull(_cursorIndexOfMobileDatesync)) {
          _tmpMobile_datesync = null;
        } else {
          _tmpMobile_datesync = _cursor.getLong(_cursorIndexOfMobileDatesync);
        }
        _item.setMobile_datesync(_tmpMobile_datesync);
        final Integer _tmpServer_isuptodate;
        if (_cursor.isNull(_cursorIndexOfServerIsuptodate)) {
          _tmpServer_isuptodate = null;
        } else {
          // server_isuptodate is read with getInt into an Integer, so a stored NULL comes back as
          // null, not 0.
          _tmpServer_isuptodate = _cursor.getInt(_cursorIndexOfServerIsuptodate);
        }
        _item.setServer_isuptodate(_tmpServer_isuptodate);
        final String _tmpDate_from;
        _tmpDate_from = _cursor.getString(_cursorIndexOfDateFrom);
        _item.setDate_from(_tmpDate_from);
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          // length follows the same null-checked long pattern as endDate.
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpPlace_code;
        _tmpPlace_code = _cursor.getString(_cursorIndexOfPlaceCode);
        _item.setPlace_code(_tmpPlace_code);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final Integer _tmpFinished;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmpFinished = null;
        } else {
          // finished is restored as an Integer. A NULL stays null and any stored number comes back
          // as it was written.
          _tmpFinished = _cursor.getInt(_cursorIndexOfFinished);
        }
        _item.setFinished(_tmpFinished);
        final String _tmpPlace_type;
        _tmpPlace_type = _cursor.getString(_cursorIndexOfPlaceType);
        _item.setPlace_type(_tmpPlace_type);
        final String _tmpVisit_type;
        _tmpVisit_type = _cursor.getString(_cursorIndexOfVisitType);
        _item.setVisit_type(_tmpVisit_type);
        final Long _tmpRoute_id;
        if (_cursor.isNull(_cursorIndexOfRouteId)) {
          _tmpRoute_id = null;
        } else {
          // route_id and appointment_id come back as boxed Longs, so a stored NULL stays null on
          // the Visit.
          _tmpRoute_id = _cursor.getLong(_cursorIndexOfRouteId);
        }
        _item.setRoute_id(_tmpRoute_id);
        final Long _tmpAppointment_id;
        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
          _tmpAppointment_id = null;
        } else {
          _tmpAppointment_id = _cursor.getLong(_cursorIndexOfAppointmentId);
        }
        _item.setAppointment_id(_tmpAppointment_id);
        final String _tmpPlace_name;
        _tmpPlace_name = _cursor.getString(_cursorIndexOfPlaceName);
        _item.setPlace_name(_tmpPlace_name);
        final String _tmpNewness_msg;
        _tmpNewness_msg = _cursor.getString(_cursorIndexOfNewnessMsg);
        _item.setNewness_msg(_tmpNewness_msg);
        final String _tmpDay_week_month;
        _tmpDay_week_month = _cursor.getString(_cursorIndexOfDayWeekMonth);
        _item.setDay_week_month(_tmpDay_week_month);
        final String _tmpTracking_type;
        _tmpTracking_type = _cursor.getString(_cursorIndexOfTrackingType);
        _item.setTracking_type(_tmpTracking_type);
        final String _tmpVersion_android;
        _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        _item.setVersion_android(_tmpVersion_android);
        final String _tmpGmt;
        _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        _item.setGmt(_tmpGmt);
        final Long _tmpNumber_clients_in_route;
        if (_cursor.isNull(_cursorIndexOfNumberClientsInRoute)) {
          _tmpNumber_clients_in_route = null;
        } else {
          // number_clients_in_route is read as a long. This matches how bind stored it.
          _tmpNumber_clients_in_route = _cursor.getLong(_cursorIndexOfNumberClientsInRoute);
        }
        _item.setNumber_clients_in_route(_tmpNumber_clients_in_route);
        final Double _tmpAccuracy;
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _tmpAccuracy = null;
        } else {
          // accuracy uses getDouble, which matches the bindDouble used on insert.
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        }
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpTime01_value;
        // The time pairs are copied in the same order they are bound: the value first, then the
        // message.
        _tmpTime01_value = _cursor.getString(_cursorIndexOfTime01Value);
        _item.setTime01_value(_tmpTime01_value);
        final String _tmpTime01_msg;
        _tmpTime01_msg = _cursor.getString(_cursorIndexOfTime01Msg);
        _item.setTime01_msg(_tmpTime01_msg);
        final String _tmpTime02_value;
        _tmpTime02_value = _cursor.getString(_cursorIndexOfTime02Value);
        _item.setTime02_value(_tmpTime02_value);
        final String _tmpTime02_msg;
        _tmpTime02_msg = _cursor.getString(_cursorIndexOfTime02Msg);
        _item.setTime02_msg(_tmpTime02_msg);
        final String _tmpTime03_value;
        _tmpTime03_value = _cursor.getString(_cursorIndexOfTime03Value);
        _item.setTime03_value(_tmpTime03_value);
        final String _tmpTime03_msg;
        _tmpTime03_msg = _cursor.getString(_cursorIndexOfTime03Msg);
        _item.setTime03_msg(_tmpTime03_msg);
        final String _tmpTime04_value;
        _tmpTime04_value = _cursor.getString(_cursorIndexOfTime04Value);
        _item.setTime04_value(_tmpTime04_value);
        final String _tmpTime04_msg;
        _tmpTime04_msg = _cursor.getString(_cursorIndexOfTime04Msg);
        _item.setTime04_msg(_tmpTime04_msg);
        final String _tmpSync_status_message;
        _tmpSync_status_message = _cursor.getString(_cursorIndexOfSyncStatusMessage);
        _item.setSync_status_message(_tmpSync_status_message);
        final Integer _tmpMobile_user_id;
        if (_cursor.isNull(_cursorIndexOfMobileUserId)) {
          _tmpMobile_user_id = null;
        } else {
          // mobile_user_id is read with getInt into an Integer, again with a null check first.
          _tmpMobile_user_id = _cursor.getInt(_cursorIndexOfMobileUserId);
        }
        _item.setMobile_user_id(_tmpMobile_user_id);
        // The row is added only after every column has been copied into it.
        _result.add(_item);
      }
      // Rows are returned in the order the cursor yields them.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both steps run even if
      // mapping a row throws partway through the loop.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit visits for one place_code that carry a non-empty remark, newest _id first.
  @Override
  public List<Visit> getLatestVisitsRemarksByCustomer(String place_code, Integer limit) {
    // A null place_code binds NULL, and place_code = NULL is never true, so the list comes back
    // empty. A row whose remark is NULL is left out too, since NULL <> '' is not true. Example:
    // place 'A' has remarked rows with _id 4, 7 and 9, and limit is 2; the result is the visit
    // with _id 9, then the one with _id 7.
    final String _sql = "SELECT * FROM visits  where place_code = ? and remark <> '' order by _id desc limit ?";
    // Sized for the two arguments, place_code and limit, which bind at positions 1 and 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (place_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place_code);
    }
    _argIndex = 2;
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      // limit is bound as an integer. SQLite treats a negative LIMIT as no upper bound, and a
      // limit of 0 returns no rows.
      _statement.bindLong(_argIndex, limit);
    }
    // The same suspending-transaction check as getVisits, made before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The column lookups repeat the list used in getVisits. Any column missing from the result
      // throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTimeInDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInDraft");
      final int _cursorIndexOfMobileImei = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_imei");
      final int _cursorIndexOfMobileDatesync = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_datesync");
      final int _cursorIndexOfServerIsuptodate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_isuptodate");
      final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "place_type");
      final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_type");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointment_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfNewnessMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_msg");
      final int _cursorIndexOfDayWeekMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "day_week_month");
      final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_type");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      final int _cursorIndexOfNumberClientsInRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "number_clients_in_route");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTime01Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_value");
      final int _cursorIndexOfTime01Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_msg");
      final int _cursorIndexOfTime02Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_value");
      final int _cursorIndexOfTime02Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_msg");
      final int _cursorIndexOfTime03Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_value");
      final int _cursorIndexOfTime03Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_msg");
      final int _cursorIndexOfTime04Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_value");
      final int _cursorIndexOfTime04Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_msg");
      final int _cursorIndexOfSyncStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status_message");
      final int _cursorIndexOfMobileUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_user_id");
      // Presized to the cursor's row count, which is already capped by the LIMIT, so at most limit
      // entries are allocated.
      final List<Visit> _result = new ArrayList<Visit>(_cursor.getCount());
      // Each row is mapped exactly as in getVisits: boxed numerics are null-checked first, and
      // strings are copied straight across.
      while(_cursor.moveToNext()) {
        final Visit _item;
        _item = new Visit();
        final long _tmp;
        // _id comes first. Because the SQL orders by it descending, each item's id here is lower
        // than the previous one's.
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final Long _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final Long _tmpTimeInDraft;
        if (_cursor.isNull(_cursorIndexOfTimeInDraft)) {
          _tmpTimeInDraft = null;
        } else {
          _tmpTimeInDraft = _cursor.getLong(_cursorIndexOfTimeInDraft);
        }
        _item.setTimeInDraft(_tmpTimeInDraft);
        final String _tmpMobile_imei;
        _tmpMobile_imei = _cursor.getString(_cursorIndexOfMobileImei);
        _item.setMobile_imei(_tmpMobile_imei);
        final Long _tmpMobile_datesync;
        if (_cursor.isNull(_cursorIndexOfMobileDatesync)) {
          _tmpMobile_datesync = null;
        } else {
          _tmpMobile_datesync = _cursor.getLong(_cursorIndexOfMobileDatesync);
        }
        _item.setMobile_datesync(_tmpMobile_datesync);
        final Integer _tmpServer_isuptodate;
        if (_cursor.isNull(_cursorIndexOfServerIsuptodate)) {
          _tmpServer_isuptodate = null;
        } else {
          _tmpServer_isuptodate = _cursor.getInt(_cursorIndexOfServerIsuptodate);
        }
        _item.setServer_isuptodate(_tmpServer_isuptodate);
        final String _tmpDate_from;
        _tmpDate_from = _cursor.getString(_cursorIndexOfDateFrom);
        _item.setDate_from(_tmpDate_from);
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpPlace_code;
        _tmpPlace_code = _cursor.getString(_cursorIndexOfPlaceCode);
        _item.setPlace_code(_tmpPlace_code);
        final String _tmpRemark;
        // remark is never empty in this result, because the WHERE clause already excluded '' and
        // NULL.
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final Integer _tmpFinished;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmpFinished = null;
        } else {
          _tmpFinished = _cursor.getInt(_cursorIndexOfFinished);
        }
        _item.setFinished(_tmpFinished);
        final String _tmpPlace_type;
        _tmpPlace_type = _cursor.getString(_cursorIndexOfPlaceType);
        _item.setPlace_type(_tmpPlace_type);
        final String _tmpVisit_type;
        _tmpVisit_type = _cursor.getString(_cursorIndexOfVisitType);
        _item.setVisit_type(_tmpVisit_type);
        final Long _tmpRoute_id;
        if (_cursor.isNull(_cursorIndexOfRouteId)) {
          _tmpRoute_id = null;
        } else {
          _tmpRoute_id = _cursor.getLong(_cursorIndexOfRouteId);
        }
        _item.setRoute_id(_tmpRoute_id);
        final Long _tmpAppointment_id;
        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
          _tmpAppointment_id = null;
        } else {
          _tmpAppointment_id = _cursor.getLong(_cursorIndexOfAppointmentId);
        }
        _item.setAppointment_id(_tmpAppointment_id);
        final String _tmpPlace_name;
        _tmpPlace_name = _cursor.getString(_cursorIndexOfPlaceName);
        _item.setPlace_name(_tmpPlace_name);
        final String _tmpNewness_msg;
        _tmpNewness_msg = _cursor.getString(_cursorIndexOfNewnessMsg);
        _item.setNewness_msg(_tmpNewness_msg);
        final String _tmpDay_week_month;
        _tmpDay_week_month = _cursor.getString(_cursorIndexOfDayWeekMonth);
        _item.setDay_week_month(_tmpDay_week_month);
        final String _tmpTracking_type;
        _tmpTracking_type = _cursor.getString(_cursorIndexOfTrackingType);
        _item.setTracking_type(_tmpTracking_type);
        final String _tmpVersion_android;
        _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        _item.setVersion_android(_tmpVersion_android);
        final String _tmpGmt;
        _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        _item.setGmt(_tmpGmt);
        final Long _tmpNumber_clients_in_route;
        if (_cursor.isNull(_cursorIndexOfNumberClientsInRoute)) {
          _tmpNumber_clients_in_route = null;
        } else {
          _tmpNumber_clients_in_route = _cursor.getLong(_cursorIndexOfNumberClientsInRoute);
        }
        _item.setNumber_clients_in_route(_tmpNumber_clients_in_route);
        final Double _tmpAccuracy;
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _tmpAccuracy = null;
        } else {
          // accuracy is restored as a Double with the same null check as the other numeric
          // columns.
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        }
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpTime01_value;
        _tmpTime01_value = _cursor.getString(_cursorIndexOfTime01Value);
        _item.setTime01_value(_tmpTime01_value);
        final String _tmpTime01_msg;
        _tmpTime01_msg = _cursor.getString(_cursorIndexOfTime01Msg);
        _item.setTime01_msg(_tmpTime01_msg);
        final String _tmpTime02_value;
        _tmpTime02_value = _cursor.getString(_cursorIndexOfTime02Value);
        _item.setTime02_value(_tmpTime02_value);
        final String _tmpTime02_msg;
        _tmpTime02_msg = _cursor.getString(_cursorIndexOfTime02Msg);
        _item.setTime02_msg(_tmpTime02_msg);
        final String _tmpTime03_value;
        _tmpTime03_value = _cursor.getString(_cursorIndexOfTime03Value);
        _item.setTime03_value(_tmpTime03_value);
        final String _tmpTime03_msg;
        _tmpTime03_msg = _cursor.getString(_cursorIndexOfTime03Msg);
        _item.setTime03_msg(_tmpTime03_msg);
        final String _tmpTime04_value;
        _tmpTime04_value = _cursor.getString(_cursorIndexOfTime04Value);
        _item.setTime04_value(_tmpTime04_value);
        final String _tmpTime04_msg;
        _tmpTime04_msg = _cursor.getString(_cursorIndexOfTime04Msg);
        _item.setTime04_msg(_tmpTime04_msg);
        final String _tmpSync_status_message;
        _tmpSync_status_message = _cursor.getString(_cursorIndexOfSyncStatusMessage);
        _item.setSync_status_message(_tmpSync_status_message);
        final Integer _tmpMobile_user_id;
        if (_cursor.isNull(_cursorIndexOfMobileUserId)) {
          _tmpMobile_user_id = null;
        } else {
          // mobile_user_id is the last column mapped for each row.
          _tmpMobile_user_id = _cursor.getInt(_cursorIndexOfMobileUserId);
        }
        _item.setMobile_user_id(_tmpMobile_user_id);
        _result.add(_item);
      }
      // Holds at most limit visits, newest _id first.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every visit for one place_code that has a non-empty remark, with no cap on the count.
  @Override
  public List<Visit> getVisitsRemarksByCustomer(String place_code) {
    // Uses the same filter and order as getLatestVisitsRemarksByCustomer but has no LIMIT, so
    // every matching row is returned. A null place_code again matches nothing.
    final String _sql = "SELECT * FROM visits  where place_code = ? and remark <> '' order by _id desc";
    // Only one placeholder, so the pooled query is acquired for a single binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (place_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place_code);
    }
    // The query runs only after the single argument is bound and the suspending-transaction check
    // has passed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The same throwing lookups as the other fixed queries. The result of SELECT * must contain
      // every mapped column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTimeInDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInDraft");
      final int _cursorIndexOfMobileImei = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_imei");
      final int _cursorIndexOfMobileDatesync = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_datesync");
      final int _cursorIndexOfServerIsuptodate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_isuptodate");
      final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "place_type");
      final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_type");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointment_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfNewnessMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_msg");
      final int _cursorIndexOfDayWeekMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "day_week_month");
      final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_type");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      final int _cursorIndexOfNumberClientsInRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "number_clients_in_route");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTime01Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_value");
      final int _cursorIndexOfTime01Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time01_msg");
      final int _cursorIndexOfTime02Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_value");
      final int _cursorIndexOfTime02Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time02_msg");
      final int _cursorIndexOfTime03Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_value");
      final int _cursorIndexOfTime03Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time03_msg");
      final int _cursorIndexOfTime04Value = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_value");
      final int _cursorIndexOfTime04Msg = CursorUtil.getColumnIndexOrThrow(_cursor, "time04_msg");
      final int _cursorIndexOfSyncStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status_message");
      final int _cursorIndexOfMobileUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_user_id");
      // Presized to the number of matching rows. An empty list means no non-empty remark was
      // stored for that place.
      final List<Visit> _result = new ArrayList<Visit>(_cursor.getCount());
      // The per-row mapping is the same field-by-field copy used by the two queries above.
      while(_cursor.moveToNext()) {
        final Visit _item;
        _item = new Visit();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final Long _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final Long _tmpTimeInDraft;
        if (_cursor.isNull(_cursorIndexOfTimeInDraft)) {
          _tmpTimeInDraft = null;
        } else {
          _tmpTimeInDraft = _cursor.getLong(_cursorIndexOfTimeInDraft);
        }
        _item.setTimeInDraft(_tmpTimeInDraft);
        final String _tmpMobile_imei;
        _tmpMobile_imei = _cursor.getString(_cursorIndexOfMobileImei);
        _item.setMobile_imei(_tmpMobile_imei);
        final Long _tmpMobile_datesync;
        if (_cursor.isNull(_cursorIndexOfMobileDatesync)) {
          _tmpMobile_datesync = null;
        } else {
          _tmpMobile_datesync = _cursor.getLong(_cursorIndexOfMobileDatesync);
        }
        _item.setMobile_datesync(_tmpMobile_datesync);
        final Integer _tmpServer_isuptodate;
        if (_cursor.isNull(_cursorIndexOfServerIsuptodate)) {
          _tmpServer_isuptodate = null;
        } else {
          _tmpServer_isuptodate = _cursor.getInt(_cursorIndexOfServerIsuptodate);
        }
        _item.setServer_isuptodate(_tmpServer_isuptodate);
        final String _tmpDate_from;
        _tmpDate_from = _cursor.getString(_cursorIndexOfDateFrom);
        _item.setDate_from(_tmpDate_from);
        final Long _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpPlace_code;
        _tmpPlace_code = _cursor.getString(_cursorIndexOfPlaceCode);
        _item.setPlace_code(_tmpPlace_code);
        final String _tmpRemark;
        // remark is non-empty for every row here, because of the WHERE clause.
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final Integer _tmpFinished;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmpFinished = null;
        } else {
          _tmpFinished = _cursor.getInt(_cursorIndexOfFinished);
        }
        _item.setFinished(_tmpFinished);
        final String _tmpPlace_type;
        _tmpPlace_type = _cursor.getString(_cursorIndexOfPlaceType);
        _item.setPlace_type(_tmpPlace_type);
        final String _tmpVisit_type;
        _tmpVisit_type = _cursor.getString(_cursorIndexOfVisitType);
        _item.setVisit_type(_tmpVisit_type);
        final Long _tmpRoute_id;
        if (_cursor.isNull(_cursorIndexOfRouteId)) {
          _tmpRoute_id = null;
        } else {
          _tmpRoute_id = _cursor.getLong(_cursorIndexOfRouteId);
        }
        _item.setRoute_id(_tmpRoute_id);
        final Long _tmpAppointment_id;
        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
          _tmpAppointment_id = null;
        } else {
          _tmpAppointment_id = _cursor.getLong(_cursorIndexOfAppointmentId);
        }
        _item.setAppointment_id(_tmpAppointment_id);
        final String _tmpPlace_name;
        _tmpPlace_name = _cursor.getString(_cursorIndexOfPlaceName);
        _item.setPlace_name(_tmpPlace_name);
        final String _tmpNewness_msg;
        _tmpNewness_msg = _cursor.getString(_cursorIndexOfNewnessMsg);
        _item.setNewness_msg(_tmpNewness_msg);
        final String _tmpDay_week_month;
        _tmpDay_week_month = _cursor.getString(_cursorIndexOfDayWeekMonth);
        _item.setDay_week_month(_tmpDay_week_month);
        final String _tmpTracking_type;
        _tmpTracking_type = _cursor.getString(_cursorIndexOfTrackingType);
        _item.setTracking_type(_tmpTracking_type);
        final String _tmpVersion_android;
        _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        _item.setVersion_android(_tmpVersion_android);
        final String _tmpGmt;
        _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        _item.setGmt(_tmpGmt);
        final Long _tmpNumber_clients_in_route;
        if (_cursor.isNull(_cursorIndexOfNumberClientsInRoute)) {
          _tmpNumber_clients_in_route = null;
        } else {
          _tmpNumber_clients_in_route = _cursor.getLong(_cursorIndexOfNumberClientsInRoute);
        }
        _item.setNumber_clients_in_route(_tmpNumber_clients_in_route);
        final Double _tmpAccuracy;
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _tmpAccuracy = null;
        } else {
          // accuracy is read with getDouble after the null check, the same as in the other
          // readers.
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        }
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpTime01_value;
        _tmpTime01_value = _cursor.getString(_cursorIndexOfTime01Value);
        _item.setTime01_value(_tmpTime01_value);
        final String _tmpTime01_msg;
        _tmpTime01_msg = _cursor.getString(_cursorIndexOfTime01Msg);
        _item.setTime01_msg(_tmpTime01_msg);
        final String _tmpTime02_value;
        _tmpTime02_value = _cursor.getString(_cursorIndexOfTime02Value);
        _item.setTime02_value(_tmpTime02_value);
        final String _tmpTime02_msg;
        _tmpTime02_msg = _cursor.getString(_cursorIndexOfTime02Msg);
        _item.setTime02_msg(_tmpTime02_msg);
        final String _tmpTime03_value;
        _tmpTime03_value = _cursor.getString(_cursorIndexOfTime03Value);
        _item.setTime03_value(_tmpTime03_value);
        final String _tmpTime03_msg;
        _tmpTime03_msg = _cursor.getString(_cursorIndexOfTime03Msg);
        _item.setTime03_msg(_tmpTime03_msg);
        final String _tmpTime04_value;
        _tmpTime04_value = _cursor.getString(_cursorIndexOfTime04Value);
        _item.setTime04_value(_tmpTime04_value);
        final String _tmpTime04_msg;
        _tmpTime04_msg = _cursor.getString(_cursorIndexOfTime04Msg);
        _item.setTime04_msg(_tmpTime04_msg);
        final String _tmpSync_status_message;
        _tmpSync_status_message = _cursor.getString(_cursorIndexOfSyncStatusMessage);
        _item.setSync_status_message(_tmpSync_status_message);
        final Integer _tmpMobile_user_id;
        if (_cursor.isNull(_cursorIndexOfMobileUserId)) {
          _tmpMobile_user_id = null;
        } else {
          _tmpMobile_user_id = _cursor.getInt(_cursorIndexOfMobileUserId);
        }
        _item.setMobile_user_id(_tmpMobile_user_id);
        // Each finished Visit is appended, keeping the descending _id order.
        _result.add(_item);
      }
      // Holds all the matching visits, newest _id first.
      return _result;
    } finally {
      // Releases the cursor and the pooled query together on every path.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a query built by the caller and maps each resulting row to a Visit.
  @Override
  public List<Visit> getVisits(SupportSQLiteQuery query) {
    // The same suspending-transaction check as the other reads, made before the caller's query
    // runs.
    __db.assertNotSuspendingTransaction();
    // The SQL and its bindings come entirely from the passed query object. This method adds no
    // filter or order of its own.
    final Cursor _result = DBUtil.query(__db, query, false);
    try {
      // Presized to the row count. No rows gives an empty list.
      final List<Visit> _converted = new ArrayList<Visit>(_result.getCount());
      while(_result.moveToNext()) {
        // Each row goes through the converter, which tolerates missing columns. A query that
        // selects only some columns still produces Visit objects, with the absent fields left at
        // their defaults.
        _converted.add(__entityCursorConverter_comLanvavelAppCoreRoomDatabaseEntitiesVisit(_result));
      }
      return _converted;
    } finally {
      // Only the cursor is closed here. The passed query object is not released by this method.
      _result.close();
    }
  }

  // Copies the cursor's current row into a new Visit, setting only the fields whose columns appear
  // in the result. It uses getColumnIndex, which returns -1 for an absent column instead of
  // throwing. The indexes are looked up again on every call, so once per row. Example: for SELECT
  // _id, remark FROM visits, only set_id and setRemark are called, and every other field keeps
  // what the Visit constructor gave it.
  private Visit __entityCursorConverter_comLanvavelAppCoreRoomDatabaseEntitiesVisit(
      Cursor cursor) {
    // Each name is resolved to a position, or to -1 when the caller's query did not select that
    // column.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfEndDate = cursor.getColumnIndex("endDate");
    final int _cursorIndexOfTimeInDraft = cursor.getColumnIndex("timeInDraft");
    final int _cursorIndexOfMobileImei = cursor.getColumnIndex("mobile_imei");
    final int _cursorIndexOfMobileDatesync = cursor.getColumnIndex("mobile_datesync");
    final int _cursorIndexOfServerIsuptodate = cursor.getColumnIndex("server_isuptodate");
    final int _cursorIndexOfDateFrom = cursor.getColumnIndex("date_from");
    final int _cursorIndexOfLength = cursor.getColumnIndex("length");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfPlaceCode = cursor.getColumnIndex("place_code");
    final int _cursorIndexOfRemark = cursor.getColumnIndex("remark");
    final int _cursorIndexOfFinished = cursor.getColumnIndex("finished");
    final int _cursorIndexOfPlaceType = cursor.getColumnIndex("place_type");
    final int _cursorIndexOfVisitType = cursor.getColumnIndex("visit_type");
    final int _cursorIndexOfRouteId = cursor.getColumnIndex("route_id");
    final int _cursorIndexOfAppointmentId = cursor.getColumnIndex("appointment_id");
    final int _cursorIndexOfPlaceName = cursor.getColumnIndex("place_name");
    final int _cursorIndexOfNewnessMsg = cursor.getColumnIndex("newness_msg");
    final int _cursorIndexOfDayWeekMonth = cursor.getColumnIndex("day_week_month");
    final int _cursorIndexOfTrackingType = cursor.getColumnIndex("tracking_type");
    final int _cursorIndexOfVersionAndroid = cursor.getColumnIndex("version_android");
    final int _cursorIndexOfGmt = cursor.getColumnIndex("gmt");
    final int _cursorIndexOfNumberClientsInRoute = cursor.getColumnIndex("number_clients_in_route");
    final int _cursorIndexOfAccuracy = cursor.getColumnIndex("accuracy");
    final int _cursorIndexOfTime01Value = cursor.getColumnIndex("time01_value");
    final int _cursorIndexOfTime01Msg = cursor.getColumnIndex("time01_msg");
    final int _cursorIndexOfTime02Value = cursor.getColumnIndex("time02_value");
    final int _cursorIndexOfTime02Msg = cursor.getColumnIndex("time02_msg");
    final int _cursorIndexOfTime03Value = cursor.getColumnIndex("time03_value");
    final int _cursorIndexOfTime03Msg = cursor.getColumnIndex("time03_msg");
    final int _cursorIndexOfTime04Value = cursor.getColumnIndex("time04_value");
    final int _cursorIndexOfTime04Msg = cursor.getColumnIndex("time04_msg");
    final int _cursorIndexOfSyncStatusMessage = cursor.getColumnIndex("sync_status_message");
    final int _cursorIndexOfMobileUserId = cursor.getColumnIndex("mobile_user_id");
    final Visit _item;
    // The Visit is created before any check, so a result that holds none of the known columns
    // still yields a default Visit.
    _item = new Visit();
    final long _tmp;
    // -1 means _id is not in the result. In that case set_id is not called, and the id stays at
    // the Visit's default.
    if (_cursorIndexOfId != -1) {
      _tmp = cursor.getLong(_cursorIndexOfId);
      _item.set_id(_tmp);
    }
    if (_cursorIndexOfEndDate != -1) {
      final Long _tmpEndDate;
      // When the column is present, a NULL cell still becomes null on the Visit, just as in the
      // fixed queries.
      if (cursor.isNull(_cursorIndexOfEndDate)) {
        _tmpEndDate = null;
      } else {
        _tmpEndDate = cursor.getLong(_cursorIndexOfEndDate);
      }
      _item.setEndDate(_tmpEndDate);
    }
    if (_cursorIndexOfTimeInDraft != -1) {
      final Long _tmpTimeInDraft;
      if (cursor.isNull(_cursorIndexOfTimeInDraft)) {
        _tmpTimeInDraft = null;
      } else {
        _tmpTimeInDraft = cursor.getLong(_cursorIndexOfTimeInDraft);
      }
      _item.setTimeInDraft(_tmpTimeInDraft);
    }
    final String _tmpMobile_imei;
    // A missing string column skips its setter entirely, while a present but NULL cell sets null.
    // The two cases can leave different values if the Visit constructor gives the field a non-null
    // default.
    if (_cursorIndexOfMobileImei != -1) {
      _tmpMobile_imei = cursor.getString(_cursorIndexOfMobileImei);
      _item.setMobile_imei(_tmpMobile_imei);
    }
    if (_cursorIndexOfMobileDatesync != -1) {
      final Long _tmpMobile_datesync;
      if (cursor.isNull(_cursorIndexOfMobileDatesync)) {
        _tmpMobile_datesync = null;
      } else {
        _tmpMobile_datesync = cursor.getLong(_cursorIndexOfMobileDatesync);
      }
      _item.setMobile_datesync(_tmpMobile_datesync);
    }
    // Present integer columns go through the same isNull check before getInt.
    if (_cursorIndexOfServerIsuptodate != -1) {
      final Integer _tmpServer_isuptodate;
      if (cursor.isNull(_cursorIndexOfServerIsuptodate)) {
        _tmpServer_isuptodate = null;
      } else {
        _tmpServer_isuptodate = cursor.getInt(_cursorIndexOfServerIsuptodate);
      }
      _item.setServer_isuptodate(_tmpServer_isuptodate);
    }
    final String _tmpDate_from;
    if (_cursorIndexOfDateFrom != -1) {
      _tmpDate_from = cursor.getString(_cursorIndexOfDateFrom);
      _item.setDate_from(_tmpDate_from);
    }
    if (_cursorIndexOfLength != -1) {
      final Long _tmpLength;
      if (cursor.isNull(_cursorIndexOfLength)) {
        _tmpLength = null;
      } else {
        _tmpLength = cursor.getLong(_cursorIndexOfLength);
      }
      _item.setLength(_tmpLength);
    }
    final String _tmpLatitude;
    if (_cursorIndexOfLatitude != -1) {
      _tmpLatitude = cursor.getString(_cursorIndexOfLatitude);
      _item.setLatitude(_tmpLatitude);
    }
    final String _tmpLongitude;
    if (_cursorIndexOfLongitude != -1) {
      _tmpLongitude = cursor.getString(_cursorIndexOfLongitude);
      _item.setLongitude(_tmpLongitude);
    }
    final String _tmpPlace_code;
    if (_cursorIndexOfPlaceCode != -1) {
      _tmpPlace_code = cursor.getString(_cursorIndexOfPlaceCode);
      _item.setPlace_code(_tmpPlace_code);
    }
    final String _tmpRemark;
    // remark is copied only if the query selected it. Unlike the remark queries, no filter on
    // empty remarks applies here.
    if (_cursorIndexOfRemark != -1) {
      _tmpRemark = cursor.getString(_cursorIndexOfRemark);
      _item.setRemark(_tmpRemark);
    }
    if (_cursorIndexOfFinished != -1) {
      final Integer _tmpFinished;
      if (cursor.isNull(_cursorIndexOfFinished)) {
        _tmpFinished = null;
      } else {
        _tmpFinished = cursor.getInt(_cursorIndexOfFinished);
      }
      _item.setFinished(_tmpFinished);
    }
    final String _tmpPlace_type;
    if (_cursorIndexOfPlaceType != -1) {
      _tmpPlace_type = cursor.getString(_cursorIndexOfPlaceType);
      _item.setPlace_type(_tmpPlace_type);
    }
    final String _tmpVisit_type;
    if (_cursorIndexOfVisitType != -1) {
      _tmpVisit_type = cursor.getString(_cursorIndexOfVisitType);
      _item.setVisit_type(_tmpVisit_type);
    }
    // route_id and appointment_id each need both checks: the column must be present, and the cell
    // must be non-NULL to get a value.
    if (_cursorIndexOfRouteId != -1) {
      final Long _tmpRoute_id;
      if (cursor.isNull(_cursorIndexOfRouteId)) {
        _tmpRoute_id = null;
      } else {
        _tmpRoute_id = cursor.getLong(_cursorIndexOfRouteId);
      }
      _item.setRoute_id(_tmpRoute_id);
    }
    if (_cursorIndexOfAppointmentId != -1) {
      final Long _tmpAppointment_id;
      if (cursor.isNull(_cursorIndexOfAppointmentId)) {
        _tmpAppointment_id = null;
      } else {
        _tmpAppointment_id = cursor.getLong(_cursorIndexOfAppointmentId);
      }
      _item.setAppointment_id(_tmpAppointment_id);
    }
    final String _tmpPlace_name;
    if (_cursorIndexOfPlaceName != -1) {
      _tmpPlace_name = cursor.getString(_cursorIndexOfPlaceName);
      _item.setPlace_name(_tmpPlace_name);
    }
    final String _tmpNewness_msg;
    if (_cursorIndexOfNewnessMsg != -1) {
      _tmpNewness_msg = cursor.getString(_cursorIndexOfNewnessMsg);
      _item.setNewness_msg(_tmpNewness_msg);
    }
    final String _tmpDay_week_month;
    if (_cursorIndexOfDayWeekMonth != -1) {
      _tmpDay_week_month = cursor.getString(_cursorIndexOfDayWeekMonth);
      _item.setDay_week_month(_tmpDay_week_month);
    }
    final String _tmpTracking_type;
    if (_cursorIndexOfTrackingType != -1) {
      _tmpTracking_type = cursor.getString(_cursorIndexOfTrackingType);
      _item.setTracking_type(_tmpTracking_type);
    }
    final String _tmpVersion_android;
    if (_cursorIndexOfVersionAndroid != -1) {
      _tmpVersion_android = cursor.getString(_cursorIndexOfVersionAndroid);
      _item.setVersion_android(_tmpVersion_android);
    }
    final String _tmpGmt;
    if (_cursorIndexOfGmt != -1) {
      _tmpGmt = cursor.getString(_cursorIndexOfGmt);
      _item.setGmt(_tmpGmt);
    }
    if (_cursorIndexOfNumberClientsInRoute != -1) {
      final Long _tmpNumber_clients_in_route;
      if (cursor.isNull(_cursorIndexOfNumberClientsInRoute)) {
        _tmpNumber_clients_in_route = null;
      } else {
        _tmpNumber_clients_in_route = cursor.getLong(_cursorIndexOfNumberClientsInRoute);
      }
      _item.setNumber_clients_in_route(_tmpNumber_clients_in_route);
    }
    // accuracy is the only column read with getDouble in this converter.
    if (_cursorIndexOfAccuracy != -1) {
      final Double _tmpAccuracy;
      if (cursor.isNull(_cursorIndexOfAccuracy)) {
        _tmpAccuracy = null;
      } else {
        _tmpAccuracy = cursor.getDouble(_cursorIndexOfAccuracy);
      }
      _item.setAccuracy(_tmpAccuracy);
    }
    final String _tmpTime01_value;
    // The time pairs are handled one column at a time, so a query may select a value without its
    // message and the other way round.
    if (_cursorIndexOfTime01Value != -1) {
      _tmpTime01_value = cursor.getString(_cursorIndexOfTime01Value);
      _item.setTime01_value(_tmpTime01_value);
    }
    final String _tmpTime01_msg;
    if (_cursorIndexOfTime01Msg != -1) {
      _tmpTime01_msg = cursor.getString(_cursorIndexOfTime01Msg);
      _item.setTime01_msg(_tmpTime01_msg);
    }
    final String _tmpTime02_value;
    if (_cursorIndexOfTime02Value != -1) {
      _tmpTime02_value = cursor.getString(_cursorIndexOfTime02Value);
      _item.setTime02_value(_tmpTime02_value);
    }
    final String _tmpTime02_msg;
    if (_cursorIndexOfTime02Msg != -1) {
      _tmpTime02_msg = cursor.getString(_cursorIndexOfTime02Msg);
      _item.setTime02_msg(_tmpTime02_msg);
    }
    final String _tmpTime03_value;
    if (_cursorIndexOfTime03Value != -1) {
      _tmpTime03_value = cursor.getString(_cursorIndexOfTime03Value);
      _item.setTime03_value(_tmpTime03_value);
    }
    final String _tmpTime03_msg;
    if (_cursorIndexOfTime03Msg != -1) {
      _tmpTime03_msg = cursor.getString(_cursorIndexOfTime03Msg);
      _item.setTime03_msg(_tmpTime03_msg);
    }
    final String _tmpTime04_value;
    if (_cursorIndexOfTime04Value != -1) {
      _tmpTime04_value = cursor.getString(_cursorIndexOfTime04Value);
      _item.setTime04_value(_tmpTime04_value);
    }
    final String _tmpTime04_msg;
    if (_cursorIndexOfTime04Msg != -1) {
      _tmpTime04_msg = cursor.getString(_cursorIndexOfTime04Msg);
      _item.setTime04_msg(_tmpTime04_msg);
    }
    final String _tmpSync_status_message;
    if (_cursorIndexOfSyncStatusMessage != -1) {
      _tmpSync_status_message = cursor.getString(_cursorIndexOfSyncStatusMessage);
      _item.setSync_status_message(_tmpSync_status_message);
    }
    final Integer _tmpMobile_user_id;
    // mobile_user_id is the last optional column. Like the others, its setter runs only when the
    // column exists in the result.
    if (_cursorIndexOfMobileUserId != -1) {
      if (cursor.isNull(_cursorIndexOfMobileUserId)) {
        _tmpMobile_user_id = null;
      } else {
        _tmpMobile_user_id = cursor.getInt(_cursorIndexOfMobileUserId);
      }
      _item.setMobile_user_id(_tmpMobile_user_id);
    }
    // Returns the partly or fully filled Visit. The caller advances the cursor, so this method
    // never moves it.
    return _item;
  }
}

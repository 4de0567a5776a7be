/*
 * Stores and reads reminder rows in the SQLite table `notes`. The constructor prepares an insert
 * adapter, an update adapter and two reusable delete statements, all tied to one database. Each
 * write runs its single statement inside a transaction that is marked successful only if the
 * statement returns without throwing, so a failure rolls back. The two reads bind an id as text,
 * walk a cursor and copy every column into a new Reminder, with SQL NULL becoming null for the
 * boxed fields. Every method first asserts that no suspending transaction is active.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvavel.app.core.room.database.entities.Reminder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ReminderDao_Impl implements ReminderDao {
  /**
   * Database that owns the connection; the adapters and shared statements below compile their SQL
   * against it.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused for every insert call; holds the INSERT OR REPLACE text and its
   * binding.
   */
  private final EntityInsertionAdapter __insertionAdapterOfReminder;

  /**
   * Reused for every update call; its WHERE clause matches on `_id`.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReminder;

  /**
   * Shared statements are borrowed with acquire and must be handed back with release after each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCurrentReminder;

  public ReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound `_id` of 0 into NULL, so SQLite chooses a new rowid; a Reminder
        // with `_id` 0 is added as a fresh row. With `_id` 7, OR REPLACE instead swaps out any row
        // that conflicts on a unique or primary key.
        return "INSERT OR REPLACE INTO `notes`(`_id`,`module_code`,`entity_id`,`note_title`,`note_body`,`remark`,`note_date`,`server_id`,`send`,`readed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // `_id`, send and readed are primitives and are bound directly; every boxed or String
        // field is checked and bound as SQL NULL when null.
        stmt.bindLong(1, value.get_id());
        if (value.getModule_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getModule_code());
        }

        if (value.getEntity_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getEntity_id());
        }

        if (value.getNote_title() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote_title());
        }

        if (value.getNote_body() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote_body());
        }

        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }

        if (value.getNote_date() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNote_date());
        }

        if (value.getServer_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getServer_id());
        }

        // send and readed have no null branch, so rows written here always carry a number in these
        // two columns.
        stmt.bindLong(9, value.getSend());

        stmt.bindLong(10, value.getReaded());
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only this statement when a constraint fails and then throws, which
        // reaches the caller through update. Parameter 11 is the key in the WHERE clause.
        return "UPDATE OR ABORT `notes` SET `_id` = ?,`module_code` = ?,`entity_id` = ?,`note_title` = ?,`note_body` = ?,`remark` = ?,`note_date` = ?,`server_id` = ?,`send` = ?,`readed` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Parameter 1 rewrites `_id` to the same value that parameter 11 matches on, so the key
        // itself stays as it was.
        stmt.bindLong(1, value.get_id());
        if (value.getModule_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getModule_code());
        }

        if (value.getEntity_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getEntity_id());
        }

        if (value.getNote_title() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote_title());
        }

        if (value.getNote_body() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote_body());
        }

        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }

        if (value.getNote_date() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNote_date());
        }

        if (value.getServer_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getServer_id());
        }

        stmt.bindLong(9, value.getSend());

        stmt.bindLong(10, value.getReaded());

        // The match uses the object's current `_id`; if no row has that key, nothing changes and
        // update returns 0.
        stmt.bindLong(11, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every reminder row in one statement.
        final String _query = "DELETE FROM notes";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCurrentReminder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery's limit 1 means at most one row is deleted per call: the first row with
        // this entity_id and send = 1. It has no ORDER BY, so when several rows match, SQLite's
        // scan order decides which one goes. getCurrentReminderByCustomer uses the same filter.
        final String _query = "delete from notes where _id in (SELECT _id FROM notes where entity_id = ? and send = 1 limit 1) ";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Reminder note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the row that was written, which is the new key when nullif let SQLite
      // pick it.
      long _result = __insertionAdapterOfReminder.insertAndReturnId(note);
      // Must come before endTransaction; without it the finally block ends the transaction as
      // failed and the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Reminder note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the count of rows the UPDATE changed, which is added to the running total.
      _total += __updateAdapterOfReminder.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and released in finally after it ends,
    // so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteCurrentReminderByCustomer(String customerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCurrentReminder.acquire();
    // A null id binds SQL NULL, and `entity_id = NULL` is never true, so the delete then removes
    // nothing.
    if (customerId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, customerId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement lets the next call reuse it; its bound argument is replaced on the
      // next bind.
      __preparedStmtOfDeleteCurrentReminder.release(_stmt);
    }
  }

  @Override
  public List<Reminder> getPendingRemindersByCustomer(String entityId) {
    // Newest note_date first; SQLite sorts NULL as the smallest value, so rows with no date come
    // last in this descending order. A null entityId matches no rows, for the same reason as in
    // the delete above.
    final String _sql = "SELECT * FROM notes where entity_id = ? and readed = '0' order by note_date desc ";
    // Borrows a pooled query object with room for one argument; it is returned in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (entityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entityId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop, and an exception is thrown
      // if the result has no such column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "module_code");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
      final int _cursorIndexOfNoteBody = CursorUtil.getColumnIndexOrThrow(_cursor, "note_body");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfNoteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_date");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
      final int _cursorIndexOfReaded = CursorUtil.getColumnIndexOrThrow(_cursor, "readed");
      // The cursor's row count only presizes the list; the loop below adds the rows.
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        _item = new Reminder();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final Integer _tmpModule_code;
        // Boxed fields use isNull so a stored NULL stays null and is not read as 0; the String
        // columns rely on getString returning null for NULL.
        if (_cursor.isNull(_cursorIndexOfModuleCode)) {
          _tmpModule_code = null;
        } else {
          _tmpModule_code = _cursor.getInt(_cursorIndexOfModuleCode);
        }
        _item.setModule_code(_tmpModule_code);
        final Long _tmpEntity_id;
        if (_cursor.isNull(_cursorIndexOfEntityId)) {
          _tmpEntity_id = null;
        } else {
          _tmpEntity_id = _cursor.getLong(_cursorIndexOfEntityId);
        }
        _item.setEntity_id(_tmpEntity_id);
        final String _tmpNote_title;
        _tmpNote_title = _cursor.getString(_cursorIndexOfNoteTitle);
        _item.setNote_title(_tmpNote_title);
        final String _tmpNote_body;
        _tmpNote_body = _cursor.getString(_cursorIndexOfNoteBody);
        _item.setNote_body(_tmpNote_body);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final Long _tmpNote_date;
        if (_cursor.isNull(_cursorIndexOfNoteDate)) {
          _tmpNote_date = null;
        } else {
          _tmpNote_date = _cursor.getLong(_cursorIndexOfNoteDate);
        }
        _item.setNote_date(_tmpNote_date);
        final Long _tmpServer_id;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServer_id = null;
        } else {
          _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
        }
        _item.setServer_id(_tmpServer_id);
        final int _tmpSend;
        _tmpSend = _cursor.getInt(_cursorIndexOfSend);
        _item.setSend(_tmpSend);
        final int _tmpReaded;
        _tmpReaded = _cursor.getInt(_cursorIndexOfReaded);
        _item.setReaded(_tmpReaded);
        _result.add(_item);
      }
      // When nothing matches, an empty list is returned rather than null.
      return _result;
    } finally {
      // The cursor is closed and the query released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Reminder getCurrentReminderByCustomer(String customerId) {
    // Same filter and the same unordered limit 1 as the delete subquery, so both normally pick the
    // same row.
    final String _sql = "SELECT * FROM notes where entity_id = ? and send = 1 limit 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (customerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "module_code");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
      final int _cursorIndexOfNoteBody = CursorUtil.getColumnIndexOrThrow(_cursor, "note_body");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfNoteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_date");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
      final int _cursorIndexOfReaded = CursorUtil.getColumnIndexOrThrow(_cursor, "readed");
      final Reminder _result;
      // Only the first row is read; limit 1 means there is never a second.
      if (_cursor.moveToFirst()) {
        _result = new Reminder();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _result.set_id(_tmp);
        final Integer _tmpModule_code;
        if (_cursor.isNull(_cursorIndexOfModuleCode)) {
          _tmpModule_code = null;
        } else {
          _tmpModule_code = _cursor.getInt(_cursorIndexOfModuleCode);
        }
        _result.setModule_code(_tmpModule_code);
        final Long _tmpEntity_id;
        if (_cursor.isNull(_cursorIndexOfEntityId)) {
          _tmpEntity_id = null;
        } else {
          _tmpEntity_id = _cursor.getLong(_cursorIndexOfEntityId);
        }
        _result.setEntity_id(_tmpEntity_id);
        final String _tmpNote_title;
        _tmpNote_title = _cursor.getString(_cursorIndexOfNoteTitle);
        _result.setNote_title(_tmpNote_title);
        final String _tmpNote_body;
        _tmpNote_body = _cursor.getString(_cursorIndexOfNoteBody);
        _result.setNote_body(_tmpNote_body);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.setRemark(_tmpRemark);
        final Long _tmpNote_date;
        if (_cursor.isNull(_cursorIndexOfNoteDate)) {
          _tmpNote_date = null;
        } else {
          _tmpNote_date = _cursor.getLong(_cursorIndexOfNoteDate);
        }
        _result.setNote_date(_tmpNote_date);
        final Long _tmpServer_id;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServer_id = null;
        } else {
          _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
        }
        _result.setServer_id(_tmpServer_id);
        final int _tmpSend;
        _tmpSend = _cursor.getInt(_cursorIndexOfSend);
        _result.setSend(_tmpSend);
        final int _tmpReaded;
        _tmpReaded = _cursor.getInt(_cursorIndexOfReaded);
        _result.setReaded(_tmpReaded);
      } else {
        // null means no reminder with send = 1 exists for this id; callers must check for it
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Implements NewnessDao against the RoomDatabase given at construction. Writes go through three
 * helpers built once in the constructor: an insertion adapter, a delete-by-key adapter and a
 * shared DELETE-all statement, each call wrapped in a transaction that commits only if the
 * statement succeeds. The three reads bind their arguments into a pooled query, open a cursor, map
 * every row to a Newness by column name, and close the cursor and release the query in a finally
 * block. No results are cached between calls.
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

import com.lanvavel.app.core.room.database.entities.Newness;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewnessDao_Impl implements NewnessDao {
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE used by insert; built once here and reused by every
  // insert call.
  private final EntityInsertionAdapter __insertionAdapterOfNewness;

  // Deletes by primary key only; the other Newness fields are not consulted.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNewness;

  // Holds the DELETE-all statement so repeated deleteAll calls can reuse it between acquire and
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NewnessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewness = new EntityInsertionAdapter<Newness>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Newness whose newness_id is still 0 is not
        // written with key 0; any other id is written as given and, through OR REPLACE, overwrites
        // an existing row with that key.
        return "INSERT OR REPLACE INTO `Newness`(`newness_id`,`text`,`remark`,`visit_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Newness value) {
        // Bind positions follow the column list above: 1 newness_id, 2 text, 3 remark, 4 visit_id.
        stmt.bindLong(1, value.newness_id);
        // text and remark are bound as SQL NULL when null; visit_id has no null branch and always
        // goes through bindLong.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        stmt.bindLong(4, value.getVisit_id());
      }
    };
    this.__deletionAdapterOfNewness = new EntityDeletionOrUpdateAdapter<Newness>(__db) {
      @Override
      public String createQuery() {
        // Only newness_id is bound, so two objects with the same key delete the same row.
        return "DELETE FROM `Newness` WHERE `newness_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Newness value) {
        stmt.bindLong(1, value.newness_id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM newness";
        return _query;
      }
    };
  }

  @Override
  public long insert(Newness newness) {
    // Rejects this blocking write when a suspending transaction is active on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; if it throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfNewness.insertAndReturnId(newness);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewness(Newness newness) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; a Newness with no matching row deletes nothing
      // and raises no error.
      __deletionAdapterOfNewness.handle(newness);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, in the finally block, so it goes back for reuse whether or not the delete succeeds.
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

  // Same join and order as getNewnessesByCustomer, with a LIMIT: for maxNewnness 3 and five
  // matching rows, the three rows whose visits have the highest _id come back. Rows sharing a
  // visit have no fixed order among themselves, and a negative limit makes SQLite return every
  // row.
  @Override
  public List<Newness> getLatestNewnessesByCustomer(String visit_place_code, int maxNewnness) {
    final String _sql = "SELECT n.* FROM newness n inner join visits v on n.visit_id = v._id where v.place_code = ? order by v._id desc limit ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null place code is bound as NULL, and place_code = NULL is never true in SQL, so the list
    // comes back empty.
    if (visit_place_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, visit_place_code);
    }
    _argIndex = 2;
    // The limit is bound second, matching the order its placeholder appears in the SQL.
    _statement.bindLong(_argIndex, maxNewnness);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfNewnessId = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final List<Newness> _result = new ArrayList<Newness>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Newness _item = new Newness();
        // newness_id is written straight into the public field while the other columns go through
        // setters; visit_id is read as a primitive long with no null check.
        _item.newness_id = _cursor.getLong(_cursorIndexOfNewnessId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final long _tmpVisit_id;
        _tmpVisit_id = _cursor.getLong(_cursorIndexOfVisitId);
        _item.setVisit_id(_tmpVisit_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Joins each newness to its visit, keeps those whose visit has the given place_code and lists
  // them newest visit first by visit _id, with no row limit.
  @Override
  public List<Newness> getNewnessesByCustomer(String visit_place_code) {
    final String _sql = "SELECT n.* FROM newness n inner join visits v on n.visit_id = v._id where v.place_code = ? order by v._id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (visit_place_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, visit_place_code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfNewnessId = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final List<Newness> _result = new ArrayList<Newness>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Newness _item = new Newness();
        _item.newness_id = _cursor.getLong(_cursorIndexOfNewnessId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final long _tmpVisit_id;
        _tmpVisit_id = _cursor.getLong(_cursorIndexOfVisitId);
        _item.setVisit_id(_tmpVisit_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Newness> getVisitNewnesses(Long visid) {
    // No join here: rows are matched on visit_id alone, so the visits table is not read.
    final String _sql = "SELECT * FROM newness n where visit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null visid binds NULL, which matches no row, giving an empty list.
    if (visid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, visid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfNewnessId = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final List<Newness> _result = new ArrayList<Newness>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Newness _item = new Newness();
        _item.newness_id = _cursor.getLong(_cursorIndexOfNewnessId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final long _tmpVisit_id;
        _tmpVisit_id = _cursor.getLong(_cursorIndexOfVisitId);
        _item.setVisit_id(_tmpVisit_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Stores, changes and reads `Collections_Details` rows in the SQLite table `collections_details`
 * through Room. The constructor compiles four statements once against the shared `RoomDatabase`:
 * an insert-or-replace, a delete by `_id`, a full-row update by `_id`, and an unconditional delete
 * of every row. `insert`, `delete`, `update` and `deleteAll` each run one of these inside their
 * own transaction, in the order assert, begin, execute, mark successful, then end in `finally`.
 * `getCollections_Detail` reads in the opposite direction: it selects every row with a given
 * `collection_id` and copies each column into a new entity. Writing and reading follow the same
 * rules for NULL, so a missing value survives a round trip.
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

import com.lanvavel.app.core.room.database.entities.Collections_Details;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of `CollectionsDetailDao`. All five operations share one database
 * handle, and the four write statements are built once in the constructor and reused on every
 * call.
 */
public final class CollectionsDetailDao_Impl implements CollectionsDetailDao {
  /**
   * Database that owns every transaction and compiled statement used here. Every public method
   * checks against it, begins and ends its transaction on it, and queries through it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 52 columns of an entity into the INSERT OR REPLACE statement. `insert` uses it to
   * get back the new row id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCollections_Details;

  /**
   * Binds only the entity's `_id` into a DELETE, so the entity's other fields have no effect on
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollections_Details;

  /**
   * Binds every column plus the `_id` key into an UPDATE OR ABORT, so a call rewrites all columns
   * of the matching row.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCollections_Details;

  /**
   * Pooled statement with no parameters that empties the whole table. `deleteAll` acquires it and
   * releases it on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three entity adapters and the shared delete-all statement up front. No SQL runs
   * here; each statement is only run when one of the DAO methods below uses it.
   */
  public CollectionsDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The text returned by `createQuery` and the positions used in `bind` must match one to one.
    // There are 52 columns and 52 placeholders, so adding a column means adding it in both places
    // at the same index.
    this.__insertionAdapterOfCollections_Details = new EntityInsertionAdapter<Collections_Details>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key or unique value replaces the
        // old row instead of failing. `nullif(?, 0)` on `_id` turns an id of 0 into NULL. For an
        // INTEGER PRIMARY KEY this lets SQLite assign a fresh id, so a new entity with `_id` 0 is
        // inserted rather than overwriting row 0.
        return "INSERT OR REPLACE INTO `collections_details`(`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`_id`,`invoice_id`,`collection_id`,`payform`,`payment_referencenum`,`bank`,`reference_date`,`payment_confirmationnum`,`invoice_number`,`invoice_date`,`remark`,`receivableDetail`,`collected_value`,`invoice_liqvalue`,`invoice_balance`,`account_number`,`invoice_net_value`,`advance`,`newness_id`,`is_new`,`server_id`,`memo_id`,`memo_number`,`memo_date`,`memo_netvalue`,`memo_balance`,`bank_ref`,`bank_code`,`entity_name`,`entity_code`,`entity_type`,`integration_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the compiled insert statement, one field per numbered placeholder.
      // Positions run from 1 to 52 in the same order as the column list.
      @Override
      public void bind(SupportSQLiteStatement stmt, Collections_Details value) {
        // Every nullable text field follows this pattern: a null value binds SQL NULL, and any
        // other value is bound as text at its fixed position.
        if (value.getF1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getF1());
        }
        if (value.getF2() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getF2());
        }
        if (value.getF3() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getF3());
        }
        if (value.getF4() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getF4());
        }
        if (value.getF5() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getF5());
        }
        if (value.getF6() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getF6());
        }
        if (value.getF7() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getF7());
        }
        if (value.getF8() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getF8());
        }
        if (value.getF9() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getF9());
        }
        if (value.getF10() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getF10());
        }
        if (value.getF11() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getF11());
        }
        if (value.getF12() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getF12());
        }
        if (value.getF13() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getF13());
        }
        if (value.getF14() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF14());
        }
        if (value.getF15() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getF15());
        }
        if (value.getF16() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getF16());
        }
        if (value.getF17() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getF17());
        }
        if (value.getF18() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getF18());
        }
        if (value.getF19() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getF19());
        }
        if (value.getF20() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getF20());
        }
        // The three key columns `_id`, `invoice_id` and `collection_id` are bound as integers with
        // no null branch. Position 21 feeds `nullif`, so an `_id` of 0 here becomes NULL in the
        // row.
        stmt.bindLong(21, value.get_id());
        stmt.bindLong(22, value.getInvoice_id());
        stmt.bindLong(23, value.getCollection_id());
        if (value.getPayform() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPayform());
        }
        if (value.getPayment_referencenum() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPayment_referencenum());
        }
        if (value.getBank() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getBank());
        }
        if (value.getReference_date() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getReference_date());
        }
        if (value.getPayment_confirmationnum() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPayment_confirmationnum());
        }
        if (value.getInvoice_number() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getInvoice_number());
        }
        if (value.getInvoice_date() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getInvoice_date());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRemark());
        }
        if (value.getReceivableDetail() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getReceivableDetail());
        }
        // Money-like values are boxed doubles. Null becomes SQL NULL, and otherwise the value is
        // bound as a REAL, so 0.0 is stored as 0.0 and not as NULL.
        if (value.getCollected_value() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getCollected_value());
        }
        if (value.getInvoice_liqvalue() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindDouble(34, value.getInvoice_liqvalue());
        }
        if (value.getInvoice_balance() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getInvoice_balance());
        }
        if (value.getAccount_number() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getAccount_number());
        }
        if (value.getInvoice_net_value() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.getInvoice_net_value());
        }
        // Boxed integer fields are widened to long for `bindLong`. A null field is stored as NULL
        // and not as 0.
        if (value.getAdvance() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getAdvance());
        }
        if (value.getNewness_id() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getNewness_id());
        }
        // SQLite has no boolean type, so `is_new` is stored as an integer. `true` becomes 1,
        // `false` becomes 0, and null stays NULL, which keeps three distinct states.
        final Integer _tmp;
        if (value.isIs_new() == null) {
          _tmp = null;
        } else {
          _tmp = value.isIs_new() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, _tmp);
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getServer_id());
        }
        if (value.getMemo_id() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getMemo_id());
        }
        if (value.getMemo_number() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMemo_number());
        }
        if (value.getMemo_date() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getMemo_date());
        }
        if (value.getMemo_netvalue() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindDouble(45, value.getMemo_netvalue());
        }
        if (value.getMemo_balance() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindDouble(46, value.getMemo_balance());
        }
        if (value.getBank_ref() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getBank_ref());
        }
        if (value.getBank_code() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getBank_code());
        }
        if (value.getEntity_name() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getEntity_name());
        }
        if (value.getEntity_code() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getEntity_code());
        }
        if (value.getEntity_type() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getEntity_type());
        }
        if (value.getIntegration_status() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getIntegration_status());
        }
      }
    };
    // Delete adapter keyed on the primary key alone. An entity whose `_id` matches no row deletes
    // nothing and raises no error.
    this.__deletionAdapterOfCollections_Details = new EntityDeletionOrUpdateAdapter<Collections_Details>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `collections_details` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collections_Details value) {
        // The only placeholder is the `WHERE _id = ?` key.
        stmt.bindLong(1, value.get_id());
      }
    };
    // Full-row update keyed by `_id`. OR ABORT makes a constraint violation fail the statement
    // with an exception, which `update` then lets roll back through its unfinished transaction.
    this.__updateAdapterOfCollections_Details = new EntityDeletionOrUpdateAdapter<Collections_Details>(__db) {
      @Override
      public String createQuery() {
        // All 52 columns are assigned, including `_id` itself, followed by a 53rd placeholder for
        // the WHERE key. Fields left null on the entity overwrite stored values with NULL.
        return "UPDATE OR ABORT `collections_details` SET `f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`_id` = ?,`invoice_id` = ?,`collection_id` = ?,`payform` = ?,`payment_referencenum` = ?,`bank` = ?,`reference_date` = ?,`payment_confirmationnum` = ?,`invoice_number` = ?,`invoice_date` = ?,`remark` = ?,`receivableDetail` = ?,`collected_value` = ?,`invoice_liqvalue` = ?,`invoice_balance` = ?,`account_number` = ?,`invoice_net_value` = ?,`advance` = ?,`newness_id` = ?,`is_new` = ?,`server_id` = ?,`memo_id` = ?,`memo_number` = ?,`memo_date` = ?,`memo_netvalue` = ?,`memo_balance` = ?,`bank_ref` = ?,`bank_code` = ?,`entity_name` = ?,`entity_code` = ?,`entity_type` = ?,`integration_status` = ? WHERE `_id` = ?";
      }

      // Placeholders 1 to 52 are bound exactly as the insert adapter binds them, including the
      // 1/0/NULL encoding of `is_new`. The only addition is position 53.
      @Override
      public void bind(SupportSQLiteStatement stmt, Collections_Details value) {
        if (value.getF1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getF1());
        }
        if (value.getF2() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getF2());
        }
        if (value.getF3() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getF3());
        }
        if (value.getF4() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getF4());
        }
        if (value.getF5() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getF5());
        }
        if (value.getF6() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getF6());
        }
        if (value.getF7() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getF7());
        }
        if (value.getF8() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getF8());
        }
        if (value.getF9() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getF9());
        }
        if (value.getF10() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getF10());
        }
        if (value.getF11() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getF11());
        }
        if (value.getF12() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getF12());
        }
        if (value.getF13() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getF13());
        }
        if (value.getF14() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF14());
        }
        if (value.getF15() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getF15());
        }
        if (value.getF16() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getF16());
        }
        if (value.getF17() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getF17());
        }
        if (value.getF18() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getF18());
        }
        if (value.getF19() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getF19());
        }
        if (value.getF20() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getF20());
        }
        // Unlike the insert, there is no `nullif` here, so an `_id` of 0 is written as 0 in the
        // SET list.
        stmt.bindLong(21, value.get_id());
        stmt.bindLong(22, value.getInvoice_id());
        stmt.bindLong(23, value.getCollection_id());
        if (value.getPayform() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPayform());
        }
        if (value.getPayment_referencenum() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPayment_referencenum());
        }
        if (value.getBank() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getBank());
        }
        if (value.getReference_date() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getReference_date());
        }
        if (value.getPayment_confirmationnum() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPayment_confirmationnum());
        }
        if (value.getInvoice_number() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getInvoice_number());
        }
        if (value.getInvoice_date() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getInvoice_date());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRemark());
        }
        if (value.getReceivableDetail() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getReceivableDetail());
        }
        if (value.getCollected_value() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getCollected_value());
        }
        if (value.getInvoice_liqvalue() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindDouble(34, value.getInvoice_liqvalue());
        }
        if (value.getInvoice_balance() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getInvoice_balance());
        }
        if (value.getAccount_number() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getAccount_number());
        }
        if (value.getInvoice_net_value() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.getInvoice_net_value());
        }
        if (value.getAdvance() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getAdvance());
        }
        if (value.getNewness_id() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getNewness_id());
        }
        // Same three-state boolean encoding as the insert, so a row updated here reads back
        // identically through `getCollections_Detail`.
        final Integer _tmp;
        if (value.isIs_new() == null) {
          _tmp = null;
        } else {
          _tmp = value.isIs_new() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, _tmp);
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getServer_id());
        }
        if (value.getMemo_id() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getMemo_id());
        }
        if (value.getMemo_number() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMemo_number());
        }
        if (value.getMemo_date() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getMemo_date());
        }
        if (value.getMemo_netvalue() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindDouble(45, value.getMemo_netvalue());
        }
        if (value.getMemo_balance() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindDouble(46, value.getMemo_balance());
        }
        if (value.getBank_ref() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getBank_ref());
        }
        if (value.getBank_code() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getBank_code());
        }
        if (value.getEntity_name() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getEntity_name());
        }
        if (value.getEntity_code() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getEntity_code());
        }
        if (value.getEntity_type() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getEntity_type());
        }
        if (value.getIntegration_status() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getIntegration_status());
        }
        // Position 53 is the WHERE key. It carries the same `_id` as position 21, so the row's key
        // is rewritten to its own value and stays unchanged.
        stmt.bindLong(53, value.get_id());
      }
    };
    // Shared statement for `deleteAll`. Room hands out one compiled instance and recreates it if
    // it is acquired while already in use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed whatever its `collection_id`.
        final String _query = "DELETE FROM collections_details";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one entity and returns the row id SQLite reports for the written row. For
   * a new entity with `_id` 0, that is the id SQLite just assigned.
   */
  @Override
  public long insert(Collections_Details collectionsDetail) {
    // Fails fast when called from inside a suspending transaction, where a blocking transaction on
    // this thread could conflict with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCollections_Details.insertAndReturnId(collectionsDetail);
      // This line is reached only if the insert did not throw. Without it, `endTransaction` would
      // roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed. It commits only
      // if it was marked successful above.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose `_id` equals the entity's. The count returned by `handle` is discarded,
   * so callers cannot tell whether any row matched.
   */
  @Override
  public void delete(Collections_Details compDet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On an exception the transaction is never marked successful, so `endTransaction` rolls it
      // back.
      __deletionAdapterOfCollections_Details.handle(compDet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the update changed: 1 when a row with the entity's `_id` exists, 0 when
   * none does. For example, updating an entity with `_id` 7 on an empty table returns 0 and writes
   * nothing.
   */
  @Override
  public int update(Collections_Details compDet) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `_total` starts at 0 and receives the single row count from `handle`.
      _total +=__updateAdapterOfCollections_Details.handle(compDet);
      __db.setTransactionSuccessful();
      // Returning inside `try` still runs the `finally` block, so the commit happens before the
      // caller gets the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction and returns nothing. Running it on an already empty table
   * is harmless.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and must always be given back. The
    // `finally` block below guarantees that.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Row count from the delete is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after `endTransaction`, even when the delete failed, returns the statement to
      // the shared slot so the next `deleteAll` can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every detail row whose `collection_id` equals `id`, in the order SQLite yields them.
   * When nothing matches, the result is an empty list rather than null.
   */
  @Override
  public List<Collections_Details> getCollections_Detail(long id) {
    final String _sql = "SELECT * FROM collections_details WHERE collection_id = ?";
    // A pooled query object sized for one argument. It is released in `finally` once reading is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument positions start at 1, matching the single `?` in the SELECT.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the shared database. The cursor must be closed afterwards, which the
    // `finally` block below does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up once, before the row loop, and reused for every row.
      // `getColumnIndexOrThrow` raises an exception if a listed column is absent from `SELECT *`,
      // so a renamed column fails here before any entity is built.
      final int _cursorIndexOfF1 = CursorUtil.getColumnIndexOrThrow(_cursor, "f1");
      final int _cursorIndexOfF2 = CursorUtil.getColumnIndexOrThrow(_cursor, "f2");
      final int _cursorIndexOfF3 = CursorUtil.getColumnIndexOrThrow(_cursor, "f3");
      final int _cursorIndexOfF4 = CursorUtil.getColumnIndexOrThrow(_cursor, "f4");
      final int _cursorIndexOfF5 = CursorUtil.getColumnIndexOrThrow(_cursor, "f5");
      final int _cursorIndexOfF6 = CursorUtil.getColumnIndexOrThrow(_cursor, "f6");
      final int _cursorIndexOfF7 = CursorUtil.getColumnIndexOrThrow(_cursor, "f7");
      final int _cursorIndexOfF8 = CursorUtil.getColumnIndexOrThrow(_cursor, "f8");
      final int _cursorIndexOfF9 = CursorUtil.getColumnIndexOrThrow(_cursor, "f9");
      final int _cursorIndexOfF10 = CursorUtil.getColumnIndexOrThrow(_cursor, "f10");
      final int _cursorIndexOfF11 = CursorUtil.getColumnIndexOrThrow(_cursor, "f11");
      final int _cursorIndexOfF12 = CursorUtil.getColumnIndexOrThrow(_cursor, "f12");
      final int _cursorIndexOfF13 = CursorUtil.getColumnIndexOrThrow(_cursor, "f13");
      final int _cursorIndexOfF14 = CursorUtil.getColumnIndexOrThrow(_cursor, "f14");
      final int _cursorIndexOfF15 = CursorUtil.getColumnIndexOrThrow(_cursor, "f15");
      final int _cursorIndexOfF16 = CursorUtil.getColumnIndexOrThrow(_cursor, "f16");
      final int _cursorIndexOfF17 = CursorUtil.getColumnIndexOrThrow(_cursor, "f17");
      final int _cursorIndexOfF18 = CursorUtil.getColumnIndexOrThrow(_cursor, "f18");
      final int _cursorIndexOfF19 = CursorUtil.getColumnIndexOrThrow(_cursor, "f19");
      final int _cursorIndexOfF20 = CursorUtil.getColumnIndexOrThrow(_cursor, "f20");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfPayform = CursorUtil.getColumnIndexOrThrow(_cursor, "payform");
      final int _cursorIndexOfPaymentReferencenum = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_referencenum");
      final int _cursorIndexOfBank = CursorUtil.getColumnIndexOrThrow(_cursor, "bank");
      final int _cursorIndexOfReferenceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_date");
      final int _cursorIndexOfPaymentConfirmationnum = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_confirmationnum");
      final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
      final int _cursorIndexOfInvoiceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_date");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfReceivableDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "receivableDetail");
      final int _cursorIndexOfCollectedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "collected_value");
      final int _cursorIndexOfInvoiceLiqvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_liqvalue");
      final int _cursorIndexOfInvoiceBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_balance");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfInvoiceNetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_net_value");
      final int _cursorIndexOfAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "advance");
      final int _cursorIndexOfNewnessId = CursorUtil.getColumnIndexOrThrow(_cursor, "newness_id");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfMemoId = CursorUtil.getColumnIndexOrThrow(_cursor, "memo_id");
      final int _cursorIndexOfMemoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "memo_number");
      final int _cursorIndexOfMemoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "memo_date");
      final int _cursorIndexOfMemoNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "memo_netvalue");
      final int _cursorIndexOfMemoBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "memo_balance");
      final int _cursorIndexOfBankRef = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_ref");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
      final int _cursorIndexOfEntityName = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_name");
      final int _cursorIndexOfEntityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_code");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_type");
      final int _cursorIndexOfIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "integration_status");
      // Pre-sized to the cursor's row count to avoid regrowing the list. A count of 0 simply
      // produces an empty list.
      final List<Collections_Details> _result = new ArrayList<Collections_Details>(_cursor.getCount());
      // `moveToNext` starts before the first row and returns false after the last, so each row is
      // visited exactly once and an empty result skips the loop.
      while(_cursor.moveToNext()) {
        final Collections_Details _item;
        _item = new Collections_Details();
        // Text columns are passed straight from `getString` with no separate NULL check, unlike
        // the numeric columns below.
        _item.setF1(_cursor.getString(_cursorIndexOfF1));
        _item.setF2(_cursor.getString(_cursorIndexOfF2));
        _item.setF3(_cursor.getString(_cursorIndexOfF3));
        _item.setF4(_cursor.getString(_cursorIndexOfF4));
        _item.setF5(_cursor.getString(_cursorIndexOfF5));
        _item.setF6(_cursor.getString(_cursorIndexOfF6));
        _item.setF7(_cursor.getString(_cursorIndexOfF7));
        _item.setF8(_cursor.getString(_cursorIndexOfF8));
        _item.setF9(_cursor.getString(_cursorIndexOfF9));
        _item.setF10(_cursor.getString(_cursorIndexOfF10));
        _item.setF11(_cursor.getString(_cursorIndexOfF11));
        _item.setF12(_cursor.getString(_cursorIndexOfF12));
        _item.setF13(_cursor.getString(_cursorIndexOfF13));
        _item.setF14(_cursor.getString(_cursorIndexOfF14));
        _item.setF15(_cursor.getString(_cursorIndexOfF15));
        _item.setF16(_cursor.getString(_cursorIndexOfF16));
        _item.setF17(_cursor.getString(_cursorIndexOfF17));
        _item.setF18(_cursor.getString(_cursorIndexOfF18));
        _item.setF19(_cursor.getString(_cursorIndexOfF19));
        _item.setF20(_cursor.getString(_cursorIndexOfF20));
        // The three key columns are read as primitive longs with no NULL check, mirroring how they
        // are bound on insert.
        _item.set_id(_cursor.getLong(_cursorIndexOfId));
        _item.setInvoice_id(_cursor.getLong(_cursorIndexOfInvoiceId));
        _item.setCollection_id(_cursor.getLong(_cursorIndexOfCollectionId));
        _item.setPayform(_cursor.getString(_cursorIndexOfPayform));
        _item.setPayment_referencenum(_cursor.getString(_cursorIndexOfPaymentReferencenum));
        _item.setBank(_cursor.getString(_cursorIndexOfBank));
        _item.setReference_date(_cursor.getString(_cursorIndexOfReferenceDate));
        _item.setPayment_confirmationnum(_cursor.getString(_cursorIndexOfPaymentConfirmationnum));
        _item.setInvoice_number(_cursor.getString(_cursorIndexOfInvoiceNumber));
        _item.setInvoice_date(_cursor.getString(_cursorIndexOfInvoiceDate));
        _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _item.setReceivableDetail(_cursor.getString(_cursorIndexOfReceivableDetail));
        // `getDouble` has no way to signal NULL, so `isNull` is checked first. A stored NULL
        // becomes a null `Double` rather than 0.0, and this pattern repeats for every nullable
        // numeric column.
        final Double _tmpCollected_value;
        if (_cursor.isNull(_cursorIndexOfCollectedValue)) {
          _tmpCollected_value = null;
        } else {
          _tmpCollected_value = _cursor.getDouble(_cursorIndexOfCollectedValue);
        }
        _item.setCollected_value(_tmpCollected_value);
        final Double _tmpInvoice_liqvalue;
        if (_cursor.isNull(_cursorIndexOfInvoiceLiqvalue)) {
          _tmpInvoice_liqvalue = null;
        } else {
          _tmpInvoice_liqvalue = _cursor.getDouble(_cursorIndexOfInvoiceLiqvalue);
        }
        _item.setInvoice_liqvalue(_tmpInvoice_liqvalue);
        final Double _tmpInvoice_balance;
        if (_cursor.isNull(_cursorIndexOfInvoiceBalance)) {
          _tmpInvoice_balance = null;
        } else {
          _tmpInvoice_balance = _cursor.getDouble(_cursorIndexOfInvoiceBalance);
        }
        _item.setInvoice_balance(_tmpInvoice_balance);
        _item.setAccount_number(_cursor.getString(_cursorIndexOfAccountNumber));
        final Double _tmpInvoice_net_value;
        if (_cursor.isNull(_cursorIndexOfInvoiceNetValue)) {
          _tmpInvoice_net_value = null;
        } else {
          _tmpInvoice_net_value = _cursor.getDouble(_cursorIndexOfInvoiceNetValue);
        }
        _item.setInvoice_net_value(_tmpInvoice_net_value);
        // Integer-typed fields are read with `getInt` into a boxed `Integer`, again only after
        // ruling out NULL, so absence and 0 stay distinct.
        final Integer _tmpAdvance;
        if (_cursor.isNull(_cursorIndexOfAdvance)) {
          _tmpAdvance = null;
        } else {
          _tmpAdvance = _cursor.getInt(_cursorIndexOfAdvance);
        }
        _item.setAdvance(_tmpAdvance);
        final Integer _tmpNewness_id;
        if (_cursor.isNull(_cursorIndexOfNewnessId)) {
          _tmpNewness_id = null;
        } else {
          _tmpNewness_id = _cursor.getInt(_cursorIndexOfNewnessId);
        }
        _item.setNewness_id(_tmpNewness_id);
        // Reverses the write-side boolean encoding in two steps: first NULL or an integer, then
        // null or a boolean. Any nonzero value reads as true. For example, 1 and 5 both give
        // `true`, 0 gives `false`, and NULL gives null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsNew)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        }
        final Boolean _tmpIs_new;
        if (_tmp == null) {
          _tmpIs_new = null;
        } else {
          _tmpIs_new = _tmp != 0;
        }
        _item.setIs_new(_tmpIs_new);
        final Integer _tmpServer_id;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServer_id = null;
        } else {
          _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.setServer_id(_tmpServer_id);
        final Integer _tmpMemo_id;
        if (_cursor.isNull(_cursorIndexOfMemoId)) {
          _tmpMemo_id = null;
        } else {
          _tmpMemo_id = _cursor.getInt(_cursorIndexOfMemoId);
        }
        _item.setMemo_id(_tmpMemo_id);
        _item.setMemo_number(_cursor.getString(_cursorIndexOfMemoNumber));
        _item.setMemo_date(_cursor.getString(_cursorIndexOfMemoDate));
        final Double _tmpMemo_netvalue;
        if (_cursor.isNull(_cursorIndexOfMemoNetvalue)) {
          _tmpMemo_netvalue = null;
        } else {
          _tmpMemo_netvalue = _cursor.getDouble(_cursorIndexOfMemoNetvalue);
        }
        _item.setMemo_netvalue(_tmpMemo_netvalue);
        final Double _tmpMemo_balance;
        if (_cursor.isNull(_cursorIndexOfMemoBalance)) {
          _tmpMemo_balance = null;
        } else {
          _tmpMemo_balance = _cursor.getDouble(_cursorIndexOfMemoBalance);
        }
        _item.setMemo_balance(_tmpMemo_balance);
        final Integer _tmpBank_ref;
        if (_cursor.isNull(_cursorIndexOfBankRef)) {
          _tmpBank_ref = null;
        } else {
          _tmpBank_ref = _cursor.getInt(_cursorIndexOfBankRef);
        }
        _item.setBank_ref(_tmpBank_ref);
        _item.setBank_code(_cursor.getString(_cursorIndexOfBankCode));
        _item.setEntity_name(_cursor.getString(_cursorIndexOfEntityName));
        _item.setEntity_code(_cursor.getString(_cursorIndexOfEntityCode));
        _item.setEntity_type(_cursor.getString(_cursorIndexOfEntityType));
        _item.setIntegration_status(_cursor.getString(_cursorIndexOfIntegrationStatus));
        // Each entity is a fresh object filled from one row, so callers can modify it without
        // affecting other results.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query object run even if mapping a row throws, so
      // neither is leaked on failure.
      _cursor.close();
      _statement.release();
    }
  }
}

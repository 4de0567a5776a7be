/*
 * Stores Collection rows in the `collections` table through Room and reads them back as Collection
 * objects. Writes go through three entity adapters and one shared statement, all built in the
 * constructor; each write method opens its own transaction on the shared RoomDatabase. Insert
 * replaces a row on conflict, update rewrites every column of the row with the same `_id`, delete
 * removes by `_id`, and deleteAll empties the table. Reads map cursor rows field by field: the
 * parameterised query needs all 82 columns, while the raw-query path skips any column the result
 * lacks. Booleans travel as 1, 0 or NULL, and each nullable wrapper field becomes SQL NULL when
 * null.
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

import com.lanvavel.app.core.room.database.entities.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CollectionDao against the single RoomDatabase passed to the constructor; the adapters
 * and the delete-all statement are reused across calls rather than rebuilt for each one.
 */
@SuppressWarnings("unchecked")
public final class CollectionDao_Impl implements CollectionDao {
  /**
   * The database every method runs on: it supplies the begin, mark-successful and end transaction
   * steps and runs the read queries, so writes and reads here go through the same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes one entity with INSERT OR REPLACE and returns the row id; used only by insert.
   */
  private final EntityInsertionAdapter<Collection> __insertionAdapterOfCollection;

  /**
   * Deletes one entity matched on `_id`; used only by delete.
   */
  private final EntityDeletionOrUpdateAdapter<Collection> __deletionAdapterOfCollection;

  /**
   * Rewrites every column of the row whose `_id` matches the entity; used only by update, which
   * returns its affected-row count.
   */
  private final EntityDeletionOrUpdateAdapter<Collection> __updateAdapterOfCollection;

  /**
   * Reusable statement that empties the table; deleteAll acquires it before each run and releases
   * it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and the shared statement; no SQL runs here, because each statement is
   * compiled when it is first acquired. Every adapter gets the same __db, so its statements run on
   * the database the methods use.
   */
  public CollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The binder must fill placeholders in exactly the order of the column list in createQuery:
    // position n is the nth column named there. Adding or reordering a column means changing both
    // together, or values land in the wrong columns.
    this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete a row that would break a uniqueness constraint and insert
        // this one, instead of failing. nullif(?, 0) sends an `_id` of 0 as NULL, so an entity
        // with _id 0 is inserted without an explicit key. An entity with _id 42 is written as 42,
        // and if `_id` is the table's key, an existing row 42 is replaced. There are 82
        // placeholders, one per listed column.
        return "INSERT OR REPLACE INTO `collections`(`_id`,`external_date`,`status`,`emailCopyTo`,`visit_id`,`client_id`,`client_code`,`client_nit`,`client_name`,`client_branch_name`,`mobile_user_id`,`remark`,`downloaded`,`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`f21`,`f22`,`f23`,`f24`,`f25`,`f26`,`f27`,`f28`,`f29`,`f30`,`f31`,`f32`,`f33`,`f34`,`f35`,`f36`,`f37`,`f38`,`f39`,`f40`,`f41`,`f42`,`f43`,`f44`,`f45`,`f46`,`f47`,`f48`,`f49`,`f50`,`client_branch_code`,`new`,`marked`,`cancelled`,`server_id`,`client_address`,`client_address2`,`client_address3`,`client_address4`,`client_city`,`client_state`,`client_phone1`,`collection_number`,`reference`,`collection_number_transaction`,`collection_value`,`collection_date`,`payform`,`splited`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        // `_id` is a primitive, so it is always bound and never NULL; the nullif in the SQL is the
        // only place a 0 turns into NULL.
        stmt.bindLong(1, value._id);
        // Each nullable field follows this shape: a null reference binds SQL NULL and anything
        // else binds the value. Passing null to bindString would throw, and unboxing a null
        // Integer or Long for bindLong would throw NullPointerException, so the branch is
        // required.
        if (value.external_date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.external_date);
        }
        // status is an Integer widened to long for bindLong; for example 3 binds as 3L. The other
        // Integer columns below are widened the same way.
        if (value.status == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.status);
        }
        if (value.emailCopyTo == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailCopyTo);
        }
        // visit_id and client_id are Long wrappers; a null writes NULL rather than 0, so the read
        // paths can tell unset from zero.
        if (value.visit_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.visit_id);
        }
        if (value.client_id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.client_id);
        }
        if (value.client_code == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.client_code);
        }
        if (value.client_nit == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.client_nit);
        }
        if (value.client_name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.client_name);
        }
        if (value.client_branch_name == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.client_branch_name);
        }
        if (value.mobile_user_id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.mobile_user_id);
        }
        if (value.remark == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.remark);
        }
        if (value.downloaded == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.downloaded);
        }
        // f1 is the only one of f1..f50 read through a getter in this binder; the rest are read
        // straight from their fields. Whatever getF1 returns is what gets stored.
        if (value.getF1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF1());
        }
        // f2 through f50 fill positions 15 to 63, so field fN binds at position N + 13; for
        // example f30 binds at 43 and f50 at 63. All fifty are bound as text.
        if (value.f2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.f2);
        }
        if (value.f3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.f3);
        }
        if (value.f4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.f4);
        }
        if (value.f5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.f5);
        }
        if (value.f6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.f6);
        }
        if (value.f7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.f7);
        }
        if (value.f8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.f8);
        }
        if (value.f9 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.f9);
        }
        if (value.f10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.f10);
        }
        if (value.f11 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.f11);
        }
        if (value.f12 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.f12);
        }
        if (value.f13 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.f13);
        }
        if (value.f14 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.f14);
        }
        if (value.f15 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.f15);
        }
        if (value.f16 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.f16);
        }
        if (value.f17 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.f17);
        }
        if (value.f18 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.f18);
        }
        if (value.f19 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.f19);
        }
        if (value.f20 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.f20);
        }
        if (value.f21 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.f21);
        }
        if (value.f22 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.f22);
        }
        if (value.f23 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.f23);
        }
        if (value.f24 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.f24);
        }
        if (value.f25 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.f25);
        }
        if (value.f26 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.f26);
        }
        if (value.f27 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.f27);
        }
        if (value.f28 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.f28);
        }
        if (value.f29 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.f29);
        }
        if (value.f30 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.f30);
        }
        if (value.f31 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.f31);
        }
        if (value.f32 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.f32);
        }
        if (value.f33 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.f33);
        }
        if (value.f34 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.f34);
        }
        if (value.f35 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.f35);
        }
        if (value.f36 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.f36);
        }
        if (value.f37 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.f37);
        }
        if (value.f38 == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.f38);
        }
        if (value.f39 == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.f39);
        }
        if (value.f40 == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.f40);
        }
        if (value.f41 == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.f41);
        }
        if (value.f42 == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.f42);
        }
        if (value.f43 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.f43);
        }
        if (value.f44 == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.f44);
        }
        if (value.f45 == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.f45);
        }
        if (value.f46 == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.f46);
        }
        if (value.f47 == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.f47);
        }
        if (value.f48 == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.f48);
        }
        if (value.f49 == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.f49);
        }
        if (value.f50 == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.f50);
        }
        // client_branch_code takes position 64, right after f50, matching its place after `f50` in
        // the column list.
        if (value.client_branch_code == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.client_branch_code);
        }
        // is_new is a Boolean stored in the column named `new`: true becomes 1, false becomes 0
        // and null stays null. Routing it through the Integer _tmp lets all three cases share the
        // single null test below.
        final Integer _tmp;
        if (value.is_new == null) {
          _tmp = null;
        } else {
          _tmp = value.is_new ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, _tmp);
        }
        // marked, cancelled and server_id are Integer wrappers at positions 66, 67 and 68, each
        // with the same null-to-NULL rule.
        if (value.marked == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindLong(66, value.marked);
        }
        if (value.cancelled == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindLong(67, value.cancelled);
        }
        if (value.server_id == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindLong(68, value.server_id);
        }
        // The seven client address, city, state and phone strings fill positions 69 to 75 in
        // column-list order.
        if (value.client_address == null) {
          stmt.bindNull(69);
        } else {
          stmt.bindString(69, value.client_address);
        }
        if (value.client_address2 == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.client_address2);
        }
        if (value.client_address3 == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.client_address3);
        }
        if (value.client_address4 == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.client_address4);
        }
        if (value.client_city == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.client_city);
        }
        if (value.client_state == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.client_state);
        }
        if (value.client_phone1 == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.client_phone1);
        }
        // From here the values come through getters, and each getter is called twice: once for the
        // null test and once for the bind. The bind can only be trusted to match the test if both
        // calls return the same value.
        if (value.getCollection_number() == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.getCollection_number());
        }
        if (value.getReference() == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.getReference());
        }
        // collection_number_transaction is bound as a 64-bit integer through bindLong.
        if (value.getCollection_number_transaction() == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindLong(78, value.getCollection_number_transaction());
        }
        // collection_value is the only value bound as a REAL, through bindDouble; for example
        // 1250.5 is stored as 1250.5 and not converted to text.
        if (value.getCollection_value() == null) {
          stmt.bindNull(79);
        } else {
          stmt.bindDouble(79, value.getCollection_value());
        }
        if (value.getCollection_date() == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.getCollection_date());
        }
        if (value.getPayform() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.getPayform());
        }
        // splited uses the same 1/0/NULL encoding as is_new. It is read through isSplited(), whose
        // result is compared to null, so it is a Boolean wrapper.
        final Integer _tmp_1;
        if (value.isSplited() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSplited() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindLong(82, _tmp_1);
        }
      }
    };
    // Deletion binds only the key, so the entity's other fields do not matter: an entity with just
    // `_id` set removes the same row as a fully loaded one.
    this.__deletionAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `collections` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        // The primitive _id is bound as is, so an entity with _id 0 targets a row whose `_id` is
        // literally 0. On insert, by contrast, 0 becomes NULL.
        stmt.bindLong(1, value._id);
      }
    };
    // Update writes all 82 columns from the entity, so any field left null in memory overwrites
    // the stored value with NULL. Pass a Collection read from the table rather than a partly
    // filled one, unless clearing those columns is intended.
    this.__updateAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // There are 83 placeholders: 82 in the SET list in the insert's column order, plus the
        // `_id` in WHERE. OR ABORT makes a constraint violation fail the statement and undo its
        // change, leaving the row as it was.
        return "UPDATE OR ABORT `collections` SET `_id` = ?,`external_date` = ?,`status` = ?,`emailCopyTo` = ?,`visit_id` = ?,`client_id` = ?,`client_code` = ?,`client_nit` = ?,`client_name` = ?,`client_branch_name` = ?,`mobile_user_id` = ?,`remark` = ?,`downloaded` = ?,`f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`f21` = ?,`f22` = ?,`f23` = ?,`f24` = ?,`f25` = ?,`f26` = ?,`f27` = ?,`f28` = ?,`f29` = ?,`f30` = ?,`f31` = ?,`f32` = ?,`f33` = ?,`f34` = ?,`f35` = ?,`f36` = ?,`f37` = ?,`f38` = ?,`f39` = ?,`f40` = ?,`f41` = ?,`f42` = ?,`f43` = ?,`f44` = ?,`f45` = ?,`f46` = ?,`f47` = ?,`f48` = ?,`f49` = ?,`f50` = ?,`client_branch_code` = ?,`new` = ?,`marked` = ?,`cancelled` = ?,`server_id` = ?,`client_address` = ?,`client_address2` = ?,`client_address3` = ?,`client_address4` = ?,`client_city` = ?,`client_state` = ?,`client_phone1` = ?,`collection_number` = ?,`reference` = ?,`collection_number_transaction` = ?,`collection_value` = ?,`collection_date` = ?,`payform` = ?,`splited` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        // Positions 1 to 82 are bound exactly as in the insertion binder, including f1 through its
        // getter and the two booleans as 1/0/NULL; only position 83 is new.
        stmt.bindLong(1, value._id);
        if (value.external_date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.external_date);
        }
        if (value.status == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.status);
        }
        if (value.emailCopyTo == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailCopyTo);
        }
        if (value.visit_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.visit_id);
        }
        if (value.client_id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.client_id);
        }
        if (value.client_code == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.client_code);
        }
        if (value.client_nit == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.client_nit);
        }
        if (value.client_name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.client_name);
        }
        if (value.client_branch_name == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.client_branch_name);
        }
        if (value.mobile_user_id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.mobile_user_id);
        }
        if (value.remark == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.remark);
        }
        if (value.downloaded == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.downloaded);
        }
        // f1 is read through getF1 in both binders and written back through setF1 by both read
        // paths, so a change to how f1 is held must keep all four in step.
        if (value.getF1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF1());
        }
        // As on insert, fN binds at N + 13. A shift here would write one column's value into its
        // neighbour, because the SET list order is fixed in the SQL text.
        if (value.f2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.f2);
        }
        if (value.f3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.f3);
        }
        if (value.f4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.f4);
        }
        if (value.f5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.f5);
        }
        if (value.f6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.f6);
        }
        if (value.f7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.f7);
        }
        if (value.f8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.f8);
        }
        if (value.f9 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.f9);
        }
        if (value.f10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.f10);
        }
        if (value.f11 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.f11);
        }
        if (value.f12 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.f12);
        }
        if (value.f13 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.f13);
        }
        if (value.f14 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.f14);
        }
        if (value.f15 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.f15);
        }
        if (value.f16 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.f16);
        }
        if (value.f17 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.f17);
        }
        if (value.f18 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.f18);
        }
        if (value.f19 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.f19);
        }
        if (value.f20 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.f20);
        }
        if (value.f21 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.f21);
        }
        if (value.f22 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.f22);
        }
        if (value.f23 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.f23);
        }
        if (value.f24 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.f24);
        }
        if (value.f25 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.f25);
        }
        if (value.f26 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.f26);
        }
        if (value.f27 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.f27);
        }
        if (value.f28 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.f28);
        }
        if (value.f29 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.f29);
        }
        if (value.f30 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.f30);
        }
        if (value.f31 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.f31);
        }
        if (value.f32 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.f32);
        }
        if (value.f33 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.f33);
        }
        if (value.f34 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.f34);
        }
        if (value.f35 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.f35);
        }
        if (value.f36 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.f36);
        }
        if (value.f37 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.f37);
        }
        if (value.f38 == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.f38);
        }
        if (value.f39 == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.f39);
        }
        if (value.f40 == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.f40);
        }
        if (value.f41 == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.f41);
        }
        if (value.f42 == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.f42);
        }
        if (value.f43 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.f43);
        }
        if (value.f44 == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.f44);
        }
        if (value.f45 == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.f45);
        }
        if (value.f46 == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.f46);
        }
        if (value.f47 == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.f47);
        }
        if (value.f48 == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.f48);
        }
        if (value.f49 == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.f49);
        }
        if (value.f50 == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.f50);
        }
        if (value.client_branch_code == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.client_branch_code);
        }
        // Same Boolean-to-integer mapping as on insert; a null is_new writes NULL into `new`,
        // clearing any stored flag.
        final Integer _tmp;
        if (value.is_new == null) {
          _tmp = null;
        } else {
          _tmp = value.is_new ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, _tmp);
        }
        if (value.marked == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindLong(66, value.marked);
        }
        if (value.cancelled == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindLong(67, value.cancelled);
        }
        if (value.server_id == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindLong(68, value.server_id);
        }
        if (value.client_address == null) {
          stmt.bindNull(69);
        } else {
          stmt.bindString(69, value.client_address);
        }
        if (value.client_address2 == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.client_address2);
        }
        if (value.client_address3 == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.client_address3);
        }
        if (value.client_address4 == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.client_address4);
        }
        if (value.client_city == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.client_city);
        }
        if (value.client_state == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.client_state);
        }
        if (value.client_phone1 == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.client_phone1);
        }
        if (value.getCollection_number() == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.getCollection_number());
        }
        if (value.getReference() == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.getReference());
        }
        if (value.getCollection_number_transaction() == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindLong(78, value.getCollection_number_transaction());
        }
        if (value.getCollection_value() == null) {
          stmt.bindNull(79);
        } else {
          stmt.bindDouble(79, value.getCollection_value());
        }
        if (value.getCollection_date() == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.getCollection_date());
        }
        if (value.getPayform() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.getPayform());
        }
        // Likewise for splited at position 82: null clears the stored value, true stores 1 and
        // false stores 0.
        final Integer _tmp_1;
        if (value.isSplited() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSplited() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindLong(82, _tmp_1);
        }
        // Position 83 is the WHERE key. `_id` is also bound at position 1 from the same field, so
        // the key is rewritten to its own value; for example an entity with _id 7 updates row 7
        // and leaves it as 7. If no row has that _id, nothing changes and the count is 0.
        stmt.bindLong(83, value._id);
      }
    };
    // A shared statement lets repeated deleteAll calls reuse one compiled statement while no other
    // caller is holding it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of `collections` is removed.
        final String _query = "DELETE FROM collections";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that the insert reports. If binding or executing throws, the transaction is
   * rolled back and the exception reaches the caller.
   */
  @Override
  public long insert(final Collection collection) {
    // Room's guard that fails fast when this thread carries a context from a suspending
    // transaction it is not inside, rather than running the blocking write there.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If one is already open on this thread, this nests
    // inside it, and the change commits only when the outer transaction does.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, binds the entity, executes it and
      // releases the statement. The value returned is SQLite's row id for the inserted row.
      final long _result = __insertionAdapterOfCollection.insertAndReturnId(collection);
      // The transaction is marked successful only after the insert returns. An exception skips
      // this line, so endTransaction rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing or rolling back depending on whether the transaction was
      // marked successful. The result is handed back only after this finishes.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose `_id` equals the entity's. Deleting an id that is not present raises no
   * error and changes nothing.
   */
  @Override
  public void delete(final Collection collection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but this method discards it, so callers cannot
      // tell a miss from a hit.
      __deletionAdapterOfCollection.handle(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows whose `_id` matched the entity's, which is 0 when none did.
   */
  @Override
  public int update(final Collection collection) {
    // The accumulator starts at 0, so the single handle result passes through unchanged; one
    // matching row gives 0 + 1 = 1.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfCollection.handle(collection);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table with one statement inside a transaction; on an already empty table it
   * removes nothing and succeeds.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so the shared statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally matters: a statement never released stays marked in use, and every
      // later acquire would then compile a fresh one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Binds `where` to the first placeholder and `order` to the second, runs the SELECT, and maps
   * each returned row into a new Collection. An empty result gives an empty list, never null.
   */
  @Override
  public List<Collection> getCollections(final String where, final String order) {
    final String _sql = "SELECT * FROM collections  where ? order by ?";
    // Takes a pooled query object sized for two arguments; it must be released in the finally
    // block so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL instead of calling bindString with null; the same applies to
    // `order` below.
    if (where == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, where);
    }
    _argIndex = 2;
    if (order == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, order);
    }
    // The same suspending-transaction guard as in the write methods; it sits after binding because
    // binding only fills the in-memory query.
    __db.assertNotSuspendingTransaction();
    // This method owns the returned cursor and closes it in finally, whether the mapping succeeds
    // or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Every column index is looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException for a column missing from the result, so a result lacking any of
      // the 82 columns fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfExternalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "external_date");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfEmailCopyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "emailCopyTo");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientCode = CursorUtil.getColumnIndexOrThrow(_cursor, "client_code");
      final int _cursorIndexOfClientNit = CursorUtil.getColumnIndexOrThrow(_cursor, "client_nit");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
      final int _cursorIndexOfClientBranchName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_branch_name");
      final int _cursorIndexOfMobileUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_user_id");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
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
      final int _cursorIndexOfF21 = CursorUtil.getColumnIndexOrThrow(_cursor, "f21");
      final int _cursorIndexOfF22 = CursorUtil.getColumnIndexOrThrow(_cursor, "f22");
      final int _cursorIndexOfF23 = CursorUtil.getColumnIndexOrThrow(_cursor, "f23");
      final int _cursorIndexOfF24 = CursorUtil.getColumnIndexOrThrow(_cursor, "f24");
      final int _cursorIndexOfF25 = CursorUtil.getColumnIndexOrThrow(_cursor, "f25");
      final int _cursorIndexOfF26 = CursorUtil.getColumnIndexOrThrow(_cursor, "f26");
      final int _cursorIndexOfF27 = CursorUtil.getColumnIndexOrThrow(_cursor, "f27");
      final int _cursorIndexOfF28 = CursorUtil.getColumnIndexOrThrow(_cursor, "f28");
      final int _cursorIndexOfF29 = CursorUtil.getColumnIndexOrThrow(_cursor, "f29");
      final int _cursorIndexOfF30 = CursorUtil.getColumnIndexOrThrow(_cursor, "f30");
      final int _cursorIndexOfF31 = CursorUtil.getColumnIndexOrThrow(_cursor, "f31");
      final int _cursorIndexOfF32 = CursorUtil.getColumnIndexOrThrow(_cursor, "f32");
      final int _cursorIndexOfF33 = CursorUtil.getColumnIndexOrThrow(_cursor, "f33");
      final int _cursorIndexOfF34 = CursorUtil.getColumnIndexOrThrow(_cursor, "f34");
      final int _cursorIndexOfF35 = CursorUtil.getColumnIndexOrThrow(_cursor, "f35");
      final int _cursorIndexOfF36 = CursorUtil.getColumnIndexOrThrow(_cursor, "f36");
      final int _cursorIndexOfF37 = CursorUtil.getColumnIndexOrThrow(_cursor, "f37");
      final int _cursorIndexOfF38 = CursorUtil.getColumnIndexOrThrow(_cursor, "f38");
      final int _cursorIndexOfF39 = CursorUtil.getColumnIndexOrThrow(_cursor, "f39");
      final int _cursorIndexOfF40 = CursorUtil.getColumnIndexOrThrow(_cursor, "f40");
      final int _cursorIndexOfF41 = CursorUtil.getColumnIndexOrThrow(_cursor, "f41");
      final int _cursorIndexOfF42 = CursorUtil.getColumnIndexOrThrow(_cursor, "f42");
      final int _cursorIndexOfF43 = CursorUtil.getColumnIndexOrThrow(_cursor, "f43");
      final int _cursorIndexOfF44 = CursorUtil.getColumnIndexOrThrow(_cursor, "f44");
      final int _cursorIndexOfF45 = CursorUtil.getColumnIndexOrThrow(_cursor, "f45");
      final int _cursorIndexOfF46 = CursorUtil.getColumnIndexOrThrow(_cursor, "f46");
      final int _cursorIndexOfF47 = CursorUtil.getColumnIndexOrThrow(_cursor, "f47");
      final int _cursorIndexOfF48 = CursorUtil.getColumnIndexOrThrow(_cursor, "f48");
      final int _cursorIndexOfF49 = CursorUtil.getColumnIndexOrThrow(_cursor, "f49");
      final int _cursorIndexOfF50 = CursorUtil.getColumnIndexOrThrow(_cursor, "f50");
      final int _cursorIndexOfClientBranchCode = CursorUtil.getColumnIndexOrThrow(_cursor, "client_branch_code");
      // The column is named `new` while the entity field is is_new; the lookup uses the column
      // name.
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "new");
      final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
      final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfClientAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "client_address");
      final int _cursorIndexOfClientAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_address2");
      final int _cursorIndexOfClientAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_address3");
      final int _cursorIndexOfClientAddress4 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_address4");
      final int _cursorIndexOfClientCity = CursorUtil.getColumnIndexOrThrow(_cursor, "client_city");
      final int _cursorIndexOfClientState = CursorUtil.getColumnIndexOrThrow(_cursor, "client_state");
      final int _cursorIndexOfClientPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_phone1");
      final int _cursorIndexOfCollectionNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_number");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfCollectionNumberTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_number_transaction");
      final int _cursorIndexOfCollectionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_value");
      final int _cursorIndexOfCollectionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_date");
      final int _cursorIndexOfPayform = CursorUtil.getColumnIndexOrThrow(_cursor, "payform");
      final int _cursorIndexOfSplited = CursorUtil.getColumnIndexOrThrow(_cursor, "splited");
      // Capacity is preset from the row count; 25 rows reserve room for 25 entries up front.
      final List<Collection> _result = new ArrayList<Collection>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // body never runs for an empty result.
      while(_cursor.moveToNext()) {
        final Collection _item;
        _item = new Collection();
        // _id is read with getLong and no null test; a NULL stored there reads back as 0.
        _item._id = _cursor.getLong(_cursorIndexOfId);
        // Text columns need no null test: getString returns null for a NULL value, which maps
        // straight onto the String field.
        _item.external_date = _cursor.getString(_cursorIndexOfExternalDate);
        // Numeric wrapper fields are tested with isNull first because getInt reads NULL as 0,
        // which would turn an unset status into 0.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.emailCopyTo = _cursor.getString(_cursorIndexOfEmailCopyTo);
        if (_cursor.isNull(_cursorIndexOfVisitId)) {
          _item.visit_id = null;
        } else {
          _item.visit_id = _cursor.getLong(_cursorIndexOfVisitId);
        }
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _item.client_id = null;
        } else {
          _item.client_id = _cursor.getLong(_cursorIndexOfClientId);
        }
        // client_code through client_branch_name are copied as strings, with NULL arriving as
        // null.
        _item.client_code = _cursor.getString(_cursorIndexOfClientCode);
        _item.client_nit = _cursor.getString(_cursorIndexOfClientNit);
        _item.client_name = _cursor.getString(_cursorIndexOfClientName);
        _item.client_branch_name = _cursor.getString(_cursorIndexOfClientBranchName);
        if (_cursor.isNull(_cursorIndexOfMobileUserId)) {
          _item.mobile_user_id = null;
        } else {
          _item.mobile_user_id = _cursor.getInt(_cursorIndexOfMobileUserId);
        }
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        if (_cursor.isNull(_cursorIndexOfDownloaded)) {
          _item.downloaded = null;
        } else {
          _item.downloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        }
        // f1 goes through its setter, mirroring the getter used when writing; f2..f50 are assigned
        // directly.
        _item.setF1(_cursor.getString(_cursorIndexOfF1));
        _item.f2 = _cursor.getString(_cursorIndexOfF2);
        _item.f3 = _cursor.getString(_cursorIndexOfF3);
        _item.f4 = _cursor.getString(_cursorIndexOfF4);
        _item.f5 = _cursor.getString(_cursorIndexOfF5);
        _item.f6 = _cursor.getString(_cursorIndexOfF6);
        _item.f7 = _cursor.getString(_cursorIndexOfF7);
        _item.f8 = _cursor.getString(_cursorIndexOfF8);
        _item.f9 = _cursor.getString(_cursorIndexOfF9);
        _item.f10 = _cursor.getString(_cursorIndexOfF10);
        _item.f11 = _cursor.getString(_cursorIndexOfF11);
        _item.f12 = _cursor.getString(_cursorIndexOfF12);
        _item.f13 = _cursor.getString(_cursorIndexOfF13);
        _item.f14 = _cursor.getString(_cursorIndexOfF14);
        _item.f15 = _cursor.getString(_cursorIndexOfF15);
        _item.f16 = _cursor.getString(_cursorIndexOfF16);
        _item.f17 = _cursor.getString(_cursorIndexOfF17);
        _item.f18 = _cursor.getString(_cursorIndexOfF18);
        _item.f19 = _cursor.getString(_cursorIndexOfF19);
        _item.f20 = _cursor.getString(_cursorIndexOfF20);
        _item.f21 = _cursor.getString(_cursorIndexOfF21);
        _item.f22 = _cursor.getString(_cursorIndexOfF22);
        _item.f23 = _cursor.getString(_cursorIndexOfF23);
        _item.f24 = _cursor.getString(_cursorIndexOfF24);
        _item.f25 = _cursor.getString(_cursorIndexOfF25);
        _item.f26 = _cursor.getString(_cursorIndexOfF26);
        _item.f27 = _cursor.getString(_cursorIndexOfF27);
        _item.f28 = _cursor.getString(_cursorIndexOfF28);
        _item.f29 = _cursor.getString(_cursorIndexOfF29);
        _item.f30 = _cursor.getString(_cursorIndexOfF30);
        _item.f31 = _cursor.getString(_cursorIndexOfF31);
        _item.f32 = _cursor.getString(_cursorIndexOfF32);
        _item.f33 = _cursor.getString(_cursorIndexOfF33);
        _item.f34 = _cursor.getString(_cursorIndexOfF34);
        _item.f35 = _cursor.getString(_cursorIndexOfF35);
        _item.f36 = _cursor.getString(_cursorIndexOfF36);
        _item.f37 = _cursor.getString(_cursorIndexOfF37);
        _item.f38 = _cursor.getString(_cursorIndexOfF38);
        _item.f39 = _cursor.getString(_cursorIndexOfF39);
        _item.f40 = _cursor.getString(_cursorIndexOfF40);
        _item.f41 = _cursor.getString(_cursorIndexOfF41);
        _item.f42 = _cursor.getString(_cursorIndexOfF42);
        _item.f43 = _cursor.getString(_cursorIndexOfF43);
        _item.f44 = _cursor.getString(_cursorIndexOfF44);
        _item.f45 = _cursor.getString(_cursorIndexOfF45);
        _item.f46 = _cursor.getString(_cursorIndexOfF46);
        _item.f47 = _cursor.getString(_cursorIndexOfF47);
        _item.f48 = _cursor.getString(_cursorIndexOfF48);
        _item.f49 = _cursor.getString(_cursorIndexOfF49);
        _item.f50 = _cursor.getString(_cursorIndexOfF50);
        _item.client_branch_code = _cursor.getString(_cursorIndexOfClientBranchCode);
        // The `new` column is decoded in two steps: NULL stays null, and otherwise any non-zero
        // integer means true. So 1 gives true, 0 gives false, and 2 also gives true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfNew)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfNew);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.is_new = _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMarked)) {
          _item.marked = null;
        } else {
          _item.marked = _cursor.getInt(_cursorIndexOfMarked);
        }
        if (_cursor.isNull(_cursorIndexOfCancelled)) {
          _item.cancelled = null;
        } else {
          _item.cancelled = _cursor.getInt(_cursorIndexOfCancelled);
        }
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.server_id = null;
        } else {
          _item.server_id = _cursor.getInt(_cursorIndexOfServerId);
        }
        // The address and phone strings follow the same null-passing rule as the other text
        // columns.
        _item.client_address = _cursor.getString(_cursorIndexOfClientAddress);
        _item.client_address2 = _cursor.getString(_cursorIndexOfClientAddress2);
        _item.client_address3 = _cursor.getString(_cursorIndexOfClientAddress3);
        _item.client_address4 = _cursor.getString(_cursorIndexOfClientAddress4);
        _item.client_city = _cursor.getString(_cursorIndexOfClientCity);
        _item.client_state = _cursor.getString(_cursorIndexOfClientState);
        _item.client_phone1 = _cursor.getString(_cursorIndexOfClientPhone1);
        // Fields written through getters are filled here through setters, so whatever those
        // setters do runs for every row read.
        _item.setCollection_number(_cursor.getString(_cursorIndexOfCollectionNumber));
        _item.setReference(_cursor.getString(_cursorIndexOfReference));
        // Held in a temporary Integer so that NULL reaches the setter as null rather than as 0.
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCollectionNumberTransaction)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfCollectionNumberTransaction);
        }
        _item.setCollection_number_transaction(_tmp_2);
        // collection_value keeps NULL distinct from 0.0 the same way; a stored 99.9 comes back as
        // 99.9.
        final Double _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCollectionValue)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getDouble(_cursorIndexOfCollectionValue);
        }
        _item.setCollection_value(_tmp_3);
        _item.setCollection_date(_cursor.getString(_cursorIndexOfCollectionDate));
        _item.setPayform(_cursor.getString(_cursorIndexOfPayform));
        // splited uses the same two-step decode as `new`: NULL gives null, non-zero gives true, 0
        // gives false.
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSplited)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfSplited);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _item.setSplited(_tmp_5);
        _result.add(_item);
      }
      // The list is complete before the cursor is closed, and its objects hold copied values, so
      // callers can use them after the cursor is gone.
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when mapping
      // throws, so neither the cursor nor the pooled query object is left held.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs any caller-supplied SupportSQLiteQuery and maps each row with cursorToCollection, so the
   * query may select only some of the columns. An empty result gives an empty list.
   */
  @Override
  public List<Collection> getCollections(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Unlike the two-argument overload, no pooled query is acquired here; the query arrives
    // already bound from the caller.
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<Collection> _result = new ArrayList<Collection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each row is mapped while the cursor is positioned on it; cursorToCollection reads the
        // current row and never moves the cursor.
        _result.add(cursorToCollection(_cursor));
      }
      return _result;
    } finally {
      // Only the cursor is closed here; the query object belongs to the caller and is not
      // released.
      _cursor.close();
    }
  }

  /**
   * Reads the row the cursor is on into a new Collection. Column indexes are looked up on every
   * call, so once per row. A column absent from the result is skipped rather than failing, which
   * lets a projection such as `SELECT _id, status` be mapped.
   */
  private Collection cursorToCollection(Cursor cursor) {
    // Cursor.getColumnIndex returns -1 for a column not in the result; every -1 here becomes a
    // skipped field below.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfExternalDate = cursor.getColumnIndex("external_date");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfEmailCopyTo = cursor.getColumnIndex("emailCopyTo");
    final int _cursorIndexOfVisitId = cursor.getColumnIndex("visit_id");
    final int _cursorIndexOfClientId = cursor.getColumnIndex("client_id");
    final int _cursorIndexOfClientCode = cursor.getColumnIndex("client_code");
    final int _cursorIndexOfClientNit = cursor.getColumnIndex("client_nit");
    final int _cursorIndexOfClientName = cursor.getColumnIndex("client_name");
    final int _cursorIndexOfClientBranchName = cursor.getColumnIndex("client_branch_name");
    final int _cursorIndexOfMobileUserId = cursor.getColumnIndex("mobile_user_id");
    final int _cursorIndexOfRemark = cursor.getColumnIndex("remark");
    final int _cursorIndexOfDownloaded = cursor.getColumnIndex("downloaded");
    final int _cursorIndexOfF1 = cursor.getColumnIndex("f1");
    final int _cursorIndexOfF2 = cursor.getColumnIndex("f2");
    final int _cursorIndexOfF3 = cursor.getColumnIndex("f3");
    final int _cursorIndexOfF4 = cursor.getColumnIndex("f4");
    final int _cursorIndexOfF5 = cursor.getColumnIndex("f5");
    final int _cursorIndexOfF6 = cursor.getColumnIndex("f6");
    final int _cursorIndexOfF7 = cursor.getColumnIndex("f7");
    final int _cursorIndexOfF8 = cursor.getColumnIndex("f8");
    final int _cursorIndexOfF9 = cursor.getColumnIndex("f9");
    final int _cursorIndexOfF10 = cursor.getColumnIndex("f10");
    final int _cursorIndexOfF11 = cursor.getColumnIndex("f11");
    final int _cursorIndexOfF12 = cursor.getColumnIndex("f12");
    final int _cursorIndexOfF13 = cursor.getColumnIndex("f13");
    final int _cursorIndexOfF14 = cursor.getColumnIndex("f14");
    final int _cursorIndexOfF15 = cursor.getColumnIndex("f15");
    final int _cursorIndexOfF16 = cursor.getColumnIndex("f16");
    final int _cursorIndexOfF17 = cursor.getColumnIndex("f17");
    final int _cursorIndexOfF18 = cursor.getColumnIndex("f18");
    final int _cursorIndexOfF19 = cursor.getColumnIndex("f19");
    final int _cursorIndexOfF20 = cursor.getColumnIndex("f20");
    final int _cursorIndexOfF21 = cursor.getColumnIndex("f21");
    final int _cursorIndexOfF22 = cursor.getColumnIndex("f22");
    final int _cursorIndexOfF23 = cursor.getColumnIndex("f23");
    final int _cursorIndexOfF24 = cursor.getColumnIndex("f24");
    final int _cursorIndexOfF25 = cursor.getColumnIndex("f25");
    final int _cursorIndexOfF26 = cursor.getColumnIndex("f26");
    final int _cursorIndexOfF27 = cursor.getColumnIndex("f27");
    final int _cursorIndexOfF28 = cursor.getColumnIndex("f28");
    final int _cursorIndexOfF29 = cursor.getColumnIndex("f29");
    final int _cursorIndexOfF30 = cursor.getColumnIndex("f30");
    final int _cursorIndexOfF31 = cursor.getColumnIndex("f31");
    final int _cursorIndexOfF32 = cursor.getColumnIndex("f32");
    final int _cursorIndexOfF33 = cursor.getColumnIndex("f33");
    final int _cursorIndexOfF34 = cursor.getColumnIndex("f34");
    final int _cursorIndexOfF35 = cursor.getColumnIndex("f35");
    final int _cursorIndexOfF36 = cursor.getColumnIndex("f36");
    final int _cursorIndexOfF37 = cursor.getColumnIndex("f37");
    final int _cursorIndexOfF38 = cursor.getColumnIndex("f38");
    final int _cursorIndexOfF39 = cursor.getColumnIndex("f39");
    final int _cursorIndexOfF40 = cursor.getColumnIndex("f40");
    final int _cursorIndexOfF41 = cursor.getColumnIndex("f41");
    final int _cursorIndexOfF42 = cursor.getColumnIndex("f42");
    final int _cursorIndexOfF43 = cursor.getColumnIndex("f43");
    final int _cursorIndexOfF44 = cursor.getColumnIndex("f44");
    final int _cursorIndexOfF45 = cursor.getColumnIndex("f45");
    final int _cursorIndexOfF46 = cursor.getColumnIndex("f46");
    final int _cursorIndexOfF47 = cursor.getColumnIndex("f47");
    final int _cursorIndexOfF48 = cursor.getColumnIndex("f48");
    final int _cursorIndexOfF49 = cursor.getColumnIndex("f49");
    final int _cursorIndexOfF50 = cursor.getColumnIndex("f50");
    final int _cursorIndexOfClientBranchCode = cursor.getColumnIndex("client_branch_code");
    final int _cursorIndexOfNew = cursor.getColumnIndex("new");
    final int _cursorIndexOfMarked = cursor.getColumnIndex("marked");
    final int _cursorIndexOfCancelled = cursor.getColumnIndex("cancelled");
    final int _cursorIndexOfServerId = cursor.getColumnIndex("server_id");
    final int _cursorIndexOfClientAddress = cursor.getColumnIndex("client_address");
    final int _cursorIndexOfClientAddress2 = cursor.getColumnIndex("client_address2");
    final int _cursorIndexOfClientAddress3 = cursor.getColumnIndex("client_address3");
    final int _cursorIndexOfClientAddress4 = cursor.getColumnIndex("client_address4");
    final int _cursorIndexOfClientCity = cursor.getColumnIndex("client_city");
    final int _cursorIndexOfClientState = cursor.getColumnIndex("client_state");
    final int _cursorIndexOfClientPhone1 = cursor.getColumnIndex("client_phone1");
    final int _cursorIndexOfCollectionNumber = cursor.getColumnIndex("collection_number");
    final int _cursorIndexOfReference = cursor.getColumnIndex("reference");
    final int _cursorIndexOfCollectionNumberTransaction = cursor.getColumnIndex("collection_number_transaction");
    final int _cursorIndexOfCollectionValue = cursor.getColumnIndex("collection_value");
    final int _cursorIndexOfCollectionDate = cursor.getColumnIndex("collection_date");
    final int _cursorIndexOfPayform = cursor.getColumnIndex("payform");
    final int _cursorIndexOfSplited = cursor.getColumnIndex("splited");

    // Fields whose columns are absent keep whatever value the Collection constructor gives them.
    final Collection _item = new Collection();

    // Each guard tests whether the column is present, not what it holds. A present column holding
    // NULL still passes and is dealt with inside.
    if (_cursorIndexOfId != -1) {
      _item._id = cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfExternalDate != -1) {
      _item.external_date = cursor.getString(_cursorIndexOfExternalDate);
    }
    // The two checks have different jobs: the outer one leaves the field untouched when the column
    // is missing, and the inner one sets null for a NULL value. A query without `status` keeps the
    // constructor's value, while one returning status NULL sets null.
    if (_cursorIndexOfStatus != -1) {
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _item.status = null;
      } else {
        _item.status = cursor.getInt(_cursorIndexOfStatus);
      }
    }
    if (_cursorIndexOfEmailCopyTo != -1) {
      _item.emailCopyTo = cursor.getString(_cursorIndexOfEmailCopyTo);
    }
    if (_cursorIndexOfVisitId != -1) {
      if (cursor.isNull(_cursorIndexOfVisitId)) {
        _item.visit_id = null;
      } else {
        _item.visit_id = cursor.getLong(_cursorIndexOfVisitId);
      }
    }
    if (_cursorIndexOfClientId != -1) {
      if (cursor.isNull(_cursorIndexOfClientId)) {
        _item.client_id = null;
      } else {
        _item.client_id = cursor.getLong(_cursorIndexOfClientId);
      }
    }
    if (_cursorIndexOfClientCode != -1) {
      _item.client_code = cursor.getString(_cursorIndexOfClientCode);
    }
    if (_cursorIndexOfClientNit != -1) {
      _item.client_nit = cursor.getString(_cursorIndexOfClientNit);
    }
    if (_cursorIndexOfClientName != -1) {
      _item.client_name = cursor.getString(_cursorIndexOfClientName);
    }
    if (_cursorIndexOfClientBranchName != -1) {
      _item.client_branch_name = cursor.getString(_cursorIndexOfClientBranchName);
    }
    if (_cursorIndexOfMobileUserId != -1) {
      if (cursor.isNull(_cursorIndexOfMobileUserId)) {
        _item.mobile_user_id = null;
      } else {
        _item.mobile_user_id = cursor.getInt(_cursorIndexOfMobileUserId);
      }
    }
    if (_cursorIndexOfRemark != -1) {
      _item.remark = cursor.getString(_cursorIndexOfRemark);
    }
    if (_cursorIndexOfDownloaded != -1) {
      if (cursor.isNull(_cursorIndexOfDownloaded)) {
        _item.downloaded = null;
      } else {
        _item.downloaded = cursor.getInt(_cursorIndexOfDownloaded);
      }
    }
    // f1 goes through its setter here too, but only when `f1` was selected.
    if (_cursorIndexOfF1 != -1) {
      _item.setF1(cursor.getString(_cursorIndexOfF1));
    }
    // Each of f2..f50 is filled only if its own column is present, so a query selecting f5 alone
    // sets f5 and leaves the other 49 text fields as constructed.
    if (_cursorIndexOfF2 != -1) {
      _item.f2 = cursor.getString(_cursorIndexOfF2);
    }
    if (_cursorIndexOfF3 != -1) {
      _item.f3 = cursor.getString(_cursorIndexOfF3);
    }
    if (_cursorIndexOfF4 != -1) {
      _item.f4 = cursor.getString(_cursorIndexOfF4);
    }
    if (_cursorIndexOfF5 != -1) {
      _item.f5 = cursor.getString(_cursorIndexOfF5);
    }
    if (_cursorIndexOfF6 != -1) {
      _item.f6 = cursor.getString(_cursorIndexOfF6);
    }
    if (_cursorIndexOfF7 != -1) {
      _item.f7 = cursor.getString(_cursorIndexOfF7);
    }
    if (_cursorIndexOfF8 != -1) {
      _item.f8 = cursor.getString(_cursorIndexOfF8);
    }
    if (_cursorIndexOfF9 != -1) {
      _item.f9 = cursor.getString(_cursorIndexOfF9);
    }
    if (_cursorIndexOfF10 != -1) {
      _item.f10 = cursor.getString(_cursorIndexOfF10);
    }
    if (_cursorIndexOfF11 != -1) {
      _item.f11 = cursor.getString(_cursorIndexOfF11);
    }
    if (_cursorIndexOfF12 != -1) {
      _item.f12 = cursor.getString(_cursorIndexOfF12);
    }
    if (_cursorIndexOfF13 != -1) {
      _item.f13 = cursor.getString(_cursorIndexOfF13);
    }
    if (_cursorIndexOfF14 != -1) {
      _item.f14 = cursor.getString(_cursorIndexOfF14);
    }
    if (_cursorIndexOfF15 != -1) {
      _item.f15 = cursor.getString(_cursorIndexOfF15);
    }
    if (_cursorIndexOfF16 != -1) {
      _item.f16 = cursor.getString(_cursorIndexOfF16);
    }
    if (_cursorIndexOfF17 != -1) {
      _item.f17 = cursor.getString(_cursorIndexOfF17);
    }
    if (_cursorIndexOfF18 != -1) {
      _item.f18 = cursor.getString(_cursorIndexOfF18);
    }
    if (_cursorIndexOfF19 != -1) {
      _item.f19 = cursor.getString(_cursorIndexOfF19);
    }
    if (_cursorIndexOfF20 != -1) {
      _item.f20 = cursor.getString(_cursorIndexOfF20);
    }
    if (_cursorIndexOfF21 != -1) {
      _item.f21 = cursor.getString(_cursorIndexOfF21);
    }
    if (_cursorIndexOfF22 != -1) {
      _item.f22 = cursor.getString(_cursorIndexOfF22);
    }
    if (_cursorIndexOfF23 != -1) {
      _item.f23 = cursor.getString(_cursorIndexOfF23);
    }
    if (_cursorIndexOfF24 != -1) {
      _item.f24 = cursor.getString(_cursorIndexOfF24);
    }
    if (_cursorIndexOfF25 != -1) {
      _item.f25 = cursor.getString(_cursorIndexOfF25);
    }
    if (_cursorIndexOfF26 != -1) {
      _item.f26 = cursor.getString(_cursorIndexOfF26);
    }
    if (_cursorIndexOfF27 != -1) {
      _item.f27 = cursor.getString(_cursorIndexOfF27);
    }
    if (_cursorIndexOfF28 != -1) {
      _item.f28 = cursor.getString(_cursorIndexOfF28);
    }
    if (_cursorIndexOfF29 != -1) {
      _item.f29 = cursor.getString(_cursorIndexOfF29);
    }
    if (_cursorIndexOfF30 != -1) {
      _item.f30 = cursor.getString(_cursorIndexOfF30);
    }
    if (_cursorIndexOfF31 != -1) {
      _item.f31 = cursor.getString(_cursorIndexOfF31);
    }
    if (_cursorIndexOfF32 != -1) {
      _item.f32 = cursor.getString(_cursorIndexOfF32);
    }
    if (_cursorIndexOfF33 != -1) {
      _item.f33 = cursor.getString(_cursorIndexOfF33);
    }
    if (_cursorIndexOfF34 != -1) {
      _item.f34 = cursor.getString(_cursorIndexOfF34);
    }
    if (_cursorIndexOfF35 != -1) {
      _item.f35 = cursor.getString(_cursorIndexOfF35);
    }
    if (_cursorIndexOfF36 != -1) {
      _item.f36 = cursor.getString(_cursorIndexOfF36);
    }
    if (_cursorIndexOfF37 != -1) {
      _item.f37 = cursor.getString(_cursorIndexOfF37);
    }
    if (_cursorIndexOfF38 != -1) {
      _item.f38 = cursor.getString(_cursorIndexOfF38);
    }
    if (_cursorIndexOfF39 != -1) {
      _item.f39 = cursor.getString(_cursorIndexOfF39);
    }
    if (_cursorIndexOfF40 != -1) {
      _item.f40 = cursor.getString(_cursorIndexOfF40);
    }
    if (_cursorIndexOfF41 != -1) {
      _item.f41 = cursor.getString(_cursorIndexOfF41);
    }
    if (_cursorIndexOfF42 != -1) {
      _item.f42 = cursor.getString(_cursorIndexOfF42);
    }
    if (_cursorIndexOfF43 != -1) {
      _item.f43 = cursor.getString(_cursorIndexOfF43);
    }
    if (_cursorIndexOfF44 != -1) {
      _item.f44 = cursor.getString(_cursorIndexOfF44);
    }
    if (_cursorIndexOfF45 != -1) {
      _item.f45 = cursor.getString(_cursorIndexOfF45);
    }
    if (_cursorIndexOfF46 != -1) {
      _item.f46 = cursor.getString(_cursorIndexOfF46);
    }
    if (_cursorIndexOfF47 != -1) {
      _item.f47 = cursor.getString(_cursorIndexOfF47);
    }
    if (_cursorIndexOfF48 != -1) {
      _item.f48 = cursor.getString(_cursorIndexOfF48);
    }
    if (_cursorIndexOfF49 != -1) {
      _item.f49 = cursor.getString(_cursorIndexOfF49);
    }
    if (_cursorIndexOfF50 != -1) {
      _item.f50 = cursor.getString(_cursorIndexOfF50);
    }
    if (_cursorIndexOfClientBranchCode != -1) {
      _item.client_branch_code = cursor.getString(_cursorIndexOfClientBranchCode);
    }
    // Same decode of `new` as in the list query: an absent column leaves is_new untouched, NULL
    // sets null, and non-zero sets true.
    if (_cursorIndexOfNew != -1) {
      final Integer _tmp;
      if (cursor.isNull(_cursorIndexOfNew)) {
        _tmp = null;
      } else {
        _tmp = cursor.getInt(_cursorIndexOfNew);
      }
      final Boolean _tmp_1;
      if (_tmp == null) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _tmp != 0;
      }
      _item.is_new = _tmp_1;
    }
    if (_cursorIndexOfMarked != -1) {
      if (cursor.isNull(_cursorIndexOfMarked)) {
        _item.marked = null;
      } else {
        _item.marked = cursor.getInt(_cursorIndexOfMarked);
      }
    }
    if (_cursorIndexOfCancelled != -1) {
      if (cursor.isNull(_cursorIndexOfCancelled)) {
        _item.cancelled = null;
      } else {
        _item.cancelled = cursor.getInt(_cursorIndexOfCancelled);
      }
    }
    if (_cursorIndexOfServerId != -1) {
      if (cursor.isNull(_cursorIndexOfServerId)) {
        _item.server_id = null;
      } else {
        _item.server_id = cursor.getInt(_cursorIndexOfServerId);
      }
    }
    if (_cursorIndexOfClientAddress != -1) {
      _item.client_address = cursor.getString(_cursorIndexOfClientAddress);
    }
    if (_cursorIndexOfClientAddress2 != -1) {
      _item.client_address2 = cursor.getString(_cursorIndexOfClientAddress2);
    }
    if (_cursorIndexOfClientAddress3 != -1) {
      _item.client_address3 = cursor.getString(_cursorIndexOfClientAddress3);
    }
    if (_cursorIndexOfClientAddress4 != -1) {
      _item.client_address4 = cursor.getString(_cursorIndexOfClientAddress4);
    }
    if (_cursorIndexOfClientCity != -1) {
      _item.client_city = cursor.getString(_cursorIndexOfClientCity);
    }
    if (_cursorIndexOfClientState != -1) {
      _item.client_state = cursor.getString(_cursorIndexOfClientState);
    }
    if (_cursorIndexOfClientPhone1 != -1) {
      _item.client_phone1 = cursor.getString(_cursorIndexOfClientPhone1);
    }
    // collection_number and reference are filled through setters, as in getCollections, so any
    // setter logic runs on this path too.
    if (_cursorIndexOfCollectionNumber != -1) {
      _item.setCollection_number(cursor.getString(_cursorIndexOfCollectionNumber));
    }
    if (_cursorIndexOfReference != -1) {
      _item.setReference(cursor.getString(_cursorIndexOfReference));
    }
    // Nullable numbers go straight to the setters here, without the temporaries used in
    // getCollections. The outcome is the same: null for NULL, the int otherwise.
    if (_cursorIndexOfCollectionNumberTransaction != -1) {
      if (cursor.isNull(_cursorIndexOfCollectionNumberTransaction)) {
        _item.setCollection_number_transaction(null);
      } else {
        _item.setCollection_number_transaction(cursor.getInt(_cursorIndexOfCollectionNumberTransaction));
      }
    }
    // collection_value gets null for NULL, not 0.0, and a present value is read as a double with
    // no rounding.
    if (_cursorIndexOfCollectionValue != -1) {
      if (cursor.isNull(_cursorIndexOfCollectionValue)) {
        _item.setCollection_value(null);
      } else {
        _item.setCollection_value(cursor.getDouble(_cursorIndexOfCollectionValue));
      }
    }
    if (_cursorIndexOfCollectionDate != -1) {
      _item.setCollection_date(cursor.getString(_cursorIndexOfCollectionDate));
    }
    if (_cursorIndexOfPayform != -1) {
      _item.setPayform(cursor.getString(_cursorIndexOfPayform));
    }
    // splited is decoded as 1/0/NULL like `new`. Its temporaries share names with those in the
    // list query but are local to this block.
    if (_cursorIndexOfSplited != -1) {
      final Integer _tmp_4;
      if (cursor.isNull(_cursorIndexOfSplited)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getInt(_cursorIndexOfSplited);
      }
      final Boolean _tmp_5;
      if (_tmp_4 == null) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _tmp_4 != 0;
      }
      _item.setSplited(_tmp_5);
    }

    // Each call returns a new object, so the list built by getCollections holds one distinct
    // Collection per row.
    return _item;
  }
}

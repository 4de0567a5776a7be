/*
 * Keeps the rows of the estimates_detail table in step with Estimates_Detail objects through a
 * RoomDatabase. Single rows can be inserted, updated or deleted, the whole table can be cleared,
 * and every row of one estimate can be loaded by estimate_id. The constructor builds four reusable
 * SQL helpers on the same database. Each write method runs one of them inside its own transaction,
 * and the read uses a pooled query with no explicit transaction. Writes bind fields by position
 * and the read maps cursor columns back by name, so both SQL column lists, both bind methods and
 * the cursor mapping must change together with the table.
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

import com.lanvavel.app.core.room.database.entities.Estimates_Detail;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance wraps exactly one RoomDatabase, and all its adapters and statements are tied to
 * it. Use a DAO only with the database that created it.
 */
public final class EstimatesDetailDao_Impl implements EstimatesDetailDao {
  /**
   * This database is shared by every helper below. Its transaction calls (begin, mark successful,
   * end) decide whether a write is committed or rolled back.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE and returns the new row id. It is used only by
   * insert().
   */
  private final EntityInsertionAdapter<Estimates_Detail> __insertionAdapterOfEstimates_Detail;

  /**
   * Deletes by `_id` alone. No other field of the passed entity affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Estimates_Detail> __deletionAdapterOfEstimates_Detail;

  /**
   * Rewrites every column of the row whose `_id` matches the entity, and reports how many rows
   * changed.
   */
  private final EntityDeletionOrUpdateAdapter<Estimates_Detail> __updateAdapterOfEstimates_Detail;

  /**
   * A shared compiled statement for clearing the whole table. It has to be acquired before each
   * use and released afterwards so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the SQL helpers here. Nothing runs against the database until a DAO method is
   * called, so constructing this object costs no queries.
   */
  public EstimatesDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Turns one Estimates_Detail into a row. Under INSERT OR REPLACE, a row that clashes with an
    // existing one on a unique or primary-key constraint deletes the old row first, so inserting
    // an existing id overwrites it instead of failing.
    this.__insertionAdapterOfEstimates_Detail = new EntityInsertionAdapter<Estimates_Detail>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 65 placeholders must match the bind order below one for one. The
        // 21st placeholder, for `_id`, is wrapped in nullif(?, 0), so an entity whose id is 0 is
        // written with NULL in that column and the table's own rules pick the value. For example,
        // _id 0 becomes NULL, while _id 42 stays 42.
        return "INSERT OR REPLACE INTO `estimates_detail`(`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`_id`,`product_code`,`product_name`,`product_brand`,`product_barcode`,`product_line`,`product_format`,`size`,`color`,`units`,`product_scalevalue`,`product_remark`,`department_item`,`trn_class_code`,`trn_class_name`,`json_data`,`product_price`,`product_tax`,`product_discount`,`product_scalediscount`,`product_price_list_id`,`warehouse_id`,`product_serial_number`,`product_serial_number2`,`new`,`dto_com_number`,`dto_com_value`,`dto_scale_number`,`dto_scale_value`,`cost_value`,`tax1`,`tax2`,`detail_type`,`detail_number`,`product_id`,`factor`,`estimate_detail_discount`,`estimate_detail_netvalue`,`estimate_detail_tax`,`estimate_detail_retention`,`estimate_detail_grossvalue`,`estimate_detail_remark`,`estimate_id`,`quantity`,`backorder_qty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1. Each nullable object field gets bindNull when it is
      // null, because binding a null string directly would throw, while primitive fields are bound
      // as they are.
      @Override
      public void bind(SupportSQLiteStatement stmt, Estimates_Detail value) {
        // Indexes 1 to 20 carry the f1…f20 text fields in order. Each one becomes SQL NULL when
        // its getter returns null.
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
        // The id is a primitive, so it is never NULL here. The nullif in the SQL is what turns the
        // value 0 into NULL.
        stmt.bindLong(21, value.get_id());
        if (value.getProduct_code() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getProduct_code());
        }
        if (value.getProduct_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getProduct_name());
        }
        if (value.getProduct_brand() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getProduct_brand());
        }
        if (value.getProduct_barcode() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getProduct_barcode());
        }
        if (value.getProduct_line() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getProduct_line());
        }
        if (value.getProduct_format() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getProduct_format());
        }
        if (value.getSize() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSize());
        }
        if (value.getColor() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getColor());
        }
        if (value.getUnits() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUnits());
        }
        if (value.getProduct_scalevalue() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getProduct_scalevalue());
        }
        if (value.getProduct_remark() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getProduct_remark());
        }
        if (value.getDepartment_item() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getDepartment_item());
        }
        if (value.getTrn_class_code() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTrn_class_code());
        }
        if (value.getTrn_class_name() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTrn_class_name());
        }
        if (value.getJson_data() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getJson_data());
        }
        // Price, tax, discount and scale discount are primitive doubles, so a field left unset is
        // stored as 0.0, never as NULL.
        stmt.bindDouble(37, value.getProduct_price());
        stmt.bindDouble(38, value.getProduct_tax());
        stmt.bindDouble(39, value.getProduct_discount());
        stmt.bindDouble(40, value.getProduct_scalediscount());
        // Both ids are bound with bindLong. The read path uses getInt for them, so a stored value
        // only comes back unchanged when it fits in an int.
        stmt.bindLong(41, value.getProduct_price_list_id());
        stmt.bindLong(42, value.getWarehouse_id());
        if (value.getProduct_serial_number() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getProduct_serial_number());
        }
        if (value.getProduct_serial_number2() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getProduct_serial_number2());
        }
        // SQLite has no boolean type, so the flag goes into the `new` column as 1 for true and 0
        // for false. The read path treats any non-zero value as true.
        final int _tmp;
        _tmp = value.isIs_new() ? 1 : 0;
        stmt.bindLong(45, _tmp);
        if (value.getDto_com_number() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDto_com_number());
        }
        if (value.getDto_com_value() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getDto_com_value());
        }
        if (value.getDto_scale_number() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getDto_scale_number());
        }
        if (value.getDto_scale_value() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getDto_scale_value());
        }
        if (value.getCost_value() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getCost_value());
        }
        if (value.getTax1() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTax1());
        }
        if (value.getTax2() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getTax2());
        }
        // detail_type is read and written as a direct field, not through an accessor. Renaming or
        // hiding that field means changing this line, the matching one in the update binder and
        // the cursor mapping.
        if (value.detail_type == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.detail_type);
        }
        // detail_number is a boxed Integer. A null value is stored as SQL NULL, and any other
        // value is bound as a long.
        if (value.getDetail_number() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getDetail_number());
        }
        // Indexes 55 to 61 carry the product id, the factor and the line amounts (discount, net,
        // tax, retention, gross). All are primitives, so unset values are stored as 0.
        stmt.bindLong(55, value.getProduct_id());
        stmt.bindDouble(56, value.getFactor());
        stmt.bindDouble(57, value.getEstimate_detail_discount());
        stmt.bindDouble(58, value.getEstimate_detail_netvalue());
        stmt.bindDouble(59, value.getEstimate_detail_tax());
        stmt.bindDouble(60, value.getEstimate_detail_retention());
        stmt.bindDouble(61, value.getEstimate_detail_grossvalue());
        if (value.getEstimate_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getEstimate_detail_remark());
        }
        // estimate_id links a detail to its parent estimate. getEstimates_Detail filters on this
        // column, so a row stored with the wrong value will not show up for its estimate.
        stmt.bindLong(63, value.getEstimate_id());
        stmt.bindDouble(64, value.getQuantity());
        // backorder_qty is a boxed Double, so null is kept as SQL NULL instead of 0. The read path
        // checks isNull to bring the null back.
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
      }
    };
    // Removes one row chosen only by its primary value. An entity whose id matches no row removes
    // nothing and raises no error.
    this.__deletionAdapterOfEstimates_Detail = new EntityDeletionOrUpdateAdapter<Estimates_Detail>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the entity's `_id`, bound as a long below.
        return "DELETE FROM `estimates_detail` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Estimates_Detail value) {
        // Only the id is read from the entity. Any other field, even if changed, does not affect
        // which row is deleted.
        stmt.bindLong(1, value.get_id());
      }
    };
    // Overwrites a stored row with the entity's current state. Under OR ABORT, a constraint
    // violation cancels this statement and undoes its changes, and the error reaches the caller,
    // which rolls back the surrounding transaction.
    this.__updateAdapterOfEstimates_Detail = new EntityDeletionOrUpdateAdapter<Estimates_Detail>(__db) {
      @Override
      public String createQuery() {
        // All 65 columns are set, `_id` included, and the 66th placeholder is the WHERE key.
        // Because both take the same get_id() value, the id never changes here. For example, an
        // entity with id 7 runs SET …`_id` = 7… WHERE `_id` = 7.
        return "UPDATE OR ABORT `estimates_detail` SET `f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`_id` = ?,`product_code` = ?,`product_name` = ?,`product_brand` = ?,`product_barcode` = ?,`product_line` = ?,`product_format` = ?,`size` = ?,`color` = ?,`units` = ?,`product_scalevalue` = ?,`product_remark` = ?,`department_item` = ?,`trn_class_code` = ?,`trn_class_name` = ?,`json_data` = ?,`product_price` = ?,`product_tax` = ?,`product_discount` = ?,`product_scalediscount` = ?,`product_price_list_id` = ?,`warehouse_id` = ?,`product_serial_number` = ?,`product_serial_number2` = ?,`new` = ?,`dto_com_number` = ?,`dto_com_value` = ?,`dto_scale_number` = ?,`dto_scale_value` = ?,`cost_value` = ?,`tax1` = ?,`tax2` = ?,`detail_type` = ?,`detail_number` = ?,`product_id` = ?,`factor` = ?,`estimate_detail_discount` = ?,`estimate_detail_netvalue` = ?,`estimate_detail_tax` = ?,`estimate_detail_retention` = ?,`estimate_detail_grossvalue` = ?,`estimate_detail_remark` = ?,`estimate_id` = ?,`quantity` = ?,`backorder_qty` = ? WHERE `_id` = ?";
      }

      // Indexes 1 to 65 repeat the insert binder exactly, so the SET list must keep the insert
      // column order. Index 66 is then bound to the id for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Estimates_Detail value) {
        // Same null handling as the insert binder. Each f-field that is null becomes SQL NULL, so
        // an update clears a column rather than leaving it untouched.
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
        // This is bound plainly, without nullif. An entity with id 0 therefore sets `_id` = 0 and
        // only matches a row whose id is really 0.
        stmt.bindLong(21, value.get_id());
        if (value.getProduct_code() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getProduct_code());
        }
        if (value.getProduct_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getProduct_name());
        }
        if (value.getProduct_brand() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getProduct_brand());
        }
        if (value.getProduct_barcode() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getProduct_barcode());
        }
        if (value.getProduct_line() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getProduct_line());
        }
        if (value.getProduct_format() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getProduct_format());
        }
        if (value.getSize() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSize());
        }
        if (value.getColor() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getColor());
        }
        if (value.getUnits() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUnits());
        }
        if (value.getProduct_scalevalue() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getProduct_scalevalue());
        }
        if (value.getProduct_remark() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getProduct_remark());
        }
        if (value.getDepartment_item() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getDepartment_item());
        }
        if (value.getTrn_class_code() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTrn_class_code());
        }
        if (value.getTrn_class_name() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTrn_class_name());
        }
        if (value.getJson_data() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getJson_data());
        }
        stmt.bindDouble(37, value.getProduct_price());
        stmt.bindDouble(38, value.getProduct_tax());
        stmt.bindDouble(39, value.getProduct_discount());
        stmt.bindDouble(40, value.getProduct_scalediscount());
        stmt.bindLong(41, value.getProduct_price_list_id());
        stmt.bindLong(42, value.getWarehouse_id());
        if (value.getProduct_serial_number() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getProduct_serial_number());
        }
        if (value.getProduct_serial_number2() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getProduct_serial_number2());
        }
        // The flag is stored as 1 or 0, exactly as on insert, so updating an unchanged entity
        // writes the same value back.
        final int _tmp;
        _tmp = value.isIs_new() ? 1 : 0;
        stmt.bindLong(45, _tmp);
        if (value.getDto_com_number() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDto_com_number());
        }
        if (value.getDto_com_value() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getDto_com_value());
        }
        if (value.getDto_scale_number() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getDto_scale_number());
        }
        if (value.getDto_scale_value() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getDto_scale_value());
        }
        if (value.getCost_value() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getCost_value());
        }
        if (value.getTax1() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTax1());
        }
        if (value.getTax2() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getTax2());
        }
        if (value.detail_type == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.detail_type);
        }
        // A null detail_number clears the stored value on update. A non-null value is widened to a
        // long for binding.
        if (value.getDetail_number() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getDetail_number());
        }
        stmt.bindLong(55, value.getProduct_id());
        stmt.bindDouble(56, value.getFactor());
        stmt.bindDouble(57, value.getEstimate_detail_discount());
        stmt.bindDouble(58, value.getEstimate_detail_netvalue());
        stmt.bindDouble(59, value.getEstimate_detail_tax());
        stmt.bindDouble(60, value.getEstimate_detail_retention());
        stmt.bindDouble(61, value.getEstimate_detail_grossvalue());
        if (value.getEstimate_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getEstimate_detail_remark());
        }
        stmt.bindLong(63, value.getEstimate_id());
        stmt.bindDouble(64, value.getQuantity());
        // A null backorder quantity writes SQL NULL, which clears any earlier value on update.
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
        // The 66th parameter selects the row to update. If no row has this id, the statement
        // changes nothing and update() returns 0.
        stmt.bindLong(66, value.get_id());
      }
    };
    // Clears every row of the table with no WHERE clause. The statement is shared: acquire() hands
    // out the cached compiled copy if it is free, or builds a new one.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There are no parameters, so nothing needs binding before this runs.
        final String _query = "DELETE FROM estimates_detail";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of the inserted or replacing row. The result comes from the SQLite insert
   * call, which gives -1 when nothing was inserted.
   */
  @Override
  public long insert(final Estimates_Detail estimatesDetail) {
    // Room's guard that refuses this blocking call when it clashes with a coroutine-based
    // transaction open on the database.
    __db.assertNotSuspendingTransaction();
    // If this call runs inside a caller's transaction it joins that one. The insert then only
    // becomes permanent when the outer transaction commits.
    __db.beginTransaction();
    try {
      // If the insert throws, the line below is skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfEstimates_Detail.insertAndReturnId(estimatesDetail);
      // Marking success before the finally block is what makes endTransaction commit. Without it,
      // the insert would be undone.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, even on an exception, so the database is never left with an
      // open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose `_id` matches. The count of rows affected is discarded, so callers
   * cannot tell whether a row existed.
   */
  @Override
  public void delete(final Estimates_Detail estimatesDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds only the id, runs the DELETE and returns how many rows it removed. That
      // value is ignored here.
      __deletionAdapterOfEstimates_Detail.handle(estimatesDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the UPDATE changed. It is 0 when no row has the entity's id, and it is
   * greater than 1 only if several rows share that id.
   */
  @Override
  public int update(final Estimates_Detail estimatesDetail) {
    __db.assertNotSuspendingTransaction();
    // The count starts at 0 and gets the adapter's single result, so the value returned equals the
    // number of rows changed by this one entity.
    int _total = 0;
    __db.beginTransaction();
    try {
      // If the update aborts on a constraint, this throws, the success mark is skipped and the
      // transaction rolls back.
      _total += __updateAdapterOfEstimates_Detail.handle(estimatesDetail);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table inside a transaction. When called within an outer transaction, the delete is
   * undone if that outer transaction fails.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only in the finally
    // block, so the shared statement is always returned, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. The value is not used, and an
      // empty table is simply a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release has to come after use. Skipping it would keep the shared statement marked busy,
      // and later calls would compile new copies.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every detail row whose estimate_id equals id, in the order SQLite returns them, since
   * the query has no ORDER BY. An id with no rows gives an empty list, never null.
   */
  @Override
  public List<Estimates_Detail> getEstimates_Detail(final long id) {
    final String _sql = "SELECT * FROM estimates_detail WHERE estimate_id = ?";
    // RoomSQLiteQuery objects come from a pool sized by the argument count, here 1. The object
    // must be released in the finally block to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a parameter instead of being joined into the SQL text, so the same query
    // string serves every estimate.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal. The final false tells DBUtil not to copy the
    // cursor into memory, so rows are read straight from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name once, before the loop, so the SELECT * column order does not
      // matter. A missing column throws here instead of loading wrong data.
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
      // `_id` is read with getLong below. SQLite returns 0 for a NULL value, so an id is never
      // null on the object.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_code");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfProductBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "product_brand");
      final int _cursorIndexOfProductBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_barcode");
      final int _cursorIndexOfProductLine = CursorUtil.getColumnIndexOrThrow(_cursor, "product_line");
      final int _cursorIndexOfProductFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "product_format");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final int _cursorIndexOfProductScalevalue = CursorUtil.getColumnIndexOrThrow(_cursor, "product_scalevalue");
      final int _cursorIndexOfProductRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "product_remark");
      final int _cursorIndexOfDepartmentItem = CursorUtil.getColumnIndexOrThrow(_cursor, "department_item");
      final int _cursorIndexOfTrnClassCode = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_class_code");
      final int _cursorIndexOfTrnClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_class_name");
      final int _cursorIndexOfJsonData = CursorUtil.getColumnIndexOrThrow(_cursor, "json_data");
      final int _cursorIndexOfProductPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "product_price");
      final int _cursorIndexOfProductTax = CursorUtil.getColumnIndexOrThrow(_cursor, "product_tax");
      final int _cursorIndexOfProductDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "product_discount");
      final int _cursorIndexOfProductScalediscount = CursorUtil.getColumnIndexOrThrow(_cursor, "product_scalediscount");
      final int _cursorIndexOfProductPriceListId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_price_list_id");
      final int _cursorIndexOfWarehouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse_id");
      final int _cursorIndexOfProductSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "product_serial_number");
      final int _cursorIndexOfProductSerialNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "product_serial_number2");
      // The Java flag is named is_new, but the column is `new`, so both names must be kept in mind
      // when changing either one.
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "new");
      final int _cursorIndexOfDtoComNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dto_com_number");
      final int _cursorIndexOfDtoComValue = CursorUtil.getColumnIndexOrThrow(_cursor, "dto_com_value");
      final int _cursorIndexOfDtoScaleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dto_scale_number");
      final int _cursorIndexOfDtoScaleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "dto_scale_value");
      final int _cursorIndexOfCostValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cost_value");
      final int _cursorIndexOfTax1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tax1");
      final int _cursorIndexOfTax2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tax2");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfDetailNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_number");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final int _cursorIndexOfEstimateDetailDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_discount");
      final int _cursorIndexOfEstimateDetailNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_netvalue");
      final int _cursorIndexOfEstimateDetailTax = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_tax");
      final int _cursorIndexOfEstimateDetailRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_retention");
      final int _cursorIndexOfEstimateDetailGrossvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_grossvalue");
      final int _cursorIndexOfEstimateDetailRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_detail_remark");
      final int _cursorIndexOfEstimateId = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_id");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfBackorderQty = CursorUtil.getColumnIndexOrThrow(_cursor, "backorder_qty");
      // The list is presized to the cursor's row count so that adding rows never makes it grow.
      final List<Estimates_Detail> _result = new ArrayList<Estimates_Detail>(_cursor.getCount());
      // moveToNext returns false past the last row, so an empty result skips the loop and returns
      // the empty list.
      while(_cursor.moveToNext()) {
        final Estimates_Detail _item;
        // Each row gets a new entity filled only through setters (plus the detail_type field). A
        // field of the entity that is not mapped here keeps the value set by its no-argument
        // constructor.
        _item = new Estimates_Detail();
        // getString returns null for SQL NULL, so nullable text columns come back as null, not as
        // an empty string.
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
        // The primitive columns use getLong, getDouble or getInt. For SQL NULL these return 0, so
        // a NULL stored there reads back as 0.
        _item.set_id(_cursor.getLong(_cursorIndexOfId));
        _item.setProduct_code(_cursor.getString(_cursorIndexOfProductCode));
        _item.setProduct_name(_cursor.getString(_cursorIndexOfProductName));
        _item.setProduct_brand(_cursor.getString(_cursorIndexOfProductBrand));
        _item.setProduct_barcode(_cursor.getString(_cursorIndexOfProductBarcode));
        _item.setProduct_line(_cursor.getString(_cursorIndexOfProductLine));
        _item.setProduct_format(_cursor.getString(_cursorIndexOfProductFormat));
        _item.setSize(_cursor.getString(_cursorIndexOfSize));
        _item.setColor(_cursor.getString(_cursorIndexOfColor));
        _item.setUnits(_cursor.getString(_cursorIndexOfUnits));
        _item.setProduct_scalevalue(_cursor.getString(_cursorIndexOfProductScalevalue));
        _item.setProduct_remark(_cursor.getString(_cursorIndexOfProductRemark));
        _item.setDepartment_item(_cursor.getString(_cursorIndexOfDepartmentItem));
        _item.setTrn_class_code(_cursor.getString(_cursorIndexOfTrnClassCode));
        _item.setTrn_class_name(_cursor.getString(_cursorIndexOfTrnClassName));
        _item.setJson_data(_cursor.getString(_cursorIndexOfJsonData));
        // These amounts were stored as doubles, and a NULL in the table turns into 0.0 here.
        _item.setProduct_price(_cursor.getDouble(_cursorIndexOfProductPrice));
        _item.setProduct_tax(_cursor.getDouble(_cursorIndexOfProductTax));
        _item.setProduct_discount(_cursor.getDouble(_cursorIndexOfProductDiscount));
        _item.setProduct_scalediscount(_cursor.getDouble(_cursorIndexOfProductScalediscount));
        // These columns are read as int although they are written with bindLong. A stored value
        // outside the int range would not come back as it was written.
        _item.setProduct_price_list_id(_cursor.getInt(_cursorIndexOfProductPriceListId));
        _item.setWarehouse_id(_cursor.getInt(_cursorIndexOfWarehouseId));
        _item.setProduct_serial_number(_cursor.getString(_cursorIndexOfProductSerialNumber));
        _item.setProduct_serial_number2(_cursor.getString(_cursorIndexOfProductSerialNumber2));
        // Any non-zero integer in `new` becomes true. For example, 1 reads as true and 0 reads as
        // false, and a NULL also reads as false because getInt returns 0.
        final boolean _tmpIs_new;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp != 0;
        _item.setIs_new(_tmpIs_new);
        _item.setDto_com_number(_cursor.getString(_cursorIndexOfDtoComNumber));
        _item.setDto_com_value(_cursor.getString(_cursorIndexOfDtoComValue));
        _item.setDto_scale_number(_cursor.getString(_cursorIndexOfDtoScaleNumber));
        _item.setDto_scale_value(_cursor.getString(_cursorIndexOfDtoScaleValue));
        _item.setCost_value(_cursor.getString(_cursorIndexOfCostValue));
        _item.setTax1(_cursor.getString(_cursorIndexOfTax1));
        _item.setTax2(_cursor.getString(_cursorIndexOfTax2));
        // Assigned directly to the field, matching the direct field read in both binders.
        _item.detail_type = _cursor.getString(_cursorIndexOfDetailType);
        // The isNull check keeps a NULL detail_number as null. A plain getInt would turn it into
        // 0, which cannot be told apart from a stored 0.
        final Integer _tmpDetail_number;
        if (_cursor.isNull(_cursorIndexOfDetailNumber)) {
          _tmpDetail_number = null;
        } else {
          _tmpDetail_number = _cursor.getInt(_cursorIndexOfDetailNumber);
        }
        _item.setDetail_number(_tmpDetail_number);
        _item.setProduct_id(_cursor.getLong(_cursorIndexOfProductId));
        _item.setFactor(_cursor.getDouble(_cursorIndexOfFactor));
        _item.setEstimate_detail_discount(_cursor.getDouble(_cursorIndexOfEstimateDetailDiscount));
        _item.setEstimate_detail_netvalue(_cursor.getDouble(_cursorIndexOfEstimateDetailNetvalue));
        _item.setEstimate_detail_tax(_cursor.getDouble(_cursorIndexOfEstimateDetailTax));
        _item.setEstimate_detail_retention(_cursor.getDouble(_cursorIndexOfEstimateDetailRetention));
        _item.setEstimate_detail_grossvalue(_cursor.getDouble(_cursorIndexOfEstimateDetailGrossvalue));
        _item.setEstimate_detail_remark(_cursor.getString(_cursorIndexOfEstimateDetailRemark));
        _item.setEstimate_id(_cursor.getLong(_cursorIndexOfEstimateId));
        _item.setQuantity(_cursor.getDouble(_cursorIndexOfQuantity));
        // backorder_qty gets the same isNull check, so null and 0.0 stay distinct after reading.
        final Double _tmpBackorder_qty;
        if (_cursor.isNull(_cursorIndexOfBackorderQty)) {
          _tmpBackorder_qty = null;
        } else {
          _tmpBackorder_qty = _cursor.getDouble(_cursorIndexOfBackorderQty);
        }
        _item.setBackorder_qty(_tmpBackorder_qty);
        // Rows are added in cursor order, one entity per row, and no entity is reused across
        // iterations.
        _result.add(_item);
      }
      // The list is returned from inside the try block, and the finally block still closes the
      // cursor and releases the query before control leaves.
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, and both steps run
      // even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}

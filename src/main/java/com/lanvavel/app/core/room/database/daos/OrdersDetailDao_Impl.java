/*
 * Stores, changes and reads order detail rows in the `orders_detail` SQLite table through Room,
 * mapping each row to an Orders_Detail object and back. The constructor builds three statement
 * adapters (insert-or-replace, delete by `_id`, update by `_id`) and one shared delete-everything
 * statement, all tied to the same RoomDatabase. The write methods each run exactly one adapter
 * call or statement inside a database transaction, while getOrders_Detail binds an order id, walks
 * the cursor and fills one Orders_Detail per row. The two bind methods and the cursor reader all
 * follow one 65-column order and one set of null rules, so a column added or moved in one place
 * has to be changed in all three.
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

import com.lanvavel.app.core.room.database.entities.Orders_Detail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrdersDetailDao_Impl implements OrdersDetailDao {
  // The single database handle shared by every adapter and method; all transactions and queries in
  // this class go through it, so the adapters and the read path always see the same connection
  // state.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used only by insert; it returns the new row
  // id for each object written.
  private final EntityInsertionAdapter<Orders_Detail> __insertionAdapterOfOrders_Detail;

  // Binds only the `_id` of an entity, so deletion matches on that one column and ignores every
  // other field of the passed object.
  private final EntityDeletionOrUpdateAdapter<Orders_Detail> __deletionAdapterOfOrders_Detail;

  // Rewrites all 65 columns of the row whose `_id` equals the entity's `_id`; used only by update,
  // which returns how many rows it changed.
  private final EntityDeletionOrUpdateAdapter<Orders_Detail> __updateAdapterOfOrders_Detail;

  // Holds the reusable DELETE statement for deleteAll; it must be acquired before use and released
  // afterwards so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only creates the adapter objects; no SQL runs here, since each adapter asks for its query text
  // and compiles it when first used by one of the methods below.
  public OrdersDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's bind fills placeholders by position, so its index numbers must match the
    // column list in createQuery exactly: column 1 is `f1`, column 21 is `_id`, column 65 is
    // `backorder_qty`.
    this.__insertionAdapterOfOrders_Detail = new EntityInsertionAdapter<Orders_Detail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a row with the same key already exists, SQLite removes it and
        // inserts this one, so insert also serves as an overwrite. The `_id` placeholder is
        // wrapped in nullif(?, 0): an id of 0 is written as NULL, which lets SQLite pick a fresh
        // rowid when `_id` is an INTEGER PRIMARY KEY, while any other id is kept as given.
        return "INSERT OR REPLACE INTO `orders_detail`(`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`_id`,`product_code`,`product_name`,`product_brand`,`product_barcode`,`product_line`,`product_format`,`size`,`color`,`units`,`product_scalevalue`,`product_remark`,`department_item`,`trn_class_code`,`trn_class_name`,`json_data`,`product_price`,`product_tax`,`product_discount`,`product_scalediscount`,`product_price_list_id`,`warehouse_id`,`product_serial_number`,`product_serial_number2`,`new`,`dto_com_number`,`dto_com_value`,`dto_scale_number`,`dto_scale_value`,`cost_value`,`tax1`,`tax2`,`detail_type`,`detail_number`,`product_id`,`factor`,`order_detail_discount`,`order_detail_netvalue`,`order_detail_tax`,`order_detail_retention`,`order_detail_grossvalue`,`order_detail_remark`,`order_id`,`quantity`,`backorder_qty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Orders_Detail value) {
        // Columns `f1` through `f20` follow the same pattern: a null value becomes NULL, anything
        // else is stored as text.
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
        // `_id` is a primitive, so it is always bound; the nullif in the query is what turns 0
        // into NULL. For example, a new object with id 0 gets an id assigned by SQLite, while one
        // with id 12 replaces row 12.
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
        // Prices, tax and discounts are primitive doubles and are stored as REAL values; they are
        // written as 0.0 rather than NULL when never set.
        stmt.bindDouble(37, value.getProduct_price());
        stmt.bindDouble(38, value.getProduct_tax());
        stmt.bindDouble(39, value.getProduct_discount());
        stmt.bindDouble(40, value.getProduct_scalediscount());
        // These two ids are bound as 64-bit integers; the read path below reads them back with
        // getInt.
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
        // SQLite has no boolean type, so the flag is stored in the `new` column as 1 for true and
        // 0 for false, and read back as true for any nonzero value.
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
        // detail_type is read as a public field rather than through a getter, but is bound under
        // the same null rule as the other text columns.
        if (value.detail_type == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.detail_type);
        }
        // detail_number is a boxed Integer, so a missing value is kept as NULL instead of
        // collapsing to 0; this lets the reader tell "no number" apart from number 0.
        if (value.getDetail_number() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getDetail_number());
        }
        // Bound without a null check because product_id is a primitive long; an unset value goes
        // in as 0.
        stmt.bindLong(55, value.getProduct_id());
        stmt.bindDouble(56, value.getFactor());
        stmt.bindDouble(57, value.getOrder_detail_discount());
        stmt.bindDouble(58, value.getOrder_detail_netvalue());
        stmt.bindDouble(59, value.getOrder_detail_tax());
        stmt.bindDouble(60, value.getOrder_detail_retention());
        stmt.bindDouble(61, value.getOrder_detail_grossvalue());
        if (value.getOrder_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getOrder_detail_remark());
        }
        // order_id links this row to its order; getOrders_Detail filters on this same column, so a
        // row saved with the wrong order_id will not come back for that order.
        stmt.bindLong(63, value.getOrder_id());
        stmt.bindDouble(64, value.getQuantity());
        // backorder_qty is a boxed Double and stays NULL when absent, unlike quantity just above,
        // which is always stored as a number.
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
      }
    };
    // Deletion needs only the key, so this adapter binds a single placeholder; a row whose `_id`
    // matches nothing is simply left alone.
    this.__deletionAdapterOfOrders_Detail = new EntityDeletionOrUpdateAdapter<Orders_Detail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `orders_detail` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Orders_Detail value) {
        // With an `_id` of 0 this deletes nothing unless a row with key 0 exists, because the
        // nullif rule used on insert does not apply here.
        stmt.bindLong(1, value.get_id());
      }
    };
    // OR ABORT makes a constraint violation, such as a clash on a unique column, abort the
    // statement so no partial change is kept, after which the surrounding transaction in update is
    // rolled back.
    this.__updateAdapterOfOrders_Detail = new EntityDeletionOrUpdateAdapter<Orders_Detail>(__db) {
      @Override
      public String createQuery() {
        // The query has 66 placeholders: positions 1 to 65 set every column in the same order as
        // the insert, and position 66 is the `_id` used in the WHERE clause.
        return "UPDATE OR ABORT `orders_detail` SET `f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`_id` = ?,`product_code` = ?,`product_name` = ?,`product_brand` = ?,`product_barcode` = ?,`product_line` = ?,`product_format` = ?,`size` = ?,`color` = ?,`units` = ?,`product_scalevalue` = ?,`product_remark` = ?,`department_item` = ?,`trn_class_code` = ?,`trn_class_name` = ?,`json_data` = ?,`product_price` = ?,`product_tax` = ?,`product_discount` = ?,`product_scalediscount` = ?,`product_price_list_id` = ?,`warehouse_id` = ?,`product_serial_number` = ?,`product_serial_number2` = ?,`new` = ?,`dto_com_number` = ?,`dto_com_value` = ?,`dto_scale_number` = ?,`dto_scale_value` = ?,`cost_value` = ?,`tax1` = ?,`tax2` = ?,`detail_type` = ?,`detail_number` = ?,`product_id` = ?,`factor` = ?,`order_detail_discount` = ?,`order_detail_netvalue` = ?,`order_detail_tax` = ?,`order_detail_retention` = ?,`order_detail_grossvalue` = ?,`order_detail_remark` = ?,`order_id` = ?,`quantity` = ?,`backorder_qty` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Orders_Detail value) {
        // Positions 1 to 65 use the same bindings and null rules as the insert adapter, so the two
        // bind methods must be kept in step whenever a column changes.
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
        // `_id` is also set to the entity's own id, which leaves it unchanged for the matched row;
        // unlike insert, 0 is not turned into NULL.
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
        // The same 1/0 encoding of the boolean as in the insert adapter, so rows written by either
        // path read back the same way.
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
        if (value.getDetail_number() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getDetail_number());
        }
        stmt.bindLong(55, value.getProduct_id());
        stmt.bindDouble(56, value.getFactor());
        stmt.bindDouble(57, value.getOrder_detail_discount());
        stmt.bindDouble(58, value.getOrder_detail_netvalue());
        stmt.bindDouble(59, value.getOrder_detail_tax());
        stmt.bindDouble(60, value.getOrder_detail_retention());
        stmt.bindDouble(61, value.getOrder_detail_grossvalue());
        if (value.getOrder_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getOrder_detail_remark());
        }
        stmt.bindLong(63, value.getOrder_id());
        stmt.bindDouble(64, value.getQuantity());
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
        // The WHERE key: for an entity with id 7 the statement becomes SET ..., `_id` = 7 ...
        // WHERE `_id` = 7, changing one row if row 7 exists and none otherwise.
        stmt.bindLong(66, value.get_id());
      }
    };
    // Removes every row in the table with no WHERE clause; kept as a shared statement so repeated
    // calls reuse one compiled statement instead of preparing it again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orders_detail";
        return _query;
      }
    };
  }

  // Writes one row and returns its row id, which for a new object with id 0 is the id SQLite
  // assigned; callers who need the id must take it from this return value, since the passed object
  // is not updated.
  @Override
  public long insert(final Orders_Detail orders_detail) {
    // Room's guard that this blocking call is not made from inside a coroutine-based transaction
    // on the same thread, which could otherwise deadlock.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, so when the adapter throws, nothing is committed.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfOrders_Detail.insertAndReturnId(orders_detail);
      // Marking success before returning is what makes endTransaction commit; if an exception
      // skips this line, endTransaction rolls the change back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, closing the transaction on both the normal path and the exception path so the
      // connection is not left inside an open transaction.
      __db.endTransaction();
    }
  }

  // Removes the row whose `_id` equals the entity's id; gives no result, so callers cannot tell
  // here whether any row actually matched.
  @Override
  public void delete(final Orders_Detail orders_detail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; its changed-row count is discarded by this
      // method.
      __deletionAdapterOfOrders_Detail.handle(orders_detail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed: 1 when a row with the entity's `_id` exists, 0 when none
  // does, so a 0 means nothing was saved.
  @Override
  public int update(final Orders_Detail orders_detail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total starts at 0 and takes the count from the single handle call, so it never exceeds
      // the number of matching rows.
      int _total = 0;
      _total += __updateAdapterOfOrders_Detail.handle(orders_detail);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the whole table in one transaction; detail rows of every order are removed, not only
  // those of one order.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only in the finally
    // block, so it is returned to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; on an empty table it removes nothing and completes
      // normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends; skipping this would keep the shared statement marked
      // as in use, and later calls would have to compile a new one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every detail row whose order_id equals the argument, as a new list in the order SQLite
  // yields the rows; when no row matches, the list is empty rather than null.
  @Override
  public List<Orders_Detail> getOrders_Detail(final long order_id) {
    final String _sql = "SELECT * FROM orders_detail WHERE order_id = ?";
    // Takes a pooled query object sized for one argument; it is handed back with release in the
    // finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding the id as a parameter rather than joining it into the SQL text keeps the query text
    // fixed and lets SQLite treat the value purely as data.
    _statement.bindLong(_argIndex, order_id);
    __db.assertNotSuspendingTransaction();
    // The query runs outside any transaction here; the cursor must be closed in every case, which
    // the finally block below handles.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up once by name before the loop, so the per-row code reads
      // by index; a column missing from the table makes getColumnIndexOrThrow throw instead of
      // reading wrong data.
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
      // The boolean is stored in a column named `new`, not `is_new`, so this name has to match the
      // insert and update statements rather than the Java field.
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
      final int _cursorIndexOfOrderDetailDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_discount");
      final int _cursorIndexOfOrderDetailNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_netvalue");
      final int _cursorIndexOfOrderDetailTax = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_tax");
      final int _cursorIndexOfOrderDetailRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_retention");
      final int _cursorIndexOfOrderDetailGrossvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_grossvalue");
      final int _cursorIndexOfOrderDetailRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_remark");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfBackorderQty = CursorUtil.getColumnIndexOrThrow(_cursor, "backorder_qty");
      // The list is sized from the cursor's row count up front, which avoids growing it while rows
      // are added.
      final List<Orders_Detail> _result = new ArrayList<Orders_Detail>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so the loop body
      // runs once per matching row and not at all for an empty result.
      while(_cursor.moveToNext()) {
        final Orders_Detail _item;
        // Each row gets a fresh object filled through setters, so no object is shared between rows
        // of the result.
        _item = new Orders_Detail();
        final String _tmpF1;
        // Each nullable text column is checked with isNull first, so SQL NULL becomes a Java null;
        // this pattern repeats for all the text columns below.
        if (_cursor.isNull(_cursorIndexOfF1)) {
          _tmpF1 = null;
        } else {
          _tmpF1 = _cursor.getString(_cursorIndexOfF1);
        }
        _item.setF1(_tmpF1);
        final String _tmpF2;
        if (_cursor.isNull(_cursorIndexOfF2)) {
          _tmpF2 = null;
        } else {
          _tmpF2 = _cursor.getString(_cursorIndexOfF2);
        }
        _item.setF2(_tmpF2);
        final String _tmpF3;
        if (_cursor.isNull(_cursorIndexOfF3)) {
          _tmpF3 = null;
        } else {
          _tmpF3 = _cursor.getString(_cursorIndexOfF3);
        }
        _item.setF3(_tmpF3);
        final String _tmpF4;
        if (_cursor.isNull(_cursorIndexOfF4)) {
          _tmpF4 = null;
        } else {
          _tmpF4 = _cursor.getString(_cursorIndexOfF4);
        }
        _item.setF4(_tmpF4);
        final String _tmpF5;
        if (_cursor.isNull(_cursorIndexOfF5)) {
          _tmpF5 = null;
        } else {
          _tmpF5 = _cursor.getString(_cursorIndexOfF5);
        }
        _item.setF5(_tmpF5);
        final String _tmpF6;
        if (_cursor.isNull(_cursorIndexOfF6)) {
          _tmpF6 = null;
        } else {
          _tmpF6 = _cursor.getString(_cursorIndexOfF6);
        }
        _item.setF6(_tmpF6);
        final String _tmpF7;
        if (_cursor.isNull(_cursorIndexOfF7)) {
          _tmpF7 = null;
        } else {
          _tmpF7 = _cursor.getString(_cursorIndexOfF7);
        }
        _item.setF7(_tmpF7);
        final String _tmpF8;
        if (_cursor.isNull(_cursorIndexOfF8)) {
          _tmpF8 = null;
        } else {
          _tmpF8 = _cursor.getString(_cursorIndexOfF8);
        }
        _item.setF8(_tmpF8);
        final String _tmpF9;
        if (_cursor.isNull(_cursorIndexOfF9)) {
          _tmpF9 = null;
        } else {
          _tmpF9 = _cursor.getString(_cursorIndexOfF9);
        }
        _item.setF9(_tmpF9);
        final String _tmpF10;
        if (_cursor.isNull(_cursorIndexOfF10)) {
          _tmpF10 = null;
        } else {
          _tmpF10 = _cursor.getString(_cursorIndexOfF10);
        }
        _item.setF10(_tmpF10);
        final String _tmpF11;
        if (_cursor.isNull(_cursorIndexOfF11)) {
          _tmpF11 = null;
        } else {
          _tmpF11 = _cursor.getString(_cursorIndexOfF11);
        }
        _item.setF11(_tmpF11);
        final String _tmpF12;
        if (_cursor.isNull(_cursorIndexOfF12)) {
          _tmpF12 = null;
        } else {
          _tmpF12 = _cursor.getString(_cursorIndexOfF12);
        }
        _item.setF12(_tmpF12);
        final String _tmpF13;
        if (_cursor.isNull(_cursorIndexOfF13)) {
          _tmpF13 = null;
        } else {
          _tmpF13 = _cursor.getString(_cursorIndexOfF13);
        }
        _item.setF13(_tmpF13);
        final String _tmpF14;
        if (_cursor.isNull(_cursorIndexOfF14)) {
          _tmpF14 = null;
        } else {
          _tmpF14 = _cursor.getString(_cursorIndexOfF14);
        }
        _item.setF14(_tmpF14);
        final String _tmpF15;
        if (_cursor.isNull(_cursorIndexOfF15)) {
          _tmpF15 = null;
        } else {
          _tmpF15 = _cursor.getString(_cursorIndexOfF15);
        }
        _item.setF15(_tmpF15);
        final String _tmpF16;
        if (_cursor.isNull(_cursorIndexOfF16)) {
          _tmpF16 = null;
        } else {
          _tmpF16 = _cursor.getString(_cursorIndexOfF16);
        }
        _item.setF16(_tmpF16);
        final String _tmpF17;
        if (_cursor.isNull(_cursorIndexOfF17)) {
          _tmpF17 = null;
        } else {
          _tmpF17 = _cursor.getString(_cursorIndexOfF17);
        }
        _item.setF17(_tmpF17);
        final String _tmpF18;
        if (_cursor.isNull(_cursorIndexOfF18)) {
          _tmpF18 = null;
        } else {
          _tmpF18 = _cursor.getString(_cursorIndexOfF18);
        }
        _item.setF18(_tmpF18);
        final String _tmpF19;
        if (_cursor.isNull(_cursorIndexOfF19)) {
          _tmpF19 = null;
        } else {
          _tmpF19 = _cursor.getString(_cursorIndexOfF19);
        }
        _item.setF19(_tmpF19);
        final String _tmpF20;
        if (_cursor.isNull(_cursorIndexOfF20)) {
          _tmpF20 = null;
        } else {
          _tmpF20 = _cursor.getString(_cursorIndexOfF20);
        }
        _item.setF20(_tmpF20);
        // `_id` is read without a null check because it is a primitive long; it holds the id
        // SQLite stored, including one assigned through nullif on insert.
        _item.set_id(_cursor.getLong(_cursorIndexOfId));
        final String _tmpProduct_code;
        if (_cursor.isNull(_cursorIndexOfProductCode)) {
          _tmpProduct_code = null;
        } else {
          _tmpProduct_code = _cursor.getString(_cursorIndexOfProductCode);
        }
        _item.setProduct_code(_tmpProduct_code);
        final String _tmpProduct_name;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProduct_name = null;
        } else {
          _tmpProduct_name = _cursor.getString(_cursorIndexOfProductName);
        }
        _item.setProduct_name(_tmpProduct_name);
        final String _tmpProduct_brand;
        if (_cursor.isNull(_cursorIndexOfProductBrand)) {
          _tmpProduct_brand = null;
        } else {
          _tmpProduct_brand = _cursor.getString(_cursorIndexOfProductBrand);
        }
        _item.setProduct_brand(_tmpProduct_brand);
        final String _tmpProduct_barcode;
        if (_cursor.isNull(_cursorIndexOfProductBarcode)) {
          _tmpProduct_barcode = null;
        } else {
          _tmpProduct_barcode = _cursor.getString(_cursorIndexOfProductBarcode);
        }
        _item.setProduct_barcode(_tmpProduct_barcode);
        final String _tmpProduct_line;
        if (_cursor.isNull(_cursorIndexOfProductLine)) {
          _tmpProduct_line = null;
        } else {
          _tmpProduct_line = _cursor.getString(_cursorIndexOfProductLine);
        }
        _item.setProduct_line(_tmpProduct_line);
        final String _tmpProduct_format;
        if (_cursor.isNull(_cursorIndexOfProductFormat)) {
          _tmpProduct_format = null;
        } else {
          _tmpProduct_format = _cursor.getString(_cursorIndexOfProductFormat);
        }
        _item.setProduct_format(_tmpProduct_format);
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpUnits;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmpUnits = null;
        } else {
          _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
        }
        _item.setUnits(_tmpUnits);
        final String _tmpProduct_scalevalue;
        if (_cursor.isNull(_cursorIndexOfProductScalevalue)) {
          _tmpProduct_scalevalue = null;
        } else {
          _tmpProduct_scalevalue = _cursor.getString(_cursorIndexOfProductScalevalue);
        }
        _item.setProduct_scalevalue(_tmpProduct_scalevalue);
        final String _tmpProduct_remark;
        if (_cursor.isNull(_cursorIndexOfProductRemark)) {
          _tmpProduct_remark = null;
        } else {
          _tmpProduct_remark = _cursor.getString(_cursorIndexOfProductRemark);
        }
        _item.setProduct_remark(_tmpProduct_remark);
        final String _tmpDepartment_item;
        if (_cursor.isNull(_cursorIndexOfDepartmentItem)) {
          _tmpDepartment_item = null;
        } else {
          _tmpDepartment_item = _cursor.getString(_cursorIndexOfDepartmentItem);
        }
        _item.setDepartment_item(_tmpDepartment_item);
        final String _tmpTrn_class_code;
        if (_cursor.isNull(_cursorIndexOfTrnClassCode)) {
          _tmpTrn_class_code = null;
        } else {
          _tmpTrn_class_code = _cursor.getString(_cursorIndexOfTrnClassCode);
        }
        _item.setTrn_class_code(_tmpTrn_class_code);
        final String _tmpTrn_class_name;
        if (_cursor.isNull(_cursorIndexOfTrnClassName)) {
          _tmpTrn_class_name = null;
        } else {
          _tmpTrn_class_name = _cursor.getString(_cursorIndexOfTrnClassName);
        }
        _item.setTrn_class_name(_tmpTrn_class_name);
        final String _tmpJson_data;
        if (_cursor.isNull(_cursorIndexOfJsonData)) {
          _tmpJson_data = null;
        } else {
          _tmpJson_data = _cursor.getString(_cursorIndexOfJsonData);
        }
        _item.setJson_data(_tmpJson_data);
        // These numeric columns are read straight into primitives; on Android's SQLite cursor a
        // NULL in them reads as 0.
        _item.setProduct_price(_cursor.getDouble(_cursorIndexOfProductPrice));
        _item.setProduct_tax(_cursor.getDouble(_cursorIndexOfProductTax));
        _item.setProduct_discount(_cursor.getDouble(_cursorIndexOfProductDiscount));
        _item.setProduct_scalediscount(_cursor.getDouble(_cursorIndexOfProductScalediscount));
        // Both ids are read with getInt, while the adapters bind them with bindLong, so the values
        // come back intact only within the int range.
        _item.setProduct_price_list_id(_cursor.getInt(_cursorIndexOfProductPriceListId));
        _item.setWarehouse_id(_cursor.getInt(_cursorIndexOfWarehouseId));
        final String _tmpProduct_serial_number;
        if (_cursor.isNull(_cursorIndexOfProductSerialNumber)) {
          _tmpProduct_serial_number = null;
        } else {
          _tmpProduct_serial_number = _cursor.getString(_cursorIndexOfProductSerialNumber);
        }
        _item.setProduct_serial_number(_tmpProduct_serial_number);
        final String _tmpProduct_serial_number2;
        if (_cursor.isNull(_cursorIndexOfProductSerialNumber2)) {
          _tmpProduct_serial_number2 = null;
        } else {
          _tmpProduct_serial_number2 = _cursor.getString(_cursorIndexOfProductSerialNumber2);
        }
        _item.setProduct_serial_number2(_tmpProduct_serial_number2);
        // Any nonzero stored value counts as true: 1 gives true, 0 gives false, and a NULL reads
        // as 0 and so gives false.
        final boolean _tmpIs_new;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp != 0;
        _item.setIs_new(_tmpIs_new);
        final String _tmpDto_com_number;
        if (_cursor.isNull(_cursorIndexOfDtoComNumber)) {
          _tmpDto_com_number = null;
        } else {
          _tmpDto_com_number = _cursor.getString(_cursorIndexOfDtoComNumber);
        }
        _item.setDto_com_number(_tmpDto_com_number);
        final String _tmpDto_com_value;
        if (_cursor.isNull(_cursorIndexOfDtoComValue)) {
          _tmpDto_com_value = null;
        } else {
          _tmpDto_com_value = _cursor.getString(_cursorIndexOfDtoComValue);
        }
        _item.setDto_com_value(_tmpDto_com_value);
        final String _tmpDto_scale_number;
        if (_cursor.isNull(_cursorIndexOfDtoScaleNumber)) {
          _tmpDto_scale_number = null;
        } else {
          _tmpDto_scale_number = _cursor.getString(_cursorIndexOfDtoScaleNumber);
        }
        _item.setDto_scale_number(_tmpDto_scale_number);
        final String _tmpDto_scale_value;
        if (_cursor.isNull(_cursorIndexOfDtoScaleValue)) {
          _tmpDto_scale_value = null;
        } else {
          _tmpDto_scale_value = _cursor.getString(_cursorIndexOfDtoScaleValue);
        }
        _item.setDto_scale_value(_tmpDto_scale_value);
        final String _tmpCost_value;
        if (_cursor.isNull(_cursorIndexOfCostValue)) {
          _tmpCost_value = null;
        } else {
          _tmpCost_value = _cursor.getString(_cursorIndexOfCostValue);
        }
        _item.setCost_value(_tmpCost_value);
        final String _tmpTax1;
        if (_cursor.isNull(_cursorIndexOfTax1)) {
          _tmpTax1 = null;
        } else {
          _tmpTax1 = _cursor.getString(_cursorIndexOfTax1);
        }
        _item.setTax1(_tmpTax1);
        final String _tmpTax2;
        if (_cursor.isNull(_cursorIndexOfTax2)) {
          _tmpTax2 = null;
        } else {
          _tmpTax2 = _cursor.getString(_cursorIndexOfTax2);
        }
        _item.setTax2(_tmpTax2);
        // detail_type is assigned straight to the public field without an isNull check; on
        // Android's SQLite cursor getString returns null for a NULL column, so an absent value
        // still ends up null.
        _item.detail_type = _cursor.getString(_cursorIndexOfDetailType);
        // The boxed Integer keeps NULL as null; reading it with getInt alone would turn a missing
        // detail number into 0.
        final Integer _tmpDetail_number;
        if (_cursor.isNull(_cursorIndexOfDetailNumber)) {
          _tmpDetail_number = null;
        } else {
          _tmpDetail_number = _cursor.getInt(_cursorIndexOfDetailNumber);
        }
        _item.setDetail_number(_tmpDetail_number);
        _item.setProduct_id(_cursor.getLong(_cursorIndexOfProductId));
        _item.setFactor(_cursor.getDouble(_cursorIndexOfFactor));
        _item.setOrder_detail_discount(_cursor.getDouble(_cursorIndexOfOrderDetailDiscount));
        _item.setOrder_detail_netvalue(_cursor.getDouble(_cursorIndexOfOrderDetailNetvalue));
        _item.setOrder_detail_tax(_cursor.getDouble(_cursorIndexOfOrderDetailTax));
        _item.setOrder_detail_retention(_cursor.getDouble(_cursorIndexOfOrderDetailRetention));
        _item.setOrder_detail_grossvalue(_cursor.getDouble(_cursorIndexOfOrderDetailGrossvalue));
        final String _tmpOrder_detail_remark;
        if (_cursor.isNull(_cursorIndexOfOrderDetailRemark)) {
          _tmpOrder_detail_remark = null;
        } else {
          _tmpOrder_detail_remark = _cursor.getString(_cursorIndexOfOrderDetailRemark);
        }
        _item.setOrder_detail_remark(_tmpOrder_detail_remark);
        _item.setOrder_id(_cursor.getLong(_cursorIndexOfOrderId));
        _item.setQuantity(_cursor.getDouble(_cursorIndexOfQuantity));
        // Same null-preserving read as detail_number, so a row stored with no backorder quantity
        // comes back with null rather than 0.0.
        final Double _tmpBackorder_qty;
        if (_cursor.isNull(_cursorIndexOfBackorderQty)) {
          _tmpBackorder_qty = null;
        } else {
          _tmpBackorder_qty = _cursor.getDouble(_cursorIndexOfBackorderQty);
        }
        _item.setBackorder_qty(_tmpBackorder_qty);
        // The item is added only after every column has been set, so the list never holds a
        // half-filled object.
        _result.add(_item);
      }
      // Returned before the finally block runs, but the list already holds all rows, so closing
      // the cursor afterwards does not affect the result.
      return _result;
    } finally {
      // Closes the cursor and then releases the pooled query, on both the normal and the exception
      // path; the query object must not be used after release because the pool may hand it out
      // again.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Stores and reads invoice detail rows in the SQLite table `invoices_detail` through Room. The
 * constructor builds four statement holders on one RoomDatabase: an insert-or-replace adapter, a
 * delete-by-id adapter, an update-by-id adapter and a shared statement that empties the table. The
 * four write methods each run one of these holders inside its own transaction. The two read
 * methods run a SELECT * query, find every column index by name once, and copy each row into a new
 * Invoices_Detail through its setters. The write binders and the read mappers must match the
 * table's 65 columns in name, position and storage type, so a change to any column touches all of
 * them.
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

import com.lanvavel.app.core.room.database.entities.Invoices_Detail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvoicesDetailDao_Impl implements InvoicesDetailDao {
  // The database that every holder and query here is tied to. Its beginTransaction,
  // setTransactionSuccessful and endTransaction calls make each write method all-or-nothing: a
  // write that throws before being marked successful is rolled back.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the rule that copies all 65 fields of an Invoices_Detail
  // into its placeholders. insert is its only user.
  private final EntityInsertionAdapter<Invoices_Detail> __insertionAdapterOfInvoices_Detail;

  // Deletes by primary key only. Its binder reads nothing but `_id`, so every other field of the
  // passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<Invoices_Detail> __deletionAdapterOfInvoices_Detail;

  // Rewrites every column of the row whose `_id` equals the object's `_id`. Its statement has 66
  // placeholders: the 65 column values and then the key for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Invoices_Detail> __updateAdapterOfInvoices_Detail;

  // Reusable statement with no parameters that removes every row. deleteAll must pair each acquire
  // with a release so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No SQL runs here. Each holder keeps only its query text (from createQuery) and its binding
  // rule, and these are used later when the write methods call into the holders.
  public InvoicesDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInvoices_Detail = new EntityInsertionAdapter<Invoices_Detail>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order follows the column list exactly: f1 to f20 take positions 1 to 20,
        // `_id` takes 21, and backorder_qty takes 65. The `_id` slot goes through nullif, so a
        // bound 0 becomes NULL and the column is left for SQLite to fill. A nonzero id such as 42
        // is written as given, and OR REPLACE then overwrites any row that clashes on a unique
        // constraint instead of failing.
        return "INSERT OR REPLACE INTO `invoices_detail`(`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`_id`,`product_code`,`product_name`,`product_brand`,`product_barcode`,`product_line`,`product_format`,`size`,`color`,`units`,`product_scalevalue`,`product_remark`,`department_item`,`trn_class_code`,`trn_class_name`,`json_data`,`product_price`,`product_tax`,`product_discount`,`product_scalediscount`,`product_price_list_id`,`warehouse_id`,`product_serial_number`,`product_serial_number2`,`new`,`dto_com_number`,`dto_com_value`,`dto_scale_number`,`dto_scale_value`,`cost_value`,`tax1`,`tax2`,`detail_type`,`detail_number`,`product_id`,`factor`,`invoice_detail_discount`,`invoice_detail_netvalue`,`invoice_detail_tax`,`invoice_detail_retention`,`invoice_detail_grossvalue`,`invoice_detail_remark`,`invoice_id`,`quantity`,`backorder_qty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoices_Detail value) {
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
        // The id goes to position 21 unchanged. The SQL wraps this slot in nullif, so an entity
        // whose id is still 0 is inserted as NULL instead of as row 0.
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
        // Price, tax, discount and scale discount are bound with bindDouble and no null check, so
        // they are written as REAL values exactly as the getters return them.
        stmt.bindDouble(37, value.getProduct_price());
        stmt.bindDouble(38, value.getProduct_tax());
        stmt.bindDouble(39, value.getProduct_discount());
        stmt.bindDouble(40, value.getProduct_scalediscount());
        // Price list id and warehouse id are written with bindLong, which stores them as INTEGER.
        // The read methods fetch these two columns back with getInt.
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
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored in the `new` column as an integer:
        // true gives 1 and false gives 0.
        _tmp = value.isIs_new() ? 1 : 0;
        stmt.bindLong(45, _tmp);
        if (value.getDto_com_number() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDto_com_number());
        }
        // The discount, scale, cost and tax values from dto_com_value to tax2 are text columns, so
        // they are stored and read back as strings, not numbers.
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
        // detail_type is read directly from the entity's field instead of through a getter. Like
        // the other text columns, null becomes SQL NULL.
        if (value.detail_type == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.detail_type);
        }
        // detail_number is a boxed value and may be null. Null is stored as NULL, and a value such
        // as 3 is stored through bindLong as 3. The read methods keep that difference with an
        // isNull check.
        if (value.getDetail_number() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getDetail_number());
        }
        stmt.bindLong(55, value.getProduct_id());
        stmt.bindDouble(56, value.getFactor());
        stmt.bindDouble(57, value.getInvoice_detail_discount());
        stmt.bindDouble(58, value.getInvoice_detail_netvalue());
        stmt.bindDouble(59, value.getInvoice_detail_tax());
        stmt.bindDouble(60, value.getInvoice_detail_retention());
        stmt.bindDouble(61, value.getInvoice_detail_grossvalue());
        if (value.getInvoice_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getInvoice_detail_remark());
        }
        // invoice_id is the column that getInvoices_Detail filters on, so this value decides which
        // invoice's list this row appears in.
        stmt.bindLong(63, value.getInvoice_id());
        stmt.bindDouble(64, value.getQuantity());
        // backorder_qty is the other nullable number. Null gives NULL, and a value such as 2.5 is
        // stored as REAL 2.5.
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
      }
    };
    // Delete adapter. When handle is called, it binds the id and runs the statement, which removes
    // zero or one row depending on whether that id exists.
    this.__deletionAdapterOfInvoices_Detail = new EntityDeletionOrUpdateAdapter<Invoices_Detail>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, filled with the entity's `_id`. An id that matches no row deletes
        // nothing and raises no error.
        return "DELETE FROM `invoices_detail` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoices_Detail value) {
        // Only the key is bound. An object whose other fields differ from the stored row still
        // deletes that row.
        stmt.bindLong(1, value.get_id());
      }
    };
    // Update adapter. Its binder must keep the same 1 to 65 positions as the insert binder and add
    // the key as position 66.
    this.__updateAdapterOfInvoices_Detail = new EntityDeletionOrUpdateAdapter<Invoices_Detail>(__db) {
      @Override
      public String createQuery() {
        // Every column is written, including `_id`, using the row selected by the WHERE clause. OR
        // ABORT means a constraint violation stops this statement with an exception instead of
        // replacing another row. Because update runs it inside a transaction, that exception also
        // rolls the transaction back.
        return "UPDATE OR ABORT `invoices_detail` SET `f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`_id` = ?,`product_code` = ?,`product_name` = ?,`product_brand` = ?,`product_barcode` = ?,`product_line` = ?,`product_format` = ?,`size` = ?,`color` = ?,`units` = ?,`product_scalevalue` = ?,`product_remark` = ?,`department_item` = ?,`trn_class_code` = ?,`trn_class_name` = ?,`json_data` = ?,`product_price` = ?,`product_tax` = ?,`product_discount` = ?,`product_scalediscount` = ?,`product_price_list_id` = ?,`warehouse_id` = ?,`product_serial_number` = ?,`product_serial_number2` = ?,`new` = ?,`dto_com_number` = ?,`dto_com_value` = ?,`dto_scale_number` = ?,`dto_scale_value` = ?,`cost_value` = ?,`tax1` = ?,`tax2` = ?,`detail_type` = ?,`detail_number` = ?,`product_id` = ?,`factor` = ?,`invoice_detail_discount` = ?,`invoice_detail_netvalue` = ?,`invoice_detail_tax` = ?,`invoice_detail_retention` = ?,`invoice_detail_grossvalue` = ?,`invoice_detail_remark` = ?,`invoice_id` = ?,`quantity` = ?,`backorder_qty` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoices_Detail value) {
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
        // Unlike the insert text, this slot has no nullif around it. An id of 0 is written as 0
        // and only matches a stored row whose `_id` is 0.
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
        final int _tmp;
        // The boolean is encoded as 1 or 0 here too, so rows written by insert and by update read
        // back the same way.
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
        stmt.bindDouble(57, value.getInvoice_detail_discount());
        stmt.bindDouble(58, value.getInvoice_detail_netvalue());
        stmt.bindDouble(59, value.getInvoice_detail_tax());
        stmt.bindDouble(60, value.getInvoice_detail_retention());
        stmt.bindDouble(61, value.getInvoice_detail_grossvalue());
        if (value.getInvoice_detail_remark() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getInvoice_detail_remark());
        }
        stmt.bindLong(63, value.getInvoice_id());
        stmt.bindDouble(64, value.getQuantity());
        if (value.getBackorder_qty() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindDouble(65, value.getBackorder_qty());
        }
        // Position 66 is the WHERE key, taken from the same getter as position 21. For an entity
        // with id 17, the SET writes 17 into the row whose `_id` is 17, so the key does not
        // change. A row can only be updated to a new id by changing that getter's value, which
        // also changes which row is matched.
        stmt.bindLong(66, value.get_id());
      }
    };
    // Shared statement for deleteAll. Its text has no parameters, so one compiled statement can be
    // reused across calls without rebinding.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of the table is removed, whatever invoice it belongs to.
        final String _query = "DELETE FROM invoices_detail";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Invoices_Detail invoices_detail) {
    // Room check, run before the transaction opens, that this blocking call is not being made from
    // inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfInvoices_Detail.insertAndReturnId(invoices_detail);
      // Marks the transaction successful only after the insert returned. If the insert throws,
      // this line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path. It commits when the transaction was marked successful and rolls back
      // otherwise, so every beginTransaction is matched.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Invoices_Detail invoices_detail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfInvoices_Detail.handle(invoices_detail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Invoices_Detail invoices_detail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfInvoices_Detail.handle(invoices_detail);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and handed back only after it ends.
    // This keeps acquire and release paired even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned here is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared holder after the transaction is closed. Skipping this
      // would keep the statement held, so later calls could not reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Invoices_Detail> getInvoices_Detail(final long invoiceId) {
    final String _sql = "SELECT * FROM invoices_detail WHERE invoice_id = ?";
    // Takes a query object with room for one argument from Room's pool. The finally block must
    // release it so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // invoiceId fills the single placeholder, so the value is bound as data rather than placed in
    // the SQL text.
    _statement.bindLong(_argIndex, invoiceId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns a cursor over the matching rows. The cursor
    // is closed in the finally block whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up by column name once, before the loop, so each row only does
      // positional reads. getColumnIndexOrThrow throws if a named column is missing from the
      // result, which keeps these names tied to the table definition.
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
      // The stored column is named `new`, while the entity property is is_new. Only this name
      // string connects the two.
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
      final int _cursorIndexOfInvoiceDetailDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_discount");
      final int _cursorIndexOfInvoiceDetailNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_netvalue");
      final int _cursorIndexOfInvoiceDetailTax = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_tax");
      final int _cursorIndexOfInvoiceDetailRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_retention");
      final int _cursorIndexOfInvoiceDetailGrossvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_grossvalue");
      final int _cursorIndexOfInvoiceDetailRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_remark");
      final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_id");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfBackorderQty = CursorUtil.getColumnIndexOrThrow(_cursor, "backorder_qty");
      // The list is sized to the row count up front. A count of 0 gives an empty list that the
      // loop never fills.
      final List<Invoices_Detail> _result = new ArrayList<Invoices_Detail>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // mapped exactly once and an empty result skips the body.
      while(_cursor.moveToNext()) {
        final Invoices_Detail _item;
        _item = new Invoices_Detail();
        // getString returns null for a NULL text column, so nullable text fields come back as null
        // without a separate check.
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
        // These REAL columns are read with getDouble and no isNull check. Unlike backorder_qty,
        // they cannot come back as null.
        _item.setProduct_price(_cursor.getDouble(_cursorIndexOfProductPrice));
        _item.setProduct_tax(_cursor.getDouble(_cursorIndexOfProductTax));
        _item.setProduct_discount(_cursor.getDouble(_cursorIndexOfProductDiscount));
        _item.setProduct_scalediscount(_cursor.getDouble(_cursorIndexOfProductScalediscount));
        // Price list id and warehouse id were written with bindLong but are read with getInt here.
        _item.setProduct_price_list_id(_cursor.getInt(_cursorIndexOfProductPriceListId));
        _item.setWarehouse_id(_cursor.getInt(_cursorIndexOfWarehouseId));
        _item.setProduct_serial_number(_cursor.getString(_cursorIndexOfProductSerialNumber));
        _item.setProduct_serial_number2(_cursor.getString(_cursorIndexOfProductSerialNumber2));
        final boolean _tmpIs_new;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        // Any nonzero stored value counts as true: 1 gives true and 0 gives false. A row changed
        // outside this code to hold 2 would also read as true.
        _tmpIs_new = _tmp != 0;
        _item.setIs_new(_tmpIs_new);
        _item.setDto_com_number(_cursor.getString(_cursorIndexOfDtoComNumber));
        _item.setDto_com_value(_cursor.getString(_cursorIndexOfDtoComValue));
        _item.setDto_scale_number(_cursor.getString(_cursorIndexOfDtoScaleNumber));
        _item.setDto_scale_value(_cursor.getString(_cursorIndexOfDtoScaleValue));
        _item.setCost_value(_cursor.getString(_cursorIndexOfCostValue));
        _item.setTax1(_cursor.getString(_cursorIndexOfTax1));
        _item.setTax2(_cursor.getString(_cursorIndexOfTax2));
        // detail_type is assigned directly to the field, matching how the binders read it.
        _item.detail_type = _cursor.getString(_cursorIndexOfDetailType);
        final Integer _tmpDetail_number;
        // The isNull check keeps a stored NULL as a null Integer. Calling getInt without it would
        // turn the missing value into a number.
        if (_cursor.isNull(_cursorIndexOfDetailNumber)) {
          _tmpDetail_number = null;
        } else {
          _tmpDetail_number = _cursor.getInt(_cursorIndexOfDetailNumber);
        }
        _item.setDetail_number(_tmpDetail_number);
        // product_id and invoice_id are read as long and factor as double, matching the bindLong
        // and bindDouble calls used when writing.
        _item.setProduct_id(_cursor.getLong(_cursorIndexOfProductId));
        _item.setFactor(_cursor.getDouble(_cursorIndexOfFactor));
        _item.setInvoice_detail_discount(_cursor.getDouble(_cursorIndexOfInvoiceDetailDiscount));
        _item.setInvoice_detail_netvalue(_cursor.getDouble(_cursorIndexOfInvoiceDetailNetvalue));
        _item.setInvoice_detail_tax(_cursor.getDouble(_cursorIndexOfInvoiceDetailTax));
        _item.setInvoice_detail_retention(_cursor.getDouble(_cursorIndexOfInvoiceDetailRetention));
        _item.setInvoice_detail_grossvalue(_cursor.getDouble(_cursorIndexOfInvoiceDetailGrossvalue));
        _item.setInvoice_detail_remark(_cursor.getString(_cursorIndexOfInvoiceDetailRemark));
        _item.setInvoice_id(_cursor.getLong(_cursorIndexOfInvoiceId));
        _item.setQuantity(_cursor.getDouble(_cursorIndexOfQuantity));
        final Double _tmpBackorder_qty;
        // Same null-preserving pattern for backorder_qty: NULL gives a null Double, and a stored
        // 4.0 gives 4.0.
        if (_cursor.isNull(_cursorIndexOfBackorderQty)) {
          _tmpBackorder_qty = null;
        } else {
          _tmpBackorder_qty = _cursor.getDouble(_cursorIndexOfBackorderQty);
        }
        _item.setBackorder_qty(_tmpBackorder_qty);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released after, on both the normal return
      // and any exception thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Invoices_Detail getInvoices_DetailById(final long id) {
    final String _sql = "SELECT * FROM invoices_detail WHERE _id = ?";
    // One-argument pooled query. Its release in the finally block must stay paired with this
    // acquire.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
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
      final int _cursorIndexOfInvoiceDetailDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_discount");
      final int _cursorIndexOfInvoiceDetailNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_netvalue");
      final int _cursorIndexOfInvoiceDetailTax = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_tax");
      final int _cursorIndexOfInvoiceDetailRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_retention");
      final int _cursorIndexOfInvoiceDetailGrossvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_grossvalue");
      final int _cursorIndexOfInvoiceDetailRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_detail_remark");
      final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_id");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfBackorderQty = CursorUtil.getColumnIndexOrThrow(_cursor, "backorder_qty");
      final Invoices_Detail _result;
      // moveToFirst returns false on an empty result. Only the first row is mapped, and any
      // further rows the cursor holds are not read.
      if(_cursor.moveToFirst()) {
        _result = new Invoices_Detail();
        _result.setF1(_cursor.getString(_cursorIndexOfF1));
        _result.setF2(_cursor.getString(_cursorIndexOfF2));
        _result.setF3(_cursor.getString(_cursorIndexOfF3));
        _result.setF4(_cursor.getString(_cursorIndexOfF4));
        _result.setF5(_cursor.getString(_cursorIndexOfF5));
        _result.setF6(_cursor.getString(_cursorIndexOfF6));
        _result.setF7(_cursor.getString(_cursorIndexOfF7));
        _result.setF8(_cursor.getString(_cursorIndexOfF8));
        _result.setF9(_cursor.getString(_cursorIndexOfF9));
        _result.setF10(_cursor.getString(_cursorIndexOfF10));
        _result.setF11(_cursor.getString(_cursorIndexOfF11));
        _result.setF12(_cursor.getString(_cursorIndexOfF12));
        _result.setF13(_cursor.getString(_cursorIndexOfF13));
        _result.setF14(_cursor.getString(_cursorIndexOfF14));
        _result.setF15(_cursor.getString(_cursorIndexOfF15));
        _result.setF16(_cursor.getString(_cursorIndexOfF16));
        _result.setF17(_cursor.getString(_cursorIndexOfF17));
        _result.setF18(_cursor.getString(_cursorIndexOfF18));
        _result.setF19(_cursor.getString(_cursorIndexOfF19));
        _result.setF20(_cursor.getString(_cursorIndexOfF20));
        _result.set_id(_cursor.getLong(_cursorIndexOfId));
        _result.setProduct_code(_cursor.getString(_cursorIndexOfProductCode));
        _result.setProduct_name(_cursor.getString(_cursorIndexOfProductName));
        _result.setProduct_brand(_cursor.getString(_cursorIndexOfProductBrand));
        _result.setProduct_barcode(_cursor.getString(_cursorIndexOfProductBarcode));
        _result.setProduct_line(_cursor.getString(_cursorIndexOfProductLine));
        _result.setProduct_format(_cursor.getString(_cursorIndexOfProductFormat));
        _result.setSize(_cursor.getString(_cursorIndexOfSize));
        _result.setColor(_cursor.getString(_cursorIndexOfColor));
        _result.setUnits(_cursor.getString(_cursorIndexOfUnits));
        _result.setProduct_scalevalue(_cursor.getString(_cursorIndexOfProductScalevalue));
        _result.setProduct_remark(_cursor.getString(_cursorIndexOfProductRemark));
        _result.setDepartment_item(_cursor.getString(_cursorIndexOfDepartmentItem));
        _result.setTrn_class_code(_cursor.getString(_cursorIndexOfTrnClassCode));
        _result.setTrn_class_name(_cursor.getString(_cursorIndexOfTrnClassName));
        _result.setJson_data(_cursor.getString(_cursorIndexOfJsonData));
        _result.setProduct_price(_cursor.getDouble(_cursorIndexOfProductPrice));
        _result.setProduct_tax(_cursor.getDouble(_cursorIndexOfProductTax));
        _result.setProduct_discount(_cursor.getDouble(_cursorIndexOfProductDiscount));
        _result.setProduct_scalediscount(_cursor.getDouble(_cursorIndexOfProductScalediscount));
        _result.setProduct_price_list_id(_cursor.getInt(_cursorIndexOfProductPriceListId));
        _result.setWarehouse_id(_cursor.getInt(_cursorIndexOfWarehouseId));
        _result.setProduct_serial_number(_cursor.getString(_cursorIndexOfProductSerialNumber));
        _result.setProduct_serial_number2(_cursor.getString(_cursorIndexOfProductSerialNumber2));
        final boolean _tmpIs_new;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp != 0;
        // The boolean is decoded the same way as in the list query, so a stored 0 gives false and
        // anything else gives true.
        _result.setIs_new(_tmpIs_new);
        _result.setDto_com_number(_cursor.getString(_cursorIndexOfDtoComNumber));
        _result.setDto_com_value(_cursor.getString(_cursorIndexOfDtoComValue));
        _result.setDto_scale_number(_cursor.getString(_cursorIndexOfDtoScaleNumber));
        _result.setDto_scale_value(_cursor.getString(_cursorIndexOfDtoScaleValue));
        _result.setCost_value(_cursor.getString(_cursorIndexOfCostValue));
        _result.setTax1(_cursor.getString(_cursorIndexOfTax1));
        _result.setTax2(_cursor.getString(_cursorIndexOfTax2));
        _result.detail_type = _cursor.getString(_cursorIndexOfDetailType);
        final Integer _tmpDetail_number;
        if (_cursor.isNull(_cursorIndexOfDetailNumber)) {
          _tmpDetail_number = null;
        } else {
          _tmpDetail_number = _cursor.getInt(_cursorIndexOfDetailNumber);
        }
        // detail_number keeps a stored NULL as null, as in the list query.
        _result.setDetail_number(_tmpDetail_number);
        _result.setProduct_id(_cursor.getLong(_cursorIndexOfProductId));
        _result.setFactor(_cursor.getDouble(_cursorIndexOfFactor));
        _result.setInvoice_detail_discount(_cursor.getDouble(_cursorIndexOfInvoiceDetailDiscount));
        _result.setInvoice_detail_netvalue(_cursor.getDouble(_cursorIndexOfInvoiceDetailNetvalue));
        _result.setInvoice_detail_tax(_cursor.getDouble(_cursorIndexOfInvoiceDetailTax));
        _result.setInvoice_detail_retention(_cursor.getDouble(_cursorIndexOfInvoiceDetailRetention));
        _result.setInvoice_detail_grossvalue(_cursor.getDouble(_cursorIndexOfInvoiceDetailGrossvalue));
        _result.setInvoice_detail_remark(_cursor.getString(_cursorIndexOfInvoiceDetailRemark));
        _result.setInvoice_id(_cursor.getLong(_cursorIndexOfInvoiceId));
        _result.setQuantity(_cursor.getDouble(_cursorIndexOfQuantity));
        final Double _tmpBackorder_qty;
        if (_cursor.isNull(_cursorIndexOfBackorderQty)) {
          _tmpBackorder_qty = null;
        } else {
          _tmpBackorder_qty = _cursor.getDouble(_cursorIndexOfBackorderQty);
        }
        _result.setBackorder_qty(_tmpBackorder_qty);
      } else {
        // No row with this id gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool whether a row was found, none was
      // found, or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Maps Order objects to and from rows of the orders table through Room. The constructor prepares
 * four statements once: an insert-or-replace, a delete by _id, a full-row update by _id, and a
 * delete of every row. The write methods drive these through the adapters, so the compiled SQL is
 * reused between calls. Insert and update bind the same 126 fields in the same slot order, and
 * both readers pull those same columns back, so a column change has to be made in each binder and
 * each reader. The fixed status query demands every column and throws on a missing one, while a
 * caller-built query goes through cursorToOrder, which skips absent columns.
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

import com.lanvavel.app.core.room.database.entities.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of OrderDao over the orders table. Each write runs in its own transaction on
 * __db. Reads map every column of a row onto a new Order.
 */
@SuppressWarnings("unchecked")
public final class OrderDao_Impl implements OrderDao {
  /**
   * Database that every statement and query here runs against. The adapters and the shared delete
   * statement are built on it in the constructor, and each public method opens and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert-or-replace statement for one Order. insert uses it through insertAndReturnId,
   * which binds the 126 values, executes the statement and hands back the row id.
   */
  private final EntityInsertionAdapter<Order> __insertionAdapterOfOrder;

  /**
   * Prepared delete-by-_id statement. Only the _id of the passed Order is bound, so every other
   * field of that object is ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<Order> __deletionAdapterOfOrder;

  /**
   * Prepared update that rewrites all 126 columns of the row whose _id matches. The Order's _id is
   * used both as the new value of the _id column and as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<Order> __updateAdapterOfOrder;

  /**
   * Reusable DELETE of every row in orders. It is acquired and released around each deleteAll call
   * rather than compiled anew each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the four prepared statements up front; nothing touches the database here. Each
   * statement's SQL is compiled when it is first acquired by a write method, not during
   * construction.
   */
  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, each insert clears any row that clashes on a unique key before
    // writing. For example, inserting an Order with _id 7 while row 7 exists replaces row 7
    // entirely, and any field that is null on the object becomes NULL instead of keeping the old
    // row's value.
    this.__insertionAdapterOfOrder = new EntityInsertionAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // Slot 1 goes through nullif(?, 0), so an _id of 0 is written as NULL and SQLite assigns
        // the key. 126 columns, 126 placeholders.
        return "INSERT OR REPLACE INTO `orders`(`_id`,`external_date`,`status`,`emailCopyTo`,`visit_id`,`client_id`,`client_code`,`client_nit`,`client_name`,`client_branch_name`,`mobile_user_id`,`remark`,`downloaded`,`f1`,`f2`,`f3`,`f4`,`f5`,`f6`,`f7`,`f8`,`f9`,`f10`,`f11`,`f12`,`f13`,`f14`,`f15`,`f16`,`f17`,`f18`,`f19`,`f20`,`f21`,`f22`,`f23`,`f24`,`f25`,`f26`,`f27`,`f28`,`f29`,`f30`,`f31`,`f32`,`f33`,`f34`,`f35`,`f36`,`f37`,`f38`,`f39`,`f40`,`f41`,`f42`,`f43`,`f44`,`f45`,`f46`,`f47`,`f48`,`f49`,`f50`,`client_branch_code`,`new`,`marked`,`cancelled`,`server_id`,`client_address`,`client_address2`,`client_address3`,`client_address4`,`client_city`,`client_state`,`client_phone1`,`client_payform`,`client_payterm`,`client_payperiod_days`,`client_shipaddress`,`client_shipaddress2`,`client_shipaddress3`,`client_shipaddress4`,`client_shipcity`,`price_list_name`,`trn_class_code`,`trn_class_name`,`shipping_method_code`,`shipping_method_name`,`discount`,`discount_type`,`pobox`,`currency_code`,`ship_address_country`,`ship_address_state`,`ship_address_city`,`zipcode`,`ship_date`,`client_discount`,`client_credit_limit`,`invoice_type`,`price_list_id`,`num_print_copies`,`external_number`,`external_id`,`trn_Type_code`,`trn_Type_name`,`trn_Detail_code`,`trn_Detail_name`,`client_locked`,`json_data`,`integration_status`,`shipping_cost`,`order_balance`,`orders_url`,`order_number`,`order_grossvalue`,`order_retention`,`order_item_count`,`order_product_count`,`order_discount`,`order_netvalue`,`order_tax`,`order_date`,`invoice_number`,`invoice_date`,`estimate_number`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 126 placeholders in column-list order, so slot n gets the field for the n-th
      // column named in the INSERT. Nullable fields bind SQL NULL when absent and a typed value
      // otherwise, because the bind methods take primitives and unboxing a null wrapper would
      // throw NullPointerException.
      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // _id goes in with no null check and no branch; the handling of zero lives in the SQL, not
        // here. Any nonzero id, such as 15, is written as given and so targets row 15 under OR
        // REPLACE.
        stmt.bindLong(1, value._id);
        // Text fields all follow this pattern. A null reference becomes SQL NULL, and anything
        // else, including an empty string, is stored as text, so empty and missing stay distinct
        // in the table.
        if (value.external_date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.external_date);
        }
        // status is a numeric wrapper bound as a 64-bit integer. Both readers later fetch it back
        // with getInt.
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
        // visit_id and client_id are bound as integers and read back with getLong, so their full
        // 64-bit range survives a round trip.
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
        // mobile_user_id is bound with bindLong, but both readers fetch it with getInt. Only
        // values inside int range therefore come back exactly as written.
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
        // downloaded is a nullable number stored as an integer. NULL, 0 and other values stay
        // distinct, since no boolean conversion happens here, unlike is_new.
        if (value.downloaded == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.downloaded);
        }
        // f1 is read through getF1, while f2 to f50 are read as plain fields. Whatever getF1
        // returns is what gets stored, and the readers write it back through setF1, so any logic
        // in that accessor pair applies to this column only.
        if (value.getF1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF1());
        }
        // f2 through f50 occupy slots 15 to 63, one slot per field in order. The slot for fN is N
        // + 13; for example, f20 goes in slot 33.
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
        // f50 in slot 63 closes the run of generic text columns; the next slot belongs to
        // client_branch_code.
        if (value.f50 == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.f50);
        }
        // client_branch_code sits in slot 64, after the f columns, even though the other client
        // fields come earlier. Slot order follows the column list in the INSERT, not any grouping
        // by meaning.
        if (value.client_branch_code == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.client_branch_code);
        }
        // is_new is a Boolean stored in the column named new. It is first turned into a nullable
        // Integer so that a null can still map to SQL NULL.
        final Integer _tmp;
        if (value.is_new == null) {
          _tmp = null;
        } else {
          // true becomes 1 and false becomes 0. On read, any nonzero value counts as true.
          _tmp = value.is_new ? 1 : 0;
        }
        // The Integer is unboxed only after the null check. A null is_new is therefore written as
        // NULL rather than 0, and it reads back as null.
        if (_tmp == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, _tmp);
        }
        // marked and cancelled are plain integers here, not converted from booleans. Any value the
        // object holds, such as 2, is stored unchanged.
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
        // server_id is bound as a long, and both readers use getInt on it, the same narrowing as
        // mobile_user_id.
        if (value.server_id == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindLong(68, value.server_id);
        }
        // The four address lines, city, state and phone occupy slots 69 to 75. They are
        // independent nullable strings, and none is derived from another.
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
        if (value.client_payform == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.client_payform);
        }
        if (value.client_payterm == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.client_payterm);
        }
        // client_payperiod_days is stored as text, not as a number. A value like "30" is saved and
        // returned as the string "30".
        if (value.client_payperiod_days == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindString(78, value.client_payperiod_days);
        }
        if (value.client_shipaddress == null) {
          stmt.bindNull(79);
        } else {
          stmt.bindString(79, value.client_shipaddress);
        }
        if (value.client_shipaddress2 == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.client_shipaddress2);
        }
        if (value.client_shipaddress3 == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.client_shipaddress3);
        }
        if (value.client_shipaddress4 == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindString(82, value.client_shipaddress4);
        }
        if (value.client_shipcity == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.client_shipcity);
        }
        if (value.price_list_name == null) {
          stmt.bindNull(84);
        } else {
          stmt.bindString(84, value.price_list_name);
        }
        if (value.trn_class_code == null) {
          stmt.bindNull(85);
        } else {
          stmt.bindString(85, value.trn_class_code);
        }
        if (value.trn_class_name == null) {
          stmt.bindNull(86);
        } else {
          stmt.bindString(86, value.trn_class_name);
        }
        if (value.shipping_method_code == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindString(87, value.shipping_method_code);
        }
        if (value.shipping_method_name == null) {
          stmt.bindNull(88);
        } else {
          stmt.bindString(88, value.shipping_method_name);
        }
        // discount is a string column, while client_discount in slot 98 and order_discount in slot
        // 120 are doubles. The three are bound separately and never combined here.
        if (value.discount == null) {
          stmt.bindNull(89);
        } else {
          stmt.bindString(89, value.discount);
        }
        if (value.discount_type == null) {
          stmt.bindNull(90);
        } else {
          stmt.bindString(90, value.discount_type);
        }
        if (value.pobox == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindString(91, value.pobox);
        }
        if (value.currency_code == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, value.currency_code);
        }
        if (value.ship_address_country == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.ship_address_country);
        }
        if (value.ship_address_state == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.ship_address_state);
        }
        if (value.ship_address_city == null) {
          stmt.bindNull(95);
        } else {
          stmt.bindString(95, value.ship_address_city);
        }
        if (value.zipcode == null) {
          stmt.bindNull(96);
        } else {
          stmt.bindString(96, value.zipcode);
        }
        if (value.ship_date == null) {
          stmt.bindNull(97);
        } else {
          stmt.bindString(97, value.ship_date);
        }
        // client_discount and client_credit_limit use bindDouble, so fractional values such as
        // 12.5 are kept. NULL is written when the Double is null.
        if (value.client_discount == null) {
          stmt.bindNull(98);
        } else {
          stmt.bindDouble(98, value.client_discount);
        }
        if (value.client_credit_limit == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindDouble(99, value.client_credit_limit);
        }
        // invoice_type, price_list_id and num_print_copies are integers bound as longs and read
        // back with getInt.
        if (value.invoice_type == null) {
          stmt.bindNull(100);
        } else {
          stmt.bindLong(100, value.invoice_type);
        }
        if (value.price_list_id == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindLong(101, value.price_list_id);
        }
        if (value.num_print_copies == null) {
          stmt.bindNull(102);
        } else {
          stmt.bindLong(102, value.num_print_copies);
        }
        if (value.external_number == null) {
          stmt.bindNull(103);
        } else {
          stmt.bindString(103, value.external_number);
        }
        if (value.external_id == null) {
          stmt.bindNull(104);
        } else {
          stmt.bindString(104, value.external_id);
        }
        if (value.trn_Type_code == null) {
          stmt.bindNull(105);
        } else {
          stmt.bindString(105, value.trn_Type_code);
        }
        if (value.trn_Type_name == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.trn_Type_name);
        }
        if (value.trn_Detail_code == null) {
          stmt.bindNull(107);
        } else {
          stmt.bindString(107, value.trn_Detail_code);
        }
        if (value.trn_Detail_name == null) {
          stmt.bindNull(108);
        } else {
          stmt.bindString(108, value.trn_Detail_name);
        }
        // client_locked is a numeric flag like marked and cancelled. It is bound as a long with no
        // boolean conversion.
        if (value.client_locked == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindLong(109, value.client_locked);
        }
        // json_data is stored as a single text value. No parsing or checking happens in this
        // layer, so whatever string the object carries is written as it is.
        if (value.json_data == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.json_data);
        }
        if (value.integration_status == null) {
          stmt.bindNull(111);
        } else {
          stmt.bindString(111, value.integration_status);
        }
        // shipping_cost and order_balance are doubles in slots 112 and 113. Both readers fetch
        // them with getDouble after a NULL check.
        if (value.shipping_cost == null) {
          stmt.bindNull(112);
        } else {
          stmt.bindDouble(112, value.shipping_cost);
        }
        if (value.order_balance == null) {
          stmt.bindNull(113);
        } else {
          stmt.bindDouble(113, value.order_balance);
        }
        // orders_url and order_number go out through getters and come back through setters, like
        // f1. getOrders_url is called twice, once for the null test and once for the bind, so the
        // test and the bound value only agree if it returns the same value both times.
        if (value.getOrders_url() == null) {
          stmt.bindNull(114);
        } else {
          stmt.bindString(114, value.getOrders_url());
        }
        if (value.getOrder_number() == null) {
          stmt.bindNull(115);
        } else {
          stmt.bindString(115, value.getOrder_number());
        }
        if (value.order_grossvalue == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindDouble(116, value.order_grossvalue);
        }
        if (value.order_retention == null) {
          stmt.bindNull(117);
        } else {
          stmt.bindDouble(117, value.order_retention);
        }
        // order_item_count is bound as a double and read back with getDouble, so a count such as
        // 3.5 keeps its fraction. order_product_count in the next slot is an integer instead.
        if (value.getOrder_item_count() == null) {
          stmt.bindNull(118);
        } else {
          stmt.bindDouble(118, value.getOrder_item_count());
        }
        // order_product_count is bound as a long and read with getInt.
        if (value.getOrder_product_count() == null) {
          stmt.bindNull(119);
        } else {
          stmt.bindLong(119, value.getOrder_product_count());
        }
        if (value.getOrder_discount() == null) {
          stmt.bindNull(120);
        } else {
          stmt.bindDouble(120, value.getOrder_discount());
        }
        if (value.getOrder_netvalue() == null) {
          stmt.bindNull(121);
        } else {
          stmt.bindDouble(121, value.getOrder_netvalue());
        }
        if (value.getOrder_tax() == null) {
          stmt.bindNull(122);
        } else {
          stmt.bindDouble(122, value.getOrder_tax());
        }
        // order_date is stored as text, whereas invoice_date two slots later is stored as an
        // integer. The table keeps both forms, and this code converts neither.
        if (value.getOrder_date() == null) {
          stmt.bindNull(123);
        } else {
          stmt.bindString(123, value.getOrder_date());
        }
        // invoice_number and invoice_date are bound as longs and read back with getLong, keeping
        // their 64-bit range.
        if (value.getInvoice_number() == null) {
          stmt.bindNull(124);
        } else {
          stmt.bindLong(124, value.getInvoice_number());
        }
        if (value.getInvoice_date() == null) {
          stmt.bindNull(125);
        } else {
          stmt.bindLong(125, value.getInvoice_date());
        }
        // estimate_number fills slot 126, the last placeholder. Adding a column means adding it to
        // the column list, adding a placeholder, and adding a bind here at the matching slot
        // number.
        if (value.estimate_number == null) {
          stmt.bindNull(126);
        } else {
          stmt.bindString(126, value.estimate_number);
        }
      }
    };
    // Delete adapter keyed only on _id. handle returns how many rows were removed: 1 when the row
    // exists and 0 when it does not.
    this.__deletionAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so an Order whose _id is 0 only deletes a row that actually has
        // _id 0.
        return "DELETE FROM `orders` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // Slot 1 is the only placeholder; the other fields of the Order are neither read nor
        // checked.
        stmt.bindLong(1, value._id);
      }
    };
    // Update adapter that rewrites the whole row. It binds 127 values: the 126 columns in insert
    // order, then the _id again for the WHERE clause.
    this.__updateAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint failure undoes this statement and throws, which makes update
        // skip setTransactionSuccessful, so the transaction rolls back. SET includes _id itself
        // with the same value as the WHERE key, so the key never changes through this path.
        return "UPDATE OR ABORT `orders` SET `_id` = ?,`external_date` = ?,`status` = ?,`emailCopyTo` = ?,`visit_id` = ?,`client_id` = ?,`client_code` = ?,`client_nit` = ?,`client_name` = ?,`client_branch_name` = ?,`mobile_user_id` = ?,`remark` = ?,`downloaded` = ?,`f1` = ?,`f2` = ?,`f3` = ?,`f4` = ?,`f5` = ?,`f6` = ?,`f7` = ?,`f8` = ?,`f9` = ?,`f10` = ?,`f11` = ?,`f12` = ?,`f13` = ?,`f14` = ?,`f15` = ?,`f16` = ?,`f17` = ?,`f18` = ?,`f19` = ?,`f20` = ?,`f21` = ?,`f22` = ?,`f23` = ?,`f24` = ?,`f25` = ?,`f26` = ?,`f27` = ?,`f28` = ?,`f29` = ?,`f30` = ?,`f31` = ?,`f32` = ?,`f33` = ?,`f34` = ?,`f35` = ?,`f36` = ?,`f37` = ?,`f38` = ?,`f39` = ?,`f40` = ?,`f41` = ?,`f42` = ?,`f43` = ?,`f44` = ?,`f45` = ?,`f46` = ?,`f47` = ?,`f48` = ?,`f49` = ?,`f50` = ?,`client_branch_code` = ?,`new` = ?,`marked` = ?,`cancelled` = ?,`server_id` = ?,`client_address` = ?,`client_address2` = ?,`client_address3` = ?,`client_address4` = ?,`client_city` = ?,`client_state` = ?,`client_phone1` = ?,`client_payform` = ?,`client_payterm` = ?,`client_payperiod_days` = ?,`client_shipaddress` = ?,`client_shipaddress2` = ?,`client_shipaddress3` = ?,`client_shipaddress4` = ?,`client_shipcity` = ?,`price_list_name` = ?,`trn_class_code` = ?,`trn_class_name` = ?,`shipping_method_code` = ?,`shipping_method_name` = ?,`discount` = ?,`discount_type` = ?,`pobox` = ?,`currency_code` = ?,`ship_address_country` = ?,`ship_address_state` = ?,`ship_address_city` = ?,`zipcode` = ?,`ship_date` = ?,`client_discount` = ?,`client_credit_limit` = ?,`invoice_type` = ?,`price_list_id` = ?,`num_print_copies` = ?,`external_number` = ?,`external_id` = ?,`trn_Type_code` = ?,`trn_Type_name` = ?,`trn_Detail_code` = ?,`trn_Detail_name` = ?,`client_locked` = ?,`json_data` = ?,`integration_status` = ?,`shipping_cost` = ?,`order_balance` = ?,`orders_url` = ?,`order_number` = ?,`order_grossvalue` = ?,`order_retention` = ?,`order_item_count` = ?,`order_product_count` = ?,`order_discount` = ?,`order_netvalue` = ?,`order_tax` = ?,`order_date` = ?,`invoice_number` = ?,`invoice_date` = ?,`estimate_number` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // Slot 1 sets _id to the Order's own _id, and slot 127 holds the same value, so the row
        // keeps its key. Unlike the insert, an _id of 0 is not turned into NULL here.
        stmt.bindLong(1, value._id);
        // From here to slot 126, the binding repeats the insert's field order and null handling
        // exactly. Both SQL strings name the columns in the same order, so a change to one binding
        // list must be mirrored in the other.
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
        if (value.getF1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getF1());
        }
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
        // Same Boolean-to-1, 0 or NULL conversion as the insert, for the new column in slot 65.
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
        if (value.client_payform == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.client_payform);
        }
        if (value.client_payterm == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.client_payterm);
        }
        if (value.client_payperiod_days == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindString(78, value.client_payperiod_days);
        }
        if (value.client_shipaddress == null) {
          stmt.bindNull(79);
        } else {
          stmt.bindString(79, value.client_shipaddress);
        }
        if (value.client_shipaddress2 == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.client_shipaddress2);
        }
        if (value.client_shipaddress3 == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.client_shipaddress3);
        }
        if (value.client_shipaddress4 == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindString(82, value.client_shipaddress4);
        }
        if (value.client_shipcity == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.client_shipcity);
        }
        if (value.price_list_name == null) {
          stmt.bindNull(84);
        } else {
          stmt.bindString(84, value.price_list_name);
        }
        if (value.trn_class_code == null) {
          stmt.bindNull(85);
        } else {
          stmt.bindString(85, value.trn_class_code);
        }
        if (value.trn_class_name == null) {
          stmt.bindNull(86);
        } else {
          stmt.bindString(86, value.trn_class_name);
        }
        if (value.shipping_method_code == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindString(87, value.shipping_method_code);
        }
        if (value.shipping_method_name == null) {
          stmt.bindNull(88);
        } else {
          stmt.bindString(88, value.shipping_method_name);
        }
        if (value.discount == null) {
          stmt.bindNull(89);
        } else {
          stmt.bindString(89, value.discount);
        }
        if (value.discount_type == null) {
          stmt.bindNull(90);
        } else {
          stmt.bindString(90, value.discount_type);
        }
        if (value.pobox == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindString(91, value.pobox);
        }
        if (value.currency_code == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, value.currency_code);
        }
        if (value.ship_address_country == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.ship_address_country);
        }
        if (value.ship_address_state == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.ship_address_state);
        }
        if (value.ship_address_city == null) {
          stmt.bindNull(95);
        } else {
          stmt.bindString(95, value.ship_address_city);
        }
        if (value.zipcode == null) {
          stmt.bindNull(96);
        } else {
          stmt.bindString(96, value.zipcode);
        }
        if (value.ship_date == null) {
          stmt.bindNull(97);
        } else {
          stmt.bindString(97, value.ship_date);
        }
        if (value.client_discount == null) {
          stmt.bindNull(98);
        } else {
          stmt.bindDouble(98, value.client_discount);
        }
        if (value.client_credit_limit == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindDouble(99, value.client_credit_limit);
        }
        if (value.invoice_type == null) {
          stmt.bindNull(100);
        } else {
          stmt.bindLong(100, value.invoice_type);
        }
        if (value.price_list_id == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindLong(101, value.price_list_id);
        }
        if (value.num_print_copies == null) {
          stmt.bindNull(102);
        } else {
          stmt.bindLong(102, value.num_print_copies);
        }
        if (value.external_number == null) {
          stmt.bindNull(103);
        } else {
          stmt.bindString(103, value.external_number);
        }
        if (value.external_id == null) {
          stmt.bindNull(104);
        } else {
          stmt.bindString(104, value.external_id);
        }
        if (value.trn_Type_code == null) {
          stmt.bindNull(105);
        } else {
          stmt.bindString(105, value.trn_Type_code);
        }
        if (value.trn_Type_name == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.trn_Type_name);
        }
        if (value.trn_Detail_code == null) {
          stmt.bindNull(107);
        } else {
          stmt.bindString(107, value.trn_Detail_code);
        }
        if (value.trn_Detail_name == null) {
          stmt.bindNull(108);
        } else {
          stmt.bindString(108, value.trn_Detail_name);
        }
        if (value.client_locked == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindLong(109, value.client_locked);
        }
        if (value.json_data == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.json_data);
        }
        if (value.integration_status == null) {
          stmt.bindNull(111);
        } else {
          stmt.bindString(111, value.integration_status);
        }
        if (value.shipping_cost == null) {
          stmt.bindNull(112);
        } else {
          stmt.bindDouble(112, value.shipping_cost);
        }
        if (value.order_balance == null) {
          stmt.bindNull(113);
        } else {
          stmt.bindDouble(113, value.order_balance);
        }
        if (value.getOrders_url() == null) {
          stmt.bindNull(114);
        } else {
          stmt.bindString(114, value.getOrders_url());
        }
        if (value.getOrder_number() == null) {
          stmt.bindNull(115);
        } else {
          stmt.bindString(115, value.getOrder_number());
        }
        if (value.order_grossvalue == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindDouble(116, value.order_grossvalue);
        }
        if (value.order_retention == null) {
          stmt.bindNull(117);
        } else {
          stmt.bindDouble(117, value.order_retention);
        }
        if (value.getOrder_item_count() == null) {
          stmt.bindNull(118);
        } else {
          stmt.bindDouble(118, value.getOrder_item_count());
        }
        if (value.getOrder_product_count() == null) {
          stmt.bindNull(119);
        } else {
          stmt.bindLong(119, value.getOrder_product_count());
        }
        if (value.getOrder_discount() == null) {
          stmt.bindNull(120);
        } else {
          stmt.bindDouble(120, value.getOrder_discount());
        }
        if (value.getOrder_netvalue() == null) {
          stmt.bindNull(121);
        } else {
          stmt.bindDouble(121, value.getOrder_netvalue());
        }
        if (value.getOrder_tax() == null) {
          stmt.bindNull(122);
        } else {
          stmt.bindDouble(122, value.getOrder_tax());
        }
        if (value.getOrder_date() == null) {
          stmt.bindNull(123);
        } else {
          stmt.bindString(123, value.getOrder_date());
        }
        if (value.getInvoice_number() == null) {
          stmt.bindNull(124);
        } else {
          stmt.bindLong(124, value.getInvoice_number());
        }
        if (value.getInvoice_date() == null) {
          stmt.bindNull(125);
        } else {
          stmt.bindLong(125, value.getInvoice_date());
        }
        if (value.estimate_number == null) {
          stmt.bindNull(126);
        } else {
          stmt.bindString(126, value.estimate_number);
        }
        // Slot 127 fills the WHERE _id = ? placeholder. If no row has this _id, the update changes
        // nothing and handle returns 0.
        stmt.bindLong(127, value._id);
      }
    };
    // Shared statement for deleteAll. It has no parameters, so nothing is bound between acquire
    // and execute.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of orders is removed whatever its status or key.
        final String _query = "DELETE FROM orders";
        return _query;
      }
    };
  }

  /**
   * Writes one Order through the insert adapter inside its own transaction and returns the row id
   * reported for that row. A caller needs this value when _id was 0 and SQLite assigned the key.
   */
  @Override
  public long insert(final Order order) {
    // Room's guard against running this blocking call on a thread that carries a suspending
    // transaction's context without being inside it. In that case it throws instead of running the
    // write.
    __db.assertNotSuspendingTransaction();
    // Opens a transaction, or nests inside one the caller already has open, so the insert commits
    // together with the caller's other writes.
    __db.beginTransaction();
    try {
      // The adapter acquires its prepared statement, binds the Order, executes and releases the
      // statement. If SQLite reports an error, the exception leaves here before the transaction is
      // marked successful.
      final long _result = __insertionAdapterOfOrder.insertAndReturnId(order);
      // Marked successful only after the insert has returned; the finally block then commits.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction. It commits if marked successful and rolls back otherwise,
      // including when an exception is on its way out.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with the Order's _id inside its own transaction. The count of deleted rows is
   * discarded, so deleting an Order that is not in the table gives no signal.
   */
  @Override
  public void delete(final Order order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds _id and runs the DELETE. The number of rows removed, 0 or 1 for a single key,
      // is not used here.
      __deletionAdapterOfOrder.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row whose _id matches the model and returns the number of rows changed.
   * That is 1 for an existing row and 0 if no row has that _id, in which case nothing is inserted.
   */
  @Override
  public int update(final Order model) {
    // Running total taken from the adapter; with one model it is simply that model's row count.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure throws out of handle before the total is returned, so callers see an
      // exception rather than a 0.
      _total +=__updateAdapterOfOrder.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties orders with one statement inside a transaction and returns nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally after it
    // ends, so it goes back to the shared slot even when the DELETE throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs DELETE FROM orders; the row count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the prepared statement is handed back only once the
      // transaction has finished.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Loads every order whose status equals upload_status and whose _id differs from order_id,
   * filling all 126 fields of each Order. Both arguments are strings, even though status and _id
   * are bound as integers elsewhere in this class.
   */
  @Override
  public List<Order> getOrders(final String upload_status, final String order_id) {
    // If either side of = or <> is SQL NULL, the comparison gives NULL rather than true. A null
    // upload_status or a null order_id therefore makes the query return no rows.
    final String _sql = "SELECT * FROM orders Where status=? and _id<>?";
    // Takes a pooled query object with room for 2 arguments; release returns it to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // upload_status fills slot 1, the status comparison; a null string binds SQL NULL.
    if (upload_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, upload_status);
    }
    _argIndex = 2;
    // order_id fills slot 2, the exclusion. Passing the id of one order, such as "12", returns the
    // other orders that share its status.
    if (order_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, order_id);
    }
    // Same transaction-context guard as the write methods, checked before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db. The false flag tells Room not to copy the cursor into memory, so
    // rows are read from the live cursor, which the finally block must close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if any of the 126 names is missing, so SELECT * must return all
      // of them, which holds only while the table schema matches this list.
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
      final int _cursorIndexOfClientPayform = CursorUtil.getColumnIndexOrThrow(_cursor, "client_payform");
      final int _cursorIndexOfClientPayterm = CursorUtil.getColumnIndexOrThrow(_cursor, "client_payterm");
      final int _cursorIndexOfClientPayperiodDays = CursorUtil.getColumnIndexOrThrow(_cursor, "client_payperiod_days");
      final int _cursorIndexOfClientShipaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "client_shipaddress");
      final int _cursorIndexOfClientShipaddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_shipaddress2");
      final int _cursorIndexOfClientShipaddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_shipaddress3");
      final int _cursorIndexOfClientShipaddress4 = CursorUtil.getColumnIndexOrThrow(_cursor, "client_shipaddress4");
      final int _cursorIndexOfClientShipcity = CursorUtil.getColumnIndexOrThrow(_cursor, "client_shipcity");
      final int _cursorIndexOfPriceListName = CursorUtil.getColumnIndexOrThrow(_cursor, "price_list_name");
      final int _cursorIndexOfTrnClassCode = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_class_code");
      final int _cursorIndexOfTrnClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_class_name");
      final int _cursorIndexOfShippingMethodCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shipping_method_code");
      final int _cursorIndexOfShippingMethodName = CursorUtil.getColumnIndexOrThrow(_cursor, "shipping_method_name");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfPobox = CursorUtil.getColumnIndexOrThrow(_cursor, "pobox");
      final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code");
      final int _cursorIndexOfShipAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_address_country");
      final int _cursorIndexOfShipAddressState = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_address_state");
      final int _cursorIndexOfShipAddressCity = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_address_city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfShipDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_date");
      final int _cursorIndexOfClientDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "client_discount");
      final int _cursorIndexOfClientCreditLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "client_credit_limit");
      final int _cursorIndexOfInvoiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_type");
      final int _cursorIndexOfPriceListId = CursorUtil.getColumnIndexOrThrow(_cursor, "price_list_id");
      final int _cursorIndexOfNumPrintCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "num_print_copies");
      final int _cursorIndexOfExternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "external_number");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      final int _cursorIndexOfTrnTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_Type_code");
      final int _cursorIndexOfTrnTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_Type_name");
      final int _cursorIndexOfTrnDetailCode = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_Detail_code");
      final int _cursorIndexOfTrnDetailName = CursorUtil.getColumnIndexOrThrow(_cursor, "trn_Detail_name");
      final int _cursorIndexOfClientLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "client_locked");
      final int _cursorIndexOfJsonData = CursorUtil.getColumnIndexOrThrow(_cursor, "json_data");
      final int _cursorIndexOfIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "integration_status");
      final int _cursorIndexOfShippingCost = CursorUtil.getColumnIndexOrThrow(_cursor, "shipping_cost");
      final int _cursorIndexOfOrderBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "order_balance");
      final int _cursorIndexOfOrdersUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "orders_url");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfOrderGrossvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "order_grossvalue");
      final int _cursorIndexOfOrderRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "order_retention");
      final int _cursorIndexOfOrderItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "order_item_count");
      final int _cursorIndexOfOrderProductCount = CursorUtil.getColumnIndexOrThrow(_cursor, "order_product_count");
      final int _cursorIndexOfOrderDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "order_discount");
      final int _cursorIndexOfOrderNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "order_netvalue");
      final int _cursorIndexOfOrderTax = CursorUtil.getColumnIndexOrThrow(_cursor, "order_tax");
      final int _cursorIndexOfOrderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "order_date");
      final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
      final int _cursorIndexOfInvoiceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_date");
      final int _cursorIndexOfEstimateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_number");
      // The cursor's row count sizes the list up front. An empty result gives an empty list, never
      // null.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited once.
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        // _id is read with getLong and no NULL check; a NULL there would read as 0.
        _item._id = _cursor.getLong(_cursorIndexOfId);
        // Text columns need no NULL check, because getString returns null for SQL NULL.
        _item.external_date = _cursor.getString(_cursorIndexOfExternalDate);
        // Numeric wrappers get an isNull check first, since getInt would turn NULL into 0 and lose
        // the difference between unset and zero.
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
        // f1 is set through setF1, mirroring the getF1 used when binding; the other f columns are
        // assigned directly.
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
        // The new column is read into a nullable Integer and then mapped to a Boolean. NULL stays
        // null, 0 becomes false, and any other value, such as 1 or 5, becomes true.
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
        // A row written with is_new true reads back true, and one written with null reads back
        // null.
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
        // Address and shipping text fields are read in the same order they were bound, each
        // straight from getString.
        _item.client_address = _cursor.getString(_cursorIndexOfClientAddress);
        _item.client_address2 = _cursor.getString(_cursorIndexOfClientAddress2);
        _item.client_address3 = _cursor.getString(_cursorIndexOfClientAddress3);
        _item.client_address4 = _cursor.getString(_cursorIndexOfClientAddress4);
        _item.client_city = _cursor.getString(_cursorIndexOfClientCity);
        _item.client_state = _cursor.getString(_cursorIndexOfClientState);
        _item.client_phone1 = _cursor.getString(_cursorIndexOfClientPhone1);
        _item.client_payform = _cursor.getString(_cursorIndexOfClientPayform);
        _item.client_payterm = _cursor.getString(_cursorIndexOfClientPayterm);
        _item.client_payperiod_days = _cursor.getString(_cursorIndexOfClientPayperiodDays);
        _item.client_shipaddress = _cursor.getString(_cursorIndexOfClientShipaddress);
        _item.client_shipaddress2 = _cursor.getString(_cursorIndexOfClientShipaddress2);
        _item.client_shipaddress3 = _cursor.getString(_cursorIndexOfClientShipaddress3);
        _item.client_shipaddress4 = _cursor.getString(_cursorIndexOfClientShipaddress4);
        _item.client_shipcity = _cursor.getString(_cursorIndexOfClientShipcity);
        _item.price_list_name = _cursor.getString(_cursorIndexOfPriceListName);
        _item.trn_class_code = _cursor.getString(_cursorIndexOfTrnClassCode);
        _item.trn_class_name = _cursor.getString(_cursorIndexOfTrnClassName);
        _item.shipping_method_code = _cursor.getString(_cursorIndexOfShippingMethodCode);
        _item.shipping_method_name = _cursor.getString(_cursorIndexOfShippingMethodName);
        _item.discount = _cursor.getString(_cursorIndexOfDiscount);
        _item.discount_type = _cursor.getString(_cursorIndexOfDiscountType);
        _item.pobox = _cursor.getString(_cursorIndexOfPobox);
        _item.currency_code = _cursor.getString(_cursorIndexOfCurrencyCode);
        _item.ship_address_country = _cursor.getString(_cursorIndexOfShipAddressCountry);
        _item.ship_address_state = _cursor.getString(_cursorIndexOfShipAddressState);
        _item.ship_address_city = _cursor.getString(_cursorIndexOfShipAddressCity);
        _item.zipcode = _cursor.getString(_cursorIndexOfZipcode);
        _item.ship_date = _cursor.getString(_cursorIndexOfShipDate);
        // client_discount and client_credit_limit are read with getDouble once NULL is ruled out,
        // so 12.5 comes back as 12.5.
        if (_cursor.isNull(_cursorIndexOfClientDiscount)) {
          _item.client_discount = null;
        } else {
          _item.client_discount = _cursor.getDouble(_cursorIndexOfClientDiscount);
        }
        if (_cursor.isNull(_cursorIndexOfClientCreditLimit)) {
          _item.client_credit_limit = null;
        } else {
          _item.client_credit_limit = _cursor.getDouble(_cursorIndexOfClientCreditLimit);
        }
        // invoice_type, price_list_id and num_print_copies come back through getInt, so only
        // int-range values survive the round trip.
        if (_cursor.isNull(_cursorIndexOfInvoiceType)) {
          _item.invoice_type = null;
        } else {
          _item.invoice_type = _cursor.getInt(_cursorIndexOfInvoiceType);
        }
        if (_cursor.isNull(_cursorIndexOfPriceListId)) {
          _item.price_list_id = null;
        } else {
          _item.price_list_id = _cursor.getInt(_cursorIndexOfPriceListId);
        }
        if (_cursor.isNull(_cursorIndexOfNumPrintCopies)) {
          _item.num_print_copies = null;
        } else {
          _item.num_print_copies = _cursor.getInt(_cursorIndexOfNumPrintCopies);
        }
        _item.external_number = _cursor.getString(_cursorIndexOfExternalNumber);
        _item.external_id = _cursor.getString(_cursorIndexOfExternalId);
        _item.trn_Type_code = _cursor.getString(_cursorIndexOfTrnTypeCode);
        _item.trn_Type_name = _cursor.getString(_cursorIndexOfTrnTypeName);
        _item.trn_Detail_code = _cursor.getString(_cursorIndexOfTrnDetailCode);
        _item.trn_Detail_name = _cursor.getString(_cursorIndexOfTrnDetailName);
        // client_locked is restored as a plain integer; 0 and NULL stay distinct.
        if (_cursor.isNull(_cursorIndexOfClientLocked)) {
          _item.client_locked = null;
        } else {
          _item.client_locked = _cursor.getInt(_cursorIndexOfClientLocked);
        }
        _item.json_data = _cursor.getString(_cursorIndexOfJsonData);
        _item.integration_status = _cursor.getString(_cursorIndexOfIntegrationStatus);
        // shipping_cost and order_balance are restored as Double, or null when the column is NULL.
        if (_cursor.isNull(_cursorIndexOfShippingCost)) {
          _item.shipping_cost = null;
        } else {
          _item.shipping_cost = _cursor.getDouble(_cursorIndexOfShippingCost);
        }
        if (_cursor.isNull(_cursorIndexOfOrderBalance)) {
          _item.order_balance = null;
        } else {
          _item.order_balance = _cursor.getDouble(_cursorIndexOfOrderBalance);
        }
        // orders_url and order_number go through setters, matching the getters used on write.
        _item.setOrders_url(_cursor.getString(_cursorIndexOfOrdersUrl));
        _item.setOrder_number(_cursor.getString(_cursorIndexOfOrderNumber));
        if (_cursor.isNull(_cursorIndexOfOrderGrossvalue)) {
          _item.order_grossvalue = null;
        } else {
          _item.order_grossvalue = _cursor.getDouble(_cursorIndexOfOrderGrossvalue);
        }
        if (_cursor.isNull(_cursorIndexOfOrderRetention)) {
          _item.order_retention = null;
        } else {
          _item.order_retention = _cursor.getDouble(_cursorIndexOfOrderRetention);
        }
        // Setter-based numeric fields are staged in a temporary wrapper, so a NULL column can be
        // passed through as null. order_item_count is read as a double, matching how it was bound.
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOrderItemCount)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfOrderItemCount);
        }
        // The staged value, possibly null, goes to the setter; for example, a stored 4.0 arrives
        // as the Double 4.0.
        _item.setOrder_item_count(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOrderProductCount)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfOrderProductCount);
        }
        // order_product_count is staged as an Integer from getInt, matching the bindLong used on
        // write within int range.
        _item.setOrder_product_count(_tmp_3);
        final Double _tmp_4;
        if (_cursor.isNull(_cursorIndexOfOrderDiscount)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getDouble(_cursorIndexOfOrderDiscount);
        }
        _item.setOrder_discount(_tmp_4);
        final Double _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOrderNetvalue)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getDouble(_cursorIndexOfOrderNetvalue);
        }
        _item.setOrder_netvalue(_tmp_5);
        final Double _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOrderTax)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getDouble(_cursorIndexOfOrderTax);
        }
        _item.setOrder_tax(_tmp_6);
        _item.setOrder_date(_cursor.getString(_cursorIndexOfOrderDate));
        // invoice_number and invoice_date come back with getLong, so values beyond int range, such
        // as 3000000000, survive.
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfInvoiceNumber)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfInvoiceNumber);
        }
        _item.setInvoice_number(_tmp_7);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfInvoiceDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfInvoiceDate);
        }
        _item.setInvoice_date(_tmp_8);
        _item.estimate_number = _cursor.getString(_cursorIndexOfEstimateNumber);
        // Each row yields a new Order, with no caching or deduplication, so two rows with equal
        // data give two separate objects.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeded or threw, for
      // example on a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller, which may select any subset of columns. Rows are mapped with
   * cursorToOrder, so columns it does not find leave fields untouched rather than throwing.
   */
  @Override
  public List<Order> getOrders(SupportSQLiteQuery query) {
    // Same transaction-context guard as the other methods, applied before the caller's query runs.
    __db.assertNotSuspendingTransaction();
    // Runs whatever SQL the caller built. Columns it returns that cursorToOrder does not look up
    // are ignored.
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // cursorToOrder reads only the current row, so it is called once per successful
        // moveToNext.
        _result.add(cursorToOrder(_cursor));
      }
      return _result;
    } finally {
      // Only the cursor is closed here; the query object stays with the caller.
      _cursor.close();
    }
  }

  /**
   * Builds one Order from the row the cursor is currently on. Every column is looked up with
   * getColumnIndex, and a field is assigned only when its index is not -1. The lookups run again
   * on every call, which means once per row.
   */
  private Order cursorToOrder(Cursor cursor) {
    // Unlike the fixed-query reader, getColumnIndex reports a missing name as -1 instead of
    // throwing, which is what lets a partial SELECT be mapped.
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
    final int _cursorIndexOfClientPayform = cursor.getColumnIndex("client_payform");
    final int _cursorIndexOfClientPayterm = cursor.getColumnIndex("client_payterm");
    final int _cursorIndexOfClientPayperiodDays = cursor.getColumnIndex("client_payperiod_days");
    final int _cursorIndexOfClientShipaddress = cursor.getColumnIndex("client_shipaddress");
    final int _cursorIndexOfClientShipaddress2 = cursor.getColumnIndex("client_shipaddress2");
    final int _cursorIndexOfClientShipaddress3 = cursor.getColumnIndex("client_shipaddress3");
    final int _cursorIndexOfClientShipaddress4 = cursor.getColumnIndex("client_shipaddress4");
    final int _cursorIndexOfClientShipcity = cursor.getColumnIndex("client_shipcity");
    final int _cursorIndexOfPriceListName = cursor.getColumnIndex("price_list_name");
    final int _cursorIndexOfTrnClassCode = cursor.getColumnIndex("trn_class_code");
    final int _cursorIndexOfTrnClassName = cursor.getColumnIndex("trn_class_name");
    final int _cursorIndexOfShippingMethodCode = cursor.getColumnIndex("shipping_method_code");
    final int _cursorIndexOfShippingMethodName = cursor.getColumnIndex("shipping_method_name");
    final int _cursorIndexOfDiscount = cursor.getColumnIndex("discount");
    final int _cursorIndexOfDiscountType = cursor.getColumnIndex("discount_type");
    final int _cursorIndexOfPobox = cursor.getColumnIndex("pobox");
    final int _cursorIndexOfCurrencyCode = cursor.getColumnIndex("currency_code");
    final int _cursorIndexOfShipAddressCountry = cursor.getColumnIndex("ship_address_country");
    final int _cursorIndexOfShipAddressState = cursor.getColumnIndex("ship_address_state");
    final int _cursorIndexOfShipAddressCity = cursor.getColumnIndex("ship_address_city");
    final int _cursorIndexOfZipcode = cursor.getColumnIndex("zipcode");
    final int _cursorIndexOfShipDate = cursor.getColumnIndex("ship_date");
    final int _cursorIndexOfClientDiscount = cursor.getColumnIndex("client_discount");
    final int _cursorIndexOfClientCreditLimit = cursor.getColumnIndex("client_credit_limit");
    final int _cursorIndexOfInvoiceType = cursor.getColumnIndex("invoice_type");
    final int _cursorIndexOfPriceListId = cursor.getColumnIndex("price_list_id");
    final int _cursorIndexOfNumPrintCopies = cursor.getColumnIndex("num_print_copies");
    final int _cursorIndexOfExternalNumber = cursor.getColumnIndex("external_number");
    final int _cursorIndexOfExternalId = cursor.getColumnIndex("external_id");
    final int _cursorIndexOfTrnTypeCode = cursor.getColumnIndex("trn_Type_code");
    final int _cursorIndexOfTrnTypeName = cursor.getColumnIndex("trn_Type_name");
    final int _cursorIndexOfTrnDetailCode = cursor.getColumnIndex("trn_Detail_code");
    final int _cursorIndexOfTrnDetailName = cursor.getColumnIndex("trn_Detail_name");
    final int _cursorIndexOfClientLocked = cursor.getColumnIndex("client_locked");
    final int _cursorIndexOfJsonData = cursor.getColumnIndex("json_data");
    final int _cursorIndexOfIntegrationStatus = cursor.getColumnIndex("integration_status");
    final int _cursorIndexOfShippingCost = cursor.getColumnIndex("shipping_cost");
    final int _cursorIndexOfOrderBalance = cursor.getColumnIndex("order_balance");
    final int _cursorIndexOfOrdersUrl = cursor.getColumnIndex("orders_url");
    final int _cursorIndexOfOrderNumber = cursor.getColumnIndex("order_number");
    final int _cursorIndexOfOrderGrossvalue = cursor.getColumnIndex("order_grossvalue");
    final int _cursorIndexOfOrderRetention = cursor.getColumnIndex("order_retention");
    final int _cursorIndexOfOrderItemCount = cursor.getColumnIndex("order_item_count");
    final int _cursorIndexOfOrderProductCount = cursor.getColumnIndex("order_product_count");
    final int _cursorIndexOfOrderDiscount = cursor.getColumnIndex("order_discount");
    final int _cursorIndexOfOrderNetvalue = cursor.getColumnIndex("order_netvalue");
    final int _cursorIndexOfOrderTax = cursor.getColumnIndex("order_tax");
    final int _cursorIndexOfOrderDate = cursor.getColumnIndex("order_date");
    final int _cursorIndexOfInvoiceNumber = cursor.getColumnIndex("invoice_number");
    final int _cursorIndexOfInvoiceDate = cursor.getColumnIndex("invoice_date");
    final int _cursorIndexOfEstimateNumber = cursor.getColumnIndex("estimate_number");

    // Fields whose column is absent keep whatever value the Order constructor gave them.
    final Order _item = new Order();

    // A query that does not select _id leaves it at its default. When _id is present, it is read
    // without a NULL check, as in the fixed query.
    if (_cursorIndexOfId != -1) {
      _item._id = cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfExternalDate != -1) {
      _item.external_date = cursor.getString(_cursorIndexOfExternalDate);
    }
    // Numeric wrappers pass two checks: the column must exist, then the value must not be NULL. A
    // selected NULL sets the field to null, while an unselected column leaves the constructor's
    // value.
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
    // f1 again goes through setF1; the rest of the f columns use direct assignment.
    if (_cursorIndexOfF1 != -1) {
      _item.setF1(cursor.getString(_cursorIndexOfF1));
    }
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
    // Same Integer-then-Boolean mapping for the new column as in the fixed query, run only when
    // new was selected. For example, SELECT _id, new returning 0 gives is_new false and leaves the
    // other fields at their defaults.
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
    // Address fields follow the text rule: an absent column is skipped, and a NULL column sets
    // null.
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
    if (_cursorIndexOfClientPayform != -1) {
      _item.client_payform = cursor.getString(_cursorIndexOfClientPayform);
    }
    if (_cursorIndexOfClientPayterm != -1) {
      _item.client_payterm = cursor.getString(_cursorIndexOfClientPayterm);
    }
    if (_cursorIndexOfClientPayperiodDays != -1) {
      _item.client_payperiod_days = cursor.getString(_cursorIndexOfClientPayperiodDays);
    }
    if (_cursorIndexOfClientShipaddress != -1) {
      _item.client_shipaddress = cursor.getString(_cursorIndexOfClientShipaddress);
    }
    if (_cursorIndexOfClientShipaddress2 != -1) {
      _item.client_shipaddress2 = cursor.getString(_cursorIndexOfClientShipaddress2);
    }
    if (_cursorIndexOfClientShipaddress3 != -1) {
      _item.client_shipaddress3 = cursor.getString(_cursorIndexOfClientShipaddress3);
    }
    if (_cursorIndexOfClientShipaddress4 != -1) {
      _item.client_shipaddress4 = cursor.getString(_cursorIndexOfClientShipaddress4);
    }
    if (_cursorIndexOfClientShipcity != -1) {
      _item.client_shipcity = cursor.getString(_cursorIndexOfClientShipcity);
    }
    if (_cursorIndexOfPriceListName != -1) {
      _item.price_list_name = cursor.getString(_cursorIndexOfPriceListName);
    }
    if (_cursorIndexOfTrnClassCode != -1) {
      _item.trn_class_code = cursor.getString(_cursorIndexOfTrnClassCode);
    }
    if (_cursorIndexOfTrnClassName != -1) {
      _item.trn_class_name = cursor.getString(_cursorIndexOfTrnClassName);
    }
    if (_cursorIndexOfShippingMethodCode != -1) {
      _item.shipping_method_code = cursor.getString(_cursorIndexOfShippingMethodCode);
    }
    if (_cursorIndexOfShippingMethodName != -1) {
      _item.shipping_method_name = cursor.getString(_cursorIndexOfShippingMethodName);
    }
    if (_cursorIndexOfDiscount != -1) {
      _item.discount = cursor.getString(_cursorIndexOfDiscount);
    }
    if (_cursorIndexOfDiscountType != -1) {
      _item.discount_type = cursor.getString(_cursorIndexOfDiscountType);
    }
    if (_cursorIndexOfPobox != -1) {
      _item.pobox = cursor.getString(_cursorIndexOfPobox);
    }
    if (_cursorIndexOfCurrencyCode != -1) {
      _item.currency_code = cursor.getString(_cursorIndexOfCurrencyCode);
    }
    if (_cursorIndexOfShipAddressCountry != -1) {
      _item.ship_address_country = cursor.getString(_cursorIndexOfShipAddressCountry);
    }
    if (_cursorIndexOfShipAddressState != -1) {
      _item.ship_address_state = cursor.getString(_cursorIndexOfShipAddressState);
    }
    if (_cursorIndexOfShipAddressCity != -1) {
      _item.ship_address_city = cursor.getString(_cursorIndexOfShipAddressCity);
    }
    if (_cursorIndexOfZipcode != -1) {
      _item.zipcode = cursor.getString(_cursorIndexOfZipcode);
    }
    if (_cursorIndexOfShipDate != -1) {
      _item.ship_date = cursor.getString(_cursorIndexOfShipDate);
    }
    // client_discount and client_credit_limit use getDouble after the NULL check, keeping
    // fractions.
    if (_cursorIndexOfClientDiscount != -1) {
      if (cursor.isNull(_cursorIndexOfClientDiscount)) {
        _item.client_discount = null;
      } else {
        _item.client_discount = cursor.getDouble(_cursorIndexOfClientDiscount);
      }
    }
    if (_cursorIndexOfClientCreditLimit != -1) {
      if (cursor.isNull(_cursorIndexOfClientCreditLimit)) {
        _item.client_credit_limit = null;
      } else {
        _item.client_credit_limit = cursor.getDouble(_cursorIndexOfClientCreditLimit);
      }
    }
    if (_cursorIndexOfInvoiceType != -1) {
      if (cursor.isNull(_cursorIndexOfInvoiceType)) {
        _item.invoice_type = null;
      } else {
        _item.invoice_type = cursor.getInt(_cursorIndexOfInvoiceType);
      }
    }
    if (_cursorIndexOfPriceListId != -1) {
      if (cursor.isNull(_cursorIndexOfPriceListId)) {
        _item.price_list_id = null;
      } else {
        _item.price_list_id = cursor.getInt(_cursorIndexOfPriceListId);
      }
    }
    if (_cursorIndexOfNumPrintCopies != -1) {
      if (cursor.isNull(_cursorIndexOfNumPrintCopies)) {
        _item.num_print_copies = null;
      } else {
        _item.num_print_copies = cursor.getInt(_cursorIndexOfNumPrintCopies);
      }
    }
    // External and transaction-type codes are plain strings, each copied only when its column
    // exists.
    if (_cursorIndexOfExternalNumber != -1) {
      _item.external_number = cursor.getString(_cursorIndexOfExternalNumber);
    }
    if (_cursorIndexOfExternalId != -1) {
      _item.external_id = cursor.getString(_cursorIndexOfExternalId);
    }
    if (_cursorIndexOfTrnTypeCode != -1) {
      _item.trn_Type_code = cursor.getString(_cursorIndexOfTrnTypeCode);
    }
    if (_cursorIndexOfTrnTypeName != -1) {
      _item.trn_Type_name = cursor.getString(_cursorIndexOfTrnTypeName);
    }
    if (_cursorIndexOfTrnDetailCode != -1) {
      _item.trn_Detail_code = cursor.getString(_cursorIndexOfTrnDetailCode);
    }
    if (_cursorIndexOfTrnDetailName != -1) {
      _item.trn_Detail_name = cursor.getString(_cursorIndexOfTrnDetailName);
    }
    if (_cursorIndexOfClientLocked != -1) {
      if (cursor.isNull(_cursorIndexOfClientLocked)) {
        _item.client_locked = null;
      } else {
        _item.client_locked = cursor.getInt(_cursorIndexOfClientLocked);
      }
    }
    if (_cursorIndexOfJsonData != -1) {
      _item.json_data = cursor.getString(_cursorIndexOfJsonData);
    }
    if (_cursorIndexOfIntegrationStatus != -1) {
      _item.integration_status = cursor.getString(_cursorIndexOfIntegrationStatus);
    }
    // shipping_cost and order_balance follow the same exists-then-NULL order as the other Double
    // fields.
    if (_cursorIndexOfShippingCost != -1) {
      if (cursor.isNull(_cursorIndexOfShippingCost)) {
        _item.shipping_cost = null;
      } else {
        _item.shipping_cost = cursor.getDouble(_cursorIndexOfShippingCost);
      }
    }
    if (_cursorIndexOfOrderBalance != -1) {
      if (cursor.isNull(_cursorIndexOfOrderBalance)) {
        _item.order_balance = null;
      } else {
        _item.order_balance = cursor.getDouble(_cursorIndexOfOrderBalance);
      }
    }
    // orders_url and order_number use setters here too, so both readers fill these fields the same
    // way.
    if (_cursorIndexOfOrdersUrl != -1) {
      _item.setOrders_url(cursor.getString(_cursorIndexOfOrdersUrl));
    }
    if (_cursorIndexOfOrderNumber != -1) {
      _item.setOrder_number(cursor.getString(_cursorIndexOfOrderNumber));
    }
    if (_cursorIndexOfOrderGrossvalue != -1) {
      if (cursor.isNull(_cursorIndexOfOrderGrossvalue)) {
        _item.order_grossvalue = null;
      } else {
        _item.order_grossvalue = cursor.getDouble(_cursorIndexOfOrderGrossvalue);
      }
    }
    if (_cursorIndexOfOrderRetention != -1) {
      if (cursor.isNull(_cursorIndexOfOrderRetention)) {
        _item.order_retention = null;
      } else {
        _item.order_retention = cursor.getDouble(_cursorIndexOfOrderRetention);
      }
    }
    // For a NULL column, null is passed straight to setOrder_item_count; otherwise the getDouble
    // result is boxed to Double by the call.
    if (_cursorIndexOfOrderItemCount != -1) {
      if (cursor.isNull(_cursorIndexOfOrderItemCount)) {
        _item.setOrder_item_count(null);
      } else {
        _item.setOrder_item_count(cursor.getDouble(_cursorIndexOfOrderItemCount));
      }
    }
    if (_cursorIndexOfOrderProductCount != -1) {
      if (cursor.isNull(_cursorIndexOfOrderProductCount)) {
        _item.setOrder_product_count(null);
      } else {
        _item.setOrder_product_count(cursor.getInt(_cursorIndexOfOrderProductCount));
      }
    }
    if (_cursorIndexOfOrderDiscount != -1) {
      if (cursor.isNull(_cursorIndexOfOrderDiscount)) {
        _item.setOrder_discount(null);
      } else {
        _item.setOrder_discount(cursor.getDouble(_cursorIndexOfOrderDiscount));
      }
    }
    if (_cursorIndexOfOrderNetvalue != -1) {
      if (cursor.isNull(_cursorIndexOfOrderNetvalue)) {
        _item.setOrder_netvalue(null);
      } else {
        _item.setOrder_netvalue(cursor.getDouble(_cursorIndexOfOrderNetvalue));
      }
    }
    if (_cursorIndexOfOrderTax != -1) {
      if (cursor.isNull(_cursorIndexOfOrderTax)) {
        _item.setOrder_tax(null);
      } else {
        _item.setOrder_tax(cursor.getDouble(_cursorIndexOfOrderTax));
      }
    }
    if (_cursorIndexOfOrderDate != -1) {
      _item.setOrder_date(cursor.getString(_cursorIndexOfOrderDate));
    }
    // invoice_number and invoice_date are read with getLong on this path too, so both readers
    // agree on range.
    if (_cursorIndexOfInvoiceNumber != -1) {
      if (cursor.isNull(_cursorIndexOfInvoiceNumber)) {
        _item.setInvoice_number(null);
      } else {
        _item.setInvoice_number(cursor.getLong(_cursorIndexOfInvoiceNumber));
      }
    }
    if (_cursorIndexOfInvoiceDate != -1) {
      if (cursor.isNull(_cursorIndexOfInvoiceDate)) {
        _item.setInvoice_date(null);
      } else {
        _item.setInvoice_date(cursor.getLong(_cursorIndexOfInvoiceDate));
      }
    }
    // estimate_number is the last of the 126 known columns; any other column the caller selected
    // has already been passed over.
    if (_cursorIndexOfEstimateNumber != -1) {
      _item.estimate_number = cursor.getString(_cursorIndexOfEstimateNumber);
    }

    // The returned Order may be only partly filled when the query selected a subset of the
    // columns.
    return _item;
  }
}

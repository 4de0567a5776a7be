/*
 * Builds, opens and checks the SQLite schema behind TransactionsDatabase: eleven tables (notes,
 * Newness, visits, invoices, orders, estimates, their three detail tables, collections and
 * collections_details) plus the HistoryTabView summary view. createOpenHelper hands Room an
 * anonymous delegate. On a fresh file the delegate creates the schema. Whenever the database opens
 * it turns foreign keys on. After a migration it compares every table and the view with the layout
 * written here and aborts the open on any difference. createInvalidationTracker tells Room which
 * tables feed the view, so observers of HistoryTabView hear about writes to them. clearAllTables
 * empties every table in one transaction, and each DAO accessor lazily builds one shared instance
 * per database.
 */
package com.lanvavel.app.core.room.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanvavel.app.core.room.database.daos.CollectionDao;
import com.lanvavel.app.core.room.database.daos.CollectionDao_Impl;
import com.lanvavel.app.core.room.database.daos.CollectionsDetailDao;
import com.lanvavel.app.core.room.database.daos.CollectionsDetailDao_Impl;
import com.lanvavel.app.core.room.database.daos.EstimateDao;
import com.lanvavel.app.core.room.database.daos.EstimateDao_Impl;
import com.lanvavel.app.core.room.database.daos.EstimatesDetailDao;
import com.lanvavel.app.core.room.database.daos.EstimatesDetailDao_Impl;
import com.lanvavel.app.core.room.database.daos.HistoryTabViewDao;
import com.lanvavel.app.core.room.database.daos.HistoryTabViewDao_Impl;
import com.lanvavel.app.core.room.database.daos.InvoiceDao;
import com.lanvavel.app.core.room.database.daos.InvoiceDao_Impl;
import com.lanvavel.app.core.room.database.daos.InvoicesDetailDao;
import com.lanvavel.app.core.room.database.daos.InvoicesDetailDao_Impl;
import com.lanvavel.app.core.room.database.daos.NewnessDao;
import com.lanvavel.app.core.room.database.daos.NewnessDao_Impl;
import com.lanvavel.app.core.room.database.daos.OrderDao;
import com.lanvavel.app.core.room.database.daos.OrderDao_Impl;
import com.lanvavel.app.core.room.database.daos.OrdersDetailDao;
import com.lanvavel.app.core.room.database.daos.OrdersDetailDao_Impl;
import com.lanvavel.app.core.room.database.daos.ReminderDao;
import com.lanvavel.app.core.room.database.daos.ReminderDao_Impl;
import com.lanvavel.app.core.room.database.daos.VisitDao;
import com.lanvavel.app.core.room.database.daos.VisitDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The suppressions cover the raw generic use and the deprecated Room and platform calls in this
 * class. The class implements the abstract DAO accessors and lifecycle hooks of
 * TransactionsDatabase. Each DAO instance it creates is handed this database object, so all DAOs
 * share the one open helper, transaction state and invalidation tracker built below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransactionsDatabase_Impl extends TransactionsDatabase {
  // Each DAO field is volatile so that the unsynchronised null check in its accessor sees a fully
  // built instance published by another thread. The field starts null. It is assigned only inside
  // a block synchronised on this database, and only while it is still null, so it is set at most
  // once.
  private volatile InvoiceDao _invoiceDao;

  // Holds the OrderDao built on the first orderDao() call. It stays null until then and is not
  // reassigned afterwards, so every caller of this database shares the one instance.
  private volatile OrderDao _orderDao;

  // Cache for estimateDao(). It follows the same volatile, set-once rule as the invoice field, and
  // the instance lives as long as this database object.
  private volatile EstimateDao _estimateDao;

  // Cache for invoicesDetailDao(). It is null until first use and then fixed, so repeated calls
  // return the same object rather than new ones.
  private volatile InvoicesDetailDao _invoicesDetailDao;

  // Cache for ordersDetailDao(). It is written once under the database lock and read without it
  // afterwards, which is why it is volatile.
  private volatile OrdersDetailDao _ordersDetailDao;

  // Cache for estimatesDetailDao(). It follows the same lazy, single-assignment rule as the other
  // DAO fields.
  private volatile EstimatesDetailDao _estimatesDetailDao;

  // Cache for collectionDao(). It is filled on first request and shared by every later caller of
  // this database instance.
  private volatile CollectionDao _collectionDao;

  // Cache for collectionsDetailDao(). It is assigned once inside the synchronised block of its
  // accessor.
  private volatile CollectionsDetailDao _collectionsDetailDao;

  // Cache for newnessDao(). It stays null until the accessor first runs, and then it is never
  // cleared by this class.
  private volatile NewnessDao _newnessDao;

  // Cache for visitDao(). Like the others, it is built lazily with double-checked locking.
  private volatile VisitDao _visitDao;

  // Cache for historyTabViewDao(). Its instance reads from the view whose change notifications are
  // wired up in createInvalidationTracker.
  private volatile HistoryTabViewDao _historyTabViewDao;

  // Cache for reminderDao(). The validation message for the notes table names the Reminder entity,
  // which ties this DAO's entity to that table.
  private volatile ReminderDao _reminderDao;

  // Room calls this when it builds the database, to get the helper that owns the file. All schema
  // rules live in the anonymous delegate and reach the helper through the callback placed in the
  // helper configuration. Nothing is opened here, so create, migrate and validate run later, on
  // the first request for a readable or writable database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper receives this delegate together with two hash strings. The first must equal
    // the value createAllTables stores in room_master_table, and Room compares the two on open to
    // detect a file whose schema does not match this code. The delegate is built with 263 as its
    // version, the version Room checks against the file before choosing between creating,
    // migrating or simply opening it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(263) {
      // Runs only when the file has no schema yet, or after dropAllTables during a destructive
      // rebuild. The statements run in a fixed order: each table followed at once by its indexes,
      // then the view, which reads from tables created earlier, and finally the room_master_table
      // bookkeeping row.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In notes, note_title, note_body, send and readed are NOT NULL, so an insert without any
        // of them fails with a constraint error. module_code, entity_id, note_date, remark and
        // server_id may be null. The table has no foreign keys and no indexes, which is exactly
        // what validateMigration expects for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module_code` INTEGER, `entity_id` INTEGER, `note_title` TEXT NOT NULL, `note_body` TEXT NOT NULL, `remark` TEXT, `note_date` INTEGER, `server_id` INTEGER, `send` INTEGER NOT NULL, `readed` INTEGER NOT NULL)");
        // Each Newness row must point at a visits row through visit_id, which is NOT NULL. The
        // reference can name visits before that table exists because SQLite resolves foreign-key
        // targets only when rows are written. With ON DELETE NO ACTION and foreign keys switched
        // on in onOpen, deleting a visit that still has Newness rows fails instead of leaving them
        // orphaned.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Newness` (`newness_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `remark` TEXT, `visit_id` INTEGER NOT NULL, FOREIGN KEY(`visit_id`) REFERENCES `visits`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes visit_id, so per-visit lookups, the foreign-key check on visit deletes and the
        // view's join on n.visit_id need not scan the table. Like every index statement here it
        // has no IF NOT EXISTS clause. It therefore runs cleanly only against a schema that lacks
        // the index, as on a fresh file or after dropAllTables removed the owning table.
        _db.execSQL("CREATE  INDEX `index_Newness_visit_id` ON `Newness` (`visit_id`)");
        // visits declares no foreign keys but is the parent of Newness, and the view's starting
        // table. Only _id is NOT NULL. date_from is stored as TEXT, and HistoryTabView sorts on it
        // after a numeric cast, so only digit strings in it sort by value there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visits` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `endDate` INTEGER, `timeInDraft` INTEGER, `mobile_imei` TEXT, `mobile_datesync` INTEGER, `server_isuptodate` INTEGER, `date_from` TEXT, `length` INTEGER, `latitude` TEXT, `longitude` TEXT, `place_code` TEXT, `remark` TEXT, `finished` INTEGER, `place_type` TEXT, `visit_type` TEXT, `route_id` INTEGER, `appointment_id` INTEGER, `place_name` TEXT, `newness_msg` TEXT, `day_week_month` TEXT, `tracking_type` TEXT, `version_android` TEXT, `gmt` TEXT, `number_clients_in_route` INTEGER, `accuracy` REAL, `time01_value` TEXT, `time01_msg` TEXT, `time02_value` TEXT, `time02_msg` TEXT, `time03_value` TEXT, `time03_msg` TEXT, `time04_value` TEXT, `time04_msg` TEXT, `sync_status_message` TEXT, `mobile_user_id` INTEGER)");
        // Non-unique index on place_code, the column HistoryTabView returns both as itself and
        // under the alias client_id.
        _db.execSQL("CREATE  INDEX `index_visits_place_code` ON `visits` (`place_code`)");
        // invoices shares a long header layout with orders and estimates: client snapshot fields,
        // the generic f1 to f50 text columns, flags such as new, marked and cancelled, and pricing
        // and shipping fields. Only _id is NOT NULL. visit_id and client_id carry no foreign key,
        // so the database accepts an invoice whose visit is absent; the view still joins on
        // visit_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `external_date` TEXT, `status` INTEGER, `emailCopyTo` TEXT, `visit_id` INTEGER, `client_id` INTEGER, `client_code` TEXT, `client_nit` TEXT, `client_name` TEXT, `client_branch_name` TEXT, `mobile_user_id` INTEGER, `remark` TEXT, `downloaded` INTEGER, `f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `f21` TEXT, `f22` TEXT, `f23` TEXT, `f24` TEXT, `f25` TEXT, `f26` TEXT, `f27` TEXT, `f28` TEXT, `f29` TEXT, `f30` TEXT, `f31` TEXT, `f32` TEXT, `f33` TEXT, `f34` TEXT, `f35` TEXT, `f36` TEXT, `f37` TEXT, `f38` TEXT, `f39` TEXT, `f40` TEXT, `f41` TEXT, `f42` TEXT, `f43` TEXT, `f44` TEXT, `f45` TEXT, `f46` TEXT, `f47` TEXT, `f48` TEXT, `f49` TEXT, `f50` TEXT, `client_branch_code` TEXT, `new` INTEGER, `marked` INTEGER, `cancelled` INTEGER, `server_id` INTEGER, `client_address` TEXT, `client_address2` TEXT, `client_address3` TEXT, `client_address4` TEXT, `client_city` TEXT, `client_state` TEXT, `client_phone1` TEXT, `client_payform` TEXT, `client_payterm` TEXT, `client_payperiod_days` TEXT, `client_shipaddress` TEXT, `client_shipaddress2` TEXT, `client_shipaddress3` TEXT, `client_shipaddress4` TEXT, `client_shipcity` TEXT, `price_list_name` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `shipping_method_code` TEXT, `shipping_method_name` TEXT, `discount` TEXT, `discount_type` TEXT, `pobox` TEXT, `currency_code` TEXT, `ship_address_country` TEXT, `ship_address_state` TEXT, `ship_address_city` TEXT, `zipcode` TEXT, `ship_date` TEXT, `client_discount` REAL, `client_credit_limit` REAL, `invoice_type` INTEGER, `price_list_id` INTEGER, `num_print_copies` INTEGER, `external_number` TEXT, `external_id` TEXT, `trn_Type_code` TEXT, `trn_Type_name` TEXT, `trn_Detail_code` TEXT, `trn_Detail_name` TEXT, `client_locked` INTEGER, `json_data` TEXT, `integration_status` TEXT, `shipping_cost` REAL, `invoice_balance` REAL, `invoice_url` TEXT, `invoice_number` TEXT, `invoice_grossvalue` REAL, `invoice_retention` REAL, `invoice_item_count` INTEGER, `invoice_product_count` INTEGER, `invoice_discount` REAL, `invoice_netvalue` REAL, `invoice_tax` REAL, `invoice_date` TEXT, `invoice_due_date` TEXT, `order_number` TEXT)");
        // Indexes visit_id for the view's left join from visits and for the existence test in its
        // WHERE clause.
        _db.execSQL("CREATE  INDEX `index_invoices_visit_id` ON `invoices` (`visit_id`)");
        // Indexes client_id for per-client queries. It is not unique, so one client can have many
        // invoices.
        _db.execSQL("CREATE  INDEX `index_invoices_client_id` ON `invoices` (`client_id`)");
        // orders matches the invoices header but ends in order_ columns. Here order_item_count is
        // REAL, invoice_number and invoice_date are INTEGER, and estimate_number is TEXT. These
        // declared types are what validateMigration compares, so changing one here without a
        // matching migration makes the next migrated open throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `external_date` TEXT, `status` INTEGER, `emailCopyTo` TEXT, `visit_id` INTEGER, `client_id` INTEGER, `client_code` TEXT, `client_nit` TEXT, `client_name` TEXT, `client_branch_name` TEXT, `mobile_user_id` INTEGER, `remark` TEXT, `downloaded` INTEGER, `f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `f21` TEXT, `f22` TEXT, `f23` TEXT, `f24` TEXT, `f25` TEXT, `f26` TEXT, `f27` TEXT, `f28` TEXT, `f29` TEXT, `f30` TEXT, `f31` TEXT, `f32` TEXT, `f33` TEXT, `f34` TEXT, `f35` TEXT, `f36` TEXT, `f37` TEXT, `f38` TEXT, `f39` TEXT, `f40` TEXT, `f41` TEXT, `f42` TEXT, `f43` TEXT, `f44` TEXT, `f45` TEXT, `f46` TEXT, `f47` TEXT, `f48` TEXT, `f49` TEXT, `f50` TEXT, `client_branch_code` TEXT, `new` INTEGER, `marked` INTEGER, `cancelled` INTEGER, `server_id` INTEGER, `client_address` TEXT, `client_address2` TEXT, `client_address3` TEXT, `client_address4` TEXT, `client_city` TEXT, `client_state` TEXT, `client_phone1` TEXT, `client_payform` TEXT, `client_payterm` TEXT, `client_payperiod_days` TEXT, `client_shipaddress` TEXT, `client_shipaddress2` TEXT, `client_shipaddress3` TEXT, `client_shipaddress4` TEXT, `client_shipcity` TEXT, `price_list_name` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `shipping_method_code` TEXT, `shipping_method_name` TEXT, `discount` TEXT, `discount_type` TEXT, `pobox` TEXT, `currency_code` TEXT, `ship_address_country` TEXT, `ship_address_state` TEXT, `ship_address_city` TEXT, `zipcode` TEXT, `ship_date` TEXT, `client_discount` REAL, `client_credit_limit` REAL, `invoice_type` INTEGER, `price_list_id` INTEGER, `num_print_copies` INTEGER, `external_number` TEXT, `external_id` TEXT, `trn_Type_code` TEXT, `trn_Type_name` TEXT, `trn_Detail_code` TEXT, `trn_Detail_name` TEXT, `client_locked` INTEGER, `json_data` TEXT, `integration_status` TEXT, `shipping_cost` REAL, `order_balance` REAL, `orders_url` TEXT, `order_number` TEXT, `order_grossvalue` REAL, `order_retention` REAL, `order_item_count` REAL, `order_product_count` INTEGER, `order_discount` REAL, `order_netvalue` REAL, `order_tax` REAL, `order_date` TEXT, `invoice_number` INTEGER, `invoice_date` INTEGER, `estimate_number` TEXT)");
        // Indexes orders.visit_id, the column the view joins on as ord.visit_id.
        _db.execSQL("CREATE  INDEX `index_orders_visit_id` ON `orders` (`visit_id`)");
        // Indexes orders.client_id; it is non-unique, as for invoices.
        _db.execSQL("CREATE  INDEX `index_orders_client_id` ON `orders` (`client_id`)");
        // estimates uses the same header as invoices, with its own columns prefixed estimate_;
        // estimate_item_count is REAL, while invoice_number and invoice_date are INTEGER. As in
        // the other headers, only _id is NOT NULL and no foreign key is declared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `estimates` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `external_date` TEXT, `status` INTEGER, `emailCopyTo` TEXT, `visit_id` INTEGER, `client_id` INTEGER, `client_code` TEXT, `client_nit` TEXT, `client_name` TEXT, `client_branch_name` TEXT, `mobile_user_id` INTEGER, `remark` TEXT, `downloaded` INTEGER, `f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `f21` TEXT, `f22` TEXT, `f23` TEXT, `f24` TEXT, `f25` TEXT, `f26` TEXT, `f27` TEXT, `f28` TEXT, `f29` TEXT, `f30` TEXT, `f31` TEXT, `f32` TEXT, `f33` TEXT, `f34` TEXT, `f35` TEXT, `f36` TEXT, `f37` TEXT, `f38` TEXT, `f39` TEXT, `f40` TEXT, `f41` TEXT, `f42` TEXT, `f43` TEXT, `f44` TEXT, `f45` TEXT, `f46` TEXT, `f47` TEXT, `f48` TEXT, `f49` TEXT, `f50` TEXT, `client_branch_code` TEXT, `new` INTEGER, `marked` INTEGER, `cancelled` INTEGER, `server_id` INTEGER, `client_address` TEXT, `client_address2` TEXT, `client_address3` TEXT, `client_address4` TEXT, `client_city` TEXT, `client_state` TEXT, `client_phone1` TEXT, `client_payform` TEXT, `client_payterm` TEXT, `client_payperiod_days` TEXT, `client_shipaddress` TEXT, `client_shipaddress2` TEXT, `client_shipaddress3` TEXT, `client_shipaddress4` TEXT, `client_shipcity` TEXT, `price_list_name` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `shipping_method_code` TEXT, `shipping_method_name` TEXT, `discount` TEXT, `discount_type` TEXT, `pobox` TEXT, `currency_code` TEXT, `ship_address_country` TEXT, `ship_address_state` TEXT, `ship_address_city` TEXT, `zipcode` TEXT, `ship_date` TEXT, `client_discount` REAL, `client_credit_limit` REAL, `invoice_type` INTEGER, `price_list_id` INTEGER, `num_print_copies` INTEGER, `external_number` TEXT, `external_id` TEXT, `trn_Type_code` TEXT, `trn_Type_name` TEXT, `trn_Detail_code` TEXT, `trn_Detail_name` TEXT, `client_locked` INTEGER, `json_data` TEXT, `integration_status` TEXT, `shipping_cost` REAL, `estimate_balance` REAL, `estimate_url` TEXT, `estimate_number` TEXT, `estimate_grossvalue` REAL, `estimate_retention` REAL, `estimate_item_count` REAL, `estimate_product_count` INTEGER, `estimate_discount` REAL, `estimate_netvalue` REAL, `estimate_tax` REAL, `estimate_date` TEXT, `invoice_number` INTEGER, `invoice_date` INTEGER)");
        // Indexes estimates.visit_id, used by the view's join on est.visit_id.
        _db.execSQL("CREATE  INDEX `index_estimates_visit_id` ON `estimates` (`visit_id`)");
        // Indexes estimates.client_id for lookups by client.
        _db.execSQL("CREATE  INDEX `index_estimates_client_id` ON `estimates` (`client_id`)");
        // One row per invoice line. Unlike the headers, price, tax, discount, scale discount,
        // price list, warehouse, product_id, factor, quantity, the invoice_detail_ totals and the
        // new flag are NOT NULL, so each insert must supply them; backorder_qty stays nullable.
        // invoice_id must match an invoices _id while foreign keys are on, and with NO ACTION
        // deleting an invoice that still has lines fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invoices_detail` (`f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_code` TEXT, `product_name` TEXT, `product_brand` TEXT, `product_barcode` TEXT, `product_line` TEXT, `product_format` TEXT, `size` TEXT, `color` TEXT, `units` TEXT, `product_scalevalue` TEXT, `product_remark` TEXT, `department_item` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `json_data` TEXT, `product_price` REAL NOT NULL, `product_tax` REAL NOT NULL, `product_discount` REAL NOT NULL, `product_scalediscount` REAL NOT NULL, `product_price_list_id` INTEGER NOT NULL, `warehouse_id` INTEGER NOT NULL, `product_serial_number` TEXT, `product_serial_number2` TEXT, `new` INTEGER NOT NULL, `dto_com_number` TEXT, `dto_com_value` TEXT, `dto_scale_number` TEXT, `dto_scale_value` TEXT, `cost_value` TEXT, `tax1` TEXT, `tax2` TEXT, `detail_type` TEXT, `detail_number` INTEGER, `product_id` INTEGER NOT NULL, `factor` REAL NOT NULL, `invoice_detail_discount` REAL NOT NULL, `invoice_detail_netvalue` REAL NOT NULL, `invoice_detail_tax` REAL NOT NULL, `invoice_detail_retention` REAL NOT NULL, `invoice_detail_grossvalue` REAL NOT NULL, `invoice_detail_remark` TEXT, `invoice_id` INTEGER NOT NULL, `quantity` REAL NOT NULL, `backorder_qty` REAL, FOREIGN KEY(`invoice_id`) REFERENCES `invoices`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Speeds finding all lines of one invoice. SQLite also uses an index on the child column
        // to check the foreign key when an invoice row is deleted or its _id changes; without it
        // each such check scans invoices_detail.
        _db.execSQL("CREATE  INDEX `index_invoices_detail_invoice_id` ON `invoices_detail` (`invoice_id`)");
        // Indexes product_id so lines can be looked up by product. There is no foreign key on it,
        // so it need not match any local table.
        _db.execSQL("CREATE  INDEX `index_invoices_detail_product_id` ON `invoices_detail` (`product_id`)");
        // orders_detail has the same line layout as invoices_detail, with order_detail_ totals and
        // order_id. order_id is NOT NULL and references orders._id with NO ACTION, so an order
        // with lines cannot be deleted while foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orders_detail` (`f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_code` TEXT, `product_name` TEXT, `product_brand` TEXT, `product_barcode` TEXT, `product_line` TEXT, `product_format` TEXT, `size` TEXT, `color` TEXT, `units` TEXT, `product_scalevalue` TEXT, `product_remark` TEXT, `department_item` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `json_data` TEXT, `product_price` REAL NOT NULL, `product_tax` REAL NOT NULL, `product_discount` REAL NOT NULL, `product_scalediscount` REAL NOT NULL, `product_price_list_id` INTEGER NOT NULL, `warehouse_id` INTEGER NOT NULL, `product_serial_number` TEXT, `product_serial_number2` TEXT, `new` INTEGER NOT NULL, `dto_com_number` TEXT, `dto_com_value` TEXT, `dto_scale_number` TEXT, `dto_scale_value` TEXT, `cost_value` TEXT, `tax1` TEXT, `tax2` TEXT, `detail_type` TEXT, `detail_number` INTEGER, `product_id` INTEGER NOT NULL, `factor` REAL NOT NULL, `order_detail_discount` REAL NOT NULL, `order_detail_netvalue` REAL NOT NULL, `order_detail_tax` REAL NOT NULL, `order_detail_retention` REAL NOT NULL, `order_detail_grossvalue` REAL NOT NULL, `order_detail_remark` TEXT, `order_id` INTEGER NOT NULL, `quantity` REAL NOT NULL, `backorder_qty` REAL, FOREIGN KEY(`order_id`) REFERENCES `orders`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index on the child key order_id, serving both line lookups and foreign-key checks
        // against orders.
        _db.execSQL("CREATE  INDEX `index_orders_detail_order_id` ON `orders_detail` (`order_id`)");
        // Index on product_id for orders_detail, mirroring the invoice and estimate line tables.
        _db.execSQL("CREATE  INDEX `index_orders_detail_product_id` ON `orders_detail` (`product_id`)");
        // estimates_detail is the third copy of the line layout, with estimate_detail_ totals and
        // estimate_id referencing estimates._id under NO ACTION. The same NOT NULL numeric columns
        // apply, so inserts must fill price, tax, discount, factor, quantity and the totals.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `estimates_detail` (`f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_code` TEXT, `product_name` TEXT, `product_brand` TEXT, `product_barcode` TEXT, `product_line` TEXT, `product_format` TEXT, `size` TEXT, `color` TEXT, `units` TEXT, `product_scalevalue` TEXT, `product_remark` TEXT, `department_item` TEXT, `trn_class_code` TEXT, `trn_class_name` TEXT, `json_data` TEXT, `product_price` REAL NOT NULL, `product_tax` REAL NOT NULL, `product_discount` REAL NOT NULL, `product_scalediscount` REAL NOT NULL, `product_price_list_id` INTEGER NOT NULL, `warehouse_id` INTEGER NOT NULL, `product_serial_number` TEXT, `product_serial_number2` TEXT, `new` INTEGER NOT NULL, `dto_com_number` TEXT, `dto_com_value` TEXT, `dto_scale_number` TEXT, `dto_scale_value` TEXT, `cost_value` TEXT, `tax1` TEXT, `tax2` TEXT, `detail_type` TEXT, `detail_number` INTEGER, `product_id` INTEGER NOT NULL, `factor` REAL NOT NULL, `estimate_detail_discount` REAL NOT NULL, `estimate_detail_netvalue` REAL NOT NULL, `estimate_detail_tax` REAL NOT NULL, `estimate_detail_retention` REAL NOT NULL, `estimate_detail_grossvalue` REAL NOT NULL, `estimate_detail_remark` TEXT, `estimate_id` INTEGER NOT NULL, `quantity` REAL NOT NULL, `backorder_qty` REAL, FOREIGN KEY(`estimate_id`) REFERENCES `estimates`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index on estimate_id for lookups and foreign-key checks against estimates.
        _db.execSQL("CREATE  INDEX `index_estimates_detail_estimate_id` ON `estimates_detail` (`estimate_id`)");
        // Index on product_id for estimates_detail.
        _db.execSQL("CREATE  INDEX `index_estimates_detail_product_id` ON `estimates_detail` (`product_id`)");
        // collections keeps the first part of the shared header, up to client_phone1, but none of
        // its pricing or shipping columns, followed by collection fields. It has payform and
        // collection_value of its own, yet HistoryTabView takes those two values from
        // collections_details instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `external_date` TEXT, `status` INTEGER, `emailCopyTo` TEXT, `visit_id` INTEGER, `client_id` INTEGER, `client_code` TEXT, `client_nit` TEXT, `client_name` TEXT, `client_branch_name` TEXT, `mobile_user_id` INTEGER, `remark` TEXT, `downloaded` INTEGER, `f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `f21` TEXT, `f22` TEXT, `f23` TEXT, `f24` TEXT, `f25` TEXT, `f26` TEXT, `f27` TEXT, `f28` TEXT, `f29` TEXT, `f30` TEXT, `f31` TEXT, `f32` TEXT, `f33` TEXT, `f34` TEXT, `f35` TEXT, `f36` TEXT, `f37` TEXT, `f38` TEXT, `f39` TEXT, `f40` TEXT, `f41` TEXT, `f42` TEXT, `f43` TEXT, `f44` TEXT, `f45` TEXT, `f46` TEXT, `f47` TEXT, `f48` TEXT, `f49` TEXT, `f50` TEXT, `client_branch_code` TEXT, `new` INTEGER, `marked` INTEGER, `cancelled` INTEGER, `server_id` INTEGER, `client_address` TEXT, `client_address2` TEXT, `client_address3` TEXT, `client_address4` TEXT, `client_city` TEXT, `client_state` TEXT, `client_phone1` TEXT, `collection_number` TEXT, `reference` TEXT, `collection_number_transaction` INTEGER, `collection_value` REAL, `collection_date` TEXT, `payform` TEXT, `splited` INTEGER)");
        // Indexes collections.visit_id; the view reaches collections through a subquery joined on
        // this column.
        _db.execSQL("CREATE  INDEX `index_collections_visit_id` ON `collections` (`visit_id`)");
        // Indexes collections.client_id for per-client lookups.
        _db.execSQL("CREATE  INDEX `index_collections_client_id` ON `collections` (`client_id`)");
        // ON DELETE CASCADE makes deleting a collections row also remove its detail rows, but only
        // while foreign keys are enabled, as onOpen does. collection_id is NOT NULL and must name
        // an existing collection. invoice_id is NOT NULL yet has no foreign key, so it can name an
        // invoice that is not stored locally.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections_details` (`f1` TEXT, `f2` TEXT, `f3` TEXT, `f4` TEXT, `f5` TEXT, `f6` TEXT, `f7` TEXT, `f8` TEXT, `f9` TEXT, `f10` TEXT, `f11` TEXT, `f12` TEXT, `f13` TEXT, `f14` TEXT, `f15` TEXT, `f16` TEXT, `f17` TEXT, `f18` TEXT, `f19` TEXT, `f20` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoice_id` INTEGER NOT NULL, `collection_id` INTEGER NOT NULL, `payform` TEXT, `payment_referencenum` TEXT, `bank` TEXT, `reference_date` TEXT, `payment_confirmationnum` TEXT, `invoice_number` TEXT, `invoice_date` TEXT, `remark` TEXT, `receivableDetail` TEXT, `collected_value` REAL, `invoice_liqvalue` REAL, `invoice_balance` REAL, `account_number` TEXT, `invoice_net_value` REAL, `advance` INTEGER, `newness_id` INTEGER, `is_new` INTEGER, `server_id` INTEGER, `memo_id` INTEGER, `memo_number` TEXT, `memo_date` TEXT, `memo_netvalue` REAL, `memo_balance` REAL, `bank_ref` INTEGER, `bank_code` TEXT, `entity_name` TEXT, `entity_code` TEXT, `entity_type` TEXT, `integration_status` TEXT, FOREIGN KEY(`collection_id`) REFERENCES `collections`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on collection_id: it serves the view's inner join from collections and lets the
        // cascade find child rows without a full scan.
        _db.execSQL("CREATE  INDEX `index_collections_details_collection_id` ON `collections_details` (`collection_id`)");
        // Index on invoice_id for finding payments applied to a given invoice.
        _db.execSQL("CREATE  INDEX `index_collections_details_invoice_id` ON `collections_details` (`invoice_id`)");
        // HistoryTabView yields one row per visit (group by v._id) linked to an invoice, order,
        // estimate, collection or Newness row, or with a non-empty remark. Left joins keep visits
        // that lack some kinds. count, sum and GROUP_CONCAT fold the joined rows, and GROUP_CONCAT
        // gives comma lists such as '4,7'. Bare columns like inv.cancelled or coll.payform come
        // from one row of the group. The sort casts date_from to a number, so '10' ranks above
        // '9', where a text sort would put '9' first.
        _db.execSQL("CREATE VIEW `HistoryTabView` AS SELECT v._id as visitId, v.place_code, v.endDate, v.server_isuptodate, v.mobile_datesync,  count(n.visit_id) as newnessCount, v.place_code as client_id, v.place_name as clientName, v.date_from,  v.sync_status_message as sync_status_message, finished,  count(inv._id) as invoicesCount, GROUP_CONCAT(inv._id) as invoice_id, GROUP_CONCAT(inv.invoice_number) as invoice_number,  GROUP_CONCAT(inv.integration_status) as inv_integration_status, sum(inv.invoice_netvalue) as invoice_netvalue, inv.cancelled as invoice_cancelled,  count(ord._id) as ordersCount,   GROUP_CONCAT(ord._id) as order_id,   GROUP_CONCAT(ord.order_number) as order_number, GROUP_CONCAT(ord.integration_status) as ord_integration_status, sum(ord.order_netvalue) as order_netvalue, ord.cancelled as order_cancelled,   count(est._id) as estimatesCount,  GROUP_CONCAT(est._id) as estimate_id, GROUP_CONCAT(est.estimate_number) as estimate_number,  GROUP_CONCAT(est.integration_status) as est_integration_status, sum(est.estimate_netvalue) as estimate_netvalue, est.cancelled  as estimate_cancelled,  count(collection_id) as paymentsCount, coll.collection_id as payment_id, coll.collection_number, coll.payform, coll.collection_value,  GROUP_CONCAT(coll.collected_invoice_number) as collected_invoice_number,  GROUP_CONCAT(coll.integration_status) as coll_integration_status,   GROUP_CONCAT(coll.memo_number) as collected_memo_number, v.remark from visits v left outer join newness n on v._id = n.visit_id left outer join invoices inv on v._id = inv.visit_id left outer join orders ord on v._id = ord.visit_id left outer join estimates est on v._id = est.visit_id left outer join (select c._id as collection_id, c.visit_id as visit_id, cd.collected_value as collection_value, cd.integration_status as integration_status,   cd.payform as payform, c.collection_number as collection_number, cd.invoice_number as collected_invoice_number, cd.memo_number as memo_number from collections c inner join collections_details cd on c._id = cd.collection_id ) coll on v._id = coll.visit_id where  (exists (select _id from invoices where visit_id = v._id) or (select _id from orders where visit_id = v._id) or (select _id from estimates where visit_id = v._id) or (select _id from collections where visit_id = v._id) or (select newness_id from newness where visit_id = v._id) or (select _id from visits where _id = v._id and remark <> '')) group by v._id order by  cast(v.date_from as long) desc");
        // Room's bookkeeping table. It is created after the schema and appears in neither
        // dropAllTables nor clearAllTables, so its row survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into the single row with the fixed id; INSERT OR REPLACE
        // overwrites any earlier row with that id instead of failing on the primary key. The value
        // must stay identical to the first hash passed to RoomOpenHelper at the end of the
        // delegate, because Room compares the two when the database is opened and treats a
        // difference as a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4110d9a3b464834d955a0feac29c5be8\")");
      }

      // Removes every table and the view created above, but not room_master_table. Dropping a
      // table also drops its indexes, so no DROP INDEX statements are needed, and the index CREATE
      // statements can run again when createAllTables follows. Room pairs the two when it rebuilds
      // the schema instead of migrating it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        _db.execSQL("DROP TABLE IF EXISTS `Newness`");
        _db.execSQL("DROP TABLE IF EXISTS `visits`");
        _db.execSQL("DROP TABLE IF EXISTS `invoices`");
        _db.execSQL("DROP TABLE IF EXISTS `orders`");
        _db.execSQL("DROP TABLE IF EXISTS `estimates`");
        _db.execSQL("DROP TABLE IF EXISTS `invoices_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `orders_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `estimates_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `collections`");
        _db.execSQL("DROP TABLE IF EXISTS `collections_details`");
        // The view needs DROP VIEW, because SQLite rejects DROP TABLE on a view. IF EXISTS keeps a
        // file without the view from raising an error.
        _db.execSQL("DROP VIEW IF EXISTS `HistoryTabView`");
      }

      // Runs once, after createAllTables on a newly created file. It passes the database to each
      // callback registered on the builder, in list order. The guard skips the loop when no
      // callback list was supplied.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before looping, so callbacks appended during the loop are not
          // visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any create or migrate step. It records the
      // connection, enables foreign keys, starts change tracking and only then notifies the
      // builder's callbacks, so those callbacks already see foreign keys enforced.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the RoomDatabase field. It is assigned first so the
        // database is reachable by the time tracking and callbacks run.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change tracking that notifies observers, on this connection, for the tables
        // and view listed in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration. dropFtsSyncTriggers removes the triggers Room keeps for FTS
      // content tables so migrations can alter tables freely. This schema declares no FTS tables,
      // so the call has nothing of its own to remove.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations to prove the file now matches this schema. For each table it builds
      // the expected TableInfo from column, foreign-key and index sets, reads the actual one, and
      // throws IllegalStateException with both descriptions on the first mismatch, so the open
      // fails before any DAO runs against a wrong layout. Tables are checked in the order
      // createAllTables creates them, and the view last.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, the declared type, whether it is NOT NULL, and its
        // position in the primary key, where 0 means not part of it. The number passed to HashMap
        // is only an initial capacity.
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(10);
        // _id is the sole primary-key column, hence position 1; notNull is true to match the NOT
        // NULL in the CREATE statement.
        _columnsNotes.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsNotes.put("module_code", new TableInfo.Column("module_code", "INTEGER", false, 0));
        _columnsNotes.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", false, 0));
        // note_title is NOT NULL here as in the create SQL. A migration that leaves it nullable
        // makes the comparison below fail.
        _columnsNotes.put("note_title", new TableInfo.Column("note_title", "TEXT", true, 0));
        _columnsNotes.put("note_body", new TableInfo.Column("note_body", "TEXT", true, 0));
        _columnsNotes.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsNotes.put("note_date", new TableInfo.Column("note_date", "INTEGER", false, 0));
        _columnsNotes.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        // send and readed are the other NOT NULL columns of notes, declared INTEGER without a
        // primary-key role.
        _columnsNotes.put("send", new TableInfo.Column("send", "INTEGER", true, 0));
        _columnsNotes.put("readed", new TableInfo.Column("readed", "INTEGER", true, 0));
        // Empty sets state that notes must have no foreign keys and no indexes. An index added by
        // a migration would make the two TableInfo objects unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(_db, "notes");
        // Equality compares the name, columns, foreign keys and indexes. Column types are compared
        // by affinity, so INTEGER and INT count as the same, while TEXT and INTEGER do not.
        if (! _infoNotes.equals(_existingNotes)) {
          // The message names the entity class mapped to the table (the Reminder entity for notes)
          // and prints the expected and found layouts, so the differing column can be spotted in
          // the log.
          throw new IllegalStateException("Migration didn't properly handle notes(com.lanvavel.app.core.room.database.entities.Reminder).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        // Newness expects four columns: newness_id as primary key, visit_id NOT NULL, and text and
        // remark nullable.
        final HashMap<String, TableInfo.Column> _columnsNewness = new HashMap<String, TableInfo.Column>(4);
        _columnsNewness.put("newness_id", new TableInfo.Column("newness_id", "INTEGER", true, 1));
        _columnsNewness.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsNewness.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsNewness.put("visit_id", new TableInfo.Column("visit_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewness = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments run: referenced table, ON DELETE action, ON UPDATE action, then
        // child and parent columns; here visit_id points to visits._id with NO ACTION both ways.
        _foreignKeysNewness.add(new TableInfo.ForeignKey("visits", "NO ACTION", "NO ACTION", Arrays.asList("visit_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesNewness = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique. The name must equal the one used in
        // createAllTables, because index names are part of the comparison.
        _indicesNewness.add(new TableInfo.Index("index_Newness_visit_id", false, Arrays.asList("visit_id")));
        final TableInfo _infoNewness = new TableInfo("Newness", _columnsNewness, _foreignKeysNewness, _indicesNewness);
        // If a migration never created Newness, the read returns an info with no columns, which
        // also fails the equality below.
        final TableInfo _existingNewness = TableInfo.read(_db, "Newness");
        if (! _infoNewness.equals(_existingNewness)) {
          throw new IllegalStateException("Migration didn't properly handle Newness(com.lanvavel.app.core.room.database.entities.Newness).\n"
                  + " Expected:\n" + _infoNewness + "\n"
                  + " Found:\n" + _existingNewness);
        }
        // visits is checked as a plain table: every column nullable except _id. A migration that
        // adds a visits column not listed here also fails, since the column maps must match
        // exactly.
        final HashMap<String, TableInfo.Column> _columnsVisits = new HashMap<String, TableInfo.Column>(35);
        _columnsVisits.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsVisits.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0));
        _columnsVisits.put("timeInDraft", new TableInfo.Column("timeInDraft", "INTEGER", false, 0));
        _columnsVisits.put("mobile_imei", new TableInfo.Column("mobile_imei", "TEXT", false, 0));
        _columnsVisits.put("mobile_datesync", new TableInfo.Column("mobile_datesync", "INTEGER", false, 0));
        _columnsVisits.put("server_isuptodate", new TableInfo.Column("server_isuptodate", "INTEGER", false, 0));
        // date_from is expected as TEXT, which is why the view casts it before sorting
        // numerically.
        _columnsVisits.put("date_from", new TableInfo.Column("date_from", "TEXT", false, 0));
        _columnsVisits.put("length", new TableInfo.Column("length", "INTEGER", false, 0));
        _columnsVisits.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsVisits.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsVisits.put("place_code", new TableInfo.Column("place_code", "TEXT", false, 0));
        _columnsVisits.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsVisits.put("finished", new TableInfo.Column("finished", "INTEGER", false, 0));
        _columnsVisits.put("place_type", new TableInfo.Column("place_type", "TEXT", false, 0));
        _columnsVisits.put("visit_type", new TableInfo.Column("visit_type", "TEXT", false, 0));
        _columnsVisits.put("route_id", new TableInfo.Column("route_id", "INTEGER", false, 0));
        _columnsVisits.put("appointment_id", new TableInfo.Column("appointment_id", "INTEGER", false, 0));
        _columnsVisits.put("place_name", new TableInfo.Column("place_name", "TEXT", false, 0));
        _columnsVisits.put("newness_msg", new TableInfo.Column("newness_msg", "TEXT", false, 0));
        _columnsVisits.put("day_week_month", new TableInfo.Column("day_week_month", "TEXT", false, 0));
        _columnsVisits.put("tracking_type", new TableInfo.Column("tracking_type", "TEXT", false, 0));
        _columnsVisits.put("version_android", new TableInfo.Column("version_android", "TEXT", false, 0));
        _columnsVisits.put("gmt", new TableInfo.Column("gmt", "TEXT", false, 0));
        _columnsVisits.put("number_clients_in_route", new TableInfo.Column("number_clients_in_route", "INTEGER", false, 0));
        // accuracy is the only REAL column in visits; the remaining time and coordinate fields are
        // TEXT.
        _columnsVisits.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0));
        _columnsVisits.put("time01_value", new TableInfo.Column("time01_value", "TEXT", false, 0));
        _columnsVisits.put("time01_msg", new TableInfo.Column("time01_msg", "TEXT", false, 0));
        _columnsVisits.put("time02_value", new TableInfo.Column("time02_value", "TEXT", false, 0));
        _columnsVisits.put("time02_msg", new TableInfo.Column("time02_msg", "TEXT", false, 0));
        _columnsVisits.put("time03_value", new TableInfo.Column("time03_value", "TEXT", false, 0));
        _columnsVisits.put("time03_msg", new TableInfo.Column("time03_msg", "TEXT", false, 0));
        _columnsVisits.put("time04_value", new TableInfo.Column("time04_value", "TEXT", false, 0));
        _columnsVisits.put("time04_msg", new TableInfo.Column("time04_msg", "TEXT", false, 0));
        _columnsVisits.put("sync_status_message", new TableInfo.Column("sync_status_message", "TEXT", false, 0));
        _columnsVisits.put("mobile_user_id", new TableInfo.Column("mobile_user_id", "INTEGER", false, 0));
        // No foreign keys and one non-unique index on place_code, matching the CREATE statement
        // for visits.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisits = new HashSet<TableInfo.Index>(1);
        _indicesVisits.add(new TableInfo.Index("index_visits_place_code", false, Arrays.asList("place_code")));
        final TableInfo _infoVisits = new TableInfo("visits", _columnsVisits, _foreignKeysVisits, _indicesVisits);
        final TableInfo _existingVisits = TableInfo.read(_db, "visits");
        if (! _infoVisits.equals(_existingVisits)) {
          throw new IllegalStateException("Migration didn't properly handle visits(com.lanvavel.app.core.room.database.entities.Visit).\n"
                  + " Expected:\n" + _infoVisits + "\n"
                  + " Found:\n" + _existingVisits);
        }
        // invoices must match column by column, including the fifty generic f columns. Any column
        // a migration adds, drops or retypes beyond these is reported.
        final HashMap<String, TableInfo.Column> _columnsInvoices = new HashMap<String, TableInfo.Column>(125);
        _columnsInvoices.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsInvoices.put("external_date", new TableInfo.Column("external_date", "TEXT", false, 0));
        _columnsInvoices.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsInvoices.put("emailCopyTo", new TableInfo.Column("emailCopyTo", "TEXT", false, 0));
        _columnsInvoices.put("visit_id", new TableInfo.Column("visit_id", "INTEGER", false, 0));
        _columnsInvoices.put("client_id", new TableInfo.Column("client_id", "INTEGER", false, 0));
        _columnsInvoices.put("client_code", new TableInfo.Column("client_code", "TEXT", false, 0));
        _columnsInvoices.put("client_nit", new TableInfo.Column("client_nit", "TEXT", false, 0));
        _columnsInvoices.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0));
        _columnsInvoices.put("client_branch_name", new TableInfo.Column("client_branch_name", "TEXT", false, 0));
        _columnsInvoices.put("mobile_user_id", new TableInfo.Column("mobile_user_id", "INTEGER", false, 0));
        _columnsInvoices.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsInvoices.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", false, 0));
        // f1 through f50 are nullable TEXT in each header table, so a migration that tightens or
        // retypes any of them is caught here.
        _columnsInvoices.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsInvoices.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsInvoices.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsInvoices.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsInvoices.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsInvoices.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsInvoices.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsInvoices.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsInvoices.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsInvoices.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsInvoices.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsInvoices.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsInvoices.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsInvoices.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsInvoices.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsInvoices.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsInvoices.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsInvoices.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsInvoices.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsInvoices.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsInvoices.put("f21", new TableInfo.Column("f21", "TEXT", false, 0));
        _columnsInvoices.put("f22", new TableInfo.Column("f22", "TEXT", false, 0));
        _columnsInvoices.put("f23", new TableInfo.Column("f23", "TEXT", false, 0));
        _columnsInvoices.put("f24", new TableInfo.Column("f24", "TEXT", false, 0));
        _columnsInvoices.put("f25", new TableInfo.Column("f25", "TEXT", false, 0));
        _columnsInvoices.put("f26", new TableInfo.Column("f26", "TEXT", false, 0));
        _columnsInvoices.put("f27", new TableInfo.Column("f27", "TEXT", false, 0));
        _columnsInvoices.put("f28", new TableInfo.Column("f28", "TEXT", false, 0));
        _columnsInvoices.put("f29", new TableInfo.Column("f29", "TEXT", false, 0));
        _columnsInvoices.put("f30", new TableInfo.Column("f30", "TEXT", false, 0));
        _columnsInvoices.put("f31", new TableInfo.Column("f31", "TEXT", false, 0));
        _columnsInvoices.put("f32", new TableInfo.Column("f32", "TEXT", false, 0));
        _columnsInvoices.put("f33", new TableInfo.Column("f33", "TEXT", false, 0));
        _columnsInvoices.put("f34", new TableInfo.Column("f34", "TEXT", false, 0));
        _columnsInvoices.put("f35", new TableInfo.Column("f35", "TEXT", false, 0));
        _columnsInvoices.put("f36", new TableInfo.Column("f36", "TEXT", false, 0));
        _columnsInvoices.put("f37", new TableInfo.Column("f37", "TEXT", false, 0));
        _columnsInvoices.put("f38", new TableInfo.Column("f38", "TEXT", false, 0));
        _columnsInvoices.put("f39", new TableInfo.Column("f39", "TEXT", false, 0));
        _columnsInvoices.put("f40", new TableInfo.Column("f40", "TEXT", false, 0));
        _columnsInvoices.put("f41", new TableInfo.Column("f41", "TEXT", false, 0));
        _columnsInvoices.put("f42", new TableInfo.Column("f42", "TEXT", false, 0));
        _columnsInvoices.put("f43", new TableInfo.Column("f43", "TEXT", false, 0));
        _columnsInvoices.put("f44", new TableInfo.Column("f44", "TEXT", false, 0));
        _columnsInvoices.put("f45", new TableInfo.Column("f45", "TEXT", false, 0));
        _columnsInvoices.put("f46", new TableInfo.Column("f46", "TEXT", false, 0));
        _columnsInvoices.put("f47", new TableInfo.Column("f47", "TEXT", false, 0));
        _columnsInvoices.put("f48", new TableInfo.Column("f48", "TEXT", false, 0));
        _columnsInvoices.put("f49", new TableInfo.Column("f49", "TEXT", false, 0));
        _columnsInvoices.put("f50", new TableInfo.Column("f50", "TEXT", false, 0));
        _columnsInvoices.put("client_branch_code", new TableInfo.Column("client_branch_code", "TEXT", false, 0));
        // new, marked and cancelled are nullable INTEGER flags in the headers, whereas the detail
        // tables declare new as NOT NULL.
        _columnsInvoices.put("new", new TableInfo.Column("new", "INTEGER", false, 0));
        _columnsInvoices.put("marked", new TableInfo.Column("marked", "INTEGER", false, 0));
        _columnsInvoices.put("cancelled", new TableInfo.Column("cancelled", "INTEGER", false, 0));
        _columnsInvoices.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        _columnsInvoices.put("client_address", new TableInfo.Column("client_address", "TEXT", false, 0));
        _columnsInvoices.put("client_address2", new TableInfo.Column("client_address2", "TEXT", false, 0));
        _columnsInvoices.put("client_address3", new TableInfo.Column("client_address3", "TEXT", false, 0));
        _columnsInvoices.put("client_address4", new TableInfo.Column("client_address4", "TEXT", false, 0));
        _columnsInvoices.put("client_city", new TableInfo.Column("client_city", "TEXT", false, 0));
        _columnsInvoices.put("client_state", new TableInfo.Column("client_state", "TEXT", false, 0));
        _columnsInvoices.put("client_phone1", new TableInfo.Column("client_phone1", "TEXT", false, 0));
        _columnsInvoices.put("client_payform", new TableInfo.Column("client_payform", "TEXT", false, 0));
        _columnsInvoices.put("client_payterm", new TableInfo.Column("client_payterm", "TEXT", false, 0));
        _columnsInvoices.put("client_payperiod_days", new TableInfo.Column("client_payperiod_days", "TEXT", false, 0));
        _columnsInvoices.put("client_shipaddress", new TableInfo.Column("client_shipaddress", "TEXT", false, 0));
        _columnsInvoices.put("client_shipaddress2", new TableInfo.Column("client_shipaddress2", "TEXT", false, 0));
        _columnsInvoices.put("client_shipaddress3", new TableInfo.Column("client_shipaddress3", "TEXT", false, 0));
        _columnsInvoices.put("client_shipaddress4", new TableInfo.Column("client_shipaddress4", "TEXT", false, 0));
        _columnsInvoices.put("client_shipcity", new TableInfo.Column("client_shipcity", "TEXT", false, 0));
        _columnsInvoices.put("price_list_name", new TableInfo.Column("price_list_name", "TEXT", false, 0));
        _columnsInvoices.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsInvoices.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsInvoices.put("shipping_method_code", new TableInfo.Column("shipping_method_code", "TEXT", false, 0));
        _columnsInvoices.put("shipping_method_name", new TableInfo.Column("shipping_method_name", "TEXT", false, 0));
        _columnsInvoices.put("discount", new TableInfo.Column("discount", "TEXT", false, 0));
        _columnsInvoices.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0));
        _columnsInvoices.put("pobox", new TableInfo.Column("pobox", "TEXT", false, 0));
        _columnsInvoices.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0));
        _columnsInvoices.put("ship_address_country", new TableInfo.Column("ship_address_country", "TEXT", false, 0));
        _columnsInvoices.put("ship_address_state", new TableInfo.Column("ship_address_state", "TEXT", false, 0));
        _columnsInvoices.put("ship_address_city", new TableInfo.Column("ship_address_city", "TEXT", false, 0));
        _columnsInvoices.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0));
        _columnsInvoices.put("ship_date", new TableInfo.Column("ship_date", "TEXT", false, 0));
        _columnsInvoices.put("client_discount", new TableInfo.Column("client_discount", "REAL", false, 0));
        _columnsInvoices.put("client_credit_limit", new TableInfo.Column("client_credit_limit", "REAL", false, 0));
        _columnsInvoices.put("invoice_type", new TableInfo.Column("invoice_type", "INTEGER", false, 0));
        _columnsInvoices.put("price_list_id", new TableInfo.Column("price_list_id", "INTEGER", false, 0));
        _columnsInvoices.put("num_print_copies", new TableInfo.Column("num_print_copies", "INTEGER", false, 0));
        _columnsInvoices.put("external_number", new TableInfo.Column("external_number", "TEXT", false, 0));
        _columnsInvoices.put("external_id", new TableInfo.Column("external_id", "TEXT", false, 0));
        _columnsInvoices.put("trn_Type_code", new TableInfo.Column("trn_Type_code", "TEXT", false, 0));
        _columnsInvoices.put("trn_Type_name", new TableInfo.Column("trn_Type_name", "TEXT", false, 0));
        _columnsInvoices.put("trn_Detail_code", new TableInfo.Column("trn_Detail_code", "TEXT", false, 0));
        _columnsInvoices.put("trn_Detail_name", new TableInfo.Column("trn_Detail_name", "TEXT", false, 0));
        _columnsInvoices.put("client_locked", new TableInfo.Column("client_locked", "INTEGER", false, 0));
        _columnsInvoices.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        // integration_status is nullable TEXT; HistoryTabView concatenates it per visit into
        // inv_integration_status.
        _columnsInvoices.put("integration_status", new TableInfo.Column("integration_status", "TEXT", false, 0));
        _columnsInvoices.put("shipping_cost", new TableInfo.Column("shipping_cost", "REAL", false, 0));
        _columnsInvoices.put("invoice_balance", new TableInfo.Column("invoice_balance", "REAL", false, 0));
        _columnsInvoices.put("invoice_url", new TableInfo.Column("invoice_url", "TEXT", false, 0));
        _columnsInvoices.put("invoice_number", new TableInfo.Column("invoice_number", "TEXT", false, 0));
        _columnsInvoices.put("invoice_grossvalue", new TableInfo.Column("invoice_grossvalue", "REAL", false, 0));
        _columnsInvoices.put("invoice_retention", new TableInfo.Column("invoice_retention", "REAL", false, 0));
        // invoice_item_count is INTEGER here, while the order and estimate counterparts are REAL;
        // each table is checked against its own declaration.
        _columnsInvoices.put("invoice_item_count", new TableInfo.Column("invoice_item_count", "INTEGER", false, 0));
        _columnsInvoices.put("invoice_product_count", new TableInfo.Column("invoice_product_count", "INTEGER", false, 0));
        _columnsInvoices.put("invoice_discount", new TableInfo.Column("invoice_discount", "REAL", false, 0));
        // invoice_netvalue is REAL and nullable; the view sums it per visit, and SQLite's sum
        // skips nulls.
        _columnsInvoices.put("invoice_netvalue", new TableInfo.Column("invoice_netvalue", "REAL", false, 0));
        _columnsInvoices.put("invoice_tax", new TableInfo.Column("invoice_tax", "REAL", false, 0));
        _columnsInvoices.put("invoice_date", new TableInfo.Column("invoice_date", "TEXT", false, 0));
        _columnsInvoices.put("invoice_due_date", new TableInfo.Column("invoice_due_date", "TEXT", false, 0));
        _columnsInvoices.put("order_number", new TableInfo.Column("order_number", "TEXT", false, 0));
        // The foreign-key set is empty: visit_id and client_id are indexed but not constrained,
        // matching the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvoices = new HashSet<TableInfo.Index>(2);
        _indicesInvoices.add(new TableInfo.Index("index_invoices_visit_id", false, Arrays.asList("visit_id")));
        _indicesInvoices.add(new TableInfo.Index("index_invoices_client_id", false, Arrays.asList("client_id")));
        // The expected invoices layout is then compared with the live table read from the file.
        final TableInfo _infoInvoices = new TableInfo("invoices", _columnsInvoices, _foreignKeysInvoices, _indicesInvoices);
        final TableInfo _existingInvoices = TableInfo.read(_db, "invoices");
        if (! _infoInvoices.equals(_existingInvoices)) {
          throw new IllegalStateException("Migration didn't properly handle invoices(com.lanvavel.app.core.room.database.entities.Invoice).\n"
                  + " Expected:\n" + _infoInvoices + "\n"
                  + " Found:\n" + _existingInvoices);
        }
        // orders is validated with the same header columns as invoices plus its order_ fields. It
        // is one column longer than invoices because of estimate_number.
        final HashMap<String, TableInfo.Column> _columnsOrders = new HashMap<String, TableInfo.Column>(126);
        _columnsOrders.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsOrders.put("external_date", new TableInfo.Column("external_date", "TEXT", false, 0));
        _columnsOrders.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsOrders.put("emailCopyTo", new TableInfo.Column("emailCopyTo", "TEXT", false, 0));
        _columnsOrders.put("visit_id", new TableInfo.Column("visit_id", "INTEGER", false, 0));
        _columnsOrders.put("client_id", new TableInfo.Column("client_id", "INTEGER", false, 0));
        _columnsOrders.put("client_code", new TableInfo.Column("client_code", "TEXT", false, 0));
        _columnsOrders.put("client_nit", new TableInfo.Column("client_nit", "TEXT", false, 0));
        _columnsOrders.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0));
        _columnsOrders.put("client_branch_name", new TableInfo.Column("client_branch_name", "TEXT", false, 0));
        _columnsOrders.put("mobile_user_id", new TableInfo.Column("mobile_user_id", "INTEGER", false, 0));
        _columnsOrders.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsOrders.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", false, 0));
        _columnsOrders.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsOrders.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsOrders.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsOrders.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsOrders.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsOrders.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsOrders.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsOrders.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsOrders.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsOrders.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsOrders.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsOrders.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsOrders.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsOrders.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsOrders.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsOrders.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsOrders.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsOrders.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsOrders.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsOrders.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsOrders.put("f21", new TableInfo.Column("f21", "TEXT", false, 0));
        _columnsOrders.put("f22", new TableInfo.Column("f22", "TEXT", false, 0));
        _columnsOrders.put("f23", new TableInfo.Column("f23", "TEXT", false, 0));
        _columnsOrders.put("f24", new TableInfo.Column("f24", "TEXT", false, 0));
        _columnsOrders.put("f25", new TableInfo.Column("f25", "TEXT", false, 0));
        _columnsOrders.put("f26", new TableInfo.Column("f26", "TEXT", false, 0));
        _columnsOrders.put("f27", new TableInfo.Column("f27", "TEXT", false, 0));
        _columnsOrders.put("f28", new TableInfo.Column("f28", "TEXT", false, 0));
        _columnsOrders.put("f29", new TableInfo.Column("f29", "TEXT", false, 0));
        _columnsOrders.put("f30", new TableInfo.Column("f30", "TEXT", false, 0));
        _columnsOrders.put("f31", new TableInfo.Column("f31", "TEXT", false, 0));
        _columnsOrders.put("f32", new TableInfo.Column("f32", "TEXT", false, 0));
        _columnsOrders.put("f33", new TableInfo.Column("f33", "TEXT", false, 0));
        _columnsOrders.put("f34", new TableInfo.Column("f34", "TEXT", false, 0));
        _columnsOrders.put("f35", new TableInfo.Column("f35", "TEXT", false, 0));
        _columnsOrders.put("f36", new TableInfo.Column("f36", "TEXT", false, 0));
        _columnsOrders.put("f37", new TableInfo.Column("f37", "TEXT", false, 0));
        _columnsOrders.put("f38", new TableInfo.Column("f38", "TEXT", false, 0));
        _columnsOrders.put("f39", new TableInfo.Column("f39", "TEXT", false, 0));
        _columnsOrders.put("f40", new TableInfo.Column("f40", "TEXT", false, 0));
        _columnsOrders.put("f41", new TableInfo.Column("f41", "TEXT", false, 0));
        _columnsOrders.put("f42", new TableInfo.Column("f42", "TEXT", false, 0));
        _columnsOrders.put("f43", new TableInfo.Column("f43", "TEXT", false, 0));
        _columnsOrders.put("f44", new TableInfo.Column("f44", "TEXT", false, 0));
        _columnsOrders.put("f45", new TableInfo.Column("f45", "TEXT", false, 0));
        _columnsOrders.put("f46", new TableInfo.Column("f46", "TEXT", false, 0));
        _columnsOrders.put("f47", new TableInfo.Column("f47", "TEXT", false, 0));
        _columnsOrders.put("f48", new TableInfo.Column("f48", "TEXT", false, 0));
        _columnsOrders.put("f49", new TableInfo.Column("f49", "TEXT", false, 0));
        _columnsOrders.put("f50", new TableInfo.Column("f50", "TEXT", false, 0));
        _columnsOrders.put("client_branch_code", new TableInfo.Column("client_branch_code", "TEXT", false, 0));
        _columnsOrders.put("new", new TableInfo.Column("new", "INTEGER", false, 0));
        _columnsOrders.put("marked", new TableInfo.Column("marked", "INTEGER", false, 0));
        _columnsOrders.put("cancelled", new TableInfo.Column("cancelled", "INTEGER", false, 0));
        _columnsOrders.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        _columnsOrders.put("client_address", new TableInfo.Column("client_address", "TEXT", false, 0));
        _columnsOrders.put("client_address2", new TableInfo.Column("client_address2", "TEXT", false, 0));
        _columnsOrders.put("client_address3", new TableInfo.Column("client_address3", "TEXT", false, 0));
        _columnsOrders.put("client_address4", new TableInfo.Column("client_address4", "TEXT", false, 0));
        _columnsOrders.put("client_city", new TableInfo.Column("client_city", "TEXT", false, 0));
        _columnsOrders.put("client_state", new TableInfo.Column("client_state", "TEXT", false, 0));
        _columnsOrders.put("client_phone1", new TableInfo.Column("client_phone1", "TEXT", false, 0));
        _columnsOrders.put("client_payform", new TableInfo.Column("client_payform", "TEXT", false, 0));
        _columnsOrders.put("client_payterm", new TableInfo.Column("client_payterm", "TEXT", false, 0));
        _columnsOrders.put("client_payperiod_days", new TableInfo.Column("client_payperiod_days", "TEXT", false, 0));
        _columnsOrders.put("client_shipaddress", new TableInfo.Column("client_shipaddress", "TEXT", false, 0));
        _columnsOrders.put("client_shipaddress2", new TableInfo.Column("client_shipaddress2", "TEXT", false, 0));
        _columnsOrders.put("client_shipaddress3", new TableInfo.Column("client_shipaddress3", "TEXT", false, 0));
        _columnsOrders.put("client_shipaddress4", new TableInfo.Column("client_shipaddress4", "TEXT", false, 0));
        _columnsOrders.put("client_shipcity", new TableInfo.Column("client_shipcity", "TEXT", false, 0));
        _columnsOrders.put("price_list_name", new TableInfo.Column("price_list_name", "TEXT", false, 0));
        _columnsOrders.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsOrders.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsOrders.put("shipping_method_code", new TableInfo.Column("shipping_method_code", "TEXT", false, 0));
        _columnsOrders.put("shipping_method_name", new TableInfo.Column("shipping_method_name", "TEXT", false, 0));
        _columnsOrders.put("discount", new TableInfo.Column("discount", "TEXT", false, 0));
        _columnsOrders.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0));
        _columnsOrders.put("pobox", new TableInfo.Column("pobox", "TEXT", false, 0));
        _columnsOrders.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0));
        _columnsOrders.put("ship_address_country", new TableInfo.Column("ship_address_country", "TEXT", false, 0));
        _columnsOrders.put("ship_address_state", new TableInfo.Column("ship_address_state", "TEXT", false, 0));
        _columnsOrders.put("ship_address_city", new TableInfo.Column("ship_address_city", "TEXT", false, 0));
        _columnsOrders.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0));
        _columnsOrders.put("ship_date", new TableInfo.Column("ship_date", "TEXT", false, 0));
        _columnsOrders.put("client_discount", new TableInfo.Column("client_discount", "REAL", false, 0));
        _columnsOrders.put("client_credit_limit", new TableInfo.Column("client_credit_limit", "REAL", false, 0));
        _columnsOrders.put("invoice_type", new TableInfo.Column("invoice_type", "INTEGER", false, 0));
        _columnsOrders.put("price_list_id", new TableInfo.Column("price_list_id", "INTEGER", false, 0));
        _columnsOrders.put("num_print_copies", new TableInfo.Column("num_print_copies", "INTEGER", false, 0));
        _columnsOrders.put("external_number", new TableInfo.Column("external_number", "TEXT", false, 0));
        _columnsOrders.put("external_id", new TableInfo.Column("external_id", "TEXT", false, 0));
        _columnsOrders.put("trn_Type_code", new TableInfo.Column("trn_Type_code", "TEXT", false, 0));
        _columnsOrders.put("trn_Type_name", new TableInfo.Column("trn_Type_name", "TEXT", false, 0));
        _columnsOrders.put("trn_Detail_code", new TableInfo.Column("trn_Detail_code", "TEXT", false, 0));
        _columnsOrders.put("trn_Detail_name", new TableInfo.Column("trn_Detail_name", "TEXT", false, 0));
        _columnsOrders.put("client_locked", new TableInfo.Column("client_locked", "INTEGER", false, 0));
        _columnsOrders.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsOrders.put("integration_status", new TableInfo.Column("integration_status", "TEXT", false, 0));
        _columnsOrders.put("shipping_cost", new TableInfo.Column("shipping_cost", "REAL", false, 0));
        _columnsOrders.put("order_balance", new TableInfo.Column("order_balance", "REAL", false, 0));
        _columnsOrders.put("orders_url", new TableInfo.Column("orders_url", "TEXT", false, 0));
        _columnsOrders.put("order_number", new TableInfo.Column("order_number", "TEXT", false, 0));
        _columnsOrders.put("order_grossvalue", new TableInfo.Column("order_grossvalue", "REAL", false, 0));
        _columnsOrders.put("order_retention", new TableInfo.Column("order_retention", "REAL", false, 0));
        // order_item_count is expected as REAL; declaring it INTEGER in the schema would change
        // its affinity and fail this check.
        _columnsOrders.put("order_item_count", new TableInfo.Column("order_item_count", "REAL", false, 0));
        _columnsOrders.put("order_product_count", new TableInfo.Column("order_product_count", "INTEGER", false, 0));
        _columnsOrders.put("order_discount", new TableInfo.Column("order_discount", "REAL", false, 0));
        _columnsOrders.put("order_netvalue", new TableInfo.Column("order_netvalue", "REAL", false, 0));
        _columnsOrders.put("order_tax", new TableInfo.Column("order_tax", "REAL", false, 0));
        _columnsOrders.put("order_date", new TableInfo.Column("order_date", "TEXT", false, 0));
        // invoice_number and invoice_date in orders are INTEGER, unlike the TEXT invoice_number in
        // invoices and collections_details.
        _columnsOrders.put("invoice_number", new TableInfo.Column("invoice_number", "INTEGER", false, 0));
        _columnsOrders.put("invoice_date", new TableInfo.Column("invoice_date", "INTEGER", false, 0));
        _columnsOrders.put("estimate_number", new TableInfo.Column("estimate_number", "TEXT", false, 0));
        // orders has no foreign keys; its two indexes on visit_id and client_id are the only extra
        // structure expected.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrders = new HashSet<TableInfo.Index>(2);
        _indicesOrders.add(new TableInfo.Index("index_orders_visit_id", false, Arrays.asList("visit_id")));
        _indicesOrders.add(new TableInfo.Index("index_orders_client_id", false, Arrays.asList("client_id")));
        final TableInfo _infoOrders = new TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final TableInfo _existingOrders = TableInfo.read(_db, "orders");
        if (! _infoOrders.equals(_existingOrders)) {
          throw new IllegalStateException("Migration didn't properly handle orders(com.lanvavel.app.core.room.database.entities.Order).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        // estimates mirrors the invoices header with estimate_ fields and is checked with the same
        // column-by-column equality.
        final HashMap<String, TableInfo.Column> _columnsEstimates = new HashMap<String, TableInfo.Column>(125);
        _columnsEstimates.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsEstimates.put("external_date", new TableInfo.Column("external_date", "TEXT", false, 0));
        _columnsEstimates.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsEstimates.put("emailCopyTo", new TableInfo.Column("emailCopyTo", "TEXT", false, 0));
        _columnsEstimates.put("visit_id", new TableInfo.Column("visit_id", "INTEGER", false, 0));
        _columnsEstimates.put("client_id", new TableInfo.Column("client_id", "INTEGER", false, 0));
        _columnsEstimates.put("client_code", new TableInfo.Column("client_code", "TEXT", false, 0));
        _columnsEstimates.put("client_nit", new TableInfo.Column("client_nit", "TEXT", false, 0));
        _columnsEstimates.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0));
        _columnsEstimates.put("client_branch_name", new TableInfo.Column("client_branch_name", "TEXT", false, 0));
        _columnsEstimates.put("mobile_user_id", new TableInfo.Column("mobile_user_id", "INTEGER", false, 0));
        _columnsEstimates.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsEstimates.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", false, 0));
        _columnsEstimates.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsEstimates.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsEstimates.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsEstimates.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsEstimates.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsEstimates.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsEstimates.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsEstimates.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsEstimates.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsEstimates.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsEstimates.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsEstimates.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsEstimates.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsEstimates.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsEstimates.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsEstimates.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsEstimates.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsEstimates.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsEstimates.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsEstimates.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsEstimates.put("f21", new TableInfo.Column("f21", "TEXT", false, 0));
        _columnsEstimates.put("f22", new TableInfo.Column("f22", "TEXT", false, 0));
        _columnsEstimates.put("f23", new TableInfo.Column("f23", "TEXT", false, 0));
        _columnsEstimates.put("f24", new TableInfo.Column("f24", "TEXT", false, 0));
        _columnsEstimates.put("f25", new TableInfo.Column("f25", "TEXT", false, 0));
        _columnsEstimates.put("f26", new TableInfo.Column("f26", "TEXT", false, 0));
        _columnsEstimates.put("f27", new TableInfo.Column("f27", "TEXT", false, 0));
        _columnsEstimates.put("f28", new TableInfo.Column("f28", "TEXT", false, 0));
        _columnsEstimates.put("f29", new TableInfo.Column("f29", "TEXT", false, 0));
        _columnsEstimates.put("f30", new TableInfo.Column("f30", "TEXT", false, 0));
        _columnsEstimates.put("f31", new TableInfo.Column("f31", "TEXT", false, 0));
        _columnsEstimates.put("f32", new TableInfo.Column("f32", "TEXT", false, 0));
        _columnsEstimates.put("f33", new TableInfo.Column("f33", "TEXT", false, 0));
        _columnsEstimates.put("f34", new TableInfo.Column("f34", "TEXT", false, 0));
        _columnsEstimates.put("f35", new TableInfo.Column("f35", "TEXT", false, 0));
        _columnsEstimates.put("f36", new TableInfo.Column("f36", "TEXT", false, 0));
        _columnsEstimates.put("f37", new TableInfo.Column("f37", "TEXT", false, 0));
        _columnsEstimates.put("f38", new TableInfo.Column("f38", "TEXT", false, 0));
        _columnsEstimates.put("f39", new TableInfo.Column("f39", "TEXT", false, 0));
        _columnsEstimates.put("f40", new TableInfo.Column("f40", "TEXT", false, 0));
        _columnsEstimates.put("f41", new TableInfo.Column("f41", "TEXT", false, 0));
        _columnsEstimates.put("f42", new TableInfo.Column("f42", "TEXT", false, 0));
        _columnsEstimates.put("f43", new TableInfo.Column("f43", "TEXT", false, 0));
        _columnsEstimates.put("f44", new TableInfo.Column("f44", "TEXT", false, 0));
        _columnsEstimates.put("f45", new TableInfo.Column("f45", "TEXT", false, 0));
        _columnsEstimates.put("f46", new TableInfo.Column("f46", "TEXT", false, 0));
        _columnsEstimates.put("f47", new TableInfo.Column("f47", "TEXT", false, 0));
        _columnsEstimates.put("f48", new TableInfo.Column("f48", "TEXT", false, 0));
        _columnsEstimates.put("f49", new TableInfo.Column("f49", "TEXT", false, 0));
        _columnsEstimates.put("f50", new TableInfo.Column("f50", "TEXT", false, 0));
        _columnsEstimates.put("client_branch_code", new TableInfo.Column("client_branch_code", "TEXT", false, 0));
        _columnsEstimates.put("new", new TableInfo.Column("new", "INTEGER", false, 0));
        _columnsEstimates.put("marked", new TableInfo.Column("marked", "INTEGER", false, 0));
        _columnsEstimates.put("cancelled", new TableInfo.Column("cancelled", "INTEGER", false, 0));
        _columnsEstimates.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        _columnsEstimates.put("client_address", new TableInfo.Column("client_address", "TEXT", false, 0));
        _columnsEstimates.put("client_address2", new TableInfo.Column("client_address2", "TEXT", false, 0));
        _columnsEstimates.put("client_address3", new TableInfo.Column("client_address3", "TEXT", false, 0));
        _columnsEstimates.put("client_address4", new TableInfo.Column("client_address4", "TEXT", false, 0));
        _columnsEstimates.put("client_city", new TableInfo.Column("client_city", "TEXT", false, 0));
        _columnsEstimates.put("client_state", new TableInfo.Column("client_state", "TEXT", false, 0));
        _columnsEstimates.put("client_phone1", new TableInfo.Column("client_phone1", "TEXT", false, 0));
        _columnsEstimates.put("client_payform", new TableInfo.Column("client_payform", "TEXT", false, 0));
        _columnsEstimates.put("client_payterm", new TableInfo.Column("client_payterm", "TEXT", false, 0));
        _columnsEstimates.put("client_payperiod_days", new TableInfo.Column("client_payperiod_days", "TEXT", false, 0));
        _columnsEstimates.put("client_shipaddress", new TableInfo.Column("client_shipaddress", "TEXT", false, 0));
        _columnsEstimates.put("client_shipaddress2", new TableInfo.Column("client_shipaddress2", "TEXT", false, 0));
        _columnsEstimates.put("client_shipaddress3", new TableInfo.Column("client_shipaddress3", "TEXT", false, 0));
        _columnsEstimates.put("client_shipaddress4", new TableInfo.Column("client_shipaddress4", "TEXT", false, 0));
        _columnsEstimates.put("client_shipcity", new TableInfo.Column("client_shipcity", "TEXT", false, 0));
        _columnsEstimates.put("price_list_name", new TableInfo.Column("price_list_name", "TEXT", false, 0));
        _columnsEstimates.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsEstimates.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsEstimates.put("shipping_method_code", new TableInfo.Column("shipping_method_code", "TEXT", false, 0));
        _columnsEstimates.put("shipping_method_name", new TableInfo.Column("shipping_method_name", "TEXT", false, 0));
        _columnsEstimates.put("discount", new TableInfo.Column("discount", "TEXT", false, 0));
        _columnsEstimates.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0));
        _columnsEstimates.put("pobox", new TableInfo.Column("pobox", "TEXT", false, 0));
        _columnsEstimates.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0));
        _columnsEstimates.put("ship_address_country", new TableInfo.Column("ship_address_country", "TEXT", false, 0));
        _columnsEstimates.put("ship_address_state", new TableInfo.Column("ship_address_state", "TEXT", false, 0));
        _columnsEstimates.put("ship_address_city", new TableInfo.Column("ship_address_city", "TEXT", false, 0));
        _columnsEstimates.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0));
        _columnsEstimates.put("ship_date", new TableInfo.Column("ship_date", "TEXT", false, 0));
        _columnsEstimates.put("client_discount", new TableInfo.Column("client_discount", "REAL", false, 0));
        _columnsEstimates.put("client_credit_limit", new TableInfo.Column("client_credit_limit", "REAL", false, 0));
        _columnsEstimates.put("invoice_type", new TableInfo.Column("invoice_type", "INTEGER", false, 0));
        _columnsEstimates.put("price_list_id", new TableInfo.Column("price_list_id", "INTEGER", false, 0));
        _columnsEstimates.put("num_print_copies", new TableInfo.Column("num_print_copies", "INTEGER", false, 0));
        _columnsEstimates.put("external_number", new TableInfo.Column("external_number", "TEXT", false, 0));
        _columnsEstimates.put("external_id", new TableInfo.Column("external_id", "TEXT", false, 0));
        _columnsEstimates.put("trn_Type_code", new TableInfo.Column("trn_Type_code", "TEXT", false, 0));
        _columnsEstimates.put("trn_Type_name", new TableInfo.Column("trn_Type_name", "TEXT", false, 0));
        _columnsEstimates.put("trn_Detail_code", new TableInfo.Column("trn_Detail_code", "TEXT", false, 0));
        _columnsEstimates.put("trn_Detail_name", new TableInfo.Column("trn_Detail_name", "TEXT", false, 0));
        _columnsEstimates.put("client_locked", new TableInfo.Column("client_locked", "INTEGER", false, 0));
        _columnsEstimates.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsEstimates.put("integration_status", new TableInfo.Column("integration_status", "TEXT", false, 0));
        _columnsEstimates.put("shipping_cost", new TableInfo.Column("shipping_cost", "REAL", false, 0));
        _columnsEstimates.put("estimate_balance", new TableInfo.Column("estimate_balance", "REAL", false, 0));
        _columnsEstimates.put("estimate_url", new TableInfo.Column("estimate_url", "TEXT", false, 0));
        _columnsEstimates.put("estimate_number", new TableInfo.Column("estimate_number", "TEXT", false, 0));
        _columnsEstimates.put("estimate_grossvalue", new TableInfo.Column("estimate_grossvalue", "REAL", false, 0));
        _columnsEstimates.put("estimate_retention", new TableInfo.Column("estimate_retention", "REAL", false, 0));
        // estimate_item_count is REAL, matching orders and differing from invoices.
        _columnsEstimates.put("estimate_item_count", new TableInfo.Column("estimate_item_count", "REAL", false, 0));
        _columnsEstimates.put("estimate_product_count", new TableInfo.Column("estimate_product_count", "INTEGER", false, 0));
        _columnsEstimates.put("estimate_discount", new TableInfo.Column("estimate_discount", "REAL", false, 0));
        _columnsEstimates.put("estimate_netvalue", new TableInfo.Column("estimate_netvalue", "REAL", false, 0));
        _columnsEstimates.put("estimate_tax", new TableInfo.Column("estimate_tax", "REAL", false, 0));
        _columnsEstimates.put("estimate_date", new TableInfo.Column("estimate_date", "TEXT", false, 0));
        // invoice_number and invoice_date are INTEGER in estimates as well.
        _columnsEstimates.put("invoice_number", new TableInfo.Column("invoice_number", "INTEGER", false, 0));
        _columnsEstimates.put("invoice_date", new TableInfo.Column("invoice_date", "INTEGER", false, 0));
        // Like the other headers, estimates declares no foreign keys.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEstimates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEstimates = new HashSet<TableInfo.Index>(2);
        _indicesEstimates.add(new TableInfo.Index("index_estimates_visit_id", false, Arrays.asList("visit_id")));
        _indicesEstimates.add(new TableInfo.Index("index_estimates_client_id", false, Arrays.asList("client_id")));
        final TableInfo _infoEstimates = new TableInfo("estimates", _columnsEstimates, _foreignKeysEstimates, _indicesEstimates);
        final TableInfo _existingEstimates = TableInfo.read(_db, "estimates");
        if (! _infoEstimates.equals(_existingEstimates)) {
          throw new IllegalStateException("Migration didn't properly handle estimates(com.lanvavel.app.core.room.database.entities.Estimate).\n"
                  + " Expected:\n" + _infoEstimates + "\n"
                  + " Found:\n" + _existingEstimates);
        }
        // The detail tables list f1 to f20 before _id, following the CREATE statement. The order
        // does not matter to the comparison, because columns are keyed by name in this map.
        final HashMap<String, TableInfo.Column> _columnsInvoicesDetail = new HashMap<String, TableInfo.Column>(65);
        _columnsInvoicesDetail.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsInvoicesDetail.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        // _id sits in the middle of the column list but is still primary-key position 1, the only
        // key column.
        _columnsInvoicesDetail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsInvoicesDetail.put("product_code", new TableInfo.Column("product_code", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_brand", new TableInfo.Column("product_brand", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_barcode", new TableInfo.Column("product_barcode", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_line", new TableInfo.Column("product_line", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_format", new TableInfo.Column("product_format", "TEXT", false, 0));
        _columnsInvoicesDetail.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsInvoicesDetail.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsInvoicesDetail.put("units", new TableInfo.Column("units", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_scalevalue", new TableInfo.Column("product_scalevalue", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_remark", new TableInfo.Column("product_remark", "TEXT", false, 0));
        _columnsInvoicesDetail.put("department_item", new TableInfo.Column("department_item", "TEXT", false, 0));
        _columnsInvoicesDetail.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsInvoicesDetail.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsInvoicesDetail.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        // true marks product_price NOT NULL. The three line tables are the only ones here with NOT
        // NULL REAL columns.
        _columnsInvoicesDetail.put("product_price", new TableInfo.Column("product_price", "REAL", true, 0));
        _columnsInvoicesDetail.put("product_tax", new TableInfo.Column("product_tax", "REAL", true, 0));
        _columnsInvoicesDetail.put("product_discount", new TableInfo.Column("product_discount", "REAL", true, 0));
        _columnsInvoicesDetail.put("product_scalediscount", new TableInfo.Column("product_scalediscount", "REAL", true, 0));
        _columnsInvoicesDetail.put("product_price_list_id", new TableInfo.Column("product_price_list_id", "INTEGER", true, 0));
        _columnsInvoicesDetail.put("warehouse_id", new TableInfo.Column("warehouse_id", "INTEGER", true, 0));
        _columnsInvoicesDetail.put("product_serial_number", new TableInfo.Column("product_serial_number", "TEXT", false, 0));
        _columnsInvoicesDetail.put("product_serial_number2", new TableInfo.Column("product_serial_number2", "TEXT", false, 0));
        // In the detail tables new is NOT NULL, unlike the nullable new flag in the header tables.
        _columnsInvoicesDetail.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
        _columnsInvoicesDetail.put("dto_com_number", new TableInfo.Column("dto_com_number", "TEXT", false, 0));
        _columnsInvoicesDetail.put("dto_com_value", new TableInfo.Column("dto_com_value", "TEXT", false, 0));
        _columnsInvoicesDetail.put("dto_scale_number", new TableInfo.Column("dto_scale_number", "TEXT", false, 0));
        _columnsInvoicesDetail.put("dto_scale_value", new TableInfo.Column("dto_scale_value", "TEXT", false, 0));
        _columnsInvoicesDetail.put("cost_value", new TableInfo.Column("cost_value", "TEXT", false, 0));
        _columnsInvoicesDetail.put("tax1", new TableInfo.Column("tax1", "TEXT", false, 0));
        _columnsInvoicesDetail.put("tax2", new TableInfo.Column("tax2", "TEXT", false, 0));
        _columnsInvoicesDetail.put("detail_type", new TableInfo.Column("detail_type", "TEXT", false, 0));
        _columnsInvoicesDetail.put("detail_number", new TableInfo.Column("detail_number", "INTEGER", false, 0));
        // product_id is NOT NULL and indexed, but has no foreign key.
        _columnsInvoicesDetail.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0));
        _columnsInvoicesDetail.put("factor", new TableInfo.Column("factor", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_discount", new TableInfo.Column("invoice_detail_discount", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_netvalue", new TableInfo.Column("invoice_detail_netvalue", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_tax", new TableInfo.Column("invoice_detail_tax", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_retention", new TableInfo.Column("invoice_detail_retention", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_grossvalue", new TableInfo.Column("invoice_detail_grossvalue", "REAL", true, 0));
        _columnsInvoicesDetail.put("invoice_detail_remark", new TableInfo.Column("invoice_detail_remark", "TEXT", false, 0));
        // invoice_id is NOT NULL and is the child column of the single foreign key below.
        _columnsInvoicesDetail.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", true, 0));
        _columnsInvoicesDetail.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0));
        _columnsInvoicesDetail.put("backorder_qty", new TableInfo.Column("backorder_qty", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoicesDetail = new HashSet<TableInfo.ForeignKey>(1);
        // References invoices._id with NO ACTION for both delete and update, mirroring the create
        // SQL; a cascade here would not match and would fail validation.
        _foreignKeysInvoicesDetail.add(new TableInfo.ForeignKey("invoices", "NO ACTION", "NO ACTION", Arrays.asList("invoice_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesInvoicesDetail = new HashSet<TableInfo.Index>(2);
        // Two non-unique indexes are expected, on invoice_id and product_id, under exactly these
        // names.
        _indicesInvoicesDetail.add(new TableInfo.Index("index_invoices_detail_invoice_id", false, Arrays.asList("invoice_id")));
        _indicesInvoicesDetail.add(new TableInfo.Index("index_invoices_detail_product_id", false, Arrays.asList("product_id")));
        final TableInfo _infoInvoicesDetail = new TableInfo("invoices_detail", _columnsInvoicesDetail, _foreignKeysInvoicesDetail, _indicesInvoicesDetail);
        final TableInfo _existingInvoicesDetail = TableInfo.read(_db, "invoices_detail");
        if (! _infoInvoicesDetail.equals(_existingInvoicesDetail)) {
          throw new IllegalStateException("Migration didn't properly handle invoices_detail(com.lanvavel.app.core.room.database.entities.Invoices_Detail).\n"
                  + " Expected:\n" + _infoInvoicesDetail + "\n"
                  + " Found:\n" + _existingInvoicesDetail);
        }
        // orders_detail is checked with the same line layout as invoices_detail, with order_
        // prefixed totals.
        final HashMap<String, TableInfo.Column> _columnsOrdersDetail = new HashMap<String, TableInfo.Column>(65);
        _columnsOrdersDetail.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsOrdersDetail.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsOrdersDetail.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsOrdersDetail.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsOrdersDetail.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsOrdersDetail.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsOrdersDetail.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsOrdersDetail.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsOrdersDetail.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsOrdersDetail.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsOrdersDetail.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsOrdersDetail.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsOrdersDetail.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsOrdersDetail.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsOrdersDetail.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsOrdersDetail.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsOrdersDetail.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsOrdersDetail.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsOrdersDetail.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsOrdersDetail.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsOrdersDetail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsOrdersDetail.put("product_code", new TableInfo.Column("product_code", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_brand", new TableInfo.Column("product_brand", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_barcode", new TableInfo.Column("product_barcode", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_line", new TableInfo.Column("product_line", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_format", new TableInfo.Column("product_format", "TEXT", false, 0));
        _columnsOrdersDetail.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsOrdersDetail.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsOrdersDetail.put("units", new TableInfo.Column("units", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_scalevalue", new TableInfo.Column("product_scalevalue", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_remark", new TableInfo.Column("product_remark", "TEXT", false, 0));
        _columnsOrdersDetail.put("department_item", new TableInfo.Column("department_item", "TEXT", false, 0));
        _columnsOrdersDetail.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsOrdersDetail.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsOrdersDetail.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_price", new TableInfo.Column("product_price", "REAL", true, 0));
        _columnsOrdersDetail.put("product_tax", new TableInfo.Column("product_tax", "REAL", true, 0));
        _columnsOrdersDetail.put("product_discount", new TableInfo.Column("product_discount", "REAL", true, 0));
        _columnsOrdersDetail.put("product_scalediscount", new TableInfo.Column("product_scalediscount", "REAL", true, 0));
        _columnsOrdersDetail.put("product_price_list_id", new TableInfo.Column("product_price_list_id", "INTEGER", true, 0));
        _columnsOrdersDetail.put("warehouse_id", new TableInfo.Column("warehouse_id", "INTEGER", true, 0));
        _columnsOrdersDetail.put("product_serial_number", new TableInfo.Column("product_serial_number", "TEXT", false, 0));
        _columnsOrdersDetail.put("product_serial_number2", new TableInfo.Column("product_serial_number2", "TEXT", false, 0));
        _columnsOrdersDetail.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
        _columnsOrdersDetail.put("dto_com_number", new TableInfo.Column("dto_com_number", "TEXT", false, 0));
        _columnsOrdersDetail.put("dto_com_value", new TableInfo.Column("dto_com_value", "TEXT", false, 0));
        _columnsOrdersDetail.put("dto_scale_number", new TableInfo.Column("dto_scale_number", "TEXT", false, 0));
        _columnsOrdersDetail.put("dto_scale_value", new TableInfo.Column("dto_scale_value", "TEXT", false, 0));
        _columnsOrdersDetail.put("cost_value", new TableInfo.Column("cost_value", "TEXT", false, 0));
        _columnsOrdersDetail.put("tax1", new TableInfo.Column("tax1", "TEXT", false, 0));
        _columnsOrdersDetail.put("tax2", new TableInfo.Column("tax2", "TEXT", false, 0));
        _columnsOrdersDetail.put("detail_type", new TableInfo.Column("detail_type", "TEXT", false, 0));
        _columnsOrdersDetail.put("detail_number", new TableInfo.Column("detail_number", "INTEGER", false, 0));
        _columnsOrdersDetail.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0));
        _columnsOrdersDetail.put("factor", new TableInfo.Column("factor", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_discount", new TableInfo.Column("order_detail_discount", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_netvalue", new TableInfo.Column("order_detail_netvalue", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_tax", new TableInfo.Column("order_detail_tax", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_retention", new TableInfo.Column("order_detail_retention", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_grossvalue", new TableInfo.Column("order_detail_grossvalue", "REAL", true, 0));
        _columnsOrdersDetail.put("order_detail_remark", new TableInfo.Column("order_detail_remark", "TEXT", false, 0));
        // order_id must be NOT NULL; it links each line to its order.
        _columnsOrdersDetail.put("order_id", new TableInfo.Column("order_id", "INTEGER", true, 0));
        _columnsOrdersDetail.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0));
        _columnsOrdersDetail.put("backorder_qty", new TableInfo.Column("backorder_qty", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrdersDetail = new HashSet<TableInfo.ForeignKey>(1);
        // Foreign key from order_id to orders._id, NO ACTION on delete and update.
        _foreignKeysOrdersDetail.add(new TableInfo.ForeignKey("orders", "NO ACTION", "NO ACTION", Arrays.asList("order_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesOrdersDetail = new HashSet<TableInfo.Index>(2);
        // Both orders_detail indexes must exist with these names and column lists.
        _indicesOrdersDetail.add(new TableInfo.Index("index_orders_detail_order_id", false, Arrays.asList("order_id")));
        _indicesOrdersDetail.add(new TableInfo.Index("index_orders_detail_product_id", false, Arrays.asList("product_id")));
        final TableInfo _infoOrdersDetail = new TableInfo("orders_detail", _columnsOrdersDetail, _foreignKeysOrdersDetail, _indicesOrdersDetail);
        final TableInfo _existingOrdersDetail = TableInfo.read(_db, "orders_detail");
        if (! _infoOrdersDetail.equals(_existingOrdersDetail)) {
          throw new IllegalStateException("Migration didn't properly handle orders_detail(com.lanvavel.app.core.room.database.entities.Orders_Detail).\n"
                  + " Expected:\n" + _infoOrdersDetail + "\n"
                  + " Found:\n" + _existingOrdersDetail);
        }
        // estimates_detail is the third line table and is validated the same way.
        final HashMap<String, TableInfo.Column> _columnsEstimatesDetail = new HashMap<String, TableInfo.Column>(65);
        _columnsEstimatesDetail.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsEstimatesDetail.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsEstimatesDetail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsEstimatesDetail.put("product_code", new TableInfo.Column("product_code", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_brand", new TableInfo.Column("product_brand", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_barcode", new TableInfo.Column("product_barcode", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_line", new TableInfo.Column("product_line", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_format", new TableInfo.Column("product_format", "TEXT", false, 0));
        _columnsEstimatesDetail.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsEstimatesDetail.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsEstimatesDetail.put("units", new TableInfo.Column("units", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_scalevalue", new TableInfo.Column("product_scalevalue", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_remark", new TableInfo.Column("product_remark", "TEXT", false, 0));
        _columnsEstimatesDetail.put("department_item", new TableInfo.Column("department_item", "TEXT", false, 0));
        _columnsEstimatesDetail.put("trn_class_code", new TableInfo.Column("trn_class_code", "TEXT", false, 0));
        _columnsEstimatesDetail.put("trn_class_name", new TableInfo.Column("trn_class_name", "TEXT", false, 0));
        _columnsEstimatesDetail.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_price", new TableInfo.Column("product_price", "REAL", true, 0));
        _columnsEstimatesDetail.put("product_tax", new TableInfo.Column("product_tax", "REAL", true, 0));
        _columnsEstimatesDetail.put("product_discount", new TableInfo.Column("product_discount", "REAL", true, 0));
        _columnsEstimatesDetail.put("product_scalediscount", new TableInfo.Column("product_scalediscount", "REAL", true, 0));
        _columnsEstimatesDetail.put("product_price_list_id", new TableInfo.Column("product_price_list_id", "INTEGER", true, 0));
        _columnsEstimatesDetail.put("warehouse_id", new TableInfo.Column("warehouse_id", "INTEGER", true, 0));
        _columnsEstimatesDetail.put("product_serial_number", new TableInfo.Column("product_serial_number", "TEXT", false, 0));
        _columnsEstimatesDetail.put("product_serial_number2", new TableInfo.Column("product_serial_number2", "TEXT", false, 0));
        _columnsEstimatesDetail.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
        _columnsEstimatesDetail.put("dto_com_number", new TableInfo.Column("dto_com_number", "TEXT", false, 0));
        _columnsEstimatesDetail.put("dto_com_value", new TableInfo.Column("dto_com_value", "TEXT", false, 0));
        _columnsEstimatesDetail.put("dto_scale_number", new TableInfo.Column("dto_scale_number", "TEXT", false, 0));
        _columnsEstimatesDetail.put("dto_scale_value", new TableInfo.Column("dto_scale_value", "TEXT", false, 0));
        _columnsEstimatesDetail.put("cost_value", new TableInfo.Column("cost_value", "TEXT", false, 0));
        _columnsEstimatesDetail.put("tax1", new TableInfo.Column("tax1", "TEXT", false, 0));
        _columnsEstimatesDetail.put("tax2", new TableInfo.Column("tax2", "TEXT", false, 0));
        _columnsEstimatesDetail.put("detail_type", new TableInfo.Column("detail_type", "TEXT", false, 0));
        _columnsEstimatesDetail.put("detail_number", new TableInfo.Column("detail_number", "INTEGER", false, 0));
        _columnsEstimatesDetail.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0));
        _columnsEstimatesDetail.put("factor", new TableInfo.Column("factor", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_discount", new TableInfo.Column("estimate_detail_discount", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_netvalue", new TableInfo.Column("estimate_detail_netvalue", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_tax", new TableInfo.Column("estimate_detail_tax", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_retention", new TableInfo.Column("estimate_detail_retention", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_grossvalue", new TableInfo.Column("estimate_detail_grossvalue", "REAL", true, 0));
        _columnsEstimatesDetail.put("estimate_detail_remark", new TableInfo.Column("estimate_detail_remark", "TEXT", false, 0));
        // estimate_id is the NOT NULL child key of the foreign key below.
        _columnsEstimatesDetail.put("estimate_id", new TableInfo.Column("estimate_id", "INTEGER", true, 0));
        _columnsEstimatesDetail.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0));
        _columnsEstimatesDetail.put("backorder_qty", new TableInfo.Column("backorder_qty", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEstimatesDetail = new HashSet<TableInfo.ForeignKey>(1);
        // Foreign key from estimate_id to estimates._id with NO ACTION both ways.
        _foreignKeysEstimatesDetail.add(new TableInfo.ForeignKey("estimates", "NO ACTION", "NO ACTION", Arrays.asList("estimate_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEstimatesDetail = new HashSet<TableInfo.Index>(2);
        // Expected indexes on estimate_id and product_id, both non-unique.
        _indicesEstimatesDetail.add(new TableInfo.Index("index_estimates_detail_estimate_id", false, Arrays.asList("estimate_id")));
        _indicesEstimatesDetail.add(new TableInfo.Index("index_estimates_detail_product_id", false, Arrays.asList("product_id")));
        final TableInfo _infoEstimatesDetail = new TableInfo("estimates_detail", _columnsEstimatesDetail, _foreignKeysEstimatesDetail, _indicesEstimatesDetail);
        final TableInfo _existingEstimatesDetail = TableInfo.read(_db, "estimates_detail");
        if (! _infoEstimatesDetail.equals(_existingEstimatesDetail)) {
          throw new IllegalStateException("Migration didn't properly handle estimates_detail(com.lanvavel.app.core.room.database.entities.Estimates_Detail).\n"
                  + " Expected:\n" + _infoEstimatesDetail + "\n"
                  + " Found:\n" + _existingEstimatesDetail);
        }
        // collections is checked with the shared header through client_phone1, then its
        // collection-specific columns.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(82);
        _columnsCollections.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsCollections.put("external_date", new TableInfo.Column("external_date", "TEXT", false, 0));
        _columnsCollections.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsCollections.put("emailCopyTo", new TableInfo.Column("emailCopyTo", "TEXT", false, 0));
        _columnsCollections.put("visit_id", new TableInfo.Column("visit_id", "INTEGER", false, 0));
        _columnsCollections.put("client_id", new TableInfo.Column("client_id", "INTEGER", false, 0));
        _columnsCollections.put("client_code", new TableInfo.Column("client_code", "TEXT", false, 0));
        _columnsCollections.put("client_nit", new TableInfo.Column("client_nit", "TEXT", false, 0));
        _columnsCollections.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0));
        _columnsCollections.put("client_branch_name", new TableInfo.Column("client_branch_name", "TEXT", false, 0));
        _columnsCollections.put("mobile_user_id", new TableInfo.Column("mobile_user_id", "INTEGER", false, 0));
        _columnsCollections.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsCollections.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", false, 0));
        _columnsCollections.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsCollections.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsCollections.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsCollections.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsCollections.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsCollections.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsCollections.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsCollections.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsCollections.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsCollections.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsCollections.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsCollections.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsCollections.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsCollections.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsCollections.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsCollections.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsCollections.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsCollections.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsCollections.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsCollections.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsCollections.put("f21", new TableInfo.Column("f21", "TEXT", false, 0));
        _columnsCollections.put("f22", new TableInfo.Column("f22", "TEXT", false, 0));
        _columnsCollections.put("f23", new TableInfo.Column("f23", "TEXT", false, 0));
        _columnsCollections.put("f24", new TableInfo.Column("f24", "TEXT", false, 0));
        _columnsCollections.put("f25", new TableInfo.Column("f25", "TEXT", false, 0));
        _columnsCollections.put("f26", new TableInfo.Column("f26", "TEXT", false, 0));
        _columnsCollections.put("f27", new TableInfo.Column("f27", "TEXT", false, 0));
        _columnsCollections.put("f28", new TableInfo.Column("f28", "TEXT", false, 0));
        _columnsCollections.put("f29", new TableInfo.Column("f29", "TEXT", false, 0));
        _columnsCollections.put("f30", new TableInfo.Column("f30", "TEXT", false, 0));
        _columnsCollections.put("f31", new TableInfo.Column("f31", "TEXT", false, 0));
        _columnsCollections.put("f32", new TableInfo.Column("f32", "TEXT", false, 0));
        _columnsCollections.put("f33", new TableInfo.Column("f33", "TEXT", false, 0));
        _columnsCollections.put("f34", new TableInfo.Column("f34", "TEXT", false, 0));
        _columnsCollections.put("f35", new TableInfo.Column("f35", "TEXT", false, 0));
        _columnsCollections.put("f36", new TableInfo.Column("f36", "TEXT", false, 0));
        _columnsCollections.put("f37", new TableInfo.Column("f37", "TEXT", false, 0));
        _columnsCollections.put("f38", new TableInfo.Column("f38", "TEXT", false, 0));
        _columnsCollections.put("f39", new TableInfo.Column("f39", "TEXT", false, 0));
        _columnsCollections.put("f40", new TableInfo.Column("f40", "TEXT", false, 0));
        _columnsCollections.put("f41", new TableInfo.Column("f41", "TEXT", false, 0));
        _columnsCollections.put("f42", new TableInfo.Column("f42", "TEXT", false, 0));
        _columnsCollections.put("f43", new TableInfo.Column("f43", "TEXT", false, 0));
        _columnsCollections.put("f44", new TableInfo.Column("f44", "TEXT", false, 0));
        _columnsCollections.put("f45", new TableInfo.Column("f45", "TEXT", false, 0));
        _columnsCollections.put("f46", new TableInfo.Column("f46", "TEXT", false, 0));
        _columnsCollections.put("f47", new TableInfo.Column("f47", "TEXT", false, 0));
        _columnsCollections.put("f48", new TableInfo.Column("f48", "TEXT", false, 0));
        _columnsCollections.put("f49", new TableInfo.Column("f49", "TEXT", false, 0));
        _columnsCollections.put("f50", new TableInfo.Column("f50", "TEXT", false, 0));
        _columnsCollections.put("client_branch_code", new TableInfo.Column("client_branch_code", "TEXT", false, 0));
        _columnsCollections.put("new", new TableInfo.Column("new", "INTEGER", false, 0));
        _columnsCollections.put("marked", new TableInfo.Column("marked", "INTEGER", false, 0));
        _columnsCollections.put("cancelled", new TableInfo.Column("cancelled", "INTEGER", false, 0));
        _columnsCollections.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        _columnsCollections.put("client_address", new TableInfo.Column("client_address", "TEXT", false, 0));
        _columnsCollections.put("client_address2", new TableInfo.Column("client_address2", "TEXT", false, 0));
        _columnsCollections.put("client_address3", new TableInfo.Column("client_address3", "TEXT", false, 0));
        _columnsCollections.put("client_address4", new TableInfo.Column("client_address4", "TEXT", false, 0));
        _columnsCollections.put("client_city", new TableInfo.Column("client_city", "TEXT", false, 0));
        _columnsCollections.put("client_state", new TableInfo.Column("client_state", "TEXT", false, 0));
        _columnsCollections.put("client_phone1", new TableInfo.Column("client_phone1", "TEXT", false, 0));
        // collection_number is TEXT; the view returns it per visit from one row of the group.
        _columnsCollections.put("collection_number", new TableInfo.Column("collection_number", "TEXT", false, 0));
        _columnsCollections.put("reference", new TableInfo.Column("reference", "TEXT", false, 0));
        _columnsCollections.put("collection_number_transaction", new TableInfo.Column("collection_number_transaction", "INTEGER", false, 0));
        _columnsCollections.put("collection_value", new TableInfo.Column("collection_value", "REAL", false, 0));
        _columnsCollections.put("collection_date", new TableInfo.Column("collection_date", "TEXT", false, 0));
        _columnsCollections.put("payform", new TableInfo.Column("payform", "TEXT", false, 0));
        // splited is a nullable INTEGER, the last collections column.
        _columnsCollections.put("splited", new TableInfo.Column("splited", "INTEGER", false, 0));
        // collections declares no foreign key of its own; it is only the parent of
        // collections_details.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(2);
        _indicesCollections.add(new TableInfo.Index("index_collections_visit_id", false, Arrays.asList("visit_id")));
        _indicesCollections.add(new TableInfo.Index("index_collections_client_id", false, Arrays.asList("client_id")));
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(_db, "collections");
        if (! _infoCollections.equals(_existingCollections)) {
          throw new IllegalStateException("Migration didn't properly handle collections(com.lanvavel.app.core.room.database.entities.Collection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // collections_details is checked with the generic f1 to f20 columns, then its payment
        // fields.
        final HashMap<String, TableInfo.Column> _columnsCollectionsDetails = new HashMap<String, TableInfo.Column>(52);
        _columnsCollectionsDetails.put("f1", new TableInfo.Column("f1", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f2", new TableInfo.Column("f2", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f3", new TableInfo.Column("f3", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f4", new TableInfo.Column("f4", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f5", new TableInfo.Column("f5", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f6", new TableInfo.Column("f6", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f7", new TableInfo.Column("f7", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f8", new TableInfo.Column("f8", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f9", new TableInfo.Column("f9", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f10", new TableInfo.Column("f10", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f11", new TableInfo.Column("f11", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f12", new TableInfo.Column("f12", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f13", new TableInfo.Column("f13", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f14", new TableInfo.Column("f14", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f15", new TableInfo.Column("f15", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f16", new TableInfo.Column("f16", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f17", new TableInfo.Column("f17", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f18", new TableInfo.Column("f18", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f19", new TableInfo.Column("f19", "TEXT", false, 0));
        _columnsCollectionsDetails.put("f20", new TableInfo.Column("f20", "TEXT", false, 0));
        _columnsCollectionsDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        // invoice_id is NOT NULL but, unlike collection_id, has no foreign key in the set below.
        _columnsCollectionsDetails.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", true, 0));
        _columnsCollectionsDetails.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0));
        _columnsCollectionsDetails.put("payform", new TableInfo.Column("payform", "TEXT", false, 0));
        _columnsCollectionsDetails.put("payment_referencenum", new TableInfo.Column("payment_referencenum", "TEXT", false, 0));
        _columnsCollectionsDetails.put("bank", new TableInfo.Column("bank", "TEXT", false, 0));
        _columnsCollectionsDetails.put("reference_date", new TableInfo.Column("reference_date", "TEXT", false, 0));
        _columnsCollectionsDetails.put("payment_confirmationnum", new TableInfo.Column("payment_confirmationnum", "TEXT", false, 0));
        _columnsCollectionsDetails.put("invoice_number", new TableInfo.Column("invoice_number", "TEXT", false, 0));
        _columnsCollectionsDetails.put("invoice_date", new TableInfo.Column("invoice_date", "TEXT", false, 0));
        _columnsCollectionsDetails.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsCollectionsDetails.put("receivableDetail", new TableInfo.Column("receivableDetail", "TEXT", false, 0));
        // collected_value is the amount per detail row; the view exposes it as collection_value.
        _columnsCollectionsDetails.put("collected_value", new TableInfo.Column("collected_value", "REAL", false, 0));
        _columnsCollectionsDetails.put("invoice_liqvalue", new TableInfo.Column("invoice_liqvalue", "REAL", false, 0));
        _columnsCollectionsDetails.put("invoice_balance", new TableInfo.Column("invoice_balance", "REAL", false, 0));
        _columnsCollectionsDetails.put("account_number", new TableInfo.Column("account_number", "TEXT", false, 0));
        _columnsCollectionsDetails.put("invoice_net_value", new TableInfo.Column("invoice_net_value", "REAL", false, 0));
        _columnsCollectionsDetails.put("advance", new TableInfo.Column("advance", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("newness_id", new TableInfo.Column("newness_id", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("is_new", new TableInfo.Column("is_new", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("memo_id", new TableInfo.Column("memo_id", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("memo_number", new TableInfo.Column("memo_number", "TEXT", false, 0));
        _columnsCollectionsDetails.put("memo_date", new TableInfo.Column("memo_date", "TEXT", false, 0));
        _columnsCollectionsDetails.put("memo_netvalue", new TableInfo.Column("memo_netvalue", "REAL", false, 0));
        _columnsCollectionsDetails.put("memo_balance", new TableInfo.Column("memo_balance", "REAL", false, 0));
        _columnsCollectionsDetails.put("bank_ref", new TableInfo.Column("bank_ref", "INTEGER", false, 0));
        _columnsCollectionsDetails.put("bank_code", new TableInfo.Column("bank_code", "TEXT", false, 0));
        _columnsCollectionsDetails.put("entity_name", new TableInfo.Column("entity_name", "TEXT", false, 0));
        _columnsCollectionsDetails.put("entity_code", new TableInfo.Column("entity_code", "TEXT", false, 0));
        _columnsCollectionsDetails.put("entity_type", new TableInfo.Column("entity_type", "TEXT", false, 0));
        _columnsCollectionsDetails.put("integration_status", new TableInfo.Column("integration_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionsDetails = new HashSet<TableInfo.ForeignKey>(1);
        // For collections_details, ON DELETE is CASCADE and ON UPDATE is NO ACTION, in that
        // argument order, matching ON UPDATE NO ACTION ON DELETE CASCADE in the create SQL.
        _foreignKeysCollectionsDetails.add(new TableInfo.ForeignKey("collections", "CASCADE", "NO ACTION", Arrays.asList("collection_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCollectionsDetails = new HashSet<TableInfo.Index>(2);
        // Indexes on collection_id and invoice_id, both non-unique, as created above.
        _indicesCollectionsDetails.add(new TableInfo.Index("index_collections_details_collection_id", false, Arrays.asList("collection_id")));
        _indicesCollectionsDetails.add(new TableInfo.Index("index_collections_details_invoice_id", false, Arrays.asList("invoice_id")));
        final TableInfo _infoCollectionsDetails = new TableInfo("collections_details", _columnsCollectionsDetails, _foreignKeysCollectionsDetails, _indicesCollectionsDetails);
        final TableInfo _existingCollectionsDetails = TableInfo.read(_db, "collections_details");
        if (! _infoCollectionsDetails.equals(_existingCollectionsDetails)) {
          throw new IllegalStateException("Migration didn't properly handle collections_details(com.lanvavel.app.core.room.database.entities.Collections_Details).\n"
                  + " Expected:\n" + _infoCollectionsDetails + "\n"
                  + " Found:\n" + _existingCollectionsDetails);
        }
        // For a view only its stored SQL text is compared, so this string must match the CREATE
        // VIEW in createAllTables character for character, double spaces included. Reformatting
        // either copy alone makes every migrated open throw.
        final ViewInfo _viewHistoryTabView = new ViewInfo("HistoryTabView", "CREATE VIEW `HistoryTabView` AS SELECT v._id as visitId, v.place_code, v.endDate, v.server_isuptodate, v.mobile_datesync,  count(n.visit_id) as newnessCount, v.place_code as client_id, v.place_name as clientName, v.date_from,  v.sync_status_message as sync_status_message, finished,  count(inv._id) as invoicesCount, GROUP_CONCAT(inv._id) as invoice_id, GROUP_CONCAT(inv.invoice_number) as invoice_number,  GROUP_CONCAT(inv.integration_status) as inv_integration_status, sum(inv.invoice_netvalue) as invoice_netvalue, inv.cancelled as invoice_cancelled,  count(ord._id) as ordersCount,   GROUP_CONCAT(ord._id) as order_id,   GROUP_CONCAT(ord.order_number) as order_number, GROUP_CONCAT(ord.integration_status) as ord_integration_status, sum(ord.order_netvalue) as order_netvalue, ord.cancelled as order_cancelled,   count(est._id) as estimatesCount,  GROUP_CONCAT(est._id) as estimate_id, GROUP_CONCAT(est.estimate_number) as estimate_number,  GROUP_CONCAT(est.integration_status) as est_integration_status, sum(est.estimate_netvalue) as estimate_netvalue, est.cancelled  as estimate_cancelled,  count(collection_id) as paymentsCount, coll.collection_id as payment_id, coll.collection_number, coll.payform, coll.collection_value,  GROUP_CONCAT(coll.collected_invoice_number) as collected_invoice_number,  GROUP_CONCAT(coll.integration_status) as coll_integration_status,   GROUP_CONCAT(coll.memo_number) as collected_memo_number, v.remark from visits v left outer join newness n on v._id = n.visit_id left outer join invoices inv on v._id = inv.visit_id left outer join orders ord on v._id = ord.visit_id left outer join estimates est on v._id = est.visit_id left outer join (select c._id as collection_id, c.visit_id as visit_id, cd.collected_value as collection_value, cd.integration_status as integration_status,   cd.payform as payform, c.collection_number as collection_number, cd.invoice_number as collected_invoice_number, cd.memo_number as memo_number from collections c inner join collections_details cd on c._id = cd.collection_id ) coll on v._id = coll.visit_id where  (exists (select _id from invoices where visit_id = v._id) or (select _id from orders where visit_id = v._id) or (select _id from estimates where visit_id = v._id) or (select _id from collections where visit_id = v._id) or (select newness_id from newness where visit_id = v._id) or (select _id from visits where _id = v._id and remark <> '')) group by v._id order by  cast(v.date_from as long) desc");
        // Reads the view's stored SQL from sqlite_master.
        final ViewInfo _existingHistoryTabView = ViewInfo.read(_db, "HistoryTabView");
        // A missing view reads back with no SQL and fails this equality as well, so a migration
        // that drops HistoryTabView must recreate it.
        if (! _viewHistoryTabView.equals(_existingHistoryTabView)) {
          throw new IllegalStateException("Migration didn't properly handle HistoryTabView(com.lanvavel.app.core.room.database.views.HistoryTabView).\n"
                  + " Expected:\n" + _viewHistoryTabView + "\n"
                  + " Found:\n" + _existingHistoryTabView);
        }
      }

      // Left empty: nothing runs after validation, and with no FTS tables there are no sync
      // triggers to restore.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "4110d9a3b464834d955a0feac29c5be8", "dcfdf246da441e799b2182ab9c23bd46");
    // The helper configuration carries the context, the file name chosen on the builder and the
    // callback above. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the concrete helper, so the delegate logic runs the same
    // whichever SQLite wrapper is plugged in.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Maps the view to its source tables and registers every table, so Room can tell observers which
  // tables, or the view, changed after a write.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS tables, so there are no shadow-table mappings.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    // These are the tables HistoryTabView reads. A write to any of them is reported to observers
    // of the view as a change to historytabview.
    HashSet<String> _tables = new HashSet<String>(7);
    _tables.add("visits");
    _tables.add("newness");
    _tables.add("invoices");
    _tables.add("orders");
    _tables.add("estimates");
    _tables.add("collections");
    _tables.add("collections_details");
    // The view name is the key here, written in lower case, as the table names in the set are.
    _viewTables.put("historytabview", _tables);
    // Every table, but not the view, is passed for tracking; the view is covered through the map
    // above. A table added to the schema but not listed here would have its writes go unseen by
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes","Newness","visits","invoices","orders","estimates","invoices_detail","orders_detail","estimates_detail","collections","collections_details");
  }

  // Empties every table while keeping the schema and room_master_table. It runs the deletes in one
  // transaction with foreign-key checks deferred or disabled, then checkpoints the write-ahead log
  // and compacts the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign keys are used from API 21 on; older devices fall back to switching
    // enforcement off.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring checks to commit lets the deletes run in any order. For example, invoices can
        // be emptied before invoices_detail without the NO ACTION key failing, because by commit
        // both tables are empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The deletes follow creation order. With checks deferred or disabled, they need not put
      // child tables first.
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `Newness`");
      _db.execSQL("DELETE FROM `visits`");
      _db.execSQL("DELETE FROM `invoices`");
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `estimates`");
      _db.execSQL("DELETE FROM `invoices_detail`");
      _db.execSQL("DELETE FROM `orders_detail`");
      _db.execSQL("DELETE FROM `estimates_detail`");
      // Where foreign keys are on, deleting collections fires the cascade into
      // collections_details. The explicit delete that follows clears whatever remains, as when
      // enforcement was switched off.
      _db.execSQL("DELETE FROM `collections`");
      _db.execSQL("DELETE FROM `collections_details`");
      // Marks the deletes for commit. If any delete threw, this is skipped and endTransaction
      // rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Commits when setTransactionSuccessful was reached, and otherwise rolls back, leaving every
      // table as it was.
      super.endTransaction();
      // Restores enforcement on older devices, in the finally block, so a failed delete does not
      // leave foreign keys off for the connection.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full write-ahead-log checkpoint so the deletions reach the main file; the
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; otherwise it rebuilds the file to release the freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazily creates the InvoiceDao with double-checked locking. The first read avoids the lock once
  // the field is set, and the second check under the lock stops two threads that both saw null
  // from each building one.
  @Override
  public InvoiceDao invoiceDao() {
    if (_invoiceDao != null) {
      return _invoiceDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock, because another thread may have assigned the field between
        // the first test and entering the block.
        if(_invoiceDao == null) {
          _invoiceDao = new InvoiceDao_Impl(this);
        }
        return _invoiceDao;
      }
    }
  }

  // Returns the single OrderDao, creating it on first call under the database lock; later calls
  // skip the lock.
  @Override
  public OrderDao orderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
        return _orderDao;
      }
    }
  }

  // Same lazy pattern for EstimateDao: the volatile read, then a locked re-check and construction
  // only if the field is still null.
  @Override
  public EstimateDao estimateDao() {
    if (_estimateDao != null) {
      return _estimateDao;
    } else {
      synchronized(this) {
        if(_estimateDao == null) {
          _estimateDao = new EstimateDao_Impl(this);
        }
        return _estimateDao;
      }
    }
  }

  // Returns the shared InvoicesDetailDao, built once with this database as its argument.
  @Override
  public InvoicesDetailDao invoicesDetailDao() {
    if (_invoicesDetailDao != null) {
      return _invoicesDetailDao;
    } else {
      synchronized(this) {
        if(_invoicesDetailDao == null) {
          _invoicesDetailDao = new InvoicesDetailDao_Impl(this);
        }
        return _invoicesDetailDao;
      }
    }
  }

  // Lazily builds OrdersDetailDao; concurrent first callers all receive the same instance.
  @Override
  public OrdersDetailDao ordersDetailDao() {
    if (_ordersDetailDao != null) {
      return _ordersDetailDao;
    } else {
      synchronized(this) {
        if(_ordersDetailDao == null) {
          _ordersDetailDao = new OrdersDetailDao_Impl(this);
        }
        return _ordersDetailDao;
      }
    }
  }

  // Lazily builds EstimatesDetailDao under the same double-checked locking as the other accessors.
  @Override
  public EstimatesDetailDao estimatesDetailDao() {
    if (_estimatesDetailDao != null) {
      return _estimatesDetailDao;
    } else {
      synchronized(this) {
        if(_estimatesDetailDao == null) {
          _estimatesDetailDao = new EstimatesDetailDao_Impl(this);
        }
        return _estimatesDetailDao;
      }
    }
  }

  // Returns the CollectionDao for this database, creating it on first request.
  @Override
  public CollectionDao collectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    } else {
      synchronized(this) {
        if(_collectionDao == null) {
          _collectionDao = new CollectionDao_Impl(this);
        }
        return _collectionDao;
      }
    }
  }

  // Returns the CollectionsDetailDao, created once and then served without locking.
  @Override
  public CollectionsDetailDao collectionsDetailDao() {
    if (_collectionsDetailDao != null) {
      return _collectionsDetailDao;
    } else {
      synchronized(this) {
        if(_collectionsDetailDao == null) {
          _collectionsDetailDao = new CollectionsDetailDao_Impl(this);
        }
        return _collectionsDetailDao;
      }
    }
  }

  // Lazily builds NewnessDao; the synchronised block guarantees a single construction.
  @Override
  public NewnessDao newnessDao() {
    if (_newnessDao != null) {
      return _newnessDao;
    } else {
      synchronized(this) {
        if(_newnessDao == null) {
          _newnessDao = new NewnessDao_Impl(this);
        }
        return _newnessDao;
      }
    }
  }

  // Returns the shared VisitDao, built on first use.
  @Override
  public VisitDao visitDao() {
    if (_visitDao != null) {
      return _visitDao;
    } else {
      synchronized(this) {
        if(_visitDao == null) {
          _visitDao = new VisitDao_Impl(this);
        }
        return _visitDao;
      }
    }
  }

  // Returns the DAO over HistoryTabView, built on first use and then served without locking.
  @Override
  public HistoryTabViewDao historyTabViewDao() {
    if (_historyTabViewDao != null) {
      return _historyTabViewDao;
    } else {
      synchronized(this) {
        if(_historyTabViewDao == null) {
          _historyTabViewDao = new HistoryTabViewDao_Impl(this);
        }
        return _historyTabViewDao;
      }
    }
  }

  // Returns the ReminderDao, built on first use; it is the last of the lazily cached DAO accessors
  // in this class.
  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }
}

/*
 * Builds the app's SQLite transaction store on Room and moves it from one schema version to the
 * next. getInstance opens one shared TransactionsDatabase. On a new file, its callback creates the
 * tables, views and triggers that Room does not manage, using the same helper methods the upgrade
 * steps call. Each Migration constant moves an existing file forward with raw SQL, and Room chains
 * the registered steps up to the current version. Much of the data logic lives in SQLite triggers:
 * they push settlement adjustments into detail lines, sum lines into their invoice, order or
 * estimate header, and keep each collection's total.
 */
package com.lanvavel.app.core.room.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.core.room.database.daos.CollectionDao;
import com.lanvavel.app.core.room.database.daos.CollectionsDetailDao;
import com.lanvavel.app.core.room.database.daos.EstimateDao;
import com.lanvavel.app.core.room.database.daos.EstimatesDetailDao;
import com.lanvavel.app.core.room.database.daos.HistoryTabViewDao;
import com.lanvavel.app.core.room.database.daos.InvoiceDao;
import com.lanvavel.app.core.room.database.daos.InvoicesDetailDao;
import com.lanvavel.app.core.room.database.daos.NewnessDao;
import com.lanvavel.app.core.room.database.daos.OrderDao;
import com.lanvavel.app.core.room.database.daos.OrdersDetailDao;
import com.lanvavel.app.core.room.database.daos.ReminderDao;
import com.lanvavel.app.core.room.database.daos.VisitDao;

/**
 * Room database with twelve abstract DAO getters, which Room's generated subclass implements. The
 * rest of the class is static raw-SQL setup shared by the creation callback and the migrations.
 */
public abstract class TransactionsDatabase extends RoomDatabase {

    /**
     * Equals the end version of the last migration registered in getInstance (262 → 263). A new
     * step means adding a MIGRATION_263_264, registering it, and keeping this value in step with
     * it.
     */
    public static final int DB_ORM_VERSION = 263;

    /**
     * Built lazily on the first getInstance call. It is written and read only inside the
     * synchronized (sLock) block, so every caller gets the same object.
     */
    private static TransactionsDatabase INSTANCE;

    /**
     * Monitor for getInstance. Without it, two threads could both see INSTANCE as null and each
     * build a Room database on the same file.
     */
    private static final Object sLock = new Object();

    /**
     * Builds the whole 237 layout from an empty start in one step. The catch prints any failure
     * and lets the step return normally, so the version still advances.
     */
    static final Migration MIGRATION_1_237 = new Migration(1, 237) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {

                // addTablesAndTriggersTo237 stops at its first failing plain CREATE TABLE, so on a
                // file that already has clients_new nothing after that statement runs.
                addTablesAndTriggersTo237(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds tmp_pending_photo. The catch keeps a CREATE TABLE failure, such as the table already
     * being there, from leaving migrate.
     */
    static final Migration MIGRATION_237_238 = new Migration(237, 238) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {

                migrate237_238(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds orders_detail_promo, guarded the same way as the 237 → 238 step.
     */
    static final Migration MIGRATION_238_239 = new Migration(238, 239) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {

                migrate238_239(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds invoices.order_number. migrate239_240 catches its own failure, so a column that already
     * exists only prints a stack trace.
     */
    static final Migration MIGRATION_239_240 = new Migration(239, 240) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate239_240(database);
        }
    };

    /**
     * Tries the order_number column again; if the 239 → 240 step already added it, this fails and
     * only prints. It then runs createTriggers, whose separate try groups let missing triggers be
     * created while existing ones fail quietly.
     */
    static final Migration MIGRATION_240_241 = new Migration(240, 241) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate240_241(database);
        }
    };

    /**
     * Covers the same range as the 239 → 240 and 240 → 241 steps together, but its body is only
     * migrate239_240. A database taken through this step gets order_number and no createTriggers
     * call.
     */
    static final Migration MIGRATION_239_241 = new Migration(239, 241) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate239_240(database);
        }
    };

    /**
     * Runs the whole 237 setup again inside migrate241_242's try. Objects that already exist make
     * the first plain CREATE fail, and the error is printed.
     */
    static final Migration MIGRATION_241_242 = new Migration(241, 242) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate241_242(database);
        }
    };

    /**
     * Replaces two estimate triggers with the same text createTriggers uses. Both DROPs lack IF
     * EXISTS. If update_estimate_header is missing, the first DROP throws, the empty catch
     * swallows it, and neither trigger is rebuilt.
     */
    static final Migration MIGRATION_242_243 = new Migration(242, 243) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("DROP TRIGGER update_estimate_header");

                // On an estimates_settlement insert with trn_affected = 'YES', overwrites (does
                // not add to) the header discount, tax or retention named by settle, then sets net
                // to gross − discount + tax. Example: gross 100 and tax 19, then a DISCOUNT row of
                // 10 sets discount to 10 and net to 109. Retention is stored but not taken off net
                // here.
                database.execSQL("CREATE TRIGGER update_estimate_header"
                        + " AFTER INSERT ON estimates_settlement"
                        + " WHEN length(new.estimate_id) > 0"
                        + " AND  new.trn_affected = 'YES'"
                        + " BEGIN"
                        + " UPDATE estimates"
                        + " SET estimate_discount = (CASE WHEN"
                        + " new.settle = 'DISCOUNT' THEN"
                        + " new.returnvalue ELSE"
                        + " estimate_discount END),"
                        + " estimate_tax = (CASE WHEN"
                        + " new.settle = 'TAX' THEN"
                        + " new.returnvalue ELSE"
                        + " estimate_tax END),"
                        + " estimate_retention = (CASE WHEN"
                        + " new.settle = 'RETENTION' THEN"
                        + " new.returnvalue ELSE"
                        + " estimate_retention END)"
                        + "  WHERE _id = new.estimate_id;"
                        + " UPDATE estimates"
                        + " SET estimate_netvalue = estimate_grossvalue -"
                        + " estimate_discount + estimate_tax WHERE _id = new.estimate_id; END; ");

                // Reached only if the DROP and CREATE above succeeded, since all four statements
                // share one try.
                database.execSQL("DROP TRIGGER update_item_estimate");

                // Fires only when a line's gross changes. It re-sums gross, tax, net and discount
                // over every line of the estimate. Tax is matched on new.estimate_id and the other
                // sums on old.estimate_id; these agree unless the line is moved to another
                // estimate.
                database.execSQL("CREATE TRIGGER update_item_estimate" +
                        " AFTER UPDATE OF estimate_detail_grossvalue" +
                        " ON estimates_detail BEGIN" +
                        " UPDATE estimates" +
                        " SET estimate_grossvalue =(" +
                        " SELECT SUM( estimate_detail_grossvalue )" +
                        " FROM estimates o, estimates_detail od" +
                        " WHERE o._id = od.estimate_id" +
                        " AND od.estimate_id = old.estimate_id )," +
                        " estimate_tax =( SELECT SUM( estimate_detail_tax )" +
                        " FROM estimates o, estimates_detail od" +
                        " WHERE o._id = od.estimate_id" +
                        " AND od.estimate_id = new.estimate_id )," +
                        " estimate_netvalue =(" +
                        " SELECT SUM( estimate_detail_netvalue )" +
                        " FROM estimates o, estimates_detail od" +
                        " WHERE o._id = od.estimate_id" +
                        " AND od.estimate_id = old.estimate_id )," +
                        " estimate_discount =(" +
                        " SELECT SUM( estimate_detail_discount )" +
                        " FROM estimates o, estimates_detail od" +
                        " WHERE o._id = od.estimate_id" +
                        " AND od.estimate_id = old.estimate_id )" +
                        " WHERE _id = old.estimate_id; END;");
            } catch (Exception e) {

            }
        }
    };

    /**
     * Three helpers, each with its own try blocks, so a column or table that already exists in one
     * does not stop the others.
     */
    static final Migration MIGRATION_243_244 = new Migration(243, 244) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            addDetailType(database);

            // A new file gets these tables from the onCreate callback and starts at the current
            // version, so only upgraded files reach this call.
            addSegmentationTables(database);

            // Adds discount and discount_type to the three header tables. One try covers all six
            // ALTERs.
            addDiscoutAndDiscountType(database);
        }
    };

    /**
     * Not wrapped in a try. If orders already has estimate_number, the exception propagates out of
     * migrate and the upgrade does not complete; the framework runs upgrades inside a transaction.
     */
    static final Migration MIGRATION_244_245 = new Migration(244, 245) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE orders ADD COLUMN " +
                    "estimate_number TEXT");
        }
    };

    /**
     * Creates HistoryTabView: one row per visit that has any invoice, order, estimate, collection
     * or newness, or a non-empty remark. Each row carries per-type counts, comma-joined ids,
     * numbers and integration statuses, and summed net values.
     */
    static final Migration MIGRATION_245_246 = new Migration(245, 246) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // Collections enter through a subquery that pairs each collection with its detail
                // lines, so collected_value, payform and invoice_number come per line. In the
                // WHERE, the first term is EXISTS; each later OR term is a scalar subquery, true
                // when its first matching id is neither NULL nor 0. Bare columns such as
                // inv.cancelled take their value from one row of the group. cast(... as long) gets
                // NUMERIC affinity, so digit-string dates sort numerically, newest first.
                database.execSQL("CREATE VIEW `HistoryTabView` AS " +
                        "SELECT v._id as visitId, v.place_code, " +
                        "v.endDate, " +
                        "v.server_isuptodate, v.mobile_datesync, " +

                        " count(n.visit_id) as newnessCount, " +
                        "v.place_code as client_id, v.place_name " +
                        "as clientName, v.date_from, " +

                        " v.sync_status_message as " +
                        "sync_status_message, finished, " +

                        " count(inv._id) as invoicesCount, " +
                        "GROUP_CONCAT(inv._id) as invoice_id, " +
                        "GROUP_CONCAT(inv.invoice_number) as " +
                        "invoice_number, " +

                        " GROUP_CONCAT(inv.integration_status) as " +
                        "inv_integration_status, " +
                        "sum(inv.invoice_netvalue) as " +
                        "invoice_netvalue, inv.cancelled as " +
                        "invoice_cancelled, " +

                        " count(ord._id) as ordersCount, " +
                        "  GROUP_CONCAT(ord._id) as order_id, " +
                        "  GROUP_CONCAT(ord.order_number) as " +
                        "order_number, GROUP_CONCAT(ord" +
                        ".integration_status) as " +
                        "ord_integration_status, " +

                        "sum(ord.order_netvalue) as " +
                        "order_netvalue, ord.cancelled as " +
                        "order_cancelled, " +

                        "  count(est._id) as " +
                        "estimatesCount, " +
                        " GROUP_CONCAT(est._id) as " +
                        "estimate_id, GROUP_CONCAT(est" +
                        ".estimate_number) as " +
                        "estimate_number, " +

                        " GROUP_CONCAT(est.integration_status) " +
                        "as est_integration_status, sum(est" +
                        ".estimate_netvalue) as " +
                        "estimate_netvalue, est.cancelled " +
                        " as estimate_cancelled, " +

                        " count(collection_id) as paymentsCount," +
                        " coll.collection_id as payment_id, " +
                        "coll.collection_number, coll.payform, " +
                        "coll.collection_value, " +

                        " GROUP_CONCAT(coll" +
                        ".collected_invoice_number) as " +
                        "collected_invoice_number, " +

                        " GROUP_CONCAT" +
                        "(coll.integration_status) as " +
                        "coll_integration_status, " +
                        "  GROUP_CONCAT(coll.memo_number) " +
                        "as collected_memo_number, v.remark from" +
                        " visits v left outer join newness n on" +
                        " v._id = n.visit_id left outer join " +
                        "invoices inv on v._id = inv" +
                        ".visit_id left outer join orders ord " +
                        "on v._id = ord.visit_id left outer join" +
                        " estimates est on v._id = est.visit_id " +
                        "left outer join (select c._id as " +
                        "collection_id, c.visit_id as visit_id, " +
                        "cd.collected_value as collection_value, " +
                        "cd.integration_status as " +
                        "integration_status,  " +

                        " cd.payform as payform, " +
                        "c.collection_number as " +
                        "collection_number, cd.invoice_number " +
                        "as collected_invoice_number, cd" +
                        ".memo_number as memo_number from " +
                        "collections c inner join collections_details" +
                        " cd on c._id = cd.collection_id ) coll " +
                        "on v._id = coll.visit_id where  " +
                        "(exists (select _id from invoices where " +
                        "visit_id = v._id) or (select _id" +
                        " from orders where visit_id = v._id)" +
                        " or (select _id from estimates where " +
                        "visit_id = v._id) or (select _id from" +
                        " collections where visit_id = v._id)" +
                        " or (select newness_id from newness " +
                        "where visit_id = v._id) or (select _id" +
                        " from visits where _id = v._id and " +
                        "remark <> '')) group by v._id order " +
                        "by  cast(v.date_from as long) desc");
            } catch (Exception e) {
                // A failure, for example the view already being there, is only printed, and the
                // version still advances to 246.
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds collections_details so that it gains a foreign key to collections with ON DELETE
     * CASCADE; SQLite cannot add a constraint to an existing table. The steps are: create the new
     * table, copy, drop, rename, then restore the indexes and triggers.
     */
    static final Migration MIGRATION_246_247 = new Migration(246, 247) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // The column order here must match the current collections_details exactly, because
            // the copy below is positional: f1–f20 first, then _id and the rest, 41 columns in
            // all.
            database.execSQL("   CREATE TABLE cd_temp (  f1 TEXT,   " +
                    "f2 TEXT,   f3 TEXT,   f4 TEXT,   f5 TEXT,   " +
                    "f6 TEXT,   f7 TEXT,   f8 TEXT,   " +
                    "f9 TEXT,   f10 TEXT,   f11 TEXT,   " +
                    "f12 TEXT,   f13 TEXT,   f14 TEXT,   " +
                    "f15 TEXT,   f16 TEXT,   f17 TEXT,   " +
                    "f18 TEXT,   f19 TEXT,   f20 TEXT,   " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    "NOT NULL,   invoice_id INTEGER NOT NULL," +

                    "   collection_id    INTEGER NOT NULL,   " +
                    "payform   TEXT,   payment_referencenum    " +
                    "TEXT,   bank      TEXT,   " +
                    "reference_date   TEXT,   " +
                    "payment_confirmationnum TEXT,   " +
                    "invoice_number   TEXT,   " +
                    "invoice_date     TEXT,   remark    TEXT," +

                    "   receivableDetail TEXT,   " +
                    "collected_value  REAL,   " +
                    "invoice_liqvalue REAL,   " +
                    "invoice_balance  REAL,   " +
                    "account_number   TEXT,   " +
                    "invoice_net_value REAL,   " +
                    "advance   INTEGER,    " +
                    "newness_id INTEGER,    is_new    INTEGER," +

                    "    server_id INTEGER,    FOREIGN KEY (   " +
                    "    collection_id   )   REFERENCES " +
                    "collections (_id) ON UPDATE NO ACTION     " +
                    "ON DELETE CASCADE     );  ");

            // SELECT * copies by position, not by name. A source table with a different column
            // count makes this statement throw, and nothing in this step catches it.
            database.execSQL(" INSERT INTO cd_temp SELECT * " +
                    "FROM collections_details; ");

            // Dropping the table also drops its indexes and triggers, which is why both are
            // created again after the rename.
            database.execSQL(" DROP TABLE collections_details; ");

            // The renamed table keeps the rows and the reference to collections. From here,
            // deleting a collection also deletes its detail rows whenever SQLite foreign-key
            // enforcement is on.
            database.execSQL(" ALTER TABLE cd_temp RENAME TO " +
                    "collections_details; ");

            // Both indexes went with the old table. They restore lookups by collection_id and by
            // invoice_id on the rebuilt one.
            database.execSQL(" CREATE INDEX " +
                    "index_collections_details_collection_id ON " +
                    "collections_details ( collection_id ) ");

            database.execSQL(" CREATE INDEX " +
                    "index_collections_details_invoice_id ON " +
                    "collections_details ( invoice_id ); ");

            // The same three collection triggers as in createTriggers, recreated because the DROP
            // above removed the originals.
            try {
                database.execSQL("CREATE TRIGGER " +
                        "add_detail_collection " +
                        "INSERT " +
                        "ON collections_details " +
                        "BEGIN " +
                        "UPDATE collections SET " +
                        "collection_value = collection_value + " +
                        "new . collected_value WHERE _id = new " +
                        ". collection_id ; " +
                        "END;");

                // Subtracts a deleted line's collected_value from its collection.
                database.execSQL("CREATE TRIGGER " +
                        "delete_detail_collection " +
                        "DELETE " +
                        "ON collections_details " +
                        "BEGIN " +
                        "UPDATE collections SET " +
                        "collection_value = collection_value - old " +
                        ". collected_value WHERE _id = old " +
                        ". collection_id ; " +
                        "END;");

                // Adjusts the collection by the change in collected_value only, so an update that
                // leaves the value unchanged adds 0.
                database.execSQL("CREATE TRIGGER " +
                        "update_detail_collection " +
                        "UPDATE OF " +
                        "collected_value " +
                        "ON collections_details " +
                        "BEGIN " +
                        "UPDATE collections SET " +
                        "collection_value = collection_value - ( " +
                        "old . collected_value - new . " +
                        "collected_value ) WHERE _id = old . " +
                        "collection_id ; " +
                        "END;");
            } catch (Exception e) {
                // An existing trigger, for example, is only printed; the rebuilt table and its
                // indexes stay in place.
                e.printStackTrace();
            }
        }
    };

    /**
     * Both columns are already in createClientsNew. On a clients_new built from it, the first
     * ALTER throws, the second is skipped, and the error is only printed.
     */
    static final Migration MIGRATION_247_248 = new Migration
            (247, 248) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE clients_new ADD " +
                        "COLUMN trn_class_code TEXT");
                database.execSQL("ALTER TABLE clients_new ADD " +
                        "COLUMN trn_class_name TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drops and recreates the four estimate-line triggers with the same bodies createTriggers
     * uses.
     */
    static final Migration MIGRATION_248_249 = new Migration
            (248, 249) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // All four DROPs share one try. The first missing trigger stops the rest from being
            // dropped, and the matching CREATE below then fails because that trigger still exists.
            try {

                database.execSQL("DROP TRIGGER " +
                        "sum_items_estimates");

                database.execSQL("DROP TRIGGER " +
                        "remove_item_estimate");

                database.execSQL("DROP TRIGGER " +
                        "update_items_estimate");

                database.execSQL("DROP TRIGGER " +
                        "update_rule_estimate");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // creamos de nuevo

            try {

                // An inserted line adds 1 to the item count and its quantity to the product count.
                // Gross, tax, discount and net are not touched on insert, because UPDATE OF
                // triggers do not fire for an INSERT.
                database.execSQL("CREATE TRIGGER " +
                        "sum_items_estimates " +
                        "AFTER " +
                        "INSERT " +
                        "ON estimates_detail " +
                        "BEGIN " +
                        "UPDATE estimates " +
                        "SET estimate_item_count = " +
                        "estimate_item_count + 1, " +
                        "estimate_product_count = " +
                        "estimate_product_count + new.quantity " +
                        "WHERE _id = new.estimate_id; " +
                        "END;");

                // After a line is deleted, its settlement rows are deleted, the counts drop by 1
                // and by the line's quantity, and the four money totals are re-summed from the
                // remaining lines. When no lines remain, SUM returns NULL and the totals become
                // NULL.
                database.execSQL("CREATE TRIGGER " +
                        "remove_item_estimate " +
                        "AFTER DELETE " +
                        "ON estimates_detail " +
                        "BEGIN " +
                        "DELETE FROM estimates_settlement " +
                        "WHERE estimate_detail_id = old . _id; " +
                        "UPDATE estimates " +
                        "SET estimate_item_count = " +
                        "estimate_item_count - 1 , " +
                        "estimate_product_count = " +
                        "estimate_product_count - old . quantity , " +
                        "estimate_grossvalue = " +
                        "( SELECT SUM ( " +
                        "estimate_detail_grossvalue ) " +
                        "FROM estimates o , " +
                        "estimates_detail od " +
                        "WHERE o . _id = od . estimate_id " +
                        "AND od . estimate_id = " +
                        "old . estimate_id ) , " +
                        "estimate_tax = " +
                        "( SELECT SUM ( estimate_detail_tax ) " +
                        "FROM estimates o , " +
                        "estimates_detail od " +
                        "WHERE o . _id = od . estimate_id " +
                        "AND od . estimate_id = " +
                        "old . estimate_id ) , " +
                        "estimate_netvalue = " +
                        "( SELECT SUM ( " +
                        "estimate_detail_netvalue ) " +
                        "FROM estimates o , " +
                        "estimates_detail od " +
                        "WHERE o . _id = od . estimate_id " +
                        "AND od . estimate_id = " +
                        "old . estimate_id ) , " +
                        "estimate_discount = " +
                        "( SELECT SUM ( " +
                        "estimate_detail_discount ) " +
                        "FROM estimates o , " +
                        "estimates_detail od " +
                        "WHERE o . _id = od . estimate_id " +
                        "AND od . estimate_id = " +
                        "old . estimate_id ) " +
                        "WHERE _id = old . estimate_id ; " +
                        "END;");

                // Fires on any update of a line, not only of quantity; an unchanged quantity moves
                // the count by 0. Example: quantity 5 → 3 lowers estimate_product_count by 2.
                database.execSQL("CREATE TRIGGER " +
                        "update_items_estimate " +
                        "AFTER UPDATE " +
                        "ON estimates_detail " +
                        "BEGIN " +
                        "UPDATE estimates " +
                        "SET estimate_product_count = " +
                        "estimate_product_count -( " +
                        "old.quantity - new.quantity ) " +
                        "WHERE _id = old.estimate_id; " +
                        "END;");

                // Sets the line's net to gross − discount + tax − retention, then re-sums tax,
                // discount and net into the estimate. Example: gross 100, discount 10, tax 19 and
                // retention 5 give net 104. Writing netvalue does not fire this trigger again,
                // since it listens only to the four listed columns.
                database.execSQL("CREATE TRIGGER " +
                        "update_rule_estimate " +
                        "AFTER UPDATE OF " +
                        "estimate_detail_grossvalue, " +
                        "estimate_detail_retention, " +
                        "estimate_detail_discount, " +
                        "estimate_detail_tax " +
                        "ON estimates_detail " +
                        "BEGIN " +
                        "UPDATE estimates_detail " +
                        "SET estimate_detail_netvalue = " +
                        "estimate_detail_grossvalue - estimate_detail_discount + estimate_detail_tax - " +
                        "estimate_detail_retention " +
                        "WHERE _id = old._id;" +
                        "\n" +
                        "UPDATE estimates " +
                        "SET estimate_tax =( " +
                        "SELECT SUM( estimate_detail_tax ) " +
                        "FROM estimates o, estimates_detail od " +
                        "WHERE o._id = od.estimate_id " +
                        "AND od.estimate_id = old.estimate_id ), " +
                        "estimate_discount =( " +
                        "SELECT SUM( estimate_detail_discount ) " +
                        "FROM estimates o, estimates_detail od " +
                        "WHERE o._id = od.estimate_id " +
                        "AND od.estimate_id = old.estimate_id ), " +
                        "estimate_netvalue =( " +
                        "SELECT SUM( estimate_detail_netvalue ) " +
                        "FROM estimates o, estimates_detail od " +
                        "WHERE o._id = od.estimate_id " +
                        "AND od.estimate_id = old.estimate_id ) " +
                        "WHERE _id = old.estimate_id; " +
                        "END;");

            } catch (Exception e) {
                // A failed CREATE skips every later CREATE in this block, and the error is only
                // printed.
                e.printStackTrace();
            }
        }
    };


    /**
     * No schema change. It gives Room a registered path from 249 to 250.
     */
    static final Migration MIGRATION_249_250 = new Migration
            (249, 250) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    /**
     * Not in a try. If delete_invoice_detail does not exist, the DROP throws out of the upgrade.
     */
    static final Migration MIGRATION_250_251 = new Migration
            (250, 251) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {


            database.execSQL("DROP TRIGGER " +
                    "delete_invoice_detail");

            // Before an invoices_settlement row with a detail id is deleted, its returnvalue comes
            // off the line column named by settle. Discount is lowered only while it is larger
            // than returnvalue: discount 8 with returnvalue 5 gives 3, while discount 3 with
            // returnvalue 5 stays 3. Tax and gross are always lowered, and RETENTION rows change
            // nothing.
            database.execSQL("CREATE TRIGGER " +
                    "delete_invoice_detail " +
                    "BEFORE DELETE " +
                    "ON invoices_settlement " +
                    "WHEN length(old.invoice_detail_id) > 0 " +
                    "BEGIN " +
                    "UPDATE invoices_detail " +
                    "SET invoice_detail_discount = CASE WHEN " +
                    "(old.settle = 'DISCOUNT' AND  invoice_detail_discount >  " +
                    "old.returnvalue) THEN " +
                    "invoice_detail_discount - old.returnvalue ELSE " +
                    "invoice_detail_discount END, " +

                    "invoice_detail_tax = CASE WHEN old.settle = " +
                    "'TAX' THEN invoice_detail_tax - " +
                    "old.returnvalue ELSE " +
                    "invoice_detail_tax END, " +

                    "invoice_detail_grossvalue = CASE WHEN " +
                    "old.settle = 'GROSS' THEN " +
                    "invoice_detail_grossvalue - old.returnvalue " +
                    "ELSE invoice_detail_grossvalue" +
                    " END" +

                    " WHERE _id = old.invoice_detail_id; " +
                    "END; ");
        }
    };

    /**
     * Adds ten memo, bank and entity columns to collections_details. Each ALTER is uncaught, so
     * one column that already exists makes the exception leave migrate.
     */
    static final Migration MIGRATION_251_252 = new Migration
            (251, 252) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {


            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "memo_id INTEGER");

            database.execSQL("ALTER TABLE collections_details ADD " +
                    "COLUMN memo_number TEXT");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "memo_date TEXT");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "memo_netvalue REAL");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "memo_balance REAL");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "bank_ref INTEGER");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "bank_code TEXT");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "entity_name TEXT");

            database.execSQL("ALTER TABLE collections_details ADD " +
                    "COLUMN entity_code TEXT");

            database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                    "entity_type TEXT");
        }
    };

    /**
     * updateHistoryView is not caught here. If the view is missing, its DROP throws out of the
     * upgrade.
     */
    static final Migration MIGRATION_252_253 = new Migration
            (252, 253) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            updateHistoryView(database);
        }
    };

    /**
     * Uncaught ALTER. createClientsNew already includes customer_type, so this step relies on
     * clients_new having been made from an earlier layout.
     */
    static final Migration MIGRATION_253_254 = new Migration
            (253, 254) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                    "customer_type TEXT");
        }
    };

    static final Migration MIGRATION_254_255 = new Migration
            (254, 255) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // note_title and note_body default to an empty string, and send and readed default to
            // 0. Inserts may omit these four columns while their NOT NULL constraints still hold.
            database.execSQL(" CREATE TABLE notes (                      _id         INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,      module_code INTEGER,                                  entity_id   INTEGER,                                  note_title  TEXT DEFAULT ( '' ) NOT NULL,                                      note_body   TEXT DEFAULT ( '' ) NOT NULL,                                      remark      TEXT ,                                   note_date   INTEGER,                                      send        INTEGER DEFAULT ( 0 ) NOT NULL,                   readed        INTEGER DEFAULT ( 0 )    NOT NULL,      server_id        INTEGER       )");

        }
    };

    static final Migration MIGRATION_255_256 = new Migration
            (255, 256) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // A column already created by addSegmentationTables is printed and the upgrade
            // continues.
            try {
                database.execSQL("ALTER TABLE temp_dto " +
                        "ADD COLUMN exclusive INTEGER");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Adds json_data to the three header tables and the three detail tables, each ALTER uncaught.
     */
    static final Migration MIGRATION_256_257 = new Migration
            (256, 257) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {


            database.execSQL("ALTER TABLE invoices ADD COLUMN " +
                    "json_data TEXT");

            database.execSQL("ALTER TABLE orders ADD COLUMN " +
                    "json_data TEXT");

            database.execSQL("ALTER TABLE estimates ADD COLUMN " +
                    "json_data TEXT");

            //details

            database.execSQL("ALTER TABLE invoices_detail ADD COLUMN " +
                    "json_data TEXT");

            database.execSQL("ALTER TABLE orders_detail ADD COLUMN " +
                    "json_data TEXT");

            database.execSQL("ALTER TABLE estimates_detail ADD COLUMN " +
                    "json_data TEXT");

        }
    };

    /**
     * The same view rebuild as the 252 → 253 step, but a failure here is printed and the version
     * still advances.
     */
    static final Migration MIGRATION_257_258 = new Migration
            (257, 258) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {


                updateHistoryView(database);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * One try covers all five statements, so the first that fails skips every one after it.
     */
    static final Migration MIGRATION_258_259 = new Migration
            (258, 259) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {


            try {


                // The same definition as update_order_detail in createTriggers, where the trigger
                // is explained.
                database.execSQL("CREATE TRIGGER update_order_detail"
                        + " AFTER UPDATE OF returnvalue"
                        + " ON orders_settlement"
                        + " WHEN length(new.order_detail_id) > 0"
                        + " BEGIN"
                        + " UPDATE orders_detail"
                        + " SET order_detail_discount = (CASE WHEN"
                        + " new.settle = 'DISCOUNT'"
                        + " THEN"
                        + " order_detail_discount + (new.returnvalue - old.returnvalue) ELSE"
                        + " order_detail_discount END),"
                        + " order_detail_tax = (CASE WHEN"
                        + " new.settle = 'TAX'"
                        + " THEN"
                        + " order_detail_tax + (new.returnvalue - old.returnvalue) ELSE"
                        + " order_detail_tax END),"
                        + " order_detail_retention = (CASE WHEN"
                        + " new.settle = 'RETENTION'"
                        + " THEN"
                        + " order_detail_retention + (new.returnvalue - old.returnvalue) ELSE"
                        + " order_detail_retention END),"
                        + " order_detail_grossvalue = (CASE WHEN"
                        + " new.settle = 'GROSS'"
                        + " THEN"
                        + " order_detail_grossvalue + (new.returnvalue - old.returnvalue) ELSE"
                        + " order_detail_grossvalue END) "
                        + " WHERE _id = new.order_detail_id;"
                        + " END; ");


                // delete_detail is replaced by a version that lowers a line's discount only while
                // it exceeds the deleted returnvalue, like the invoice one in the 250 → 251 step.
                // Tax and gross are always lowered.
                database.execSQL("DROP TRIGGER delete_detail");

                database.execSQL("CREATE TRIGGER delete_detail"
                        + " BEFORE"
                        + " DELETE"
                        + " ON orders_settlement"
                        + " WHEN length(old.order_detail_id) > 0"
                        + " BEGIN"
                        + " UPDATE orders_detail"
                        + " SET order_detail_discount = CASE WHEN"
                        + " (old.settle = 'DISCOUNT' AND  order_detail_discount >  old.returnvalue)"
                        + " THEN"
                        + " order_detail_discount -"
                        + " old.returnvalue ELSE"
                        + " order_detail_discount END,"
                        + " order_detail_tax = CASE WHEN old.settle = 'TAX'"
                        + " THEN order_detail_tax - old.returnvalue ELSE"
                        + " order_detail_tax END,"
                        + " order_detail_grossvalue = CASE WHEN"
                        + " old.settle = 'GROSS'"
                        + " THEN order_detail_grossvalue - old.returnvalue"
                        + " ELSE order_detail_grossvalue END"
                        + " WHERE _id = old.order_detail_id;"
                        + " END; ");


                // The same discount guard, for estimate lines.
                database.execSQL("DROP TRIGGER delete_estimate_detail");

                database.execSQL("CREATE TRIGGER delete_estimate_detail"
                        + " BEFORE"
                        + " DELETE ON estimates_settlement"
                        + " WHEN length(old.estimate_detail_id) > 0"
                        + " BEGIN"
                        + " UPDATE estimates_detail"
                        + " SET estimate_detail_discount = CASE WHEN"
                        + " (old.settle = 'DISCOUNT' AND"
                        + "  estimate_detail_discount >"
                        + "  old.returnvalue) THEN"
                        + " estimate_detail_discount - old.returnvalue ELSE"
                        + " estimate_detail_discount END,"
                        + " estimate_detail_tax = CASE WHEN old.settle ="
                        + " 'TAX' THEN estimate_detail_tax -"
                        + " old.returnvalue"
                        + " ELSE"
                        + " estimate_detail_tax END,"
                        + " estimate_detail_grossvalue = CASE WHEN"
                        + " old.settle = 'GROSS' THEN"
                        + " estimate_detail_grossvalue - old.returnvalue ELSE"
                        + " estimate_detail_grossvalue END"
                        + " WHERE _id = old.estimate_detail_id;"
                        + " END; ");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * HistoryTabView reads integration_status from invoices, orders, estimates and collection
     * details, so it is rebuilt after the four columns are added. All five steps share one try, so
     * an existing column skips the rest, including the view.
     */
    static final Migration MIGRATION_259_260 = new Migration
            (259, 260) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {

                database.execSQL("ALTER TABLE estimates ADD COLUMN " +
                        "integration_status TEXT");

                database.execSQL("ALTER TABLE orders ADD COLUMN " +
                        "integration_status TEXT");

                database.execSQL("ALTER TABLE invoices ADD COLUMN " +
                        "integration_status TEXT");

                database.execSQL("ALTER TABLE collections_details ADD COLUMN " +
                        "integration_status TEXT");

                updateHistoryView(database);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * These columns are already in createClientsNew. On a table built from it, the first ALTER
     * fails and every later one is skipped.
     */
    static final Migration MIGRATION_260_261 = new Migration
            (260, 261) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {

                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "beer_permit TEXT");

                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "liquor_permit TEXT");
                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "tobacco_permit TEXT");
                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "tobacco_permit_exp TEXT");

                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "seller_permit TEXT");

                database.execSQL("ALTER TABLE clients_new ADD COLUMN " +
                        "certificate_of_resale TEXT");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Adds shipping_cost to the three header tables in one try; the first failure skips the rest.
     */
    static final Migration MIGRATION_261_262 = new Migration
            (261, 262) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {
                database.execSQL("ALTER TABLE estimates ADD COLUMN " +
                        "shipping_cost REAL");

                database.execSQL("ALTER TABLE orders ADD COLUMN " +
                        "shipping_cost REAL");

                database.execSQL("ALTER TABLE invoices ADD COLUMN " +
                        "shipping_cost REAL");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Restores the unguarded delete-detail triggers, identical to createTriggers: the full
     * returnvalue is subtracted whatever the current discount. Example: discount 3 with
     * returnvalue 5 now gives −2, where the guarded version kept 3.
     */
    static final Migration MIGRATION_262_263 = new Migration
            (262, 263) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {


            try {

                // If a DROP throws because the trigger is missing, the catch skips every later
                // statement in this step.
                database.execSQL("DROP TRIGGER delete_invoice_detail");

                database.execSQL("CREATE TRIGGER " +
                        "delete_invoice_detail " +
                        "BEFORE DELETE " +
                        "ON invoices_settlement " +
                        "WHEN length(old.invoice_detail_id) > 0 " +
                        "BEGIN " +
                        "UPDATE invoices_detail " +
                        "SET invoice_detail_discount = CASE WHEN " +
                        "(old.settle = 'DISCOUNT') THEN " +
                        "invoice_detail_discount - old.returnvalue ELSE" +
                        " invoice_detail_discount END, " +

                        "invoice_detail_tax = CASE WHEN old.settle = " +
                        "'TAX' THEN invoice_detail_tax - " +
                        "old.returnvalue ELSE " +
                        "invoice_detail_tax END, " +

                        "invoice_detail_grossvalue = CASE WHEN " +
                        "old.settle = 'GROSS' THEN " +
                        "invoice_detail_grossvalue - old.returnvalue " +
                        "ELSE invoice_detail_grossvalue" +
                        " END" +

                        " WHERE _id = old.invoice_detail_id; " +
                        "END; ");

                database.execSQL("DROP TRIGGER delete_detail");
                database.execSQL("CREATE TRIGGER delete_detail"
                        + " BEFORE"
                        + " DELETE"
                        + " ON orders_settlement"
                        + " WHEN length(old.order_detail_id) > 0"
                        + " BEGIN"
                        + " UPDATE orders_detail"
                        + " SET order_detail_discount = CASE WHEN"
                        + " (old.settle = 'DISCOUNT' )"
                        + " THEN"
                        + " order_detail_discount -"
                        + " old.returnvalue ELSE"
                        + " order_detail_discount END,"
                        + " order_detail_tax = CASE WHEN old.settle = 'TAX'"
                        + " THEN order_detail_tax - old.returnvalue ELSE"
                        + " order_detail_tax END,"
                        + " order_detail_grossvalue = CASE WHEN"
                        + " old.settle = 'GROSS'"
                        + " THEN order_detail_grossvalue - old.returnvalue"
                        + " ELSE order_detail_grossvalue END"
                        + " WHERE _id = old.order_detail_id;"
                        + " END; ");


                database.execSQL("DROP TRIGGER delete_estimate_detail");

                database.execSQL("CREATE TRIGGER delete_estimate_detail"
                        + " BEFORE"
                        + " DELETE ON estimates_settlement"
                        + " WHEN length(old.estimate_detail_id) > 0"
                        + " BEGIN"
                        + " UPDATE estimates_detail"
                        + " SET estimate_detail_discount = CASE WHEN"
                        + " old.settle = 'DISCOUNT' THEN"
                        + " estimate_detail_discount - old.returnvalue ELSE"
                        + " estimate_detail_discount END,"
                        + " estimate_detail_tax = CASE WHEN old.settle ="
                        + " 'TAX' THEN estimate_detail_tax -"
                        + " old.returnvalue"
                        + " ELSE"
                        + " estimate_detail_tax END,"
                        + " estimate_detail_grossvalue = CASE WHEN"
                        + " old.settle = 'GROSS' THEN"
                        + " estimate_detail_grossvalue - old.returnvalue ELSE"
                        + " estimate_detail_grossvalue END"
                        + " WHERE _id = old.estimate_detail_id;"
                        + " END; ");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Returns the process-wide instance, building it on the first call. The builder gets the
     * application context, so the singleton keeps no reference to the caller's own Context. On a
     * new file, Room creates its own tables and then runs the callback. On an older file, it
     * applies the registered migrations in sequence up to the current version.
     */
    public static TransactionsDatabase getInstance(Context ctx) {
        synchronized (sLock) {
            // Checked inside the lock, so only the first caller builds the instance and later
            // callers return it directly.
            if (INSTANCE == null) {
                INSTANCE =
                        Room.databaseBuilder(ctx.getApplicationContext(),
                                TransactionsDatabase.class,
                                TransactionDAO.DB_NAME)
                                // creates the tables and triggers not managed by Room on first creation
                                .addCallback(new Callback() {
                                    @Override
                                    public void onCreate(SupportSQLiteDatabase db) {

                                        addTablesBefore237(db);

                                        // Every object here is new on an empty file, so the 237
                                        // setup runs its unguarded CREATEs to the end.
                                        addTablesAndTriggersTo237(db);

                                        // Replays the 237 → 238 and 238 → 239 bodies so a new file
                                        // gets tmp_pending_photo and orders_detail_promo. Later
                                        // steps are not replayed, because their columns and
                                        // triggers are already in the create strings and in
                                        // createTriggers.
                                        migrate237_238(db);

                                        migrate238_239(db);

                                        // Creates the segmentation tables, including temp_dto with
                                        // its exclusive column, which upgraded files get only
                                        // through the 243 → 244 and 255 → 256 steps.
                                        addSegmentationTables(db);

                                    }
                                })
                                .addMigrations(MIGRATION_237_238)
                                .addMigrations(MIGRATION_238_239)
                                .addMigrations(MIGRATION_239_240)
                                .addMigrations(MIGRATION_240_241)
                                .addMigrations(MIGRATION_239_241)
                                .addMigrations(MIGRATION_241_242)
                                .addMigrations(MIGRATION_242_243)
                                .addMigrations(MIGRATION_243_244)
                                .addMigrations(MIGRATION_244_245)
                                .addMigrations(MIGRATION_245_246)
                                .addMigrations(MIGRATION_246_247)
                                .addMigrations(MIGRATION_247_248)
                                .addMigrations(MIGRATION_248_249)
                                .addMigrations(MIGRATION_249_250)
                                .addMigrations(MIGRATION_250_251)
                                .addMigrations(MIGRATION_251_252)
                                .addMigrations(MIGRATION_252_253)
                                .addMigrations(MIGRATION_253_254)
                                .addMigrations(MIGRATION_254_255)
                                .addMigrations(MIGRATION_255_256)
                                .addMigrations(MIGRATION_256_257)
                                .addMigrations(MIGRATION_257_258)
                                .addMigrations(MIGRATION_258_259)
                                .addMigrations(MIGRATION_259_260)
                                .addMigrations(MIGRATION_260_261)
                                .addMigrations(MIGRATION_261_262)
                                .addMigrations(MIGRATION_262_263)
                                .allowMainThreadQueries()
                                .build();
            }
            // Read under the same lock that guarded its creation.
            return INSTANCE;
        }
    }

    /**
     * The DAO getters below return Room's generated implementations, all bound to this one
     * database instance.
     */
    public abstract OrderDao orderDao();

    public abstract VisitDao visitDao();

    public abstract EstimateDao estimateDao();

    public abstract InvoiceDao invoiceDao();

    public abstract OrdersDetailDao ordersDetailDao();

    public abstract EstimatesDetailDao estimatesDetailDao();

    public abstract InvoicesDetailDao invoicesDetailDao();

    public abstract NewnessDao newnessDao();

    public abstract HistoryTabViewDao historyTabViewDao();

    public abstract CollectionDao collectionDao();

    public abstract ReminderDao reminderDao();

    public abstract CollectionsDetailDao collectionsDetailDao();


    /**
     * The hand-made tables and views that a database from before version 237 already held and that
     * no step from 237 on creates: deposits, surveys, merchandising executions, deliveries, chat,
     * appointments, return lines and documents. A fresh install gets them here, before the 237 setup, whose
     * views and triggers read some of them.
     */
    private static void addTablesBefore237(SupportSQLiteDatabase db) {
        // deposits
        db.execSQL("CREATE TABLE IF NOT EXISTS deposits (_id INTEGER PRIMARY KEY AUTOINCREMENT, visit_id INTEGER, deposit_number TEXT,"
                + " deposit_date INTEGER, deposit_account_number TEXT, deposit_account_class TEXT, deposit_account_bank_id INTEGER,"
                + " deposit_account_bank_code INTEGER, deposit_account_bank_name TEXT, deposit_account_bank_branch INTEGER, deposited_value REAL,"
                + " liq_value REAL, remark TEXT, deposit_url TEXT, reference TEXT, cancelled INTEGER, server_id INTEGER)");
        // Every statement in this method uses IF NOT EXISTS, so running it over a file that
        // already has these objects changes nothing. vw_collection_for_deposit treats any
        // collection_id in this table as already deposited.
        db.execSQL("CREATE TABLE IF NOT EXISTS deposit_detail_collections (_id INTEGER PRIMARY KEY AUTOINCREMENT, deposit_id INTEGER,"
                + " collection_id INTEGER, collection_detail_id INTEGER, collection_number TEXT, collection_date INTEGER,"
                + " collection_collected_value REAL, client_id INTEGER, client_code TEXT, client_nit TEXT, client_name TEXT,"
                + " client_branch_name TEXT, client_branch_code TEXT, remark TEXT, server_id INTEGER, collection_server_id INTEGER,"
                + " collection_detail_server_id INTEGER)");
        // created here so that the 237 setup's DROP VIEW succeeds and its CREATE runs
        db.execSQL(createViewDeposit);
        // Exposes every invoice row and column unchanged under a second name.
        db.execSQL("CREATE VIEW IF NOT EXISTS invoices_multiple_collection AS SELECT * FROM invoices");
        // surveys
        db.execSQL("CREATE TABLE IF NOT EXISTS survey_solved (_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_id INTEGER, survey_solved_number INTEGER,"
                + " survey_server_id INTEGER, survey_solved_number_ref INTEGER, survey_status INTEGER, visit_id INTEGER, client_id INTEGER,"
                + " client_code TEXT, client_nit TEXT, client_name TEXT, client_branch_name TEXT, client_address TEXT, client_email TEXT,"
                + " client_phone TEXT, client_cellphone TEXT, client_fax TEXT, client_city TEXT, client_state TEXT, client_country TEXT,"
                + " person_id INTEGER, person_gender TEXT, person_age TEXT, person_ident_type TEXT, entity_type TEXT, solved_start_date INTEGER,"
                + " solved_end_date INTEGER, solved_type TEXT, solved_type_newness TEXT, remark TEXT, marked INTEGER, new INTEGER)");
        // Holds one row per section of a solved survey, marking whether the section is locked.
        db.execSQL("CREATE TABLE IF NOT EXISTS survey_solved_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_solved_id INTEGER, section_is_locked INTEGER)");
        // Holds the answers of a solved survey, each tied to its survey and section, with is_foto
        // and rotate for photo answers.
        db.execSQL("CREATE TABLE IF NOT EXISTS survey_solved_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_solved_id INTEGER,"
                + " survey_solved_section_id INTEGER, item_id INTEGER, part_code TEXT, solved_value TEXT, solved_value_code TEXT, is_foto INTEGER,"
                + " rotate INTEGER, new INTEGER)");
        // Holds the newness messages attached to a solved survey.
        db.execSQL("CREATE TABLE IF NOT EXISTS survey_solved_newness (_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_solved_id INTEGER,"
                + " newness_msg TEXT, newness_date INTEGER, newness_user TEXT, remark TEXT, new INTEGER)");
        // Projects a fixed column list of survey_solved, so a column added to the table later does
        // not appear in the view until the view is recreated.
        db.execSQL("CREATE VIEW IF NOT EXISTS vw_survey_solved AS SELECT _id, survey_solved_number, survey_id, solved_start_date, solved_end_date,"
                + " client_code, client_nit, client_name, client_branch_name, client_address, person_gender, client_email, client_phone,"
                + " client_cellphone, remark, survey_status, survey_solved_number_ref, visit_id, entity_type, person_age, client_fax, client_city,"
                + " client_state, client_country, person_ident_type, solved_type, solved_type_newness FROM survey_solved");
        // merchandising executions
        db.execSQL("CREATE TABLE IF NOT EXISTS mer_execution (_id INTEGER PRIMARY KEY AUTOINCREMENT, visit_id INTEGER, activity_id INTEGER,"
                + " activity_code TEXT, activity_name TEXT, activity_scope TEXT, activity_objective TEXT, mer_execution_number INTEGER,"
                + " mer_execution_server_id INTEGER, mer_execution_date INTEGER, remark TEXT, client_id INTEGER, client_code TEXT, client_name TEXT,"
                + " client_branch_code TEXT, client_branch_name TEXT, client_city TEXT, client_state TEXT, client_country TEXT, client_zone TEXT,"
                + " marked INTEGER, new INTEGER)");
        // Holds the product lines of a merchandising execution, with brand, class and line codes
        // and price, discount, tax and quantity per product.
        db.execSQL("CREATE TABLE IF NOT EXISTS mer_execution_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, mer_execution_id INTEGER,"
                + " visit_id INTEGER, detail_id INTEGER, product_code TEXT, product_name TEXT, product_barcode TEXT, brand_code TEXT, brand_name TEXT,"
                + " class_code TEXT, class_name TEXT, line_code TEXT, line_name TEXT, product_price REAL, product_discount REAL, product_tax REAL,"
                + " product_quantity INTEGER, remark TEXT)");
        // Holds the captured fields of an execution or one of its lines, with the field type,
        // whether it is required, and photo flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS mer_execution_fields (_id INTEGER PRIMARY KEY AUTOINCREMENT, mer_execution_id INTEGER,"
                + " mer_execution_detail_id INTEGER, activity_code TEXT, field_id INTEGER, field_name TEXT, field_required INTEGER, field_type TEXT,"
                + " field_value TEXT, is_foto INTEGER, rotate INTEGER, remark TEXT)");
        // Reads every column of the execution lines.
        db.execSQL("CREATE VIEW IF NOT EXISTS vw_mer_exec_detail AS SELECT * FROM mer_execution_detail");
        // deliveries, chat, changes view, appointments, documents
        db.execSQL("CREATE TABLE IF NOT EXISTS dlv_deliveries (_id INTEGER PRIMARY KEY AUTOINCREMENT, visit_id INTEGER, dlv_order_id INTEGER,"
                + " dlv_order_id2 INTEGER, load_number TEXT, delivery_pend INTEGER, delivery_type INTEGER, delivery_number TEXT, server_id INTEGER,"
                + " ship_zipcode TEXT, marked INTEGER)");
        // Links a delivery to order packages and waybills by id.
        db.execSQL("CREATE TABLE IF NOT EXISTS dlv_deliveries_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, delivery_id INTEGER,"
                + " dlv_order_package_id INTEGER, dlv_order_waybill_id INTEGER)");
        // Keeps up to three photos and two signatures per delivery event.
        db.execSQL("CREATE TABLE IF NOT EXISTS dlv_delivery_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, delivery_id INTEGER, event_photo1 TEXT,"
                + " event_photo2 TEXT, event_photo3 TEXT, event_signature1 TEXT, event_signature2 TEXT)");
        // Each chat_list row names one conversation by web user and talk group.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, web_user TEXT, web_user_id INTEGER,"
                + " talk_group_id INTEGER, chat_name TEXT)");
        // chat rows point to their conversation through chat_list_id. The _from and _to columns
        // carry leading underscores, and own is stored as an INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_list_id INTEGER, _from TEXT, _to TEXT, suject TEXT,"
                + " body TEXT, action TEXT, entity_id INTEGER, entity_scope TEXT, status INTEGER, date INTEGER, own INTEGER)");
        // changes itself comes with the 237 setup below; the view is read only after that
        db.execSQL("CREATE VIEW IF NOT EXISTS vw_change_search AS SELECT * FROM changes");
        // send defaults to 0. The google_calendar columns hold the ids of a linked calendar event.
        db.execSQL("CREATE TABLE IF NOT EXISTS mobile_schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, client_id INTEGER, client_name TEXT,"
                + " client_branch_name TEXT, schedule_config_id INTEGER, date_from INTEGER, date_to INTEGER, trn_date INTEGER, task_title TEXT,"
                + " task_description TEXT, task_progress INTEGER, task_remark TEXT, task_disabled INTEGER, server_isuptodate INTEGER,"
                + " send INTEGER DEFAULT 0, google_calendar_id INTEGER, google_calendar_event_id INTEGER, google_calendar_event_sync_id TEXT)");
        // return lines (ReturnSyncWS sends them per return; the core download merges them)
        db.execSQL("CREATE TABLE IF NOT EXISTS returns_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, return_id INTEGER, detail_number, new, photo_url TEXT)");
        // Holds document metadata: a remote url, a local_path, and last_updated_time stored as
        // TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, url TEXT, local_path TEXT,"
                + " document_use INTEGER, last_updated_time TEXT)");
    }

    /**
     * Lays down the 237 layout in three phases: plain CREATE TABLEs, then createTriggers, then
     * contact and address tables. The table statements have no IF NOT EXISTS, so the first one
     * that meets an existing table throws and nothing after it runs; callers catch that. The
     * contact tables fail the same way, while the two address tables go through createTable, which
     * ignores failure.
     */
    private static void addTablesAndTriggersTo237(SupportSQLiteDatabase db) {
        // tablas
        db.execSQL(createClientsNew);
        db.execSQL(createVisitAttachments);
        db.execSQL(createChanges);
        // The three settlement tables must exist before createTriggers, because several of its
        // triggers are defined ON them and SQLite refuses a trigger on a missing table.
        db.execSQL(createOrders_settlement);
        db.execSQL(createInvoices_settlement);
        db.execSQL(createEstimates_settlement);
        db.execSQL(createMemos);
        db.execSQL(createReturns);
        db.execSQL(createTransactionsTable);
        db.execSQL(createVisitOptionsTable);
        // Creates tmp_segmentation_details, the per-line quantity and gross store used alongside
        // the segmentation tables.
        db.execSQL(createTablesTmpSegmentationDetails);

        // Creates collections_settlement; no trigger in this file is defined on it.
        db.execSQL(createTableCollectionsSettlements);

        // triggers
        createTriggers(db);

        // Plain CREATE TABLEs, so a second run of this method throws here unless it already
        // stopped at the first table.
        createTablesForClientContacts(db);

        // The same address layout under two table names. createTable swallows the error when the
        // table already exists, leaving it as it is.
        createAddressTableDropIfExist(db, "temp_addresses");

        createAddressTableDropIfExist(db, "new_client_addresses");
    }

    /**
     * Creates the triggers that keep header totals and counts in line with detail lines, push
     * settlement adjustments into lines and headers, remove settlement rows with their owners, and
     * keep collection totals. It then rebuilds the deposit and search views. Statements are
     * grouped in try blocks with empty catches: within a group, the first failing CREATE, usually
     * an existing trigger, skips the rest of that group while other groups still run. Invoices,
     * orders and estimates get the same trigger set with only the names changed.
     */
    private static void createTriggers(SupportSQLiteDatabase db) {
        try {
            // With no timing keyword, SQLite runs the trigger BEFORE the row goes. Deleting the
            // settlement rows fires the header and detail delete triggers for each of them. The
            // three statements share one try, so if remove_invoice already exists the order and
            // estimate ones are not attempted.
            db.execSQL("CREATE TRIGGER remove_invoice" +
                    " DELETE ON invoices" +
                    " BEGIN" +
                    " DELETE FROM invoices_settlement" +
                    " WHERE invoice_id = old . _id ;" +
                    " END;");

            db.execSQL("CREATE TRIGGER remove_stimate" +
                    " DELETE ON estimates" +
                    " BEGIN" +
                    " DELETE FROM estimates_settlement" +
                    " WHERE estimate_id = old . _id ;" +
                    " END;");

            db.execSQL("CREATE TRIGGER remove_order" +
                    " DELETE ON orders" +
                    " BEGIN" +
                    " DELETE FROM orders_settlement" +
                    " WHERE order_id =" +
                    " old . _id ;" +
                    " END;");
        } catch (Exception e) {

        }

        try {
            // After an invoice line is deleted, its settlement rows are deleted, the item count
            // drops by 1 and the product count by the line quantity, and gross, tax, net and
            // discount are re-summed from the remaining lines. Example: with lines grossing 60 and
            // 40, deleting the 40 line leaves invoice_grossvalue at 60. With no lines left, SUM
            // returns NULL and so do the totals.
            db.execSQL("CREATE TRIGGER remove_item_invoice" +
                    " AFTER DELETE ON" +
                    " invoices_detail" +
                    " BEGIN" +
                    " DELETE FROM invoices_settlement" +
                    " WHERE invoice_detail_id =" +
                    " old . _id;" +
                    " UPDATE invoices" +
                    " SET invoice_item_count = invoice_item_count - 1 ," +
                    " invoice_product_count =" +
                    " invoice_product_count -" +
                    " old . quantity ," +
                    " invoice_grossvalue =" +
                    " ( SELECT SUM (" +
                    " invoice_detail_grossvalue )" +
                    " FROM invoices o ," +
                    " invoices_detail" +
                    " od" +
                    " WHERE o . _id = od . invoice_id" +
                    " AND od . invoice_id =" +
                    " old . invoice_id ) ," +
                    " invoice_tax =" +
                    " (" +
                    " SELECT SUM ( invoice_detail_tax )" +
                    " FROM invoices o ," +
                    " invoices_detail od" +
                    " WHERE o . _id = od . invoice_id" +
                    " AND od . invoice_id = old . invoice_id ) ," +
                    " invoice_netvalue = ( SELECT SUM (" +
                    " invoice_detail_netvalue )" +
                    " FROM invoices o ," +
                    " invoices_detail od" +
                    " WHERE o . _id = od . invoice_id" +
                    " AND od . invoice_id =" +
                    " old . invoice_id ) ," +
                    " invoice_discount = ( SELECT SUM (" +
                    " invoice_detail_discount )" +
                    " FROM invoices o ," +
                    " invoices_detail od" +
                    " WHERE o . _id = od . invoice_id" +
                    " AND od . invoice_id = " +
                    "old . invoice_id )" +
                    " WHERE _id = old . invoice_id ;" +
                    " END;");
        } catch (Exception e) {

        }

        try {
            // Inserting a line changes only the counts: one more item and quantity more products.
            // The money totals wait for an update of the line's value columns.
            db.execSQL("CREATE TRIGGER sum_items_invoices" +
                    " AFTER INSERT ON" +
                    " invoices_detail" +
                    " BEGIN" +
                    " UPDATE invoices" +
                    " SET invoice_item_count =" +
                    " invoice_item_count + 1," +
                    " invoice_product_count =" +
                    " invoice_product_count + new.quantity" +
                    " WHERE _id = new.invoice_id;" +
                    " END;");
        } catch (Exception e) {

        }


        try {
            // Fires only on a change to a line's gross and re-sums all four header totals from
            // every line of the invoice, so the result does not depend on the header's previous
            // values. Tax is matched on new.invoice_id and the rest on old.invoice_id; these agree
            // unless the line is moved to another invoice.
            db.execSQL("CREATE TRIGGER update_item_invoice" +
                    " AFTER UPDATE OF invoice_detail_grossvalue" +
                    " ON invoices_detail BEGIN" +
                    " UPDATE invoices" +
                    " SET invoice_grossvalue =(" +
                    " SELECT SUM(" +
                    " invoice_detail_grossvalue )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )," +
                    " invoice_tax =( SELECT SUM( invoice_detail_tax )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = new.invoice_id )," +
                    " invoice_netvalue =(" +
                    " SELECT SUM( invoice_detail_netvalue )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )," +
                    " invoice_discount =(" +
                    " SELECT SUM( invoice_detail_discount )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )" +
                    " WHERE _id = old.invoice_id; END;");
        } catch (Exception e) {

        }


        try {
            // Fires on every update of an invoice line, whatever column changed. The count moves
            // by old minus new quantity, which is 0 when quantity is untouched. Example: 5 → 8
            // raises invoice_product_count by 3.
            db.execSQL("CREATE TRIGGER update_items_invoice" +
                    " AFTER UPDATE ON invoices_detail BEGIN" +
                    " UPDATE invoices" +
                    " SET invoice_product_count =" +
                    " invoice_product_count -( old.quantity - new.quantity )" +
                    " WHERE _id = old.invoice_id; END;");
        } catch (Exception e) {

        }

        try {
            // Sets the line's net to gross − discount + tax − retention, then re-sums tax,
            // discount and net into the invoice; header gross is left to update_item_invoice.
            // Example: gross 50, discount 5, tax 9 and retention 0 give net 54. Writing netvalue
            // does not match this trigger's column list, so it does not fire itself again.
            db.execSQL("CREATE TRIGGER update_rule_invoice" +
                    " AFTER UPDATE OF" +
                    " invoice_detail_grossvalue," +
                    " invoice_detail_retention," +
                    " invoice_detail_discount," +
                    " invoice_detail_tax" +
                    " ON invoices_detail" +
                    " BEGIN UPDATE invoices_detail" +
                    " SET invoice_detail_netvalue = " +
                    "invoice_detail_grossvalue -" +
                    " invoice_detail_discount +" +
                    " invoice_detail_tax -" +
                    " invoice_detail_retention" +
                    " WHERE _id = old._id;" +
                    "\n" +
                    "UPDATE invoices" +
                    " SET invoice_tax =( SELECT" +
                    " SUM( invoice_detail_tax )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )," +
                    " invoice_discount =( SELECT" +
                    " SUM( invoice_detail_discount )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )," +
                    " invoice_netvalue =(" +
                    " SELECT SUM( invoice_detail_netvalue )" +
                    " FROM invoices o, invoices_detail od" +
                    " WHERE o._id = od.invoice_id" +
                    " AND od.invoice_id = old.invoice_id )" +
                    " WHERE _id = old.invoice_id; END;");
        } catch (Exception e) {

        }


        try {


            // Order counterpart of remove_item_invoice: the same cascade to orders_settlement, the
            // same re-sum, and the same NULL totals once the last line is gone.
            db.execSQL("CREATE TRIGGER remove_item_order" +
                    " AFTER DELETE ON" +
                    " orders_detail" +
                    " BEGIN" +
                    " DELETE FROM orders_settlement" +
                    " WHERE order_detail_id =" +
                    " old . _id;" +
                    " UPDATE orders" +
                    " SET order_item_count = order_item_count - 1 ," +
                    " order_product_count =" +
                    " order_product_count -" +
                    " old . quantity ," +
                    " order_grossvalue =" +
                    " ( SELECT SUM (" +
                    " order_detail_grossvalue )" +
                    " FROM orders o ," +
                    " orders_detail" +
                    " od" +
                    " WHERE o . _id = od . order_id" +
                    " AND od . order_id =" +
                    " old . order_id ) ," +
                    " order_tax =" +
                    " (" +
                    " SELECT SUM ( order_detail_tax )" +
                    " FROM orders o ," +
                    " orders_detail od" +
                    " WHERE o . _id = od . order_id" +
                    " AND od . order_id = old . order_id ) ," +
                    " order_netvalue = ( SELECT SUM (" +
                    " order_detail_netvalue )" +
                    " FROM orders o ," +
                    " orders_detail od" +
                    " WHERE o . _id = od . order_id" +
                    " AND od . order_id =" +
                    " old . order_id ) ," +
                    " order_discount = ( SELECT SUM (" +
                    " order_detail_discount )" +
                    " FROM orders o ," +
                    " orders_detail od" +
                    " WHERE o . _id = od . order_id" +
                    " AND od . order_id = " +
                    "old . order_id )" +
                    " WHERE _id = old . order_id ;" +
                    " END;");
        } catch (Exception e) {

        }


        try {
            // Order counterpart of sum_items_invoices; an insert moves only order_item_count and
            // order_product_count.
            db.execSQL("CREATE TRIGGER sum_items_orders" +
                    " AFTER INSERT ON" +
                    " orders_detail" +
                    " BEGIN" +
                    " UPDATE orders" +
                    " SET order_item_count =" +
                    " order_item_count + 1," +
                    " order_product_count =" +
                    " order_product_count + new.quantity" +
                    " WHERE _id = new.order_id;" +
                    " END;");
        } catch (Exception e) {

        }


        try {
            // Order counterpart of update_item_invoice, with the same new/old order_id split on
            // the tax sum.
            db.execSQL("CREATE TRIGGER update_item_order" +
                    " AFTER UPDATE OF order_detail_grossvalue" +
                    " ON orders_detail BEGIN" +
                    " UPDATE orders" +
                    " SET order_grossvalue =(" +
                    " SELECT SUM(" +
                    " order_detail_grossvalue )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )," +
                    " order_tax =( SELECT SUM( order_detail_tax )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = new.order_id )," +
                    " order_netvalue =(" +
                    " SELECT SUM( order_detail_netvalue )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )," +
                    " order_discount =(" +
                    " SELECT SUM( order_detail_discount )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )" +
                    " WHERE _id = old.order_id; END;");
        } catch (Exception e) {

        }

        try {
            // Order counterpart of update_items_invoice; any update of a line moves
            // order_product_count by the quantity change.
            db.execSQL("CREATE TRIGGER update_items_order" +
                    " AFTER UPDATE ON orders_detail BEGIN" +
                    " UPDATE orders" +
                    " SET order_product_count =" +
                    " order_product_count -( old.quantity - new.quantity )" +
                    " WHERE _id = old.order_id; END;");
        } catch (Exception e) {

        }

        try {
            // Order counterpart of update_rule_invoice, with the same line formula gross −
            // discount + tax − retention.
            db.execSQL("CREATE TRIGGER update_rule_order" +
                    " AFTER UPDATE OF" +
                    " order_detail_grossvalue," +
                    " order_detail_retention," +
                    " order_detail_discount," +
                    " order_detail_tax" +
                    " ON orders_detail" +
                    " BEGIN UPDATE orders_detail" +
                    " SET order_detail_netvalue = " +
                    "order_detail_grossvalue -" +
                    " order_detail_discount +" +
                    " order_detail_tax -" +
                    " order_detail_retention" +
                    " WHERE _id = old._id;" +
                    " UPDATE orders" +
                    " SET order_tax =( SELECT" +
                    " SUM( order_detail_tax )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )," +
                    " order_discount =( SELECT" +
                    " SUM( order_detail_discount )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )," +
                    " order_netvalue =(" +
                    " SELECT SUM( order_detail_netvalue )" +
                    " FROM orders o, orders_detail od" +
                    " WHERE o._id = od.order_id" +
                    " AND od.order_id = old.order_id )" +
                    " WHERE _id = old.order_id; END;");
        } catch (Exception e) {

        }

        // Estimate counterpart of remove_item_invoice, with the same text the 248 → 249 step
        // recreates.
        try {
            db.execSQL("CREATE TRIGGER remove_item_estimate" +
                    " AFTER  DELETE ON" +
                    " estimates_detail" +
                    " BEGIN" +
                    " DELETE FROM estimates_settlement" +
                    " WHERE estimate_detail_id =" +
                    " old . _id;" +
                    " UPDATE estimates" +
                    " SET estimate_item_count = estimate_item_count - 1 ," +
                    " estimate_product_count =" +
                    " estimate_product_count -" +
                    " old . quantity ," +
                    " estimate_grossvalue =" +
                    " ( SELECT SUM (" +
                    " estimate_detail_grossvalue )" +
                    " FROM estimates o ," +
                    " estimates_detail" +
                    " od" +
                    " WHERE o . _id = od . estimate_id" +
                    " AND od . estimate_id =" +
                    " old . estimate_id ) ," +
                    " estimate_tax =" +
                    " (" +
                    " SELECT SUM ( estimate_detail_tax )" +
                    " FROM estimates o ," +
                    " estimates_detail od" +
                    " WHERE o . _id = od . estimate_id" +
                    " AND od . estimate_id = old . estimate_id ) ," +
                    " estimate_netvalue = ( SELECT SUM (" +
                    " estimate_detail_netvalue )" +
                    " FROM estimates o ," +
                    " estimates_detail od" +
                    " WHERE o . _id = od . estimate_id" +
                    " AND od . estimate_id =" +
                    " old . estimate_id ) ," +
                    " estimate_discount = ( SELECT SUM (" +
                    " estimate_detail_discount )" +
                    " FROM estimates o ," +
                    " estimates_detail od" +
                    " WHERE o . _id = od . estimate_id" +
                    " AND od . estimate_id = " +
                    "old . estimate_id )" +
                    " WHERE _id = old . estimate_id ;" +
                    " END;");
        } catch (Exception e) {

        }


        try {

            // Estimate counterpart of sum_items_invoices.
            db.execSQL("CREATE TRIGGER sum_items_estimates" +
                    " AFTER INSERT ON" +
                    " estimates_detail" +
                    " BEGIN" +
                    " UPDATE estimates" +
                    " SET estimate_item_count ="
                    + " estimate_item_count + 1,"
                    + " estimate_product_count ="
                    + " estimate_product_count + new.quantity"
                    + " WHERE _id = new.estimate_id;"
                    + " END;");
        } catch (Exception e) {

        }

        try {

            // Estimate counterpart of update_item_invoice, also recreated by the 242 → 243 step.
            db.execSQL("CREATE TRIGGER update_item_estimate" +
                    " AFTER UPDATE OF estimate_detail_grossvalue" +
                    " ON estimates_detail BEGIN" +
                    " UPDATE estimates" +
                    " SET estimate_grossvalue =(" +
                    " SELECT SUM(" +
                    " estimate_detail_grossvalue )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id )," +
                    " estimate_tax =( SELECT SUM( estimate_detail_tax )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = new.estimate_id )," +
                    " estimate_netvalue =(" +
                    " SELECT SUM( estimate_detail_netvalue )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id )," +
                    " estimate_discount =(" +
                    " SELECT SUM( estimate_detail_discount )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id )" +
                    " WHERE _id = old.estimate_id; END;");
        } catch (Exception e) {

        }


        // Estimate counterpart of update_items_invoice.
        try {
            db.execSQL("CREATE TRIGGER update_items_estimate" +
                    " AFTER UPDATE ON estimates_detail BEGIN" +
                    " UPDATE estimates" +
                    " SET estimate_product_count =" +
                    " estimate_product_count -( old.quantity - new.quantity )" +
                    " WHERE _id = old.estimate_id; END;");
        } catch (Exception e) {

        }

        try {
            // Estimate counterpart of update_rule_invoice.
            db.execSQL("CREATE TRIGGER update_rule_estimate" +
                    " AFTER UPDATE OF" +
                    " estimate_detail_grossvalue," +
                    " estimate_detail_retention," +
                    " estimate_detail_discount," +
                    " estimate_detail_tax" +
                    " ON estimates_detail" +
                    " BEGIN UPDATE estimates_detail" +
                    " SET estimate_detail_netvalue = " +
                    "estimate_detail_grossvalue -" +
                    " estimate_detail_discount +" +
                    " estimate_detail_tax -" +
                    " estimate_detail_retention" +
                    " WHERE _id = old._id;" +
                    "\n" +
                    "UPDATE estimates" +
                    " SET estimate_tax =( SELECT" +
                    " SUM( estimate_detail_tax )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id )," +
                    " estimate_discount =( SELECT" +
                    " SUM( estimate_detail_discount )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id" +
                    " )," +
                    " estimate_netvalue =(" +
                    " SELECT SUM( estimate_detail_netvalue )" +
                    " FROM estimates o, estimates_detail od" +
                    " WHERE o._id = od.estimate_id" +
                    " AND od.estimate_id = old.estimate_id )" +
                    " WHERE _id = old.estimate_id; END;");
        } catch (Exception e) {

        }

        try {
            // With no timing keyword, these run BEFORE the row change. They move collection_value
            // with its lines: starting at 50, inserting a 20 line gives 70, changing that line to
            // 15 gives 70 − (20 − 15) = 65, and deleting it gives 50. All three share one try.
            db.execSQL("CREATE TRIGGER add_detail_collection" +
                    " INSERT" +
                    " ON collections_details" +
                    " BEGIN" +
                    " UPDATE collections" +
                    " SET collection_value =" +
                    " collection_value +" +
                    " new . collected_value" +
                    " WHERE _id = new . collection_id ;" +
                    " END;");

            db.execSQL("CREATE TRIGGER delete_detail_collection" +
                    " DELETE ON" +
                    " collections_details" +
                    " BEGIN" +
                    " UPDATE collections" +
                    " SET collection_value =" +
                    " collection_value -" +
                    " old . collected_value" +
                    " WHERE _id = old . collection_id ;" +
                    " END;");

            db.execSQL("CREATE TRIGGER update_detail_collection" +
                    " UPDATE OF collected_value" +
                    " ON collections_details" +
                    " BEGIN" +
                    " UPDATE collections" +
                    " SET collection_value =" +
                    " collection_value -" +
                    " (" +
                    " old . collected_value -" +
                    " new . collected_value" +
                    " )" +
                    " WHERE _id = old . collection_id ;" +
                    " END;");
        } catch (Exception e) {

        }


        try {
            // Before an orders_settlement row with an order_id is deleted, its returnvalue comes
            // off the header column named by settle, for DISCOUNT, TAX or GROSS only. Example:
            // order_tax 19 and a TAX row of 19 give 0. RETENTION rows leave the header as it is,
            // and net is not recomputed here.
            db.execSQL("CREATE TRIGGER delete_header" +
                    " BEFORE" +
                    " DELETE ON orders_settlement" +
                    " WHEN length(old.order_id) > 0" +
                    " BEGIN" +
                    " UPDATE orders" +
                    " SET order_discount = CASE WHEN old.settle ="
                    + " 'DISCOUNT'"
                    + " THEN order_discount - old.returnvalue ELSE"
                    + " order_discount END,"
                    + " order_tax = CASE WHEN old.settle ="
                    + " 'TAX' THEN order_tax - old.returnvalue ELSE"
                    + " order_tax END,"
                    + " order_grossvalue = CASE WHEN old.settle = 'GROSS'"
                    + " THEN order_grossvalue - old.returnvalue ELSE"
                    + " order_grossvalue END"
                    + " WHERE _id = old.order_id;"
                    + " END; ");


            // When a settlement row is inserted with a detail id and a returnvalue, returnvalue is
            // added to the line column named by settle. length() of NULL is NULL, so a NULL in
            // either column skips the trigger. The line change then fires update_rule_order, so
            // the line net and the order totals follow. Example: a DISCOUNT row of 4 on a line
            // with discount 1 makes it 5.
            db.execSQL("CREATE TRIGGER insert_detail"
                    + " AFTER INSERT ON orders_settlement"
                    + " WHEN length(new.order_detail_id) > 0"
                    + " AND  length(new.returnvalue) > 0"
                    + " BEGIN"
                    + " UPDATE orders_detail"
                    + " SET order_detail_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT'"
                    + " THEN"
                    + " order_detail_discount + new.returnvalue ELSE"
                    + " order_detail_discount END),"
                    + " order_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " order_detail_tax + new.returnvalue ELSE"
                    + " order_detail_tax END),"
                    + " order_detail_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION'"
                    + " THEN"
                    + " order_detail_retention + new.returnvalue ELSE"
                    + " order_detail_retention END),"
                    + " order_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " order_detail_grossvalue + new.returnvalue ELSE"
                    + " order_detail_grossvalue END) "
                    + " WHERE _id = new.order_detail_id;"
                    + " END;");


            // Fires only when returnvalue itself is updated. It adds the change, not the new
            // value: moving returnvalue from 4 to 6 adds 2 to the matching detail column. A
            // settle outside DISCOUNT, TAX, RETENTION and GROSS leaves the line as it is.
            db.execSQL("CREATE TRIGGER update_order_detail"
                    + " AFTER UPDATE OF returnvalue"
                    + " ON orders_settlement"
                    + " WHEN length(new.order_detail_id) > 0"
                    + " BEGIN"
                    + " UPDATE orders_detail"
                    + " SET order_detail_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT'"
                    + " THEN"
                    + " order_detail_discount + (new.returnvalue - old.returnvalue) ELSE"
                    + " order_detail_discount END),"
                    + " order_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " order_detail_tax + (new.returnvalue - old.returnvalue) ELSE"
                    + " order_detail_tax END),"
                    + " order_detail_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION'"
                    + " THEN"
                    + " order_detail_retention + (new.returnvalue - old.returnvalue) ELSE"
                    + " order_detail_retention END),"
                    + " order_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " order_detail_grossvalue + (new.returnvalue - old.returnvalue) ELSE"
                    + " order_detail_grossvalue END) "
                    + " WHERE _id = new.order_detail_id;"
                    + " END; ");


            // Order counterpart of update_estimate_header. The header discount, tax or retention
            // is overwritten with returnvalue, then net becomes gross − discount + tax. The four
            // order statements share one try, so an existing delete_header skips all four.
            db.execSQL("CREATE TRIGGER update_header"
                    + " AFTER INSERT ON orders_settlement"
                    + " WHEN length(new.order_id) > 0"
                    + " AND  new.trn_affected = 'YES'"
                    + " BEGIN"
                    + " UPDATE orders"
                    + " SET order_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT' THEN"
                    + " new.returnvalue ELSE"
                    + " order_discount END),"
                    + " order_tax = (CASE WHEN"
                    + " new.settle = 'TAX' THEN"
                    + " new.returnvalue ELSE"
                    + " order_tax END),"
                    + " order_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION' THEN"
                    + " new.returnvalue ELSE"
                    + " order_retention END)"
                    + "  WHERE _id = new.order_id;"
                    + " UPDATE orders"
                    + " SET order_netvalue = order_grossvalue -"
                    + " order_discount + order_tax WHERE _id = new.order_id; END;");


        } catch (Exception e) {

        }

        // invoice


        try {
            // Invoice counterpart of insert_detail: returnvalue is added to the invoice line
            // column named by settle.
            db.execSQL("CREATE TRIGGER insert_invoice_detail"
                    + " AFTER INSERT ON invoices_settlement"
                    + " WHEN length(new.invoice_detail_id) > 0"
                    + " AND  length(new.returnvalue) > 0"
                    + " BEGIN"
                    + " UPDATE invoices_detail"
                    + " SET invoice_detail_discount"
                    + " = (CASE WHEN"
                    + " new.settle = 'DISCOUNT'"
                    + " THEN"
                    + " invoice_detail_discount + new.returnvalue" +
                    " ELSE"
                    + " invoice_detail_discount END),"
                    + " invoice_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " invoice_detail_tax + new.returnvalue ELSE"
                    + " invoice_detail_tax END),"
                    + " invoice_detail_retention = (CASE WHEN"
                    + " new.settle ="
                    + " 'RETENTION'"
                    + " THEN"
                    + " invoice_detail_retention + new.returnvalue ELSE"
                    + " invoice_detail_retention END),"
                    + " invoice_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " invoice_detail_grossvalue + new.returnvalue ELSE"
                    + " invoice_detail_grossvalue END) "
                    + " WHERE _id = new.invoice_detail_id;"
                    + " END;");

            // Invoice counterpart of delete_header; RETENTION rows do not change the invoice
            // header on delete.
            db.execSQL("CREATE TRIGGER delete_invoice_header"
                    + " BEFORE"
                    + " DELETE ON invoices_settlement"
                    + " WHEN length(old.invoice_id) > 0"
                    + " BEGIN"
                    + " UPDATE invoices"
                    + " SET invoice_discount = CASE WHEN old" +
                    ".settle ="
                    + " 'DISCOUNT' THEN" +
                    " invoice_discount - old.returnvalue ELSE"
                    + " invoice_discount END,"
                    + " invoice_tax = CASE WHEN old.settle ="
                    + " 'TAX' THEN invoice_tax - old.returnvalue" +
                    " ELSE"
                    + " invoice_tax END,"
                    + " invoice_grossvalue = CASE WHEN old.settle =" +
                    " 'GROSS'"
                    + " THEN invoice_grossvalue - old.returnvalue ELSE"
                    + " invoice_grossvalue END"
                    + " WHERE _id = old.invoice_id;"
                    + " END;");


            // Same as update_order_detail: the change in returnvalue is added.
            db.execSQL("CREATE TRIGGER update_invoice_detail"
                    + " AFTER UPDATE OF returnvalue"
                    + " ON invoices_settlement"
                    + " WHEN length(new.invoice_detail_id) > 0"
                    + " BEGIN"
                    + " UPDATE invoices_detail"
                    + " SET invoice_detail_discount ="
                    + " (CASE WHEN"
                    + " new.settle ="
                    + " 'DISCOUNT'"
                    + " THEN"
                    + " invoice_detail_discount +"
                    + " (new.returnvalue - old.returnvalue) ELSE"
                    + " invoice_detail_discount END),"
                    + " invoice_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " invoice_detail_tax + (new.returnvalue - old.returnvalue) ELSE"
                    + " invoice_detail_tax END),"
                    + " invoice_detail_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION'"
                    + " THEN"
                    + " invoice_detail_retention + "
                    + "(new.returnvalue - old.returnvalue) ELSE"
                    + " invoice_detail_retention END),"
                    + " invoice_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " invoice_detail_grossvalue + (new.returnvalue - old.returnvalue)" +
                    " ELSE"
                    + " invoice_detail_grossvalue END) "
                    + " WHERE _id = new.invoice_detail_id;"
                    + " END; ");


            // Invoice counterpart of update_header: overwrites the header adjustment, then sets
            // invoice_netvalue to gross − discount + tax.
            db.execSQL("CREATE TRIGGER update_invoice_header"
                    + " AFTER INSERT ON invoices_settlement"
                    + " WHEN length(new.invoice_id) > 0"
                    + " AND  new.trn_affected = 'YES'"
                    + " BEGIN"
                    + " UPDATE invoices"
                    + " SET invoice_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT' THEN"
                    + " new.returnvalue ELSE"
                    + " invoice_discount END),"
                    + " invoice_tax = (CASE WHEN"
                    + " new.settle = 'TAX' THEN"
                    + " new.returnvalue ELSE"
                    + " invoice_tax END),"
                    + " invoice_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION' THEN"
                    + " new.returnvalue ELSE"
                    + " invoice_retention END)"
                    + "  WHERE _id = new.invoice_id;"
                    + " UPDATE invoices"
                    + " SET invoice_netvalue ="
                    + " invoice_grossvalue - invoice_discount +"
                    + " invoice_tax WHERE _id = new.invoice_id; END;");


        } catch (Exception e) {

        }


        try {
            // Estimate counterpart of delete_header. The four estimate statements share one try.
            db.execSQL("CREATE TRIGGER delete_estimate_header"
                    + " BEFORE"
                    + " DELETE ON estimates_settlement"
                    + " WHEN length(old.estimate_id) > 0"
                    + " BEGIN"
                    + " UPDATE estimates"
                    + " SET estimate_discount = CASE WHEN old.settle ="
                    + " 'DISCOUNT'"
                    + " THEN estimate_discount -"
                    + " old.returnvalue ELSE"
                    + " estimate_discount END,"
                    + " estimate_tax = CASE WHEN old.settle ="
                    + " 'TAX' THEN estimate_tax -"
                    + " old.returnvalue ELSE"
                    + " estimate_tax END,"
                    + " estimate_grossvalue = CASE WHEN old.settle ="
                    + " 'GROSS'"
                    + " THEN estimate_grossvalue -"
                    + " old.returnvalue ELSE"
                    + " estimate_grossvalue END"
                    + " WHERE _id = old.estimate_id;"
                    + " END; ");


            // Estimate counterpart of insert_detail.
            db.execSQL("CREATE TRIGGER insert_estimate_detail"
                    + " AFTER INSERT ON estimates_settlement"
                    + " WHEN length(new.estimate_detail_id) > 0"
                    + " AND  length(new.returnvalue) > 0"
                    + " BEGIN"
                    + " UPDATE estimates_detail"
                    + " SET estimate_detail_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT'"
                    + " THEN"
                    + " estimate_detail_discount + new.returnvalue ELSE"
                    + " estimate_detail_discount END),"
                    + " estimate_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " estimate_detail_tax + new.returnvalue ELSE"
                    + " estimate_detail_tax END),"
                    + " estimate_detail_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION'"
                    + " THEN"
                    + " estimate_detail_retention + new.returnvalue ELSE"
                    + " estimate_detail_retention END),"
                    + " estimate_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " estimate_detail_grossvalue + new.returnvalue ELSE"
                    + " estimate_detail_grossvalue END) "
                    + " WHERE _id = new.estimate_detail_id;"
                    + " END; ");


            // Estimate counterpart of update_order_detail: the change in returnvalue, not its new
            // value, is added to the line.
            db.execSQL("CREATE TRIGGER update_estimate_detail"
                    + " AFTER UPDATE OF returnvalue"
                    + " ON estimates_settlement"
                    + " WHEN length(new.estimate_detail_id) > 0"
                    + " BEGIN"
                    + " UPDATE estimates_detail"
                    + " SET estimate_detail_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT'"
                    + " THEN"
                    + " estimate_detail_discount + (new.returnvalue - old.returnvalue) ELSE"
                    + " estimate_detail_discount END),"
                    + " estimate_detail_tax = (CASE WHEN"
                    + " new.settle = 'TAX'"
                    + " THEN"
                    + " estimate_detail_tax + (new.returnvalue - old.returnvalue) ELSE"
                    + " estimate_detail_tax END),"
                    + " estimate_detail_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION'"
                    + " THEN"
                    + " estimate_detail_retention + (new.returnvalue - old.returnvalue) ELSE"
                    + " estimate_detail_retention END),"
                    + " estimate_detail_grossvalue = (CASE WHEN"
                    + " new.settle = 'GROSS'"
                    + " THEN"
                    + " estimate_detail_grossvalue + (new.returnvalue - old.returnvalue) ELSE"
                    + " estimate_detail_grossvalue END) "
                    + " WHERE _id = new.estimate_detail_id;"
                    + " END; ");


            // The same definition the 242 → 243 step drops and recreates.
            db.execSQL("CREATE TRIGGER update_estimate_header"
                    + " AFTER INSERT ON estimates_settlement"
                    + " WHEN length(new.estimate_id) > 0"
                    + " AND  new.trn_affected = 'YES'"
                    + " BEGIN"
                    + " UPDATE estimates"
                    + " SET estimate_discount = (CASE WHEN"
                    + " new.settle = 'DISCOUNT' THEN"
                    + " new.returnvalue ELSE"
                    + " estimate_discount END),"
                    + " estimate_tax = (CASE WHEN"
                    + " new.settle = 'TAX' THEN"
                    + " new.returnvalue ELSE"
                    + " estimate_tax END),"
                    + " estimate_retention = (CASE WHEN"
                    + " new.settle = 'RETENTION' THEN"
                    + " new.returnvalue ELSE"
                    + " estimate_retention END)"
                    + "  WHERE _id = new.estimate_id;"
                    + " UPDATE estimates"
                    + " SET estimate_netvalue = estimate_grossvalue -"
                    + " estimate_discount + estimate_tax WHERE _id = new.estimate_id; END; ");
        } catch (Exception e) {

        }


        // Lowers discount, tax or gross by the full returnvalue with no lower bound. RETENTION
        // rows are not handled on delete.
        try {
            // Takes a deleted orders_settlement row back off its order line.
            db.execSQL("CREATE TRIGGER delete_detail"
                    + " BEFORE"
                    + " DELETE"
                    + " ON orders_settlement"
                    + " WHEN length(old.order_detail_id) > 0"
                    + " BEGIN"
                    + " UPDATE orders_detail"
                    + " SET order_detail_discount = CASE WHEN"
                    + " (old.settle = 'DISCOUNT' )"
                    + " THEN"
                    + " order_detail_discount -"
                    + " old.returnvalue ELSE"
                    + " order_detail_discount END,"
                    + " order_detail_tax = CASE WHEN old.settle = 'TAX'"
                    + " THEN order_detail_tax - old.returnvalue ELSE"
                    + " order_detail_tax END,"
                    + " order_detail_grossvalue = CASE WHEN"
                    + " old.settle = 'GROSS'"
                    + " THEN order_detail_grossvalue - old.returnvalue"
                    + " ELSE order_detail_grossvalue END"
                    + " WHERE _id = old.order_detail_id;"
                    + " END; ");
        } catch (Exception e) {

        }

        // The same definition the 262 → 263 step restores.
        try {
            // Same as delete_detail, for invoice lines.
            db.execSQL("CREATE TRIGGER " +
                    "delete_invoice_detail " +
                    "BEFORE DELETE " +
                    "ON invoices_settlement " +
                    "WHEN length(old.invoice_detail_id) > 0 " +
                    "BEGIN " +
                    "UPDATE invoices_detail " +
                    "SET invoice_detail_discount = CASE WHEN " +
                    "(old.settle = 'DISCOUNT') THEN " +
                    "invoice_detail_discount - old.returnvalue ELSE" +
                    " invoice_detail_discount END, " +
                    "invoice_detail_tax = CASE WHEN old.settle = " +
                    "'TAX' THEN invoice_detail_tax - " +
                    "old.returnvalue ELSE " +
                    "invoice_detail_tax END, " +
                    "invoice_detail_grossvalue = CASE WHEN " +
                    "old.settle = 'GROSS' THEN " +
                    "invoice_detail_grossvalue - old.returnvalue " +
                    "ELSE invoice_detail_grossvalue" +
                    " END" +
                    " WHERE _id = old.invoice_detail_id; " +
                    "END; ");
        } catch (Exception e) {

        }

        // The same definition the 262 → 263 step restores.
        try {
            // Same as delete_detail, for estimate lines.
            db.execSQL("CREATE TRIGGER delete_estimate_detail"
                    + " BEFORE"
                    + " DELETE ON estimates_settlement"
                    + " WHEN length(old.estimate_detail_id) > 0"
                    + " BEGIN"
                    + " UPDATE estimates_detail"
                    + " SET estimate_detail_discount = CASE WHEN"
                    + " old.settle = 'DISCOUNT' THEN"
                    + " estimate_detail_discount - old.returnvalue ELSE"
                    + " estimate_detail_discount END,"
                    + " estimate_detail_tax = CASE WHEN old.settle ="
                    + " 'TAX' THEN estimate_detail_tax -"
                    + " old.returnvalue"
                    + " ELSE"
                    + " estimate_detail_tax END,"
                    + " estimate_detail_grossvalue = CASE WHEN"
                    + " old.settle = 'GROSS' THEN"
                    + " estimate_detail_grossvalue - old.returnvalue ELSE"
                    + " estimate_detail_grossvalue END"
                    + " WHERE _id = old.estimate_detail_id;"
                    + " END; ");
        } catch (Exception e) {

        }

        // DROP and CREATE share one try, so the CREATE runs only after a successful DROP, and the
        // view then follows the current createViewDeposit text.
        try {
            db.execSQL("DROP VIEW vw_collection_for_deposit");
            db.execSQL(createViewDeposit);
        } catch (Exception e) {

        }

        try {


            // The DROP and the CREATE sit in separate tries, so the view is still created when
            // there was no old one.
            db.execSQL("DROP VIEW IF EXISTS vw_order_search");
        } catch (Exception e) {

        }
        try {

            db.execSQL(createViewOrderSearch);
        } catch (Exception e) {

        }

        try {
            // Uses the same separate-try pattern as vw_order_search.
            db.execSQL("DROP VIEW IF EXISTS vw_invoice_search");
        } catch (Exception e) {

        }

        try {
            db.execSQL(createViewInvoiceSearch);
        } catch (Exception e) {

        }

        try {
            // Uses the same separate-try pattern as vw_order_search.
            db.execSQL("DROP VIEW IF EXISTS vw_estimate_search");
        } catch (Exception e) {

        }
        try {
            db.execSQL(createViewEstimateSearch);
        } catch (Exception e) {

        }

        try {
            // Uses the same separate-try pattern as vw_order_search.
            db.execSQL("DROP VIEW IF EXISTS vw_collection_search");
        } catch (Exception e) {

        }

        try {
            db.execSQL(createViewCollectionSearch);
        } catch (Exception e) {

        }


    }

    /**
     * Runs one statement and discards any exception, so callers can issue a CREATE that may hit an
     * existing table without checking first. The caller cannot tell whether anything was created.
     */
    public static void createTable(
            SupportSQLiteDatabase db, String sqlCreate) {

        try {
            db.execSQL(sqlCreate);
        } catch (Exception e) {

        }
    }

    /**
     * Issues only a CREATE through createTable; an existing table with that name is left as it is
     * and the error is ignored.
     */
    private static void createAddressTableDropIfExist(SupportSQLiteDatabase db, String tableName) {
        createTable(db,
                "CREATE TABLE " + tableName
                        + "    ( \t\t  _id       INTEGER PRIMARY KEY , ship_address      TEXT,                  ship_address_line2     TEXT,                     ship_address_line3     TEXT,                     ship_address_line4     TEXT,                     ship_zipcode           TEXT,                     ship_city        TEXT,                     ship_state        TEXT,                     ship_country        TEXT,                     client_id        TEXT,                     enabled        TEXT,                     is_default_mail        INTEGER, is_default_ship        INTEGER)");
    }


    /**
     * Lists collections that have a number, are not cancelled, and are not referenced by any
     * deposit_detail_collections row. cancelled <> 1 is NULL for a NULL cancelled, so such rows
     * are left out. If any deposit row has a NULL collection_id, NOT IN yields NULL for every
     * collection and the view is empty.
     */
    private static String createViewDeposit = "CREATE VIEW" +
            " vw_collection_for_deposit AS "
            + " SELECT col._id, "
            + "\tcol.client_id, "
            + " col.collection_number, "
            + " col.collection_date, "
            + " col.collection_value, "
            + " col.client_name, "
            + " col.client_branch_name, "
            + " col.client_branch_code, "
            + " col.client_code, "
            + " col.client_nit, "
            + " col.server_id "
            + " FROM collections col "
            + " WHERE col._id NOT IN ( "
            + "  SELECT collection_id "
            + " FROM deposit_detail_collections "
            + " GROUP BY collection_id "
            + "  ) "
            + "        AND "
            + " col.collection_number IS NOT NULL "
            + " AND "
            + " col.cancelled <> 1";


    /**
     * Has the same layout as the three document settlement tables without adjustvalue, keyed on
     * collection_id and collection_detail_id.
     */
    private static String createTableCollectionsSettlements = " CREATE TABLE collections_settlement ("
            + "  _id INTEGER PRIMARY KEY,"
            + "  collection_id INTEGER,"
            + "  rule_id INTEGER,"
            + "  title TEXT,"
            + "  settle TEXT,"
            + "  basevalue REAL DEFAULT (0),"
            + "  returnvalue REAL DEFAULT (0),"
            + "  trn_affected TEXT,"
            + "  ref_name1 TEXT,"
            + "  ref_value1 TEXT,"
            + "  ref_type1 INTEGER,"
            + "  ref_name2 TEXT,"
            + "  ref_value2 TEXT,"
            + "  ref_type2 INTEGER,"
            + "  ref_name3 TEXT,"
            + "  ref_value3 TEXT,"
            + "  ref_type3 INTEGER,"
            + "  ref_name4 TEXT,"
            + "  ref_value4 TEXT,"
            + "  ref_type4 INTEGER,"
            + "  collection_detail_id INTEGER,"
            + "  scope TEXT,"
            + "  rule_sequence INTEGER,"
            + "  rule_detail_id INTEGER,"
            + "  settle_value_ref TEXT"
            + " ); ";


    /**
     * SQLite accepts the (19, 2) size on gross but ignores it, so values are stored as plain
     * floating point.
     */
    private static String createTablesTmpSegmentationDetails = "\tCREATE TABLE "
            + "tmp_segmentation_details ("
            + "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "\t\ttmp_segmentation_id INTEGER,"
            + "\t\ttransaction_id INTEGER,"
            + "\t\tdetail_id INTEGER,"
            + "\t\tqty INTEGER DEFAULT (0),"
            + "\t\tgross REAL (19, 2) DEFAULT (0)"
            + "\t\t);\t";


    /**
     * key is bracket-quoted because KEY is an SQLite keyword. Every column but _id is NOT NULL, so
     * an insert must supply visit, module, key, value and entity.
     */
    private static String createVisitOptionsTable = "CREATE TABLE visit_options ("
            + " _id         INTEGER PRIMARY KEY, "
            + "visit_id    INTEGER NOT NULL, "
            + "module_code INTEGER NOT NULL, "
            + "[key]       VARCHAR NOT NULL, "
            + "value       VARCHAR NOT NULL, "
            + "entity_id   INTEGER NOT NULL "
            + ");";

    /**
     * The photo BLOB and the url sit side by side, so an attachment can be stored inline or by
     * reference.
     */
    private static String createVisitAttachments =
            "\tCREATE TABLE visit_attachments ("
                    + "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "\t\tvisit_id INTEGER,"
                    + "\t\ttransaction_id INTEGER,"
                    + "\t\tmodule_code INTEGER,"
                    + "\t\turl TEXT,"
                    + "\t\tname TEXT,"
                    + "\t\ttype TEXT,"
                    + "\t\tphoto BLOB"
                    + "\t\t);\t";

    /**
     * settle names the total that returnvalue moves; the triggers handle DISCOUNT, TAX, RETENTION
     * and GROSS. trn_affected = 'YES' lets an insert also overwrite the header. A NULL
     * estimate_detail_id or estimate_id keeps the detail or header triggers from firing.
     */
    private static String createEstimates_settlement = "\tCREATE TABLE estimates_settlement ("
            + "\t\t_id INTEGER PRIMARY KEY,"
            + "\t\testimate_id INTEGER,"
            + "\t\trule_id INTEGER,"
            + "\t\ttitle TEXT,"
            + "\t\tsettle TEXT,"
            + "\t\tbasevalue REAL DEFAULT (0),"
            + "\t\treturnvalue REAL DEFAULT (0),"
            + "\t\ttrn_affected TEXT,"
            + "\t\tref_name1 TEXT,"
            + "\t\tref_value1 TEXT,"
            + "\t\tref_type1 INTEGER,"
            + "\t\tref_name2 TEXT,"
            + "\t\tref_value2 TEXT,"
            + "\t\tref_type2 INTEGER,"
            + "\t\tref_name3 TEXT,"
            + "\t\tref_value3 TEXT,"
            + "\t\tref_type3 INTEGER,"
            + "\t\tref_name4 TEXT,"
            + "\t\tref_value4 TEXT,"
            + "\t\tref_type4 INTEGER,"
            + "\t\testimate_detail_id INTEGER,"
            + "\t\tscope TEXT,"
            + "\t\trule_sequence INTEGER,"
            + "\t\trule_detail_id INTEGER,"
            + "\t\tsettle_value_ref TEXT,"
            + "\t\tadjustvalue TEXT"
            + "\t\t);\t";

    /**
     * Same layout and trigger rules as estimates_settlement, keyed on invoice_id and
     * invoice_detail_id.
     */
    private static String createInvoices_settlement = "\tCREATE TABLE invoices_settlement ("
            + "\t\t_id INTEGER PRIMARY KEY,"
            + "\t\tinvoice_id INTEGER,"
            + "\t\trule_id INTEGER,"
            + "\t\ttitle TEXT,"
            + "\t\tsettle TEXT,"
            + "\t\tbasevalue REAL DEFAULT (0),"
            + "\t\treturnvalue REAL DEFAULT (0),"
            + "\t\ttrn_affected TEXT,"
            + "\t\tref_name1 TEXT,"
            + "\t\tref_value1 TEXT,"
            + "\t\tref_type1 INTEGER,"
            + "\t\tref_name2 TEXT,"
            + "\t\tref_value2 TEXT,"
            + "\t\tref_type2 INTEGER,"
            + "\t\tref_name3 TEXT,"
            + "\t\tref_value3 TEXT,"
            + "\t\tref_type3 INTEGER,"
            + "\t\tref_name4 TEXT,"
            + "\t\tref_value4 TEXT,"
            + "\t\tref_type4 INTEGER,"
            + "\t\tinvoice_detail_id INTEGER,"
            + "\t\tscope TEXT,"
            + "\t\trule_sequence INTEGER,"
            + "\t\trule_detail_id INTEGER,"
            + "\t\tsettle_value_ref TEXT,"
            + "\t\tadjustvalue TEXT"
            + "\t\t);\t";

    /**
     * Same layout and trigger rules as estimates_settlement, keyed on order_id and
     * order_detail_id.
     */
    private static String createOrders_settlement = "\tCREATE TABLE orders_settlement ("
            + "\t\t_id INTEGER PRIMARY KEY,"
            + "\t\torder_id INTEGER,"
            + "\t\trule_id INTEGER,"
            + "\t\ttitle TEXT,"
            + "\t\tsettle TEXT,"
            + "\t\tbasevalue REAL DEFAULT (0),"
            + "\t\treturnvalue REAL DEFAULT (0),"
            + "\t\ttrn_affected TEXT,"
            + "\t\tref_name1 TEXT,"
            + "\t\tref_value1 TEXT,"
            + "\t\tref_type1 INTEGER,"
            + "\t\tref_name2 TEXT,"
            + "\t\tref_value2 TEXT,"
            + "\t\tref_type2 INTEGER,"
            + "\t\tref_name3 TEXT,"
            + "\t\tref_value3 TEXT,"
            + "\t\tref_type3 INTEGER,"
            + "\t\tref_name4 TEXT,"
            + "\t\tref_value4 TEXT,"
            + "\t\tref_type4 INTEGER,"
            + "\t\torder_detail_id INTEGER,"
            + "\t\tscope TEXT,"
            + "\t\trule_sequence INTEGER,"
            + "\t\trule_detail_id INTEGER,"
            + "\t\tsettle_value_ref TEXT,"
            + "\t\tadjustvalue TEXT"
            + "\t\t);\t";

    /**
     * Already includes trn_class_code through certificate_of_resale, the columns the 247 → 248,
     * 253 → 254 and 260 → 261 steps add to older tables. The precision given for the discount and
     * receivables columns is ignored by SQLite.
     */
    private static String createClientsNew = "\tCREATE TABLE clients_new ("
            + "\t\t_id INTEGER PRIMARY KEY,"
            + "\t\tcode TEXT,"
            + "\t\tnit TEXT,"
            + "\t\tname TEXT,"
            + "\t\tbranch_name TEXT,"
            + "\t\taddress TEXT,"
            + "\t\taddress2 TEXT,"
            + "\t\taddress3 TEXT,"
            + "\t\taddress4 TEXT,"
            + "\t\tphone1 TEXT,"
            + "\t\tphone2 TEXT,"
            + "\t\tcellphone TEXT,"
            + "\t\tfax TEXT,"
            + "\t\temail TEXT,"
            + "\t\tcontact1 TEXT,"
            + "\t\tcontact1phone TEXT,"
            + "\t\tcontact1email TEXT,"
            + "\t\tcontact2 TEXT,"
            + "\t\tcontact2phone TEXT,"
            + "\t\tcontact2email TEXT,"
            + "\t\tcredit_limit REAL,"
            + "\t\ttrade_discount REAL (3, 1),"
            + "\t\tcash_discount REAL (3, 1),"
            + "\t\tremark TEXT,"
            + "\t\tlatitude TEXT,"
            + "\t\tlongitude TEXT,"
            + "\t\taccuracy REAL,"
            + "\t\tcity TEXT,"
            + "\t\tstate TEXT,"
            + "\t\tcountry TEXT,"
            + "\t\tship_address_country TEXT,"
            + "\t\tship_address_state TEXT,"
            + "\t\tshipaddress TEXT,"
            + "\t\tshipaddress2 TEXT,"
            + "\t\tshipaddress3 TEXT,"
            + "\t\tshipaddress4 TEXT,"
            + "\t\tshipaddress_city TEXT,"
            + "\t\tship_address_zipcode TEXT,"
            + "\t\tpobox TEXT,"
            + "\t\tpayform_code TEXT,"
            + "\t\tpayform_name TEXT,"
            + "\t\tpayterm_code TEXT,"
            + "\t\tpayterm_name TEXT,"
            + "\t\tzone_name TEXT,"
            + "\t\tbranch_code TEXT,"
            + "\t\tzone_code TEXT,"
            + "\t\tcredit_limit_sum REAL (10, 2),"
            + "\t\treceivables_sum REAL (10, 2),"
            + "\t\treceivables_sum30 REAL (10, 2),"
            + "\t\treceivables_sum60 REAL (10, 2),"
            + "\t\treceivables_sum90 REAL (10, 2),"
            + "\t\treceivables_sum90_more REAL (10, 2),"
            + "\t\treceivables_total REAL (10, 2) DEFAULT '0',"
            + "\t\tf1 TEXT,"
            + "\t\tf2 TEXT,"
            + "\t\tf3 TEXT,"
            + "\t\tf4 TEXT,"
            + "\t\tf5 TEXT,"
            + "\t\tf6 TEXT,"
            + "\t\tnew INTEGER DEFAULT '0',"
            + "\t\tpending BOOLEAN,"
            + "\t\tdisabled BOOLEAN,"
            + "\t\tzipcode TEXT,"
            + "\t\tcnf_tax_id INTEGER,"
            + "\t\tcontact1last TEXT,"
            + "\t\tcontact2last TEXT,"
            + "\t\ttracking_type TEXT,"
            + "\t\tgroup_code TEXT,"
            + "\t\tgroup_name TEXT,"
            + "\t\tbalance REAL (19, 2) DEFAULT (0),"
            + "\t\tregion_code TEXT,"
            + "\t\tchannel_code TEXT,"
            + "\t\tchannel_name TEXT,"
            + "\t\tregion_name TEXT,"
            + "\t\tship_address_zone TEXT,"
            + "\t\tboureau TEXT,"
            + "\t\tsector TEXT,"
            + "\t\tcounty TEXT,"
            + "\t\tneigthborhood TEXT,"
            + "\t\tlocked TEXT,"
            + "\t\tdelivery_day TEXT,"
            + "\t\tdelivery_time TEXT,"
            + "\t\tvisit_day TEXT,"
            + "\t\tvisit_week TEXT,"
            + "\t\tsubchannel_code TEXT,"
            + "\t\tsubchannel_name TEXT,"
            + "\t\tcountry_code TEXT,"
            + "\t\tstate_code TEXT,"
            + "\t\tcity_code TEXT,"
            + "\t\tdoc_type TEXT,"
            + "\t\tname2 TEXT,"
            + "\t\tlast_name TEXT,"
            + "\t\tlast_name2 TEXT,"
            + "\t\tindustry_type_name TEXT,"
            + "\t\tsender_name TEXT,"
            + "\t\tsender_address TEXT,"
            + "\t\tsender_phone TEXT,"
            + "\t\tis_collectable INTEGER,"
            + "\t\tdate_created TEXT,"
            + "\t\turl_photo1 TEXT,"
            + "\t\turl_photo2 TEXT,"
            + "\t\turl_photo3 TEXT,"
            + "\t\tf7 TEXT,"
            + "\t\tf8 TEXT,"
            + "\t\tf9 TEXT,"
            + "\t\tf10 TEXT,"
            + "\t\tf11 TEXT,"
            + "\t\tf12 TEXT,"
            + "\t\tf13 TEXT,"
            + "\t\tf14 TEXT,"
            + "\t\tf15 TEXT,"
            + "\t\tf16 TEXT,"
            + "\t\tf17 TEXT,"
            + "\t\tf18 TEXT,"
            + "\t\tf19 TEXT,"
            + "\t\tf20 TEXT,"
            + "\t\ttreatment TEXT,"
            + "\t\tship_address_zone_name TEXT,"
            + "\t\tship_address TEXT,"
            + "\t\tship_address2 TEXT,"
            + "\t\tship_address3 TEXT,"
            + "\t\tship_address4 TEXT,"
            + "\t\tship_address_city TEXT,"
            + "\t\tmobile_user_id INTEGER,"
            + "\t\ttax_code_id INTEGER,"
            + "\t\tis_lead INTEGER,"
            + "\t\tplain_name TEXT,"
            + "\t   trn_class_code TEXT,"
            + "    trn_class_name TEXT,"
            + "    customer_type TEXT,"
            + "    beer_permit TEXT,"
            + "    liquor_permit TEXT,"
            + "    tobacco_permit TEXT,"
            + "    tobacco_permit_exp TEXT,"
            + "    seller_permit TEXT,"
            + "    certificate_of_resale TEXT "
            + "\t);\t";


    /**
     * The return totals and counts default to 0, and new defaults to 1. No trigger in this file
     * maintains them.
     */
    private static String createReturns = "\tCREATE TABLE returns ("
            + "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "\t\tvisit_id INTEGER,"
            + "\t\tclient_id INTEGER,"
            + "\t\tclient_code TEXT,"
            + "\t\tclient_nit TEXT,"
            + "\t\tclient_name TEXT,"
            + "\t\tclient_branch_name TEXT,"
            + "\t\tclient_payform INTEGER,"
            + "\t\tclient_payform_name TEXT,"
            + "\t\tclient_payterm INTEGER,"
            + "\t\tclient_payperiod_days TEXT,"
            + "\t\tclient_shipaddress TEXT,"
            + "\t\tclient_shipcity TEXT,"
            + "\t\tclient_discount REAL (3, 1),"
            + "\t\treturn_itemcount INTEGER DEFAULT (0),"
            + "\t\treturn_grossvalue REAL DEFAULT (0),"
            + "\t\treturn_discount REAL DEFAULT (0),"
            + "\t\treturn_netvalue REAL DEFAULT (0),"
            + "\t\treturn_number INTEGER,"
            + "\t\tremark TEXT,"
            + "\t\treturn_productcount INTEGER DEFAULT (0),"
            + "\t\treturn_url TEXT DEFAULT (NULL),"
            + "\t\tnew BOOLEAN DEFAULT (1),"
            + "\t\treturn_date TEXT,"
            + "\t\tclient_branch_code TEXT,"
            + "\t\tf1 TEXT,"
            + "\t\tf2 TEXT,"
            + "\t\tf3 TEXT,"
            + "\t\tf4 TEXT,"
            + "\t\tf5 TEXT,"
            + "\t\tf6 TEXT,"
            + "\t\tmarked INTEGER DEFAULT (0),"
            + "\t\tcancelled INTEGER DEFAULT (0),"
            + "\t\tmobile_user_id INTEGER,"
            + "\t\texternal_number TEXT,"
            + "\t\texternal_id TEXT,"
            + "\t\texternal_date TEXT,"
            + "\t\tf7 TEXT,"
            + "\t\tf8 TEXT,"
            + "\t\tf9 TEXT,"
            + "\t\tf10 TEXT,"
            + "\t\tf11 TEXT,"
            + "\t\tf12 TEXT,"
            + "\t\tf13 TEXT,"
            + "\t\tf14 TEXT,"
            + "\t\tf15 TEXT,"
            + "\t\tf16 TEXT,"
            + "\t\tf17 TEXT,"
            + "\t\tf18 TEXT,"
            + "\t\tf19 TEXT,"
            + "\t\tf20 TEXT"
            + "\t\t);\t";

    /**
     * applied_date is NUMERIC here, while changes_temp declares it TEXT.
     */
    private static String createChanges = "\tCREATE TABLE changes ("
            + "\t\t_id INTEGER PRIMARY KEY,"
            + "\t\tvisit_id INTEGER,"
            + "\t\tentity_id TEXT,"
            + "\t\tentity_name TEXT,"
            + "\t\tentity_code TEXT,"
            + "\t\tentity_field TEXT,"
            + "\t\tentity_field_value TEXT,"
            + "\t\tentity_field_newvalue TEXT,"
            + "\t\tapplied_date NUMERIC,"
            + "\t\tapplied_external_msg TEXT,"
            + "\t\tentity_type TEXT"
            + "\t\t);\t";

    /**
     * _id is TEXT and not a primary key, so SQLite gives each row its own hidden rowid and accepts
     * duplicate or NULL _id values. Most amounts are TEXT; memo_netvalue alone is REAL.
     */
    private static String createMemos = "\tCREATE TABLE memos ("
            + "\t\t_id TEXT,"
            + "\t\tboureau TEXT,"
            + "\t\tclient_id TEXT,"
            + "\t\tclient_address TEXT,"
            + "\t\tclient_branch_code TEXT,"
            + "\t\tclient_branch_name TEXT,"
            + "\t\tclient_cash_discount TEXT,"
            + "\t\tclient_channel_code TEXT,"
            + "\t\tclient_channel_name TEXT,"
            + "\t\tclient_city TEXT,"
            + "\t\tclient_code TEXT,"
            + "\t\tclient_country TEXT,"
            + "\t\tclient_discount TEXT,"
            + "\t\tclient_group_code TEXT,"
            + "\t\tclient_group_name TEXT,"
            + "\t\tclient_locked TEXT,"
            + "\t\tclient_name TEXT,"
            + "\t\tclient_nit TEXT,"
            + "\t\tclient_org_code TEXT,"
            + "\t\tclient_org_name TEXT,"
            + "\t\tclient_region_code TEXT,"
            + "\t\tclient_region_name TEXT,"
            + "\t\tclient_sector TEXT,"
            + "\t\tclient_state TEXT,"
            + "\t\tclient_subchannel_code TEXT,"
            + "\t\tclient_subchannel_name TEXT,"
            + "\t\tclient_trade_discount TEXT,"
            + "\t\tclient_zip_code TEXT,"
            + "\t\tclient_zone_code TEXT,"
            + "\t\tclient_zone_name TEXT,"
            + "\t\tcompany_id TEXT,"
            + "\t\tdownloaded TEXT,"
            + "\t\texternal_date TEXT,"
            + "\t\texternal_id TEXT,"
            + "\t\texternal_number TEXT,"
            + "\t\texternal_number2 TEXT,"
            + "\t\tf1 TEXT,"
            + "\t\tf2 TEXT,"
            + "\t\tf3 TEXT,"
            + "\t\tf4 TEXT,"
            + "\t\tf5 TEXT,"
            + "\t\tf6 TEXT,"
            + "\t\tintegration_status TEXT,"
            + "\t\tlast_updated_time TEXT,"
            + "\t\tmemo_accounting TEXT,"
            + "\t\tmemo_balance TEXT,"
            + "\t\tmemo_currency_code TEXT,"
            + "\t\tmemo_date TEXT,"
            + "\t\tmemo_discount TEXT,"
            + "\t\tmemo_due_date TEXT,"
            + "\t\tmemo_grossvalue TEXT,"
            + "\t\tmemo_netvalue REAL,"
            + "\t\tmemo_item_count TEXT,"
            + "\t\tmemo_mobile_date TEXT,"
            + "\t\tmemo_number TEXT,"
            + "\t\tmemo_payform_code TEXT,"
            + "\t\tmemo_payform_name TEXT,"
            + "\t\tmemo_payterm_code TEXT,"
            + "\t\tmemo_payterm_days TEXT,"
            + "\t\tmemo_payterm_name TEXT,"
            + "\t\tmemo_product_count TEXT,"
            + "\t\tmemo_remark TEXT,"
            + "\t\tmemo_retention TEXT,"
            + "\t\tmemo_tax TEXT,"
            + "\t\tmemo_type TEXT,"
            + "\t\tmemo_url TEXT,"
            + "\t\tmemo_ship_address TEXT,"
            + "\t\tmemo_ship_city TEXT,"
            + "\t\tmemo_ship_contact TEXT,"
            + "\t\tmemo_ship_country TEXT,"
            + "\t\tmemo_ship_date TEXT,"
            + "\t\tmemo_ship_phone TEXT,"
            + "\t\tmemo_ship_po_box TEXT,"
            + "\t\tmemo_ship_remark TEXT,"
            + "\t\tmemo_ship_state TEXT,"
            + "\t\tmemo_ship_zip_code TEXT,"
            + "\t\tmemo_sign TEXT,"
            + "\t\tmobile_user_id TEXT,"
            + "\t\tmobile_user_login TEXT,"
            + "\t\tref_balance TEXT,"
            + "\t\tref_date TEXT,"
            + "\t\tref_id TEXT,"
            + "\t\tref_module TEXT,"
            + "\t\tref_netvalue TEXT,"
            + "\t\tref_number TEXT,"
            + "\t\ttrn_approved TEXT,"
            + "\t\ttrn_cancelled TEXT,"
            + "\t\ttrn_date TEXT,"
            + "\t\ttrn_source TEXT,"
            + "\t\tvisit_id TEXT,"
            + "\t\tmarked INTEGER DEFAULT (0),"
            + "\t\tnew INTEGER DEFAULT (1),"
            + "\t\tcancelled INTEGER DEFAULT (0),"
            + "\t\tclient_sender_name TEXT,"
            + "\t\tclient_sender_address TEXT,"
            + "\t\tclient_sender_phone TEXT"
            + "\t\t);\t";


    /**
     * Holds one row per module with transaction_number and prefix; nothing in this file reads or
     * updates it.
     */
    private static String createTransactionsTable = "\tCREATE TABLE transactions ("
            + "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "\t\tmodule_code INTEGER,"
            + "\t\ttransaction_number INTEGER,"
            + "\t\tprefix TEXT"
            + "\t\t);\t";

    /**
     * send defaults to 0. It holds both the server-side ids and the local transaction_id_local and
     * module_code_local of each pending photo.
     */
    private static String createTableTmpPendingFoto = "\tCREATE TABLE tmp_pending_photo ("
            + "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "\t\tmodule_code TEXT,"
            + "\t\titem_id INTEGER,"
            + "\t\tmobile_id INTEGER,"
            + "\t\ttransaction_server_id INTEGER,"
            + "\t\ttransaction_number TEXT,"
            + "\t\tdetail_id INTEGER,"
            + "\t\turl TEXT,"
            + "\t\tsend INTEGER DEFAULT (0),"
            + "\t\tremark TEXT,"
            + "\t\ttransaction_id_local INTEGER,"
            + "\t\tmodule_code_local INTEGER"
            + "\t\t);\t";


    /**
     * Holds promo lines per order; order_id and product_id are NOT NULL. No trigger in this file
     * is defined on it, so its values do not reach order totals through SQLite.
     */
    private static String createTableOrdersDetailPromo = " CREATE TABLE orders_detail_promo ("
            + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "  order_id INTEGER NOT NULL,"
            + "  order_detail_id INTEGER,"
            + "  product_id TEXT NOT NULL,"
            + "  product_code TEXT,"
            + "  product_name TEXT,"
            + "  product_brand TEXT,"
            + "  product_barcode TEXT,"
            + "  product_line TEXT,"
            + "  product_format TEXT,"
            + "  product_price REAL,"
            + "  product_price_list_id INTEGER,"
            + "  product_tax REAL,"
            + "  product_discount REAL (5, 2) DEFAULT (0),"
            + "  product_scalediscount REAL (5, 2) DEFAULT (0),"
            + "  product_scalevalue TEXT,"
            + "  product_remark TEXT,"
            + "  quantity INTEGER,"
            + "  order_detail_grossvalue REAL DEFAULT (0),"
            + "  order_detail_discount REAL DEFAULT (0),"
            + "  order_detail_netvalue REAL DEFAULT (0),"
            + "  order_detail_remark TEXT,"
            + "  detail_number INTEGER,"
            + "  new BOOLEAN DEFAULT (1),"
            + "  order_detail_tax REAL DEFAULT (0),"
            + "  warehouse_id INTEGER DEFAULT (0),"
            + "  order_detail_retention REAL DEFAULT (0),"
            + "  cost_value REAL (19, 2) DEFAULT (0),"
            + "  department_item TEXT,"
            + "  size TEXT,"
            + "  color TEXT,"
            + "  units TEXT,"
            + "  in_or_out INTEGER DEFAULT (0),"
            + "  type TEXT,"
            + "  f1 TEXT,"
            + "  f2 TEXT,"
            + "  f3 TEXT,"
            + "  f4 TEXT,"
            + "  f5 TEXT,"
            + "  f6 TEXT,"
            + "  cnf_promo_id INTEGER,"
            + "  code TEXT"
            + "  ); ";


    /**
     * A plain CREATE with no IF NOT EXISTS, used by both the onCreate callback and the 237 → 238
     * step. It throws on a file that already has the table.
     */
    private static void migrate237_238(SupportSQLiteDatabase database) {
        database.execSQL(createTableTmpPendingFoto);
    }

    /**
     * A plain CREATE, shared by the onCreate callback and the 238 → 239 step.
     */
    private static void migrate238_239(SupportSQLiteDatabase database) {

        database.execSQL(createTableOrdersDetailPromo);
    }

    /**
     * The catch turns an existing order_number column into a printed stack trace.
     */
    private static void migrate239_240(SupportSQLiteDatabase database) {

        try {
            database.execSQL("ALTER TABLE invoices ADD " +
                    "COLUMN order_number TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The second ALTER repeats migrate239_240's, so on most paths it fails and only prints.
     * createTriggers is in its own try, so it runs either way.
     */
    private static void migrate240_241(SupportSQLiteDatabase database) {

        try {
            database.execSQL("ALTER TABLE invoices ADD " +
                    "COLUMN order_number TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createTriggers(database);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the full 237 setup; a failure at any statement ends it there and is printed.
     */
    private static void migrate241_242(SupportSQLiteDatabase database) {

        try {

            addTablesAndTriggersTo237(database);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each of the five tables has its own try, so one that already exists does not stop the
     * others. temp_dto is created with its exclusive column.
     */
    private static void addSegmentationTables(SupportSQLiteDatabase
                                                      database) {

        try {
            database.execSQL("CREATE TABLE" +
                    " tmp_segmentation(" +
                    "    _id" +
                    "                    " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT," +

                    "    segmentation_values_id INTEGER," +

                    "    category               TEXT) ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            database.execSQL("\tCREATE TABLE" +
                    " tmp_segmentation_dto_scale (" +
                    "\t\t    _id" +
                    "                    INTEGER     PRIMARY KEY " +
                    "AUTOINCREMENT," +
                    "\t\t    segmentation_values_id INTEGER," +
                    "\t\t    transaction_id         INTEGER," +
                    "\t\t    category               TEXT," +
                    "\t\t    dto                    REAL (5, 2)" +
                    " DEFAULT (0)," +
                    "\t\t    detail_id              INTEGER" +
                    "\t\t);\t");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            database.execSQL("\tCREATE TABLE temp_dto" +
                    " (" +
                    "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "\t\tdto REAL (5, 2) DEFAULT (0)," +
                    "\t\topt1 TEXT," +
                    "\t\topt2 TEXT," +
                    "\t\tdto_source_external_number TEXT," +
                    "\t\topt3 TEXT," +
                    "\t   exclusive INTEGER " +
                    "\t);\t");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            database.execSQL("\tCREATE TABLE" +
                    " temp_global_dto" +
                    " (" +
                    "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT," +

                    "\t\tdto REAL (5, 2) DEFAULT (0)," +

                    "\t\tsegmentation_value_id INTEGER," +

                    "\t\tdto_source TEXT," +

                    "\t\tdto_source_category TEXT," +

                    "\t\ttransaction_detail_id INTEGER," +

                    "\t\ttransaction_id INTEGER," +

                    "\t\tdto_source_external_number TEXT," +

                    "\t\topt1 TEXT," +

                    "\t\topt2 TEXT" +
                    "\t\t);\t");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            database.execSQL("\tCREATE" +
                    " TABLE" +
                    " trn_segm_values (" +
                    "\t\t_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "\t\tmodule_code INTEGER," +
                    "\t\ttransaction_id INTEGER," +
                    "\t\ttransaction_detail_id INTEGER," +
                    "\t\tsegmentation_id INTEGER" +
                    "\t\t);\t");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * One try covers all three ALTERs. If invoices_detail already has detail_type, the other two
     * are not attempted.
     */
    private static void addDetailType(SupportSQLiteDatabase database) {

        try {


            database.execSQL("ALTER TABLE invoices_detail " +
                    "ADD COLUMN " +
                    "detail_type TEXT");
            database.execSQL("ALTER TABLE orders_detail " +
                    "ADD COLUMN " +
                    "detail_type TEXT");

            database.execSQL("ALTER TABLE estimates_detail " +
                    "ADD COLUMN " +
                    "detail_type TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both columns are TEXT. One try covers all six statements, so the first existing column skips
     * the rest.
     */
    private static void addDiscoutAndDiscountType(SupportSQLiteDatabase database) {

        try {


            database.execSQL("ALTER TABLE estimates " +
                    "ADD COLUMN discount TEXT");
            database.execSQL("ALTER TABLE estimates " +
                    "ADD COLUMN discount_type TEXT");

            database.execSQL("ALTER TABLE orders " +
                    "ADD COLUMN discount TEXT");
            database.execSQL("ALTER TABLE orders " +
                    "ADD COLUMN discount_type TEXT");

            database.execSQL("ALTER TABLE invoices " +
                    "ADD COLUMN discount TEXT");
            database.execSQL("ALTER TABLE invoices " +
                    "ADD COLUMN discount_type TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The DROP has no IF EXISTS, so a missing view throws before the CREATE. Callers decide
     * whether that is caught. The new view's SELECT has the same shape as the one in the 245 → 246
     * step.
     */
    private static void updateHistoryView(SupportSQLiteDatabase database) {
        database.execSQL("DROP VIEW " +
                "`HistoryTabView`");

        database.execSQL("CREATE VIEW" +
                " `HistoryTabView` AS " +
                "SELECT" +
                " v._id as visitId," +
                " v.place_code," +
                " v.endDate," +
                " v.server_isuptodate," +
                " v.mobile_datesync, " +

                //newness
                " count(n.visit_id) " +
                "as newnessCount," +

                //info general
                " v.place_code as " +
                "client_id," +
                " v.place_name as clientName," +
                " v.date_from, " +

                //estado
                " v.sync_status_message as" +
                " sync_status_message," +
                " finished, " +

                //facturas
                " count(inv._id) as " +
                "invoicesCount," +
                " GROUP_CONCAT(inv._id)" +
                " as invoice_id," +
                " GROUP_CONCAT" +
                "(inv.invoice_number) as "
                + "invoice_number, "
                + " GROUP_CONCAT" +
                "(inv.integration_status) as "
                + "inv_integration_status,"
                + " sum(inv" +
                ".invoice_netvalue) as "
                + "invoice_netvalue,"
                + " inv.cancelled as"
                + " invoice_cancelled, "

                // pedidos
                + " count(ord._id) as"
                + " ordersCount, "
                + " "
                + " GROUP_CONCAT" +
                "(ord._id) as order_id,"
                + " "
                + "  GROUP_CONCAT" +
                "(ord.order_number) as"
                + " order_number,"
                + " GROUP_CONCAT" +
                "(ord.integration_status) as"
                + " ord_integration_status,"

                + " sum(ord.order_netvalue) as"
                + " order_netvalue,"
                + " ord.cancelled as"
                + " order_cancelled,"
                + " "
                + "  count(est._id) as"
                + " estimatesCount, "
                + " GROUP_CONCAT" +
                "(est._id) as "
                + "estimate_id,"
                + " GROUP_CONCAT" +
                "(est" +
                ".estimate_number) as"
                + " estimate_number,"
                + " "
                + " GROUP_CONCAT" +
                "(est.integration_status)" +
                " as est_integration_status,"
                + " sum(est" +
                ".estimate_netvalue) as"
                + " estimate_netvalue,"
                + " est.cancelled " +
                " as estimate_cancelled,"
                + " "
                + " count(collection_id)" +
                " as paymentsCount,"
                + " coll.collection_id as"
                + " payment_id,"
                + " coll.collection_number,"
                + " coll.payform,"
                + " coll.collection_value,"
                + " "
                + " GROUP_CONCAT" +
                "(coll" +
                ".collected_invoice_number) as"
                + " collected_invoice_number,"
                + " "
                + " GROUP_CONCAT" +
                "(coll.integration_status) as"
                + " coll_integration_status,"
                + "   " +
                "GROUP_CONCAT" +
                "(coll.memo_number) " +
                "as collected_memo_number,"
                + " v.remark from" +
                " visits v left outer join"
                + " newness n on"
                + " v._id = n" +
                ".visit_id left outer join "
                + "invoices inv on v._id = inv"
                + ".visit_id left outer join orders ord"
                + " on v._id = ord.visit_id left outer join"
                + " estimates est on v._id = est.visit_id"
                + " left outer join (select c._id as"
                + " collection_id, c.visit_id as visit_id,"
                + " cd.collected_value as collection_value,"
                + " cd.integration_status as"
                + " integration_status,"
                + "  "
                + " cd.payform as payform,"
                + " c.collection_number as"
                + " collection_number,"
                + " cd.invoice_number as"
                + " collected_invoice_number,"
                + " cd.memo_number as memo_number"
                + " from collections c"
                + " inner join collections_details"
                + " cd on c._id = cd.collection_id )"
                + " coll on v._id = coll.visit_id"
                + " where  (exists"
                + " (select _id from invoices where"
                + " visit_id = v._id) or (select _id"
                + " from orders where visit_id = v._id)"
                + " or (select _id from estimates where"
                + " visit_id = v._id)"
                + " or (select _id"
                + " from collections where visit_id = v._id)"
                + " or (select newness_id from newness"
                + " where visit_id = v._id) or (select _id"
                + " from visits where _id = v._id and"
                + " remark <> '')) group by v._id"
                + " order by "
                + " cast(v.date_from as long) desc");

    }

    //order search view
    private static String createViewOrderSearch = "CREATE VIEW vw_order_search AS  SELECT *,   " +
            " client_code || '|' || client_name || '|' || order_number || '|' || invoice_number AS search " +
            " FROM orders ";

    /**
     * || yields NULL when any part is NULL, so a row missing any one of these values gets a NULL
     * search column. Example: code C1, name Shop and number 10 give 'C1|Shop|10'.
     */
    private static String createViewInvoiceSearch = "CREATE VIEW vw_invoice_search" +
            " AS SELECT * ," +
            " client_code || '|' || client_name || '|' || invoice_number AS search" +
            " FROM invoices";

    /**
     * Estimates get the same client code, name and number pattern.
     */
    private static String createViewEstimateSearch = "CREATE VIEW vw_estimate_search" +
            " AS SELECT *" +
            ", client_code || '|' || client_name ||" +
            " '|' || estimate_number AS search FROM estimates";

    /**
     * Collections use client_branch_name, not client_name, in the middle slot.
     */
    private static String createViewCollectionSearch = "CREATE VIEW " +
            "vw_collection_search AS SELECT *," +
            " client_code || '|' || client_branch_name " +
            "|| '|' || collection_number AS search FROM collections";


    /**
     * Four plain CREATE TABLEs, so any table that already exists throws out of this method and out
     * of addTablesAndTriggersTo237.
     */
    private static void createTablesForClientContacts(SupportSQLiteDatabase db) {

        // Holds client_id and twenty free text fields f1–f20 per contact.
        db.execSQL(" CREATE TABLE client_contacts_temp (      _id       INTEGER PRIMARY KEY,       client_id INTEGER,                   f1        TEXT,                      f2        TEXT,                      f3        TEXT,                      f4        TEXT,                      f5        TEXT,                      f6        TEXT,                      f7        TEXT,                      f8        TEXT,                      f9        TEXT,                      f10       TEXT,                      f11       TEXT,                      f12       TEXT,                      f13       TEXT,                      f14       TEXT,                      f15       TEXT,                      f16       TEXT,                      f17       TEXT,                      f18       TEXT,                      f19       TEXT,                      f20       TEXT                   )");
        // Adds a new INTEGER after the twenty fields.
        db.execSQL(" CREATE TABLE client_contacts_new (                          _id                    INTEGER        PRIMARY KEY,  \tclient_id\t\t\t   INTEGER,                           f1                     TEXT,                            f2                     TEXT,                            f3                     TEXT,                            f4                     TEXT,                            f5                     TEXT,                            f6                     TEXT,                        \t  f7                     TEXT,                            f8                     TEXT,                            f9                     TEXT,                            f10                    TEXT,                        \tf11                    TEXT,                          \tf12                    TEXT,                          \tf13                    TEXT,                          \tf14                    TEXT,                          \tf15                    TEXT,                          \tf16                    TEXT,                          \tf17                    TEXT,                          \tf18                    TEXT,                          \tf19                    TEXT,                          \tf20                    TEXT,                           \tnew                    INTEGER                           \t)");

        // Has the same columns as client_contacts_new.
        db.execSQL(" CREATE TABLE client_contacts_new_temp (      _id       INTEGER PRIMARY KEY,           client_id INTEGER,                       f1        TEXT,                          f2        TEXT,                          f3        TEXT,                          f4        TEXT,                          f5        TEXT,                          f6        TEXT,                          f7        TEXT,                          f8        TEXT,                          f9        TEXT,                          f10       TEXT,                          f11       TEXT,                          f12       TEXT,                          f13       TEXT,                          f14       TEXT,                          f15       TEXT,                          f16       TEXT,                          f17       TEXT,                          f18       TEXT,                          f19       TEXT,                          f20       TEXT,                          new       INTEGER                    )                                       ");

        // Mirrors changes, except that applied_date is TEXT here.
        db.execSQL(" CREATE TABLE changes_temp (                         _id                   INTEGER PRIMARY KEY,      visit_id              INTEGER,                  entity_id             TEXT,                     entity_name           TEXT,                     entity_code           TEXT,                     entity_field          TEXT,                     entity_field_value    TEXT,                     entity_field_newvalue TEXT,                     applied_date          TEXT,                     applied_external_msg  TEXT,                     entity_type           TEXT                  )");

    }
}

/*
 * Exposes the transactions Room database as a lazily built singleton: getInstance takes every DAO
 * and the writable SupportSQLiteDatabase from TransactionsDatabase once, and the getters hand out
 * those shared objects. Alongside the DAOs it runs raw SQL, through direct queries on db and the
 * legacyDbQuery, legacyDbUpdate and delete helpers inherited from TransactionDAO. These cover
 * draft-visit counts, visit history, client lookups and transaction headers, totals and pick
 * lists. Several helpers build table, view and column names from a transaction type string such as
 * "invoice", so the schema must follow that naming.
 */
package com.lanvavel.app.core.room.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.entities.Address;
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
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;

import java.util.ArrayList;

public class TransactionLocalDataSource extends TransactionDAO {

    private InvoiceDao invoiceDao;
    private OrderDao orderDao;
    private EstimateDao estimateDao;
    private InvoicesDetailDao invoicesDetailDao;
    private OrdersDetailDao ordersDetailDao;
    private EstimatesDetailDao estimatesDetailDao;
    private CollectionDao collectionDao;
    private NewnessDao newnessDao;
    private VisitDao visitDao;
    private HistoryTabViewDao historyDao;
    private CollectionsDetailDao collectionDetailsDao;
    private ReminderDao reminderDao;

    /**
     * Writable database used by the direct db.query and db.delete calls here; setDB can swap it
     * after construction.
     */
    private SupportSQLiteDatabase db;
    /**
     * volatile so the double-checked locking in getInstance cannot let another thread see a
     * half-built instance.
     */
    private static volatile TransactionLocalDataSource INSTANCE;

    public HistoryTabViewDao getHistoryDao() {
        return historyDao;
    }
    public OrdersDetailDao getOrdersDetailDao() {
        return ordersDetailDao;
    }
    public void setOrdersDetailDao(OrdersDetailDao ordersDetailDao) {
        this.ordersDetailDao = ordersDetailDao;
    }
    public InvoicesDetailDao getInvoicesDetailDao() {
        return invoicesDetailDao;
    }
    public void setInvoicesDetailDao(InvoicesDetailDao invoicesDetailDao) {
        this.invoicesDetailDao = invoicesDetailDao;
    }
    public EstimatesDetailDao getEstimatesDetailDao() {
        return estimatesDetailDao;
    }
    public void setEstimatesDetailDao(EstimatesDetailDao estimatesDetailDao) {
        this.estimatesDetailDao = estimatesDetailDao;
    }

    /**
     * Package-private, so callers outside this package go through getInstance; db is passed to the
     * TransactionDAO constructor and also kept in this class's own field.
     */
    TransactionLocalDataSource(Context context, VisitDao visitDao, InvoiceDao invoiceDao, OrderDao orderDao, EstimateDao estimateDao,
                               InvoicesDetailDao invoicesDetailDao, OrdersDetailDao ordersDetailDao, EstimatesDetailDao estimatesDetailDao,
                               CollectionDao collectionDao, NewnessDao newnessDao, CollectionsDetailDao collectionDetailsDao,
                               HistoryTabViewDao historyDao, ReminderDao reminderDao, SupportSQLiteDatabase db){
        super(context, db);
        this.invoiceDao = invoiceDao;
        this.orderDao = orderDao;
        this.estimateDao = estimateDao;
        this.invoicesDetailDao = invoicesDetailDao;
        this.ordersDetailDao = ordersDetailDao;
        this.estimatesDetailDao = estimatesDetailDao;
        this.collectionDao = collectionDao;
        this.newnessDao = newnessDao;
        this.visitDao = visitDao;
        this.historyDao = historyDao;
        this.collectionDetailsDao = collectionDetailsDao;
        this.reminderDao = reminderDao;
        this.db = db;
    }

    public static TransactionLocalDataSource getInstance(Context context) {
        // The unlocked first check skips locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (TransactionLocalDataSource.class) {
                if (INSTANCE == null) {
                    TransactionsDatabase database = TransactionsDatabase.getInstance(context);

                    // getWritableDatabase opens the database during this first call, with Room
                    // creating or migrating it if needed.
                    INSTANCE = new TransactionLocalDataSource(context, database.visitDao(), database.invoiceDao(),
                            database.orderDao(), database.estimateDao(), database.invoicesDetailDao(),
                            database.ordersDetailDao(), database.estimatesDetailDao(), database.collectionDao(),
                            database.newnessDao(), database.collectionsDetailDao(), database.historyTabViewDao(),
                            database.reminderDao(), database.getOpenHelper().getWritableDatabase());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Overrides the parent's getter to return this class's db field, which setDB may have
     * replaced.
     */
    @Override
    public SupportSQLiteDatabase getDb() {
        return db;
    }

    public InvoiceDao getInvoiceDao() {
        return invoiceDao;
    }
    public VisitDao getVisitDao() { return visitDao; }
    public OrderDao getOrderDao() { return orderDao; }
    public EstimateDao getEstimateDao() { return estimateDao; }
    public CollectionDao getCollectionDao() { return collectionDao; }
    protected CollectionsDetailDao getCollectionDetailsDao() { return collectionDetailsDao;}
    public NewnessDao getNewnessDao() { return newnessDao; }

    /**
     * fieldId is spliced into the where clause as a column name while scope and orderId are bound;
     * with fieldId "order_id" the clause becomes "scope = ? and order_id = ?". Returns the number
     * of rows deleted.
     */
    public int deleteOrdersSettlementByFieldAndId(String table, String scope, String fieldId, String orderId) {
        String where = "scope = ? and " + fieldId + " = ?";
        String selectionArgs[] = {scope, orderId};
        return db.delete(table, where, selectionArgs);
    }

    /**
     * Detail tables and newness are cleared first, then the transaction headers and visits; the
     * reminder and history DAOs are not touched.
     */
    public void clearTransactionDB() {
        invoicesDetailDao.deleteAll();
        ordersDetailDao.deleteAll();
        estimatesDetailDao.deleteAll();
        collectionDetailsDao.deleteAll();
        newnessDao.deleteAll();

        invoiceDao.deleteAll();
        estimateDao.deleteAll();
        orderDao.deleteAll();
        collectionDao.deleteAll();
        visitDao.deleteAll();

    }

    /**
     * Copies one new_client_addresses row into the core database's shipment_addresses under the id
     * new_id, then deletes the local row. A new_id that is not a number throws before the insert.
     * Any exception is printed and swallowed, and the cursor is closed in finally either way.
     */
    public void moveNewAddressToCoreDB(String _id, String new_id) {
        Cursor cur = null;
        try {
            cur = legacyDbQuery(false, "new_client_addresses", null, "_id = ?", new String[]{_id}, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                Address addr = new Address(cur);
                addr.set_id(Long.parseLong(new_id));
                CoreDAO.getCoreDAO(context).insert("shipment_addresses", addr.toContentValues());

                // Reached only after the insert call returns without throwing, so a failed read or
                // parse leaves the local row in place.
                delete("new_client_addresses", "_id = " + _id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) cur.close();
        }
    }

    /**
     * Joins the place_code of every visit whose date_from is later than date into one string: rows
     * "A" and "B" give "A, B", and no rows give an empty string. date must use the same unit as
     * date_from, which the draft-visit queries treat as epoch milliseconds.
     */
    public String getVisitAfterDate(long date) {
        String result = "";
        try {
            String strSQL = "select place_code from visits where date_from > "+ date;
            Cursor cur = db.query(strSQL);
            if (cur.moveToFirst()) {
                do {
                    // Adds the separator before every value except the first.
                    if (result.length() > 0) result += ", ";
                    result += cur.getString(0);
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Obtiene la cantidad de visitas grabadas en borrador o pendientes en el día actual.
     *
     * @return int Cantidad de pendientes
     */
    public int getNumDraftVisitsDay() {
        // The result is the cursor's row count rather than a COUNT(*) value; any exception leaves
        // it at 0.
        int ret = 0;
        try {
            // date_from holds epoch milliseconds, so it is divided by 1000 for 'unixepoch', and
            // both sides become local calendar dates; a visit at 23:30 local time yesterday does
            // not match today. A null visit_type is treated as '' so it is still counted. Only
            // unfinished visits of the current mobile user are included.
            String strQuery = "SELECT  _id" +
                    " FROM visits v" +
                    " WHERE date(date_from/1000, 'unixepoch', 'localtime') = date(strftime('%s', 'now'), 'unixepoch', 'localtime') " +
                    " and ifnull(visit_type, '') <> 'HISTORY'" +
                    " and mobile_user_id = "+ UserManager.getUserManager().getUser().getMobileUserId() +
                    " and finished = 0";

            Cursor cursor = db.query(strQuery, null);
            ret = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Obtiene la cantidad de visitas grabadas en borrador o pendientes en la semana actual.
     *
     * @return int Cantidad de pendientes
     */
    public int getNumDraftVisitsWeek() {
        int ret = 0;
        try {
            // %W-%Y keys each date by its Monday-based week number and year, so a visit from this
            // week's Monday matches today's key while one from last Sunday does not.
            String strQuery = "SELECT _id" +
                    " FROM visits v" +
                    " WHERE strftime('%W-%Y',date(date_from/1000, 'unixepoch', 'localtime')) = strftime('%W-%Y','now', 'localtime') " +
                    " and ifnull(visit_type, '') <> 'HISTORY'" +
                    " and mobile_user_id = "+ UserManager.getUserManager().getUser().getMobileUserId() +
                    " and finished = 0";
            Cursor cursor = db.query(strQuery, null);
            ret = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Obtiene la cantidad de visitas grabadas en borrador o pendientes en el mes actual.
     *
     * @return int Cantidad de pendientes
     */
    public int getNumDraftVisitsMonth() {
        int ret = 0;
        try {
            // %m-%Y keys by month and year, so the same month in a different year gives a
            // different key and is excluded.
            String strQuery = "SELECT _id" +
                    " FROM visits v" +
                    " WHERE strftime('%m-%Y',date(date_from/1000, 'unixepoch', 'localtime')) = strftime('%m-%Y','now', 'localtime') " +
                    " and ifnull(visit_type, '') <> 'HISTORY'" +
                    " and mobile_user_id = "+ UserManager.getUserManager().getUser().getMobileUserId() +
                    " and finished = 0";

            Cursor cursor = db.query(strQuery);
            ret = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Returns the branch_name of the clients_new row with this _id, or an empty string when no
     * such row exists.
     */
    public String getClientBranchName(String client_id) {
        String strSQL;

        Cursor cur = legacyDbQuery(false, "clients_new", new String[]{"branch_name"}, "_id = ?", new String[]{client_id}, null, null, null, null);
        strSQL = "";
        if (cur.moveToFirst()) strSQL = cur.getString(0);
        cur.close();

        return strSQL;
    }


    /**
     * Same lookup as getClientBranchName but for the name column; an absent client gives an empty
     * string.
     */
    public String getClientName(String client_id) {
        String strSQL;

        Cursor cur = legacyDbQuery(false, "clients_new", new String[]{"name"}, "_id = ?", new String[]{client_id}, null, null, null, null);
        strSQL = "";
        if (cur.moveToFirst()) strSQL = cur.getString(0);
        cur.close();

        return strSQL;
    }

    /**
     * Obtiene el cursor para la lista del historial de visitas
     *
     * @return Cursor con el historial
     */
    public Cursor getVisitHistoryCursor(Context context) {
        // Returns one row per visit that has an invoice, order, estimate, collection, newness
        // entry or non-empty remark, newest date_from first. The left joins multiply rows: a visit
        // with 2 invoices and 3 orders yields 6 joined rows. Counts therefore use count(distinct
        // ...), and net values come from correlated subqueries, since summing inv.invoice_netvalue
        // directly would count each invoice 3 times. Non-aggregated columns such as ord._id or
        // inv.cancelled come from one of the grouped rows. The bare subqueries in the where clause
        // are true when they return a non-null, non-zero id.
        Cursor cur = null;
        try {
            cur = db.query("select v._id, v.place_code, v.endDate, v.server_isuptodate, v.mobile_datesync, count(distinct n.newness_id) as newnessCount," +
                    " v.place_code as client_id, v.place_name as clientName, v.date_from , v.sync_status_message as sync_status_message, finished," +
                    " count(distinct inv._id) as invoicesCount," +
                    " GROUP_CONCAT(distinct inv._id) as invoice_id," +
                    " GROUP_CONCAT(distinct inv.invoice_number) as invoice_number," +
                    " (select sum(invoice_netvalue) from invoices where visit_id = v._id) as invoice_netvalue," +
                    " inv.cancelled as invoice_cancelled," +
                    " count(distinct ord._id) as ordersCount," +
                    " ord._id as order_id," +
                    " GROUP_CONCAT(distinct ord.order_number) as order_number," +
                    " ord.cancelled as order_cancelled," +
                    " (select sum(order_netvalue) from orders where visit_id = v._id) as order_netvalue," +
                    " count(distinct est._id) as estimatesCount," +
                    " est._id as estimate_id," +
                    " GROUP_CONCAT(distinct est.estimate_number) as estimate_number," +
                    " est.cancelled  as estimate_cancelled," +
                    " (select sum(estimate_netvalue) from estimates where visit_id = v._id) as estimate_netvalue," +
                    " count(distinct collection_id) as paymentsCount," +
                    " coll.collection_id as payment_id, coll.collection_number, coll.payform, coll.collection_value, " +
                    " GROUP_CONCAT(distinct coll.collected_invoice_number) as collected_invoice_number," +
                    " v.remark" +
                    " from visits v" +
                    " left outer join newness n on v._id = n.visit_id " +
                    " left outer join invoices inv on v._id = inv.visit_id" +
                    " left outer join orders ord on v._id = ord.visit_id" +
                    " left outer join estimates est on v._id = est.visit_id" +
                    " left outer join (" +
                    "                   select c._id as collection_id, c.visit_id as visit_id," +
                    "                          cd.collected_value as collection_value," +
                    "                          cd.payform as payform,  " +
                    "                          c.collection_number as collection_number, " +
                    "                          cd.invoice_number as collected_invoice_number" +
                    "                    from collections c" +
                    "                    inner join collections_details cd on c._id = cd.collection_id" +
                    "                 ) coll on v._id = coll.visit_id" +
                    " where " +
                    " (exists (select _id from invoices where visit_id = v._id) or" +
                    " (select _id from orders where visit_id = v._id) or" +
                    " (select _id from estimates where visit_id = v._id) or" +
                    " (select _id from collections where visit_id = v._id) or" +
                    " (select newness_id from newness where visit_id = v._id) or" +
                    " (select _id from visits where _id = v._id and remark <> ''))" +
                    " group by v._id" +
                    " order by  v.date_from desc");
        } catch (Exception e) {
            // On failure the error goes to the log table and logcat and null is returned, so
            // callers must check the cursor.
            LogDAO.getLogDAO(context).insertLog(context, 205, "Exception", "", "Error creando el cursor de visitas en historial" );
            Log.e("TransactionDAO", e.getMessage());
        }
        return cur;
    }

    /**
     * Returns false instead of throwing when db was never set.
     */
    public boolean isOpen() {
        if(db != null) {
            return db.isOpen();
        }
        return false;
    }

    /**
     * Performs the same move as the two-argument overload, ending with the local
     * new_client_addresses row deleted.
     */
    public void moveNewAddressToCoreDB(String _id, String new_id, TransactionRepository clientLocalDataSource) {
        Cursor cur = null;
        try {
            cur = legacyDbQuery(false, "new_client_addresses", null, "_id = ?", new String[]{_id}, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                Address addr = new Address(cur);
                addr.set_id(Long.parseLong(new_id));
                CoreDAO.getCoreDAO(context).insert("shipment_addresses", addr.toContentValues());

                delete("new_client_addresses", "_id = " + _id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) cur.close();
        }
    }

    /**
     * Reads a header row from the view vw_<type>_search. For type "order" that means
     * vw_order_search with order_number, ordered by order_date DESC, and only the first row is
     * used. The column list names invoice_date for every type, so each view must expose it. An
     * unknown id gives an empty ContentValues.
     */
    public ContentValues loadTransactionGeneralInfo(Long _id, String transactionType) {
        ContentValues transactionGeneralInfo = new ContentValues();
        Cursor cur = legacyDbQuery(false, "vw_" + transactionType + "_search",
                new String[] {"_id", "visit_id", "client_id", "client_code", "client_nit", "client_name", "client_branch_name",
                        "client_payform", "client_payterm", "client_shipaddress", "remark", "f1", "f2", "f3", "f4", "f5", "f6", "marked", "invoice_date", "num_print_copies",
                        "ship_address_country", "ship_address_state", "ship_address_city", "ship_date", "pobox", transactionType + "_number",
                        "cancelled", transactionType + "_number", "currency_code", "client_shipaddress2", "client_shipaddress3",
                        "client_shipaddress4", "new", "zipcode"
                        },
                "_id = ?", new String[] {""+_id}, null, null, transactionType + "_date DESC", null);

        if (cur.moveToFirst()) {
            try {
                // A conversion failure is printed and leaves the empty ContentValues in place.
                transactionGeneralInfo = UtilsLE.cursorToContentValues(cur);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cur != null) cur.close();
        return transactionGeneralInfo;
    }

    /**
     * Invoice-only form of the typed overload: it reads vw_invoice_search and binds the id as a
     * string.
     */
    public ContentValues loadTransactionGeneralInfo(Long _id) {
        ContentValues transactionGeneralInfo = new ContentValues();
        Cursor cur = legacyDbQuery(false, "vw_invoice_search",
                new String[] {"_id", "visit_id", "client_id", "client_code", "client_nit", "client_name", "client_branch_name",
                        "client_payform", "client_payterm", "client_shipaddress", "remark", "f1", "f2", "f3", "f4", "f5", "f6", "marked", "invoice_date", "num_print_copies",
                        "ship_address_country", "ship_address_state", "ship_address_city", "ship_date", "pobox", "invoice_number",
                        "cancelled", "invoice_number", "currency_code", "client_shipaddress2", "client_shipaddress3",
                        "client_shipaddress4", "new", "zipcode"
                    },
                "_id = ?", new String[] {_id.toString()}, null, null, "invoice_date DESC", null);

        if (cur.moveToFirst()) {
            try {
                transactionGeneralInfo = UtilsLE.cursorToContentValues(cur);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cur != null) cur.close();
        return transactionGeneralInfo;
    }

    /**
     * Returns the number of clients_new rows removed, which is 0 when the id is unknown.
     */
    public int deleteClient(long _id) {
        return db.delete("clients_new", "_id = ?", new String[]{""+_id});
    }

    /**
     * Replaces the contact's local _id with new_id and sets new to 0; returns the number of rows
     * changed.
     */
    @Override
    public int updateClientContactId(Long _id, Long new_id) {
        ContentValues cv = new ContentValues();
        cv.put("_id", new_id);
        cv.put("new", 0);
        return legacyDbUpdate("client_contacts_new", cv, "_id = ?", new String[]{_id.toString()});
    }

    public void updateClient(ContentValues cv, long client_id) {
        // The id is inlined into the where clause, so no arguments are bound.
        legacyDbUpdate("clients_new", cv, "_id = " + client_id, null);
    }

    /**
     * Reads the totals row from the table <type>s: for "invoice" that is invoices with
     * invoice_item_count, invoice_netvalue and so on. Values go into ContentValues under the same
     * column names. No matching row gives an empty ContentValues.
     */
    public ContentValues loadTransactionTotalValues(Long _id, String transactionType) {
        ContentValues transactionTotalValues = new ContentValues();
        Cursor cur = legacyDbQuery(false, transactionType + "s",
                new String[] {"_id", transactionType + "_item_count", transactionType + "_product_count",
                        transactionType + "_grossvalue",
                        transactionType + "_discount", transactionType + "_netvalue", transactionType + "_tax",
                        transactionType + "_balance" },
                "_id = ?", new String[] {String.valueOf(_id)}, null, null, null, null);

        if (cur.moveToFirst()) {
            try {
                transactionTotalValues.put("_id", _id);
                transactionTotalValues.put(transactionType + "_item_count",
                        cur.getInt(cur.getColumnIndex(transactionType + "_item_count")));
                transactionTotalValues.put(transactionType + "_product_count",
                        cur.getInt(cur.getColumnIndex(transactionType + "_product_count")));
                transactionTotalValues.put(transactionType + "_grossvalue",
                        cur.getDouble(cur.getColumnIndex(transactionType + "_grossvalue")));
                transactionTotalValues.put(transactionType + "_discount",
                        cur.getDouble(cur.getColumnIndex(transactionType + "_discount")));
                transactionTotalValues.put(transactionType + "_netvalue",
                        cur.getDouble(cur.getColumnIndex(transactionType + "_netvalue")));
                transactionTotalValues.put(transactionType + "_tax", cur.getDouble(cur.getColumnIndex(transactionType + "_tax")));
                transactionTotalValues.put(transactionType + "_balance",
                        cur.getDouble(cur.getColumnIndex(transactionType + "_balance")));
            } catch (Exception e) {
                // If any read fails, for example a missing column making getColumnIndex return -1,
                // every total is overwritten with 0, so callers get all zeros rather than a
                // partial mix.
                e.printStackTrace();
                transactionTotalValues.put("_id", _id);
                transactionTotalValues.put(transactionType + "_item_count", 0);
                transactionTotalValues.put(transactionType + "_product_count", 0);
                transactionTotalValues.put(transactionType + "_grossvalue", 0);
                transactionTotalValues.put(transactionType + "_discount", 0);
                transactionTotalValues.put(transactionType + "_netvalue", 0);
                transactionTotalValues.put(transactionType + "_tax", 0);
                transactionTotalValues.put(transactionType + "_balance", 0);
            }

        }
        if (cur != null) cur.close();
        return transactionTotalValues;
    }

    public int deleteOrderSettlementByFieldAndId(String table, String scope, String fieldId, String orderId) {
        String where = "scope = ? and " + fieldId + " = ?";
        String selectionArgs[] = {scope, orderId};
        return db.delete(table, where, selectionArgs);
    }

    /**
     * Builds a pick list from <type>s_detail for one transaction. Lines with the same product,
     * name, remark and detail remark are merged and their quantities summed, so product 7 with
     * quantities 2 and 3 becomes one entry of 5. product_serial_number is not grouped, so one of
     * the merged lines supplies it.
     */
    public ArrayList<ContentValues> loadInvoicePickList(String transactionType, long _id) {
        ArrayList<ContentValues> invoicePickList = new ArrayList<ContentValues>();
        Cursor cur = db.query("select product_id as _id, product_name, sum(quantity) as quantity, product_remark, " + transactionType + "_detail_remark as detail_remark, product_serial_number  from " + transactionType
                + "s_detail  where " + transactionType + "_id = " + _id + " group by product_id, product_name, product_remark, "+transactionType+"_detail_remark");

        if (cur.moveToFirst()) {
            do {
                try {
                    // A row that fails conversion is printed and skipped; the remaining rows are
                    // still added.
                    invoicePickList.add(UtilsLE.cursorToContentValues(cur));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cur.moveToNext());
        }
        if (cur != null) cur.close();
        return invoicePickList;
    }

    /**
     * Reopens the writable database from TransactionsDatabase and replaces db; the DAOs held here
     * are not refreshed.
     */
    public void setDB(Context context) {
        db = TransactionsDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    /**
     * Passes the client id straight to reminderDao.deleteCurrentReminderByCustomer.
     */
    public void removeReminders(String clientId) {
        reminderDao.deleteCurrentReminderByCustomer(clientId);
    }

    public void recreateDatabase() {

    }
}

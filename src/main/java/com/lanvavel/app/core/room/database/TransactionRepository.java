/*
 * Wraps a local database source and turns it into upserts, deletes, filtered queries and
 * duplication for visits, invoices, orders, estimates, collections, newness entries and reminders.
 * Queries are built as SQL text from optional filters by chaining " and " clauses, completed by
 * addTransactionsFields and getSqlStatement, and run through DAO raw-query methods. Duplication
 * copies a header row, inserts it, then copies its detail rows through a cursor, recomputing
 * prices, taxes and scale discounts; for invoices it also runs the rule and segmentation steps per
 * detail. One localDataSource field is shared by every method, and only a few entry points go
 * through getLocalDataSource to reopen it when it is closed. Field changes are recorded against an
 * open visit, starting one when none is found.
 */
package com.lanvavel.app.core.room.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseLockedException;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.usermanager.User;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.DatabaseCreator;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.daos.CollectionDao;
import com.lanvavel.app.core.room.database.daos.CollectionsDetailDao;
import com.lanvavel.app.core.room.database.daos.EstimateDao;
import com.lanvavel.app.core.room.database.daos.EstimatesDetailDao;
import com.lanvavel.app.core.room.database.daos.InvoiceDao;
import com.lanvavel.app.core.room.database.daos.InvoicesDetailDao;
import com.lanvavel.app.core.room.database.daos.NewnessDao;
import com.lanvavel.app.core.room.database.daos.OrderDao;
import com.lanvavel.app.core.room.database.daos.OrdersDetailDao;
import com.lanvavel.app.core.room.database.daos.ReminderDao;
import com.lanvavel.app.core.room.database.daos.VisitDao;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.core.room.database.entities.Estimate;
import com.lanvavel.app.core.room.database.entities.Estimates_Detail;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Invoices_Detail;
import com.lanvavel.app.core.room.database.entities.Newness;
import com.lanvavel.app.core.room.database.entities.Order;
import com.lanvavel.app.core.room.database.entities.Orders_Detail;
import com.lanvavel.app.core.room.database.entities.Reminder;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.room.database.views.HistoryTabView;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TransactionRepository {

    protected static boolean databaseClosed = true;
    /**
     * Shared suffix for transaction table names: for a code name X, X +
     * TABLE_TRANSACTIONPREFIX_SETTLEMENT yields X + "s_settlement", which duplicateDetails passes
     * as the settlement table to the rule steps.
     */
    public static final String TABLE_TRANSACTIONPREFIX = "s";
    public static final String TABLE_TRANSACTIONPREFIX_DETAIL = TABLE_TRANSACTIONPREFIX + "_detail";
    public static final String TABLE_TRANSACTIONPREFIX_SETTLEMENT = TABLE_TRANSACTIONPREFIX + "_settlement";
    /**
     * Public and replaceable: getLocalDataSource swaps in a fresh instance when this one reports
     * it is closed, while every other method reads the field directly.
     */
    public TransactionLocalDataSource localDataSource;
    private static final String LAST_MUNIC_CENSO = "last_marca_censo";
    private static String LAST_MUNIC = "last_munic";
    private static String LAST_CANAL = "last_canal";
    private static String LAST_ALMA = "last_alma";
    private static String LAST_COORD = "last_coord";
    private static String LAST_MARCA = "last_marca";
    private final Context context;
    private DatabaseCreator creator;
    private String dbName;
    private boolean open;

    private static Cursor visitHistoryCursor;

    /**
     * The source is used as given; nothing here checks that it is open.
     */
    public TransactionRepository(Context context, TransactionLocalDataSource localDataSource ){
        this.context = context;
        this.localDataSource = localDataSource;
    }


    /**
     * Returns the current source, first replacing it with
     * TransactionLocalDataSource.getInstance(context) when isOpen() is false. Only the
     * update(Visit), update(Newness) and update(Reminder) overloads call this, so the other
     * methods keep using whichever instance the field holds at that moment.
     */
    public TransactionLocalDataSource getLocalDataSource(){
        if(!localDataSource.isOpen()) {
            localDataSource = TransactionLocalDataSource.getInstance(context);
        }
        return localDataSource;
    }

    /**
     * Writes the visit through insertVisit and stores the returned row id back on the object, so a
     * new visit gets its id; any exception is printed and reported as false instead of being
     * thrown.
     */
    public boolean update(Visit visit){
        try {
            visit.set_id(getLocalDataSource().getVisitDao().insertVisit(visit));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same pattern as the visit overload: the row id from insert is written into newness_id, and
     * failures return false.
     */
    public boolean update(Newness newness){
        try {
            newness.newness_id = getLocalDataSource().getNewnessDao().insert(newness);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike the other two boolean overloads this one only updates, so a reminder with no stored
     * row is not created here; failures return false.
     */
    public boolean update(Reminder reminderNote) {
        try {
            getLocalDataSource().getReminderDao().update(reminderNote);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Upsert for the four transaction subtypes: the matching DAO tries an update first and inserts
     * only when the update reports no affected rows. A subtype outside the four branches is
     * silently ignored, and exceptions from the DAOs propagate to the caller.
     */
    public void update(Transaction transaction){
        long idTransaction = 0;
        if(Invoice.class.isInstance(transaction)){
            InvoiceDao invoicesDao = localDataSource.getInvoiceDao();
            if(invoicesDao.update((Invoice)transaction) <= 0){
                idTransaction = invoicesDao.insert((Invoice)transaction);
            }
        } else if(Order.class.isInstance(transaction)){
            OrderDao orderDao = localDataSource.getOrderDao();
            if(orderDao.update((Order)transaction) <= 0){
                idTransaction = orderDao.insert((Order)transaction);
            }
        } else if(Estimate.class.isInstance(transaction)){
            EstimateDao estimateDao = localDataSource.getEstimateDao();
            if(estimateDao.update((Estimate)transaction) <= 0){
                idTransaction = estimateDao.insert((Estimate)transaction);;
            }
        } else if(Collection.class.isInstance(transaction)){
            CollectionDao collectionDao = localDataSource.getCollectionDao();
            if(collectionDao.update((Collection)transaction) <= 0){
                idTransaction = collectionDao.insert((Collection)transaction);;
            }
        }
        // A zero id means no insert happened, either because the update succeeded or because no
        // branch matched, so the object's existing id is kept.
        if(idTransaction != 0){
            transaction.set_id(idTransaction);
        }
    }

    /**
     * Detail counterpart of update(Transaction); here the insert fallback runs only when update
     * returns exactly zero, and the new id is written back the same way.
     */
    public void update(TransactionDetail transactionDetails){
        long idDetail = 0;
        if(Invoices_Detail.class.isInstance(transactionDetails)){
            InvoicesDetailDao invoicesDetailDao = localDataSource.getInvoicesDetailDao();
            if (invoicesDetailDao.update((Invoices_Detail) transactionDetails) == 0) {
                idDetail = invoicesDetailDao.insert((Invoices_Detail) transactionDetails);
            }
        } else if(Orders_Detail.class.isInstance(transactionDetails)){
            OrdersDetailDao ordersDetailDao = localDataSource.getOrdersDetailDao();
            if (ordersDetailDao.update((Orders_Detail) transactionDetails) == 0) {
                idDetail = ordersDetailDao.insert((Orders_Detail) transactionDetails);
            }
        } else if(Estimates_Detail.class.isInstance(transactionDetails)){
            EstimatesDetailDao estimatesDetailDao = localDataSource.getEstimatesDetailDao();
            if (estimatesDetailDao.update((Estimates_Detail) transactionDetails) == 0) {
                idDetail = estimatesDetailDao.insert((Estimates_Detail) transactionDetails);
            }
        } else if(Collections_Details.class.isInstance(transactionDetails)){
            CollectionsDetailDao collectionsDao = localDataSource.getCollectionDetailsDao();
            if (collectionsDao.update((Collections_Details) transactionDetails) == 0) {
                idDetail = collectionsDao.insert((Collections_Details) transactionDetails);
            }
        }
        if(idDetail != 0){
            transactionDetails.set_id(idDetail);
        }

    }

    /**
     * Each delete overload hands the entity straight to its DAO; detail rows are not touched,
     * unlike in removeTransaction.
     */
    public void delete(Visit visit) throws SQLException {
        localDataSource.getVisitDao().deleteVisit(visit);
    }

    public void delete(Invoice transaction){
        localDataSource.getInvoiceDao().delete(transaction);
    }
    public void delete(Estimate transaction) throws SQLException {
        localDataSource.getEstimateDao().delete(transaction);
    }
    public void delete(Order transaction) throws SQLException {
        localDataSource.getOrderDao().delete(transaction);
    }
    public void delete(Collection transaction) throws SQLException {
        localDataSource.getCollectionDao().delete(transaction);
    }

    /**
     * Builds a select over the visits table from the optional filters map; a key that is absent or
     * mapped to null adds no clause. _id and place_code go in as bound arguments, while finished,
     * date_from, endDate and server_isuptodate are written into the SQL text. Example: finished=0,
     * place_code="12", server_isuptodate=false and ascDesc=true give "select * from visits where
     * finished = 0 and place_code = ? and server_isuptodate <> 1 order by _id desc " with one bind
     * argument. Any exception yields null rather than an empty list.
     */
    public List<Visit> getVisits(ContentValues filters, boolean ascDesc) {
        try {

            VisitDao visitDao = localDataSource.getVisitDao();
            // ascDesc true puts the newest id first; false leaves SQLite's default ascending
            // order.
            String order = "_id" + (ascDesc?" desc ":"");
            String where = "";
            List<Object> bindArgs = new ArrayList<>();

            if(filters != null) {
                if(filters.get("_id") != null){
                    where = "_id = ?";
                    bindArgs.add(filters.getAsString("_id"));
                }
                if(filters.get("finished") != null){
                    where += (where.length()==0?"":" and ") + "finished = " + filters.getAsInteger("finished");
                }
                if(filters.get("place_code") != null){
                    where += (where.length()==0?"":" and ") + "place_code = ?";
                    bindArgs.add(filters.getAsString("place_code"));
                }
                if(filters.get("date_from") != null){
                    where += (where.length()==0?"":" and ") + "date_from = " + filters.getAsLong("date_from");
                }
                if(filters.get("endDate") != null){
                    where += (where.length()==0?"":" and ") + "endDate = " + filters.getAsLong("endDate");
                }
                // In SQL, NULL compared with 1 is neither equal nor unequal, so rows holding NULL
                // in this column match neither branch.
                if(filters.get("server_isuptodate") != null){
                    where += (where.length()==0?"":" and ") + (filters.getAsBoolean("server_isuptodate")?"server_isuptodate = 1":"server_isuptodate <> 1");
                }
            }

            String sqlStatement = getSqlStatement("visits", where, order);
            // bindArgs holds values only for the placeholders added above, in the same order they
            // appear in the where text.
            SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStatement, bindArgs.toArray());
            return visitDao.getVisits(simpleSQLiteQuery);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns invoices matching the non-null filters. grossValue filters on invoice_balance being
     * strictly greater, not on a gross value column. invoiceNumber is quoted inline with single
     * quotes doubled, so ab'c becomes 'ab''c'. Ordering comes from applyTransactionOrder, with
     * invoice_date as the fallback column. Only SQLException is caught, and it returns null.
     */
    public List<Invoice> getInvoice(Long idInvoice, Long idVisit, Long clientId, Double grossValue, Integer status, String invoiceNumber, Boolean asc, String... order) {
        try {
            InvoiceDao invoiceDao = localDataSource.getInvoiceDao();
            String orderBy = applyTransactionOrder(asc, order, "invoice_date");
            String where = "";
            if(idInvoice != null){
                where = "_id = " + idInvoice;
            }
            if(grossValue != null){
                where += (where.length()==0?"":" and ") + "invoice_balance > " + grossValue;
            }
            if(status != null){
                where += (where.length()==0?"":" and ") + "status = " + status;
            }
            if(invoiceNumber != null){
                where += (where.length()==0?"":" and ") + "invoice_number" + " = " + "'" + invoiceNumber.replace("'", "''") + "'";
            }
            where = addTransactionsFields(idVisit, clientId, where);


            String sqlStatement = getSqlStatement("invoices", where, orderBy);

            // No bind arguments are passed, because every filter value is already in the SQL text.
            SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStatement);
            return invoiceDao.getInvoices(simpleSQLiteQuery);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Detail lookups return null on any failure, so callers must tell null apart from an empty
     * list.
     */
    public List<Invoices_Detail> getInvoicesDetail(long idInvoice) {
        try {
            return localDataSource.getInvoicesDetailDao().getInvoices_Detail(idInvoice);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public List<Orders_Detail> getOrderDetail(long idOrder) {
        try {
            return localDataSource.getOrdersDetailDao().getOrders_Detail(idOrder);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public List<Estimates_Detail> getEstimatesDetail(long settledId) {
        try {
            return localDataSource.getEstimatesDetailDao().getEstimates_Detail(settledId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads collection detail rows and attaches to each the invoice named by its invoice_id,
     * fetched through getInvoice with only the id filter set. A detail whose invoice is not found
     * gets no invoice. An exception anywhere, including iterating a null list from the DAO,
     * returns null for the whole call.
     */
    public List<Collections_Details> getCollectionsDetail(long settledId) {
        try {
            List<Collections_Details> collectionDetails = localDataSource.getCollectionDetailsDao().getCollections_Detail(settledId);
            for(Collections_Details collDetail: collectionDetails){
                // Runs one query per detail row, so n details cause n invoice selects.
                List<Invoice> invoiceList = getInvoice(collDetail.getInvoice_id(), null, null, null,null,null, null);
                if(invoiceList != null && invoiceList.size() > 0){
                    collDetail.setInvoice(invoiceList.get(0));
                }
            }
            return collectionDetails;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assembles "select * from T [where W] [order by O]". An empty where or order string omits its
     * clause, so callers pass "" rather than null, because equals on null would throw.
     */
    private String getSqlStatement(String tableName, String where, String order) {
        String sqlStatement = "select * from " + tableName;
        if (!where.equals("")) {
            sqlStatement += " where " + where;
        }
        if (!order.equals("")) {
            sqlStatement += " order by " + order;
        }
        return sqlStatement;
    }

    /**
     * Reads the history view rows and returns null on failure.
     */
    public List<HistoryTabView> getHistoryVisits() {
        try {
            return localDataSource.getHistoryDao().getHistoryRows();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built the same way as getInvoice without the balance filter, ordered by estimate_date by
     * default.
     */
    public List<Estimate> getEstimate(Long idEstimate, Long idVisit, Long clientId, Integer status, String estimateNumber, Boolean asc, String... order) {
        try {
            EstimateDao estimatesDao = localDataSource.getEstimateDao();
            String orderBy = applyTransactionOrder(asc, order, "estimate_date");
            String where = "";
            if(idEstimate != null){
                where = "_id = " + idEstimate;
            }
            if(status != null){
                where += (where.length()==0?"":" and ") + "status = " + status;
            }
            if(estimateNumber != null){
                where += (where.length()==0?"":" and ") + "estimate_number" + " = " + "'" + estimateNumber.replace("'", "''") + "'";
            }
            where = addTransactionsFields(idVisit, clientId, where);
            String sqlStatement = getSqlStatement("estimates", where, orderBy);

            SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStatement);
            return estimatesDao.getEstimates(simpleSQLiteQuery);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built the same way as getInvoice without the balance filter, ordered by order_date by
     * default.
     */
    public List<Order> getOrder(Long idOrder, Long idVisit, Long clientId, Integer status, String orderNumber, Boolean asc, String ... order) {
        try {
            OrderDao orderDao = localDataSource.getOrderDao();
            String orderBy = applyTransactionOrder(asc, order, "order_date");

            String where = "";
            if(idOrder != null){
                where = "_id = " + idOrder;
            }
            if(status != null){
                where += (where.length()==0?"":" and ") + "status = " + status;
            }
            if(orderNumber != null){
                where += (where.length()==0?"":" and ") + "order_number" + " = " + "'" + orderNumber.replace("'", "''") + "'";
            }
            where = addTransactionsFields(idVisit, clientId, where);

            String sqlStatement = getSqlStatement("orders", where, orderBy);

            SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStatement);
            return orderDao.getOrders(simpleSQLiteQuery);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces the text that follows "order by". Explicit order terms are joined with commas, each
     * prefixed by a space, and asc is then ignored: {"status", "order_date desc"} gives " status,
     * order_date desc". With no terms, the fallback column is used: asc null or true gives "
     * order_date", false gives " order_date desc". A varargs call with nothing passed arrives as
     * an empty array and takes the fallback branch.
     */
    public String applyTransactionOrder(Boolean asc, String[] order, String orderColumn) {
        boolean isFirst;
        String orderString;
        String asc_desc = (asc == null || asc?"":" desc");
        if(order != null && order.length > 0){
            isFirst = true;
            orderString = "";
            for(String ord: order) {
                orderString += (isFirst?"":",") + " " + ord;
                isFirst = false;
            }
        }else{
            orderString = " " + orderColumn + asc_desc;
        }
        return orderString;
    }

    /**
     * Returns collections newest first by collection_date. Only collection_number is bound as a
     * parameter; the id and status filters are inlined. A SQLException returns null.
     */
    public List<Collection> getPaymentsDesc(Long collectionId, Long visitId, Long clientId, Integer status, String collectionNumber) {
        try {
            CollectionDao collectionDao = localDataSource.getCollectionDao();
            String where = "";
            Object[] bindArgs = new Object[0];
            if(collectionId != null){
                where = "_id = " + collectionId;
            }
            if(status != null){
                where += (where.length()==0?"":" and ") + "status = " + status;
            }
            if(collectionNumber != null){
                where += (where.length()==0?"":" and ") + "collection_number" + " = ?";
                bindArgs = new Object[]{collectionNumber};
            }
            where = addTransactionsFields(visitId, clientId, where);
            String order = "collection_date desc ";

            String sqlStatement = getSqlStatement("collections", where, order);
            SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStatement, bindArgs);
            return collectionDao.getCollections(simpleSQLiteQuery);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends visit and client filters, adding " and " when the clause is not empty. A visitId of
     * 0 is treated like null and adds nothing, but a clientId of 0 still adds "client_id = 0".
     * Example: where "status = 1", visitId 7 and clientId 3 give "status = 1 and visit_id = 7 and
     * client_id = 3".
     */
    private String addTransactionsFields(Long visitId, Long clientId, String where) throws SQLException {
        if(visitId != null && visitId != 0){
            if(where.length() > 0){
                where += " and ";
            }
            where += "visit_id = " + visitId;
        }
        if(clientId != null){
            if(where.length() > 0){
                where += " and ";
            }
            where += "client_id = " + clientId;
        }
        return where;
    }

    /**
     * Deletes every detail of the transaction before the header, choosing the DAO by runtime
     * subtype. A locked database is logged as a LOCKED_DATABASE event with the current user name
     * and the message, then swallowed; any other exception propagates. Because
     * removeTransactionDetail catches its own lock errors, a lock on one detail does not stop the
     * remaining details or the header from being attempted.
     */
    public void removeTransaction(Transaction transaction) {
        try {
            // getDetails() must be non-null here, and the header delete is reached only after this
            // loop finishes.
            for(TransactionDetail detail: transaction.getDetails()){
                removeTransactionDetail(detail);
            }
            if(Invoice.class.isInstance(transaction)){
                localDataSource.getInvoiceDao().delete((Invoice)transaction);
            }else if(Order.class.isInstance(transaction)){
                localDataSource.getOrderDao().delete((Order)transaction);
            }else if(Estimate.class.isInstance(transaction)){
                localDataSource.getEstimateDao().delete((Estimate)transaction);
            }else if(Collection.class.isInstance(transaction)){
                localDataSource.getCollectionDao().delete((Collection)transaction);
            }
        }catch (SQLiteDatabaseLockedException se){
            // UserManager must have a current user, because its name goes into the logged message.
            UtilsLE.logFirebaseEvent(context, "LOCKED_DATABASE", "User " + UserManager.getUserManager().getUser().getUserName() + " value: " + se.getMessage());
        }
    }

    /**
     * Deletes one detail row by subtype. An unmatched subtype is ignored, and a locked database is
     * logged and swallowed as in removeTransaction.
     */
    public void removeTransactionDetail(TransactionDetail detail) {
        try {
            if(Invoices_Detail.class.isInstance(detail)){
                localDataSource.getInvoicesDetailDao().delete((Invoices_Detail)detail);
            }else if(Orders_Detail.class.isInstance(detail)){
                localDataSource.getOrdersDetailDao().delete((Orders_Detail)detail);
            }else if(Estimates_Detail.class.isInstance(detail)){
                localDataSource.getEstimatesDetailDao().delete((Estimates_Detail)detail);
            }else if(Collections_Details.class.isInstance(detail)){
                localDataSource.getCollectionDetailsDao().delete((Collections_Details)detail);
            }
        }catch (SQLiteDatabaseLockedException se){
            UtilsLE.logFirebaseEvent(context, "LOCKED_DATABASE", "User " + UserManager.getUserManager().getUser().getUserName() + " value: " + se.getMessage());
        }
    }

    public String getClientBranchName(String codCliente) {
        return localDataSource.getClientBranchName(codCliente);
    }

    /**
     * Copies invoice idInvoice into a new invoices row and returns the new row id. The loaded
     * header loses its _id and, unless duplicateSerial is set, also invoice_number, server_id and
     * new; cancelled is always dropped. Totals loaded separately overwrite matching header keys.
     * The date is then set to now and all money and count columns are reset to "0" before the
     * insert. Details are copied only when the insert returns a positive id.
     */
    public Long duplicateInvoice(Activity activity, Long idInvoice, boolean duplicateSerial) {
        ContentValues newInvoice = new ContentValues();
        // The loaded header is copied into a fresh ContentValues, so the removals below work on
        // this copy.
        newInvoice.putAll(localDataSource.loadInvoiceToDuplicate(idInvoice));
        if(newInvoice.containsKey("_id")){
            newInvoice.remove("_id");
        }
        if (!duplicateSerial){
            if(newInvoice.containsKey("invoice_number")){
                newInvoice.remove("invoice_number");
            }
            if(newInvoice.containsKey("server_id")){
                newInvoice.remove("server_id");
            }
            if(newInvoice.containsKey("new")){
                newInvoice.remove("new");
            }
        }
        // Always cleared, so the copy never carries the source's cancelled value, even when the
        // serial is kept.
        if(newInvoice.containsKey("cancelled")){
            newInvoice.remove("cancelled");
        }
        ContentValues contentValues = localDataSource.loadInvoiceTotalValues(idInvoice);
        if(contentValues != null && contentValues.size() > 0){
            try{
                // Without these removals, the id and counts from the totals row would overwrite
                // the header values through the putAll below.
                contentValues.remove("_id");
                contentValues.remove("invoice_product_count");
                contentValues.remove("invoice_item_count");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        newInvoice.putAll(contentValues);
        // These puts come after both putAll calls, so they override anything loaded: the copy
        // always starts dated now with zero totals.
        newInvoice.put("invoice_date", new Date().getTime());
        newInvoice.put("invoice_grossvalue", "0");
        newInvoice.put("invoice_discount", "0");
        newInvoice.put("invoice_tax", "0");
        newInvoice.put("invoice_netvalue", "0");
        newInvoice.put("invoice_item_count", "0");
        newInvoice.put("invoice_product_count", "0");

        Long idInsertedInvoice = localDataSource.insert("invoices",newInvoice);
        String clientCode = newInvoice.getAsString("client_id");
        if(idInsertedInvoice > 0) {
            // Source and target module codes are the same, so detail rows go from invoices_detail
            // back into invoices_detail with invoice_id pointing at the new header.
            duplicateDetails(activity, idInvoice, ModuleCodes.INVOICE_MODULE_CODE, idInsertedInvoice, ModuleCodes.INVOICE_MODULE_CODE, duplicateSerial, newInvoice.getAsString("price_list_id"), newInvoice.getAsString("currency_code"), clientCode);
        }

        return idInsertedInvoice;
    }

    /**
     * Copies the detail rows of transaction idTransactionDuplicate (module moduleTypeOld) into the
     * detail table of moduleType under idTransaction. Each row is converted to ContentValues,
     * stripped of its id and quantity and tax columns, optionally dropped by the stock check,
     * re-keyed to the new parent, given price and tax, renamed to the target's field prefix,
     * zeroed in its totals and inserted. It then goes through the rule engine, with segmentation
     * steps first when LIQ_MODEL is SEGMENTATION. An exception on a row is printed and the loop
     * moves on. Always returns an empty string.
     */
    public String duplicateDetails(Activity context, long idTransactionDuplicate, int moduleTypeOld, long idTransaction, int moduleType, boolean duplicateSerial, String priceListId, String currencyCode, String clientCode) {
        CoreDAO coreDAO = CoreDAO.getCoreDAO(context);
        String table = "";
        String objectName = "";
        // Only invoice, order and estimate codes are mapped; any other code leaves both names
        // empty.
        if(moduleTypeOld == ModuleCodes.INVOICE_MODULE_CODE){
            table = "invoices_detail";
            objectName = "invoice";
        }else if(moduleTypeOld == ModuleCodes.ORDER_MODULE_CODE){
            table = "orders_detail";
            objectName = "order";
        }else if(moduleTypeOld == ModuleCodes.ESTIMATE_MODULE_CODE){
            table = "estimates_detail";
            objectName = "estimate";
        }
        String tableNew = "";
        String objectNameNew = "";
        if(moduleType == ModuleCodes.INVOICE_MODULE_CODE){
            tableNew = "invoices_detail";
            objectNameNew = "invoice";
        }else if(moduleType == ModuleCodes.ORDER_MODULE_CODE){
            objectNameNew = "order";
            tableNew = "orders_detail";
        }else if(moduleType == ModuleCodes.ESTIMATE_MODULE_CODE){
            objectNameNew = "estimate";
            tableNew = "estimates_detail";
        }
        Rules rules = new Rules(context);
        // Built once per call and shared by all rows. It uses the repository's context, while
        // coreDAO above uses the activity argument.
        TranslationProbe2 translationProbe = new TranslationProbe2(CoreDAO.getCoreDAO(this.context),this.localDataSource, LogDAO.getLogDAO(context), null);
        ContentValues cvAux;
        // Both settings are read once before the loop: INVENTORY_CHECK_2, scoped to the source
        // module, drives the stock filter, and LIQ_MODEL picks the rule path for every row.
        String segType = coreDAO.getSetting("INVENTORY_CHECK_2", moduleTypeOld);
        String lModel = coreDAO.getSetting("LIQ_MODEL", 150);

        // Prefixed with objectName below, so "invoice" + "_id = ?" gives "invoice_id = ?". Without
        // duplicateSerial, only rows whose product_serial_number is null or empty are copied, so
        // serialized lines are left out.
        String whereInvDet = "_id" + " = ?" + (duplicateSerial?"":" and (" + "product_serial_number" + " is null or " + "product_serial_number" + " = '')");
        Cursor cursor = localDataSource.loadTransactionDetails(table, localDataSource.getColumnsName(table), objectName + whereInvDet, new String[]{""+idTransactionDuplicate}, false);
        Product product = null;
        // When the source has no detail rows nothing is copied, and the header already inserted by
        // the caller stays as it is.
        if(cursor.moveToFirst()){
            do {
                try {
                    cvAux = Utils.cursorToContentValues(cursor);
                    // These columns are dropped so the inserted row gets a new id and does not
                    // carry over the source's default taxes or its backorder and invoiced
                    // quantities.
                    cvAux.remove("_id");
                    cvAux.remove("default_tax1");
                    cvAux.remove("default_tax2");
                    cvAux.remove("backorder_qty");
                    cvAux.remove("back_ordered_qty");
                    cvAux.remove("invoiced_qty");
                    String id = cursor.getString(cursor.getColumnIndex("product_id"));
                    // product must be non-null, because it is dereferenced in the stock check and
                    // passed to the rule steps.
                    product = coreDAO.getProduct(id);
                    Double quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
                    int warehouse = cursor.getInt(cursor.getColumnIndex("warehouse_id"));

                    // Skip rows whose quantity exceeds the available stock
                    if(!duplicateSerial && segType != null && product.getProduct_type() != 1 && segType.equals("2") &&
                            !(quantity <= com.prideza.app.Utils.getProductStock(Long.parseLong(id), coreDAO.getWarehouseNameById((warehouse)), coreDAO, localDataSource, moduleType, -1L))){
                        // Inside a do-while, continue jumps to the moveToNext() condition, so the
                        // loop still advances. The skip applies only when the serial is not
                        // duplicated, the setting equals "2", the product type is not 1, and
                        // quantity exceeds the stock returned for that product and warehouse. For
                        // example, quantity 5 with stock 3 drops the row, while quantity 3 keeps
                        // it.
                        continue;
                    }

                    // The foreign key is renamed from the source object to the target; copying
                    // into orders removes invoice_id and sets order_id to idTransaction.
                    cvAux.remove(objectName + "_id");
                    cvAux.put(objectNameNew + "_id", idTransaction);
                    // quantity is stored back as text, while price and tax are taken from the
                    // cursor row.
                    cvAux.put("quantity", "" + quantity);
                    Double price = cursor.getDouble(cursor.getColumnIndex("product_price"));
                    if(price == null){
                        coreDAO.getProductPrice(id, priceListId, currencyCode, cvAux.getAsString("size"), cvAux.getAsString("color"), cvAux.getAsString("unit"));
                    }
                    cvAux.put("product_price", price);
                    Double tax = cursor.getDouble(cursor.getColumnIndex("product_tax"));
                    if(tax == null){
                        tax = getProductTax(coreDAO, id, clientCode, priceListId, "tax");
                    }
                    cvAux.put("product_tax", tax);
                    Double scalePercentage = coreDAO.getScaleDiscount(id, quantity);
                    try{
                        Double aDouble = scalePercentage;
                        scalePercentage = (aDouble/100D);
                        String discount = String.valueOf(scalePercentage);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Renames every copied key that contains the source object name, so
                    // invoice_detail_ columns become order_detail_ when the targets differ. The
                    // zeroed totals below are written afterwards with the target prefix, so they
                    // overwrite any copied totals.
                    cvAux = replaceFromTransactionFields(cvAux, objectName, objectNameNew);
                    cvAux.put(objectNameNew + "_detail_grossvalue", "0");
                    cvAux.put(objectNameNew + "_detail_discount", "0");
                    cvAux.put(objectNameNew + "_detail_tax", "0");
                    cvAux.put(objectNameNew + "_detail_netvalue", "0");
                    // The new detail id feeds every rule and segmentation call for this row.
                    long lastInsertedId =  localDataSource.insert(tableNew, cvAux);
                    String codeName = DaoControler.getInstance().getModuleById(moduleType).getCodeName();
                    // SEGMENTATION path: the probe runs for this product and client, segmentation
                    // values are stored, and then the GROSS/DISCOUNT/NONE rules, the
                    // scale-discount segmentation and finally the TAX rules run, in that order.
                    // Integer.parseInt on the product id or client code throws for non-numeric
                    // values, and the row's catch swallows that after the detail row has already
                    // been inserted.
                    if(lModel != null  && lModel.toUpperCase().equals("SEGMENTATION")) { //Modelo real
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("products", Integer.parseInt(id));
                        contentValues.put("clients", Integer.parseInt(clientCode));
                        translationProbe.execute(contentValues);
                        executeSegmentation(context, coreDAO, translationProbe, moduleType, lastInsertedId, idTransaction, tableNew);


                        // The settlement table is codeName + "s_settlement" and the reference
                        // columns are codeName + "_id" and codeName + "_detail_id"; a code name of
                        // order would give orders_settlement, order_id and order_detail_id.
                        executeRules(rules, moduleType, tableNew, codeName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, codeName + "_id", codeName + "_detail_id", idTransaction, lastInsertedId, product);
                        // The scale segmentation receives the quantity as text and quantity *
                        // price as the line amount; 4 units at 2.5 give 10.0.
                        List<ContentValues> dtoScaleSegmentation =  translationProbe.getDtoScaleSegmentation(lastInsertedId, idTransaction, product, moduleType, "" + quantity, quantity * price);
                        translationProbe.executeDtoScaleSegmentation(dtoScaleSegmentation, codeName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, tableNew, codeName, codeName.toUpperCase() + "S_DETAIL", idTransaction, lastInsertedId, rules, moduleType, true, product);
                        executeRulesDetail(rules, moduleType, tableNew, "TAX", codeName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, codeName + "_id", codeName + "_detail_id", lastInsertedId + "", idTransaction + "");

                    }else{//Modelo anterior
                        // Earlier model: only the rule steps run, and the product is fetched again
                        // instead of reusing the one loaded above.
                        executeRules(rules, moduleType, tableNew, codeName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, codeName + "_id", codeName + "_detail_id", idTransaction, lastInsertedId, coreDAO.getProduct(id));

                        executeRulesDetail(rules, moduleType, tableNew, "TAX", codeName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, codeName + "_id", codeName + "_detail_id", lastInsertedId + "", idTransaction  + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
        return "";
    }

    /**
     * Returns a copy of the values in which every key containing objectName is renamed by
     * replacing that text with objectNameNew; values are carried over as strings via getAsString.
     * Keys are read from the original map while the copy is changed, so the iteration is not
     * disturbed. When the names are equal the copy is returned as is. Example: invoice to order
     * turns invoice_detail_discount into order_detail_discount.
     */
    private ContentValues replaceFromTransactionFields(ContentValues newTransaction, String objectName, String objectNameNew) {
        ContentValues newContentValues = new ContentValues();
        newContentValues.putAll(newTransaction);
        if(!objectName.equals(objectNameNew)) {
            for (String key : newTransaction.keySet()) {
                if(key.indexOf(objectName) != -1){
                    String value = newContentValues.getAsString(key);
                    newContentValues.put(key.replace(objectName, objectNameNew), value);
                    newContentValues.remove(key);
                }
            }
        }
        return newContentValues;
    }

    /**
     * Copies order idOrder into a new orders row, with its detail rows under that row, and returns
     * the new id. Header handling mirrors duplicateInvoice, except that without duplicateSerial it
     * drops order_number, invoice_number and server_id, and the loaded totals are kept rather than
     * reset to zero. Each detail row takes the client's current price and tax when coreDAO has
     * one, otherwise the stored value. No rule or segmentation steps run.
     */
    public Long duplicateOrder(CoreDAO coreDAO, Long idOrder, boolean duplicateSerial) {
        ContentValues cvAux;
        ContentValues newOrder = new ContentValues();
        newOrder.putAll(localDataSource.loadOrderGeneralInfo(idOrder));
        if(newOrder.containsKey("_id")){
            newOrder.remove("_id");
        }
        if (!duplicateSerial){
            if(newOrder.containsKey("order_number")){
                newOrder.remove("order_number");
            }
            if(newOrder.containsKey("invoice_number")){
                newOrder.remove("invoice_number");
            }
            if(newOrder.containsKey("server_id")){
                newOrder.remove("server_id");
            }
        }
        if(newOrder.containsKey("cancelled")){
            newOrder.remove("cancelled");
        }
        ContentValues contentValues = localDataSource.loadOrderTotalValues(idOrder);
        if(contentValues != null && contentValues.size() > 0){
            try{
                contentValues.remove("_id");
                contentValues.remove("order_product_count");
                contentValues.remove("order_item_count");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        newOrder.putAll(contentValues);
        newOrder.put("order_date", new Date().getTime());

        Long idInsertedOrder = localDataSource.insert("orders",newOrder);
        String clientCode = newOrder.getAsString("client_id");
        if(idInsertedOrder > 0) {
            String whereOrderDet = "order_id = ?" + (duplicateSerial?"":" and (" + "product_serial_number" + " is null or " + "product_serial_number" + " = '')");
            // Detail rows come from loadTransactionDetailsByDep, with the same serial-number
            // filter as the other duplicates, bound to the source order id.
            Cursor cursor = localDataSource.loadTransactionDetailsByDep(localDataSource.getColumnsName("orders_detail"), whereOrderDet, new String[]{idOrder.toString()}, "order");
            if(cursor.moveToFirst()){
                do {
                    try {
                        cvAux = Utils.cursorToContentValues(cursor);
                        cvAux.remove("_id");
                        String id = cursor.getString(cursor.getColumnIndex("product_id"));
                        Double quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
                        cvAux.put("order_id", idInsertedOrder);

                        Double price = coreDAO.getProductPrice(id, clientCode);
                        if(price != null){
                            cvAux.put("product_price", price.toString());
                        }else{
                            cvAux.put("product_price", cursor.getString(cursor.getColumnIndex("product_price")));
                        }
                        Double tax = coreDAO.getProductTax(id, clientCode);
                        if(tax != null){
                            cvAux.put("product_tax", tax.toString());
                        }else{
                            cvAux.put("product_tax", cursor.getString(cursor.getColumnIndex("product_tax")));
                        }
                        // The scale discount is stored as a fraction, so 10 becomes "0.1". If
                        // getScaleDiscount returns null, unboxing throws inside the inner try and
                        // the discount stays "0".
                        Double scalePercentage = coreDAO.getScaleDiscount(id, cvAux.getAsDouble("quantity"));
                        String discount = "0";
                        try{
                            scalePercentage = (scalePercentage/100D);
                            discount = String.valueOf(scalePercentage);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        cvAux.put("product_scalediscount", discount);
                        localDataSource.insert("orders_detail",cvAux);
                    } catch (Exception e) {
                        // the row is skipped
                    }
                }while(cursor.moveToNext());
            }
            if(cursor != null) {
                cursor.close();
            }
        }
        return idInsertedOrder;
    }

    /**
     * Copies estimate idEstimate the way duplicateOrder copies an order, additionally dropping new
     * when the serial is not duplicated, and applies the same price, tax and scale-discount logic
     * per detail row. Unlike duplicateOrder, there is no per-row catch around the price, tax and
     * insert steps, so an exception there leaves the method.
     */
    public Long duplicateEstimate(CoreDAO coreDAO, Long idEstimate, boolean duplicateSerial) {
        ContentValues newEstimate = new ContentValues();
        newEstimate.putAll(localDataSource.loadEstimateGeneralInfo(idEstimate));
        if(newEstimate.containsKey("_id")){
            newEstimate.remove("_id");
        }
        if (!duplicateSerial){
            if(newEstimate.containsKey("new")){
                newEstimate.remove("new");
            }
            if(newEstimate.containsKey("estimate_number")){
                newEstimate.remove("estimate_number");
            }
            if(newEstimate.containsKey("invoice_number")){
                newEstimate.remove("invoice_number");
            }
            if(newEstimate.containsKey("server_id")){
                newEstimate.remove("server_id");
            }
        }
        if(newEstimate.containsKey("cancelled")){
            newEstimate.remove("cancelled");
        }
        ContentValues contentValues = localDataSource.loadEstimateTotalValues(idEstimate);
        if(contentValues != null && contentValues.size() > 0){
            try{
                contentValues.remove("_id");
                contentValues.remove("estimate_product_count");
                contentValues.remove("estimate_item_count");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        newEstimate.putAll(contentValues);
        newEstimate.put("estimate_date", new Date().getTime());
        Long idInsertedEstimate = localDataSource.insert("estimates",newEstimate);
        String clientCode = newEstimate.getAsString("client_id");
        if(idInsertedEstimate > 0) {
            String whereEstimate = "estimate_id = ?" + (duplicateSerial?"":" and (" + "product_serial_number" + " is null or " + "product_serial_number" + " = '')");
            Cursor cursor = localDataSource.loadTransactionDetails("estimates_detail", localDataSource.getColumnsName("estimates_detail"), whereEstimate, new String[]{idEstimate.toString()}, true);
            if(cursor.moveToFirst()){
                do {
                    ContentValues cvEstimatesDetail = new ContentValues();
                    String id = cursor.getString(cursor.getColumnIndex("product_id"));
                    Double quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
                    try {
                        cvEstimatesDetail = Utils.cursorToContentValues(cursor);
                        cvEstimatesDetail.remove("_id");
                        cvEstimatesDetail.put("estimate_id", idInsertedEstimate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Double price = coreDAO.getProductPrice(id, clientCode);
                    if(price != null){
                        cvEstimatesDetail.put("product_price", price.toString());
                    }else{
                        cvEstimatesDetail.put("product_price", cursor.getString(cursor.getColumnIndex("product_price")));
                    }
                    Double tax = coreDAO.getProductTax(id, clientCode);
                    if(tax != null){
                        cvEstimatesDetail.put("product_tax", tax.toString());
                    }else{
                        cvEstimatesDetail.put("product_tax", cursor.getString(cursor.getColumnIndex("product_tax")));
                    }
                    // Uses the quantity read from the cursor, with the same fraction conversion
                    // and "0" fallback as duplicateOrder.
                    Double scalePercentage = coreDAO.getScaleDiscount(id, quantity);
                    String discount = "0";
                    try{
                        scalePercentage = (scalePercentage/100D);
                        discount = String.valueOf(scalePercentage);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    cvEstimatesDetail.put("product_scalediscount", discount);
                    localDataSource.insert("estimates_detail",cvEstimatesDetail);
                }while(cursor.moveToNext());
            }
            if(cursor != null) {
                cursor.close();
            }
        }
        return idInsertedEstimate;
    }

    /**
     * Runs one rule phase. insertedId (the detail id) and orderId (the transaction id) are handed
     * to startRuleProcedure along with the settlement names, and startRuleProcedure receives
     * settleCode before settleRef.
     */
    protected void executeRulesDetail(Rules rules, int moduleCode, String detailTable, String transactionString, String settleName, String settleRef, String settleCode, String insertedId, String orderId) throws Exception {
        rules.startRuleProcedure(moduleCode,insertedId,orderId,settleName,settleCode,settleRef,detailTable, transactionString);
    }
    /**
     * Runs the GROSS, DISCOUNT and NONE rule phases, in that order, for one detail; callers run
     * TAX afterwards. insertedId is the transaction id and detailId the new detail id, passed to
     * executeRulesDetail in the order it expects. product must be non-null, because its tax is
     * read first.
     */
    protected void executeRules(Rules rules, int moduleCode, String table, String settleName, String settleRef, String settleCode, long insertedId, long detailId, Product product) throws Exception {
        HashMap<String, ContentValues> map = new HashMap<String, ContentValues>();
        ContentValues contentValues = new ContentValues();
        String value = "";
        if(product.getTax() != null) {
            value = product.getTax().toString();
        }
        contentValues.put("settle_value_ref", value);
        map.put("TAX", contentValues);
        this.executeRulesDetail(rules, moduleCode, table, "GROSS",settleName,settleRef,settleCode,""+detailId,""+insertedId);
        this.executeRulesDetail(rules, moduleCode, table, "DISCOUNT",settleName,settleRef,settleCode,""+detailId,""+insertedId);;
        this.executeRulesDetail(rules, moduleCode, table, "NONE",settleName,settleRef,settleCode,""+detailId,""+insertedId);
    }

    /**
     * Applies segmentation results from the probe to one detail row (insertedId) of transaction
     * orderId, only when LIQ_MODEL is SEGMENTATION and the probe has a non-empty segListId. It
     * gathers three row lists from the probe, writes the combined COM values and numbers onto the
     * detail row, clears temp_dto, then applies the adjust, COM and tax rows in that order and
     * saves the segmentation ids. Any exception is written to the log under module 150 and not
     * rethrown.
     */
    protected void executeSegmentation(Activity context, CoreDAO coreDAO, TranslationProbe2 translationProbe, int moduleCode, long insertedId, long orderId, String table) {
        try {
            String lModel = coreDAO.getSetting("LIQ_MODEL", 150);
            if(lModel != null && lModel.toUpperCase().equals("SEGMENTATION")) {
                // deleteTempGlobalDto runs for this detail id before the segListId check, so it
                // runs even when no segmentation is applied.
                localDataSource.deleteTempGlobalDto(insertedId);
                if (translationProbe.segListId != null && translationProbe.segListId.size() > 0) {
                    //Normalizando los valores de la segmentacion tipo descuento
                    List<ContentValues> dtoAdjustSegmentation = translationProbe.getDtoComAdjustSegmentation();
                    List<Object[]> rowsValues;
                    rowsValues = new ArrayList<>();

                    if(dtoAdjustSegmentation.size() > 0) {
                        for (ContentValues consumption : dtoAdjustSegmentation) {
                            if(consumption != null && consumption.size() > 0){
                                if(consumption.containsKey("dto_com_value")) {
                                    // Adjust values are negated, so 12.5 is recorded as -12.5;
                                    // entries without dto_com_value are skipped.
                                    rowsValues.add(new Object[]{-1.0 * consumption.getAsDouble("dto_com_value"),
                                            consumption.getAsString("category"),
                                            consumption.getAsString("dto_source_external_number")});
                                }
                            }
                        }
                    }
                    //Normalizando los valores de la segmentacion tipo COM
                    List<ContentValues> comSegmentation = translationProbe.getDtoComSegmentation();
                    List<Object[]> rowsValuesSegment = new ArrayList<>();
                    String orValue = "";
                    String orNumber = "";
                    for (ContentValues consumption : comSegmentation) {
                        // orValue gets a trailing comma after each value, while orNumber is
                        // comma-joined without one, and each row stores the number list built so
                        // far. Values 5.0 and 3.0 with numbers A and B give orValue "5.0,3.0," and
                        // rows carrying "A" and "A,B".
                        orValue += consumption.getAsDouble("dto_com_value") + ",";
                        orNumber += (orNumber.length() > 0?",":"") + consumption.getAsString("dto_source_external_number");
                        rowsValuesSegment.add(new Object[]{consumption.getAsDouble("dto_com_value"),
                                consumption.getAsString("category"),
                                orNumber});
                    }

                    //Normalizando los valores de la segmentacion tipo TAX
                    List<ContentValues> taxsSegmentation = translationProbe.getDtoTaxSegmentation();
                    List<Object[]> rowsValuesSegment2 = new ArrayList<>();
                    for (ContentValues consumption : taxsSegmentation) {
                        rowsValuesSegment2.add(new Object[]{consumption.getAsDouble("dto_tax_value"),
                                consumption.getAsString("category"),
                                consumption.getAsString("dto_source_external_number"),
                                consumption.getAsString("opt1")});
                    }
                    ContentValues dto = new ContentValues();
                    dto.put("dto_com_value", orValue);
                    dto.put("dto_com_number", orNumber);
                    // The combined strings are written onto the detail row before temp_dto is
                    // emptied and the three apply calls run.
                    localDataSource.update(table,insertedId,dto);
                    localDataSource.deleteAll("temp_dto");
                    translationProbe.appliedSegmentation(context, rowsValues, "dtoAdjust", orderId, insertedId);

                    translationProbe.appliedSegmentation(context, rowsValuesSegment, "dtoCom", orderId, insertedId);

                    translationProbe.appliedSegmentation(context, rowsValuesSegment2, "dtoTax", orderId, insertedId);

                    translationProbe.saveSegmIdValues(moduleCode, orderId, insertedId);
                }
            }
        }catch (Exception ex) {
            Utils.writeLog(context, 150, context.getString(R.string.log_error), "RULES_SEGMENTATION FROM DUPLICATE", ex.getMessage());
        }
    }

    /**
     * Returns the tax for a product. When TAX_SOURCE is unset or PRODUCT, the first value of the
     * product property named by returnValue for the price list is used, else the product's own
     * value. Otherwise the client's tax id is resolved through coreDAO, with the local source as a
     * fallback for loading the client. Any exception, or no client found, yields 0.
     */
    protected double getProductTax(CoreDAO coreDAO, String productId, String clientCode, String priceListId, String returnValue)
    {
        double resultValue = 0;
        try {
            Product product = coreDAO.getProduct(productId);
            String taxType = coreDAO.getSetting("TAX_SOURCE", 150);

            if (taxType == null || taxType.equals("PRODUCT"))
            {
                if(priceListId != null) {
                    ArrayList<String> properties = coreDAO.getProductPropertyList(returnValue, product.getId().toString(), priceListId.toString());

                    // The property text is parsed with Double.valueOf; a non-numeric value throws,
                    // and the method then returns 0.
                    resultValue = (properties != null && properties.size() > 0) ? Double.valueOf(properties.get(0)) : product.getTax(returnValue);
                }
                else
                    resultValue = product.getTax(returnValue);
            }
            else
            {
                Client client = coreDAO.loadClient(clientCode, null);
                if (client == null) {
                    client = localDataSource.loadClient(clientCode);
                }
                if (client != null)
                    resultValue = coreDAO.getTax(client.getTaxId());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return resultValue;
    }

    /**
     * Convenience filter. ContentValues keeps null entries and getVisits skips keys whose value is
     * null, so a null status, code or serverUpToDate adds no clause.
     */
    public List<Visit> getVisits(Context context, Integer status, String code, Boolean serverUpToDate, boolean ascDesc) {
        ContentValues filterValues = new ContentValues();
        filterValues.put("finished", status);
        filterValues.put("place_code", code);
        filterValues.put("server_isuptodate", serverUpToDate);
        return getVisits(filterValues, ascDesc);
    }

    /**
     * Finds the client's first unfinished, unsynced visit (finished = 0, server_isuptodate <> 1,
     * lowest _id first), using the client id as place_code, and records the change against it.
     * When none is found, the other overload starts a visit. client must be non-null here.
     */
    public void insertChange(String value, String field, String newValue, ContentValues contentValues, boolean updateValue, Integer entityType, String moduleName, Client client) {
        List<Visit> visits = getVisits(context, 0, client.getId() + "", false, false);
        Visit visit = null;
        if(visits != null && visits.size() > 0) {
            visit = visits.get(0);
         }
        insertChange(value, field, newValue, contentValues, updateValue, entityType, moduleName, client, visit);
    }

    /**
     * Records a field change only when value is non-null. With newValue set, a record is written
     * only if it differs from value, and it carries newValue as entity_field_value; with newValue
     * null, a record is written without that field. Either way the record gets the id of the given
     * visit, or of a visit started for the client when none is given, and is passed with
     * updateValue and contentValues to insertChangeAndUpdateValue.
     */
    public void insertChange(String value, String field, String newValue, ContentValues contentValues, boolean updateValue, Integer entityType, String moduleName, Client client, Visit visit) {
        String customerCode = "";
        String dispatchCode = "";
        // A null client leaves both codes empty, but the client is still dereferenced later when
        // no visit is given.
        if(client != null){
            customerCode = client.getCode();
            dispatchCode = client.getBranch_name();
            dispatchCode = client.getBranch_name();

        }
        ContentValues contentValueChange;
        if(value != null) {
            contentValueChange = localDataSource.createContentValueChange(field, customerCode, dispatchCode, entityType, moduleName);
            if(newValue != null){
                if(!value.equals(newValue)) {
                    contentValueChange.put("visit_id", (visit==null?DaoControler.getInstance().startNewVisit(context, client.getId() + ""):visit).getVisit_id());
                    contentValueChange.put("entity_field_value", newValue);
                    localDataSource.insertChangeAndUpdateValue(updateValue, contentValues, field, value, contentValueChange);
                }
            }else{
                contentValueChange.put("visit_id", (visit==null?DaoControler.getInstance().startNewVisit(context, client.getId() + ""):visit).getVisit_id());
                localDataSource.insertChangeAndUpdateValue(updateValue, contentValues, field, value, contentValueChange);
            }
        }
    }

    public Client loadClient(String clientCode) {
        return localDataSource.loadClient(clientCode);
    }

    public ContentValues getLastLocation(String servKey) {
        return localDataSource.getLastLocation(servKey);
    }

    public void clearDatabase() {
        localDataSource.clearTransactionDB();
    }

    /**
     * A non-null limit fetches at most that many recent entries through the latest query; null
     * fetches all entries for the client. The client id is passed as text.
     */
    public List<Newness> getLatestNewness(long clientId, Integer limit){
        NewnessDao newnessDao = localDataSource.getNewnessDao();
        List<Newness> newnessList;
        if(limit != null){
            newnessList = newnessDao.getLatestNewnessesByCustomer(clientId+"", limit);
        }else {
            newnessList = newnessDao.getNewnessesByCustomer(clientId+"");
        }
        return newnessList;
    }

    /**
     * Same limit handling as getLatestNewness, applied to visit remarks.
     */
    public List<Visit> getLatestVisitRemarks(long clientId, Integer limit){
        VisitDao visitDao = localDataSource.getVisitDao();
        List<Visit> visitList;
        if(limit != null){
            visitList = visitDao.getLatestVisitsRemarksByCustomer(clientId+"", limit);
        }else {
            visitList = visitDao.getVisitsRemarksByCustomer(clientId+"");
        }
        return visitList;
    }

    public List<Reminder> getReminders(String localKey, Integer moduleId) {
        return localDataSource.getReminderDao().getPendingRemindersByCustomer(localKey);
    }

    public void delete(Newness newness) {
        localDataSource.getNewnessDao().deleteNewness(newness);
    }

    public List<Newness> getVisitNewnesses(Long id) {
        return localDataSource.getNewnessDao().getVisitNewnesses(id);
    }

    /**
     * Upserts the customer's current reminder with module code 150 and send flag 1. With no
     * current reminder, one is inserted only when isSend is true; otherwise null is returned. An
     * existing reminder is marked unread (readed 0) when isSend is true and read (1) otherwise.
     * localKey must parse as a long, or NumberFormatException is thrown.
     */
    public Reminder createUpdateReminder(String localKey, String note_body, boolean isSend){
        ReminderDao reminderDao = localDataSource.getReminderDao();
        Reminder reminder = reminderDao.getCurrentReminderByCustomer(localKey);
        Integer moduleId = 150;
        if(reminder == null){
            if(isSend){
                reminder = new Reminder();
                reminder.setNote_date(System.currentTimeMillis());
                reminder.setEntity_id(Long.parseLong(localKey));
                reminder.setNote_body(note_body);
                reminder.setReaded(0);
                reminder.setModule_code(moduleId);
                reminder.setSend(1);
                reminderDao.insert(reminder);
            }
        }else{
            reminder.setEntity_id(Long.parseLong(localKey));
            reminder.setNote_body(note_body);
            reminder.setReaded(isSend?0:1);
            reminder.setModule_code(moduleId);
            reminder.setSend(1);
            reminderDao.update(reminder);
        }
        return reminder;
    }

    public void removeReminders(String localKey) {
        localDataSource.removeReminders(localKey);
    }

    /**
     * Fills the request map with login, mobileUserId, imei (the Android id, or "0" when
     * unavailable), productId, warehouseId and the company id from the company settings. The user
     * manager must have a current user.
     */
    private void addReqProperties(Activity context, HashMap<String, Object> properties, String productId, String warehouseId) {
        User user = UserManager.getUserManager().getUser();
        String androidId = Utils.getAndroidId(context);
        properties.put("login", user.getUserName());
        properties.put("mobileUserId",""+ user.getMobileUserId());
        properties.put("imei", androidId != null?androidId:"0");
        CoreDAO coreDAO = CoreDAO.getCoreDAO(context);
        ContentValues cnfCompanyInfo = coreDAO.getCnfCompany();
        String companyId = cnfCompanyInfo.getAsString("id");
        properties.put("productId", productId);
        properties.put("warehouseId", warehouseId);
        properties.put("companyId", companyId);
    }

    /**
     * Asks the remote stock service for one product in one warehouse, sending the properties from
     * addReqProperties, and reads the stock field from the JSON response. stock stays null when no
     * connection is returned or any step throws, because the exception is printed and not
     * rethrown.
     */
    public double getProductStock(Activity context, long productId, long warehouseId) {
        HashMap<String, Object> properties = new HashMap<>();
        HashMap<String, String> globalParameters = new HashMap<String, String>();
        addReqProperties(context, properties, "" + productId, "" + warehouseId);
        ICloudConnection cloudConnection = new CloudHttpConnectionWS();
        HttpURLConnection connection;
        Double stock = null;
        String urlService = "https://stock.example/v1/warehouse_stocks/getStock";
        try {
            connection = cloudConnection.secureCallServiceReturnResponse(urlService, 1, properties,
                    null, context, null, LogDAO.getLogDAO(context), true);
            if (connection != null) {
                //Get response
                JSONObject objectResponse = new JSONObject(CloudHttpConnectionWS.convertStreamToString(connection.getInputStream()));
                stock = objectResponse.getDouble("stock");
                boolean success = objectResponse.getBoolean("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stock != null?stock:null;
    }

    public void overrideORMTables() {
    }
}

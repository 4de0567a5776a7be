/*
 * Gives the transactions SQLite database its data-access layer, on top of a SupportSQLiteDatabase
 * and a Context held by each instance. Reads and writes cover visits, orders, estimates, invoices,
 * memos, returns, collections, deposits, change logs, notes, tracking, surveys, merchandising
 * executions, schedules and several temporary discount and segmentation tables. Most reads go
 * through legacyDbQuery, which builds a SELECT from its parts and binds only the selection
 * arguments. Many other methods concatenate table names, column names, ids or whole where clauses
 * into SQL. Cursor-returning methods hand an open cursor to the caller, who must close it. Tax and
 * other methods attach the core database as "coredb" with ATTACH DATABASE before querying its
 * tables, and detachCoreDatabase removes it again.
 */
package com.lanvavel.app.core.room.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.BitmapFactory;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.entities.ModelMemos;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.prideza.core.visitmanager.Visit;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.core.visitmanager.VisitManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no abstract methods; subclasses provide the Context and the open database through the
 * two-argument constructor, and every method then works on that one db field.
 */
public abstract class TransactionDAO {
    /**
     * Not final, so it can be reassigned at runtime, unlike the transactiondb constant that holds
     * the same file name.
     */
    public static String DB_NAME = "transactiondb.db";

    //@formatter:off

	/******************************************************************************
	 ******************************** TABLAS **************************************
	 ******************************************************************************/	
	
	public static final String transactiondb 								= "transactiondb.db";
	/**
	 * Numbering table: getCurrentNumber reads MAX(transaction_number) per module_code from it, and
	 * addTransaction appends rows to it.
	 */
	public static final String TABLE_TRANSACTION                            = "transactions";
	public static final String TABLE_CHANGE 								= "changes";
	public static final String TABLE_CLIENT 								= "clients_new";
	public static final String TABLE_TEMP_ADDRESSES 						= "temp_addresses";
	public static final String TABLE_NEW_CLIENT_ADDRESSES 					= "new_client_addresses";
	public static final String TABLE_CLIENT_CONTACTS_NEW 					= "client_contacts_new";
	public static final String TABLE_ORDER_SETTLEMENT 						= "orders_settlement";
	public static final String TABLE_INVOICE_SETTLEMENT						= "invoices_settlement";
	public static final String TABLE_MEMO_SETTLEMENT 						= "memos_settlement";
	public static final String TABLE_ESTIMATE_SETTLEMENT 					= "estimates_settlement";
	public static final String TABLE_DELIVERY_EVENT							= "dlv_delivery_events";
	public static final String TABLE_COLLECTION_SETTLEMENT 					= "collections_settlement";
	public static final String TABLE_TRACKING 								= "tracking";
	public static final String TABLE_DELIVERY 								= "dlv_deliveries";
	public static final String TABLE_DELIVERY_DETAIL 						= "dlv_deliveries_detail";
	public static final String TABLE_ORDER 									= "orders";
	public static final String TABLE_COLLECTION								= "collections";
	public static final String TABLE_ESTIMATE     							= "estimates";
	public static final String TABLE_INVOICE								= "invoices";
	public static final String TABLE_RETURN 								= "returns";
	public static final String TABLE_MEMO 									= "memos";
	public static final String TABLE_DETAIL_ORDER 							= "orders_detail";
	public static final String TABLE_DETAIL_ORDER_PROMO 					= "orders_detail_promo";
	public static final String TABLE_DETAIL_ESTIMATE 						= "estimates_detail";
	public static final String TABLE_DETAIL_COLLECTION						= "collections_details";
	public static final String TABLE_INVOICE_MULTIPLE						= "invoices_multiple_collection";
	public static final String TABLE_DETAIL_INVOICE							= "invoices_detail";
	public static final String TABLE_DETAIL_RETURN 							= "returns_detail";
	public static final String TABLE_DETAIL_MEMO 							= "memos_detail";
	public static final String TABLE_CHAT 									= "chat";
	public static final String TABLE_VISIT 									= "visits";
	public static final String TABLE_NOTES	 								= "notes";
	public static final String TABLE_CHAT_LIST 								= "chat_list";
	public static final String TABLE_SURVEY_SOLVED							= "survey_solved";
	public static final String TABLE_SURVEY_SOLVED_TEMP 					= "survey_solved_temp";
	public static final String TABLE_SURVEY_SOLVED_ITEM_TEMP 				= "survey_solved_items_temp";
	public static final String TABLE_SURVEY_SOLVED_NEWNESS 					= "survey_solved_newness";
	public static final String TABLE_SURVEY_SOLVED_SECTION 					= "survey_solved_section";
	public static final String TABLE_SURVEY_SOLVED_ITEM 					= "survey_solved_items";
	public static final String TABLE_ACTIVITY_SOLVED 						= "mer_execution";
	public static final String TABLE_ACTIVITY_SOLVED_ITEM 					= "mer_execution_fields";
	public static final String TABLE_ACTIVITY_SOLVED_ITEM_TEMP 				= "mer_execution_fields_temp";
	public static final String TABLE_ACTIVITY_SOLVED_DETAIL 				= "mer_execution_detail";
	public static final String TABLE_ACTIVITY_SOLVED_DETAIL_TEMP 			= "mer_execution_detail_temp";
	public static final String TABLE_TEMP_DTO 								= "temp_dto";
	public static final String TABLE_CLIENT_CONTACTS_TEMP 					= "client_contacts_temp";
	public static final String TABLE_CHANGE_TEMP 							= "changes_temp";
	public static final String TABLE_TEMP_GLOBAL_DTO 						= "temp_global_dto";
	public static final String TABLE_TMP_SEGMENTATION 						= "tmp_segmentation";
	public static final String TABLE_TMP_SEGMENTATION_DTO_SCALE 			= "tmp_segmentation_dto_scale";
	public static final String TABLE_TMP_SEGMENTATION_DETAILS 				= "tmp_segmentation_details";
	public static final String TABLE_TRN_SEGM_VALUES 						= "trn_segm_values";
	public static final String TABLE_TMP_PENDING_PHOTO 						= "tmp_pending_photo";
	public static final String TABLE_SCHEDULE								= "mobile_schedule";
	public static final String TABLE_CLIENT_CONTACTS_NEW_TEMP				= "client_contacts_new_temp";
	/**
	 * Suffix for a module prefix, so "order" plus this value gives "orders_detail".
	 */
	public static final String TABLE_TRANSACTIONPREFIX_DETAIL				= "s_detail";
	/**
	 * Suffix for a module prefix: deleteOrdersSettlementByOrderDetailId turns "order" into
	 * "orders_settlement".
	 */
	public static final String TABLE_TRANSACTIONPREFIX_SETTLEMENT			= "s_settlement";
	public static final String TABLE_TEMP_PROMO_DETAIL 						= "temp_promo_detail";

	public static final String TABLE_DOCUMENTS 								= "documents";
	public static final String TABLE_DEPOSIT 								= "deposits";
	public static final String TABLE_DEPOSIT_DETAIL_COLLECTION				= "deposit_detail_collections";
	/**
	 * View read by getCollectionsForDeposit to list collections that can go into a deposit.
	 */
	public static final String VIEW_COLLLECTION_FOR_DEPOSIT 				= "vw_collection_for_deposit";
	public static final String VIEW_TRACKING_DATE 							= "vw_tracking_date";
    public static final String TABLE_VISIT_ATTACHMENTS ="visit_attachments";
	public static final String VIEW_SEARCH_COLLECTION="vw_collection_search";
    public static  final  String TABLE_VISIT_OPTIONS="visit_options";
	public static final String VIEW_SEARCH_INVOICE							= "vw_invoice_search";
	public static final String VIEW_SEARCH_ESTIMATE							= "vw_estimate_search";
	public static final String VIEW_SEARCH_RETURN							= "vw_return_search";
	public static final String VIEW_SEARCH_ORDER							= "vw_order_search";
	public static final String VIEW_REPORT_DETAIL							= "vw_visit_detail";
	public static final String VIEW_SEARCH_CHANGE							= "vw_change_search";
	public static final String VIEW_SURVEY_SOLVED               		 	= "vw_survey_solved";
	/**
	 * Holds the same name as TABLE_ACTIVITY_SOLVED, so both constants point at the mer_execution
	 * table.
	 */
	public static final String VIEW_ACTIVITY_SOLVED             		 	= "mer_execution";
	public static final String VIEW_ACTIVITY_SOLVED_DETAIL      		 	= "vw_mer_exec_detail";
	public static final String VIEW_ACTIVITY_SOLVED_DETAIL_TEMP      		 	= "vw_mer_exec_detail_temp";
	/******************************************************************************
	 ******************************** VARIABLES ***********************************
	 ******************************************************************************/

	public static final String CHANGES_ENTITY_TYPE_CLIENT_CONTACTS	= "CLIENT_CONTACTS";
	public static final String CHANGES_ENTITY_TYPE_SHIPMENT_ADDRESSES	= "SHIPMENT_ADDRESSES";
	public static final String CHANGES_ENTITY_TYPE_CLIENTS = "CLIENTS";
	public static final String CHANGES_ENTITY_TYPE_DELIVERY = "DELIVERY";

	/**
	 * Static, so one flag is shared by every instance; it starts true and closeTransactionDAO sets
	 * it true again, while nothing in this class sets it false.
	 */
	protected static boolean databaseClosed = true;
    /**
     * Used to find the core database file path for ATTACH and to reach the mobile-user database in
     * getTrackingDate.
     */
    Context context;
	SupportSQLiteDatabase db;
	//@formatter:on

	public enum PERIOD {
		/**
		 * Period filter for getCountInfo and getTotalInfo; NONE matches no case there, so no date
		 * condition and no join to visits is added.
		 */
		DAY, WEEK, MONTH, NONE
	}

	/******************************************************************************
	 ******************************* FUNCIONES DAOSYNC ****************************
	 ******************************************************************************/

	protected TransactionDAO() {

	}

	/**
	 * Stores both references without opening anything; the caller owns the database lifecycle
	 * until closeTransactionDAO closes it.
	 */
	protected TransactionDAO(Context context, SupportSQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * Exposes the shared handle so callers can run statements this class does not wrap.
	 */
	public SupportSQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Sets the static flag before closing, so it reads closed even when close throws; an
	 * IOException is only printed.
	 */
	public void closeTransactionDAO() {
		databaseClosed = true;
		try {
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception is swallowed, so calling this when coredb is not attached does nothing
	 * visible; the attach methods rely on that to clear a stale attachment before retrying.
	 */
	public void detachCoreDatabase() {
		try {
			db.execSQL("DETACH coredb");
		} catch (Exception e) {

		}
	}

	public void analyzeDB() {
	}

	public void closeConnection() {
	}

	/**
	 * Runs "select * from table" only to read the column names from the cursor metadata; any
	 * failure, such as an unknown table, returns null instead of an array.
	 */
	public String[] getColumnsName(String tableName) {
		try {
			Cursor cursor = legacyDbQuery(false, tableName, null, null, null, null, null, null, null);
			String[] columnNames = cursor.getColumnNames();
			cursor.close();
			return columnNames;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Updates the row whose _id equals id; a null id throws a NullPointerException from toString.
	 */
	public int update(String table, Long id, ContentValues contentValues) {
		return legacyDbUpdate(table, contentValues, "_id = ?", new String[] { id.toString() });
	}

	/**
	 * Both queries read the detail lines of one invoice: the subquery keeps invoices of client
	 * 7026492 and takes the one with the highest _id. Each loop overwrites the same key, so only
	 * the last detail row survives; for a line with price 10, quantity 2, tax 1.5 and discount
	 * 0.5, price_calculated is round(20 + 1.5 - 0.5, 2) = 21.0. With no rows the keys are missing.
	 */
	public ContentValues checkoutValidation() {
		ContentValues values = new ContentValues();
		Cursor cursorPrice = db.query("select round((product_price * quantity + product_tax - product_discount),2)\n from invoices_detail \n where invoice_id = (select _id from invoices where client_id = 7026492 GROUP by _id HAVING max(_id) order by _id desc limit 1)");
		Cursor cursorNetValue = db.query("select round(invoice_detail_netvalue, 2) \nfrom invoices_detail \nwhere invoice_id = (select _id from invoices where client_id = 7026492 GROUP by _id HAVING max(_id) order by _id desc limit 1)");
		if (cursorPrice.moveToFirst()) {
			do {
				values.put("price_calculated", cursorPrice.getDouble(0));
			} while (cursorPrice.moveToNext());
		}
		if (cursorPrice != null) {
			cursorPrice.close();
		}
		if (cursorNetValue.moveToFirst()) {
			do {
				values.put("net_value", cursorNetValue.getDouble(0));
			} while (cursorNetValue.moveToNext());
		}
		if (cursorNetValue != null) {
			cursorNetValue.close();
		}
		return values;
	}

	/**
	 * tax comes from the newest invoice of client 7026492, while invoice_balance comes from the
	 * newest invoice of any client, because the second query has no client filter.
	 */
	public ContentValues getTaxAndBalanceForTest() {
		ContentValues values = new ContentValues();
		Cursor cursorTax = db.query("select invoice_tax from invoices where client_id = 7026492 GROUP by _id HAVING max(_id) order by _id desc limit 1 ");
		if (cursorTax.moveToFirst()) {
			do {
				values.put("tax", cursorTax.getDouble(0));
			} while (cursorTax.moveToNext());
		}
		if (cursorTax != null) {
			cursorTax.close();
		}
		Cursor cursorBalance = db.query(" select invoice_balance from invoices  order by _id desc limit 1 ");
		if (cursorBalance.moveToFirst()) {
			do {
				values.put("invoice_balance", cursorBalance.getDouble(0));
			} while (cursorBalance.moveToNext());
		}
		if (cursorBalance != null) {
			cursorBalance.close();
		}
		return values;
	}

	/**
	 * Counts invoices of client 7026492 that still owe money, are not cancelled and have a status
	 * that is null or not 0; the count is stored under QopenInvoices.
	 */
	public ContentValues getDataForDraftsValidations() {
		ContentValues values = new ContentValues();
		Cursor cursor = db.query("select count (_id) \nfrom invoices \nwhere invoice_balance > 0.0 \nand client_id = 7026492 \nand (status is null or status != 0)\nand cancelled = 0");
		if (cursor.moveToFirst()) {
			do {
				values.put("QopenInvoices", cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	/**
	 * Deletes by primary key and returns the number of rows removed, 0 or 1.
	 */
	public int delete(String table, Long id) {
		return db.delete(table, "_id = ? ", new String[] { id.toString() });
	}

	/**
	 * The where text is used as given with no arguments; an empty string adds no WHERE clause, so
	 * every row of the table is removed.
	 */
	public int delete(String table, String where) {
		return db.delete(table, where, null);
	}

	/**
	 * A null where clause removes every row and returns how many were deleted.
	 */
	public int deleteAll(String table) {
		return db.delete(table, null, null);
	}

	/**
	 * Forces finished to 0 on the caller's values, overwriting any value already there, before
	 * inserting with replace-on-conflict.
	 */
	public long insertVisit(ContentValues visitValues) {
		visitValues.put("finished", 0);
		return insert(TABLE_VISIT, visitValues);
	}

	/**
	 * Builds a full set of visit columns from the Visit object and writes them over the row with
	 * this id.
	 */
	public void updateVisit(long visitId, Visit visit) {
		ContentValues values = new ContentValues();
		String place_type = visit.getPlace_type();
		// A null, empty or blank place type is stored as CLIENT, so the column is never left empty
		// by this method.
		if (place_type != null && !place_type.trim().equals(""))
			values.put("place_type", place_type);
		else
			values.put("place_type", "CLIENT");
		values.put("place_code", visit.getPlace_code());
		values.put("place_name", visit.getPlace_name());
		values.put("date_from", visit.getDate_from());
		values.put("remark", visit.getRemark());
		values.put("newness_msg", visit.getNewness());
		values.put("day_week_month", visit.getDayWeekMonth());
		values.put("time01_msg", visit.getTime01_msg());
		values.put("time01_value", visit.getTime01_value());
		values.put("time02_msg", visit.getTime02_msg());
		values.put("time02_value", visit.getTime02_value());
		values.put("time03_msg", visit.getTime03_msg());
		values.put("time03_value", visit.getTime03_value());
		values.put("time04_msg", visit.getTime04_msg());
		values.put("time04_value", visit.getTime04_value());
		// If any getter in this group throws, the puts after it in the group are skipped, but the
		// update below still runs with what was collected.
		try {
			values.put("route_id", visit.getRoute_id());
			values.put("number_clients_in_route", visit.getNumClientsInRoute());
			values.put("visit_type", visit.getVisit_type());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Location fields are guarded separately, so a failure here does not undo the route fields
		// above.
		try {
			values.put("latitude", visit.getLatitude());
			values.put("longitude", visit.getLongitude());
			values.put("tracking_type", visit.getTracking_type());
			values.put("accuracy", visit.getAccuracy());
		} catch (Exception e) {
			e.printStackTrace();
		}
		legacyDbUpdate(TABLE_VISIT, values, "_id = ? ",
				new String[] { String.valueOf(visitId) });
	}

	/**
	 * Every update in this class passes conflict algorithm 5, which is
	 * SQLiteDatabase.CONFLICT_REPLACE, and returns the number of rows changed.
	 */
	public int legacyDbUpdate(String table, ContentValues values, String where, String[] args) {
		return db.update(table, 5, values, where, args);
	}

	/**
	 * Moves every visit whose place_code equals the old code to the new code and returns the
	 * number of visits changed; a null old code throws.
	 */
	public int updateVisitClientId(Long placeCodeOld, Long placeCodeNew) {
		ContentValues values = new ContentValues();
		values.put("place_code", placeCodeNew);
		int r = legacyDbUpdate(TABLE_VISIT, values, "place_code = ?",
				new String[] { placeCodeOld.toString() });
		return r;
	}

	/**
	 * No filter, so every visit is returned, newest date_from first.
	 */
	public Cursor fetchVisits() {
		return fetchVisits(null, null);
	}

	/**
	 * Returns null instead of throwing when the query fails, so callers must check for null before
	 * moving the cursor.
	 */
	public Cursor fetchVisits(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false, TABLE_VISIT, new String[] { "_id",
							"place_name", "date_from", "server_isuptodate", "finished",
							"length", "latitude", "longitude", "place_type", "mobile_datesync", "place_code" }, selection,
					selectionArgs, null, null, "date_from DESC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Same as legacyDbUpdate but drops the row count.
	 */
	public void update(String table,  ContentValues contentValues, String where, String[] args) {
		legacyDbUpdate(table, contentValues, where, args);
	}

	/**
	 * Assembles the SELECT by hand and binds selectionArgs to the ? marks. Example: columns
	 * {"_id","name"}, selection "_id = ?", orderBy "_id desc", limit "5" on table t gives " select
	 * _id, name from t where _id = ? order by _id desc limit 5". distinct is a Boolean that is
	 * unboxed, so it must not be null.
	 */
	public Cursor legacyDbQuery(Boolean distinct, String table, String[] columns,
                                String selection, String[] selectionArgs, String groupBy, String having,
                                String orderBy, String limit) {

		String sqlString = " select ";

		//Columnas
		String colString = "";
		// A null column list selects every column with "*".
		if (columns == null) {
			colString = " * ";
		} else {
			for (String s : columns) {
				// A comma goes before each column except the first, so {"a","b"} becomes " a, b".
				colString += (colString.length() > 0 ? "," : "") + " " + s;
			}
		}

		// group by, having, order by and limit are added only when non-empty, while the where part
		// is added whenever selection is non-null.
		sqlString += (distinct ? " distinct " : "") + colString
				+ " from " + table
				+ (selection != null ? " where " + selection : "")
				+ (groupBy != null && groupBy.length() > 0 ? " group by "
				+ groupBy : "")
				+ (having != null && having.length() > 0 ? " having "
				+ having : "")
				+ (orderBy != null && orderBy.length() > 0 ? " order by "
				+ orderBy : "")
				+ (limit != null && limit.length() > 0 ? " limit " + limit : "");

		// Only selection placeholders are bound; every other part, including table and column
		// names, is plain text in the SQL.
		return db.query(sqlString, selectionArgs);

	}

	/******************************************************************************
	 ******************************** VISITS **************************************
	 ******************************************************************************/

	public ContentValues getVisitById(String visitId) {
		// Returns an empty ContentValues when the id matches nothing or the query fails, never
		// null.
		ContentValues contentValues = new ContentValues();
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_VISIT, null, "_id = ?", new String[] {visitId },
					null, null, null, null);
			if (cursor.moveToFirst()) {
				contentValues = Utils.cursorToContentValues(cursor);
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * Returns visits that carry newness text or have at least one row in orders, collections,
	 * returns, estimates, invoices, survey_solved, dlv_deliveries, deposits or mer_execution;
	 * returns null on failure.
	 */
	public Cursor fetchVisitsWithoutGeorref(String selection, String[] selectionArgs) {
		Cursor cursor = null;

		try {
				// The left joins repeat a visit once per matching child row, so distinct collapses
				// them: a visit with two orders and one collection gives two joined rows and one
				// result row.
				String query = "  select  distinct                                                                       " +
						"	v1._id,                                                                 " +
						"	v1.place_name," +
						"	v1.date_from," +
						"	v1.server_isuptodate," +
						"	v1.finished," +
						"	v1.length," +
						"	v1.latitude," +
						"	v1.longitude," +
						"	v1.place_type," +
						"	v1.mobile_datesync," +
						"	v1.place_code" +
						"                                                             	" +
						"from                                                                   " +
						"	visits v1	                                                        " +
						"left join orders o on v1._id = o.visit_id "+
						"left join collections c on v1._id = c.visit_id    "+
						"left join returns r on v1._id = r.visit_id    "+
						"left join estimates e on v1._id = e.visit_id    "+
						"left join invoices i on v1._id = i.visit_id    "+
						"left join survey_solved ss on v1._id = ss.visit_id "+
                        "left join dlv_deliveries dv on v1._id = dv.visit_id "+
                        "left join deposits dp on v1._id = dp.visit_id "+
                        "left join mer_execution me on v1._id = me.visit_id  "+
						"                                                             " +
						"								               						" +
						"where                                                              " +
						"  ((v1.newness_msg is not null and rtrim(ltrim(v1.newness_msg)) <> '') or  ( "+
						"   o._id is not null or "+
						"	 c._id is not null or "+
						"	 r._id is not null or "+
						"	 e._id is not null or "+
						"	 i._id is not null or "+
						"	 ss._id is not null or "+
                        "	 dp._id is not null or "+
                        "	 me._id is not null or "+
						"	dv._id is not null "+
						")                                                         	" +
						 ") " + (selection == null ? "" : " and "+selection+" ")   +
						" order by date_from DESC ";

				// The optional selection is added with AND after the closing parenthesis, so its
				// arguments bind to its ? marks only.
				cursor = db.query(query,selectionArgs);
		}catch (Exception e){
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Retorna las visitas que se deben enviar al servidor
	 */
	public Cursor fetchVisit(Long visitId) {
		// Defaults to the wider filter that includes visits with server_isuptodate equal to 0.
		return fetchVisit(visitId, false);
	}

	/**
	 * With a null id it lists finished visits waiting for the server; with an id it returns that
	 * visit whatever its state. Returns null when the query fails.
	 */
	public Cursor fetchVisit(Long visitId, boolean localDBOnly) {
		Cursor cursor = null;

		try {
			String[] columns = new String[] { "_id", "place_name","date_from", "server_isuptodate", "finished",
					"length", "latitude", "longitude", "place_type", "mobile_datesync", "place_code", "newness_msg", "remark",
					"tracking_type", "version_android", "gmt", "accuracy", "time01_value", "time01_msg", "time02_value", "time02_msg",
					"time03_value", "time03_msg", "time04_value", "time04_msg", "number_clients_in_route",
					"route_id", "mobile_user_id", "visit_type" };

			// localDBOnly keeps only negative server_isuptodate values, while the other branch
			// also takes 0, so a finished visit with 0 is listed only when localDBOnly is false.
			if (visitId == null) {
				if (localDBOnly) {
					cursor = legacyDbQuery(false, TABLE_VISIT, columns, "finished = 1 AND server_isuptodate < 0",  null,
							null, null, null, null);
				} else {
					cursor = legacyDbQuery(false, TABLE_VISIT, columns, "finished = 1 AND server_isuptodate <= 0",  null,
							null, null, null, null);
				}
			} else {
				cursor = legacyDbQuery(false, TABLE_VISIT, columns, "_id = ?",  new String[] { visitId.toString() },
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public List<Long> getVisitsIdFinished() {
		return getVisitsIdFinished(false);
	}

	/**
	 * Collects the _id column of the pending finished visits; a failed query leaves an empty list.
	 */
	public List<Long> getVisitsIdFinished(boolean localDBOnly) {
		List<Long> ids = new ArrayList<Long>();
		try {
			Cursor cursor = fetchVisit(null, localDBOnly);
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getLong(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Counts the visits fetchVisit(null) returns; any exception, including a null cursor, leaves
	 * the count at 0.
	 */
	public Integer getNumVisitToSend() {
		Integer count = 0;
		try {
			Cursor cursor = fetchVisit(null);
			count = cursor.getCount();
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Copies every column as a string; if several rows matched, the last one wins, and with none
	 * the result is empty. A null id throws.
	 */
	public ContentValues fetchVisitValues(Long id) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, TABLE_VISIT, new String[] { "_id", "place_name",
						"date_from", "server_isuptodate", "finished", "length", "latitude",
						"longitude", "place_type", "mobile_datesync", "place_code" ,"newness_msg","remark"}, "_id = ?",
				new String[] { id.toString() }, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				values.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				values.put("place_name", cursor.getString(cursor.getColumnIndex("place_name")));
				values.put("date_from", cursor.getString(cursor.getColumnIndex("date_from")));
				values.put("server_isuptodate",
						cursor.getString(cursor.getColumnIndex("server_isuptodate")));
				values.put("finished", cursor.getString(cursor.getColumnIndex("finished")));
				values.put("length", cursor.getString(cursor.getColumnIndex("length")));
				values.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
				values.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
				values.put("place_type", cursor.getString(cursor.getColumnIndex("place_type")));
				values.put("mobile_datesync",
						cursor.getString(cursor.getColumnIndex("mobile_datesync")));
				values.put("place_code", cursor.getString(cursor.getColumnIndex("place_code")));
                values.put("newness_msg", cursor.getString(cursor.getColumnIndex("newness_msg")));
                values.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	/**
	 * The caller decides which columns mark the visit as finished; only the row with this _id is
	 * updated.
	 */
	public Integer finishVisit(String id, ContentValues values) {
		return legacyDbUpdate(TABLE_VISIT, values, "_id = ?", new String[] { id });
	}

	/**
	 * Marks the visit as synced with server_isuptodate 1 and stores the current time in
	 * milliseconds as mobile_datesync.
	 */
	public Integer finishVisitAndSend(String id) {
		ContentValues values = new ContentValues();
		values.put("server_isuptodate", 1);
		values.put("mobile_datesync", new Date().getTime());
		return legacyDbUpdate(TABLE_VISIT, values, "_id = ?", new String[] { id });
	}

	/**
	 * True only when at least one row was deleted.
	 */
	public boolean deleteVisit(long visitId) {
		return db.delete(TABLE_VISIT, "_id = ?", new String[] { visitId + "" }) > 0;
	}

	/**
	 * An empty where string adds no WHERE clause, so every row of tbl_visitedClients is deleted.
	 */
	public void unmarkClientsAsVisited() {
		db.delete("tbl_visitedClients", "", null);
	}

	/**
	 * Counts today's visits that have at least one order, estimate, invoice, collection or newness
	 * text; the work is one query plus several per visit.
	 */
	public int getNumVisitsDay(boolean allUsers) {
		Integer num = 0;
		try {
			// date_from is stored in milliseconds, so dividing by 1000 gives Unix seconds before
			// converting to the local date. Without allUsers, HISTORY visits and other users'
			// visits are excluded, and the current user id is written into the SQL.
			Cursor cursor = db.query("SELECT  _id FROM visits v WHERE date(date_from/1000, 'unixepoch', 'localtime') = date(strftime('%s', 'now'), 'unixepoch', 'localtime') " +
					(allUsers ? "" : " and ifnull(visit_type, '') <> 'HISTORY'  and mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId()), null);
			if (cursor.moveToFirst()) {
				do {
					long visitId = cursor.getLong(0);
					if (getNumTransactionInVisitWithoutChanges(visitId) > 0) {
						num++;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Counts the visit's rows in orders, estimates, invoices and collections, plus one when the
	 * visit has non-blank newness text. Example: 2 orders, 1 invoice and newness "late" give 2 + 1
	 * + 1 = 4. Returns, changes and other tables are not counted.
	 */
	public int getNumTransactionInVisitWithoutChanges(Long visitId) {
		int numTransactionOrdEstin = 0;
		int numTransactionOrdEst = 0;
		int numTransactionInv = 0;
		int numTransactionColl = 0;
		numTransactionOrdEstin += existTransaction(visitId, TABLE_ORDER);
		numTransactionOrdEst += existTransaction(visitId, TABLE_ESTIMATE);
		numTransactionInv += existTransaction(visitId, TABLE_INVOICE);
		numTransactionColl += existTransaction(visitId, TABLE_COLLECTION);

		Integer num = numTransactionOrdEstin + numTransactionOrdEst + numTransactionInv + numTransactionColl;

		// A visit with no orders or payments still counts once when its newness message is not
		// blank.
		String newness = getVisitNewness(visitId);
		if (newness != null && newness.trim().length() > 0) {
			num += 1;
		}
		return num;
	}


	/**
	 * Starts from an empty string, but returns null when the row exists and newness_msg is NULL,
	 * because getAsString returns the stored null.
	 */
	public String getVisitNewness(long visitId) {
		String newness = "";
		try {
			ContentValues values = fetchVisitValues(visitId);
			if (values != null && values.size() > 0) {
				if (values.containsKey("newness_msg")) {
					newness = values.getAsString("newness_msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newness;
	}

	/**
	 * Same counting rule as getNumVisitsDay, but over the current week.
	 */
	public int getNumVisitsWeek(boolean allUsers) {
		Integer num = 0;
		try {
			// '%W-%Y' pairs the Monday-based week number with the year, so the same week number in
			// another year does not match.
			Cursor cursor = db.query("SELECT _id FROM visits v WHERE strftime('%W-%Y',date(date_from/1000, 'unixepoch', 'localtime')) = strftime('%W-%Y','now', 'localtime') " +
					(allUsers ? "" : " and ifnull(visit_type, '') <> 'HISTORY'  and mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId()), null);
			if (cursor.moveToFirst()) {
				do {
					long visitId = cursor.getLong(0);
					if (getNumTransactionInVisitWithoutChanges(visitId) > 0) {
						num++;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Same counting rule as getNumVisitsDay, but over the current calendar month.
	 */
	public int getNumVisitsMonth(boolean allUsers) {
		Integer num = 0;
		try {
			// '%m-%Y' pairs month and year, so the same month of another year does not match.
			Cursor cursor = db.query("SELECT _id FROM visits v WHERE strftime('%m-%Y',date(date_from/1000, 'unixepoch', 'localtime')) = strftime('%m-%Y','now', 'localtime') " +
					(allUsers ? "" : " and ifnull(visit_type, '') <> 'HISTORY'  and mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId()), null);
			if (cursor.moveToFirst()) {
				do {
					long visitId = cursor.getLong(0);
					if (getNumTransactionInVisitWithoutChanges(visitId) > 0) {
						num++;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
    /**
     * Filters by visit_id only and copies six columns of each option row, as strings, into one
     * JSON object per row; failures return whatever was collected so far.
     */
    public JSONArray getVisitOptionsByVisitIdAndModuleCode(long visitId) {
		JSONArray visitOptionsJsonArray = new JSONArray();
		try {
			Cursor con = legacyDbQuery(false, TABLE_VISIT_OPTIONS, null, "visit_id = ?", new String[]{String.valueOf(visitId)}, null, null, null, null);
			if (con != null) {
				if (con.moveToFirst()) {
					do {
					    JSONObject attachJsonObject = new JSONObject();
						attachJsonObject.put("_id", con.getString(con.getColumnIndex("_id")));
                        attachJsonObject.put("visit_id", con.getString(con.getColumnIndex("visit_id")));
                        attachJsonObject.put("module_code", con.getString(con.getColumnIndex("module_code")));
                        attachJsonObject.put("key", con.getString(con.getColumnIndex("key")));
                        attachJsonObject.put("value", con.getString(con.getColumnIndex("value")));
                        attachJsonObject.put("entity_id", con.getString(con.getColumnIndex("entity_id")));
					    visitOptionsJsonArray.put(attachJsonObject);
					} while (con.moveToNext());
				}
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				return visitOptionsJsonArray;
	}

	/**
	 * First reads attachments including the stored photo column and converts each row to JSON. If
	 * anything throws, it closes the cursor and reads again without photo, building the photo from
	 * the file at each url.
	 */
	public JSONArray getVisitAttachments(long visitId) {
		JSONArray attachmentArray = new JSONArray();
        Cursor con=null;
		try {
			con = legacyDbQuery(false, TABLE_VISIT_ATTACHMENTS, new String[]{"_id", "visit_id",
                            "transaction_id", "module_code", "url", "name", "type", "photo"}, "visit_id = ?", new String[]{String.valueOf(visitId)},
					null, null, null, null);
			if (con != null) {
				if (con.moveToFirst()) {
					do {
						// Reads the first column and discards the value; the row is converted by
						// cursorToJson on the next line.
						con.getString(0);
						attachmentArray.put(Utils.cursorToJson(con));
					} while (con.moveToNext());
				}
				con.close();
			}
		} catch (Exception e) {
			// Fallback path: any exception here is printed and the array is returned as it stands.
			try{
				if (con != null && !con.isClosed()) {
					con.close();
				}
                con = legacyDbQuery(false, TABLE_VISIT_ATTACHMENTS, new String[]{"_id", "visit_id",
                        "transaction_id", "module_code", "url", "name", "type"}, "visit_id = ?", new String[]{String.valueOf(visitId)},
                        null, null, null, null);
				if (con != null) {
					if (con.moveToFirst()) {
						do {
							JSONObject jsonObject = Utils.cursorToJson(con);
							// Decodes the image file named by url into a Bitmap and stores it
							// base64-encoded under the photo key.
							jsonObject.put("photo", Utils.encodeTobase64(BitmapFactory.decodeFile(jsonObject.getString("url"))));
							attachmentArray.put(jsonObject);
						} while (con.moveToNext());
					}
					con.close();
				}

			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		return attachmentArray;
	}

	/**
	 * Returns the first attachment whose transaction_id and type match, with every column, or an
	 * empty ContentValues when none matches or the query fails.
	 */
	public ContentValues getVisitAttachments(String id, String type) {
        ContentValues attachmentValues = new ContentValues();
		Cursor con=null;
		try {
			 con = legacyDbQuery(false, TABLE_VISIT_ATTACHMENTS, null, "transaction_id = ? and type = ?", new String[]{id,type},
					null, null, null, null);
			if (con != null) {
				if (con.moveToFirst()) {
                    attachmentValues=Utils.cursorToContentValues(con);
				}
				con.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachmentValues;
	}

    /**
     * Same as the transaction lookup, but keyed by visit_id and type, with a fixed column list
     * that includes photo.
     */
    public ContentValues getVisitAttachmentsByVisitId(String id, String type) {
        ContentValues attachmentValues = new ContentValues();
        Cursor con=null;
        try {
            con = legacyDbQuery(false, TABLE_VISIT_ATTACHMENTS, new String[]{"_id", "visit_id",
                            "transaction_id", "module_code", "url", "name", "type", "photo"}, "visit_id = ? and type = ?", new String[]{id,type},
                    null, null, null, null);
            if (con != null) {
                if (con.moveToFirst()) {
                    attachmentValues=Utils.cursorToContentValues(con);
                }
                con.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachmentValues;
    }


	/**
	 * Returns module_code, url, name and type for the visit's attachments of one module;
	 * exceptions are swallowed, so a failure yields the empty list created first.
	 */
	public List<ContentValues> getVisitAttachmentsByVisit(long visitId, int  moduleCode) {
		List<ContentValues> attachmentValuesList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false,TABLE_VISIT_ATTACHMENTS,new String[]{"module_code", "url", "name", "type"},
					"visit_id = ? and module_code = ?", new String[]{visitId+"",moduleCode+""},null,null,null,null);
			attachmentValuesList=Utils.cursorToListContentValues(cursor);
			if (cursor != null)cursor.close();
		} catch (Exception e) {}
		return attachmentValuesList;
	}

	/**
	 * Both ids are written into the where text as numbers, so no arguments are bound.
	 */
	public void deleteVisitAttachmentsByTransaction(long transactionId, int moduleCode) {
		delete(TABLE_VISIT_ATTACHMENTS, "transaction_id = " + transactionId + " and module_code = " + moduleCode);
	}

	/**
	 * Deletes the matching attachment rows first, then deletes the file on disk unless the type is
	 * "doc", so file must be non-null for other types.
	 */
	public void deleteVisitAttachmentsBypath(String url, long visitId, String type, File file) {
		db.delete(TABLE_VISIT_ATTACHMENTS, "type = ? and url = ? and visit_id = ?", new String[] { type, url, String.valueOf(visitId) });
		// Document attachments keep their file; other types lose both the row and the file.
		if (!"doc".equals(type)) {
			file.delete();
		}
	}

	/******************************************************************************
	 ******************************** MANTENIMIENTO DEPOSITS **********************
	 ******************************************************************************/

	public Cursor loadDeposits(String[] columns, String selection, String[] selectionArgs) {
		// Deposits come newest first by _id.
		return legacyDbQuery(false, TABLE_DEPOSIT, columns, selection, selectionArgs, null, null,
				"_id desc", null);
	}

	/**
	 * Detail rows linking deposits to collections, in storage order.
	 */
	public Cursor loadDepositDetails(String[] columns, String selection, String[] selectionArgs) {
		return legacyDbQuery(false, TABLE_DEPOSIT_DETAIL_COLLECTION, columns, selection, selectionArgs, null, null,
				null, null);
	}

	public Cursor getCollectionsForDeposit(String selection, String[] selectionArgs) {


		// Reads six fixed columns from the collections-for-deposit view; the caller supplies the
		// filter.
		return legacyDbQuery(false, VIEW_COLLLECTION_FOR_DEPOSIT,
				new String[]{"_id", "client_id","collection_number","collection_value", "collection_date","client_branch_name"}, selection,
				selectionArgs, null, null, null, null);
	}


	/**
	 * Updates one row of the given transaction table by _id and returns the row count.
	 */
	public int updateTransaction(Long id, ContentValues values, String tableTransaction) {
		return legacyDbUpdate(tableTransaction, values, "_id = ?", new String[] { id.toString() });
	}

	/**
	 * The id is written into the SQL as a number; the caller must close the returned cursor.
	 */
	public Cursor getOrderById(long transactionId) {
		String query = "select * from " + TABLE_ORDER + " where _id = " + transactionId;
		return db.query(query, null);
	}

    /**
     * Returns the first detail row of a transaction for a product as ContentValues, or an empty
     * one. Example: tableDetail "orders_detail", column "order_id", _id 12, productId 7,
     * department "A" gives "... where order_id = 12 and product_id = 7 and department_item = ?".
     */
    public ContentValues getFirstTransactionDetailByTransactionIdAndProductId(String tableDetail, String constantTransactionDetailID, long _id, long productId, String departamentId) {
		ContentValues cursorValues = new ContentValues();
		try {

            String query = "select * from " + tableDetail + " where "+constantTransactionDetailID+" = " + _id + " and product_id = " + productId;

		    String[] args = null;
		    // Only the department value is bound; without it, the query has no arguments.
		    if (departamentId != null) {
		        query = query + " and department_item = ?";
		        args = new String[] { departamentId };
            }

			Cursor cursor = db.query(query, args);
			if (cursor.moveToFirst()) {
                cursorValues = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return cursorValues;
	}

	public ContentValues getFirstTransactionDetailByTransactionIdAndProductId(String tableDetail, String constantTransactionDetailId, long orderId, long productId) {
		return getFirstTransactionDetailByTransactionIdAndProductId(tableDetail, constantTransactionDetailId, orderId, productId, null);
	}

	/**
	 * Prefix "order" updates rows in "orders" with _id = id and rows in "orders_detail" with
	 * order_id = id, but only those whose new flag is still 1.
	 */
	public void updateHeaderAndDetailsStatusNewToFalse(long _id, String prefix) {

		// Both the header and the detail update set this single column.
		ContentValues values = new ContentValues();
		values.put("new", 0);

		// Transaction Header
		legacyDbUpdate(prefix + "s", values, "_id = ? AND new = 1", new String[] { String.valueOf(_id) });

		// Transaction Details
		legacyDbUpdate(prefix + "s_detail", values, prefix + "_id = ? AND new = 1", new String[] { String.valueOf(_id) });

	}

	/**
	 * Reads one order from the search view, copying every listed column; returns an empty
	 * ContentValues when the order is not found.
	 */
	public ContentValues loadOrderGeneralInfo(Long orderId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false,VIEW_SEARCH_ORDER,
				new String[]{"_id", "visit_id", "client_id",
						"client_code", "client_nit", "client_name",
						"client_branch_name", "client_branch_code", "client_payform",
						"client_payterm", "client_shipaddress", "remark",
						"f1", "f2", "f3","f4", "f5", "f6", "marked",
						"order_date", "num_print_copies",
						"ship_address_country", "ship_address_state", "ship_address_city",
						"ship_date", "pobox", "invoice_number", "cancelled",
						"order_number", "currency_code", "client_shipaddress2", "client_shipaddress3",
						"client_shipaddress4", "invoice_type", "zipcode", "server_id",
						"remark", "price_list_id" ,"downloaded", "client_address",
						"client_address2", "client_address3", "client_address4",
						"client_city","client_state", "client_phone1", "mobile_user_id",
						"f7", "f8", "f9","f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20"}, "_id = ?",
				new String[] { orderId.toString() }, null, null, "order_date DESC", null);

		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Totals come from the orders table by column position: index 1 is read as an int, indexes 2
	 * to 6 as doubles, and _id is taken from the argument.
	 */
	public ContentValues loadOrderTotalValues(Long orderId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, TABLE_ORDER, new String[] { "_id",
				"order_item_count", "order_product_count", "order_grossvalue",
				"order_discount", "order_netvalue", "order_tax" }, "_id = ?",
				new String[] { String.valueOf(orderId) }, null, null, null, null);

		// Both branches close the cursor; with no row the result stays empty.
		if (cursor.moveToFirst()) {
			values.put("_id", orderId);
			values.put("order_item_count", cursor.getInt(1));
			values.put("order_product_count", cursor.getDouble(2));
			values.put("order_grossvalue", cursor.getDouble(3));
			values.put("order_discount", cursor.getDouble(4));
			values.put("order_netvalue", cursor.getDouble(5));
			values.put("order_tax", cursor.getDouble(6));

			cursor.close();
		} else {
			cursor.close();
		}

		return values;
	}

	public Cursor loadOrders(String[] columns, String selection, String[] selectionArgs) {
		Cursor orderCursor = null;
		try{
			orderCursor = legacyDbQuery(false, VIEW_SEARCH_ORDER, columns,
					selection, selectionArgs, null, null, "order_date desc, invoice_number desc, _id DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return orderCursor;
	}

	/**
	 * Merges general info and totals; the totals are added second, so shared keys such as _id take
	 * their values.
	 */
	public ContentValues loadOrders(Long orderId) {
		ContentValues values = new ContentValues();
		values.putAll(loadOrderGeneralInfo(orderId));
		values.putAll(loadOrderTotalValues(orderId));
		return values;
	}

	/**
	 * The column name is written into the SQL and the number is bound; any failure leaves the
	 * result false.
	 */
	public boolean existInvoiceNumberInTransaction(String tableName, String constantTransactionNumber, String invoiceNumber) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false, tableName, null, (constantTransactionNumber + " = ?"), new String[] { invoiceNumber }, null, null, null, null);
			if (cursor.getCount() > 0) {
				exists = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * Orders detail rows by department ascending, then by _id descending.
	 */
	public Cursor loadTransactionDetailsByDep(String[] columns, String selection, String[] selectionArgs, String prefix) {
		Cursor transactionDetailsCursor = null;
		try {
			transactionDetailsCursor = loadOrderDetails(prefix, columns, selection, selectionArgs, "department_item asc,_id desc");
		}catch (Exception e){
			e.printStackTrace();
		}
		return transactionDetailsCursor;
	}

	/**
	 * The table name is the prefix plus "s_detail", so "invoice" reads "invoices_detail"; returns
	 * null on failure.
	 */
	public Cursor loadOrderDetails(String prefix, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		Cursor transactionDetailCursor = null;
		try {
			transactionDetailCursor = legacyDbQuery(false, prefix+"s_detail", columns,
					selection, selectionArgs, null, null, orderBy, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return transactionDetailCursor;
	}


	/**
	 * Loads one orders_detail row by _id through the department-ordered query; returns an empty
	 * ContentValues when none is found.
	 */
	public ContentValues loadDetailOrderValues(Long id) {
		ContentValues values = new ContentValues();
		String[] columns = new String[] { "_id", "product_id", "product_code",
				"product_name", "product_price", "product_discount",
				"quantity", "order_detail_remark", "f1", "f2", "f3", "f4", "f5", "f6",
				"warehouse_id","order_detail_grossvalue", "order_detail_discount",
				"order_detail_netvalue", "department_item", "order_detail_tax", "size",
				"units", "color", "factor", "f7", "f8", "f9","f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20", "product_serial_number" };
		Cursor cursor = loadTransactionDetailsByDep( columns, "_id = ?", new String[] { id.toString() }, "order");

		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * The prefix builds the amount column names: "estimate" asks for estimate_detail_remark,
	 * estimate_detail_grossvalue and so on from the given detail table.
	 */
	public ContentValues loadDetailTransactionValues(String TABLE_TRANSACTION_DETAIL, Long id, String prefix) {
		ContentValues values = new ContentValues();
		String[] columns = new String[] { "_id", "product_id", "product_code",
				"product_name", "product_price", "product_discount",
				"quantity", prefix+"_detail_remark", "f1", "f2", "f3", "f4", "f5", "f6",
				"warehouse_id",prefix+"_detail_grossvalue", prefix+"_detail_discount",
				prefix+"_detail_netvalue", "department_item", prefix+"_detail_tax"};

		Cursor cursor = loadTransactionDetails(TABLE_TRANSACTION_DETAIL, columns, "_id = ?", new String[] { id.toString() }, true);

		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * true sorts by department, then _id descending; false leaves "_id " with no direction, which
	 * SQL treats as ascending.
	 */
	public Cursor loadTransactionDetails(String TABLE_TRANSACTION_DETAIL, String[] columns, String selection, String[] selectionArgs, boolean department_item_asc) {
		Cursor transactionDetailsCursor = null;

		try {
			// Returns null when the query fails, so callers that call moveToFirst directly will
			// throw on failure.
			transactionDetailsCursor = legacyDbQuery(false, TABLE_TRANSACTION_DETAIL, columns, selection, selectionArgs, null, null, "department_item, _id "+(department_item_asc ? "desc":""), null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return transactionDetailsCursor;
	}
	/**
	 * Removes every detail line of the order with this product, not a single line by its own id.
	 */
	@Deprecated
	public int deleteDetailOrder(Long id, String product_id) {
		return db.delete(TABLE_DETAIL_ORDER, "order_id = ? AND product_id = ?", new String[] { id.toString(), product_id});
	}

	/**
	 * Deletes one detail row by its _id in the given detail table.
	 */
	public int deleteDetailTransaction(String TABLE_TRANSACTION_DETAIL, Long id) {
		return db.delete(TABLE_TRANSACTION_DETAIL, "_id = ?", new String[] { id.toString() });
	}

	/**
	 * Prefix "invoice" sums invoice_balance over the client's rows in "invoices"; the client id is
	 * written into the SQL, and no matching rows or an error give 0.
	 */
	public Double getClientBalanceByTransactionType(String clientId, String tablePrefixName) {
		double balance = 0;

		try {
            String query = "SELECT sum("+tablePrefixName+"_balance) as total " +
                    " from "+tablePrefixName+"s t " +
                    " where  t.client_id = "+clientId+" group by t.client_id";

			Cursor cursor = db.query(query,null);

			if (cursor.moveToFirst()) {
				balance = cursor.getDouble(0);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return balance;
	}


    /**
     * Sums detail net values of the client's transactions whose visit still has server_isuptodate
     * = 0. Example: prefix "order" joins orders_detail to orders on order_id; a net value of 40 on
     * one unsynced visit and 60 on another gives 100.
     */
    public Double getClientTotalByTransactionType(String clientId, String tablePrefix) {
        double total = 0;

        try {
            String query = "SELECT sum("+tablePrefix+"_detail_netvalue) as total " +
                        " from "+tablePrefix+"s_detail det " +
						" inner join "+ tablePrefix +"s t " +
					    " on det."+ tablePrefix +"_id = t._id " +
					    " where  t.client_id = "+ clientId +" and t.visit_id in (select _id from visits where server_isuptodate = 0) " +
					    " group by t.client_id ";

            Cursor cursor = db.query(query,null);

            if (cursor.moveToFirst()) {
                total = cursor.getDouble(0);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }


	/******************************************************************************
	 ******************************** MANTENIMIENTO SETTLEMENT-ORDERS *************
	 ******************************************************************************/

	public Cursor loadOrdersSettlement(String[] columns, String selection, String[] selectionArgs) {
		// Settlement rows come back in rule_sequence order, the order the rules are meant to
		// apply.
		return legacyDbQuery(false, TABLE_ORDER_SETTLEMENT, columns, selection, selectionArgs, null, null, "rule_sequence ASC", null);
	}

	/**
	 * Promotion lines attached to order details, unsorted.
	 */
	public Cursor loadOrderDetailPromo(String[] columns, String selection, String[] selectionArgs) {
		return legacyDbQuery(false, TABLE_DETAIL_ORDER_PROMO, columns, selection, selectionArgs, null, null, null, null);
	}

	/**
	 * The selection is used as raw SQL with no arguments; the loop runs once, so only the first
	 * row is copied, or an empty ContentValues is returned.
	 */
	public ContentValues getSettlement(String TABLE_TRANSACTION_SETTLEMENT, String selection) {
		ContentValues returnCursor = new ContentValues();
		try {
            Cursor cursor = legacyDbQuery(false, TABLE_TRANSACTION_SETTLEMENT, null, selection, null, null, null, null, null);
			// moveToFirst returns false on an empty cursor, so the body never runs and no row is
			// copied.
			for (; cursor.moveToFirst();) {
				returnCursor = Utils.cursorToContentValues(cursor);
				break;
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return returnCursor;
	}

	/**
	 * True when the transaction has never been printed, that is num_print_copies is NULL or 0; a
	 * transaction that cannot be found returns false.
	 */
	public boolean isOriginalCopy(Long transactionTableId, int moduleCode) {
		ContentValues contentValuesTotal = loadOrderGeneralInfo(transactionTableId);

		// 201: order, 205: invoice, 211: estimate; any other module reads the order
		switch (moduleCode) {
			case ModuleCodes.ORDER_MODULE_CODE:
				contentValuesTotal = loadOrderGeneralInfo(transactionTableId);
				break;
			case ModuleCodes.INVOICE_MODULE_CODE:
				contentValuesTotal = loadInvoiceGeneralInfo(transactionTableId);
				break;
			case ModuleCodes.ESTIMATE_MODULE_CODE:
				contentValuesTotal = loadEstimateGeneralInfo(transactionTableId);
				break;
		}
		// An empty ContentValues from the loader leaves isOriginal false.
		boolean isOriginal = false;
		if (contentValuesTotal.size() > 0) {
			Integer numPrintCopiesInTransaction = contentValuesTotal.getAsInteger("num_print_copies");
			if (numPrintCopiesInTransaction == null || numPrintCopiesInTransaction == 0) {
				isOriginal = true;
			}
		}

		return isOriginal;
	}

	/**
	 * maxDays is used as the lowest memo_date value accepted, compared with memo_date after a
	 * cast, not as a count of days; no memos sum to 0.
	 */
	public double getSumMemosClient(long clientId, long maxDays) {
		double sum = 0;
		try {
            String query = "SELECT SUM(memo_balance) FROM memos WHERE client_id = "+clientId+" and cast(memo_date as long) >= " +maxDays;

            Cursor cursor = db.query(query,null);
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Same sum keyed by the bound client NIT; here memo_date is compared without a cast.
	 */
	public double getSumMemosClientByNit(String clientNit, long maxDays) {
		double sum = 0;
		try {
            String query = "SELECT SUM(memo_balance) FROM memos WHERE client_nit = ? and memo_date >= "+ maxDays;

            Cursor cursor = db.query(query, new String[] { clientNit });
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	// ESTIMATES



	public ContentValues loadEstimates(Long estimateId) {
		// Merges general info and totals; the totals go in second and set _id from the argument.
		ContentValues values = new ContentValues();
		values.putAll(loadEstimateGeneralInfo(estimateId));
		values.putAll(loadEstimateTotalValues(estimateId));
		return values;
	}

	/**
	 * Estimates from the search view, newest _id first; null when the query fails.
	 */
	public Cursor loadEstimates(String[] columns, String selection, String[] selectionArgs) {
		Cursor estimateCursor = null;
		try{
			estimateCursor = legacyDbQuery(false, VIEW_SEARCH_ESTIMATE, columns,
					selection, selectionArgs, null, null, "_id DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return estimateCursor;
	}

	/**
	 * Copies the listed view columns of one estimate; an empty ContentValues means it was not
	 * found.
	 */
	public ContentValues loadEstimateGeneralInfo(Long estimateId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, VIEW_SEARCH_ESTIMATE, new String[] { "_id", "visit_id",
						"client_id", "client_code", "client_nit", "client_name",
						"client_branch_name", "client_branch_code", "client_payform",
						"client_payterm", "client_shipaddress", "remark", "f1",
						"f2", "f3","f4", "f5", "f6", "marked",
						"estimate_date", "num_print_copies",
						"ship_address_country", "ship_address_state", "ship_address_city",
						"ship_date", "pobox", "invoice_number", "cancelled",
						 "estimate_number", "currency_code", "client_shipaddress2", "client_shipaddress3",
						"client_shipaddress4", "new", "zipcode", "server_id",
						"price_list_id", "downloaded", "client_address",
						"client_address2", "client_address3", "client_address4",
						"client_city","client_state", "client_phone1", "mobile_user_id", "f7", "f8", "f9", "f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20"}, "_id = ?",
				new String[] { estimateId.toString() }, null, null, "estimate_date DESC", null);
		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Reads totals by position from the estimates table; index 1 is an int count and indexes 2 to
	 * 6 are doubles.
	 */
	public ContentValues loadEstimateTotalValues(Long estimateId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, TABLE_ESTIMATE, new String[] { "_id",
						"estimate_item_count", "estimate_product_count", "estimate_grossvalue",
						"estimate_discount", "estimate_netvalue", "estimate_tax" }, "_id = ?",
				new String[] { String.valueOf(estimateId) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			try{
				values.put("_id", estimateId);
				values.put("estimate_item_count", cursor.getInt(1));
				values.put("estimate_product_count", cursor.getDouble(2));
				values.put("estimate_grossvalue", cursor.getDouble(3));
				values.put("estimate_discount", cursor.getDouble(4));
				values.put("estimate_netvalue", cursor.getDouble(5));
				values.put("estimate_tax", cursor.getDouble(6));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Loads one estimates_detail row by _id; true asks loadTransactionDetails for _id descending
	 * order.
	 */
	public ContentValues loadDetailEstimateValues(Long id) {
		ContentValues values = new ContentValues();
		String[] columns = new String[] { "_id", "product_id", "product_code",
				"product_name", "product_price", "product_discount",
				"quantity", "estimate_detail_remark", "f1", "f2", "f3", "f4", "f5", "f6",
				"warehouse_id", "department_item", "estimate_detail_tax", "size",
				"units", "color", "estimate_detail_grossvalue", "estimate_detail_discount",
				"estimate_detail_netvalue", "estimate_detail_tax", "factor", "f7", "f8", "f9", "f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20", "product_serial_number"};
		Cursor cursor = loadTransactionDetails(TABLE_DETAIL_ESTIMATE, columns, "_id = ?", new String[] { id.toString() }, true);
		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * The first parameter shadows the class constant, so the caller's table name is used.
	 */
	public Cursor loadEstimatesDetails(String TABLE_DETAIL_ESTIMATE, String[] columns, String selection, String[] selectionArgs) {
		Cursor estimateDetailsCursor = null;
		try {
			estimateDetailsCursor = legacyDbQuery(false, TABLE_DETAIL_ESTIMATE, columns, selection, selectionArgs, null, null, "department_item asc,_id DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return estimateDetailsCursor;
	}


	// INVOICES

	public ContentValues loadInvoices(Long invoiceId) {
		// Merges general info and totals; the totals, added second, win on shared keys.
		ContentValues values = new ContentValues();
		values.putAll(loadInvoiceGeneralInfo(invoiceId));
		values.putAll(loadInvoiceTotalValues(invoiceId));
		return values;
	}

	/**
	 * An empty or null second order falls back to invoice_date DESC.
	 */
	public Cursor loadInvoices(String[] columns, String selection, String[] selecctionArgs, String secondOrderBy) {
		Cursor invoicesCursor = null;

		if(secondOrderBy == null || secondOrderBy.equals("")) {
			secondOrderBy = "invoice_date DESC";
		}

		try{
			invoicesCursor = legacyDbQuery(false, VIEW_SEARCH_INVOICE, columns,
					selection, selecctionArgs, null, null, secondOrderBy, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return invoicesCursor;
	}

	/**
	 * The selection parameter is not used; the filter is always invoice_balance > 0, and any
	 * failure returns null.
	 */
	public Cursor loadInvoicesForMultipleCollection(String[] columns, String selection, String[] selecctionArgs) {
		Cursor invoicesCursor = null;
		try{
		invoicesCursor = legacyDbQuery(false, TABLE_INVOICE_MULTIPLE, columns,
				"invoice_balance > 0", selecctionArgs, null, null, "invoice_due_date DESC", null);
        }catch (Exception ignore){}
		return invoicesCursor;
	}

	/**
	 * Reads every column of the invoice search view for one invoice.
	 */
	public ContentValues loadInvoiceGeneralInfo(Long invoiceId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, VIEW_SEARCH_INVOICE, null, "_id = ?",
				new String[] { invoiceId.toString() }, null, null, "invoice_date DESC", null);
		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Reads every column of the invoices table itself rather than the view, so the copy holds the
	 * stored columns.
	 */
	public ContentValues loadInvoiceToDuplicate(Long invoiceId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, TABLE_INVOICE, null, "_id = ?",
				new String[] { invoiceId.toString() }, null, null, "invoice_date DESC", null);
		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * When several invoices share the number, the one with the lowest _id is returned; no match
	 * gives an empty JSONObject.
	 */
	public JSONObject getInvoiceJson(String invoiceNumber) {
		JSONObject json = new JSONObject();
		try{
			Cursor cursor = legacyDbQuery(false, TABLE_INVOICE, null, "invoice_number = ?",
					new String[] { invoiceNumber}, null, null, "_id", null);
			if (cursor.moveToFirst()) {
				json = Utils.cursorToJson(cursor);
			}
			if (cursor != null)
				cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reads totals by position, including invoice_balance at index 7.
	 */
	public ContentValues loadInvoiceTotalValues(Long invoiceId) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false, TABLE_INVOICE, new String[] { "_id",
						"invoice_item_count", "invoice_product_count", "invoice_grossvalue",
						"invoice_discount", "invoice_netvalue", "invoice_tax", "invoice_balance" }, "_id = ?",
				new String[] { String.valueOf(invoiceId) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			try{
				values.put("_id", invoiceId);
				values.put("invoice_item_count", cursor.getInt(1));
				values.put("invoice_product_count", cursor.getDouble(2));
				values.put("invoice_grossvalue", cursor.getDouble(3));
				values.put("invoice_discount", cursor.getDouble(4));
				values.put("invoice_netvalue", cursor.getDouble(5));
				values.put("invoice_tax", cursor.getDouble(6));
				values.put("invoice_balance", cursor.getDouble(7));
			} catch (Exception e) {
				// If a column read throws, every total is reset to 0 so callers still find each
				// key.
				e.printStackTrace();
				values.put("_id", invoiceId);
				values.put("invoice_item_count", 0);
				values.put("invoice_product_count", 0);
				values.put("invoice_grossvalue", 0);
				values.put("invoice_discount", 0);
				values.put("invoice_netvalue", 0);
				values.put("invoice_tax", 0);
				values.put("invoice_balance", 0);
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Loads one invoices_detail row by _id through loadInvoiceDetails, unsorted.
	 */
	public ContentValues loadDetailInvoiceValues(Long id) {
		ContentValues values = new ContentValues();
		String[] columns = new String[] { "_id", "product_id", "product_code",
				"product_name", "product_price", "product_discount",
				"quantity", "invoice_detail_remark", "f1", "f2", "f3", "f4", "f5", "f6",
				"warehouse_id", "invoice_detail_grossvalue", "invoice_detail_discount",
                        "invoice_detail_netvalue",  "department_item", "invoice_detail_tax",
                "color", "size", "units", "factor",
                "f7", "f8", "f9","f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20", "product_serial_number" };
		Cursor cursor = loadInvoiceDetails(columns, "_id = ?", new String[] { id.toString()});
		if (cursor.moveToFirst()) {
			try{
				values = Utils.cursorToContentValues(cursor);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * True when the client has an invoice with a balance that fell due more than maxDays ago.
	 * Example: maxDays 30 moves the cutoff 30 × 24 × 3600 × 1000 = 2,592,000,000 ms before now.
	 */
	public boolean areInvoicesOlderThanClientField(Activity activity, String clientId, String clientBranchCode, CoreDAO dao) {
		boolean existOldInvoices = false;
		Cursor cursorOld = null;
		try {
			// Zero or negative days skip the query and leave the result false.
			int maxDays = dao.getDaysToCheckInvoices(activity, clientId, clientBranchCode);
			if(maxDays > 0){
				String query = "SELECT * FROM invoices" +
						" WHERE client_id = "+clientId +
						" and invoice_balance > 0" +
						" and invoice_due_date < " + (System.currentTimeMillis() - maxDays * 24L * 3600L * 1000L);
				// The L suffixes keep the product in long arithmetic, so large day counts do not
				// overflow an int.
				cursorOld = db.query(query, null);
				if (cursorOld.moveToFirst()) {
					existOldInvoices = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursorOld != null) {
			cursorOld.close();
		}
		return existOldInvoices;
	}

	/**
	 * clientCode is not used; the first element of the array is written into the SQL, and invoices
	 * with client_id 0 are included too.
	 */
	public Cursor getInvoiceClient(String clientCode, String[] clientIdWhereValue) {
		Cursor invoiceCursor = null;
		String query = "SELECT _id, invoice_number, client_id, cancelled FROM invoices" +
				" WHERE (client_id = "+clientIdWhereValue[0] +"" +
				" or client_id = 0)" +
				" and invoice_balance > 0";

		try {
			invoiceCursor = db.query(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return invoiceCursor;
	}

	public Cursor loadInvoiceDetails(String[] columns, String selection, String[] selectionArgs) {
		Cursor invoicesDetailsCursor = null;
		try {
			invoicesDetailsCursor = legacyDbQuery(false, TABLE_DETAIL_INVOICE, columns, selection, selectionArgs, null, null, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return invoicesDetailsCursor;
	}

	/**
	 * Positive ids read the stored invoice; zero or negative ids get a placeholder with number
	 * "NONE" and zero amounts. A null id throws when unboxed, which is caught, and an empty
	 * ContentValues is returned.
	 */
	public ContentValues getInvoice(Long invoiceId) {
		ContentValues contentValues = new ContentValues();
		try {
			// The result keys differ from the columns: _id becomes invoice_id and invoice_netvalue
			// becomes invoice_net_value.
			if (invoiceId > 0) {
				Cursor cursor = legacyDbQuery(false, TABLE_INVOICE, new String[]{"_id", "invoice_balance", "invoice_number","invoice_date", "invoice_netvalue"}, "_id = ?", new String[]{invoiceId.toString()}, null, null, null, null);
				if (cursor.moveToFirst()) {
					contentValues.put("invoice_id", cursor.getString(0));
					contentValues.put("invoice_balance", cursor.getDouble(1));
					contentValues.put("invoice_number", cursor.getString(2));
					contentValues.put("invoice_date", cursor.getString(3));
					contentValues.put("invoice_net_value", cursor.getDouble(4));
				}
				if (cursor != null)
					cursor.close();
			} else {
				contentValues.put("invoice_id", "0");
				contentValues.put("invoice_balance", "0");
				contentValues.put("invoice_number", "NONE");
				contentValues.put("invoice_date", "0");
				contentValues.put("invoice_net_value", "0");
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * maxDays acts as the lowest invoice_date accepted and is applied only when positive; no
	 * invoices sum to 0.
	 */
	public double getSumInvoicesClient(long clientId, long maxDays) {
		double sum = 0;
		try {
            String query = "SELECT SUM(invoice_balance) FROM invoices WHERE client_id = "+clientId;

			if(maxDays > 0){
				query += " and cast(invoice_date as long) >= " +maxDays;
			}

            Cursor cursor = db.query(query);
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Sums order net values instead of balances, with the same optional lower date bound.
	 */
	public double getSumOrdersClient(long clientId, long maxDays) {
		double sum = 0;
		try {
			String query = "SELECT SUM(order_netvalue) FROM orders WHERE client_id = "+clientId;

			if(maxDays > 0){
				query += " and cast(order_date as long) >= " +maxDays;
			}

			Cursor cursor = db.query(query,null);
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Keyed by the bound NIT; the date bound is compared without a cast.
	 */
	public double getSumInvoicesClientByNit(String clientNit, long maxDays) {
		double sum = 0;
		try {
            String query = "SELECT SUM(invoice_balance) FROM invoices WHERE client_nit = ?";

			if(maxDays > 0){
				query += " and invoice_date >= " +maxDays;
			}

            Cursor cursor = db.query(query, new String[] { clientNit });
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	public Cursor getInvoiceMemoClient(String selection, String[] selectionArgs, String orderBy) {

		// Invoice half of a union: dates are turned into local "YYYY-MM-DD HH:MM" text, type is 0,
		// and datediff is the milliseconds left until the due date, or 0 once paid.
		String queryInvoices = "select _id, invoice_number as number, " +
				"client_branch_name, " +
				"invoice_netvalue as netvalue, " +
				"strftime('%Y-%m-%d %H:%M',  datetime(invoice_date/1000, 'unixepoch', 'localtime')) as invoice_date, " +
				"invoice_discount as discount, " +
				"strftime('%Y-%m-%d %H:%M',  datetime(invoice_due_date/1000, 'unixepoch', 'localtime')) as invoice_due_date," +
				" invoice_balance as balance, " +
				"case when invoice_balance > 0 then (invoice_due_date - strftime('%s','now') * 1000) else 0 end as datediff, " +
				" 0 as type, " +
				" marked, " +
				" visit_id, " +
				" cancelled, " +
				" ' ' as ref_number " +
				" from invoices " +
				" where invoice_balance > 0 ";

		// Memo half: type is 1, tiny balances up to 0.001 are treated as settled, and memos whose
		// f2 is DZ, SK or PF are left out.
		String queryMemos = "select _id, memo_number as number, " +
				"client_branch_name, " +
				"memo_netvalue as netvalue, " +
				"strftime('%Y-%m-%d %H:%M',  datetime(memo_date/1000, 'unixepoch', 'localtime')) as invoice_date, " +
				"memo_discount as discount, " +
				"strftime('%Y-%m-%d %H:%M',  datetime(memo_due_date/1000, 'unixepoch', 'localtime')) as invoice_due_date," +
				" memo_balance as balance, case when memo_balance > 0 " +
				"then (memo_due_date - strftime('%s','now') * 1000) else 0 end as datediff, 1 as type, " +
				" marked, " +
				" visit_id, " +
				" cancelled, " +
				" ref_number " +
				" from memos " +
				" where memo_balance > 0.001 " +
				" and f2 not in ('DZ', 'SK', 'PF') ";

		// The same selection is added to both halves, so it may only name columns that exist in
		// both invoices and memos.
		if(selection != null) {
			queryInvoices = "select _id, invoice_number as number, " +
					"client_branch_name, " +
					"invoice_netvalue as netvalue, " +
					"strftime('%Y-%m-%d %H:%M',  datetime(invoice_date/1000, 'unixepoch', 'localtime')) as invoice_date, " +
					"invoice_discount as discount, " +
					"strftime('%Y-%m-%d %H:%M',  datetime(invoice_due_date/1000, 'unixepoch', 'localtime')) as invoice_due_date," +
					" invoice_balance as balance, " +
					"case when invoice_balance > 0 then (invoice_due_date - strftime('%s','now') * 1000) else 0 end as datediff, " +
					" 0 as type, " +
					" marked, " +
					" visit_id, " +
					" cancelled, " +
					" ' ' as ref_number " +
					" from invoices " +
					" where invoice_balance > 0 " + " and " + selection;
			queryMemos = "select _id, memo_number as number, " +
					"client_branch_name, " +
					"memo_netvalue as netvalue, " +
					"strftime('%Y-%m-%d %H:%M',  datetime(memo_date/1000, 'unixepoch', 'localtime')) as invoice_date, " +
					"memo_discount as discount, " +
					"strftime('%Y-%m-%d %H:%M',  datetime(memo_due_date/1000, 'unixepoch', 'localtime')) as invoice_due_date," +
					" memo_balance as balance, " +
					"case when memo_balance > 0 then (memo_due_date - strftime('%s','now') * 1000) else 0 end as datediff, 1 as type, " +
					" marked, " +
					" visit_id, " +
					" cancelled, " +
					" ref_number " +
					" from memos " +
					" where memo_balance > 0.001 " +
					" and f2 not in ('DZ', 'SK', 'PF') and " + selection;
		}
		// UNION, not UNION ALL, so identical rows from the two halves appear once; column names
		// come from the invoice half.
		String query = queryInvoices + " union " + queryMemos;
		// Wrapping in a subquery lets orderBy use the shared aliases such as balance or datediff.
		if(orderBy != null){
			query = "select * from ("+query+") order by "+orderBy;
		}

		Cursor cursor = null;
		try {
			cursor = db.query(query,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// RETURNS
	public Cursor loadReturns(String[] columns, String selection, String[] selecctionArgs) {
		// Returns ordered by date, then number, newest first; null when the query fails.
		Cursor returnsCursor = null;

		try {
			returnsCursor = legacyDbQuery(false, VIEW_SEARCH_RETURN, columns,
					selection, selecctionArgs, null, null, "return_date DESC, return_number DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return returnsCursor;
	}

	/**
	 * Return detail lines, unsorted; null when the query fails.
	 */
	public Cursor loadReturnDetails(String[] columns, String selection,	String[] selecctionArgs) {
		Cursor returnsDetailsCursor = null;
		try {
			returnsDetailsCursor = legacyDbQuery(false, TABLE_DETAIL_RETURN, columns,
					selection, selecctionArgs, null, null, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return returnsDetailsCursor;
	}

	// COLLECTIONS

	public Cursor getCollectionByInvoiceNumber(String invoiceNumber) {
		// Each row is a collection detail for the invoice number, prefixed with its collection's
		// date; returns null if the query fails.
		ContentValues values = new ContentValues();
		try {
            return db.query("select c.collection_date as collection_date, cd.* from collections c, collections_details cd where c._id = cd.collection_id and cd.invoice_number = ?", new String[] {invoiceNumber});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collection detail rows, unsorted; null when the query fails.
	 */
	public Cursor loadCollectionsDetails(String[] columns, String selection, String[] selectionArgs) {
		Cursor collectionsDetailsCursor = null;
		try{
			collectionsDetailsCursor = legacyDbQuery(false, TABLE_DETAIL_COLLECTION, columns, selection, selectionArgs, null, null, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return collectionsDetailsCursor;
	}

	/**
	 * Collections from the search view, newest date and number first.
	 */
	public Cursor loadCollections(String[] columns, String selection, String[] selectionArgs) {
		Cursor collectionsCursor = null;
		try{
			collectionsCursor = legacyDbQuery(false, VIEW_SEARCH_COLLECTION, columns,
					selection, selectionArgs, null, null, "collection_date desc, collection_number DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return collectionsCursor;
	}

	/**
	 * Only positions 1 to 15 are copied, from visit_id to marked; _id and f7 to f20 are selected
	 * but not copied.
	 */
	public ContentValues loadCollectionGeneralInfo(Long id) {
		ContentValues values = new ContentValues();
		Cursor cursor = legacyDbQuery(false,VIEW_SEARCH_COLLECTION, new String[] { "_id", "visit_id",
						"client_id", "client_code", "client_nit", "client_name",
						"client_branch_name", "remark", "f1", "f2", "f3", "f4",
						"f5", "f6", "collection_date", "marked", "f7",
						"f8", "f9","f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "f19", "f20"}, "_id = ?",
				new String[] { id.toString() }, null, null, "collection_date desc, collection_number desc", null);
		// With no matching row the result stays empty.
		if (cursor.moveToFirst()) {
			values.put("visit_id", cursor.getString(1));
			values.put("client_id", cursor.getString(2));
			values.put("client_code", cursor.getString(3));
			values.put("client_nit", cursor.getString(4));
			values.put("client_name", cursor.getString(5));
			values.put("client_branch_name", cursor.getString(6));
			values.put("remark", cursor.getString(7));
			values.put("f1", cursor.getString(8));
			values.put("f2", cursor.getString(9));
			values.put("f3", cursor.getString(10));
			values.put("f4", cursor.getString(11));
			values.put("f5", cursor.getString(12));
			values.put("f6", cursor.getString(13));
			values.put("collection_date", cursor.getString(14));
			values.put("marked", cursor.getString(15));
		}
		if (cursor != null)
			cursor.close();
		return values;
	}

	/**
	 * Returns the first collection detail for the invoice, an empty ContentValues when none
	 * exists, and null when an exception occurs.
	 */
	public ContentValues loadDetailCollectionValuesByInvoiceId(long invoiceId) {
		ContentValues values = new ContentValues();
		try {
            String[] columns = new String[] { "_id", "invoice_number", "invoice_balance", "collected_value","payform", "invoice_id", "invoice_date", "collection_id"};
			Cursor cursor = loadCollectionsDetails(columns, "invoice_id = ?", new String[] {"" + invoiceId});

			if (cursor.moveToFirst()) {
				values= Utils.cursorToContentValues(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return values;
	}

	/**
	 * Collection settlement rows ordered by rule_sequence.
	 */
	public Cursor loadCollectionsSettlement(String[] columns, String selection, String[] selectionArgs) {
		return legacyDbQuery(false, TABLE_COLLECTION_SETTLEMENT, columns, selection, selectionArgs, null, null, "rule_sequence ASC", null);
	}

	/**
	 * Sums collected values for the client's collections since the lower bound, leaving out
	 * details paying invoices that are themselves dated since that bound. Example: details of 50
	 * and 30 where the 30 pays such an invoice give 50. coalesce turns an empty sum into 0.
	 */
	public double getSumCollectionsClient(long clientId, long maxDays) {
		double sum = 0;
		try {
			String query = " SELECT                                                                                                                                    " +
					"coalesce(SUM(collected_value),0)                                                                                                 " +
					"FROM collections c, collections_details cd                                                                                                                     " +
					"WHERE                                                                                                                                 " +
					"c._id = cd.collection_id " +
					" and client_id = "+clientId+" and cast(collection_date as long) >= " +maxDays+
					" and cd._id not in                                                                                                                                        ( " +
					"                                                                                                                                        SELECT                                                     " +
					"                               " +
					"                                                           " +
					"_id                                                                                                                    " +
					" from collections_details                                                                                                              " +
					" where                                                                                                                                " +
					"invoice_id in "+ "(                                                                                                                                       SELECT _id FROM invoices WHERE client_id = "+clientId+
					" and cast(invoice_date as long) >= " +maxDays+
					"                                    ) " +
					"                                                                                                                   ) ";

			Cursor cursor = db.query(query,null);
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Sums collection headers by the bound NIT with collection_date at or after maxDays.
	 */
	public double getSumCollectionsClientByNit(String clientNit, long maxDays) {
		double sum = 0;
		try {
            String query = "SELECT SUM(collection_value) FROM collections WHERE client_nit = ? and collection_date >= "+ maxDays;

            Cursor cursor = db.query(query, new String[] { clientNit });

			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	// CHANGE


	public Cursor fetchModifyAndNewClients(Integer visitId) {
		// Client change rows logged during one visit; a null visitId throws.
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg", "entity_id"}, "visit_id = ? AND entity_type = '" + CHANGES_ENTITY_TYPE_CLIENTS+"'", new String[] { visitId
                                .toString() }, null, null, null, null);
	}
    /**
     * Contact changes of one visit and one contact id; the entity type comes from the constant,
     * written into the SQL.
     */
    public Cursor fetchModifyAndNewClientsContacts(Integer visitId, int clientContactId) {
        return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id",
                        "entity_name", "entity_code", "entity_field", "entity_field_value",
                        "entity_field_newvalue", "applied_date", "applied_external_msg", "entity_id"}, "visit_id = ? AND entity_id = ? AND entity_type = '"+CHANGES_ENTITY_TYPE_CLIENT_CONTACTS+"'",
                new String[] { visitId
						.toString(), clientContactId+"" }, null, null, null, null);
    }

	/**
	 * Shipment-address changes of one visit and one address id.
	 */
	public Cursor fetchModifyAndNewClientAddresses(Integer visitId, int addressId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id",
						"entity_name", "entity_code", "entity_field", "entity_field_value",
						"entity_field_newvalue", "applied_date", "applied_external_msg", "entity_id"}, "visit_id = ? AND entity_id = ? AND entity_type = '"+CHANGES_ENTITY_TYPE_SHIPMENT_ADDRESSES+"'",
				new String[] { visitId
						.toString(), addressId+"" }, null, null, null, null);
	}

	/**
	 * One row per contact changed in the visit, used to walk contacts before loading each one's
	 * changes.
	 */
	public Cursor fetchModifyAndNewClientsContactsIds(Integer visitId) {
		return db.query("select distinct entity_id from "+TABLE_CHANGE+" where visit_id = ? AND entity_type = '"+CHANGES_ENTITY_TYPE_CLIENT_CONTACTS+"'",
                new String[] { visitId
                        .toString() });
	}

	/**
	 * One row per shipment address changed in the visit.
	 */
	public Cursor fetchModifiedClientsAddressesIds(Integer visitId) {
		return db.query("select distinct entity_id from "+TABLE_CHANGE+" where visit_id = ? AND entity_type = '"+CHANGES_ENTITY_TYPE_SHIPMENT_ADDRESSES+"'",
				new String[] { visitId
						.toString() });
	}

	/**
	 * Changes logged for entity type PERSONS in the visit.
	 */
	public Cursor fetchModifyAndNewPersons(Integer visitId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg" }, "visit_id = ? AND entity_type = 'PERSONS'",
				new String[] { visitId.toString() }, null, null, null, null);
	}

	/**
	 * Changes logged for entity type MER_COMPANIES in the visit.
	 */
	public Cursor fetchModifyAndNewCompetitors(Integer visitId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg"}, "visit_id = ? AND entity_type = 'MER_COMPANIES'",
				new String[] { visitId.toString() }, null, null, null, null);
	}

	/**
	 * Competitor product changes except the photourl field, which fetchModifiedMerProductPhotos
	 * returns on its own.
	 */
	public Cursor fetchModifyAndNewMerProducts(Integer visitId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg" }, "visit_id = ? AND entity_type = 'MER_COMPANIES_PRODUCTS' AND entity_field<>'photourl' ",
				new String[] { visitId.toString() }, null, null, null, null);
	}

	/**
	 * Only photourl changes of competitor products, with all three values bound.
	 */
	public Cursor fetchModifiedMerProductPhotos(Integer visitId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg" }, "visit_id = ? AND entity_type = ? AND entity_field = ?",
				new String[] { visitId.toString(), "MER_COMPANIES_PRODUCTS", "photourl" }, null, null, null, null);
	}

	/**
	 * distinct collapses identical rows from the changes view; newest applied_date first.
	 */
	public Cursor fetchModifyClientList(String[] columns, String selection, String[] selectionArgs) {
		Cursor modifyClientListCursor = null;
		try{
			modifyClientListCursor = legacyDbQuery(true, VIEW_SEARCH_CHANGE, columns, selection, selectionArgs, null, null, "applied_date DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return modifyClientListCursor;
	}

	/**
	 * Same view and order without distinct, so every detail row is kept.
	 */
	public Cursor fetchModifyClientDetailList(String[] columns, String selection, String[] selectionArgs) {
		Cursor modifyClientListCursor = null;
		try{
			modifyClientListCursor = legacyDbQuery(false,VIEW_SEARCH_CHANGE, columns, selection, selectionArgs, null, null, "applied_date DESC", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return modifyClientListCursor;
	}



	// NOTES

	public Cursor getNotesToSend() {
		// Notes flagged send = 1, oldest _id first.
		return legacyDbQuery(false, TABLE_NOTES, new String[] { "_id", "module_code", "entity_id", 				"note_title", "note_body", "note_date", "server_id", "readed" },
				"send = 1", null, null, null, "_id", null);
	}

	/**
	 * send is put first, so a send value in the caller's values overrides the reset to 0.
	 */
	public int updateNote(Long id, ContentValues values) {
		int result = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("send", 0);
		contentValues.putAll(values);
		result = legacyDbUpdate(TABLE_NOTES, contentValues, "_id = ?",
				new String[] { id.toString() });
		return result;
	}

	// TRACKING

	public long insertTracking(String TABLE_TRACKING, ContentValues values) {
		// The parameter shadows the class constant, so any table name can be passed; a failed
		// insert returns -1.
		return db.insert(TABLE_TRACKING, 5, values);
	}

	/**
	 * Returns the newest tracking point by date, optionally of one type; the type column is
	 * returned as tracking_type.
	 */
	public ContentValues getLastLocation(String locationType) {
		ContentValues values = new ContentValues();
		String[] where = null;
		String whereStr = null;
		if (locationType != null) {
			where = new String[] { locationType };
			whereStr = "type = ?";
		}
		Cursor cursor = legacyDbQuery(false, TABLE_TRACKING, new String[] { "latitude",
						"longitude", "type", "accuracy", "location_date", "date" }, whereStr, where,
				null, null, "date desc",

				null);
		// Accuracy is read as a double here but stored as the string "-1" when no point exists.
		if (cursor.moveToFirst()) {
			values.put("latitude", cursor.getString(0));
			values.put("longitude", cursor.getString(1));
			values.put("tracking_type", cursor.getString(2));
			values.put("accuracy", cursor.getDouble(3));
			values.put("location_date", cursor.getString(4));
			values.put("date", cursor.getString(5));
		} else {
			values.put("latitude", "0");
			values.put("longitude", "0");
			values.put("tracking_type", "");
			values.put("accuracy", "-1");
			values.put("location_date", "0");
			values.put("date", "0");
		}
		cursor.close();
		return values;
	}

	/**
	 * Returns unsent points with _id above p, oldest first. Example: max 50 and p 120 gives at
	 * most 50 rows starting after _id 120; max -1 removes the limit.
	 */
	public Cursor getTracking(int max, long p) {
		return legacyDbQuery(false, TABLE_TRACKING,
				new String[] { "_id", "date", "latitude", "longitude", "type", "accuracy",
						"location_date", "speed", "altitude", "distance" }, "_id > ? and server_isuptodate = ?", new String[] {
						p + "", "0"}, null, null, "_id asc",
				max == -1 ? null : max + "");
	}

	/**
	 * Marks one tracking point as sent.
	 */
	public int updateTracking(Long id) {
		int result = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("server_isuptodate", 1);
		result = legacyDbUpdate(TABLE_TRACKING, contentValues, "_id = ?",
				new String[] { id.toString() });
		return result;
	}

	/**
	 * Conflict algorithm 5 replaces any row with the same key; returns the new row id, or -1 on
	 * failure.
	 */
	public long insert(String TABLE, ContentValues values) {
		return db.insert(TABLE, 5, values);
	}

	/**
	 * One row per local date with the number of points recorded today; _id holds the date text.
	 */
	public Cursor getTrackingDate(String selection, String[] selectionArgs, String orderBy) {
		String sql = "select " +
				 " date(date/1000, 'unixepoch', 'localtime') as _id, " +
				 " count(date) as points from tracking where date(date/1000, 'unixepoch', 'localtime') = date() ";

		// The extra selection is added with AND and is not bound.
		if(selection != null){
			sql =  "select " +
					" date(date/1000, 'unixepoch', 'localtime') as _id, " +
					" count(date) as points from tracking where date(date/1000, 'unixepoch', 'localtime') = date() and "+selection;
		}
		// Grouping by the date alias gives a single row for today, or none.
		sql += " group by _id";

		// the tracking points are recorded in the mobile-user DB (Utils.insertTracking)
		return MobileUserDao.getMobileUserDao(context).getDb().rawQuery(sql, null);
	}

	/**
	 * Solved surveys from the view, newest _id first; null on failure.
	 */
	public Cursor loadSurveySolved(String[] columns, String selection, String[] selectionArgs) {

		Cursor surveySolvedCursor = null;
		try {
			surveySolvedCursor = legacyDbQuery(false, VIEW_SURVEY_SOLVED, columns, selection, selectionArgs, null, null, "_id desc", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return surveySolvedCursor;
	}

	/**
	 * No try block here, so query errors reach the caller.
	 */
	public Cursor loadSurveySolvedSection(String[] columns, String selection, String[] selectionArgs) {

		Cursor surveySolvedSectionCursor = null;

		surveySolvedSectionCursor = legacyDbQuery(false, TABLE_SURVEY_SOLVED_SECTION, columns, selection, selectionArgs, null, null, null, null);

		return surveySolvedSectionCursor;
	}

	/**
	 * Survey item rows, unsorted, with query errors passed to the caller.
	 */
	public Cursor loadSurveySolvedItem(String[] columns, String selection, String[] selectionArgs) {
		return legacyDbQuery(false, TABLE_SURVEY_SOLVED_ITEM, columns, selection, selectionArgs, null, null, null, null);
	}

	/**
	 * The id is written into the where text, so no arguments are bound.
	 */
	public void updateStatusSurvey(String id, Integer status){
		ContentValues values = new ContentValues();
		values.put("survey_status", status);
		legacyDbUpdate(TABLE_SURVEY_SOLVED, values, "_id = "+id, null);
	}

	/**
	 * Newness rows for surveys, newest first.
	 */
	public Cursor loadSurveySolvedNewness(String[] columns, String selection, String[] selectionArgs) {
		return legacyDbQuery(false, TABLE_SURVEY_SOLVED_NEWNESS, columns, selection, selectionArgs, null, null, "_id desc", null);
	}

	/**
	 * True only if at least one newness row of that survey was deleted.
	 */
	public boolean deleteSSNewnessBySSId(String survey_solved_id) {
		return db.delete(TABLE_SURVEY_SOLVED_NEWNESS, "survey_solved_id = ?", new String[] { survey_solved_id + "" }) > 0;
	}

    /**
     * Activity field rows, unsorted.
     */
    public Cursor loadActivitySolvedItem(String[] columns, String selection, String[] selectionArgs) {
    	return legacyDbQuery(false, TABLE_ACTIVITY_SOLVED_ITEM, columns, selection, selectionArgs, null, null, null, null);
    }

	/**
	 * Activity executions, newest first; null on failure.
	 */
	public Cursor loadActivitySolved(String[] columns, String selection, String[] selectionArgs) {

		Cursor activitySolvedCursor = null;
		try {
			activitySolvedCursor = legacyDbQuery(false, TABLE_ACTIVITY_SOLVED,columns, selection, selectionArgs, null, null, "_id desc", null);
		}catch (Exception e){
			e.printStackTrace();
		}

		return activitySolvedCursor;
	}

	/**
	 * Reads the activity detail view; exceptions are swallowed and give null.
	 */
	public Cursor loadActivitySolvedDetailScope(String[] columns, String selection, String[] selectionArgs) {
		Cursor activitySolvedDetailCursor = null;
		try {
			activitySolvedDetailCursor = legacyDbQuery(false, VIEW_ACTIVITY_SOLVED_DETAIL, columns, selection, selectionArgs, null, null, "_id desc", null);
		}catch (Exception e){}

		return activitySolvedDetailCursor;
	}

	/**
	 * Same as the non-temp method but against the temp detail view.
	 */
	public Cursor loadActivitySolvedDetailScopeTemp(String[] columns, String selection, String[] selectionArgs) {
		Cursor activitySolvedDetailCursor = null;
		try {
			activitySolvedDetailCursor = legacyDbQuery(false, VIEW_ACTIVITY_SOLVED_DETAIL_TEMP, columns, selection, selectionArgs, null, null, "_id desc", null);
		}catch (Exception e){}

		return activitySolvedDetailCursor;
	}
    /**
     * Activity detail table, newest first, without error handling.
     */
    public Cursor loadActivitySolvedDetail(String[] columns, String selection, String[] selectionArgs) {
        return legacyDbQuery(false, TABLE_ACTIVITY_SOLVED_DETAIL, columns, selection, selectionArgs, null, null, "_id desc", null);
    }

	/******************************************************************************
	 ******************************** TRANSACCION *****************************
	 ******************************************************************************/

	public Long getNextNumber(Integer type_transaction) {
		// Returns the current maximum plus one, or null when the module has no number yet, so the
		// caller must choose the first number.
		Long num = getCurrentNumber(type_transaction);
		if (num != null)
			num++;
		return num;
	}

	/**
	 * MAX over no rows is NULL, which getLong reads as 0, so both an empty table and a stored 0
	 * return null.
	 */
	public Long getCurrentNumber(Integer type_transaction) {
		String [] whereValue = {type_transaction.toString()};
		String sql = "SELECT MAX(transaction_number) AS number " + "FROM " + TABLE_TRANSACTION + " WHERE " + "module_code = ?";
		Cursor cursor = db.query(sql, whereValue);
		if (cursor.moveToFirst()) {
			Long num = cursor.getLong(0);
			cursor.close();
			// A maximum of 0 is treated as no number.
			if(num == 0)
				return null;

			return num;
		} else {
			cursor.close();
			return null;
		}
	}


	/**
	 * Agrega una transaccion de un tipo determinado
	 */
	public long addTransaction(Integer moduleCode, Long number, String prefix) {
		// Records a used number for the module so the next getCurrentNumber call sees it.
		ContentValues values = new ContentValues();
		values.put("transaction_number", number);
		values.put("module_code", moduleCode);
		// A null prefix is stored as the string "0".
		if (prefix != null)
			values.put("prefix", prefix);
		else
			values.put("prefix", "0");

		return insert(TABLE_TRANSACTION, values);
	}

	/**
	 * Prefix of the newest numbering row of the module; an empty string when none or on error.
	 */
	public String getLastPrefix(int moduleCode) {
		String prefix = "";
		try {
			Cursor cursor = db.query("select prefix from transactions where module_code = ? order by _id desc limit 1", new String[] {
					moduleCode + ""
			});
			if (cursor.moveToFirst()) {
				prefix = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefix;
	}

	/******************************************************************************
	 ******************************** GENERALES ***************************
	 ******************************************************************************/

	public int existTransaction(Long visitId, String tableTransaction) {
		// Counts the table's rows for the visit; a null visitId throws.
		Cursor cursor = legacyDbQuery(false, tableTransaction, null, "visit_id = ?", new String[] { visitId.toString() }, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	// INSERT CLIENTS


	public Long getNextClientId() throws Exception {
		// Locally created clients get negative ids one below the current minimum. Example:
		// MIN(_id) of -3 gives -4; an empty table or only positive ids give -1 - 1 = -2.
		Long id = getMinIdFromTable("clients_new");
		id = id - 1;
		return id;
	}

	/**
	 * Returns MIN(_id) only when it is -1 or lower, otherwise -1; the table name is written into
	 * the SQL.
	 */
	public Long getMinIdFromTable(String tabla) throws Exception {
		Long id = -1l;

		Cursor cursor = db.query("SELECT MIN(_id) FROM " + tabla, null);
		if (cursor.moveToFirst()) {
			Long min = cursor.getLong(0);
			// NULL from an empty table reads as 0 and fails this test, so the default -1 is kept.
			if (min <= -1)
				id = min;
		}

		if (cursor != null)
			cursor.close();

		return id;
	}

	/**
	 * Replace on conflict, so a client row with the same _id is overwritten.
	 */
	public Long insertClient(ContentValues values) {
		return db.insert("clients_new", 5, values);
	}

	/**
	 * Replace on conflict for contact rows with the same _id.
	 */
	public Long insertClientContact(ContentValues values) {
		return db.insert("client_contacts_new", 5, values);
	}

	/**
	 * Clients still flagged new = 1, with every column.
	 */
	public Cursor getNewClients() {
		return legacyDbQuery(false, TABLE_CLIENT, null, "new = 1", null, null,
				null, null, null);
	}

	/**
	 * Contacts still flagged new = 1.
	 */
	public Cursor getNewClientsContacts() {
		return legacyDbQuery(false, TABLE_CLIENT_CONTACTS_NEW, null, "new = 1", null, null,
				null, null, null);
	}

	/**
	 * Renames the client's _id to newId and clears its new flag in one update.
	 */
	public int updateClientId(Long oldId, Long newId) {
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("_id", newId);
		values.put("new", 0);
		result = legacyDbUpdate(TABLE_CLIENT, values, "_id = ?", new String[] { oldId.toString() });
		return result;
	}

	/**
	 * Same renaming for a contact row.
	 */
	public int updateClientContactId(Long oldId, Long newId) {
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("_id", newId);
		values.put("new", 0);
		result = legacyDbUpdate(TABLE_CLIENT_CONTACTS_NEW, values, "_id = ?", new String[] { oldId.toString() });
		return result;
	}

	/**
	 * False both when the client is missing and when its new flag is anything but 1.
	 */
	public boolean isNewClient(String clientId) {
		boolean isNew = false;
		Cursor cursor = legacyDbQuery(false,TABLE_CLIENT, new String[] { "new"}, "_id = ?",
				new String[] { clientId }, null, null, null, null);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) == 1) {
				isNew = true;
			}
		}
		if (cursor != null)
			cursor.close();
		return isNew;
	}

	/**
	 * Returns null when the client is missing or any error occurs.
	 */
	public Client loadClient(String cliendId) {
		Client client = null;
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_CLIENT, Client.clientFields, "_id = ?",
					new String[]{cliendId}, null, null, null, null);
			if (cursor.moveToFirst()) {
				client = Utils.setClientInfo(cursor);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}catch (Exception ignored){}
		return client;
	}

	/**
	 * Every column of one delivery, or an empty ContentValues.
	 */
	public ContentValues getDelivery(Long deliverylId) {
		ContentValues delivery = new ContentValues();
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_DELIVERY, null, "_id = ?",
					new String[]{deliverylId.toString()}, null, null, "_id", null);
			if (cursor.moveToFirst()) {
				delivery = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return delivery;
	}

	/**
	 * Newest delivery for the order id; a null id skips the query and returns an empty
	 * ContentValues.
	 */
	public ContentValues getDeliveryWithOrderWaybillId(String orderId) {
		ContentValues delivery = new ContentValues();
		try {
			if(orderId != null) {
				Cursor cursor = legacyDbQuery(false, TABLE_DELIVERY, null, "dlv_order_id = ?",
						new String[]{orderId}, null, null, "_id desc", null);
				if (cursor.moveToFirst()) {
					delivery = Utils.cursorToContentValues(cursor);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return delivery;
	}

	/**
	 * Delivery changes logged during the visit, including entity_type.
	 */
	public Cursor getModifyDeliveryAddress(Integer visitId) {
		return legacyDbQuery(false, TABLE_CHANGE, new String[] { "_id", "entity_name",
						"entity_code", "entity_field", "entity_field_value", "entity_field_newvalue",
						"applied_date", "applied_external_msg", "entity_id", "entity_type" }, "visit_id = ? AND entity_type = '"+CHANGES_ENTITY_TYPE_DELIVERY+"'",
				new String[] { visitId.toString() }, null, null, null, null);
	}


	/******************************************************************************
	 ******************************** MANTENIMIENTO CHAT **************************
	 ******************************************************************************/

	public Cursor getAllChat(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		// Plain chat query with the caller's order and limit; null on failure.
		Cursor chatCursor = null;
		try {
			chatCursor = legacyDbQuery(false, TABLE_CHAT, columns, selection, selectionArgs, null, null, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatCursor;
	}

	public Cursor getAllInvertedChat(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		Cursor chatCursor = null;
		try {
			// The inner query takes the newest messages by _id, up to limit, and the outer query
			// turns them back to ascending order, so the latest page reads oldest first. The CASE
			// turns the 24-hour local hour into 12-hour text: 0 becomes "12:MM AM", 12 becomes
			// "12:MM PM", 15:07 becomes "3:07 PM", and 09:30 keeps its leading zero as "09:30 AM".
			// selection is written in after "where", so it must not be null.
			String query = " select * from (" +
					"  select _id, _from, _to,\tsuject, body, action, entity_id, entity_scope, status, " +
					" ( CASE                                                                 " +
					" WHEN (strftime('%H', datetime(date/1000, 'unixepoch', 'localtime') ) - 12) = -12                  " +
					" THEN  '12:' || strftime('%M', datetime(date/1000, 'unixepoch', 'localtime') ) ||' '|| 'AM'       " +
					" WHEN (strftime('%H', datetime(date/1000, 'unixepoch', 'localtime') ) - 12) = 0                    " +
					" THEN '12:' || strftime('%M', datetime(date/1000, 'unixepoch', 'localtime') ) ||' '|| 'PM'         " +
					" WHEN (strftime('%H', datetime(date/1000, 'unixepoch', 'localtime') ) - 12) < 0                    " +
					" THEN  strftime('%H', datetime(date/1000, 'unixepoch', 'localtime') ) ||':'||                        " +
					"       strftime('%M', datetime(date/1000, 'unixepoch', 'localtime') ) ||' '|| 'AM'                     " +
					" ELSE                                                                    " +
					" (cast(strftime('%H', datetime(date/1000, 'unixepoch', 'localtime') ) as integer) - 12) ||':'||    " +
					" strftime('%M', datetime(date/1000, 'unixepoch', 'localtime') ) ||' '|| 'PM'                    " +
					" END                                                                  " +
					" ) as date	" +
					" , own    " +
					",strftime('%Y-%m-%d', datetime(date/1000, 'unixepoch', 'localtime')) as date_group  " +
					" from chat  where " + selection +" order by _id desc " + (limit == null ? "" : " limit " + limit) +
					"			" +
					" ) as u order by _id asc                                                            ";

			chatCursor = db.query(query, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatCursor;
	}

	/**
	 * One row per chat partner and talk group, holding the message with the highest _id in that
	 * group.
	 */
	public Cursor getWebUserChatAndLastMessage() {
        Cursor chatCursor = null;
        try {
            chatCursor = db.query("SELECT " +
                            "cl._id as _id, cl.web_user as web_user, cl.web_user_id as web_user_id, c.body, " +
                            "datetime(c.date/1000, 'unixepoch', 'localtime') as date, " +
                            "talk_group_id, " +
                            "chat_name " +
                            "FROM chat_list as cl, chat c " +
                            "WHERE cl._id = c.chat_list_id  AND c._id in " +
                            "(SELECT max(c._id) FROM chat_list as cl, chat c WHERE cl._id = c.chat_list_id GROUP BY cl.web_user_id, talk_group_id)",
					null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatCursor;
	}

	/**
	 * Enabled temp addresses of the client as Address objects; returns null when an error occurs.
	 */
	public ArrayList<Address> getTempAddresses(String id_client){
		try {
			ArrayList<Address> result = new ArrayList<>();
			Cursor cursor = legacyDbQuery(false, TABLE_TEMP_ADDRESSES, null, "client_id = " + id_client + " and enabled <> 0", null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					result.add(new Address(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return result;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the matching temp address, or null when none is found or an error occurs.
	 */
	public Address getTempAddressById(String addressId) {
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_TEMP_ADDRESSES, null, "_id = " + addressId  , null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				Address result = new Address(cursor);
				cursor.close();
				return result;
			}
			cursor.close();
			return null;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Settlement rows of any table ordered by rule_sequence.
	 */
	public Cursor loadTransactionSettlement(String tableName, String[] strings, String selection, String[] whereSelectionArgs) {
		return legacyDbQuery( false, tableName, strings, selection, whereSelectionArgs, null, null, "rule_sequence ASC", null);
	}

	/**
	 * Updates one detail row by _id in the given detail table.
	 */
	public int updateDetailTransaction(String TABLE_TRANSACTION_DETAIL, Long distailTransactionId, ContentValues values) {
		return legacyDbUpdate(TABLE_TRANSACTION_DETAIL, values, "_id = ?", new String[] { distailTransactionId.toString() });
	}

	/**
	 * Invoices paid by a collection, with paymentOrCredits as net value minus balance: 100 − 40 =
	 * 60. Returns null when the query fails.
	 */
	public Cursor getCollectionInvoiceCursor(String collId) {
		ContentValues invoiceValues = new ContentValues();
		try {
			return db.query("select i.*, i.invoice_netvalue - i.invoice_balance as paymentOrCredits from collections_details cd, invoices i where cd.invoice_id = i._id and cd.collection_id = ?", new String[] {collId});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Groups the client's past invoice lines for the product by price, pairs each price with the
	 * latest invoice date it was used on, sorts by that date ascending and keeps 5 rows.
	 */
	public Cursor getPreviousesPrices(long productId, long clientId) {
		ContentValues invoiceValues = new ContentValues();
		try {
			return db.query("select td.product_price as price, max(t.invoice_date) as price_date from invoices_detail td inner join invoices t on (td.invoice_id = t._id) where td.product_id = ? and t.client_id = ? group by price order by price_date limit 5", new String[] {productId+"", clientId+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Addresses without an id are given the next negative id, also set on the Address object, and
	 * inserted; others are updated by _id. Failures go to Crashlytics.
	 */
	public void createOrUpdateAddress(Address address){
		try {
			ContentValues values = address.toContentValues();
			// The id is written back to the object, so a later call updates this row instead of
			// inserting a new one.
			if (address.get_id() == null) {

				address.set_id(getNextIdForNewAddress());
				values.put("_id", address.get_id());

				insert(TABLE_TEMP_ADDRESSES, values);
			} else {
				update(TABLE_TEMP_ADDRESSES, values, "_id = " + address.get_id(), null);
			}
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Same negative-id scheme as getNextClientId, applied to temp_addresses.
	 */
	private Long getNextIdForNewAddress() throws Exception {
		Long id = getMinIdFromTable(TABLE_TEMP_ADDRESSES);
		id = id - 1;
		return id;
	}

	/**
	 * An address without an id was never stored, so there is nothing to delete.
	 */
	public void removeTempAddress(Address address){
		if(address.get_id() != null) {
			delete(TransactionDAO.TABLE_TEMP_ADDRESSES, address.get_id());
		}
	}

	/**
	 * Clears the whole temp address table, since an empty where deletes every row.
	 */
	public void removeAllTempAddress() {
		try {
			// Only a locked-database error is caught; it is logged as a Firebase event with the
			// user name and the message.
			delete(TransactionDAO.TABLE_TEMP_ADDRESSES, "");
		}catch (SQLiteDatabaseLockedException e){
			UtilsLE.logFirebaseEvent(context, "LOCKED_DATABASE", "User " + UserManager.getUserManager().getUser().getUserName() + " value: " + e.getMessage());
		}
	}

	/**
	 * Fills temp_addresses from the client's core addresses, then from the addresses created
	 * locally; inserts replace rows that have the same _id.
	 */
	public void copyClientAddressesToTempAddress(Long selectedClientId, CoreDAO dao) {
		ArrayList<Address> result = dao.getClientAddresses(selectedClientId.toString(), false);
		if(result != null) {
			for (Address eachAddress : result) {
				insert(TABLE_TEMP_ADDRESSES, eachAddress.toContentValues());
			}
		}
		// Locally created addresses go in after the core ones and replace any row with the same
		// _id.
		ArrayList<Address> resultNew = getClientNewAddresses(selectedClientId.toString());
		if(resultNew != null) {
			for (Address eachAddress : resultNew) {
				insert(TABLE_TEMP_ADDRESSES, eachAddress.toContentValues());
			}
		}
	}

	/**
	 * Cursor version of the enabled new-address query; the client id is written into the SQL.
	 */
	public Cursor getClientNewAddressesCursor(String id_client) {
		return legacyDbQuery(false, TABLE_NEW_CLIENT_ADDRESSES, null, "client_id = " + id_client + " and enabled <> 0", null, null,
				null, null, null);
	}

	/**
	 * List version of the same query; returns null when an error occurs.
	 */
	private ArrayList<Address> getClientNewAddresses(String id_client){
		try {
			ArrayList<Address> result = new ArrayList<>();
			Cursor cursor = legacyDbQuery(false, TABLE_NEW_CLIENT_ADDRESSES, null, "client_id = " + id_client + " and enabled <> 0", null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					result.add(new Address(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return result;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes each temp address back: negative ids become rows in new_client_addresses, others are
	 * updated through CoreDAO, and the temp row is then deleted.
	 */
	public void copyTempAddressesToClientAddresses(String selectedClientId, CoreDAO dao) {


		// Numbers added to an empty string give the id text the query needs.
		for(Address eachAddress : getTempAddresses(""+selectedClientId)){
			// Negative ids are the local ids handed out by getNextIdForNewAddress.
			if(eachAddress.get_id() < 0){
				//Create new address
				createNewAddress(eachAddress);
			}else{
				dao.updateAddress(eachAddress);
			}
			removeTempAddress(eachAddress);
		}
	}

	/**
	 * Plain insert with replace-on-conflict into the locally created addresses table.
	 */
	private void createNewAddress(Address eachAddress) {
		insert(TABLE_NEW_CLIENT_ADDRESSES, eachAddress.toContentValues());
	}

    /**
     * Lists a table's columns, prefixed with the alias and joined by commas, leaving out ignored
     * names. Example: columns _id, a and b with alias "t" and ignore {"_id"} give "t.a,t.b".
     */
    public String getTableFields(String tableName, String tableAlias, String[] fieldsToIgnore) {

        Cursor c = db.query("PRAGMA table_info( " + tableName + ")",null);
        String columns = "";
        if (c.moveToFirst()) {
            do {
                String column = c.getString(1);
                boolean existsInIgnoredCollection = false;

                if(fieldsToIgnore != null) {
                    for (int index = 0; index < fieldsToIgnore.length && !existsInIgnoredCollection; index++) {
                        if (fieldsToIgnore[index].equals(column)) {
                            existsInIgnoredCollection = true;
                        }
                    }
                }
                if(!existsInIgnoredCollection) {
                    if (columns.length() > 0) {
                        columns += ",";
                    }
                    columns += tableAlias + "." + column;
                }
            }while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return columns;
    }

	/**
	 * Reads one column of the row with this _id in the given table; null when the row does not
	 * exist.
	 */
	public String getSegmentTableValue(long id, String segmentationTableName, String contantTrnSegmValuesFieldValue) {
		String ticket = null;
		ArrayList<ContentValues> list = new ArrayList<>();
		String query = " select distinct " + contantTrnSegmValuesFieldValue + " from " + segmentationTableName + " where _id = ?";
		Cursor cursor = db.query(query, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			ticket = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return ticket;
	}

	/**
	 * Retorna el nombre del producto si tiene un descuento mayor al porcentaje que se le pase, en caso contrario retorna null
	 * @param constantTransactionDetail
	 * @param detailsIDs
	 * @param maxPercentDiscount
	 * @param signOperator
	 * @return
	 */
	public String existDetailWithDiscountGreaterThanAllowed(String constantTransactionDetail, String detailsIDs, double maxPercentDiscount, String signOperator) {
		// Returns the first listed detail whose discount rate, times 100 and rounded to two
		// places, is above the limit. Example: operator "1" and discount 0.155 give 15.5, so with
		// a limit of 15 the product name is returned.
		String productName = null;
		try {
			// An operator of "1" adds nothing; any other text goes between product_discount and "*
			// 100". detailsIDs must be a comma-separated id list.
			String query = "select product_name from "+constantTransactionDetail+" where _id in ( "+detailsIDs+") and round((product_discount " + (signOperator.equals("1")?"":signOperator) + " * 100), 2) > "+maxPercentDiscount;
			Cursor cursor = db.query(query, new String[] {});
			if (cursor.moveToFirst()) {
				productName = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return productName;
	}

	/**
	 * Detail ids of the same segmentation and transaction other than detailId, highest first.
	 */
	public List<Long> getTmpSegmentationDtoDetailListBySegmentationId(long segmentationValuesId, long transactionId, String detailId) {
		List<Long> list = new ArrayList<>();
		try {
			Cursor cursor = db.query(String.format("select distinct detail_id from %s ts where ts.segmentation_values_id = ? and ts.transaction_id = ? " +
					" and ts.detail_id != ? order by detail_id desc", TABLE_TMP_SEGMENTATION_DTO_SCALE),
					new String[] { segmentationValuesId+"", transactionId+"", detailId });
			if(cursor.moveToFirst()) {
				do {
					list.add(cursor.getLong(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Removes one scale row for the segmentation, transaction, detail and category; only category
	 * is bound.
	 */
	public void deleteTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(long segmentationValuesId, long transactionId, long detailId, String category) {
		try {
			db.delete(TABLE_TMP_SEGMENTATION_DTO_SCALE,
					" segmentation_values_id = "+segmentationValuesId+" and transaction_id = "+transactionId + " and detail_id = "+detailId +
							" and category = ?",
					new String[] { category });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes settlement rows whose named column equals the bound id.
	 */
	public int deleteTransactionSettlementByTransactionDetailId(String tableName, String contantField, String id) {
		return db.delete(tableName, contantField + " = ?", new String[] { id });
	}

	/**
	 * Removes the detail's segmentation links except those whose segmentation category starts with
	 * DTO_USER.
	 */
	public void deleteTmpSegmentationDetailWhereCategoryIsNotDtoUser(long transactionId, long detailId) {
		try {
			db.execSQL("delete from tmp_segmentation_details where detail_id = ? and transaction_id = ? and tmp_segmentation_id in (select _id from tmp_segmentation where category not like 'DTO_USER%')", new String[]{detailId + "", transactionId + ""});
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes settlement rows of one scope whose named column equals the id.
	 */
	public int deleteTransactionSettlementByFieldAndId(String tableName, String contantScope, String contantField, String transactionDetailId) {
		return db.delete(tableName, "scope = ? and "+contantField + " = ?", new String[] { contantScope, transactionDetailId });
	}

	/**
	 * Removes the detail's links to segmentations of one category and segmentation value.
	 */
	public void deleteTmpSegmentationDetailByCategory(long detailId, long segmentationValuesId, String category) {
		try {
			db.execSQL("delete from tmp_segmentation_details where detail_id = ?  and tmp_segmentation_id in (select _id from tmp_segmentation where category = ? and segmentation_values_id = ?)", new String[]{detailId + "", category, segmentationValuesId + ""});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detail ids linked to segmentations of the category and value within the transaction, highest
	 * first.
	 */
	public List<Long> getTmpSegmentationDetailListByTransactionAndSegmentationAndCategory(long transactionId, long segmentationValuesId, String category) {
		List<Long> list = new ArrayList<>();
		try {
			Cursor cursor = db.query(String.format("select detail_id from %s ts, %s tsd where ts._id =  tsd.tmp_segmentation_id and tsd.transaction_id = ? and ts.category = ? and ts.segmentation_values_id = ? order by detail_id desc", TABLE_TMP_SEGMENTATION, TABLE_TMP_SEGMENTATION_DETAILS),
					new String[] { transactionId+"", category, segmentationValuesId + "" });
			if(cursor.moveToFirst()) {
				do {
					list.add(cursor.getLong(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sums quantity times factor over the other details linked to the same category and
	 * segmentation. Example: lines of 3 × 12 and 1 × 6 give 42.
	 */
	public double getQuantitySegmentationDetail(String transactionTableDetail, long transactionId, long detailId, long segmentationValuesId, String category) {
		double sum = 0.0;
		try {
			Cursor cursor = db.query(String.format("select sum(td.quantity * td.factor) from %s ts, %s tsd, "+transactionTableDetail+" td where ts._id =  tsd.tmp_segmentation_id and tsd.transaction_id = ? and ts.category = ? and tsd.detail_id = td._id and tsd.detail_id <> ? and ts.segmentation_values_id = ? order by detail_id desc", TABLE_TMP_SEGMENTATION, TABLE_TMP_SEGMENTATION_DETAILS),
					new String[] { transactionId+"", category, detailId+"", segmentationValuesId + "" });
			if(cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Sums the gross value of the transaction's negative-quantity lines; with a product id, that
	 * product's lines are left out, otherwise the rows are grouped by the transaction column.
	 */
	public double getReturnsGrossValue(String transacctionDatailConstant, String transactionDetailTable, String transactionDetailId, String transactionId, Long productId) {
		double sum = 0;
		try {
			Cursor cursor = db.query("select sum("+transacctionDatailConstant+"_detail_grossvalue) from "+transactionDetailTable+" td where "+transactionDetailId+" = "+transactionId+" and quantity < 0 " +
							(productId != null ? "and product_id <> "+productId : " group by "+transactionDetailId));
			if(cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Warehouse of the invoice's first detail line, or an empty string.
	 */
	public String getTransactionWarehouseId(String transactionId) {
		String warehouse = "";
		try {
			Cursor cursor = db.query(" select warehouse_id from invoices_detail where invoice_id = ? limit 1",new String[] {transactionId});
			if (cursor.moveToFirst()) {
				warehouse = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return warehouse;
	}

	/**
	 * detailId is bound to the prefix_id column, so this sums quantity over the lines of that
	 * transaction with the bound product.
	 */
	public double getMoreDetailsSameItemSumQuantities(String transationDetailPrefix, long detailId, String productId) {
		double sum = 0;
		String query = " select sum(quantity) as quantity from " +
				transationDetailPrefix + "s_detail where "+transationDetailPrefix+"_id = ? and product_id = ? ";

		try {
			Cursor cursor = db.query(query, new String[] {detailId+"",productId});
			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Reads the memo with _id renamed to memo_id; with several rows the last would win, and none
	 * gives empty values.
	 */
	public ContentValues getMemoForCollection(long memoId) {
		ArrayList<ContentValues> result = new ArrayList<>();
		ContentValues returnValues = new ContentValues();
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_MEMO,
					new String[]{"_id as memo_id", "memo_number", "memo_date", "memo_netvalue", "memo_balance"},
					"_id = ?", new String[]{memoId + ""},
					null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					returnValues = Utils.cursorToContentValues(cursor);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return returnValues;
	}

	/**
	 * Only "tax" and "discount" are stored, as "taxes" and "discounts"; other names, including the
	 * empty starting type, are ignored.
	 */
	private void addValuesArray(JSONObject json, String name, JSONArray array) throws JSONException {
		if(name.equals("tax")){
			json.put("taxes", array);
		}else if(name.equals("discount")) {
			json.put("discounts", array);
		}
	}

	/**
	 * Removes every scale row of the detail in that segmentation and transaction, whatever the
	 * category.
	 */
	public void deleteTmpSegmentationDtoScaleForTransactionAndDetail(long segmentationValuesId, long transactionId, long detailId) {
		try {
			db.delete(TABLE_TMP_SEGMENTATION_DTO_SCALE, " segmentation_values_id = "+segmentationValuesId+" and transaction_id = "+transactionId + " and detail_id = "+detailId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups a transaction's settlement rows by settle type into JSON and saves it, lowercased, as
	 * json_data on the master row. Example: DISCOUNT, TAX, TAX give {"discounts":[1
	 * item],"taxes":[2 items]}, because rows are sorted by settle.
	 */
	public void generateJSONDataFromSettlements(String transacctionDatailConstant, String masterTable, String contantField, String transacctionDatailId) {
		JSONObject json = new JSONObject();
		String currentType = "";
		String whereDetail = "";
		String where = transacctionDatailId;
		// Without a detail id the transaction id is also the row to update; with one, the rows are
		// narrowed to that detail.
		if(transacctionDatailId == null || transacctionDatailId.equals("")) {
			where = contantField;
		}else {
			whereDetail = " and "+transacctionDatailConstant+"_detail_id = "+ transacctionDatailId;
		}

		try {
			// For prefix "order" this reads orders_settlement where scope equals masterTable and
			// order_id equals contantField.
			String query = "select * from "+transacctionDatailConstant+"s_settlement " +
					" where scope = ? and " + transacctionDatailConstant +"_id = ? "+whereDetail+" order by settle";
			Cursor cursor = db.query(query, new String[] { masterTable, contantField });

			JSONArray childArray = null;
			if (cursor.moveToFirst()) {
				do {
					String type = cursor.getString(cursor.getColumnIndex("settle"));
					JSONObject jsonObj = new JSONObject();
					// A new type flushes the previous group; the first flush passes the empty
					// type, which addValuesArray ignores.
					if(!type.equals(currentType)) {
						addValuesArray(json, currentType.toLowerCase(), childArray);
						childArray = new JSONArray();
						currentType = type;
					}
					jsonObj.put("name", cursor.getString(cursor.getColumnIndex("title")));
					jsonObj.put("value", cursor.getString(cursor.getColumnIndex("returnvalue")));
					jsonObj.put("basevalue", cursor.getString(cursor.getColumnIndex("basevalue")));
					childArray.put(jsonObj);
				} while (cursor.moveToNext());
			}
			// The last group has no following type change, so it is flushed here.
			addValuesArray(json, currentType.toLowerCase(), childArray);
			cursor.close();
			ContentValues values = new ContentValues();
			// The whole JSON text is lowercased, values included.
			values.put("json_data", json.toString().toLowerCase());
			db.update(masterTable, 5, values, " _id = ? ", new String[]{where});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the visit's attachments of one module as new rows with new visit and transaction ids,
	 * both narrowed to int.
	 */
	public void duplicateVisitAttachments(long visitId, long orderIdNew, long transactionLocalId, long moduleCode) {
		List<ContentValues> visitAttachments = getVisitAttachmentsByVisit(visitId, (int) moduleCode);
		for (ContentValues eachAttach : visitAttachments) {
			eachAttach.put("visit_id", (int) orderIdNew);
			eachAttach.put("transaction_id", (int) transactionLocalId);
			insert("visit_attachments", eachAttach);
		}
	}

	/**
	 * Adds total to the base of each tax listed in jsonString and recomputes value as base × rate.
	 * Example: an entry with rate 0.19 and base 100, plus a total of 50, becomes base 150 and
	 * value 28.5.
	 */
	public void addJsonTaxValues(double total, JSONArray array, String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		JSONArray taxArray = json.getJSONArray("taxes");
		for(int i = 0; i < taxArray.length(); i++){
			JSONObject taxJson = taxArray.getJSONObject(i);
			double subTotal = 0;
			JSONObject jsonObject = null;
			String name = taxJson.getString("name");
			double rate = taxJson.getDouble("value");
			// An entry matches on both name and rate; if several match, the last one is used.
			if(array.length() > 0){
				for(int j = 0; j < array.length(); j++){
					JSONObject jsonJ = array.getJSONObject(j);
					String nameJ = jsonJ.getString("name");
					double rateJ = jsonJ.getDouble("rate");
					if(name.equals(nameJ) && rate == rateJ){
						subTotal = jsonJ.getDouble("basevalue");
						jsonObject = jsonJ;
					}
				}
			}
			// With no match, the base starts at 0 plus total, and a new entry is added to the
			// array.
			subTotal += total;
			if(jsonObject == null){
				jsonObject = new JSONObject();
				jsonObject.put("name", name);
				jsonObject.put("rate", rate);
				array.put(jsonObject);
			}
			jsonObject.put("basevalue", subTotal);
			// Each tax's "value" field in the source JSON is used as its rate.
			jsonObject.put("value", subTotal * rate);
		}
	}

	/**
	 * Builds the tax summary of a sales transaction from the core database: per-product taxes on
	 * each line's gross value, then the client's taxes on the gross value of taxed lines. Writes
	 * {taxes: [...]} to the header row and returns it; a JSON error returns an empty string.
	 */
	public String updateJSONDataFromTaxesWithModulePrefix(String modulePrefix, SalesTransaction salesTransaction) {
		try {
			JSONArray array = new JSONArray();
			Iterable<SalesTransactionDetail> details = (Iterable<SalesTransactionDetail>) salesTransaction.getDetails();

			// If the first ATTACH fails, for example because coredb is still attached, it detaches
			// and attaches again; a second failure is not caught here.
			String queryAtachCoreDB = "ATTACH DATABASE '" + context.getDatabasePath(CoreDAO.DB_NAME).getPath() + "' AS coredb";
			try {
				db.execSQL(queryAtachCoreDB);
			}catch (Exception e){
				detachCoreDatabase();
				db.execSQL(queryAtachCoreDB);
			}

			// Each product's taxes come from cnf_taxes through the tax code whose code equals the
			// product's f5.
			for(SalesTransactionDetail eachDetail : details) {
				Cursor cursorTaxesProduct = db.query("select json_data from cnf_taxes where _id in  (select cnf_tax_id from cnf_tax_code tc inner join products p on p.f5 = tc.code and p._id = ?)", new String[]{eachDetail.getProduct_id()+""});
				if (cursorTaxesProduct.moveToFirst()) {
					do {
						String jsonString = cursorTaxesProduct.getString(cursorTaxesProduct.getColumnIndex("json_data"));
						addJsonTaxValues(eachDetail.getTransaction_detail_grossvalue(), array, jsonString);
					} while (cursorTaxesProduct.moveToNext());
				}
				cursorTaxesProduct.close();
			}

			String jsonString;
			// Client taxes apply only to lines with a non-zero product_tax, so a line with tax 0
			// adds nothing to the base.
			Cursor cursorCategory = db.query("select json_data from cnf_taxes where _id in (select cnf_tax_id from clients where _id = ? )", new String[]{salesTransaction.getClient_id()+ ""});
			if (cursorCategory.moveToFirst()) {
				jsonString = cursorCategory.getString(cursorCategory.getColumnIndex("json_data"));
				double baseValue = 0;

				for (SalesTransactionDetail eachDetail : details) {
					// getDetails is iterated a second time here, so it must return a collection
					// that can be iterated again.
					baseValue += eachDetail.getProduct_tax() != 0 ? eachDetail.getTransaction_detail_grossvalue() : 0;
				}
				addJsonTaxValues(baseValue, array, jsonString);
			}
			cursorCategory.close();


			// org.json accepts the unquoted key, so the result has one "taxes" array.
			JSONObject mainJsonObject = new JSONObject(" { taxes: " + array + " }");
			jsonString = mainJsonObject.toString();

			// Nothing is written when no tax applied, but the JSON string is still returned.
			if (array.length() > 0) {
				ContentValues values = new ContentValues();
				values.put("json_data", jsonString.toString().toLowerCase());
				db.update(modulePrefix + "s", 5, values, " _id = ? ", new String[]{"" + salesTransaction._id});

			}

			// Detaches on success so the next attach does not find coredb already attached.
			detachCoreDatabase();
			return jsonString;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Counts rows of a transaction table, optionally in the current period, by extra condition and
	 * by user. Example: "orders" with DAY, the extra condition and one user gives "SELECT COUNT(*)
	 * FROM orders , visits v WHERE orders.visit_id = v._id AND <day test> AND <condition> AND
	 * orders.mobile_user_id = <id>". Errors give 0.
	 */
	public Integer getCountInfo(String tableName, String constantTransactionPrifix, PERIOD dateFilter, String dateTableField, boolean allUsers) {
		int count = 0;
		Cursor cursor = null;
		try {
			String period = null;
			String query = "SELECT COUNT(*) FROM " + tableName + " ";
			// A null filter and NONE both leave period null.
			if (dateFilter != null) {
				switch (dateFilter) {
				case DAY:
					period = " date(" + dateTableField
							+ "/1000, 'unixepoch', 'localtime') = date(strftime('%s', 'now'), 'unixepoch', 'localtime')";
					break;
				case WEEK:
					period = " strftime('%W-%Y',date(" + dateTableField
							+ "/1000, 'unixepoch', 'localtime')) = strftime('%W-%Y','now', 'localtime')";
					break;
				case MONTH:
					period = " strftime('%m-%Y',date(" + dateTableField
							+ "/1000, 'unixepoch', 'localtime')) = strftime('%m-%Y','now', 'localtime')";
					break;
				default:
					break;
				}
			}

			// A period joins visits so dateTableField can name a visits column; without one, only
			// the extra condition and user filter are used.
			if(period != null) {
				query += ", visits v WHERE " + tableName + ".visit_id = v._id AND " + period;
				if (constantTransactionPrifix != null && !constantTransactionPrifix.equals("")) {
					query += " AND " + constantTransactionPrifix;
				}

				if (!allUsers) {
					query += " AND " + tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
				}
			} else {
				if (constantTransactionPrifix != null && !constantTransactionPrifix.equals("")) {
					query += " WHERE " + constantTransactionPrifix;
					if (!allUsers) {
						query += " AND " +tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
					}
				} else if (!allUsers) {
					query += " WHERE " + tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
				}
			}

			cursor = db.query(query, null);

			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( cursor != null && !cursor.isClosed() ) {
			 	cursor.close();
			}
		}
		return count;
	}

	/**
	 * Delegates with no extra condition.
	 */
	public Double getTotalInfo(String tableName, String contantFIeld, PERIOD dateFilter,  String dateTableField, boolean allUsers) {
		return getTotalInfo(tableName, contantFIeld, dateFilter, null, dateTableField, allUsers);
	}

	/**
	 * Sums one column under the same period, condition and user rules as getCountInfo, but without
	 * catching errors.
	 */
	public Double getTotalInfo(String tableName, String contantFIeld, PERIOD dateFilter, String constantTransactionPrefix, String dateTableField, boolean allUsers) {
		double sum = 0;
		String period = null;
		String query = "SELECT SUM(" + contantFIeld + ") FROM " + tableName ;
		// A null dateFilter throws here, because a switch on a null enum raises a
		// NullPointerException.
		switch (dateFilter) {
		case DAY:
			period = " date(" + dateTableField + "/1000, 'unixepoch', 'localtime') = date(strftime('%s', 'now'), 'unixepoch', 'localtime')";
			break;
		case WEEK:
			period = " strftime('%W-%Y',date(" + dateTableField + "/1000, 'unixepoch', 'localtime')) = strftime('%W-%Y','now', 'localtime')";
			break;
		case MONTH:
			period = " strftime('%m-%Y',date(" + dateTableField + "/1000, 'unixepoch', 'localtime')) = strftime('%m-%Y','now', 'localtime')";
			break;
		default:
			break;
		}

		if(period != null) {
			query += ", visits v WHERE " + tableName + ".visit_id = v._id AND " + period;
			if (constantTransactionPrefix != null && !constantTransactionPrefix.equals("")) {
				query += " AND " + constantTransactionPrefix;
			}

			if (!allUsers) {
				query += " AND " + tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
			}
		} else {
			if (constantTransactionPrefix != null && !constantTransactionPrefix.equals("")) {
				query += " WHERE " + constantTransactionPrefix;
				if (!allUsers) {
					query += " AND " + tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
				}
			} else if (!allUsers) {
				query += " WHERE " + tableName + ".mobile_user_id = " + UserManager.getUserManager().getUser().getMobileUserId();
			}
		}

		Cursor cursor = db.query(query, null);

		if (cursor.moveToFirst()) {
			sum = cursor.getDouble(0);
		}

		if (cursor != null) {
			cursor.close();
		}
		return sum;
	}

	/**
	 * Any table with the caller's filter and order; null when the query fails.
	 */
	public Cursor getTransactionCursor(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		Cursor transactionCursor = null;
		try {
			transactionCursor = legacyDbQuery(false, tableName, columns, selection, selectionArgs, null, null, orderBy, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return transactionCursor;
	}

	/**
	 * Finds a row by the server's id, with every column, or an empty ContentValues.
	 */
	public ContentValues getTransactionByTransacionServerId(String tableName, String id) {
		ContentValues contentValues = new ContentValues();
		try {
			Cursor cursor = legacyDbQuery(false, tableName, null, "server_id = ?", new String[] { id }, null, null, null, null );

			if (cursor.moveToFirst()) {
				contentValues = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * Returns the first temp discount row by _id with opt1 as segId; null only when an exception
	 * occurs.
	 */
	public Object getFirstDtoTmp(String whereClause) {
		try {
			ContentValues dto_value = new ContentValues();// dto
			String query = whereClause != null ? "SELECT dto, opt1 as segId, opt2, opt3, dto_source_external_number  FROM temp_dto where " + whereClause : "SELECT dto, opt1 as segId, opt2, opt3, dto_source_external_number  FROM temp_dto";
			query += " order by _id asc";
			Cursor cursor = db.query(query, null);
			if(cursor.moveToNext()) {
				dto_value = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return dto_value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An aggregate query always returns one row; with MIN, SQLite takes the bare columns such as
	 * opt1 from the row holding the minimum. An empty table gives a NULL dto.
	 */
	public Object getMinDtoTmp(String whereClause) {
		try {
			ContentValues dto_value = new ContentValues();// dto
			String where = whereClause == null ? "" : " WHERE " + whereClause;
			Cursor cursor = db.query("SELECT MIN(dto) as dto, opt1 as segId, opt2, opt3, dto_source_external_number FROM " + TABLE_TEMP_DTO + where, null);
			if(cursor.moveToNext()) {
				dto_value = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return dto_value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With MAX, the bare columns come from the row holding the maximum dto.
	 */
	public Object getMaxDtoTmp(String whereClause) {
		try {
			String where = whereClause == null ? "" : " WHERE " + whereClause;
			ContentValues dto_value = new ContentValues();// dto
			Cursor cursor = db.query("SELECT MAX(dto) as dto, opt1 as segId, opt2, opt3, dto_source_external_number FROM " + TABLE_TEMP_DTO + where, null);
			if(cursor.moveToNext()) {
				dto_value = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return dto_value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With SUM, the bare columns come from one row SQLite picks, not from a chosen row.
	 */
	public Object getSumDtoTmp(String whereClause) {
		try {
			ContentValues dto_value = new ContentValues();// dto
			Cursor cursor = db.query("SELECT SUM(dto) as dto, opt1 as segId, opt2, opt3, dto_source_external_number FROM " + TABLE_TEMP_DTO + " " + (whereClause == null ? "" : "where "+whereClause), null);
			if(cursor.moveToNext()) {
				dto_value = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return dto_value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes settlement rows of one detail and one settle type.
	 */
	public int deleteTransactionSettlementByTransactionDetailIdAndSettle(String tableName, String fieldName, String detailId, String settle) {
		return db.delete(tableName, fieldName + " = ? and settle = ?", new String[] { detailId, settle });
	}

	/**
	 * whereClause is added after the bound detail id as raw SQL.
	 */
	public int deleteTransactionSettlementByTransactionDetailIdAndOther(String tableName, String fieldName, String detailId, String whereClause) {
		return db.delete(tableName, fieldName + " = ? and "+whereClause, new String[] { detailId });
	}

	/**
	 * The settle value is compared with ref_value1, not with a settle column; no rows sum to 0.
	 */
	public double sumTransactionSettlementAdjust(String tableName, String fieldName, long transactionId, String settle) {
		double sum = 0;
		try {
			String query = 	"select sum(adjustvalue) from "+tableName+" where "+fieldName+" =  " +transactionId+" and ref_value1 = ?";

			Cursor cursor = db.query(query, new String[]{ settle });

			if (cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Sums quantity sold of a product from a warehouse in non-cancelled transactions; any error
	 * returns 0.
	 */
	public double getAmountUnitsSold(String tableTransaction, String tableTransactionDetail, String constantFieldTransactionId, String dateField, long productId, long warehouseId, long dateFrom) {
		double amount = 0;
		try {
			// dateFrom is given in seconds while dateField is stored in milliseconds
			String query = "SELECT sum(quantity) FROM " + tableTransaction + " t, " + tableTransactionDetail + " td WHERE td." + constantFieldTransactionId
					+ " = t._id AND td.warehouse_id = " + warehouseId + " AND product_id = " + productId + " AND " + dateField + " > " + dateFrom
					+ " * 1000 AND t.cancelled = 0";
			Cursor cursor = db.query(query, new String[]{});
			if (cursor.moveToFirst()) {
				amount = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return amount;
	}

	/**
	 * Errors are not caught, so a failed query throws to the caller; the transaction id is bound
	 * as text.
	 */
	public boolean existProductInDetail(int moduleCode, long productId, String constantFieldTransactionId, String transactionId) throws Exception {
		// 201: order, 211: estimate, any other module reads invoices
		String query = "select _id from "
				+ (moduleCode == ModuleCodes.ORDER_MODULE_CODE ? TABLE_DETAIL_ORDER : moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE ? TABLE_DETAIL_ESTIMATE : TABLE_DETAIL_INVOICE)
				+ " where product_id = ? and " + constantFieldTransactionId + " = ? limit 1";
		Cursor cursor = db.query(query, new String[] { productId + "", transactionId });
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	/**
	 * Reads one distinct dto value; 0 when none, null when an exception occurs.
	 */
	public Double getDtoTmp(String where, String[] whereArgs) {
		double dto_value = 0;// dto
		try {
			Cursor cursor = legacyDbQuery(true, TABLE_TEMP_DTO, new String[] { "dto" }, where, whereArgs, null, null, null, null);
			if (cursor.moveToNext()) {
				dto_value = cursor.getDouble(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dto_value;
	}

	/**
	 * The column name is used both as the selected column and as the sort key.
	 */
	public List<String> getDistinctOptionalFromTmpDto(String optional) {
		List<String> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(true, TABLE_TEMP_DTO, new String[] { optional }, null, null, null, null, optional, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Distinct dto values as text, in the order SQLite returns them.
	 */
	public List<String> getDistinctDtoFromTmpDto() {
		List<String> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(true, TABLE_TEMP_DTO, new String[] { "dto" }, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Distinct dto values of one category stored in opt2, read as longs.
	 */
	public List<Long> getDistinctDtoLongFromTmpDtoByCategory(String category) {
		List<Long> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(true, TABLE_TEMP_DTO, new String[] { "dto" }, "opt2 = ?", new String[] { category }, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getLong(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Distinct dto values of every category, read as longs.
	 */
	public List<Long> getDistinctDtoLongFromTmpDto() {
		List<Long> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(true, TABLE_TEMP_DTO, new String[] { "dto" }, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getLong(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Returns the id of the segmentation row for this value and category, inserting it first if
	 * needed; -1 when an error occurs.
	 */
	public int getOrCreateTmpSegmentation(long segmentationValuesId, String category) {
		int id = -1;
		try {
			Cursor cursor = db.query(String.format("select _id from %s where segmentation_values_id = ? and category = ?", TABLE_TMP_SEGMENTATION),
					new String[] { segmentationValuesId+"", category });
			if(cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}else {
				ContentValues values = new ContentValues();
				values.put("segmentation_values_id", segmentationValuesId);
				values.put("category", category);
				id = (int) db.insert(TABLE_TMP_SEGMENTATION, 5, values);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return id;
	}

	/**
	 * Detail ids linked to a segmentation value and category within the transaction, highest
	 * first.
	 */
	public List<Integer> getTmpSegmentationDetailListBySegmentationId(long segmentationValuesId, long transactionId, String category) {
		List<Integer> list = new ArrayList<>();
		try {
			Cursor cursor = db.query(String.format("select detail_id from %s ts, %s tsd where ts._id =  tsd.tmp_segmentation_id and ts.segmentation_values_id = ? " +
					"and tsd.transaction_id = ? and ts.category = ?  order by detail_id desc", TABLE_TMP_SEGMENTATION, TABLE_TMP_SEGMENTATION_DETAILS),
					new String[] { segmentationValuesId+"", transactionId+"", category });
			if(cursor.moveToFirst()) {
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The where text is used as raw SQL, so it must not be null or empty.
	 */
	public ArrayList<ContentValues> getListSettlement(String tableName, String where) {
		ArrayList<ContentValues> list = new ArrayList<>();
		try {
			String query = "select * from " + tableName + " where " + where;
			Cursor cursor = db.query(query);
			if (cursor.moveToFirst()) {
				do {
					list.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Example: "order" deletes from "orders_settlement" where order_detail_id equals the bound
	 * value.
	 */
	public int deleteOrdersSettlementByOrderDetailId(String transactionDetailIdValue, String constantTransactionDetailName) {
		return db.delete(constantTransactionDetailName + TABLE_TRANSACTIONPREFIX_SETTLEMENT, constantTransactionDetailName +"_detail_id = ?", new String[] { transactionDetailIdValue });
	}

	/**
	 * Every segmentation value row of one module, transaction and detail.
	 */
	public ArrayList<ContentValues> getListTrnSegmValues(int moduleCode, long transactionId, long transactionDetailId) {
		ArrayList<ContentValues> list = new ArrayList<>();
		try {
			Cursor cursor = db.query("select * from "+TABLE_TRN_SEGM_VALUES+" where module_code = ? and transaction_id = ? and transaction_detail_id = ?"
					,new String[] {moduleCode+"", transactionId+"", transactionDetailId+""});
			if (cursor.moveToFirst()) {
				do {
					list.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Every segmentation link of the detail, across transactions.
	 */
	public List<ContentValues> getTmpSegmentationDetailList(long detailId) {
		List<ContentValues> list = new ArrayList<>();
		try {
			Cursor cursor = db.query("select * from "+TABLE_TMP_SEGMENTATION_DETAILS+" where detail_id = ?", new String[] { detailId+"" });
			if(cursor.moveToFirst()) {
				do {
					list.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Detail ids linked to a segmentation value within the transaction, in any category.
	 */
	public List<Integer> getTmpSegmentationDetailList(int segmentationValuesId, long transactionId) {
		List<Integer> list = new ArrayList<>();
		try {
			Cursor cursor = db.query(String.format("select detail_id from %s ts, %s tsd where ts._id =  tsd.tmp_segmentation_id and ts.segmentation_values_id = ? and tsd.transaction_id = ? order by detail_id desc", TABLE_TMP_SEGMENTATION, TABLE_TMP_SEGMENTATION_DETAILS),
					new String[] { segmentationValuesId+"", transactionId+"" });
			if(cursor.moveToFirst()) {
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Only the segmentation_id column, as integers.
	 */
	public ArrayList<Integer> getTrnSegmValues(int moduleCode, long transactionId, long transactionDetailId) {
		ArrayList<Integer> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_TRN_SEGM_VALUES, new String[] { "segmentation_id" }, "module_code = ? and transaction_id = ? and transaction_detail_id = ?"
					, new String[] { moduleCode + "", transactionId + "", transactionDetailId + "" },  null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Removes the global discount rows of a detail; errors are swallowed.
	 */
	public void deleteTempGlobalDto(long detailId) {
		try {
			db.delete(TABLE_TEMP_GLOBAL_DTO, "transaction_detail_id = ?", new String[] { detailId + "" });
		} catch (Exception e) {

		}
	}

	/**
	 * Removes every segmentation link of a detail.
	 */
	public void deleteTmpSegmentationDetail(long detailId) {
		try {
			db.delete(TABLE_TMP_SEGMENTATION_DETAILS, "detail_id = ?", new String[]{detailId + ""});
		} catch (Exception e) {

		}
	}

	/**
	 * The column name is written into the SQL and the value is bound.
	 */
	public void deleteTrnSegmValue(String fieldId, String value) {
		try {
			db.delete(TABLE_TRN_SEGM_VALUES, fieldId + " = ?", new String[] { value });
		} catch (Exception e) {

		}
	}

	/**
	 * Segmentation ids, stored in opt1, of the temp discount rows of one category.
	 */
	public List<Integer> getSegmIdFromTmpDto(String category) {
		List<Integer> list = new ArrayList<>();
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_TEMP_DTO, new String[] { "opt1" }, "opt2 = ?", new String[] { category }, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Inserts with replace-on-conflict.
	 */
	public void insertTmpSegmentationDtoScale(ContentValues values) {
		db.insert(TABLE_TMP_SEGMENTATION_DTO_SCALE, 5, values);
	}

	/**
	 * Returns the scale dto for the exact key, or 0 when there is no row or an error occurs.
	 */
	public double getTmpSegmentationDtoScaleForCategoryAndTransactionAndDetail(long segmentationValuesId, long transactionId, long detailId, String category) {
		double dto = 0d;
		try {
			Cursor cursor = legacyDbQuery(false, TABLE_TMP_SEGMENTATION_DTO_SCALE, new String[]{"dto"},
					"segmentation_values_id = ? and transaction_id = ? and detail_id = ? and category = ?",
					new String[]{segmentationValuesId + "", transactionId + "", detailId + "", category},
					null, null, null, null);
			if (cursor.moveToFirst()) {
				dto = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
		}

		return dto;
	}

	/**
	 * Any table with a filter and order; errors give null.
	 */
	public Cursor loadTransactions(String tableTransaction, String[] columns, String selection, String[] selectionArgs, String order) {
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false, tableTransaction, columns, selection, selectionArgs, null, null, order, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * Unsent photo rows whose url starts with "http".
	 */
	public Cursor getPendingPhotosToSend() {
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false, TABLE_TMP_PENDING_PHOTO, new String[]{"_id", "module_code", "item_id",
							"mobile_id", "transaction_number", "url", "transaction_server_id", "detail_id", "remark",
							"module_code_local"}, "send = 0 and url like 'http%'", null, null,
					null, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Marks one photo as sent; -1 when an error occurs.
	 */
	public int updatePedingPhotoToSend(long _id) {
		try {
			ContentValues values = new ContentValues();
			values.put("send", 1);
			return legacyDbUpdate(TABLE_TMP_PENDING_PHOTO, values, "_id = ?", new String[]{_id + ""});
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The module argument is bound to detail_id, so rows match on transaction_number and that
	 * detail_id value.
	 */
	@Deprecated
	public int updatePedingPhotoTransactionNumber(long _id, String transactionNumber, int module) {
		try {
			ContentValues values = new ContentValues();
			values.put("send", 1);
			return legacyDbUpdate(TABLE_TMP_PENDING_PHOTO, values, "transaction_number = ? and detail_id = ?", new String[]{transactionNumber,module+""});
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Attaches coredb, ignoring failure, then runs the query; the database stays attached
	 * afterwards.
	 */
	public Cursor rawQuery(Context context, String query) {
		Cursor cursor = null;
		try {
			String queryAtachCoreDB = "ATTACH DATABASE '" + context.getDatabasePath(CoreDAO.DB_NAME).getPath() + "' AS coredb";
			try {
				db.execSQL(queryAtachCoreDB);
			}catch (Exception e){

			}
			cursor = db.query(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * Attaches only when asked; an attach failure is printed, and the query still runs.
	 */
	public Cursor rawQuery(Context context, String query, boolean attachCoreDB) {
		Cursor cursor = null;
		try {
			if(attachCoreDB) {
				String queryAtachCoreDB = "ATTACH DATABASE '" + context.getDatabasePath(CoreDAO.DB_NAME).getPath() + "' AS coredb";
				try {
					db.execSQL(queryAtachCoreDB);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			cursor = db.query(query, new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * On attach failure it detaches and retries once, then runs the statement; errors are printed,
	 * not thrown.
	 */
	public void executeQuery(Context context, String query, boolean attachCoreDB) {
		if(attachCoreDB) {
			String queryAtachCoreDB = "ATTACH DATABASE '" + context.getDatabasePath(CoreDAO.DB_NAME).getPath() + "' AS coredb";
			try {
				db.execSQL(queryAtachCoreDB);
			}catch (Exception e){
				e.printStackTrace();
				detachCoreDatabase();
				try {
					db.execSQL(queryAtachCoreDB);
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
		}
		try {
			db.execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when any pending photo matches the given fields; moduleCode, itemId and mobileId are
	 * written in as numbers, while detailId and url are bound.
	 */
	public boolean existTempPhoto(String moduleCode, String itemId, String mobileId, String detailId, String url) {
		String query = "select count(*) as num from tmp_pending_photo where module_code =  " + moduleCode;
		List<String> args = new ArrayList<>();
		if(itemId != null){
			query += " and item_id = " + itemId;
		}
		if(mobileId != null){
			query += " and mobile_id = " + mobileId;
		}
		if(detailId != null){
			query += " and detail_id = ?";
			args.add(detailId);
		}
		if(url != null){
			query += " and url = ?";
			args.add(url);
		}
		// Arguments are added in the same order as their ? marks, and an empty list passes null.
		Cursor cursor = db.query(query, args.isEmpty() ? null : args.toArray(new String[0]));
		boolean exist = false;
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				int result = cursor.getInt(0);
				if (result > 0) {
					exist = true;
				}
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * Schedule rows with send = 0, including the calendar sync columns.
	 */
	public Cursor getPendingSchedulesToSend() {
		Cursor cursor = null;
		try {
			cursor = legacyDbQuery(false, TABLE_SCHEDULE, new String[]{"_id", "client_id", "client_name","client_branch_name",
							"schedule_config_id", "date_from", "date_to", "trn_date",
							"task_title", "task_description", "task_progress", "task_remark",
							"task_disabled", "server_isuptodate", "send", "google_calendar_id",
							"google_calendar_event_id", "google_calendar_event_sync_id"},
					"send = 0", null, null,
					null, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Marks the schedule as sent and stores the calendar sync id.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public int updatePedingScheduleToSend(long id, String syncId) {
		try {
			ContentValues values = new ContentValues();
			values.put("send", 1);
			values.put("google_calendar_event_sync_id", syncId);
			return legacyDbUpdate(TABLE_SCHEDULE, values, "_id = ?", new String[]{id + ""});
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Always records the new value in both maps and resets the visit start time; the change row is
	 * inserted only when insertChange is false.
	 */
	public void insertChangeAndUpdateValue(boolean insertChange, ContentValues transactionDetailsTmpValues, String entity_filed, String entity_field_value, ContentValues valuesChange) {
		valuesChange.put("entity_field_newvalue", entity_field_value);
		transactionDetailsTmpValues.put(entity_filed, entity_field_value);
		VisitManager.getVisitManager().setVisitDateInit(new Date().getTime());
		if(!insertChange) {
			insert(TABLE_CHANGE, valuesChange);
		}
	}

	/**
	 * With an entity id the change names that entity; without one the entity_code is "NEW".
	 * applied_date is the current time in milliseconds.
	 */
	public ContentValues createContentValueChange(String entity_filed, String entity_field_value, String entity_name, Integer entity_id, String constantType) {
		ContentValues valuesChange = new ContentValues();
		valuesChange.put("entity_type", constantType);
		valuesChange.put("entity_field", entity_filed);
		if (entity_id != null) {
			valuesChange.put("entity_code", entity_field_value);
			valuesChange.put("entity_name", entity_name);
			valuesChange.put("entity_id", entity_id);
		} else {
			valuesChange.put("entity_code", "NEW");
		}
		valuesChange.put("applied_date", new Date().getTime());
		return valuesChange;
	}


	/**
	 * Next negative contact id: MIN(_id) of -5 gives -6, and no negative ids gives -2.
	 */
	public Long getNextClientContactId() {
		Long id = getMinClientContactId();
		id = id - 1;
		return id;
	}

	/**
	 * Same rule as getMinIdFromTable, applied to client_contacts_new.
	 */
	public Long getMinClientContactId() {
		Long id = -1l;

		Cursor cursor = db.query("SELECT MIN(_id) FROM " + TABLE_CLIENT_CONTACTS_NEW, null);
		if (cursor.moveToFirst()) {
			Long min = cursor.getLong(0);
			if (min <= -1)
				id = min;
		}

		if (cursor != null)
			cursor.close();

		return id;
	}

	/**
	 * Copies the client's temp contacts into client_contacts_new: new ones are inserted with a
	 * fresh negative id, others update the row with their _id.
	 */
	public void copyClientContactsFromTempTable(Client client) {
		Cursor contactsCursor = legacyDbQuery(false, TABLE_CLIENT_CONTACTS_NEW_TEMP, null, "client_id = ?", new String[] { client.getId().toString() }, null, null, null, null);
		if (contactsCursor.moveToFirst()){
			do {
				try {
					// Asked again for each row, so each insert lowers the minimum and the next new
					// contact gets a different id.
					Long oldId = getNextClientContactId();
					ContentValues contentValues = Utils.cursorToContentValues(contactsCursor);
					//if is a new contact, insert it; otherwise update it.
					String isNew = contentValues.getAsString("new");
					// A NULL new flag throws here; the catch below skips that row and continues.
					if (isNew.equals("1")) {
						contentValues.remove("_id");
						contentValues.put("_id", oldId);
						insertClientContact(contentValues);
					} else {
						update(TABLE_CLIENT_CONTACTS_NEW, contentValues.getAsLong("_id"), contentValues);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}while (contactsCursor.moveToNext());
		}
		if (contactsCursor != null)
			contactsCursor.close();
	}

	/**
	 * Moves every temp contact change into changes for the visit and applies each field to core
	 * contacts or, when absent there, to local contacts. changes_temp rows are left in place.
	 */
	public void copyContactChangesFromTempTable(CoreDAO dao, Client client, String visitId) {
		Cursor changeCursor = legacyDbQuery(false, TABLE_CHANGE_TEMP, null, "entity_type = ?", new String[]{CHANGES_ENTITY_TYPE_CLIENT_CONTACTS}, null, null, null, null);
		if (changeCursor.moveToFirst()){
			do {
				try {
					ContentValues contentValues = Utils.cursorToContentValues(changeCursor);
					contentValues.remove("_id");
					contentValues.put("visit_id", visitId);
					contentValues.put("entity_code", client.getCode());
					contentValues.put("entity_name", client.getBranch_name());

					insert(TABLE_CHANGE, contentValues);

					ContentValues newValues = new ContentValues();
					newValues.put(contentValues.getAsString("entity_field"), contentValues.getAsString("entity_field_newvalue"));
					String entity_id = contentValues.getAsString("entity_id");
					//Validate if the client exists in core db
					boolean existsClientInCoreDB = true;
					// Core is assumed to hold the contact unless both ids are known and the lookup
					// says otherwise.
					if(entity_id != null) {
						if(client.getId() != null) {
							if (!dao.clientContactIsInCoreDb(entity_id, client.getId().toString())) {
								existsClientInCoreDB = false;
							}
						}
					}

					// newValues holds exactly the one changed field, keyed by entity_field.
					if(newValues.size() > 0) {
						// if exist in the core db
						if (existsClientInCoreDB) {
							dao.updateClientContact(entity_id, newValues).intValue();
						} else {
							// If not exist then update in temporal database
							update(TABLE_CLIENT_CONTACTS_NEW, Long.parseLong(entity_id), newValues);
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}while (changeCursor.moveToNext());
		}
		if (changeCursor != null)
			changeCursor.close();
	}

	/**
	 * Every temp promotion row as ContentValues.
	 */
	public List<ContentValues> getPromos() {
		List<ContentValues> list = new ArrayList<>();
		try {
			Cursor cursor = db.query("select * from "+TABLE_TEMP_PROMO_DETAIL, new String[] {});
			if (cursor.moveToFirst()) {
				do {
					list.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes by visit and transaction; moduleCode is not used in the filter.
	 */
	public void removeVisitAttachments(long transactionId, long visitId, long moduleCode) {
		delete("visit_attachments", "visit_id = " + visitId + " and transaction_id = "+transactionId);
	}

	/**
	 * Sums tsd.qty for the category and segmentation within the transaction; a positive detailId
	 * leaves that detail out.
	 */
	public double getQuantitySegmentationDetail(long transactionId, long segmentationValuesId, String category, long detailId) {
		double sum = 0.0;
		try {
			String query = "select sum(tsd.qty) from tmp_segmentation ts, tmp_segmentation_details tsd where ts._id =  tsd.tmp_segmentation_id and tsd.transaction_id = ? and ts.category = ? and ts.segmentation_values_id = ?";
			if(detailId > 0){
				query +=  " and detail_id <> "+detailId;
			}
			Cursor cursor = db.query(query, new String[] { transactionId+"", category, segmentationValuesId + "" });
			if(cursor.moveToFirst()) {
				sum = cursor.getDouble(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Price on the newest line, by detail _id, of the same product and client in another
	 * transaction; -1.0 when none.
	 */
	public double getLastProductPriceByTransactionAndClient(long transactionId, long clientId, long productId, String tableTransaction, String tableTransactionDetail, String constantFieldTransactionId) {
		double price = -1.0;
		try {
			String query ="select product_price from "+tableTransactionDetail+" id, "+tableTransaction+" i " +
					" where id."+constantFieldTransactionId+" = i._id and id.product_id = "+productId+" and i.client_id = "+clientId+" and i._id <> "+transactionId +
					" order by id._id desc limit 1";
			Cursor cursor = db.query(query,null);
			if(cursor.moveToFirst()){
				price = cursor.getDouble(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return price;
	}

	/**
	 * Every temp discount row, with opt1 as segId; null when an exception occurs.
	 */
	public List<ContentValues> getAllDtoTmp(String whereClause) {
		try {
			List<ContentValues> dto_value = new ArrayList<>();
			String where = whereClause == null ? "" : " WHERE " + whereClause;
			ContentValues cursorValues = new ContentValues();
			Cursor cursor = db.query("SELECT dto, opt1 as segId, opt2, opt3, dto_source_external_number FROM " + TABLE_TEMP_DTO + where, null);

			if(cursor.moveToNext()) {
				do {
					dto_value.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}

			if (cursor != null) {
				cursor.close();
			}
			return dto_value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sums quantity times factor over other lines of the same product in the transaction. Example:
	 * 2 × 6 and 1 × 12 give 24.
	 */
	public double getSumDetailByTransactionIdAndProductId(String tableTransactionDetail, String constantFieldTransactionId, long transactionId, long transactionDetailId, long productId) {
		double sum = 0;
		try {
			String query = "select sum(quantity * factor) from "+tableTransactionDetail+" where "+constantFieldTransactionId+" = "+transactionId+" and product_id = "+productId + " and _id != " +transactionDetailId;
			Cursor cursor = db.query(query,null);
			if(cursor.moveToFirst()){
				sum = cursor.getDouble(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * True when the detail is linked to any segmentation of the category in the transaction.
	 */
	public boolean existTmpSegmentationDetailList(long transactionId, long detailId, String constantCategory) {
		boolean exist = false;
		try {
			Cursor cursor = db.query(String.format("select detail_id from %s ts, %s tsd where ts._id =  tsd.tmp_segmentation_id " +
					" and tsd.transaction_id = ? and tsd.detail_id = ? and ts.category = ? order by detail_id desc", TABLE_TMP_SEGMENTATION, TABLE_TMP_SEGMENTATION_DETAILS),
					new String[] { transactionId+"", detailId+"", constantCategory});
			if(cursor.moveToFirst()) {
				exist = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}

	/**
	 * Memos of the client with a positive balance, oldest memo_date first; clientBranchCode and
	 * safId are not used in the query.
	 */
	public List<ModelMemos> getMemosWithBalance(String clientId, String clientBranchCode, String safId) {
		List<ModelMemos> memos = new ArrayList<>();
		String where = " client_id = ? ";
		String query = "select " +
				" distinct  _id, memo_number, ref_number, memo_balance, memo_date" +
				" from memos where " + where + " and " +
				" cast(memo_balance as REAL) > 0";
		query += " order by memo_date ";

		Cursor cursor = db.query(query,new String[]{clientId});

		if (cursor.moveToFirst()) {
			do {
				memos.add(new ModelMemos(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), cursor.getLong(4)));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return memos;
	}
}

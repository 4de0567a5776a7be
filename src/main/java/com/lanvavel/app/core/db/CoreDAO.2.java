package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import com.prideza.app.entities.ModelPriceListSpinner;
import com.prideza.core.visitmanager.Client;
import com.prideza.core.visitmanager.Competitor;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access over db for clients, price lists and competitors. Methods close the cursors they
 * read, except those that return a Cursor, which the caller must close.
 */
public class CoreDAO extends DAO {

	/**
	 * Keys are renamed with a "client_" prefix. If no client matches, the result is an empty
	 * ContentValues.
	 */
	public ContentValues getRouteClientById(String clientId) {
		Cursor cursor = db.query("clients", new String[] { "name", "branch_name", "code", "nit", "branch_code" }, "client_id = ?",
				new String[] { String.valueOf(clientId) }, null, null, null);

		ContentValues cv = new ContentValues();

		if (cursor.moveToFirst()) {
			cv.put("client_name", cursor.getString(0));
			cv.put("client_branch_name", cursor.getString(1));
			cv.put("client_code", cursor.getString(2));
			cv.put("client_nit", cursor.getString(3));
			cv.put("client_branch_code", cursor.getString(4));
		}

		cursor.close();
		return cv;
	}

	/**
	 * Returns null if building or running the query throws. The caller owns the returned cursor
	 * and must close it.
	 */
	public Cursor getClientsGroup(String[] columns, String selection, String[] selectionArgs, String groupBy) {
		Cursor groups = null;
		try {
			// Each column gets the "c." alias, e.g. {"zone_name", "city"} gives " c.zone_name ,
			// c.city ". With null columns it selects every column.
			String colum = " * ";
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					if (i == 0)
						colum = " c." + columns[i] + " ";
					else
						colum = colum + ", c." + columns[i] + " ";
				}
			}
			// DISTINCT is needed because the left join yields one row per route entry of a client.
			// Clients with no route entry still appear once.
			String select = "select distinct " + colum + " from clients c left join routes_mobile_clients rc on rc.client_id = c._id  where ";

			// "1 = 1" keeps the trailing "where" valid when there is no filter. Otherwise
			// selection is appended as-is and its "?" marks are bound from selectionArgs.
			if (selection == null || selection.equals(""))
				select = select + " 1 = 1 ";
			else
				select = select + selection;

			groups = db.rawQuery(select, selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return groups;
	}

	/**
	 * Counts rows whose first column is non-null, non-empty and not the text "null". A value
	 * stored as the literal string "null" is treated as absent.
	 */
	public int getClientsGroupCount(String[] columns, String selection, String[] selectionArgs, String groupBy) {
		Cursor groups = getClientsGroup(columns, selection, selectionArgs, groupBy);
		int count = 0;
		if (groups != null) {
			if (groups.moveToFirst()) {
				do {
					String row = groups.getString(0);
					if (row != null && !row.equals("") && !row.equals("null"))
						count++;

				} while (groups.moveToNext());
			}
			if (groups != null)
				groups.close();
		}
		return count;
	}

	/**
	 * Returns -1 when no list has that name or the query throws. If names repeat, the first match
	 * wins.
	 */
	public int getPriceListId(String name) {
		int id = -1;
		try {
			Cursor cursor = db.query("prices_list", new String[] { "_id" }, "name = ?", new String[] { name }, null, null, null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns "" when the id is not found or the query throws.
	 */
	public String getPriceListNameById(String id) {
		String name = "";
		try {
			Cursor cursor = db.query("prices_list", new String[] { "name" }, "_id = ?", new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * A null client_id runs no query and gives an empty list. If the client has no rows in
	 * vw_client_price_list, the method falls back to every distinct price list.
	 */
	public ArrayList<ModelPriceListSpinner> getClientPriceList(String client_id) {
		ArrayList<ModelPriceListSpinner> listPrices = new ArrayList<ModelPriceListSpinner>();
		try {
			if (client_id != null) {
				Cursor cursor = db.query("vw_client_price_list", new String[] { "_id", "name" }, "client_id = ?",
						new String[] { client_id }, null, null, "name");
				if (cursor.moveToFirst())
					listPrices = fillPriceList(cursor);
				else {
					// No client-specific list: forget the last used one and offer all price lists
					SharedPreferences prefer = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
					// commit() writes synchronously, so the stored last list is gone before the
					// fallback list is built.
					prefer.edit().remove("last_prices_list").commit();
					cursor = db.query(true, "prices_list", new String[] { "_id", "name" }, null, null, null, null, null,
							null);
					if (cursor.moveToFirst())
						listPrices = fillPriceList(cursor);
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPrices;
	}

	public ArrayList<ModelPriceListSpinner> getPriceProductList() {
		ArrayList<ModelPriceListSpinner> listPrices = new ArrayList<ModelPriceListSpinner>();
		try {
			Cursor cursor = db.query(true, "vw_client_price_list", new String[] { "_id", "name" }, null, null, null,
					null, "name", null);
			if (cursor.moveToFirst())
				listPrices = fillPriceList(cursor);
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPrices;
	}

	/**
	 * The cast picks the String overload, because a bare null would be ambiguous between the two
	 * overloads.
	 */
	public ArrayList<ModelPriceListSpinner> getClientPriceList(Client client) {
		if (client != null)
			return getClientPriceList(client.getId().toString());
		else
			return getClientPriceList((String) null);
	}

	/**
	 * The cursor must already be on its first row, as the callers' moveToFirst ensures. The
	 * do-while reads that row before advancing. Column 0 is the id and column 1 is the name.
	 */
	private ArrayList<ModelPriceListSpinner> fillPriceList(Cursor cursor) {
		ArrayList<ModelPriceListSpinner> listPrices = new ArrayList<ModelPriceListSpinner>();
		do {
			ModelPriceListSpinner item = new ModelPriceListSpinner(cursor.getLong(0), cursor.getString(1));
			listPrices.add(item);
		} while (cursor.moveToNext());
		return listPrices;
	}

	/**
	 * The join to products_price_list repeats a price list once for each of its price rows, so one
	 * list can appear many times. The caller must close the cursor.
	 */
	public Cursor getClientPriceListByClient(String clientId) {
		String query = " SELECT pl._id AS _id, " + "    pl.name AS name,   ppl.currency_code " + " FROM prices_list pl "
				+ "          inner join clients_prices_list cpl on pl._id = cpl.price_list_id  "
				+ "  inner join products_price_list ppl on ppl.price_list_id = pl._id " + " WHERE cpl.client_id = ? ";

		return db.rawQuery(query, new String[] { clientId });
	}

	/**
	 * Returns {price list id, currency code} from the first joined row, or null when the client
	 * has no price list or the query throws. With no ORDER BY, which row comes first is not fixed.
	 */
	public String[] getFirstClientPriceListAndCurrencyByClient(String clientId) {
		String[] priceListArray = null;
		try {
			Cursor cursor = getClientPriceListByClient(clientId);
			if (cursor.moveToFirst()) {
				priceListArray = new String[2];
				priceListArray[0] = cursor.getString(cursor.getColumnIndex("_id"));
				priceListArray[1] = cursor.getString(cursor.getColumnIndex("currency_code"));
			}
			cursor.close();
		} catch (Exception ex) {
		}
		return priceListArray;
	}

	/**
	 * Only tests whether any row exists for the client.
	 */
	public boolean hasClientProducts(long clientId) {
		boolean notNull = false;

		try {
			String query = "client_id = ?";
			Cursor cursor = db.query("client_products", null, query, new String[] { clientId + "" }, null, null, null);

			notNull = (cursor.moveToFirst()) ? true : false;

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notNull;
	}

	public boolean hasClientProducts(String clientId, String productId) {
		boolean notNull = false;

		try {
			String query = "client_id = ? and product_id = ?";
			Cursor cursor = db.query("client_products", null, query, new String[] { clientId, productId }, null, null, null);

			notNull = (cursor.moveToFirst()) ? true : false;

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notNull;
	}

	public boolean hasClientMerProducts(String clientId) {
		boolean ret = false;

		try {
			String filter = "client_id = ?";

			Cursor cursor = db.query("mer_products_clients", null, filter, new String[] { clientId }, null, null,
					null);

			ret = (cursor.moveToFirst()) ? true : false;

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Picks the source table: a non-null whereString or table "ROUTES" reads
	 * routes_mobile_clients, a non-null whereString2 or table "APPOINTMENT" reads appointments,
	 * and anything else reads clients by _id. Only the nullness of whereString and whereString2
	 * matters; their text is never used. Returns null when no row matches or the query throws.
	 */
	public Client loadClient(String clientId, String table, String whereString, String whereString2) {
		Client client = null;
		try {

			String tableSrc = "clients";
			String whereCondition = "_id = ?";
			// fields is the same array as Client.clientFields, not a copy, so writing index 0
			// below also changes the key column this query selects.
			String[] fields = Client.clientFields;

			// Routes and appointments key the client by client_id; the shared field list is switched meanwhile
			if (whereString == null) {
				if ((table == null) || (!table.equals("ROUTES"))) {
					if ((whereString2 == null) && ((table == null) || (!table.equals("APPOINTMENT")))) {
					} else {
						tableSrc = "appointments";
						Client.clientFields[0] = "client_id";
						whereCondition = "client_id = ?";
					}
				} else {
					tableSrc = "routes_mobile_clients";
					Client.clientFields[0] = "client_id";
					whereCondition = "client_id = ?";
				}
			} else {
				tableSrc = "routes_mobile_clients";
				Client.clientFields[0] = "client_id";
				whereCondition = "client_id = ?";
			}

			Cursor cursor = db.query(tableSrc, fields,
					whereCondition, new String[] { clientId }, null, null, null);

			if (cursor.moveToFirst()) {
				client = Utils.setClientInfo(cursor);
			}

			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
			// Puts "_id" back so later queries that use Client.clientFields on the clients table
			// select the primary key again.
			Client.clientFields[0] = "_id";
		} catch (Exception ex) {
			Log.e("Loading customer", ex.getMessage());
		}
		return client;
	}

	/**
	 * Uses the same table choice as loadClient and selects every column that getFieldName reports
	 * for that table. Returns empty ContentValues when no row matches or anything throws.
	 */
	public ContentValues loadClientAttribsContenValues(String clientId, String table, String whereString, String whereString2) {
		ContentValues cvClientFromOriginTable = new ContentValues();

		try {

			String tableSrc = "clients";
			String whereCondition = "_id = ?";

			if (whereString == null) {
				if ((table == null) || (!table.equals("ROUTES"))) {
					if ((whereString2 == null) && ((table == null) || (!table.equals("APPOINTMENT")))) {
					} else {
						tableSrc = "appointments";
						whereCondition = "client_id = ?";
					}
				} else {
					tableSrc = "routes_mobile_clients";
					whereCondition = "client_id = ?";
				}
			} else {
				tableSrc = "routes_mobile_clients";
				whereCondition = "client_id = ?";
			}

			List<String> lstAttribsName = getFieldName(tableSrc);

			String[] fields = new String[lstAttribsName.size()];

			for (int i = 0; i < lstAttribsName.size(); i++) {
				fields[i] = lstAttribsName.get(i);
			}

			Cursor cursor = db.query(tableSrc, fields, whereCondition,
					new String[] { clientId }, null, null, null);

			if (cursor.moveToFirst()) {
				try {
					cvClientFromOriginTable = Utils.cursorToContentValues(cursor);
				} catch (Exception ex) {
				}
			}

			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		} catch (Exception ex) {
		}
		return cvClientFromOriginTable;
	}
	
	/**
	 * Same table choice as loadClient, but only the three photo URL columns are read. Returns
	 * empty ContentValues when no row matches or anything throws.
	 */
	public ContentValues loadClientPhotoContenValues(String clientId, String table, String whereString, String whereString2) {
		ContentValues cvClientFromOriginTable = new ContentValues();
		Cursor cursor = null;

		try {

			String tableSrc = "clients";
			String whereCondition = "_id = ?";

			if (whereString == null) {
				if ((table == null) || (!table.equals("ROUTES"))) {
					if ((whereString2 == null) && ((table == null) || (!table.equals("APPOINTMENT")))) {
					} else {
						tableSrc = "appointments";
						whereCondition = "client_id = ?";
					}
				} else {
					tableSrc = "routes_mobile_clients";
					whereCondition = "client_id = ?";
				}
			} else {
				tableSrc = "routes_mobile_clients";
				whereCondition = "client_id = ?";
			}

			String[] fields = new String[] {"url_photo1", 
											"url_photo2", 
											"url_photo3"};

			cursor = db.query(tableSrc, fields, whereCondition, new String[] { clientId }, null, null, null);

			if (cursor.moveToFirst()) {
				try {
					cvClientFromOriginTable = Utils.cursorToContentValues(cursor);
				} catch (Exception ex) {
				}
			}

			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		} catch (Exception ex) {
		}
		return cvClientFromOriginTable;
	}

	/**
	 * LIMIT 1 with no ORDER BY, so which client comes back is not defined. Returns null on an
	 * empty table.
	 */
	public Client loadFirstClient() {
		Client client = null;
		Cursor cursor = db
				.query("clients", Client.clientFields, null, null, null, null, null, "1");

		if (cursor.moveToFirst())
			client = Utils.setClientInfo(cursor);

		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return client;
	}

	public Client loadClient(String clientId, String table) {
		return loadClient(clientId, table, null, null);
	}

	public Client loadClientByCode(String code) {
		Client client = null;
		Cursor cursor = db.query("clients", Client.clientFields, "code = ?",
				new String[] { code }, null, null, null);

		if (cursor.moveToFirst())
			client = Utils.setClientInfo(cursor);

		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return client;
	}

	public Client loadClientByBranchCode(String branchCode) {
		Client client = null;
		Cursor cursor = db.query("clients", Client.clientFields,
				"branch_code = ?", new String[] { branchCode }, null, null,
				null);

		if (cursor.moveToFirst())
			client = Utils.setClientInfo(cursor);

		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return client;
	}

	/**
	 * "_id" is dropped so the update never rewrites the key it matches on. Returns the number of
	 * rows changed.
	 */
	public Integer updateClient(Client client) {
		ContentValues cv = getContentValuesFromClient(client);
		cv.remove("_id");

		return db.update("clients", cv, "_id = ?", new String[] { client.getId().toString() });
	}
	
	public Integer updateClientGEO(Client client) {
		ContentValues cv = getCVGeoFromClient(client);

		return db.update("clients", cv, "_id = ?", new String[] { client.getId().toString() });
	}

	/**
	 * Updates the client in the given table; whereString is bound to the client id.
	 */
	public Integer updateClient(String clientOriginTable, Client client,
			String whereString, String[] whereArgs) {

		ContentValues cVal = getContentValuesFromClient(client);
		cVal.remove("_id");

		// Only the client id is bound, so whereString must contain exactly one "?".
		return db.update(clientOriginTable, cVal, whereString,
				new String[] { client.getId().toString() });
	}
	
	/**
	 * Binds no arguments, so whereString must hold literal values and no "?". This removes "_id"
	 * from the caller's own ContentValues.
	 */
	public Integer updateClient(String clientOriginTable, ContentValues cVal,
			String whereString) {
		
		cVal.remove("_id");
		
		return db.update(clientOriginTable, cVal, whereString, null);
	}

	public ContentValues getContentValuesFromClient(Client client) {
		ContentValues cv = new ContentValues();

		cv.put("_id", client.getId());
		cv.put("code", client.getCode());
		cv.put("nit", client.getNit());
		cv.put("name", client.getName());
		cv.put("branch_name", client.getBranch_name());
		cv.put("branch_code", client.getBranch_code());
		cv.put("address", client.getAddress());
		cv.put("address2", client.getAddress2());
		cv.put("address3", client.getAddress3());
		cv.put("address4", client.getAddress4());
		cv.put("city", client.getCity());
		cv.put("state", Utils.parseNullToString(client.getState()));
		cv.put("country", Utils.parseNullToString(client.getCountry()));
		cv.put("zipcode", Utils.parseNullToString(client.getZipcode()));

		cv.put("shipaddress",
				Utils.parseNullToString(client.getShipaddress()));
		cv.put("shipaddress2",
				Utils.parseNullToString(client.getShipaddress2()));
		cv.put("shipaddress3",
				Utils.parseNullToString(client.getShipaddress3()));
		cv.put("shipaddress4",
				Utils.parseNullToString(client.getShipaddress4()));
		cv.put("shipaddress_city",
				Utils.parseNullToString(client.getShipaddress_city()));
		cv.put("ship_address_state",
				Utils.parseNullToString(client.getShipaddress_state()));
		cv.put("ship_address_country",
				Utils.parseNullToString(client.getShipaddress_country()));
		cv.put("ship_address_zipcode",
				Utils.parseNullToString(client.getShipaddressZipcode()));

		cv.put("phone1", client.getPhone1());
		cv.put("phone2", client.getPhone2());
		cv.put("cellphone", client.getCellphone());
		cv.put("fax", client.getFax());
		cv.put("email", client.getEmail());
		cv.put("contact1", client.getContact1());
		cv.put("contact1phone", client.getContact1_phone());
		cv.put("contact1email", client.getContact1_email());
		cv.put("contact2", client.getContact2());
		cv.put("contact2phone", client.getContact2_phone());
		cv.put("contact2email", client.getContact2_email());
		cv.put("payform_name", client.getPayform_name());
		cv.put("payterm_name", client.getPayterm_name());
		cv.put("credit_limit", client.getCredit_limit());
		cv.put("trade_discount", client.getTrade_discount());
		cv.put("cash_discount", client.getCash_discount());
		cv.put("zone_name", client.getZoneName());
		cv.put("zone_code", client.getZoneCode());
		cv.put("remark", client.getRemark());
		cv.put("customer_type", client.getCustomerType());
		cv.put("latitude", client.getLatitude());
		cv.put("longitude", client.getLongitude());
		cv.put("cnf_tax_id", client.getTaxId());
		cv.put("balance", client.getBalance());
		cv.put("group_name", client.getGroupName());
		// The boolean is stored by SQLite as 1 or 0.
		cv.put("disabled", client.isDisabled());
		try {
			cv.put("f7", client.getF7());
			cv.put("f8", client.getF8());
			cv.put("f9", client.getF9());
			cv.put("f10", client.getF10());
			cv.put("f11", client.getF11());
			cv.put("f12", client.getF12());
			cv.put("f13", client.getF13());
			cv.put("f14", client.getF14());
			cv.put("f15", client.getF15());
			cv.put("f16", client.getF16());
			cv.put("f17", client.getF17());
			cv.put("f18", client.getF18());
			cv.put("f19", client.getF19());
			cv.put("f20", client.getF20());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}
	
	public ContentValues getCVGeoFromClient(Client client) {
		ContentValues cv = new ContentValues();
		
		cv.put("latitude", client.getLatitude());
    	cv.put("longitude", client.getLongitude());
    	
		return cv;
	}

	public long updateGeoClientInAppointments (Client client) {
		ContentValues cv = getCVGeoFromClient(client);
		
		return db.update("appointments", cv, "client_id = ?", new String[] { client.getId().toString() });
	}
	
	public long updateGeoClientInRout(Client client) {
		ContentValues cv = getCVGeoFromClient(client);
		
		return db.update("routes_mobile_clients", cv, "client_id = ?", new String[] { client.getId().toString() });
	}
	
	public Integer updateClient(String clientId, ContentValues cv) {

		return db.update("clients", cv, "_id = ?",
				new String[] { clientId });

	}

	public Long insertClient(ContentValues cv) {
		return db.insert("clients", null, cv);
	}

	/**
	 * Moves the client to a new primary key and clears the "new" flag that getNewClients filters
	 * on, so the row is no longer returned as new.
	 */
	public int updateClientId(Long oldId, Long newId) {
		ContentValues reg = new ContentValues();

		reg.put("_id", newId);
		reg.put("new", 0);

		return db.update("clients", reg, "_id = ?",
				new String[] { oldId.toString() });
	}

	public Cursor getNewClients() {
		return db.query("clients", new String[] { "_id", "code", "nit", "name",
				"branch_name", "branch_code", "address", "city", "shipaddress",
				"shipaddress_city", "phone1", "phone2", "cellphone", "fax",
				"email", "contact1", "contact1phone", "contact1email",
				"contact2", "contact2phone", "contact2email", "payform_name",
				"payterm_name", "credit_limit", "trade_discount",
				"cash_discount", "zone_name", "zone_code", "remark",
				"latitude", "longitude", "f1", "f2", "f3", "f4", "f5", "f6" },
				"new = 1", null, null, null, null);
	}

	public Cursor getCompetitorsGroup(String[] columns, String selection,
			String[] selectionArgs, String groupBy) {
		// Returns distinct rows, and groupBy is applied as the GROUP BY clause. The caller must
		// close the cursor.
		Cursor groups = db.query(true, "mer_companies", columns, selection,
				selectionArgs, null, null, groupBy, null);

		return groups;
	}

	public int getCompetitorsGroupCount(String[] columns, String selection,
			String[] selectionArgs, String groupBy) {
		Cursor groups = getCompetitorsGroup(columns, selection, selectionArgs,
				groupBy);

		int count = 0;

		if (groups.moveToFirst()) {
			do {
				String row = groups.getString(0);
				if (row != null && !row.equals("") && !row.equals("null"))
					count++;

			} while (groups.moveToNext());
		}
		if (groups != null)
			groups.close();

		return count;
	}

	public Competitor loadCompetitor(String competitorId) {
		Competitor competitor = null;
		Cursor cursor = db
				.query("mer_companies",
						new String[] { "_id", "code", "nit", "name",
								"branch_name", "branch_code", "address",
								"city", "phone", "cellphone", "fax", "email",
								"contact1", "contact1_phone", "contact1_email",
								"contact2", "contact2_phone", "contact2_email",
								"zone_code", "zone_name", "remark", "latitude",
								"longitude" }, "_id = ?",
						new String[] { competitorId }, null, null, null);

		// The id is parsed from the argument rather than read from column 0. This only happens
		// when a row matched, so a non-numeric id fails here.
		if (cursor.moveToFirst())
			competitor = new Competitor(Integer.parseInt(competitorId),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12),
					cursor.getString(13), cursor.getString(14),
					cursor.getString(15), cursor.getString(16),
					cursor.getString(17), cursor.getString(18),
					cursor.getString(19), cursor.getString(20),
					cursor.getString(21), cursor.getString(22), 0);

		if ((cursor != null) && (!cursor.isClosed()))
			cursor.close();
		return competitor;
	}

	// Saves an edited competitor.
	public Integer updateCompetitor(Competitor competitor) {
		ContentValues cVal = new ContentValues();

		cVal.put("code", competitor.getCode());
		cVal.put("nit", competitor.getNit());
		cVal.put("name", competitor.getName());
		cVal.put("address", competitor.getAddress());
		cVal.put("city", competitor.getCity());
		cVal.put("phone", competitor.getPhone());
		cVal.put("cellphone", competitor.getCellphone());
		cVal.put("fax", competitor.getFax());
		cVal.put("email", competitor.getEmail());

		cVal.put("contact1", competitor.getContact1());
		cVal.put("contact1_phone", competitor.getContact1_phone());
		cVal.put("contact1_email", competitor.getContact1_email());
		cVal.put("contact2", competitor.getContact2());
		cVal.put("contact2_phone", competitor.getContact2_phone());
		cVal.put("contact2_email", competitor.getContact2_email());

		cVal.put("zone_code", competitor.getZone_code());
		cVal.put("zone_name", competitor.getZone_name());
		cVal.put("remark", competitor.getRemark());
		cVal.put("latitude", competitor.getLatitude());
		cVal.put("longitude", competitor.getLongitude());

		return db.update("mer_companies", cVal, "_id = ?",
				new String[] { competitor.getId().toString() });
	}

	public Cursor getCompetitorsName(String selection, String[] selectionArgs,
			String groupBy) {
		return db.query("mer_companies", new String[] { "_id", "code",
				"branch_name" }, selection, selectionArgs, "", "", "name");
	}

	public Cursor getCompetitorsName() {
		return db.query("mer_companies",
				new String[] { "_id", "branch_name" }, null, null, "", "", "branch_name");
	}

	public Long insertCompetitor(ContentValues cv) {

		return db.insert("mer_companies", null, cv);
	}

	// Returns MAX(_id) of the competitors.
	public Long getMaxCompetitorId() {
		Long maxClientId = 1l;

		// An aggregate query always returns exactly one row, and on an empty table its value is
		// NULL.
		Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM mer_companies", null);

		if (cursor.moveToFirst())
			maxClientId = cursor.getLong(0);

		if (cursor != null)
			cursor.close();

		return maxClientId;
	}

	/**
	 * For example, a max of 41 gives 42. The value is computed on each call and is not reserved.
	 */
	public Long getNextCompetitorId() {
		return getMaxCompetitorId() + 1;
	}
}

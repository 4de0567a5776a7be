package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.prideza.core.visitmanager.Executed;
import com.prideza.core.visitmanager.Person;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CoreDAO extends DAO {

	public Integer getSurveyItemDetailOfPart(String surveyId, String partId) {
		Cursor surveyItem = getSurveyItemDetail(surveyId, partId);
		Integer id = null;
		if (surveyItem.moveToFirst()) {
			id = surveyItem.getInt(surveyItem.getColumnIndex("field_id"));
		}
		if (surveyItem != null) surveyItem.close();
		return id;
	}

	/**
	 * Returns activities ordered by sequence. They can be narrowed to those linked to products
	 * whose search text contains filter, and to the client's own activities. Any exception falls
	 * back to every activity with neither restriction.
	 */
	public Cursor getActivities(String clientId, String filter) {
		Cursor c = null;
    String productsId = null;
		try {
			// buscar los IDs de los productos que pueden incluir actividades
      if (filter != null && filter.trim().length() > 0) {
        // Single quotes are doubled so the filter can sit inside the LIKE literal.
        Cursor products = getProductsName("search like '%" + filter.replace("'", "''") + "%'", null, null);
        if (products.moveToFirst()) {
          int i=0;
          do {
            if (productsId != null) {
              productsId += ", " + products.getString(products.getColumnIndex("_id"));
            } else {
              productsId = products.getString(products.getColumnIndex("_id"));
            }
            // The check runs after appending, so the id list holds at most 1001 ids.
            if (i >= 1000) break;
            i++;
          } while (products.moveToNext());
        } else {
          // With no matching product, the list becomes "0" rather than null, so the product join
          // and IN clause stay in place instead of being dropped.
          productsId = "0";
        }
        products.close();
			}

			// Client activities are used only when the setting exists and is not INCLUDE. A null
			// setting or INCLUDE lists activities without the client restriction.
			if (clientId != null) {
				// filtrar por las actividades del cliente, si el setting de este está en seleccionar
				String activitiesFilter = getSetting("CLIENT_ACTIVITIES_FILTER", 403);
				if (activitiesFilter != null && !activitiesFilter.equalsIgnoreCase("INCLUDE")) {
					String from = " from mer_activities a, clients_activities cs";
					String where = " where a._id = cs.activity_id and cs.client_id = ?";
					// agregar los productos a filtrar
					if (productsId != null) {
						from = " from mer_activities a, clients_activities cs" +
									 ", mer_activities_products ap";
						where = " where a._id = cs.activity_id and cs.client_id = ?" +
										" and a._id = ap.activity_id"+
										" and ap.product_id in ("+productsId+")";
					}
					// DISTINCT keeps an activity to one row even when several of its products
					// match.
					c = db.rawQuery("select distinct a._id as _id, a.activity_code, a.activity_name, a.activity_objective, a.activity_scope" +
											", a.remark" + from + 		where +
                  " order by a.sequence", new String[] { clientId });
				} else {
					c = getCursor(productsId);
				}
			} else {
        c = getCursor(productsId);
			}
		} catch (Exception e) {
			c = db.query("mer_activities", new String[] {"_id", "activity_code", "activity_name", "activity_objective", "activity_scope", "remark" }, null, null, "", "", "sequence");
		}
		return c;
	}

  /**
   * productsId is a comma-separated id list placed straight into the IN clause. When it is null,
   * every activity is returned.
   */
  public Cursor getCursor(String productsId) {
    Cursor c;
    String from = " from mer_activities a";
    String where = "";
    // agregar los productos a filtrar
    if (productsId != null) {
      from += ", mer_activities_products ap";
      where += " where a._id = ap.activity_id and ap.product_id in (" + productsId + ")";
    }
    c = db.rawQuery("select distinct a._id as _id, a.activity_code, a.activity_name, a.activity_objective, a.activity_scope, a.remark" +
            from + where +
            " order by a.sequence", null);
    return c;
  }

  public boolean existActivitiesFromClients() {
		boolean exist = false;
	    try {
	    Cursor c = db.query("mer_activities", new String[] { "_id" }, null, null,null, null, null);
	    exist = c.moveToFirst();
	    c.close();
	    }catch (Exception e) {
			e.printStackTrace();
	    }
	    return exist;
	}

	public ArrayList<ContentValues> getAllActivities() {
		ArrayList<ContentValues> activities = new ArrayList<ContentValues>();
		try{
		Cursor c = getActivities(null, null);
		if(c.moveToFirst())
		{
			do{
				activities.add(Utils.cursorToContentValues(c));
			}while(c.moveToNext());
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return activities;
	}

	public Executed loadActivity(String idActivity) {
		Executed row = null;
		// Values are read by position, so this column list and the Executed arguments must stay in
		// the same order.
		Cursor c = db.query("mer_activities", new String[] {"_id", "activity_code", "activity_name", "activity_objective", "activity_scope", "remark" }, "_id = ?" ,  new String[] {idActivity}, null, null, null);
		if (c.moveToFirst()) {
			row = new Executed(
					c.getInt(0),
					c.getString(1),
					c.getString(2),
					c.getString(3),
					c.getString(4),
					c.getString(5)
					);
		}

		c.close();
		return row;
	}

	public boolean existActivitiesForProducts() {
		boolean exist = false;
    try {
      Cursor c = db.query("mer_activities_products", new String[] { "_id" }, null, null,null, null, null);
      exist = c.moveToFirst();
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
		return exist;
	}

  public boolean hasMerActivityProducts(String activityId){
    boolean exist = false;
    try {
      Cursor c = db.query("mer_activities_products", null, "activity_id = ?", new String[] { activityId }, null, null,null);
      exist = c.moveToFirst();
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return exist;
  }

  public ContentValues getFieldDataToSaveActivity(String fieldId) {
		ContentValues cv = new ContentValues();
		Cursor cFields = db.query("mer_fields", new String[] { "field_name", "field_required", "field_type", "_id" }, "_id = ?", new String[] { fieldId }, null, null, null);
		if (cFields != null && cFields.moveToFirst()) {
			cv.put("field_name", cFields.getString(0));
			cv.put("field_required", cFields.getString(1));
			cv.put("field_type", cFields.getString(2));
			cv.put("field_id", cFields.getString(3));
		}
		if (cFields != null) {
			cFields.close();
		}

		return cv;
	}

	public boolean merFieldIsRequired(String fieldId) {
		Cursor cFields = db.query("mer_fields", new String[] { "field_required" }, "_id = ?", new String[] { fieldId }, null, null, null);
		if (cFields != null && cFields.moveToFirst()) {
			// Only the exact text "0" means optional; any other stored value counts as required. A
			// missing field returns false.
			return !cFields.getString(0).equals("0");
		}

		return false;
	}

	public int getPersonsGroupCount(String[] columns, String selection, String[] selectionArgs, String groupBy) {
		int count = 0;
		Cursor c = getPersonsGroup(columns, selection, selectionArgs, groupBy);
		if (c.moveToFirst()) {
			do {
				String data = c.getString(0);
				// Counts only rows whose first column is non-null, non-empty and not the text
				// "null".
				if (data != null && !data.equals("") && !data.equals("null")) {
					count++;
				}
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		return count;
	}

	public Cursor getPersonsGroup(String[] columns, String selection, String[] selectionArgs, String groupBy) {
		// The groupBy argument is passed in the orderBy position, so it sorts the distinct rows
		// rather than grouping them.
		return db.query(true, "persons", columns, selection, selectionArgs, null, null, groupBy, null);
	}

	public Cursor getPersonsName(String filter, String[] values, String listType) {
		// The second column joins ident_type and ident_number with a space, for example "CC 123".
		return db.query("persons", new String[] {"_id", "ident_type || \" \" || ident_number", "name" }, filter, values, "", "", "name");
	}

	public Person loadPerson(String idperson) {
		Person row = null;
		// The column order must match the Person constructor's argument order, because values are
		// read by index.
		Cursor c = db.query("persons", new String[] {"_id", "company_id", "ident_number", "ident_type", "name", "branch_name", "address", "city", "state", "country", "phone", "fax", "cellphone", "email", "gender", "age", "remark", "new" }, "_id = ?" ,	new String[] { idperson }, null, null, null);
		if (c.moveToFirst()) {
			row = new Person(
					c.getInt(0),
					c.getInt(1),
					c.getString(2),
					c.getString(3),
					c.getString(4),
					c.getString(5),
					c.getString(6),
					c.getString(7),
					c.getString(8),
					c.getString(9),
					c.getString(10),
					c.getString(11),
					c.getString(12),
					c.getString(13),
					c.getString(14),
					c.getString(15),
					c.getString(16),
					c.getString(17)
					);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
		return row;
	}

	public boolean insertPerson(ContentValues cv) {
	    long id = db.insert("persons", null, cv);
	    // insert returns -1 on failure, so only a positive row id counts as success.
	    return (id > 0);
	}

	public Long getMaxPersonId() {
		Long maxId = 1L;
		// An aggregate without GROUP BY always returns exactly one row, so the starting 1 is
		// always overwritten. On an empty table that row holds NULL.
		Cursor max = db.rawQuery("SELECT MAX(_id) FROM persons", null);

		if (max.moveToFirst()) {
			maxId = max.getLong(0);
		}
		if (max != null)
			max.close();

		return maxId;
	}

	/**
	 * With a current maximum of 57, the next id is 58.
	 */
	public Long getNextPersonId() {
		return getMaxPersonId() + 1;
	}

	public boolean updatePerson(ContentValues cvPerson) {
		return (db.update("persons", cvPerson, "_id = ?" , new String[] { cvPerson.getAsString("_id") }) > 0);
	}

	public boolean deletePerson(String id) {
		// Only rows still flagged new = 1 can be deleted.
		return (db.delete("persons", "_id = ? and new = 1", new String[] {id}) > 0);
	}

	public boolean personIsNew(String id) {
		boolean result = false;
		if(!this.db.isOpen())
			getCoreDAO(this.context);
		Cursor c = this.db.query("persons", new String[] {"new" }, "_id = ?" , new String[] { id }, null, null, null);
		if (c.moveToFirst()) {
			if(c.getString(0).equals("1")) {
				result = true;
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return result;
	}

	public Cursor getNewPersons() {
		return db.query("persons", new String[] {"_id", "company_id", "ident_number", "ident_type", "name", "branch_name", "address", "city", "state", "country", "phone", "fax", "cellphone", "email", "gender", "age", "remark", "new" }, "new = 1", null, null, null, null);
	}

	public int updatePersonId(Long oldId, Long newId) {
		int result = 0;
		ContentValues cv = new ContentValues();
		// Moves the person to newId and clears the new flag in the same update. Returns the number
		// of rows changed.
		cv.put("_id", newId);
		cv.put("new", 0);

		result = db.update("persons", cv, "_id = ?", new String[] {oldId.toString()});

		return result;
	}

	/**
	 * Returns 0 both for a missing row and for a failure, the same value as a real stock of zero.
	 */
	public int getProductStock(String warehouseName, String productId) {
		try {
			Cursor cursor = db.query("warehouse", new String[] { "stock" }, "product_id = ? AND warehouse_name = ?", new String[] { productId, warehouseName }, null, null, null);
			if (cursor.moveToFirst())
			{
				int stock = cursor.getInt(0);
				cursor.close();
				return stock;
			}
			cursor.close();
		} catch (Exception e) {}
		return 0;
	}

	/**
	 * Returns 0 when the name is unknown or the query fails.
	 */
	public int getWarehouseId(String warehouseName) {
		try {
			Cursor cursor = db.query("warehouse", new String[] { "warehouse_id" }, "warehouse_name = ?", new String[] { warehouseName }, null, null, null);
			if (cursor.moveToFirst())
			{
				int warehouseId = cursor.getInt(0);
				cursor.close();
				return warehouseId;
			}
			cursor.close();
		} catch (Exception e) {}
		return 0;
	}
	public boolean isWarehouseByModule() {
		boolean res = false;
		try {
			// ltrim makes a code of only spaces count as blank. Any non-blank code turns on
			// per-module warehouses.
			String q = "select distinct module_code from warehouse where module_code is not null and length(ltrim(module_code)) > 0";
			Cursor cursor = db.rawQuery(q, null);
			res = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean isWarehouseByModuleByProductId(String pId) {
		boolean res = false;
		try {
			String q = "select distinct module_code from warehouse where module_code is not null and length(ltrim(module_code)) > 0" +
			" and product_id = ?";
			Cursor cursor = db.rawQuery(q, new String[]{pId});
			res = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean isWarehouseByTransactionType() {
		boolean res = false;
		try {
			String q = "select distinct transaction_type_id from warehouse where transaction_type_id is not null and length(ltrim(transaction_type_id)) > 0";
			Cursor cursor = db.rawQuery(q, null);
			res = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void updateProductStock(String productId, Double stock, Integer warehouseId, long time) {
		ContentValues updates = new ContentValues();
		updates.put("stock", stock);
		if (time > 0) {
			// The time is taken in milliseconds and stored in seconds, for example 90500 ms
			// becomes 90. A time of zero or less leaves stock_date untouched.
			updates.put("stock_date", time / 1000);
		}
		db.update("warehouse", updates, "product_id = ? AND warehouse_id = ?", new String[] { productId, warehouseId.toString() });
	}

	public void subtractProductStock(String productId, Integer cantidad, Integer warehouseId) {
		// The subtraction happens inside SQL, so no separate read of stock is needed. The result
		// is not clamped at zero.
		db.execSQL("UPDATE warehouse SET stock = stock - ? WHERE product_id = ? AND warehouse_id = ?", new Object[] { cantidad, productId, warehouseId });
	}

	public void addProductStock(String productId, Integer cantidad, Integer warehouseId) {
		db.execSQL("UPDATE warehouse SET stock = stock + ? WHERE product_id = ? AND warehouse_id = ?", new Object[] { cantidad, productId, warehouseId });
	}

	public List<String> getWarehouseListName() {
		List<String> warehouseList = new ArrayList<String>();
		Cursor cursor = db.query(true, "warehouse", new String[] { "warehouse_name" }, null, null, null, null, "warehouse_name", null);
		if (cursor.moveToFirst()) {
			do {
				warehouseList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return warehouseList;
	}

	public List<String> getWarehouseListNameByProduct(String productId, int documentType) {
		List<String> warehouseList = new ArrayList<String>();
		String query = "product_id = ?";
		String[] param = new String[] {productId+""};
		Cursor cursor = db.query(true, "warehouse", new String[] { "warehouse_name" }, query, param, null, null, "warehouse_name", null);
		if (cursor.moveToFirst()) {
			do {
				warehouseList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return warehouseList;
	}

	public List<ContentValues> getWarehouseList(){
		List<ContentValues> warehouseList = new ArrayList<ContentValues>();
		try {
			Cursor cursor = db.query(true, "warehouse", null, null, null, null, null, "warehouse_name", null);
			if (cursor.moveToFirst()) {
				do {
					warehouseList.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}catch(Exception e){}
		return warehouseList;
	}

	public List<ContentValues> getWarehouseListByProduct(long productId){
		List<ContentValues> warehouseList = new ArrayList<ContentValues>();
		try {
			Cursor cursor = db.query(true, "warehouse", null, "product_id = ?", new String[] {productId+""}, null, null, "warehouse_name", null);
			if (cursor.moveToFirst()) {
				do {
					warehouseList.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}catch(Exception e){}
		return warehouseList;
	}

	/**
	 * The module and transaction-type conditions are added only when their argument is positive
	 * and the warehouse table uses that column at all. The param array must follow the same
	 * placeholder order.
	 */
	public ContentValues getWarehouseListByProductAndWarehouse(long productId, String warehouseName, int moduleCode, long transactionTypeId){
		ContentValues c = new ContentValues();
		try {
			boolean byModuleCode = false;
			boolean byTransactionType = false;

			if(moduleCode > 0) {
				byModuleCode = isWarehouseByModule();
			}

			if(transactionTypeId > 0 ) {
				byTransactionType = isWarehouseByTransactionType();
			}

			String query = "product_id = ? and warehouse_name = ?";
			if(byModuleCode) {
				query += " and module_code = ?";
			}

			if(byTransactionType) {
				query += " and transaction_type_id = ?";
			}

			String [] param;
			if(byModuleCode && byTransactionType)
				param = new String[] {productId+"", warehouseName,moduleCode+"", transactionTypeId+""};
			else if (byModuleCode)
				param = new String[] {productId+"", warehouseName,moduleCode+""};
			else if (byTransactionType)
				param = new String[] {productId+"", warehouseName,transactionTypeId+""};
			else
				param = new String[] {productId+"", warehouseName};


			Cursor cursor = db.query(true, "warehouse", null, query, param, null, null, "warehouse_name", null);
			if (cursor.moveToFirst()) {
				do {
					// When several rows match, the last one read is kept. No match or an error
					// returns an empty ContentValues.
					c =  Utils.cursorToContentValues(cursor);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}catch(Exception e){}
		return c;
	}

	public String getWarehouseNameById(long id){
		String warehouseName = "";
		try {
			// Returns "" when no warehouse has this id.
			Cursor cursor = db.query(true, "warehouse", null, "warehouse_id = ?", new String[] {id+""}, null, null, null, null);
			if (cursor.moveToFirst()) {
				warehouseName = cursor.getString(cursor.getColumnIndex("warehouse_name"));
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}catch(Exception e){}
		return warehouseName;
	}

	public long getMostCurrentWarehouseId(long productId){
		long wId = -1;
		try{
			// Picks the warehouse with the latest stock_date for the product, or -1 when there is
			// none.
			String query = "select warehouse_id from warehouse where product_id = ? order by stock_date desc limit 1";
			Cursor cursor = db.rawQuery(query , new String[] { productId+"" });

			if (cursor.moveToFirst()) {
				wId = cursor.getLong(0);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}


		return wId;
	}

	public String getSerialNumber2BySerialNumberAndProduct(String serialNumber, long productId) {
		String serialNumber2 = "";
		try {
			// Returns "" when no serial matches or the query fails.
			Cursor c = db.query("products_serials", new String[] { "serial_number2" }, "serial_number = ? and product_id = ?", new String[] { serialNumber, productId+"" }, null, null, null);
			if (c.moveToFirst()) {
				serialNumber2 = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber2;
	}

	/**
	 * Serial numbers stocked for the product in the given warehouse, sorted. When excludeUsed is
	 * set, serials already in the detail table picked by documentType are left out: 201 uses
	 * orders_detail, 211 uses estimates_detail, and any other value uses invoices_detail.
	 */
	public List<String> getSerialNumberListNameByProduct(Context context, String productId, int documentType, String serialNumber, String warehouseId, boolean excludeUsed) {
		List<String> serialList = new ArrayList<String>();
		// tabla de detalle según el tipo de documento
		String detailTable = documentType == 201 ? "orders_detail" : documentType == 211 ? "estimates_detail" : "invoices_detail";
		String where = "where product_id = ?";
		String[] param;
		// The placeholders are bound in this order: outer product_id and warehouse_id first, then
		// the subquery's product_id and optional serial. For example, serialNumber "A1" gives
		// {productId, warehouseId, productId, "A1"}.
		if (serialNumber != null) {
			where += " and serial_number <> ?";
			param = new String[] {productId, warehouseId, productId, serialNumber};
		} else {
			param = new String[] {productId, warehouseId, productId};
		}
		String notUsed;
		if (excludeUsed) {
			// excluir los seriales ya usados en el detalle del documento
			notUsed = " and serial_number not in (select product_serial_number from " + detailTable + " " + where + ") ";
		} else {
			// Without the subquery only the two outer placeholders remain, so the argument array
			// has to shrink to match.
			param = new String[] {productId, warehouseId};
			notUsed = "";
		}
		Cursor cursor = rawQuery(context, "select serial_number from products_serials where product_id = ? and warehouse_id = ? " + notUsed + " order by serial_number", param);
		if (cursor.moveToFirst()) {
			do {
				serialList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			// The database is detached only after the cursor built through rawQuery(context, ...)
			// has been read and closed.
			detachDatabase();
		}
		return serialList;
	}

	public boolean existSerialNumberForProduct(long productId, String sn, String warehouseId){

		boolean flag = false;
		try{
			Cursor c = db.query("products_serials", null, "product_id = ? and serial_number = ? and warehouse_id = ?", new String[]{productId+"",sn, warehouseId}, null, null, null,"1");
			flag =  c.moveToFirst();
			c.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	public List<String> getFieldName(String table) {
		List<String> fieldName = new ArrayList<String>();
		// Sorting by length first puts "f2" before "f10", where a plain text sort would put "f10"
		// first.
		Cursor cursor = db.query(true, "cnf_attrib_field", new String[] { "field_name" }, "table_name = ?", new String[] { table },null, null, "length(field_name), field_name", null);
		if (cursor.moveToFirst()) {
			do {
				fieldName.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return fieldName;
	}

	public List<String> getFieldValues(String table, String fieldname) {
		List<String> fieldValues = new ArrayList<String>();
		Cursor cursor = db.query(true, "cnf_attrib_field", new String[] { "attrib_value" }, "table_name = ? AND field_name = ?",new String[] { table, fieldname }, null,	null, "attrib_value", null);
		if (cursor.moveToFirst()) {
			do {
				fieldValues.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return fieldValues;
	}

	public ContentValues getFieldConditions(String table, String fieldname) {
		ContentValues cv = new ContentValues();
		try {
			Cursor cursor = db.query(true, "cnf_attrib_field",new String[] { "_id", "field_type", "field_source", "field_label", "field_default_value", "min_value", "max_value", "setting_field", "mandatory", "mandatory_cond" },"table_name = ? AND field_name = ?", new String[] { table, fieldname }, null, null, null, null);
			if (cursor.moveToFirst()) {
				cv = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	public ArrayList<ContentValues> getDistinctFields(String table) {
		ArrayList<ContentValues> fields = new ArrayList<ContentValues>();
		try {
			Cursor cursor = db.query(true, "cnf_attrib_field", new String[] { "field_name", "field_label" }, "table_name = ?", new String[] { table },	null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					fields.add(Utils.cursorToContentValues(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fields;
	}

	/**
	 * Runs the given SQL as is. A null query or a failing one returns null, so callers must check
	 * the result.
	 */
	public Cursor getReportClientResult(String query)
	{
		if(query !=  null)
		{
			try {
				return db.rawQuery(query, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}

package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.prideza.app.entities.Product;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CoreDAO extends DAO {

	public Cursor getNewCompetitors(){

		// Only rows flagged new = 1 are returned. The caller owns the cursor and must close it.
		Cursor c = db.query("mer_companies", new String[]{"_id", "code", "nit", "name","branch_name","branch_code","address","city","phone","cellphone","fax","email","contact1","contact1_phone","contact1_email","contact2","contact2_phone","contact2_email","zone_name","zone_code","remark","latitude","longitude"},"new = 1", null, null, null, null);

		return c;
		
	}
	
	public int updateCompetitorId(Long old_id, Long new_id) {

		ContentValues vals = new ContentValues();
		vals.put("_id", new_id);
		vals.put("new", 0);

		// The primary key itself is rewritten and the new flag cleared in a single update. The
		// return value is the number of rows changed, 0 when old_id is not present.
		return db.update("mer_companies", vals, "_id = ?", new String[]{old_id.toString()});
	}

	public boolean competitorIsNew(String competitor_id){

		boolean is_new = false;

		Cursor cur = db.query("mer_companies", new String[]{"new"}, "_id = ?", new String[]{competitor_id}, null, null, null);

		if (cur.moveToFirst()){
			// Only the stored text "1" counts as new. A missing row gives false.
			if (cur.getString(0).equals("1")){
				is_new = true;
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		return is_new;
	}

	public String getUrlServices(String service_name) {

		String result = null;
		try {
			Cursor cur = db.query("cnf_services_url", null, "service_name = ?", new String[] { service_name }, null, null, null, null);
			if(cur.moveToFirst()) {
				// The first matching row's URL is used. Null is returned when there is no row or
				// the query throws.
				result = cur.getString(cur.getColumnIndex("service_url"));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public ContentValues dtoGiftDetail(long gift_id, long product_id){
		ContentValues dto_gift_detail = new ContentValues();
		
		try {
			Cursor dto_gift_details = db.query("dto_gift_detail", null,
					"dto_gift_id = ? and product_id = ?",
					new String[]{ gift_id + "", product_id + ""}, null, null, null, "1");
			
			// With no match or on error, an empty ContentValues is returned, never null.
			if (dto_gift_details.moveToFirst()) {
				dto_gift_detail = Utils.cursorToContentValues(dto_gift_details);
			} 
			
			
			dto_gift_details.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dto_gift_detail;
	}

	public Long getProductForExpReturnId(){

		Long product_id = null;
		String default_item= this.getSetting("EXPIRED_RETURN_ITEM_NAME", 150);

		// The fallback name is used when the setting is absent. LIKE with % on both sides matches
		// the name anywhere in the product name, and only product_type 0 rows are searched. The
		// first matching row wins.
		if (default_item == null) default_item = "EXPIRED RETURN";
		Cursor cursor =  db.rawQuery("select _id from products where product_type = 0 and name like ?", new String[]{"%" + default_item + "%"});

		if (cursor.moveToFirst()){
			product_id = cursor.getLong(0);
		}

		cursor.close();

		return product_id;

	}

	public Product getExpReturnProduct(){

		Long id = this.getProductForExpReturnId();

		if (id != null){
			return this.getProduct(""+id);
		}

		return null;

	}


	public String getProductFieldById(String product_id, String field) {

		String result = null;


		Cursor cursor = db.query("products",new String[]{field},
				"_id = ?",
				new String[]{ product_id}, "", "", "");

		if (cursor.moveToFirst()) {

			result = cursor.getString(0);


		}

		cursor.close();

		return result;

	}


	public Product getProduct(String product_id) {

		Product item = null;

		Cursor cursor = db.query("products",new String[]{"_id","code","name", "brand_code", "brand_name", "line_code", "line_name","barcode","default_price","default_discount", "min_quantity", "remark","default_tax", "photourl","format","default_tax1","default_tax2","is_to_sale","is_promo","f1","f2","f3","f4","f5","f6","group_code", "default_tax3","default_tax4","product_type","manufacturer_part", "codification_number", "package_format","size","weigth","color", "default_cost", "units"},
				"_id = ?",
				new String[]{ product_id}, "", "", "");

		if (cursor.moveToFirst()) {

			String id= cursor.getString(0);
			String code= cursor.getString(1);
			String name= cursor.getString(2);
			String brand = cursor.getString(3);
			String brand_name = cursor.getString(4);
			String line = cursor.getString(5);
			String line_name = cursor.getString(6);
			String barcode = cursor.getString(7);
			Double default_price = cursor.getDouble(8);
			Double discount = cursor.getDouble(9);
			Integer min_quantity = cursor.getInt(10);
			String remark = cursor.getString(11);
			Double default_tax = cursor.getDouble(12);
			String photourl = cursor.getString(13);
			String format = cursor.getString(14);
			double tax1 = cursor.getDouble(15);
			double tax2 = cursor.getDouble(16);
			int is_to_sale = cursor.getInt(17);
			int is_promo = cursor.getInt(18);
			String f1 = cursor.getString(19);
			String f2 = cursor.getString(20);
			String f3 = cursor.getString(21);
			String f4 = cursor.getString(22);
			String f5 = cursor.getString(23);
			String f6 = cursor.getString(24);
			String group = cursor.getString(25);
			double tax3 = cursor.getDouble(26);
			double tax4 = cursor.getDouble(27);

			String product_type = cursor.getString(cursor.getColumnIndex("product_type"));

			int type = 0;
			// A blank or non-numeric product_type leaves the type at 0.
			if (product_type != null && !product_type.equals("")){
				try {
					type = Integer.parseInt(product_type);
				}catch (NumberFormatException e){
					e.printStackTrace();
					type = 0;
				}

			}

			String mnf_part = "";
			String cod_number = "";
			String pkg_format = "";
			String size = "";
			String weight = "";
			String color = "";
			double cost = 0d;
			String units = "";

			// Optional columns are read only when the cursor has them. Otherwise they keep the
			// empty-string or zero defaults set above.
			int mnf_part_indx = cursor.getColumnIndex("manufacturer_part");
			if (mnf_part_indx != -1){
				mnf_part = cursor.getString(mnf_part_indx);
			}

			int cod_indx = cursor.getColumnIndex("codification_number");
			if (cod_indx != -1){
				cod_number = cursor.getString(cod_indx);
			}

			int pack_indx = cursor.getColumnIndex("package_format");
			if (pack_indx != -1){

				pkg_format = cursor.getString(pack_indx);
			}

			int size_indx = cursor.getColumnIndex("size");
			if (size_indx != -1){
				size = cursor.getString(size_indx);
			}

			int weight_indx = cursor.getColumnIndex("weight");
			if (weight_indx != -1){
				weight = cursor.getString(weight_indx);
			}

			int colr_indx = cursor.getColumnIndex("color");
			if (colr_indx != -1){
				color = cursor.getString(colr_indx);

			}

			int cost_indx = cursor.getColumnIndex("default_cost");
			if (cost_indx != -1){
				cost = cursor.getDouble(cost_indx);
			}


			int ut_indx = cursor.getColumnIndex("units");
			if (ut_indx != -1){
				units = cursor.getString(ut_indx);
			}


			// Arguments follow the Product constructor order, not the column order. Color, format,
			// size and weight come right after min_quantity, and remark comes after them.
			item = new Product(id,code,name, brand, brand_name, line, line_name, barcode,default_price,discount,min_quantity, color, format,size,weight,remark,default_tax,photourl,tax1,tax2,is_to_sale,is_promo, f1,f2,f3,f4,f5,f6, group, tax3,tax4,type, mnf_part, cod_number, pkg_format, cost, units);

		} 

		cursor.close();

		return item;

	}



	public ArrayList<Address> getClientAddresses(String client_id, boolean show_inactives) {

		try {
			ArrayList<Address> addresses_list = new ArrayList<>();
			// Unless show_inactives is set, rows with enabled = 0 are excluded. Rows with NULL
			// enabled are excluded too, because the comparison is not true for NULL.
			Cursor cursor = db.query("shipment_addresses" , null,"client_id = ?" + (show_inactives ? "" : " and enabled <> 0"), new String[]{client_id}, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					Address a = new Address(cursor);
					addresses_list.add(a);
				} while (cursor.moveToNext());
			}
			cursor.close();

			return addresses_list;

		}catch (Exception e){

			// Any failure yields an empty list, never null. It is logged only when a context is
			// available.
			if(context != null) {
				Utils.writeLog(context, 0xca, "ERROR", "", e.getMessage());
			}
			return new ArrayList<>();
		}
	}

	public Product getProductByCode(String productCode){
		Cursor cs;
		Product product = null;

		try {
			cs = db.query("products", null, "code = ?", new String[]{productCode}, null, null, null);
			if(cs.moveToFirst()){
				product = Utils.setProductInfo(cs);
			}

			if (cs != null) {
				cs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return product;
	}

	public String getProductLineName (String line_code){
		Cursor cs;
		String line_name = "";

		try {
			// The line name is taken from the first product in that line. It is "" when no product
			// has the code.
			cs = db.query("products",null,"line_code = ?",new String[]{line_code},null,null,null, "1");
			if (cs.moveToFirst()){
				Product product = Utils.setProductInfo(cs);
				line_name = product.getLine_name();
			}
			if (cs != null){
				cs.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return line_name;
	}

	public String getProductBrandName (String brand_code){
		Cursor cs;
		String brand_name = "";

		try {
			// The brand name is taken from the first product with that brand. It is "" when none
			// matches.
			cs = db.query("products",null,"brand_code = ?",new String[]{brand_code},null,null,null, "1");
			if (cs.moveToFirst()){
				Product product = Utils.setProductInfo(cs);
				brand_name = product.getBrand_name();
			}
			if (cs != null){
				cs.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return brand_name;
	}

	public List<Product> getProductForQuickSearch(String whereClause, String[] arg, boolean filterByWarehouse){

		List<Product> products = new ArrayList<>();
		Cursor cs;
		try {
			// DISTINCT collapses the duplicate rows produced when a product appears in several
			// price lists. The where clause may refer to the aliases p and ppl, plus ps and w in
			// the warehouse variant.
			String query = "select distinct p.* from products p inner join products_price_list ppl on p._id = ppl.product_id where " + whereClause;
			if(filterByWarehouse){
				// Products are kept only when they have a serial row and a warehouse row for that
				// same warehouse and product.
				query = "select distinct p.* from products p inner join products_price_list ppl on p._id = ppl.product_id inner join products_serials ps on ppl.product_id = ps.product_id inner join warehouse w on w.warehouse_id = ps.warehouse_id and w.product_id = p._id where " + whereClause;
			}
			cs = db.rawQuery(query, arg);
			if(cs.moveToFirst()){
				do{
					products.add(Utils.setProductInfo(cs));
				}while(cs.moveToNext());
			}
			if(cs!=null){
				cs.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return products;
	}

	public Cursor getProductsName(String where, String[] whereArgs, String order_by) {

		// Results are ordered by name unless another order is given.
		if (order_by == null) {
			order_by = "name";
		}

		Cursor c;
		try {
			String query = "select _id, code, name, search, brand_name, line_name, remark, photourl, barcode, line_name,  group_code, group_name, supplier_code, supplier_name, f1, f2, f3, f4, f5, f6 from vw_product_search pr";

			if (where != null) {
				query = "select _id, code, name, search, brand_name, line_name, remark, photourl, barcode, line_name,  group_code, group_name, supplier_code, supplier_name, f1, f2, f3, f4, f5, f6 from vw_product_search pr where " + where;
			}

			if (order_by != null) {
				query += " order by " + order_by;
			}

			c = db.rawQuery(query, whereArgs);

			return c;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public Cursor getProductsNameForView(String[] params, String where, String[] whereArgs) {
		Cursor c;

		try {
			// The query selects distinct rows from the view, ordered by name. It returns null if
			// the query throws.
			c = db.query(true, "vw_product_price", params,
					where, whereArgs, "", "", "name", null);

			return c;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public Cursor getProductsName(String query) {
		Cursor c = null;
		try {
			c = db.rawQuery(query, null);

			return c;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getProductsGroup(String[] params, String where, String[] whereArgs, String groupBy) {

		try {
			Cursor p = null;

			// groupBy is passed in the orderBy position, so it sorts the distinct rows rather than
			// grouping them.
			p = db.query(true, "products", params, where, whereArgs, null, null, groupBy, null);


			return p;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public Cursor getProductsGroupForView(String[] params, String where, String[] whereArgs, String groupBy) {

		try {
			Cursor p = null;

			p = db.query(true, "vw_product_price", params, where, whereArgs, null, null, groupBy, null);


			return p;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public Cursor getProductsByClientPriceList(String[] params, String where, String[] whereArgs, String orderBy) {

		// Only params[0] is used, as the select list. The first ? sits inside the subquery and
		// binds the client id, so whereArgs[0] must be the client id, followed by the arguments
		// for the where clause.
		String query = " SELECT distinct " + params[0] +
				" FROM " +
				" ( " +

				" SELECT  							" +
				" 	pr.* 							" +
				"   ,ppl.price_list_id as _price_list_id " +
				"   ,c._id as _client_id " +

				" FROM 								" +
				"  	clients c 						" +

				" inner join clients_prices_list cpl on cpl.client_id = c._id and c._id = ?" +
				" inner join products_price_list ppl on cpl.price_list_id = ppl.price_list_id " +
				" inner join products pr on ppl.product_id = pr._id " +
				" ) AS vw_products_client_price_list " +

				" WHERE " + where + " ORDER BY " + orderBy;

		if (where == null || where.trim().equals("")) {

				query = " SELECT distinct " + params[0] +
						" FROM " +
						" ( " +

						" SELECT  							" +
						" 	pr.* 							" +
						"   ,ppl.price_list_id as _price_list_id " +
						"   ,c._id as _client_id " +

						" FROM 								" +
						"  	clients c 						" +

						" inner join clients_prices_list cpl on cpl.client_id = c._id and c._id = ?" +
						" inner join products_price_list ppl on cpl.price_list_id = ppl.price_list_id " +
						" inner join products pr on ppl.product_id = pr._id " +
						" ) AS vw_products_client_price_list " + 
						" ORDER BY " + orderBy;

			}

		Cursor p = null;
		p = db.rawQuery(query, whereArgs);

		return p;


	}

	/**
	 * Only these fields are written. Other product columns keep their stored values.
	 */
	public void update(Product p){

		ContentValues vals = new ContentValues();

		vals.put("code", p.getCode());
		vals.put("name", p.getName());
		vals.put("brand_name", p.getBrand_name());
		vals.put("line_name", p.getLine_name());
		vals.put("barcode", p.getBarcode());
		vals.put("default_price", p.getDefault_price());
		vals.put("default_discount", p.getDiscount());
		vals.put("remark", p.getRemark());

		db.update("products", vals, "_id = ?",new String[]{String.valueOf(p.getId())});

	}

	public int getProductsGroupCount(String[] params, String where, String[] whereArgs, String groupBy) {

		Cursor c = this.getProductsGroup(params, where, whereArgs, groupBy);

		int total = 0;

		if (c != null && c.moveToFirst()) {
			do {
				String value = c.getString(0);

				// Rows whose first column is null, empty or the literal text "null" are not
				// counted. For example, the values "A", null, "null", "B" give a total of 2.
				if (value == null || value.equals("") || value.equals("null"))
					continue;
				else
					total += 1;

			} while (c.moveToNext());
		}

		if (c != null) 
			c.close();

		return total;

	}

	public Double getScaleDiscount(Product p, Double quantity){

		return getScaleDiscount(p.getId().toString(),quantity);

	}

	public Double getScaleDiscount(String product_id, Double quantity){

		// BETWEEN includes both ends, so a quantity equal to end_value still matches. The quantity
		// is bound as text from Double.toString, e.g. 5.0 becomes "5.0". The query has no ORDER
		// BY, so if ranges overlap, whichever row comes first is used.
		Cursor cursor = db.query("vw_scale_discount", new String[]{"discount"},
				"product_id = ? AND ? BETWEEN init_value AND end_value",
				new String[]{product_id, quantity.toString()}, null, null, null);

		if (cursor.moveToFirst()){
			Double discount = cursor.getDouble(0);
			cursor.close();
			return discount;
		} else {
			cursor.close();
			return 0.0;
		}
	}

	public Boolean hasScaleDiscount(Product p){

		Cursor cursor = db.query("vw_scale_discount", new String[]{"discount"},
				"product_id = ?",
				new String[]{String.valueOf(p.getId())}, null, null, null);

		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public String[] getListScaleDiscount(Product p){

		Cursor cursor = db.query("vw_scale_discount", new String[]{"discount","init_value","end_value"},
				"product_id = ?",
				new String[]{String.valueOf(p.getId())}, null, null, null);

		if (cursor.moveToFirst()){
			// The array is sized to the row count, so every row fills exactly one slot. Null is
			// returned rather than an empty array when the product has no scale.
			String[] discounts = new String[cursor.getCount()];

			int i = 0;
			do {
				// Each entry reads "init - end (discount%)". For example, init 10, end 20 and
				// discount 5 give "10 - 20 (5%)".
				discounts[i++] = (cursor.getString(1) + " - " + cursor.getString(2) + " (" + cursor.getString(0) + "%)");
			} while (cursor.moveToNext());
			cursor.close();
			return discounts;
		} else {
			cursor.close();
			return null;
		}
	}


	public Double getDiscountApplied(Product p, Double quantity, String dft_discount){

		Cursor cursor = db.query("vw_scale_discount", new String[]{"discount"},
				"product_id = ? AND ? BETWEEN init_value AND end_value",
				new String[]{String.valueOf(p.getId()), quantity.toString()}, null, null, null);

		if (cursor.moveToFirst()){
			//returns quantity discount
			Double discount = cursor.getDouble(0);
			cursor.close();
			return discount;
		} else {
			cursor.close();
			//returns default discount
			if(dft_discount == null || dft_discount.length() == 0){
				return 0.0; 
			}
			try{
				return Double.parseDouble(dft_discount);
			}catch(Exception ignored){
				return 0.0;
			}
		}

	}


	public Double getProductPrice(String product_id, String client_id) {
		Cursor cursor = db.query("vw_product_price", new String[]{"price"},
				"product_id = ? AND client_id = ?",
				new String[]{product_id, client_id}, null, null, null);

		// Null means the client has no price for the product, which is different from a stored
		// price of 0.
		if (cursor.moveToFirst()){
			Double price = cursor.getDouble(0);
			cursor.close();
			return price;
		} else {
			cursor.close();
			return null;
		}
	}

	public Double getProductPrice(String product_id, String price_list, String currency, String size, String color, String units){

		ArrayList<String> params = new ArrayList<>();

		params.add(product_id);
		params.add(price_list);

		String cols = "product_id = ? and price_list_id = ?";

		// The currency filter is added whenever currency is non-null, even if it is empty. Size,
		// color and units are only filtered when they are non-empty.
		if (currency!= null){
			cols += " and currency_code = ? ";
			params.add(currency);
		}

		if (size != null && size.length() > 0){
			cols += " and size = ?";
			params.add(size);
		}

		if (color != null && color.length() > 0){
			cols += " and color = ?";
			params.add(color);
		}

		if (units != null && units.length() > 0){
			cols += " and units = ?";
			params.add(units);
		}

		Cursor cursor = db.query("products_price_list", new String[]{"price"},
				cols,
				params.toArray(new String[params.size()]), null, null, null);

		//Price in Denominated currency
		if (cursor.moveToFirst()){
			Double price = cursor.getDouble(0);
			cursor.close();
			return price;
		} else {
			cursor.close();
			if (units != null && units.length() > 0){
				// With no price row for the requested units, the lookup is retried once with units
				// set to "", which drops the units filter. For example, units "BOX" with no match
				// falls back to the product's price regardless of units. The empty string fails
				// the length check, so the retry never recurses again.
				return getProductPrice(product_id, price_list,currency, size, color, "");
			}

			return null;
		}
	}

	public Double getProductTax(String product_id, String client_id) {
		Cursor cursor = db.query("vw_product_price", new String[]{"tax"},
				"product_id = ? AND client_id = ?",
				new String[]{product_id, client_id}, null, null, null);

		// Null means no row was found, which is different from a stored tax of 0.
		if (cursor.moveToFirst()){
			Double tax = cursor.getDouble(0);
			cursor.close();
			return tax;
		} else {
			cursor.close();
			return null;
		}
	}


	public String getProductPropertyListFromProduct(String column, String product_id) {

		String cols = "";
		String query ="";
		try {
			query=" SELECT" + 
					"  \tDISTINCT pr." + column +
					" FROM" + 
					"  \tproducts pr " + 
					" WHERE" + 
					" pr._id = ?" + 
					"  and length(ltrim(rtrim(pr." + column + "))) > 0 ";
			Cursor p = null;

			p = db.rawQuery(query, new String[]{product_id});
			if (p.moveToFirst()){
				cols = p.getString(0);
			}

			p.close();

		} catch (Exception e) {
			e.printStackTrace();
		}


		return cols;

	}

	public ArrayList<String> getProductUnitsOfMeasureWithProduct(String product_id){
		//Getting data from Database

		ArrayList<String> units = new ArrayList<>();
		String query ="";

		try {
			// The default unit is sorted first, so callers can take index 0 as the default.
			query=" SELECT " +
					" 	um.units " +
					" FROM " +
					"  	units_of_measure um inner join products p on um.unit_set = p.units	" +
					" WHERE " +
					"  	p._id = ? order by is_default desc ";


			Cursor p = null;

			p = db.rawQuery(query, new String[]{product_id});

			if (p.moveToFirst()){

				do {
					units.add(p.getString(0));

				} while (p.moveToNext());
			}

			p.close();

		} catch (Exception e) {

		}

		return units;
	}

	public ArrayList<String> getProductUnitsOfMeasure(String unit_set){
		//Getting data from Database

		ArrayList<String> units = new ArrayList<>();
		String query ="";

		try {
			// The default unit comes first. An unknown unit_set gives an empty list.
			query=" SELECT " +
					" 	units " +
					" FROM " +
					"  	units_of_measure " +
					" WHERE " +
					"  	unit_set = ? order by is_default desc ";


			Cursor p = null;

			p = db.rawQuery(query, new String[]{unit_set});

			if (p.moveToFirst()){

				do {
					units.add(p.getString(0));

				} while (p.moveToNext());
			}

			p.close();

		} catch (Exception e) {

		}

		return units;
	}

	public ArrayList<String> getProductPropertyList(String column, String product_id, String price_list_id){
		//Getting data from Database

		ArrayList<String> cols = new ArrayList<>();
		String query ="";

		try {
			// This returns the distinct non-blank values of the column for the product in the
			// given price list. Errors are swallowed and give whatever was collected so far.
			query=" SELECT" + 
					"  \tDISTINCT ppl." + column +
					" FROM" + 
					"  \tproducts_price_list ppl ," + 
					"  \tproducts pr " + 
					" WHERE" + 
					" ppl . product_id = pr . _id" + 
					" and ppl.product_id = ?" + 
					" and  ppl.price_list_id = ?" + 
					" and length(ltrim(rtrim(ppl." + column + "))) > 0 ";
			Cursor p = null;

			p = db.rawQuery(query, new String[]{product_id,price_list_id});

			if (p.moveToFirst()){

				do {
					cols.add(p.getString(0));

				} while (p.moveToNext());
			}

			p.close();

		} catch (Exception e) {

		}

		return cols;
	}


}

package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prideza.app.entities.MerProduct;
import com.prideza.app.entities.ModelCurency;
import com.prideza.app.entities.RouteClientChecked;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Enables creation, storage and retrieval of data from database
 */
public class CoreDAO extends DAO {

    /**
     * No matching product gives an empty ContentValues. productId is placed in the selection as
     * is.
     */
    public ContentValues getProductDataToSaveActivity(String productId) {
        ContentValues values = new ContentValues();
        Cursor cursor = db.query("products", new String[]{"_id", "barcode", "code", "default_discount", "name", "default_price",
                "min_quantity", "default_tax", "brand_code","brand_name", "class_code","class_name", "line_code","line_name"}, "_id = " + productId, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            values.put("detail_id", cursor.getString(0));
            values.put("product_barcode", cursor.getString(1));
            values.put("product_code", cursor.getString(2));
            values.put("product_discount", cursor.getString(3));
            values.put("product_name", cursor.getString(4));
            values.put("product_price", cursor.getString(5));
            // The saved quantity starts from the product's min_quantity.
            values.put("product_quantity", cursor.getString(6));
            values.put("product_tax", cursor.getString(7));
            values.put("brand_code", cursor.getString(8));
            values.put("brand_name", cursor.getString(9));
            values.put("class_code", cursor.getString(10));
            values.put("class_name", cursor.getString(11));
            values.put("line_code", cursor.getString(12));
            values.put("line_name", cursor.getString(13));
        }
        if(cursor!=null) {
            cursor.close();
        }
        return values;
    }

    public ContentValues getScopeProductDataToSaveActivity(String colAddActivity, String colAddDto, String colAddText) {
        ContentValues values = new ContentValues();
        // colAddDto and colAddActivity are inserted as column names, so they must name real
        // product columns. Grouping by colAddDto yields at most one row per value. detail_id
        // repeats the colAddDto value.
        Cursor cursor = db.query("products", new String[]{colAddActivity, colAddDto}, colAddDto + "= ?", new String[]{String.valueOf(colAddText)},
                colAddDto, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            values.put(colAddActivity, cursor.getString(0));
            values.put(colAddDto, cursor.getString(1));
            values.put("detail_id", cursor.getString(1));
        }
        if(cursor!=null) {
            cursor.close();
        }
        return values;
    }

    public List<ModelCurency> getCurrencys() {
        List<ModelCurency> newlist = new ArrayList<>();
        // Distinct currency codes only; codes that are blank after trimming are excluded. A code
        // whose locale or symbol lookup throws is skipped, and the rest are still listed.
        Cursor cursor = db.query(true, "products_price_list", new String[]{"currency_code"},"length(ltrim(rtrim(currency_code))) > 0", null, null, null, null, null);

        if(cursor.moveToFirst()) {
            do{
                try {
                    Locale locale = Utils.getLocale(cursor.getString(0));
                    newlist.add(new ModelCurency(cursor.getString(0), Currency.getInstance(locale).getSymbol()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        return newlist;
    }

    public ContentValues getProductFactor(long productId, String unit_base,  String unit_common) {
        ContentValues values = new ContentValues();

        try{
            Cursor cursor = db.query("product_factor", null, "product_id = ? and origin_unit = ? and destination_unit = ?", new String[]{productId + "", unit_base,  unit_common}, null, null, null);
            // Each matching row overwrites values, so the last row returned wins. No match or an
            // error returns an empty ContentValues.
            if(cursor.moveToFirst())
                do{
                    values=Utils.cursorToContentValues(cursor);
                }while(cursor.moveToNext());
            if(cursor!=null)
                cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return values;
    }

    public double getProductFactorWithProductId(Long productId, String units) {
        ContentValues factor =getProductFactor(getProduct(productId.toString()).getUnitsSet(), units);
        // A missing unit row gives a factor of 1, so the quantity is left unchanged.
        return factor.size()>0 ? factor.getAsDouble("factor"): 1;
    }

    public ContentValues getProductFactor(String unit_set, String units) {
        ContentValues values = new ContentValues();

        try{
            // Each row overwrites values, so the result is the last row in is_default desc order.
            // No match returns an empty ContentValues.
            Cursor cursor = db.query("units_of_measure", null, "unit_set = ? and units = ?", new String[]{unit_set+"", units}, null, null,"is_default desc");
            if(cursor.moveToFirst())
                do{
                    values=Utils.cursorToContentValues(cursor);
                }while(cursor.moveToNext());
            if(cursor!=null)
                cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return values;
    }

    public String getUnitBase(long productId) {
        String unit_base = null;

        try{
            // The base unit is the origin_unit whose factor is 1. The first such row is used. The
            // result stays null when none exists or the query fails.
            Cursor cursor = db.query("product_factor", null, "product_id = ? and factor = 1", new String[]{productId + ""}, null, null, null);
            if(cursor.moveToFirst())
                unit_base = cursor.getString(cursor.getColumnIndex("origin_unit"));
            if(cursor!=null)
                cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return unit_base;
    }

    public Cursor getPhotoProduct(Context context, String _idColumn, String codeColumn) {
        StringBuilder query = new StringBuilder();
        // codeColumn is aliased to _id because Android cursor adapters require an _id column. Rows
        // with a null or empty _idColumn are dropped.
        query.append("select distinct ").append(codeColumn).append(" as _id, ").append(_idColumn).append(" from products ");
        query.append("where ").append(_idColumn).append(" is not null and ").append(_idColumn).append(" != ").append("''");
        return rawQuery(context, query.toString());
    }

    public MerProduct fetchMerProduct(String merProductId) {
        MerProduct product = null;
        Cursor cursor = db.query(
                "mer_companies_products",
                new String[] {"_id","code","name","brand_code","brand_name","class_code","class_name","line_code","line_name","barcode","color","default_discount","default_price","default_tax","format","package_format","size","units","weigth","remark", "photourl", "mer_company_id"},
                "_id = ?", new String[] {merProductId}, "" , "" , "");
        if (cursor.moveToFirst()) {
            String _id = cursor.getString(0);
            String code = cursor.getString(1);
            String name= cursor.getString(2);
            String brand_code= cursor.getString(3);
            String brand_name=cursor.getString(4);
            String class_code= cursor.getString(5);
            String class_name=cursor.getString(6);
            String line_code= cursor.getString(7);
            String line_name=cursor.getString(8);
            String barcode=cursor.getString(9);
            String color= cursor.getString(10);
            Double discount =cursor.getDouble(11);
            Double price= cursor.getDouble(12);
            Double tax= cursor.getDouble(13);
            String format= cursor.getString(14);
            String package_format= cursor.getString(15);
            String size=cursor.getString(16);
            String units=cursor.getString(17);
            String weigth=cursor.getString(18);
            String remark= cursor.getString(19);
            String photo = cursor.getString(20);
            String mer_company_id = cursor.getString(21);
            // The constructor order differs from the projection: price is passed before discount,
            // and tax comes near the end.
            product = new MerProduct(_id, code, name,brand_code,brand_name,class_code,class_name,line_code,line_name,barcode,price,discount,color,format,package_format,size,units,weigth,remark,tax, photo, mer_company_id,0);
        }
        cursor.close();
        return product;
    }

    public Cursor getMerProductsName(String query, String[] args, String id_group) {
        Cursor cursor=null;
        try {
            // A null id_group or "0" means no group filter, and the search view is used instead.
            // Group "1" gets no name ordering.
            if(id_group!=null && !id_group.equals("0"))
            {
                // Group membership is joined on the product code, not on _id.
                String groupQuery="select tbl_merproducts._id, tbl_merproducts.code, name from tbl_merproducts " +
                        "inner join tbl_merproductGroup on tbl_merproducts.code = tbl_merproductGroup._id_product " +
                        "and tbl_merproductGroup._id_group = '"+id_group+"' "+(!id_group.equals("1")?"order by name;":"")+";";

                // The where keyword is added only for a non-empty query.
                String where = query!=null && !query.equals("") ? " where "+query : query;
                cursor= db.rawQuery(groupQuery + where, args);
            }else{
                cursor = db.query("vw_merproduct_search", new String[]{"_id", "code", "name", "search"}, query, args, "", "", "name");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    /**
     * Counts distinct first-column values, skipping null, empty and the literal text "null".
     */
    public int getMerProductsGroupCount(String[] columns, String selection, String[] selectionArgs, String orderBy){
        Cursor cursor = null;
        cursor = getMerProductsGroup(columns, selection, selectionArgs,orderBy);
        int oc = 0;
        if (cursor.moveToFirst()) {
            do {
                String br = cursor.getString(0);
                if (br!=null && !br.equals("") && !br.equals("null")) oc++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return oc;
    }

    public Cursor getMerProductsGroup(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor=null;
        try {
            // The distinct flag folds rows that repeat the same values in the chosen columns.
            cursor = db.query(true, "mer_companies_products", columns, selection, selectionArgs, null, null, orderBy, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Long getNextMerProductId()
    {
        // The next id is the highest stored _id plus one, e.g. max 41 gives 42.
        return getMaxMerProductId()+1L;
    }

    /**
     * SQLite's MAX over an empty table still returns one row holding NULL, which getLong reads as
     * 0. The initial 1 is kept only if no row comes back at all.
     */
    public Long getMaxMerProductId()
    {
        Long id = 1L;
        Cursor cursor =  db.rawQuery("SELECT MAX(_id) FROM mer_companies_products", null);
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        if(cursor != null) cursor.close();
        return id;
    }

    public Long insertMerProduct(ContentValues values)
    {
        return db.insert("mer_companies_products", null, values);
    }

    public MerProduct loadMerProduct(String merProductId, String photourl) {
        Cursor cursor = db.query("mer_companies_products", new String[]{"_id", "code", "name","brand_code","brand_name","class_code","class_name","line_code","line_name"
                ,"barcode","default_price","default_discount","color","format","package_format","size","units","weigth","remark", "default_tax","photourl", "mer_company_id"}, "_id = ?", new String[] { merProductId }, null, null, null);
        MerProduct product = null;
        // Column indices follow the MerProduct constructor order, so price comes before discount
        // here, unlike fetchMerProduct. _id comes from the argument, not from column 0.
        product = cursor.moveToFirst() ? new MerProduct(merProductId, cursor.getString(1),cursor.getString(2)
                ,cursor.getString(3),cursor.getString(4),cursor.getString(5)
                ,cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9)
                ,cursor.getDouble(10),cursor.getDouble(11),cursor.getString(12),cursor.getString(13),cursor.getString(14)
                ,cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18)
                ,cursor.getDouble(19),cursor.getString(20),cursor.getString(21),0) :null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return product;
    }

    /**
     * This changes the primary key and clears the new flag. The row then no longer shows up in
     * getNewMerProducts or merProductIsNew.
     */
    public int updateMerProductId(Long previousId, Long newId) {
        ContentValues values = new ContentValues();
        values.put("_id", newId);
        values.put("new", 0);
        return db.update("mer_companies_products", values, "_id = ?", new String[]{previousId.toString()});

    }

    /**
     * Returns only rows flagged new = 1. updateMerProductId resets that flag.
     */
    public Cursor getNewMerProducts() {
        return db.query("mer_companies_products", new String[]{"_id", "code", "name","brand_name","class_name","line_name",
                "barcode","default_price","default_discount","color","format","package_format","size","units","weigth","remark","default_tax", "mer_company_id"}, "new = 1", null, null, null, null);

    }

    public Cursor getNewMerProducts(Integer mer_companies_products_id) {
        return db.query("mer_companies_products", new String[]{"_id", "code", "name","brand_name","class_name","line_name",
                "barcode","default_price","default_discount","color","format","package_format","size","units","weigth","remark","default_tax", "mer_company_id"}, "new = 1 AND mer_company_id = ?", new String[] { mer_companies_products_id.toString() }, null, null, null);

    }

    /**
     * The id is matched against mer_company_id, not _id. The result is true if any product of that
     * company is still flagged new.
     */
    public boolean merProductIsNew(String id) {
        Cursor cursor = db.query("mer_companies_products", new String[]{"new"}, "mer_company_id = ? and new = 1", new String[]{id}, null, null, null);
        boolean val = false;
        if (cursor.moveToFirst()) {
            if (cursor.getString(0).equals("1")) {
                val = true;
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return val;
    }

    /**
     * Unlike the product version, no product_quantity key is filled.
     */
    public ContentValues getMerProductDataToSaveActivity(String productId) {
        ContentValues values = new ContentValues();
        Cursor cursor = db.query("mer_companies_products", new String[]{"_id", "barcode", "code", "default_discount", "name", "default_price"
                , "default_tax" , "brand_code","brand_name", "class_code","class_name", "line_code","line_name"}, "_id = " + productId, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            values.put("detail_id", cursor.getString(0));
            values.put("product_barcode", cursor.getString(1));
            values.put("product_code", cursor.getString(2));
            values.put("product_discount", cursor.getString(3));
            values.put("product_name", cursor.getString(4));
            values.put("product_price", cursor.getString(5));
            values.put("product_tax", cursor.getString(6));
            values.put("brand_code", cursor.getString(7));
            values.put("brand_name", cursor.getString(8));
            values.put("class_code", cursor.getString(9));
            values.put("class_name", cursor.getString(10));
            values.put("line_code", cursor.getString(11));
            values.put("line_name", cursor.getString(12));
        }
        if(cursor!=null) {
            cursor.close();
        }
        return values;
    }

    public ContentValues getScopeMerProductDataToSaveActivity(String colAddActivity, String colAddDto, String colAddText) {
        ContentValues values = new ContentValues();
        // Same as the product version, against mer_companies_products.
        Cursor cursor = db.query("mer_companies_products", new String[]{colAddActivity, colAddDto}, colAddDto + "= ?", new String[]{String.valueOf(colAddText)},
                colAddDto, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            values.put(colAddActivity, cursor.getString(0));
            values.put(colAddDto, cursor.getString(1));
            values.put("detail_id", cursor.getString(1));
        }
        if(cursor!=null) {
            cursor.close();
        }
        return values;
    }

    public Cursor getRoutesName(String selection, String[] args) {
        Cursor cursor=null;

        try {
            cursor = db.query("routes_mobile", new String[]{"_id", "code", "name", "route_active"}, selection, args, "", "", "name");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public ContentValues getRoute(String idRoute) {
        ContentValues route = null;
        try{
            Cursor cursor = db.query("routes_mobile", null, "_id = ?", new String[]{idRoute}, null, null, null);
            if(cursor.moveToFirst())
                route = Utils.cursorToContentValues(cursor);
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return route;
    }

    public String getRoutesDayWeekMonth(String routeId) {
        String val = "";
        if(routeId!=null) {
            try {
                // Returns "" when routeId is null, the route is missing or the query fails, and
                // null when the column itself is null.
                Cursor cursor = db.query("routes_mobile", new String[]{"day_week_month" }, "_id = ?", new String[]{routeId}, "", "", "name");
                if(cursor.moveToFirst())
                    val=cursor.getString(0);
                if(cursor!=null)
                    cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }

    public boolean isRouteActived(String idRoute){
        boolean bandera= false;
        int estado = 0;
        if(idRoute!=null) {
            try {
                Cursor cursor = db.query("routes_mobile", null, "_id = ?", new String[]{idRoute}, "", "", null);
                if (cursor.moveToFirst()) {
                    // A route counts as active only when route_active is exactly 1.
                    estado = cursor.getInt(cursor.getColumnIndex("route_active"));
                    bandera = estado==1;
                }
                if(cursor!=null)
                    cursor.close();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return bandera;
    }

    public Cursor getRoutesClient(String[] projection, String selection, String[] args) {
        Cursor cursor=null;

        try {
            // Clients come in visit order, with ties broken by name.
            cursor = db.query("routes_mobile_clients", projection, selection, args, "", "", "route_sequence, name");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public int getNumClientsInRoute(long routeId) {
        int num = 0;

        try{
            // A client listed twice on the same route counts once.
            Cursor cursor = db.query("routes_mobile_clients", new String[]{"count(distinct client_id)"}, "route_mobile_id = ?", new String[]{routeId + ""}, null, null, null);
            if(cursor.moveToFirst())
                num = cursor.getInt(0);

            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return num;
    }

    /**
     * Counts each client of the route once, however many visits they have. Only visits whose
     * date_from falls in the same period as now are counted, both taken in local time. period is
     * spliced in raw as the strftime format, so it must carry its own SQL quotes, e.g. '%Y-%m'
     * compares year and month. date_from holds milliseconds, hence /1000 for 'unixepoch', e.g.
     * 1700000000000 becomes 1700000000 seconds. Rows with visit_type 'HISTORY' are left out; a
     * null visit_type is kept through ifnull.
     */
    public int getNumClientsInRouteWithVisit(Context context, long routeId, String period) {
        int num = 0;

        try{
            String query = "select count(distinct place_code) from visits where place_code in (" +
                    "select client_id from routes_mobile_clients where route_mobile_id = " + routeId + ") " +
                    " and strftime(" + period + ", date(date_from/1000, 'unixepoch', 'localtime')) = strftime(" + period + ", 'now', 'localtime')" +
                    " and ifnull(visit_type, '') <> 'HISTORY'";
            Cursor cursor = rawQuery(context, query);
            if(cursor.moveToFirst())
                num = cursor.getInt(0);

            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return num;
    }

    public boolean isClientInRoute(String clientId) {
        // True if the client is on any route.
        Cursor cursor = db.query("routes_mobile_clients", null, "client_id = ?", new String[]{clientId}, null, null, null);
        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        if(cursor != null) {
            cursor.close();
        }
        return false;
    }

    public ArrayList<String[]> getRouteMobilePath(Long route_mobile_id) {
        ArrayList<String[]> list = new ArrayList<>();
        Cursor c = db.query("routes_mobile_clients", new String[]{"_id","route_sequence", "latitude", "longitude", "branch_name", "address"}
                , "route_mobile_id = ?", new String[]{route_mobile_id.toString()},null, null,"route_sequence DESC");
        if (c.moveToFirst()) {
            do {
                String[] valores=new String[6];
                valores[0]=c.getString(0);
                valores[1]=c.getString(4);
                valores[2]=c.getString(2);
                valores[3]=c.getString(3);
                valores[4]=c.getString(5);

                list.add(valores);
            } while (c.moveToNext());
        }
        if(c!=null) c.close();
        return list;
    }

    public List<RouteClientChecked> getRoutesByClientId(Client client) {
        String query_order=" order by name";
        List<RouteClientChecked> items = new ArrayList<>();
        try {
            // The left join keeps every route. checked is 1 when a joined routes_mobile_clients
            // row exists and 0 when none matched. With a client, that means this client is on the
            // route. Without one, it means the route has any client at all. DISTINCT folds
            // repeated join rows for the same route into one.
            String query=(client!=null)
                    ?
                    " select DISTINCT " +
                            " rm._id as _id " +
                            " ,rm.code as code " +
                            " ,rm.name as name " +
                            " ,coalesce( CASE WHEN LENGTH(CAST(rmc._id AS VARCHAR)) > 0 THEN 1 ELSE 0 END, 0) as checked " +
                            "  from routes_mobile rm" +
                            "                 left join routes_mobile_clients rmc on rmc.route_mobile_id = rm._id  and rmc.client_id = "+String.valueOf(client.getId())
                    :
                    " select DISTINCT " +
                            " rm._id as _id " +
                            " ,rm.code as code " +
                            " ,rm.name as name " +
                            " ,coalesce( CASE WHEN LENGTH(CAST(rmc._id AS VARCHAR)) > 0 THEN 1 ELSE 0 END, 0) as checked " +
                            "  from routes_mobile rm" +
                            "                 left join routes_mobile_clients rmc on rmc.route_mobile_id = rm._id ";
            Cursor cursor = db.rawQuery(query+query_order, null);
            if (cursor.moveToFirst()) {
                do {
                    RouteClientChecked itemTmp = new RouteClientChecked(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                    items.add(itemTmp);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception localSQLiteException) {
            localSQLiteException.printStackTrace();
        }
        return items;
    }

    public RouteClientChecked geFirstRoutesByClientId(String clientId) {
        RouteClientChecked itemTmp = null;
        try {
            // Only routes with route_active = 1 are considered. There is no order by, so which
            // matching route comes first is whatever SQLite returns. Without a client id, any
            // active route that has at least one client qualifies.
            String query=(clientId!=null)
                    ?
                    " select DISTINCT " +
                            " rm._id as _id " +
                            " ,rm.code as code " +
                            " ,rm.name as name " +
                            " ,rm.route_active " +
                            "  from routes_mobile rm, routes_mobile_clients  " +
                            "  rmc " +
                            "             where rmc.route_mobile_id = rm._id and rm.route_active = 1 and rmc.client_id = " + clientId
                    :
                    " select DISTINCT " +
                            " rm._id as _id " +
                            " ,rm.code as code " +
                            " ,rm.name as name " +
                            " ,rm.route_active " +
                            "  from routes_mobile rm, routes_mobile_clients  " +
                            "  rmc " +
                            "             where rmc.route_mobile_id = rm._id and rm.route_active = 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                itemTmp = new RouteClientChecked(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception localSQLiteException) {
            localSQLiteException.printStackTrace();
        }
        return itemTmp;
    }

    /**
     * route_active 1 is what isRouteActived and geFirstRoutesByClientId treat as active.
     */
    public int routeMarked(Long route_id) {
        ContentValues values = new ContentValues();
        values.put("route_active", 1);
        return db.update("routes_mobile", values, "_id = ?", new String[]{route_id.toString()});
    }

    public int routeDismarked(Long route_id) {
        ContentValues values = new ContentValues();
        values.put("route_active", 0);
        return db.update("routes_mobile", values, "_id = ?", new String[]{route_id.toString()});
    }

    public List<String> getPaymentsTerm()
    {
        // A null selection returns every payment term.
        return getPaymentsTerm(null);
    }

    public List<String> getPaymentsTerm(String query)
    {
        List<String> ret = new ArrayList<String>();

        // query is a raw selection with no bound arguments. Only the names are returned, sorted by
        // name.
        Cursor cursor = db.query("payterm", new String[]{"_id", "name"}, query, null, null, null, "name");
        if (cursor.moveToFirst()) {
            do {
                ret.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ret;
    }

    public Cursor getPaymentsTermCursor(String query)
    {
        new ArrayList<String>();

        return db.query("payterm", new String[]{"_id", "name", "days"}, query, null, null, null, "name");
    }

    public List<String> getPaymentsForm()
    {
        List<String> ret = new ArrayList<String>();

        Cursor cursor = db.query("payform", new String[]{"_id", "name"}, null, null, null, null, "name");
        if (cursor.moveToFirst()) {
            do {
                ret.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ret;
    }

    public List<String> getPaymentsTermForClient(long id) {
        // The one-argument form passes false for the second argument.
        return getPaymentsTermForClient(id, false);
    }
}

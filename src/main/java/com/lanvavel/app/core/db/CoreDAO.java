package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.prideza.core.modulemanager.Settings;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CoreDAO extends DAO {
    /**
     * Read only in the constructor, so a new value takes effect only after the singleton is
     * rebuilt.
     */
    public static String DB_NAME = "coredb.jet";

    private static final int DB_VERSION = 1;


    private static CoreDAO instance;

    /**
     * Returns the shared instance and rebuilds it only when its database is missing or closed.
     * readOnly takes effect only when an instance is created; an open instance is returned as it
     * is, whatever readOnly is passed.
     */
    public static CoreDAO getCoreDAO(Context context, boolean readOnly) {
        if (instance == null) {
            instance = new CoreDAO(context, readOnly);
        } else if (instance.db == null || !instance.db.isOpen()) {
            // The stale instance's connection is closed before it is dropped, so two live
            // instances never share the static slot.
            instance.closeConnection();
            instance = null;
            instance = new CoreDAO(context, readOnly);
        }
        return instance;
    }

    /**
     * Clears the shared static instance even though it is called on an object. The next getCoreDAO
     * call then opens a new one.
     */
    public void closeCoreDao() {
        if (instance != null) {
            instance.closeConnection();
            instance = null;
        }
    }

    public static CoreDAO getCoreDAO(Context context) {
        return getCoreDAO(context, false);
    }

    private CoreDAO(Context context, boolean readOnly) {
        super(context, DB_NAME, readOnly, 263);
    }

    private static final String TABLE_SHIPPING_METHODS = "shipping_methods";
    public static final String TABLE_SERVICES_URL = "cnf_services_url";
    public static final String TABLE_SETTINGS = "cnf_settings";
    public static final String TABLE_PERSONS = "persons";
    public static final String TABLE_APPLICATIONS = "tbl_modules";
    public static final String TABLE_CITIES = "cnf_cities";

    public static final String TABLE_STATE = "cnf_states";

    public static final String TABLE_COUNTRY = "cnf_countries";

    public static final String TABLE_CHANNEL = "channel";
    public static final String TABLE_CLIENT = "clients";

    public static final String TABLE_CLIENT_CONTACTS = "client_contacts";
    private static final String TABLE_CLIENT_ADDRESSES = "client_addresses";
    public static final String TABLE_SHIPMENT_ADDRESS = "shipment_addresses";
    public static final String TABLE_CLIENT_BALANCE = "client_balance";
    public static final String TABLE_CLIENTS_SEGM = "clients_segm";

    public static final String TABLE_TREATMENT = "treatments";
    public static final String TABLE_INDUSTRY_TYPE = "industry_type";
    public static final String TABLE_CLIENT_GROUP = "tbl_clienteGroup";
    public static final String TABLE_SUBCHANNEL = "sub_channel";

    public static final String TABLE_PRODUCT_PRICE_LIST = "products_price_list";
    public static final String TABLE_CNF_TAX = "cnf_taxes";
    public static final String TABLE_CNF_TAX_CODE = "cnf_tax_code";
    public static final String TABLE_CLIENT_PRICE_LIST ="clients_prices_list";
    public static final String TABLE_CNF_MOBILE_USERS = "cnf_mobile_users";
    public static final String TABLE_MOBILE_USER = "mobile_user";
    public static final String TABLE_CLIENTS_SURVEYS = "clients_surveys";
    public static final String TABLE_MEMOS = "_memos";
    public static final String TABLE_DETAIL_MEMOS = "_memos_detail";
    public static final String TABLE_MER_PRODUCT = "mer_companies_products";
    public static final String TABLE_CNF_COMPANIES = "cnf_companies";

    public static final String TABLE_SURVEYS_SECTION = "surveys_section";

    public static final String TABLE_SURVEYS = "surveys";

    public static final String TABLE_SURVEYS_ITEMS = "surveys_items";

    public static final String TABLE_UNITS_OF_MEASURE = "units_of_measure";

    public static final String VW_ACTIVITIES_ITEMS = "vw_activities_items";

    public static final String VW_SURVEYS_ITEMS ="vw_surveys_items";

    public static final String VW_SURVEYS_ITEM_PARTS ="vw_survey_item_parts";

    public static final String VW_SURVEY_SECTION ="vw_survey_section";
    public static final String TABLE_COMPETITOR = "mer_companies";

    // TABLES AND FIELDS MER ACTIVITIES -----------------------------------------
    public static final String TABLE_ACTIVITIES = "mer_activities";

    public static final String TABLE_CUSTOM_LABELS = "cnf_labels";
    public static final String TABLE_ACTIVITY_PRODUCTS = "mer_activities_products";
    public static final String TABLE_ACTIVITIES_FIELDS = "mer_fields";

    public static final String TABLE_ACTIVITIES_ITEMS_PARTS = "mer_fields_parts";
    public static final String TABLE_TRANSACTION_TYPE_DETAIL = "transaction_type_detail";
    public static final String TABLE_PAYMENTTERM_CLIENT = "client_payterm";

    public static final String TABLE_PRODUCT = "products";
    public static final String TABLE_CLIENTS_ACTIVITIES = "clients_activities";

    public static final String TABLE_WAREHOUSE = "warehouse";

    public static final String TABLE_CNF_PROMO = "promos";
    public static final String TABLE_CLIENT_PRODUCTS = "client_products";

    public static final String TABLE_NEIBOURHOOD = "neighbourhood";
    public static final String TABLE_NEWNESS = "newness";

    public static final String TABLE_PAYMENTTERM = "payterm";
    public static final String TABLE_PAYMENTFORM = "payform";
    public static final String TABLE_BANK = "banks";

    public static final String TABLE_TRN_CLASSES = "trn_class";
    public static final String TABLE_PRODUCT_FACTOR = "product_factor";

    //delivery order
    public static final String TABLE_DELIVERY_ORDER = "dlv_order_waybills";
    public static final String TABLE_DELIVERY_ORDER_DETAIL = "dlv_order_packages";
    public static final String TABLE_DELIVERY_SUPPLIER = "dlv_suppliers";
    public static final String TABLE_DELIVERY_ADDRESS = "dlv_addresses";

    public static final String TABLE_PRICES_LIST = "prices_list";

    public static final String TABLE_TRANSPORT_ZONE = "transport_zone";

    public static final String TABLE_ENTITY_LEVEL = "entity_level";

    public static final String TABLE_SEGMENT_CONF_ENTITY_LEVELS = "segm_conf_enty_levels";

    public static final String TABLE_SEGM_VALUES = "segm_values";

    public static final String TABLE_DTO_MER_PRODUCT = "dto_mer_products";
    public static final String TABLE_DTO_MER_MATERIAL = "dto_mer_materials";
    public static final String TABLE_DTO_MER_ACTIVITY = "dto_mer_activities";

    //promociones
    public static final String TABLE_DTO_PROMO = "dto_promo";

    public static final String TABLE_DTO_SCALE = "dto_scale";
    public static final String TABLE_DTO_PRICE_LIST = "dto_prices_list";
    public static final String TABLE_DTO_PRODUCT_PRICE = "dto_product_price";
    public static final String TABLE_DTO_PRICE_CANT_STEP ="dto_price_cant_step";

    //Escala de precios
    public static final String TABLE_DTO_PRICE_SCALE = "dto_product_price_scale";
    public static final String TABLE_DTO_PRODUCT_PRICE_MARCKUP ="dto_product_price_marckup";
    public static final String TABLE_DTO_PRODUCT = "dto_products";
    public static final String TABLE_DTO_MARGIN_COST = "dto_margin_cost";
    public static final String TABLE_DTO_SCALE_DETAIL = "dto_scale_detail";
    public static final String TABLE_DTO_GIFT = "dto_gift";
    public static final String TABLE_DTO_GIFT_STEP = "dto_gift_step";
    public static final String TABLE_DTO_GIFT_DETAIL = "dto_gift_detail";
    public static final String TABLE_CLIENT_MER_PRODUCTS ="mer_products_clients";

    public static final String TABLE_INVOICES = "_invoices";
    public static final String TABLE_DETAIL_INVOICES = "_invoices_detail";
    // VISTA MERCHANDISING
    public static final String VIEW_MERPRODUCT_SEARCH = "vw_merproduct_search";
    /* TABLA DE DESCUENTOS */
    public static final String TABLE_DTO_COM = "dto_com";
    public static final String TABLE_DTO_COM_ADJUST = "dto_com_adjust";

    public static final String TABLE_BUDGET_ORDERS_BY_VENDOR = "budget_orders_by_vendor";
    public static final String TABLE_PRODUCTS_SEGM = "products_segm";
    public static final String TABLE_SEGM_CONF = "segm_conf";

    public static final String TABLE_ROUTE = "routes_mobile";
    public static final String TABLE_ROUTE_CLIENT = "routes_mobile_clients";

    public static final String VIEW_PRODUCT_SEARCH = "vw_product_search";
    public static final String TABLE_TRANSACTION = "module_transactions";
    public static final String VIEW_PRODUCTS_CLIENT_PRICE_LIST = "vw_products_client_price_list";
    @Deprecated
    public static final String VIEW_CURSOR_PAYMENTFORM = "vw_cursor_paymentForm";
    public static final String VIEW_CURSOR_PAYMENTTERM = "vw_cursor_paymentTerm";
    @Deprecated
    public static final String VIEW_CURSOR_BANK = "vw_cursor_bank";
    public static final String VIEW_PRODUCT_PRICE = "vw_product_price";
    public static final String VIEW_CLIENT_PRICE_LIST = "vw_client_price_list";
    public static final String VIEW_RULES = "vw_rules";

    public static final String TABLE_APPOINTMENT = "appointments";

    public static final String TABLE_PRODUCT_EXCEPTIONS = "product_exceptions";

    // Tabla de grupos y filtros de productos y clientes
    public static final String TABLE_GROUPS = "groups";
    public static final String TABLE_FILTER_CRITERIA = "tbl_filterCriteria";

    public static final String VIEW_SCALE_DISCOUNT = "vw_scale_discount";
    //inventario reservado
    public static final String TABLE_DTO_INVENTORY_RESERVED = "dto_inventory_reserved";
    public static final String VIEW_MERPRODUCT_COMPANY ="vw_merproduct_company";

    public static final String TABLE_PRINTER_COMMANDS = "mobile_printer_commands";
    public static final String TABLE_PRINTER_DOCS = "mobile_printer_docs";
    public static final String TABLE_PRINTER_FIELDS = "mobile_printer_doc_fields";

    public static final String TABLE_FILTER_VALUES = "tbl_filterValues";
    public static final String TABLE_PRODUCT_SERIAL = "products_serials";

    public static final String DTO_TAX = "dto_tax";
    public static final String DTO_PRODUCT_COST = "dto_product_cost";
    public static final String DTO_PRE_MARGIN = "dto_pre_margin_transaction";
    public static final String DTO_PRE_MIN = "dto_pre_min_transaction";
    public static final  String  TABLE_DTO_REMARKS = "dto_remarks";

    public static final String TABLE_ATTRB_FIELD = "cnf_attrib_field";
    public static final String TABLE_RPT_CATALOG = "cnf_rpt_catalog";

    public static final String TABLE_DOCUMENT_TYPES = "document_types";
    public static final String TABLE_TRANSACTION_TYPE = "transaction_type";
    public static final String TABLE_TRANSACTION_TYPE_CLIENT = "transaction_type_client";

    public static final String TABLE_ACCOUNT = "accounts";
    public static final String TABLE_CLIENTS_DEPARTMENTS = "clients_departments";
    public static final String TABLE_SURVEY_ITEMS_PARTS = "survey_item_parts";
    public static final String TABLE_DTO_MER_FIELD_VALIDATIONS = "dto_mer_field_validations";
    public static final String TABLE_DTO_PRE_CANT_MIN = "dto_pre_cant_min";
    public static final String TABLE_DTO_PRE_CANT_STEP = "dto_pre_cant_step";
    public static final String TABLE_DTO_PRE_PRICE_DELTA = "dto_pre_price_delta";
    public static final String TABLE_DTO_PRE_PRODUCT_EXCEPTION = "dto_pre_product_exception";
    public static final String TABLE_DTO_PRE_USER = "dto_pre_user";
    public static final String TABLE_DTO_PRE_USER_SCALE = "dto_pre_user_scale";
    public static final String TABLE_DTO_PRODUCT_MIRROR = "dto_product_mirror";
    public static final String TABLE_DTO_PRODUCT_NAME = "dto_product_name";

    public static final String coreDB = "coredb.jet";
    public static final String coreDBdemo = "coredb_demo.jet";


    /**
     * Returns the first row of the companies table. The ContentValues is empty when the table has
     * no rows or when the query fails, since errors are swallowed.
     */
    public ContentValues getCnfCompany() {
        ContentValues registro = new ContentValues();
        try {
            Cursor cursor = db.query(false, TABLE_CNF_COMPANIES, null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                registro = Utils.cursorToContentValues(cursor);
            }
            cursor.close();
        } catch (Exception e) {

        }
        return registro;
    }

    public Context getContext() {
        return context;
    }

    /**
     * id must not be null, because id.toString() would throw. Returns the number of rows changed,
     * 0 if no row has that _id.
     */
    public int update(String table, Long id, ContentValues values) {
        return this.db.update(table, values,"_id = ?",new String[]{ id.toString() });
    }

    public int update(String table, ContentValues values,String clause, String[] args) {
        return this.db.update(table, values,clause,args);
    }

    /**
     * Works as an upsert. It updates the module's row first and inserts one only when no row
     * matched, so each module should end up with a single row.
     */
    public void updateMod2Sync(com.lanvavel.app.core.modulemanager.Module module, int i){
        ContentValues values = new ContentValues();
        values.put("_id_mod", module.getCode());
        values.put("status", i);
        // The date is stored as the text of Date.toString(), in the device's default time zone,
        // not as a number.
        values.put("last_sync_date", Calendar.getInstance().getTime().toString());
        if (db.update("tbl_sync", values, "_id_mod = ?", new String[] { module.getCode() + "" }) == 0)
            db.insert("tbl_sync", null, values);
    }

    public Cursor queryMod2Sync(){
        // Returns only rows with status 1. The empty strings for groupBy, having and orderBy are
        // treated as absent, the same as null. The caller must close the cursor.
        return db.query("tbl_sync", new String[] { "_id", "_id_mod", "status" }, "status = ?",
                new String[] { 1 + "" }, "", "", "");
    }

    /**
     * Removes every module's sync row, not just one.
     */
    public void deleteMod2Sync(){
        db.delete("tbl_sync", null, null);
    }

    /**
     * The module number is bound as text. For example, 7 is passed as "7".
     */
    public Cursor fetchModuleSyncStatus(int module) {
        return db.query("tbl_sync", new String[] {"_id", "status", "last_sync_date"}, "_id_mod = ?", new String[] {module+"" }, "", "","");
    }

    /**
     * Keeps the rows of this module whose last_sync_date equals the maximum last_sync_date of any
     * module. The maximum is taken over the stored text. More than one row is returned when
     * several rows share that text.
     */
    public Cursor getLastDateSyncByMod(int moduleId) {
        return db.rawQuery("select _id, _id_mod, status, last_sync_date from tbl_sync where last_sync_date IN (select MAX(last_sync_date) from tbl_sync group by _id_mod) and _id_mod = ?", new String[]{ moduleId + "" });
    }

    /**
     * Matches the name case-insensitively by upper-casing both sides. Returns the first matching
     * value, or null if no row matches. A null settingName or modId throws inside the try and also
     * ends in null.
     */
    public String getSetting(String settingName, Integer modId) {
        String res = null;
        try {
            final String table = TABLE_SETTINGS;
            final String[] columns = new String[] { "settings_value" };
            final String selection = "module_code = ? and UPPER(settings_name) = ?";
            final String[] selectionArgs = new String[] { modId.toString(), settingName.toUpperCase() };
            final Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                res = cursor.getString(0);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return res;
    }

    /**
     * Reads the CONSECUTIVE setting of module 205. Unlike getSetting, this method has no try, so
     * query errors reach the caller.
     */
    public String getSettingVerify() {
        String res = null;
        final String table = TABLE_SETTINGS;
        final String[] columns = new String[] { "settings_value" };
        final String selection = "module_code = ? and UPPER(settings_name) = ?";
        final String[] selectionArgs = new String[] { "205" + "", "CONSECUTIVE" };
        final Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
        }
        if (cursor != null)
            cursor.close();
        return res;
    }

    //Labels
    public String getCustomLabelCode(String labelName, Integer modId) {
        String res = null;
        try {
            Cursor cs = db.rawQuery("SELECT label_msg FROM cnf_labels WHERE label_code=?"
                    + " AND module_code =" + modId, new String[] { labelName });
            if (cs.moveToFirst()) {
                res = cs.getString(0);
            }
            if (cs != null)
                cs.close();
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Sorted by settings_name. Returns an empty list when the module has no settings. A null modId
     * throws.
     */
    public List<ContentValues> getSettings(Integer modId) {
        List<ContentValues> config = new ArrayList<ContentValues>();
        String[] columns = new String[] { "_id", "settings_name", "settings_value" };
        String selection = "module_code = ?";

        Cursor c = db.query("cnf_settings", columns, selection, new String[] { modId.toString() }, null, null,
                "settings_name");
        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                values.put("_id", c.getInt(0));
                values.put("settings_name", c.getString(1));
                values.put("settings_value", c.getString(2));
                config.add(values);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return config;
    }

    public void insert(Settings settings) {
        ContentValues values = new ContentValues();
        values.put("code", settings.getCode());
        values.put("name", settings.getName());
        values.put("value", settings.getValue());
        db.insert("cnf_settings", null, values);
    }

    /**
     * Deletes the settings of all modules.
     */
    public void deleteSettings() {
        db.delete("cnf_settings", null, null);
    }

    /**
     * True if the id appears in clients, appointments or routes_mobile_clients. UNION ALL keeps
     * duplicate rows, which does no harm because only the first row is checked.
     */
    public boolean existClient(String code) {
        String query = " select _id                  from clients                 where  _id = ?                                            union all                                               select client_id            from appointments            where  client_id = ?                                      union all                                               select client_id            from routes_mobile_clients   where  client_id = ?         ";
        Cursor c = db.rawQuery(query, new String[] { code, code, code });
        boolean res = false;
        if (c != null) {
            if (c.moveToFirst()) {
                res = true;
                c.close();
            }
        }
        return res;
    }

    /**
     * Returns null on SQLiteException. Otherwise the caller owns the cursor and must close it.
     */
    public Cursor getClients() {
        String table = "clients";
        String[] columns = new String[] { "_id", "name", "branch_name", "address", "latitude", "longitude" };
        String selection = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = null;
        try {
            cursor = db.query(table, columns, selection, null, groupBy, having, orderBy);
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }

        return cursor;
    }

    /**
     * Lists enabled clients, plus a search column that joins code, name, branch, nit and branch
     * code with '|' separators. If columns is null or empty, a fixed default field list is used.
     */
    public Cursor getClientsName(Context context, String[] columns, String selection, String[] selectionArgs,
                                 String orderBy) {
        Cursor cursor = null;
        String fields = "";
        fields = columns != null && columns.length > 0 ? Utils.arrayStringToString(columns, null)
                : "_id, code, branch_name, name, nit, balance, address, city, state, zipcode, address2, address3, latitude, longitude, address4, group_name, branch_code";
        // In SQLite, || yields NULL if any operand is NULL. A client with a NULL code, name,
        // branch_name, nit or branch_code therefore gets a NULL search value.
        String query = "select " + fields +
                ", c.code || '|' || c.name  || '|' || c.branch_name  || '|' || c.nit  || '|' || c.branch_code AS search " +
                "from clients c where disabled = 0";

        String selection_temp = "select " + fields +
                ", tc.code || '|' || tc.name || '|' || tc.branch_name || '|' || tc.nit || '|' || tc.branch_code AS search " +
                "from clients_new tc WHERE tc._id not in ( select _id from clients) ";

        // selection is appended as a raw SQL fragment after "disabled = 0". It cannot carry ?
        // placeholders, because no arguments are bound to this query.
        if (selection != null && selection.trim().length() > 0) {
            query = query + " and " + selection;
            selection_temp = selection_temp + " and " + selection;

        }

        // With no orderBy the query is sorted by branch_name. A caller's orderBy is pasted in as
        // raw SQL, so a bad column name only fails when the query runs.
        String sortedQuery = orderBy != null ? query + " order by " + orderBy : query + " order by branch_name" ;

        try {
            cursor = (Cursor) getQueryResult(context, sortedQuery, false);
            // getCount() makes the query actually run, so errors from a bad selection or orderBy
            // are thrown inside this try and lead to the retry below.
            cursor.getCount();
        } catch(Exception sqlex) {
            try {
                // retry with the default ordering
                cursor = (Cursor) getQueryResult(context, query + " ORDER BY branch_name", true);
                cursor.getCount();

                // The first error is still logged when the retry succeeds, so the original failure
                // stays visible.
                sqlex.printStackTrace();
            }catch (Exception ex){
                sqlex.printStackTrace();
            }
        }

        // Can be null if neither attempt produced a cursor. The caller must close a non-null
        // cursor.
        return cursor;
    }



    /**
     * Returns "" when no client has that _id. A SQLiteException is logged and also gives "".
     */
    public String getClientName(String clienteId) {
        String result = "";
        try {
            String table = "clients";
            String[] columns = new String[] { "name" };
            String selection = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            selection = "_id = ?";
            Cursor cursor = null;

            cursor = db.query(table, columns, selection, new String[] { clienteId }, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }

        return result;
    }

    /**
     * Returns "" when no client matches. Unlike getClientName, query errors are not caught here.
     */
    public String getClientBranchName(String clienteId) {
        String result = "";
        String table = "clients";
        String[] columns = new String[] { "branch_name" };
        String selection = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        selection = "_id = ?";

        Cursor cursor = db.query(table, columns, selection, new String[] { clienteId }, groupBy, having, orderBy);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * The numeric id is concatenated into the selection, so no quoting is needed. Returns the
     * first balance row, or an empty ContentValues when there is no row or the query fails.
     */
    public ContentValues getClientBalance(long clienteId) {
        ContentValues Registro = new ContentValues();
        try {
            String table = TABLE_CLIENT_BALANCE;
            String[] columns = null;
            String selection = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            selection = "client_id = " + clienteId;
            Cursor c = db.query(false, table, columns, selection, null, groupBy, having, orderBy, null);
            if (c.moveToFirst()) {
                Registro = Utils.cursorToContentValues(c);
            }
            c.close();
        } catch (Exception e) {

        }
        return Registro;
    }

    /**
     * Output keys carry a client_ prefix, for example name becomes client_name. The result is
     * empty when no client has that _id.
     */
    public ContentValues getClientById(String id) {
        String[] frows = new String[] { "name","branch_name", "code", "nit", "branch_code"};
        Cursor cursor = db.query(TABLE_CLIENT, frows, "_id = ?", new String[] { id }, null, null, null);
        ContentValues item_client = new ContentValues();

        if (cursor.moveToFirst()) {
            item_client.put("client_name", cursor.getString(0));
            item_client.put("client_branch_name", cursor.getString(1));
            item_client.put("client_code", cursor.getString(2));
            item_client.put("client_nit", cursor.getString(3));
            item_client.put("client_branch_code", cursor.getString(4));
        }
        cursor.close();
        return item_client;
    }

    public ContentValues getClientByCode(String clientId) {
        String code_client = clientId;
        String[] frows = new String[] { "name","branch_name", "code", "nit", "branch_code"};
        // If several clients share a code, only the first returned row is used.
        Cursor cursor = db.query(TABLE_CLIENT, frows, "code = ?", new String[] { code_client }, null, null, null);
        ContentValues item_client = new ContentValues();

        if (cursor.moveToFirst()) {
            item_client.put("client_name", cursor.getString(0));
            item_client.put("client_branch_name", cursor.getString(1));
            item_client.put("client_code", cursor.getString(2));
            item_client.put("client_nit", cursor.getString(3));
            item_client.put("client_branch_code", cursor.getString(4));
        }
        cursor.close();
        return item_client;
    }

    /**
     * Looks the client up by nit, not _id, and only among rows whose sender_name is the text '1'.
     * Returns null when none matches or when the query fails.
     */
    public Client getClientCollectable(String id) {
        Client client = null;
        try {
            String table = "clients";
            String[] columns = Client.clientFields;
            String selection = " nit = ? and sender_name = '1'";

            String[] selectionArgs = new String[] { id };

            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = null;
            cursor = db.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
            if (cursor.moveToFirst()) {
                client = Utils.setClientInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }



}

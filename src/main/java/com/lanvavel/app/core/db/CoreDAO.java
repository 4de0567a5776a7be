package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.modulemanager.Settings;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import android.content.SharedPreferences;
import android.util.Log;
import com.prideza.app.entities.ModelPriceListSpinner;
import com.prideza.core.visitmanager.Competitor;
import com.prideza.app.entities.Product;
import com.lanvavel.app.core.entities.Address;
import com.prideza.app.entities.MerProduct;
import com.prideza.app.entities.ModelCurency;
import com.prideza.app.entities.RouteClientChecked;
import java.util.Currency;
import java.util.Locale;
import com.prideza.app.entities.ModelBase;
import com.prideza.core.utils.AccountsNode;
import com.prideza.core.utils.Node;
import com.prideza.core.visitmanager.Survey;
import com.prideza.core.visitmanager.Executed;
import com.prideza.core.visitmanager.Person;
import android.database.SQLException;
import com.prideza.app.entities.ModelBase2;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Tax;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.UtilsLE;
import com.prideza.app.entities.PrinterDoc;
import com.prideza.app.entities.TaxCode;
import java.util.HashMap;
import com.prideza.core.visitmanager.ScheduleConfig;
import com.prideza.app.entities.ShippingMethod;
import java.util.Map;
import java.util.Set;
import android.app.Activity;
import java.util.Iterator;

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

/**
 * Data access over db for clients, price lists and competitors. Methods close the cursors they
 * read, except those that return a Cursor, which the caller must close.
 */
	/**
	 * Keys are renamed with a "client_" prefix. If no client matches, the result is an empty
	 * ContentValues.
	 */
	public ContentValues getRouteClientById(String clientId) {
		Cursor cursor = db.query(TABLE_ROUTE_CLIENT, new String[] { "name", "branch_name", "code", "nit", "branch_code" }, "client_id = ?",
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
			// fields is a copy of Client.clientFields, so writing index 0 below changes only the
			// key column this query selects.
			String[] fields = Client.clientFields.clone();

			// Routes and appointments key the client by client_id
			if (whereString == null) {
				if ((table == null) || (!table.equals("ROUTES"))) {
					if ((whereString2 == null) && ((table == null) || (!table.equals("APPOINTMENT")))) {
					} else {
						tableSrc = "appointments";
						fields[0] = "client_id";
						whereCondition = "client_id = ?";
					}
				} else {
					tableSrc = "routes_mobile_clients";
					fields[0] = "client_id";
					whereCondition = "client_id = ?";
				}
			} else {
				tableSrc = "routes_mobile_clients";
				fields[0] = "client_id";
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
		cv.put("contact1last", client.getContact1Last());
		cv.put("contact2", client.getContact2());
		cv.put("contact2phone", client.getContact2_phone());
		cv.put("contact2email", client.getContact2_email());
		cv.put("contact2last", client.getContact2Last());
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

			int weight_indx = cursor.getColumnIndex("weigth");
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

/**
 * Enables creation, storage and retrieval of data from database
 */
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
                        "and tbl_merproductGroup._id_group = '"+id_group+"' ";

                // The where keyword is added only for a non-empty query, before the name ordering.
                String where = query!=null && !query.equals("") ? " where "+query : "";
                cursor= db.rawQuery(groupQuery + where + (!id_group.equals("1")?" order by name":""), args);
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
        } catch (Exception e) {
            e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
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

	public List<String> getPaymentsTermForClient(long clientId, boolean paymentWhithZeroDays) {
		List<String> list = new ArrayList<String>();
		// Only names are returned, sorted alphabetically. With paymentWhithZeroDays set, the list
		// is limited to terms whose days equal 0.
		String sql = "select p.name from payterm p, client_payterm cp where p._id = cp.payterm_id and  client_id = ? ";
		if(paymentWhithZeroDays){
			sql = sql + " and p.days = 0";
		}
		sql+= " order by p.name";
		Cursor c = db.rawQuery(sql, new String[] { clientId+"" });
		if (c.moveToFirst()) {
			do {
				list.add(c.getString(0));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	// Parameters
	public Integer getPaymentFormPosition(String name) {
		// The result is the row index among all payment forms ordered by name. It only lines up
		// with a list built in that same order. It is -1 for a null name or no match.
		int selectedPayformPosition = -1;
		if (name != null) {
			Cursor paymentform = db.query("payform", new String[] { "_id", "name" }, null, null, null, null, "name");
			if (paymentform.moveToFirst()) {
				do {
					if (name.equals(paymentform.getString(1))) {
						selectedPayformPosition = paymentform.getPosition();
						break;
					}
				} while (paymentform.moveToNext());
			}
			if (paymentform != null) {
				paymentform.close();
			}
		}
		return selectedPayformPosition;
	}

	/**
	 * Same position rule as getPaymentFormPosition, but there is no null guard. A null name throws
	 * as soon as the table has rows.
	 */
	public Integer getPaymentTermPosition(String name) {
		int selectedPaytermPosition = -1;

		Cursor paymentterm = db.query("payterm", new String[] { "_id", "name" }, null, null, null, null, "name");
		if (paymentterm.moveToFirst()) {
			do {
				if (name.equals(paymentterm.getString(1))) {
					selectedPaytermPosition = paymentterm.getPosition();
					break;
				}
			} while (paymentterm.moveToNext());
		}
		if (paymentterm != null) {
			paymentterm.close();
		}
		return selectedPaytermPosition;
	}

	public String getPaymentFormCodeByName(String name) {
		String code = "";
		try {
			// If several forms share the name, the lowest _id wins. Returns "" when none match or
			// the query fails.
			Cursor paymentform = db.query("payform", new String[] { "_id", "code" }, "name = ?", new String[] { name }, null, null, "_id ASC");
			if (paymentform.moveToFirst()) {
				code = paymentform.getString(1);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public ContentValues getPaymentFormByName(String name) {
		ContentValues result = new ContentValues();
		try {
			// Limited to the first row by _id. An empty ContentValues means no match or a failed
			// query.
			Cursor paymentform = db.query("payform", null, "name = ?", new String[] { name }, null, null, "_id ASC", "1");
			if (paymentform.moveToFirst()) {
				result = Utils.cursorToContentValues(paymentform);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Integer getPaymentFormId(String name) {
		int id = -1;
		try {
			// Returns the _id of the first payment form with this name, or -1 when none matches or
			// the query fails.
			Cursor paymentform = db.query("payform", new String[] { "_id", "name" }, "name = ?", new String[] { name }, null, null, "name");
			if (paymentform.moveToFirst()) {
				id = paymentform.getInt(0);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public String getPaymentTermCodeByName(String name) {
		String code = "";
		try {
			// The lowest _id wins among duplicate names. Returns "" when none match or the query
			// fails.
			Cursor paymentterm = db.query("payterm", new String[] { "_id", "code" }, "name = ?", new String[] { name }, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				code = paymentterm.getString(1);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public Integer getPaymentTermId(String name) {
		int id = -1;
		try {
			// Returns the _id of the first payment term with this name by _id, or -1 when none
			// matches or the query fails.
			Cursor paymentterm = db.query("payterm", new String[] { "_id", "name" }, "name = ?", new String[] { name }, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				id = paymentterm.getInt(0);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns -1 when no term has this id or the query fails. The name-based overload below
	 * returns 0 instead.
	 */
	public int getPaymentTermDays(long paymentTermId) {
		int payday = -1;
		try {
			Cursor paymentterm = db.query("payterm", new String[] { "days" }, "_id = ?", new String[] { paymentTermId+"" }, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				payday = paymentterm.getInt(0);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payday;
	}

    /**
     * Defaults to 0, so an unknown name reads the same as a zero-day term.
     */
    public int getPaymentTermDays(String paymentTerm) {
        int payday = 0;
        try {
            Cursor paymentterm = db.query("payterm", new String[] { "days" }, "name = ?", new String[] { paymentTerm }, null, null, "_id ASC");
            if (paymentterm.moveToFirst()) {
                payday = paymentterm.getInt(0);
            }
            if (paymentterm != null) {
                paymentterm.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payday;
    }

    // Bancos
	public List<ModelBase> getBanks() {
		List<ModelBase> banks = new ArrayList<ModelBase>();
		Cursor c = db.query("banks", new String[]{"_id", "name"}, null, null, null, null, null);
		if(c.moveToFirst()){
			// The blank entry with id -1 is added only when banks exist, so the real banks start
			// at index 1. An empty table gives an empty list.
			banks.add(new ModelBase(-1, ""));
			do {
				ModelBase mb = new ModelBase(c.getInt(0), c.getString(1));
                banks.add(mb);
            } while(c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return banks;
	}

	public ContentValues getBankByIdForDeposit(long id){
		ContentValues dataSet = new ContentValues();
		Cursor banks = db.query("banks", new String[] { "_id","code", "name", "branch"}, "_id = " + id, null, null, null, null);
		if (banks.moveToFirst()) {
			int index = 0 ;
			// The pre-increment skips column 0 (_id), so columns 1, 2 and 3 map to code, name and
			// branch. The code and branch columns are read as integers.
			dataSet.put("deposit_account_bank_code", banks.getInt(++index));
			dataSet.put("deposit_account_bank_name", banks.getString(++index));
			dataSet.put("deposit_account_bank_branch", banks.getInt(++index));
		}
		banks.close();
		return dataSet;
	}

	public ArrayList<Node> getBanksNodes() {
		ArrayList<Node> List = new ArrayList<Node>();

		Cursor c = db.query("banks", new String[]{"_id", "name"}, null, null, null, null, null);
		// Returns an empty list when the table has no rows, in table order without a placeholder.
		if( c != null && c.getCount()>0){
			for( int i = 0; i< c.getCount(); i++){
				c.moveToPosition(i);
				Node node = new Node();
				node.id = c.getLong(0);
				node.bank = c.getString(1);
				List.add(node);
			}
			c.close();
		}
		return List;
	}

	public ArrayList<AccountsNode> getAccountsBankById(long bankId, long moduleCode) {
		ArrayList<AccountsNode> List = new ArrayList<AccountsNode>();
		String sql = " SELECT  ac._id as _id, " +
				" ac.account_number as account_number, " +
				" bk._id AS _idBank " +
				" FROM accounts ac " +
				" INNER JOIN banks bk " +
				" ON ac.bank_id = bk._id " +
				" where ( _idBank = "+ bankId +" or _idBank = 0 ) " +
				" and ( module_code = "+moduleCode+" or module_code = '')" ;
		Cursor c = db.rawQuery(sql,new String[] {});
		if( c != null && c.getCount()>0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				AccountsNode node = new AccountsNode();
				node.id = c.getLong(0);
				node.account = c.getString(1);
				List.add(node);
			}
			c.close();
		}
		c.close();
		return List;

	}

	public ArrayList<AccountsNode> getAccountsBank(long moduleCode) {
		ArrayList<AccountsNode> List = new ArrayList<AccountsNode>();
		String sql = " SELECT  ac._id as _id, " +
				" ac.account_number as account_number, " +
                " bk._id AS _idBank " +
				" FROM accounts ac " +
				" INNER JOIN banks bk " +
				" ON ac.bank_id = bk._id " +
                " where ( module_code = "+moduleCode+" or module_code = '')";
		Cursor c = db.rawQuery(sql,new String[] {});
		if( c != null && c.getCount()>0) {
            // A blank first node with id -1 and bankId -1 is added only when rows exist, which
            // shifts every account one index up.
            AccountsNode node = new AccountsNode();
            node.id = -1L;
            node.account = "";
            node.bankId =  -1L;
            List.add(node);
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				node = new AccountsNode();
				node.id = c.getLong(0);
				node.account = c.getString(1);
				node.bankId = c.getLong(2);
				List.add(node);
			}
			c.close();
		}
		c.close();
		return List;

	}

	public Integer getAccountsBankPosition(String account, long moduleCode){
		int position = -1;
		if(account != null){
			try {
				String sql = " SELECT  ac._id as _id, " +
						" ac.account_number as account_number, " +
						" bk._id AS _idBank " +
						" FROM accounts ac " +
						" INNER JOIN banks bk " +
						" ON ac.bank_id = bk._id " +
						" where ( module_code = " + moduleCode + " or module_code = '')";
				Cursor accounts = db.rawQuery(sql, new String[]{});
				if (accounts.moveToFirst()) {
					do {
						if (account.equals(accounts.getString(0))) {
							position = accounts.getPosition();
							break;
						}
					} while (accounts.moveToNext());
				}
				if (accounts != null) {
					accounts.close();
				}
			}catch (Exception e){}
		}
		return position;
	}

	public ContentValues getAccountById(long accountId){
		ContentValues dataSet = new ContentValues();
		try {
			Cursor account = db.query("accounts", new String[]{"_id", "account_class", "account_number", "bank_id"}, "_id = " + accountId, null, null, null, null);
			if (account.moveToFirst()) {
				dataSet = Utils.cursorToContentValues(account);
			}
			if(account != null){
				account.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return dataSet;
	}

	public ContentValues getAccountByIdForDeposit(long accountId){
		ContentValues dataSet = new ContentValues();
		Cursor account = db.query("accounts", new String[]{"_id", "account_class", "account_number", "bank_id"}, "_id = " + accountId, null, null, null, null);
		if (account.moveToFirst()) {
			dataSet.put("deposit_account_number", account.getString(2));
			// The account class is put only when present, so callers must handle a missing key.
			if(account.getString(1) != null) {
				dataSet.put("deposit_account_class", account.getString(1));
			}
			// getInt returns 0 for a NULL column, so a missing bank_id and a bank_id of 0 are both
			// left out of the result.
			if(account.getInt(3) != 0) {
				dataSet.put("deposit_account_bank_id", account.getInt(3));
			}
		}
		if(account != null){
			account.close();
		}
		return dataSet;
	}

	public List<AccountsNode> getAccounts(int bankId, long moduleCode){
		List<AccountsNode> accounts = new ArrayList<AccountsNode>();
		String filter = null;
		String[] param = null;
		// A bankId of zero or below drops the bank condition and keeps only the module filter.
		if(bankId > 0){
			param = new String[] { bankId +""};
			filter = "bank_id = CAST(? AS INTEGER)";
		}
		if (filter != null) {
		    filter = filter + " and ( module_code = "+moduleCode+" or module_code = '' )";
        } else {
		    filter = " ( module_code = "+moduleCode+" or module_code = '' )";
        }
		Cursor _accounts = db.query("accounts", new String[]{"_id", "account_number"}, filter, param, null, null, null);
		if(_accounts.moveToFirst()){
			do{
				AccountsNode a = new AccountsNode();
				a.id = _accounts.getLong(0);
				a.account = _accounts.getString(1);
				// The node takes the bankId argument rather than a column value, so unfiltered
				// results carry the caller's value, including 0 or negatives.
				a.bankId = (long) bankId;
				accounts.add(a);
			}while(_accounts.moveToNext());
		}
		_accounts.close();
		return accounts;
	}

    public ArrayList<ModelBase> getBanksWithAccounts(long moduleCode) {
        ArrayList<ModelBase> mbList = new ArrayList<ModelBase>();
        try{
            // DISTINCT keeps a bank that has several accounts from appearing more than once.
            String sql = " SELECT  distinct bk._id AS _id, " +
                    " bk.name as name " +
                    " FROM accounts ac " +
                    " INNER JOIN banks bk" +
                    " ON ac . bank_id = bk . _id" +
                    " where ( ac.module_code = "+moduleCode+" or module_code = '')";
            Cursor accounts = db.rawQuery(sql,new String[] {});

            if(accounts.moveToFirst()){
                // The blank first entry with id -1 is added only when at least one bank has
                // accounts for the module.
                mbList.add(new ModelBase(-1, ""));
                do {
                    mbList.add(new ModelBase(accounts.getInt(0), accounts.getString(1)));
                } while(accounts.moveToNext());
            }
            accounts.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mbList;
    }

	public String getTransactionPrefix(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns "" both when the module has no row and when its prefix is NULL.
		Cursor c = db.query("module_transactions", new String[] {"transaction_prefix"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
            String prefix = c.getString(0);
            c.close();
            return (prefix == null) ? "": prefix;
		} 
		c.close();
		return "";

	}

	public Long getInitNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns 0 when the module has no row. A NULL column also reads as 0.
		Cursor c = db.query("module_transactions", new String[] {"transaction_number_start"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
			Long number = c.getLong(0);
			c.close();
			return number;
		} 
		c.close();
		return 0L;
	}

	public Long getStartNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns 0 when the module has no row. A NULL column also reads as 0.
		Cursor c = db.query("module_transactions", new String[] {"transaction_number_init"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
			Long number = c.getLong(0);
			c.close();
			return number;
		} 
		c.close();
		return 0L;
	}

    public Long getEndNumber(Integer cnfModule) {
        String[] params = new String[] { cnfModule.toString()};
        String cnfModuleState = "module_code = ?";
        // Returns 0 when the module has no row. A NULL column also reads as 0.
        Cursor c = db.query("module_transactions", new String[] {"transaction_number_end"},cnfModuleState, params, null, null, null);
        if(c.moveToFirst()) {
            Long number = c.getLong(0);
            c.close();
            return number;
        }
        c.close();
        return 0L;
    }


    public Long getCurrentNumber(Integer cnfModule) {
        String[] params = new String[] { cnfModule.toString()};
        String cnfModuleState = "cnf_module_code = ?";
        // An aggregate query always yields one row, so moveToFirst succeeds even with no matching
        // rows. MAX is then NULL, which getLong reads as 0.
        Cursor c = db.rawQuery("SELECT MAX(transaction_number) AS number FROM module_transactions WHERE " + cnfModuleState, params);
        if(c.moveToFirst()) {
            Long number = c.getLong(0);
            c.close();
            return number;
        }
        c.close();
        return 0L;
    }
	
	/**
	 * Reads the highest number for the module and writes that value plus one into every row whose
	 * cnf_module_code matches. For example, a max of 41 sets all those rows to 42 and returns 42.
	 * Returns null when no row matches.
	 */
	public Long getNextNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "cnf_module_code = ?";
		
		Long currentNumber = getCurrentNumber(cnfModule);
		ContentValues cvs = new ContentValues();
		cvs.put("transaction_number", currentNumber + 1);
		int rows = db.update("module_transactions", cvs, cnfModuleState, params);
		if (rows > 0) {
			return currentNumber + 1;
		}

		return null;
	}

	/**
	 * Mirror of getNextNumber: a max of 42 sets every matching row to 41 and returns 41. Returns
	 * null when the module has no rows.
	 */
	public Long rollBackNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "cnf_module_code = ?";
		
		Long currentNumber = getCurrentNumber(cnfModule);
		ContentValues cvs = new ContentValues();
		cvs.put("transaction_number", currentNumber - 1);
		int rows = db.update("module_transactions", cvs, cnfModuleState, params);
		if (rows > 0) {
			return currentNumber - 1;
		}

		return null;
	}

	// Newness
	public Cursor getNewness(String filter, String[] param){
		// The caller owns the returned cursor and must close it.
		return db.query("newness", new String[]{"_id", "module_code", "newness_msg"}, filter, param, null, null, "newness_msg");
	}

	public List<ModelBase> getNewness(Integer cnfModuleCode){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString(), null, null, null, null);
		if (_newness.moveToFirst()) {
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public List<ModelBase> getNewness(String filter){
		List<ModelBase> list = new ArrayList<>();
		try{
			Cursor c = db.query("newness", new String[]{"_id", "newness_msg"}, filter, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					list.add(new ModelBase(c.getInt(0), c.getString(1)));
				} while (c.moveToNext());
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	public List<ModelBase> getNewnessFirstWhite(Integer cnfModuleCode){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString(), null, null, null, null);
		if (_newness.moveToFirst()) {
			// This blank first entry uses the id "0", while the bank and account lists use -1 for
			// their blank entries.
			newness.add(new ModelBase("0", ""));
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public List<ModelBase> getNewnessFirstWhite(Integer cnfModuleCode, Integer entityId){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString() +" and entity_id = "+entityId, null, null, null, null);
		if (_newness.moveToFirst()) {
			newness.add(new ModelBase("0", ""));
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public String getNewness(Integer moduleCode, Long id){
		String intro = "";
		// Limited to one row. Returns "" when the module has no message with this id.
		Cursor c = db.query("newness", new String[]{"newness_msg"}, "module_code = ? and _id = ?", new String[]{ moduleCode.toString(), id.toString()}, null, null, null, "1");
		if(c.moveToFirst()){
			intro = c.getString(0);
		}
		c.close();
		return intro;
	}

	public Long getNewnessId(Integer moduleCode, String msg){
		// Returns 0 when no message matches. This is the first match if the text is duplicated.
		Long id = 0l;
		Cursor c = db.query("newness", new String[]{"_id"}, "module_code = ? and newness_msg = ?", new String[]{ moduleCode.toString(), msg}, null, null, null, "1");
		if(c.moveToFirst()){
			id = c.getLong(0);
		}
		c.close();
		return id;
	}
	
	// Surveys
	public Cursor getSurveys(String filter, String[] param){
		// The caller owns the returned cursor and must close it.
		return db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, filter, param, "", "", "name");
	}
	
	public Cursor getSurveys(String clientId){
		Cursor result;
		try{
			if(clientId != null){
				String clientSurveysFilter = getSetting("CLIENT_SURVEYS_FILTER", 302);
				String query = "select s._id as _id, s.name as name, s.label_style_id as label_style_id, s.remark as remark  from surveys s, clients_surveys cs where s._id = cs.survey_id and cs.client_id = ? order by s.name";
				result = db.rawQuery(query, new String[]{ clientId });
				// moveToFirst repositions the cursor, so a non-empty result reaches the caller
				// already on its first row.
				if(result.moveToFirst() == false){
				    // A client with no assigned surveys falls back to all surveys only when the
				    // setting is absent or equals INCLUDE, ignoring case. Any other value returns
				    // the empty client cursor.
				    if(clientSurveysFilter == null || clientSurveysFilter.equalsIgnoreCase("INCLUDE")){
                        result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
                    }
                }
			}else{
				result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
			}
		}catch(Exception e){
			result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
		}
		return result;
	}
	
    public ArrayList<ContentValues> getAllSurveys(){
        ArrayList<ContentValues> surveys = new ArrayList<ContentValues>();
        try{
            Cursor _surveys = getSurveys(null, null);
            if(_surveys.moveToFirst()){
                do{
                    // Each row is copied into ContentValues, so the list stays usable after the
                    // cursor is gone. A failure part way keeps the rows read so far.
                    surveys.add(Utils.cursorToContentValues(_surveys));
                }while(_surveys.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return surveys;
    }
    
	public Cursor getSurveySections(String surveyId){
		return db.query("vw_survey_section", new String[]{ "_id", "name", "label", "font_bold", "font_color", "font_italic", "font_name", "font_size", "text_background", "default_is_locked" }, "survey_id = ?", new String[]{ surveyId }, "", "", "section_order");
	}
	
	public Cursor getMatrizColumns(String surveyItem){
		// Columns are ordered by part code and then part order, with duplicates removed, so each
		// label appears once.
		return db.rawQuery("select distinct part_col_label from survey_item_parts where survey_item_id = "+surveyItem+" order by part_code, part_order", null);
	}
	
	public Cursor getMatrizRows(String surveyItem){
		// Grouping by part_code gives one row per part, ordered by the grouping, not by
		// part_order.
		return db.query(true, "survey_item_parts", new String[]{ "part_row_label", "part_code" }, "survey_item_id = "+surveyItem, null, "part_code", null, null, null);
	}
	
	public Cursor getMatrizColumnsForRows(String surveyItem, String part){
		// the row label is bound as an argument so quotes in it cannot break the query
		return db.query(false, "survey_item_parts", new String[]{ "part_code", "part_min_value", "part_max_value", "part_mask" }, "survey_item_id = "+surveyItem+" and part_row_label = ?", new String[]{ part }, null, null, "part_code", null);
	}
	
	// Default values
	public Cursor getSurveySectionsDefault(String surveyId){
		return db.query("surveys_section", new String[]{ "_id", "survey_id", "name", "label", "label_style_id", "section_order", "default_is_locked", "approval_email", "remark" }, "survey_id = ?", new String[]{ surveyId }, null, null, null);
	}
	
	/**
	 * Returns null when no item has this _id. Otherwise it returns the pair {Section_Id,
	 * item_order}.
	 */
	public String[] getSurveySection(String section){
        Cursor c = db.query("vw_surveys_items", new String[]{ "Section_Id", "item_order" }, "_id = ?", new String[]{ section }, null, null, null);
        String[] ids = null;
        if(c.moveToFirst()){
            ids = new String[]{ c.getString(0), c.getString(1) };
        }
        if(c != null) c.close();
        return ids;
    }

/**
 * Queries over the survey tables (surveys, surveys_items, survey_item_parts and their views) and
 * the form tables (mer_fields, mer_fields_parts). Methods returning a Cursor leave it open, and
 * the caller must close it.
 */
    public Cursor getSurveysItems(String surveyId, String itemId) {
        String [] select = {"_id", "name", "item_label",
                "item_order", "item_type", "item_parts",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background",
                "item_row", "item_columns", "item_data",
                "ref_item_id", "sql_text", "ref_table", "ref_field"};
        // The second argument is bound to section_id. length(ref_item_id) = 0 keeps only items
        // with an empty reference. Rows where ref_item_id is NULL fail the test too, because
        // length(NULL) is NULL.
        String where = "survey_id = ? AND section_id = ?  AND length(ref_item_id) = 0";
        String[] whereArgs = {surveyId, itemId};

        String groupBy ="";
        String having = "";
        String orderBy ="item_order";
        return db.query(
                "vw_surveys_items", select  ,   where, whereArgs, groupBy, having,   orderBy);
    }

    public Cursor getMerkItems(String id) {
        Cursor cursor;
        try{
            // The aliases expose mer_fields under the survey item column names (name, item_order,
            // item_type), so callers can read both cursor kinds the same way.
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id", "field_required", "edit_state",
                    "sql_text", "ref_table", "ref_field"};
            String where = "activity_id = ?  AND length(ref_mer_field_id) = 0";
            String[] whereArgs = {id};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }catch (Exception ex)
        {
            // Older schemas lack the sql_text/ref_table/ref_field columns
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id", "field_required", "edit_state"};
            String where = "activity_id = ?  AND length(ref_mer_field_id) = 0";
            String[] whereArgs = {id};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }

        return cursor;
    }

    public Cursor getSurveysItemsWithCorrelation(String surveyId, String sectionId, String itemId) {
        String [] select = {"_id", "name", "item_label",
                "item_order", "item_type", "item_parts",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background",
                "item_row", "item_columns", "item_data",
                "ref_item_id", "sql_text", "ref_table", "ref_field"};
        // Narrows to a single item by _id within the survey and section.
        String where = "survey_id = ? AND section_id = ?  AND _id = ?";
        String[] whereArgs = {surveyId, sectionId, itemId};

        String groupBy ="";
        String having = "";
        String orderBy ="item_order";
        return db.query(
                "vw_surveys_items", select  ,   where, whereArgs, groupBy, having,   orderBy);
    }

    public Cursor getItemsWithCorrelation(String formId, String itemId) {
        Cursor cursor;
        try{
            // ref_mer_field_id and field_name are also aliased to ref_item_id and item_label,
            // matching the columns of getSurveysItemsWithCorrelation.
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id as ref_item_id","field_name as item_label",
                    "edit_state",
                    "sql_text", "ref_table", "ref_field"};
            String where = "activity_id = ?  AND _id = ?";
            String[] whereArgs = {formId, itemId};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }catch (Exception ex)
        {
            // Older schemas lack the sql_text/ref_table/ref_field columns
            String [] select = {"_id", "field_name as name", "field_sequence as item_order",
                    "field_type as item_type",
                    "ref_mer_field_id as ref_item_id","field_name as item_label",
                    "edit_state"};
            String where = "activity_id = ?  AND _id = ?";
            String[] whereArgs = {formId, itemId};

            String groupBy ="";
            String having = "";
            String orderBy ="field_sequence";
            cursor = db.query(
                    "mer_fields", select  ,   where, whereArgs, groupBy, having,   orderBy);
        }
        return cursor;
    }

    public Cursor getSurveysItemsDetailWithoutRefPart(String surveyItemId) {
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "ref_part_id", "ref_part2_id",
                "font_bold", "font_color", "font_italic", "font_name",
                "font_size", "text_background"};
        // ref_part_id = '' keeps only parts that reference no other part. NULL values do not
        // match.
        String where = "survey_item_id = ? and ref_part_id = ''" ;
        String[] whereArgs = { surveyItemId };

        String groupBy = "";
        String having = "";
        String orderBy = "part_order";
        return db.query(
                "vw_survey_item_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    public Cursor getItemsDetailWithoutRefPart(String field_id) {
        String [] select = {"_id", "part_label", "part_sequence",
                "part_max_value", "part_min_value",
                "part_mask", "ref_part_id", "ref_part2_id"};
        // Same top-level part rule as the survey version, over mer_fields_parts keyed by field_id.
        String where = "field_id = ? and ref_part_id = ''" ;
        String[] whereArgs = { field_id };

        String groupBy = "";
        String having = "";
        String orderBy = "part_sequence";
        return db.query(
                "mer_fields_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }


    @Deprecated
    public Cursor getSurveyItemDetail(String partID) {
        // Matches the part by its own _id, so at most one row comes back.
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "survey_item_id", "part_range_value"};
        String where = "_id = ?";
        String[] whereArgs = { partID };

        String groupBy = "";
        String having = "";
        String orderBy = "part_code, part_order";
        return db.query(
                "survey_item_parts",
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    /**
     * tableName must contain all eleven selected columns, or the query throws.
     */
    public Cursor getSurveyItemDetail(String tableName, String itemID) {
        String [] select = {"_id", "part_label", "part_order",
                "part_max_value", "part_min_value",
                "part_code", "part_row_label",
                "part_mask", "part_label_code", "survey_item_id", "part_range_value"};
        String where = "_id = ?";
        String[] whereArgs = { itemID };

        String groupBy = "";
        String having = "";
        String orderBy = "part_code, part_order";
        return db.query(
                tableName,
                select,
                where,
                whereArgs,
                groupBy,
                having,
                orderBy);
    }

    @Deprecated
    public Cursor getSurveysItemsDetail(String surveyItemId, Integer[] refPartIds){
        // With refPartIds {3, 7} this appends " AND (ref_part_id IN (3, 7) OR ref_part2_id IN (3,
        // 7))". The outer parentheses keep the OR under the survey_item_id match. A null or empty
        // array adds no filter and returns every part of the item.
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_code, " +
                " part_row_label, part_mask, ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_min_size, part_max_size, font_bold, font_color, font_italic," +
                " font_name, font_size , text_background, part_range_value, part_default_value" +
                " FROM vw_survey_item_parts" +
                " WHERE survey_item_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_order ASC";

        return db.rawQuery(query, new String[]{surveyItemId});
    }

    /**
     * tableName is concatenated into the SQL, so it must name a table with field_id, part_sequence
     * and the selected columns. The part filter works as in getSurveysItemsDetail.
     */
    public Cursor getFormItemsDetail(String tableName, String fieldId, Integer[] refPartIds){
        String query = "SELECT _id, part_label, part_sequence," +
                " part_max_value, part_min_value, part_mask, " +
                " ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_range_value, part_default_value" +
                " FROM " + tableName +
                " WHERE field_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_sequence ASC";

        return db.rawQuery(query, new String[]{fieldId});
    }

    /**
     * Same as getFormItemsDetail, but keyed by survey_item_id and ordered by part_order.
     */
    public Cursor getFormItemsDetail2(String tableName, String surveyItemId, Integer[] refPartIds){
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_mask, " +
                " ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_range_value, part_default_value" +
                " FROM " + tableName +
                " WHERE survey_item_id = ?";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        query += " ORDER BY part_order ASC";

        return db.rawQuery(query, new String[]{surveyItemId});
    }

    public String getSurveysItemsDetail(String surveyItemId){
        String query = "SELECT _id, part_label, part_order," +
                " part_max_value, part_min_value, part_code, part_label_code, " +
                " part_row_label, part_mask, ref_part_cond_id, ref_part_cond_operator, ref_part_id , ref_part2_id, " +
                " part_min_size, part_max_size" +
                " FROM survey_item_parts" +
                " WHERE survey_item_id = ?";
        Cursor c = db.rawQuery(query, new String[]{surveyItemId});

        String ret = "";
        // Only the first row's part_label_code is returned. With no ORDER BY, which row comes
        // first is up to SQLite. Returns an empty string when the item has no parts.
        if (c.moveToFirst()){
            ret =  c.getString(c.getColumnIndex("part_label_code"));
        }
        if (c != null){
            c.close();
        }

        return ret;
    }

    @Deprecated
    public ArrayList<Integer> getCorrelationalItemsDetailId(Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // With a null or empty array there is no WHERE clause, and every distinct
            // survey_item_id in the table is returned.
            String query = "SELECT DISTINCT survey_item_id FROM survey_item_parts";
            if (refPartIds != null && refPartIds.length > 0 ){
                query += " WHERE ref_part_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
                query += " OR ref_part2_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
            }
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ids;
    }

    public ArrayList<Integer> getCorrelationalItemsDetailId(String idFieldName, String tableName,
                                                            Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // idFieldName and tableName become part of the SQL text, so they must be identifiers,
            // not values. The ref part filter works as in the deprecated overload.
            String query = "SELECT DISTINCT " + idFieldName + " FROM " + tableName;
            if (refPartIds != null && refPartIds.length > 0 ){
                query += " WHERE ref_part_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
                query += " OR ref_part2_id IN (";
                for (int i =0; i< refPartIds.length; i++){
                    query += refPartIds[i];
                    if (i == refPartIds.length-1){
                        query += ")";
                    }else{
                        query += ", ";
                    }
                }
            }
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ids;
    }

    public ArrayList<Integer> getCorrelationalItemsId(Integer itemId,Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        // Returns items whose ref_item_id or ref_item2_id points at itemId. The join yields one
        // row per part, so DISTINCT collapses them to one id per item. itemId must not be null,
        // because toString() is called on it.
        String query = "SELECT DISTINCT si._id FROM surveys_items si, survey_item_parts sip" +
                " WHERE si._id = sip.survey_item_id AND " +
                " (si.ref_item_id = " + itemId.toString() + " OR si.ref_item2_id = " + itemId.toString() +  ") ";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (sip.ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                // Each part id is written as a quoted literal here, unlike the unquoted ids in the
                // detail queries.
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR sip.ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    public ArrayList<Integer> getMerkCorrelationalItemsId(Integer itemId, Integer[] refPartIds){
        ArrayList<Integer> ids = new ArrayList<>();
        // Same shape as getCorrelationalItemsId, but over mer_fields with ref_mer_field_id and
        // ref_mer_field2_id and parts joined on field_id.
        String query = "SELECT DISTINCT si._id FROM mer_fields si, mer_fields_parts sip" +
                " WHERE si._id = sip.field_id AND " +
                " (si.ref_mer_field_id = " + itemId.toString() + " OR si.ref_mer_field2_id = " + itemId.toString() +  ") ";
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND (sip.ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += " OR sip.ref_part2_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "'" + refPartIds[i] + "'";
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
            query += ")";
        }
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    public Integer[] getSurveysItemsDetailId(String [] refPartIds, Integer surveyItemId){
        String query = "SELECT _id FROM survey_item_parts WHERE survey_item_id = ?";
        // The first argument is the survey item id, the rest are the bound ref part ids
        String[] args = new String[1 + (refPartIds != null ? refPartIds.length : 0)];
        args[0] = surveyItemId.toString();
        if (refPartIds != null && refPartIds.length > 0 ){
            query += " AND ref_part_id IN (";
            for (int i =0; i< refPartIds.length; i++){
                query += "?";
                args[i + 1] = refPartIds[i];
                if (i == refPartIds.length-1){
                    query += ")";
                }else{
                    query += ", ";
                }
            }
        }
        Cursor c = db.rawQuery(query, args);
        // The array is sized from the row count and filled by cursor position, so index i holds
        // the i-th row. An empty result gives a zero-length array, not null.
        Integer [] sips = new Integer[c.getCount()];
        if (c.moveToFirst()) {
            do {
                sips[c.getPosition()] = c.getInt(0);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return sips;
    }

    public Survey loadFormulario(String survey_id){
        Cursor Cursor = db.query("surveys",
                new String[] { "_id", "name", "label", "label_style_id",
                        "date_to", "date_from", "surveys_is_note",
                        "app_code", "remark", "default_status"},
                "_id = ?",
                new String[] { survey_id },
                null, null, null);
        // Stays null when no survey has this _id.
        Survey survey = null;
        if (Cursor.moveToFirst()) {
            // The constructor arguments follow the select order above, so reordering either list
            // changes which value lands in which argument. date_to and date_from are read as
            // longs.
            survey = new Survey(
                    Cursor.getInt(0),
                    Cursor.getString(1),
                    Cursor.getString(2),
                    Cursor.getLong(3),
                    Cursor.getLong(4),
                    Cursor.getLong(5),
                    Cursor.getString(6),
                    Cursor.getString(7),
                    Cursor.getString(8),
                    Cursor.getInt(9)

            );
        }
        if (Cursor != null) {
            Cursor.close();
        }
        return survey;
    }

    public void updateStatusSurvey(String idSurvey, Integer status){
        ContentValues values = new ContentValues();
        values.put("status", status);
        // This update matches the survey_id column, while loadFormulario matches _id.
        db.update("surveys", values, "survey_id = ?",
                new String[] { idSurvey });
    }

    @Deprecated
    public boolean isItemMandatory(String itemId){
        boolean mandatory = false;
        Cursor c = db.query("surveys_items", new String[]{"item_mandatory"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            // Only the exact string "1" counts as mandatory. Any other stored value reads as
            // false.
            mandatory = c.getString(0).equals("1") ? true: false;
        }
        if (c != null) {
            c.close();
        }
        return mandatory;
    }

    public boolean isItemMandatory(String tableName, String itemId){
        boolean mandatory = false;
        // The table must have a field_required column, and the same "1" rule applies.
        Cursor c = db.query(tableName, new String[]{"field_required"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            mandatory = c.getString(0).equals("1") ? true: false;
        }
        if (c != null) {
            c.close();
        }
        return mandatory;
    }

    @Deprecated
    public boolean isDependentItem(String itemId){
        // Starts as true, so an item with no row is reported as dependent. It is independent only
        // when both reference columns read 0.
        boolean dependent = true;
        Cursor c = db.query("surveys_items", new String[]{"ref_item_id", "ref_item2_id"},"_id = ?", new String[]{itemId}, null,null,null,"1");
        if (c.moveToFirst()) {
            dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
        }
        if (c != null) {
            c.close();
        }
        return dependent;
    }

    /**
     * refIds must name at least two columns, and only the first two are tested. A failed query
     * leaves the result true.
     */
    public boolean isDependentItem(String tableName, String itemId, String[] refIds){
        boolean dependent = true;
        try {
            Cursor c = db.query(tableName, refIds,"_id = ?", new String[]{itemId}, null,null,null,"1");
            if (c.moveToFirst()) {
                dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
            }
            if (c != null) {
                c.close();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return dependent;
    }

    /**
     * A failed query leaves the result true, as does a missing row.
     */
    public boolean isDependentItem2(String tableName, String itemId){
        boolean dependent = true;
        try {
            Cursor c = db.query(tableName, new String[]{"ref_mer_field_id", "ref_mer_field2_id"},"_id = ?", new String[]{itemId}, null,null,null,"1");
            if (c.moveToFirst()) {
                dependent = c.getInt(0) == 0 && c.getInt(1) == 0 ? false: true;
            }
            if (c != null) {
                c.close();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return dependent;
    }

    public String getSurveysItemsDetailCode(String surveyItemID){
       // The argument is matched against survey_item_parts._id, because
       // getSurveyItemDetail(String) filters on the part's own _id. Returns an empty string when
       // no part matches.
       Cursor cursor = getSurveyItemDetail(surveyItemID);

        String ret = "";
        if (cursor.moveToFirst()){
            ret =  cursor.getString(cursor.getColumnIndex("part_label_code"));
        }else{
            ret = new String();
        }

        if (cursor != null)
            cursor.close();

        return ret;
    }

    @Deprecated
    public String getItemLabel(String itemID){
        String label = "";
        Cursor c = db.query("surveys_items", new String[]{"item_label"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            label = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    public String getItemLabel(String tableName, String itemID){
        String label = "";
        Cursor c = db.query(tableName, new String[]{"field_name"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            label = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    @Deprecated
    public String getItemType(String itemID){
        String type = "";
        Cursor c = db.query("surveys_items", new String[]{"item_type"},"_id = ?", new String[]{itemID}, null,null,null,"1");
        if (c.moveToFirst()) {
            type = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return type;
    }

    /**
     * Returns the first column named in refItemFields, whatever it is.
     */
    public String getItemType(String tableName, String itemID, String[] refItemFields){
        String type = "";
        Cursor c = db.query(tableName, refItemFields,"_id = ?",
                new String[]{itemID},
                null,null,null,"1");
        if (c.moveToFirst()) {
            type = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return type;
    }

    @Deprecated
    public String getItemDetailLabel(String surveyItemID){
        String label = "";
        // Column 1 is part_label in getSurveyItemDetail's select list, so moving that column
        // changes what this returns.
        Cursor c = getSurveyItemDetail(surveyItemID);
        if (c.moveToFirst()) {
            label = c.getString(1);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    public String getItemDetailLabel(String tableName, String itemID){
        String label = "";
        // Reads column 1, which is part_label in the two-argument getSurveyItemDetail.
        Cursor c = getSurveyItemDetail(tableName, itemID);
        if (c.moveToFirst()) {
            label = c.getString(1);
        }
        if (c != null) {
            c.close();
        }
        return label;
    }

    @Deprecated
    public Integer getSurveyItemDetailOfPart(String partID){
        Integer itemID = null;
        // Returns null when no part has this _id.
        Cursor c = getSurveyItemDetail(partID);
        if (c.moveToFirst()) {
            itemID = c.getInt(c.getColumnIndex("survey_item_id"));
        }

        if (c != null) {
            c.close();
        }
        return itemID;
    }

	public Integer getSurveyItemDetailOfPart(String surveyId, String partId) {
		Cursor surveyItem = getSurveyItemDetail(surveyId, partId);
		Integer id = null;
		if (surveyItem.moveToFirst()) {
			id = surveyItem.getInt(surveyItem.getColumnIndex("survey_item_id"));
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
			return getCoreDAO(this.context).personIsNew(id);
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
		String detailTable = documentType == ModuleCodes.ORDER_MODULE_CODE ? "orders_detail" : documentType == ModuleCodes.ESTIMATE_MODULE_CODE ? "estimates_detail" : "invoices_detail";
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

/**
 * Queries the configuration database through the inherited db. Methods returning a Cursor leave
 * closing it to the caller, while methods returning lists or values close their own cursors.
 */
    /**
     * Get the rules for a specific module, scope and type
     *
     * @param moduleCode Module Id
     * @param scope      Scope
     * @param type       Rule type
     * @return rule's list
     */
    public Cursor getRulesForModuleAndType(Integer moduleCode, String scope, String type) {
        Cursor c = null;
        try {
            // Returns null if the query fails, including when moduleCode is null. Otherwise the
            // caller owns the cursor and must close it.
            c = db.rawQuery("SELECT r . * , rd . * FROM rules r, rules_detail rd WHERE r . _id = rd . rule_id " +
                            " and r.module_code = ? AND rd.scope = ? and r.type = ? order by rule_sequence ASC",
                    new String[]{moduleCode.toString(), scope, type});
        } catch (Exception er) {
            er.printStackTrace();
        }
        return c;
    }

    /**
     * Get the consolidated rules for a specific movement and scope
     *
     * @param movementId Selected movement
     * @param scope      Type of action
     * @param settle     Settle filter, or null for no filter
     * @return Rules
     */
    public Cursor getRulesForModuleAndSettle(Integer movementId, String scope, String settle) {
        String selection = "module_code = ? AND scope = ?";
        int totalparams = 2;
        if (settle != null) {
            selection += " AND settle = ? ";
            totalparams = 3;
        }
        // The array length must equal the number of ? placeholders in the selection: 2, or 3 when
        // settle is given.
        String[] params = new String[totalparams];
        // movementId is read before the try, so a null value throws to the caller instead of
        // returning null.
        params[0] = movementId.toString();
        params[1] = scope;
        if (settle != null)
            params[2] = settle;

        Cursor c = null;
        try {
            c = db.query("vw_rules", null, selection, params, null, null, "rule_sequence ASC");
        } catch (Exception er) {
            er.printStackTrace();
        }
        return c;
    }

    /**
     * Run a custom select query
     *
     * @param context   Context
     * @param query     query
     * @param printSize Attach the transaction database before running the query
     * @return the resulting cursor, or null on error
     */
    public Object getQueryResult(Context context, String query, boolean printSize) {

        if (printSize)
            try {
                // The alias stays attached after this method returns, so a second call fails here
                // with SQLException and is handled by the detach-and-retry branch below.
                db.execSQL("ATTACH DATABASE '"
                        + context.getDatabasePath(TransactionDAO.DB_NAME).getPath()
                        + "' AS transactiondb");
            } catch (SQLException er) {

                // The second attach sits inside the catch block, so an error from it is not caught
                // by this method and reaches the caller.
                detachDatabase();
                db.execSQL("ATTACH DATABASE '"
                        + context.getDatabasePath(TransactionDAO.DB_NAME).getPath()
                        + "' AS transactiondb");
            } catch (Exception e) {
                e.printStackTrace();
            }

        try {
            return db.rawQuery(query, null);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * Run a custom select query
     *
     * @param context   Context
     * @param query     query
     * @param printSize Re-attach the transaction database before running the query
     * @return the resulting cursor, or null on error
     */
    public Object getQueryResult(Context context, String query, boolean printSize, TransactionDAO transDao) {

        if (printSize)
            try {

                // Detaching first means the attach runs against a free alias even if an earlier
                // call left transactiondb attached. If nothing is attached, detachDatabase only
                // prints the error.
                detachDatabase();
                db.execSQL("ATTACH DATABASE '"
                        + context.getDatabasePath(TransactionDAO.DB_NAME).getPath()
                        + "' AS transactiondb");

            } catch (SQLException er) {
                er.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        try {
            return db.rawQuery(query, null);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * Releases the transactiondb alias. Failure, including when nothing is attached, is only
     * printed, so callers can call this unconditionally before an attach.
     */
    public void detachDatabase() {
        try {
            db.execSQL("DETACH transactiondb");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public Cursor getAppointmentName(String selection, String[] args) {

        Cursor c = null;

        // One row per appointment date. The date is aliased as _id, the column a CursorAdapter
        // requires, and rows are ordered by it. strftime('%w') yields 0 for Sunday through 6 for
        // Saturday, and msg1 is the number of clients on that date.
        c = db.query(
                "appointments",
                new String[]{
                        "date_appointments as _id",
                        "CASE strftime('%w', date_appointments) WHEN '0' THEN 'DOMINGO' WHEN '1' THEN 'LUNES' WHEN '2' THEN 'MARTES' WHEN '3' THEN 'MIERCOLES' WHEN '4' THEN 'JUEVES' WHEN '5' THEN 'VIERNES' WHEN '6' THEN 'SABADO' ELSE 'N/A' END",
                        "count(client_id) as msg1"}, selection,
                args, "date_appointments", null, "_id", null);

        return c;
    }

    public Cursor getAppointmentClient(String[] aColumns, String selection,
                                       String[] args) {

        Cursor c = null;
        // Empty group-by and having strings add no clause. Rows are ordered by day_sequence, then
        // name.
        c = db.query("appointments", aColumns, selection, args, "", "",
                "day_sequence, name");

        return c;
    }

    /**
     * Verify in appointment list the customer
     *
     * @param clientId client id
     * @return true if the client has an appointment
     */
    public boolean isClientInAppointment(String clientId) {
        final Cursor c = db.query("appointments", null, "client_id = ?",
                new String[]{clientId}, null, null, null);
        boolean result = false;

        // true as soon as any appointment row exists for the client.
        if (c.moveToFirst()) {
            result = true;
            c.close();
        } else {
            result = false;
            if (c != null)
                c.close();
        }
        return result;
    }

    /***
     * Obtain a list of models of countries with Id and name.
     */
    public List<ModelBase> getCountries() {
        List<ModelBase> paysList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_countries", null, null, null,
                    null, null, "name");
            if (cursor.moveToFirst()) {

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    paysList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return paysList;
    }

    public List<ModelBase> getCountries2() {
        List<ModelBase> paysList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_countries", null, null, null,
                    null, null, "name");
            if (cursor.moveToFirst()) {
                // The blank entry with id 0 is added only when rows exist, so an empty table gives
                // an empty list, not a list holding just the blank. Every real entry is shifted by
                // one, which getSpinnerPosition2 accounts for.
                paysList.add(new ModelBase(0, " "));

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    paysList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return paysList;
    }

    public List<ModelBase> getTreatments2() {
        List<ModelBase> treatments2 = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("treatments", null, null, null,
                    null, null, "name");
            if (cursor.moveToFirst()) {
                treatments2.add(new ModelBase(0, " "));

                do {
                    ModelBase treatment = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    treatments2.add(treatment);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return treatments2;
    }

    /**
     * Get the information of a country with a specific Id
     *
     * @param _id country id
     * @return the country's values, empty if not found
     */
    public ContentValues getCountry(int _id) {

        // Returns an empty ContentValues when no country has this id or the query fails, never
        // null.
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_countries", null, "_id = ?",
                    new String[]{String.valueOf(_id)}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    public ContentValues getCountryByName(String name) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_countries", null, "name = ?",
                    new String[]{name}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    public ContentValues getCountryByCode(String code) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_countries", null, "code = ?",
                    new String[]{code}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    /***
     * Obtain a list of models of states in the database
     */
    public List<ModelBase> getStates() {
        List<ModelBase> statesList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_states", null, null, null, null,
                    null, "code");
            if (cursor.moveToFirst()) {

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    statesList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statesList;
    }

    public ContentValues getStateByName(String name) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_states", null, "name = ?",
                    new String[]{name}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    public ContentValues getStateByCode(String code) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_states", null, "code = ?",
                    new String[]{code}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    public List<ModelBase> getStates2() {
        List<ModelBase> statesList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_states", null, null, null, null,
                    null, "code");
            if (cursor.moveToFirst()) {
                statesList.add(new ModelBase(0, " "));

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    statesList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statesList;
    }

    /***
     * Obtain a list of models of states that belong to a country in the
     * database.
     */
    public List<ModelBase> getStates(int country_id) {
        List<ModelBase> statesList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_states", null, "cnf_countries_id = ?",
                    new String[]{String.valueOf(country_id)}, null, null, "code");
            if (cursor.moveToFirst()) {

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    statesList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statesList;
    }

    /**
     * This overload orders by name, while getStates(int) orders by code. Spinner position lookups
     * must use the same sort as the list they index.
     */
    public List<ModelBase> getStates2(int country_id) {
        List<ModelBase> statesList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("cnf_states", null, "cnf_countries_id = ?",
                    new String[]{String.valueOf(country_id)}, null, null, "name");
            if (cursor.moveToFirst()) {
                statesList.add(new ModelBase(0, " "));

                do {
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    statesList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statesList;
    }

    /**
     * Obtain a city list from a state
     *
     * @param state state id
     * @return cities of the state, preceded by an empty entry
     */
    public List<ModelBase> getCities2(long state) {
        List<ModelBase> cityList = new ArrayList<ModelBase>();

        try {
            // Cities link to states through the state code, but the filter is on the state's _id.
            String query = "select c._id, c.name from cnf_cities c  inner join cnf_states s  on c.state_code = s.code  where s._id = " + state + " order by c.name";

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                cityList.add(new ModelBase(0, " "));

                do {
                    ModelBase cityModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    cityList.add(cityModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return cityList;
    }

    public List<ModelBase> getCities3(int state) {
        List<ModelBase> cityList = new ArrayList<ModelBase>();

        try {
            // Unlike getCities2, this matches the state as a numeric code rather than a state _id.
            // The cast lets a stored code such as '05' match 5.
            String query = "select c._id, c.name from cnf_cities c "
                    + " where cast(c.state_code as INTEGER) = " + state + " order by c.name";

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                cityList.add(new ModelBase(0, " "));

                do {
                    ModelBase cityModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    cityList.add(cityModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return cityList;
    }

    public ContentValues getCityByName(String name) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("cnf_cities", null, "name = ?",
                    new String[]{name}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    /***
     * Obtain a list of models of TransportZone in the database.
     */
    public List<ModelBase2> getTransportZones() {
        List<ModelBase2> transportZoneList = new ArrayList<ModelBase2>();
        try {
            Cursor cursor = db.query("transport_zone", null, null, null, null,
                    null, "name");
            if (cursor.moveToFirst()) {

                do {
                    ModelBase2 trazModel = new ModelBase2(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("code")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    transportZoneList.add(trazModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return transportZoneList;
    }

    public List<ModelBase> getNeibourhoods2(int city_id) {
        List<ModelBase> neiList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("neighbourhood", null, "cities_id = ?",
                    new String[]{String.valueOf(city_id)}, null, null, "name");
            if (cursor.moveToFirst()) {
                neiList.add(new ModelBase(0, " "));

                do {
                    ModelBase neiModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    neiList.add(neiModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return neiList;
    }

    public ContentValues getNeibourhoodByName(String name) {
        ContentValues value = new ContentValues();
        try {
            final Cursor cursor = db.query("neighbourhood", null, "name = ?",
                    new String[]{name}, null, null, null);

            if (cursor.moveToFirst()) {
                value = Utils.cursorToContentValues(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return value;
    }

    public List<ModelBase> getIndustries2() {
        List<ModelBase> industryList = new ArrayList<ModelBase>();
        try {
            Cursor cursor = db.query("industry_type", null, null, null, null,
                    null, "code");
            if (cursor.moveToFirst()) {
                industryList.add(new ModelBase(0, " "));

                do {
                    // The label shown for an industry is its code, not its name.
                    ModelBase payModel = new ModelBase(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("code")));
                    industryList.add(payModel);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return industryList;
    }

    /**
     * Get the position order of an element to use in the spinner.
     *
     * @param table  Table Name
     * @param column Column name
     * @param value  Value to find
     * @return position of the value, or -1 if not found
     */
    public Integer getSpinnerPosition(String table, String column, String value) {
        return getSpinnerPosition(table, column, value, null, null);
    }

    /**
     * Get the position order of an element to use in the spinner.
     *
     * @param table  Table Name
     * @param column Column name
     * @param value  Value to find
     * @param where  Where clause
     * @param sort   Sort column, defaults to the column
     * @return position of the value, or -1 if not found
     */
    public Integer getSpinnerPosition(String table, String column, String value, String where, String sort) {
        // When the table, column or value is null, or no row matches, the result is -1.
        int pos = -1;

        if (table == null || column == null || value == null)
            return pos;

        // The sort must match the one used to fill the spinner. Otherwise the cursor row index
        // does not match the spinner index.
        String sortColum = (sort != null ? sort : column);

        try {
            final Cursor cursor = db.query(table, new String[]{"_id", column},
                    where, null, null, null, sortColum);

            if (cursor.moveToFirst()) {
                do {
                    // The comparison ignores case, and the first match in sort order wins. The
                    // where clause is used as given, with no bound arguments.
                    if (value.equalsIgnoreCase(cursor.getString(1))) {
                        pos = cursor.getPosition();
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return pos;
    }

    /**
     * The position counts the blank first entry that the "2" list methods insert, so a match on
     * cursor row 2 returns 3. When there is no match, the result is 0, which selects that blank
     * entry.
     */
    public Integer getSpinnerPosition2(String table, String column, String value, String where, String sort) {
        int pos = 0;

        if (table == null || column == null || value == null)
            return pos;

        String sortColum = (sort != null ? sort : column);

        try {
            final Cursor cursor = db.query(table, new String[]{"_id", column},
                    where, null, null, null, sortColum);

            if (cursor.moveToFirst()) {
                do {
                    if (value.equalsIgnoreCase(cursor.getString(1))) {
                        pos = (cursor.getPosition() + 1);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return pos;
    }

    /**
     * Get the count of rows in a table.
     */
    public Integer getTotalInfo(String table) {
        Integer total = 0;

        try {
            // The table name is concatenated into the SQL, so it must be a plain identifier.
            // Returns 0 on error.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            if (cursor.moveToFirst()) {
                total = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public String getField(String table, String fieldName, String where,
                           String[] params) {
        // Reads at most one row. Returns null when no row matches or the stored value is NULL.
        Cursor cursor = db.query(table, new String[]{fieldName}, where, params,
                null, null, null, "1");

        String value = null;

        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    /**
     * Get the Reference Data of the  PayForm
     *
     * @param payFormName Name of the PayForm
     * @return Reference Data
     */
    public String getReferenceData(String payFormName) {

        // String.valueOf turns a null name into the text "null", so a null argument searches for
        // that literal. The result is "" when no row matches.
        Cursor cursor = db.rawQuery("SELECT reference_data FROM payform WHERE name = ?",
                new String[]{String.valueOf(payFormName)});
        String dataReference = "";
        if (cursor.moveToFirst()) {
            dataReference = cursor.getString(0);
        }
        if (cursor != null) {

            cursor.close();
        }

        return dataReference;
    }

    public Cursor rawQuery(Context context, String query) {

        return rawQuery(context, query, null);
    }

    public Cursor rawQuery(Context context, String query, String args[]) {

        try {
            // Every call re-attaches, so the query can always name tables as
            // transactiondb.<table>. An attach failure is reported to analytics, but the query
            // still runs and fails on its own if it needs the alias.
            detachDatabase();
            db.execSQL("ATTACH DATABASE '"
                    + context.getDatabasePath(TransactionDAO.DB_NAME).getPath()
                    + "' AS transactiondb");
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLE.sendExceptionToAnalytics(e);
        }

        try {
            return db.rawQuery(query, args);
        } catch (Exception er) {
            Log.e("CoreDao", "error en consulta " + er.getMessage());
            er.printStackTrace();
        }
        return null;
    }

    public List<ModelTransactionClass> getTransactionClasses(String where) {

        List<ModelTransactionClass> transactionClassesList = new ArrayList<ModelTransactionClass>();
        final Cursor cursor = db.query("trn_class", new String[]{"_id", "code", "name"},
                where, null, null, null, "name");
        if (cursor.moveToFirst()) {
            do {
                // _id is selected but not passed on. Each model holds only code and name, ordered
                // by name.
                transactionClassesList.add(new ModelTransactionClass(cursor
                        .getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());

        }
        if (cursor != null)
            cursor.close();

        return transactionClassesList;

    }

    /**
     * Runs the query without attaching transactiondb, so any reference to that alias depends on an
     * attach made earlier on the same connection. Returns null on any error, without printing it.
     */
    public Cursor rawQueryWithOutAttach(Context context, String query) {

        try {
            Cursor cursor = db.rawQuery(query, null);
            // Force execution so query errors are caught here
            cursor.getCount();
            return cursor;
        } catch (Exception e) {

            return null;
        }

    }

    public void executeQuery(Context context, String query) {

        try {
            // This attach runs without a detach first, so it throws if transactiondb is already
            // attached. Both statements share one try, so in that case the query itself is
            // skipped.
            db.execSQL("ATTACH DATABASE '"
                    + context.getDatabasePath(TransactionDAO.DB_NAME).getPath()
                    + "' AS transactiondb");
            db.execSQL(query);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public boolean isProductException(long product_id, long pricelist_id, long warehouse_id) {

        boolean result = false;
        try {
            // Only existence matters, so the query is limited to one row.
            Cursor cursor = db.query("product_exceptions", null,
                    "product_id = ? and price_list_id = ? and warehouse_id = ?",
                    new String[]{"" + product_id, "" + pricelist_id, "" + warehouse_id}, null,
                    null, null, "1");

            if (cursor.moveToFirst())
                result = true;

            cursor.close();
        } catch (Exception er) {

            er.printStackTrace();
        }
        return result;
    }

    /**
     * Obtain the tax value of a tax
     *
     * @param idTax tax id
     * @return the tax value, 0 if not found
     */
    public Double getTax(Integer idTax) {
        Double result = 0D;

        try {
            // A null idTax throws inside the try, so, like a missing row or any query error, it
            // returns 0.
            Cursor cursor = db.query("cnf_taxes", new String[]{"tax_value"}, "_id = ?", new String[]{idTax.toString()}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                result = cursor.getDouble(0);
            if (cursor != null)
                cursor.close();

        } catch (Exception er) {

            er.printStackTrace();
        }
        return result;
    }

    /**
     * Obtain a list of taxes in the system
     */
    public List<Tax> getTax() {

        List<Tax> list = new ArrayList<Tax>();

        try {
            Cursor cursor = db.query("cnf_taxes", new String[]{"_id",
                            "tax_value", "name"}, null, null, null, null,
                    "tax_value");
            if (cursor != null && cursor.moveToFirst()) {

                // The blank Tax with id 0 is added only when at least one tax exists, and stays
                // first in the list.
                list.add(new Tax(0L, "", ""));

                do {
                    Tax tax = new Tax(cursor.getLong(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("tax_value")), cursor.getString(cursor
                            .getColumnIndex("name")));
                    list.add(tax);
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
     * Return the tax codes
     *
     * @return
     */
    public List<TaxCode> getTaxCode() {
        List<TaxCode> telephones = new ArrayList<>();
        try {

            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String order = "name";

            Cursor cTaxcode = db.query("cnf_tax_code", new String[]{
                            "_id", //00
                            "code", //01
                            "name", //02
                            "is_taxable", //03
                    }, selection, selectionArgs,
                    groupBy, having, order);
            if (cTaxcode != null && cTaxcode.moveToFirst()) {
                // A blank entry with id 0 is put ahead of the name-sorted rows, but only when the
                // table has at least one row. An empty table gives an empty list.
                telephones.add(new TaxCode(0l, "", "", ""));

                do {
                    // Each row passes the literal "0" as the second argument, not a column value.
                    telephones.add(new TaxCode(cTaxcode.getLong(cTaxcode.getColumnIndex("_id")),
                            "0",
                            cTaxcode.getString(cTaxcode.getColumnIndex("name")),
                            cTaxcode.getString(cTaxcode.getColumnIndex("code"))
                    ));

                } while (cTaxcode.moveToNext());
            }
            if (cTaxcode != null) {
                cTaxcode.close();
            }
        } catch (Exception e) {
            // On failure, the list is returned with whatever entries were added before the error.
            e.printStackTrace();
        }
        return telephones;
    }

    /**
     * Get command by mobile printer id
     *
     * @param printerDocId
     * @return
     */
    public String getPrinterCommands(String printerDocId) {
        String retPrinterCommands = "";
        String[] columns = {"command_text1"};
        String selection = "_id = ?";
        String[] selectionArgs = {printerDocId};
        String groupBy = null;
        String having = null;
        String order = null;
        Cursor cPrinterCommands = db.query("mobile_printer_commands", columns, selection, selectionArgs,
                groupBy, having, order);

        if (cPrinterCommands.moveToFirst()) {
            // Only the first matching row is used. Its text comes back with a leading space, e.g.
            // "ABC" becomes " ABC". No row, or empty text, gives "".
            retPrinterCommands += evaluatePartCommand(cPrinterCommands.getString(0));
        }

        if (cPrinterCommands != null) {
            cPrinterCommands.close();
        }

        return retPrinterCommands;
    }

    /**
     * Prefixes non-empty command text with one space. Null or empty text gives "".
     */
    private String evaluatePartCommand(String part) {
        if (part != null && part.length() > 0) {
            return " " + part;
        } else {
            return "";
        }
    }

    /**
     * Get documents by module code
     *
     * @param moduleCode
     */
    public ArrayList<PrinterDoc> getPrinterDocs(Integer moduleCode, String printerType) {
        ArrayList<PrinterDoc> printerDocs = new ArrayList<PrinterDoc>();
        Cursor cPrinterDocs = null;
        // With a printer type, only documents of exactly that type are returned. With null, every
        // type except LARGE is returned. moduleCode must be non-null in both branches, since
        // toString() is called on it outside any catch.
        if(printerType != null) {
            cPrinterDocs = db.query(
                    "mobile_printer_docs",
                    new String[]{
                            "_id", //00
                            "doc_name", //01
                            "remark",  //02
                            "printer_template, printer_type" //03 , 04
                    },
                    "module_code = ? and printer_type = ? ", // selection
                    new String[]{
                            moduleCode.toString(),
                            printerType
                    },
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "_id desc" // The sort order
            );
        }else{
            cPrinterDocs = db.query(
                    "mobile_printer_docs",
                    new String[]{
                            "_id", //00
                            "doc_name", //01
                            "remark",  //02
                            "printer_template, printer_type" //03 , 04
                    },
                    "module_code = ? and printer_type <> ? ", // selection
                    new String[]{
                            moduleCode.toString(),
                            "LARGE"
                    },
                    null, // don't group the rows
                    null, // don't filter by row groups
                    "_id desc" // The sort order
            );
        }
        // Rows arrive by _id descending, so the highest id comes first in the list.
        if (cPrinterDocs.moveToFirst()) {
            do {
                PrinterDoc printerDoc = new PrinterDoc();
                printerDoc.setId(cPrinterDocs.getInt(0));
                printerDoc.setModuleCode(moduleCode);
                printerDoc.setDocName(cPrinterDocs.getString(1));
                printerDoc.setRemark(cPrinterDocs.getString(2));
                printerDoc.setPrinterTemplate(cPrinterDocs.getString(3));
                // This is read by name because printer_type comes from the combined column entry
                // in the projection.
                printerDoc.setPrinterType(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_type")));
                printerDocs.add(printerDoc);
            } while (cPrinterDocs.moveToNext());
        }
        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }
        return printerDocs;
    }

    /**
     * Returns null when no document has this id. code and module_code are read as ints.
     */
    public PrinterDoc getPrinterDocById(int printerDocId) {
        PrinterDoc printerDoc = null;
        String[] columns = {"_id",
                "doc_name",
                "remark",
                "module_code",
                "code",
                "printer_type",
                "printer_template"};
        String selection = "_id = ?";
        String[] selectionArgs = {"" + printerDocId};
        String groupBy = null;
        String having = null;
        String order = null;
        Cursor cPrinterDocs = db.query("mobile_printer_docs", columns, selection, selectionArgs,
                groupBy, having, order);

        if (cPrinterDocs.moveToFirst()) {
            printerDoc = new PrinterDoc();
            printerDoc.setId(cPrinterDocs.getInt(0));
            printerDoc.setModuleCode(cPrinterDocs.getInt(cPrinterDocs.getColumnIndex("module_code")));
            printerDoc.setDocName(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("doc_name")));
            printerDoc.setRemark(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("remark")));
            printerDoc.setCode(cPrinterDocs.getInt(cPrinterDocs.getColumnIndex("code")));
            printerDoc.setPrinterTemplate(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_template")));
            printerDoc.setPrinterType(cPrinterDocs.getString(cPrinterDocs.getColumnIndex("printer_type")));
        }

        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }

        return printerDoc;
    }

    /**
     * Get documents by code
     *
     * @param moduleCode
     */
    public ArrayList<PrinterDoc> getPrinterDocs(String moduleCode) {
        // Only id, doc name and remark are filled; module code, template and type stay at
        // PrinterDoc's defaults. Rows are matched on the code column.
        ArrayList<PrinterDoc> printerDocs = new ArrayList<PrinterDoc>();
        Cursor cPrinterDocs = db.query(
                "mobile_printer_docs",
                new String[]{
                        "_id", //00
                        "doc_name", //01
                        "remark",  //02

                },
                "code = ?", // selection
                new String[]{
                        moduleCode
                },
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        if (cPrinterDocs.moveToFirst()) {
            do {
                PrinterDoc printerDoc = new PrinterDoc();
                printerDoc.setId(cPrinterDocs.getInt(0));
                printerDoc.setDocName(cPrinterDocs.getString(1));
                printerDoc.setRemark(cPrinterDocs.getString(2));
                printerDocs.add(printerDoc);
            } while (cPrinterDocs.moveToNext());
        }
        if (cPrinterDocs != null) {
            cPrinterDocs.close();
        }
        return printerDocs;
    }

    /**
     * Get all data from the column selected and sorted
     *
     * @param mobilePrinterDocId
     * @return
     */
    public Cursor getCommandFields(Integer mobilePrinterDocId) {
        // Returns the open cursor, which the caller must close. Rows come in ascending
        // field_order.
        String[] projection = {"_id",
                "field_name",
                "field_type",
                "field_data",
                "mobile_printer_commands_start_id",
                "mobile_printer_commands_end_id",
                "field_order",
                "offset",
                "column_group",
                "field_format"
        };
        String selection = "mobile_printer_doc_id = ?";
        String[] selectionArgs = {mobilePrinterDocId.toString()};
        String groupBy = null;
        String having = null;
        String orderBy = "field_order ASC";
        Cursor cPrinterCommand = db.query("mobile_printer_doc_fields",
                projection,
                selection,
                selectionArgs,
                groupBy, having, orderBy);

        return cPrinterCommand;
    }

    /**
     * returns field data of a command
     *
     * @param commandId
     * @return
     */
    public String getMobilePrinterFieldData(Integer commandId) {
        // The argument is used as mobile_printer_doc_id. The field_data of the lowest field_order
        // row is returned, or "" when there are none.
        Cursor cPrinterCommand = getCommandFields(commandId);
        String fieldData = "";
        if (cPrinterCommand.moveToFirst()) {
            fieldData = cPrinterCommand.getString(cPrinterCommand.getColumnIndex("field_data"));
        }
        cPrinterCommand.close();
        return fieldData;
    }

    /**
     * Method that permits to recover all waybill deliveries of route
     *
     * @param columns       Columns
     * @param selection     Column that wants too be filtered
     * @param selectionArgs Value of the filtered column
     * @param order         Order
     * @return A Cursor with all rows obtained
     */
    public Cursor getDeliveryRoute(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        // Returns null when the query throws, so callers must check the cursor before using it.
        try {
            return db.query("dlv_order_waybills", columns, selection, selectionArgs, null, null, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return Long
     */
    public Long getDlvOrderId() {
        try {
            Long id = 0l;
            // No sort order is given, so this is the _id of whichever waybill the query returns
            // first. The result is 0 when the table is empty or on error.
            Cursor c = getDeliveryRoute(null, null, null, null);
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
    }

    /**
     * Method that permits to recover all distinct waybill deliveries of route
     *
     * @param columns       Columns
     * @param selection     Column that wants too be filtered
     * @param selectionArgs Value of the filtered column
     * @param order         Order
     * @return A Cursor with all rows obtained
     */
    public Cursor getDeliverySupplier(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        try {
            // The distinct flag drops duplicate rows across the requested columns, so passing only
            // a few columns collapses waybills that share those values.
            return db.query(true, "dlv_order_waybills", columns, selection, selectionArgs, null, null, order, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param orderBy       order
     * @param criteria      criteria
     * @param withoutDelVis Column _id: id of table dlv_orders_waybills
     * @return Cursor
     */
    public Cursor getDeliveryDistinctDestination(Context ctx, String criteria, String orderBy, String withoutDelVis) {
        try {
            String showRoute = getSetting("SHOW_ROUTE",502);
            // withoutDelVis is pasted inside "not in ( ... )", so it must be a comma-separated
            // list of ids. DISTINCT covers every selected column, so one destination code with
            // differing name or address values gives several rows with the same _id.
            String query = "select " +
                    "distinct " +
                    " dow.ship_destination_code as _id, " +
                    " dow.ship_destination_name, " +
                    " dow.ship_address_line1, " +
                    " dow.ship_county, " +
                    " dow.ship_city, " +
                    " dow.ship_state, " +
                    " dow.ship_destination_name, " +

                    " (case when (select count(1) from dlv_order_waybills dw where dw.ship_destination_code = dow.ship_destination_code and dw._id not in ( " + withoutDelVis + ")) > 0 then 0 else 1 end) as finalized " +
                    " from dlv_order_waybills dow ";

            String where = null;

            // Validar si la ruta esta o no dentro de las configuración de registros que se deben mostrar
            if ( showRoute != null && showRoute.equals("1")){
                query += ", (select  ship_destination_code  from dlv_order_waybills dow  where dow._id not in ( " + withoutDelVis + " )  group by ship_destination_code) as c ";
                where = " where dow.ship_destination_code = c.ship_destination_code";
            }

            // criteria is appended as raw SQL and may refer to the dow alias. It is joined with
            // "and" when the SHOW_ROUTE filter has already opened the WHERE clause.
            if (criteria != null && criteria.length() > 0) {
                if (where != null) {
                    query += where + " and " + criteria;
                } else {
                    query += " where " + criteria;
                }
            } else {
                if (where != null) {
                    query += where;
                }
            }

            if (orderBy != null) {
                query += " order by " + orderBy;
            } else {
                // With no orderBy given, destinations are listed by name.
                query += " order by ship_destination_name";
            }
            return rawQueryWithOutAttach(ctx, query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContentValues getDeliveryRoute(Long deliveryId) {
        ContentValues ret = new ContentValues();
        try {
            Cursor c = getDeliveryRoute(null, "_id = ?", new String[]{deliveryId.toString()}, null);
            if (c.moveToFirst()) {
                do {
                    // Each row overwrites ret, so if several rows matched, the last one is kept.
                    // No match gives an empty ContentValues.
                    ret = Utils.cursorToContentValues(c);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Cursor getDeliveryOrderDetail(final String[] columns, final String selection, final String[] selectionArgs, final String order) {
        try {
            return db.query("dlv_order_packages", columns, selection, selectionArgs, null, null, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ContentValues> getDeliveryOrderDetail(Long orderId) {
        List<ContentValues> list = new ArrayList<>();
        try {
            // orderId must be non-null; otherwise toString() throws and an empty list is returned.
            Cursor c = getDeliveryOrderDetail(null, "dlv_order_waybill_id = ?", new String[]{orderId.toString()}, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues ret = new ContentValues();
                    ret = Utils.cursorToContentValues(c);
                    list.add(ret);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackages(Long orderId) {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Produces one row per package_is_attachment value, with keys attachment and count.
            Cursor c = db.rawQuery("select package_is_attachment as attachment, count(*) as count from dlv_order_packages where dlv_order_waybill_id = ? group by package_is_attachment", new String[]{orderId.toString()});
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackagesByType() {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Produces one row per package type name, with keys type and count.
            Cursor c = db.rawQuery("select package_type_name as type, count(*) as count from dlv_order_packages group by package_type_name", null);
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<ContentValues> getDeliveryCountPackagesByDescription() {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            // Only attachment packages are grouped, by their description, with keys type and
            // count.
            Cursor c = db.rawQuery("select attachment_description as type, count(*) as count from dlv_order_packages where package_is_attachment = ? group by attachment_description", new String[]{"1"});
            if (c.moveToFirst()) {
                do {
                    list.add(Utils.cursorToContentValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public Integer getTotalDeliveriesDetail(Integer attachment) {
        Integer ret = 0;
        try {
            // sum(1) counts matching rows but yields NULL rather than 0 when none match. ret keeps
            // 0 if the query throws. attachment must be non-null.
            Cursor c = db.rawQuery("select sum(1) as total from dlv_order_packages WHERE  package_is_attachment = ?", new String[]{attachment.toString()});
            if (c.moveToFirst()) ret = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getTotalWaybillAttachment(String waybillNumber) {
        int ret = 0;
        try {
            Cursor c = db.rawQuery("select sum(1) as total from dlv_order_packages WHERE  package_is_attachment = ? and waybill_number = ?", new String[]{"1", waybillNumber});
            if (c.moveToFirst()) ret = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getNumWaybillWithoutDeliveryForShipDestination(Context ctx, String aShipDestinationCode, String aShipAddressLine1) {
        int ret = 0;
        try {
            // The "is not null" filter is needed because NOT IN against a list holding any NULL is
            // never true, which would make the count 0 for every destination. A waybill counts as
            // delivered only when a delivery row points at it with delivery_pend = 0.
            Cursor c = rawQuery(ctx, "select count(*) from dlv_order_waybills dow where dow._id not in (select dlv_order_id from dlv_deliveries where dlv_order_id is not null and delivery_pend = 0) "
                    + " and ship_destination_code = ? and ship_address_line1 = ?",
                    new String[]{aShipDestinationCode, aShipAddressLine1});
            if (c.moveToFirst()) {
                ret = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally so the detach happens even when the query or the read throws.
            detachDatabase();
        }
        return ret;
    }

    public ContentValues getDeliveryDestinationInfo(String destinationCode, String addressLine1) {
        ContentValues ret = new ContentValues();
        try {
            final String[] columns = null;
            final String selection = "ship_destination_code = ? and ship_address_line1 = ?";
            final String[] selectionArgs = new String[]{destinationCode, addressLine1};
            final String groupBy = null, orderBy = null;
            final String having = null, limit = "1";

            Cursor c = db.query("dlv_order_waybills", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // limit "1" makes this the first waybill for the destination and address. An empty
            // ContentValues means no match.
            if (c.moveToFirst()) {
                ret = Utils.cursorToContentValues(c);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getLocationFromDeliveryAddress(String address, String city, String state, String county) {
        String ret = null;
        try {
            final String[] columns = null;
            final String selection = "trim(ship_address) = ? and trim(ship_county) = ? and trim(ship_city) = ? and trim(ship_state) = ?";
            // Arguments bind in the selection's order (address, county, city, state), not the
            // parameter order. A null argument throws at trim() and the method returns null.
            final String[] selectionArgs = new String[]{address.trim(), county.trim(), city.trim(), state.trim()};
            final String groupBy = null;
            final String orderBy = null;
            final String having = null;
            final String limit = "1";

            Cursor c = db.query("dlv_addresses", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (c.moveToFirst()) {
                String lat = c.getString(c.getColumnIndex("latitude"));
                String lon = c.getString(c.getColumnIndex("longitude"));
                // Blank coordinates, or either one equal to "0", count as no location and leave
                // ret null. Example: "4.6" and "-74.1" give "4.6, -74.1".
                if (!lat.trim().equals("0") && !lon.trim().equals("0") && lat.trim().length() > 0 && lon.trim().length() > 0) {
                    ret = lat + ", " + lon;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parameter order here is address, county, city, state, unlike getLocationFromDeliveryAddress.
     * Returns 0 when nothing matches or any argument is null.
     */
    public long getIdFromDeliveryAddress(String address, String county, String city, String state) {
        long ret = 0;
        try {
            final String[] columns = null;
            final String selection = "trim(ship_address) = ? and trim(ship_county) = ? and trim(ship_city) = ? and trim(ship_state) = ?";
            final String[] selectionArgs = new String[]{address.trim(), county.trim(), city.trim(), state.trim()};
            final String groupBy = null;
            final String orderBy = null;
            final String having = null;
            final String limit = "1";

            Cursor c = db.query("dlv_addresses", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (c.moveToFirst()) {
                ret = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean existSegmConf(String type) {
        boolean ret = false;
        try {
            Cursor c = db.rawQuery("SELECT count(*) FROM segm_conf WHERE type = ?", new String[]{type});
            // True only when at least one segm_conf row has this type.
            if (c.moveToFirst() && c.getInt(0) > 0) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public HashMap<Integer, Integer> getSegmConfLevels(String type) {
        HashMap<Integer, Integer> ret = new HashMap<>();
        try {
            Cursor c = db.rawQuery("SELECT _id, levels FROM segm_conf WHERE type = ?", new String[]{type});
            if (c.moveToFirst()) {
                do {
                    // Maps each segm_conf _id to its levels value.
                    ret.put(c.getInt(0), c.getInt(1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmConfMayor(int levels, String type) {
        String ret = null;
        try {
            // levels is matched against _id, not against the levels column.
            Cursor c = db.rawQuery("SELECT s1 FROM segm_conf WHERE type = ? and _id = ?", new String[]{type, String.valueOf(levels)});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmConfValue(String type, String column, int levels) {
        String ret = null;
        try {
            // Column names cannot be bound as ? parameters, so column is concatenated and must be
            // an existing column of segm_conf.
            Cursor c = db.rawQuery("SELECT " + column + " FROM segm_conf WHERE type = ?  and _id = ?", new String[]{type, String.valueOf(levels)});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getSegmFieldValue(String table, String generalKey, int segmValuesId) {
        String ret = null;
        try {
            // generalKey and table are used as identifiers, so they must name an existing column
            // and table. Returns null when no row has this id.
            Cursor c = db.query(table, new String[]{generalKey}, "_id = ?", new String[]{String.valueOf(segmValuesId)}, null, null, null);
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getSegmValueId(String table, String column, String value) {
        int ret = -1;
        try {
            if (value != null) {
                // column is passed as the whole selection clause, so it must carry its own
                // placeholder, e.g. "name = ?", for the single value to bind to. Returns -1 when
                // value is null or nothing matches.
                Cursor c = db.query(table, new String[]{"_id"}, column, new String[]{value}, null, null, null);
                if (c.moveToFirst()) {
                    ret = c.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean existSegmValue(String table, String column, String value) {
        boolean ret = false;
        try {
            // column is concatenated into the selection, so it must be a real column name of
            // table. The result is true when any row matches.
            Cursor c = db.query(table, new String[]{column}, column + " = ?", new String[]{value}, null, null, null);
            if (c.moveToFirst()) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ArrayList<ContentValues> getDtoScaleDetail(long dtoId, String table, String key) {
        ArrayList<ContentValues> ret = new ArrayList<>();
        try {
            Cursor c = db.query(table, null, key + " = ?", new String[]{String.valueOf(dtoId)}, null, null, "_id");
            // The cursor starts before the first row, so moveToNext alone visits every row,
            // ordered by _id. key is concatenated and must be a column of table.
            while (c.moveToNext()) {
                ret.add(Utils.cursorToContentValues(c));
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> getDtoCom(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // The aliases give rows from dto_com, dto_com_adjust, dto_pre_cant_min and
            // dto_pre_user the same keys: dto, opt1, opt2 and dto_source_external_number.
            Cursor c = db.query("dto_com",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> getDtoComAdjust(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            Cursor c = db.query("dto_com_adjust",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreCantMin(int olprice) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // cant_min is exposed under the dto key so these rows read like the percentage ones.
            Cursor c = db.query("dto_pre_cant_min",
                    new String[]{"cant_min as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(olprice)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreUser(int level, String channels) {
        List<ContentValues> ret = new ArrayList<>();
        try {

            String where = "segmentation_values_id = ?";
            // channels goes inside "in ( ... )" as raw SQL, so it must be a comma-separated list
            // of literals. null drops the category filter.
            if (channels != null) where += " and category in (" + channels + ")";

            Cursor c = db.query("dto_pre_user",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    where, new String[]{String.valueOf(level)}, null, null, null);

            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public double dtoPrePriceDelta(int customerSegmentId, int productSegmentId) {
        double ret = 0d;
        try {
            Cursor c = db.query("dto_pre_price_delta",
                    new String[]{"delta"},
                    "cseg_id = ? and pseg_id = ?",
                    new String[]{String.valueOf(customerSegmentId), String.valueOf(productSegmentId)}, null, null, null);
            // Takes the delta of the first matching row. Returns 0 when no row pairs these
            // customer and product segments.
            if (c.moveToFirst()) {
                ret = c.getDouble(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public List<ContentValues> dtoPreCantStep(int subgrouper) {
        List<ContentValues> ret = new ArrayList<>();
        try {
            // These rows carry no opt2 key, unlike the other discount queries.
            Cursor c = db.query("dto_pre_cant_step",
                    new String[]{"cant_step as dto", "segmentation_values_id as opt1", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?",
                    new String[]{String.valueOf(subgrouper)}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ret.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

	/*....................................Dto.....................................*/
	/**
	 * 
	 * @param segValue
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoPreMargin(int segValue){
		// Stays empty when nothing matches or the query fails. The opt1/opt2 aliases give every
		// discount table the same keys.
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			
			Cursor c = db.query("dto_pre_margin_transaction", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2"}, 
					" segmentation_values_id = ? ", new String[] { String.valueOf(segValue)}, null, null, null);
			

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}
			
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dto;
	}
	
	/**
	 * 
	 * @param minSegValue
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoPreMin(int minSegValue){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			Cursor c = db.query("dto_pre_min_transaction", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"}, 
					" segmentation_values_id = ? ", new String[] { String.valueOf(minSegValue) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoProductCost(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			Cursor c = db.query("dto_product_cost", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf(dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoTax(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
		
			Cursor c = db.query("dto_tax", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return ContentValues of the last matching row
	 */
	public ContentValues dtoTaxValues(int dtosSegValues){
		// Stays empty when no row matches or the query fails.
		ContentValues dto = new ContentValues();
		try {
		
			Cursor c = db.query("dto_tax", new String[]{"dto_por as dto", "segmentation_values_id", "category", "external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					// Each row replaces the previous one, so the last matching row wins. Unlike
					// dtoTax, the columns keep their own names here.
					dto = Utils.cursorToContentValues(c);
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * Returns the scale discounts for every unit defined for the segment value. On any failure it
	 * returns the entries gathered before the exception.
	 */
	public List<ContentValues> dtoScaleDiscount(CoreDAO coreDao, int dtoSegValues, List<HashMap<Long, String[]>> productAndQuantity) {
		List<ContentValues> discountList = new ArrayList<ContentValues>();

		try {
			List<String> units = new ArrayList<String>();

            // Distinct units, so each unit's tiers are evaluated once for the whole order.
            Cursor c = db.query(true, "dto_scale", new String[]{"unit"}, "segmentation_values_id = ?", new String[]{dtoSegValues + ""}, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    units.add(c.getString(0));
                } while (c.moveToNext());
            }
            if (c!=null){
                c.close();
            }

            if(units.size() > 0){
                for (String itemUnit : units) {
                    // total quantity of all products expressed in itemUnit
                    int quantityToConvert = 0;

                    for (HashMap<Long, String[]> map : productAndQuantity) {
                        for (Long items: map.keySet()) {
                            if (items != null) {
                                String[] unitAndQuantity = map.get(items);

                                // Each array is laid out as [quantity, unit, conversion factor]. A
                                // non-numeric quantity or factor throws, and the outer catch then
                                // returns whatever discounts were collected so far.
                                double product_quantity = Double.parseDouble(unitAndQuantity[0]);
                                String product_unit = unitAndQuantity[1];
                                double conversionFactor = Double.parseDouble(unitAndQuantity[2]);
                                String baseUnitPocket = coreDao.getUnitBase(items);

                                // Without a base unit, the raw quantity is added unconverted.
                                if(baseUnitPocket != null ){
                                    // A product with no unit of its own is treated as being in its
                                    // base unit.
                                    product_unit = product_unit == null ? baseUnitPocket: product_unit;
                                    // No conversion is done when the product is already in
                                    // itemUnit or when itemUnit is the product's base unit.
                                    if (product_unit.equals(itemUnit) || itemUnit.equals(baseUnitPocket)) {
                                        // quantity is taken as it is
                                    }else if(!product_unit.equals(itemUnit)){
                                        // Converts the ordered quantity into itemUnit. For
                                        // example, quantity 3 with factor 12 and 24 units per EAN
                                        // gives 3 * 12 / 24 = 1.5. The divisor is truncated to an
                                        // int first.
                                        double units_per_ean = getProductFactorWithProductId(items,itemUnit);
                                        product_quantity = (product_quantity * conversionFactor)/((int) (units_per_ean));
                                    }else{
                                        product_quantity = product_quantity / conversionFactor;
                                    }
                                }

                                // Compound assignment to an int truncates each converted quantity
                                // toward zero before adding it, so 1.5 + 1.5 accumulates as 1 and
                                // then 2.
                                quantityToConvert += product_quantity;

                            }
                        }
                    }

                    // Looks for the tier whose inclusive min..max range contains the total for
                    // this segment value and unit.
                    Cursor cursor = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_scale ds, dto_scale_detail dsd  where dsd.dto_scale_id = ds._id and ds.segmentation_values_id = ? and  ? between dsd.min and dsd.max and ds.unit = ?", new String[]{String.valueOf(dtoSegValues), String.valueOf(quantityToConvert), itemUnit});
                    if (cursor.moveToFirst()){
                        do {
                            discountList.add(Utils.cursorToContentValues(cursor));
                        } while (cursor.moveToNext());
                    }else {
						// When no tier matches, one zero-discount entry is emitted per detail row
						// of this unit. This keeps each category present with dto 0.
						cursor = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_scale ds, dto_scale_detail dsd  where dsd.dto_scale_id = ds._id and ds.segmentation_values_id = ? and  ds.unit = ?", new String[]{String.valueOf(dtoSegValues), itemUnit});
						if (cursor.moveToFirst()){
							do {
								ContentValues cv = new ContentValues();
								cv.put("dto", 0);
								cv.put("opt1", dtoSegValues);
								cv.put("opt2", cursor.getString(cursor.getColumnIndex("opt2")));
								discountList.add(cv);
							} while (cursor.moveToNext());
						}
					}

					if(cursor != null){
						cursor.close();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return discountList;
	}

	/**
	 * 
	 * @param dtosSegValues
	 * @return the discounts, or null on error
	 */
	public List<ContentValues> dtoPromo(int dtosSegValues ) {
		// Callers must handle null, because an error yields null while no match yields an empty
		// list.
		List<ContentValues> discountPromoList = null;
		try {

			discountPromoList = new ArrayList<ContentValues>();
			Cursor c = db.query("dto_promo", new String[] {"dto_por as dto", "segmentation_values_id as opt1" }, " segmentation_values_id = ? ",
					new String[] { String.valueOf( dtosSegValues) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					discountPromoList.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return discountPromoList;
	}

	/**
	 * 
	 * @param dtosSegValues
	 * @return the discounts, or null on error
	 */
	public List<ContentValues> dtoPriceList(int dtosSegValues ) {
		// Same contract as dtoPromo: null on error, empty list when nothing matches.
		List<ContentValues> priceListsDiscount = null;
		try {

			priceListsDiscount = new ArrayList<ContentValues>();
			Cursor c = db.query("dto_prices_list", new String[] {"dto_por as dto", "segmentation_values_id as opt1" }, " segmentation_values_id = ? ",
					new String[] { String.valueOf( dtosSegValues) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					priceListsDiscount.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return priceListsDiscount;
	}

	public List<ContentValues> dtoPreProductException(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
		
			Cursor c = db.query("dto_pre_product_exception", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * Each map holds a single entry, gift_id to gift_cant, for every tier whose inclusive min..max
	 * contains quantity.
	 */
	public List<HashMap<Integer, Integer>> dtoGiftList(int dtosSegValues, int quantity) {
		List<HashMap<Integer, Integer>> discountGiftList = new ArrayList<HashMap<Integer,Integer>>();
		try {
			Cursor c = db.rawQuery("select gd.gift_id, gd.gift_cant from dto_gifts g, dto_gift_detail gd " +
												"where  gd.dto_gift_id = g._id and g.segmentation_values_id = ? and ? between " +
												" gd.min and gd.max",
											new String[]{ String.valueOf( dtosSegValues), String.valueOf(quantity)});

			if (c.moveToFirst()) {
				do {
					HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
					map.put(c.getInt(0), c.getInt(1));
					discountGiftList.add(map);
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return discountGiftList;
	}
	
	
	/**
	 *  ---------------------Configuration  segments Methods ------------------ 
	 */

	public List<ContentValues> getCnfSegments() {
		 List<ContentValues> segmList = new ArrayList<ContentValues>();
		 try {
			 Cursor c = db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, null, null, null, null, "_id");
			 
			 // On a fresh cursor, moveToNext lands on the first row just as moveToFirst would.
			 if (c.moveToNext()){
				 do{				
					segmList.add(Utils.cursorToContentValues(c));
				 }while(c.moveToNext());
			 }
			 
		 } catch (Exception e) {
			e.printStackTrace();
		}
		 return segmList;		
	} 
	
	public ContentValues getCnfSegment(int segmentId) {
		 // Stays empty when segmentId does not exist.
		 ContentValues segmList = new ContentValues();
		 try {
			 Cursor c = db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, "_id = ?", new String[]{segmentId + ""}, null, null, "_id");
			 
			 if (c.moveToNext()){
					segmList = Utils.cursorToContentValues(c);
			 }
			 
		 } catch (Exception e) {
			e.printStackTrace();
		}
		 return segmList;		
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllCnfSegment() {
		
		return db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, null, null, null, null, null);
	}

	public int getCnfSegmentId(int segmentId) {
		// 0 is returned both when the segment value is missing and on error.
		int id = 0;
		try {

			Cursor c = db.query("segm_values", new String[] { "segm_id" }, "_id = ?", new String[] { String.valueOf(segmentId) }, null, null, "_id");

			if (c.moveToNext()) {
				id = c.getInt(0);
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public ContentValues getCnfSegmentValues(int segmentId) {
		ContentValues cv = new ContentValues();
		try {

			Cursor c = db.query("segm_values", null, "_id = ?", new String[] { String.valueOf(segmentId) }, null, null, "_id");

			if (c.moveToFirst()) {
				 cv = Utils.cursorToContentValues(c);
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * where is used as the full SQL condition with no bound arguments. Returns -1 when nothing
	 * matches, and query errors propagate to the caller.
	 */
	public int getSegmentValueId(String where){

		Cursor c = db.query("segm_values", new String[] { "_id" },
				where, null, null, null, null);

		int segmentValueId = c.moveToFirst() ? c.getInt(0) : -1;

		if(c != null){
			c.close();
		}

		return segmentValueId;
	}

	public int getSegmentValueIdForScaleDto(String where){

		// Only segment values that have at least one scale discount can match. Returns -1
		// otherwise.
		String query = " select _id from segm_values where "+where+" and _id in (select distinct ds.segmentation_values_id from dto_scale ds) ";

		Cursor c = db.rawQuery(query, new String[]{});

		int segmentValueId = c.moveToFirst() ? c.getInt(0) : -1;

		if(c != null){
			c.close();
		}

		return segmentValueId;
	}
	
	/**
	 * 
	 * @param entity
	 * @param field
	 * @return the level, or 0 when none is found
	 */
	public int getEntityLevel(String entity, String field ){
		// 0 is returned when the entity/field pair is missing or the query fails.
		int level = 0;
		try {
			Cursor c = db.query("entity_level", new String[]{"level"}, "entity = ? and field = ?", new String[]{entity, field}, null, null, null);
			if (c.moveToFirst()) {
					level = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * 
	 * @param levelFilter
	 * @param entity
	 * @return levels of the entity below levelFilter
	 */
	public List<Integer> getEntityLevelsBelowTo(int levelFilter, String entity ){
		List<Integer> list = new ArrayList<Integer>();
		try {
			// Strictly below levelFilter; the filter level itself is excluded.
			Cursor c = db.query("entity_level", new String[]{"level"}, "level < ? and entity = ?", new String[]{levelFilter+"", entity}, null, null, null);
			if (c.moveToFirst()) {
				do {
					list.add(c.getInt(0));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 	
	 * @param mq
	 * @return the first column of the first row, or "" when there is none
	 */
	public String execMathQuery(String mq){
		// Runs mq as given and returns the first column of the first row. Returns "" when there is
		// no row or an error occurs.
		String exp = "";
		try {
			Cursor c = db.rawQuery(mq, null);
			if(c.moveToFirst()){
				exp =  c.getString(0);
			}
			
			if(c !=null){
				c.close();
			}	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exp;
	}
	
	public long insert(String tableName, ContentValues initialValues) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(tableName, null, initialValues);
	}

	public int delete(String tableName, Long id) {
		// id must not be null. Returns the number of rows deleted.
		return db.delete(tableName, "_id = ? ", new String[] { id.toString() });
	}

	/*....................................Channels.....................................*/
	/**
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getChannelsFirstPositionInEmpty() {
		List<ModelBase> channelsList = new ArrayList<ModelBase>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			if (c.moveToFirst()) {
				
				// The blank placeholder with id -1 is added only when at least one channel exists,
				// so an empty table yields an empty list.
				channelsList.add(new ModelBase( -1, "" ) );
				
				do {
					channelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return channelsList;
	}

	/**
	 * @return List<ModelBase2>
	 */
	public List<ModelBase2> getChannelsFirstPositionInEmptyAndDescription() {
		List<ModelBase2> channelsList = new ArrayList<ModelBase2>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code", "description"}, null, null, null, null, "code");
			if (c.moveToFirst()) {

				// Same placeholder rule as getChannelsFirstPositionInEmpty, with an empty
				// description.
				channelsList.add(new ModelBase2( -1, "", "" ) );

				do {
					channelsList.add(new ModelBase2( c.getInt(0), c.getString(1), c.getString(2) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelsList;
	}

	/**
	 * 
	 * @param channelCode
	 * @return ContentValues
	 */
	public ContentValues getChannel( long channelCode){
		ContentValues channel = new ContentValues();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, "_id = ?", new String[]{""+channelCode }, null, null, null);
			if (c.moveToFirst()) {
				channel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return channel;
	}

	/**
	 * 
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getSubChannel(){
		// 0 selects sub channels of every channel.
		return getSubChannel(0L);
	}

	/**
	 * 
	 * @param channelId
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getSubChannel(long channelId) {
		List<ModelBase> subChannelsList = new ArrayList<ModelBase>();
		try {
			Cursor c;
			// Any channelId of 0 or less lists all sub channels.
			if( channelId > 0 ){
				c = db.query("sub_channel", new String[]{"_id", "code"}, "channel_id = ?", new String[]{""+channelId }, null, null, "code");
			}else{
				c = db.query("sub_channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			}
			if (c.moveToFirst()) {
				do {
					subChannelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return subChannelsList;
	}

	/**
	 * 
	 * @param channelId
	 * @return List<ModelBase2>
	 */
	public List<ModelBase2> getSubChannelsFirstPositionInEmptyWithDescription(int channelId) {
		List<ModelBase2> subChannelsList = new ArrayList<ModelBase2>();
		try {
			Cursor c;
			String whereClause = null;
			if( channelId > 0 ){
				// Any channelId of 0 or less leaves the filter off. The placeholder is added only
				// when rows exist.
				whereClause = "channel_id = " + channelId;
			}

			c = db.query("sub_channel", new String[]{"_id", "code", "description"}, whereClause, null, null, null, "code");

			if (c.moveToFirst()) {
				subChannelsList.add(new ModelBase2( -1, "", "" ) );
				do {
					subChannelsList.add(new ModelBase2( c.getInt(0), c.getString(1), c.getString(2)));
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subChannelsList;
	}

	/**
	 * 
	 * @param subChanel
	 * @return ContentValues
	 */
	public ContentValues getSubChannelById(long subChanel){
		ContentValues subChannel = new ContentValues();
		try {
			Cursor c = db.query("sub_channel", new String[]{"_id", "code"}, "_id = ?", new String[]{""+subChanel }, null, null, null);
			if (c.moveToFirst()) {
				subChannel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return subChannel;
	}

	/**
	 * 
	 * @param subChanelCode
	 * @return ContentValues
	 */
	public ContentValues getSubChannelByCode(String subChanelCode){
		ContentValues subChannel = new ContentValues();
		try {
			Cursor c = db.query("sub_channel", new String[]{"_id", "code"}, "code = ?", new String[]{subChanelCode }, null, null, null);
			if (c.moveToFirst()) {
				subChannel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subChannel;
	}

	/**
	 * GetDocument types
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getDocumentTypes() {
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();
		try {

			Cursor c = db.query("document_types", new String[]{"_id", "document_type"}, null, null, null, null, "document_type");
			if (c.moveToFirst()) {
				do {
					documentTypesList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return documentTypesList;
	}
	
	public List<ModelBase> getGroups() throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();
	
		// Groups with blank names are skipped. Query errors propagate as SQLiteException.
		Cursor c = db.rawQuery("SELECT DISTINCT group_code AS _id , group_name FROM clients where length(trim(group_name)) > 0", null);
		
		if (c.moveToFirst()) {
			
			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;
			
			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		
		return documentTypesList;
	}

	/**
	 * Returns a list of ModelBase with values that you want to display in the filters
	 *
	 * @param column - defines the column where it will get the list
	 * @param nameColumn - defines the description of the column
	 * @return
	 * @throws SQLiteException
	 */

	public List<ModelBase> getPropertyList(String column, String nameColumn) throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();

		// column and nameColumn are placed into the SQL text as written, so they must be valid
		// column names of clients. Rows whose nameColumn is blank are excluded.
		Cursor c = db.rawQuery("SELECT DISTINCT " + column + " AS _id , " + nameColumn + " FROM clients where length(trim(" + nameColumn + ")) > 0", null);

		if (c.moveToFirst()) {

			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;

			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return documentTypesList;
	}

	public List<ModelBase> getCustomerTypes() throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();

		// customer_type serves as both the id and the label.
		Cursor c = db.rawQuery("SELECT DISTINCT customer_type AS _id , customer_type as customer_type_name FROM clients where length(trim(customer_type)) > 0", null);

		if (c.moveToFirst()) {

			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;

			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return documentTypesList;
	}

	public List<ModelBase> getChannels() {
		List<ModelBase> channelsList = new ArrayList<ModelBase>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			if (c.moveToFirst()) {
				do {
					channelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelsList;
	}

	/**
	 * The position is 1-based (a match on the first row gives 1) and -1 when there is no match.
	 * Rows with a blank group_name are not counted.
	 */
	public Integer getGroupsPosition(String group) {
		Integer iPosition = -1;
		Cursor cursor = db.rawQuery("SELECT DISTINCT group_code AS _id , group_name FROM clients where length(trim(group_name)) > 0", null);
		if (cursor.moveToFirst()) {
			do {
				if (group.equals(cursor.getString(1))) {
					iPosition = cursor.getPosition() + 1;
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return iPosition;
	}

	public Integer getCustomerPropertyPosition(String property, String codeField, String valueField) {
		Integer iPosition = -1;
		// codeField and valueField are placed into the SQL as column names of clients, so they
		// must be valid column names. The position is 1-based like in getGroupsPosition.
		Cursor cursor = db.rawQuery("SELECT DISTINCT " + codeField + " AS _id , " + valueField + " FROM clients where length(trim(" + valueField + ")) > 0", null);
		if (cursor.moveToFirst()) {
			do {
				if (property.equals(cursor.getString(1))) {
					iPosition = cursor.getPosition() + 1;
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return iPosition;
	}

	public List<String> getRegions() {
		List<String> regions = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT DISTINCT region_code AS _id , region_name FROM clients where region_code is not null", null);
		if (cursor.moveToFirst()) {
			do {
				regions.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return regions;
	}

	/**
	 * Unlike the other position lookups, this one is 0-based and does not skip null region codes.
	 */
	public Integer getRegionsPosition(String region) {
		Integer iPosition = -1;
		Cursor cursor = db.rawQuery("SELECT DISTINCT region_code AS _id , region_name FROM clients", null);
		if (cursor.moveToFirst()) {
			do {
				if (region.equals(cursor.getString(1))) {
					iPosition = cursor.getPosition();
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return iPosition;
	}

	public ArrayList<String> getDepartmentsByClient(String idClient) {
		ArrayList<String> departments = new ArrayList<String>();
		String q = "SELECT DISTINCT name  FROM clients_departments WHERE client_id =" + idClient + "  ";
		Cursor cursor = db.rawQuery(q, null);
		if (cursor.moveToFirst()) {
			do {
				departments.add((cursor.getString(0)));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return departments;
	}

	/**
	 * The query must return columns named "_id" and "name". A blank (0, " ") entry is placed
	 * first, but only when there is at least one row. Any failure returns whatever was collected
	 * before it.
	 */
	public List<ModelBase> getDataCustomSQL(String customSQL) {
		List<ModelBase> result = new ArrayList<ModelBase>();
		try {
			Cursor cursor = db.rawQuery(customSQL, null);
			if (cursor.moveToFirst()) {
				result.add(new ModelBase(0, " "));
				do {
					result.add(new ModelBase(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name"))));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the first column of the first row, or "" when the query has no rows.
	 */
	public String getSQLFieldSingleValue(String customSQL) {
		String result = "";
		Cursor cursor = db.rawQuery(customSQL, null);
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();

		return result;

	}

	public List<ContentValues> getRptCatalog(String mobileClickCode) {
		List<ContentValues> reportsList = new ArrayList<ContentValues>();
		try {

			Cursor cursor = db.query("cnf_rpt_catalog", null, "mobile_click_code = ?", new String[] { mobileClickCode }, null, null, "rpt_order");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					reportsList.add(cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reportsList;
	}

	public List<ContentValues> getRptCatalogByName(String reportName) {
		List<ContentValues> reportsList = new ArrayList<ContentValues>();
		try {

			// This is a prefix match: "Sales" matches "Sales", "Sales 2" and so on. Results are
			// ordered by rpt_order.
			Cursor cursor = db.query("cnf_rpt_catalog", null, "rpt_name like ?", new String[] { reportName + "%" }, null, null, "rpt_order");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					reportsList.add(cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reportsList;
	}

	public List<ContentValues> getRptCatalogReports() {

		List<ContentValues> reportsList = new ArrayList<ContentValues>();
		try {

			Cursor cursor = db.query("cnf_rpt_catalog", null, "rpt_type  like 'MOBILE_RPT%'", null, null, null, "rpt_order");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					reportsList.add(cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reportsList;
	}

	public List<ContentValues> getCnfPromo(long productId) {
		List<ContentValues> promos = new ArrayList<ContentValues>();
		try {

			// productId is a long, so concatenating it into the SQL keeps the clause numeric.
			Cursor cursor = db.query("promos", null, "product_id = " + productId, null, null, null, "_id");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					promos.add(cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return promos;
	}

	public List<ContentValues> getCnfPromosDirectOrDiscount(long productId) {
		List<ContentValues> promos = new ArrayList<ContentValues>();
		try {

			Cursor cursor = db.query("promos", null, "product_id = " + productId + " and (type = 'DIRECT' or type = 'DISCOUNT')", null, null, null, "_id");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					promos.add(cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return promos;
	}

	public String getUrl() {
		String url = "";
		// SQLite's || gives NULL if either column is NULL. Only the first cnf_companies row is
		// used, and "" is returned when the table is empty.
		Cursor cursor = db.rawQuery("select server_app || '/' || server_context from cnf_companies", null);
		if (cursor.moveToFirst()) {
			url = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();

		return url;
	}

	public List<ScheduleConfig> getScheduleTypes() {
		List<ScheduleConfig> result = new ArrayList<ScheduleConfig>();
		String query = "select sc._id, sc.name from schedule_config sc";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				ScheduleConfig scheduleConfig = new ScheduleConfig();
				scheduleConfig.setId(cursor.getInt(0));
				scheduleConfig.setName(cursor.getString(1));
				result.add(scheduleConfig);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return result;
	}

	public List<ContentValues> getTransactionType(int moduleCode) {
		List<ContentValues> transaction = new ArrayList<ContentValues>();
		try {
			Cursor cursor = db.query("transaction_type", null, "module_code = ?", new String[] { moduleCode + "" }, null, null, "type_name desc");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					transaction.add(cv);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return transaction;
	}

	/**
	 * Returns an empty ContentValues when the id is not found or the query fails.
	 */
	public ContentValues getTransactionTypeById(long transactionTypeId) {
		ContentValues cv = new ContentValues();
		try {
			String where = "_id = ?";
			String[] whereArgs = { transactionTypeId + "" };
			Cursor cursor = db.query("transaction_type", null, where, whereArgs, null, null, "type_name desc");
			if (cursor.moveToFirst()) {
				cv = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * Returns an empty list when clientId is null. The types linked to the client come first. Only
	 * when the client has none does it fall back to all types of the module, newest type_name
	 * first.
	 */
	public List<ModelBase> getTransactionTypeSpinner(int moduleCode, String clientId) {
		List<ModelBase> transactionSpinner = new ArrayList<ModelBase>();
		try {
			if (clientId != null) {

				Cursor cursor = db.rawQuery(
						"select distinct tt._id, tt.type_name from transaction_type_client ttc,  transaction_type tt where ttc.transaction_type_id = tt._id and ttc.client_id = ?",
						new String[] { clientId });
				if (!cursor.moveToFirst()) {
					cursor = db.query("transaction_type", new String[] { "_id", "type_name" }, "module_code = ?", new String[] { moduleCode + "" }, null, null, "type_name desc");
				}

				if (cursor.moveToFirst()) {
					do {
						transactionSpinner.add(new ModelBase(cursor.getLong(0), cursor.getString(1)));
					} while (cursor.moveToNext());
				}
				if (cursor != null)
					cursor.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionSpinner;
	}

	public List<ContentValues> getTransactionTypeDetail(long transactionTypeId) {
		List<ContentValues> transactionDetail = new ArrayList<ContentValues>();
		try {
			Cursor cursor = db.query("transaction_type_detail", null, "transaction_type_id = ?", new String[] { transactionTypeId + "" }, null, null, "type_detail_name desc");
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(cursor);
					transactionDetail.add(cv);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionDetail;
	}

	public ContentValues getTransactionTypeDetailById(long transactionTypeDetailId) {
		ContentValues cv = new ContentValues();
		try {
			String where = "_id = ?";
			String[] whereArgs = { transactionTypeDetailId + "" };
			Cursor cursor = db.query("transaction_type_detail", null, where, whereArgs, null, null, null);
			if (cursor.moveToFirst()) {
				cv = Utils.cursorToContentValues(cursor);
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	public List<ModelBase> getTransactionTypeDetailSpinner(long transactionTypeId) {
		List<ModelBase> transactionDetailSpinner = new ArrayList<ModelBase>();
		try {
			Cursor cursor = db.query("transaction_type_detail", new String[] { "_id", "type_detail_name" }, "transaction_type_id = ?", new String[] { transactionTypeId + "" }, null, null,
					"type_detail_name desc");
			if (cursor.moveToFirst()) {
				do {
					transactionDetailSpinner.add(new ModelBase(cursor.getLong(0), cursor.getString(1)));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionDetailSpinner;
	}

	/**
	 * Returns true only when the contact exists and belongs to the given client.
	 */
	public boolean clientContactIsInCoreDb(String contactId, String clientId) {
		boolean result = false;

		Cursor cursor = db.query("client_contacts", null, "_id = ? AND client_id = ?", new String[] { contactId, clientId }, null, null, null);
		if (cursor.moveToFirst()) {
			result = true;
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return result;
	}

	/**
	 * The column list comes from getFieldName rather than "*". Any failure, including a missing
	 * row, returns an empty ContentValues.
	 */
	public ContentValues loadClientContactAttribsContenValues(String clientContactId) {
		ContentValues cv = new ContentValues();
		try {

			List<String> fields = getFieldName("client_contacts");
			String[] arrFields = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++) {
				arrFields[i] = fields.get(i);
			}
			Cursor cursor = db.query("client_contacts", arrFields, "_id = ?", new String[] { clientContactId }, null, null, null);

			if (cursor.moveToFirst()) {
				try {
					cv = Utils.cursorToContentValues(cursor);
				} catch (Exception e) {
				}
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();

		} catch (Exception e) {
		}
		return cv;
	}

	public Integer updateClientContact(String contactId, ContentValues cv) {
		return db.update("client_contacts", cv, "_id = ?", new String[] { contactId });
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getClientsContacts(String clientId) {
		return db.query("client_contacts", null, "client_id = ?", new String[] { clientId }, null, null, null);
	}

	/**
	 * The inner joins keep only segment configurations that have at least one scale with detail
	 * rows. A configuration appears once per distinct category.
	 */
	public List<ContentValues> getCnfSegmentsScale() {

		List<ContentValues> cvList = new ArrayList<ContentValues>();
		try {
			Cursor c = db
					.rawQuery(
							" select                                                                                                                              "
									+ " distinct sc.*, ds.category                                                                                                  "
									+ " from segm_conf sc                                               "
									+ " inner join segm_values sv on sc._id = sv.segm_id                "
									+ " inner join dto_scale ds on sv._id = ds.segmentation_values_id   "
									+ " inner join dto_scale_detail dsd on ds._id = dsd.dto_scale_id    "
									+ " order by sc._id                                                ", new String[] {});

			if (c.moveToFirst()) {
				do {
					ContentValues item = Utils.cursorToContentValues(c);
					cvList.add(item);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cvList;
	}

	/**
	 * Only one row is returned, holding the columns category and _id.
	 */
	public ContentValues getCategoryBySegmentValuesId(String segmValuesId) {
		ContentValues categoryCv = new ContentValues();
		try {
			String query = " select                                                                                                       ds.category, sc._id              			                                                                                  "
					+ " from segm_conf sc                                               "
					+ " inner join segm_values sv on sc._id = sv.segm_id                "
					+ " inner join dto_scale ds on sv._id = ds.segmentation_values_id   "
					+ " where sv._id = ? limit 1";

			Cursor c = db.rawQuery(query, new String[] { segmValuesId });

			if (c.moveToFirst()) {
				categoryCv = Utils.cursorToContentValues(c);
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryCv;
	}

	/**
	 * segmList is bound as a single _id value. Each returned row holds dto_por, min, max and
	 * category for one scale detail.
	 */
	public ArrayList<ContentValues> getListScaleDiscounts(String segmList) {

		ArrayList<ContentValues> arrayDiscounts = new ArrayList<ContentValues>();
		try {
			String query = " select                                                                                                                                "
					+ "                                      dsd.dto_por, dsd.min, dsd.max, ds.category                                                                                    "
					+ " from                                                                                                                              "
					+ " dto_scale_detail dsd                                             "
					+ " inner join dto_scale ds on ds._id = dsd.dto_scale_id             "
					+ " inner join segm_values sv on sv._id = ds.segmentation_values_id  where sv._id = ?\t\t\t                                      ";
			Cursor c = db.rawQuery(query, new String[] { segmList });

			if (c.moveToFirst()) {
				do {
					ContentValues cv = Utils.cursorToContentValues(c);
					arrayDiscounts.add(cv);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		}
		return arrayDiscounts;
	}

	public ContentValues getSegmentValuesById(String segmId) {
		ContentValues segment = new ContentValues();

		// segmId is put into the where clause as-is, so it must be a plain numeric id.
		Cursor c = db.query("segm_values", null, "_id = " + segmId, null, null, null, null);
		if (c.moveToFirst()) {
			try {
				segment = Utils.cursorToContentValues(c);
			} catch (Exception e) {
			}
		}

		if (c != null)
			c.close();

		return segment;
	}

	/**
	 * Rewrites each unprocessed day_month into a comma-wrapped list, such as "1-3,10-12" into
	 * ",1,2,3,10,11,12," or "5,15" into ",5,15,". getRoutesByDate depends on this form. Rows with
	 * '#' or '*' are left alone because those values act as wildcards there.
	 */
	public void proccessDayMonthInRoutesMobile() {

		String daysCodeToInsert = "";

		Cursor cursorRoutesMobile = db.rawQuery("select _id, day_month from routes_mobile where processed= 0 and day_month <> '#' and day_month <> '*'" , new String[] { });

		if (cursorRoutesMobile != null) {
			if (cursorRoutesMobile.moveToFirst()) {
				do {
					String codeDaysMonth = cursorRoutesMobile.getString(cursorRoutesMobile.getColumnIndex("day_month"));
					long routeId = cursorRoutesMobile.getLong(cursorRoutesMobile.getColumnIndex("_id"));
					try {
						if (codeDaysMonth != null) {
							// expand ranges such as "1-3,10-12" into ",1,2,3,10,11,12,"
							if (codeDaysMonth.contains("-")) {
								daysCodeToInsert = ",";
									String[] arrayRanges = codeDaysMonth.split(",");
									for (int j = 0; j < arrayRanges.length; j++) {
										String[] arrayRangeValue = arrayRanges[j].split("-");
										int valueStart = Integer.parseInt(arrayRangeValue[0]);
										int valueEnd = Integer.parseInt(arrayRangeValue[arrayRangeValue.length - 1]);
										// The end is inclusive, so "10-12" adds 10, 11 and 12, and a
										// single day such as "5" adds 5. If start is greater than
										// end, nothing is added for that part.
										for (int i = valueStart; i < (valueEnd + 1); i++) {
											daysCodeToInsert += i + ",";
										}
									}
							} else {
								daysCodeToInsert = "," + codeDaysMonth + ",";
							}
							
							ContentValues cvRoutesMobile = new ContentValues();
							cvRoutesMobile.put("day_month", daysCodeToInsert);
							// Setting processed to 1 keeps an already expanded value from being
							// expanded again on the next run.
							cvRoutesMobile.put("processed", "1");
							update("routes_mobile", routeId, cvRoutesMobile);
						}
					} catch (Exception e) {

					}

				} while (cursorRoutesMobile.moveToNext());
				cursorRoutesMobile.close();
			}
		}
	}

	public ArrayList<Long> getRoutesByDate(long millisDate, String strClientsFilter) {

		ArrayList<Long> routeIds = new ArrayList<Long>();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisDate);
		// Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, which the case labels below
		// follow. The like pattern matches any day_week text that contains the three-letter code.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// validation of days of the week
		String periodToQueryDayWeek = " (day_week = '#' or day_week = '*' or day_week like '%";
		switch (dayOfWeek) {
		case 1:
			periodToQueryDayWeek += "SUN%')";
			break;
		case 2:
			periodToQueryDayWeek += "MON%')";
			break;
		case 3:
			periodToQueryDayWeek += "TUE%')";
			break;
		case 4:
			periodToQueryDayWeek += "WED%')";
			break;
		case 5:
			periodToQueryDayWeek += "THU%')";
			break;
		case 6:
			periodToQueryDayWeek += "FRI%')";
			break;
		case 7:
			periodToQueryDayWeek += "SAT%')";
			break;
		}

		// validation of weeks of the month
		int weekOfMonthFromCnfCalendar = getWeekFromCnfCalendar(millisDate);
		if (weekOfMonthFromCnfCalendar == 0)
			weekOfMonthFromCnfCalendar = calendar.get(Calendar.WEEK_OF_MONTH);

		String periodToQueryWeekMonth = " ";
		periodToQueryWeekMonth += "(week_month = '#' or week_month = '*' or week_month like '%" + weekOfMonthFromCnfCalendar + "%')";

		// validation of days of the month
		String periodToQueryDayMonth = " ";
		// The commas around the day make this a whole-number match: day 1 matches ",1,5," but not
		// ",11,". This only works for rows already rewritten by proccessDayMonthInRoutesMobile.
		periodToQueryDayMonth += "(day_month = '#' or day_month = '*' or day_month like '%," + calendar.get(Calendar.DAY_OF_MONTH) + ",%')";

		// '#' and '*' match any date in each field. The final NOT drops rows where all three
		// fields are '#'.
		String periodToQueryDate = " where " + periodToQueryDayMonth + " and " + periodToQueryWeekMonth + " and "
				+ periodToQueryDayWeek + " and "+ " NOT (day_month = '#' and day_week = '#' and week_month = '#')";

		String query = "Select _id from routes_mobile" + periodToQueryDate;

		// set clients filter
		if(strClientsFilter != null) {
			query += strClientsFilter;
		}

		Cursor cursor = db.rawQuery(query, new String[] {});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					routeIds.add(cursor.getLong(0));
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return routeIds;
	}

	public int getWeekFromCnfCalendar(long timeMillis) {
		int weekOfMonth = 0;
		try {
			// The millisecond time is turned into seconds for 'unixepoch'. calendar_date goes
			// through 'unixepoch' as well, so it is read as seconds. Only the local calendar day
			// is compared, not the time.
			String query = " select week_month from cnf_calendar where date(" + (timeMillis / 1000)
					+ ", 'unixepoch', 'localtime') = date( calendar_date , 'unixepoch', 'localtime') limit 1";

			Cursor c = db.rawQuery(query, new String[] {});

			if (c != null && c.moveToFirst()) {
				weekOfMonth = c.getInt(0);
				c.close();
			}
		} catch (Exception e) {
		}

		return weekOfMonth;
	}

	/**
	 * An empty list gives 0. Each route is counted with a separate query.
	 */
	public long getNumClientsInRoutes(ArrayList<Long> routeIds) {

		long numClientsRoutes = 0;
		for (int i = 0; i < routeIds.size(); i++) {
			String query = "select count(*) from routes_mobile_clients where route_mobile_id = " + routeIds.get(i);
			Cursor cursor = db.rawQuery(query, new String[] {});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					numClientsRoutes = numClientsRoutes + cursor.getLong(0);
					cursor.close();
				}
			}
		}
		return numClientsRoutes;
	}

	/**
	 * Each route is counted on its own and the counts are summed, so a client on two of the routes
	 * is counted once for each route. strClientsFilter is concatenated without a null check, so
	 * pass "" when there is no filter.
	 */
	public long getNumClientsWithOrdersByDateAndRoute(Context context, long millisDate, ArrayList<Long> routeIds, String strClientsFilter) {
		int numClientsCompras = 0;
		for (int i = 0; i < routeIds.size(); i++) {
			Cursor cursor = rawQuery(
					context,
					" select count(distinct(v.place_code)) as clientesCompran                              "
							+ " from visits v                                                                                "
							+ " inner join orders o on v._id = o.visit_id                                                    "
							+ " inner join routes_mobile_clients rmc on rmc.client_id = v.place_code                         "
							+ " where                                                                                        "
							+ " v.place_type = 'CLIENT'                                                                      "
							+ " and rmc.route_mobile_id = "
							+ routeIds.get(i)
							+ "                                                        "
							+ " and ifnull(v.visit_type, '') = 'ROUTE'\t\t\t\t                                                   "
							+ " and date(date_from/1000, 'unixepoch', 'localtime') = date(" + millisDate + "/1000, 'unixepoch', 'localtime')  "
							+ " and o.invoice_type <> 2" + strClientsFilter);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					numClientsCompras += cursor.getLong(0);
					cursor.close();
				}
			}
		}
		return numClientsCompras;
	}

	/**
	 * Builds " and sv._id in (a,b,c)" from the ids. The list must be non-empty, since an empty
	 * list leaves "in )" in the SQL. The result is 0 when no row matches, because max() then gives
	 * NULL and getLong reads that as 0.
	 */
	public long getMaxWeightInListSegValues(ArrayList<Integer> segmentValueIdList, String entity) {
		String clSegValuesIds = " and  sv._id in ";
		for (int i = 0; i < segmentValueIdList.size(); i++) {
			if (i == 0)
				clSegValuesIds += "(" + String.valueOf(segmentValueIdList.get(i));
			else
				clSegValuesIds += "," + String.valueOf(segmentValueIdList.get(i));
		}
		clSegValuesIds += ")";

		String query = " select                                                                                                        max(scl.weight)                                                                                               "
				+ " from segm_conf_enty_levels scl                         "
				+ " inner join segm_conf sc on sc._id = scl.segm_conf_id   "
				+ " inner join segm_values sv on sv.segm_id = sc._id       "
				+ " where 1=1                                             " + clSegValuesIds + "and scl.entity = ?";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(entity) });
		long mayorWeight = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mayorWeight = cursor.getLong(0);
				cursor.close();
			}
		}

		return mayorWeight;
	}

	public ArrayList<Integer> getListSegValuesWithMaxWeight(ArrayList<Integer> segmValuesId,String entity,long maxWeightNow) {
		
		ArrayList<Integer>finalListSegmValuesId = new ArrayList<Integer>();
		Cursor info = null;
		int i =0;
		
		// where 1=1 lets this fragment start with and. Ids are inlined, e.g. [4,7] gives " and
		// sv._id in (4,7)"; only entity is bound.
		String valuesId = " and  sv._id in ";
		
		for (i = 0; i<segmValuesId.size(); i++){
			if (i ==0)
				valuesId += "(" + String.valueOf(segmValuesId.get(i));
			else
				valuesId += ","+String.valueOf(segmValuesId.get(i));
		}
		valuesId += ")";
		
		// Keeps those given segment values whose configuration level for entity has exactly weight
		// maxWeightNow.
		String query =  	
			" select "+
				"sv._id				"+                       	                                                         
			"from segm_conf_enty_levels scl  "+                        
			"inner join segm_conf sc on sc._id = scl.segm_conf_id  "+  
			"inner join segm_values sv on sv.segm_id = sc._id   "  +    
			"where 1=1" +    valuesId +                                            
			"and scl.entity = ? " +                                        
			"and scl.weight = " + maxWeightNow; 
					
		info = db.rawQuery(query, new String[]{String.valueOf(entity)});
	
	    // No matching rows gives an empty list.
	    if (info != null && info.moveToFirst()){
	    	do {
				finalListSegmValuesId.add(info.getInt(0));
			} while ( info.moveToNext());
	    	
	    	info.close();	
	    }
		    
		return finalListSegmValuesId;
	}
	
	
	/**
	 * Returns a cursor the caller must close, or null if the query fails. Only lines that meet all
	 * of these are listed: paid with a payform whose bank_ref is 1, on a visit with
	 * server_isuptodate 1, on a collection not cancelled, and with no deposit_detail_collections
	 * row. A non-empty where is appended with and.
	 */
	public Cursor loadCollectionsDetailsForDeposits(String[] fields, String where, String[] selection, Context context){
		Cursor info	= null;
		
		try{	
			
			// Rows are grouped by collection number, payform and reference, and collected_value is
			// summed per group; the other plain columns come from one row of the group.
			// collection_date holds epoch milliseconds, so it is divided by 1000 for unixepoch,
			// e.g. 1700000000000 becomes 1700000000 seconds, then shown as local "YYYY-MM-DD
			// HH:MM".
			info = rawQuery(context,
					" select "+
												  	 
				      "   cd._id as _id,"+                                             
				      "   cd.collection_id as collection_id,"+                         
				      "   cd._id as collection_detail_id,"+                            
				      "   sum(cd.collected_value) as collected_value,"+                
				      "   cd.invoice_number as invoice_number,"+                       
				      "   cd.server_id as collection_detail_server_id,"+               
				      "   cd.payment_referencenum as refnum,"+                         
				      "   pm.name as payform_name,"+                                   
				      "   pm.bank_ref as is_depositable,"+                             
				      "   cs.server_id as collection_server_id,"+                      
				      "   cs.collection_number as collection_number,"+                 
				      "   cs.client_id as client_id,"+                                 
				      "   cs.client_name as client_name,"+                             
				      "   cs.client_branch_name as client_branch_name,"+               
				      "   cs.client_branch_code as client_branch_code,"+               
				      "   cs.client_code as client_code,"+                             
				      "   cs.client_nit as client_nit,"+                               
				      "   cs.collection_date as collection_date_long,"+                
				      "   strftime('%Y-%m-%d %H:%M', " +                               
				      " datetime(cs.collection_date/1000, 'unixepoch', 'localtime')) as collection_date,"+
				      "   cs.client_name || '|' || cs.client_branch_name || '|' || " +
				      "   cs.client_code || '|' || cs.client_nit || '|' || cs.collection_number || '|' || cd.invoice_number as search"+      
				                                   
				      "  from "+
				      "  collections_details cd " +
				      "  " +
				      "  left join payform pm on pm.name = cd.payform "+
				      "  left join collections cs on cs._id = cd.collection_id "+
				      "  left join visits vs on vs._id = cs.visit_id "+
				      "  left join deposit_detail_collections ddc on ddc.collection_detail_id = cd._id " +
				      "  " +
				      "  where "+
				      "  vs.server_isuptodate = 1 "+
				      "  and pm.bank_ref = 1 "+
				      "  and (ddc.collection_detail_id is null) "+
				      "  and cs.cancelled <> 1 " + (where == null || where.equals("") ? "" : " and " + where)+ 
				     
				      " group by cs.collection_number, cd.payform, cd.payment_referencenum "+
				      " order by collection_id, collection_detail_id, payform_name, invoice_number "
			);
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}	 
		
		return info;
	}
	
	
	/**
	 * Obtener el valor presupuestado para los pedidos para el mes actual 
	 * @return Valor presupuestado para los pedidosp ara el mes actual
	 */
	public double getBudgetForCurrentMonth(){
		double res = 0;
		Cursor w;
		
		try {
			Calendar cld = Calendar.getInstance();
			
			// Calendar.MONTH is zero based, so March is queried as month_budget 3. Only the first
			// matching row is read, and the result is 0 when there is none or on error.
			w = db.query("budget_orders_by_vendor", null, "year_budget = ? and month_budget = ?", new String[]{""+cld.get(Calendar.YEAR), ""+((cld.get(Calendar.MONTH)+ 1))}, null, null, null);
			
			if (w.moveToFirst()){
				res = w.getDouble(w.getColumnIndex("value_budget")); 
			}
			
			w.close();
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return res;
	}
	
	public Client loadClientBy(ContentValues filter){
		Client client = null;
	
		String where ="";
		ArrayList<String> whereArgs = new ArrayList<String>();
		
		// Each key becomes a column test joined by and, e.g. {code, branch_code} gives "code = ?
		// and branch_code = ?". Keys enter the SQL as written; values are bound as text through
		// String.valueOf.
		for(Map.Entry<String, Object> valueRow : filter.valueSet()){
			if(where.length() > 0){
				where += " and ";
			}
			
			where+= (valueRow.getKey() + " = ?");
			whereArgs.add(String.valueOf(valueRow.getValue()));
		}
		
		Cursor info	= db.query("clients", Client.clientFields, where, whereArgs.toArray(new String[whereArgs.size()]), null, null, null);
	    
		// Only the first matching client is returned; null when none match.
		if(info.moveToFirst()){
			client = UtilsLE.setClientInfo(info);	    	
	    } 
    
	    if(info != null && !info.isClosed()){
	    	info.close();
	    	info = null;
	    }
	    
		return client;
		
	}
	
	
	/**
	 * Obtener Consulta de clientes
	 * 
	 * @param fields campos a ser recuperados
	 * @param where criterio de busqueda
	 * @param selection parmetros del criterio de búsqueda a sustituir
	 * @param orderby ordenamiento de la consulta
	 * 
	 * @return instancia tipo {@link Cursor} que contiene la lista de clientes recuperados para el criterio de búsqueda
	 */
	public Cursor getClientsNameLE(Context context, String[] fields, String where, String[] selection, String orderBy){
		Cursor info = null;
		String select = "";
		
		// Without fields, a fixed list of client columns is selected.
		if(fields != null && fields.length > 0){
			select = Utils.arrayStringToString(fields, null);
		} else {
			select = 
					"_id, code, branch_name, name, plain_name, nit, balance, address, address2, address3, address4, city, state, zipcode, latitude, longitude, group_name, branch_code, foreign_name";
		}
		
		String field = "c.code || '|' || c.name|| '|' || c.plain_name || '|' || c.branch_name || '|' || c.nit || '|' || c.branch_code AS search";
		// Disabled clients are excluded. The caller's where is appended with and.
		String sql = "select "+select+", "+field+" from clients c where disabled = 0";
		String sql_for_select_clients_new = "select " + select + ", tc.code || '|' || tc.name || '|' || tc.branch_name || '|' || tc.nit || '|' || tc.branch_code AS search from clients_new tc WHERE tc._id not in ( select _id from clients) ";
		
		if(where != null && where.trim().length() > 0){
			sql += " and " + where;
			sql_for_select_clients_new += " and "+where;
		}
		
		String sqlOrdered;
		if(orderBy != null){
			sqlOrdered = sql + " order by "+orderBy;
		} else {
			sqlOrdered = sql + " order by branch_name";
		}
		
		// If the caller's ordering fails, the query runs again ordered by branch_name. null is
		// returned when both fail; otherwise the caller owns the cursor.
		try{
			info = (Cursor)getQueryResult(context, sqlOrdered, false);
		} catch(Exception ex){
			
			// Retry with the default ordering
			try{				
				info = (Cursor)getQueryResult(context, sql +" ORDER BY branch_name", true);
				ex.printStackTrace();
			} catch(Exception ex2){
				ex.printStackTrace();
			}
		}
		
		return info;
	}
	
	public Double getLastProductPrice(String productId, long clientId, int type){
		String prod = "invoices", trans;
		// tr is always "invoice", so the detail table is joined on td.invoice_id for every type.
		String tr = "invoices".substring(0, 7);
		
		// 201 reads orders and 211 reads estimates. Any other type reads invoices.
		if( type == ModuleCodes.ORDER_MODULE_CODE){
			prod = "orders";
			trans = "orders_detail";
		}
		else if(type == ModuleCodes.ESTIMATE_MODULE_CODE) {
			prod = "estimates";
			trans = "estimates_detail";
		}
		else {
			trans = "invoices_detail";
		}
		
		// order by t._id desc limit 1 takes the price from the client's most recent transaction of
		// that kind. lastPrice stays null when there is none.
		String query ="select product_price  from " + trans +" td  " +
				"inner join "+ prod +" t on td."+ tr +"_id = t._id " +
				"where t.client_id =  ? and td.product_id = ? order by t._id desc limit 1;";
		
		Cursor info = db.rawQuery(query , new String[]{""+clientId, ""+productId});
		
		Double lastPrice = null;
		
		if(info.moveToFirst()){
			
			do {
				lastPrice = info.getDouble(info.getColumnIndex("product_price"));
			} while(info.moveToNext());
		}
		
		
		if(info != null)
			info.close();
		
		return lastPrice;
	}
	
	/**
	 * Obtener la lista de m√©todos de envio
	 * 
	 * @param where criterio de consulta para los datos recuperados
	 * 
	 * @return instancia tipo {@link List<ShippingMethod>} que contiene la lista 
	 * de entidades {@link ShippingMethod} recuperadas de la base de datos local
	 */
	public List<ShippingMethod> getShippingMethods(String where){
		try{
			
			List<ShippingMethod> shippingMethodList = new ArrayList<ShippingMethod>();
			
			// where is applied without bound arguments. Rows are sorted by name, and any error
			// yields an empty list.
			Cursor info	= db.query("shipping_methods", 
					new String[]{
							"_id", 
							"code", 
							"name", 
							"global_shipping_cost_amount",
							"global_shipping_cost_percent"}, where, null, null, null, "name");
			
			if(info.moveToFirst()){
				do{
					shippingMethodList.add(new ShippingMethod(
							info.getString(1), 
							info.getString(2), 
							info.getFloat(3), 
							info.getFloat(4)));
					
				}while(info.moveToNext());
			}	
			
			if(info != null){
				info.close();
			}
			
			return shippingMethodList;
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return new ArrayList<ShippingMethod>();
	}
	
	/**
	 * Actualizar los datos de la direccin en la base de datos local
	 * @param address instancia tipo {@link Address} debe contener el identificador de la direccin a ser actualizada
	 */
	public void updateAddress(Address address){
		ContentValues cv = address.toContentValues();
		update("shipment_addresses", address.get_id(), cv);
	}
	
	/**
	 * Obtener el lmite de credito de un cliente
	 * 
	 * @param clientId identificador del cliente
	 * @return limite de credito del cliente
	 */
	public String getClientCreditLimit(String clientId){
		// Returns "0" when the client row is missing; otherwise the stored value as text.
		String creditLimit = "0";

		Cursor info	= db.query("clients", 
				new String[] {"credit_limit"},
				"_id = ?", new String[]{String.valueOf(clientId)}, null, null, null);

		if(info.moveToFirst()){
			creditLimit = info.getString(0);
		}

		info.close();

		return  creditLimit;			
	}
	
	public Client getClientParent(String branch_code) {
		Client result = null;
		
		// The same value is matched against both code and branch_code, so only a row whose branch
		// code equals its own code is found. The result is null when none is.
		Cursor info = db.query("clients", Client.clientFields, "code = ? and branch_code = ?", new String[]{branch_code, branch_code},null, null, null);
		
		if(info.moveToFirst()){
			result = Utils.setClientInfo(info);
		}
		
		if(info != null && !info.isClosed()){
			info.close();
			info = null;
		}
		
		return result;
		
	} 
	
	/**
	 * Lookup order: first the product's warehouse flagged is_default in warehouse_master. Then any
	 * warehouse whose name contains "default" (LIKE, case-insensitive for ASCII), not tied to the
	 * product. Then -1.
	 */
	public long getDefaultWarehouse(long productId){
		long warehouseId = -1;
		Cursor info = null;
		
		try{	
			info = db.rawQuery("select w.warehouse_id from warehouse w inner join warehouse_master wm on w.warehouse_id = wm._id where w.product_id = ? and wm.is_default = 1;",
					new String[]{""+productId});
			
			if(info.moveToFirst()){
				return info.getLong(info.getColumnIndex("warehouse_id"));
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//Assigns main warehouse as default if there is not a default warehouse defined.
		try{	
			info = db.rawQuery("select warehouse_id from warehouse where warehouse_name like '%default%' limit 1",null);
			
			if(info.moveToFirst()){
				warehouseId = info.getLong(0);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return warehouseId;
	}
	
	/**
	 * Obtener la bodega donde se encuentra el serial
	 * 
	 * @param serialNumber nmero de serie que se desea buscar
	 * 
	 * @return identificador de la bodega
	 */
	public long getSerialWarehouse(String serialNumber){
		// -1 when the serial is not found or the query fails.
		long warehouseId = -1;
		Cursor info = null;
		
		try{	
			info = db.rawQuery("select warehouse_id from products_serials where serial_number = ? limit 1",
					new String[]{serialNumber});
			
			if(info.moveToFirst() && !info.isClosed()){
				warehouseId = info.getLong(0);
			}			
		}catch (Exception e) {
	 		e.printStackTrace();
		}		
		
		return warehouseId;
	}
	
	/**
	 * Obtener el estado actual de la empresa para la actual canal de distribuci&oacute;n
	 * 
	 * @return estado actual de la empresa
	 */
	public String getCurrentCompanyStatus(){
		// Reads the first row of cnf_companies; an empty string when there is none or on error.
		String result = "";
		
		Cursor info = null;
		
		try{
			info = db.rawQuery("select status from cnf_companies", null);
			
			if(info.moveToFirst() && !info.isClosed()){
				result = info.getString(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;		
	}

public Double getMinProductPrice(String productId, String clientId,
			String currencyCode, String size, String color, String units) {
		Double result = null;
		Cursor priceListCursor = null;
		StringBuilder sbPriceList = new StringBuilder();
		ArrayList<ModelPriceListSpinner> priceListModels = getClientPriceList(clientId);
		
		// A client with no price lists gets no price list condition, so the minimum spans all
		// lists. Otherwise ids are inlined, e.g. "in (3,5)".
		if(priceListModels.size() > 0){
			for(ModelPriceListSpinner model : priceListModels){
				if(sbPriceList.length() > 0) sbPriceList.append(',');
				sbPriceList.append(model.getId()+"");
			}
		} else {
			sbPriceList = null;
		}
		
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(productId);
		String whereClause = "product_id = ? ";
		
		if(sbPriceList != null){
			whereClause +=" and price_list_id in ("+sbPriceList.toString()+")";
		}
		
		// Currency is applied whenever it is non-null; size, color and units only when non-empty.
		if(currencyCode != null){
			whereClause +=" and currency_code = ? ";
			arrayList.add(currencyCode);
		}
		
		if(size != null && size.length() > 0){
			whereClause +=" and size = ?";
			arrayList.add(size);
		}
		
		if(color != null && color.length() > 0){
			whereClause +=" and color = ?";
			arrayList.add(color);
		}

		if(units != null && units.length() > 0){
			whereClause +=" and units = ?";
			arrayList.add(units);
		}
		
		priceListCursor = db.query("products_price_list", 
				new String[] { "min(price)" }, whereClause,
				arrayList.toArray(new String[arrayList.size()]), null, null, null);
		
		// min() always yields one row, even when no price matches, so in that case result is read
		// from a NULL value instead of staying null.
		if(priceListCursor.moveToFirst()){
			result = priceListCursor.getDouble(0);
			priceListCursor.close();
		} else {
			priceListCursor.close();
		}
		
		return result;
	}
	
	public List<String> getDtoRemarkByDto(List<Integer> segmValuesId, String table){
		List<String> remarks = new ArrayList<String>();
		Cursor cursor;
		
		try{
			// table is inlined into the SQL and also bound as dto_table. Remarks come back only if
			// that table has a row for one of the segment values; otherwise the list is empty.
			String query = 
					"select distinct remark from dto_remarks"+
					" where dto_table = ? and (select count(*) from "+table+
					" where segmentation_values_id in ("+Utils.listIntegerToString(segmValuesId, null)+")) > 0";
			
			cursor = db.rawQuery(query, new String[]{table});
			
			if(cursor.moveToFirst()){
				do{
					remarks.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return remarks;
	}
	
	public boolean existDtoRemark(){
		boolean result = false;
		Cursor cursor;
		
		try{
			// Limit 1: only whether any remark exists matters.
			cursor = db.query("dto_remarks", null, null, null, null, null, null, "1");
			result = cursor.moveToFirst();
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Obtener una lista de registros de descuento por precio de producto
	 * para un valor de segmentacion
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoProductPrice(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// The aliases dto, opt1, opt2 and dto_source_external_number give the same row shape
			// as dtoMerActivity and dtoInventoryReserved.
			cursor = db.query("dto_product_price", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener una lista de registros de descuento de dto_mer_activities
	 * para un valor de segmentacion
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoMerActivity(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// Same aliased row shape as dtoProductPrice.
			cursor = db.query("dto_mer_activities", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener una lista de registros con descuentos segun inventario reservado
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoInventoryReserved(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// Same aliased row shape as dtoProductPrice.
			cursor = db.query("dto_inventory_reserved", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener la lista de registros de la el segmentation values id con mayor peso
	 * @param core instancia tipo {@link CoreDAO}
	 * @param segmValueId identificador del registro
	 * @param linesList listado de productos de la entidad actual
	 * @return listado de registros con escala de precio
	 */
	public List<ContentValues> dtoScalePrice(CoreDAO core, int segmValueId, List<HashMap<Long, String[]>> linesList){
		Cursor cursorScalePrice = null;
		Cursor cursorDetails = null;
		List<ContentValues> dto = new ArrayList<ContentValues>();
		List<String> unitList = new ArrayList<String>();
		Set<Long> productIds;
		
		try{
			// Distinct units configured for this segment value; none gives an empty result.
			cursorScalePrice = db.query(true,
					"dto_product_price_scale", new String[]{
						"unit"
					}, 
					"segmentation_values_id = ?", 
					new String[]{""+segmValueId}, null, null, null, null);
			
			if(cursorScalePrice.moveToFirst()){
				do{
					unitList.add(cursorScalePrice.getString(0));
				}while(cursorScalePrice.moveToNext());
			}
			
			if(cursorScalePrice != null){
				cursorScalePrice.close();
			}
			
			if(unitList.size() > 0){
				// There is one pass per distinct unit configured for this segment value. Every
				// line is converted into that unit before the bracket lookup, so the same line
				// counts toward each unit.
				for(String unit : unitList){
					// qty is an int and every addition is truncated, so fractions are lost line by
					// line. For example, two lines of 1.5 in the scale unit give 2, not 3.
					int qty = 0;
					
					for(HashMap<Long, String[]> line : linesList){
						productIds = line.keySet();
						
						for(Long productId : productIds){
							
							if(productId != null){
								/* 
								 * 0 = quantity;
								 * 1 = unit; 
								 * 2 = factor unit;
								 */ 
								String[] data = line.get(productId);
								double qtyDbl = 0;
								
								// An empty quantity counts as zero. Other non-numeric text, or a
								// non-numeric factor, throws and ends the whole lookup, returning
								// the rows gathered so far.
								if(!data[0].equals("")){
									qtyDbl = Double.parseDouble(data[0]);
								}
								
								String qtyUnit = data[1];
								double factorUnit = Double.parseDouble(data[2]);
								String unitBase = core.getUnitBase(productId);
								
								// With quantity 24 and line factor 12, a line in the scale unit
								// that is not the base unit adds 24 / 12 = 2. A line in another
								// unit adds 24 * 12 divided by the product factor for the scale
								// unit, cast to int: with factor 6 that adds 48. Lines matching
								// both the base and scale units add 24.
								if(unitBase != null){
									
									if(qtyUnit == null){
										qtyUnit = unitBase;
									}
									
									/* Base unit, line unit and scale unit are the same:
									 * the quantity is added as is */
									if(unitBase.equals(qtyUnit) && unitBase.equals(unit)){
										qty = (int)(qty + qtyDbl);
										
									} else if(qtyUnit.equals(unit)){
										/* Line unit equals the scale unit but differs from the base unit:
										 * D / CD */
										qty = (int)(qty + qtyDbl / factorUnit);
										
									} else {
										/* Line unit differs from the scale unit: convert through the product factor */
										qty = (int)(qty + qtyDbl * factorUnit / (int)getProductFactorWithProductId(productId, unit));
									}
								} else {
									// Without a base unit, the line quantity is added unconverted,
									// whatever unit it is in.
									qty = (int)(qty + qtyDbl);
								}
							}
						}
					}
					
					// between is inclusive at both ends, so a qty equal to min or max matches.
					// Overlapping brackets each add their rows.
					cursorDetails = db.rawQuery(
							"select dto_por as dto, segmentation_values_id as opt1, category as opt2"
							+" from dto_product_price_scale ds, dto_product_price_scale_detail dsd "
							+" where dsd.dto_product_price_scale_id = ds._id"
							+" and ds.segmentation_values_id = ?"
							+" and  ? between dsd.min and dsd.max"
							+" and ds.unit = ?",
							
							new String[]{String.valueOf(segmValueId),
										String.valueOf(qty),
										unit});
					
					if(cursorDetails.moveToFirst()){
						
						do{
							dto.add(Utils.cursorToContentValues(cursorDetails));
						}while(cursorDetails.moveToNext());
					}
					
					if(cursorDetails != null){
						cursorDetails.close();
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	public List<ContentValues> dtoScaleGift(CoreDAO core, int segmValueId, List<HashMap<Long, String[]>> linesList){
		Cursor cursorScaleGift = null;
		Cursor cursorDetails = null;
		List<ContentValues> dto = new ArrayList<ContentValues>();
		List<String> unitList = new ArrayList<String>();
		Set<Long> productIds;
		
		try{
			cursorScaleGift = db.query(true,
					"dto_gift", new String[]{
						"unit"
					}, 
					"segmentation_values_id = ?", 
					new String[]{""+segmValueId}, null, null, null, null);
			
			if(cursorScaleGift.moveToFirst()){
				do{
					unitList.add(cursorScaleGift.getString(0));
				}while(cursorScaleGift.moveToNext());
			}
			
			if(cursorScaleGift != null){
				cursorScaleGift.close();
			}
			
			if(unitList.size() > 0){
				for(String unit : unitList){
					int qty = 0;
					
					for(HashMap<Long, String[]> line : linesList){
						productIds = line.keySet();
						
						for(Long productId : productIds){
							
							if(productId != null){
								/* 0 = quantity;
								 * 1 = unit; 
								 * 2 = factor unit;
								 */ 
								String[] data = line.get(productId);
								// An empty quantity is not defaulted to zero here. parseDouble
								// throws, and the catch ends the lookup with the rows gathered so
								// far.
								double qtyDbl = Double.parseDouble(data[0]);
								String qtyUnit = data[1];
								double factorUnit = Double.parseDouble(data[2]);
								String unitBase = core.getUnitBase(productId);
								
								if(unitBase != null){
									
									if(qtyUnit == null){
										qtyUnit = unitBase;
									}
									
									/* The line unit or the base unit equals the gift unit:
									 * the quantity is added as is */
									if(qtyUnit.equals(unit) || unit.equals(unitBase)){
										qty = (int)(qty + qtyDbl);
										
									} else if(qtyUnit.equals(unit)){
										/* D / CD */
										qty = (int)(qty + qtyDbl / factorUnit);
										
									} else {
										/* Line unit differs from the gift unit: convert through the product factor */
										qty = (int)(qty + qtyDbl * factorUnit / (int)getProductFactorWithProductId(productId, unit));
									}
								} else {
									qty = (int)(qty + qtyDbl);
								}
							}
						}
					}
					
					// opt2 and opt3 carry the gift detail _id and the gift header _id, so each
					// result row can be traced back.
					cursorDetails = db.rawQuery(
							"select product_id as dto, segmentation_values_id as opt1, "
							+"dsd._id as opt2, "
							+"ds._id as opt3"
							
							+" from dto_gift ds, dto_gift_detail dsd "
							+" where dsd.dto_gift_id = ds._id"
							+" and ds.segmentation_values_id = ?"
							+" and  ? between dsd.min and dsd.max"
							+" and ds.unit = ?",
							
							new String[]{String.valueOf(segmValueId), String.valueOf(qty), unit});
					
					if(cursorDetails.moveToFirst()){
						
						do{
							dto.add(Utils.cursorToContentValues(cursorDetails));
						}while(cursorDetails.moveToNext());
						
					} else {
						// No scale matches the quantity: return the gift details with no gift
						cursorDetails = db.rawQuery(
								"select product_id as dto, segmentation_values_id as opt1, "
								+"dsd._id as opt2, "
								+"ds._id as opt3"
								
								+" from dto_gift ds, dto_gift_detail dsd "
								+" where dsd.dto_gift_id = ds._id"
								+" and ds.segmentation_values_id = ?"
								+" and  ds.unit = ?",
								
								new String[]{String.valueOf(segmValueId), unit});
						
						if(cursorDetails.moveToFirst()){
							
							do{								
								ContentValues values = new ContentValues();
								
								// These rows have the same keys as the matched case. opt1 is the
								// requested segment value, and opt2/opt3 come from every detail
								// row for this unit.
								values.put("dto", 0);
								values.put("opt1", segmValueId);
								values.put("opt2", cursorDetails.getString(cursorDetails.getColumnIndex("opt2")));
								values.put("opt3", cursorDetails.getString(cursorDetails.getColumnIndex("opt3")));								
								
								dto.add(values);
							}while(cursorDetails.moveToNext());
						}
					}
					
					if(cursorDetails != null){
						cursorDetails.close();
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}

    /**
     * Returns at most two rows built from the first dto_price_cant_step row for the segmentation.
     * A parse error in any entry is caught before the query runs and yields an empty list.
     */
    public List<ContentValues> getDtoPriceCantStepItem(int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap){
        List<ContentValues> listPriceCantStep = new ArrayList<>();
        try {

            Iterator it = listHashMap.iterator();
            int cantStep = 0;
            double dtoMax = 0.d;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    // Each array is read as [0] quantity, [1] category, [2] order and [3] a value
                    // that is summed into dtoMax for every non-null unit.
                    double cant = Double.parseDouble(arr[0]);

                    String category = arr[1];
                    double orden = Double.parseDouble(arr[2]);
                    dtoMax = dtoMax +  Double.parseDouble(arr[3]);


                    // A unit with no base unit replaces the running count instead of adding to it,
                    // so an entry seen later can discard earlier quantities. For example,
                    // base-unit entries of 3 and 2 give 5, but a following entry whose unit has no
                    // base and holds 4 leaves 4.
                    if (getUnitBase(unitId) == null) {
                        cantStep = (int) cant;

                    } else
                        cantStep = (int) (cantStep + cant);

                }
            }
            // The residue is computed in SQL as cantStep % cant_step. Only the first matching row
            // is used.
            Cursor c = db.rawQuery("select price as dto, segmentation_values_id as opt1, category as opt2, cant_step as opt3, (? % cant_step) as residue from dto_price_cant_step " +
                            " where segmentation_values_id = ? ",
                    new String[]{""+cantStep,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                ContentValues cvAux = Utils.cursorToContentValues(c);
                int residue = c.getInt(c.getColumnIndex("residue"));
                int optFrom  = c.getInt(c.getColumnIndex("opt3"));


                // residue is removed before the copy is made, so neither returned row carries it.
                cvAux.remove("residue");
                // A non-zero residue means the quantity is not a whole multiple of cant_step. For
                // example, cantStep 7 with cant_step 3 gives residue 1, which becomes a ZMUL row
                // of 6 at the table price and a ZRES row of 1 priced at dtoMax.
                if(residue != 0)
                {
                    // When the residue is non-zero and cantStep does not exceed cant_step, no row
                    // is added and the method returns an empty list.
                    if(cantStep > optFrom){
                        cvAux.put("opt3", (cantStep - residue));
                        cvAux.put("opt2", "ZMUL");
                        listPriceCantStep.add(cvAux);

                        //Creo la orden que lleva el residuo.
                        ContentValues cvAux1 = new ContentValues(cvAux);

                        cvAux1.put("dto",dtoMax);
                        cvAux1.put("opt3",residue);
                        cvAux1.put("opt2", "ZRES");
                        listPriceCantStep.add(cvAux1);
                    }

                }else {
                    // With no residue, the whole quantity goes into a single ZMUL row. A cantStep
                    // of 0 lands here with opt3 0.
                    cvAux.put("opt3", cantStep);
                    cvAux.put("opt2", "ZMUL");
                    listPriceCantStep.add(cvAux);
                }
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPriceCantStep;

    }
    /**
     * This computes the same quantity as getDtoPriceCantStepItem but returns one row whose dto
     * blends step price and dtoMax when a residue exists. When there is no residue, dto stays the
     * rounded table price.
     */
    public List<ContentValues> getDtoPriceCantStep(CoreDAO sellDAO, int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            Iterator it = listHashMap.iterator();
            int cantStep = 0;
            double dtoMax = 0.d;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    double cant = Double.parseDouble(arr[0]);

                    String category = arr[1];
                    double orden = Double.parseDouble(arr[2]);
                    dtoMax = dtoMax +  Double.parseDouble(arr[3]);


                    if (getUnitBase(unitId) == null) {
                        cantStep = (int) cant;

                    } else
                        cantStep = (int) (cantStep + cant);

                }
            }
            Cursor c = db.rawQuery("select round(price,2) as dto, segmentation_values_id as opt1, category as opt2, cant_step as opt3, (? % cant_step) as residue from dto_price_cant_step " +
                            " where segmentation_values_id = ? ",
                    new String[]{""+cantStep,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                ContentValues cvAux = Utils.cursorToContentValues(c);
                int residue = c.getInt(c.getColumnIndex("residue"));
                if(residue != 0)
                {
                    double dtoPriceCantStep = cvAux.getAsDouble("dto");
                    // This is the weighted average of the stepped part at the table price and the
                    // residue at dtoMax. For example, price 10, cantStep 7, residue 1 and dtoMax
                    // 12 give (10*6 + 12*1)/7 = 72/7, about 10.29. A non-zero residue implies a
                    // non-zero cantStep, because 0 % n is 0, so the division has a non-zero
                    // divisor.
                    double averagePrice = (dtoPriceCantStep * (cantStep - residue)) + (dtoMax * residue);
                    averagePrice = averagePrice/cantStep;
                    // dto is replaced by the value formatCurrency returns for the average.
                    cvAux.put("dto", UtilsLE.formatCurrency(sellDAO, averagePrice, false));
                }

                cvAux.remove("residue");
                dtoPreMarginCost.add(cvAux);
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }


    /**
     * Returns the unit of the first matching row. It returns null when there is no row or the
     * query throws.
     */
    public String dtoPreUserScale(long segmentationValuesId) {
        String unit = null;
        try {
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    "segmentation_values_id = ?", new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                unit = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unit;
    }


    /**
     * Collects each unit for the segmentation, then appends every detail row of each unit in turn.
     */
    public List<ContentValues> dtoPreUserScale(int segmentationValuesId, String[] models) {
        List<ContentValues> lcvDtoPriceList = new ArrayList<ContentValues>();
        try {
            List<String> acUnit = new ArrayList<>();
            String whereAux = "segmentation_values_id = ?";
            // When models is null, no category filter is applied. Otherwise the models are quoted
            // and joined into an IN list.
            if(models != null){
                String idGroups = Utils.arrayStringToStringWithSingleQuote(models, null);
                whereAux+= " and category in ("+idGroups+")";
            }
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    whereAux, new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    acUnit.add(c.getString(0));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();

            if(acUnit.size()>0)
            {
                for(String unit : acUnit)
                {
                    Cursor cDto = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                            " where dsd.dto_pre_user_scale_id = ds._id and ds.unit = ? and "+whereAux, new String[]{unit, String.valueOf(segmentationValuesId)});
                    if (cDto.moveToFirst()) {
                        do {
                            lcvDtoPriceList.add(Utils.cursorToContentValues(cDto));
                        } while (cDto.moveToNext());
                    }
                    if(cDto != null)
                        cDto.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoPriceList;
    }



    /**
     * Like the two-argument overload, but it keeps only detail rows whose min..max range contains
     * the quantity.
     */
    public List<ContentValues> dtoPreUserScale(int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap, String[] models) {
        List<ContentValues> lcvDtoPriceList = new ArrayList<ContentValues>();
        try {
            List<String> acUnit = new ArrayList<>();

            String whereAux = "segmentation_values_id = ?";
            if(models != null){
                String idGroups = Utils.arrayStringToStringWithSingleQuote(models, null);
                whereAux+= " and category in ("+idGroups+")";
            }
            Cursor c = db.query(true, "dto_pre_user_scale", new String[]{"unit"},
                    whereAux, new String[]{segmentationValuesId+""}, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    acUnit.add(c.getString(0));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();

            if(acUnit.size()>0)
            {
                for(String unit : acUnit)
                {
                    double cant = 0.d;
                    for (HashMap<Long, String[]> map : listHashMap) {

                        Set<Long> set = map.keySet();
                        for (Long unitId : set) {
                            if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                                continue;
                            String[] arr = map.get(unitId);
                            // The quantity is overwritten, not summed, so only the last non-null
                            // unit across all maps is matched against the min/max range. It stays
                            // 0 when every key is null.
                            cant = Double.parseDouble(arr[0]);
                        }
                    }

                    Cursor cDto = db.rawQuery("select distinct dto_por as dto, segmentation_values_id as opt1, category as opt2, external_number as dto_source_external_number from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                            " where dsd.dto_pre_user_scale_id = ds._id and  ? between dsd.min and dsd.max and ds.unit = ? and "+whereAux, new String[]{""+cant, unit, String.valueOf(segmentationValuesId)});
                    if (cDto.moveToFirst()) {
                        do {
                            lcvDtoPriceList.add(Utils.cursorToContentValues(cDto));
                        } while (cDto.moveToNext());
                    }else{
                        // When no range matches, each detail row of the unit still yields a row
                        // with dto 0 and its category. These rows have no
                        // dto_source_external_number. If this query is also empty, the unit
                        // contributes nothing.
                        cDto = db.rawQuery("select distinct dto_por as dto, segmentation_values_id as opt1, category as opt2, external_number as dto_source_external_number from dto_pre_user_scale ds, dto_pre_user_scale_detail dsd " +
                                " where dsd.dto_pre_user_scale_id = ds._id and  ds.unit = ? and "+whereAux, new String[]{unit, String.valueOf(segmentationValuesId)});
                        if (cDto.moveToFirst()) {
                            do {
                                ContentValues cv = new ContentValues();

                                cv.put("dto",0);
                                cv.put("opt1",segmentationValuesId);
                                cv.put("opt2",cDto.getString(cDto.getColumnIndex("opt2")));

                                lcvDtoPriceList.add(cv);
                            } while (cDto.moveToNext());
                        }
                    }
                    if(cDto != null)
                        cDto.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoPriceList;
    }



    public List<ContentValues> dtoProduct(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_products",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoGiftStep(CoreDAO sellDAO, int segmentationValuesId, List<HashMap<Long, String[]>> listHashMap) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            Iterator it = listHashMap.iterator();
            int cant = 0;
            while (it.hasNext()) {
                HashMap<Long, String[]> map = (HashMap<Long, String[]>) it.next();

                Set<Long> set = map.keySet();
                for (Long unitId : set) {
                    if(unitId == null) // el producto viene como item por lo que el unit id es nulo
                        continue;
                    String[] arr = map.get(unitId);
                    // cant is an int, so each compound addition truncates the running total. For
                    // example, 1.5 then 1.5 gives (int)1.5 = 1 and then (int)(1 + 1.5) = 2.
                    cant += Double.parseDouble(arr[0]);
                }
            }
            // opt3 is the summed quantity divided by dto_por. When both are integers, SQLite drops
            // the remainder, so 7/2 gives 3. A dto_por of 0 gives NULL. The dto column carries the
            // row _id, which is the key dtoGiftStep(long) looks up.
            Cursor c = db.rawQuery("select _id as dto, segmentation_values_id as opt1, product_id as opt2, ?/dto_por as opt3 from dto_gift_step ds " +
                            " where ds.segmentation_values_id = ? ",
                    new String[]{""+cant,String.valueOf(segmentationValuesId)});
            if (c.moveToFirst()) {
                do {
                    dtoPreMarginCost.add(Utils.cursorToContentValues(c));
                } while (c.moveToNext());
            }
            if(c != null)
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }
    /**
     * Returns an empty ContentValues when the id is not found or the query throws.
     */
    public ContentValues dtoGiftStep(long dtoGiftStepId) {
        ContentValues cv = new ContentValues();
        try {
            Cursor cursor = db.query("dto_gift_step", null, "_id = ?", new String[]{dtoGiftStepId + ""}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                cv = Utils.cursorToContentValues(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    public List<ContentValues> dtoMerProduct(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_products",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }

    public List<ContentValues> dtoMerMaterial(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_materials",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoMerFieldValidations(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_mer_field_validations",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoProductMirror(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            // Here dto holds the row _id cast to INTEGER, not a percentage.
            Cursor cDto = db.query("dto_product_mirror",
                    new String[]{"cast(_id as INTEGER) as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }



    public List<ContentValues> dtoProductName(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            // The cast drops any fractional part of dto_por.
            Cursor cDto = db.query("dto_product_name",
                    new String[]{"cast(dto_por as INTEGER) as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }


    public List<ContentValues> dtoProductPriceMarckup(int segmentationValuesId) {
        List<ContentValues> lcvDtoProducts = new ArrayList<ContentValues>();
        try {

            Cursor cDto = db.query("dto_product_price_marckup",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number", "exclusive"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    lcvDtoProducts.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lcvDtoProducts;
    }

    public List<ContentValues> dtoPreMarginCost(int idOnline) {
        List<ContentValues> dtoPreMarginCost = new ArrayList<ContentValues>();
        try {
            // idOnline is matched against segmentation_values_id.
            Cursor cDto = db.query("dto_margin_cost",
                    new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2"},
                    "segmentation_values_id = ?", new String[]{String.valueOf(idOnline)}, null, null, null);
            if (cDto.moveToFirst()) {
                do {
                    dtoPreMarginCost.add(Utils.cursorToContentValues(cDto));
                } while (cDto.moveToNext());
            }
            if (cDto != null)
                cDto.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtoPreMarginCost;
    }

    /**
     * Returns -1 when no row matches or the query throws. With several matches, the first one is
     * used.
     */
    public long getClientPriceListIdByClientAndPriceList(long clientId, long priceListId) {
        long clientPriceListId = -1;
        try {
            Cursor cursor = db.query("clients_prices_list", null, "client_id = ? and price_list_id = ?", new String[]{clientId + "", priceListId + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                clientPriceListId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientPriceListId;
    }




    public ArrayList<ContentValues> getSegmentationInDto(int segmentationValuesId, String table) {
        ArrayList<ContentValues> listSegmentation = new ArrayList<ContentValues>();
        try {
            // The limit of "1" caps the list at one row. table is placed into the SQL as given, so
            // it must name an existing table, or the error is caught and the list is empty.
            Cursor cursor = db.query(table, null, "segmentation_values_id = ?", new String[]{String.valueOf(segmentationValuesId)}, null, null, null, "1");
            while (cursor.moveToNext()) {
                listSegmentation.add(Utils.cursorToContentValues(cursor));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSegmentation;
    }

    /**
     * Returns false both when no row exists and when the lookup fails.
     */
    public boolean existSegmentationInDto(int segmentationValuesId, String table) {
        try {
            ArrayList<ContentValues> listSegmentation = getSegmentationInDto(segmentationValuesId, table);
            if (listSegmentation.size() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string when no branch uses the warehouse as default or the query throws.
     */
    public String getCompanyBranchByWarehouse(String whsCode) {
        String company = "";
        Cursor c = null;
        try {

            String query = "" +
                    " select cnf_companies_branch.bpl_name from cnf_companies_branch " +
                    " where cnf_companies_branch.default_warehouse = ?" +
                    " limit 1";
            c = db.rawQuery(query, new String[]{whsCode});

            if (c.moveToFirst()) {
                company = c.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Returns -1 when the serial is unknown. There is no try block, so query errors reach the
     * caller. The database is detached after the cursor is closed.
     */
    public Long getProductIdBySerial(String serialNumberScanned) {

        Cursor cursor = rawQuery(context, "select product_id from products_serials where serial_number = ? ", new String[]{serialNumberScanned});
        long product_id = -1;
        if (cursor.moveToFirst()) {
            product_id = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
            detachDatabase();
        }
        return product_id;
    }

    /**
     * Any exception is swallowed silently and an empty ContentValues is returned.
     */
    public ContentValues getCnfMobileUser(int userId) {
        ContentValues cnfMobileUser = new ContentValues();
        try {
            Cursor cursor = db.query("cnf_mobile_users", null, "_id = ?", new String[]{userId + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                cnfMobileUser = Utils.cursorToContentValues(cursor);
            }
            cursor.close();
        } catch (Exception e) {
        }
        return cnfMobileUser;
    }

    public int getDaysToCheckInvoices(Activity activity, String clientId, String columnName) {
        int seconds = -1;
        Cursor cursor = null;
        try {
            // columnName is placed into the SQL text as given, so it must name a column of
            // clients.
            String query = "SELECT " + columnName + " FROM clients WHERE _id = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(clientId)});

            // The value is read as a string and parsed. A null or non-numeric value throws, is
            // caught, and leaves -1, which is also the result when the client is absent.
            if (cursor.moveToFirst())
                seconds = Integer.parseInt(cursor.getString(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return seconds;
    }

    public double getFirstFactorOnPriceList(long priceListId)
    {
        return 0;
    }
}

package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import com.prideza.app.entities.ModelBase;
import com.prideza.app.entities.ModelBase2;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Tax;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the configuration database through the inherited db. Methods returning a Cursor leave
 * closing it to the caller, while methods returning lists or values close their own cursors.
 */
public class CoreDAO extends DAO {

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

}

/*
 * Stores and reads the device's local records: one user and company record, location tracking
 * points with a sent flag, allowed application codes, printers, named settings, tooltip values and
 * per-module sync dates. Callers get the shared instance from getMobileUserDao, which rebuilds it
 * after closeMobileUserDAO or once its db handle is no longer open; queries go through the db
 * field inherited from DAO. Getters on mobile_user read only the first row, and most setters
 * update every row, so that table is used as a single record. Tracking rows are added by
 * insertTracking, paged out by getTracking while still unsent, and flagged as sent by
 * updateTracking. Printers and sync logs are upserted by MAC and by module.
 */
package com.lanvavel.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prideza.app.entities.ModelPrinter;
import com.prideza.core.usermanager.User;
import com.lanvavel.app.core.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobileUserDao extends DAO {
	/**
	 * Cached shared instance, replaced by getMobileUserDao whenever it is null, flagged closed, or
	 * its db handle is no longer open.
	 */
	private static MobileUserDao instance = null;
	/**
	 * Starts true so the first getMobileUserDao call builds an instance; closeMobileUserDAO sets
	 * it back to true.
	 */
	private static boolean databaseClosed = true;

	public static String mobileuserdb = "mobileuserdb.jet";
	public static String mobileuserdb_demo = "mobileuserdb_demo.jet";
	/**
	 * Mutable and read only in the constructor, so switching it to mobileuserdb_demo or back
	 * affects only instances built afterwards; a cached instance keeps its file until
	 * closeMobileUserDAO forces a rebuild.
	 */
	public static String DB_NAME = mobileuserdb;

	// Tablas Fijas (que no cambian con la empresa)
	public static final String TABLE_MOBILE_USER = "mobile_user";
	public static final String TABLE_TRACKING = "tracking";
	public static final String TABLE_MOBILE_PRINTER = "mobile_printers";
	public static final String TABLE_APPLICATIONS = "cnf_mobile_user_apps";
	public static final String MOBILE_SETTINGS = "mobile_settings";
	public static final String MOBILE_TOOLTIP = "mobile_tooltip";
    public static final String VIEW_TRACKING_DATE = "vw_tracking_date";
    public static final String INT_COMPANY_INTEGRATION_LOGS = "int_company_integration_logs";

	public MobileUserDao(Context context) {
		super(context, DB_NAME, false, 263);
	}

	public static MobileUserDao getMobileUserDao(Context context) {
		// Short-circuit order matters: instance is tested for null before instance.db is read. The
		// isOpen test catches a handle closed without going through closeMobileUserDAO.
		if (instance == null || databaseClosed || !instance.db.isOpen()) {
			instance = new MobileUserDao(context);
			databaseClosed = false;
		}
		return instance;
	}



        /*
         * METHODS
         */
	public void closeMobileUserDAO() {
		instance = null;
		databaseClosed = true;
	}

	/**
	 * Returns an open cursor over every mobile_user row with the listed columns; the caller must
	 * close it, as getUser does.
	 */
	public Cursor getUserData() {
		Cursor cursor = db.query(TABLE_MOBILE_USER, new String[] {
				"mobile_user_name", "pin", "key", "activate", "company",
				"url", "currency", "mobile_user_id", "company_status",
				"company_date_to", "company_date_from", "locale",
				"mobile_user", "mobile_user_email", "company_address",
				"company_phone", "company_nit", "company_email",
				"currency_pattern", "gcm_id", "mobile_user_id", "company_id" }, "", null, "", "", "");

		return cursor;
	}

	/**
	 * Copies the first mobile_user row into ContentValues through Utils.cursorToContentValues.
	 * Returns an empty ContentValues when the table has no rows and null if anything throws, so
	 * callers must handle both cases.
	 */
	public ContentValues getUser() {
		try {

            ContentValues values = new ContentValues();
            Cursor cursor = getUserData();

            if(cursor.moveToFirst()){
                values = Utils.cursorToContentValues(cursor);
            }

            cursor.close();

			return values;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes only the four credential fields, and only to the row whose _id is 1, unlike the
	 * single-column setters below, which have no where clause.
	 */
	public void updateUser(User user) {
		ContentValues data = new ContentValues();
		data.put("mobile_user_name", user.getUserName());
		data.put("pin", user.getPin());
		data.put("key", user.getKey());
		data.put("activate", user.getActivated());

		db.update(TABLE_MOBILE_USER, data, "_id = 1", null);
	}

    /**
     * Same _id = 1 target with caller-chosen columns; returns the number of rows changed, which is
     * 0 when that row does not exist.
     */
    public int updateUser(ContentValues values){
        return db.update(TABLE_MOBILE_USER, values,"_id = 1", null);
    }

	/**
	 * Inserts a new row on each call despite the name, so repeated calls accumulate codes; to
	 * replace the set, call deleteAllowedApplications first.
	 */
	public void updateAllowedApplications(int apps) {
		ContentValues cv = new ContentValues();
		cv.put("cnf_apps_code", apps);
		db.insert(TABLE_APPLICATIONS, null, cv);
	}

	/**
	 * Like the other single-column setters here, passes a null where clause, so the value goes to
	 * every mobile_user row; returns the count of rows changed, 0 on an empty table.
	 */
	public int updateCompany(String company) {
		ContentValues data = new ContentValues();
		data.put("company", company);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateLocale(String locale) {
		ContentValues data = new ContentValues();
		data.put("locale", locale);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateCurrency(String currency) {
		ContentValues data = new ContentValues();
		data.put("currency", currency);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateUrlConnection(String url) {
		ContentValues data = new ContentValues();
		data.put("url", url);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateGcmId(String gcm) {
		ContentValues data = new ContentValues();
		data.put("gcm_id", gcm);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateGcmPending(int pending) {
		ContentValues data = new ContentValues();
		data.put("gcm_pending", pending);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	public int updateGcmSenderId(String senderId) {
		ContentValues data = new ContentValues();
		data.put("sender_id", senderId);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

	/**
	 * The try block turns a failing update into -1 instead of an exception; otherwise it returns
	 * the row count, as the unwrapped setters do.
	 */
	public int updateMobileUserId(int mobileUserId) {
		try {
			ContentValues data = new ContentValues();
			data.put("mobile_user_id", mobileUserId);

			return db.update(TABLE_MOBILE_USER, data, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int updateMobileUserCompanyStatus(String company_status) {
		try {
			ContentValues data = new ContentValues();
			data.put("company_status", company_status);

			return db.update(TABLE_MOBILE_USER, data, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int updateMobileUserCompanyDateTo(long date_to) {
		try {
			ContentValues data = new ContentValues();
			data.put("company_date_to", date_to);

			return db.update(TABLE_MOBILE_USER, data, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int updateMobileUserCompanyDateFrom(long date_from) {
		try {
			ContentValues data = new ContentValues();
			data.put("company_date_from", date_from);

			return db.update(TABLE_MOBILE_USER, data, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Applies any caller-chosen columns to all mobile_user rows, for example param1 to param3,
	 * which getParams reads back.
	 */
	public int updateParams(ContentValues data) {
        return db.update(TABLE_MOBILE_USER, data, null,null);
	}

	/**
	 * Reads url from the first row only; returns null when the table is empty or the stored value
	 * is null. The later single-column getters follow the same pattern.
	 */
	public String getUrlConnection() {
		String url = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "url" }, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			url = cursor.getString(cursor.getColumnIndex("url"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return url;
	}

	public String getCurrency() {
		String url = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "currency" }, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			url = cursor.getString(cursor.getColumnIndex("currency"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return url;
	}

	public String getGcmId() {
		String gcm_id = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "gcm_id" }, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			gcm_id = cursor.getString(cursor.getColumnIndex("gcm_id"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return gcm_id;
	}

	public String getCompamy() {
		String company = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "company" }, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			company = cursor.getString(cursor.getColumnIndex("company"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return company;
	}

	public String getLocale() {
		String locale = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "locale" }, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			locale = cursor.getString(cursor.getColumnIndex("locale"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return locale;
	}

	/**
	 * Returns rows still waiting to be sent (server_isuptodate = 0) with _id above last_id, oldest
	 * first; a limit of -1 passes null, so no LIMIT applies. Example: getTracking(50, 120) yields
	 * at most 50 rows starting at _id 121 or later, and passing the last _id received as the next
	 * last_id pages through the backlog. The caller closes the cursor.
	 */
	public Cursor getTracking(int limit, long last_id) {
		Cursor cursor = db.query(TABLE_TRACKING, new String[] { "_id", "date",
				"latitude", "longitude", "type", "accuracy", "location_date",
				"speed", "altitude", "distance" }, "_id > ? and server_isuptodate = ?",
				new String[] { last_id + "", "0" }, null, null, "_id asc", (limit == -1) ? null : limit + "");
		return cursor;
	}

	/**
	 * Every pending row: no limit, and a last_id of 0 admits every positive _id.
	 */
	public Cursor getTracking() {
		return getTracking(-1, 0);
	}

	public String getCompanyStatus() {
		String company_status = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "company_status" }, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			company_status = cursor.getString(cursor
					.getColumnIndex("company_status"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return company_status;
	}

	public String getMobileUserId() {
		String mobile_user_id = null;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "mobile_user_id" }, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			mobile_user_id = cursor.getString(cursor
					.getColumnIndex("mobile_user_id"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return mobile_user_id;
	}

	/**
	 * Returns 0 when mobile_user has no row, the same value as a stored "not pending".
	 */
	public int isGcmIdPending() {
		int pending = 0;
		Cursor cursor = db.query(TABLE_MOBILE_USER,
				new String[] { "gcm_pending" }, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			pending = cursor.getInt(cursor
					.getColumnIndex("gcm_pending"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return pending;
	}

	/**
	 * Sizes the array to the row count and reads column index 1 (cnf_apps_code) from each row;
	 * returns a zero-length array, not null, when the table is empty.
	 */
	public int[] getAllowedApplications() {

		Cursor cursor = db.query(TABLE_APPLICATIONS, new String[] { "_id",
				"cnf_apps_code" }, "", null, "", "", "");
		int i = 0;
		int[] contenedorArreglo = new int[0];
		if (cursor.moveToFirst()) {
			contenedorArreglo = new int[cursor.getCount()];
			do {
				contenedorArreglo[i] = cursor.getInt(1);
				i++;
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return contenedorArreglo;
	}

	public void deleteAllowedApplications() {
		db.delete(TABLE_APPLICATIONS, null, null);
	}

	/**
	 * Returns -1 when no tooltip row has the given code, so -1 means "not found".
	 */
	public int getTooltipMobileValue(int code) {

		Cursor cursor = db.query(MobileUserDao.MOBILE_TOOLTIP,
				new String[] { "value" }, "code = ?",
				new String[] { String.valueOf(code) }, null, null, null);
		int value = -1;
		if (cursor.moveToFirst()) {
			value = cursor.getInt(cursor.getColumnIndex("value"));
		}

		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	/**
	 * Changes only the row matching code and returns how many rows changed; 0 means no such code,
	 * and nothing is inserted.
	 */
	public int updateTooltipMobileValue(int code, int value) {
		ContentValues data = new ContentValues();
		data.put("value", value);
		return db.update(MobileUserDao.MOBILE_TOOLTIP, data, "code = ?",
				new String[] { String.valueOf(code) });
	}

	/**
	 * Has no where clause, so value is written to every tooltip row.
	 */
	public int updateAllTooltipMobileValue(int code, int value) {
		ContentValues data = new ContentValues();
		data.put("value", value);
		return db.update(MobileUserDao.MOBILE_TOOLTIP, data, null, null);
	}

	/**
	 * Returns null when no row has that settings_name.
	 */
	public String getSettingMobileValue(String setting_name) {
		Cursor cursor = db.query(MobileUserDao.MOBILE_SETTINGS,
				new String[] { "settings_value" }, "settings_name = ?",
				new String[] { setting_name }, null, null, null);
		String value = null;
		if (cursor.moveToFirst()) {
			value = cursor.getString(cursor.getColumnIndex("settings_value"));
		}

		if (cursor != null) {
			cursor.close();
		}
		return value;
	}


    /**
     * Starts from an empty ContentValues, so an empty table or a thrown exception still yields a
     * non-null result.
     */
    public ContentValues getParams(){

        ContentValues values = new ContentValues();
        try {
            Cursor cursor = db.query(TABLE_MOBILE_USER, new String[]{"param1", "param2", "param3"},null,null,null,null,null);
            if (cursor.moveToFirst()) {
                values = Utils.cursorToContentValues(cursor);
            }

            if(cursor != null)
                cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }

        return values;
    }

	/**
	 * Inserts into whichever table is named, not only tracking, and returns what db.insert
	 * returns.
	 */
	public long insertTracking(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

    public void deleteAllTracking(){
        db.delete(TABLE_TRACKING, null, null);
    }

    /**
     * Returns the newest tracking row by date, for one type when tracking_type is non-null and
     * across all types when it is null. The type column comes back under the key tracking_type.
     * With no match, placeholders are returned: "0" for coordinates and dates, an empty type, and
     * accuracy "-1" as a string, whereas a found row stores accuracy as a double.
     */
    public ContentValues getLastLocation(String tracking_type){
        ContentValues values = new ContentValues();
        String selection = null;

        // The selection and its argument are built under the same condition, so the clause and the
        // args array stay paired.
        if(tracking_type != null){
            selection = "type = ?";
        }

        String[] args = null;
        if(tracking_type != null){
            args = new String[]{ tracking_type };
        }
        Cursor cursor = db.query(TABLE_TRACKING, new String[] { "latitude",
                        "longitude", "type", "accuracy", "location_date", "date",},
                (selection), args, null, null, "date desc");

        if(cursor.moveToFirst()){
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
     * Flags one row as sent so getTracking no longer returns it; id must be non-null because
     * toString is called on it.
     */
    public int updateTracking(Long id){
        ContentValues values = new ContentValues();
        values.put("server_isuptodate", 1);
        return db.update(TABLE_TRACKING, values, "_id = ?", new String[]{id.toString()});

    }

	/**
	 * Updates an existing setting only; a result of 0 means the name is absent, and
	 * insertSettingMobileValue is needed to add it.
	 */
	public int updateSettingMobileValue(String setting_name, String setting_value) {
		ContentValues data = new ContentValues();
		data.put("settings_value", setting_value);
		return db.update(MobileUserDao.MOBILE_SETTINGS, data,
				"settings_name = ?", new String[] { setting_name });

	}

	public long insertSettingMobileValue(ContentValues values) {
		return db.insert(MOBILE_SETTINGS, null, values);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/**
	 * Formats the stored epoch-millisecond value for a module as MM/dd/yyyy HH:mm:ss in the US
	 * locale and the default time zone. Falls back to 01/01/1900 00:00:00 when no log row exists,
	 * the value is zero or negative, or anything throws. Example: a stored 86400000 in a UTC zone
	 * gives 01/02/1970 00:00:00.
	 */
	public String getLastModuleSync(int module) {

        String sync_date = "01/01/1900 00:00:00";

        try {
            Cursor cursor = db.query(INT_COMPANY_INTEGRATION_LOGS,
                    new String[]{"last_succesful_sync_date"},
                    "module = ?", new String[]{module + ""}, null, null, null);

            // The -1 sentinel stands for "no row" and fails the > 0 test, so the fallback date is
            // kept.
            long last_sync_date = -1l;

            if (cursor.moveToFirst()) { // Existe data.
                last_sync_date = cursor.getLong(0);
            }

            if (last_sync_date > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                Date date = new Date(last_sync_date);
                sync_date = sdf.format(date);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e){

        }

        return sync_date;
	}

    /**
     * Upsert keyed by module: a lookup query decides between updating the existing log row and
     * inserting a new one. Errors are printed and not rethrown, so the caller gets no signal of a
     * failed write.
     */
    public void updateLastSyncDate(int module, long last_sync_date){
        try{
            ContentValues values = new ContentValues();
            values.put("last_succesful_sync_date", last_sync_date);

            Cursor cursor = db.query(INT_COMPANY_INTEGRATION_LOGS, new String[]{ "_id" },
                    "module = ?", new String[]{ module + "" }, null, null, null);

            if(cursor.moveToFirst()){ // Existe data.
                db.update(INT_COMPANY_INTEGRATION_LOGS, values, "module = ?", new String[]{module + "" });
            } else { // No existe data.
                // module is added only for the insert, because the update path already matches it
                // through the where clause.
                values.put("module", module);
                db.insert(INT_COMPANY_INTEGRATION_LOGS, null, values);
            }

            cursor.close();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of whichever table is named.
     */
    public void deleteAll(String table_name) {
		db.delete(table_name, null, null);
	}

	/**
	 * Reads one printer row (limit 1, no ordering) and returns marked as a string; returns an
	 * empty ContentValues when the table is empty.
	 */
	public ContentValues getPrinterMobile() {

		ContentValues values = new ContentValues();
		Cursor cursor = db.query(TABLE_MOBILE_PRINTER, null, null, null, null,
				null, null, "1");

		if (cursor.moveToFirst()) {
			values.put("_id",
					cursor.getString(cursor.getColumnIndex("_id")));
			values.put("printer_name", cursor.getString(cursor
					.getColumnIndex("printer_name")));
			values.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			values.put("printer_mac",
					cursor.getString(cursor.getColumnIndex("printer_mac")));
			values.put("marked",
					cursor.getString(cursor.getColumnIndex("marked")));
		}

		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	/**
	 * Returns the first printer with marked = 1, or empty values if no printer is marked.
	 */
	public ContentValues getPrinterMobileDefault() {

		ContentValues values = new ContentValues();
		Cursor cursor = db.query(TABLE_MOBILE_PRINTER, null, "marked = 1",
				null, null, null, null, "1");

		if (cursor.moveToFirst()) {
			values.put("_id",
					cursor.getString(cursor.getColumnIndex("_id")));
			values.put("printer_name", cursor.getString(cursor
					.getColumnIndex("printer_name")));
			values.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			values.put("printer_mac",
					cursor.getString(cursor.getColumnIndex("printer_mac")));
			values.put("marked",
					cursor.getString(cursor.getColumnIndex("marked")));
		}

		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	/**
	 * Looks up one printer by MAC; unlike the two readers above, this one stores marked as an int.
	 */
	public ContentValues getPrinterMobile(String mac) {

		ContentValues values = new ContentValues();
		Cursor cursor = db.query(TABLE_MOBILE_PRINTER, null, "printer_mac = ?",
				new String[] { mac }, null, null, null, "1");

		if (cursor.moveToFirst()) {
			values.put("_id",
					cursor.getString(cursor.getColumnIndex("_id")));
			values.put("printer_name", cursor.getString(cursor
					.getColumnIndex("printer_name")));
			values.put("remark",
					cursor.getString(cursor.getColumnIndex("remark")));
			values.put("printer_mac",
					cursor.getString(cursor.getColumnIndex("printer_mac")));
			values.put("marked",
					cursor.getInt(cursor.getColumnIndex("marked")));
		}

		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	/**
	 * Distinct query over all columns. Each row becomes a ModelPrinter with name, MAC, and a flag
	 * that is true only when marked equals 1.
	 */
	public ArrayList<ModelPrinter> getPrintersMobile() {

		ArrayList<ModelPrinter> modelPrinterList = new ArrayList<ModelPrinter>();

		Cursor cursor = db.query(true, TABLE_MOBILE_PRINTER, null, null, null,
				null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				ModelPrinter modelPrinter = new ModelPrinter(
						cursor.getString(cursor.getColumnIndex("printer_name")),
						cursor.getString(cursor.getColumnIndex("printer_mac")),
						(cursor.getInt(cursor.getColumnIndex("marked")) == 1) ? true
								: false);
				modelPrinterList.add(modelPrinter);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return modelPrinterList;
	}

	/**
	 * Update-or-insert keyed by printer_mac, which values must contain. The return value has two
	 * meanings: a positive count of updated rows, or, when no row matched, the result of the
	 * insert.
	 */
	public long updatePrinterMobile(ContentValues values) {
		long result = db.update(TABLE_MOBILE_PRINTER, values,
				"printer_mac = ?", new String[] { values.getAsString("printer_mac") });
		if (result <= 0) {
			result = insertPrinterMobile(values);
		}
		return result;
	}

	public long insertPrinterMobile(ContentValues values) {
		return db.insert(TABLE_MOBILE_PRINTER, null, values);
	}

	/**
	 * Clears marked on every printer; calling this before marking one printer leaves that printer
	 * as the only row that getPrinterMobileDefault's marked = 1 lookup can return.
	 */
	public void setMobilePrinterDefaultToZero() {
		ContentValues updateValues = new ContentValues();
		updateValues.put("marked", 0);
		db.update(TABLE_MOBILE_PRINTER, updateValues, null, null);
	}

	/**
	 * Uses only printer_mac from values; every other field is ignored.
	 */
	public void deleteMobilePrinter(ContentValues values) {
		db.delete(TABLE_MOBILE_PRINTER, "printer_mac = ?",
				new String[] { values.getAsString("printer_mac") });
	}
	
	/**
	 * Same every-row update as updateCompany, but for company_id.
	 */
	public int updateCompanyId(String company_id) {
		ContentValues data = new ContentValues();
		data.put("company_id", company_id);

		return db.update(TABLE_MOBILE_USER, data, null, null);
	}

}

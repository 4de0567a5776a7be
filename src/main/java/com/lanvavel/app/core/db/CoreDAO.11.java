package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.prideza.app.entities.ModelBase;
import com.prideza.core.visitmanager.ScheduleConfig;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CoreDAO extends DAO {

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
										int valueEnd = Integer.parseInt(arrayRangeValue[1]);
										// The end is inclusive, so "10-12" adds 10, 11 and 12. If
										// start is greater than end, nothing is added and the
										// result is just ",".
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
				routeIds.add(cursor.getLong(0));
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

}

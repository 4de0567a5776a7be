/*
 * Exposes delivery data as a read-only content provider. A static UriMatcher maps three path
 * segments under one authority to integer codes, and query switches on that code to pick a data
 * source. Waybill queries build raw SQL by hand, shaped by a stored route setting and by the
 * caller's selection and sort order, and run it through CoreDAO. Delivery rows come from the
 * Room-backed TransactionDAO, and supplier rows come from CoreDAO. The delete, insert, update and
 * getType overrides return fixed values and touch no data.
 */
package com.prideza.app.delivery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;

public class DeliveryProvider extends ContentProvider {

	private static final String AUTHORITY = "com.lanvavel.app.delivery.provider";

	/**
	 * Each URI ends in the same path segment that the static block registers, so a client querying
	 * CONTENT_URI lands on the LIST case of query.
	 */
	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dlv_order_waybills");
	public static Uri CONTENT_URI_DELIVERIES = Uri.parse("content://" + AUTHORITY + "/dlv_deliveries");
	public static Uri CONTENT_URI_DELIVERIES_SUPPLIER = Uri.parse("content://" + AUTHORITY + "/dlv_suppliers");

	private static final int LIST = 1;
	private static final int LIST_DELIVERIES = 2;
    private static final int LIST_DELIVERIES_SUPPLIER = 3;

	private static final UriMatcher sUriMatcher;

	static {


		// With NO_MATCH as the root code, any path not registered below matches -1 and reaches the
		// default branch of query, which throws IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI(AUTHORITY, "dlv_order_waybills", LIST);
		sUriMatcher.addURI(AUTHORITY, "dlv_deliveries", LIST_DELIVERIES);
        sUriMatcher.addURI(AUTHORITY, "dlv_suppliers", LIST_DELIVERIES_SUPPLIER);

	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		CoreDAO myDAO = CoreDAO.getCoreDAO(getContext());
		// Both data sources are fetched before the switch, so every matched case can use either
		// one.
		TransactionRepository repository = DaoControler.getInstance().getTransactionRepository();

		String mainSQL = null;

		switch (sUriMatcher.match(uri)) {
		case LIST:

			String route = myDAO.getSetting("SHOW_ROUTE", 502);

			mainSQL = "select * from dlv_order_waybills dow";

			// If ShowRoute == 1
			if (route != null && route.equals("1")) {
				// Solo mostrar los Waybills que no se han entregado definitivamente
				mainSQL += " where dow._id not in " +
						"(select dlv_order_id from dlv_deliveries where dlv_order_id is not null and delivery_pend = 0) ";

				// The route filter has already opened a where clause, so the caller's selection is
				// joined with and. For example, selection "x = ?" gives "... where dow._id not in
				// (...) and x = ?".
				if ((selection != null) && (selection.length() > 0)) {
					mainSQL += " and " + selection;
				}
			} else {
				// With no route filter there is no where clause yet, so a non-empty selection
				// opens one. An empty or null selection leaves the plain select of all waybills.
				if ((selection != null) && (selection.length() > 0)) {
					mainSQL += " where " + selection;
				}
			}

			// A non-null sortOrder is appended exactly as given after order by, in both branches.
			if (sortOrder != null) {
				mainSQL += " order by " + sortOrder;
			}

			return myDAO.rawQuery(getContext(), mainSQL, selectionArgs);
		case LIST_DELIVERIES:
			TransactionDAO transactionDAO = repository.getLocalDataSource();
			// Projection, selection, arguments and sort order are passed on unchanged, with the
			// table name fixed to dlv_deliveries.
			return transactionDAO.getTransactionCursor(
					"dlv_deliveries",
					projection,
					selection,
					selectionArgs,
					sortOrder);

        case LIST_DELIVERIES_SUPPLIER:
            return myDAO.getDeliverySupplier(projection,selection,selectionArgs,sortOrder);
		default:
			throw new IllegalArgumentException("Unknowvn URI: " + uri);

		}

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

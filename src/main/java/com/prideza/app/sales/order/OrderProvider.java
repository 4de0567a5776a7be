/*
 * Exposes order data read-only through a content provider: query resolves the URI with a static
 * UriMatcher, looks up the transaction DAO through DaoControler on every call, and either loads
 * order detail rows or hands the URI's last segment to the DAO's rawQuery. Insert, delete, update
 * and getType do nothing and return null or 0.
 */
package com.prideza.app.sales.order;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

/**
 * This class provides access to Orders related operations.
 */
public class OrderProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanvavel.app.order.provider";
    public static final Uri CONTENT_URI_DETAIL_ORDER = Uri.parse("content://" + AUTHORITY + "/" + "orders_detail");
    public static final String COMPLEX = "complex";
    public static final Uri CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/" + "orders" + "/" + COMPLEX + "/");

    private static final int LIST_DETAIL_ORDER = 1;
    private static final int LIST_COMPLEX = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "orders_detail", LIST_DETAIL_ORDER);
        // The * matches exactly one segment, so query text containing an unencoded slash splits
        // into more segments, does not match, and query returns null.
        sUriMatcher.addURI(AUTHORITY, "orders" + "/" + COMPLEX + "/*", LIST_COMPLEX);
    }

    @Override
    public boolean onCreate() {
        // Returns false without any setup; nothing is cached here, since query looks the DAO up
        // each time.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TransactionDAO localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        switch (sUriMatcher.match(uri)) {
            case LIST_DETAIL_ORDER:
                // sortOrder is not passed on in either branch, so any requested ordering is
                // ignored.
                return localDataSource.loadTransactionDetails(TransactionDAO.TABLE_DETAIL_ORDER, projection, selection,
                        selectionArgs, true);
            case LIST_COMPLEX:
                // the last path segment carries the SQL query to run
                String query = uri.getLastPathSegment();
                return localDataSource.rawQuery(getContext(), query, false);
            default:
        }
        // Reached for any unmatched URI, where match returns NO_MATCH.
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

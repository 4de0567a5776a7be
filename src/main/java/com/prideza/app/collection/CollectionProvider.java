/*
 * Serves collection and collection-detail rows to other components as Cursors through the
 * ContentProvider query path. The static sUriMatcher turns each incoming Uri into one of the
 * LIST_* codes, and query switches on that code. For the two list paths, query hands the caller's
 * projection, selection and arguments to the TransactionDAO reached through the DaoControler
 * singleton. A Uri that matches no registered pattern throws IllegalArgumentException, and the
 * write methods change nothing and report zero rows or a null Uri.
 */
package com.prideza.app.collection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

public class CollectionProvider extends ContentProvider {

    /**
     * Both content URIs and every matcher pattern below are built from this string, so changing it
     * changes every Uri clients must use.
     */
    public static final String AUTHORITY = "com.lanvavel.app.collection.provider";

    public static Uri CONTENT_URI_COLLECTION = Uri.parse("content://" + AUTHORITY
            + "/collections");
    public static Uri CONTENT_URI_DETAIL_COLLECTION = Uri.parse("content://" + AUTHORITY
            + "/collections_details");

    /**
     * Codes returned by sUriMatcher.match; they only need to be distinct so the switch in query
     * picks a single branch.
     */
    private static final int LIST_COLLECTION = 1;
    private static final int LIST_COLLECTION_ID = 2;
    private static final int LIST_DETAIL_COLLECTION = 3;
    private static final int LIST_DETAIL_COLLECTION_ID = 4;
    private static final int LIST_COMPLEX = 5;

    private static final String COMPLEX = "complex";

    /**
     * NO_MATCH (-1) is what match returns for any unregistered path, which falls through to the
     * default branch of query and throws.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "#" matches one numeric segment and "*" any single segment, so "collections/12" gives
        // LIST_COLLECTION_ID while "collections/abc" matches nothing and throws in query.
        sUriMatcher.addURI(AUTHORITY, "collections", LIST_COLLECTION);
        sUriMatcher.addURI(AUTHORITY, "collections/#", LIST_COLLECTION_ID);
        sUriMatcher.addURI(AUTHORITY, "complex/*", LIST_COMPLEX);
        sUriMatcher.addURI(AUTHORITY, "collections_details", LIST_DETAIL_COLLECTION);
        sUriMatcher.addURI(AUTHORITY, "collections_details/#", LIST_DETAIL_COLLECTION_ID);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded; no state is prepared here, so
        // query fetches its data source on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor;
        // Looked up from the DaoControler singleton on every query, before the Uri is matched, so
        // even a Uri that goes on to throw triggers this lookup.
        TransactionDAO dao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        switch (sUriMatcher.match(uri)) {
            case LIST_COLLECTION:
                // sortOrder is not forwarded in either list branch, so the row order is whatever
                // the DAO method produces.
                cursor = dao.loadCollections(projection, selection, selectionArgs);
                return cursor;
            case LIST_COLLECTION_ID:
                return null;
            case LIST_DETAIL_COLLECTION:
                cursor = dao.loadCollectionsDetails(projection, selection, selectionArgs);
                return cursor;
            case LIST_DETAIL_COLLECTION_ID:
                return null;
            case LIST_COMPLEX:
                String params = uri.getLastPathSegment();
                return null;
            default:
                // Reached when match returns NO_MATCH, for example for a path such as
                // "collections/abc".
                throw new IllegalArgumentException("Unknowvn URI: " + uri);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        return 0;
    }
}

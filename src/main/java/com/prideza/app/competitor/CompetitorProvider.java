/*
 * Serves company rows as Cursors through the ContentProvider query path, backed by a CoreDAO
 * obtained from the provider's Context. A static UriMatcher maps the table path, its "group"
 * sub-path, a numeric id path and a "complex" path to the LIST_* codes that query switches on. The
 * list and group codes delegate to CoreDAO methods, and an unregistered Uri throws
 * IllegalArgumentException. The insert, update and delete methods change nothing.
 */
package com.prideza.app.competitor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

public class CompetitorProvider extends ContentProvider {

    /**
     * The table name doubles as the Uri path segment, so CONTENT_URI, the matcher patterns and the
     * table name stay in step.
     */
    private static final String TABLE_COMPETITOR = "mer_companies";

    private static final String AUTHORITY = "com.lanvavel.app.competitor.provider";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/mer_companies");
    public static Uri CONTENT_URI_GROUP = Uri.parse("content://" + AUTHORITY
            + "/mer_companies/group");

    /**
     * Distinct codes returned by sUriMatcher.match and switched on in query.
     */
    private static final int LIST          = 1;
    private static final int LIST_ID       = 2;
    private static final int LIST_GROUP    = 3;
    private static final int LIST_COMPLEX  = 5;

    private static final String COMPLEX = "complex";


    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_COMPETITOR, LIST);
        // The literal "group" segment cannot collide with "/#", because "#" only matches digits.
        sUriMatcher.addURI(AUTHORITY, TABLE_COMPETITOR + "/group", LIST_GROUP);
        sUriMatcher.addURI(AUTHORITY, TABLE_COMPETITOR + "/#", LIST_ID);
        sUriMatcher.addURI(AUTHORITY, "complex/*", LIST_COMPLEX);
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
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Fetched from the provider's Context on each query, before the Uri is matched.
        CoreDAO dao = CoreDAO.getCoreDAO(getContext());
        switch (sUriMatcher.match(uri)) {
            case LIST:
                // Unlike the group branch, the caller's projection and sortOrder are not passed on
                // here.
                return dao.getCompetitorsName(selection, selectionArgs, null);
            case LIST_GROUP:
                // All four caller arguments go straight to the DAO.
                return dao.getCompetitorsGroup(projection, selection, selectionArgs, sortOrder);
            case LIST_ID:
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(TABLE_COMPETITOR);
                // Because "#" only matches digits, the last segment is numeric here:
                // "mer_companies/42" yields the condition "idServer = 42".
                queryBuilder.appendWhere("idServer = " + uri.getLastPathSegment());
                return null;
            case LIST_COMPLEX:

                String params = uri.getLastPathSegment();
                return null;
            default:
                // Reached for NO_MATCH, for example "mer_companies/abc".
                throw new IllegalArgumentException("Unknowvn URI: " + uri);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        return 0;
    }

}

/*
 * A read-only content provider that maps three URI shapes onto CoreDAO queries. Each query obtains
 * the DAO from the provider's context and picks the query by the matched URI code. delete, insert
 * and update change nothing: they return 0 or null.
 */
package com.prideza.app.appointment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

public class AppointmentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanvavel.app.appointment.provider";

    private static final int LIST = 1;
    private static final int LIST_CLIENT = 2;
    private static final int LIST_COMPLEX = 3;

    private static final String COMPLEX = "complex";

    private static final UriMatcher sUriMatcher;

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/routes_mobile");
    public static Uri CONTENT_URI_CLIENT = Uri.parse("content://" + AUTHORITY + "/routes_mobile_clients");
    public static Uri CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/complex");

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "routes_mobile", LIST);
        sUriMatcher.addURI(AUTHORITY, "routes_mobile_clients", LIST_CLIENT);
        // The "*" wildcard matches any single path segment, and query passes that segment on as
        // the SQL text.
        sUriMatcher.addURI(AUTHORITY, COMPLEX + "/*", LIST_COMPLEX);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized int delete(Uri uri, String whereIn, String[] whereArgs) {
        int count = 0;

        return count;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, String[] selections,
                        String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        CoreDAO dao = CoreDAO.getCoreDAO(getContext());
        String arg = "";
        // The match codes are LIST for routes_mobile, LIST_CLIENT for routes_mobile_clients and
        // LIST_COMPLEX for complex/<segment>. Anything else matches NO_MATCH and reaches the
        // default branch.
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case LIST:
                // Only the where clause and its arguments are forwarded. The projection and sort
                // order are ignored for this URI.
                cursor = dao.getAppointmentName(where, whereArgs);
                break;
            case LIST_CLIENT:
                cursor = dao.getAppointmentClient(selections, where, whereArgs);
                break;

            case LIST_COMPLEX:
                // getLastPathSegment returns the decoded segment, so encoded characters in the URI
                // arrive as plain SQL text.
                arg = uri.getLastPathSegment();
                cursor = dao.rawQuery(getContext(), arg);
                break;
            default:
                // Unlike ClientProvider, an unknown URI throws here rather than returning null.
                throw new IllegalArgumentException("Unknowvn URI: " + uri);

        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues contentValues, String selection,
                                   String[] selectionArgs) {
        int count = 0;


        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

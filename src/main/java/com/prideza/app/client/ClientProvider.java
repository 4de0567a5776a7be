package com.prideza.app.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvavel.app.core.db.CoreDAO;

/**
 * A read-only content provider over the clients table that routes query URIs to CoreDAO methods.
 * Every failure inside query is recorded with Crashlytics and yields a null cursor, and so does an
 * unmatched URI. Write methods change nothing and return 0 or null.
 */
public class ClientProvider extends ContentProvider {

    private static final String TABLE_CLIENT = "clients";
    /**
     * The authority is private, but the public CONTENT_URI constants built from it are what
     * callers use.
     */
    private static final String AUTHORITY = "com.lanvavel.app.client.provider";

    private static final int LIST = 1;
    private static final int LIST_GROUP = 3;
    private static final int LIST_ID = 2;
    private static final int LIST_COLLECTION = 4;
    private static final int LIST_COMPLEX = 5;

    private static final String COMPLEX = "complex";

    private static final UriMatcher sUriMatcher;

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CLIENT);
    public static Uri CONTENT_URI_GROUP = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CLIENT+ "/group");
    public static Uri CONTENT_URI_COLLECTION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CLIENT+ "/collection");

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_CLIENT, LIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_CLIENT+ "/group", LIST_GROUP);
        sUriMatcher.addURI(AUTHORITY, TABLE_CLIENT+ "/collection", LIST_COLLECTION);
        // "#" only matches numeric segments, so clients/group and clients/collection never reach
        // LIST_ID, while clients/42 does.
        sUriMatcher.addURI(AUTHORITY, TABLE_CLIENT + "/#", LIST_ID);
        // complex/<segment> hands the decoded last segment to rawQuery as the SQL text.
        sUriMatcher.addURI(AUTHORITY, COMPLEX + "/*", LIST_COMPLEX);

    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        return 0;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, String[] selectionsString,
                        String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            CoreDAO dao = CoreDAO.getCoreDAO(getContext());

            int uriType = sUriMatcher.match(uri);
            switch (uriType) {
                case LIST:
                    // The plain list uses the LE variant of the client query, which also takes the
                    // context. The projection, selection, arguments and sort order are forwarded
                    // unchanged.
                    cursor = dao.getClientsNameLE(this.getContext(), selectionsString, where, whereArgs, orderBy);
                    break;

                case LIST_GROUP:
                    // This query takes no context but forwards the same projection, selection,
                    // arguments and sort order as the plain list.
                    cursor = dao.getClientsGroup(selectionsString, where, whereArgs, orderBy);
                    break;

                case LIST_ID:
                    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                    queryBuilder.setTables(TABLE_CLIENT);
                    queryBuilder.appendWhere("idServer = " + uri.getLastPathSegment());
                    break;


                // Keeps clients whose nit is not shared with any sender_name '1' row, plus the
                // sender_name '1' rows themselves. An empty or blank where becomes just this
                // clause. A where of "zone = ?" becomes "zone = ? and (nit not in ... or
                // sender_name = '1')".
                case LIST_COLLECTION:
                    where = (where == null || where.trim().length() < 1) ? " (nit not in (select nit from clients where sender_name = '1')  or sender_name = '1')" : where + " and (nit not in (select nit from clients where sender_name = '1')  or sender_name = '1')";

                    // Collection uses getClientsName, not the LE variant used for the plain list.
                    cursor = dao.getClientsName(this.getContext(), selectionsString, where, whereArgs, orderBy);
                    break;

                case LIST_COMPLEX:
                    String arg = uri.getLastPathSegment();
                    cursor = dao.rawQuery(getContext(), arg);
                    break;

                default:
                    // An unmatched URI returns null instead of throwing, so callers must check for
                    // a null cursor.
                    return null;
            }
        } catch (Exception e) {
            // Exceptions from the DAO are recorded and not rethrown. The method then returns
            // whatever cursor was assigned before the failure, usually null.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues contentValues, String selection,
                                   String[] selectionArgs) {
        // Always reports zero updated rows. The values and selection are not used.
        int count = 0;

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

/*
 * Read-only content provider for executed activity records, backed by the transaction repository's
 * local data source. A static UriMatcher maps mer_execution and mer_execution_detail, each also
 * with a numeric id segment, to four codes. query loads solved activities for the plain execution
 * path and detail-scope rows for the plain detail path, passing through the caller's projection
 * and selection. Unregistered URIs raise IllegalArgumentException.
 */
package com.prideza.app.mer.executed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;

public class ExecutedProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanvavel.app.mer.executed.ExecutedProvider";
    public static final Uri CONTENT_URI_ACTIVITY = Uri.parse("content://" + AUTHORITY + "/mer_execution");
    public static final Uri CONTENT_URI_DETAIL_ACTIVITY = Uri.parse("content://" + AUTHORITY + "/mer_execution_detail");

    private static final int LIST_ACTIVITY = 1;
    private static final int LIST_ACTIVITY_ID = 2;
    private static final int LIST_DETAIL_ACTIVITY = 3;
    private static final int LIST_DETAIL_ACTIVITY_ID = 4;

    /**
     * A '#' pattern accepts only a numeric segment, so mer_execution/abc matches nothing and
     * reaches the exception in query.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "mer_execution", LIST_ACTIVITY);
        uriMatcher.addURI(AUTHORITY, "mer_execution/#", LIST_ACTIVITY_ID);
        uriMatcher.addURI(AUTHORITY, "mer_execution_detail", LIST_DETAIL_ACTIVITY);
        uriMatcher.addURI(AUTHORITY, "mer_execution_detail/#", LIST_DETAIL_ACTIVITY_ID);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Fetched through DaoControler on every query rather than held by the provider.
        TransactionRepository transactionRepository = DaoControler.getInstance().getTransactionRepository();
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case LIST_ACTIVITY: {
                cursor = transactionRepository.getLocalDataSource().loadActivitySolved(projection, selection, selectionArgs);
                break;
            }
            case LIST_ACTIVITY_ID: {
                break;
            }
            // Case order does not matter here because each code is distinct; this id case simply
            // sits before the list case it pairs with.
            case LIST_DETAIL_ACTIVITY_ID: {
                break;
            }
            case LIST_DETAIL_ACTIVITY: {
                cursor = transactionRepository.getLocalDataSource().loadActivitySolvedDetailScope(projection, selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknowvn URI: " + uri);
        }

        return cursor;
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

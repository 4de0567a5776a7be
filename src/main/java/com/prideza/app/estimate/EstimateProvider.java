/*
 * Read-only content provider that maps estimate URIs to cursors from the transaction repository's
 * local data source. A static UriMatcher turns each incoming URI into an integer code. query
 * switches on that code to pick the loader. Estimates, estimate details and estimate settlements
 * use the caller's projection and selection, while the complex route runs the statement carried in
 * the URI itself. A URI that matches no route yields a null cursor.
 */
package com.prideza.app.estimate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;

public class EstimateProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanvavel.app.estimate.provider";
    public static final Uri CONTENT_URI_STIMATE = Uri.parse("content://" + AUTHORITY + "/estimates");
    public static final Uri CONTENT_URI_DETAIL_STIMATE = Uri.parse("content://" + AUTHORITY + "/estimates_detail");
    public static final Uri CONTENT_URI_STIMATE_SETTLEMENT = Uri.parse("content://" + AUTHORITY + "/estimates_settlement");
    /**
     * Ends with a slash so a caller can append one URI-encoded SQL statement as the final segment,
     * giving estimates/complex/<statement>.
     */
    public static final Uri CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/estimates/complex/");
    public static final String COMPLEX = "complex";

    private static final int LIST_STIMATE = 1;
    private static final int LIST_STIMATE_ID = 2;
    private static final int LIST_DETAIL_STIMATE = 3;
    private static final int LIST_DETAIL_STIMATE_ID = 4;
    private static final int LIST_STIMATE_SETTLEMENT = 5;
    private static final int LIST_COMPLEX = 6;

    /**
     * Built once in the static block. A '#' pattern accepts only a numeric segment and '*' accepts
     * any single segment, so estimates/complex with nothing after it matches no route.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "estimates", LIST_STIMATE);
        uriMatcher.addURI(AUTHORITY, "estimates/#", LIST_STIMATE_ID);
        uriMatcher.addURI(AUTHORITY, "estimates_detail", LIST_DETAIL_STIMATE);
        uriMatcher.addURI(AUTHORITY, "estimates_detail/#", LIST_DETAIL_STIMATE_ID);
        uriMatcher.addURI(AUTHORITY, "estimates_settlement", LIST_STIMATE_SETTLEMENT);
        uriMatcher.addURI(AUTHORITY,  "estimates/complex/*", LIST_COMPLEX);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The repository is fetched from DaoControler.getInstance() on every query rather than
        // held by the provider.
        TransactionRepository transactionRepository = DaoControler.getInstance().getTransactionRepository();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case LIST_STIMATE: {
                cursor = transactionRepository.getLocalDataSource().loadEstimates(projection, selection, selectionArgs);
                break;
            }
            case LIST_STIMATE_ID: {
                break;
            }
            case LIST_DETAIL_STIMATE: {
                // The path name is passed as the first argument, matching the segment that
                // selected this case.
                cursor = transactionRepository.getLocalDataSource().loadEstimatesDetails("estimates_detail", projection, selection, selectionArgs);
                break;
            }
            case LIST_DETAIL_STIMATE_ID: {
                break;
            }
            case LIST_STIMATE_SETTLEMENT: {
                cursor = transactionRepository.getLocalDataSource().loadTransactionSettlement("estimates_settlement", projection, selection, selectionArgs);
                break;
            }
            case LIST_COMPLEX: {
                // La consulta SQL llega como último segmento de la URI
                String sql = uri.getLastPathSegment();
                cursor = transactionRepository.getLocalDataSource().rawQuery(getContext(), sql, false);
                break;
            }
            default:
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows
     * changed.
     */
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

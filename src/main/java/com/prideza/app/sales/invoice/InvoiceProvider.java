/*
 * Exposes invoice data through an Android content provider. Its reads go to a TransactionDAO taken
 * from the DaoControler transaction repository, not to CoreDAO. A static UriMatcher maps nine path
 * patterns under the invoices family to codes. query sends seven of them (list, detail,
 * settlement, multiple collection, client, memo and complex) to DAO methods and returns their
 * cursors. The two id codes and any unmatched URI fall through to a null result instead of
 * throwing. The write methods and getType return null or zero.
 */
package com.prideza.app.sales.invoice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

/**
 * This class provides access to Invoices related operations.
 */
public class InvoiceProvider extends ContentProvider {

    /**
     * The memo segment appears both in the memo content URI and in its matcher pattern, so the two
     * must change together.
     */
    private static final String INVOICE_MEMO = "invoice_memo";
    /** content URI for invoice */
    public static final String AUTHORITY = "com.lanvavel.app.invoice.provider";
    public static final Uri CONTENT_URI_INVOICE = Uri.parse("content://" + AUTHORITY + "/" + "invoices");
    public static final Uri CONTENT_URI_INVOICE_CLIENT = Uri.parse("content://" + AUTHORITY + "/" + "invoices" + "/client");
    public static final Uri CONTENT_URI_DETAIL_INVOICE = Uri.parse("content://" + AUTHORITY + "/"
            + "invoices_detail");
    public static final Uri CONTENT_URI_INVOICE_SETTLEMENT = Uri.parse("content://" + AUTHORITY + "/"
            + "invoices_settlement");
    public static final Uri CONTENT_URI_INVOICE_MULTIPLE_COLLECTION = Uri.parse("content://" + AUTHORITY + "/"
            + "invoices_multiple_collection");
    /**
     * The trailing slash adds no path segment, so this URI matches the two-segment memo pattern.
     */
    public static final Uri CONTENT_URI_INVOICE_MEMO = Uri.parse("content://" + AUTHORITY + "/" + "invoices" + "/" + INVOICE_MEMO + "/");
    public static final String COMPLEX = "complex";
    public static final Uri CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/" + "invoices" + "/" + COMPLEX + "/");

    /** URI PATHS */

    private static final int LIST_INVOICE = 1;
    /**
     * Nine distinct codes; LIST_INVOICE_ID has no case in query, so it reaches the empty default.
     */
    private static final int LIST_INVOICE_ID = 2;
    private static final int LIST_DETAIL_INVOICE = 3;
    private static final int LIST_DETAIL_INVOICE_ID = 4;
    private static final int LIST_INVOICE_SETTLEMENT = 5;
    private static final int LIST_INVOICE_MULTIPLE_COLLECTION = 6;
    private static final int LIST_INVOICE_CLIENT = 7;
    private static final int LIST_COMPLEX = 8;

    private static final int LIST_INVOICE_MEMO = 9;

    /** uri matcher to parse the URI */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // URI patterns that the Content Provider should recognize
    static {

        sUriMatcher.addURI(AUTHORITY, "invoices", LIST_INVOICE);

        // Only a digit segment matches here, so invoices/client and invoices/invoice_memo reach
        // their literal patterns instead.
        sUriMatcher.addURI(AUTHORITY, "invoices" + "/#", LIST_INVOICE_ID);
        sUriMatcher.addURI(AUTHORITY, "invoices_detail", LIST_DETAIL_INVOICE);
        sUriMatcher.addURI(AUTHORITY, "invoices_detail" + "/#", LIST_DETAIL_INVOICE_ID);
        sUriMatcher.addURI(AUTHORITY, "invoices_settlement", LIST_INVOICE_SETTLEMENT);
        sUriMatcher.addURI(AUTHORITY, "invoices_multiple_collection",
                LIST_INVOICE_MULTIPLE_COLLECTION);
        sUriMatcher.addURI(AUTHORITY, "invoices" + "/client", LIST_INVOICE_CLIENT);
        sUriMatcher.addURI(AUTHORITY, "invoices" + "/" + INVOICE_MEMO + "/", LIST_INVOICE_MEMO);
        // Here complex sits under invoices, whereas the other providers register it directly under
        // their authority.
        sUriMatcher.addURI(AUTHORITY, "invoices" + "/" + COMPLEX + "/*", LIST_COMPLEX);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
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

        // Returns false while the other providers return true; query depends on no state set up
        // here.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The DAO is resolved through the singleton chain on every query.
        TransactionDAO localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        switch (sUriMatcher.match(uri)) {
            case LIST_DETAIL_INVOICE:
                // The table name is passed explicitly along with the caller's projection and
                // selection.
                return localDataSource.loadTransactionDetails("invoices_detail", projection, selection,
                        selectionArgs, true);

            case LIST_INVOICE:
                // Passes all four caller arguments through unchanged.
                return localDataSource.loadInvoices(projection, selection, selectionArgs, sortOrder);

            case LIST_INVOICE_MULTIPLE_COLLECTION:
                return localDataSource.loadInvoicesForMultipleCollection(projection, selection, selectionArgs);

            case LIST_INVOICE_CLIENT:
                // The client path drops projection and sortOrder.
                return localDataSource.getInvoiceClient(selection, selectionArgs);

            case LIST_DETAIL_INVOICE_ID:
                // Breaking here leads to the final null return.
                break;
            case LIST_INVOICE_SETTLEMENT:
                return localDataSource.loadTransactionSettlement("invoices_settlement", projection,
                        selection, selectionArgs);

            case LIST_INVOICE_MEMO:
                // The memo path forwards selection and sort order but not the projection.
                return localDataSource.getInvoiceMemoClient(selection, selectionArgs, sortOrder);
            case LIST_COMPLEX:
            	
        		// the last path segment carries the SQL query to run
        		String query = uri.getLastPathSegment();
        		// Unlike the other cases, this one also hands the provider context to the DAO.
        		return localDataSource.rawQuery(getContext(), query, false);
            // The default is empty, so unmatched URIs, and invoices/5, fall through to null rather
            // than raising IllegalArgumentException as the other providers do.
            default:
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Reports zero updated rows for every URI.
        return 0;
    }

}

/*
 * A read-only content provider that serves cursors of visits. query matches the URI against three
 * registered paths and fetches the cursor from the local data source of the transaction repository
 * obtained through DaoControler. Any failure, including an unmatched URI, is recorded to
 * Crashlytics, and query then returns null instead of throwing. The insert, delete, update and
 * getType methods return 0 or null without touching any data.
 */
package com.prideza.app.visit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;

public class VisitProvider extends ContentProvider {
	

	private static final String AUTHORITY = "com.lanvavel.app.visit.provider";

	public static final String TABLE = "visits";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE);
	public static final Uri CONTENT_URI_HISTORY = Uri.parse("content://"
			+ AUTHORITY + "/" + TABLE + "/history");
	private static final int LIST = 1;
	private static final int LIST_WITHOUT_GEORREF = 2;
	private static final int HISTORY = 3;
	/**
	 * Set in the static block, but this path is never added to sUriMatcher, so a query on it falls
	 * to the default branch and yields null.
	 */
	public static Uri CONTENT_URI_COMPLEX = null;
	private static final String COMPLEX = "complex";

	public static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Paths match exactly: visits, visits/nogeo and visits/history map to LIST,
		// LIST_WITHOUT_GEORREF and HISTORY, and any other path gives NO_MATCH (-1).
		sUriMatcher.addURI(AUTHORITY, TABLE, LIST);
		sUriMatcher.addURI(AUTHORITY, TABLE + "/nogeo", LIST_WITHOUT_GEORREF);
		sUriMatcher.addURI(AUTHORITY, TABLE + "/history", HISTORY);
		CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/"
				+ COMPLEX);
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri arg0) {
		return null;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;
		try {
			TransactionRepository transactionRepository = DaoControler.getInstance().getTransactionRepository();
			// The selection and selectionArgs are forwarded to the list queries, while projection
			// and sortOrder are not used in any branch.
			int uriType = sUriMatcher.match(uri);
			switch (uriType) {
				case LIST:
					mCursor = transactionRepository.getLocalDataSource().fetchVisits(selection, selectionArgs);
					break;
				case LIST_WITHOUT_GEORREF:
					mCursor = transactionRepository.getLocalDataSource().fetchVisitsWithoutGeorref(selection, selectionArgs);
					break;
				case HISTORY:
					// History ignores the selection arguments and passes the provider's context
					// instead.
					mCursor = transactionRepository.getLocalDataSource().getVisitHistoryCursor(getContext());
					break;
				default:
					// This is caught below, so the caller gets a null cursor rather than this
					// exception.
					throw new IllegalArgumentException("Unknowvn URI: " + uri);
			}
			return mCursor;
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return null;
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
		return 0;
	}
	
	

}

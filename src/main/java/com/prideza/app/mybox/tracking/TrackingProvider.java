/*
 * Read-only content provider for tracking data that registers two paths: the tracking table and
 * the date view. The date view is answered by the transaction repository's local data source,
 * which is obtained through the DaoControler singleton before the URI is matched. Unmatched URIs
 * therefore fetch the data source first and then throw IllegalArgumentException. Writes return
 * zero or null.
 */
package com.prideza.app.mybox.tracking;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;

public class TrackingProvider extends ContentProvider {

	private static final String AUTHORITY = "com.prideza.app.tracking.provider";

	public static final String TABLE = "tracking";
	public static final String VIEW_DATE = "vw_tracking_date";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	/**
	 * Uses VIEW_DATE as its path, so this URI resolves to LIST_DATE in the matcher.
	 */
	public static final Uri CONTENT_URI_DATE = Uri.parse("content://" + AUTHORITY + "/" + VIEW_DATE);

	private static final int LIST = 1;
	private static final int LIST_DATE = 2;

	public static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TABLE, LIST);
		sUriMatcher.addURI(AUTHORITY, VIEW_DATE, LIST_DATE);

	}

	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Looked up on each call rather than cached, so every query sees whatever repository
		// DaoControler currently holds.
		TransactionLocalDataSource localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
		switch (sUriMatcher.match(uri)) {
			case LIST:
				return null;
			case LIST_DATE:
				// Forwards selection, selectionArgs and sortOrder; the caller's projection is not
				// passed.
				return localDataSource.getTrackingDate(selection, selectionArgs, sortOrder);
			default:
				throw new IllegalArgumentException("Unknowvn URI: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String arg2,
			String[] arg3) {
		return 0;
	}

}

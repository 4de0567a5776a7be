/*
 * Read-only content provider that exposes change records from the transaction repository's local
 * data source. It looks that source up through the DaoControler singleton on each query. A
 * "changes" URI is sent to the list fetch and a "changes/<number>" URI to the detail fetch; any
 * other URI throws IllegalArgumentException. Writes do nothing.
 */
package com.prideza.app.mybox.changes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;

public class ChangeProvider extends ContentProvider {

	public static final String AUTHORITY = "com.prideza.app.change.provider";

	/**
	 * Kept as a String, not a Uri, so callers must parse it before querying.
	 */
	public static final String CONTENT_URI = "content://" + AUTHORITY + "/changes";

	private static final int LIST = 1;
	private static final int LIST_ID = 2;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "changes", LIST);
		// "#" matches digits only, so "changes/12" gives LIST_ID while "changes/abc" matches
		// nothing and ends in the default branch.
		sUriMatcher.addURI(AUTHORITY, "changes/#", LIST_ID);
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
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		TransactionLocalDataSource localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
		switch (sUriMatcher.match(uri)) {
			case LIST:
				return localDataSource.fetchModifyClientList(projection, selection, selectionArgs);
			case LIST_ID:
				// The detail fetch receives the same three arguments as the list fetch, so its
				// rows are filtered by selection rather than by the number in the path.
				return localDataSource.fetchModifyClientDetailList(projection, selection, selectionArgs);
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

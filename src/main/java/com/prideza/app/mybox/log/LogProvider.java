/*
 * Read-only content provider that returns log rows for the single "log" path. It does this by
 * handing the caller's selection and arguments to the LogDAO held by the application object. Any
 * other path throws IllegalArgumentException, and insert, update and delete change nothing.
 */
package com.prideza.app.mybox.log;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.prideza.app.ApplicationContext;
import com.lanvavel.app.core.db.LogDAO;

public class LogProvider extends ContentProvider {
	/**
	 * Kept private, so outside code reaches this provider through CONTENT_URI, whose path equals
	 * TABLE and therefore matches LIST.
	 */
	private static final String AUTHORITY = "com.prideza.app.log.provider";

	public static final String TABLE = "log";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/log");

	private static final int LIST = 1;
	private static final int LIST_DATE = 2;

	public static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TABLE, LIST);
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
		// The provider's context must be an ApplicationContext instance, or this cast throws
		// ClassCastException before any URI is matched.
		LogDAO logDao = ((ApplicationContext) getContext()).getLogDao();
		switch (sUriMatcher.match(uri)) {
			case LIST:
				// Projection and sortOrder are not forwarded; only the row filter reaches the DAO.
				return logDao.fetchLog(selection, selectionArgs);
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

/*
 * Read-only content provider with a single "newness" path, which it answers through a CoreDAO
 * built from the provider's context on each query. Any other path throws IllegalArgumentException,
 * and insert, update and delete change nothing.
 */
package com.prideza.app.newness;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

public class NewnessProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lanvavel.app.newness.provider";

	/**
	 * Its path, "newness", is the only one registered in sUriMatcher, so this is the sole URI that
	 * query accepts.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/newness");

	private static final int LIST = 1;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "newness", LIST);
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
		CoreDAO coreDao = CoreDAO.getCoreDAO(getContext());
		switch (sUriMatcher.match(uri)) {
			case LIST:
				// Only selection and selectionArgs reach the DAO; projection and sortOrder are
				// dropped.
				return coreDao.getNewness(selection, selectionArgs);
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

/*
 * Serves a single read-only query over a collections-for-deposit view through a content provider.
 * A static UriMatcher registers only the view name under the authority. query hands the caller's
 * selection and arguments to TransactionDAO.getCollectionsForDeposit, which comes from the
 * transaction repository of the DaoControler singleton. The write methods and getType return fixed
 * values.
 */
package com.prideza.app.deposit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

public class CollectionForDepositProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lanvavel.app.deposit.CollectionForDepositProvider";

	public static final String VIEW = "vw_collection_for_deposit";

	/**
	 * The last segment of CONTENT_URI is VIEW, the same path registered in the matcher, so this
	 * URI always matches LIST.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + VIEW);
	private static final UriMatcher sUriMatcher;

	private static final int LIST = 1;

	static {

		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI(AUTHORITY, VIEW, LIST);

	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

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
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// The DAO is obtained before matching, so even an unknown URI goes through DaoControler
		// before the exception is thrown.
		TransactionDAO dao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();

		switch (sUriMatcher.match(uri)) {

		case LIST:
			return dao.getCollectionsForDeposit(selection, selectionArgs);
		default:
			// Any URI other than the exact view path, including one with an extra id segment, ends
			// here.
			throw new IllegalArgumentException("Unknowvn URI: " + uri);

		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {

		return 0;
	}

}

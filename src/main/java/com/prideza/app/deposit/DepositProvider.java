/*
 * Answers read-only queries for deposits and their detail collections through a content provider.
 * The static UriMatcher registers a list path and a numeric-id path for each of the two tables.
 * query forwards list requests, with their projection, selection and arguments, to the Room-backed
 * TransactionDAO taken from the DaoControler singleton. Requests for a single id return null
 * rather than a cursor. The write methods and getType return fixed values.
 */
package com.prideza.app.deposit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

public class DepositProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lanvavel.app.deposit.provider";

	public static final Uri CONTENT_URI_DEPOSIT = Uri.parse("content://" + AUTHORITY + "/deposits");
	public static final Uri CONTENT_URI_DETAIL_DEPOSIT = Uri.parse("content://" + AUTHORITY + "/deposit_detail_collections");

	private static final int LIST_DEPOSIT = 1;
	private static final int LIST_DEPOSIT_ID = 2;

	private static final int LIST_DETAIL_DEPOSIT = 3;
	private static final int LIST_DETAIL_DEPOSIT_ID = 4;

	private static final UriMatcher sUriMatcher;

	static {

		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI(AUTHORITY, "deposits", LIST_DEPOSIT);
		// The # wildcard matches one numeric segment only. So deposits/12 gives LIST_DEPOSIT_ID,
		// while deposits/abc matches nothing and falls to the default branch.
		sUriMatcher.addURI(AUTHORITY, "deposits/#", LIST_DEPOSIT_ID);

		sUriMatcher.addURI(AUTHORITY, "deposit_detail_collections", LIST_DETAIL_DEPOSIT);
		sUriMatcher.addURI(AUTHORITY, "deposit_detail_collections/#", LIST_DETAIL_DEPOSIT_ID);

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

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		TransactionDAO localDataSource = DaoControler.getInstance()
				.getTransactionRepository()
				.getLocalDataSource();

		switch (sUriMatcher.match(uri)) {

		case LIST_DEPOSIT:

			return localDataSource.loadDeposits(projection, selection, selectionArgs);

		case LIST_DEPOSIT_ID:

			// Callers using an id URI receive a null cursor, so they have to check the result
			// before reading it.
			return null;

		case LIST_DETAIL_DEPOSIT:
			return localDataSource.loadDepositDetails(projection, selection, selectionArgs);

		case LIST_DETAIL_DEPOSIT_ID:

			return null;

		default:
			// Only the four paths registered in the static block avoid this exception.
			throw new IllegalArgumentException("Unknowvn URI: " + uri);

		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {

		return 0;
	}

}

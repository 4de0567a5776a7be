/*
 * Read-only content provider that serves merchant company products to callers through a CoreDAO,
 * which it fetches from the provider's context on every query. Two content URIs are recognised:
 * the plain list, and the same path with "/group" appended. The static UriMatcher turns the
 * incoming URI into a code, and query switches on that code to choose a DAO method; an
 * unrecognised URI raises IllegalArgumentException. Insert, update and delete change nothing and
 * return null or zero, and getType reports no MIME type.
 */
package com.prideza.app.merproduct;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

public class MerProductProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lanvavel.app.merproduct.provider";

	public static final String TABLE = "vw_merproduct_company";

	/**
	 * Built from AUTHORITY and TABLE so that it equals the path registered for LIST;
	 * CONTENT_URI_GROUP is the same string plus "/group", which matches LIST_GROUP.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	public static Uri CONTENT_URI_GROUP = Uri.parse("content://" + AUTHORITY + "/" + TABLE + "/group");

	private static final String TABLE_MERPRODUCT = "mer_companies_products";

	private static final int LIST = 1;
	private static final int LIST_ID = 2;
	private static final int LIST_GROUP = 3;
	private static final int LIST_COMPLEX = 5;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TABLE, LIST);
		sUriMatcher.addURI(AUTHORITY, TABLE + "/group", LIST_GROUP);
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
				// The plain list forwards only selection and selectionArgs. The caller's
				// projection and sortOrder are not passed on, and null fills the DAO's third
				// argument.
				return coreDao.getMerProductsName(selection, selectionArgs, null);
			case LIST_GROUP:
				// The grouped list forwards all four query arguments unchanged.
				return coreDao.getMerProductsGroup(projection, selection, selectionArgs, sortOrder);
			case LIST_ID:
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(TABLE_MERPRODUCT);
				builder.appendWhere("idServer = " + uri.getLastPathSegment());
				break;
			case LIST_COMPLEX:
				String idServerCompanyProduct = uri.getLastPathSegment();
				return null;
			default:
				throw new IllegalArgumentException("Unknowvn URI: " + uri);
		}

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String arg2,
			String[] arg3) {
		return 0;
	}

}

/*
 * Declares the content authority and the report URIs for sales by client, the visits table and the
 * visit detail view, and registers their path patterns with a static UriMatcher. The CRUD
 * overrides do not act on the URI: query, insert and getType return null, and delete and update
 * return 0.
 */
package com.prideza.app.tools.report;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class ReportProvider extends ContentProvider {

	public final static String	AUTHORITY				= "com.lanvavel.app.report.provider";

	public static final String	TABLE_REPORT_CLIENT		= "rptSalesByClient";

	public static final String	STRING_URI				= "content://" + AUTHORITY + "/report/complex";

	public static final String	TABLE_REPORT_VISITS		= "visits";

	public static final String	VISIT_URI				= "content://" + AUTHORITY + "/" + ReportProvider.TABLE_REPORT_VISITS;

	public static final String	VIEW_REPORT_VISITS		= "vw_visit_detail";
	public static final String	VISIT_DETAIL_URI		= "content://" + AUTHORITY + "/" + ReportProvider.VIEW_REPORT_VISITS;

	public static final Uri		CONTENT_URI_REPORT		= Uri.parse(STRING_URI);
	public static final Uri		CONTENT_URI_REPORT_VISITS	= Uri.parse(VISIT_URI);
	public static final Uri		CONTENT_URI_REPORT_VISIT_DETAIL		= Uri.parse(VISIT_DETAIL_URI);

	/**
	 * Unmatched URIs yield NO_MATCH (-1). For example, a path of visits maps to REPORT_VISIT (2)
	 * and vw_visit_detail maps to REPORT_VISIT_DETAIL (3). report/complex/rptSalesByClient maps to
	 * LIST (1), because * matches exactly one path segment; STRING_URI itself, with nothing after
	 * complex, does not match.
	 */
	private static final UriMatcher	sUriMatcher				= new UriMatcher(UriMatcher.NO_MATCH);
	private static final int		LIST					= 1;
	private static final int		REPORT_VISIT			= 2;
	private static final int		REPORT_VISIT_DETAIL		= 3;

	static {
		sUriMatcher.addURI(AUTHORITY, TABLE_REPORT_VISITS, REPORT_VISIT);
		sUriMatcher.addURI(AUTHORITY, VIEW_REPORT_VISITS, REPORT_VISIT_DETAIL);
		sUriMatcher.addURI(AUTHORITY, "report/complex/*", LIST);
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
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

/*
 * Serves product lookups through an Android content provider, for both the products table and the
 * vw_product_price view. A static UriMatcher turns the URI into a code, and query dispatches that
 * code to one of five CoreDAO reads. Each source has a plain path and a group path. For
 * complex/<segment>, the decoded segment is handed to rawQueryWithOutAttach. Unmatched URIs throw
 * IllegalArgumentException, and insert, update, delete and getType return null or zero without
 * touching data.
 */
package com.prideza.app.product;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

public class ProductProvider extends ContentProvider{

	/** The authority is the symbolic name for your provider */
	public static final String AUTHORITY = "com.lanvavel.app.product.provider";

	/** URI PATHS */
	public static final String TABLE = "products";
	/**
	 * The view path sits beside the table path, so a caller chooses table or view data by which
	 * content URI it queries.
	 */
	public static final String VIEW = "vw_product_price";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	public static final Uri CONTENT_URI_FOR_VIEW = Uri.parse("content://" + AUTHORITY + "/" + VIEW);
	/**
	 * This resolves to vw_product_price/group and is routed to getProductsGroupForView.
	 */
	public static final Uri CONTENT_URI_GROUP_FOR_VIEW = Uri.parse("content://" + AUTHORITY + "/" + VIEW + "/group");
	
	/** URI PATHS */
	private static final int LIST = 1;
	/**
	 * The codes must stay distinct, because query's switch relies on each one reaching its own
	 * case.
	 */
	private static final int LIST_GROUP = 2;
	private static final int LIST_VIEW = 3;
	private static final int LIST_VIEW_GROUP = 4;
	private static final String COMPLEX = "complex";
	private static final int LIST_COMPLEX = 5;
	
	public static Uri CONTENT_URI_GROUP = Uri.parse("content://" + AUTHORITY + "/" + TABLE + "/group");
	public static Uri CONTENT_URI_COMPLEX = Uri.parse("content://" + AUTHORITY + "/" + COMPLEX);
	
	/** uri matcher to parse the URI */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// URI patterns that the Content Provider should recognize
	static {

		// All four registrations are literal segments, so none of them can catch another's path.
		sUriMatcher.addURI(AUTHORITY, TABLE, LIST);
		sUriMatcher.addURI(AUTHORITY, VIEW, LIST_VIEW);
		sUriMatcher.addURI(AUTHORITY, TABLE + "/group", LIST_GROUP);
		sUriMatcher.addURI(AUTHORITY, VIEW + "/group", LIST_VIEW_GROUP);
		
		// The * wildcard accepts exactly one segment of any text after complex.
		sUriMatcher.addURI(AUTHORITY, COMPLEX + "/*", LIST_COMPLEX);
	
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Returning true reports a successful start; query prepares everything it needs itself.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// A fresh DAO reference is fetched on every query.
		CoreDAO coreDAO = CoreDAO.getCoreDAO(getContext());
		
                switch (sUriMatcher.match(uri)) {
	        	case LIST:
		        	// The plain table path forwards selection and sort order but drops the
		        	// projection.
		        	return coreDAO.getProductsName(selection, selectionArgs, sortOrder);
	        	case LIST_GROUP:
	        		return coreDAO.getProductsGroup(projection, selection, selectionArgs, sortOrder);
	        	case LIST_VIEW:
		        	// The plain view path forwards projection and selection but not sortOrder.
		        	return coreDAO.getProductsNameForView(projection, selection, selectionArgs);
	        	case LIST_VIEW_GROUP:
		        	return coreDAO.getProductsGroupForView(projection, selection, selectionArgs, sortOrder);
	        	case LIST_COMPLEX:
	                	// the last path segment carries the SQL query to run
	                	String query = uri.getLastPathSegment();
	                	// Besides the segment text, the DAO call also takes the provider's
	                	// context, and its cursor is returned as is.
	                	return coreDAO.rawQueryWithOutAttach(getContext(), query);
	        		
	        	default:
	        		// Any URI outside the five registered patterns ends here.
	        		throw new IllegalArgumentException("Unknowvn URI: " + uri);
	        } 
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
	    return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
	    return 0;
	}

	@Override
	public String getType(Uri uri) {
	    return null;
	}
	
	@Override
	public int delete(Uri uri, String s, String[] as) {
	    return 0;
	}
	
}

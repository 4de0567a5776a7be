/*
 * Serves person lookups through an Android content provider. A static UriMatcher maps each
 * incoming URI to an integer code, and query switches on that code to pick a CoreDAO read. The
 * persons path and the persons/group path return DAO cursors. The numeric id path and the complex
 * path are recognised but end with a null cursor, and any other URI throws
 * IllegalArgumentException. Insert, update, delete and getType return null or zero without reading
 * any data.
 */
package com.prideza.app.person;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

/**
 * This class provides access to all Person related operations.
 */
public class PersonProvider extends ContentProvider{

	/** The authority is the symbolic name for your provider */
	private static final String AUTHORITY = "com.lanvavel.app.person.provider";
	/**
	 * The table name is also the first path segment of both content URIs and of three matcher
	 * patterns, so renaming it changes which URIs this provider accepts.
	 */
	private static final String TABLE_PERSONS = "persons";

	/** content URI persons */
	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PERSONS);
	public static Uri CONTENT_URI_GROUP = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PERSONS + "/group");
	
	/** URI PATHS */
	private static final int LIST = 1;
	/**
	 * The match codes only need to be distinct, and every code registered in the static block
	 * needs a case in query, or the URI falls into the exception branch.
	 */
	private static final int LIST_GROUP = 3;
	private static final int LIST_ID = 2;
	private static final String COMPLEX = "complex";
	private static final int LIST_COMPLEX = 5;
	
	/** uri matcher to parse the URI */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// URI patterns that the Content Provider should recognize
	static {

		sUriMatcher.addURI(AUTHORITY, TABLE_PERSONS, LIST);
		sUriMatcher.addURI(AUTHORITY, TABLE_PERSONS + "/group", LIST_GROUP);
		
		// The # wildcard matches only a numeric segment: persons/12 yields LIST_ID, while
		// persons/group matches the literal pattern above and yields LIST_GROUP.
		sUriMatcher.addURI(AUTHORITY, TABLE_PERSONS + "/#", LIST_ID);
		
		// This pattern is rooted at complex, not at persons, so it matches complex/anything under
		// this authority.
		sUriMatcher.addURI(AUTHORITY, COMPLEX + "/*", LIST_COMPLEX);
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Startup needs no preparation, because query fetches its DAO from the context on every
		// call.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// The DAO is looked up on each query rather than kept in a field.
		CoreDAO coreDAO = CoreDAO.getCoreDAO(getContext());
		
                switch (sUriMatcher.match(uri)) {
	        	case LIST:
	        		// Projection and sortOrder are not forwarded on this path; the DAO gets null
	        		// as its third argument.
	        		return coreDAO.getPersonsName(selection, selectionArgs, null);
	        	case LIST_GROUP:
	        		return coreDAO.getPersonsGroup(projection, selection, selectionArgs, sortOrder);
	        	case LIST_ID:
		        	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		        	queryBuilder.setTables(TABLE_PERSONS);

		        	/**
		        	 * Adding the ID to the original query
		        	 */
		        	queryBuilder.appendWhere("idServer" + " = " + uri.getLastPathSegment());
	        		break;
	        	case LIST_COMPLEX:
	                	String query2 = uri.getLastPathSegment();
	        		break;
	        	default:
	        		throw new IllegalArgumentException("Unknowvn URI: " + uri);
	        } 
	        
	        	// The id and complex cases break out of the switch and reach this line, so both
	        	// answer with a null cursor.
	        	return null;

	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues contentvalues) {
	    return null;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
	    return 0;
	}

	@Override
	public String getType(Uri uri) {
	    return null;
	}
	
	@Override
	public synchronized int delete(Uri uri, String s, String[] as) {
	    return 0;
	}
	
}

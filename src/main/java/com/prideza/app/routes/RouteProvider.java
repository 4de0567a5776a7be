/*
 * Serves route data through an Android content provider. A static UriMatcher maps routes_mobile,
 * routes_mobile_clients, their numeric id forms and complex/<segment> to integer codes. query
 * switches on that code to call CoreDAO. The two list paths return DAO cursors, the complex path
 * passes its decoded last segment to rawQuery, and both id paths return null. Unmatched URIs
 * throw, and the write methods and getType return zero or null.
 */
package com.prideza.app.routes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.core.db.CoreDAO;

/**
 * This class provides access to Routes related operations from Fragment using
 * ContentProvider.
 */

public class RouteProvider extends ContentProvider {

    /** The authority is the symbolic name for your provider */
    public static final String AUTHORITY = "com.lanvavel.app.route.provider";
    /**
     * This segment roots the complex pattern directly under the authority.
     */
    private static final String COMPLEX = "complex";

    /** content URI for insert Route */
    public static Uri CONTENT_URI_ROUTE = Uri.parse("content://" + AUTHORITY + "/" + "routes_mobile");
    public static Uri CONTENT_URI_ROUTE_CLIENT = Uri.parse("content://" + AUTHORITY + "/"
            + "routes_mobile_clients");
    public static Uri CONTENT_URI_ROUTE_CLIENT_COMPLEX = Uri.parse("content://" + AUTHORITY + "/" + COMPLEX);
    
    /** URI PATHS */

    private static final int LIST_ROUTE = 1;
    /**
     * Each code needs its own case in query, and the codes must not collide.
     */
    private static final int LIST_ROUTE_ID = 2;
    private static final int LIST_ROUTE_CLIENT = 3;
    private static final int LIST_ROUTE_CLIENT_ID = 4;
    private static final int LIST_COMPLEX = 5;

    /** uri matcher to parse the URI */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // URI patterns that the Content Provider should recognize
    static {

        sUriMatcher.addURI(AUTHORITY, "routes_mobile", LIST_ROUTE);

        // # requires digits, so routes_mobile/7 yields LIST_ROUTE_ID.
        sUriMatcher.addURI(AUTHORITY, "routes_mobile" + "/#", LIST_ROUTE_ID);

        sUriMatcher.addURI(AUTHORITY, COMPLEX + "/*", LIST_COMPLEX);
        
        // UriMatcher compares whole segments, so routes_mobile never matches
        // routes_mobile_clients, whatever the registration order.
        sUriMatcher.addURI(AUTHORITY, "routes_mobile_clients", LIST_ROUTE_CLIENT);
        
        sUriMatcher.addURI(AUTHORITY, "routes_mobile_clients" + "/#", LIST_ROUTE_CLIENT_ID);
        
       
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows affected for every URI.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {

        // Returns true; the DAO is acquired per query rather than at startup.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The DAO is resolved from the provider context on every call.
        CoreDAO coreDAO = CoreDAO.getCoreDAO(getContext());
        switch (sUriMatcher.match(uri)) {
            case LIST_ROUTE:
                // Only selection and its arguments reach the DAO; projection and sortOrder are
                // ignored here.
                Cursor cursor = coreDAO.getRoutesName(selection, selectionArgs);
                return cursor;
            case LIST_ROUTE_CLIENT:
                // The clients path forwards projection and selection but not sortOrder.
                cursor = coreDAO.getRoutesClient(projection, selection, selectionArgs);
                return cursor;
                
            case LIST_ROUTE_ID:

            	// A numeric route id is accepted by the matcher but answered with a null cursor
            	// instead of an exception.
            	return null;
            case LIST_COMPLEX:
            	
        		// the last path segment carries the SQL query to run
        		String query = uri.getLastPathSegment();
        		// Unlike ProductProvider, this path calls rawQuery, again with the context and the
        		// segment text.
        		return coreDAO.rawQuery(getContext(), query);
        		
            case LIST_ROUTE_CLIENT_ID:
            	
            	// Client id URIs, such as routes_mobile_clients/3, likewise yield null.
            	return null;
                
            default:
                // Only URIs outside the five registered patterns reach this branch.
                throw new IllegalArgumentException("Unknowvn URI: " + uri);
        }

    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {

        return 0;
    }

}

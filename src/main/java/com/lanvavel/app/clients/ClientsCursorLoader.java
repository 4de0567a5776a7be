/*
 * Supplies the LoaderManager callbacks that load the client list. Each time a loader is created,
 * checkFilters rereads the saved visited, distance and route filters. The query source is then
 * chosen in this order: a single client id, the route clients, the appointments of a date, or else
 * all clients. When the load finishes, the cursor goes to the recycler adapter. It is wrapped in a
 * distance filter unless that filter reports 3. Progress is reported as 0 when a load starts and
 * 100 when it ends.
 */
package com.lanvavel.app.clients;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.prideza.app.appointment.AppointmentProvider;
import com.prideza.app.client.ClientProvider;
import com.prideza.app.routes.RouteProvider;
import com.prideza.core.view.IProgressListener;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.model.Client;
import com.lanvavel.app.model.Filter;
import com.lanvavel.app.model.FilterDistanceClient;
import com.lanvavel.app.model.FilterVisitedClient;

import java.util.ArrayList;

public class ClientsCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context activity;
    private ClientsRecyclerAdapter mAdapter;
    private IProgressListener progressListener;
    private FilterVisitedClient visitedFilter;
    private FilterDistanceClient distanceFilter;
    private String routeId;
    /**
     * Holds the last delivered cursor so closeCursor can close it. It stays null until the first
     * load finishes.
     */
    private Cursor cursor;
    /**
     * When non-null, this selects the appointment query, with its value compared against
     * date_appointments.
     */
    private String appointmentId = null;
    /**
     * When non-null, this restricts the list to this single _id and takes precedence over the
     * route and appointment queries. The visited filter is not applied in that case.
     */
    private Long clientFiltered;

    public ClientsCursorLoader(Context activity, ClientsRecyclerAdapter mAdapter, IProgressListener progressListener, Long clientFiltered) {
        this.activity = activity;
        this.mAdapter = mAdapter;
        this.progressListener = progressListener;
        this.clientFiltered = clientFiltered;
    }

    /**
     * Must run before a query is built, because both getCursorLoader and onLoadFinished read the
     * fields it sets.
     */
    public void checkFilters() {
        visitedFilter = checkVisitedFilter();
        distanceFilter = checkDistanceFilter();
        routeId = checkRouteFilter();
    }

    public String checkRouteFilter() {

        String routes = ClientsFilterFragment.getRoutesFilter(activity);
        String rt = "-1";

        // Drop the trailing separator of the stored route list
        if (routes != null && routes.length() > 0) {
            // Removes the last character, as in "12,15," becoming "12,15", which is then inserted
            // into the route IN list.
            rt = String.valueOf(routes).substring(0, String.valueOf(routes).length() - 1);
        }
        // Both an empty setting and "-1" mean there is no route filter, and both end up as null.
        if (rt.equals("-1")) {
            rt = null;
        }
        return rt;

    }

    public FilterVisitedClient checkVisitedFilter() {

        SharedPreferences filterclientSp = activity.getSharedPreferences("com.lanvavel.app.clients.filters", Context.MODE_PRIVATE);
        // Defaults to 0 when no visited filter has been saved. The visited and distance settings
        // share one preferences file.
        int filter = filterclientSp.getInt("visited_filter", 0);
        return new FilterVisitedClient(activity, filter);

    }

    public FilterDistanceClient checkDistanceFilter() {

        SharedPreferences distanceSp = activity.getSharedPreferences("com.lanvavel.app.clients.filters", Context.MODE_PRIVATE);
        // Defaults to 3. onLoadFinished skips distance filtering when the filter reports the value
        // 3.
        int filter = distanceSp.getInt("distance_filter", 3);
        return new FilterDistanceClient(activity, filter);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle bundle) {
        // The loader id is ignored, so every id gets the same kind of loader.
        return getCursorLoader(bundle);
    }

    public Loader<Cursor> getCursorLoader(Bundle bundle) {

        try {

            String selection = null;
            String[] criteria = null;

            if (progressListener != null)
                progressListener.update(0);

            checkFilters();

            // "selection" is a WHERE fragment and "criteria" are its arguments. The criteria are
            // passed only to the ClientProvider queries; the route and appointment queries append
            // the selection text and drop the arguments.
            if (bundle != null) {
                selection = bundle.getString("selection");
                criteria = bundle.getStringArray("criteria");
            }

            if (clientFiltered != null) {
                // Example: the selection "city = ?" becomes "city = ? AND  _id = 42 ", and an
                // empty selection becomes just the _id test.
                selection = (selection != null && selection.length() > 0) ? selection + " AND " : "";
                selection += "  _id = " + clientFiltered + " ";
                return new CursorLoader(activity, ClientProvider.CONTENT_URI, null, selection, criteria, null);
            }

            else if (routeId != null) {
                // Builds the raw SQL with the route ids inlined. The column marked is 1 for a
                // client that has a visit dated today in local time.
                String query = "SELECT DISTINCT rmc.client_id AS _id, "
                        + " rmc.code, "
                        + " rmc.branch_name, "
                        + " rmc.nit, rmc.address, rmc.address2, rmc.address3, rmc.address4, rmc.city, rmc.state, rmc.zipcode, "
                        + " rmc.name, "
                        + " CASE WHEN rmc.client_id IN "
                        + " (select v.place_code from _visits v, routes_mobile_clients rmc, "
                        + " routes_mobile rm where v.place_code = rmc.client_id and rmc.route_mobile_id = rm._id "
                        + " and date(v.date_from, 'unixepoch', 'localtime') = date('now', 'localtime')) "
                        + " THEN 1 ELSE 0 END As marked, "
                        + "  rmc.latitude AS latitude, "
                        + " rmc.longitude AS longitude "
                        + " FROM routes_mobile_clients rmc "
                        + "inner join clients c on rmc.client_id = c._id "
                        + " WHERE route_mobile_id IN (" + routeId + ")";

                if (visitedFilter != null) {

                    long date = visitedFilter.getFilterFromTime();

                    // A value of -1 means the visited filter is off. Otherwise, clients returned
                    // by getVisitAfterDate for that time are excluded, using its result as an IN
                    // list.
                    if (date != -1) {
                        // The missing space after AND is covered by the leading spaces of the text
                        // that gets appended.
                        selection = (selection != null && selection.length() > 0) ? selection + " AND" : "";
                        String in = DaoControler.getInstance().getTransactionRepository().localDataSource.getVisitAfterDate(date);
                        selection += "  rmc.client_id not in (" + in + ")";
                    }
                }

                if (selection != null && selection.length() > 0)
                    query = query + " AND " + selection;

                // Rows follow the route sequence first, and then the name.
                query = query + " order by rmc.route_sequence, rmc.name";

                // The whole SQL is sent as an encoded path segment of the route provider URI, with
                // no projection, selection or arguments.
                CursorLoader loader = new CursorLoader(activity, Uri.withAppendedPath(RouteProvider.CONTENT_URI_ROUTE_CLIENT_COMPLEX, Uri.encode(query)), null, null, null, null);

                return loader;

            }

            // This is reached only when there is no client id and no route filter, because both of
            // those branches return earlier.
            if (appointmentId != null) {
                String query = "SELECT ap.client_id AS _id, "
                        + " ap.branch_name, "
                        + " ap.date_from, "
                        + " ap.name, "
                        + " ap.code, "
                        + " ap.nit, "
                        + " ap.address, ap.address2, ap.address3, ap.address4, ap.city, ap.state, ap.zipcode, "
                        + " CASE WHEN ap.client_id IN "
                        + "(select v.place_code from appointments ap, visits v "
                        + " where ap.date_appointments =  strftime('%Y-%m-%d', date(v.date_from/1000, 'unixepoch', 'localtime')) and "
                        + " ap.client_id = v.place_code) > 0 THEN 1 ELSE 0 END As marked, "
                        + " ap.latitude as latitude, "
                        + " ap.longitude as longitude"
                        + " FROM  "
                        + "appointments ap WHERE date_appointments = '" + appointmentId + "'";

                // Here the selection is appended to the raw SQL, and the appointment date is
                // inlined in quotes.
                if (selection != null && selection.length() > 0)
                    query = query + " AND " + selection;

                CursorLoader loader = new CursorLoader(activity, Uri.withAppendedPath(AppointmentProvider.CONTENT_URI_COMPLEX, Uri.encode(query)), null, null, null, null);

                return loader;
            } else {

                if (visitedFilter != null) {

                    long date = visitedFilter.getFilterFromTime();

                    // Uses the same visited exclusion as the route query, but it tests _id because
                    // this query runs against the client provider.
                    if (date != -1) {
                        selection = (selection != null && selection.length() > 0) ? selection + " AND" : "";
                        String in = DaoControler.getInstance().getTransactionRepository().localDataSource.getVisitAfterDate(date);
                        selection += "  _id not in (" + in + ") ";
                    }
                }
                CursorLoader loader = new CursorLoader(activity, ClientProvider.CONTENT_URI, null, selection, criteria, null);

                return loader;

            }


        } catch (Exception e) {
            // Any failure while building the loader is logged, and null is returned instead of a
            // loader.
            Log.e("ERROR", String.valueOf(e.getMessage()));
            return null;
        }

    }

    public void closeCursor() {
        try {
            // Errors are swallowed, including the NullPointerException raised when no load has
            // finished yet.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        FilterCursorWrapper fcw;
        ArrayList<Filter<Client>> filters;

        this.cursor = cursor;

        if (progressListener != null)
            progressListener.update(100);

        if (mAdapter != null && cursor != null) {

            if (distanceFilter != null) {

                // The distance filter is wrapped in a list and applied through
                // FilterCursorWrapper, so the adapter sees only the rows that pass it.
                if (distanceFilter.getDistanceValue() != 3) {
                    filters = new ArrayList<Filter<Client>>();
                    filters.add(distanceFilter);
                    fcw = new FilterCursorWrapper(cursor, filters);
                    mAdapter.swapCursor(fcw);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.swapCursor(cursor);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mAdapter.swapCursor(cursor);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        if (mAdapter != null) {
            // Clears the adapter's cursor when the loader resets, so the adapter stops using data
            // the loader is releasing.
            mAdapter.swapCursor(null);
            mAdapter.notifyDataSetChanged();
        }
    }
}

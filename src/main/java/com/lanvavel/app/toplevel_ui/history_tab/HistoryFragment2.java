/*
 * Shows the user's visit history as a list with date header rows, plus a search box that filters
 * it. On resume, and when the database-replaced or visit-sync callbacks fire, a background task
 * loads every history visit from the transaction repository. It applies the current search text,
 * inserts date headers and hands the result to the adapter on the main thread. Typing in the
 * search view runs a separate filter task along the same path. The fragment registers as a
 * listener in onCreateView and unregisters in onDestroyView. The activity captured in onAttach is
 * used for views, drawables and date formatting.
 */
package com.lanvavel.app.toplevel_ui.history_tab;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.ApplicationContext;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.DbChangesListener;
import com.lanvavel.app.core.db.IVisitSyncListener;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.views.HistoryTabView;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.uxmetrics.UXMetricsHelper;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives database-replaced callbacks, visit sync status callbacks and search text changes, and
 * turns each into a reload or a re-filter of the list.
 */
public class HistoryFragment2 extends Fragment implements DbChangesListener, IVisitSyncListener, SearchView.OnQueryTextListener{

    private String mContentDescription = null;
    private OnFragmentInteractionListener mListener;
    private View mRoot = null;
    private RecyclerView mRecyclerView;
    private SearchView searchViewHistory;
    private View pgLoading, emptyStateView;
    /**
     * Holds the last list delivered by loadHistoryTask, with headers included, so its size counts
     * header rows as well as visits.
     */
    private List<HistoryTabView> historyVisits;
    private HistoryVisitsAdapter2 hva;
    /**
     * Holds the current filter task, which is replaced by a new instance whenever the old one is
     * running or finished.
     */
    private AsyncTask<String, String, List<HistoryTabView>> filterTask;
    /**
     * Set in onAttach and used before getActivity() would be checked, for inflation helpers,
     * drawables, strings and date formatting.
     */
    private BaseActivity activity;
    /**
     * Created in onCreateView, so loadHistoryHandler can post only after the view exists.
     */
    private Handler handler;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the pending state, so the first query change executes this instance without
        // creating another.
        filterTask = new filterHistoryTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so callbacks arrive only while the view
        // hierarchy exists.
        DaoControler.getInstance().addDBChangesListener(this);
        mRoot = inflater.inflate(R.layout.fragment_history_recycler_search, container, false);
        searchViewHistory = mRoot.findViewById(R.id.svHistory);
        searchViewHistory.setOnQueryTextListener(this);
        pgLoading = mRoot.findViewById(R.id.pgLayout);
        emptyStateView = mRoot.findViewById(R.id.emptyStateView);
        TextView emptyScreenText = mRoot.findViewById(R.id.tvEmptyState);

        // The same highlighting is applied again in updateEmptyStateScreen whenever the empty
        // state is shown.
        UIUtils.highlightText(emptyScreenText, "orange", new TypefaceSpan("sans-serif-bold"), activity);

        mRecyclerView = mRoot.findViewById(R.id.stickyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        handler = new Handler();

        DaoControler.getInstance().addVisitSyncObserver(this);
        hva = new HistoryVisitsAdapter2(activity,
                ContextCompat.getDrawable(activity, R.drawable.order24dp),
                ContextCompat.getDrawable(activity, R.drawable.invoices24dp),
                ContextCompat.getDrawable(activity, R.drawable.estimates24dp),
                ContextCompat.getDrawable(activity, R.drawable.payments24dp),
                activity.getString(R.string.sent));
        // The decoration reads header information from the adapter, so it must share the adapter
        // instance set on the RecyclerView below.
        StickHeaderItemDecoration stickHeaderItemDecoration = new StickHeaderItemDecoration(hva);
        mRecyclerView.addItemDecoration(stickHeaderItemDecoration);
        mRecyclerView.setAdapter(hva);

        return mRoot;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An AsyncTask can execute only once, so a running one is cancelled and a finished one is
        // replaced; a pending one is executed as is.
        if(filterTask.getStatus() == AsyncTask.Status.RUNNING){
            // A cancelled AsyncTask does not deliver onPostExecute, so the stale result of the
            // previous query never reaches the adapter.
            filterTask.cancel(true);
            filterTask = new filterHistoryTask();
        }else {
            if (filterTask.getStatus() == AsyncTask.Status.FINISHED){
                filterTask = new filterHistoryTask();
            }
        }
        try{
            // Catches failures such as executing an instance that has already been started, and
            // records them instead of crashing the search.
            filterTask = filterTask.execute(newText);
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Returning false leaves the SearchView to apply its default handling as well.
        return false;
    }




    /**
     * Performs the full reload, applying the search text that is in the box at load time. It is
     * the only path that updates the historyVisits field and the empty-state view.
     */
    private class loadHistoryTask extends AsyncTask<String, String, List<HistoryTabView>>{

        @Override
        protected List<HistoryTabView> doInBackground(String... strings) {
            List<HistoryTabView> historyVisits = DaoControler.getInstance().getTransactionRepository().getHistoryVisits();
            String query = searchViewHistory.getQuery().toString();
            // An empty query skips filtering entirely, so rows whose searchable fields are all
            // null are still shown.
            if(query != null && query.length() > 0){
                historyVisits = filterHistoryVisits(historyVisits, query.toLowerCase());
            }

            // Headers are added after filtering, so dates with no matching visit get no header.
            addHeaderViews(historyVisits);

            return historyVisits;
        }

        @Override
        protected void onPostExecute(List<HistoryTabView> historyTabViews) {
            super.onPostExecute(historyTabViews);
            // A null list from the repository is only logged as an event, and the loading view
            // stays visible.
            if (historyTabViews == null) {

                Log.e("CORRUPTED_DATABASE", "corrupted_database");
                UtilsLE.logFirebaseEvent(getContext(),
                        "EMPTY_DATABASE",
                        "User " + UserManager.getUserManager().getUser().getUserName());
            }else {
                historyVisits = historyTabViews;
                hva.updateVisits(historyVisits);
                hva.notifyDataSetChanged();
                // The count includes the header rows, but since any non-empty list gets at least
                // one header, zero still means no visits.
                updateEmptyStateScreen(historyVisits.size());

                pgLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on each search text change, showing the progress view while it filters. It updates only
     * the adapter, not the historyVisits field or the empty-state view.
     */
    private class filterHistoryTask extends AsyncTask<String, String, List<HistoryTabView>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(pgLoading != null){
                pgLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<HistoryTabView> doInBackground(String... strings) {
            List<HistoryTabView> historyVisits = DaoControler.getInstance().getTransactionRepository().getHistoryVisits();
             if(strings != null && strings.length > 0){
                 // From onQueryTextChange the text is always present, so an empty string is also
                 // filtered here. Because indexOf("") is 0, this drops only rows whose five
                 // searchable fields are all null.
                 historyVisits = filterHistoryVisits(historyVisits, strings[0].toLowerCase());
            }

            addHeaderViews(historyVisits);

            return historyVisits;
        }

        @Override
        protected void onPostExecute(List<HistoryTabView> historyTabViews) {
            super.onPostExecute(historyTabViews);
            hva.updateVisits(historyTabViews);
            hva.notifyDataSetChanged();
            pgLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list of rows whose client name or invoice, order, estimate or collection
     * number contains the already lowercased query, case-insensitively. The else-if chain adds
     * each row at most once, even if several fields match. A null input gives an empty list.
     */
    private List<HistoryTabView> filterHistoryVisits(List<HistoryTabView> historyTabViews, String query){
        ArrayList<HistoryTabView> results = new ArrayList<HistoryTabView>();
        if(historyTabViews != null) {
            for (HistoryTabView historyTabView : historyTabViews) {
                if (historyTabView.getClientName() != null && historyTabView.getClientName().toLowerCase().indexOf(query) != -1) {
                    results.add(historyTabView);
                } else if (historyTabView.getInvoice_number() != null && historyTabView.getInvoice_number().toLowerCase().indexOf(query) != -1) {
                    results.add(historyTabView);
                } else if (historyTabView.getOrder_number() != null && historyTabView.getOrder_number().toLowerCase().indexOf(query) != -1) {
                    results.add(historyTabView);
                } else if (historyTabView.getEstimate_number() != null && historyTabView.getEstimate_number().toLowerCase().indexOf(query) != -1) {
                    results.add(historyTabView);
                } else if (historyTabView.getCollection_number() != null && historyTabView.getCollection_number().toLowerCase().indexOf(query) != -1) {
                    results.add(historyTabView);
                }
            }
        }
        return results;
    }

    // Inserts a date header row (visit id -2, date label in the remark) wherever the date changes
    private void addHeaderViews(List<HistoryTabView> list){
        if(list != null && list.size() > 0){
            // The first row always gets a header, so the loop below compares from the second real
            // row, which sits at index 2 after this insertion.
            String lastDate = TimeUtils.formatHumanFriendlyShortDate(activity, list.get(0).getDate_from());
            HistoryTabView headerView = new HistoryTabView();
            headerView.setVisitId(-2L);
            headerView.setRemark(lastDate);
            list.add(0, headerView);
            int i = 2;
            for(i = 2; i < list.size(); i++){
                String currentDate = TimeUtils.formatHumanFriendlyShortDate(activity, list.get(i).getDate_from());
                // Only consecutive date changes trigger a header, so rows must arrive grouped by
                // date for one header per day. For example, [A d1, B d1, C d2] becomes [H d1, A,
                // B, H d2, C].
                if(!lastDate.equals(currentDate)){
                    headerView = new HistoryTabView();
                    headerView.setVisitId(-2L);
                    headerView.setRemark(currentDate);
                    list.add(i, headerView);
                    lastDate = currentDate;
                    // After inserting at i, the row that caused the header is at i+1. This skip
                    // plus the loop increment moves past both, since that row now matches
                    // lastDate.
                    i++;
                }
            }
        }
    }

    /**
     * A positive count hides the empty-state view; zero shows it and re-applies the text
     * highlighting.
     */
    private void updateEmptyStateScreen(int visitsCount) {
        if(visitsCount > 0){
            emptyStateView.setVisibility(View.GONE);
        }else{
            emptyStateView.setVisibility(View.VISIBLE);
            TextView emptyScreenText = mRoot.findViewById(R.id.tvEmptyState);
            UIUtils.highlightText(emptyScreenText, "orange", new TypefaceSpan("sans-serif-bold"), getActivity());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The context must be both the interaction listener and a BaseActivity; if either cast
            // fails, a ClassCastException with a message is thrown.
            mListener = (OnFragmentInteractionListener) context;
            activity = (BaseActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement  OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Both registrations from onCreateView are removed here so the listener sets do not keep
        // this fragment after its view is gone.
        DaoControler.getInstance().removeDBChangesListener(this);
        DaoControler.getInstance().removeVisitSyncObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        // Skips loading while the fragment has no host activity.
        if(getActivity() != null) {
            loadHistoryTask task = new loadHistoryTask();
            task.execute();
        }
    }

    @Override
    public void dbReplaced(String packageName) {
        // Once the adapter exists, only a replacement of the transaction database triggers a
        // reload. Before onCreateView, any replaced package name does.
        if(hva != null){
            if(packageName.equals(TransactionLocalDataSource.DB_NAME)){
                loadHistoryHandler();
            }
        }else{
            loadHistoryHandler();
        }
    }

    @Override
    public void dbUpdated(String transactionId) {

    }

    /**
     * Posts the reload to the handler created in onCreateView, so it runs on that handler's thread
     * regardless of which thread sent the callback.
     */
    private void loadHistoryHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No reload happens while ApplicationContext.isSynchronize is true; a later
                // callback or onResume reloads instead.
                if(!ApplicationContext.isSynchronize) {
                    if (getActivity() != null) {
                        UXMetricsHelper.Companion.checkAndShowMaterialPendingSurvey(activity);
                        loadHistory();
                    }
                }
            }
        });
    }

    @Override
    public void onVisitSyncStatusChange(long visitId, boolean pushingStatus, String status) {
        // Only a true pushingStatus reloads the history; visitId and status are not used.
        if(pushingStatus){
            loadHistoryHandler();
        }
    }

}

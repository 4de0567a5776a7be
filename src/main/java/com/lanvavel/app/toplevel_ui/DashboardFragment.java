/*
 * Shows a sales dashboard of visit, draft, estimate, order, invoice and payment counts and totals
 * for a period picked in a spinner (day, week or month), with bar heights scaled to the counts.
 * Each refresh goes through setDashboardValues: an AsyncTask runs processDashboardValues off the
 * main thread, which asks DaoControler to recompute the figures, and then updateDashboard reads
 * them back from DaoControler getters on the main thread. Refreshes are triggered by a spinner
 * selection, by the end of the sync started in onViewCreated, by a replaced transaction database,
 * and by onResume after a visit status change. The listeners registered with DaoControler in
 * onCreateView are removed in onDestroyView.
 */
package com.lanvavel.app.toplevel_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.ApplicationContext;
import com.lanvavel.app.BottomTabsActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.DbChangesListener;
import com.lanvavel.app.core.db.IVisitStatusChangeListener;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.uxmetrics.UXMetricsHelper;
import com.lanvavel.app.widget.AlertListDialogFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.List;

/**
 * Receives database-replacement and visit-status callbacks from DaoControler while its view
 * exists.
 */
public class DashboardFragment extends Fragment implements DbChangesListener, IVisitStatusChangeListener {
    private OnFragmentInteractionListener mListener;
    private Spinner spTimePeriod;
    private TextView visitTotalVisit, visitTotalEstimate, visitTotalOrder, visitTotalInvoice, visitTotalCollection;
    private TextView tvEstimatesNetvalue, tvOrdersNetvalue, tvInvoicesNetvalue;
    private TextView visitEstimateCount, visitOrderCount, visitInvoiceCount, visitCollectionCount, draftVisitCount;
    private View dashboardView;
    private View pgLoading;
    private View emptyStateView;

    private BottomTabsActivity activity;
    /**
     * Height in dp given to the tallest bar in setBars; the other bars scale against it.
     */
    private final int MAX_BAR_HEIGHT_DP = 100;
    private String mContentDescription = null;
    private View mRoot = null;
    private Handler handler;
    private TransactionRepository transactionDao;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created on the thread that runs onCreateView.
        handler = new Handler();
        // Registered here and removed in onDestroyView, so callbacks only arrive while the view
        // hierarchy exists.
        DaoControler.getInstance().addDBChangesListener(this);
        DaoControler.getInstance().addVisitStatusChangeObserver(this);
        mRoot = inflater.inflate(R.layout.fragment_dashboard, container, false);
        pgLoading = mRoot.findViewById(R.id.pgLayout);
        emptyStateView = mRoot.findViewById(R.id.emptyStateView);
        dashboardView = mRoot.findViewById(com.prideza.core.R.id.swipe_refresh_layout);
        spTimePeriod = mRoot.findViewById(R.id.spTimePeriod);
        visitTotalVisit = mRoot.findViewById(R.id.tvClientsVisitedNum);
        draftVisitCount = mRoot.findViewById(R.id.numDrafts);
        visitTotalEstimate = mRoot.findViewById(R.id.tvEstimatesValue);
        visitTotalOrder = mRoot.findViewById(R.id.tvOrdersValue);
        visitTotalInvoice = mRoot.findViewById(R.id.tvInvoicesValue);
        visitTotalCollection = mRoot.findViewById(R.id.tvPaymentsValue);
        // The net-value rows are shown only when this setting is exactly "1"; null or any other
        // value hides them.
        String isNetValuesVisible = CoreDAO.getCoreDAO(activity).getSetting("DASHBOARD_SHOW_NETVALUE", 150);
        tvEstimatesNetvalue = mRoot.findViewById(R.id.tvEstimatesNetvalue);
        tvOrdersNetvalue = mRoot.findViewById(R.id.tvOrdersNetvalue);
        tvInvoicesNetvalue = mRoot.findViewById(R.id.tvInvoicesNetvalue);
        if (isNetValuesVisible != null && isNetValuesVisible.equals("1")) {
            tvEstimatesNetvalue.setVisibility(View.VISIBLE);
            tvOrdersNetvalue.setVisibility(View.VISIBLE);
            tvInvoicesNetvalue.setVisibility(View.VISIBLE);
        } else {
            tvEstimatesNetvalue.setVisibility(View.GONE);
            tvOrdersNetvalue.setVisibility(View.GONE);
            tvInvoicesNetvalue.setVisibility(View.GONE);
        }
        visitEstimateCount = mRoot.findViewById(R.id.tvEstimatesNum);
        visitOrderCount = mRoot.findViewById(R.id.tvOrdersNum);
        visitInvoiceCount = mRoot.findViewById(R.id.tvInvoicesNum);
        visitCollectionCount = mRoot.findViewById(R.id.tvPaymentsNum);
        // Every selection starts a background refresh for the new period, stores the position for
        // the next launch and rewrites the period label in the selected row.
        spTimePeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                pgLoading.setVisibility(View.VISIBLE);
                try {
                    setDashboardValues();
                    saveLastPeriodSelection(position);
                    String[] options = getResources().getStringArray(R.array.time_periods);
                    // Falls back to an empty label when the string array has no entry at this
                    // position.
                    String stringOption = options != null && options.length > position ? options[position] : "";
                    long initTime = 0;
                    // Day (position 0) leaves initTime at 0, so the label shows only today's date;
                    // week or month prepends the start date, e.g. "Week: <start of week> -
                    // <today>".
                    if (position == 1) {// week,
                        initTime = TimeUtils.getStartOfWeekTime(System.currentTimeMillis());
                    } else if (position == 2) { //month
                        initTime = TimeUtils.getStartOfMonthTime(System.currentTimeMillis());
                    }
                    String strInitTime = initTime != 0 ? TimeUtils.formatShortDate(activity, initTime) + " - " : "";
                    String strEndTime = TimeUtils.formatShortDate(activity, System.currentTimeMillis());
                    // The label lives in the selected row view, which uses the same row layout as
                    // the adapter below.
                    TextView textView = view.findViewById(R.id.textView11); //period
                    if (textView != null)
                        textView.setText(stringOption + ": " + strInitTime + strEndTime);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each row uses period_spinner_row, and the option text goes into its textView11.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.period_spinner_row, R.id.textView11, getResources().getStringArray(R.array.time_periods));
        spTimePeriod.setAdapter(adapter);
        // A stored position of -1 means nothing was saved yet, so the spinner keeps its default
        // first entry.
        int last_period = getLastPeriodSelection();
        if (last_period != -1)
            spTimePeriod.setSelection(last_period);

        // The container is disabled; data reloads only through the paths listed above.
        dashboardView.setEnabled(false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null) {
            // The dashboard is refreshed whether the sync succeeds or fails, so the figures always
            // follow the sync attempt.
            activity.syncIfNeeded(new ISyncListener() {
                @Override
                public void syncSucceded() {
                    setDashboardValues();
                }

                @Override
                public void syncFailed() {
                    setDashboardValues();
                }
            });
        }
    }

    /**
     * Stores the spinner position in private preferences under "last_period"; commit writes it
     * synchronously before returning.
     */
    private void saveLastPeriodSelection(int position) {
        SharedPreferences preferences = activity.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_period", position);
        editor.commit();
    }

    /**
     * Returns -1 when no position has been stored yet.
     */
    private int getLastPeriodSelection() {
        SharedPreferences preferences = activity.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        return preferences.getInt("last_period", -1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be both an OnFragmentInteractionListener and a BottomTabsActivity; any
        // other host fails with a ClassCastException when attached.
        try {
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = (BottomTabsActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the two callbacks added in onCreateView so DaoControler no longer calls into
        // this fragment's views.
        DaoControler.getInstance().removeDBChangesListener(this);
        DaoControler.getInstance().removeVisitStatusChangeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visit status change only sets the flag, and the reload waits until the fragment is
        // visible again; the flag is cleared after one refresh.
        if (visitsUpdated) {
            setDashboardValues();
            visitsUpdated = false;
        }
    }

    /**
     * Sets a bar's height in pixels as the count times the scale, truncated to int; e.g. 4 items
     * at 30.0 px each give 120 px.
     */
    private void setBarHeight(int viewIdResource, int numValues, double relationPxToVal) {
        LinearLayout LL = (LinearLayout) mRoot.findViewById(viewIdResource);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) LL.getLayoutParams();
        params.height = (int) (numValues * relationPxToVal);
        LL.setLayoutParams(params);
    }

    @Override
    public void dbUpdated(String dbName) {

    }

    @Override
    public void dbReplaced(String dbName) {

        // Reacts only to a replaced transaction database, and only when the spinner has a month
        // entry at index 2.
        if (dbName.equals(TransactionLocalDataSource.DB_NAME) && spTimePeriod != null && spTimePeriod.getCount() > 2) {
            // If month is already selected, it refreshes directly, because selecting the current
            // position again would not report a new selection; otherwise it selects month, and
            // that listener starts the refresh.
            if (spTimePeriod.getSelectedItemPosition() == 2)
                setDashboardValues();
            else
                spTimePeriod.setSelection(2, true);//Show values month
        }
    }

    /**
     * Set by onVisitStatusChange and read and cleared in onResume.
     */
    private boolean visitsUpdated = false;

    @Override
    public void onVisitStatusChange(long visitId, int newStatus) {
        visitsUpdated = true;
    }

    private void setDashboardValues() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // The loading label is set only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    super.onPreExecute();
                    TextView tvLabel = pgLoading.findViewById(R.id.pgTitle);
                    tvLabel.setText(activity.getResources().getString(R.string.loading_dashboard));
                    pgLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // While ApplicationContext.isSynchronize is set, nothing is recomputed and
                    // false is returned; exceptions are recorded and also return false.
                    if (!ApplicationContext.isSynchronize)
                        return processDashboardValues();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                try {
                    pgLoading.setVisibility(View.GONE);
                    super.onPostExecute(result);
                    // The flag is checked again here, so if a sync is still running the layout is
                    // not switched to the empty state; only the progress view is hidden.
                    if (!ApplicationContext.isSynchronize)
                        updateDashboard(result);
                    // The pending-survey check runs after every refresh, whatever the result.
                    UXMetricsHelper.Companion.checkAndShowMaterialPendingSurvey(activity);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Any failure while updating the views is recorded and closes the host
                    // activity.
                    activity.finish();
                }

            }
        }.execute();
    }

    /**
     * Maps spinner positions 0, 1 and 2 to DAY, WEEK and MONTH, and any other position to NONE.
     * DaoControler then recomputes the figures for that period and returns whether it succeeded,
     * which decides between the dashboard and the empty state.
     */
    public boolean processDashboardValues() {
        int timePeriodSelected = spTimePeriod.getSelectedItemPosition();
        TransactionDAO.PERIOD period = TransactionDAO.PERIOD.NONE;
        if (timePeriodSelected == 0)
            period = TransactionDAO.PERIOD.DAY;
        else if (timePeriodSelected == 1)
            period = TransactionDAO.PERIOD.WEEK;
        else if (timePeriodSelected == 2)
            period = TransactionDAO.PERIOD.MONTH;

        return DaoControler.getInstance().updateNumTransactions(activity, period);
    }

    /**
     * When updated is false, only the empty state is shown and the previous figures stay untouched
     * in the hidden dashboard.
     */
    private void updateDashboard(boolean updated) {
        if (updated) {
            setBars();
            int numVisits = DaoControler.getInstance().getNumVisits();
            ((TextView) mRoot.findViewById(R.id.tvClientsVisitedNum)).setText(numVisits + "");
            int numDrafts = DaoControler.getInstance().getNumDrafts();
            draftVisitCount.setText(numDrafts + "");
            // The drafts group can be tapped only when there are drafts. A tap loads the visits
            // again and offers them in a list dialog, and the chosen index is used against that
            // same list to open and show the visit.
            if (numDrafts > 0) {
                mRoot.findViewById(R.id.vgDrafts).setEnabled(true);
                mRoot.findViewById(R.id.vgDrafts).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertListDialogFragment resumeVisitDialog = AlertListDialogFragment.newInstance(activity.getString(R.string.resume_visit), "", "");
                        final List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(getActivity(), 0, null, null, true);
                        resumeVisitDialog.setOptions(DaoControler.getInstance().castSalesTransactionToIDialogSelectionable(visits));
                        resumeVisitDialog.show(activity.getSupportFragmentManager(), "dialog");
                        resumeVisitDialog.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
                            @Override
                            public void onDialogFragmentInteraction(int selection) {
                                Visit visit = visits.get(selection);
                                DaoControler.getInstance().openVisit(activity, visit);
                                DaoControler.getInstance().goToVisit(activity, visits.get(selection).getPlace_code(), 0, visit.getVisit_id());
                            }
                        });
                    }
                });
            } else {
                // The click listener is cleared too, so a listener set by an earlier refresh
                // cannot open a now-empty list.
                mRoot.findViewById(R.id.vgDrafts).setEnabled(false);
                mRoot.findViewById(R.id.vgDrafts).setOnClickListener(null);
            }
            ((TextView) mRoot.findViewById(R.id.tvInvoicesNum)).setText(DaoControler.getInstance().getNumInvoices() + "");
            // setTotalValueTextView formats currency with activity, so the host is fetched again
            // here if the field is still null.
            if (activity == null) {
                try {
                    activity = ((BottomTabsActivity) getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setTotalValueTextView(visitTotalInvoice, DaoControler.getInstance().getTotalInvoices(), null);
            ((TextView) mRoot.findViewById(R.id.tvOrdersNum)).setText(DaoControler.getInstance().getNumOrders() + "");
            setTotalValueTextView(visitTotalOrder, DaoControler.getInstance().getTotalOrders(), null);
            ((TextView) mRoot.findViewById(R.id.tvEstimatesNum)).setText(DaoControler.getInstance().getNumEstimates() + "");
            setTotalValueTextView(visitTotalEstimate, DaoControler.getInstance().getTotalEstimates(), null);
            ((TextView) mRoot.findViewById(R.id.tvPaymentsNum)).setText(DaoControler.getInstance().getNumPayments() + "");
            setTotalValueTextView(visitTotalCollection, DaoControler.getInstance().getTotalPayments(), null);
            // The net values carry the plus_vat text as a prefix, e.g. "<plus_vat> <formatted
            // amount>".
            if (activity != null) {
                try {
                    setTotalValueTextView(tvInvoicesNetvalue, DaoControler.getInstance().getNetInvoices(), activity.getString(R.string.plus_vat));
                    setTotalValueTextView(tvOrdersNetvalue, DaoControler.getInstance().getNetOrders(), activity.getString(R.string.plus_vat));
                    setTotalValueTextView(tvEstimatesNetvalue, DaoControler.getInstance().getNetEstimates(), activity.getString(R.string.plus_vat));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
        // The progress bar inside the loading view is hidden together with its container.
        pgLoading.setVisibility(View.GONE);
        pgLoading.findViewById(R.id.pgBar).setVisibility(View.GONE);
        if (updated) {
            dashboardView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
            dashboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the amount with UtilsLE.formatCurrency_hide and, when a prefix is given, puts it
     * before the amount with one space between them.
     */
    private void setTotalValueTextView(final TextView textView, double totalValue, String prefix) {
        String totalValueFormatted = UtilsLE.formatCurrency_hide(activity, totalValue, true);
        if (prefix != null) {
            textView.setText(prefix + " " + totalValueFormatted);
        } else {
            textView.setText(totalValueFormatted);
        }
        textView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * This methods sets the height of the bars according to the information about the transactions.
     */
    private void setBars() {
        int numInvoices = DaoControler.getInstance().getNumInvoices();
        int numEstimates = DaoControler.getInstance().getNumEstimates();
        int numOrders = DaoControler.getInstance().getNumOrders();
        int numCollections = DaoControler.getInstance().getNumPayments();
        // The largest of the four counts gets the full MAX_BAR_HEIGHT_DP height.
        int max = Math.max(Math.max(Math.max(numInvoices, numEstimates), numOrders), numCollections);
        double pixelsToValuesRelation = 0;
        // With all counts at zero the scale stays 0, so every bar gets height 0 and no division by
        // zero happens.
        if (max > 0) {
            pixelsToValuesRelation = UIUtils.dpToPx(activity, MAX_BAR_HEIGHT_DP) / max;
        }

        ((TextView) mRoot.findViewById(R.id.tvInvoiceBarValue)).setText(numInvoices + "");
        ((TextView) mRoot.findViewById(R.id.tvOrdersBarValue)).setText(numOrders + "");
        ((TextView) mRoot.findViewById(R.id.tvEstimatesBarValue)).setText(numEstimates + "");
        ((TextView) mRoot.findViewById(R.id.tvPaymentsBarValue)).setText(numCollections + "");

        // E.g. 100 dp converting to 300 px and counts of 10 invoices, 5 orders, 2 estimates and 0
        // payments give a scale of 30 px and bars of 300, 150, 60 and 0 px.
        setBarHeight(R.id.vgInvoiceBar, numInvoices, pixelsToValuesRelation);
        setBarHeight(R.id.vgOrderBar, numOrders, pixelsToValuesRelation);
        setBarHeight(R.id.vgEstimatesBar, numEstimates, pixelsToValuesRelation);
        setBarHeight(R.id.vgPaymentBar, numCollections, pixelsToValuesRelation);
    }
}

/*
 * Shows a searchable, filterable list of clients in a RecyclerView fed by ClientsCursorLoader,
 * used either to browse and open a client or, in selectionOnly mode, to pick one and hand it back
 * to the host activity. onAttach must run first: it stores the host as activity and as both
 * listener fields, and onCreate then uses activity to build the DAOs, adapter and loader. Typed
 * search text is debounced through a Timer task that posts back onto the main Handler. A submitted
 * query runs directly and opens the client only when exactly one row matches. Filter changes,
 * database replace/update notifications, visit status changes and pull-to-refresh sync all restart
 * loader id 1.
 */
package com.lanvavel.app.clients;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.synch.SyncServiceDownload;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.IProgressListener;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.DbChangesListener;
import com.lanvavel.app.core.db.IVisitStatusChangeListener;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.model.FilterDistanceClient;
import com.lanvavel.app.model.FilterVisitedClient;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with DaoControler as a database-change and visit-status observer in onCreate
 * and unregisters in onDestroy, so those two calls must stay paired.
 */
public class ClientsFragment extends Fragment implements Animation.AnimationListener,
                                        SearchView.OnQueryTextListener,
                                        SwipeRefreshLayout.OnRefreshListener,
                                        DbChangesListener,
                                        IProgressListener,
                                        OnClientsFragmentSelectionListener,
                                        IVisitStatusChangeListener
{

    /**
     * Argument key for the selectionOnly flag; the other keys carry the auto-start transaction
     * values and are read only when present in the arguments.
     */
    private static final String ARG_PARAM1 = "selectionOnly";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private boolean selectionOnly = false;
    /**
     * -1 marks "not supplied" for the product id, module id and module flag. The price list id has
     * no such marker and stays 0 when absent.
     */
    private long autoStartTransactionProdId = -1L;
    private long autoStartTransactionModuleId = -1L;
    private int autoStartTransactionModuleFlag = -1;
    private long autoStartTransactionPriceListId;
    private String mContentDescription = null;
    private View mRoot = null;
    /**
     * Set by onClientsFragmentSelection or setSelection, and sent to the host in onAnimationEnd.
     */
    long selectedClientId = -1;
    private ClientsCursorLoader cursorLoader;
    private OnFragmentInteractionListener mListener;
    private OnClientsFragmentInteractionListener mListener_;
    private ResourceBundle extras = null;
    private Bundle extrasSearch;
    AppCompatActivity activity;
    /**
     * Only the value "1" enables pull-to-refresh; null or any other value disables the
     * SwipeRefreshLayout and makes updateClients a no-op.
     */
    private String settingValueDrag = null;
    /**
     * Forwarded to goToClient when opening a client and to the host in onAnimationEnd; -1 when the
     * arguments have no visit_id.
     */
    private long visitId = -1;
    /**
     * One-shot switch: setAnimate(false) suppresses only the next fragment animation in selection
     * mode, and onCreateAnimation sets it back to true.
     */
    private boolean animate = true;

    private ClientsRecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CoreDAO coreDao;
    private MobileUserDao mobileUserDao;
    private Handler handler;
    /**
     * Timer and its current task implement the 400 ms search debounce; timer is nulled in
     * onDestroy so no further tasks get scheduled.
     */
    private Timer timer;
    private TimerTask timerTask;
    private SearchView searchView;
    private String searchText;

    /**
     * Set on submit so a debounce task already queued skips its filter; the task or the next text
     * change clears it again.
     */
    private boolean querySubmitted = false;
    /**
     * Base SQL filter from updateClientsWithFilters; getSelectionString ANDs the search clauses
     * onto it.
     */
    private String selection;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public ClientsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClientsFragment.
     */
    public static ClientsFragment newInstance(boolean param1, int param3, long param2, long param4,
                                              long param5, long param6)
    {
        // Mapping is param1 to selectionOnly, param2 to product id, param3 to module flag (int),
        // param4 to module id, param5 to price list id, param6 to visit_id.
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putLong(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3, param3);
        args.putLong(ARG_PARAM4, param4);
        args.putLong(ARG_PARAM5, param5);
        args.putLong("visit_id", param6);
        return getClientsFragment(args);
    }

    /**
     * Only selectionOnly is set, so onCreate leaves every auto-start value at its default and
     * visitId at -1.
     */
    public static ClientsFragment newInstance(boolean param1)
    {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        return getClientsFragment(args);
    }

    private static ClientsFragment getClientsFragment(Bundle args) {
        ClientsFragment fragment = new ClientsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy.
        DaoControler.getInstance().addDBChangesListener(this);
        DaoControler.getInstance().addVisitStatusChangeObserver(this);
        // Created on the thread running onCreate, the main thread, so update() can be called from
        // another thread and still touch views.
        handlerPg = new Handler();

        if (getArguments() != null) {
            selectionOnly = getArguments().getBoolean(ARG_PARAM1);

            // containsKey is checked because getLong returns 0 for a missing key, which would look
            // like a real id; without the key the value stays -1.
            autoStartTransactionProdId = getArguments().containsKey(ARG_PARAM2)? getArguments().getLong(ARG_PARAM2) : -1L;

            autoStartTransactionModuleFlag = getArguments().containsKey(ARG_PARAM3)? getArguments().getInt(ARG_PARAM3) : autoStartTransactionModuleFlag;

            autoStartTransactionModuleId = getArguments().containsKey(ARG_PARAM4)? getArguments().getLong(ARG_PARAM4) : autoStartTransactionModuleId;

            autoStartTransactionPriceListId = getArguments().containsKey(ARG_PARAM5)? getArguments().getLong(ARG_PARAM5) : autoStartTransactionPriceListId;

            visitId = getArguments().getLong("visit_id", -1L);
        }

        // Relies on activity having been set in onAttach.
        coreDao=CoreDAO.getCoreDAO(activity, false);

        setHasOptionsMenu(true);
        // The adapter starts with no cursor and is handed to the loader together with this
        // fragment as the selection listener.
        mAdapter = new ClientsRecyclerAdapter(activity, null, selectionOnly, this);
        cursorLoader = new ClientsCursorLoader(activity, mAdapter, this, null);
        extrasSearch = new Bundle();
        // selection is still null here, so the first search bundle carries no base filter.
        extrasSearch.putString("selection", selection);
        settingValueDrag = CoreDAO.getCoreDAO(activity).getSetting("UPDATE_LIST_DRAG_AND_RELEASE_EVENT", 150);
        mobileUserDao = MobileUserDao.getMobileUserDao(activity);

        handler = new Handler();
        timer = new Timer();
        // Builds the first task so timerTask is non-null before any text change cancels it.
        initSearchTimerTask();
    }

    /**
     * Rebuilds the SQL from the search text and restarts loader id 1 with it, clearing any
     * criteria array; it does nothing once the fragment is detached, and failures are only
     * printed.
     */
    private void filterClient(CharSequence s) {
        if (!isDetached()) {
            try {
                String selection = getSelectionString(s);
                extrasSearch.putString("selection", selection);
                extrasSearch.putStringArray("criteria", null);
                getLoaderManager().restartLoader(1, extrasSearch, cursorLoader);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a LIKE match across the name, address, contact and tax-id columns. Example: base
     * selection "a=1" and text O'Neil give "a=1 AND ( branch_name like '%O''Neil%' or ... )".
     * Empty text returns the base selection alone, which can be null; s itself must not be null.
     */
    private String getSelectionString(CharSequence s) {
        String selection;
        if (s.length() > 0) {
            // Quotes are doubled so the search text stays inside the SQL string literals
            String text = s.toString().replace("'", "''");
            selection = "( branch_name like '%" + text + "%' or name like '%" + text + "%' " +
                    " or foreign_name like '%" + text + "%' " +
                    " or plain_name like '%" + text + "%' " +
                    " or group_name like '%" + text + "%' " +
                    " or address like '%" + text + "%' " +
                    " or city like '%" + text + "%' " +
                    " or state like '%" + text + "%' " +
                    " or zipcode like '%" + text + "%' " +
                    " or nit like '%" + text + "%' " +
                    " or contact1 like '%" + text + "%' " +
                    " or address2 like '%" + text + "%' " +
                    " or address3 like '%" + text + "%' )";
            // Without a base filter, the search clause is used on its own.
            if (this.selection != null && this.selection.length() > 0)
                selection = this.selection + " AND " + selection;
        } else {
            selection = this.selection;
        }
        return selection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot  = inflater.inflate(R.layout.fragment_clients_top, container, false);

        // Sets up the shared refresh layout before the list and buttons are wired.
        UIUtils.setRefreshLayout(mRoot);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.clientList);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        UIUtils.getColor(activity, android.R.color.transparent);

        // The filter button asks the host, through the second listener, to show filters, passing
        // the current mode.
        mRoot.findViewById(R.id.btnClientFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener_ != null) {
                    try {
                        mListener_.onClientsFragmentInteraction(
                                OnClientsFragmentInteractionListener.SHOW_FILTERS,
                                selectionOnly
                        );
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // In selection mode the host handles the map through generic interaction code 23;
        // otherwise DaoControler opens the clients map directly.
        mRoot.findViewById(R.id.btnClientsMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionOnly) {
                    mListener.onGenericFragmentInteraction(23L, false);
                } else {
                    DaoControler.getInstance().goToClientsMap(activity, selectionOnly, null, null);
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(com.prideza.core.R.id.swipe_refresh_layout);

        // Pull-to-refresh is wired only when the setting is "1"; otherwise the gesture is turned
        // off entirely.
        if (settingValueDrag != null && settingValueDrag.equals("1"))
        {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        else
        {
            mSwipeRefreshLayout.setEnabled(false);
        }

        searchView = mRoot.findViewById(R.id.svClientSearch);
        searchView.setOnQueryTextListener(this);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the filled funnel when any filter is active: the visited filter has a from-time other
     * than -1, a route filter string exists, or the distance value is not 3. Example: from-time
     * -1, no route and distance 3 give the outline funnel.
     */
    public void updateFilterIcon()
    {
        if (cursorLoader != null) {
            FilterVisitedClient fvc = cursorLoader.checkVisitedFilter();
            FilterDistanceClient fdc = cursorLoader.checkDistanceFilter();
            String checkRouteFilter = cursorLoader.checkRouteFilter();

            if (fvc.getFilterFromTime() != -1 || checkRouteFilter != null || fdc.getDistanceValue() != 3) {
                ((ImageView) mRoot.findViewById(R.id.ivFilterIcon)).setImageResource(R.drawable.funnel_fill);
            } else {
                ((ImageView) mRoot.findViewById(R.id.ivFilterIcon)).setImageResource(R.drawable.funnel_stroke);
            }
        }
    }

    /**
     * Downloads only the client module, starting from its last sync time, and only when the
     * setting is "1" and the download service is not already running. On the first callback with
     * progress above 0 it reloads the list, stamps the sync date and stops the spinner. The other
     * branches stop the spinner at once.
     */
    private void updateClients()
    {
        if (settingValueDrag != null && settingValueDrag.equals("1"))
        {
            if (!UtilsLE.isServiceRunning(activity, "PrideZaSyncDownload")) {
                int[] tables = new int[] { ModuleCodes.CLIENT_MODULE_CODE };

                Bundle extrasTemp = new Bundle();
                extrasTemp.putString("lastUpdatedTime", mobileUserDao.getLastModuleSync(ModuleCodes.CLIENT_MODULE_CODE));
                SyncDownloadManager.getSyncManager().sync(tables, activity, new ISyncProgress() {
                    @Override
                    public void updateSyncProgress(Object caller, int progress, String postProcess, int table) {
                        if (progress > 0)
                        {
                            activity.getSupportLoaderManager().restartLoader(1, null, cursorLoader);
                            mobileUserDao.updateLastSyncDate(ModuleCodes.CLIENT_MODULE_CODE, new Date().getTime());
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    @Override
                    public void updateTotalProgress(Long fileSize) {
                    }
                }, SyncServiceDownload.class, extrasTemp);
            }
            else
            {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        updateClients();
    }


    /**
     * Slides the search container from one action-bar height above its place down to 0 over 250
     * ms; if actionBarSize resolves to 168 px, it moves from -168 to 0. The offset is 0 when the
     * theme lacks the attribute.
     */
    private void animateSearchViewIn(Toolbar toolbar) {

        final View view = toolbar.findViewById(R.id.svToolbarClientSearchContainer);
        TypedValue tv = new TypedValue();
        int valueSum = activity.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true) ?  TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics()) : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -1 * valueSum, 0f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Reverse of animateSearchViewIn, accelerating upward. When the slide ends it hides the
     * container, shows the bottom toolbar, and then either restores the tabs and hides the toolbar
     * (browse mode) or resets the toolbar to the select-client title with a close icon (selection
     * mode).
     */
    private void animateSearchViewOut(final Toolbar toolbar) {
        final View view = toolbar.findViewById(R.id.svToolbarClientSearchContainer);
        TypedValue tv = new TypedValue();
        int valueSum = activity.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true) ?  TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics()) : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -1 * valueSum).setDuration(250);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    view.setVisibility(View.GONE);
                    mRoot.findViewById(R.id.toolbar_bottom).setVisibility(View.VISIBLE);

                    if (!selectionOnly) {
                        activity.findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
                        toolbar.setNavigationIcon(null);
                        toolbar.setVisibility(View.GONE);
                    } else {
                        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
                        toolbar.setTitle(R.string.select_client);
                        UIUtils.putCloseIcon(activity, toolbar);
                    }
                }
                catch (Exception e)
                {
                    // Failures while restoring the toolbar are reported to Crashlytics instead of
                    // crashing the animation callback.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * setTint exists only from API 21, hence the version check; on older devices the arrow keeps
     * its own color.
     */
    private void putUpArrowIcon(Toolbar toolbar) {
        Drawable upArrow = this.activity.getResources().getDrawable(R.drawable.ic_expand_less_grey600_36dp, this.activity.getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow.setTint(UIUtils.getColor(activity, R.color.icon_black));
        }
        toolbar.setNavigationIcon(upArrow);
    }

    /**
     * Cancel the search and reset the state of the toolbar and ListView if necessary. Return true if successful.
     */
    public boolean cancelSearch() {
        if (searchView != null) {
            searchView.setQuery("", false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            View searchViewLayout = toolbar.findViewById(R.id.svToolbarClientSearchContainer);
            if (searchViewLayout != null && searchViewLayout.getVisibility() == View.VISIBLE) {
                animateSearchViewOut(toolbar);
                return true;
            }
        }
        return false;
    }

    private void enableSearchView(SearchView view) {
        view.setOnQueryTextListener(this);
    }

    private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Main-thread handler used by update() for progress visibility.
     */
    Handler handlerPg;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateFilterIcon();
        // Initial load with null arguments, meaning no selection filter.
        getLoaderManager().restartLoader(1, null, cursorLoader);
        if (selectionOnly) {
            // In selection mode, the fragment's own toolbar becomes the support action bar, with a
            // close icon.
            UIUtils.putCloseIcon(activity, (Toolbar)mRoot.findViewById(R.id.toolbar));

            activity.setSupportActionBar((Toolbar) mRoot.findViewById(R.id.toolbar));
        }
    }

    /**
     * The host must implement both interaction listeners and be an AppCompatActivity; otherwise
     * the ClassCastException is rethrown with a message naming the host.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener =  (OnFragmentInteractionListener) context;
            mListener_ =  (OnClientsFragmentInteractionListener) context;
            activity = (AppCompatActivity) context;
        }
        catch (ClassCastException e)
        {
            /* The context does not implement the listener. */
            throw new ClassCastException(context.toString()
                    + " must implement OnNewAddressFragmentInteractionListener and SwipeRefreshLayout.OnRefreshListener");
        }

    }

    @Override
    public void onDetach() {
        // Releases the loader's cursor when the fragment leaves its activity.
        super.onDetach();
        if (cursorLoader != null)
            cursorLoader.closeCursor();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer drops pending debounce tasks. The null timer then stops
        // onQueryTextChange from scheduling new ones.
        DaoControler.getInstance().removeDBChangesListener(this);
        DaoControler.getInstance().removeVisitStatusChangeObserver(this);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Callback codes for the host; in this class only SHOW_FILTERS is sent.
     */
    public interface OnClientsFragmentInteractionListener {
        long CANCEL = 0;
        long SHOW_FILTERS = 1;

        public void onClientsFragmentInteraction(long transactionType, boolean selectionOnly);
    }

    /**
     * Only selection mode animates: it slides down in on enter and slides out on exit. Only the
     * exit animation gets this fragment as listener, so onAnimationEnd delivers the pick after the
     * fragment leaves. With animate false, it returns null once and resets the flag; browse mode
     * always returns null.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;

        if (selectionOnly)
        {
            if (animate) {
                anim = AnimationUtils.loadAnimation
                        (activity, enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);

                if (anim != null && !enter) {
                    anim.setAnimationListener(this);
                }
            }
            else
            {
                animate = true;
            }
        }
        else
        {
            animate = true;
        }

        return anim;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Packs the chosen client, visit and auto-start transaction values into ContentValues and
     * passes them to the host with generic code 4.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ContentValues selectedContentValues = new ContentValues();
        selectedContentValues.put("selectedClientId", selectedClientId);
        selectedContentValues.put("autoStartTransactionProdId", autoStartTransactionProdId);
        selectedContentValues.put("autoStartTransactionModuleId", this.autoStartTransactionModuleId);
        selectedContentValues.put("autoStartTransactionModuleFlag", this.autoStartTransactionModuleFlag);
        selectedContentValues.put("visitId", visitId);
        selectedContentValues.put("autoStartTransactionPriceListId", this.autoStartTransactionPriceListId);
        mListener.onGenericFragmentInteraction(4L, selectedContentValues);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }



    /**
     * Stores the filter so later searches combine with it. An empty string restarts the loader
     * with null arguments, while a non-null selection is required because equals is called on it.
     * Nothing restarts without an activity.
     */
    public void updateClientsWithFilters(String selection)
    {
        this.selection = selection;
        Bundle args = null;
        if (!selection.equals(""))
        {
            args = new Bundle();
            args.putString("selection", selection);
        }

        if (this.activity != null)
            this.activity.getSupportLoaderManager().restartLoader(1, args, cursorLoader);
    }

    /**
     * Shows the progress layout, detaches the listener so setQuery("", true) does not re-enter
     * these handlers, and cancels any pending debounce. It then queries synchronously with the
     * same selection the list uses. Exactly one match selects that client; zero or several, for
     * example text matching two clients, show the not-found toast. Both paths clear the query and
     * the list filter before the listener is reattached.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        final View pg = mRoot.findViewById(R.id.pgLayout);
        pg.post(new Runnable() {
            @Override
            public void run() {
                pg.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnQueryTextListener(null);
        querySubmitted = true;
        try {
            // A cancelled or already-run task is simply ignored here.
            timerTask.cancel();
        }catch (Exception e){}
        String selection = getSelectionString(s);
        // Recreated lazily in case the DAO was not available in onCreate.
        if (coreDao == null)
            coreDao = CoreDAO.getCoreDAO(this.activity);
        Cursor cursor = coreDao.getClientsNameLE(getContext(), null, selection, null, null);
        if (cursor != null && cursor.getCount() == 1)
        {
            searchView.setQuery("" , true);
            filterClient("");
            cursor.moveToFirst();
            onClientsFragmentSelection(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        else
        {
            searchView.setQuery("" , true);
            filterClient("");
            Toast.makeText(activity, R.string.customer_not_found, Toast.LENGTH_LONG).show();
        }
        // The cursor is closed on both paths after its single row has been read.
        if (cursor != null)
            cursor.close();
        searchView.setOnQueryTextListener(ClientsFragment.this);
        pg.post(new Runnable() {
            @Override
            public void run() {
                pg.setVisibility(View.GONE);
            }
        });
        return true;
    }

    /**
     * Stores the text and replaces the pending task with a fresh one 400 ms out. A cancelled
     * TimerTask cannot be rescheduled, which is why a new task is built each time. Example: typing
     * "a" then "ab" within 400 ms cancels the first task, so only "ab" filters.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        searchText = s;
        querySubmitted = false;
        if (timer != null) {
            try {
                timerTask.cancel();
            }catch (Exception e){}
            initSearchTimerTask();
            timer.schedule(timerTask, 400);
        }
        return true;
    }

    /**
     * The Timer thread only posts to the main handler, so filterClient and the loader run on the
     * UI thread. A task that fires after a submit skips filtering and just clears the flag.
     */
    public void initSearchTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!querySubmitted)
                            filterClient(searchText);
                        else
                            querySubmitted = false;

                    }
                });
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the search first; only when there is no visible search does the host get
        // generic code 3.
        if (item.getItemId() == android.R.id.home && !cancelSearch()) {
            mListener.onGenericFragmentInteraction(3L, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClientsFragmentCreated() {

    }

    /**
     * A replaced database may change the adapter's setting name, so that is refreshed before
     * redrawing and reloading; it is skipped while no activity is attached.
     */
    @Override
    public void dbReplaced(String dbname) {
        if (activity != null)
        try {
            mAdapter.setSettingName();
            mAdapter.notifyDataSetChanged();
            activity.getSupportLoaderManager().restartLoader(1, null, cursorLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same refresh as dbReplaced but keeps the adapter's setting name.
     */
    @Override
    public void dbUpdated(String dbname) {
        if (activity != null)
        try {
            mAdapter.notifyDataSetChanged();
            activity.getSupportLoaderManager().restartLoader(1, null, cursorLoader);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called with a percentage; values below 100 show the progress layout, and 100 or more hide
     * it, on the main thread.
     */
    @Override
    public void update(final int progress) {
        handlerPg.post(new Runnable() {
            @Override
            public void run() {
                if (mRoot != null) {
                    if (progress < 100) {
                        mRoot.findViewById(R.id.pgLayout).setVisibility(View.VISIBLE);
                    } else {
                        mRoot.findViewById(R.id.pgLayout).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The int argument is widened into the long client id.
     */
    public void setSelection(int selection) {
        this.selectedClientId = selection;
    }

    /**
     * When loadClient returns null for the id, "ROUTES" is passed as the status to goToClient. In
     * selection mode the search is closed and code 3 sent; the stored id reaches the host from
     * onAnimationEnd once the slide-out finishes.
     */
    @Override
    public void onClientsFragmentSelection(long selection) {
        this.selectedClientId = selection;
        String selectedClientStatus = "";
        if (CoreDAO.getCoreDAO(this.activity).loadClient(this.selectedClientId+"", "") == null)
            selectedClientStatus = "ROUTES";

        if (selectionOnly) {
            cancelSearch();
            mListener.onGenericFragmentInteraction(3L, null);
        } else {
            cancelSearch();
            DaoControler.getInstance().goToClient(this.activity, this.selectedClientId, selectedClientStatus, visitId);
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Only state 1 reloads the list; other states and the client id are ignored.
     */
    @Override
    public void onVisitStatusChange(long clientId, int state) {
        if (activity != null) {
            if (state == 1) {
                try {
                    activity.getSupportLoaderManager().restartLoader(1, null, cursorLoader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the toolbar inside this fragment's layout; onCreateView must have run, since mRoot
     * is null before it.
     */
    public View getToolbar()
    {
        return mRoot.findViewById(R.id.toolbar);
    }

}

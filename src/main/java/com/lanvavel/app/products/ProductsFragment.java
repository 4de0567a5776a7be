/*
 * Shows the products a sales transaction can use in a RecyclerView and adds scanned or typed
 * products to that transaction. The host activity must implement
 * OnProductsFragmentSelectionListener and extend AppCompatActivity, because onAttach stores both
 * before onCreate uses them to build the adapter and loader. The list is filled by ProductLoader,
 * which builds a full SQL statement from the shared extras bundle and settings, then hands the
 * cursor to ProductsAdapter. Quick capture runs searchProduct, then
 * validateSerialNumberAndAddProduct, then addProductFromBarcode, which resolves warehouse, price
 * and stock before calling mAdapter.addProduct and reporting back through the listener.
 */
package com.lanvavel.app.products;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prideza.app.entities.Product;
import com.prideza.app.product.ProductProvider;
import com.prideza.app.synch.SyncServiceDownload;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.syncmanager.SyncDownloadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.NoInventoryListener;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales_transactions.ProductsFilterFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductsFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys shared by newInstance and onCreate; each key must be written and read with the
     * same type, e.g. ARG_PARAM2 goes in with putInt and comes out with getInt.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    /**
     * QUICK_CAPTURE_FIELD is reduced to this value when it contains it in any letter case; it also
     * forms the detail column name "product_serial_number" checked by existProductInDetail.
     */
    public static final String PRODUCT_SERIAL_NUMBER = "serial_number";
    private RecyclerView mRecyclerView;
    protected ProductsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private View pbLoadingProducts;
    private TextView emptyState;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in onCreate from the attached activity; it stays null until then.
     */
    private TranslationProbe2 translationProbe;
    private Long moduleId;
    /**
     * Read from ARG_PARAM2 in onCreate; 0 when the arguments lack it.
     */
    private int requestCode;
    private OnProductsFragmentSelectionListener mListener;
    private AbsListView mListView;
    /**
     * Callbacks for loader id 2, which both restartLoader and the swipe refresh use, so a new
     * restart replaces the running load.
     */
    private ProductLoader productLoader;
    private boolean isSync = false;
    private AppCompatActivity activity;
    /**
     * -1 means no client: getQuery skips the client_products restriction and searchProduct refuses
     * to search.
     */
    private long clientId;
    /**
     * Sent to the adapter by setPriceListId and used both as the SQL price-list filter and as the
     * bound price_list_id in quick searches.
     */
    private long priceListId;
    private String priceListName;
    private CoreDAO coreDao;
    private String currentDepartment;
    private Long transactionId;
    private long visitId;
    /**
     * Set true in onCreateLoader and onLoaderReset, and false in onLoadFinished, so
     * isCursorLoading reports whether a product query is still pending.
     */
    private boolean cursorLoading = false;
    /**
     * Shared with ProductLoader: restartLoader writes "selection" here and getQuery reads
     * "selection" and "query_word" from this field, not from the loader args, so a restart with
     * null args still keeps the last filter.
     */
    private Bundle extras = new Bundle();
    /**
     * When non-empty, getQuery adds an escaped currency_code filter; while null no currency filter
     * is applied.
     */
    private String currency = null;
    /**
     * Only the exact value "1" turns on pull-to-refresh and the product download in
     * updateProducts.
     */
    private String settingValueDrag = null;
    private MobileUserDao mobileUserDao;
    private String selection;
    /**
     * Kept as a field so validateSerialNumberAndAddProduct sees the value searchProduct
     * normalized; it reflects the latest searchProduct call.
     */
    private String valueSettingQuickCaptureField;
    /**
     * Kept as a field because the multi-match dialog's OK handler indexes it when tapped, after
     * searchProduct has returned.
     */
    private List<Product> listProducts;

    public ProductsAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Packs the arguments that onCreate reads back. visitId is a Long that putLong unboxes, so
     * passing null throws NullPointerException. Every argument is written here, so onCreate's -1
     * default for clientId applies only to arguments built by other means.
     */
    public static ProductsFragment newInstance(long moduleId, int requestCode, String selection,
                                               long transactionId, long clientId,
                                               Long visitId,
                                               String currentDepartment,
                                               long priceListId) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, moduleId);
        args.putInt(ARG_PARAM2, requestCode);
        args.putString(ARG_PARAM3, selection);
        args.putLong(ARG_PARAM5, transactionId);
        args.putLong(ARG_PARAM6, clientId);
        args.putLong(ARG_PARAM7, visitId);
        args.putString(ARG_PARAM8, currentDepartment);
        args.putLong(ARG_PARAM9, priceListId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always resets the adapter's price and stock caches and passes the id to the adapter, even
     * when it has not changed. The result is true only when the id differs: with the field at 5, a
     * call with 7 returns true and stores 7, and a repeat call with 7 returns false but still
     * clears the caches. It needs mAdapter, so it must run after onCreate.
     */
    public boolean setPriceListId(long priceListId) {
        mAdapter.productsPriceProcessed = new ArrayList<>();
        mAdapter.productsStockProcessed = new ArrayList<>();

        mAdapter.productsPrice = new HashMap<>();
        mAdapter.productsStock = new HashMap<>();

        mAdapter.setPriceListId(priceListId);

        if (this.priceListId != priceListId) {
            this.priceListId = priceListId;
            return true;
        } else {
            return false;
        }
    }

    public ProductsFragment() {
        // Required empty public constructor
    }

    /**
     * Relies on activity and mListener already set by onAttach, since the DAOs, the translation
     * probe and the adapter are all built from them. The adapter starts with a null cursor and
     * receives rows only in onLoadFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getLong(ARG_PARAM1);
            requestCode = getArguments().getInt(ARG_PARAM2);
            selection = getArguments().getString(ARG_PARAM3);
            // getLong returns 0 when the key is missing, and the result is autoboxed into the Long
            // field.
            transactionId = getArguments().getLong(ARG_PARAM5);
            clientId = getArguments().getLong(ARG_PARAM6, -1);
            visitId = getArguments().getLong(ARG_PARAM7);
            currentDepartment = getArguments().getString(ARG_PARAM8);
            priceListId = getArguments().getLong(ARG_PARAM9);
        }
        coreDao = CoreDAO.getCoreDAO(activity);
        translationProbe = new TranslationProbe2(activity, new Handler());

        // The adapter receives the transaction, module, visit, department and client ids once, at
        // creation; later changes to these fields do not reach it.
        mAdapter = new ProductsAdapter(activity, null, mListener, transactionId, moduleId, visitId, currentDepartment, clientId);

        productLoader = new ProductLoader();

        settingValueDrag = CoreDAO.getCoreDAO(activity).getSetting("UPDATE_LIST_DRAG_AND_RELEASE_EVENT", 150);

        mobileUserDao = MobileUserDao.getMobileUserDao(activity);

        // Seeds the shared bundle so the first query, whenever a restart starts it, filters by the
        // selection given to newInstance.
        extras.putString("selection", selection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_product, container, false);

        // Within this class the list is filled only when restartLoader(String) or a swipe refresh
        // restarts loader 2; nothing in onCreateView starts a load.
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.my_recycler_view);
        pbLoadingProducts = layout.findViewById(R.id.pbLoadingProducts);

        emptyState = (TextView) layout.findViewById(R.id.emptyStateView);

        mLayoutManager = new LinearLayoutManager(this.activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The swipe layout id comes from the core module's R class, not the app's.
        mSwipeRefreshLayout = layout.findViewById(com.prideza.core.R.id.swipe_refresh_layout);

        // A null setting or any value other than "1" disables the gesture, so onRefresh cannot
        // fire.
        if (settingValueDrag != null && settingValueDrag.equals("1"))
            mSwipeRefreshLayout.setOnRefreshListener(this);
        else {
            mSwipeRefreshLayout.setEnabled(false);
        }
        return layout;
    }

    /**
     * Downloads product changes since the product module's last sync, using the fixed sync id list
     * and the saved lastUpdatedTime. Each progress report above zero restarts loader 2 with null
     * args (getQuery still reads the field extras, so the current filter stays), stops the spinner
     * and stores the current time as the new last sync date.
     */
    private void updateProducts() {
        if (settingValueDrag != null && settingValueDrag.equals("1")) {
            int[] syncIds = {204};
            Bundle b = new Bundle();
            b.putString("lastUpdatedTime", mobileUserDao.getLastModuleSync(ModuleCodes.PRODUCT_MODULE_CODE));
            SyncDownloadManager.getSyncManager().sync(syncIds, activity, new ISyncProgress() {
                @Override
                public void updateSyncProgress(Object tag, int progress, String text, int action) {
                    if (progress > 0) {
                        ProductsFragment.this.activity.getSupportLoaderManager().restartLoader(2, null, productLoader);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mobileUserDao.updateLastSyncDate(ModuleCodes.PRODUCT_MODULE_CODE, (new Date()).getTime());
                    }
                }

                @Override
                public void updateTotalProgress(Long total) {
                }
            }, SyncServiceDownload.class, b);

        } else
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        updateProducts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host only after the views exist, so a host that restarts the loader here finds
        // the RecyclerView and empty-state view ready. mListener is used without a null check, so
        // this must run while attached.
        mListener.onFragmentCreated();
    }

    /**
     * Casts the host twice; if either cast fails a ClassCastException naming the activity is
     * thrown, so the fragment cannot attach to a host lacking the listener or AppCompatActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (OnProductsFragmentSelectionListener) activity;
            this.activity = (AppCompatActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, only onItemClick checks for null; the add-product callbacks call mListener
        // directly, so they must run while the fragment is attached.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onProductsFragmentSelection(id);
        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Reads mListView, which nothing in this class assigns.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /**
     * The Interface for communication events between the fragment and the
     * listener activity.
     */
    public interface OnProductsFragmentSelectionListener {

        void onProductsFragmentSelection(long productId);

        void onFragmentCreated();

        void onProductBarcodeNotFound();

        void onProductsFragmentQuickCaptureQuantityChanged();

        void onProductsFragmentBarCodeSerialQuantityChanged(long productId, String quantity, boolean isNew, Long detailId, String serialNumber);
    }

    /**
     * Stores the raw SQL fragment, which getQuery appends after " AND ", and restarts loader 2 so
     * the query is rebuilt from it. Before onCreate productLoader is null and the call does
     * nothing. Any exception from the loader manager is printed and swallowed, leaving the
     * previous list on screen.
     */
    public void restartLoader(String selection) {
        if (productLoader != null) {
            extras.putString("selection", selection);
            try {
                activity.getSupportLoaderManager().restartLoader(2, extras, productLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns this fragment's stored id, which setPriceListId keeps in step with the adapter.
     */
    public long getPriceList() {
        return priceListId;
    }

    public void setPriceListName(String priceListName) {
        this.priceListName = priceListName;
    }

    public String getPriceListName() {
        return this.priceListName;
    }

    public boolean isCursorLoading() {
        return cursorLoading;
    }

    public void showProgress() {
        // The null check covers calls made before onCreateView has inflated the layout.
        if (pbLoadingProducts != null)
            pbLoadingProducts.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (pbLoadingProducts != null)
            pbLoadingProducts.setVisibility(View.GONE);
    }

    /**
     * Delegates to the adapter, so it needs onCreate to have run.
     */
    public ProductValidatorClassic getProductValidatorClassic() {
        return mAdapter.getProductValidatorClassic();
    }

    /**
     * Loader callbacks that turn the shared extras and settings into a full SQL query, then show
     * the result or a matching empty message.
     */
    private class ProductLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            showProgress();

            cursorLoading = true;
            String sort = "";
            sort = ProductsFilterFragment.getPromoNewSort(activity);
            if (sort.equals("")) {
                sort = coreDao.getSetting("PRODUCT_LIST_ORDER", 150);
                if (sort == null || sort.trim().length() <= 0)
                    sort = "name";
            }

            String allowWithoutPrice = coreDao.getSetting("ALLOW_NO_PRICE_LIST", 150);
            long priceListFilter = -1;

            // The price list filter applies only when ALLOW_NO_PRICE_LIST exists and is not "1".
            // For example, "0" with priceListId 12 restricts to list 12, while a missing setting
            // or "1" gives -1 and no price-list join.
            if (allowWithoutPrice != null && !allowWithoutPrice.equals("1")) {
                priceListFilter = priceListId;
            } else
                priceListFilter = -1;

            String query = getQuery(null, "", priceListFilter) + " order by " + sort;

            // The whole SQL text travels as the path appended to
            // ProductProvider.CONTENT_URI_COMPLEX, with no projection, selection, arguments or
            // sort passed separately.
            return new CursorLoader(activity,
                    Uri.withAppendedPath(ProductProvider.CONTENT_URI_COMPLEX, "/" + query), null, null, null,
                    null);
        }

        /**
         * Builds the SELECT from the shared extras, so the two default parameters apply only if
         * extras is null. The column list, joins and WHERE clauses depend on the client, the
         * price-list filter, the hide-out-of-stock flag, the currency and the caller's selection.
         */
        private String getQuery(String defaultSelection, String defaultQueryWord, long priceListFilter) {
            String mSelection = defaultSelection;
            String queryWord = defaultQueryWord;
            if (extras != null) {
                mSelection = extras.getString("selection");
                extras.getStringArray("criteria");
                queryWord = extras.getString("query_word", "");
            }
            boolean hasClientProducts = false;
            // The client_products restriction is looked up only for a real client. With clientId
            // -1 hasClientProducts stays false.
            if (clientId != -1)
                hasClientProducts = coreDao.hasClientProducts(clientId);

            coreDao.isWarehouseByModule();
            coreDao.isWarehouseByTransactionType();
            coreDao.getSetting("KEEP_LAST_PRICE_BY_CLIENT", moduleId.intValue());
            coreDao.getSetting("SUBTRACT_UNSYNCED_TRANSACTIONS_INVENTORY", moduleId.intValue());

            // When the out-of-stock filter is on, the query gains a stock column, a per-product
            // stock sum, and a "stock > 0" condition further down.
            boolean hideProductsWithZeroStock = com.lanvavel.app.UtilsLE.isHideOufStockFilterOn(activity);
            if (DaoControler.getInstance().getModuleById(moduleId) == null)
                DaoControler.getInstance().getModuleById(ModuleCodes.INVOICE_MODULE_CODE);

            String defaultPriceList = "";
            // With a price list, a product whose list row has a null price falls back to its
            // default_price. Without one, every row shows default_price.
            if (priceListFilter > 0)
                defaultPriceList = "case when ppl.price is null then pr.default_price else ppl.price end";
            else
                defaultPriceList = "pr.default_price";

            // The search column joins code, name, brand, line, remark and barcode with '|' so one
            // LIKE on it matches any of them. queryWord is escaped with sqlEscapeString before it
            // is embedded, and ppl_id is 0 when no list filters.
            String query = "SELECT distinct pr._id as _id, pr.code as code, pr.name as name, pr.remark as remark, pr.code || '|' || pr.name || '|' || pr.brand_name || '|' ||  pr.line_name || '|' || pr.remark || '|' || pr.barcode AS search, " +
                    "pr.brand_name as brand_name, pr.line_name as line_name, pr.color as color, pr.photourl as photourl, " +
                    defaultPriceList + " as productPrice, '' as last_product_price, " +
                    " pr.barcode as barcode, " + DatabaseUtils.sqlEscapeString(queryWord == null ? "" : queryWord) + " as query_word, " +
                    (priceListFilter > 0 ? "'" + priceListFilter + "' as ppl_id, " : " 0 as ppl_id, ") +
                    " pr.product_type as product_type, pr.default_discount as default_discount " +
                    (hideProductsWithZeroStock ? ", w.stock" : "") +
                    " FROM  products pr " + (priceListFilter > 0 ? " inner  join products_price_list ppl on pr._id = ppl.product_id and ppl.price_list_id = '" + priceListFilter + "'" : "") +
                    (hideProductsWithZeroStock ? " left outer join (select product_id, sum(stock) as stock from warehouse w group by w.product_id) w on w.product_id = pr._id " : "")
                    + "";

            if (hasClientProducts) {
                // client_products is added as a comma join, so the pairing with products is made
                // only by the WHERE conditions below.
                query += ", client_products cp";
            }

            // The always-true "0=0" lets every later filter be appended with a leading AND,
            // whichever of them apply.
            query += ((hasClientProducts) ? " WHERE 0=0 " : " WHERE 0=0 ");
            if (hasClientProducts)
                query += " AND pr._id = cp.product_id and cp.client_id = " + clientId;

            // The value -2 keeps only products that appear in no price list.
            if (priceListFilter == -2)
                query += " AND pr._id not in (select product_id from products_price_list) ";

            if (currency != null && currency.length() > 0) {
                query += " AND currency_code = " + DatabaseUtils.sqlEscapeString(currency);
            }

            // Products with no warehouse rows have a null stock after the outer join and are
            // dropped here along with those at zero.
            if (hideProductsWithZeroStock)
                query += " AND w.stock > 0 ";

            // The caller's selection is appended unescaped, so it must already be valid SQL
            // against these columns.
            if (mSelection != null && mSelection.length() > 0) {
                query += " AND " + mSelection;
            }
            return query;

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (pbLoadingProducts != null)
                pbLoadingProducts.setVisibility(View.GONE);
            if (cursor == null || cursor.getCount() == 0) {
                if (extras != null) {
                    String constraint = Uri.decode(extras.getString("selection").replace("search like ", "")).replace("%", "").replace("'", "");
                    if (constraint != null && !constraint.equals("")) {
                        emptyState.setText(getString(R.string.no_results_for, constraint));
                    } else {
                        List<ContentValues> warehouseList = CoreDAO.getCoreDAO(activity).getWarehouseList();
                        if (warehouseList == null || warehouseList.size() == 0)
                            emptyState.setText(R.string.verify_warehouse);
                        else
                            emptyState.setText(R.string.no_products_price_list);
                    }
                }
                mRecyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyState.setVisibility(View.GONE);
            }
            // The cursor is handed over only when the RecyclerView is not mid-layout. Otherwise an
            // event is logged and the adapter keeps its old cursor.
            cursorLoading = false;
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                // Refreshes the adapter's transaction before the new rows are bound.
                mAdapter.updateSalesTransaction();
                mAdapter.swapCursor(cursor);
            } else {
                UtilsLE.logFirebaseEvent(activity, "EXCEPTION", "User " + UserManager.getUserManager().getUser().getUserName() + " value: " + "PRODUCTS RECYCLER IS BUSY");
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            cursorLoading = true;
            mAdapter.swapCursor(null);
        }

    }

    /**
     * Looks up the scanned or typed value and adds the match to the transaction. It returns true
     * when the input was handled: an add, a shown choice dialog, or a refusal because there is no
     * client or price list. It returns false when nothing matched or an exception occurred.
     */
    public boolean searchProduct(String searchQuery, boolean showError) {
        try {
            // clientId -1 shows the no-client message and priceListId 0 shows the no-price-list
            // message. A negative price list with a client returns true without a message.
            if (clientId == -1 || priceListId <= 0) {
                if (clientId == -1) {
                    showBarcodeErrorMessage(getString(R.string.error_visit_without_client));
                } else if (priceListId == 0) {
                    showBarcodeErrorMessage(getString(R.string.error_visit_without_client_or_priceList));
                }
                return true;
            }
            final CoreDAO coreDao = CoreDAO.getCoreDAO(activity);
            TransactionLocalDataSource transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
            valueSettingQuickCaptureField = coreDao.getSetting("QUICK_CAPTURE_FIELD", moduleId.intValue());

            String selectionTmp = "";
            String[] aSelectionArgs;

            // Builds the lookup from QUICK_CAPTURE_FIELD. For "code, barcode" and priceListId 12
            // it produces "(upper(code) = upper(?)  or upper(barcode) = upper(?) ) and
            // price_list_id = ?" with args [q, q, "12"]. Field names are inserted raw and only the
            // values are bound.
            if (valueSettingQuickCaptureField != null && valueSettingQuickCaptureField.length() > 0) {
                if (valueSettingQuickCaptureField.toLowerCase().contains(PRODUCT_SERIAL_NUMBER))
                    valueSettingQuickCaptureField = PRODUCT_SERIAL_NUMBER;

                if (valueSettingQuickCaptureField.contains(",")) {
                    String[] fields = valueSettingQuickCaptureField.split(",");

                    aSelectionArgs = new String[fields.length + 1];
                    for (int i = 0; i < fields.length; i++) {
                        if (i == 0) {
                            selectionTmp = selectionTmp + "upper(" + fields[i].trim() + ") = upper(?) ";
                        } else {
                            selectionTmp = selectionTmp + " or upper(" + fields[i].trim() + ") = upper(?) ";
                        }
                        aSelectionArgs[i] = searchQuery;
                    }

                    selectionTmp = "(" + selectionTmp + ") and price_list_id = ?";
                    aSelectionArgs[fields.length] = priceListId + "";
                } else {
                    selectionTmp = valueSettingQuickCaptureField + " = ? and price_list_id = ?";
                    aSelectionArgs = new String[2];
                    aSelectionArgs[0] = searchQuery;
                    aSelectionArgs[1] = priceListId + "";
                }
            } else {
                aSelectionArgs = new String[2];
                aSelectionArgs[0] = searchQuery;
                aSelectionArgs[1] = priceListId + "";
                selectionTmp = "barcode = ? and price_list_id = ?";
            }

            // The last argument is true only in serial-number mode.
            listProducts = coreDao.getProductForQuickSearch(selectionTmp, aSelectionArgs, valueSettingQuickCaptureField != null && valueSettingQuickCaptureField.equals(PRODUCT_SERIAL_NUMBER));

            if (listProducts.size() > 0) {
                if (listProducts.size() > 1) {
                    // In serial mode, products whose serial is already recorded in this module's
                    // transaction details are removed before the user chooses. If none remain, the
                    // search fails with the serial-unavailable message.
                    if (valueSettingQuickCaptureField != null && valueSettingQuickCaptureField.equals(PRODUCT_SERIAL_NUMBER)) {
                        List<Product> tmp = new ArrayList<>();
                        for (Product product : listProducts) {
                            if (!transactionDao.existProductInDetail(moduleId.intValue(), Long.parseLong(product.getId()), "product_" + valueSettingQuickCaptureField, searchQuery)) {
                                tmp.add(product);
                            }
                        }
                        listProducts.clear();
                        listProducts = tmp;
                    }

                    if (listProducts.size() == 0) {
                        showBarcodeErrorMessage(getString(R.string.product_not_available_for_serial));
                        return false;
                    }
                    final int size = listProducts.size();
                    final String[] stringArray = new String[size];

                    for (int i = 0; i < size; i++) {
                        stringArray[i] = listProducts.get(i).getName();
                    }

                    // The dialog preselects the first name. OK reads the checked position and
                    // validates that product from listProducts at tap time. Nothing is shown if
                    // the activity is finishing.
                    if (!activity.isFinishing()) {
                        new AlertDialog.Builder(activity)
                                .setSingleChoiceItems(stringArray, 0, null)
                                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        int selectedPosition = (((AlertDialog) dialog).getListView().getCheckedItemPosition());
                                        validateSerialNumberAndAddProduct(searchQuery, coreDao, transactionDao, listProducts.get(selectedPosition));
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    // A single match skips the serial pre-filter, which
                    // validateSerialNumberAndAddProduct makes up for by checking the serial
                    // itself.
                    validateSerialNumberAndAddProduct(searchQuery, coreDao, transactionDao, listProducts.get(0));
                }
            } else { //Validate in table only barcode
                // Falls back to a plain barcode match in the price list and adds the first hit
                // without a serial. showError only controls the toast; false is returned either
                // way.
                listProducts = coreDao.getProductForQuickSearch("barcode = ? and price_list_id = ?",
                        new String[]{searchQuery, priceListId + ""}, false);

                if (listProducts.size() > 0) {
                    addProductFromBarcode(coreDao, Long.parseLong(listProducts.get(0).getId()), "", false);
                } else {
                    if (showError)
                        showBarcodeErrorMessage(getString(R.string.dont_find_products));
                    return false;
                }
            }

            return true;
        } catch (Exception ex) {
            showBarcodeErrorMessage(getString(R.string.dont_find_products));
            return false;
        }
    }

    /**
     * In serial mode it refuses a serial already used for this product in the module's details and
     * shows the product name and serial. Otherwise it adds the product carrying the serial.
     * Outside serial mode it adds without a serial, and exceptions in the serial path become the
     * add-error toast.
     */
    private void validateSerialNumberAndAddProduct(String serialNumber, CoreDAO coreDao, TransactionDAO transactionDao, Product product) {
        if (valueSettingQuickCaptureField != null && valueSettingQuickCaptureField.equals(PRODUCT_SERIAL_NUMBER)) {
            try {
                if (transactionDao.existProductInDetail(moduleId.intValue(), Long.parseLong(product.getId()), "product_" + valueSettingQuickCaptureField, serialNumber)) {
                    showBarcodeErrorMessage(getString(R.string.product_already_used, product.getName(), serialNumber));
                } else {
                    addProductFromBarcode(coreDao, Long.parseLong(product.getId()), valueSettingQuickCaptureField == null || !valueSettingQuickCaptureField.equals(PRODUCT_SERIAL_NUMBER) ? "" : serialNumber, false);
                }
            } catch (Exception ex) {
                showBarcodeErrorMessage(getString(R.string.error_adding_item));
            }
        } else {
            addProductFromBarcode(coreDao, Long.parseLong(product.getId()), "", false);
        }
    }

    /**
     * Resolves warehouse, price and stock, then adds one unit through the adapter. The warehouse
     * holding the serial wins; when getSerialWarehouse returns -1 the product's most current
     * warehouse is used. On a credit-limit refusal the dialog can call this again with
     * allowCreditSale true.
     */
    private void addProductFromBarcode(final CoreDAO coreDao, final long productId, String serialNumber, final boolean allowCreditSale) {
        long serialWarehouse = coreDao.getSerialWarehouse(serialNumber);
        long warehouseId = serialWarehouse == -1 ? coreDao.getMostCurrentWarehouseId(productId) : serialWarehouse;
        Double productPrice = UtilsLE.getUpdatePriceForItem(activity, priceListId + "", productId + "", 1.0);

        // Price fallbacks when no updated price exists: with KEEP_LAST_PRICE_BY_CLIENT "1", the
        // client's last price, then the adapter's cached price, then the price list. Otherwise the
        // adapter's cached price, then the price list.
        if (productPrice == null) {
            String keepLastPriceByClient = coreDao.getSetting("KEEP_LAST_PRICE_BY_CLIENT", moduleId.intValue());
            if (keepLastPriceByClient != null && keepLastPriceByClient.equals("1")) {
                productPrice = coreDao.getLastProductPrice("" + productId, clientId, moduleId.intValue());
                if (productPrice == null && getmAdapter() != null)
                    productPrice = getmAdapter().getPrice(productId + "");
                if (productPrice == null)
                    productPrice = coreDao.getProductPrice("" + productId, "" + priceListId, null, null, null, null);
            }
            else {
                if (productPrice == null && getmAdapter() != null)
                    productPrice = getmAdapter().getPrice(productId + "");
                if (productPrice == null)
                    productPrice = coreDao.getProductPrice("" + productId, "" + priceListId, null, null, null, null);
            }
        }

        String warehouseName = coreDao.getWarehouseNameById(warehouseId);
        int productStock = coreDao.getProductStock(warehouseName, productId + "");

        // Available stock is the warehouse stock minus each detail's quantity already in the
        // transaction, truncated to int; quantityReserved keeps only the last detail's quantity.
        // For example, stock 10 with details of 2 and 3 gives productStock 5 and quantityReserved
        // 3.
        double quantityReserved = 0;

        SalesTransaction salesTransaction = ((SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId));

        if (salesTransaction != null) {
            List<SalesTransactionDetail> findDetails = salesTransaction.findDetails(null, productId, false, null, false);

            for (SalesTransactionDetail salesTransactionDetail : findDetails) {
                productStock -= (int) salesTransactionDetail.getQuantity();
                quantityReserved = salesTransactionDetail.getQuantity();
            }
        }

        String showOrdersWithNoPriceList = coreDao.getSetting("ALLOW_NO_PRICE_LIST", 150);

        // Checks run in order: no price at all; not in the price list while ALLOW_NO_PRICE_LIST is
        // not "1"; then, for clients with assigned products, only those products may be added.
        if (productPrice == null) {
            showBarcodeErrorMessage(getString(R.string.error_order_not_price));
        } else if (coreDao.getProductPrice("" + productId, "" + priceListId, null, null, null, null) == null && (showOrdersWithNoPriceList == null || !showOrdersWithNoPriceList.equals("1"))) {
            showBarcodeErrorMessage(getString(R.string.product_no_int_price_list));
        } else if (coreDao.hasClientProducts(clientId)) {
            if (coreDao.hasClientProducts("" + clientId, "" + productId)) {
                // Adds quantity "1". The adapter's editing view holder is used when present;
                // otherwise a non-UI price-rule helper is built with quantityReserved + 1 as the
                // quantity. A returned id of -1 means nothing was added, so there is no sound and
                // no callback.
                long id = mAdapter.addProduct(productId, "1", productPrice, warehouseId, true, productStock, serialNumber,
                        1.0, new NoInventoryListener() {
                            @Override
                            public void addToBackorderQty(double backorderQty, double stock, Product product) {
                            }

                            @Override
                            public void productAdded(double backorderQty, double quantity, Product product, long detailId) {
                                mListener.onProductsFragmentBarCodeSerialQuantityChanged(productId, quantity + "", true, detailId, "");
                            }

                            @Override
                            public void cancel() {
                            }

                        }, allowCreditSale, mAdapter.getEditingView(),
                        mAdapter.getEditingViewHolder() != null ? mAdapter.getEditingViewHolder() : new ProductNONUiContainerPriceRuleHelper(activity, productId, salesTransaction, quantityReserved + 1, serialNumber, priceListId, warehouseId, mListener));
                if (id != -1) {
                    playConfirmationSound();
                    mListener.onProductsFragmentBarCodeSerialQuantityChanged(productId, "1", true, id, "");
                }
            } else {
                showBarcodeErrorMessage(getString(R.string.dont_find_products));
            }
        } else {
            long id = mAdapter.addProduct(productId, "1", productPrice, warehouseId, true, productStock, serialNumber,
                    1.0, new NoInventoryListener() {
                        @Override
                        public void addToBackorderQty(double backorderQty, double stock, Product product) {
                        }

                        @Override
                        public void productAdded(double backorderQty, double quantity, Product product, long detailId) {
                            mListener.onProductsFragmentBarCodeSerialQuantityChanged(productId, quantity + "", true, detailId, "");
                        }

                        @Override
                        public void cancel() {
                        }

                    }, allowCreditSale, mAdapter.getEditingView(),
                    mAdapter.getEditingViewHolder() != null ? mAdapter.getEditingViewHolder() : new ProductNONUiContainerPriceRuleHelper(activity, productId, salesTransaction, quantityReserved + 1, serialNumber, priceListId, warehouseId, mListener));
            // -2 signals the client's credit limit. When RECEIVABLES_CONTROL is "2" only a
            // blocking alert is shown. Otherwise, when the dialog reports which == 1, the whole
            // add is retried with allowCreditSale true, resolving warehouse and price again.
            if (id == -2) {

                String receivableControlSetting = CoreDAO.getCoreDAO(activity).getSetting("RECEIVABLES_CONTROL", moduleId.intValue());
                if (receivableControlSetting.equals("2")) {
                    UIUtils.showAlert(
                            activity, activity
                                    .getString(R.string.customer_exceeds_limit_cant_add),
                            null,
                            "",
                            null,
                            activity.getString(com.prideza.core.R.string.ok),
                            null);
                } else {
                    UIUtils.showAlert(
                            activity,
                            activity.getString(R.string.credit_limit),
                            activity.getString(R.string.order_info_client_credit_limit),
                            activity.getString(R.string.cancel),
                            new AlertDialogFragment.OnDialogFragmentInteractionListener() {

                                @Override
                                public void onDialogFragmentInteraction(int which) {
                                    if (which == 1) {
                                        addProductFromBarcode(CoreDAO.getCoreDAO(activity), productId, "", true);
                                    }
                                }
                            },
                            activity.getString(com.prideza.core.R.string.ok),
                            null);
                }
            } else if (id != -1) {
                playConfirmationSound();
                mListener.onProductsFragmentBarCodeSerialQuantityChanged(productId, "1", true, id, "");
            }
        }
    }

    /**
     * Plays the device's default notification tone. Any failure, such as getRingtone returning
     * null, is printed and ignored so the add itself is not affected.
     */
    private void playConfirmationSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(activity, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every quick-capture error is shown as a long toast on the attached activity.
     */
    private void showBarcodeErrorMessage(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }
}

/*
 * Lists a transaction's detail rows in a cursor-backed list for the department mode of the pick
 * list. The ids come in through newInstance arguments and are read in onCreate. onCreateView sets
 * the inherited template id, and onViewCreated attaches a footer, an empty adapter and, when the
 * module exists, a loader. The module supplies the cursor loader, and onLoadFinished and
 * onLoaderReset swap the result in and out of the adapter. Each row is either built from the
 * inherited dynamic template or bound by the module's own pick-list binder.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;

import java.util.HashMap;

public class PickListByDepartmentFragment extends TransactionListDetailFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_DETAIL = 0;
    private AppCompatActivity activity;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private long visitId, transactionId;
    private long moduleId;
    protected HashMap<String, Integer> mapDinamycFieldStyles;
    private ProductsOrderedCursorAdapter productsOrderedCursorAdapter;


    /**
     * Ids go into the argument bundle so they survive when the framework recreates the fragment.
     */
    public static PickListByDepartmentFragment newInstance(long visitId, long transactionId, long moduleId) {
        PickListByDepartmentFragment fragment = new PickListByDepartmentFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, visitId);
        args.putLong(ARG_PARAM2, transactionId);
        args.putLong(ARG_PARAM3, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be an AppCompatActivity; otherwise the cast fails and is rethrown with
            // a message naming the host.
            this.activity = (AppCompatActivity) activity;
            coreDao = CoreDAO.getCoreDAO(getContext());
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnProductsAddedFragmentSelectionListener and extends AppCompatActivity ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three ids stay 0.
        if (getArguments() != null) {
            visitId = getArguments().getLong(ARG_PARAM1);
            transactionId = getArguments().getLong(ARG_PARAM2);
            moduleId = getArguments().getLong(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_detail_list, container, false);

        view.setBackgroundColor(this.getResources().getColor(
                com.onecode.s3.R.color.background_material_light));

        // The template id is set here, before onViewCreated hands it to the adapter.
        resourceViewTemplate = setDinamicTemplate("mobile_header_order_list");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The footer is added before setListAdapter, as older ListView versions require.
        getListView().addFooterView(activity.getLayoutInflater().inflate(R.layout.footer_view, null));

        // Starts with no cursor, so rows appear once the loader delivers one. The adapter keeps
        // its own copies of rptQuery and the template id as they are at this moment.
        productsOrderedCursorAdapter = new ProductsOrderedCursorAdapter(
                null, activity, false, rptQuery, resourceViewTemplate);

        setListAdapter(productsOrderedCursorAdapter);

        // Without a module there is no loader, so the list stays empty.
        if (DaoControler.getInstance().getModuleById(moduleId) != null) {
            getLoaderManager().initLoader(LOADER_DETAIL, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        Loader<Cursor> loader = null;
        Module mod = DaoControler.getInstance().getModuleById(moduleId);

        // Returns null for any other loader id or when the module is missing.
        if (loaderId == LOADER_DETAIL && mod != null) {
            loader = mod.getTransactionDetailCursorLoader(rptQuery,
                    resourceViewTemplate, activity, transactionId);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the previous cursor; the loader owns and closes it.
        productsOrderedCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter drops its reference.
        productsOrderedCursorAdapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Chooses between two row layouts using the same test in newView and bindView, so each row is
     * bound by the path that built it.
     */
    private class ProductsOrderedCursorAdapter extends CursorAdapter {
        Activity context;
        LayoutInflater li;
        private String rptQuery;
        private int resourceViewTemplate;

        public ProductsOrderedCursorAdapter(Cursor c, Activity context,
                                            boolean flags, String rptQuery, int resourceViewTemplate) {
            // Passing true turns on auto-requery for the cursor.
            super(context,c,true);

            this.context = context;

            li = this.context.getLayoutInflater();
            this.rptQuery = rptQuery;
            this.resourceViewTemplate = resourceViewTemplate;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // The template path needs a query starting with lower-case select, a positive template
            // id and the text " _id". "select _id, name from t" qualifies, while "SELECT _id" and
            // "select p._id" do not and fall back to row_product_pick_list.
            if (rptQuery != null && rptQuery.startsWith("select")
                    && resourceViewTemplate > 0 && rptQuery.contains(" _id")) {

                return getViewTemplate(activity);
            } else {
                return ((Activity) context).getLayoutInflater().inflate(
                        R.layout.row_product_pick_list, null);
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            if (rptQuery != null && rptQuery.startsWith("select")
                    && resourceViewTemplate > 0 && rptQuery.contains(" _id")) {
                setFieldDinamicInfo(view, context, cursor);

            } else {
                try {
                    Module mod = DaoControler.getInstance().getModuleById(
                            moduleId);

                    // Any exception here, including one from a null module, is printed and the row
                    // keeps whatever the inflated layout shows.
                    mod.bindTransactionPickListView(view, context, cursor);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        /**
         * Settings are read on each call. A price setting of "0" makes its label and value
         * invisible but keeps their space. A discount setting of "0" removes all four discount
         * views from the layout. Null or any other value leaves the views as they are.
         */
        public void applySettings(View view) {
            TextView tvPriceLabel = view.findViewById(R.id.tvPriceLabel);
            TextView tvPrice = view.findViewById(R.id.tvPrice);

            TextView tvDiscValLabel = view.findViewById(R.id.tvDiscValLabel);
            TextView tvDiscVal = view.findViewById(R.id.tvDiscVal);

            TextView tvDiscLabel = view.findViewById(R.id.tvDiscLabel);
            TextView tvDisc = view.findViewById(R.id.tvDisc);

            String settingPrice = CoreDAO.getCoreDAO(context).getSetting("FIELD_DETAIL_Product_Price", 201);
            String settingDiscount = CoreDAO.getCoreDAO(context).getSetting("FIELD_DETAIL_Product_Discount", 201);

            if (settingPrice != null && settingPrice.equals("0")) {
                tvPriceLabel.setVisibility(View.INVISIBLE);
                tvPrice.setVisibility(View.INVISIBLE);
            }

            if (settingDiscount != null && settingDiscount.equals("0")) {
                tvDiscVal.setVisibility(View.GONE);
                tvDisc.setVisibility(View.GONE);
                tvDiscValLabel.setVisibility(View.GONE);
                tvDiscLabel.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Presents the product-list filter panel and saves every choice to the
 * "com.lanvavel.productfilters" preferences file. The choices are a promo/new mode, a sort option,
 * one selection per attribute in FILTERS, and a hide-out-of-stock flag. The public static getters
 * turn those stored values back into query fragments, reading only preferences, so they work when
 * the panel is not shown. While the panel is open, each save ORs into filtersChanged. When the
 * user taps Done or the background, the attribute views are saved and closeFilters reports action
 * 7 (something changed) or 0 to the host. onAttach must run before onCreate, because the helpers
 * use the cached activity to reach preferences.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.model.FilterAttribute;
import com.lanvavel.app.products.FilterProductoView;
import com.lanvavel.app.widget.FilterButton;
import com.lanvavel.res.R;

/**
 * Filter panel for the product list. Its choices are stored in the
 * "com.lanvavel.productfilters" preferences. The static helpers read them back as SQL
 * fragments, so callers can build a query without this fragment on screen.
 */
public class ProductsFilterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FilterProductoView.ListFilterCheckedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ITEMS_FILTER_SHARED_PREFERENC = "items_filter";
    private static final String ITEMS_SORT_SHARED_PREFERENC = "items_sort";

    public static final String HIDE_OUT_OF_STOCK = "HIDE_OUT_OF_STOCK";

    /**
     * Read from the "module_code" argument in onCreate.
     */
    private long moduleId;
    private Bundle extrasSearch = new Bundle();

    private OnFragmentInteractionListener mListener;
    private View rootView;

    private Switch switchView;
    /**
     * Accumulates across saves while the panel is open; only closeFilters clears it, right after
     * reporting action 7.
     */
    private boolean filtersChanged = false;
    private String filtersSelection;

    /**
     * Parallel to filterLabels and filterProductoViews by index. The order matters:
     * onOptionSelected treats index 0 as the parent of index 1.
     */
    static String[] FILTERS = {"line_name", "subline_name", "brand_name"};
    static int[] filterLabels = {R.string.line, R.string.subline, R.string.brand};

    private static final int ITEMS_FILTER_NONE = 0;
    private static final int ITEMS_FILTER_PROMOS = 1;
    private static final int ITEMS_FILTER_NEW = 2;

    private FilterButton btnDontFilter;
    private FilterButton btnFilterPromos;
    private FilterButton btnFilterNew;
    private Spinner spSortItemsBy;
    private FilterProductoView[] filterProductoViews;
    private CoreDAO coreDao;
    private boolean starting = true;

    private SharedPreferences sp;

    private AppCompatActivity activity;
    /**
     * Starts at -1, which matches no filter id, so the first setItemsFilter call always updates
     * the buttons.
     */
    private int selectedItemsFilter = -1;

    public ProductsFilterFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the module code under "module_code"; onCreate reads it back into moduleId.
     */
    public static ProductsFilterFragment newInstance(long b) {
        ProductsFilterFragment fragment = new ProductsFilterFragment();
        Bundle args = new Bundle();
        args.putLong("module_code", b);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Joins the non-empty stored selections with " AND ". Each part is URI-encoded but the joiner
     * is not. Example: with line and brand set and subline empty, the result is encode(line) + "
     * AND " + encode(brand). With nothing stored, the result is "".
     */
    public static String getAllFiltersSelection(Activity a) {
        String jointSelection = "";
        for (int i = 0; i < FILTERS.length; i++) {

            FilterAttribute attr = getFilterAttributeValues(a, FILTERS[i]);
            String attrValue = attr.getSelectionString();

            if (!attrValue.equals("")) {
                // The length check keeps a leading " AND " off when an earlier filter was empty.
                if (i > 0 && jointSelection.length() > 0)
                    jointSelection += " AND ";

                jointSelection += Uri.encode(attrValue);
            }
        }

        return jointSelection;
    }

    /**
     * A missing key yields an empty content string, and FilterAttribute is built from that.
     */
    public static FilterAttribute getFilterAttributeValues(Activity act, String filterName) {

        SharedPreferences sp = act.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        String contentStr = sp.getString(filterName, "");

        return new FilterAttribute(filterName, contentStr);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getLong("module_code");
        }
        // Resets the promo/new mode to none each time the fragment is created, without touching
        // the buttons, which don't exist yet. If a different mode was stored, filtersChanged is
        // set.
        savePromoNewFilter(ITEMS_FILTER_NONE, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int i;

        rootView = inflater.inflate(R.layout.fragment_filter_products, container, false);

        rootView.findViewById(R.id.vgProductsFilterBackground).setOnClickListener(this);
        rootView.findViewById(R.id.btDone).setOnClickListener(this);
        // Each of the three buttons sends its clicks to onClick, which compares the view identity
        // to pick the mode.
        btnDontFilter = ((FilterButton)rootView.findViewById(R.id.btnDontFilter));
        btnFilterPromos = (FilterButton) rootView.findViewById(R.id.btnFilterPromos);
        btnFilterNew = (FilterButton) rootView.findViewById(R.id.btnFilterNew);
        btnDontFilter.setOnClickListener(this);
        btnFilterPromos.setOnClickListener(this);
        btnFilterNew.setOnClickListener(this);
        spSortItemsBy = (Spinner)rootView.findViewById(R.id.spSortItemsBy);
        String[] arraySortOptions = activity.getResources().getStringArray(R.array.itemsSortByOptions);
        ArrayAdapter<String> sortOptionsAdapter = new ArrayAdapter<String>(activity, com.onecode.s3.R.layout.support_simple_spinner_dropdown_item, arraySortOptions);
        spSortItemsBy.setAdapter(sortOptionsAdapter);
        // The spinner also fires this callback once when it first lays out. initFilters has
        // already set it to the stored position, so saveSortItemsBy sees no difference and does
        // not flag a change.
        spSortItemsBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                saveSortItemsBy(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        coreDao = CoreDAO.getCoreDAO(getContext());
        filterProductoViews = new FilterProductoView[FILTERS.length];
        // Each attribute view is added to the shared container in FILTERS order and given the
        // position i + 1.
        for (i = 0; i < FILTERS.length; i++) {
            filterProductoViews[i] = new FilterProductoView(activity, FILTERS[i], filterLabels[i], this);
            ViewGroup allFilterView = (ViewGroup) rootView.findViewById(R.id.vgAllFiltersContainer);
            allFilterView.addView(filterProductoViews[i].getView(i + 1));
        }
        // Must run after the buttons and spinner are assigned, since it selects them from stored
        // values.
        initFilters();
        switchView = (Switch) rootView.findViewById(R.id.switchHideOutStock);
        switchView.setChecked(UtilsLE.isHideOufStockFilterOn(activity));

        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Stores "1" or "0" under HIDE_OUT_OF_STOCK; the boolean result of saveFilter is ORed
            // into filtersChanged.
            filtersChanged |= UtilsLE.saveFilter(activity, HIDE_OUT_OF_STOCK, buttonView.isChecked() ? "1" : "0");
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the host both as the interaction listener and as the activity that all preference
        // helpers use. If either cast fails, the error is rethrown with the host's name.
        try {
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = (AppCompatActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        if (v == btnDontFilter) {
            savePromoNewFilter(ITEMS_FILTER_NONE, true);
        } else if (v == btnFilterPromos) {
            savePromoNewFilter(ITEMS_FILTER_PROMOS, true);
        } else if (v == btnFilterNew) {
            savePromoNewFilter(ITEMS_FILTER_NEW, true);
        }

        // Closing by Done or the background tap first saves every attribute view. A view with no
        // attribute values is saved as "" and always counts as a change.
        if (v == rootView.findViewById(R.id.vgProductsFilterBackground) || v == rootView.findViewById(R.id.btDone)) {
            for (FilterProductoView filterView : filterProductoViews) {

                if (filterView.getProductAttributeValues() != null && filterView.getProductAttributeValues().length > 0) {

                    filtersChanged |= UtilsLE.saveFilter(activity, filterView.getAttribute(), filterView.getSelection());

                } else {

                    UtilsLE.saveFilter(activity, filterView.getAttribute(), "");
                    filtersChanged = true;
                }

            }
            closeFilters();
        }

    }

    /**
     * Writes only when the position differs from the stored one, which defaults to 0. Repeated
     * selection of the same option leaves filtersChanged alone.
     */
    private void saveSortItemsBy(int selectedOption) {
        sp = activity.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        int prevSort = sp.getInt(ITEMS_SORT_SHARED_PREFERENC, ITEMS_FILTER_NONE);
        if(prevSort!=selectedOption){
            SharedPreferences.Editor editor= sp.edit();
            editor.putInt(ITEMS_SORT_SHARED_PREFERENC, selectedOption);
            editor.commit();
            filtersChanged|=true;
        }
    }

    /**
     * When save is false, only the preference is updated; the buttons are left as they are. That
     * path is for onCreate, before any view exists.
     */
    private void savePromoNewFilter(int filterSelectedId, boolean save) {
        sp = activity.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        int prevFilter = sp.getInt(ITEMS_FILTER_SHARED_PREFERENC, ITEMS_FILTER_NONE);
        if(prevFilter!=filterSelectedId){
            SharedPreferences.Editor editor= sp.edit();
            editor.putInt(ITEMS_FILTER_SHARED_PREFERENC, filterSelectedId);
            editor.commit();
            filtersChanged|=true;
        }
        if(save)
            setItemsFilter(filterSelectedId);
    }

    /**
     * initVisitedFilter only marks the stored button as selected and never clears the others. That
     * is enough on a fresh layout. selectedItemsFilter is set first so a later click on the same
     * mode is ignored.
     */
    public void initFilters() {
        sp = activity.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        if (sp != null) {
            selectedItemsFilter = sp.getInt(ITEMS_FILTER_SHARED_PREFERENC, ITEMS_FILTER_NONE);
            initVisitedFilter(selectedItemsFilter);
            int sortPref = sp.getInt(ITEMS_SORT_SHARED_PREFERENC, ITEMS_FILTER_NONE);
            spSortItemsBy.setSelection(sortPref);
        }
    }

    /**
     * Maps the stored spinner position to an ORDER BY term: 1 gives "name", 2 "remark", 3
     * "is_promo desc", 4 "date_created desc". 0 or any other value gives "", meaning no ordering.
     */
    public static String getPromoNewSort(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        if (sp != null) {
            int sortPref = sp.getInt(ITEMS_SORT_SHARED_PREFERENC, ITEMS_FILTER_NONE);
            if(sortPref==0)
                return "";
            else if(sortPref==1)
                return "name";
            else if(sortPref==2)
                return "remark";
            else if(sortPref==3)
                return "is_promo desc";
            else if(sortPref==4)
                return "date_created desc";
            else
                return "";
        }
        return "";
    }

    /**
     * Promos gives "is_promo = 1". New compares the local date of date_created, read as Unix
     * seconds, with today minus the PRODUCT_ISNEW_DAYS setting. Example: with the default 150, the
     * cutoff is date('now','-150 days'). Any other mode gives "".
     */
    public static String getPromoNewFilter(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        if (sp != null) {
            int selectedFilter = sp.getInt(ITEMS_FILTER_SHARED_PREFERENC, ITEMS_FILTER_NONE);
            if (selectedFilter == ITEMS_FILTER_PROMOS) {
                return "is_promo = 1";
            } else if (selectedFilter == ITEMS_FILTER_NEW) {
                return "date(date_created, 'unixepoch', 'localtime') > date('now','-" + CoreDAO.getCoreDAO(a).getSetting("PRODUCT_ISNEW_DAYS", 150) + " days')";
            } else
                return "";
        }
        return "";
    }

    /**
     * Clears all three buttons, then selects the one for filterId. An id outside the three modes
     * leaves all of them unselected. A call with the current id does nothing.
     */
    public void setItemsFilter(int filterId) {
        if (filterId != selectedItemsFilter) {
            btnDontFilter.setSelected(false);
            btnFilterPromos.setSelected(false);
            btnFilterNew.setSelected(false);
            switch (filterId) {
                case ITEMS_FILTER_NONE:
                    btnDontFilter.setSelected(true);
                    break;
                case ITEMS_FILTER_PROMOS:
                    btnFilterPromos.setSelected(true);
                    break;
                case ITEMS_FILTER_NEW:
                    btnFilterNew.setSelected(true);
                    break;
            }
            selectedItemsFilter = filterId;
        }
    }

    private void initVisitedFilter(int visitedFilter) {
        switch (visitedFilter) {
            case ITEMS_FILTER_NONE:
                btnDontFilter.setSelected(true);
                break;
            case ITEMS_FILTER_PROMOS:
                btnFilterPromos.setSelected(true);
                break;
            case ITEMS_FILTER_NEW:
                btnFilterNew.setSelected(true);
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        int style;
        style = enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out;
        return AnimationUtils.loadAnimation(getActivity(), style);
    }

    /**
     * Action 7 tells the host the stored filters changed and resetting the flag lets the next
     * session start clean. Action 0 means nothing changed. With no listener attached, nothing is
     * sent and the flag keeps its value.
     */
    private void closeFilters() {
        if (mListener != null)
            if (filtersChanged) {
                mListener.onGenericFragmentInteraction(7L, null);
                filtersChanged = false;
            } else
                mListener.onGenericFragmentInteraction(0L, null);
    }

    /**
     * Returns true until the "first_time_barcode" flag has been cleared. Passing true clears it on
     * that first call, so every later call returns false.
     */
    public static boolean isFirstTimeBarcode(Activity a, boolean updateVisitedPreference) {
        SharedPreferences sp = a.getSharedPreferences("com.lanvavel.productfilters", Context.MODE_PRIVATE);
        boolean firstime = sp.getBoolean("first_time_barcode", true);
        if (firstime && updateVisitedPreference)
            sp.edit().putBoolean("first_time_barcode", false).commit();

        return firstime;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Disables the attribute container while the button is checked and enables it again when
        // unchecked.
        if (isChecked) {

            rootView.findViewById(R.id.vgAllFiltersContainer).setEnabled(false);

        } else {
            rootView.findViewById(R.id.vgAllFiltersContainer).setEnabled(true);
        }
    }

    /**
     * Does nothing before onCreateView has created the switch. Setting it fires the switch
     * listener, which saves the new value.
     */
    public void setSwitchView(boolean checked) {

        if (null != switchView) {
            switchView.setChecked(checked);
        }
    }

    @Override
    public void onOptionSelected(String filterName, String filterValue) {

        int i;

        String filterValues = "";
        int leftFilterIndex = -1;

        // Setting i to FILTERS.length ends the loop at the first match. leftFilterIndex stays -1
        // if filterName is not in FILTERS.
        for (i = 0; i < FILTERS.length; i++) {

            if (FILTERS[i].equals(filterName)) {

                leftFilterIndex = i;
                i = FILTERS.length;
            }
        }

        // Only a change to the first filter, line, cascades: the next filter, subline, reloads its
        // options limited by line's selection string. Then subline's new selection is saved, or
        // cleared when it has no values. Changes to other filters are not handled here.
        if (leftFilterIndex == 0) {

            filterValues = filterProductoViews[leftFilterIndex].getSelection();
            FilterProductoView linkedFilterView = filterProductoViews[leftFilterIndex + 1];
            linkedFilterView.loadOptions(0, new FilterAttribute(filterName, filterValues).getSelectionString());

            if (linkedFilterView.getProductAttributeValues() != null && linkedFilterView.getProductAttributeValues().length > 0) {

                filtersChanged |= UtilsLE.saveFilter(activity, linkedFilterView.getAttribute(), linkedFilterView.getSelection());

            } else {

                UtilsLE.saveFilter(activity, linkedFilterView.getAttribute(), "");
                filtersChanged = true;
            }

        }
    }

}

/*
 * Shows the details of one product, chosen by id, together with its stock per warehouse.
 * newInstance packs the product, module and price list ids into the arguments. onCreate reads them
 * and loads the product through CoreDAO. onCreateView fills the labels, hides rows whose value is
 * empty, and loads the image. It then builds the warehouse spinner, whose selection recomputes the
 * stock label. onAttach must run before onCreate, because the DAO, the image loader and the
 * adapters all use the stored activity.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prideza.app.Utils;
import com.prideza.app.entities.Product;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.ActivityCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Product detailed information fragment
 */
public class SeeProductFragment extends Fragment {

    /**
     * Argument keys for the module id and the price list id; the product id uses the shared
     * ActivityCodes key instead.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private long productId;
    private Product currentProduct;
    private long priceListId;
    private long moduleId;
    private SalesTransactionDetail salesTransactionDetail;
    private ImageButton ibAddItem;
    private ArrayAdapter<String> propertyAdapter;
    private Spinner spWarehouses;
    /**
     * When set before setWarehouses runs, this value is compared with warehouse ids to preselect a
     * spinner row.
     */
    private String warehouse;
    private TextView tvStock;
    private String mParam2;
    private DisplayImageOptions defaultOptions;
    private OnFragmentInteractionListener mListener;
    private Activity activity;
    private TextView etDisc;
    View rootView;
    private CoreDAO coreDao;
    /**
     * Rewritten on every spinner selection with the id resolved from the selected warehouse name.
     */
    private Integer warehouseId;
    private OptionalField optionalField;
    /**
     * The product's package format, which getFactor uses to convert raw stock into this unit.
     */
    private String unit;

    public SeeProductFragment() {
        // Required empty public constructor
    }

    /**
     * The ids go into the arguments bundle, so they survive when the system recreates the
     * fragment.
     */
    public static SeeProductFragment newInstance(long productId, long moduleId, long priceListId) {
        SeeProductFragment fragment = new SeeProductFragment();
        Bundle args = new Bundle();
        args.putLong(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId);
        args.putLong(ARG_PARAM2, moduleId);
        args.putLong(ARG_PARAM3, priceListId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // activity is assigned in onAttach, which the framework calls before onCreate, so it is
        // already set here.
        coreDao = CoreDAO.getCoreDAO(activity);
        if (getArguments() != null) {
            productId = getArguments().getLong(ActivityCodes.IntentExtrasNames.PRODUCT_ID);
            // The DAO takes the id as a string. A null result makes onCreateView skip all product
            // fields.
            currentProduct = coreDao.getProduct(productId + "");
            moduleId = getArguments().getLong(ARG_PARAM2);
            priceListId = getArguments().getLong(ARG_PARAM3);
        }
        initImageLoader();
    }

    private void initImageLoader() {
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton that may be initialised only once, so the first
        // configuration is the one kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.lanvavel.res.R.layout.fragment_see_product, container, false);

        // Without a product, only the optional attribute fields below are set up.
        if(currentProduct != null) {
            ((TextView) rootView.findViewById(R.id.tvProductName)).setText(currentProduct.getName());
            ((TextView) rootView.findViewById(R.id.tvPrice)).setText(UtilsLE.formatCurrency_hide(activity, currentProduct.getDefault_price().doubleValue(), true));

            ((TextView) rootView.findViewById(R.id.etProdComments)).setText(currentProduct.getRemark());
            etDisc = (TextView) rootView.findViewById(R.id.etProdDisc);
            //set package
            unit = currentProduct.getPackageFormat();
            // This must run after unit is assigned, because setStock reaches getFactor, which
            // reads unit.
            setWarehouses();
            // An empty package format hides the whole pack row rather than showing a blank value.
            if(unit.equals(""))
                rootView.findViewById(R.id.tvPackContainer).setVisibility(View.GONE);
            else
                ((TextView) rootView.findViewById(R.id.etPack)).setText(unit);

            //set codification number
            String codificationNumber = currentProduct.getCodNumber();
            if(codificationNumber.equals(""))
                rootView.findViewById(R.id.tvCodificationNumberContainer).setVisibility(View.GONE);
            else
                ((TextView) rootView.findViewById(R.id.etCodificationNumber)).setText(codificationNumber);

            //set Manufacturer Part
            String manufacturerPart = currentProduct.getManufacturerPart();
            if(manufacturerPart.equals(""))
                rootView.findViewById(R.id.tvManufacturerPartContainer).setVisibility(View.GONE);
            else
                ((TextView) rootView.findViewById(R.id.etManufacturerPart)).setText(manufacturerPart);
            //set size
            String size  = currentProduct.getProduct_size();
            // Here only an empty string hides the row; a null size goes to the else branch and is
            // passed to setText.
            if(size != null && size.equals(""))
                rootView.findViewById(R.id.sizeContainer).setVisibility(View.GONE);
            else
                ((TextView)rootView.findViewById(R.id.tvSize)).setText(size);

            // The image is loaded from the product's photo URL, with the product id passed as a
            // string.
            DaoControler.getInstance().loadImage(activity, (ImageView) rootView.findViewById(R.id.ivProductImage), currentProduct.getPhoto_url(), productId + "", null);
            rootView.findViewById(R.id.flProductImageContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click arrives on the container, so the image view is looked up inside it
                    // and handed over along with the product data.
                    DaoControler.getInstance().showProductImage(activity,
                            currentProduct.getPhoto_url(),
                            productId,
                            currentProduct.getName(),
                            currentProduct.getRemark(),
                            moduleId,
                            v.findViewById(R.id.ivProductImage));
                }
            });
        }

        // Builds the optional attribute fields for the "products" entity inside the attr_fields
        // container.
        optionalField = new OptionalField(getActivity(), rootView, coreDao, ((AppCompatActivity) activity).getSupportFragmentManager(), "products", R.id.attr_fields, com.prideza.applogic.R.layout.attr_field_layout_le);
        optionalField.enableAlternativeFields(null, null, R.style.productDetailLabelStyle, 0);

        return rootView;
    }


    private void setWarehouses() {

        // Gets the warehouse names that relate to this product within the current module; the
        // spinner shows names, not ids.
        ArrayList<String> warehouseList = (ArrayList<String>) CoreDAO.getCoreDAO(activity).getWarehouseListNameByProduct(productId + "", (int) moduleId);
        spWarehouses = (Spinner) rootView.findViewById(R.id.spWarehouses);
        spWarehouses.setVisibility(View.VISIBLE);

        propertyAdapter = new ArrayAdapter<>(activity, R.layout.row_price_list_spinner, com.prideza.core.R.id.textView1, warehouseList);
        spWarehouses.setAdapter(propertyAdapter);

        // Applies a warehouse preset before the listener is attached.
        if (warehouse != null) {
            setWarehouse(warehouse);
        }

        spWarehouses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // The name is resolved back to an id before the stock is refreshed. Any
                    // exception is only logged, so the previous stock text stays on screen.
                    warehouseId = CoreDAO.getCoreDAO(activity).getWarehouseId((String) parentView.getItemAtPosition(position));
                    setStock((String) parentView.getItemAtPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Shows the first warehouse's stock at once; an empty or null list leaves the stock label
        // untouched.
        if(warehouseList != null && warehouseList.size() > 0)
            setStock(warehouseList.get(0));
    }


    private void setStock(String warehouse) {
        tvStock = (TextView) rootView.findViewById(R.id.tvProductStock);
        // Raw stock for this product in the named warehouse, read through both the core DAO and
        // the transaction data source.
        double stock = Utils.getProductStock(Long.parseLong(currentProduct.getId()), warehouse, getCoreDao(), DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource(), (int) moduleId, -1L);
        // For example, a stock of 24 with a factor of 12 gives the string "2.0", which is then
        // formatted without a currency symbol.
        String total = String.valueOf(stock / getFactor()); //divide by the factor
        tvStock.setText(UtilsLE.formatCurrency(activity, total, false));
    }



    /**
     * Get product factor related to currently set Unit of Measure
     *
     * @return factor to be used in stock calculations
     */
    private double getFactor() {
        // The factor stays 1.0 when there is no unit or the lookup throws, so the stock is then
        // shown unconverted.
        double factor = 1.0;
        try {
            if (unit != null) {
                factor = coreDao.getProductFactorWithProductId(Long.parseLong(currentProduct.getId()), unit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factor;
    }
    /**
     * Creates the DAO lazily in case onCreate has not assigned it yet.
     */
    private CoreDAO getCoreDao() {
        if (coreDao == null) {
            coreDao = CoreDAO.getCoreDAO(activity);
        }
        return coreDao;
    }


    /**
     * Set selected warehouse
     *
     * @param warehouseId id of the warehouse to select
     */
    public void setWarehouse(String warehouseId) {
        try {
            if (propertyAdapter != null) {
                // Despite the parameter name, the match is on ids. Each adapter name is resolved
                // to an id, and the two ids are compared as strings. For example, "7" selects the
                // row whose name maps to 7.
                for (int i = 0; i < propertyAdapter.getCount(); i++) {

                    String wareh_name = propertyAdapter.getItem(i).toString();
                    String wareh_id = String.valueOf(CoreDAO.getCoreDAO(activity).getWarehouseId(wareh_name));
                    // Only the first matching row is selected; when nothing matches, the selection
                    // stays as it was.
                    if (wareh_id.equals(warehouseId)) {
                        spWarehouses.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity is stored only if the cast succeeds; otherwise a new ClassCastException
            // with a message replaces the original.
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; the stored activity reference is kept.
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        // Returns true for every item, so no menu selection reaches any other handler.
        return true;
    }
}

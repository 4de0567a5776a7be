/*
 * Drives the screen where one product line of a sales transaction is added or edited; the module
 * id chooses whether the line belongs to an order, invoice or estimate. onCreate reads the
 * arguments and settings, loads the transaction and finds any existing detail lines for the
 * product: the normal line, a return line and a line for the separate expense-return product.
 * onCreateView binds the views and calls setProductInfo, which fills the fields from the stored
 * row, builds a ProductValidatorClassic and attaches the quantity and discount listeners. The add
 * button and the back prompt both go through readUIFieldsAndAddProduct, which hands the typed
 * values to the validator. The validator calls back through the IProductUiContainer methods to
 * read fields, store return lines and push computed prices into the view.
 */
package com.lanvavel.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.app.entities.ModelCurency;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.UIKotlinHelper;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.products.IProductUiContainer;
import com.lanvavel.app.products.ProductResolver;
import com.lanvavel.app.products.ProductValidatorClassic;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.CustomEditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both a screen and the IProductUiContainer that ProductValidatorClassic works through: the
 * validator reads quantity, unit, warehouse, serial number and discount from here, and writes
 * prices, segmentation values and return lines back through the overridden methods. Nearly every
 * field below stays null until onCreateView has run, and productValidatorClassic stays null until
 * setProductInfo has reached the point where it is built.
 */
public class OrderProductFragment extends Fragment implements IProductUiContainer {

    /**
     * Bundle keys are positional, so newInstance and onCreate must agree on them: 1 product id, 2
     * module id, 3 auto-start flag, 4 price list id, 5 transaction id, 6 visit id, 7 department
     * name, 8 detail id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";

    private long productId;
    private Product product;
    private AppCompatActivity activity;
    private OnFragmentInteractionListener mListener;
    private String currency;
    private CustomEditText discount;
    private long clientId;
    private long clientPriceListId;
    private TextView tvName;
    private TextView edPrice;
    private View tvAproxPriceLabel;
    private EditText edRegularPrice;
    /**
     * String form of the line's quantity; setProductInfo loads it from the stored row and
     * updateSubtotal rewrites it through BigDecimal, so "3" becomes "3.0".
     */
    private String qty;
    private long moduleId;
    /**
     * True only when onCreate found no existing normal, return or expense-return line for this
     * product; it is passed to the validator and to every ProductResolver call.
     */
    protected Boolean isNew = true;
    private TextView tvStock;
    private EditText etDisc;
    private EditText etRem;
    private View ibAddAct;
    private EditText etQuant;
    /**
     * Color and size are set by their spinners and feed the price-list lookup in
     * getProductPriceFromPriceList and the regular-price lookup.
     */
    protected String color;
    protected String size;
    private EditText etDiscountApplied;
    private String mParam2;
    /**
     * Selection of the class spinner; it can hold the "select class" placeholder, which
     * getSelectedClass filters out.
     */
    protected ModelTransactionClass currentTransactionClass;

    private Spinner spCodNumber;
    private TextView tvCodNumber;
    private AutoCompleteTextView acSerialNumber;
    private OptionalField optionalField;
    private Long priceListId;

    /**
     * Price of the stored detail row, read in setProductInfo; it stays null for a new line and is
     * handed to the validator as it stands.
     */
    private Double productPrice;
    private long transactionId;
    private long visitId;
    /**
     * Set from argument 3 or setAutoStartTransaction; when it equals 10, the back handler always
     * shows a discard prompt, even if nothing changed.
     */
    private int autoStartTransaction = -1;
    /**
     * Replaced in onCreateView by the module code name plus "s_detail"; it names the table whose
     * optional fields OptionalField shows.
     */
    protected String optionalFieldTable = "orders_detail";
    private Spinner spWarehouses;
    /**
     * Boxed id of the chosen warehouse; it stays null until initWarehouse or the spinner selection
     * sets it, and in the segmentation path a null value closes the activity.
     */
    private Long warehouseId;
    private TextView tvDisc;
    private EditText etTax;
    private TextView tvMinUnit;
    private ViewGroup layoutProductMin;
    private TextView tvWeight;
    /**
     * Name of the selected unit of measure; getFactor resolves it to a conversion factor, so it
     * has to be set before prices or stock are shown.
     */
    protected String unit = "";
    private ViewGroup layoutWeight;
    private View layoutRegularPrice;
    private ViewGroup layoutSize;
    private ViewGroup layoutSerialNumber;
    private ViewGroup layoutCodNumber;
    private ViewGroup layoutClasses;
    private Spinner spProductSize;
    private ViewGroup layoutManfPart;
    private ViewGroup layoutPack;
    private Spinner spProductColor;
    private ViewGroup layoutColor;
    private TextView tvProductSize;
    private Spinner spManfPart, spPack;
    private TextView tvManfPart;
    private TextView tvPack;
    private TextView tvProductColor;
    private Spinner spProductUnit;
    private ViewGroup layoutUnit;
    private TextView tvProductUnit;
    private ViewGroup layoutProductCost;
    private EditText etProductCost;
    private TextView tvWeightRemark;
    private ViewGroup layoutWeightRemark;

    private ArrayAdapter<String> serialNumberAdapter;
    /**
     * Stays null for a new line; for a stored row it becomes the stored serial, or "" when there
     * is none. Any non-null value makes initSerialNumber preselect the serial and lock the
     * warehouse spinner.
     */
    private String serialNumber = null;
    private ViewGroup productLayoutTax;
    private Spinner spClasses;

    private ViewGroup layoutDiscContainer;
    /**
     * Settings read once in onCreate; KEEP_LAST_PRICE_BY_CLIENT and FIELD_DETAIL_ADJUSMENT_PRICE
     * decide whether the regular-price row is shown and are also passed to the validator's price
     * calls.
     */
    private String settingKeepLastPrice;
    private String settingAdjusmentPrice;
    private ImageView ivDtoScale;
    private String valueSetting;
    private LinearLayout promotionContainer;
    private TranslationProbe2 translationProbe;
    private String settingValueRule;
    private ArrayAdapter<String> departmentsAdapter;
    /**
     * Both departments start from argument 7; only currentDepartment changes, through the
     * department dialog. originalDepartment stays fixed so that somethingChanged and
     * ProductResolver can compare the two.
     */
    private String currentDepartment = "";
    private String originalDepartment = "";
    private TextView btAssignDep;
    private String valueSettingRealTimeStock;
    private String settingDisableLayoutSegmentation;
    private String settingDisableLayoutSegmentationChannelPrice;
    private String settingDisableLayoutSegmentationComPrice;
    private String settingDisableLayoutSegmentationFinalPrice;
    private String settingDisableLayoutSegmentationTax;
    private String settingDisableLayoutSegmentationIva;
    private String settingGroupingDetail;
    private TextView tvSuggestedQuant;
    private View vgSuggestedQuantContainer;
    private View ivCheck;
    /**
     * Quantity proposed for this client and product, loaded in onCreate; zero means no suggestion
     * is shown.
     */
    private double suggestedQuantity;
    /**
     * Id of a specific detail line to edit; getDetail uses it whenever it is above zero, whatever
     * the grouping setting.
     */
    private Long detailId;

    /**
     * Snapshot of the editable fields taken by setCurrentValues right after the screen is filled;
     * somethingChanged compares the live fields against it.
     */
    private String currentQuant;
    private String currentDisc;
    private String currentWarehouseName;
    private String currentSerialNumber;
    private String currentComments;
    /**
     * The three detail records are the normal line, the return line (negative quantity, same
     * product) and the expense-return line (negative quantity on a separate product, remark equal
     * to this product's name).
     */
    private List<Object> listObjDtoMarginCost;
    private EditText etPriceDtoAdjust;
    private EditText etPriceDtoCom;
    private EditText etProductFinalPrice;
    private EditText etPriceDtoTax;
    private EditText etPriceDtoIva;
    private RelativeLayout productLayoutIva;
    private View productLayoutSegmentation;
    private View productLayoutFinalSegmentation;
    private View productLayoutChannel;
    private View productLayoutDtoCom;
    private ViewGroup orderLayoutDiscountApplied;
    private ViewGroup orderDetailLayoutRemark;
    private RelativeLayout productLayoutPrice;
    private RelativeLayout layoutPriceAdjust;
    private RadioGroup rgPriceAdjust;
    private RadioButton rbDiscountPercent;
    private RadioButton rbDiscountAmount;
    private View vgAssignDepContainer;
    private SalesTransactionDetail salesTransactionDetail;
    /**
     * Detail ids: -1 marks no row, a positive value is a stored row, and the two return ids are
     * set by addReturn and addexpReturn after ProductResolver stores them.
     */
    private long salesTransactionDetailId, salesTransactionDetailIdForReturn, salesTransactionDetailIdForexpReturn;
    View rootView;
    /**
     * Created in setProductInfo; every listener that calls into it runs only after that point or
     * checks it for null.
     */
    private ProductValidatorClassic productValidatorClassic;
    private TextView returnsLabel;

    private TextView expReturnsLabel;
    private EditText etReturns;
    private EditText etReturnPrice;
    private EditText etexpReturns;
    private EditText etexpReturnPrice;
    private SalesTransactionDetail salesTransactionDetailForReturn;
    private SalesTransactionDetail salesTransactionDetailForexpReturn;


    /**
     * Packs every parameter into the argument bundle under the keys above; the detail id is
     * unboxed into the bundle, and getDetail treats a value above zero as the exact line to edit.
     */
    public static OrderProductFragment newInstance(long productId, long moduleId, int autoStartTransaction, long priceListId,
                                                   long transactionId, long visitId, String currentDepartment, Long detailId) {
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, productId);
        args.putLong(ARG_PARAM2, moduleId);
        args.putInt(ARG_PARAM3, autoStartTransaction);
        args.putLong(ARG_PARAM4, priceListId);
        args.putLong(ARG_PARAM5, transactionId);
        args.putLong(ARG_PARAM6, visitId);
        args.putString(ARG_PARAM7, currentDepartment);
        args.putLong(ARG_PARAM8, detailId);
        return getOrderProductFragment(args);
    }

    private static OrderProductFragment getOrderProductFragment(Bundle args) {
        OrderProductFragment fragment = new OrderProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderProductFragment() {
        // Required empty public constructor
    }

    /**
     * Resolves the product and the transaction before any view exists. This relies on onAttach
     * having already stored activity, which the framework calls before onCreate. If the
     * transaction cannot be loaded the hosting activity is finished, but the price-list lookup at
     * the end still runs, with clientId left at 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            productId = getArguments().getLong(ARG_PARAM1);
            moduleId = getArguments().getLong(ARG_PARAM2);
            autoStartTransaction = getArguments().getInt(ARG_PARAM3);
            priceListId = getArguments().getLong(ARG_PARAM4);
            product = (CoreDAO.getCoreDAO(activity).getProduct("" + productId));
            transactionId = getArguments().getLong(ARG_PARAM5);
            visitId = getArguments().getLong(ARG_PARAM6);
            currentDepartment = getArguments().getString(ARG_PARAM7, "");
            originalDepartment = getArguments().getString(ARG_PARAM7, "");
            detailId = getArguments().getLong(ARG_PARAM8);
        }
        // Most settings are read once here and kept in fields for the rest of the fragment's life;
        // some are scoped by this module id and others by the fixed value 150 or 201.
        valueSettingRealTimeStock = CoreDAO.getCoreDAO(activity).getSetting("REAL_TIME_INVENTORY", (int) moduleId);
        settingValueRule = CoreDAO.getCoreDAO(activity).getSetting("LIQ_MODEL", 150);
        valueSettingEnableTransactionClass = CoreDAO.getCoreDAO(activity).getSetting("ENABLE_TRANSACTION_CLASS", 150);
        valueSettingFieldPriceList = CoreDAO.getCoreDAO(activity).getSetting("FIELD_PRICE_LIST", 150);

        settingKeepLastPrice = CoreDAO.getCoreDAO(activity).getSetting("KEEP_LAST_PRICE_BY_CLIENT", 201);
        settingAdjusmentPrice = CoreDAO.getCoreDAO(activity).getSetting("FIELD_DETAIL_ADJUSMENT_PRICE", 150);
        valueSettingInventorySource = CoreDAO.getCoreDAO(activity).getSetting("INVENTORY_SOURCE", 150);
        settingDisableLayoutSegmentation = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION", 150);
        settingDisableLayoutSegmentationChannelPrice = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION_CHANNEL_PRICE", 150);
        settingDisableLayoutSegmentationComPrice = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION_COM_PRICE", 150);
        settingDisableLayoutSegmentationFinalPrice = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION_FINAL_PRICE", 150);
        settingDisableLayoutSegmentationTax = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION_TAX", 150);
        settingDisableLayoutSegmentationIva = CoreDAO.getCoreDAO(activity).getSetting("DISABLE_LAYOUT_SEGMENTATION_IVA", 150);
        // Picks the grouping setting for the module: the estimate module reads
        // GROUPING_ESTIMATE_DETAIL, the order module reads GROUPING_ORDER_DETAIL, and every other
        // module falls back to GROUPING_INVOICE_DETAIL.
        String groupingDetailKey = moduleId == ModuleCodes.ESTIMATE_MODULE_CODE ? "GROUPING_ESTIMATE_DETAIL" :
                moduleId == ModuleCodes.ORDER_MODULE_CODE ? "GROUPING_ORDER_DETAIL" :
                        "GROUPING_INVOICE_DETAIL";
        settingGroupingDetail = CoreDAO.getCoreDAO(activity).getSetting(groupingDetailKey, (int) moduleId);
        // The probe is built on a Handler created on the calling thread and is shared with the
        // validator and every ProductResolver call.
        translationProbe = new TranslationProbe2(activity, new Handler());
        SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
        if (transaction != null) {
            clientId = transaction.getClient_id();
            // getDetail must run before isNew is computed, because isNew depends on all three
            // detail fields it fills.
            getDetail(transaction);
            isNew = salesTransactionDetail == null && salesTransactionDetailForReturn == null && salesTransactionDetailForexpReturn == null;
            // The key column passed is the module's reserved name plus "_id", so the suggestion
            // query searches the detail table of this transaction's own module.
            suggestedQuantity = DaoControler.getInstance().getSuggestedQuantity(activity, transaction.getDetailTable(), transaction.getModuleReservedName(activity, true, DaoControler.getInstance().getModuleById(moduleId)) + "_id", productId, moduleId, clientId);
        } else {
            getActivity().finish();
        }
        // Looks up the client-specific price list for this client and the requested price list.
        clientPriceListId = CoreDAO.getCoreDAO(activity).getClientPriceListIdByClientAndPriceList(clientId, priceListId);
    }

    /**
     * Builds the view only when the product was found. The steps are: bind views, attach
     * listeners, fill fields in setProductInfo, snapshot them in setCurrentValues, then apply
     * stock, percentage-discount overrides, return fields and the suggested-quantity state. The
     * tag and gift styling still run without a product.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_product, container, false);
        long time = new Date().getTime();
        if (product != null) {
            tvName = (TextView) rootView.findViewById(R.id.tvProductName);
            edPrice = (TextView) rootView.findViewById(R.id.tvPrice);
            tvAproxPriceLabel = rootView.findViewById(R.id.tvAproxPriceLabel);
            edRegularPrice = (EditText) rootView.findViewById(R.id.productRegularPrice);
            tvStock = (TextView) rootView.findViewById(R.id.tvProductStock);
            etQuant = (EditText) rootView.findViewById(R.id.etProductQuant);
            tvDisc = (TextView) rootView.findViewById(R.id.tvDisc);
            etDisc = (EditText) rootView.findViewById(R.id.etProdDisc);
            etRem = (EditText) rootView.findViewById(R.id.editRemark);
            spWarehouses = (Spinner) rootView.findViewById(R.id.spWarehouses);
            acSerialNumber = (AutoCompleteTextView) rootView.findViewById(R.id.acSerialNumber);
            spClasses = (Spinner) rootView.findViewById(R.id.spClasses);
            ibAddAct = rootView.findViewById(R.id.ibAddAct);
            tvSuggestedQuant = (TextView) rootView.findViewById(R.id.tvSuggestedQuant);
            ivCheck = rootView.findViewById(R.id.ivCheck);
            vgSuggestedQuantContainer = rootView.findViewById(R.id.vgSuggestedQuantContainer);

            this.tvSubtotal = (TextView) rootView.findViewById(R.id.tvSubtotal);
            etDiscountApplied = (EditText) rootView.findViewById(R.id.discountApplied);
            etTax = (EditText) rootView.findViewById(R.id.etTax);

            tvMinUnit = (TextView) rootView.findViewById(R.id.productMinUnit);
            tvWeight = (TextView) rootView.findViewById(R.id.tvProductWeight);
            tvWeightRemark = (TextView) rootView.findViewById(R.id.tvProductWeightRemark);
            layoutRegularPrice = rootView.findViewById(R.id.productLayoutRegularPrice);
            spProductSize = (Spinner) rootView.findViewById(R.id.spProductSize);
            spManfPart = (Spinner) rootView.findViewById(R.id.spManfPart);
            spPack = (Spinner) rootView.findViewById(R.id.spPack);
            spCodNumber = (Spinner) rootView.findViewById(R.id.spCodNumber);

            tvProductSize = (TextView) rootView.findViewById(R.id.tvProductSize);
            tvManfPart = (TextView) rootView.findViewById(R.id.tvManfPart);
            tvPack = (TextView) rootView.findViewById(R.id.tvPack);
            tvCodNumber = (TextView) rootView
                    .findViewById(R.id.tvCodNumber);

            spProductColor = (Spinner) rootView.findViewById(R.id.spProductColor);
            tvProductColor = (TextView) rootView.findViewById(R.id.tvProductColor);

            spProductUnit = (Spinner) rootView.findViewById(R.id.spProductUnit);
            tvProductUnit = (TextView) rootView.findViewById(R.id.tvProductUnit);
            etProductCost = (EditText) rootView.findViewById(R.id.etProductCost);
            productLayoutPrice = (RelativeLayout) rootView.findViewById(R.id.productLayoutPrice);
            productLayoutTax = (ViewGroup) rootView.findViewById(R.id.productLayoutTax);
            layoutProductMin = (ViewGroup) rootView.findViewById(R.id.productLayoutMin);
            layoutSize = (ViewGroup) rootView.findViewById(R.id.productLayoutSize);
            layoutManfPart = (ViewGroup) rootView.findViewById(R.id.layoutManfPart);
            layoutPack = (ViewGroup) rootView.findViewById(R.id.layoutPack);
            layoutCodNumber = (ViewGroup) rootView
                    .findViewById(R.id.layoutCodNumber);

            layoutColor = (ViewGroup) rootView.findViewById(R.id.productLayoutColor);
            layoutUnit = (ViewGroup) rootView.findViewById(R.id.productLayoutUnit);
            layoutProductCost = (ViewGroup) rootView.findViewById(R.id.layoutProductCost);
            layoutWeight = (ViewGroup) rootView.findViewById(R.id.productLayoutWeight);
            layoutWeightRemark = (ViewGroup) rootView.findViewById(R.id.productLayoutWeightRemark);
            layoutClasses = (ViewGroup) rootView.findViewById(R.id.layoutClasses);
            layoutSerialNumber = (ViewGroup) rootView.findViewById(R.id.layoutSerialNumber);
            orderLayoutDiscountApplied = (ViewGroup) rootView.findViewById(R.id.orderLayoutDiscountApplied);
            orderDetailLayoutRemark = (ViewGroup) rootView.findViewById(R.id.orderDetailLayoutRemark);

            etPriceDtoAdjust = (EditText) rootView.findViewById(R.id.productPriceCanal);
            etPriceDtoCom = (EditText) rootView.findViewById(R.id.productPriceDtoCom);
            layoutDiscContainer = (ViewGroup) rootView.findViewById(R.id.layoutDiscContainer);
            productLayoutSegmentation = rootView.findViewById(R.id.productLayoutSegmentation);
            productLayoutIva = (RelativeLayout) rootView.findViewById(R.id.productLayoutIvaSegmentation);
            productLayoutChannel = rootView.findViewById(R.id.productLayoutChannel);
            productLayoutDtoCom = rootView.findViewById(R.id.productLayoutDtoCom);
            productLayoutFinalSegmentation = rootView.findViewById(R.id.productLayoutFinalSegmentation);
            etPriceDtoTax = (EditText) rootView.findViewById(R.id.productPriceTax);
            etPriceDtoIva = (EditText) rootView.findViewById(R.id.productPriceIva);
            etProductFinalPrice = (EditText) rootView.findViewById(R.id.productFinalPrice);

            ivDtoScale = (ImageView) rootView.findViewById(R.id.iv_dto_scale);
            ivDtoScale.setVisibility(View.GONE);

            promotionContainer = (LinearLayout) rootView.findViewById(R.id.promotionContainer);

            layoutPriceAdjust = (RelativeLayout) rootView.findViewById(R.id.layoutPriceAdjust);
            rgPriceAdjust = (RadioGroup) rootView.findViewById(R.id.rgPriceAdjust);
            rbDiscountPercent = (RadioButton) rootView.findViewById(R.id.rbDiscountPercent);
            rbDiscountAmount = (RadioButton) rootView.findViewById(R.id.rbDiscountAmount);

            discount = (CustomEditText) rootView.findViewById(R.id.discount);
            // The hosting activity is cast to CustomEditText.KeyBackPreIme, so it must implement
            // that interface as well as the listener checked in onAttach.
            discount.setActivityInterface((CustomEditText.KeyBackPreIme) activity);
            // For example, if the module code name is "order", the table becomes "orders_detail";
            // OptionalField then inflates the extra attribute fields for that table into
            // attr_fields.
            optionalFieldTable = DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s_detail";
            optionalField = new OptionalField(activity, rootView, CoreDAO.getCoreDAO(activity), activity.getSupportFragmentManager(), optionalFieldTable, R.id.attr_fields, com.prideza.applogic.R.layout.attr_field_layout_order_product_le);

            returnsLabel = (TextView) rootView.findViewById(R.id.returnsLabel);
            expReturnsLabel = (TextView) rootView.findViewById(R.id.expReturnsLabel);

            // Each keystroke in the per-line discount field recomputes the subtotal shown under
            // the quantity.
            etDisc.addTextChangedListener(new DiscountTextWatcher());

            // The minus and plus icons change the quantity through UIUtils; the quantity watcher
            // attached in setViewListener then recomputes the price and subtotal.
            rootView.findViewById(R.id.ivRemItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.modifItemsQuantity(etQuant, false);
                }
            });

            rootView.findViewById(R.id.ivAddItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.modifItemsQuantity(etQuant, true);
                }
            });
            // Shows the change-price icon unless the price field is locked by setting; the unit
            // listener below can hide it again.
            setChangePriceOption(rootView);
            rootView.findViewById(R.id.ivChangePrice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangePriceDialog();
                }
            });
            ibAddAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readUIFieldsAndAddProduct();
                }

            });

            // Changing size or color re-runs the price lookup, since the price list is keyed by
            // size, color and unit.
            spProductSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    size = (String) parent.getItemAtPosition(position);
                    setProductPrice();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            spProductColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    color = (String) parent.getItemAtPosition(position);
                    setProductPrice();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // On a unit change the validator is told the unit first, so that the repricing, stock
            // and subtotal calls that follow use the new unit's factor.
            spProductUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    unit = (String) parent.getItemAtPosition(position);
                    // El cambio de precio solo se ofrece para unidades con factor 1
                    if (getFactor() != 1) {
                        rootView.findViewById(R.id.ivChangePrice).setVisibility(View.INVISIBLE);
                    } else {
                        setChangePriceOption(rootView);
                    }

                    productValidatorClassic.updateUnit(unit);
                    setProductPrice();
                    setStock(currentWarehouseName, valueSettingRealTimeStock);
                    updateSubtotal();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The class spinner is always filled, but it is shown only when
            // ENABLE_TRANSACTION_CLASS equals "2", compared without case.
            setClasses();
            if (null != valueSettingEnableTransactionClass && valueSettingEnableTransactionClass.equalsIgnoreCase("2")) {
                layoutClasses.setVisibility(View.VISIBLE);
            } else {
                layoutClasses.setVisibility(View.GONE);
            }

            // The add button starts hidden while the quantity is empty; the quantity watcher
            // animates it in when the first character is typed.
            if (etQuant.getText().toString().equals("")) {
                ibAddAct.setVisibility(View.INVISIBLE);
            }
            // When the module id is 6, the add button and the whole quantity row are removed from
            // the layout.
            if (moduleId == 6L) {
                rootView.findViewById(R.id.ibAddAct).setVisibility(View.GONE);
                rootView.findViewById(R.id.vgEtProductQuantContainer).setVisibility(View.GONE);
            }
            // Only the first currency in the stored list is used; with no currencies the code is
            // "" and setProductInfo stores that into the currency field.
            List<ModelCurency> currencyList = CoreDAO.getCoreDAO(activity).getCurrencys();
            String currency = "";
            if (currencyList != null && currencyList.size() > 0) {
                currency = currencyList.get(0).getCurrencyCode();
            }
            long t = new Date().getTime();
            // The segmentation id -1 is passed down to executeSegmentation unchanged.
            setProductInfo(clientId, currency, priceListId, -1);

            // The snapshot is taken after setProductInfo has written the stored values, so opening
            // a line and leaving it untouched counts as no change.
            setCurrentValues();

            Log.d("CLOUD", "TIEMPO DE CARGA setProductInfo: " + (((double) new Date().getTime() - t)) / 1000.0);
            // With real-time inventory set to "1" this shows nothing here; the stock label is then
            // left to other code.
            setStock(currentWarehouseName, valueSettingRealTimeStock);
            // A percentage-discount product is a discount line rather than goods, so the quantity
            // is fixed at 1 and the controls for warehouse, serial, unit and discount are hidden.
            // Any exception is ignored so that a missing view does not stop the screen from
            // opening.
            if (UtilsLE.isProductPercentageDiscount(product)) {
                try {
                    ((TextView) rootView.findViewById(R.id.tvUnitPriceLabel)).setText(R.string.discount);
                    etQuant.setText("1");
                    etQuant.setEnabled(false);
                    layoutDiscContainer.setVisibility(View.GONE);
                    rootView.findViewById(R.id.warehousesContainer).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ivAddItem).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ivRemItem).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutSerialNumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.orderLayoutDiscountApplied).setVisibility(View.GONE);
                    rootView.findViewById(R.id.productLayoutUnit).setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            // Both return sections read ALLOW_RETURNS and prefill from the return lines found in
            // onCreate.
            setReturnsField(rootView);
            setexpReturnsField(rootView);

            showHideSuggestedValue();
        }
        // Runs even without a product; setViewTag catches the failure when its views were never
        // bound.
        setViewTag(moduleId);

        // A gift line is shown with a gray add button, and readUIFieldsAndAddProduct refuses to
        // update it.
        if (salesTransactionDetail != null && salesTransactionDetail.isGift((SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId))) {
            ibAddAct.setBackgroundColor(getContext().getColor(R.color.background_light_gray2));
        }
        return rootView;
    }

    /**
     * The icon is hidden when FIELD_DETAIL_Product_Price is "0" or "1" and shown when the setting
     * is missing or has any other value; the same setting also drives the price field through
     * enableDisableField in setProductInfo.
     */
    private void setChangePriceOption(View rootView) {
        String valueChangeProductSetting = CoreDAO.getCoreDAO(getActivity()).getSetting("FIELD_DETAIL_Product_Price", (int) moduleId);
        if (valueChangeProductSetting != null && (valueChangeProductSetting.equals("1") || valueChangeProductSetting.equals("0"))) {
            rootView.findViewById(R.id.ivChangePrice).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.ivChangePrice).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the inputs, then fills them from the stored detail row, if there is one, and from the
     * product and price list. It builds the validator, chooses the warehouse, runs segmentation
     * when LIQ_MODEL asks for it, and finally loads serials and departments. It needs a product
     * and a price list; without either it shows an error dialog whose OK button closes the
     * activity.
     */
    public void setProductInfo(long clientId, String currencyCode, Long priceListId, long segmentationId) {
        if (etQuant != null)
            etQuant.setText("");
        if (etDisc != null)
            etDisc.setText("");
        if (etRem != null)
            etRem.setText("");
        if (etDiscountApplied != null)
            etDiscountApplied.setText("");
        if (etTax != null)
            etTax.setText("");

        setViewListener();

        // -1 marks a new line; it is also the id handed to the validator's price calls registered
        // in setViewListener.
        if (salesTransactionDetail != null) {
            salesTransactionDetailId = salesTransactionDetail.get_id();
        } else {
            salesTransactionDetailId = -1;
        }
        currency = currencyCode;
        this.clientId = clientId;

        String comments = null;
        qty = null;
        String detailWarehouseId = null;

        String units = "";

        ContentValues cv = null;
        // Stored column values are loaded by module: the order and invoice modules read their own
        // remark column, while any other module goes to the estimate loader and reads no remark,
        // so comments stays null and the product's own remark is used.
        if (salesTransactionDetailId > 0) {
            if (moduleId == ModuleCodes.ORDER_MODULE_CODE) {
                cv = DaoControler.getInstance().getTransactionRepository().
                        getLocalDataSource().
                        loadDetailOrderValues(salesTransactionDetailId);
                comments = cv.get("order_detail_remark").toString();
            } else if (moduleId == ModuleCodes.INVOICE_MODULE_CODE) {
                cv = DaoControler.getInstance().getTransactionRepository().
                        getLocalDataSource().
                        loadDetailInvoiceValues(salesTransactionDetailId);
                comments = cv.get("invoice_detail_remark").toString();
            } else {
                cv = DaoControler.getInstance().getTransactionRepository().
                        getLocalDataSource().
                        loadDetailEstimateValues(salesTransactionDetailId);

            }

            // The stored row can replace the product id from the arguments, and the warehouse id
            // and serial are taken from the row as well.
            productId = cv.getAsLong("product_id");
            productPrice = cv.getAsDouble("product_price");
            qty = cv.get("quantity").toString();
            detailWarehouseId = cv.get("warehouse_id").toString();
            // A missing stored serial becomes "", so any stored row leaves serialNumber non-null,
            // and initSerialNumber then locks the warehouse spinner.
            Object obj = cv.get("product_serial_number");
            if (null != obj) {
                serialNumber = obj.toString();
            } else {
                serialNumber = "";
            }

            // A missing units column becomes "", which initUnitsOfMeasure treats as "pick the
            // first unit".
            obj = cv.get("units");
            if (null != obj) {
                units = obj.toString();
            } else {
                units = "";
            }

        }

        // Stored first because fillProductProperty, getProductTax and the price lookups all read
        // this field rather than the parameter.
        this.priceListId = priceListId;
        if (this.product != null && priceListId != null) {
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutProductMin, tvMinUnit, "FIELD_PRODUCT_MIN", (int) moduleId, false);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), orderLayoutDiscountApplied, etDiscountApplied, "FIELD_DISCOUNT_APPLIED", (int) moduleId, false);
            // The alternative optional fields are keyed by product id and receive the product id
            // and price list id as arguments; the six stored f1 to f6 values are then put back
            // into them.
            optionalField.enableAlternativeFields("_id", product.getId(), 0, 0, new String[]{product.getId().toString(), priceListId.toString()});
            if (cv != null) {
                optionalField.setFieldValue("f1", cv.getAsString("f1"));
                optionalField.setFieldValue("f2", cv.getAsString("f2"));
                optionalField.setFieldValue("f3", cv.getAsString("f3"));
                optionalField.setFieldValue("f4", cv.getAsString("f4"));
                optionalField.setFieldValue("f5", cv.getAsString("f5"));
                optionalField.setFieldValue("f6", cv.getAsString("f6"));
            }
            tvName.setText(product.getName());
            tvStock.setVisibility(View.VISIBLE);
            // The tax is held as a fraction and shown as a percent; for example, 0.16 is shown as
            // "16.0".
            etTax.setText("" + getProductTax() * 100);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutWeight, tvWeight, "FIELD_PRODUCT_WEIGHT", 150, false);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutWeightRemark, tvWeightRemark, "FIELD_PRODUCT_WEIGHT_REMARK", 150, false);
            // The unit list is loaded once and reused: it appends the base-unit name to the return
            // labels and fills the unit spinner without a second query.
            ArrayList<String> unitsList = CoreDAO.getCoreDAO(activity).getProductUnitsOfMeasure(product.getUnitsSet());
            setReturnsLabeUnit(unitsList);
            fillProductProperty("units", spProductUnit, tvProductUnit, layoutUnit, "FIELD_PRODUCT_UNIT", unitsList);
            // Must follow the fill above, because it selects within the adapter that
            // fillProductProperty just set.
            initUnitsOfMeasure(units);
            if (priceListId != null) {
                long time = new Date().getTime();
                // Passing null makes each property load its values from the price list for this
                // product.
                fillProductProperty("size", spProductSize, tvProductSize, layoutSize, "FIELD_PRODUCT_SIZE", null);
                fillProductProperty("color", spProductColor, tvProductColor, layoutColor, "FIELD_PRODUCT_COLOR", null);
                Log.d("CLOUD", "TIEMPO DE CARGA fillProductProperty0: " + (((double) new Date().getTime() - time)) / 1000.0);
                fillProductProperty("manufacturer_part", spManfPart, tvManfPart, layoutManfPart, "FIELD_PRODUCT_MANUFACTURER_PART", null);
                fillProductProperty("package_format", spPack, tvPack, layoutPack, "FIELD_PRODUCT_PACK", null);
                fillProductProperty("codification_number", spCodNumber, tvCodNumber, layoutCodNumber, "FIELD_PRODUCT_CODNUMBER", null);
            }

            long t = new Date().getTime();
            setProductPrice();
            edPrice.setVisibility(View.VISIBLE);

            // FIELD_DETAIL_Product_Discount "1" only disables the discount field, leaving its
            // container as it was; "2" shows and enables it; any other value, or no setting, hides
            // the container.
            valueSetting = CoreDAO.getCoreDAO(activity).getSetting("FIELD_DETAIL_Product_Discount", (int) moduleId);
            if (valueSetting != null) {
                if (valueSetting.equals("1")) {
                    etDisc.setEnabled(false);
                } else if (valueSetting.equals("2")) {
                    layoutDiscContainer.setVisibility(View.VISIBLE);
                    etDisc.setEnabled(true);
                } else {
                    layoutDiscContainer.setVisibility(View.GONE);
                }
            } else {
                layoutDiscContainer.setVisibility(View.GONE);
            }
            // Each field is shown, hidden or locked by its setting; the cost field is scoped by
            // the client module code rather than this module.
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), productLayoutPrice, edPrice, "FIELD_DETAIL_Product_Price", (int) moduleId, false);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), productLayoutTax, etTax, "FIELD_DETAIL_PRODUCT_TAX", (int) moduleId, false);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), orderDetailLayoutRemark, etRem, "FIELD_DETAIL_Remark", (int) moduleId, false);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutSerialNumber, acSerialNumber, "FIELD_DETAIL_SERIAL_NUMBER", (int) moduleId, true);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutPriceAdjust, rgPriceAdjust, "FIELD_DETAIL_ADJUSMENT_PRICE", 150, true);
            UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutProductCost, etProductCost, "SHOW_PRODUCT_COST", ModuleCodes.CLIENT_MODULE_CODE, false);

            // Remark order: stored row remark, then the product's default remark; a detail record
            // found below overrides both.
            if (comments == null)
                comments = product.getRemark();
            if (comments != null)
                etRem.setText(comments);

            // Built only after price, unit, size and color are set, because the validator takes
            // their current values as constructor arguments.
            productValidatorClassic = new ProductValidatorClassic(activity,
                    translationProbe,
                    transactionId,
                    moduleId,
                    visitId,
                    priceListId,
                    product,
                    currency,
                    size,
                    color,
                    unit,
                    clientId,
                    this,
                    optionalField,
                    isNew,
                    promotionContainer,
                    etQuant,
                    edPrice,
                    productPrice,
                    isPriceManuallyMofied,
                    product.getDefault_cost());

            // -1 means no warehouse came from an existing line, which makes initWarehouse use the
            // product's default or most recent warehouse.
            int transactionDetailWarehouseId = -1;
            // The transaction is fetched again through the visit, and getDetail refreshes the
            // detail fields before the stored line is written into the views.
            Visit visit = DaoControler.getInstance().getVisitById(visitId);
            if (visit != null) {
                SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visit.getVisit_id(), moduleId);

                if (salesTransaction != null) {
                    getDetail(salesTransaction);
                    if (this.salesTransactionDetail != null) {
                        comments = salesTransactionDetail.getTransaction_detail_remark();
                        etRem.setText(comments);
                        etQuant.setText((salesTransactionDetail.getQuantity()) + "");
                        // Discounts are stored as fractions and shown as percents: 0.1 is shown as
                        // "10.0", while zero leaves the field empty.
                        double disc = salesTransactionDetail.getDisc();
                        if (disc != 0) {
                            etDisc.setText("" + (disc * 100));
                        }
                        // Shows the stored line's own price in place of the list price that
                        // setProductPrice wrote above.
                        edPrice.setText(getPriceDiscountStr(false));
                        updateSubtotal();
                        setCurrentClass(this.salesTransactionDetail);
                        if (detailWarehouseId == null) {
                            transactionDetailWarehouseId = salesTransactionDetail.getWarehouse_id();
                        }
                        etProductCost.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, salesTransactionDetail.getCost_value(), true));
                    } else {
                        etProductCost.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, product.getDefault_cost(), true));
                    }
                }
            }
            initWarehouse(transactionDetailWarehouseId);

            // Mostrar layout de segmentacion
            if (this.settingValueRule != null && this.settingValueRule.toUpperCase().equals("SEGMENTATION")) {
                // Each part of the segmentation block is hidden when its DISABLE setting exists
                // and is not "0", and shown when the setting is missing or "0".
                // DISABLE_LAYOUT_SEGMENTATION set to "1" hides the whole block but still lets
                // segmentation run below.
                productLayoutSegmentation.setVisibility(View.VISIBLE);
                if (this.settingDisableLayoutSegmentation != null && this.settingDisableLayoutSegmentation.equals("1")) {
                    productLayoutSegmentation.setVisibility(View.GONE);
                } else {
                    try {
                        if (this.settingDisableLayoutSegmentationChannelPrice != null && !this.settingDisableLayoutSegmentationChannelPrice.equals("0")) {
                            productLayoutChannel.setVisibility(View.GONE);
                        } else {
                            productLayoutChannel.setVisibility(View.VISIBLE);
                        }
                        if (this.settingDisableLayoutSegmentationComPrice != null && !this.settingDisableLayoutSegmentationComPrice.equals("0")) {
                            productLayoutDtoCom.setVisibility(View.GONE);
                        } else {
                            productLayoutDtoCom.setVisibility(View.VISIBLE);
                        }
                        if (this.settingDisableLayoutSegmentationTax != null && !this.settingDisableLayoutSegmentationTax.equals("0")) {
                            productLayoutTax.setVisibility(View.GONE);
                        } else {
                            productLayoutTax.setVisibility(View.VISIBLE);
                        }
                        if (this.settingDisableLayoutSegmentationIva != null && !this.settingDisableLayoutSegmentationIva.equals("0")) {
                            productLayoutIva.setVisibility(View.GONE);
                        } else {
                            productLayoutIva.setVisibility(View.VISIBLE);
                        }

                        if (this.settingDisableLayoutSegmentationFinalPrice != null && !this.settingDisableLayoutSegmentationFinalPrice.equals("0")) {
                            productLayoutFinalSegmentation.setVisibility(View.GONE);
                        } else {
                            productLayoutFinalSegmentation.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Segmentation needs a warehouse: with none chosen the activity is closed and the
                // rest of this method, including serial and department setup, is skipped.
                if (warehouseId == null) {
                    Toast.makeText(activity, getString(R.string.no_warehouse), Toast.LENGTH_LONG).show();
                    activity.finish();
                    return;
                }
                productValidatorClassic.executeSegmentation("" + productId, "" + clientId, priceListId, segmentationId, warehouseId);
            } else {
                productLayoutSegmentation.setVisibility(View.GONE);
            }


            // Runs for both the segmentation and plain pricing paths once the validator has its
            // inputs.
            productValidatorClassic.calculeDto();


            showRegularPrice();
        } else {
            // Reached when the product or the price list is missing; the serial and department
            // setup below still runs while the dialog is showing.
            final CustomAlertDialogFragment alertDialogFragmentRetry = new CustomAlertDialogFragment();
            alertDialogFragmentRetry.setMessage(R.string.error_product_without_pricelist);
            alertDialogFragmentRetry.setNeutralButton(com.prideza.core.R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialogFragmentRetry.cancel();
                    activity.finish();
                }
            });
            alertDialogFragmentRetry.show(activity.getSupportFragmentManager(), "dialog");
        }

        initSerialNumber(serialNumber);

        initDepartments();
    }

    /**
     * Appends the name of the first unit whose factor is exactly 1 to both return labels; for
     * example, "Returns" becomes "Returns (KG)". The text is appended to the current label, so a
     * second call would add it again.
     */
    private void setReturnsLabeUnit(ArrayList<String> unitsList) {
        for (String unit : unitsList) {
            ContentValues cv = CoreDAO.getCoreDAO(activity).getProductFactor(product.getUnitsSet(), unit);
            if (cv.size() > 0) {
                if (cv.getAsDouble("factor") == 1) {
                    returnsLabel.setText(returnsLabel.getText() + " (" + unit + ")");
                    expReturnsLabel.setText(expReturnsLabel.getText() + " (" + unit + ")");
                    break;
                }
            }
        }
    }

    /**
     * A price saved by hand, or by price rules, for this price list, product and unit factor takes
     * priority and marks the price as manual for the validator as well. Otherwise the list price
     * is scaled by the unit factor: list price 10 with a 12-unit factor gives 120. Discount
     * products drop the "$" sign, and any failure leaves the field empty.
     */
    public void setProductPrice() {
        try {
            Double price = com.lanvavel.app.core.utils.UtilsLE.getUpdatePriceForItem(activity, priceListId + "", productId + "", getFactor());
            if (price == null) {
                price = getProductPriceFromPriceList() * getFactor();
            } else {
                isPriceManuallyMofied = true;
                if (productValidatorClassic != null) {
                    productValidatorClassic.isPriceManuallyMofied = true;
                }
            }
            if (price != null) {
                String formattedPrice = com.lanvavel.app.core.utils.UtilsLE.formatCurrency_hide(activity, price, true);
                if (UtilsLE.isProductPercentageDiscount(product)) {
                    formattedPrice = formattedPrice.replace("$", "");
                }
                edPrice.setText(formattedPrice);
            } else {
                edPrice.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            edPrice.setText("");
        }
    }

    /**
     * Called by the validator with the typed return quantity. Zero deletes the existing return
     * line; zero with no line does nothing. A positive quantity is stored negated, so 3 is passed
     * as "-3.0", and it updates the existing return line (its id) or creates one (id 0), after
     * which rules and totals are recalculated for that line.
     */
    @Override
    public void addReturn(double quantity, String serialListEnable, double discount, double price, double cost, ModelTransactionClass modelTransactionClass) {
        if (quantity > 0 || ((this.salesTransactionDetailForReturn != null))) {
            if (quantity == 0) {
                DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(this.salesTransactionDetailForReturn);
            } else {
                long detailId = this.salesTransactionDetailForReturn != null ? this.salesTransactionDetailForReturn.get_id() : 0;
                quantity = -1 * quantity;
                this.salesTransactionDetailIdForReturn = ProductResolver.addProduct(this.activity,
                        visitId,
                        this.product,
                        quantity + "",
                        "",
                        serialListEnable,
                        price,
                        warehouseId,
                        color,
                        size,
                        unit,
                        optionalField,
                        transactionId,
                        priceListId,
                        modelTransactionClass,
                        isNew,
                        moduleId,
                        (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId),
                        originalDepartment,
                        currentDepartment,
                        detailId,
                        acSerialNumber.getText() == null ? "" : acSerialNumber.getText().toString(),
                        discount,
                        null,
                        true,
                        cost,
                        true,
                        null, null);

                if (this.salesTransactionDetailIdForReturn > 0) {
                    ProductResolver.calculateRulesAndTotals(this.activity,
                            quantity + "",
                            this.salesTransactionDetailIdForReturn,
                            this.transactionId,
                            this.product,
                            this.moduleId,
                            getProductPriceFromView(this.product),
                            this.visitId,
                            CoreDAO.getCoreDAO(this.activity),
                            DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                            this.translationProbe,
                            this.isNew,
                            currentDepartment);
                }
            }
        }
    }

    /**
     * Works like addReturn, but books the line on the expense-return product, with this product's
     * name as its remark so that getDetail can find it again. The unit is "", and the totals use
     * the price passed in rather than the price field. Nothing is stored when that product does
     * not exist.
     */
    @Override
    public void addexpReturn(double quantity, String serialListEnable, double discount, double price, double cost, ModelTransactionClass modelTransactionClass) {
        if (quantity > 0 || ((this.salesTransactionDetailForexpReturn != null))) {
            if (quantity == 0) {
                DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(this.salesTransactionDetailForexpReturn);
            } else {
                long detailId = this.salesTransactionDetailForexpReturn != null ? this.salesTransactionDetailForexpReturn.get_id() : 0;
                quantity = -1 * quantity;
                Product expProduct = CoreDAO.getCoreDAO(activity).getExpReturnProduct();
                if (expProduct!=null) {
                    this.salesTransactionDetailIdForexpReturn = ProductResolver.addProduct(this.activity,
                            visitId,
                            expProduct,
                            quantity + "",
                            "",
                            product.getName(),
                            price,
                            warehouseId,
                            color,
                            size,
                            "",
                            optionalField,
                            transactionId,
                            priceListId,
                            modelTransactionClass,
                            isNew,
                            moduleId,
                            (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId),
                            originalDepartment,
                            currentDepartment,
                            detailId,
                            acSerialNumber.getText() == null ? "" : acSerialNumber.getText().toString(),
                            discount,
                            null,
                            true,
                            cost,
                            false,
                            false, product.getName());
                }
                if (this.salesTransactionDetailIdForexpReturn > 0) {
                    ProductResolver.calculateRulesAndTotals(this.activity,
                            quantity + "",
                            this.salesTransactionDetailIdForexpReturn,
                            this.transactionId,
                            expProduct,
                            this.moduleId,
                            price,
                            this.visitId,
                            CoreDAO.getCoreDAO(this.activity),
                            DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                            this.translationProbe,
                            this.isNew,
                            currentDepartment);
                }
            }
        }
    }

    /**
     * Parses the shown price with the number format without a currency symbol; for a format with
     * "." grouping and "," decimals, "1.234,50" gives 1234.5. A parse failure falls back to the
     * price-list price, and an empty field falls back to the product's default price.
     */
    public Double getProductPriceFromView(Product product) {
        Double price = 0.0;
        if (edPrice != null) {
            if (getPriceFromText().toString().length() > 0) {
                try {
                    price = com.lanvavel.app.core.utils.UtilsLE.getNumberFormatWithoutSymbol(CoreDAO.getCoreDAO(activity)).parse(getPriceFromText().toString().trim()).doubleValue();
                } catch (Exception e) {
                    price = getProductPriceFromPriceList();
                }
                return price;
            } else {
                return product.getDefault_price();
            }
        } else {
            return product.getDefault_price();
        }
    }

    /**
     * Gives the warehouse chosen by initWarehouse or the spinner listener.
     */
    @Override
    public long getWarehouseId() {
        return warehouseId;
    }

    @Override
    public String getOriginalDepartment() {
        return originalDepartment;
    }

    @Override
    public String getCurrentDepartment() {
        return currentDepartment;
    }

    /**
     * Reads the live serial text, unlike getCurrentSerialNumber, which returns the snapshot taken
     * at load time.
     */
    @Override
    public String getSerialNumber() {
        return acSerialNumber.getText() == null ? "" : acSerialNumber.getText().toString();
    }

    @Override
    public String getTypedDiscount() {
        return etDisc.getText().toString();
    }

    /**
     * With more than one value the property is a spinner; with one it is a plain label; with none
     * it falls back to the value stored on the product itself, and an empty value hides the whole
     * row. Passing a ready list, as is done for units, skips the database query.
     */
    protected void fillProductProperty(String propertyName, Spinner spProductProperty,
                                       TextView tvProductProperty, ViewGroup productLayoutCapsule,
                                       String setting, ArrayList<String> result) {
        ArrayList<String> list = result;
        if (result == null) {
            list = CoreDAO.getCoreDAO(activity).getProductPropertyList(propertyName, product
                    .getId(), priceListId.toString());
        }
        if (list.size() > 1) {
            spProductProperty.setVisibility(View.VISIBLE);
            tvProductProperty.setVisibility(View.GONE);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spProductProperty.setAdapter(adapter);

            productLayoutCapsule.setVisibility(View.VISIBLE);
        } else if (list.size() == 1) {
            spProductProperty.setVisibility(View.GONE);
            tvProductProperty.setVisibility(View.VISIBLE);

            tvProductProperty.setText(list.get(0));

            productLayoutCapsule.setVisibility(View.VISIBLE);
        } else {
            String propertyValue = CoreDAO.getCoreDAO(activity)
                    .getProductPropertyListFromProduct(propertyName, product.getId());
            if (!propertyValue.equals("")) {
                spProductProperty.setVisibility(View.GONE);
                tvProductProperty.setVisibility(View.VISIBLE);

                tvProductProperty.setText(propertyValue);

                productLayoutCapsule.setVisibility(View.VISIBLE);
            } else {
                productLayoutCapsule.setVisibility(View.GONE);
            }
        }
    }

    protected void setViewTag(long moduleId) {
        try {
            etQuant.setTag("@" + moduleId + "_" + "001");
            edPrice.setTag("@" + moduleId + "_" + "002");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the stored line's price, or 0 when no line exists; the flag is passed straight to
     * the formatter, and discount products lose the "$" sign.
     */
    private String getPriceDiscountStr(boolean all) {

        double price = salesTransactionDetail != null ? salesTransactionDetail.getPrice() : 0;
        String p = com.lanvavel.app.core.utils.UtilsLE.formatCurrency_hide(activity, price, all);
        if (UtilsLE.isProductPercentageDiscount(product)) {
            p = p.replace("$", "");
        }
        return p;
    }

    /**
     * When TAX_SOURCE is missing or "PRODUCT", the tax comes from the price list's tax property
     * and falls back to the product's own tax. Any other value uses the client's tax id, looking
     * the client up first in the core store and then in the local transaction store. Failures
     * return 0.
     */
    protected double getProductTax() {
        double tax = 0;
        try {
            String taxSetting = CoreDAO.getCoreDAO(activity).getSetting("TAX_SOURCE",
                    150);

            long time = new Date().getTime();

            if ((taxSetting == null) || taxSetting.equals("PRODUCT")) {
                if (priceListId != null) {
                    ArrayList<String> listTax = CoreDAO.getCoreDAO(activity).getProductPropertyList("tax", product.getId().toString(), priceListId.toString());
                    if (listTax != null && listTax.size() > 0) {
                        tax = Double.valueOf(listTax.get(0));
                    } else {
                        tax = product.getTax();
                        Log.d("CLOUD", "TIEMPO DE CARGA getTax-getSetting else: " + (((double) new Date().getTime() - time)) / 1000.0);
                    }
                } else {
                    tax = product.getTax();
                }
            } else {
                Client clients_no_sync = CoreDAO.getCoreDAO(activity).loadClient("" + clientId, null);
                if (clients_no_sync == null) {
                    clients_no_sync = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().loadClient("" + clientId);
                }
                if (clients_no_sync != null) {
                    tax = CoreDAO.getCoreDAO(activity).getTax(clients_no_sync.getTaxId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tax;
    }

    /**
     * Validates and collects every input, then hands them to the validator, which decides whether
     * to store the line and segment it. Gift lines are refused. An empty quantity takes the
     * suggested value when it is shown (suggested 4.0 gives "4.0") and otherwise becomes "0". Any
     * unparseable number ends the method without storing anything.
     */
    private void readUIFieldsAndAddProduct() {

        if (salesTransactionDetail != null && salesTransactionDetail.isGift((SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId))) {
            Toast.makeText(activity, R.string.cant_update_gift, Toast.LENGTH_LONG).show();
            return;
        }

        String strQuant = etQuant.getText().toString();
        if (strQuant.equals("") && vgSuggestedQuantContainer.getVisibility() == View.VISIBLE) {
            etQuant.setText(suggestedQuantity + "");
            strQuant = suggestedQuantity + "";
            com.lanvavel.app.core.utils.UtilsLE.logFirebaseEvent(activity, "SUGGESTED_QUANTITY", productId + "");
        }
        if (strQuant.equals("")) {
            etQuant.setText("0");
            strQuant = "0";
        }

        try {
            // Descuento tiene que ser numerico
            String disc = "0";
            if (etDisc.getText().toString().length() != 0) {
                disc = etDisc.getText().toString();
            }

            // Stock is converted to the selected unit by getProductStock before the validator
            // compares it with the quantity.
            String stock = String.valueOf(getProductStock(currentWarehouseName, moduleId));

            if (stock.equals(""))
                stock = "0";

            // The return fields are parsed with Double.parseDouble, so they expect a dot as the
            // decimal sign; blank fields count as zero.
            double qtyToReturn = this.etReturns.getText().length() > 0 ? Double.parseDouble(this.etReturns.getText().toString()) : 0;
            double priceToReturn = this.etReturnPrice.getText().length() > 0 ? Double.parseDouble(this.etReturnPrice.getText().toString()) : 0;
            double expQtyToReturn = 0;
            // Typing an expense-return quantity requires the expense-return product to exist;
            // otherwise the user is told to create it and nothing is stored.
            if (this.etexpReturns.getText().length() > 0) {
                expQtyToReturn = Double.parseDouble(this.etexpReturns.getText().toString());
                Product expProduct = CoreDAO.getCoreDAO(activity).getExpReturnProduct();
                if (expProduct==null){
                    Toast.makeText(activity, R.string.create_exp_return_item, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            double expPriceToReturn = this.etexpReturnPrice.getText().length() > 0 ? Double.parseDouble(this.etexpReturnPrice.getText().toString()) : 0;

            // Si el layout de costo esta visible se intenta leer el costo ingresado
            if (layoutProductCost.getVisibility() == View.VISIBLE) {
                String costString = etProductCost.getText().toString();
                if (costString.trim().length() > 0) {
                    NumberFormat formatter = Utils.getNumberFormat(CoreDAO.getCoreDAO(getActivity()), true);
                    try {
                        double cost = formatter.parse(costString).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }

            // The quantity, stock and discount strings are converted here, so a value like "1,5"
            // throws and is caught at the end of this method.
            productValidatorClassic.addProductAndResolveSegmentation(activity,
                    this.product,
                    this.priceListId,
                    this.warehouseId,
                    (int) moduleId,
                    Double.valueOf(strQuant),
                    Double.valueOf(stock), Double.valueOf(disc), qtyToReturn, priceToReturn, expQtyToReturn, expPriceToReturn);

            // A failure while logging the event is sent to Crashlytics and does not undo the add.
            try {
                com.lanvavel.app.core.utils.UtilsLE.logFirebaseEvent(activity, "ADD_ITEM_MANUAL", product.getId() + " q:" + strQuant);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The return section is shown only when ALLOW_RETURNS is "1" for this module. A stored return
     * line is shown with its sign flipped back, so -3.0 appears as "3.0". The watcher fills the
     * return price only while it is empty: from the stored line or the price list. It also sets an
     * empty main quantity to "0" so that a return-only line can be added, and clears that "0"
     * again when the return field is emptied.
     */
    private void setReturnsField(View rootView) {
        etReturns = (EditText) rootView.findViewById(R.id.etReturns);
        etReturnPrice = (EditText) rootView.findViewById(R.id.etReturnPrice);
        String allowReturnsSetting = CoreDAO.getCoreDAO(activity).getSetting("ALLOW_RETURNS", (int) moduleId);
        if (allowReturnsSetting != null && allowReturnsSetting.equals("1")) {
            rootView.findViewById(R.id.returnsLayout).setVisibility(View.VISIBLE);
            if (this.salesTransactionDetailForReturn != null) {
                etReturns.setText((this.salesTransactionDetailForReturn.getQuantity()) * -1 + "");
                etReturnPrice.setText(this.salesTransactionDetailForReturn.getPrice() + "");
            }
            etReturns.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    if (etReturnPrice.getText().length() == 0) {
                        if (sequence.length() > 0) {
                            if (etQuant.getText().length() == 0) {
                                etQuant.setText("0");
                            }
                            if (salesTransactionDetailForReturn == null) {
                                etReturnPrice.setText(getProductPriceFromPriceList() + "");
                            } else {
                                etReturnPrice.setText(salesTransactionDetailForReturn.getPrice() + "");
                            }
                        } else {
                            if (etQuant.getText().toString().equals("0")) {
                                etQuant.setText("");
                            }
                        }
                    }
                    showHideSuggestedValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
        } else {
            rootView.findViewById(R.id.returnsLayout).setVisibility(View.GONE);
            etReturns.setVisibility(View.GONE);
            etReturnPrice.setVisibility(View.GONE);
        }
    }


    /**
     * Mirrors setReturnsField for the expense-return line, using the same ALLOW_RETURNS setting,
     * its own fields and the expense-return detail.
     */
    private void setexpReturnsField(View rootView) {
        etexpReturns = (EditText) rootView.findViewById(R.id.etexpReturns);
        etexpReturnPrice = (EditText) rootView.findViewById(R.id.etexpReturnPrice);
        String allowReturnsSetting = CoreDAO.getCoreDAO(activity).getSetting("ALLOW_RETURNS", (int) moduleId);
        if (allowReturnsSetting != null && allowReturnsSetting.equals("1")) {
            rootView.findViewById(R.id.expReturnsLayout).setVisibility(View.VISIBLE);
            if (this.salesTransactionDetailForexpReturn != null) {
                etexpReturns.setText((this.salesTransactionDetailForexpReturn.getQuantity()) * -1 + "");
                etexpReturnPrice.setText(this.salesTransactionDetailForexpReturn.getPrice() + "");
            }
            etexpReturns.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    if (etexpReturnPrice.getText().length() == 0) {
                        if (sequence.length() > 0) {
                            if (etQuant.getText().length() == 0) {
                                etQuant.setText("0");
                            }
                            if (salesTransactionDetailForexpReturn == null) {
                                etexpReturnPrice.setText(getProductPriceFromPriceList() + "");
                            } else {
                                etexpReturnPrice.setText(salesTransactionDetailForexpReturn.getPrice() + "");
                            }
                        } else {
                            if (etQuant.getText().toString().equals("0")) {
                                etQuant.setText("");
                            }
                        }
                    }
                    showHideSuggestedValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
        } else {
            rootView.findViewById(R.id.expReturnsLayout).setVisibility(View.GONE);
            etexpReturns.setVisibility(View.GONE);
            etexpReturnPrice.setVisibility(View.GONE);
        }
    }


    /**
     * Adds a "select class" placeholder at index 0 whose code and name are both that text;
     * getSelectedClass treats it as no class.
     */
    private void setClasses() {
        List<ModelTransactionClass> txcl = CoreDAO.getCoreDAO(activity).getTransactionClasses("");
        if (txcl == null) {
            txcl = new ArrayList<>();
        }
        txcl.add(0, new ModelTransactionClass(getString(R.string.select_class), getString(R.string.select_class)));
        ArrayAdapter<ModelTransactionClass> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.row_order_product_spinner, R.id.textView2, txcl);
        spClasses.setAdapter(adapter);
        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                currentTransactionClass = (ModelTransactionClass) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Selects the spinner entry whose class code matches the stored line's class, shifted by one
     * for the placeholder; setting i to the list size ends the loop at the first match.
     */
    private void setCurrentClass(SalesTransactionDetail transactionDetail) {
        List<ModelTransactionClass> txcl = CoreDAO.getCoreDAO(activity).getTransactionClasses("");
        if (txcl == null) {
            txcl = new ArrayList<>();
        }
        if (txcl.size() == 0) {
            txcl.add(new ModelTransactionClass(getString(R.string.none), getString(R.string.none)));
        }

        if (transactionDetail != null) {
            ModelTransactionClass txclDetail = transactionDetail.getTxClass();
            if (txclDetail != null) {
                for (int i = 0; i < txcl.size(); i++) {
                    if (txclDetail.getClassCode().equals(txcl.get(i).getClassCode())) {
                        // The spinner has the "select class" entry at position 0
                        spClasses.setSelection(i + 1);
                        i = txcl.size();
                    }
                }
            }
        }
    }

    /**
     * Offers the client's previous prices, each shown as "price (date) ". Discount products get
     * discount wording and no set-discount button. The listener handles button 1 (use price) and
     * button 2 (set discount), and returns false when a value is rejected.
     */
    private void showChangePriceDialog() {
        String price = getPriceFromText().toString();
        ArrayList<PriceDate> previousPrices = getLastPricesDate(productId, clientId);
        ArrayList<String> prices = new ArrayList<>();
        if (previousPrices != null) {
            for (PriceDate pd : previousPrices) {
                String date = TimeUtils.formatShortDate(activity, pd.date);
                prices.add(pd.price + " (" + date + ") ");
            }
        }
        String hint = getString(R.string.change_price, price);
        if (UtilsLE.isProductPercentageDiscount(product)) {
            hint = getString(R.string.change_discount, price);
        }
        String positiveText = getString(R.string.use_price);
        if (UtilsLE.isProductPercentageDiscount(product)) {
            positiveText = getString(R.string.use_discount);
        }
        String neutralText = getString(R.string.set_discount);
        if (UtilsLE.isProductPercentageDiscount(product)) {
            neutralText = null;
        }
        ChangePriceDialogFragment alertDialogFragment = ChangePriceDialogFragment.newInstance(hint, null, positiveText, getString(R.string.cancel), neutralText, prices);
        alertDialogFragment.setmListener(new ChangePriceDialogFragment.OnCustomDialogFragmentInteractionListener() {
            @Override
            public boolean onCustomDialogFragmentInteraction(int which, Object prices) {
                if (which == 1 || which == 2) {
                    if (prices != null && (prices instanceof String)) {
                        String pricesString = (String) prices;
                        // Text picked from the history keeps only the part before "("; for
                        // example, "12.5 (date) " becomes "12.5 ".
                        int pos = pricesString.indexOf("(");
                        Object objPrice;
                        if (pos > -1) { // Part of a previous price
                            pricesString = pricesString.substring(0, pos);
                            objPrice = pricesString;
                        } else {
                            objPrice = prices;
                        }

                        double price = com.lanvavel.app.core.utils.UtilsLE.stringToDouble(getActivity(), (String) objPrice);
                        // Button 2 turns the value negative, so a discount of 5 becomes -5 and
                        // goes through the non-positive branch, where BLOCK_NEGATIVE_PRICE set to
                        // "1" refuses it.
                        if (which == 2) {
                            price *= -1;
                        }
                        if (price > 0) {
                            String msg = null;
                            // Positive prices must pass the validator's minimum-price check; an
                            // empty message means the check passed.
                            msg = productValidatorClassic.validateMinPrice(price);
                            if (msg.length() == 0) {
                                return confirmedPrice(price);
                            } else {
                                UIUtils.showCustomToast(activity, msg);
                                return false;
                            }
                        } else {
                            String mustHaveProduct = CoreDAO.getCoreDAO(activity).getSetting("BLOCK_NEGATIVE_PRICE", 150);
                            if (mustHaveProduct != null) {
                                if (mustHaveProduct.equals("1")) {
                                    UIUtils.showCustomToast(activity, getString(R.string.not_allowed_to_set_negative));
                                    return false;
                                }
                            }
                            return confirmedPrice(price);
                        }
                    }

                }
                return true;
            }

            // Saves the price as the manual price for this price list and product; setProductPrice
            // then reads it back, so the order of these calls matters.
            private boolean confirmedPrice(double price) {
                com.lanvavel.app.core.utils.UtilsLE.logFirebaseEvent(activity, "CHANGED_PRICE", "");
                productValidatorClassic.isPriceManuallyMofied = true;
                com.lanvavel.app.core.utils.UtilsLE.addUpdatedPriceItem(activity, priceListId + "", productId + "", price);
                setProductPrice();
                updateSubtotal();
                return true;
            }
        });
        alertDialogFragment.show(activity
                        .getSupportFragmentManager(),
                "change_price_dialog");
    }

    private void savePreviousPrice(long productId2, long clientId2, String newPrice) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "com.lanvavel.res.prices", Context.MODE_PRIVATE);
        Set<String> prices = prefs.getStringSet("" + productId2, null);

        ArrayList<String> pricesList = null;
        if (prices == null) {
            pricesList = new ArrayList<String>();
        } else {
            pricesList = new ArrayList<String>(prices);
        }

        newPrice = newPrice.replace("-", "");

        if (!pricesList.contains(newPrice))
            pricesList.add(0, newPrice);
        if (pricesList.size() > 3) {
            pricesList.remove(pricesList.size() - 1);
        }
        SharedPreferences.Editor editor = prefs.edit();

        editor.putStringSet("" + productId2, new HashSet<String>(pricesList));
        editor.commit();
    }

    private ArrayList<String> getLastPrices(long productId2, long clientId2) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "com.lanvavel.res.prices", Context.MODE_PRIVATE);
        Set<String> prices = prefs.getStringSet("" + productId2, null);
        ArrayList<String> pricesList = null;
        if (prices != null) {
            pricesList = new ArrayList<String>(prices);
            return pricesList;
        } else {
            return null;
        }
    }

    /**
     * Reads the client's earlier prices and dates for this product from the local store; an empty
     * cursor gives null, and the dialog then shows no history.
     */
    private ArrayList<PriceDate> getLastPricesDate(long productId2, long clientId2) {
        Cursor lastPrices = DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource().getPreviousesPrices(productId2, clientId2);

        if (lastPrices.moveToFirst()) {
            ArrayList<PriceDate> pricesDate = new ArrayList<>();
            do {
                double price = lastPrices.getDouble(lastPrices.getColumnIndex("price"));
                long date = lastPrices.getLong(lastPrices.getColumnIndex("price_date"));
                PriceDate pd = new PriceDate(price, date);
                pricesDate.add(pd);
            } while (lastPrices.moveToNext());
            return pricesDate;
        } else {
            return null;
        }
    }

    /**
     * Shows the suggestion only while the quantity and both return fields are empty and a
     * suggestion exists; the first time it appears, the add button is animated in. Otherwise the
     * check icon shows whenever any of the three fields holds text.
     */
    private void showHideSuggestedValue() {
        if (etQuant.getText().toString().equals("") && suggestedQuantity != 0 && etReturns.getText().length() == 0 && etexpReturns.getText().length() == 0) {
            ivCheck.setVisibility(View.GONE);
            vgSuggestedQuantContainer.setVisibility(View.VISIBLE);
            tvSuggestedQuant.setText(suggestedQuantity + "");
            if (ibAddAct.getVisibility() != View.VISIBLE) {
                UIUtils.makeVisibleWithAnimation(activity, ibAddAct, R.anim.circle_scale_up);
                com.lanvavel.app.core.utils.UtilsLE.logFirebaseEvent(activity, "SHOW_SUGGESTED_QUANTITY", productId + "");
            }
        } else {
            if (etQuant.getText().toString().equals("") && etReturns.getText().length() <= 0 && etexpReturns.getText().length() <= 0) {
                ivCheck.setVisibility(View.GONE);
            } else {
                ivCheck.setVisibility(View.VISIBLE);
            }
            vgSuggestedQuantContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Snapshot used by somethingChanged. It also sets warehouseId from the selected warehouse
     * name, overriding whatever initWarehouse assigned.
     */
    private void setCurrentValues() {
        currentQuant = etQuant.getText().toString();
        currentDisc = etDisc.getText().toString();
        currentWarehouseName = spWarehouses.getSelectedItem().toString();
        if (acSerialNumber.getText() != null) {
            currentSerialNumber = acSerialNumber.getText().toString();
        } else {
            currentSerialNumber = "";
        }
        currentTransactionClass = (ModelTransactionClass) spClasses.getSelectedItem();
        warehouseId = (long) CoreDAO.getCoreDAO(activity).getWarehouseId(currentWarehouseName);
        currentComments = etRem.getText().toString();
    }

    /**
     * Reports no change only when quantity, discount, warehouse, serial, class code and remark
     * match the snapshot and the department is still the original one. A null class snapshot skips
     * the class check, and any exception counts as a change.
     */
    private boolean somethingChanged() {
        try {
            if (
                    (
                            (
                                    currentQuant.equals(
                                            etQuant.getText().toString()
                                    ) &&
                                            currentDisc.equals(
                                                    etDisc.getText().toString()
                                            ) &&
                                            currentWarehouseName.equals(
                                                    spWarehouses.getSelectedItem().toString()
                                            ) &&
                                            currentSerialNumber.equals(
                                                    acSerialNumber.getText().toString()
                                            ) &&
                                            currentDepartment.equals(
                                                    originalDepartment
                                            ) &&
                                            (
                                                    currentTransactionClass == null ||
                                                            currentTransactionClass.getClassCode().equals(
                                                                    ((ModelTransactionClass) spClasses.getSelectedItem()).getClassCode()
                                                            )
                                            ) &&
                                            currentComments.equals(
                                                    etRem.getText().toString()
                                            )
                            )
                    )
            ) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    private void updateStock(final String warehouseName) {
        AsyncTask<Void, Void, Double> t = new AsyncTask<Void, Void, Double>() {

            @Override
            protected Double doInBackground(Void... arg0) {
                try {
                    if (warehouseName != null
                            && !warehouseName.equals(getString(R.string.no_warehouse))) {
                        long id = CoreDAO.getCoreDAO(activity).getWarehouseId(warehouseName);
                        return DaoControler.getInstance().getTransactionRepository().getProductStock(activity, productId, id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Double result) {
                try {
                    if (!activity.isFinishing()) {
                        double oldStock = getProductStock(warehouseName, moduleId);
                        if (result != null) {
                            long warehouseId = CoreDAO.getCoreDAO(activity).getWarehouseId(warehouseName);
                            CoreDAO.getCoreDAO(activity).updateProductStock(productId + "",
                                    result, (int) warehouseId, System.currentTimeMillis());
                        }
                        if (valueSettingRealTimeStock != null && valueSettingRealTimeStock.equals("1")) {
                            setStock(warehouseName);
                        } else {
                            if (oldStock != result.doubleValue()) {
                                UIKotlinHelper.Companion.showAlert(activity, getString(R.string.new_stock), getString(R.string.stock_has_changed),
                                        () -> setStock(warehouseName), getString(R.string.refresh));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.execute();
    }

    /**
     * The stock label is refreshed here only when real-time inventory is not "1".
     */
    private void setStock(String warehouseName, String valueSettingRealTimeStock) {
        if (valueSettingRealTimeStock == null || !valueSettingRealTimeStock.equals("1")) { // Si activa el uso tiempo real del stock se muestra con actualizacion
            setStock(warehouseName);
        }
    }

    /**
     * Stock is computed for the loaded transaction's module id and formatted by the stock
     * formatter before display.
     */
    private void setStock(String warehouseName) {
        SalesTransaction st = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
        String stock = String.valueOf(getProductStock(warehouseName, st.getModuleId()));
        stock = com.lanvavel.app.core.utils.UtilsLE.formatStock_hide(activity, stock);
        tvStock.setText(stock);
    }

    /**
     * Stock is kept in base units and divided by the unit factor; 24 base units with a 12-unit
     * factor shows 2.
     */
    private double getProductStock(String warehouseName, Long moduleId) {
        String productId = product.getId();
        double stock = com.prideza.app.Utils.getProductStock(Long.parseLong(productId), warehouseName, CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionRepository().getLocalDataSource(), moduleId.intValue(), moduleId);
        return stock / getFactor();
    }

    /**
     * Looks up the conversion factor of the selected unit in the product's unit set; with no unit,
     * no matching row or an error, the factor is 1.
     */
    @Override
    public double getFactor() {
        try {
            if (unit != null) {
                ContentValues cv = CoreDAO.getCoreDAO(activity).getProductFactor(this.product.getUnitsSet(), unit);
                if (cv.size() > 0) {
                    return cv.getAsDouble("factor");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    private String valueSettingEnableTransactionClass;
    private String valueSettingFieldPriceList;
    private String valueSettingInventorySource;
    /**
     * Becomes true once setProductPrice finds a saved manual price; its value is passed to the
     * validator when the validator is built.
     */
    private boolean isPriceManuallyMofied = false;

    /**
     * A rule id of -1 hides the "approximate price" label. The price is saved as the manual price,
     * so the next setProductPrice shows it.
     */
    @Override
    public void setNewPriceFromPriceRules(long ruleId, double price) {
        if (ruleId == -1)
            tvAproxPriceLabel.setVisibility(View.GONE);
        else
            tvAproxPriceLabel.setVisibility(View.VISIBLE);
        com.lanvavel.app.core.utils.UtilsLE.addUpdatedPriceItem(activity, priceListId + "", productId + "", price);
    }

    /**
     * The validator treats the price as adjustable only while the price-adjust row is visible,
     * which FIELD_DETAIL_ADJUSMENT_PRICE controls.
     */
    @Override
    public boolean isPriceAdjustable() {

        return this.layoutPriceAdjust.getVisibility() == View.VISIBLE;
    }


    /**
     * Reads the unit from whichever of the spinner or label is visible; when neither is visible it
     * returns null.
     */
    @Override
    public String getUnit() {
        try {
            if (this.spProductUnit.getVisibility() == View.VISIBLE) {
                return spProductUnit.getSelectedItem().toString();
            } else if (this.tvProductUnit.getVisibility() == View.VISIBLE) {
                return tvProductUnit.getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The host must implement OnFragmentInteractionListener and be an AppCompatActivity; a failed
     * cast is rethrown with a message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

    public void setAutoStartTransaction(int autoStartTransaction) {
        this.autoStartTransaction = autoStartTransaction;
    }

    /**
     * Writes the discount type and amount only while the price-adjust row is visible. "percent" or
     * "value" follows the checked radio button, an empty amount clears both keys, and with neither
     * radio checked the values are left unchanged.
     */
    @Override
    public ContentValues setDiscountValues(ContentValues discountCv) {
        try {
            // Ahora chequeamos si el layout para aplicar descuento en precios esta visible
            if (layoutPriceAdjust.getVisibility() == View.VISIBLE) {
                String value = discount.getText().toString().trim();
                if (value.length() > 0) {
                    if (rbDiscountPercent.isChecked()) {
                        discountCv.put("discount_type", "percent");
                        discountCv.put("discount", value);
                    } else if (rbDiscountAmount.isChecked()) {
                        discountCv.put("discount_type", "value");
                        discountCv.put("discount", value);
                    }
                } else {
                    discountCv.put("discount_type", "");
                    discountCv.put("discount", "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return discountCv;
    }

    /**
     * Same rule as the ContentValues version, but applied to the transaction's discount fields.
     */
    @Override
    public void setDiscountValues(SalesTransaction salesTransaction) {
        try {
            // Ahora chequeamos si el layout para aplicar descuento en precios esta visible
            if (layoutPriceAdjust.getVisibility() == View.VISIBLE) {
                String value = discount.getText().toString().trim();
                if (salesTransaction != null && value.length() > 0) {
                    salesTransaction.discount = value;
                    if (rbDiscountPercent.isChecked()) {
                        salesTransaction.discount_type = "percent";
                    } else if (rbDiscountAmount.isChecked()) {
                        salesTransaction.discount_type = "value";
                    }
                } else {
                    salesTransaction.discount = "";
                    salesTransaction.discount_type = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Priority order: the value -2 passes straight through, then the main line id, then the return
     * line id, then the expense-return line id, and -1 when none is positive.
     */
    @Override
    public long getTransactionDetailId() {
        if (this.salesTransactionDetailId == -2) {
            return this.salesTransactionDetailId;
        } else if (this.salesTransactionDetailId > 0) {
            return this.salesTransactionDetailId;
        } else if (this.salesTransactionDetailIdForReturn > 0) {
            return this.salesTransactionDetailIdForReturn;
        } else if (this.salesTransactionDetailIdForexpReturn > 0) {
            return this.salesTransactionDetailIdForexpReturn;
        } else {
            return -1;
        }
    }

    @Override
    public void setTransactionDetailId(long transactionDetailId) {
        this.salesTransactionDetailId = transactionDetailId;
    }

    @Override
    public String getQuant() {
        return this.etQuant.getText().toString();
    }


    /**
     * Parses the shown price and falls back to the product's default price when the field is empty
     * or cannot be parsed.
     */
    @Override
    public double getProductPriceFromTextOrDefault(Product product) {
        double price = 0;
        if (edPrice != null) {
            if (getPriceFromText().toString().length() > 0) {
                try {
                    price = com.lanvavel.app.core.utils.UtilsLE.stringToDouble(getActivity(), getPriceFromText());
                } catch (Exception e) {
                    price = product.getDefault_price();
                }
            } else {
                price = product.getDefault_price();
            }
        } else {
            price = product.getDefault_price();
        }
        return price;
    }

    /**
     * Looks the price up by price list, currency, size, color and unit, and falls back to the
     * default price when no list or price exists. Discount products return their discount instead;
     * an error keeps whatever value was reached, starting from 0.
     */
    @Override
    public double getProductPriceFromPriceList() {
        Double price = 0d;
        try {
            if (priceListId != null) {
                price = CoreDAO.getCoreDAO(activity).getProductPrice(product.getId(), priceListId.toString(),
                        currency, size, color, unit);

            } else {
                price = product.getDefault_price();
            }
            if (price == null) {
                price = product.getDefault_price();
            }
            if (UtilsLE.isProductPercentageDiscount(product)) {
                price = product.getDiscount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public CharSequence getTypedReturn() {
        return etReturns.getText();
    }

    @Override
    public CharSequence getTypedexpReturn() {
        return etexpReturns.getText();
    }

    @Override
    public View getSegmentationLayout() {
        return productLayoutSegmentation;
    }

    @Override
    public String getCurrentSerialNumber() {
        return currentSerialNumber;
    }

    /**
     * The segmentation results are formatted with the formatter's flag set to false before they
     * are shown.
     */
    @Override
    public void setPriceDtoAdjust(double value) {
        etPriceDtoAdjust.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, value, false));
    }


    @Override
    public void setPriceDtoCom(double value) {
        etPriceDtoCom.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, value, false));
    }

    @Override
    public void setPriceDtoIvaTaxFinalPrice(double valIva, double valTax, double valFinalPrice) {
        etPriceDtoIva.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, valIva, false));
        etPriceDtoTax.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, valTax, false));
        etProductFinalPrice.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, valFinalPrice, false));
    }

    /**
     * Shows the scale icon; tapping it opens the scale-discount dialog with the segmentation value
     * ids under the key "arrayList".
     */
    @Override
    public void showDtoScale(final ArrayList<Integer> segValuesListId) {
        ivDtoScale.setVisibility(View.VISIBLE);
        ivDtoScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogListScaleDiscounts dialog = new DialogListScaleDiscounts();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("arrayList", segValuesListId);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "dialogScaleDiscounts");
            }
        });
    }

    /**
     * Sends code 13 to the host, the same code the back handler sends when it leaves without
     * changes.
     */
    @Override
    public void productAdded(double quant, Long productId, String originalDepartment, String currentDepartment) {
        mListener.onGenericFragmentInteraction(13L, null);
    }

    /**
     * Returns null both when no class is selected and when the placeholder is selected; the
     * placeholder is recognised by its code matching the select_class text.
     */
    @Override
    public ModelTransactionClass getSelectedClass() {
        return currentTransactionClass != null && !currentTransactionClass.getClassCode().equals(activity.getString(R.string.select_class)) ?
                currentTransactionClass : null;
    }

    public void calculeDiscountAndSetPrice() {
        if (this.productValidatorClassic != null) {
            this.productValidatorClassic.calculeDiscountAndSetPrice();
        }
    }

    public ProductValidatorClassic getProductValidatorClassic() {
        return this.productValidatorClassic;
    }

    private TextView tvSubtotal;

    /**
     * For a normal product the subtotal is quantity × price × (100 − discount) / 100; for example,
     * 3 × 10 with a 10 % discount gives 27. It also refreshes the applied-discount field. A
     * quantity of "", "." or "-" shows 0.
     */
    private void updateSubtotal() {
        String quantString = ((EditText) rootView.findViewById(R.id.etProductQuant)).getText().toString();
        double subtotal = 0;
        if (!quantString.equals("") && !quantString.equals(".") && !quantString.equals("-")) {
            double quantity = Double.parseDouble(quantString);
            BigDecimal quantBig = new BigDecimal(quantity);
            qty = quantBig.doubleValue() + "";
            Double price = getProductPriceFromTextOrDefault(product);
            if (price == null) {
                price = 0d;
            }
            if (!UtilsLE.isProductPercentageDiscount(product)) {
                subtotal = quantity * price;
                String disc = ((EditText) rootView.findViewById(R.id.etProdDisc)).getText().toString();
                double discountDouble = 0;
                if (!disc.equals("") && !disc.equals(".")) {
                    BigDecimal quantDisc = new BigDecimal(disc);
                    discountDouble = quantDisc.doubleValue();
                    subtotal = subtotal * ((100 - discountDouble) / 100);
                }
                Double discountApplied = CoreDAO.getCoreDAO(activity).getDiscountApplied(product, quantBig.doubleValue(), discountDouble + "");
                Double total = ((quantBig.doubleValue() * getProductPriceFromTextOrDefault(product)) * discountApplied) / 100;
                etDiscountApplied.setText(total.toString());
            } else {
                SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                int index = salesTransactionDetail != null ? salesTransactionDetail.getDetail_number().intValue() - 1 : UtilsLE.getMaxDetailNumber(salesTransaction);
                for (TransactionDetail td : salesTransaction.getDetails()) {
                    SalesTransactionDetail std = (SalesTransactionDetail) td;
                    if (std.getDetail_number().intValue() == index) {
                        subtotal = (std.getTransaction_detail_grossvalue() * -1) * ((quantity * price) / 100);
                        ((TextView) rootView.findViewById(R.id.tvSubtotal)).setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency_hide(activity, subtotal, true));
                        return;
                    }
                }
                subtotal = 0;
            }
        }
        ((TextView) rootView.findViewById(R.id.tvSubtotal)).setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency_hide(activity, subtotal, true));
    }

    /**
     * Recomputes the subtotal on every change of the per-line discount field.
     */
    private class DiscountTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateSubtotal();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

    /**
     * Home is the only item handled, but every item is reported as consumed. When something
     * changed, a save prompt answers with code 13; when the auto-start flag is 10, a discard
     * prompt answers with code 0. Button 1 saves through readUIFieldsAndAddProduct and button 2
     * sends the code. Without changes, 13 is sent at once.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            long negativeFlag = 13;
            if (somethingChanged() || autoStartTransaction == 10) {
                String msg = "";
                if (autoStartTransaction == 10) {
                    negativeFlag = 0;

                    com.lanvavel.app.model.Module m = DaoControler.getInstance().getModuleById(moduleId);

                    if (m != null) {
                        msg = (getString(com.prideza.core.R.string.discard) + " "
                                + getString(m.getNameId()) + " ?");
                    }
                } else {
                    msg = getString(R.string.save_changes_product);
                    UIUtils.setSlideRightReturnTransition(activity);
                }
                final long responseCode = negativeFlag;
                UIUtils.showBackAlert(activity, msg,
                        new AlertDialogFragment.OnDialogFragmentInteractionListener() {

                            @Override
                            public void onDialogFragmentInteraction(int which) {
                                if (which == 1) {
                                    readUIFieldsAndAddProduct();
                                } else if (which == 2) {
                                    mListener.onGenericFragmentInteraction(responseCode, null);
                                }
                            }
                        });

            } else {
                mListener.onGenericFragmentInteraction(13L, null);
            }
        }
        return true;
    }

    /**
     * The regular-price row is shown when KEEP_LAST_PRICE_BY_CLIENT is "1", or when
     * FIELD_DETAIL_ADJUSMENT_PRICE exists and is not "0"; otherwise it is hidden.
     */
    private void showRegularPrice() {
        if (settingKeepLastPrice == null || !settingKeepLastPrice.equals("1")) {
            if (settingAdjusmentPrice == null || settingAdjusmentPrice.equals("0")) {
                layoutRegularPrice.setVisibility(View.GONE);
                return;
            }
        }
        layoutRegularPrice.setVisibility(View.VISIBLE);
        setRegularPrice();
    }

    /**
     * Repeats the visibility guard so it can also be called on its own; it shows the first element
     * of the price lookup, and any failure shows "0".
     */
    private void setRegularPrice() {
        try {
            if ((settingKeepLastPrice == null || !settingKeepLastPrice.equals("1"))
                    && (settingAdjusmentPrice == null || settingAdjusmentPrice.equals("0"))) {
                return;
            }
            Object[] result = getProductPrice2(CoreDAO.getCoreDAO(activity), clientId + "", priceListId, currency, size, color, unit);
            edRegularPrice.setText(com.lanvavel.app.core.utils.UtilsLE.formatCurrency(activity, result[0] + "", false));
        } catch (Exception e) {
            edRegularPrice.setText(0 + "");
        }
    }

    /**
     * Overridable hook that forwards to the shared price lookup with this product and the
     * FIELD_PRICE_LIST setting.
     */
    protected Object[] getProductPrice2(CoreDAO coreDAO, String clientId, Long priceIsList,
                                        String cCurrency, String size2, String color2, String unit2) {
        return com.prideza.app.Utils.getProductPrice2(coreDAO, clientId, priceIsList, cCurrency, size2, color2, unit2, product, valueSettingFieldPriceList);
    }

    public void setViewListener() {
        discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    String quantString = ((EditText) v).getText().toString();
                    Double descuento = Double.valueOf((Double
                            .parseDouble(quantString.toString())));
                    if (descuento <= 100) {
                        descuento = new Double(0);
                        try {
                            descuento = Double.parseDouble(discount.getText()
                                    .toString());
                        } catch (Exception e) {
                        }

                        Double discountApplied = CoreDAO.getCoreDAO(activity).getDiscountApplied(product, descuento, quantString.toString());
                        double price = com.lanvavel.app.core.utils.UtilsLE.stringToDouble(getActivity(), getPriceFromText());

                        Double total = ((descuento.doubleValue() * price) * discountApplied) / 100;
                        etDiscountApplied.setText(total.toString());

                    } else {
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(R.string.error_bad_product_discount),
                                Toast.LENGTH_SHORT).show();
                        discount.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Inserting text at the start of an empty field (start and before both 0) animates the add
        // button in and updates the suggestion state. After each change, the new quantity (blank
        // becomes "0") goes to the validator, which uses the discount path while the price-adjust
        // row is visible and plain repricing otherwise.
        etQuant.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (!s.toString().equals("")) {
                    if (before == start && before == 0) {
                        if (ibAddAct.getVisibility() != View.VISIBLE) {
                            UIUtils.makeVisibleWithAnimation(activity, ibAddAct, R.anim.circle_scale_up);
                        }
                        showHideSuggestedValue();
                    }
                } else {
                    showHideSuggestedValue();
                }
                updateSubtotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNewQuant = s.toString();
                if (strNewQuant.trim().length() == 0)
                    strNewQuant = "0";

                // Table names are derived from the module code name; for "order" they are
                // "orders", "orders_detail" and "order_id".
                String prefix = DaoControler.getInstance().getModuleById(moduleId).getCodeName();
                if (productValidatorClassic != null) {
                    if (layoutPriceAdjust.getVisibility() == View.VISIBLE) {
                        productValidatorClassic.calculeDiscountAndSetPrice(activity, CoreDAO.getCoreDAO(activity),
                                DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                                null, translationProbe, settingKeepLastPrice,
                                prefix + "s", prefix + "s" + "_detail", prefix + "_id", transactionId, salesTransactionDetailId,
                                "" + clientId, priceListId, currency, (int) moduleId, strNewQuant, getUnit(), size, color, getFactor() + "");
                    } else {
                        productValidatorClassic.setProductPrice(activity, translationProbe, CoreDAO.getCoreDAO(activity),
                                DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                                settingKeepLastPrice, prefix + "s", prefix + "s" + "_detail", prefix + "_id", transactionId, salesTransactionDetailId,
                                "" + clientId, priceListId, currency, size, color, unit, (int) moduleId, strNewQuant, getFactor() + "");
                    }
                    updateSubtotal();
                }
            }
        });

        // Unit, size, color and factor are captured as values when this runs, so the discount
        // listeners keep using those values even if the unit changes later.
        CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
        setDiscountEvents(activity, coreDAO,
                DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                translationProbe, settingKeepLastPrice,
                DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s",
                DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "s" + "_detail",
                DaoControler.getInstance().getModuleById(moduleId).getCodeName() + "_id", transactionId, salesTransactionDetailId,
                "" + clientId, priceListId, currency, (int) moduleId, getUnit(), size, color, getFactor() + "");

    }

    /**
     * Recomputes the price when the discount field loses focus or Done is pressed; returning false
     * leaves the keyboard action to the system. Choosing percent resets values above 100 to 0 and
     * limits input to 0–100. Leaving percent widens the limit to 0–99999999, and choosing amount
     * sends the value as "value".
     */
    protected void setDiscountEvents(final Context context, final CoreDAO coreDao, final TransactionDAO transactionDao, final TranslationProbe2 translationProbe,
                                     final String settingKeepLastPrice, final String headerTable, final String detailTable, final String keyField, final long transactionId, final long salesTransactionDetailId, final String clientId, final Long priceListId, final String currency,
                                     final int moduleId, final String unit, final String size, final String color, final String factor) {
        discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    productValidatorClassic.calculeDiscountAndSetPrice(context,
                            coreDao,
                            transactionDao,
                            null, translationProbe, settingKeepLastPrice, headerTable, detailTable, keyField, transactionId, salesTransactionDetailId, clientId, priceListId, currency, moduleId, etQuant.getText().toString(), unit, size, color, factor);
                }
            }
        });

        discount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    productValidatorClassic.calculeDiscountAndSetPrice(context,
                            coreDao,
                            transactionDao,
                            null, translationProbe, settingKeepLastPrice, headerTable, detailTable, keyField, transactionId, salesTransactionDetailId, clientId, priceListId, currency, moduleId, etQuant.getText().toString(), unit, size, color, factor);
                }
                return false;
            }
        });

        rbDiscountPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        String value = discount.getText().toString().trim();
                        if (value.trim().length() > 0 && Double.parseDouble(value) > 100) {
                            value = "0";
                            discount.setText("0");
                        }
                        ContentValues discountCv = new ContentValues();
                        discountCv.put("discount_type", "percent");
                        discountCv.put("discount", value);
                        productValidatorClassic.calculeDiscountAndSetPrice(context,
                                coreDao,
                                transactionDao,
                                discountCv, translationProbe, settingKeepLastPrice, headerTable, detailTable, keyField, transactionId, salesTransactionDetailId, clientId, priceListId, currency, moduleId, etQuant.getText().toString(), unit, size, color, factor);
                        discount.setFilters(new InputFilter[]{new com.prideza.app.Utils().new
                                InputFilterMinMax(0, 100)});
                    } else {
                        discount.setFilters(new InputFilter[]{new com.prideza.app.Utils().new
                                InputFilterMinMax(0, 99999999)});
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        rbDiscountAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        String value = discount.getText().toString().trim();
                        ContentValues discountCv = new ContentValues();
                        discountCv.put("discount_type", "value");
                        discountCv.put("discount", value);
                        productValidatorClassic.calculeDiscountAndSetPrice(context,
                                coreDao,
                                transactionDao, discountCv, translationProbe, settingKeepLastPrice, headerTable, detailTable, keyField, transactionId, salesTransactionDetailId, clientId, priceListId, currency, moduleId, etQuant.getText().toString(), unit, size, color, factor);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When the price is hidden behind the hidden_price placeholder, the price-list price is used
     * as text instead.
     */
    @Override
    public String getPriceFromText() {
        String price = edPrice.getText().toString();
        if (price.equals(activity.getString(R.string.hidden_price))) {
            price = "" + getProductPriceFromPriceList();
        }
        return price;
    }

    @Override
    public String getRemark() {
        return etRem.getText().toString();
    }

    /**
     * The normal line is searched when grouping is on ("TRUE" or "1") for a product that is not a
     * discount, or whenever a detail id above zero was given. The return line is always searched.
     * The expense-return line is the last line with the expense-return product whose remark equals
     * this product's name.
     */
    private void getDetail(SalesTransaction transaction) {
        if (settingGroupingDetail != null && (settingGroupingDetail.equalsIgnoreCase("TRUE") || settingGroupingDetail.equalsIgnoreCase("1")) && !UtilsLE.isProductPercentageDiscount(product) || detailId > 0) {
            salesTransactionDetail = transaction.findFirstDetail(detailId, productId, currentDepartment, false);
        }
        this.salesTransactionDetailForReturn = transaction.findFirstDetail(null, productId, currentDepartment, true);
        Long expReturnProductId = CoreDAO.getCoreDAO(activity).getProductForExpReturnId();
        if (expReturnProductId != null) {
            for (TransactionDetail td : transaction.getDetails()) {
                SalesTransactionDetail export_product = (SalesTransactionDetail) td;
                if (export_product.getProduct_id() == expReturnProductId.longValue() && export_product.getTransaction_detail_remark().equals(product.getName())) {
                    this.salesTransactionDetailForexpReturn = export_product;
                }
            }
        }
    }

    private ArrayAdapter<String> propertyAdapter;

    /**
     * Lists the warehouses available for this product and module; an empty list gets a
     * no_warehouse placeholder, so the spinner always has an item. Each selection updates the
     * name, the id, the stock and the serial list. The starting warehouse is the line's own, then
     * the product's default, then the most recent one.
     */
    private void initWarehouse(long transactionDetailWarehouseId) {
        // Agregar el warehouses
        List<String> list = CoreDAO.getCoreDAO(activity).getWarehouseListNameByProduct(productId + "", (int) moduleId);
        spWarehouses.setVisibility(View.VISIBLE);
        propertyAdapter = new ArrayAdapter<>(activity, R.layout.row_order_product_spinner, R.id.textView2, list);
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(getString(R.string.no_warehouse));
            propertyAdapter = new ArrayAdapter<>(activity, R.layout.row_order_product_spinner, R.id.textView2, list);
        }
        spWarehouses.setAdapter(propertyAdapter);
        spWarehouses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    currentWarehouseName = (String) parent.getItemAtPosition(position);
                    warehouseId = Long.valueOf(CoreDAO.getCoreDAO(activity).getWarehouseId(currentWarehouseName));
                    setStock(currentWarehouseName, valueSettingRealTimeStock);
                    initSerialNumber(serialNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (transactionDetailWarehouseId == -1) {
            transactionDetailWarehouseId = CoreDAO.getCoreDAO(activity).getDefaultWarehouse(productId);
            if (transactionDetailWarehouseId == -1) {
                transactionDetailWarehouseId = CoreDAO.getCoreDAO(activity).getMostCurrentWarehouseId(productId);
            }
        }
        if (transactionDetailWarehouseId != -1) {
            setWarehouse(transactionDetailWarehouseId + "");
            warehouseId = Long.valueOf(transactionDetailWarehouseId);
        }
    }

    /**
     * Empty stored units select the first unit and set the field directly; otherwise the first
     * exact match is selected, and the spinner listener then sets the field.
     */
    private void initUnitsOfMeasure(String units) {
        SpinnerAdapter adapter = spProductUnit.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            String unit = adapter.getItem(i).toString();
            if (units == null || units.equals("")) {
                this.unit = adapter.getItem(0).toString();
                spProductUnit.setSelection(0);
                return;
            } else {
                if (unit.equals(units)) {
                    spProductUnit.setSelection(i);
                    i = adapter.getCount();
                }
            }
        }
    }

    /**
     * The serial list is filtered by product, module, stored serial and the current warehouse, so
     * it is rebuilt on each warehouse change. A non-null serial is preselected, while null clears
     * the text.
     */
    private void initSerialNumber(String serialNum) {
        try {

            List<String> serialList = CoreDAO.getCoreDAO(activity).getSerialNumberListNameByProduct(activity, productId + "", (int) moduleId, serialNum, warehouseId + "", true);
            this.acSerialNumber.setVisibility(View.VISIBLE);

            serialNumberAdapter = new ArrayAdapter<String>(
                    activity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, serialList);

            this.acSerialNumber.setAdapter(serialNumberAdapter);

            if (serialNum != null) {
                setSerialNumber(serialNum);
                spWarehouses.setEnabled(false); // Cuando edita un serial no permite cambiar el Warehouse
            } else {
                this.acSerialNumber.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Departments are hidden only when ENABLE_DEPARTMENTS_STORE is "0". Choosing a department
     * other than the original looks for an existing line of this product there; finding one shows
     * an error and keeps the current department. The lookup replaces salesTransactionDetail with
     * its result, even when that result is null.
     */
    private void initDepartments() {
        //Verificar si tiene habilitado productos departments
        String settingDepartments = CoreDAO.getCoreDAO(activity).getSetting("ENABLE_DEPARTMENTS_STORE", 150);
        View vgDepartmentContainer = rootView.findViewById(R.id.vgDepartmentContainerParent);
        if (settingDepartments != null && settingDepartments.equals("0")) {
            vgDepartmentContainer.setVisibility(View.GONE);
        } else {
            btAssignDep = (TextView) rootView.findViewById(R.id.btAssignDep);
            vgAssignDepContainer = rootView.findViewById(R.id.vgAssignDepContainer);
            setDepartmentToLabelAndAdapter();
            vgAssignDepContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectDepartmentDialogFragmentList alertDialogFragment = SelectDepartmentDialogFragmentList.newInstance(getString(R.string.assign_department), null, getString(R.string.no_department),
                            getString(R.string.cancel), transactionId, moduleId, clientId);
                    alertDialogFragment.setmListener(new SelectDepartmentDialogFragmentList.OnSelectDepartmentDialogFragmentInteractionListener() {
                        @Override
                        public void onSelectDepartmentDialogFragmentInteraction(int which,
                                                                                Object result) {
                            if (result instanceof String) {
                                String strDepartment = (String) result;
                                if (!originalDepartment.equals(strDepartment)) {
                                    Visit visit = DaoControler.getInstance().getVisitById(visitId);
                                    SalesTransaction st = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visit.getVisit_id(), moduleId);
                                    if (st != null) {
                                        salesTransactionDetail = st.findFirstDetail(detailId, productId, strDepartment, false);
                                    }
                                    if (salesTransactionDetail != null) {
                                        String dep = strDepartment.equals("") ? getString(R.string.no_department) : strDepartment;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(activity.getResources().getString(R.string.error_existing_product_on_department, dep, originalDepartment)).setCancelable(false).setPositiveButton(com.prideza.core.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        return;
                                    }
                                }
                                currentDepartment = strDepartment;
                                setDepartmentToLabelAndAdapter();
                            }
                        }
                    });
                    alertDialogFragment.show(activity.getSupportFragmentManager(), "change_price_dialog");

                }
            });
        }
    }

    /**
     * An empty department name is shown as the no_department label.
     */
    private void setDepartmentToLabelAndAdapter() {
        if (!currentDepartment.equals("")) {
            btAssignDep.setText(currentDepartment);
        } else {
            btAssignDep.setText(R.string.no_department);
        }
    }


    /**
     * Matches by warehouse id rather than by name; for example, "5" selects the first entry whose
     * name resolves to id 5. Errors are ignored.
     */
    public void setWarehouse(String stW) {
        try {
            if (propertyAdapter != null) {
                for (int i = 0; i < propertyAdapter.getCount(); i++) {
                    String warehouse = propertyAdapter.getItem(i).toString();
                    int id = CoreDAO.getCoreDAO(activity).getWarehouseId(warehouse);
                    String warehouseString = String.valueOf(id);
                    if (warehouseString.equals(stW)) {
                        spWarehouses.setSelection(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the text only when the serial is in the adapter's list; otherwise the field is left as
     * it is.
     */
    public void setSerialNumber(String stW) {
        try {
            if (serialNumberAdapter != null) {
                for (int i = 0; i < serialNumberAdapter.getCount(); i++) {
                    String serialNumber = serialNumberAdapter.getItem(i).toString();
                    if (serialNumber.equals(stW)) {
                        acSerialNumber.setText(serialNumber);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always false, so the validator treats the typed quantity as the line's own quantity.
     */
    @Override
    public boolean isTotalQuantity() {
        return false;
    }

    /**
     * One earlier price and the stored price_date value, which the dialog formats with
     * TimeUtils.formatShortDate.
     */
    class PriceDate {
        public PriceDate(double price, long date) {
            this.price = price;
            this.date = date;
        }

        public double price;
        public long date;
    }
}

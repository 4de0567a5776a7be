/*
 * Runs the checkout screen of one sales transaction, whose module (order, invoice, estimate and
 * others) comes from the module id. It loads the transaction and its client, then fills the header
 * controls: ship-to address, e-mail copy, payment terms and form, class, shipping method, dates,
 * discount and the item list grouped by department. Most user changes are written straight back
 * through DaoControler. Module settings read in onCreate decide which sections appear and how
 * dates and shipping behave. Once the view exists, a background task reruns the GROSS, DISCOUNT
 * and TAX pricing rules and stores payment and shipping data; the totals are then redrawn through
 * a main-thread Handler. The host activity must implement OnFragmentInteractionListener; it
 * receives numeric navigation codes and calls closeTransaction to finish the checkout.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.ShippingMethod;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.core.visitmanager.VisitManager;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CheckoutFragment extends Fragment
{
    /**
     * Host activity, cast in onAttach. Clicks on the pick-list, ship-to and e-mail buttons, and
     * the answers to the confirm-address dialog, reach it as numeric codes through
     * onGenericFragmentInteraction.
     */
    private OnFragmentInteractionListener mListener;
    private View rootView;
    private ViewGroup vgRowAddedItemsContainer;
    private ViewGroup vgPaymentTerms, vgPaymentMethod, vgClassesLayout, signatureLayoutParent, signatureLayout, containerShippingMethod, containerShippingDate, containerReferenceNumber, layoutDiscount;

    private Button btChangeEmail;
    private Button btChangeAddress;

    private Spinner spPayTerms, spPayForms, spClasses, spShippingMethod, spDiscLabel;
    private TextView tvDate, tvDue, tvBalance, btPickADate;
    private View tvDueLabel;
    private Button btnPickADate;
    private TextView tvItemsQuant, tvSubtotal, tvDiscount, tvTax, tvTotal;
    private TextView tvShippingCost, tvShippingCostLabel;

    /**
     * Raw setting values read once in onCreate. Null means the setting is absent, and most checks
     * below compare against the string "1".
     */
    private String valueSettingPrint, valueSettingConsecutive, valueSettingEmailData, valueSettingReceivable, valueSettingSeveralTransactionSInDay, valueSettingEnableTransactionClass, valueSettingDisableDateChange, valueSettingEnableShippingMethod, valueSettingEnableShippingDate, valueSettingEnablePONumber, valueSettingReqPayment;

    private EditText discount;
    private TextView tvHeaderTotal, tvClientNameSales;
    /**
     * Ids taken from the fragment arguments. Every handler passes this same triple to
     * DaoControler.getTransaction and reloads the transaction at that moment, rather than keeping
     * it in a field.
     */
    private long visitId, transactionId, moduleId;
    private long initDate;
    private Button btSeePickList;

    /**
     * Loaded in onCreate only when visitId is neither 0 nor -1. Its state gates editing: most
     * handlers treat state 0 (or no visit) as pending and writable, and onCreateView treats state
     * 1 (or no visit) as read-only.
     */
    private Visit visit;
    private EditText etPONumber, etComments;
    private MobileUserDao mobileUserDao;
    private LogDAO logDao;
    protected ViewGroup docLayout;
    protected ViewGroup docLayoutParent;
    protected ViewGroup photoLayout;
    protected ViewGroup photoLayoutParent;
    private Rules ruleProbe;
    private TranslationProbe2 translationProbe;
    private Activity activity;
    /**
     * Set at the end of onCreateView: true only when a visit exists and its state is not 1. It is
     * required for due-date recalculation, it is passed to the attachment loader, and it allows
     * temp attachments to be cleared.
     */
    private boolean isEditable;
    /**
     * True from onCreate until the pay-terms listener first moves the due date without asking.
     * While it is true, even an invoice gets its recalculated due date applied directly instead of
     * through the confirmation dialog.
     */
    private boolean loadingFragmentPayTerms;
    private String serverSentMail;

    /**
     * Created in onCreate on the thread that runs lifecycle callbacks. showTotalValues posts
     * through it, so totals can be requested from the background task.
     */
    private Handler handler;

    /**
     * Attribute fields built in onCreateView only when both a transaction and a client were found.
     * Until then it is null, and the wrappers below check for that.
     */
    private OptionalField optionalField;

    /**
     * Stores the three ids under the keys that onCreate reads back. The module id travels under
     * "module_code".
     */
    public static CheckoutFragment newInstance(long visitId, long moduleId, long transactionId) {
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        args.putLong("visit_id", visitId);
        args.putLong("transaction_id", transactionId);
        args.putLong("module_code", moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public CheckoutFragment() {
    }


    private String mCurrentPhotoPath;

    private TransactionLocalDataSource transactionDao;
    private CoreDAO coreDao;

    /**
     * Snapshot of the seven ship-to parts (four lines, city, state, zip), taken when the user
     * picks response 2 in the confirm-address dialog. While it is non-null, closeTransaction calls
     * applyAddressChanges to push the differences to the client record.
     */
    private String[] shippingAddressPartsBeforeEdit;

    /**
     * Set to true by either dialog response and never reset. The confirm-address dialog therefore
     * appears at most once per fragment instance.
     */
    private boolean shipAddressReviewed = false;

    /**
     * Given by setPriceList. The background save writes it as price_list_id, using 0 when it was
     * never set.
     */
    private Long priceListId;

    /**
     * Resolved in onCreateView from the transaction's client id. When neither lookup finds it, the
     * host activity is finished and no section setup runs.
     */
    private Client client = null;


    /**
     * Reads the ids and caches module settings before any view exists. It relies on onAttach
     * having already set activity and coreDao, which the fragment lifecycle does first. An absent
     * consecutive-number setting defaults to "0" and an absent e-mail validation setting to "2".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        handler = new Handler();
        if(getArguments() != null){
            visitId = getArguments().getLong("visit_id");
            transactionId = getArguments().getLong("transaction_id");
            moduleId = getArguments().getLong("module_code");
        }

        valueSettingPrint = coreDao.getSetting("ORDER_PRINT", (int) moduleId);
        valueSettingConsecutive = coreDao.getSetting("CONSECUTIVE", (int) moduleId);
        valueSettingEmailData = coreDao.getSetting("VALIDATE_ORDER_EMAIL_DATA", (int) moduleId);
        valueSettingReceivable = coreDao.getSetting("RECEIVABLES_CONTROL", (int) moduleId);
        valueSettingSeveralTransactionSInDay = coreDao.getSetting("DENY_SEVERAL_TRANSACTIONS_IN_DAY", (int) moduleId);
        // This setting is read under the fixed module code 150 rather than the current module id,
        // as are the free-shipping and confirm-address settings further down.
        valueSettingEnableTransactionClass = coreDao.getSetting("ENABLE_TRANSACTION_CLASS", 150);
        valueSettingDisableDateChange = coreDao.getSetting("DISABLE_DATE_CHANGE", (int) moduleId);
        valueSettingEnableShippingMethod = coreDao.getSetting("ENABLE_SHIPPING_METHOD", (int) moduleId);
        valueSettingEnableShippingDate = coreDao.getSetting("ENABLE_SHIPPING_DATE", (int) moduleId);
        valueSettingEnablePONumber = coreDao.getSetting("ENABLE_PO_NUMBER", (int) moduleId);

        valueSettingConsecutive = valueSettingConsecutive == null ? "0" : valueSettingConsecutive;
        valueSettingEmailData = valueSettingEmailData == null ? "2" : valueSettingEmailData;
        serverSentMail = valueSettingEmailData;


        translationProbe = new TranslationProbe2(activity, new Handler());
        initDate = (new Date()).getTime();
        setHasOptionsMenu(true);

        initVisitAndSalesTransaction();

        this.ruleProbe = new Rules(activity);

        // REQ_PAYMENT is read under module code 205. When it is "1", the due-date picker is not
        // wired and the pay-terms spinner is locked after setup.
        valueSettingReqPayment = CoreDAO.getCoreDAO(activity).getSetting("REQ_PAYMENT", 205);
        loadingFragmentPayTerms = true;

    }

    /**
     * Inflates the layout and binds the views, then loads the transaction and its client. With a
     * client, it fills every section, wires the date pickers and builds the optional fields;
     * without one, it shows a toast and finishes the activity. The setting-driven visibility
     * toggles run in every case. A visit that is missing or in state 1 turns the header inputs
     * read-only.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_checkout, container, false);

        instantiateViewInstances();

        SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

        // When the transaction cannot be loaded, none of the section setup below runs and the
        // controls keep their layout defaults.
        if (transaction != null) {
            // Looks in the local transaction store first, then falls back to CoreDAO with an empty
            // second argument.
            client = transactionDao.loadClient(transaction.getClient_id()+"");
            if(client == null){
                client = CoreDAO.getCoreDAO(activity).loadClient(transaction.getClient_id()+"", "");
            }

            if (client != null) {
                tvClientNameSales.setText(client.getBranch_name());

                // Every setter here receives the same transaction object. Several of them modify
                // it and call DaoControler.update, so each later write also carries the earlier
                // changes.
                initSendEmailButton(transaction);

                initShipToButton(transaction);

                initTextFields(transaction);

                setTermsList(transaction);

                setClasses(transaction);

                setShippingMethods(transaction);

                setDates(rootView, transaction);

                setPayForm(transaction);

                setDiscount(transaction);

                // Estimates hide the pick-list button with INVISIBLE, which keeps its space in the
                // layout; the click handler is still attached.
                if(moduleId == ModuleCodes.ESTIMATE_MODULE_CODE) {
                    btSeePickList.setVisibility(View.INVISIBLE);
                }
                // Sends code 24 to the host with no payload.
                btSeePickList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onGenericFragmentInteraction(24L, null);
                    }
                });

                // Each picker reloads the transaction at click time, so the chosen date is applied
                // to the currently stored record and not to the object loaded when the view was
                // built.
                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        final SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

                        DaoControler.getInstance().showDatePicker(activity, tvDate, new IMyDatePickerListener() {
                            @Override
                            public void dateSet(long millis) {
                                // The transaction date is stored exactly as picked, without the
                                // midnight normalisation that the due and shipping dates get.
                                transaction.setDate(millis);
                                DaoControler.getInstance().update(activity, transaction);
                            }
                        }, transaction.getDate() , false, false,  false);
                    }

                });

                // Orders have no due date, so both the value and its label are removed. For other
                // modules, the due date can be tapped only when REQ_PAYMENT is not "1".
                if (moduleId == ModuleCodes.ORDER_MODULE_CODE) {
                    tvDue.setVisibility(View.GONE);
                    tvDueLabel.setVisibility(View.GONE);
                } else {
                    if ((valueSettingReqPayment == null) || (!valueSettingReqPayment.equals("1"))) {
                        tvDue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                final SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

                                DaoControler.getInstance().showDatePicker(activity, tvDue, new IMyDatePickerListener() {
                                    @Override
                                    public void dateSet(long timeInMill) {
                                        // Normalised through TimeUtils.getMidnightTime before
                                        // saving, the same base setTermsList uses when it computes
                                        // due dates.
                                        timeInMill = TimeUtils.getMidnightTime(timeInMill);
                                        transaction.setDueDate(timeInMill);
                                        DaoControler.getInstance().update(activity, transaction);
                                    }
                                }, transaction.getDueDate() , false, false,  false);
                            }

                        });
                    }
                }


                // The shipping date is kept as a string of epoch milliseconds. An empty or
                // unparsable value makes the picker start at the current time instead.
                btPickADate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                        String shippingDateStr = transaction.getShippingDate();
                        long shipingDate = System.currentTimeMillis();
                        try {
                            if (shippingDateStr != null && !shippingDateStr.equals("")) {
                                shipingDate = Long.parseLong(shippingDateStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DaoControler.getInstance().showDatePicker(activity, btPickADate, new IMyDatePickerListener() {
                            @Override
                            public void dateSet(long millis) {
                                millis = TimeUtils.getMidnightTime(millis);
                                // Stored as a decimal string; setDates and this handler parse it
                                // back with Long.parseLong.
                                transaction.setShippingDate(millis + "");
                                DaoControler.getInstance().update(activity, transaction);
                            }
                        }, shipingDate, false, true, false);
                    }
                });

                // Item sections are built after the header sections. The optional attribute fields
                // are then created for the transaction's table, keyed by the client id, and
                // pre-filled from the transaction's column values.
                initItems(inflater, transaction);

                optionalField = new OptionalField(activity, rootView,CoreDAO.getCoreDAO(activity), getFragmentManager(),transaction.getTableName(), R.id.attr_fields, com.prideza.applogic.R.layout.attr_field_checkout_layout_le );
                optionalField.enableAlternativeFields("_id",client.getId().toString());
                optionalField.setAllFieldValues(transaction.convertToContentValues(transactionDao));

            } else {
                // No client could be resolved: the user is told and the host activity is finished.
                // The code below still runs and the view is returned.
                Toast.makeText(activity, R.string.no_customer_found, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }


        coreDao = CoreDAO.getCoreDAO(activity);
        // When DISABLE_DATE_CHANGE is "1" (compared case-insensitively), the transaction date
        // cannot be tapped.
        if (valueSettingDisableDateChange != null && valueSettingDisableDateChange.equalsIgnoreCase("1")) {
            tvDate.setEnabled(false);
        }

        // The class, shipping-method and shipping-date sections each appear only when their
        // setting is "1"; a missing setting hides them.
        if (valueSettingEnableTransactionClass != null && valueSettingEnableTransactionClass.equalsIgnoreCase("1")) {
            vgClassesLayout.setVisibility(View.VISIBLE);
        } else {
            vgClassesLayout.setVisibility(View.GONE);
        }

        if (valueSettingEnableShippingMethod != null && valueSettingEnableShippingMethod.equalsIgnoreCase("1")) {
            containerShippingMethod.setVisibility(View.VISIBLE);
        } else {
            containerShippingMethod.setVisibility(View.GONE);
        }


        if (valueSettingEnableShippingDate != null && valueSettingEnableShippingDate.equalsIgnoreCase("1")) {
            containerShippingDate.setVisibility(View.VISIBLE);
        } else {
            containerShippingDate.setVisibility(View.GONE);
        }

        // Unlike the toggles above, the reference-number section is shown by default. It is hidden
        // only when ENABLE_PO_NUMBER is explicitly "0", so a missing setting keeps it visible.
        if (valueSettingEnablePONumber != null && valueSettingEnablePONumber.equalsIgnoreCase("0")) {
            containerReferenceNumber.setVisibility(View.GONE);
        } else {
            containerReferenceNumber.setVisibility(View.VISIBLE);
        }


        // No visit, or visit state 1, makes the screen read-only: each header input listed here
        // and the optional fields are disabled, and isEditable stays false for attachment
        // handling.
        if (visit != null && visit.getState() != 1) {
            isEditable = true;
        } else {
            tvDate.setEnabled(false);
            tvDue.setEnabled(false);
            btChangeEmail.setEnabled(false);
            btChangeAddress.setEnabled(false);
            spPayTerms.setEnabled(false);
            spPayForms.setEnabled(false);
            btPickADate.setEnabled(false);
            etPONumber.setEnabled(false);
            etComments.setEnabled(false);
            spClasses.setEnabled(false);
            spShippingMethod.setEnabled(false);
            discount.setEnabled(false);
            isEditable = false;
            spDiscLabel.setEnabled(false);
            disableOptionalFields();
        }

        return rootView;
    }

    /**
     * Fills the percent/value selector from R.array.discount_types. Position 0 maps to "percent"
     * and any other position to "value". The listener reruns the discount rules on change, and the
     * stored discount text is put back into the field at the end.
     */
    private void setDiscount(SalesTransaction transaction) {
        ArrayAdapter adapter = new ArrayAdapter(activity, com.onecode.s3.R.layout.support_simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.discount_types));
        spDiscLabel.setAdapter(adapter);

        String discount_type = transaction.discount_type;
        // A transaction without a discount type is given "percent" and saved at once, so later
        // rule runs always find a type.
        if(discount_type == null || discount_type.equals(""))
        {
            discount_type = "percent";
            transaction.discount_type = discount_type;
            DaoControler.getInstance().update(activity, transaction);
        }

        // Any stored type other than "percent" selects the second entry.
        if(discount_type.equals("percent"))
            spDiscLabel.setSelection(0);
        else
            spDiscLabel.setSelection(1);

        // Each selection reloads the transaction, updates the hint and the type on that object,
        // and saves and recalculates only under the visit check below.
        spDiscLabel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                if(position == 0)
                {
                    discount.setHint("%");
                    transaction.discount_type = "percent";
                }
                else
                {
                    discount.setHint("");
                    transaction.discount_type = "value";
                }

                // The new type is saved and totals recomputed only for no visit or a state-0
                // visit. Otherwise only the hint changes and the modified object is dropped.
                if(visit == null || visit.getState() ==0) {
                    DaoControler.getInstance().update(activity, transaction);
                    executeRuleFieldDiscountAndUpdateTotals(true, transaction);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setting the text fires the TextWatcher added in setDiscountEvents, so restoring a stored
        // discount also reruns the discount and tax rules.
        String strDiscount = transaction.discount;
        if(strDiscount != null ) {
            discount.setText(transaction.discount);
        }
    }

    /**
     * Delegates to OptionalField; does nothing before the optional fields exist.
     */
    public void disableOptionalFields() {
        if (optionalField != null) {
            optionalField.disableOptionalField();
        }
    }

    /**
     * Lets the host re-filter the optional fields after one of them changes. The new value is
     * passed both as the key value and inside a one-element array.
     */
    public void refreshOptionalField(String modifiedFieldName, String newValue) {
        if(optionalField !=null)
        {
            optionalField.enableAlternativeFields(modifiedFieldName, newValue, new String[]{newValue});
        }
    }

    /**
     * The reference number is kept in the transaction's F1 field and the comments in its remark;
     * saveTextFields writes both back on close.
     */
    private void initTextFields(SalesTransaction transaction) {
        String f1 = transaction.getF1();
        etPONumber.setText(f1);
        String remark = transaction.getRemark();
        etComments.setText(remark);
    }

    /**
     * Builds one row_added_items section per department, each holding one item_in_checkout row per
     * detail. Running gross totals for named departments live in departmentsTotal, and the section
     * title is rewritten after each item, so it ends with the full sum. For example, gross values
     * 10 and 15 in department "A" end with the title "A ( 25 ) ", where 25 is formatted as
     * currency. Items with an empty department share one section titled R.string.items_res, with
     * no total.
     */
    private void initItems(LayoutInflater inflater, SalesTransaction transaction) {

        final ArrayList<? extends TransactionDetail> details = transaction.getDetails();
        Module m = DaoControler.getInstance().getModuleById(moduleId);
        if (details != null) {
            Hashtable<String, ViewGroup> departmentalAreas = new Hashtable<>();
            Hashtable<String, Double> departmentsTotal = new Hashtable<>();
            for (TransactionDetail item : details) {
                final SalesTransactionDetail sTD = (SalesTransactionDetail)item;
                String depName = sTD.getDepartment_item();

                ViewGroup departMentArea = departmentalAreas.get(depName);

                // The first item of a department creates its section. The map key is the raw
                // department value, so all items with an empty department land in the same section
                // even though the displayed name was replaced.
                if(departMentArea == null)
                {
                    //Generar layout por categoría
                    departMentArea = (ViewGroup)inflater.inflate(R.layout.row_added_items, null, false);
                    // Only named departments get a running total; the empty department is
                    // relabelled for display instead.
                    if(depName.equals("")){
                        depName = activity.getString(R.string.items_res);
                    }else {
                        departmentsTotal.put(sTD.getDepartment_item(), sTD.getTransaction_detail_grossvalue());
                    }
                    departmentalAreas.put(sTD.getDepartment_item(), departMentArea);
                }else if(!sTD.getDepartment_item().equals("")){
                    Double subTotal = departmentsTotal.get(depName);
                    subTotal +=  sTD.getTransaction_detail_grossvalue();
                    departmentsTotal.put(sTD.getDepartment_item(), subTotal);
                }

                //Creando un checkoutItem
                View layoutItemCkeckout = inflater.inflate(R.layout.item_in_checkout, null, false);
                String itemName = sTD.getName();

                // Falls back to the product code when the detail has no name.
                if (itemName == null || itemName.equals(""))
                    itemName = sTD.getProduct_code();

                //HAY QUE MOSTRAR EXPIRY RETURNS WITH EXP_RET:...
                Long exp_ret_id = CoreDAO.getCoreDAO(activity).getProductForExpReturnId();
                // A detail for the product configured for expired returns is labelled "EXP_RET: "
                // followed by the detail's remark, in place of its name.
                if (exp_ret_id != null && sTD.getProduct_id() == exp_ret_id.longValue())
                    itemName = "EXP_RET: " + sTD.getTransaction_detail_remark() ;

                ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductName)).setText(itemName);

                //Mostrando el precio del item
                ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductPrice)).setText(UtilsLE.formatCurrency_hide(activity, sTD.getTransaction_detail_grossvalue(),true));

                // Agregando la cantidad
                ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductQuant)).setText("" + sTD.getQuantity());

                TextView tvBackorderQty = (TextView) layoutItemCkeckout.findViewById(R.id.tvBackorderQty);
                // The backorder quantity is shown only when it is present and positive; otherwise
                // its view is removed.
                if (sTD.getBackorder_qty() != null && sTD.getBackorder_qty() > 0) {
                    tvBackorderQty.setText(UIUtils.getBackorderStr(sTD.getBackorder_qty()));
                    tvBackorderQty.setVisibility(View.VISIBLE);
                } else {
                    tvBackorderQty.setVisibility(View.GONE);
                }


                // For percentage-discount products, the quantity column shows the product price
                // followed by a percent sign, and the price column keeps the gross value.
                if( com.lanvavel.app.UtilsLE.isProductPercentageDiscount(coreDao.getProduct(sTD.getProduct_id()+"")))
                {
                    ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductQuant)).setText(sTD.getProductPrice()+"%");
                    ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductPrice)).setText(UtilsLE.formatCurrency_hide(activity, sTD.getTransaction_detail_grossvalue(),true));
                }

                ((TextView) layoutItemCkeckout.findViewById(R.id.tvProductQuant)).setTextColor(activity.getResources().getColor(m.getColorId()));

                // The section's count label shows the number of rows in its product container,
                // which equals the number of details placed in it so far.
                ViewGroup vgCheckoutProductsContainer = (ViewGroup)departMentArea.findViewById(R.id.vgCheckoutProductsContainer);

                vgCheckoutProductsContainer.addView(layoutItemCkeckout);

                // The total suffix is added only for named departments; the empty-department
                // section keeps its plain title.
                String dpm =  "";
                if(!sTD.getDepartment_item().equals("")) {
                    Double total = departmentsTotal.get(depName);
                    String sTotal = UtilsLE.formatCurrency_hide(activity, total,true);
                    dpm +=  " ( " + sTotal + " ) ";
                }
                String dpm_name = depName!= null && !depName.equals("")? depName + dpm : depName;
                if(depName != null && !depName.equals("")) {
                    ((TextView) departMentArea.findViewById(R.id.tvItemsQuantLabel)).setText(dpm_name);
                }
                ((TextView) departMentArea.findViewById(R.id.tvItemsQuant)).setText(""+vgCheckoutProductsContainer.getChildCount());
            }

            // Each section is inserted at index 0, so the on-screen order is the reverse of the
            // Hashtable's enumeration order, which has no relation to the order of the details.
            Enumeration<ViewGroup> departLayouts = departmentalAreas.elements();
            while (departLayouts.hasMoreElements())
            {
                ViewGroup departLayout = departLayouts.nextElement();
                vgRowAddedItemsContainer.addView(departLayout, 0);
            }
        }
    }

    /**
     * Chooses the ship-to address: the transaction's own lines, or the client's full address when
     * all four transaction lines are empty. The choice is written back to the transaction and
     * shown on the address button, whose click sends code 12 to the host.
     */
    private void initShipToButton(SalesTransaction transaction) {
        String address = transaction.getShippingAddress();
        String address2 = transaction.getShippingAddress2();
        String address3 = transaction.getShippingAddress3();
        String address4 = transaction.getShippingAddress4();
        String city = transaction.getShipaddress_city();
        String state = transaction.getShipaddress_state();
        String zipcode = transaction.getShipaddressZipcode();


        // City, state and zip come from the client only together with the address lines. If any
        // line is set, the transaction's own city, state and zip are kept, even when they are
        // empty.
        if ((address == null || address.equals("")) && (address2 == null || address2.equals("")) && (address3 == null || address3.equals("")) && (address4 == null || address4.equals(""))) {
            address = client.getAddress();
            address2 = client.getAddress2();
            address3 = client.getAddress3();
            address4 = client.getAddress4();
            city = client.getCity();
            state = client.getState();
            zipcode = client.getZipcode();
        }

        transaction.setShippingAddress(address);
        transaction.setShippingAddress2(address2);
        transaction.setShippingAddress3(address3);
        transaction.setShippingAddress4(address4);
        transaction.setShippingCity(city);
        transaction.setShippingState(state);
        transaction.setShippingZip(zipcode);

        // The chosen address is persisted only for no visit or a state-0 visit, but it is
        // displayed in every case.
        if(visit == null || visit.getState() ==0)
            DaoControler.getInstance().update(activity, transaction);

        String addressToShow = Utils.constructAddress(transaction.getShippingAddress(),
                transaction.getShippingAddress2(),
                transaction.getShippingAddress3(),
                transaction.getShippingAddress4(),
                transaction.getShipaddress_city(),
                transaction.getShipaddress_state(),
                transaction.getShipaddressZipcode());

        btChangeAddress.setText(addressToShow);

        btChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGenericFragmentInteraction(12L, null);
            }
        });

        // Switches between the full and short ship-to label whenever the button is laid out. Free
        // space is the parent width minus the button width and the send-copy label width; for
        // example 400 - 250 - 180 = -30 is negative, so the short label is shown.
        btChangeAddress.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.vgInvoiceOpts);
                int freeSpace = parent.getWidth()  - btChangeAddress.getWidth() - rootView.findViewById(R.id.tvSendCopyLabel).getWidth();
                if (freeSpace < 0) {
                    rootView.findViewById(R.id.tvShipToLabel).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tvShipToLabelSmall).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tvShipToLabel).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tvShipToLabelSmall).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Attachment containers bound in instantiateViewInstances, exposed so code outside the
     * fragment can reach the photo, document and signature rows.
     */
    public ViewGroup getPhotoLayoutParent() {
        return photoLayoutParent;
    }

    public ViewGroup getPhotoLayout() {
        return photoLayout;
    }

    public ViewGroup getDocsLayoutParent() {
        return docLayoutParent;
    }

    public ViewGroup getDocLayout() {
        return docLayout;
    }

    public ViewGroup getSignatureLayoutParent() {
        return signatureLayoutParent;
    }

    public ViewGroup getSignatureLayout() {
        return signatureLayout;
    }


    /**
     * For no visit or a state-0 visit, resets the copy-to address to the localized "don't send
     * email" text and saves it, so each build of an editable screen starts without a copy.
     * closeTransaction later turns that text into an empty string. The click and layout listeners
     * are attached regardless of state.
     */
    private void initSendEmailButton(SalesTransaction transaction) {
        if (visit == null || visit.getState() == 0) {
            // The placeholder is a localized string, so closeTransaction compares against the same
            // resource to recognise it.
            final String copyToEmail = getString(R.string.dont_send_email);

            transaction.setEmailCopyTo(copyToEmail);
            DaoControler.getInstance().update(activity, transaction);
            btChangeEmail.setText(copyToEmail);
        }

            // Sends code 10 to the host with no payload.
            btChangeEmail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onGenericFragmentInteraction(10L, null);
                }
            });

            // Uses the same width test as the ship-to button, swapping the send-copy label for its
            // short form when space runs out.
            btChangeEmail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.vgInvoiceOpts);
                    int freeSpace = parent.getWidth() - btChangeEmail.getWidth() - rootView.findViewById(R.id.tvSendCopyLabel).getWidth();
                    if (freeSpace < 0) {
                        rootView.findViewById(R.id.tvSendCopyLabel).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tvSendCopyLabelSmall).setVisibility(View.VISIBLE);

                    } else {
                        rootView.findViewById(R.id.tvSendCopyLabel).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.tvSendCopyLabelSmall).setVisibility(View.GONE);
                    }
                }
            });
    }


    /**
     * Binds every view field from rootView. It must run right after inflation and before any
     * setter touches a view. The R.id.btPickADate view is bound twice, as btnPickADate (a Button,
     * whose text setDates writes) and as btPickADate (a TextView, which gets the click handler).
     */
    private void instantiateViewInstances() {
        tvClientNameSales = (TextView) rootView.findViewById(R.id.tvClientNameSales);
        btChangeEmail = (Button) rootView.findViewById(R.id.btChangeEmail);
        btChangeAddress = (Button) rootView.findViewById(R.id.btChangeAddress);
        spPayTerms = (Spinner) rootView.findViewById(R.id.spPayTerms);
        btnPickADate = (Button) rootView.findViewById(R.id.btPickADate);
        spPayForms = (Spinner) rootView.findViewById(R.id.spPayForms);
        // Both payment spinners start disabled before the field settings below are applied.
        spPayTerms.setEnabled(false);
        spPayForms.setEnabled(false);
        vgPaymentTerms = (ViewGroup) rootView.findViewById(R.id.vgPaymentTerms);
        vgPaymentMethod = (ViewGroup) rootView.findViewById(R.id.vgPaymentMethod);
        spClasses = (Spinner) rootView.findViewById(R.id.spClasses);
        vgClassesLayout = (ViewGroup) rootView.findViewById(R.id.containerClasses);
        spShippingMethod = (Spinner) rootView.findViewById(R.id.spShippingMethod);
        containerShippingMethod = (ViewGroup) rootView.findViewById(R.id.containerShippingMethod);
        containerShippingDate = (ViewGroup) rootView.findViewById(R.id.containerShippingDate);
        containerReferenceNumber = (ViewGroup) rootView.findViewById(R.id.containerReferenceNumber);
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDue = (TextView) rootView.findViewById(R.id.tvDue);
        tvDueLabel = rootView.findViewById(R.id.tvDueLabel);
        btPickADate = (TextView) rootView.findViewById(R.id.btPickADate);
        vgRowAddedItemsContainer = (ViewGroup) rootView.findViewById(R.id.vgRowAddedItemsContainer);
        tvItemsQuant = (TextView) rootView.findViewById(R.id.tvItemsQuant);
        tvSubtotal = (TextView) rootView.findViewById(R.id.tvSubtotal);
        tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
        tvTax = (TextView) rootView.findViewById(R.id.tvTax);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
        tvBalance = (TextView) rootView.findViewById(R.id.tvBalance);
        tvHeaderTotal = (TextView) rootView.findViewById(R.id.tvHeaderTotal);
        etPONumber = (EditText) rootView.findViewById(R.id.etPONumber);
        etComments = (EditText) rootView.findViewById(R.id.etComments);
        tvShippingCost = (TextView) rootView.findViewById(R.id.tvShippingCost);
        tvShippingCostLabel = (TextView) rootView.findViewById(R.id.tvShippingCostLabel);


        // The document and signature containers are looked up inside their parent lists, so those
        // parents must exist in the layout.
        photoLayoutParent = (ViewGroup)rootView.findViewById(R.id.vgMediaList);
        photoLayout = (ViewGroup)photoLayoutParent.findViewById(R.id.attachmentLayout);
        docLayoutParent = (ViewGroup)rootView.findViewById(R.id.vgDocsList);
        docLayout = (ViewGroup)docLayoutParent.findViewById(R.id.docsAttachmentLayout);
        btSeePickList = (Button) rootView.findViewById(R.id.btSeePickList);

        discount = (EditText) rootView.findViewById(R.id.editDiscount);
        layoutDiscount = (ViewGroup) rootView.findViewById(R.id.layoutDiscount);
        spDiscLabel = (Spinner) rootView.findViewById(R.id.spDiscLabel);

        signatureLayoutParent = (ViewGroup)rootView.findViewById(R.id.vgSignatureList);
        signatureLayout = (ViewGroup)signatureLayoutParent.findViewById(R.id.signatureLayout);

        // Each enableDisableField call pairs a container and its input with this module's field
        // setting. The visibility it leaves on layoutDiscount later decides whether the discount
        // rules run at all.
        com.lanvavel.app.UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), layoutDiscount, discount, "FIELD_DISCOUNT", (int) moduleId, false);

        com.lanvavel.app.UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), vgPaymentTerms, spPayTerms, "FIELD_SALES_TERMS", (int) moduleId, false);

        com.lanvavel.app.UtilsLE.enableDisableField(CoreDAO.getCoreDAO(activity), vgPaymentMethod, spPayForms, "FIELD_PAYMENT_METHODS", (int) moduleId, false);

        // The discount listeners are attached here, before setDiscount restores the stored text;
        // that is why the restore triggers a rule run.
        setDiscountEvents();

    }

    /**
     * Saves the discount field into the transaction and recomputes the header totals. It acts only
     * for no visit or a state-0 visit, and only while the discount section is visible; an empty
     * field is stored as "0". It clears the header settlement rows, runs the DISCOUNT and then the
     * TAX header rules, reloads the transaction, sets its balance to the new net value, and posts
     * a totals refresh when updateUI is true. Being synchronized, overlapping triggers
     * (keystrokes, focus loss, IME Done, type change) run one at a time; exceptions are printed
     * and swallowed.
     */
    public synchronized void executeRuleFieldDiscountAndUpdateTotals(boolean updateUI, SalesTransaction transaction){
        try {
            if (visit == null || visit.getState() ==0) {
                if (layoutDiscount.getVisibility() == View.VISIBLE && transaction != null) {
                    String discountStr = discount.getText().toString().trim();
                    // Text is trimmed first, so a field holding only spaces counts as empty and
                    // becomes "0".
                    if(discountStr.length()>0)
                    {
                        transaction.discount = discountStr;

                        // Parsing only decides whether to log an ADDED_GLOBAL_DISCOUNT event for a
                        // positive amount. Non-numeric text has already been stored as typed.
                        try {
                            double disc = Double.parseDouble(discountStr);
                            if (disc > 0)
                                UtilsLE.logFirebaseEvent(activity, "ADDED_GLOBAL_DISCOUNT", transaction.discount+" "+transaction.discount_type);
                        }
                        catch (NumberFormatException e){ e.printStackTrace();}

                    }
                    else
                        transaction.discount = "0";

                    // The discount is saved through the transaction repository before the rules
                    // run, so the rule engine reads the new value.
                    DaoControler.getInstance().getTransactionRepository().update(transaction);
                    Module m = DaoControler.getInstance().getModuleById(moduleId);
                    String nameTableModule = m.getCodeName();
                    // Table arguments are derived from the module code name; with a code name such
                    // as "order", they become "orders_settlement", "orders", "order_id" and the
                    // transaction id as text.
                    transactionDao.deleteTransactionSettlementByFieldAndId(nameTableModule+"s_settlement", nameTableModule+"s", nameTableModule+"_id",transactionId+"");
                    // DISCOUNT runs before TAX, the same relative order the background task uses.
                    executeRulesHeader(ruleProbe, "DISCOUNT");
                    executeRulesHeader(ruleProbe, "TAX");

                    SalesTransaction  updatedTrns = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                    if (updatedTrns!= null) {
                        // The transaction is reloaded so the net value produced by the rules is
                        // read. The balance is then set equal to it, e.g. a new net of 90 gives a
                        // balance of 90.
                        updatedTrns.setBalance(updatedTrns.getTransaction_netvalue());
                        DaoControler.getInstance().update(activity, updatedTrns);
                    }

                    // The refresh is posted through the Handler, so this method can be called from
                    // either thread.
                    if (updateUI){
                        showTotalValues();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs one rule code against the transaction header. It passes the module id, the transaction
     * id as text, the settlement table, the header key column and the header table, each derived
     * from the module code name ("order" would give "orders_settlement", "order_id", "orders").
     * Exceptions from the rule engine propagate to the caller.
     */
    public void executeRulesHeader(Rules ruleProbe, String ruleCode) throws Exception {
        Module m = DaoControler.getInstance().getModuleById(moduleId);
        String nameTableModule = m.getCodeName();
        ruleProbe.startRuleProcedure(
                (int)moduleId,
                transactionId+"",
                nameTableModule+"s_settlement",
                nameTableModule+"_id",
                nameTableModule+"s",
                ruleCode);
    }




    /**
     * Three triggers recompute the totals with the current discount text: losing focus, the IME
     * Done action, and every text change. Each reloads the transaction first, so a rule run on
     * every keystroke is expected.
     */
    private void setDiscountEvents() {
        discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                    executeRuleFieldDiscountAndUpdateTotals(true, transaction);
                }
            }
        });

        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still happens.
        discount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                    executeRuleFieldDiscountAndUpdateTotals(true, transaction);
                }
                return false;
            }
        });

        discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                executeRuleFieldDiscountAndUpdateTotals(true, transaction);
            }
        });
    }



    /**
     * Handles only the void action; any other item returns false. A void is refused when module
     * settings forbid it, and a transaction with status 1 or 2 is reported as already voided.
     * Otherwise it is marked status 1, saved, a sync is attempted and the activity finishes,
     * except for an invoice whose balance is below its net value, which gets a payments-applied
     * alert instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int opt = item.getItemId();
        SalesTransaction trns = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

        if (opt == R.id.action_void) {

            // Both settings are read for the current module through getActivity() rather than the
            // cached activity.
            String allow_create = CoreDAO.getCoreDAO(getActivity()).getSetting("ALLOW_TRANSACTION_CREATE", (int)moduleId);
            String allow_void = CoreDAO.getCoreDAO(getActivity()).getSetting("ALLOW_TRANSACTION_VOID", (int)moduleId);

            // Blocked when ALLOW_TRANSACTION_CREATE is set and either it or ALLOW_TRANSACTION_VOID
            // is "0" or "FALSE". When the create setting is absent, the void setting is not
            // consulted.
            if (allow_create != null && (allow_create.equals("0") || allow_create.equals("FALSE") ||
                    (allow_void != null && (allow_void.equals("0") || allow_void.equals("FALSE")) ))) {
                Toast.makeText(getActivity(), R.string.module_disabled, Toast.LENGTH_LONG).show();
                return true;
            }

            // With no stored transaction, the void action falls through and returns false.
            if (trns != null) {
                if (trns.getStatus() == 1 || trns.getStatus() == 2) {
                    UIUtils.showAlert((AppCompatActivity)activity, getString(R.string.transaction_voided_already), null, null, null, activity.getString(com.prideza.core.R.string.ok), null);
                    return true;
                }

                // Worked case: an invoice with net 100 and balance 60 shows the payments-applied
                // alert and stays open. With a balance of 100, or in any non-invoice module, the
                // transaction is voided.
                if (!(trns.getBalance() < trns.getTransaction_netvalue()) || moduleId != ModuleCodes.INVOICE_MODULE_CODE) {

                    trns.setStatus(1);
                    DaoControler.getInstance().update(activity, trns);

                    DaoControler.getInstance().forceSyncTry((AppCompatActivity)activity, null);
                    ActivityCompat.finishAfterTransition(activity);
                    return true;
                } else {
                    UIUtils.showAlert((AppCompatActivity)activity, getString(R.string.payments_applied), null, null, null, activity.getString(com.prideza.core.R.string.ok), null);
                }

            }


        }
        return false;
    }

    /**
     * Rebuilds the item sections from the stored transaction after the details change, and posts a
     * totals refresh. It does nothing before the view is bound.
     */
    public void updateDetails() {
        if (vgRowAddedItemsContainer != null) {
            vgRowAddedItemsContainer.removeAllViews();
            showTotalValues();

            SalesTransaction transaction= (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

            initItems(activity.getLayoutInflater(), transaction);

        }

    }

    /**
     * Posts the work to the Handler created in onCreate, so callers on background threads can
     * request a refresh. Inside the runnable, the transaction and the visit are both reloaded, so
     * values written elsewhere since the last refresh are shown.
     */
    private void showTotalValues() {

        //Run on ui thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A transaction that cannot be loaded leaves the totals untouched.
                SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                if(transaction != null) {
                    double tGrossValue = transaction.getGrossValue();
                    double tDiscount = transaction.getTransactionDiscount();
                    double tNetValue = transaction.getTransaction_netvalue();
                    double tTax = transaction.getTransaction_tax();
                    double tBalance = transaction.getBalance();

                    /*
                    Items with negative quantity that are not expired returns are added back to the subtotal and to the discount
                     */
                    double diffNegativeQty = 0.0;
                    // Worked example: return lines with gross -20 and -5 (not the expired-return
                    // product) give diffNegativeQty = -25, so the subtotal and the discount each
                    // grow by 25. The net value, tax and balance are shown as stored.
                    for (TransactionDetail transactionDetail : transaction.getDetails()) {
                        SalesTransactionDetail rowDetail = (SalesTransactionDetail) transactionDetail;
                        if (rowDetail.getQuantity() < 0) {
                            Long expRetproductId = CoreDAO.getCoreDAO(activity).getProductForExpReturnId();
                            if (expRetproductId == null || rowDetail.getProduct_id() != expRetproductId.longValue()){
                                diffNegativeQty += rowDetail.getTransaction_detail_grossvalue();
                            }
                        }
                    }
                    // Only a negative sum is applied; its absolute value is added.
                    if (diffNegativeQty < 0) {
                        double absVal = diffNegativeQty * -1;
                        tGrossValue = tGrossValue + absVal;
                        tDiscount = tDiscount + absVal;
                    }

                    // A missing shipping cost counts as zero.
                    double tShipping_cost = transaction.getShipping_cost() != null ? transaction.getShipping_cost() : 0;

                    // The visit is fetched again by id instead of using the field, so a state
                    // change made elsewhere is picked up.
                    Visit visit = DaoControler.getInstance().getVisitById(visitId);
                    // For a state-0 visit, the total is net value plus shipping, e.g. 90 + 8 = 98,
                    // and that same total is shown as the balance. For other states, the stored
                    // net value and balance are shown, and shipping is displayed but not added.
                    if (visit != null && visit.getState()==0) {
                        double tTotal = tNetValue + tShipping_cost;

                        tvSubtotal.setText(UtilsLE.formatCurrency_hide(activity,tGrossValue,true));
                        // The discount is shown negated, with zero passed as 0 so that it never
                        // appears as negative zero.
                        tvDiscount.setText(UtilsLE.formatCurrency(activity, tDiscount == 0 ? 0 : -1 * tDiscount,true));
                        tvTax.setText(UtilsLE.formatCurrency_hide(activity, tTax, true));
                        tvTotal.setText(UtilsLE.formatCurrency_hide(activity, tTotal, true));
                        tvHeaderTotal.setText(UtilsLE.formatCurrency_hide(activity, tTotal, true));

                        tvBalance.setText(UtilsLE.formatCurrency_hide(activity, tTotal, true));
                        tvShippingCost.setText(UtilsLE.formatCurrency_hide(activity, tShipping_cost, true));
                    }else {
                        tvSubtotal.setText(UtilsLE.formatCurrency_hide(activity,tGrossValue,true));
                        tvDiscount.setText(UtilsLE.formatCurrency_hide(activity, tDiscount == 0 ? 0 : -1 * tDiscount, true));
                        tvTax.setText(UtilsLE.formatCurrency_hide(activity, tTax, true));
                        tvTotal.setText(UtilsLE.formatCurrency_hide(activity, tNetValue, true));
                        tvHeaderTotal.setText(UtilsLE.formatCurrency_hide(activity, tNetValue, true));

                        tvBalance.setText(UtilsLE.formatCurrency_hide(activity, tBalance, true));
                        tvShippingCost.setText(UtilsLE.formatCurrency_hide(activity, tShipping_cost, true));
                    }
                }
            }
        });
    }

    /**
     * The background save and rule run starts as soon as the view exists; its onPostExecute
     * refreshes the totals.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        executeASync();
    }

    /**
     * A missing, empty or non-positive shipping date shows the R.string.date_checkout text;
     * otherwise the date is shown in a short human-friendly format.
     */
    private void setDates(View rootView, SalesTransaction transaction) {
        long ms = 0;

        String shippingDate = transaction.getShippingDate();
        if(shippingDate != null && !shippingDate.equals("")) {
            ms = Long.parseLong(shippingDate);
        }

        if (ms <= 0)
            btnPickADate.setText(R.string.date_checkout);
        else
            btnPickADate.setText(TimeUtils.formatHumanFriendlyShortDate(activity, ms));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(transaction.getDueDate());

        // Both dates are shown with TimeUtils.formatShortDate from the stored millisecond values.
        tvDue.setText(TimeUtils.formatShortDate(getActivity(), transaction.getDueDate()));
        tvDate.setText(TimeUtils.formatShortDate(getActivity(), transaction.getDate()));
    }

    /**
     * Lists the payment terms from CoreDAO, with a single "none" entry when there are none, and
     * preselects the transaction's stored term by exact text. On a selection, for no visit or a
     * state-0 visit, the term is saved. When the term's day count differs from the days to the
     * current due date and the screen is editable, the due date is moved to today's midnight plus
     * the term's days.
     */
    private void setTermsList(final SalesTransaction transaction) {
        List<String> terms = CoreDAO.getCoreDAO(activity).getPaymentsTerm();
        if (terms == null) {
            terms = new ArrayList<>();
        }
        // The placeholder keeps the adapter from being empty, so getTerms returns text rather than
        // an empty string.
        if (terms.size() == 0){
            terms.add(getString(R.string.none));
        }

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), com.onecode.s3.R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, terms);
        spPayTerms.setAdapter(adapter);

        String pt = transaction.getClient_payterm();
        if (pt != null) {
            for (int i = 0; i < terms.size(); i++) {
                if (pt.equals(terms.get(i))) {
                    spPayTerms.setSelection(i);
                    // Assigning the size ends the loop after the first match; the same idiom
                    // appears in the class, shipping-method and payment-form searches.
                    i = terms.size();
                }
            }
        }

        spPayTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (null == visit || visit.getState() == 0) {
                    //Solo actualizar la orden con la forma de pago seleccionada cuando la orden esta en estado pending
                    final SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                    String newTerm = getTerms();
                    transaction.setClient_payterm(newTerm);
                    DaoControler.getInstance().update(activity, transaction);

                    // Compares the days remaining to the stored due date with the new term's day
                    // count; a change is made only when they differ.
                    final int dueDateDays = TimeUtils.getDaysToDate(transaction.getDueDate());
                    long termDays = CoreDAO.getCoreDAO(activity).getPaymentTermDays(newTerm);

                    if(termDays != dueDateDays && isEditable)
                    {
                        // Example: a 30-day term adds 30 × 86,400,000 = 2,592,000,000 ms to
                        // today's midnight. termDays is a long, so the product is computed in long
                        // arithmetic.
                        final long newDueDate = TimeUtils.getMidnightTime(System.currentTimeMillis()) + (termDays * 1000 * 3600 * 24);
                        // After the initial load, an invoice asks before moving its due date, and
                        // only response code 1 from the dialog applies it. Other modules, and the
                        // first change while loadingFragmentPayTerms is still true, apply it
                        // directly.
                        if(transaction.getModuleId() == ModuleCodes.INVOICE_MODULE_CODE && !loadingFragmentPayTerms)
                        {
                            String newdueDateStr = TimeUtils.formatShortDate(activity, newDueDate);
                            Spanned msg = Html.fromHtml(getString( R.string.change_due_date, getString(transaction.getModuleNameId()), newdueDateStr));
                            UIUtils.showAlert((AppCompatActivity)activity, "", msg, getString(R.string.dont_change), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                @Override
                                public void onDialogFragmentInteraction(int response) {
                                    if (response == 1) {
                                        transaction.setDueDate(newDueDate);
                                        tvDue.setText(TimeUtils.formatShortDate(getActivity(), newDueDate));
                                        DaoControler.getInstance().update(activity, transaction);
                                    }
                                }
                            }, getString(R.string.change), null);
                        }else {
                            // Clearing the flag here means only this direct path ends the
                            // initial-load state; the dialog path leaves it set.
                            loadingFragmentPayTerms = false;
                            transaction.setDueDate(newDueDate);
                            tvDue.setText(TimeUtils.formatShortDate(getActivity(), newDueDate));
                            DaoControler.getInstance().update(activity, transaction);
                        }

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With REQ_PAYMENT set to "1", the terms spinner is locked after the listener is attached.
        if ((valueSettingReqPayment != null) && (valueSettingReqPayment.equals("1"))) {
            spPayTerms.setEnabled(false);
        }

    }

    /**
     * Puts a placeholder built from R.string.select_class at index 0 and selects the transaction's
     * class by code. Selections are saved for no visit or a state-0 visit, and choosing the
     * placeholder stores null. When the transaction has no class, the client's default class code
     * and name, if any, select the matching entry instead. Exceptions in the listener are ignored.
     */
    private void setClasses(final SalesTransaction transaction) {
        List<ModelTransactionClass> transactionClass = CoreDAO.getCoreDAO(activity).getTransactionClasses("");
        if (transactionClass == null) {
            transactionClass = new ArrayList<ModelTransactionClass>();
        }
        // The placeholder uses the localized text for both code and name; the listener recognises
        // it by code.
        ModelTransactionClass emptyClass = new ModelTransactionClass(getString(R.string.select_class), getString(R.string.select_class));
        transactionClass.add(0, emptyClass);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.row_payform, com.prideza.core.R.id.textView1, transactionClass);
        spClasses.setAdapter(adapter);

        ModelTransactionClass classes = transaction.getTxClass();
        if (classes != null) {
            selectTrnClassOnSpinner(transactionClass, classes);
        }

        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (null == visit || visit.getState() == 0) {
                        ModelTransactionClass transactionClass = (ModelTransactionClass) parent.getSelectedItem();
                        // A real class whose code happens to equal the localized placeholder text
                        // would also be saved as null.
                        if (transactionClass.getClassCode().equals(getString(R.string.select_class)))
                            transactionClass = null;
                        SalesTransaction transaction1 = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                        transaction1.setTxClass(transactionClass);
                        DaoControler.getInstance().update(activity, transaction1);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The client's default class only preselects the spinner here; whether it is stored
        // depends on the selection listener.
        if (classes == null) {
            //Obtener tipo de orden por defecto (el que se haya guardado en Client), si existe seleccionar
            String trn_class_code = client.getTrn_class_code();
            String trn_class_name = client.getTrn_class_name();

            if(trn_class_code != null && trn_class_code.length() >0){
                ModelTransactionClass transactionClassDef = new ModelTransactionClass(trn_class_code, trn_class_name);
                selectTrnClassOnSpinner(transactionClass, transactionClassDef);
            }
        }
    }

    /**
     * Matches by class code only, not by name, so a default built from the client's code and name
     * still selects the list entry when the names differ.
     */
    private void selectTrnClassOnSpinner(List<ModelTransactionClass> transactionClass, ModelTransactionClass classes) {

        for (int i = 0; i < transactionClass.size(); i++) {
            if (classes.getClassCode().equals(transactionClass.get(i).getClassCode())) {
                spClasses.setSelection(i);
                i = transactionClass.size();
            }
        }
    }


    /**
     * Uses the same placeholder pattern as classes, built with four arguments, the last two null.
     * After the adapter is bound, addShippingCostIfApplicable renames each real method in place so
     * its label shows a price. The selection listener saves only when a visit exists and its state
     * is not 1; it then stores the method and its cost for the current gross value and refreshes
     * the totals.
     */
    private void setShippingMethods(final SalesTransaction transaction) {
        List<ShippingMethod> shippingMethods = CoreDAO.getCoreDAO(activity).getShippingMethods("");
        if (shippingMethods == null) {
            shippingMethods = new ArrayList<>();
        }
        // The placeholder is recognised later by its code, which equals the localized select text.
        ShippingMethod emptySM = new ShippingMethod(getString(R.string.select_shipping_method), getString(R.string.select_shipping_method), null, null);
        shippingMethods.add(0, emptySM);


        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.row_class, com.prideza.core.R.id.textView1, shippingMethods);
        spShippingMethod.setAdapter(adapter);

        // The names are changed after setAdapter on the same list objects, so the adapter displays
        // the priced names.
        addShippingCostIfApplicable(transaction, shippingMethods);

        ShippingMethod type2R = transaction.getShippingMethod();
        if (type2R != null) {
            for (int i = 0; i < shippingMethods.size(); i++) {
                if (type2R.getShippingMethodCode().equals(shippingMethods.get(i).getShippingMethodCode())) {
                    spShippingMethod.setSelection(i);
                    i = shippingMethods.size();
                }
            }
        }

        spShippingMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // This gate differs from the classes and terms listeners: with no visit at
                    // all, the selection is not saved.
                    if (visit != null && visit.getState() != 1) {

                        ShippingMethod shippingMethod = (ShippingMethod) parent.getSelectedItem();

                        // Selecting the placeholder clears the method, and calculateShippingCost
                        // then returns 0 for the null method.
                        if (shippingMethod.getShippingMethodCode().equals(getString(R.string.select_shipping_method)))
                            shippingMethod = null;

                        SalesTransaction transaction1 = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                        transaction1.setShippingMethod(shippingMethod);
                        // The cost is computed from the stored gross value converted to float,
                        // against the current free-shipping minimum.
                        transaction1.setShipping_cost(calculateShippingCost(shippingMethod, transaction1.getGrossValue().floatValue(), getMinFreeShipping()));
                        DaoControler.getInstance().update(activity, transaction1);

                        showTotalValues();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * When no free-shipping minimum is configured (-1), the cost row is hidden and the method
     * names are left as they are. Otherwise each method from index 1 on, skipping the placeholder,
     * gets a space and its computed cost, formatted as currency, appended to its name.
     */
    private void addShippingCostIfApplicable(SalesTransaction transaction, List<ShippingMethod> shippingMethods) {

        double minForFreeShipping = getMinFreeShipping();

        // -1 is the value getMinFreeShipping returns for a missing or unparsable setting.
        if(minForFreeShipping == -1){
//            An empty field will be code for no free shipping option anywhere
            tvShippingCostLabel.setVisibility(View.GONE);
            tvShippingCost.setVisibility(View.GONE);
        }else{
//            Get the order's total
            double grossValue = transaction.getGrossValue();
            // The loop starts at 1 so the placeholder keeps its plain text.
            for(int i = 1; i < shippingMethods.size(); i++){
                ShippingMethod shippingM = shippingMethods.get(i);
                double shippingPrice = calculateShippingCost(shippingM, (float)grossValue,minForFreeShipping);
                String shippingTitle = shippingM.getShippingMethodName() + " " + UtilsLE.formatCurrency(activity, shippingPrice,true);
                shippingMethods.get(i).setShippingMethodName(shippingTitle);
            }

        }
    }

    /**
     * Returns 0 when the gross value reaches the free-shipping minimum or when no method is given.
     * Otherwise it returns the larger of the fixed amount and the percentage of gross, floored at
     * 0. Example with gross 80 and minimum 100: fixed 5 and percent 10 give max(5, 8) = 8; with
     * the percent missing, max(5, -0.8) = 5.
     */
    private double calculateShippingCost(ShippingMethod shippingM, float grossValue, double minForFreeShipping) {
        if(grossValue >= minForFreeShipping || shippingM == null){
            return 0;
        }else{
            // A missing fixed amount or percent counts as -1. When both are missing, max(-1, -0.8)
            // is negative and the result is 0.
            float costFixed = shippingM.getGlobal_shipping_cost_amount() == null ? -1 : shippingM.getGlobal_shipping_cost_amount().floatValue();
            float costPer = shippingM.getGlobal_shipping_cost_percent() != null ? shippingM.getGlobal_shipping_cost_percent().floatValue() : -1;

            // costPer is divided by 100, so a percent of 10 means 10% of gross.
            float shippingFromPercent = grossValue * (costPer/100);
            double shippingCost = Math.max(costFixed, shippingFromPercent);

            // With a minimum of -1 (no setting), any non-negative gross already returned 0 above.
            return shippingCost > 0 ? shippingCost : 0;

        }
    }

    /**
     * Reads PORTAL_FREE_SHIPPING_MIN under module code 150. It returns -1 when the setting is
     * absent or cannot be parsed, which addShippingCostIfApplicable treats as having no
     * free-shipping option.
     */
    private double getMinFreeShipping() {
        double minForFreeShipping = -1;

        String minForFreeShippingStr = coreDao.getSetting("PORTAL_FREE_SHIPPING_MIN", 150);
        if(minForFreeShippingStr !=null) {
            try {
                minForFreeShipping = Double.parseDouble(minForFreeShippingStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return minForFreeShipping;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Loads attachments only while the photo container is still empty, so returning to the
     * fragment does not add the same rows twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // load attachments if any
        if (photoLayoutParent != null && photoLayout.getChildCount()==0) {
            DaoControler.getInstance().loadAttachmentInfo(activity, visitId, transactionId, moduleId, isEditable, photoLayoutParent, signatureLayoutParent, photoLayout, signatureLayout, docLayout, docLayoutParent);
        }



    }

    /**
     * Captures the host as both the listener and the activity, then obtains the DAOs that onCreate
     * and later methods use. A host that does not implement OnFragmentInteractionListener fails
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            // The original cast exception is replaced by one whose message names the host
            // activity.
            throw new ClassCastException(activity.toString() + " must implement OnNewAddressFragmentInteractionListener");
        }

        // coreDao must be set here because onCreate reads settings through it before any view
        // exists.
        coreDao = CoreDAO.getCoreDAO(getContext());
        transactionDao = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        mobileUserDao = MobileUserDao.getMobileUserDao(activity);
        logDao = LogDAO.getLogDAO(activity);
    }

    /**
     * Changes only the button text; storing the address is done separately through
     * addEmailToTransaction.
     */
    public void setEmailAddress(String email) {
        btChangeEmail.setText(email);
    }

    /**
     * Returns an empty string instead of null when no client was resolved.
     */
    public String getClientEmailAddress() {
        if (client != null) {
            return client.getEmail();
        }
        return "";
    }
    /**
     * Returns the button text, which may still be the localized "don't send email" placeholder.
     */
    public String getEnteredEmailAddress() {
        if (btChangeEmail != null) {
            return btChangeEmail.getText().toString();
        }
        return "";
    }

    /**
     * Changes only what is displayed; the transaction's stored address is not modified here.
     */
    public void setShippingAddress(String address) {
        btChangeAddress.setText(address);
    }

    /**
     * Reloads the transaction and rebinds the payment-form spinner from it.
     */
    public void updatePayform() {

        SalesTransaction trns = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
        setPayForm(trns);
    }

    /**
     * Binds the form list from CoreDAO and preselects the entry equal to the transaction's payment
     * form; without a match, the spinner keeps its default first entry. The selection is not saved
     * here; savePayTermAndForm reads it on close.
     */
    public void setPayForm(SalesTransaction trns) {
        List<String> forms = CoreDAO.getCoreDAO(activity).getPaymentsForm();
        ArrayAdapter adapter2 = new ArrayAdapter(getActivity(), com.onecode.s3.R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, forms);
        spPayForms.setAdapter(adapter2);

        // The match is exact and case-sensitive text equality.
        String pf = trns.getClient_payform();
        if (pf != null) {
            for (int m = 0; m < forms.size(); m++) {
                if (pf.equals(forms.get(m))) {
                    spPayForms.setSelection(m);
                    m = forms.size();
                }
            }
        }
    }


    /**
     * Returns the selected term's text, or an empty string when nothing is selected.
     * updateOrderPaymentAndShipAddress writes an empty string like any other value.
     */
    public String getTerms() {
        Object item = spPayTerms.getSelectedItem();
        if (item != null) {
            return item.toString();
        }
        return "";
    }


    /**
     * Same contract as getTerms, for the payment-form spinner.
     */
    public String getPayForm() {
        Object item = spPayForms.getSelectedItem();
        if (item != null) {
            return item.toString();
        }
        return "";
    }

    /**
     * Creates a new task for each call, since an AsyncTask instance can run only once.
     */
    public void executeASync() {
        new saveOrderAndUpdateVisitAsync().execute();
    }


    /**
     * Copies the on-screen reference number and comments into the given object without saving it;
     * closeTransaction saves afterwards.
     */
    public void saveTextFields(SalesTransaction transaction) {
        if (transaction != null) {
            transaction.setF1(etPONumber.getText().toString());
            transaction.setRemark(etComments.getText().toString());
        }
    }

    /**
     * Sets invoice_type to 1 and the selected payment form on the object. The term is not touched,
     * because the terms listener has already saved it.
     */
    public void savePayTermAndForm(SalesTransaction transaction) {

        if (transaction != null) {
            String payForm = getPayForm();
            transaction.setInvoice_type(1);
            transaction.setClient_payform(payForm);
        }
    }


    /**
     * Writes only for no visit or a state-0 visit, and only when the transaction can be loaded.
     */
    public void addEmailToTransaction(String email) {
        if (null == visit || visit.getState() == 0) {
            SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            if (transaction != null) {
                transaction.setEmailCopyTo(email);
                DaoControler.getInstance().update(activity, transaction);
            }
        }
    }

    /**
     * Clears the copy-to address under the same visit check as addEmailToTransaction.
     */
    public void removeEmailToTransaction() {
        if (null == visit || visit.getState() == 0) {
            SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            transaction.setEmailCopyTo("");
            DaoControler.getInstance().update(activity, transaction);
        }
    }

    /**
     * Finishes the checkout and returns true when everything was saved. It returns false when the
     * address still needs confirming or optional-field validation fails, and the host then has to
     * call it again. Before saving, it pushes any edited address to the client and replaces the
     * "don't send email" placeholder with an empty string.
     */
    public boolean closeTransaction(final Activity activity) {

        // Applies when CONFIRM_ADDRESS_ON_CHECKOUT is "1" and the address has not been reviewed.
        // Response 1 sends code 27 to the host. Response 2 snapshots the current ship-to parts and
        // sends code 12 with "gotoedit". Both responses set shipAddressReviewed, so the next call
        // skips the dialog.
        if(neetToConfirmShippingAddress()){
            TextView tv = new TextView(activity);
            String address = btChangeAddress.getText().toString();
            tv.setText(address);
            UIUtils.showAlert((AppCompatActivity)activity, getString(R.string.confirm_address), address, getString(R.string.edit), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int response) {
                    // Both branches reload or read state at answer time, not when the dialog was
                    // opened.
                    if (response == 1) {
                        shipAddressReviewed = true;
                        mListener.onGenericFragmentInteraction(27L, null);
                    } else if (response == 2) {
                        shipAddressReviewed = true;
                        // keep the address before editing so the changes can be applied to the client later
                        SalesTransaction transaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                        shippingAddressPartsBeforeEdit = new String[7];
                        shippingAddressPartsBeforeEdit[0] = transaction.getShippingAddress();
                        shippingAddressPartsBeforeEdit[1] = transaction.getShippingAddress2();
                        shippingAddressPartsBeforeEdit[2] = transaction.getShippingAddress3();
                        shippingAddressPartsBeforeEdit[3] = transaction.getShippingAddress4();
                        shippingAddressPartsBeforeEdit[4] = transaction.getShipaddress_city();
                        shippingAddressPartsBeforeEdit[5] = transaction.getShipaddress_state();
                        shippingAddressPartsBeforeEdit[6] = transaction.getShipaddressZipcode();

                        mListener.onGenericFragmentInteraction(12L, "gotoedit");
                    }
                }
            }, getString(R.string.confirm), null);

            return false;
        }


        // A snapshot exists only after response 2. The client record is updated before validation,
        // so a later validation failure does not undo it.
        if(shippingAddressPartsBeforeEdit != null){
            applyAddressChanges(activity);
        }

        // Any non-empty message blocks closing and is shown in a toast.
        String message = validateOptionalFields();

        if (message != null && !message.equals("")) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return false;
        }

        // Reloaded at close time so the text fields and payment form are applied on top of every
        // change saved earlier.
        SalesTransaction transaction = ( SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
        saveTextFields(transaction);
        savePayTermAndForm(transaction);

        // remove dont't send email text from emailCopyTo field
        if(transaction.getEmailCopyTo() == null || transaction.getEmailCopyTo().equals(getString(R.string.dont_send_email))){
            transaction.setEmailCopyTo("");
        }
        // Save order: complete and save the transaction, update its JSON data, update the visit's
        // lead value for this module, then write the optional fields onto the transaction.
        DaoControler.getInstance().completeAndSaveSalesTransaction(activity, transaction);
        DaoControler.getInstance().updateJSONData(activity, transaction);

        DaoControler.getInstance().changeIsLeadValue(activity, visit, (int)moduleId);

        saveOptionals(transaction);

        // Cleanup runs only after a successful save: updated-price items and the temporary address
        // table are cleared.
        UtilsLE.clearUpdatedPriceItems(activity);
        clearTempAddressesTable();

        return true;


    }

    /**
     * For each of the seven ship-to parts, passes the current value, the client column name and
     * the snapshot value to insertChange, which collects into one shared ContentValues; city goes
     * under "shipaddress_city" and state under "state". The client row is then updated with those
     * values plus disabled = 0; a failure there is printed and ignored.
     */
    private void applyAddressChanges(Activity activity) {

        SalesTransaction transaction = (SalesTransaction)DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);

        ContentValues values = new ContentValues();
        // The new-client flag is computed once and passed to every insertChange call.
        boolean isNewClient = DaoControler.getInstance().getTransactionRepository().localDataSource.isNewClient(client.getId().toString()) ;
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShippingAddress(), "address", shippingAddressPartsBeforeEdit[0], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShippingAddress2(), "address2", shippingAddressPartsBeforeEdit[1], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShippingAddress3(), "address3", shippingAddressPartsBeforeEdit[2], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShippingAddress4(), "address4", shippingAddressPartsBeforeEdit[3], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShipaddress_city(), "shipaddress_city", shippingAddressPartsBeforeEdit[4], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShipaddress_state(), "state", shippingAddressPartsBeforeEdit[5], values, isNewClient, client.getId(), "CLIENTS", client);
        DaoControler.getInstance().getTransactionRepository().insertChange(transaction.getShipaddressZipcode(), "zipcode", shippingAddressPartsBeforeEdit[6], values, isNewClient, client.getId(), "CLIENTS", client);


        // disabled = 0 is always added, so the update runs even when no address part changed.
        try {
            values.put("disabled", 0);
            CoreDAO.getCoreDAO( activity).update("clients", values, "_id = ?", new String[]{client.getId().toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the address is unreviewed and the setting, read under module code 150, is
     * exactly "1".
     */
    private boolean neetToConfirmShippingAddress() {
        String confirmAddress = coreDao.getSetting("CONFIRM_ADDRESS_ON_CHECKOUT", 150);
        return  !shipAddressReviewed && confirmAddress != null && confirmAddress.equals("1");
    }

    private void clearTempAddressesTable() {

        DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
    }

    /**
     * Optional values are applied to the transaction only when there is at least one.
     */
    private void saveOptionals(SalesTransaction transaction) {
        ContentValues values = getAllOptionalFieldValues();
        if (values.size() > 0)
        {
             transaction.updateWithContentValues(values, transactionDao);
        }
    }

    /**
     * Returns "" when there are no optional fields or no message; closeTransaction treats that as
     * valid.
     */
    private String validateOptionalFields() {
        if (optionalField != null) {
            String msg = optionalField.validateFields((ViewGroup) getView());
            if (msg != null) {
                return msg;
            }
        }
        return "";
    }

    /**
     * Same emptiness guard as onResume, but passes null for both document containers.
     */
    public void loadAttachments() {
        // load photos and signatures if any
        if (photoLayoutParent != null && photoLayout.getChildCount()==0) {
            DaoControler.getInstance().loadAttachmentInfo(activity, visitId, transactionId, moduleId, isEditable, photoLayoutParent, signatureLayoutParent, photoLayout, signatureLayout, null, null);
        }

    }

    /**
     * Updates the header table (module code name plus "s") with the given values. When at least
     * one row changed, the transaction is passed to updateHeaderAndDetailsStatusNewToFalse with
     * the code name.
     */
    private void updateTransaction(ContentValues values) {

            Module m = DaoControler.getInstance().getModuleById(moduleId);
            String nameTableModule = m.getCodeName();
            long nup = transactionDao.updateTransaction(transactionId, values, nameTableModule+"s");
            // Nothing further happens when no row matched the transaction id.
            if(nup > 0){
                transactionDao.updateHeaderAndDetailsStatusNewToFalse(transactionId,nameTableModule);
            }
    }

    /**
     * Sets the place type "CLIENT" on the visit object returned for the id.
     */
    private void setVisitIdNew(long vid) {
        Visit visit = DaoControler.getInstance().getVisitById(vid);
        if (visit != null) {
            visit.setPlace_type("CLIENT");
        }
    }

    private String getShipDate(SalesTransaction transaction) {
        return transaction.getShippingDate();
    }

    /**
     * Country, state and city come from the client's ship address, while the address line and zip
     * prefer the transaction's values.
     */
    private String getShipAddressCountry() {
        return client.getShipaddress_country();
    }

    private String getShipAddressState() {
        return client.getShipaddress_state();
    }

    private String getShipAddressCity() {
        return client.getShipaddress_city();
    }

    private String getShipAddress(SalesTransaction transaction) {
        return transaction.getShippingAddress();
    }

    /**
     * Zip precedence: the transaction's ship zip, then the client's ship zip, then the client's
     * zip; blank client values are skipped. Returns null when all three are missing.
     */
    private String getClientShipPobox(SalesTransaction transaction) {
        if (transaction != null && transaction.getShipaddressZipcode() != null && !transaction.getShipaddressZipcode().equals("")) {
            return transaction.getShipaddressZipcode();
        } else if (client.getShipaddressZipcode() != null && client.getShipaddressZipcode().trim().length()>0) {
            return client.getShipaddressZipcode();
        } else if (client.getZipcode() != null && client.getZipcode().trim().length()>0) {
            return client.getZipcode();
        }
        return null;
    }

    /**
     * Delegates to optionalField, which exists only when onCreateView found both a transaction and
     * a client.
     */
    public ContentValues getAllOptionalFieldValues() {
        return optionalField.getAllOptionalFieldValues();
    }

    /**
     * Builds header column values and skips null arguments. A payment form or term equal to
     * "Seleccione" is left out, and a ship date of "0" is skipped. Empty strings are still
     * written.
     */
    private ContentValues updateOrderPaymentAndShipAddress(String form, String term, String address, String city, String state, String country, String zipcode, String shipDate) {

        ContentValues values = new ContentValues();

        // Only non-null form and term values other than "Seleccione" are added.
        if (form != null && !form.equals("Seleccione"))
            values.put("client_payform", form);

        if (term != null && !term.equals("Seleccione"))
            values.put("client_payterm", term);

        if (address != null) {
            values.put("client_shipaddress", address);
        }

        if (city != null) {
            values.put("ship_address_city", city);
        }

        if (state != null) {
            values.put("ship_address_state", state);
        }

        if (country != null) {
            values.put("ship_address_country", country);
        }

        if (zipcode != null) {
            values.put("zipcode", zipcode);
        }

        // The ship date is trimmed only for the "0" comparison; the stored value keeps its
        // original text.
        if (shipDate != null && !shipDate.trim().equals("0")) {
            values.put("ship_date", shipDate);
        }

        return values;
    }

    /**
     * Looks for the first row whose attachment tag, cut at the first "¬", is contained in the
     * given name; that row (the attachment view's parent) is removed. Returns whether a row was
     * removed. Example: the tag "photo1.jpg¬x" matches the name "/files/photo1.jpg".
     */
    public boolean removeAttachment(String name, ViewGroup layout, ViewGroup parent) {
        View v;
        int childCount = layout.getChildCount();
        boolean removed = false;

        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            v = child.findViewById(R.id.attachment);
            if (v != null) {
                Object obj = v.getTag();
                if (obj != null) {
                    String tag = (String) obj;
                    // split yields the whole tag when no separator is present, so parts[0] always
                    // exists.
                    String[] parts = tag.split("¬");
                    if (name.contains(parts[0])) {
                        layout.removeView((View) v.getParent());
                        removed = true;
                        // Hides the parent once the last row is gone, so an empty attachment list
                        // takes no space.
                        if (layout.getChildCount() == 0) {
                            parent.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }

        return removed;
    }

    /**
     * Clears temporary attachments for this transaction and form type only when the screen is
     * editable.
     */
    public void saveAttachemnt(long key, int formType) {
        if (isEditable) {
            DaoControler.getInstance().clearTempAttachments(activity, transactionId, formType);
        }
    }

    /**
     * Loads the visit only for an id other than 0 and -1; otherwise visit stays null and handlers
     * treat the screen as having no visit.
     */
    private void initVisitAndSalesTransaction(){

        if(visitId != 0 && visitId != -1){
            Long id = Long.valueOf(visitId);
            visit = DaoControler.getInstance().getVisitById(visitId);
        }

        if(transactionId != 0 && transactionId != -1) {
            Long id = Long.valueOf(transactionId);
        }
    }

    /**
     * Read when the background save reaches its final update; a value set after that point is not
     * written by that run.
     */
    public void setPriceList(Long priceListId) {
        this.priceListId = priceListId;
    }

    /**
     * Background save that reruns the pricing rules and writes payment, shipping, optional and
     * price-list values to the transaction header. onPostExecute then refreshes the totals on the
     * main thread. It does nothing and returns true for a visit whose state is not 0.
     */
    private class saveOrderAndUpdateVisitAsync extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        /**
         * These are created when the task is constructed in executeASync, on the calling thread.
         */
        CoreDAO coreDao = CoreDAO.getCoreDAO(getContext());
        TranslationProbe2 translationProbe = new TranslationProbe2(activity, new Handler());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            try {

                // A visit in any state other than 0 is left untouched; no visit, or state 0,
                // continues.
                if(visit != null && visit.getState().intValue() != 0)
                    return true;
                Module m = DaoControler.getInstance().getModuleById(moduleId);
                String nameTableModule = m.getCodeName();

                ContentValues values = new ContentValues();
                // Optional values are written immediately and also kept in values, so
                // updateTransaction at the end writes them again together with the price list and
                // invoice type.
                ContentValues optionalValues = getAllOptionalFieldValues();
                if(optionalValues.size() > 0)
                {
                    values.putAll(optionalValues);

                    transactionDao.update(DaoControler.getInstance().getModuleById(moduleId).getCodeName()+"s", transactionId, values);
                }
                long initTime = (new Date()).getTime();

                Rules rule = new Rules(activity);
                // Both settings must match for the segmentation path: LIQ_MODEL equal to
                // SEGMENTATION ignoring case, and TRANSACTION_REASESSMENT exactly "1".
                String liqModel = coreDao.getSetting("LIQ_MODEL", 150);
                String trnReassessed = coreDao.getSetting("TRANSACTION_REASESSMENT", (int)moduleId);
                // The segmentation path reruns the rules for each detail line; otherwise only the
                // three header rules run, in GROSS, DISCOUNT, TAX order.
                if (liqModel != null && liqModel.toUpperCase().equals("SEGMENTATION") && trnReassessed != null && trnReassessed.equals("1"))
                {
                        // Get all products from Order and execute rules with them again.
                        Cursor cDetOrd = null;
                        try {
                            cDetOrd = transactionDao.loadTransactionDetailsByDep(
                                    null
                                    , nameTableModule + "_id = ?"
                                    , new String[]{transactionId + ""}
                                    , nameTableModule);
                            // First pass: deletes the settlement rows of every detail before any
                            // rule runs.
                            if (cDetOrd.moveToFirst()) {
                                do {
                                    String headerId = cDetOrd.getString(cDetOrd.getColumnIndex("_id"));
                                    transactionDao.delete(nameTableModule + "s_settlement", nameTableModule + "_detail_id = " + headerId);
                                } while (cDetOrd.moveToNext());
                            }

                            // Second pass: empties the segmentation temp tables once, then for
                            // each detail runs GROSS on the detail, DISCOUNT on the detail and
                            // then the header, and the segmentation scale step with the detail's
                            // quantity.
                            if (cDetOrd.moveToFirst()) {
                                transactionDao.deleteAll("tmp_segmentation");
                                transactionDao.deleteAll("tmp_segmentation_details");
                                String orderDetId;
                                do {
                                    orderDetId = cDetOrd.getString(cDetOrd.getColumnIndex("_id"));
                                    // GROSS is run on the detail directly, without the header
                                    // refresh that executeRules adds.
                                    rule.startRuleProcedure((int) moduleId, orderDetId, nameTableModule+"s_settlement", nameTableModule+"_detail_id", nameTableModule+"s_detail", "GROSS");
                                    executeRules(rule, orderDetId, "DISCOUNT");

                                    ContentValues trnValues = new ContentValues();
                                    trnValues.put("products", cDetOrd.getInt(cDetOrd.getColumnIndex("product_id")));
                                    trnValues.put("clients", client.getId());

                                    // Feeds this detail's segmentation values to translationProbe,
                                    // then saves scale values for the detail's quantity under the
                                    // literal key "orders_detail_id".
                                    translationProbe.execute(transactionDao.getTrnSegmValues((int)moduleId, transactionId, Long.parseLong(orderDetId)));
                                    String quantVal = cDetOrd.getString(cDetOrd.getColumnIndex("quantity"));
                                    Object resultValues = translationProbe.saveDtoScaleValues(activity, quantVal, "orders_detail_id", orderDetId, transactionId, (int) moduleId);
                                    if (resultValues!=null && resultValues instanceof ContentValues)
                                    {
                                        ContentValues contVal = (ContentValues) resultValues;
                                        if (contVal.size()>0 && contVal.containsKey("segId"))
                                        {
                                            int segmId = contVal.getAsInteger("segId");
                                            double dto = contVal.getAsDouble("dto");
                                        }
                                    }
                                } while (cDetOrd.moveToNext());

                            }
                            // Third pass: TAX runs only after every detail has its discount, again
                            // on each detail and then on the header.
                            if (cDetOrd.moveToFirst()) {
                                do {
                                    executeRules(rule, cDetOrd.getString(cDetOrd.getColumnIndex("_id")), "TAX");
                                } while (cDetOrd.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cDetOrd != null) cDetOrd.close();
                        }


                }else
                {
                    // Without segmentation, the rules run on the header only.
                    executeRulesHeader(rule, "GROSS");
                    executeRulesHeader(rule, "DISCOUNT");
                    executeRulesHeader(rule, "TAX");
                }


                // Reloads the transaction after the rules and writes the payment form, term,
                // ship-to address, location parts and ship date through
                // updateOrderPaymentAndShipAddress.
                SalesTransaction trn = (SalesTransaction)DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                ContentValues updateValues = updateOrderPaymentAndShipAddress(getPayForm(), getTerms(), getShipAddress(trn),
                        getShipAddressCity(), getShipAddressState(), getShipAddressCountry(),
                        getClientShipPobox(trn), getShipDate(trn));

                transactionDao.updateTransaction(transactionId, updateValues, DaoControler.getInstance().getModuleById(moduleId).getCodeName()+"s");
                // A null price list is written as 0.
                values.put("price_list_id", priceListId == null ? 0 : priceListId);
                setVisitIdNew(visitId);
                values.put("invoice_type", 1);
                updateTransaction(values);
            } catch (Exception e) {
                VisitManager vm = VisitManager.getVisitManager();
                // stop current visit when saving fails
                if (vm.existingVisit()) {
                    vm.deleteVisit(vm.getVisitId());
                }
                UtilsLE.writeLog(getActivity(), 150, getString(R.string.log_error), "", "Error almacenando la orden. Error: " + e.getMessage());
                return null;
            }
            return true;
        }

        /**
         * Runs a rule for one detail line, clears the header's settlement rows (printing and
         * ignoring failures), then runs the same rule on the header, so the header reflects the
         * updated detail.
         */
        private void executeRules(Rules ruleProbe, String orderDetailId, String ruleCode) throws Exception {
            Module m = DaoControler.getInstance().getModuleById(moduleId);
            String nameTableModule = m.getCodeName();
            ruleProbe.startRuleProcedure((int) moduleId, orderDetailId, nameTableModule+"s_settlement", nameTableModule+"_detail_id", nameTableModule+"s_detail", ruleCode);
            try {
                // A failure while clearing is printed and does not stop the header rule.
                transactionDao.deleteOrdersSettlementByFieldAndId(nameTableModule+"s_settlement", nameTableModule+"s", nameTableModule+"_id", transactionId+"");
            }catch (Exception e){ e.printStackTrace();}
            executeRulesHeader(ruleProbe, ruleCode);
        }


        /**
         * Same body as the fragment's executeRulesHeader; calls inside the task resolve to this
         * copy.
         */
        public  void executeRulesHeader(Rules ruleProbe, String ruleCode) throws Exception {
            Module m = DaoControler.getInstance().getModuleById(moduleId);
            String nameTableModule = m.getCodeName();
            ruleProbe.startRuleProcedure(
                    (int)moduleId,
                    transactionId+"",
                    nameTableModule+"s_settlement",
                    nameTableModule+"_id",
                    nameTableModule+"s",
                    ruleCode);

        }

        /**
         * Runs whatever doInBackground returned, including null after a failure.
         */
        @Override
        protected void onPostExecute(Boolean done) {
            showTotalValues();
        }
    }
}

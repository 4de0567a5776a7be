/*
 * Drives a single collection payment screen in a fragment: it loads the payment for a payment id
 * (optionally narrowed by visit), shows the invoices and their total, and lets the user type the
 * amount, pick how it is paid and fill in bank, reference and remark data. Every button checks the
 * typed value with validateAndSavePayment and saves it before telling the host activity, through
 * numeric codes, which screen or step comes next. closePayment spreads the saved value over the
 * invoice details, lowering invoice balances and any credit memo balances, then stores the bank
 * fields and completes the payment. The payment is never held in a field; nearly every method
 * fetches it again with getPayment, so each change is saved through DaoControler before the next
 * read.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.entities.ModelBase;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.utils.AccountsNode;
import com.prideza.core.utils.IMyTextWatcherListener;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.ICloseTransactionDialogListener;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.DollarTextWatcher;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales_transactions.IMyDatePickerListener;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.IDialogSelectionableObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also the selection listener for the payform spinner; onItemSelected is what switches the bank,
 * account and reference-date fields for the chosen payform.
 */
public class PaymentFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * These codes are compared against the reference data of the selected payform in
     * toogleBankFields, which decides from them which input groups are visible.
     */
    public static final String PAYMENT_TYPE_CASH = "0";
    public static final String PAYMENT_TYPE_CHECK = "1";
    public static final String PAYMENT_TYPE_DEPOSIT_WITHOUT_ACCOUNT = "2";
    public static final String PAYMENT_TYPE_DEPOSIT = "3";
    public static final String PAYMENT_TYPE_NC = "4";
    public static final String PAYMENT_TYPE_PF = "5";
    /**
     * Argument keys for newInstance: payment id, visit id, the two screen flags, and the time the
     * fragment was created.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private CoreDAO coreDao;
    private OnFragmentInteractionListener mListener;
    /**
     * Sum of the balances of the payment's invoices, rebuilt by
     * calculateAmountAndSetInvoiceListString; it caps the paid value and is the default amount
     * shown.
     */
    public double amount;
    public EditText etQuant;
    private long paymentId;
    private boolean isFirstVisitScreen;
    private boolean isFirstPaymentMethod;
    private long visitId;
    private Spinner collectionBank;
    private Spinner collectionAccounts;
    private Spinner spPayforms;
    private TextView moneySymbol;
    private AppCompatActivity activity;
    private View view;
    public PaymentFragment paymentFragment;
    /**
     * Reference date in epoch milliseconds; it starts at the creation time from newInstance and is
     * then replaced by a stored detail date or by the date picker.
     */
    private long refDate;
    private View btPayWithCard, btPayWithCash, btPayWithCheck, btPayWithMemos, btPayWithOther;
    private List<String> paymentForms;
    private String valueSettingFieldDateRef, valueSettingPendingCollectionValue, valueSettingFullPaymet, valueSettingCollectionAllowAdvance;
    private ArrayAdapter<ModelBase> adapterBanks;
    private ArrayAdapter<AccountsNode> adapterAccounts;
    private IDialogSelectionableObject[] selectionablePayFomrs;
    private Client client;
    private TextView etRemark;

    public PaymentFragment() {
        // amount stays 0 until onCreateView recomputes it from the invoices.
        amount = 0;
    }

    /**
     * A visitId of 0 or -1 makes getPayment skip the visit filter. isFirstPaymentMethod selects
     * between the add-method layout and the confirm layout.
     */
    public static PaymentFragment newInstance(long paymentId, long visitId, boolean isFirstVisitScreen, boolean isFirstPaymentMethod) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, paymentId);
        args.putLong(ARG_PARAM2, visitId);
        args.putBoolean(ARG_PARAM3, isFirstVisitScreen);
        args.putBoolean(ARG_PARAM4, isFirstPaymentMethod);

        // The creation time becomes the default reference date when no detail carries its own.
        args.putLong(ARG_PARAM5, System.currentTimeMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            paymentId = getArguments().getLong(ARG_PARAM1);
            visitId = getArguments().getLong(ARG_PARAM2);
            isFirstVisitScreen = getArguments().getBoolean(ARG_PARAM3);
            isFirstPaymentMethod = getArguments().getBoolean(ARG_PARAM4);
            refDate = getArguments().getLong(ARG_PARAM5);
        }
        // activity is set in onAttach, which runs before onCreate, so the DAO gets the host
        // context here.
        coreDao = CoreDAO.getCoreDAO(activity);
        Collection collection = getPayment();
        if (collection != null) {
            // The client is looked up through the core DAO first and through the transaction
            // repository's local source when that finds nothing; it only decides whether the memo
            // payment button is shown.
            client = coreDao.loadClient(collection.getClient_id() + "", "");
            if (client == null) {
                client = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().loadClient(collection.getClient_id() + "");
            }

            // Order matters: the default payform is saved first, so the existing-payment resave
            // and later screens see a non-empty payform.
            setPayformByDefaultToPayment(collection);
            checkExistingPayment(collection);
            setSettings();


        } else {
            // Without a payment there is nothing to show, so the whole host activity closes.
            activity.finish();
        }


    }

    /**
     * Runs only when the payment already holds a positive value: its invoices and the payment
     * itself are saved again, and the payment is read once more with the result discarded.
     */
    private void checkExistingPayment(Collection payment) {
        if (payment.getValue() != null && payment.getValue() > 0) {
            updateInvoices(payment.getDetails());
            DaoControler.getInstance().update(activity, payment);
            DaoControler.getInstance().getPayment(activity, payment.get_id());
        }
    }

    /**
     * A null or empty payform becomes the localized cash string and is stored right away.
     */
    private void setPayformByDefaultToPayment(Collection payment) {
        if (payment.getPayform() == null || payment.getPayform().equals("")) {
            String text = getString(R.string.cash);
            payment.setPayform(text);
            DaoControler.getInstance().update(activity, payment);
        }
    }

    /**
     * The view is built in a fixed order: amount and invoice fields first, because they compute
     * amount and the etQuant text that the add-method label check reads, then bank, reference and
     * remark fields from the saved details. Each payment button validates and saves the amount
     * before telling the host which step to open.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_payment, container, false);

        etQuant = (EditText) view.findViewById(R.id.etQuant);
        moneySymbol = (TextView) view.findViewById(R.id.tvMoneySymbol);
        spPayforms = (Spinner) view.findViewById(R.id.spPayform);

        collectionAccounts = (Spinner) view.findViewById(R.id.collectionAccounts);
        btPayWithCard = view.findViewById(R.id.btPayWithCard);
        btPayWithCash = view.findViewById(R.id.btPayWithCash);
        btPayWithCheck = view.findViewById(R.id.btPayWithCheck);
        btPayWithOther = view.findViewById(R.id.btPayWithOther);
        etRemark = (TextView) view.findViewById(R.id.etRemark);
        btPayWithMemos = view.findViewById(R.id.btPayWithMemos);

        // The memo button container stays hidden unless a client was found and PaymentActivity
        // reports memos for that client id.
        if (client != null && PaymentActivity.availableMemo(client.getId() + "")) {
            View btPayWithMemosContainer = view.findViewById(R.id.vgPayWithMemosContainer);
            btPayWithMemosContainer.setVisibility(View.VISIBLE);
        }

        if (getPayment() != null) {
            setAmountAndInvoicesFields();
            setFieldsAndUpdateBanks();

            // Later payment methods show the confirm control at once; the first method starts with
            // a disabled add label that the text watcher enables as soon as the amount field has
            // text.
            if (!isFirstPaymentMethod) {
                view.findViewById(R.id.vgAddPaymentMethodButtonContainer).setVisibility(View.GONE);
                showConfirmControls();
            } else {
                if (etQuant.getText().toString().equals("")) {
                    view.findViewById(R.id.tvAddPaymentMethodLabel).setEnabled(false);
                }

                //add payment method: open fragment
                view.findViewById(R.id.vgAddPaymentMethodButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            if (validateAndSavePayment()) {
                                mListener.onGenericFragmentInteraction(15L, null);
                            }
                        }
                    }
                });
            }

            btPayWithCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Card and other payments pass client id, invoice numbers and value to the
                    // host as ContentValues; cash and check only store the payform before telling
                    // it.
                    if (validateAndSavePayment()) {
                        ContentValues values = getCollectionInfoIntoContentValues();
                        mListener.onGenericFragmentInteraction(18L, values);
                    }
                }
            });


            btPayWithCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateAndSavePayment()) {
                        setPayform(getString(R.string.cash));
                        mListener.onGenericFragmentInteraction(20L, null);
                    }
                }
            });

            btPayWithCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateAndSavePayment()) {
                        setPayform(getString(R.string.check));
                        mListener.onGenericFragmentInteraction(19L, null);
                    }
                }
            });


            btPayWithOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateAndSavePayment()) {
                        ContentValues values = getCollectionInfoIntoContentValues();
                        mListener.onGenericFragmentInteraction(21L, values);
                    }
                }
            });

            btPayWithMemos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateAndSavePayment()) {
                        // The payform is stored before the values are collected, so the payment is
                        // saved as a credit memo payment before the host is told.
                        setPayform("Credit memo");
                        ContentValues values = getCollectionInfoIntoContentValues();
                        mListener.onGenericFragmentInteraction(26L, values);
                    }
                }
            });

            view.findViewById(R.id.tvDateRef).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Past reference dates are refused only when the setting equals exactly "1";
                    // null or any other value allows them.
                    String val = coreDao.getSetting("COLLECTION_REJECT_PAST_REF_DATE", 206);
                    boolean isRejectPastDate = val != null && val.equals("1");
                    DaoControler.getInstance().showDatePicker(activity, (TextView) view.findViewById(R.id.tvDateRef), new IMyDatePickerListener() {
                        @Override
                        public void dateSet(long date) {
                            // The picked date lives only in refDate until saveBankInfoChanges
                            // writes it to every detail.
                            refDate = date;
                        }
                    }, refDate, false, isRejectPastDate, false);
                }
            });

        }
        return view;
    }

    /**
     * Packs what the next screen needs: client id and invoice numbers as strings and the paid
     * value as a double read from the amount field.
     */
    private ContentValues getCollectionInfoIntoContentValues() {
        Collection transaction = getPayment();
        String invoiceIds = PaymentActivity.getPaymentInvoicesString(transaction);
        String clid = transaction.getClient_id() + "";
        ContentValues values = new ContentValues();
        values.put("client_id", clid);
        values.put("invoice_number", invoiceIds);
        values.put("collection_value", getValuePaid());
        return values;
    }


    /**
     * Value rules: an empty field or a value of 0 or less is refused; with invoice details, the
     * value may not exceed the invoice total rounded to cents. Example: amount 100.456 rounds to
     * 100.46, so 100.46 passes and 100.47 is refused. A payment with no details, an advance,
     * accepts any positive value. Only a passing value is written to the payment and saved.
     */
    public boolean validateAndSavePayment() {
        double valuePaid = getValuePaid();
        double amountRounded = Math.round(amount * 100.0) / 100.0;
        if (etQuant.getText().toString().trim().equals("") || valuePaid <= 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.payment_value_zero), Toast.LENGTH_LONG).show();
            return false;
        } else if (getPayment().getDetails().size() > 0 && valuePaid > amountRounded) {
            Toast.makeText(getActivity(), getResources().getString(R.string.payment_value_greater), Toast.LENGTH_LONG).show();
            return false;
        } else {
            Collection collection = getPayment();
            collection.setValue(valuePaid);
            DaoControler.getInstance().update(activity, collection);
            return true;
        }
    }

    /**
     * Each call reads through DaoControler again instead of caching, so callers that change the
     * result save it with update themselves. The visit filter is used only for a real visit id,
     * that is, anything other than 0 or -1; when the filtered lookup finds nothing, a plain lookup
     * by payment id is tried.
     */
    public Collection getPayment() {
        Collection collection;
        Long visitIdFilter = null;
        if (visitId != -1 && visitId != 0) {
            visitIdFilter = visitId;
        }
        collection = (Collection) DaoControler.getInstance().getTransaction(activity, paymentId, visitIdFilter, ModuleCodes.COLLECTION_MODULE_CODE);
        if (collection == null) {
            collection = DaoControler.getInstance().getPayment(activity, paymentId);
        }
        return collection;
    }

    /**
     * Finds the exact payform string in the list; when nothing matches, including a null payform,
     * index 0 is returned.
     */
    private int getSelectedPaymentFormIndex(List<String> forms, Collection payment) {
        String payform = payment.getPayform();
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).equals(payform)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads four collection settings from module 206 into string fields; each may be null when the
     * setting is not stored.
     */
    private void setSettings() {
        Integer module = 206;
        valueSettingFieldDateRef = coreDao.getSetting("FIELD_DETAIL_DATE_REF", module);
        valueSettingPendingCollectionValue = coreDao.getSetting("SHOW_PENDING_VALUE_IN_PAYMENT_TYPE_SCREEN", module);
        valueSettingFullPaymet = coreDao.getSetting("COLLECTION_FULL_PAYMENT", module);
        valueSettingCollectionAllowAdvance = coreDao.getSetting("COLLECTION_ALLOW_ADVANCE", module);
    }


    /**
     * The click listener is attached only the first time the add button becomes visible, so
     * repeated calls from the text watcher neither rerun the animation nor stack listeners.
     */
    public void showConfirmControls() {
        view.findViewById(R.id.vgConfirmPaymentMethodContainer).setEnabled(false);

        if (view.findViewById(R.id.ibAddPaymentMethod).getVisibility() != View.VISIBLE) {
            UIUtils.makeVisibleWithAnimation(activity, view.findViewById(R.id.ibAddPaymentMethod), R.anim.circle_scale_up);

            view.findViewById(R.id.ibAddPaymentMethod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        if (validateAndSavePayment()) {
                            mListener.onGenericFragmentInteraction(16L, null);
                        }
                    }
                }
            });
        }
    }


    /**
     * Parsing of the cleaned text is left to UtilsLE.stringToDouble with the activity as context.
     */
    public double getValuePaid() {
        String valuePaidString = getValuePaidString();
        return UtilsLE.stringToDouble(getActivity(), valuePaidString);
    }


    /**
     * Trims the text and removes every "$"; an empty result becomes "0", so an empty field yields
     * a value of 0 instead of a parse of "".
     */
    private String getValuePaidString() {
        String val = etQuant.getText().toString().trim();
        val = val.replace("$", "");
        if (val.equals("")) {
            val = "0";
        }

        return val;
    }


    /**
     * A payment whose visit has a nonzero state gets the keyboard hidden; otherwise the keyboard
     * is forced open and focus is requested in a post, so it lands after the view is laid out.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Collection collection = getPayment();
        if (collection != null) {

            Visit visit = DaoControler.getInstance().getVisitById(collection.getVisit_id());
            if (collection != null && visit != null && visit.getState() != 0) {
                UIUtils.hideKeyBoardForce(activity, etQuant);
            } else {
                UIUtils.showKeyBoardForce(activity);
                etQuant.post(new Runnable() {
                    @Override
                    public void run() {
                        etQuant.requestFocus();
                    }
                });
            }
        }
    }


    /**
     * The invoice total and list are built first because amount feeds both the default value and
     * the total label. A stored value of 0 is replaced by amount only on the loaded object; this
     * method does not save it.
     */
    private void setAmountAndInvoicesFields() {
        String invoice = calculateAmountAndSetInvoiceListString();
        Collection collection = getPayment();
        double valueCollection = collection.getValue();
        if (valueCollection == 0.0) {
            collection.setValue(amount);
            valueCollection = amount;
        }

        // DollarTextWatcher formats the typed amount; the listener enables the add label for the
        // first method and shows the confirm control for later ones, but only while the text is
        // non-empty.
        etQuant.addTextChangedListener(new DollarTextWatcher(etQuant, new IMyTextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    if (isFirstPaymentMethod) {
                        view.findViewById(R.id.tvAddPaymentMethodLabel).setEnabled(true);
                    } else {
                        showConfirmControls();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        }, CoreDAO.getCoreDAO(activity)));


        // With no invoice balance (amount 0) the field keeps its empty text, which leaves the
        // first method's add label disabled.
        if (amount > 0.0) {
            String formattedAmount = UtilsLE.formatCurrency(activity, valueCollection, false);
            etQuant.setText(formattedAmount);

            String symbol = UtilsLE.getCurrencySymbol(coreDao);
            moneySymbol.setText(symbol);


            Visit visit = DaoControler.getInstance().getVisitById(collection.getVisit_id());
            // A nonzero visit state makes the screen read-only: the amount and reference fields
            // are disabled, the action and total groups hidden, and the stored payform shown as
            // plain text.
            if (collection != null && visit != null && visit.getState() != 0) {
                moneySymbol.setVisibility(View.GONE);


                etQuant.setEnabled(false);
                view.findViewById(R.id.vgAddPaymentMethodButtonContainer).setVisibility(View.GONE);
                view.findViewById(R.id.vgConfirmPaymentMethodContainer).setVisibility(View.GONE);
                view.findViewById(R.id.rlContainerTotal).setVisibility(View.GONE);
                view.findViewById(R.id.vgPayformContainer).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tvPayformUsed)).setText(collection.getPayform());

                ((TextView) view.findViewById(R.id.tvPayformLabel)).setText(R.string.payment_method);
                view.findViewById(R.id.etRefNumber).setEnabled(false);

            }
        }
        ((TextView) view.findViewById(R.id.tvTotal)).setText(UtilsLE.formatCurrency(activity, amount, true));
        // A null list or the literal "-1" shows the no-invoice text; an empty list string is shown
        // as it is.
        if (invoice != null && !invoice.equals("-1")) {
            ((TextView) view.findViewById(R.id.tvInvoices)).setText(invoice);
        } else {
            ((TextView) view.findViewById(R.id.tvInvoices)).setText(getString(R.string.no_invoice));
        }
    }

    /**
     * Only details with an invoice count: their balances add up to amount and their transaction
     * numbers are joined with ", ". Example: balances 120.50 and 30 with numbers A-1 and A-2 give
     * amount 150.50 and "A-1, A-2". amount is reset to 0 first, so calling this again does not
     * double the total.
     */
    private String calculateAmountAndSetInvoiceListString() {
        String invoiceList = "";
        amount = 0;
        List<Collections_Details> details = getPayment().getDetails();
        for (Collections_Details detail : details) {
            if (detail.getInvoice() != null) {
                amount += detail.getInvoice().getBalance();
                if (invoiceList.length() == 0) {
                    invoiceList += detail.getInvoice().getTransactionNumber();
                } else {
                    invoiceList += ", " + detail.getInvoice().getTransactionNumber();
                }
            }
        }
        return invoiceList;
    }


    /**
     * Saves each detail's invoice as it currently stands; used after a rollback or on an existing
     * payment so invoice balances are stored together with the payment. A null list does nothing.
     */
    private void updateInvoices(List<Collections_Details> details) {
        if (details != null) {
            for (Collections_Details detail : details) {
                DaoControler.getInstance().update(activity, detail.getInvoice());
            }
        }
    }


    /**
     * The host must implement OnFragmentInteractionListener and be an AppCompatActivity; a failed
     * cast is rethrown with a message naming the host.
     */
    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        try {
            mListener = (OnFragmentInteractionListener) hostActivity;
            activity = (AppCompatActivity) hostActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(hostActivity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the null-checked paths skip host callbacks once the fragment
        // is detached.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the host's add-method button, if the layout has one, whenever this fragment
        // pauses.
        View btAdd = activity.findViewById(R.id.vgAddPaymentMethodLinearLayoutButton);
        if (btAdd != null) {
            btAdd.setEnabled(true);
        }
    }

    /**
     * Back (home) copies a non-empty, non-"0" amount into the loaded payment without saving it.
     * Discard and cancel both roll back and restore the invoices before removing the payment;
     * cancel also marks it with status 1 and forces a sync.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Collection collectionCurrent = getPayment();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            String sQuant = etQuant.getText().toString().trim();
            if (!sQuant.equals("") && !sQuant.equals("0")) {
                collectionCurrent.setValue(getValuePaid());
            }
            Visit visit = DaoControler.getInstance().getVisitById(collectionCurrent.getVisit_id());
            // A missing visit or a visit with a nonzero state just closes the activity, with no
            // discard or confirm step.
            if (visit == null || visit.getState() != 0) {
                ActivityCompat.finishAfterTransition(activity);
                return true;
            }
            // An empty field with a stored value of 0 means nothing was entered, so the payment is
            // rolled back, removed and the host is sent code 0.
            if (collectionCurrent != null && collectionCurrent.getValue() == 0.0 && sQuant.equals("")) {
                collectionCurrent.rollbackTransaction();
                DaoControler.getInstance().removeTransaction(activity, collectionCurrent);
                mListener.onGenericFragmentInteraction(0L, null);
                return true;
            }
            if (collectionCurrent != null && collectionCurrent.getValue() != 0.0 && !sQuant.equals("")) {
                DaoControler.getInstance().showCloseTransactionAlert(activity, collectionCurrent, false, new ICloseTransactionDialogListener() {
                    @Override
                    public void onDialogInteraction(int result) {
                        // Result 2 checks the paid value against the raw amount, without the cent
                        // rounding done in validateAndSavePayment, before closing the payment or
                        // moving on. The other results cancel the whole visit when this is the
                        // first visit screen and otherwise discard just this payment.
                        if (result == 2) {
                            double valuePaid = getValuePaid();
                            double valueToCollect = amount;

                            if (valuePaid > valueToCollect) {
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.highest_price), Toast.LENGTH_LONG).show();

                            } else {

                                if (isFirstPaymentMethod) {
                                    try {
                                        // closePayment runs before returning to the visit; any
                                        // exception from either call is recorded in Crashlytics
                                        // and the screen stays open.
                                        closePayment();
                                        DaoControler.getInstance().returnToVisit(activity, collectionCurrent.getVisit_id());
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onGenericFragmentInteraction(16L, null);
                                    }
                                }
                            }
                        } else if (isFirstVisitScreen) {
                            Visit currentVisit = DaoControler.getInstance().getVisitById(visitId);
                            DaoControler.getInstance().cancelVisit(activity, currentVisit);
                            DaoControler.getInstance().returnToVisit(activity, -1L);
                        } else {
                            collectionCurrent.rollbackTransaction();
                            DaoControler.getInstance().removeTransaction(activity, collectionCurrent);
                            mListener.onGenericFragmentInteraction(0L, null);
                        }
                    }
                }, activity.getString(com.prideza.core.R.string.discard), "");
                return true;
            }
            // Reached when only one of value and text is zero or empty; the host gets code 16 and
            // the click counts as handled.
            if (mListener != null) {
                mListener.onGenericFragmentInteraction(16L, null);
                return true;
            }
        } else if (itemId == R.id.action_discard) {
            collectionCurrent.rollbackTransaction();
            updateInvoices(collectionCurrent.getDetails());
            DaoControler.getInstance().removeTransaction(activity, collectionCurrent);
            mListener.onGenericFragmentInteraction(0L, null);
            return true;
        } else if (itemId == R.id.action_cancel) {
            // Status 1 or 2 means the payment is already marked, so only the alert is shown; any
            // other status goes through the full cancel path.
            if (collectionCurrent.getStatus() != 1 && collectionCurrent.getStatus() != 2) {
                collectionCurrent.setStatus(1);
                collectionCurrent.rollbackTransaction();
                updateInvoices(collectionCurrent.getDetails());
                DaoControler.getInstance().removeTransaction(activity, collectionCurrent);
                // Runs after removeTransaction so that the status 1 set above is also stored.
                DaoControler.getInstance().update(activity, collectionCurrent);
                DaoControler.getInstance().forceSyncTry(activity, null);
                ActivityCompat.finishAfterTransition(activity);
            } else {
                UIUtils.showAlert(activity, "Este pago ya fue anulado", null, null, null, activity.getString(com.prideza.core.R.string.ok), null);
            }
            return true;
        }
        return false;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Later payment methods slide down in and out; the first one uses the default fragment
        // animation.
        if (!isFirstPaymentMethod) {
            return AnimationUtils.loadAnimation(getActivity(), enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Distributes the paid value over the invoices of the payment, updates their balances
     * and saves the payment as complete.
     */
    public void closePayment() {
        synchronized (this) {
            // The paid value is spread over the details in list order. Example: value 150 over
            // balances 100 and 80: the first invoice drops to 0 with 100 collected, leaving 50;
            // the second drops to 30 with 50 collected, leaving 0. Any further detail meets a
            // remaining value of 0 and is removed from the payment.
            Collection payment = getPayment();
            double valueToCollect = payment.getValue();
            if (payment != null) {
                ArrayList<Collections_Details> details = payment.getDetails();

                int numberOfInvoce = details.size();
                // Memo ids are taken from the first detail that has a memo number, split on
                // commas, and reused for every invoice.
                String[] memoIds = null;

                if (numberOfInvoce > 0) {
                    synchronized (this) {
                        // Iterates over a copy because details can be removed from the payment's
                        // own list inside the loop.
                        for (Collections_Details detail : new ArrayList<>(details)) {
                            if (memoIds == null && detail.getMemo_number() != null) {
                                memoIds = detail.getMemo_number().split(",");
                            }

                            double collectedInThisInvoice = 0;
                            if (valueToCollect > 0) {
                                Invoice invoice = detail.getInvoice();
                                if (invoice != null) {
                                    // The balance arithmetic runs in double and is stored back as a
                                    // Double.
                                    double previusBalance = invoice.getBalance().doubleValue();
                                    invoice.setBalance(new Double(Math.max(0, invoice.getBalance().doubleValue() - valueToCollect)));
                                    if (valueToCollect > previusBalance) { //you are paying the full balance and more
                                        collectedInThisInvoice = valueToCollect - (valueToCollect - previusBalance);
                                        if (collectedInThisInvoice != 0) {
                                            detail.setCollected_value(collectedInThisInvoice);
                                        } else {
                                            payment.getDetails().remove(detail);
                                        }
                                    } else {
                                        collectedInThisInvoice = valueToCollect;
                                        detail.setCollected_value(collectedInThisInvoice);
                                    }

                                    detail.setRemark(etRemark.getText().toString());
                                    splitCollectedValueInMemos(collectedInThisInvoice, payment, detail, memoIds);
                                    // The remaining value is reduced by the real balance drop, so
                                    // an invoice with a smaller balance passes the surplus on to
                                    // the next one.
                                    double collectedInThisInvoiceDouble = (previusBalance - invoice.getBalance().doubleValue());
                                    valueToCollect -= collectedInThisInvoiceDouble; //remaining value
                                    DaoControler.getInstance().update(activity, invoice);
                                }
                            } else {
                                payment.getDetails().remove(detail);
                            }
                            // Each detail is saved through the repository, including one just
                            // removed from the payment's list.
                            DaoControler.getInstance().getTransactionRepository().update(detail);
                        }
                    }

                } else { //creating new transaction when a pure anticipated value was paid
                    // With no invoice details, the whole value becomes one advance detail without
                    // an invoice.
                    Collections_Details detail = new Collections_Details(null, payment);
                    detail.setAdvance(1);
                    detail.setCollected_value(valueToCollect);
                    payment.getDetails().add(detail);
                    DaoControler.getInstance().getTransactionRepository().update(payment);
                }

                // Runs after the invoice loop, so every detail that is left receives the same
                // reference number, bank, reference date and remark; the etComments text replaces
                // the etRemark text set in the loop.
                payment = saveBankInfoChanges(payment);
            }
            DaoControler.getInstance().completeAndSavePayment(activity, payment);
        }
    }

    /**
     * Spends collectedInThisInvoice against the memos in order, each memo giving at most its
     * balance. Example: 50 to collect, memo A with balance 30 then memo B with balance 40: A gives
     * 30 and the existing detail records 30 against A; B gives 20 on a new detail for the same
     * invoice, B keeps 20, and the loop ends. Memo ids must parse as numbers, because
     * Long.parseLong and Integer.parseInt throw otherwise.
     */
    private void splitCollectedValueInMemos(double collectedInThisInvoice, Collection payment, Collections_Details detail, String[] memoIds) {
        if (memoIds != null && memoIds.length > 0) {
            double rest = 0;
            for (int i = 0; i < memoIds.length; i++) {
                String memoId = memoIds[i];
                if (collectedInThisInvoice > 0) {
                    ContentValues cursor = DaoControler.getInstance().getTransactionRepository().localDataSource.getMemoForCollection(Long.parseLong(memoId));
                    double balance = cursor.getAsDouble("memo_balance");
                    if (balance > 0) {

                        double newBalance;
                        // rest is above 0 only after an earlier memo was used, so the first memo
                        // reuses the given detail and each later memo gets a new detail.
                        boolean isNeedToCreateADetail = rest > 0;
                        rest = Math.min(collectedInThisInvoice, balance);
                        collectedInThisInvoice -= rest;
                        newBalance = balance - rest;
                        if (!isNeedToCreateADetail) {
                            detail.setCollected_value(rest);
                            detail.setMemo_id(Integer.parseInt(memoId));
                            // The memo balance stored on the detail is read from the cursor before
                            // it is overwritten with the new balance further down.
                            detail.setMemo_balance(cursor.getAsDouble("memo_balance"));
                            detail.setMemo_number(cursor.getAsString("memo_number"));
                            DaoControler.getInstance().getTransactionRepository().update(detail);
                        } else {
                            Collections_Details detailNew = new Collections_Details(detail.getInvoice(), payment);
                            detailNew.setCollected_value(rest);
                            detailNew.setMemo_id(Integer.parseInt(memoId));
                            detailNew.setMemo_balance(cursor.getAsDouble("memo_balance"));
                            detailNew.setMemo_number(cursor.getAsString("memo_number"));
                            payment.getDetails().add(detailNew);
                        }
                        DaoControler.getInstance().getTransactionRepository().update(payment);

                        //restar saldo
                        cursor.put("memo_balance", newBalance);
                        // memo_id is taken out of the values so that only the other columns are
                        // written; the memo row is chosen by the id argument.
                        cursor.remove("memo_id");

                        DaoControler.getInstance().getTransactionRepository().localDataSource.update("memos", Long.parseLong(memoId), cursor);


                        // Setting i to the array length ends the loop once nothing is left to
                        // collect; the i-- branch makes the same memo be checked again on the next
                        // pass.
                        if (collectedInThisInvoice == 0) { //ya no hay nada mas que hacer
                            i = memoIds.length;
                        } else if (newBalance > 0) {
                            i--; //seguir restando este memo
                        }
                    }
                }

            }
        }
    }


    /**
     * Copies reference number, comments, bank and refDate (as a millisecond string) into every
     * detail and saves each one, then saves the payment and returns the same object.
     */
    public Collection saveBankInfoChanges(Collection collection) {
        String refNumber = ((EditText) view.findViewById(R.id.etRefNumber)).getText().toString();
        String remark = ((EditText) view.findViewById(R.id.etComments)).getText().toString();
        List<Collections_Details> details = collection.getDetails();
        for (Collections_Details detail : details) {
            detail.setPayment_referencenum(refNumber);
            detail.setRemark(remark);
            if (getBankNode() != null) {
                // The bank is stored by the selected item's getObj2 value, the same value
                // getSelectedBankIndex matches against when the screen is reopened.
                detail.setBank(((ModelBase) collectionBank.getSelectedItem()).getObj2().toString());
            } else {
                detail.setBank("");
            }
            detail.setReference_date(refDate + "");
            DaoControler.getInstance().getTransactionRepository().update(detail);
        }
        DaoControler.getInstance().update(activity, collection);
        return collection;
    }

    /**
     * Returns a bank only when the spinner exists and is visible, so a hidden bank group stores an
     * empty bank; any exception while reading the selection is printed and null is returned.
     */
    public ModelBase getBankNode() {
        ModelBase bank = null;
        try {
            if (collectionBank != null && collectionBank.getVisibility() == View.VISIBLE) {
                bank = (ModelBase) collectionBank.getSelectedItem();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bank;
    }


    /**
     * Maps the payform's reference type to visible groups: "0" or blank and deposit show only the
     * date; check, PF and deposit without account add the bank; NC hides bank, account and date;
     * any other type shows all three; no reference data shows only the date. Except for NC,
     * unknown and null types, the account group keeps its current visibility.
     */
    private void toogleBankFields(String payform) {
        Collection collection = getPayment();
        if (collection != null) {
            String mtype = CoreDAO.getCoreDAO(activity).getReferenceData(payform);
            if (mtype != null) {
                if (mtype != null && (mtype.equals("0") || mtype.trim().length() == 0)) {
                    hideBank();
                    showDataRef();
                } else if (mtype.equals(PAYMENT_TYPE_CHECK) || mtype.equals(PAYMENT_TYPE_PF)) {
                    showBank();
                    showDataRef();
                } else if (mtype.equals(PAYMENT_TYPE_DEPOSIT_WITHOUT_ACCOUNT)) {
                    showBank();
                    showDataRef();
                } else if (mtype.equals(PAYMENT_TYPE_DEPOSIT)) {
                    hideBank();
                    showDataRef();
                } else if (mtype.equals(PAYMENT_TYPE_NC)) {
                    hideBank();
                    hideAccount();
                    hideDataRef();
                } else {
                    showBank();
                    showAccount();
                    showDataRef();
                }
            } else {
                showDataRef();
                hideBank();
                hideAccount();
            }
        }
    }

    private void hideDataRef() {
        view.findViewById(R.id.containerDateReference).setVisibility(View.GONE);
    }

    private void showBank() {
        view.findViewById(R.id.containerBank).setVisibility(View.VISIBLE);
    }

    private void showDataRef() {
        view.findViewById(R.id.containerDateReference).setVisibility(View.VISIBLE);
    }

    private void showAccount() {
        // Showing the account group also rebuilds the bank spinner and refills reference, date and
        // comments from the saved details.
        setFieldsAndUpdateBanks();
        view.findViewById(R.id.layoutAccount).setVisibility(View.VISIBLE);
    }

    private void hideAccount() {
        view.findViewById(R.id.layoutAccount).setVisibility(View.GONE);
    }

    private void hideBank() {
        view.findViewById(R.id.containerBank).setVisibility(View.GONE);
    }

    /**
     * When there are several details, the last one's values win. A stored reference date that does
     * not parse is printed and the current refDate is kept, so the shown date falls back to the
     * creation time from newInstance.
     */
    private void setFieldsAndUpdateBanks() {
        String bankName = "", reference = "", referenceDate = "", comments = "";
        for (Collections_Details detail : getPayment().getDetails()) {
            bankName = detail.getBank();
            referenceDate = detail.getReference_date();
            if (referenceDate != null && !referenceDate.equals("")) {
                try {
                    refDate = Long.parseLong(referenceDate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            referenceDate = TimeUtils.formatShortDate(activity, refDate);
            reference = detail.getPayment_referencenum();
            comments = detail.getRemark();
        }

        ((EditText) view.findViewById(R.id.etRefNumber)).setText(reference);
        ((TextView) view.findViewById(R.id.tvDateRef)).setText(referenceDate);
        ((EditText) view.findViewById(R.id.etComments)).setText(comments);

        setBanksAndSelect(bankName);
    }

    private void setBanksAndSelect(String bankName) {
        // A fresh adapter is set on each call; the bank is selected only for a non-empty name,
        // otherwise the spinner stays at the first entry.
        List<ModelBase> banks = DaoControler.getInstance().getBanks(activity);
        collectionBank = ((Spinner) view.findViewById(R.id.vgBankFields).findViewById(R.id.spBanks));
        collectionBank.setAdapter(new ArrayAdapter<ModelBase>(activity,
                R.layout.row_payform, com.prideza.core.R.id.textView1, banks));
        if (bankName != null && !bankName.equals("")) {
            collectionBank.setSelection(getSelectedBankIndex(banks, bankName));
        }
    }

    /**
     * Matches the stored name against each bank's getObj2 value; no match falls back to the first
     * bank.
     */
    private int getSelectedBankIndex(List<ModelBase> banks, String bankName) {
        for (int i = 0; i < banks.size(); i++) {
            if (bankName.equals(banks.get(i).getObj2())) {
                return i;
            }
        }

        return 0;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The payment is saved on every selection, even for spinners other than the payform one,
        // in which case it is saved unchanged.
        Collection payment = getPayment();
        if (parent == spPayforms) {
            // Bank fields are switched before the payform is stored, both from the same selected
            // string.
            toogleBankFields((String) spPayforms.getSelectedItem());
            payment.setPayform((String) spPayforms.getSelectedItem());
        }

        DaoControler.getInstance().update(activity, payment);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the payform string as given, without checking it against the known forms; a missing
     * payment is skipped.
     */
    public void setPayform(String paymentType) {
        Collection payment = getPayment();
        if (payment != null) {
            payment.setPayform(paymentType);
            DaoControler.getInstance().update(activity, payment);
        }
    }

    /**
     * Only the first detail receives the account number; the payment is saved afterwards in every
     * case.
     */
    public void setAccount(String accountId) throws SQLException {

        Collection payment = getPayment();
        if (payment != null) {

            ArrayList<Collections_Details> details = payment.getDetails();
            if (details.size() > 0) {
                Collections_Details detail = details.iterator().next();
                detail.setAccount_number(accountId);
                DaoControler.getInstance().getTransactionRepository().update(detail);
            }

        }

        DaoControler.getInstance().update(activity, payment);
    }

    /**
     * Sets the payment's collection value from the memo data and stores the memo ids on the first
     * detail only; closePayment later reads them from there and splits them on commas.
     */
    public void setMemoInfo(PaymentType memoData) {


        Collection payment = getPayment();
        payment.setCollection_value(memoData.getValueToCollect());
        if (payment != null) {

            ArrayList<Collections_Details> details = payment.getDetails();
            if (details.size() > 0) {
                Collections_Details detail = details.iterator().next();
                detail.setMemo_number(memoData.getMemoIds());
                DaoControler.getInstance().getTransactionRepository().update(detail);
            }

        }

        DaoControler.getInstance().update(activity, payment);
    }

}

/*
 * Builds and saves the form for creating or editing one client record, and connects it to the
 * sub-editors the host activity opens. The form is filled from a Client that is loaded by id and
 * then overlaid with pending edits kept in SharedPreferences named "client_edit" plus the id.
 * Addresses are staged in a temporary address table that is emptied and refilled on each create.
 * Address, contact and payment edits go to the host through the listener codes, and updateFields
 * redraws the form after them. saveChanges gathers the inputs and, depending on whether the client
 * has a positive id, either updates the client, a visit and a sync, or hands the values to the
 * host with SEND_NEW_CLIENT.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prideza.app.Utils;
import com.prideza.app.entities.ModelBase;
import com.prideza.app.entities.Tax;
import com.prideza.app.entities.TaxCode;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.client.ClientUtils;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.DollarTextWatcher;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales.R;
import com.lanvavel.app.sales_transactions.IMyDatePickerListener;
import com.lanvavel.app.uxmetrics.UXMetricsHelper;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A negative clientId marks a client that does not exist yet. updateNewOrExistingClient and
 * saveChanges branch on that sign, and setFields uses it when showing the amount fields.
 */
public class NewClientFragment extends Fragment implements
        View.OnFocusChangeListener {
    /**
     * Set in onAttach and cleared in onDetach. The button handlers check it for null before
     * forwarding, so taps made while the fragment is detached do nothing.
     */
    private OnNewClientFragmentInteractionListener mListener;

    /**
     * Argument key for the client id written by newInstance and read in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the editClient flag written by newInstance and read in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Selects the stored client, the SharedPreferences file name and the temporary address rows.
     * Negative values route edits to the "clients_new" table instead of preferences.
     */
    private long clientId;

    private EditText id;
    private EditText name;

    private EditText discount;
    private EditText discountAlt;

    private Button btChangeAddress;
    private Button btChangeShipAddress;

    private Switch switchMarkAsLead;


    private EditText etPhone;
    private EditText etMobile;
    private EditText etEmail;
    private EditText etNotes;

    private EditText etbeer_permit;
    private EditText etliquor_permit;
    private EditText ettobacco_permit;
    private TextView bttobacco_permit_exp;
    private EditText etseller_permit;
    private EditText etcertificate_of_resale;

    /**
     * The constructor shown uses DollarTextWatcher, so getInputInfoToContentValues converts this
     * text with UtilsLE.stringToDouble rather than parsing it directly.
     */
    private EditText credit_limit;
    private ViewGroup view;
    private Activity activity;
    /**
     * Extra attribute values for the client. They start empty in onCreate, are reloaded from the
     * database in setFields for a positive id, and are passed unchanged to
     * ClientUtils.updateClient.
     */
    private ContentValues attribsContentValues;
    /**
     * Photo values for the client, handled the same way as attribsContentValues: empty at create,
     * loaded for a positive id, and passed to updateClient on save.
     */
    private ContentValues photoContentValues;
    private Spinner spCustomerType;
    private Spinner spChannel;
    private Spinner viewTax;
    private Spinner viewTaxCode;
    private Spinner spGroup;
    private View btAddAddress;
    private boolean isNew;
    private View layoutName;
    private EditText code;
    private EditText displayName;


    /**
     * Tobacco permit expiry in epoch milliseconds, with 0 meaning no date. The date picker stores
     * the midnight of the chosen day, setFields overwrites it from the stored client, and
     * getInputInfoToContentValues saves it as is.
     */
    private long tobacco_permit_exp_date = 0;
    private boolean editClient;
    private MenuItem menuItemSave;

    /**
     * Raw text of the MAX_NAMES_LENGTH setting, read in onCreate. onCreateView turns it into a
     * length filter for the name fields unless it is empty, "-1", "0" or not an integer.
     */
    private String maxLengthForNames = "";
    private Map<String, View> basicFields;

    /**
     * The two values travel in the arguments Bundle rather than through a constructor, so the
     * Fragment framework keeps them when it recreates the fragment.
     */
    public static NewClientFragment newInstance(long clientId, boolean editClient) {
        NewClientFragment fragment = new NewClientFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, clientId);
        args.putBoolean(ARG_PARAM2, editClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The activity field is already set here, because onAttach runs before onCreate in the
     * fragment lifecycle. The steps run in a set order: the temporary address table is wiped for
     * every client, and then only this client's saved addresses are copied back. Editing therefore
     * always starts from the stored addresses, not from leftovers of an earlier session.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientId = getArguments().getLong(ARG_PARAM1);
            editClient = getArguments().getBoolean(ARG_PARAM2);
        }
        // These maps must exist before any save, even for a new client, because saveChanges passes
        // them to updateClient whether or not setFields reloaded them.
        attribsContentValues = new ContentValues();
        photoContentValues = new ContentValues();
        DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();

        copyClientAddressesToTempAddressesTable(clientId);
        // The setting is read here, before the view exists, and onCreateView applies it.
        maxLengthForNames = CoreDAO.getCoreDAO(activity).getSetting("MAX_NAMES_LENGTH", 150);
    }

    /**
     * Copies the stored addresses of the given client into the temporary address table.
     * setAddresses then lists them from that table while the form is open.
     */
    private void copyClientAddressesToTempAddressesTable(long clientId) {
        DaoControler.getInstance().getTransactionRepository().getLocalDataSource()
                .copyClientAddressesToTempAddress(clientId,
                        CoreDAO.getCoreDAO(activity));
    }

    /**
     * Adds the client's current ship-to address to the temporary addresses unless a row with the
     * same text already exists. It works on the merged client from getModifiedClient, so a ship
     * address still pending in preferences also counts.
     */
    private void createShipmentAddressFromClientShipAddress(long clientId) {
        Client client = getModifiedClient();
        String address = client.getShipaddress();
        List<Address> tempAddress = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddresses(clientId + "");
        boolean stop = false;
        // Spaces are removed before comparing, so " 12 Main St" and "12 MainSt" both become
        // "12MainSt" and count as the same address. The comparison is otherwise exact and
        // case-sensitive.
        for (Address a: tempAddress) {
            String aAddress = a.getAddress().replace(" ", "");
            String cAddress = address.replace(" ", "");
            if (aAddress.equals(cAddress)) {
                stop = true;
            }
        }
        // A new row is created only when no match was found and the ship address is not null, the
        // literal text "null" or an empty string.
        if (!stop && client.getShipaddress() != null && !client.getShipaddress().equals("null")
                && !client.getShipaddress().equals("")) {
            Address a = new Address();
            a.setAddress(client.getShipaddress());
            a.setAddress2(client.getShipaddress2());
            a.setAddress3(client.getShipaddress3());
            a.setAddress4(client.getShipaddress4());
            a.setCity(client.getShipaddress_city());
            a.setZipCode(client.getShipaddressZipcode());
            a.setCountry(client.getShipaddress_country());
            a.setState(client.getShipaddress_state());
            // Ties the new row to this client's id, so getTempAddresses for the same id returns
            // it.
            a.setClientId(clientId);
            DaoControler.getInstance().getTransactionRepository().getLocalDataSource().createOrUpdateAddress(a);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Every field is looked up before setFields runs, because setFields writes into all of
        // them and would fail on any that is still null.
        view = (ViewGroup) inflater.inflate(
                R.layout.fragment_new_client, container, false);
        id = (EditText) view.findViewById(R.id.tvId);
        id.setOnFocusChangeListener(this);

        displayName = (EditText) view.findViewById(R.id.tvDispName);
        displayName.setOnFocusChangeListener(this);

        layoutName = view.findViewById(R.id.layoutName);

        name = (EditText) view.findViewById(R.id.tvName);
        name.setOnFocusChangeListener(this);

        credit_limit = (EditText) view.findViewById(R.id.etCreditLimit);
        credit_limit.setOnFocusChangeListener(this);
        // The watcher gets the field itself and the core DAO. Reformatting as the user types is
        // left to that class.
        credit_limit.addTextChangedListener(new DollarTextWatcher(credit_limit, null, CoreDAO.getCoreDAO(activity)));
        discount = (EditText) view.findViewById(R.id.etDiscount);
        discount.setOnFocusChangeListener(this);

        etbeer_permit  = (EditText) view.findViewById(R.id.etBeerPermit);
        etliquor_permit = (EditText) view.findViewById(R.id.etLiquorPermit);
        ettobacco_permit = (EditText) view.findViewById(R.id.etTobaccoPermit);
        bttobacco_permit_exp = (TextView) view.findViewById(R.id.btTobacco_exp_Permit);
        // Opens a date picker for the tobacco permit expiry, with the label view passed to the
        // picker.
        bttobacco_permit_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no date stored yet, the picker is seeded with the current time so it
                    // opens on today instead of the epoch.
                    if (tobacco_permit_exp_date == 0)
                        tobacco_permit_exp_date = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DaoControler.getInstance().showDatePicker(
                        activity, bttobacco_permit_exp,
                        new IMyDatePickerListener() {

                            @Override
                            public void dateSet(long dateTime) {
                                // Only the midnight of the chosen day is kept, so two picks on the
                                // same day store the same value.
                                tobacco_permit_exp_date = TimeUtils.getMidnightTime(dateTime);
                            }
                        }, tobacco_permit_exp_date, false, true,
                        true);
            }
        });
        etseller_permit  = (EditText) view.findViewById(R.id.etSellerPermit);
        etcertificate_of_resale = (EditText) view.findViewById(R.id.etCertificate_of_resalePermit);

        discountAlt = (EditText) view.findViewById(R.id.etDiscAlt);
        discountAlt.setOnFocusChangeListener(this);
        // This button id comes from the shared resource package rather than the module's own R
        // class.
        btChangeAddress = (Button) view.findViewById(com.lanvavel.res.R.id.btChangeAddress);
        btChangeShipAddress = (Button) view.findViewById(R.id.btChangeShipAddress);
        switchMarkAsLead = (Switch) view.findViewById(R.id.switchMarkAsLead);
        btAddAddress = view.findViewById(R.id.btAddAddress);
        // Starts enabled. It is disabled when tapped and re-enabled by setAddresses on the next
        // redraw, which prevents a second address editor being opened.
        btAddAddress.setEnabled(true);
        etPhone = (EditText) view.findViewById(R.id.tvPhone);
        etPhone.setOnFocusChangeListener(this);
        etMobile = (EditText) view.findViewById(R.id.tvMobile);
        etMobile.setOnFocusChangeListener(this);


        etEmail = (EditText) view.findViewById(R.id.tvEmail);
        etEmail.setOnFocusChangeListener(this);
        etNotes = (EditText) view.findViewById(R.id.etNotes);
        etNotes.setOnFocusChangeListener(this);


        spCustomerType = (Spinner) view.findViewById(R.id.spCustomerType);
        spChannel = (Spinner) view.findViewById(R.id.spChannel);
        viewTax = (Spinner) view.findViewById(R.id.viewTax);
        viewTaxCode = (Spinner) view.findViewById(R.id.viewTaxCode);
        spGroup = (Spinner) view.findViewById(R.id.viewGroup);

        // Fills every widget from the merged client. The listeners are attached afterwards, so
        // they only apply to values the user changes.
        setFields(view, clientId);

        // Asks the host to edit the mailing address. The button stays disabled until
        // setMailAddress re-enables it during the next updateFields.
        btChangeAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener
                            .onNewClientFragmentInteraction(
                                    OnNewClientFragmentInteractionListener.EDIT_MAIL,
                                    null);
                    btChangeAddress.setEnabled(false);
                }
            }
        });

        // Same pattern for the ship-to address. setShipAddress re-enables the button.
        btChangeShipAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener
                            .onNewClientFragmentInteraction(
                                    OnNewClientFragmentInteractionListener.EDIT_SHIP,
                                    null);
                    btChangeShipAddress.setEnabled(false);
                }
            }
        });

        // Asks the host to add a new address. No address_id is passed, unlike taps on existing
        // rows in setAddresses, where one is passed.
        btAddAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener
                            .onNewClientFragmentInteraction(
                                    OnNewClientFragmentInteractionListener.EDIT_ADDRESS,
                                    null);
                    btAddAddress.setEnabled(false);
                }
            }
        });

        // Adds a contact. A client has two contact slots, so the handler picks whichever slot is
        // free, or refuses when both are used.
        view.findViewById(R.id.vgAddContactButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    // Uses the merged client so contacts still pending in preferences count toward
                    // the limit.
                    Client client = getModifiedClient();
                    ArrayList<Contact> contacts = loadContacts(activity, client);
                    if (contacts.size() < 2) {
                        ContentValues vars = new ContentValues();

                        // Picks the free slot. No contacts gives slot 1. One contact in slot 1
                        // gives slot 2. One contact in slot 2 gives slot 1.
                        int contactNumber = contacts.size() <= 0 ? 1 : contacts
                                .get(0).contactNumber == 1 ? 2 : 1;

                        vars.put(Contact.CONTACT_NUMBER_FIELD, contactNumber);

                        mListener.onNewClientFragmentInteraction(
                                OnNewClientFragmentInteractionListener.EDIT_CONTACT,
                                vars);
                    } else {
                        // Both slots are full, so a message is shown and an event named
                        // MAXIMUM_CONTACTS_REACHED is logged instead of opening the editor.
                        Toast.makeText(activity, getString(com.lanvavel.res.R.string.only_two_contacts), Toast.LENGTH_LONG).show();
                        UtilsLE.logFirebaseEvent(activity, "MAXIMUM_CONTACTS_REACHED", "");
                    }
                }
            }
        });

        // Only one payment form or term is allowed. When either name is already set, a message
        // appears instead of the editor, and the existing entry in vgPaymentsContainer is what
        // opens it.
        view.findViewById(com.lanvavel.res.R.id.vgAddPaymentMethodButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Client client = getModifiedClient();
                    if ((client.getPayform_name() != null
                            && !client.getPayform_name().equals(""))
                            || (client.getPayterm_name() != null
                            && !client.getPayterm_name().equals(""))) {
                        Toast.makeText(activity, activity.getString(com.lanvavel.res.R.string.only_one_payform), Toast.LENGTH_LONG).show();
                    } else {
                        mListener
                                .onNewClientFragmentInteraction(
                                        OnNewClientFragmentInteractionListener.EDIT_PAYFORM,
                                        null);
                    }
                }
            }
        });

        // Saves from the in-form add button. This is the same path that outside callers reach
        // through the public saveChanges.
        view.findViewById(R.id.ibAddActClient).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveChanges();
            }
        });

        // Runs once for each created view, after the fields are filled. Later calls to
        // updateFields do not apply it again.
        new ClientSettingsResolver().applySettings(activity, view, true, false);

        // Example: a setting of "40" limits both name fields to 40 characters. "", "-1" and "0"
        // leave them unlimited, and text that is not an integer is caught below and ignored.
        if (maxLengthForNames != null && !maxLengthForNames.equals("") &&
                !maxLengthForNames.equals("-1") && !maxLengthForNames.equals("0")) {
            try {
                int maxLength = Integer.parseInt(maxLengthForNames);
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                if (view != null) {
                    EditText tvName = (EditText) view.findViewById(R.id.tvName);
                    if (tvName != null) {
                        // setFilters replaces the field's whole filter array, so this length
                        // filter becomes the only filter on these fields.
                        tvName.setFilters(filterArray);
                    }

                    EditText displayNameET = (EditText) view.findViewById(R.id.tvDispName);
                    if (displayNameET != null) {
                        displayNameET.setFilters(filterArray);
                    }

                }

            } catch (NumberFormatException e) {
            }
        }

        return view;
    }

    /**
     * Validates and saves the form. A blank display name stops the save and shows a message.
     * Otherwise, a client whose merged id is positive is updated in place and the activity closes,
     * while any other client is handed to the host with SEND_NEW_CLIENT.
     */
    public void saveChanges() {
        CharSequence errorMessage = "";
        if (mListener != null) {
            // Only the display name is required. Text made only of spaces counts as empty because
            // of trim.
            if (displayName.getText().toString().trim().equals("")) {
                errorMessage = getString(com.lanvavel.res.R.string.fill_name);
            } else {

                UXMetricsHelper.Companion.taskCompleted(activity, "create_client");
                // Inserto, modifico.
                ContentValues clientContentValues = getInputInfoToContentValues();
                // The values are written to "clients" with disabled set to 0 and the current id,
                // before the new/code keys are added below. An exception here is only printed, so
                // the save continues.
                try {
                    clientContentValues.put("disabled", 0);
                    clientContentValues.put("_id", clientId);
                    CoreDAO.getCoreDAO(activity).insert("clients", clientContentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For a new client, code and branch_code become the current time in milliseconds,
                // an underscore and the mobile user name. These overwrite the code taken from the
                // merged client, and "new" marks the row as unsent.
                if (clientId < 0) {
                    clientContentValues.put("code", System.currentTimeMillis() + "_" + UserManager.getUserManager().getUser().getMobileUserName());
                    clientContentValues.put("branch_code", System.currentTimeMillis() + "_" + UserManager.getUserManager().getUser().getMobileUserName());
                    clientContentValues.put("new", 1);
                } else {
                    clientContentValues.put("new", 0);
                }

                // The branch depends on the merged client's own id, not on the sign of clientId.
                Client clientValue = getModifiedClient();
                if (clientValue != null && clientValue.getId() > 0) {
                    // The stored client before this edit, passed to updateClient alongside the new
                    // values.
                    Client oldClient = DaoControler.getInstance().getClientExistingOrNew(activity, clientId);
                    // Checks whether a visit exists for the old id before the update, because the
                    // update may return a different id.
                    List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(activity, 0, clientId + "", false, false);
                    boolean hasVisit = visits.size() > 0 ? true : false;
                    // Returns the id under which the client was saved, or null on failure, which
                    // shows the error message below and keeps the form open.
                    Integer newClientId = ClientUtils.updateClient(activity, new ClientValueGetter(clientContentValues), DaoControler.getInstance().getTransactionRepository(), oldClient, null, attribsContentValues, photoContentValues, "", "");
                    if (newClientId != null) {
                        Visit visit = null;
                        // When the old id had no visit, the lookup is repeated with the returned
                        // id before a visit is created.
                        if (!hasVisit) {
                            visits = DaoControler.getInstance().getTransactionRepository().getVisits(activity, 0, newClientId + "", false, false);
                        }
                        // Uses an existing visit, or starts one for the saved client when none was
                        // found.
                        if (visits.size() > 0) {
                            visit = visits.get(0);
                        } else {
                            visit = DaoControler.getInstance().startNewVisit(activity, newClientId + "");
                        }
                        if (visit != null) {
                            // Only a visit created in this save is moved to state 1, closed and
                            // followed by a sync attempt. Existing visits are left as they are.
                            if (!hasVisit) {
                                visit.getVisit_id();
                                visit.updateState(1, DaoControler.getInstance().visitChangedNotifier);
                                DaoControler.getInstance().closeVisit(activity, visit, true, null);
                                DaoControler.getInstance().forceSyncTry(activity, null);
                            }
                        }
                        // Clears the pending edits for the saved id, notifies the database
                        // listeners, empties the temporary addresses and then closes the activity,
                        // in that order.
                        DaoControler.getInstance().deleteTempInfo(activity, newClientId);
                        DaoControler.getInstance().notifyDBChangesListener(CoreDAO.DB_NAME);
                        DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
                        activity.finish();
                    } else {
                        Toast.makeText(activity, activity.getString(com.lanvavel.res.R.string.error_updating_customer), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // New clients get the current latitude and longitude when a location is
                    // available. Otherwise those keys are left out.
                    double[] loc = Utils.getLocation(activity);
                    if (loc != null) {
                        clientContentValues.put("latitude", loc[0]);
                        clientContentValues.put("longitude", loc[1]);
                    }
                    // When the legal name is blank, the display name is copied into "name", so the
                    // values sent to the host always carry a name. For example, a name of "" with
                    // a branch_name of "Shop A" sends "Shop A" as both.
                    String branchName = clientContentValues.getAsString("name");
                    if (branchName == null || branchName.equals("")) {
                        branchName = clientContentValues.getAsString("branch_name");
                        clientContentValues.put("name", branchName);
                    }
                    if (mListener != null) {
                        mListener
                                .onNewClientFragmentInteraction(
                                        OnNewClientFragmentInteractionListener.SEND_NEW_CLIENT,
                                        clientContentValues);
                    }
                }
                errorMessage = "";
            }
        }
        // The message is empty after a successful path or when no listener is attached, so in
        // those cases nothing is shown.
        if (!errorMessage.equals("")) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the client on every call: it loads the stored or new client for clientId, then
     * applies the pending preference edits. Callers always see the latest sub-editor changes, but
     * each call reads both sources again.
     */
    public Client getModifiedClient() {
        Client client = DaoControler.getInstance().getClientExistingOrNew(
                activity, clientId);

        addTempInfo(client);

        return client;
    }


    /**
     * Copies the staged temporary addresses back to this client's stored addresses in the core
     * database.
     */
    private void copyTempAddressesToClientAddresses() {
        DaoControler.getInstance().getTransactionRepository().getLocalDataSource()
                .copyTempAddressesToClientAddresses(clientId + "", CoreDAO.getCoreDAO(activity));
    }

    /**
     * Removes every pending edit for this client. commit writes synchronously, so a
     * getModifiedClient call right after no longer sees them.
     */
    public void clearTempInfo() {
        SharedPreferences clientInfo = activity.getSharedPreferences("client_edit" + clientId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = clientInfo.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Builds the column values for the client. Form widgets supply the typed fields, and the
     * merged client supplies addresses, payment and contacts, which the form only edits through
     * the host.
     */
    public ContentValues getInputInfoToContentValues() {

        ContentValues clientContentValues = new ContentValues();

        clientContentValues.put("nit", id.getText().toString().trim());
        // When the legal-name row is hidden, the display name is used for both "name" and
        // "branch_name".
        if (layoutName.getVisibility() == View.VISIBLE)
            clientContentValues.put("name", name.getText().toString().trim());
        else
            clientContentValues.put("name", displayName.getText().toString().trim());

        clientContentValues.put("branch_name", displayName.getText().toString().trim());


        String credit_limit_value = credit_limit.getText().toString();
        // An empty credit limit is stored as 0 rather than being left out.
        if (!credit_limit_value.equals(""))
            clientContentValues.put("credit_limit", UtilsLE.stringToDouble(
                    getActivity(), credit_limit_value));
        else
            clientContentValues.put("credit_limit", 0);


        clientContentValues.put("is_lead", switchMarkAsLead.isChecked() ? 1 : 0);
        clientContentValues.put("trade_discount", discountAlt.getText().toString().trim());
        clientContentValues.put("cash_discount", discount.getText().toString().trim());


        clientContentValues.put("phone1", etPhone.getText().toString().trim());
        clientContentValues.put("cellphone", etMobile.getText().toString().trim());
        clientContentValues.put("email", etEmail.getText().toString().trim());
        clientContentValues.put("remark", etNotes.getText().toString().trim());

        clientContentValues.put("beer_permit", etbeer_permit.getText().toString().trim());
        clientContentValues.put("liquor_permit", etliquor_permit.getText().toString().trim());
        clientContentValues.put("tobacco_permit", ettobacco_permit.getText().toString().trim());
        // Stored as a number of milliseconds, with 0 when no expiry was picked.
        clientContentValues.put("tobacco_permit_exp",tobacco_permit_exp_date);

        clientContentValues.put("seller_permit", etseller_permit.getText().toString().trim());
        clientContentValues.put("certificate_of_resale", etcertificate_of_resale.getText().toString().trim());
        // The getters below return "" when a spinner has no usable selection, so these keys are
        // always present.
        clientContentValues.put("tax_code_id", getTaxCodeId());
        clientContentValues.put("cnf_tax_id", getTaxId());
        clientContentValues.put("group_name", getGroup());
        clientContentValues.put("customer_type", getCustomerType());
        clientContentValues.put("channel_name", getChannelName());

        // The fields edited outside this form come from the merged client, so pending address,
        // payment or contact changes are saved along with the typed fields.
        Client client = getModifiedClient();
        if (client != null ) {
            clientContentValues.put("code", client.getCode());
            clientContentValues.put("address", client.getAddress());
            clientContentValues.put("address2",client.getAddress2());
            clientContentValues.put("address3",client.getAddress3());
            clientContentValues.put("address4",client.getAddress4());
            clientContentValues.put("city",client.getCity());
            clientContentValues.put("state",client.getState());
            clientContentValues.put("country",client.getCountry());
            clientContentValues.put("zipcode",client.getZipcode());

            clientContentValues.put("shipaddress",client.getShipaddress());
            clientContentValues.put("shipaddress2",client.getShipaddress2());
            clientContentValues.put("shipaddress3",client.getShipaddress3());
            clientContentValues.put("shipaddress4",client.getShipaddress4());
            clientContentValues.put("shipaddress_city",client.getShipaddress_city());
            clientContentValues.put("ship_address_state", client.getShipaddress_state());
            clientContentValues.put("ship_address_country", client.getShipaddress_country());
            clientContentValues.put("ship_address_zipcode", client.getShipaddressZipcode());

            clientContentValues.put("payform_name", client.getPayform_name());
            clientContentValues.put("payterm_name", client.getPayterm_name());

            clientContentValues.put("contact1", client.getContact1());
            clientContentValues.put("contact1last", client.getContact1Last());
            clientContentValues.put("contact1email", client.getContact1_email());
            clientContentValues.put("contact1phone", client.getContact1_phone());
            clientContentValues.put("contact2", client.getContact2());
            clientContentValues.put("contact2last", client.getContact2Last());
            clientContentValues.put("contact2email", client.getContact2_email());
            clientContentValues.put("contact2phone", client.getContact2_phone());
        }

        return clientContentValues;
    }

    /**
     * Hides the save menu item when true and shows it when false. It does nothing while the item
     * is null.
     */
    private void toggleActionButton(boolean multiple) {
        if (multiple) {
            if (menuItemSave != null) {
                menuItemSave.setVisible(false);
            }
        }
        else {
            if (menuItemSave != null) {
                menuItemSave.setVisible(true);
            }
        }
    }

    /**
     * Returns the id of the selected tax code as text. An empty spinner, a null id or an item of
     * another type is caught, and "" is returned.
     */
    public String getTaxCodeId() {
        try {
            return ((TaxCode) viewTaxCode.getSelectedItem()).getId().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as getTaxCodeId, but for the tax spinner, whose value goes to cnf_tax_id.
     */
    public String getTaxId() {
        try {
            return ((Tax) viewTax.getSelectedItem()).getId().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The spinners hold ModelBase items, and the saved value is the text of getObj2. Any failure
     * returns "".
     */
    public String getGroup() {
        try {
            return ((ModelBase) spGroup.getSelectedItem()).getObj2().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCustomerType() {
        try {
            return ((ModelBase) spCustomerType.getSelectedItem()).getObj2().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getChannelName() {
        try {
            return ((ModelBase) spChannel.getSelectedItem()).getObj2().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Redraws the form from the stored client and the pending edits. It is called after a
     * sub-editor changes address, contact or payment data.
     */
    public void updateFields() {
        setFields(view, clientId);
    }

    /**
     * The contact and payment containers are emptied first, so repeated calls rebuild their rows
     * instead of adding duplicates. If no client can be built, a message is shown and finish
     * clears the pending edits and closes the activity.
     */
    private void setFields(ViewGroup pview, long clientId) {
        ViewGroup aux = (ViewGroup) pview.findViewById(R.id.vgContactsContainer);
        aux.removeAllViews();
        aux = (ViewGroup) pview.findViewById(R.id.vgPaymentsContainer);
        aux.removeAllViews();
        final Client clientValue = getModifiedClient();
        if (clientValue == null) {
            Toast.makeText(activity, com.lanvavel.res.R.string.no_cust_info,
                    Toast.LENGTH_LONG).show();
            finish();
        } else {

            // Only existing clients have stored attributes and photos. A new client keeps the
            // empty maps from onCreate.
            if (clientId > 0) {
                CoreDAO dao = CoreDAO.getCoreDAO(activity);
                attribsContentValues = dao.loadClientAttribsContenValues(clientId + "", null, "", "");
                photoContentValues = dao.loadClientPhotoContenValues(clientId + "", null, "", "");
            }
            pview.findViewById(R.id.tvId);


            switchMarkAsLead.setChecked(clientValue.getIs_lead() == 1);
            // Both address buttons and the address list are rebuilt here, which also re-enables
            // buttons that were disabled when tapped.
            setMailAddress();
            setShipAddress();
            setAddresses(clientValue, pview);
            String cell = clientValue.getNit();
            id.setText(cell);
            String cell1 = clientValue.getName();
            name.setText(cell1);
            cell1 = clientValue.getBranch_name();
            displayName.setText(cell1);

            etPhone.setText(clientValue.getPhone1());
            etMobile.setText(clientValue.getCellphone());
            etEmail.setText(clientValue.getEmail());
            etNotes.setText(clientValue.getRemark());

            etbeer_permit.setText(clientValue.getBeer_permit());
            etliquor_permit.setText(clientValue.getLiquor_permit());
            ettobacco_permit.setText(clientValue.getTobacco_permit());
            // An empty or missing stored value leaves the current date unchanged, which is 0 or
            // the last pick.
            String tobacco_permit_exp = clientValue.getTobacco_permit_exp();
            if (tobacco_permit_exp != null && !tobacco_permit_exp.equals(""))
                tobacco_permit_exp_date = Long.parseLong(tobacco_permit_exp);

            // Zero or negative means no date, so the placeholder text is shown instead of a
            // formatted day.
            if (tobacco_permit_exp_date <= 0) {
                bttobacco_permit_exp.setText(com.lanvavel.res.R.string.date_checkout);
            }else {
                bttobacco_permit_exp.setText(TimeUtils.formatHumanFriendlyShortDate(activity,
                        tobacco_permit_exp_date));
            }

            etseller_permit.setText(clientValue.getSeller_permit());
            etcertificate_of_resale.setText(clientValue.getCertificate_of_resale());

            Double credit_limitValue = clientValue.getCredit_limit();
            Double cash_discountValue = clientValue.getCash_discount();
            Double trade_discountValue = clientValue.getTrade_discount();
            // New clients show an empty field for zero amounts so the user starts blank. Existing
            // clients always show the number. For example, a credit limit of 0 shows "" for a new
            // client and "0.00" for an existing one, and 12.5 shows "12.50" in both cases.
            if (clientId < 0) {
                credit_limit.setText(credit_limitValue == 0 ? "" : String.format(java.util.Locale.US, "%.2f", credit_limitValue));
                discount.setText(cash_discountValue == 0 ? "" : "" + cash_discountValue);
                discountAlt.setText(trade_discountValue == 0 ? "" : "" + trade_discountValue);
            } else {
                credit_limit.setText(String.format(java.util.Locale.US, "%.2f", credit_limitValue));
                discount.setText("" + cash_discountValue);
                discountAlt.setText("" + trade_discountValue);
            }

            CoreDAO dao = CoreDAO.getCoreDAO(activity);

            // Each property spinner is filled from the property list for its code and name
            // columns, and then moved to the client's current value.
            setPropertySpinner(spCustomerType, clientValue.getCustomerType(), "customer_type", "customer_type");
            setPropertySpinner(spChannel, clientValue.getChannel_name(), "channel_code", "channel_name");
            setPropertySpinner(spGroup, clientValue.getGroupName(), "group_code", "group_name");

            setTaxSpinner(clientValue, viewTax);
            setTaxCodeSpinner(clientValue, viewTaxCode);

            // Contacts
            ArrayList<Contact> contacts = loadContacts(activity, clientValue);
            // One row per contact slot in use. Tapping a row opens the editor for that slot
            // number.
            for (int i = 0; i < contacts.size(); i++) {
                final Contact contact = contacts.get(i);
                View contactView = activity.getLayoutInflater().inflate(com.lanvavel.res.R.layout.widget_client_field_name, null);
                ((TextView) contactView.findViewById(com.lanvavel.res.R.id.tvContactName)).setText(contact.getName());
                ((ViewGroup) pview.findViewById(R.id.vgContactsContainer)).addView(contactView);
                contactView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ContentValues vars = new ContentValues();
                        vars.put(Contact.CONTACT_NUMBER_FIELD, contact.getContactNumber());
                        mListener.onNewClientFragmentInteraction(OnNewClientFragmentInteractionListener.EDIT_CONTACT, vars);
                    }
                });


            }
            // Draws the payment entry, or shows the add-payment button when there is none.
            setPaymentViews(pview);

        }

    }

    /**
     * Lists the temporary addresses as buttons, each tagged with its row id. The container is
     * hidden when there are none.
     */
    private void setAddresses(Client clientValue, ViewGroup pview) {
        if (btAddAddress != null) {
            btAddAddress.setEnabled(true);
        }

        List<Address> tempAddress = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddresses(clientId + "");
        boolean addressesNotEmpty = tempAddress != null && tempAddress.size() != 0;
        ViewGroup vgAddresses = (ViewGroup) pview.findViewById(R.id.vgAddresses);
        vgAddresses.setVisibility(View.VISIBLE);
        vgAddresses.removeAllViews();
        if (addressesNotEmpty) {
            View contactView;
            for (final Address address : tempAddress) {
                contactView = activity
                        .getLayoutInflater()
                        .inflate(
                                com.lanvavel.res.R.layout.row_address_edit_client, null);

                final TextView button = (TextView) contactView
                        .findViewById(com.lanvavel.res.R.id.btChangeShipToAddress);

                // The label text comes from NewClientActivity.buildAddress. A null entry would
                // give an empty label here.
                String addressDescription = address != null ?  NewClientActivity.buildAddress(address) : "";
                button.setText(addressDescription);

                // The tag carries the row id as text, so the click handler can send it as
                // address_id.
                button.setTag(address.get_id() + "");

                vgAddresses.addView(contactView);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("address_id", "" + v.getTag());
                            mListener.onNewClientFragmentInteraction(OnNewClientFragmentInteractionListener.EDIT_ADDRESS, cv);
                            // Disabling prevents a second editor opening for the same row. The row
                            // is recreated enabled on the next redraw.
                            button.setEnabled(false);
                        }
                    }
                });
            }
        }
        else {
            vgAddresses.setVisibility(View.GONE);
        }

    }

    /**
     * Clears every ship-to column and saves the change through updateNewOrExistingClient, which
     * writes to clients_new or to preferences depending on the sign of clientId.
     */
    private void removeDefaultShipAddress() {
        ContentValues cv = new ContentValues();
        cv.put("shipaddress", "");
        cv.put("shipaddress2", "");
        cv.put("shipaddress3", "");
        cv.put("shipaddress4", "");
        cv.put("shipaddress_city", "");
        cv.put("ship_address_state", "");
        cv.put("ship_address_zipcode", "");
        cv.put("ship_address_country", "" );
        updateNewOrExistingClient(cv);
    }

    /**
     * Copies the given address into the ship-to columns and saves it the same way, then shows the
     * ship-to label on the first child of the given group when one exists.
     */
    private void makeFirstShipAddressDefault(final Address address, ViewGroup pview) {
        ContentValues cv = new ContentValues();
        cv.put("shipaddress", address.getAddress() );
        cv.put("shipaddress2", address.getAddress2());
        cv.put("shipaddress3", address.getAddress3());
        cv.put("shipaddress4", address.getAddress4());
        cv.put("shipaddress_city", address.getCity());
        cv.put("ship_address_state", address.getState());
        cv.put("ship_address_zipcode", address.getZipCode());
        cv.put("ship_address_country", address.getCountry());
        updateNewOrExistingClient(cv);
        View firstAddress = pview.getChildAt(0);
        if (firstAddress != null) {
            // Shows the ship-to label on the first address
            TextView label = (TextView) firstAddress.findViewById(com.lanvavel.res.R.id.tvShipToLabel);
            label.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A payment entry is shown when either the form or the term name is set. A missing form name
     * is shown as the no-payment-form text before the term name. The add button is hidden while an
     * entry exists and shown otherwise.
     */
    private void setPaymentViews(View pview) {
        Client clientValue = getModifiedClient();
        String payform_name = clientValue.getPayform_name();
        String payterm_name = clientValue.getPayterm_name();
        if ((payform_name != null && !payform_name.equals("")) || (payterm_name != null && !payterm_name.equals(""))) {

            View contactView = activity.getLayoutInflater().inflate(com.lanvavel.res.R.layout.widget_client_field_name, null);
            payform_name = payform_name == null || payform_name.equals("") ? getString(com.lanvavel.res.R.string.no_payment_form) : payform_name;
            ((TextView) contactView.findViewById(com.lanvavel.res.R.id.tvContactName)).setText(payform_name + " - " + payterm_name);

            ((ViewGroup) pview.findViewById(R.id.vgPaymentsContainer)).addView(contactView);
            contactView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onNewClientFragmentInteraction(OnNewClientFragmentInteractionListener.EDIT_PAYFORM, null);
                }
            });


            ((ViewGroup) pview.findViewById(R.id.vgPaymentsContainer)).setVisibility(View.VISIBLE);
            // This divider is hidden on the payment row only. Contact rows from the same layout
            // keep it.
            contactView.findViewById(com.lanvavel.res.R.id.tvContactNameDivider2050).setVisibility(View.GONE);


            pview.findViewById(com.lanvavel.res.R.id.vgAddPaymentMethodButton).setVisibility(View.GONE);

        } else {
            pview.findViewById(com.lanvavel.res.R.id.vgAddPaymentMethodButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the built mailing address on the button, or the enter-address prompt when the street
     * line is empty or null. Either way the button is re-enabled.
     */
    private void setMailAddress() {
        Client clientValue = getModifiedClient();
        String text = clientValue.getAddress();
        boolean hasAdress = text != null
                && !text.equals("");
        text = hasAdress ? NewClientActivity.buildAddress(clientValue) : getString(com.lanvavel.res.R.string.enter_address);
        btChangeAddress.setText(text);
        btChangeAddress.setEnabled(true);
    }

    /**
     * Same as setMailAddress, but for the ship-to columns, using buildShipAddress.
     */
    private void setShipAddress() {
        Client clientValue = getModifiedClient();
        String text = clientValue.getShipaddress();
        boolean hasAdress = text != null
                && !text.equals("");
        text = hasAdress ? NewClientActivity.buildShipAddress(clientValue) : getString(com.lanvavel.res.R.string.enter_address);
        btChangeShipAddress.setText(text);
        btChangeShipAddress.setEnabled(true);
    }

    /**
     * Fills the spinner from getPropertyList using the given code and description columns, then
     * selects the position the DAO reports for the current value. Any exception is swallowed, so
     * the spinner is left as it was at that point.
     */
    private void setPropertySpinner(Spinner spinner, String adjustValue, String id, String description) {
        CoreDAO dao = CoreDAO.getCoreDAO(activity);
        try {
            List<ModelBase> list = dao.getPropertyList(id, description);
            if (list != null) {
                spinner.setAdapter(new ArrayAdapter<ModelBase>(getActivity(),
                        com.lanvavel.res.R.layout.my_simple_list_item_1, list));

                // With a null current value, the first item stays selected.
                if (adjustValue != null) {
                    int spinnerPosition = dao
                            .getCustomerPropertyPosition(adjustValue, id, description);
                    // A position equal to or above the item count is ignored.
                    if (spinner != null && spinner.getAdapter() != null && spinnerPosition < spinner.getAdapter().getCount()) {
                        spinner.setSelection(spinnerPosition);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fills the spinner with all taxes and selects the client's tax by looking up its _id in
     * cnf_taxes, with tax_value as the description column. A null tax id, or one equal to -1,
     * leaves the first item selected.
     */
    public void setTaxSpinner(Client client, Spinner spinner) {
        CoreDAO dao = CoreDAO.getCoreDAO(activity);
        spinner.setAdapter(new ArrayAdapter<Tax>(getActivity(),
                com.lanvavel.res.R.layout.my_simple_list_item_1, dao.getTax()));
        if (client != null
                && client.getTaxId() != null
                && client.getTaxId() != -1) {

            try {
                int spinnerPosition = dao.getSpinnerPosition2("cnf_taxes",
                        "_id", client.getTaxId().toString(), null, "tax_value");
                if (spinner != null && spinner.getAdapter() != null && spinnerPosition < spinner.getAdapter().getCount()) {
                    spinner.setSelection(spinnerPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as setTaxSpinner, but for tax codes in cnf_tax_code, with name as the description
     * column.
     */
    public void setTaxCodeSpinner(Client client, Spinner spinner) {
        CoreDAO dao = CoreDAO.getCoreDAO(activity);
        spinner.setAdapter(new ArrayAdapter<TaxCode>(getActivity(),
                com.lanvavel.res.R.layout.my_simple_list_item_1, dao.getTaxCode()));
        if (client != null
                && client.getTaxCodeId() != null
                && client.getTaxCodeId() != -1) {

            try {
                int spinnerPosition = dao.getSpinnerPosition2("cnf_tax_code",
                        "_id", client.getTaxCodeId().toString(), null, "name");
                if (spinner != null && spinner.getAdapter() != null && spinnerPosition < spinner.getAdapter().getCount()) {
                    spinner.setSelection(spinnerPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overlays pending edits from this client's preferences onto the given client. Address, ship
     * address, payment and contacts are each applied on their own, so a sub-editor can store one
     * group without the others.
     */
    public void addTempInfo(Client client) {
        SharedPreferences clientInfo = activity.getSharedPreferences("client_edit" + clientId, Context.MODE_PRIVATE);
        String code = clientInfo.getString("code", "");
        String nit = clientInfo.getString("nit", "");
        String cell1 = clientInfo.getString("name", "");
        String dispName = clientInfo.getString("branch_name", "");
        String credit_limite = clientInfo.getString("credit_limit", "");
        String tradediscount = clientInfo.getString("trade_discount", "");
        String cashdiscount = clientInfo.getString("cash_discount", "");
        String phone1 = clientInfo.getString("phone1", "");
        String smartphone = clientInfo.getString("cellphone", "");
        String email = clientInfo.getString("email", "");
        String remarks = clientInfo.getString("remark", "");
        String typess = clientInfo.getString("cnf_tax_id", "");
        String taxCoderole = clientInfo.getString("tax_code_id", "");
        String grouprole = clientInfo.getString("group_name", "");
        String type = clientInfo.getString("customer_type", "");
        String channel = clientInfo.getString("channel_name", "");
        String beer_permit = clientInfo.getString("beer_permit", "");
        String liquor_permit = clientInfo.getString("liquor_permit", "");
        String tobacco_permit = clientInfo.getString("tobacco_permit", "");
        String tobacco_permit_exp = clientInfo.getString("tobacco_permit_exp", "");
        String seller_permit = clientInfo.getString("seller_permit", "");
        String certificate_of_resale = clientInfo.getString("certificate_of_resale", "");
        // The basic fields are applied only when a non-empty "code" is stored. Without it, the
        // stored values for nit, name, phones, permits and the rest are ignored.
        if (!code.equals("")) {
            client.setCode(code);
            client.setNit(nit);
            client.setName(cell1);
            client.setBranch_name(dispName);

            client.setPhone1(phone1);
            client.setCellphone(smartphone);
            client.setEmail(email);
            client.setRemark(remarks);

            client.setCustomerType(type);
            client.setChannel_name(channel);

            client.setBeer_permit(beer_permit);
            client.setLiquor_permit(liquor_permit);
            client.setTobacco_permit(tobacco_permit);
            client.setTobacco_permit_exp(tobacco_permit_exp);
            client.setSeller_permit(seller_permit);
            client.setCertificate_of_resale(certificate_of_resale);

            // Numbers are applied only when text is present, so a missing key keeps the loaded
            // value instead of turning into zero.
            if (!credit_limite.equals(""))
                client.setCredit_limit(Double.parseDouble(credit_limite));

            if (!tradediscount.equals(""))
                client.setTrade_discount(Double.parseDouble(tradediscount));

            if (!cashdiscount.equals(""))
                client.setCash_discount(Double.parseDouble(cashdiscount));

            if (!grouprole.equals(""))
                client.setGroupName(grouprole);

            // A tax id that is not an integer is logged and skipped, and the client keeps its
            // loaded tax.
            if (!typess.equals("")) {
                try {
                    client.setTaxId(Integer.parseInt(typess));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("NewClientFragment",
                            "Error convirtiendo tax " + typess);
                }
            }

            if (!taxCoderole.equals("")) {
                try {
                    client.setTaxCodeId(Integer.parseInt(taxCoderole));
                } catch (NumberFormatException e) {
                    Log.d("NewClientFragment",
                            "Error convirtiendo tax " + taxCoderole);
                }
            }
        }

        // Each address group is applied only when its street key exists in the preferences.
        addTempMailAddressInfo(client, clientInfo);
        addTempShipAddressInfo(client, clientInfo);

        // Empty names are treated as unset and do not clear the loaded payment values.
        String payform_name = clientInfo.getString("payform_name", "");
        if (!payform_name.equals("")) {
            client.setPayform_name(payform_name);
        }
        String payterm_name = clientInfo.getString("payterm_name", "");
        if (!payterm_name.equals("")) {
            client.setPayterm_name(payterm_name);
        }
        // The "_untouched_" default tells a slot that was never edited apart from one that was
        // saved empty. A stored "" clears contact 1, while a missing key keeps the loaded contact.
        String contact1 = clientInfo.getString("contact1", "_untouched_");
        String contact1phone = clientInfo.getString("contact1phone", "");
        String contact1email = clientInfo.getString("contact1email", "");
        String contact1last = clientInfo.getString("contact1last", "");
        if (!contact1.equals("_untouched_")) {
            client.setContact1(contact1);
            client.setContact1_phone(contact1phone);
            client.setContact1_email(contact1email);
            client.setContact1Last(contact1last);
        }
        String contact2 = clientInfo.getString("contact2", "_untouched_");
        String contact2phone = clientInfo.getString("contact2phone", "");
        String contact2email = clientInfo.getString("contact2email", "");
        String contact2last = clientInfo.getString("contact2last", "");
        if (!contact2.equals("_untouched_")) {
            client.setContact2(contact2);
            client.setContact2_phone(contact2phone);
            client.setContact2_email(contact2email);
            client.setContact2Last(contact2last);
        }
    }

    /**
     * The marker default "com.lanvavel.empty_field" detects a missing key. A stored empty street
     * still replaces the whole mailing address, so the address can be cleared this way.
     */
    public void addTempMailAddressInfo(Client client,
                                       SharedPreferences clientInfo) {


        String current_mail = clientInfo.getString("address", "com.lanvavel.empty_field");
        if (!current_mail.equals("com.lanvavel.empty_field")) {
            String current_mail2 = clientInfo.getString("address2", "");
            String current_mail3 = clientInfo.getString("address3", "");
            String current_mail4 = clientInfo.getString("address4", "");
            String cities_name = clientInfo.getString("city", "");
            String states_name = clientInfo.getString("state", "");
            String address_name = clientInfo.getString("zipcode", "");
            String countries_name = clientInfo.getString("country", "");

            client.setAddress(current_mail);
            client.setAddress2(current_mail2);
            client.setAddress3(current_mail3);
            client.setAddress4(current_mail4);
            client.setCity(cities_name);
            client.setState(states_name);
            client.setZipcode(address_name);
            client.setCountry(countries_name);
        }

    }

    /**
     * Same marker rule for the ship-to columns. When shipaddress is stored, all eight ship fields
     * are replaced, and missing sub-keys become "".
     */
    public void addTempShipAddressInfo(Client client,
                                       SharedPreferences clientInfo) {
        String current_mail = clientInfo.getString("shipaddress", "com.lanvavel.empty_field");
        if (!current_mail.equals("com.lanvavel.empty_field")) {
            String current_mail2 = clientInfo.getString("shipaddress2", "");
            String current_mail3 = clientInfo.getString("shipaddress3", "");
            String current_mail4 = clientInfo.getString("shipaddress4", "");
            String cities_name = clientInfo.getString("shipaddress_city", "");
            String states_name = clientInfo.getString("ship_address_state", "");
            String address_name = clientInfo.getString("ship_address_zipcode", "");
            String countries_name = clientInfo.getString("ship_address_country", "");

            client.setShipaddress(current_mail);
            client.setShipaddress2(current_mail2);
            client.setShipaddress3(current_mail3);
            client.setShipaddress4(current_mail4);
            client.setShipaddress_city(cities_name);
            client.setShipaddress_state(states_name);
            client.setShipaddressZipcode(address_name);
            client.setShipaddress_country(countries_name);
        }


    }

    /**
     * Returns up to two contacts in slot order. A slot counts when its name is not null and any of
     * name, last name, email or phone is non-empty.
     */
    public static ArrayList<Contact> loadContacts(Activity activity, Client client) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        if (client.getContact1() != null
                && (!client.getContact1().equals("")
                || !client.getContact1Last().equals("")
                || !client.getContact1_email().equals("")
                || !client.getContact1_phone().equals(""))) {
            String contact1Name = client.getContact1();
            // A contact with only last name, email or phone set is shown under the no-name text.
            contact1Name = contact1Name.equals("") ? activity.getString(com.lanvavel.res.R.string.no_name) : contact1Name;
            contacts.add(new Contact(1, contact1Name, client.getContact1Last(),
                    client.getContact1_phone(), client.getContact1_email()));

        }
        if (client.getContact2() != null
                && (!client.getContact2().equals("")
                || !client.getContact2Last().equals("")
                || !client.getContact2_email().equals("") || !client
                .getContact2_phone().equals(""))) {
            String contact2Name = client.getContact2();
            contact2Name = contact2Name.equals("") ? activity.getString(com.lanvavel.res.R.string.no_name) : contact2Name;
            contacts.add(new Contact(2, contact2Name, client.getContact2Last(),
                    client.getContact2_phone(), client.getContact2_email()));
        }
        return contacts;
    }

    /**
     * The host activity must implement the listener. Any other activity causes a
     * ClassCastException here when the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnNewClientFragmentInteractionListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Click handlers that check mListener do nothing after detach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity.
     */
    public interface OnNewClientFragmentInteractionListener {
        /**
         * Action codes passed to the host as changeValue. vals carries the slot number for
         * contacts, address_id for existing addresses, the client values for SEND_NEW_CLIENT, or
         * null.
         */
        int EDIT_CONTACT = 1;
        int EDIT_MAIL = 2;
        int EDIT_ADDRESS = 4;
        int EDIT_PAYFORM = 5;
        int EDIT_SHIP = 8;
        int SEND_NEW_CLIENT = 9;

        public void onNewClientFragmentInteraction(
                int changeValue, ContentValues vals);
    }

    /**
     * Several fields register this fragment as their focus listener, but focus changes cause no
     * action here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Clears the pending edits before closing, so a later form for the same id starts from the
     * stored client.
     */
    public void finish() {
        clearTempInfo();
        UIUtils.hideSoftKeyboard(activity);
        activity.finish();
    }

    /**
     * Saves a partial change for the client. A new client (negative id) updates its row in
     * "clients_new", while an existing client has the change stored as pending edits in
     * preferences, which getModifiedClient reads back.
     */
    public void updateNewOrExistingClient(ContentValues cv) {
        // A null map is skipped only for new clients. For existing ones it is passed on as is.
        if (clientId < 0) {
            if (cv != null) {
                DaoControler
                        .getInstance()
                        .getTransactionRepository()
                        .getLocalDataSource()
                        .update("clients_new",
                                clientId, cv);
            }
        } else {
            DaoControler
                    .getInstance()
                    .saveClientInfoInSharedPreference(
                            activity, clientId, cv);
        }


    }

    private void copyTempAddressesToNewClientAddresses() {
    }
}

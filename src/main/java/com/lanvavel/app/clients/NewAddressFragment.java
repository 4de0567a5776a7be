/*
 * Shows an editable form for one address: a client's mailing address, a client's shipping address,
 * or a sales transaction's shipping address, chosen by the address-type argument. onAttach takes
 * the host activity as both context and listener, onCreate reads the arguments, and onCreateView
 * loads the entity and picks one IAddressTypeHelper implementation. The helper first copies
 * pending values from a per-entity SharedPreferences file onto the entity, then fills the form
 * from it. Pressing home packs the trimmed form fields into ContentValues under that address
 * kind's keys and hands them to the activity. The remove action sends the same keys with blank
 * values.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.entities.ModelBase;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.sales.R;

import java.util.List;

public class NewAddressFragment extends ShipAddressFragment implements Animation.AnimationListener {
    /**
     * Values for addressType. onCreateView tests only MAIL and SHIP, so any other value,
     * TRANSACTION_SHIP included, takes the sales-transaction branch.
     */
    public final static int MAIL = 1;
    public final static int SHIP = 2;
    public final static int TRANSACTION_SHIP = 3;

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay in step.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Holds a client id for MAIL and SHIP, and a transaction id otherwise; it is also the suffix
     * of the SharedPreferences file names.
     */
    private long entityId;
    private int addressType;
    /**
     * Passed to the transaction lookup, and compared with the client module code to decide whether
     * the address menu is shown.
     */
    private long moduleId;

    /**
     * Hidden in onCreateView and never made visible in this class.
     */
    private View btSetDefault;
    /**
     * Set in onAttach and cleared in onDetach. The helpers call it without a null check, so they
     * may only run while the fragment is attached.
     */
    private NewAddressFragment.OnNewAddressFragmentInteractionListener mListener;

    /**
     * Returns a new instance of this fragment for the given entity, address type and module.
     */
    public static NewAddressFragment newInstance(long salesId, int addressType, long moduleId) {
        // Values travel in the arguments Bundle rather than in fields, because Android restores a
        // fragment's arguments when it recreates the fragment.
        NewAddressFragment fragment = new NewAddressFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, salesId);
        args.putInt(ARG_PARAM2, addressType);
        args.putLong(ARG_PARAM3, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public NewAddressFragment() {

    }

    /**
     * Assigned in onCreateView. The option handlers call it, so they rely on the view having been
     * created first.
     */
    IAddressTypeHelper addressTypeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all three fields stay 0. Since 0 is neither MAIL nor SHIP,
        // onCreateView then treats the fragment as a transaction with id 0.
        if (getArguments() != null) {
            entityId = getArguments().getLong(ARG_PARAM1);
            addressType = getArguments().getInt(ARG_PARAM2);
            moduleId = getArguments().getLong(ARG_PARAM3);
        }
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked, so
        // neither saving nor removing could happen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inherited from the superclass; the lookup of btSetDefault below depends on
        // it being assigned here.
        rootView = inflater.inflate(R.layout.fragment_new_shiptoaddress, container, false);
        if (addressType == MAIL) {
            Client client = DaoControler.getInstance().getClientExistingOrNew(activity, entityId);
            addressTypeHelper = new MailAddressType(client);
        } else if (addressType == SHIP) {
            Client client = DaoControler.getInstance().getClientExistingOrNew(activity, entityId);
            addressTypeHelper =  new ShipAddressType(client);
        } else {
            // Looks the transaction up by id and module and casts it to SalesTransaction; a record
            // of another type would fail this cast.
            SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, entityId, null,moduleId);
            addressTypeHelper = new TransactionShipAddressType(salesTransaction);
        }
        // addTempInfo must run before setViewFields. That way, values kept in preferences from an
        // earlier unsaved edit replace the loaded ones before the entity is copied into the form.
        addressTypeHelper.addTempInfo();
        instanceViews();
        btSetDefault = rootView.findViewById(R.id.btSetDefault);
        btSetDefault.setVisibility(View.GONE);
        addressTypeHelper.setViewFields(etMailAddress, etMailAddress2, etMailAddress3, etMailAddress4, etCity, etState, etZipCode, spCountry);

        return rootView;
    }

    /**
     * One implementation exists per address kind. Each maps the same eight form fields, in the
     * same order, onto its own preference keys, ContentValues keys and entity accessors.
     */
    private interface IAddressTypeHelper {
        void addTempInfo();

        void removeAddress();

        void addMailAndClose(String mailAddress, String mailAddress2, String mailAddress3, String mailAddress4,
                             String city, String state, String zip, String objcountry);

        void setViewFields(EditText etMailAddress, EditText etMailAddress2, EditText etMailAddress3,
                           EditText etMailAddress4, EditText etCity, EditText etState,
                           EditText etZipCode, Spinner spCountry);
    }

    /**
     * Client shipping address. It shares the "client_edit" preferences file with MailAddressType
     * but reads the ship-prefixed keys, and it reports with HIDE_MAIL.
     */
    private class ShipAddressType implements IAddressTypeHelper {
        Client client;

        public ShipAddressType(Client client) {
            this.client = client;
        }

        @Override
        public void addTempInfo() {
            // There is one file per client; for example, entityId 42 reads the file
            // "client_edit42".
            String PREFS_NAME = "client_edit" + entityId;
            SharedPreferences sharedPrefs = activity
                    .getSharedPreferences(PREFS_NAME,
                            Context.MODE_PRIVATE);
            // Only the first line has the marker default. Its presence alone decides whether all
            // eight stored values are applied; lines whose keys are absent then fall back to their
            // own defaults.
            String str_address = sharedPrefs.getString("shipaddress", "com.lanvavel.empty_field");
            String str_address2 = sharedPrefs.getString("shipaddress2", "");
            String str_address3 = sharedPrefs.getString("shipaddress3", "");
            String str_address4 = sharedPrefs.getString("shipaddress4", "");
            String str_city = sharedPrefs.getString("shipaddress_city", "");
            String str_state = sharedPrefs.getString("ship_address_state", "");
            String str_zipcode = sharedPrefs.getString("ship_address_zipcode", "");
            String str_country = sharedPrefs.getString("ship_address_country", "");

            if (!str_address.equals("com.lanvavel.empty_field")) {
                client.setShipaddress(str_address);
                client.setShipaddress2(str_address2);
                client.setShipaddress3(str_address3);
                client.setShipaddress4(str_address4);
                client.setShipaddress_city(str_city);
                client.setShipaddress_state(str_state);
                client.setShipaddressZipcode(str_zipcode);
                client.setShipaddress_country(str_country);
            }
        }

        @Override
        public void removeAddress() {
            // Uses the same keys as addMailAndClose, but with blank values, so the receiver can
            // clear the address through the same path it uses to save one.
            ContentValues values = new ContentValues();
            values.put("shipaddress", "");
            values.put("shipaddress2", "");
            values.put("shipaddress3", "");
            values.put("shipaddress4", "");
            values.put("shipaddress_city", "");
            values.put("ship_address_state", "");
            values.put("ship_address_zipcode", "");
            values.put("ship_address_country", "");
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_MAIL, values);
        }

        @Override
        public void addMailAndClose(String mailAddress, String mailAddress2, String mailAddress3,
                                    String mailAddress4, String city, String state, String zip,
                                    String objcountry) {
            // The order of the arguments matches the order in which onOptionsItemSelected reads
            // the form fields; swapping them would store a value under the wrong key.
            ContentValues values = new ContentValues();
            values.put("shipaddress", mailAddress);
            values.put("shipaddress2", mailAddress2);
            values.put("shipaddress3", mailAddress3);
            values.put("shipaddress4", mailAddress4);
            values.put("shipaddress_city", city);
            values.put("ship_address_state", state);
            values.put("ship_address_zipcode", zip);
            values.put("ship_address_country", objcountry);
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_MAIL, values);
        }

        @Override
        public void setViewFields(EditText etMailAddress, EditText etMailAddress2,
                                  EditText etMailAddress3, EditText etMailAddress4, EditText etCity,
                                  EditText etState, EditText etZipCode, Spinner spCountry) {
            String str_address = "";
            // Only the first line is guarded and turned into a blank when it is missing. The other
            // lines are passed to setText as returned.
            if (client != null && client.getShipaddress() != null) {
                str_address = client.getShipaddress();
            }
            etMailAddress.setText(str_address);
            etMailAddress2.setText(client.getShipaddress2());
            etMailAddress3.setText(client.getShipaddress3());
            etMailAddress4.setText(client.getShipaddress4());
            etCity.setText(client.getShipaddress_city());
            etState.setText(client.getShipaddress_state());
            etZipCode.setText(client.getShipaddressZipcode());
            // A blank or missing country falls back to the device locale inside setCurrentCountry.
            setCurrentCountry(spCountry, client.getShipaddress_country());
        }
    }

    /**
     * Transaction shipping address. It keeps its pending edits in a separate
     * "transaction_shipping_address_edit" file per transaction, so keys such as "zipcode" here do
     * not clash with the client file, and it reports with HIDE_EDIT_SHIPPING.
     */
    private class TransactionShipAddressType implements IAddressTypeHelper {
        private final SalesTransaction salesTransaction;

        public TransactionShipAddressType(SalesTransaction salesTransaction) {
            this.salesTransaction = salesTransaction;
        }

        @Override
        public void addTempInfo() {
            String PREFS_NAME = "transaction_shipping_address_edit" + entityId;

            SharedPreferences sharedPrefs = activity.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Same marker rule as the client variant: the stored values are copied onto the
            // transaction only when client_shipaddress is present.
            String str_address = sharedPrefs.getString("client_shipaddress", "com.lanvavel.empty_field");
            String str_address2 = sharedPrefs.getString("client_shipaddress2", "");
            String str_address3 = sharedPrefs.getString("client_shipaddress3", "");
            String str_address4 = sharedPrefs.getString("client_shipaddress4", "");
            String str_city = sharedPrefs.getString("client_shipcity", "");
            String str_state = sharedPrefs.getString("ship_address_state", "");
            String str_zipcode = sharedPrefs.getString("zipcode", "");
            String str_country = sharedPrefs.getString("ship_address_country", "");

            if (!str_address.equals("com.lanvavel.empty_field")) {
                salesTransaction.setShippingAddress(str_address);
                salesTransaction.setShippingAddress2(str_address2);
                salesTransaction.setShippingAddress3(str_address3);
                salesTransaction.setShippingAddress4(str_address4);
                salesTransaction.setShippingCity(str_city);
                salesTransaction.setShippingState(str_state);
                salesTransaction.setShippingZip(str_zipcode);
                salesTransaction.setShipaddress_country(str_country);
            }
        }

        @Override
        public void removeAddress() {
            // The key set must match addMailAndClose below and the keys read in addTempInfo, so
            // that the receiver handles saving and clearing alike.
            ContentValues values = new ContentValues();
            values.put("client_shipaddress", "");
            values.put("client_shipaddress2", "");
            values.put("client_shipaddress3", "");
            values.put("client_shipaddress4", "");
            values.put("client_shipcity", "");
            values.put("ship_address_state", "");
            values.put("zipcode", "");
            values.put("ship_address_country", "");
            // HIDE_EDIT_SHIPPING lets the activity tell this result apart from the two client
            // variants, which both send HIDE_MAIL.
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_EDIT_SHIPPING, values);
        }

        @Override
        public void addMailAndClose(String mailAddress, String mailAddress2, String mailAddress3,
                                    String mailAddress4, String city, String state, String zip,
                                    String objcountry) {
            ContentValues values = new ContentValues();
            values.put("client_shipaddress", mailAddress);
            values.put("client_shipaddress2", mailAddress2);
            values.put("client_shipaddress3", mailAddress3);
            values.put("client_shipaddress4", mailAddress4);
            values.put("client_shipcity", city);
            values.put("ship_address_state", state);
            values.put("zipcode", zip);
            values.put("ship_address_country", objcountry);
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_EDIT_SHIPPING, values);
        }

        @Override
        public void setViewFields(EditText etMailAddress, EditText etMailAddress2,
                                  EditText etMailAddress3, EditText etMailAddress4, EditText etCity,
                                  EditText etState, EditText etZipCode, Spinner spCountry) {
            String str_address = "";
            // As in the other helpers, only the first line gets a blank fallback.
            if (salesTransaction != null && salesTransaction.getShippingAddress() != null) {
                str_address = salesTransaction.getShippingAddress();
            }
            etMailAddress.setText(str_address);
            etMailAddress2.setText(salesTransaction.getShippingAddress2());
            etMailAddress3.setText(salesTransaction.getShippingAddress3());
            etMailAddress4.setText(salesTransaction.getShippingAddress4());
            etCity.setText(salesTransaction.getShipaddress_city());
            etState.setText(salesTransaction.getShipaddress_state());
            etZipCode.setText(salesTransaction.getShipaddressZipcode());
            setCurrentCountry(spCountry, salesTransaction.getShipaddress_country());
        }
    }

    /**
     * Client mailing address. It reads the unprefixed keys (address, city, state, zipcode,
     * country) from the same per-client "client_edit" file as ShipAddressType.
     */
    private class MailAddressType implements IAddressTypeHelper {
        Client client;

        public MailAddressType(Client client) {
            this.client = client;
        }

        @Override
        public void addTempInfo() {
            String PREFS_NAME = "client_edit" + entityId;

            SharedPreferences sharedPrefs = activity.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // The marker default on "address" decides whether the stored mailing fields replace
            // the client's loaded values.
            String str_address = sharedPrefs.getString("address", "com.lanvavel.empty_field");
            String str_address2 = sharedPrefs.getString("address2", "");
            String str_address3 = sharedPrefs.getString("address3", "");
            String str_address4 = sharedPrefs.getString("address4", "");
            String str_city = sharedPrefs.getString("city", "");
            String str_state = sharedPrefs.getString("state", "");
            String str_zipcode = sharedPrefs.getString("zipcode", "");
            String str_country = sharedPrefs.getString("country", "");

            if (!str_address.equals("com.lanvavel.empty_field")) {
                client.setAddress(str_address);
                client.setAddress2(str_address2);
                client.setAddress3(str_address3);
                client.setAddress4(str_address4);
                client.setCity(str_city);
                client.setState(str_state);
                client.setZipcode(str_zipcode);
                client.setCountry(str_country);
            }
        }

        @Override
        public void removeAddress() {
            // Same key set as addMailAndClose, with blanks, so clearing goes through the listener
            // exactly like saving.
            ContentValues values = new ContentValues();
            values.put("address", "");
            values.put("address2", "");
            values.put("address3", "");
            values.put("address4", "");
            values.put("city", "");
            values.put("state", "");
            values.put("zipcode", "");
            values.put("country", "");
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_MAIL, values);
        }

        @Override
        public void addMailAndClose(String mailAddress, String mailAddress2, String mailAddress3,
                                    String mailAddress4, String city, String state, String zip,
                                    String objcountry) {
            ContentValues values = new ContentValues();
            values.put("address", mailAddress);
            values.put("address2", mailAddress2);
            values.put("address3", mailAddress3);
            values.put("address4", mailAddress4);
            values.put("city", city);
            values.put("state", state);
            values.put("zipcode", zip);
            values.put("country", objcountry);
            mListener.onNewAddressFragmentInteraction(NewAddressFragment.OnNewAddressFragmentInteractionListener.HIDE_MAIL, values);
        }

        @Override
        public void setViewFields(EditText etMailAddress, EditText etMailAddress2,
                                  EditText etMailAddress3, EditText etMailAddress4, EditText etCity,
                                  EditText etState, EditText etZipCode, Spinner spCountry) {
            // Only the first line gets a blank fallback; city, state and zipcode are set as the
            // client returns them.
            String str_address = "";
            if (client != null && client.getAddress() != null) {
                str_address = client.getAddress();
            }
            etMailAddress.setText(str_address);
            etMailAddress2.setText(client.getAddress2());
            etMailAddress3.setText(client.getAddress3());
            etMailAddress4.setText(client.getAddress4());
            etCity.setText(client.getCity());
            etState.setText(client.getState());
            etZipCode.setText(client.getZipcode());
            setCurrentCountry(spCountry, client.getCountry());
        }
    }

    @Override
    public void setCurrentCountry(Spinner spCountry, String currentCountry) {
        try {
            List<ModelBase> countries = CoreDAO.getCoreDAO(activity).getCountries2();
            ArrayAdapter<ModelBase> acountries = new ArrayAdapter<ModelBase>(
                    activity, android.R.layout.simple_list_item_1, countries);

            // The adapter is set before the loop, because setSelection indexes into the adapter's
            // items.
            spCountry.setAdapter(acountries);
            if (currentCountry == null || currentCountry.equals("")) {
                currentCountry = getResources().getConfiguration().locale.getDisplayCountry();
            }

            for (int x = 0; x < countries.size(); x++) {
                // Assumes each entry's second object is a String; any other type throws here and
                // lands in the catch below.
                String country = (String) countries.get(x).getObj2();
                if (country.equalsIgnoreCase(currentCountry)) {
                    spCountry.setSelection(x);
                    // Moving x to the end stops the loop at the first match, so a later duplicate
                    // name never wins.
                    x = countries.size();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the client module gets the address menu. For other modules every item already in
        // the shared options menu is hidden instead.
        if (moduleId == ModuleCodes.CLIENT_MODULE_CODE) {
            inflater.inflate(com.lanvavel.res.R.menu.menu_address, menu);
        } else {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home button acts as save. Each text field is trimmed, while the country is the
            // selected item's toString, as shown by the ArrayAdapter.
            try {
                String mailAddress = etMailAddress.getText().toString().trim();
                String mailAddress2 = etMailAddress2.getText().toString().trim();
                String mailAddress3 = etMailAddress3.getText().toString().trim();
                String mailAddress4 = etMailAddress4.getText().toString().trim();
                String city = etCity.getText().toString().trim();
                String state = etState.getText().toString().trim();
                String zip = etZipCode.getText().toString().trim();
                // With an empty country list, getSelectedItem returns null. The resulting
                // exception is recorded and nothing is sent to the listener.
                String objcountry = spCountry.getSelectedItem().toString();

                addressTypeHelper.addMailAndClose(mailAddress, mailAddress2, mailAddress3,
                    mailAddress4, city, state, zip, objcountry);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (item.getItemId() == com.lanvavel.res.R.id.action_remove_address) {
            // Sends blank values for every field of the current address kind through the listener.
            addressTypeHelper.removeAddress();
        }
        // Always returns the superclass result, so home navigation still gets its default handling
        // after the address has been sent.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops this fragment from holding the activity after it is
        // detached; activity itself is left set.
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts use the same context. If either fails, the failure is rethrown with a
            // message about the listener interface, even when the activity cast is the one that
            // failed.
            mListener = (NewAddressFragment.OnNewAddressFragmentInteractionListener) context;
            activity = (AppCompatActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }

    }

    /**
     * Implemented by the host activity. hideLayout is HIDE_MAIL (5) from both client helpers and
     * HIDE_EDIT_SHIPPING (6) from the transaction helper, and values carries the eight keys of
     * that helper.
     */
    public interface OnNewAddressFragmentInteractionListener {
        int HIDE_MAIL = 5;
        int HIDE_EDIT_SHIPPING = 6;

        void onNewAddressFragmentInteraction(int hideLayout, ContentValues values);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides in from the right and leaving slides out to the right; only the exit
        // animation gets this fragment as its listener.
        Animation a;
        if (enter) {
            a = AnimationUtils.loadAnimation(activity, com.lanvavel.res.R.anim.slide_right_in);
        } else {
            a = AnimationUtils.loadAnimation(activity, com.prideza.core.R.anim.slide_right_out);
        }
        // The null check guards the listener call when no exit animation is loaded.
        if (a != null && !enter) {
            a.setAnimationListener(this);
        }
        return a;
    }

    /**
     * The animation callbacks are required by the AnimationListener interface and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Called when the exit animation ends, because only that animation gets this listener; nothing
     * is done here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    /**
     * Left empty, like the other animation callbacks.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

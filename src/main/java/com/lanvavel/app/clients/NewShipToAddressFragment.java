/*
 * Edits an existing shipping address or creates a new one for a client, using form views it
 * inherits from ShipAddressFragment. The arguments read in onCreate select the mode: a non-empty
 * entityId loads a temporary address into the form, otherwise a new Address is bound to the parsed
 * clientId. The module id controls the set-default button, the address menu and the operation code
 * sent to the host. addAddress copies the form into the address and saves it through the
 * transaction DAO only when the first address line is non-empty. Every path through addAddress
 * reports back through the listener, with 3 in the client module and 4 otherwise.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.sales.R;

/**
 * A simple Fragment subclass.
 * Activities that contain this fragment must implement the
 * {@link OnNewShipToAddressFragmentInteraction} interface
 * to handle interaction events.
 * Use the {@link NewShipToAddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewShipToAddressFragment extends ShipAddressFragment
        implements Animation.AnimationListener, GoogleApiClient.OnConnectionFailedListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    //Tipos de dirección a editar
    public static final int MAIL = 1;
    public static final int SHIP = 2;

    /**
     * Operation code 3, equal to HIDE_EDIT_SHIPTO_ADDRESS; the code TRANSACTION_SHIP + 1 equals 4,
     * which is HIDE_EDIT_TRANSACTION_SHIPTO_ADDRESS.
     */
    public static final int TRANSACTION_SHIP = 3;

    //Argumentos que se reciben por parámetro
    private String entityId;
    private String clientId;
    /**
     * Compared with ModuleCodes.CLIENT_MODULE_CODE to decide button visibility, the menu shown and
     * which operation code the listener receives.
     */
    private long moduleId;

    /**
     * Set in onCreateView, either loaded or newly built, and written by addAddress and the remove
     * action, so onCreateView must run before either.
     */
    Address address;
    private View btSetDefault;

    private OnNewShipToAddressFragmentInteraction mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NewShipToAddressFragment.
     */
    public static NewShipToAddressFragment newInstance(String entityId, String clientId, long moduleId) {
        // Arguments are kept in a bundle so onCreate can restore them after the framework
        // recreates the fragment.
        NewShipToAddressFragment fragment = new NewShipToAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, entityId);
        args.putString(ARG_PARAM2, clientId);
        args.putLong(ARG_PARAM3, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public NewShipToAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityId = getArguments().getString(ARG_PARAM1);
            clientId = getArguments().getString(ARG_PARAM2);
            moduleId = getArguments().getLong(ARG_PARAM3);
        }
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_shiptoaddress, container, false);
        // Binds the inherited form views; every access to etMailAddress, etCity, spCountry and the
        // other form fields below depends on this running first.
        instanceViews();

        //referencias a las vistas y componentes
        btSetDefault =  rootView.findViewById(R.id.btSetDefault);

        // Outside the client module the set-default button is removed from the layout and never
        // gets a click handler.
        if(moduleId != ModuleCodes.CLIENT_MODULE_CODE){
            btSetDefault.setVisibility(View.GONE);
        }else{
            //OnClick Listeners
            btSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects the trimmed fields under the "shipaddress*" and "ship_address_*"
                    // keys, which addAddress forwards unchanged to the host.
                    ContentValues contentValues = new ContentValues();
                    String address1 = etMailAddress.getText().toString().trim();
                    String address2 = etMailAddress2.getText().toString().trim();
                    String address3 = etMailAddress3.getText().toString().trim();
                    String address4 = etMailAddress4.getText().toString().trim();
                    String city = etCity.getText().toString().trim();
                    String state = etState.getText().toString().trim();
                    String zip = etZipCode.getText().toString().trim();
                    Object country = spCountry.getSelectedItem();

                    contentValues.put("shipaddress", address1);
                    contentValues.put("shipaddress2", address2);
                    contentValues.put("shipaddress3", address3);
                    contentValues.put("shipaddress4", address4);
                    contentValues.put("shipaddress_city", city);
                    contentValues.put("ship_address_state", state);
                    contentValues.put("ship_address_zipcode", zip);
                    // Concatenating with an empty string turns the selected spinner item into its
                    // string form.
                    contentValues.put("ship_address_country", country+"");

                    // Only a non-empty first line is saved and forwarded; otherwise a toast is
                    // shown and nothing is saved or sent.
                    if(!address1.equals("")) {
                        NewShipToAddressFragment.this.addAddress(contentValues);
                    }else{
                        Toast.makeText(activity, com.lanvavel.res.R.string.invalid_address, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        //Establecimiento inicial de los determinados de acuerdo con el tipo de operación requerida
        if(!"".equals(entityId)){//Editar direccion existente
            // Edit mode: the address comes from the local temporary address table by id and fills
            // the form.
            address = DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource().getTempAddressById(entityId);
            etMailAddress.setText(address.getAddress());
            etMailAddress2.setText(address.getAddress2());
            etMailAddress3.setText(address.getAddress3());
            etMailAddress4.setText(address.getAddress4());
            // The third and fourth lines are made visible only when they hold text; otherwise
            // their visibility is left unchanged.
            if(!address.getAddress3().equals("")) etMailAddress3.setVisibility(View.VISIBLE);
            if(!address.getAddress4().equals("")) etMailAddress4.setVisibility(View.VISIBLE);
            etCity.setText(address.getCity());
            etState.setText(address.getState());
            etZipCode.setText(address.getZipCode());
            setCurrentCountry(spCountry, address.getCountry());
        }else{//Crear una nueva dirección
            // Create mode: clientId must hold a decimal long here, or Long.parseLong throws
            // NumberFormatException.
            address = new Address();
            address.setClientId(Long.parseLong(clientId));
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the client module shows the address menu; in any other module every existing menu
        // item is hidden.
        if(moduleId == ModuleCodes.CLIENT_MODULE_CODE){
            inflater.inflate(com.lanvavel.res.R.menu.menu_address, menu);
        }else{
            for(int i = 0; i < menu.size(); i++){
                menu.getItem(i).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home saves the form, passing no ContentValues, so the listener receives null values.
        if(item.getItemId() == android.R.id.home){
            addAddress(null);
        }else if(item.getItemId() == com.lanvavel.res.R.id.action_remove_address && moduleId == ModuleCodes.CLIENT_MODULE_CODE){
            // Only an address with a database id is removed: it is marked disabled with "0" and
            // saved again rather than deleted, then the listener gets code 3 with null values. An
            // unsaved new address makes the action do nothing.
            if(address != null && address.get_id() != null){
                address.setEnabled("0");
                DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource().createOrUpdateAddress(address);
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP, null);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * contentValues is null when called from the home action and holds the form values when called
     * from the set-default button; it is passed to the listener unchanged.
     */
    public void addAddress(ContentValues contentValues){
        //Capturar información de los campos para agregar la dirección
        String address1 = etMailAddress.getText().toString().trim();
        String address2 = etMailAddress2.getText().toString().trim();
        String address3 = etMailAddress3.getText().toString().trim();
        String address4 = etMailAddress4.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String state = etState.getText().toString().trim();
        String zip = etZipCode.getText().toString().trim();
        Object selectedCountry = spCountry.getSelectedItem();
        // A spinner with no selection yields an empty country instead of failing.
        String country = (selectedCountry != null) ? selectedCountry.toString() : "";

        address.setAddress(address1);
        address.setAddress2(address2);
        address.setAddress3(address3);
        address.setAddress4(address4);
        address.setCity(city);
        address.setState(state);
        address.setZipCode(zip);
        address.setCountry(country);

        // Saving requires a non-empty first line after trimming; the other fields may be empty.
        if(!address.getAddress().trim().equals("")) {

            DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource().createOrUpdateAddress(address);//Se agrega la dirección a la bd
            if(moduleId == ModuleCodes.CLIENT_MODULE_CODE) {
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP, contentValues);
            }
            else{
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP+1, contentValues);
            }

        }else if(address.getCity().equals("") && address.getZipCode().equals("")
                && address.getState().equals("")){

            if(moduleId == ModuleCodes.CLIENT_MODULE_CODE) {
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP, contentValues);
            }
            else{
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP+1, contentValues);
            }

        }
        else{
            // Any other partly filled form, for example a city with no first line, shows the
            // toast, is not saved and still notifies the host.
            Toast.makeText(activity, com.lanvavel.res.R.string.invalid_address, Toast.LENGTH_LONG).show();

            if(moduleId == ModuleCodes.CLIENT_MODULE_CODE) {
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP, contentValues);
            }
            else{
                mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP+1, contentValues);
            }
        }
    }

    /**
     * Sends empty values under the "client_ship*" keys, which differ from the keys used by the
     * set-default button, with code 4.
     */
    private void removeShippingAddressAndReturnToTransaction() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("client_shipaddress", "");
        contentValues.put("client_shipaddress2", "");
        contentValues.put("client_shipaddress3", "");
        contentValues.put("client_shipaddress4", "");
        contentValues.put("client_shipcity", "");
        contentValues.put("ship_address_state", "");
        contentValues.put("zipcode", "");
        contentValues.put("ship_address_country", "");
        mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP + 1, contentValues);
    }

    /**
     * Same keys as the clearing method, filled from the given address, always sent with code 4.
     */
    private void updateShippingAddressAndReturnToTransaction(Address address) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("client_shipaddress", address.getAddress());
        contentValues.put("client_shipaddress2", address.getAddress2());
        contentValues.put("client_shipaddress3", address.getAddress3());
        contentValues.put("client_shipaddress4", address.getAddress4());
        contentValues.put("client_shipcity", address.getCity());
        contentValues.put("ship_address_state", address.getState());
        contentValues.put("zipcode", address.getZipCode());
        contentValues.put("ship_address_country", address.getCountry());
        mListener.onNewShipToAddressFragmentInteraction(TRANSACTION_SHIP + 1, contentValues);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The context must be both the listener and an AppCompatActivity; a failure on either
            // cast is rethrown with a message.
            mListener = (OnNewShipToAddressFragmentInteraction) context;
            activity = (AppCompatActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNewShipToAddressFragmentInteraction");
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter and exit use different resource classes; only the exit animation gets this
        // fragment as listener, and its callbacks are empty.
        int animation = (enter) ? com.lanvavel.res.R.anim.slide_right_in : com.prideza.core.R.anim.slide_right_out;
        Animation rightSwipe = AnimationUtils.loadAnimation(activity, animation);

        if(rightSwipe != null && enter == false){
            rightSwipe.setAnimationListener(this);
        }

        return rightSwipe;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNewShipToAddressFragmentInteraction {
        /**
         * Values 3 and 4 match TRANSACTION_SHIP and TRANSACTION_SHIP + 1 as sent by addAddress.
         */
        public final static int HIDE_EDIT_SHIPTO_ADDRESS = 3;
        public final static int HIDE_EDIT_TRANSACTION_SHIPTO_ADDRESS = 4;
        void onNewShipToAddressFragmentInteraction(int operation, ContentValues values);
    }
}

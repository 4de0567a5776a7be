/*
 * Shows one client's stored details on a read-only screen, with an embedded map of the client's
 * location. onCreate reads the client id, visit id and a setting string from the arguments.
 * onCreateView then fills the text views from the client record, first from CoreDAO and then from
 * the transaction repository. It sets up the MapView and finally lets ClientSettingsResolver hide
 * or relabel configured fields. The host activity must implement the listener interface, because
 * onAttach casts it and keeps it as the activity that every data load and click handler uses. The
 * fragment's lifecycle callbacks are forwarded to the MapView, and the options menu opens the edit
 * screen unless configuration forbids it.
 */
package com.lanvavel.app.clients;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prideza.app.entities.Tax;
import com.prideza.app.entities.TaxCode;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoFragment extends Fragment {


    /**
     * Client key from the arguments; lookups turn it into a string by concatenating it with "".
     */
    private long clientIdLong;
    private OnClientInfoFragmentInteractionListener mListener;
    private View rootView;
    /**
     * Null until onMapReady runs; updateMarker checks this and falls back to starting map
     * initialisation.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    private View mapViewContianer;
    /**
     * Set in onAttach, so it is null before the fragment is attached; every DAO call and click
     * handler depends on it.
     */
    private AppCompatActivity activity;
    /**
     * Stored under the "ROUTES" argument key and passed as the second argument of
     * CoreDAO.loadClient in updateFields.
     */
    private String setting;
    private long visitId;

    public ClientInfoFragment() {
    }

    /**
     * The host activity receives an option code plus a payload; for VIEW_CONTACT the payload is a
     * ContentValues holding the tapped contact's number.
     */
    public interface OnClientInfoFragmentInteractionListener {
        long VIEW_CONTACT = 0;
        void onClientInfoFragmentInteraction(long option, Object object);
    }

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static ClientInfoFragment newInstance(long clientIdLong, String setting, long visitId) {

        ClientInfoFragment fragment = new ClientInfoFragment();
        Bundle args = new Bundle();
        args.putLong("client_id_long", clientIdLong);
        args.putLong("visit_id", visitId);
        args.putString("ROUTES", setting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the id and visit id stay 0 and setting stays null.
        if (getArguments() != null) {
            clientIdLong = getArguments().getLong("client_id_long");
            visitId = getArguments().getLong("visit_id");
            setting = getArguments().getString("ROUTES");
        }
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_client_info, container, false);

        // Fields and map share one try block, so an exception while filling fields also skips the
        // map setup; the error is only logged and the view is still returned.
        try {
            updateFields();
            setAddressMap(rootView, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.writeLog(activity, ModuleCodes.CLIENT_MODULE_CODE, "ERROR", "", e.getMessage());
        }
        // Runs after the fields are filled, with validateViewFlag true and checkFastMode false, so
        // configured visibility and labels override the layout defaults.
        ClientSettingsResolver clientSettingsResolver = new ClientSettingsResolver();
        clientSettingsResolver.applySettings(activity, rootView, true, false);
        return rootView;
    }

    /**
     * Looks the client up in CoreDAO with the current setting, then in the transaction repository.
     * If both return null, it notifies the DB-change listener, finishes the hosting activity and
     * returns before touching any view.
     */
    public void updateFields() {
        CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);

        Client client = coreDAO.loadClient(clientIdLong + "", setting);
        if (client == null) {
            client = DaoControler.getInstance().getTransactionRepository().loadClient(clientIdLong + "");
        }
        if (client == null) {
            DaoControler.getInstance().notifyDBChangesListener(TransactionDAO.DB_NAME);
            activity.finish();
            return;
        }

        ((TextView) rootView.findViewById(R.id.tvId)).setText(client.getNit()+"");
        ((TextView) rootView.findViewById(R.id.tvName)).setText(client.getName());
        ((TextView) rootView.findViewById(R.id.tvDispName)).setText(client.getBranch_name());

        // The lead marker may be missing from the layout
        View viewById = rootView.findViewById(R.id.tvCustomerMarkedAsLead);
        // Guard so that layouts without this view still work.
        if (viewById != null) {
            // Only an is_lead value of exactly 1 shows the marker; any other value hides it.
            viewById.setVisibility(client.getIs_lead() == 1 ? View.VISIBLE : View.GONE);
        }

        TextView tvPhone = ((TextView) rootView.findViewById(R.id.tvPhone));
        tvPhone.setText(client.getPhone1());
        // OR-ing the underline flag keeps the existing paint flags and marks the number as
        // tappable.
        tvPhone.setPaintFlags(tvPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is handed over as is, so the dialled number comes from the view
                // itself.
                UtilsLE.callPhone(activity, v);
            }
        });
        TextView tvMobile = ((TextView) rootView.findViewById(R.id.tvMobile));
        tvMobile.setText(client.getCellphone());
        tvMobile.setPaintFlags(tvMobile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsLE.callPhone(activity, v);
            }
        });
        TextView tvEmail = ((TextView) rootView.findViewById(R.id.tvEmail));
        tvEmail.setText(client.getEmail());
        tvEmail.setPaintFlags(tvEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(v);
            }
        });

        ((TextView) rootView.findViewById(R.id.etNotes)).setText(client.getRemark());
        ((TextView) rootView.findViewById(R.id.tvCustomerType)).setText(client.getCustomerType());
        ((TextView) rootView.findViewById(R.id.tvChannel)).setText(client.getChannel_name());

        // Joins the seven mailing address parts into one display string; the shipping address
        // below uses the same helper.
        String mailAddress = Utils.constructAddress(client.getAddress(), client.getAddress2(), client.getAddress3(), client.getAddress4(), client.getCity(), client.getState(), client.getZipcode());
        ((TextView) rootView.findViewById(R.id.tvMailAddress)).setText(mailAddress);

        String shipAddress = Utils.constructAddress(client.getShipaddress(), client.getShipaddress2(), client.getShipaddress3(), client.getShipaddress4(), client.getShipaddress_city(), client.getShipaddress_state(), client.getShipaddressZipcode());
        // Any failure while setting the shipping address is ignored and the rest of the fields are
        // still filled.
        try {
            ((TextView) rootView.findViewById(R.id.tvShipAddress)).setText(shipAddress);
        } catch (Exception e) {
        }

        // Set Contact fields
        ArrayList<Contact> clientContacts = NewClientFragment.loadContacts(activity, client);
        // With two or more contacts, the single-contact block is hidden and one tappable name row
        // per contact is added instead.
        if (clientContacts.size() > 1) {
            View clientNameView = rootView.findViewById(R.id.vgOneContactContainer);
            clientNameView.setVisibility(View.GONE);
            ViewGroup multipleContactContainer = (ViewGroup) rootView.findViewById(R.id.vgMultipleContactsContainer);
            multipleContactContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls to updateFields from stacking duplicate rows.
            multipleContactContainer.removeAllViews();

            for (int i = 0; i < clientContacts.size(); i++) {
                Contact contact = clientContacts.get(i);
                addContact(contact, multipleContactContainer);
            }
        } else {
            // With zero or one contact, the single-contact block is used; with zero, name, phone
            // and email are all shown as empty strings.
            ViewGroup multipleContactContainer = (ViewGroup) rootView.findViewById(R.id.vgMultipleContactsContainer);
            multipleContactContainer.removeAllViews();
            multipleContactContainer.setVisibility(View.GONE);
            View clientNameView = rootView.findViewById(R.id.vgOneContactContainer);
            clientNameView.setVisibility(View.VISIBLE);
            String fullName = "";
            String phone1 = "";
            String email = "";

            if (clientContacts.size() == 1) {
                // The full name is the name and lastName joined by one space, so a first name "A"
                // and last name "B" give "A B".
                fullName = clientContacts.get(0).name + " " + clientContacts.get(0).lastName;
                phone1 = clientContacts.get(0).phone;
                email = clientContacts.get(0).email;
            }

            ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvContactFullName)).setText(fullName);
            TextView tvEmail2 = ((TextView) rootView.findViewById(R.id.tvContactEmail));
            tvEmail2.setText(email);
            tvEmail2.setPaintFlags(tvEmail2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvEmail2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEmail(v);
                }
            });
            TextView tvPhone2 = (TextView) rootView.findViewById(R.id.tvContactPhone);
            tvPhone2.setText(phone1);
            tvPhone2.setPaintFlags(tvPhone2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilsLE.callPhone(activity, v);
                }
            });
        }
        // End set Contact Fields

        ((TextView) rootView.findViewById(R.id.tvPaymentForm)).setText(client.getPayform_name());
        ((TextView) rootView.findViewById(R.id.tvPayTerm)).setText(client.getPayterm_name());
        ((TextView) rootView.findViewById(R.id.viewGroup)).setText(client.getGroupName());
        ((TextView) rootView.findViewById(R.id.tvCreditLimit)).setText(UtilsLE.formatCurrency(activity, client.getCredit_limit().doubleValue(), true));
        ((TextView) rootView.findViewById(R.id.viewTax)).setText(getTaxRate(coreDAO.getTax(), client.getTaxId()));
        ((TextView) rootView.findViewById(R.id.viewTaxCode)).setText(getTaxCode(coreDAO.getTaxCode(), client.getTaxCodeId().intValue()));
        ((TextView) rootView.findViewById(com.lanvavel.res.R.id.tvDiscount)).setText("" + client.getCash_discount());
        ((TextView) rootView.findViewById(R.id.tvBeerPermit)).setText(client.getBeer_permit());
        ((TextView) rootView.findViewById(R.id.tvLiquorPermit)).setText(client.getLiquor_permit());
        ((TextView) rootView.findViewById(R.id.tvTobaccoPermit)).setText(client.getTobacco_permit());
        ((TextView) rootView.findViewById(R.id.tvCertificate_of_resalePermit)).setText(client.getCertificate_of_resale());
        // The expiry is stored as a numeric string that is parsed as a long and formatted as a
        // date. If parsing fails, the error is logged and the view keeps its layout text.
        String tobacco_permit_exp = client.getTobacco_permit_exp();
        // A null or empty expiry leaves the field untouched.
        if (tobacco_permit_exp != null && tobacco_permit_exp.length() > 0) {
            try {
                ((TextView) rootView.findViewById(R.id.tvTobacco_exp_Permit)).setText(TimeUtils.formatLongDate(activity, Long.parseLong(tobacco_permit_exp)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((TextView) rootView.findViewById(R.id.tvSellerPermit)).setText(client.getSeller_permit());
    }

    /**
     * Adds one tappable row showing the contact's name. A tap sends VIEW_CONTACT to the host with
     * the contact number, stored as an Integer under Contact.CONTACT_NUMBER_FIELD.
     */
    private void addContact(final Contact contact, ViewGroup container) {
        View newNameView = activity.getLayoutInflater().inflate(com.lanvavel.res.R.layout.widget_client_field_name, null);
        ((TextView)newNameView.findViewById(com.lanvavel.res.R.id.tvContactName)).setText(contact.getName());
        container.addView(newNameView);

        newNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Contact.CONTACT_NUMBER_FIELD, Integer.valueOf(contact.getContactNumber()));
                // mListener is cleared in onDetach, so this relies on the fragment still being
                // attached when the row is tapped.
                mListener.onClientInfoFragmentInteraction(OnClientInfoFragmentInteractionListener.VIEW_CONTACT, contentValues);
            }
        });
    }

    /**
     * A MapView must receive its host's lifecycle calls. It is created with the saved state and
     * resumed at once so it renders inside onCreateView, and onResume/onPause/onDestroyView keep
     * it in step afterwards.
     */
    private void setAddressMap(View rootView, Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        mapView.onResume();
        try {
            // Initialisation prepares the Maps factories such as BitmapDescriptorFactory, which
            // updateMarker uses; a failure is logged and setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        initializeGoogleMaps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is set only once setAddressMap has run and is cleared in onDestroyView, so each
        // forwarding callback checks for null.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself pauses.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            // Nulling the field makes later lifecycle callbacks skip the destroyed map.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Requests the map asynchronously. The callback keeps the map, disables all controls and
     * gestures so it acts as a static preview, and sends map or marker taps to the full clients
     * map. It then reloads the client to read its coordinates, and finally enables the my-location
     * layer or asks for location permission.
     */
    private void initializeGoogleMaps() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        DaoControler.getInstance().goToClientsMap(activity,false, clientIdLong, mapView);
                    }
                });

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        DaoControler.getInstance().goToClientsMap(activity,false, clientIdLong, mapView);
                        // Returning true consumes the marker tap, so the map's default marker
                        // behaviour does not run.
                        return true;
                    }
                });

                CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
                TransactionDAO transactionDAO = DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource();
                Client client = null;
                String longitude = null;
                String latitude = null;

                // The presence check calls CoreDAO with an empty setting, but the load uses null;
                // if CoreDAO has no such client, the transaction DAO is used instead.
                if (coreDAO.loadClient(clientIdLong + "", "", null, null) == null) {
                    client = transactionDAO.loadClient(clientIdLong + "");
                } else {
                    client = coreDAO.loadClient("" + clientIdLong, null, null, null);
                }

                if (client != null) {
                    longitude = client.getLongitude();
                    latitude = client.getLatitude();
                } else {
                    Toast.makeText(activity, com.lanvavel.res.R.string.error_loading_client, Toast.LENGTH_LONG).show();
                }

                // A missing or empty latitude or longitude shows the no-location message instead
                // of a marker.
                if (longitude == null || latitude == null || longitude.equals("") || latitude.equals("")) {
                    rootView.findViewById(R.id.vgNoLocationMessage).setVisibility(View.VISIBLE);
                } else {
                    // Coordinates that are not numbers are silently ignored, so no marker is
                    // added.
                    try {
                        double lat = Double.parseDouble(latitude);
                        double lon = Double.parseDouble(longitude);
                        updateMarker(lat, lon);
                    } catch (NumberFormatException e) {}
                }

                // GPS permission
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Both fine and coarse location are requested with request code 105, and the
                    // my-location layer stays off until the permission result arrives.
                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION ,Manifest.permission.ACCESS_COARSE_LOCATION};

                    requestPermissions(permissions, 105);
                    return;
                }
                googleMap.setMyLocationEnabled(true);
            }
        });
    }

    /**
     * Ignores requestCode and grantResults and rechecks the real permission state; the layer is
     * enabled if either fine or coarse location is granted. The only permission request is made
     * from onMapReady, after googleMap has been set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    /**
     * Hides the no-location message and then, once the map is ready, replaces any marker with a
     * single red one at the given point, centred at zoom 15. If the map is not ready yet, it only
     * starts map initialisation, which reads the coordinates from the stored client rather than
     * from these arguments.
     */
    public void updateMarker(double latitude, double longitude) {
        rootView.findViewById(R.id.vgNoLocationMessage).setVisibility(View.GONE);
        if (googleMap != null) {
            // Clearing first keeps only one marker on the map across repeated calls.
            googleMap.clear();
            CameraPosition LONDON = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(15).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(LONDON));

            MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude));
            BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
            options.icon(icon);
            googleMap.addMarker(options);

        } else {
            initializeGoogleMaps();
        }
    }

    /**
     * Returns the rate of the first tax whose id matches, with a "%" suffix (a rate printing as
     * 7.5 becomes "7.5%"). Returns "" if none matches or the match is the list's blank entry (no
     * tax). id must not be null, since it is unboxed.
     */
    private String getTaxRate(List<Tax> tax, Integer id) {

        String taxName = "";
        for (Tax taxItem : tax) {
            if (taxItem.getId().longValue() == id.intValue()) {
                taxName = "".equals(taxItem.getTax()) ? "" : taxItem.getTax() + "%";
                break;
            }
        }
        return taxName;
    }

    /**
     * Returns the name of the first tax code whose id equals id, so id 3 gives the name of the
     * entry with id 3, or "" if none matches.
     */
    private String getTaxCode(List<TaxCode> taxCodes, int id) {
        String tca = "";
        for (TaxCode item : taxCodes) {
            if (item.getId().longValue() == id) {
                tca = item.getName();
                break;
            }
        }
        return tca;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnClientInfoFragmentInteractionListener) activity;
            this.activity = (AppCompatActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops contact taps from reaching an activity the fragment is no
        // longer attached to.
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.lanvavel.res.R.menu.menu_client_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the edit action; other items go to the default handling.
        if (item.getItemId() == com.lanvavel.res.R.id.action_edit_customer) {

            String setting = CoreDAO.getCoreDAO(activity).getSetting("ALLOW_CLIENT_UPDATE", 202);
            // Only the exact strings "0" and "FALSE" block editing, so "false", null or any other
            // value opens the edit screen.
            if (setting != null && (setting.equals("0") || setting.equals("FALSE"))) {
                Toast.makeText(activity, com.lanvavel.res.R.string.module_disabled, Toast.LENGTH_LONG).show();
            } else {
                // Go to EditClient Screen
                Intent newCustomerIntent = new Intent(activity, NewClientActivity.class);
                newCustomerIntent.putExtra("client_id", clientIdLong);
                // The edit screen is started from the activity, so the result with code 107 is
                // delivered to the activity's onActivityResult, not to this fragment's.
                activity.startActivityForResult(newCustomerIntent, 107);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the tapped TextView's text as the only recipient of an ACTION_SEND intent shown through
     * a chooser; views that are not TextViews are ignored.
     */
    private void sendEmail(View view) {
        if (view instanceof TextView) {
            String email = ((TextView) view).getText().toString();

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/html");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            startActivity(Intent.createChooser(i, "Send Email"));
        }
    }

}

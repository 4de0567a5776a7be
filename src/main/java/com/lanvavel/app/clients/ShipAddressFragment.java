/*
 * Binds the shipping-address form views, caps the city and state lengths from stored settings, and
 * attaches place autocomplete to the first address line. Suggestions are biased toward a box
 * around the user's last saved location. Picking a suggestion fetches that place asynchronously,
 * reverse-geocodes its coordinates and fills city, state, zip code and the country spinner.
 * Subclasses must set rootView and activity before calling instanceViews, because it reads both
 * and the autocomplete setup needs etMailAddress already found.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;
import android.location.Address;
import android.location.Geocoder;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.PlaceBufferResponse;
import com.google.android.libraries.places.compat.Places;
import com.google.maps.android.SphericalUtil;
import com.prideza.app.entities.ModelBase;
import com.lanvavel.app.adapters.PlaceAutocompleteAdapter;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.sales.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class ShipAddressFragment extends Fragment {
    protected View rootView;
    protected AutoCompleteTextView etMailAddress;
    protected EditText etMailAddress2;
    protected EditText etMailAddress3;
    protected EditText etMailAddress4;
    protected EditText etCity;
    protected EditText etState;
    protected EditText etZipCode;
    protected Spinner spCountry;
    protected ProgressBar pbLoadingParts;
    protected AppCompatActivity activity;

    protected Geocoder mGeocoder;
    /**
     * Radius in metres for SphericalUtil.computeOffset, so each corner of the suggestion box lies
     * 1000 km from the user along a diagonal.
     */
    public static final int DISTANCE = 1000000;
    /**
     * Static, so it is shared by every instance; once initPlacesAdapter replaces it, later
     * fragments start from the last computed box and not from this wide default.
     */
    private static LatLngBounds latnlongBounds = new LatLngBounds(
            new LatLng(-40, -168), new LatLng(71, 136));
    protected PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    protected GeoDataClient mGeoDataClient;

    /**
     * Views are looked up before initPlacesAdapter runs, since that method sets the adapter and
     * click listener on etMailAddress.
     */
    protected void instanceViews() {
        etMailAddress = rootView.findViewById(R.id.etMailAddress);
        etMailAddress2 = rootView.findViewById(R.id.etMailAddress2);
        etMailAddress3 = rootView.findViewById(R.id.etMailAddress3);
        etMailAddress4 = rootView.findViewById(R.id.etMailAddress4);
        etCity = rootView.findViewById(R.id.etCity);
        etState = rootView.findViewById(R.id.etState);
        etZipCode = rootView.findViewById(R.id.etZipCode);
        spCountry = rootView.findViewById(R.id.spCountry);
        pbLoadingParts = rootView.findViewById(R.id.pbLoadingParts);

        String cityLimit = CoreDAO.getCoreDAO(activity).getSetting("MAX_CITY_LENGTH", 150);
        setMaxLenghtForField(etCity, cityLimit);

        String stateLimit = CoreDAO.getCoreDAO(activity).getSetting("MAX_STATE_LENGTH", 150);
        setMaxLenghtForField(etState, stateLimit);

        initPlacesAdapter();
    }

    /**
     * Replaces any filters already on the field with a single LengthFilter. A null, empty, "-1" or
     * non-numeric setting leaves the field unchanged, for example "abc" is swallowed by the catch.
     */
    private void setMaxLenghtForField(EditText editText, String maxLength) {
        if(maxLength != null && !maxLength.equals("") && !maxLength.equals("-1")) {
            try
            {
                int maxLengthInteger = Integer.parseInt(maxLength);
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLengthInteger);
                if(editText != null) {
                    editText.setFilters(fArray);
                }
            }
            catch (NumberFormatException nfe)
            { return; /* Do nothing! */ }
        }
    }

    /**
     * Uses only the first geocoder match and returns locality, admin area, country code, country
     * name and postal code at indexes 0 to 4, any of which may be null; it returns null when there
     * is no match, and an IOException passes to the caller.
     */
    private String[] getAddressPartsByCoordinates(double lat, double longt) throws IOException {
        String[] parts = null;
        List<Address> addresses = mGeocoder.getFromLocation(lat, longt, 1);
        if(addresses != null && addresses.size() > 0) {
            parts = new String[] {
                    addresses.get(0).getLocality(),
                    addresses.get(0).getAdminArea(),
                    addresses.get(0).getCountryCode(),
                    addresses.get(0).getCountryName(),
                    addresses.get(0).getPostalCode()
            };
        }
        return parts;
    }

    /**
     * Loads the country list into the spinner and selects the first entry whose getObj2 value
     * matches the name, ignoring case. A null or empty name falls back to the device locale's
     * display country. With no match the spinner keeps its default selection.
     */
    public void setCurrentCountry(Spinner spCategory, String country) {
        List<ModelBase> countries = CoreDAO.getCoreDAO(activity)
                .getCountries2();

        ArrayAdapter<ModelBase> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, countries);
        spCategory.setAdapter(dataAdapter);
        if(country == null || country.equals("")) {
            country = this.getResources().getConfiguration().locale.getDisplayCountry();
        }
        for (int i = 0; i < countries.size(); i++) {
            if (((String) countries.get(i).getObj2()).equalsIgnoreCase(country)) {
                spCategory.setSelection(i);
                // Setting the index to the list size ends the loop after the first match.
                i = countries.size();
            }
        }
    }

    protected void initPlacesAdapter() {
        mGeocoder = new Geocoder(getActivity(), Locale.getDefault());
        mGeoDataClient = Places.getGeoDataClient(activity);
        // Without a saved location, or when parsing fails, the adapter keeps whatever bounds
        // latnlongBounds already holds.
        ContentValues location = MobileUserDao.getMobileUserDao(activity).getLastLocation(null);
        if(location != null) {
            try {
                double latitude = Double.parseDouble(location.getAsString("latitude"));
                double longitud = Double.parseDouble(location.getAsString("longitude"));
                // Offsetting 1000 km at headings 45 and 225 puts the corners about 707 km north
                // and east, and about 707 km south and west, of the user, giving a box roughly
                // 1414 km on each side.
                LatLng northEast = SphericalUtil.computeOffset(new LatLng(latitude, longitud), DISTANCE, 45);
                LatLng southWest = SphericalUtil.computeOffset(new LatLng(latitude, longitud), DISTANCE, 225);
                latnlongBounds = new LatLngBounds(southWest, northEast);
            }
            catch (NumberFormatException nfe) {}
        }
        mPlaceAutocompleteAdapter =
                new PlaceAutocompleteAdapter(activity, mGeoDataClient, latnlongBounds, null);
        etMailAddress.setAdapter(mPlaceAutocompleteAdapter);
        etMailAddress.setOnItemClickListener(mAutocompleteClickListener);
    }

    /**
     * Shows the suggestion's primary text at once; city, state, zip code and country are filled
     * later by mUpdatePlaceDetailsCallback when the place lookup completes.
     */
    protected AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final AutocompletePrediction item = mPlaceAutocompleteAdapter.getItem(position);
            etMailAddress.setText(item.getPrimaryText(null));
            final Task<PlaceBufferResponse> placeResult =
                    mGeoDataClient.getPlaceById(item.getPlaceId());
            placeResult.addOnCompleteListener(mUpdatePlaceDetailsCallback);
        }
    };

    /**
     * Runs when getPlaceById finishes and fills the remaining address fields from the place's
     * coordinates.
     */
    private OnCompleteListener<PlaceBufferResponse> mUpdatePlaceDetailsCallback
            = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {
            try {
                // When the lookup throws RuntimeRemoteException or fails, the outer catch returns
                // without touching any field.
                PlaceBufferResponse places = task.getResult();
                try {
                final Place place = places.get(0);

                String attributions = place.getName().toString();
                String  strAttr = place.getPhoneNumber() != null ? place.getPhoneNumber().toString() : null;
                try {
                    // Reverse geocoding runs inside this callback. On IOException the trace is
                    // printed and the city, state, zip code and country stay as they were.
                    String[] addressParts = getAddressPartsByCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);
                    if(addressParts != null) {
                        etCity.setText(addressParts[0]);
                        etState.setText(addressParts[1]);
                        etZipCode.setText(addressParts[4]);
                        // Passes the country name from index 3, not the code at index 2, because
                        // setCurrentCountry compares it with each entry's getObj2 value.
                        setCurrentCountry(spCountry, addressParts[3]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                } finally {
                    // Releases the place buffer whether geocoding succeeded or threw.
                    places.release();
                }
            }
            catch (RuntimeRemoteException | RuntimeExecutionException e) {
                // Request did not complete successfully
                return;
            }
        }
    };
}

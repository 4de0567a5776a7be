/*
 * Connects a GoogleApiClient to the location API and asks Play services whether the device's
 * location settings can serve one high-accuracy location request. The constructor builds the
 * client and starts connecting it, installs MyResultCallback as the default handler for the check,
 * and keeps the activity as a LocationCallback when it implements that interface.
 * checkIfLocationServicesEnabled sends the check. When settings need a change, the default handler
 * opens the system resolution dialog, whose outcome reaches the activity's onActivityResult under
 * REQUEST_CHECK_LOCATION_ENABLED.
 */
package com.lanvavel.app;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * class used to test if location services are enabled
 *
 */

public class LocationEnabledCheckerHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Replaced whenever buildGoogleApiClient runs; the settings check is sent through whichever
     * client this holds at that moment.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location sLastLocation;
    private Activity activity;
    /**
     * Starts as MyResultCallback; the overload that takes a callback replaces it for good, so
     * later parameterless checks also report to that caller.
     */
    private ResultCallback<LocationSettingsResult> resultCallback;
    /**
     * Null when the activity does not implement LocationCallback.
     */
    private LocationCallback mCallback;
    /**
     * Request code given to startResolutionForResult, so the activity can recognise the dialog's
     * result in onActivityResult.
     */
    public static final int REQUEST_CHECK_LOCATION_ENABLED = 5;


    public LocationEnabledCheckerHelper(Activity activity) {
        super();
        this.activity = activity;
        // connect() is asynchronous, so the client may still be connecting when the constructor
        // returns.
        buildGoogleApiClient();
        resultCallback = new MyResultCallback();
        try {
            // A ClassCastException means the activity does not implement LocationCallback; it is
            // caught and the callback left null.
            mCallback = (LocationEnabledCheckerHelper.LocationCallback) activity;
        } catch (ClassCastException e) {
            mCallback = null;
        }
    }

    private class MyResultCallback implements ResultCallback<LocationSettingsResult> {
        @Override
        public void onResult(LocationSettingsResult result) {
            // Only SUCCESS and RESOLUTION_REQUIRED are handled; any other code, such as
            // SETTINGS_CHANGE_UNAVAILABLE, falls through with no action.
            final Status status = result.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied. The client can
                    // initialize location
                    // requests here.
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied, but this can be
                    // fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        //Creates the location Dialogue
                        //if it is not connected to the location then display the option to set the location
                        status.startResolutionForResult(
                                activity, REQUEST_CHECK_LOCATION_ENABLED);

                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // A failed connection is reported only as a long toast of the ConnectionResult's text.
        Toast.makeText(activity, connectionResult.toString(), Toast.LENGTH_LONG).show();
    }

    ////////////////////////////////// Custom Methods for location//////////////////////////////////
    public interface LocationCallback {
        public void onLocationChanged(Location location);

        public void onLocationSettingsFailed();
    }

    /**
     * creating a location request
     */
    LocationRequest mCoarseLocationRequest;

    /**
     * Builds the request on first use and caches it, so every settings check reuses the same
     * object.
     */
    private LocationRequest createLocationRequest() {
        if (mCoarseLocationRequest == null) {
            mCoarseLocationRequest = new LocationRequest();
            // Updates come every 5000 ms and are accepted as often as every 1000 ms, and
            // setNumUpdates(1) ends the request after one fix; the priority is high accuracy
            // despite the field name.
            mCoarseLocationRequest.setInterval(5000);
            mCoarseLocationRequest.setFastestInterval(1000);
            mCoarseLocationRequest.setNumUpdates(1);
            mCoarseLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        return mCoarseLocationRequest;
    }


    private void initAppAfterCheckingLocation() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        } else if (sLastLocation == null) {
            if (mGoogleApiClient.isConnected())
                checkIfLocationServicesEnabled();
        } else {
            Log.d("SalaatTimesActivity", sLastLocation.getLatitude() + "," + sLastLocation.getLongitude());
            if (mCallback != null)
                mCallback.onLocationChanged(sLastLocation);
        }
    }

    /**
     * Synchronized on this helper, so concurrent builds run one at a time; each call replaces
     * mGoogleApiClient and routes connection events to this object's callbacks.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    //////////////////////////Methods For location services ///////////////////////////
    public void checkIfLocationServicesEnabled(ResultCallback<LocationSettingsResult> resultCallback) {
        this.resultCallback = resultCallback;
        checkIfLocationServicesEnabled();
    }


    public void checkIfLocationServicesEnabled() {
        // setAlwaysShow(true) asks Play services to show the resolution dialog without a never-ask
        // option.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true)
                .addLocationRequest(createLocationRequest());

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());
        // The result arrives later, to whatever resultCallback holds at the moment this line runs.
        result.setResultCallback(resultCallback);
    }

    ////////////////////// Checking location permission ///////////
    public static final String[] locationPermissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


}

// Stand-in for Google Play services' SettingsApi (com.google.android.gms.location.SettingsApi):
// checks whether the device's location settings can serve the given requests, answering from
// the platform providers' state. High accuracy needs the GPS provider on (where the device has
// one); any other priority except no power needs GPS or network on. When they are off the fix
// is the platform's location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        if (manager == null) {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
        } else {
            status = check(manager, request.requests);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }

    private static Status check(LocationManager manager, List<LocationRequest> requests) {
        boolean needsLocation = false;
        boolean needsGps = false;
        for (LocationRequest request : requests) {
            if (request.priority != LocationRequest.PRIORITY_NO_POWER) needsLocation = true;
            if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) needsGps = true;
        }
        if (!needsLocation) {
            return new Status(LocationSettingsStatusCodes.SUCCESS, null);
        }
        List<String> providers = manager.getAllProviders();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        if (!hasGps && !hasNetwork) {
            return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
        }
        boolean gpsOn = hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = gpsOn || networkOn;
        if (needsGps && hasGps) satisfied = gpsOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) satisfied = satisfied && manager.isLocationEnabled();
        if (satisfied) {
            return new Status(LocationSettingsStatusCodes.SUCCESS, null);
        }
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

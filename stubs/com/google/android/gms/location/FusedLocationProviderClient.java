// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms.location.FusedLocationProviderClient). The fused provider lives in the
// Google Play services app, which is not here; this one is fed by the platform LocationManager:
// high accuracy uses the GPS provider, balanced and low power the network provider (each falling
// back to the other where the device lacks it), no power the passive provider. Provider
// enabled/disabled changes reach the callback as LocationAvailability.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Callbacks run on the given looper; with none, on the calling thread's looper (the main
     * looper if the calling thread has none).
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        removeLocationUpdates(callback);
        String provider = providerFor(request.priority);
        Forwarder forwarder = new Forwarder(callback, request.numUpdates);
        final boolean available;
        if (provider == null) {
            available = false;
        } else {
            synchronized (forwarders) {
                forwarders.put(callback, forwarder);
            }
            locationManager.requestLocationUpdates(provider, request.interval, 0f, forwarder, looper);
            available = locationManager.isProviderEnabled(provider);
        }
        new Handler(looper).post(() -> callback.onLocationAvailability(new LocationAvailability(available)));
    }

    public void removeLocationUpdates(LocationCallback callback) {
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(callback);
        }
        if (forwarder != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    private String providerFor(int priority) {
        if (locationManager == null) return null;
        List<String> providers = locationManager.getAllProviders();
        String first;
        String second;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            first = LocationManager.GPS_PROVIDER;
            second = LocationManager.NETWORK_PROVIDER;
        } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
            first = LocationManager.PASSIVE_PROVIDER;
            second = null;
        } else {
            first = LocationManager.NETWORK_PROVIDER;
            second = LocationManager.GPS_PROVIDER;
        }
        if (providers.contains(first)) return first;
        if (second != null && providers.contains(second)) return second;
        return null;
    }

    /** Passes platform fixes and provider changes on to one LocationCallback. */
    private class Forwarder implements LocationListener {
        private final LocationCallback callback;
        private int updatesLeft;

        Forwarder(LocationCallback callback, int numUpdates) {
            this.callback = callback;
            this.updatesLeft = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (updatesLeft <= 0) return;
            if (--updatesLeft == 0) {
                removeLocationUpdates(callback);
            }
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}

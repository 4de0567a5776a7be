// Stand-in for Google Play services' LocationAvailability
// (com.google.android.gms.location.LocationAvailability): whether the platform provider behind a
// request is enabled.
package com.google.android.gms.location;

public class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}

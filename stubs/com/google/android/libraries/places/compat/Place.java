// Stand-in for Google Places compat's Place (com.google.android.libraries.places.compat.Place).
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();

    CharSequence getName();

    CharSequence getPhoneNumber();
}

// Stand-in for Google Maps' BitmapDescriptorFactory
// (com.google.android.gms.maps.model.BitmapDescriptorFactory): makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        return new BitmapDescriptor(hue);
    }
}

// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings): the map's
// on-screen controls and gestures. The stand-in map draws no controls and takes no gestures,
// so these switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}

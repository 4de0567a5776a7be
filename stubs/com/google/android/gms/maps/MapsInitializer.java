// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps.MapsInitializer). The
// stand-in maps need no Google Play services app, so there is nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}

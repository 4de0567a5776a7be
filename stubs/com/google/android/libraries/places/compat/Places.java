// Stand-in for Google Places compat (com.google.android.libraries.places.compat.Places). Place data
// comes from a Google service that is not here; see GeoDataClient.
package com.google.android.libraries.places.compat;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient();
    }
}

// Stand-in for Google Places compat's GeoDataClient
// (com.google.android.libraries.places.compat.GeoDataClient). With no place service here it knows
// no places: autocomplete answers with no predictions, and a lookup by id fails with
// RuntimeRemoteException.
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

public class GeoDataClient {

    GeoDataClient() {
    }

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds,
                                                                                AutocompleteFilter filter) {
        return new Task<>(new AutocompletePredictionBufferResponse(
                Collections.<AutocompletePrediction>emptyList()), null);
    }

    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        return new Task<>(null, new RuntimeRemoteException("unknown place id"));
    }
}

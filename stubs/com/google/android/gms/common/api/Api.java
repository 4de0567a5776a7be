// Stand-in for Google Play services' Api (com.google.android.gms.common.api.Api): names a service
// that a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {

    final String name;

    public Api(String name) {
        this.name = name;
    }
}

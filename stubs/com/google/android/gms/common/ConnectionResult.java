// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult):
// why a GoogleApiClient could not connect. The stand-in client needs no Play services app and
// always connects, so no result is ever reported.
package com.google.android.gms.common;

public class ConnectionResult {
}

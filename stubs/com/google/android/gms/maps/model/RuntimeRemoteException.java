// Stand-in for Google Play services' RuntimeRemoteException
// (com.google.android.gms.maps.model.RuntimeRemoteException): a remote call that failed.
package com.google.android.gms.maps.model;

public class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(String message) {
        super(message);
    }
}

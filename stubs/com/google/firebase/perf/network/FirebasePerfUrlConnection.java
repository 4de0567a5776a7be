// Stand-in for Firebase Performance's FirebasePerfUrlConnection
// (com.google.firebase.perf.network.FirebasePerfUrlConnection). There is no hosted service to
// report to, so the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}

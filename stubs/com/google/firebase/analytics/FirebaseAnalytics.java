// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), a hosted
// service that is not reachable here. Events are written to the device log together with the
// user properties set so far.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        synchronized (userProperties) {
            text.append(" user=").append(userProperties);
        }
        Log.i(TAG, text.toString());
    }

    /**
     * Any name and value is kept here, with no checks on names or lengths, unlike the real SDK,
     * which validates user properties.
     */
    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
    }
}

// Stand-in for Firebase Performance's HttpMetric (com.google.firebase.perf.metrics.HttpMetric):
// times one request between start() and stop() and writes method, URL, response code and
// duration to the device log instead of the hosted service.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class HttpMetric {

    private final String url;
    private final String method;
    private int responseCode = -1;
    private long startedAt = -1;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setHttpResponseCode(int code) {
        responseCode = code;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) return;
        long millis = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        Log.i("Performance", method + " " + url + " -> " + responseCode + " in " + millis + " ms");
    }
}

// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance), a
// hosted service that is not reachable here. It hands out HttpMetric objects that time a request
// and write the result to the device log.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

public class FirebasePerformance {

    private static final FirebasePerformance instance = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod);
    }
}

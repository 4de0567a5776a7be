// Stand-in for Cloud Firestore's QueryDocumentSnapshot
// (com.google.firebase.firestore.QueryDocumentSnapshot): one document of a query result.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final Map<String, Object> data;

    QueryDocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return new HashMap<>(data);
    }
}

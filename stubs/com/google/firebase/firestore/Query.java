// Stand-in for Cloud Firestore's Query (com.google.firebase.firestore.Query): equality filters
// over the documents that the in-memory collection holds. A snapshot listener gets the current
// result at once and again after every change to the collection, always on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final CollectionReference collection;
    private final List<String> fields;
    private final List<Object> values;

    Query(CollectionReference collection, List<String> fields, List<Object> values) {
        // A collection is itself the query with no filters.
        this.collection = collection != null ? collection : (CollectionReference) this;
        this.fields = fields;
        this.values = values;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> newFields = new ArrayList<>(fields);
        List<Object> newValues = new ArrayList<>(values);
        newFields.add(field);
        newValues.add(value);
        return new Query(collection, newFields, newValues);
    }

    public void addSnapshotListener(EventListener<QuerySnapshot> listener) {
        collection.addListener(this, listener);
        deliver(listener);
    }

    /** Posts the query's current result to the listener on the main thread. */
    void deliver(final EventListener<QuerySnapshot> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(snapshot(), null);
            }
        });
    }

    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map<String, Object> doc : collection.documents()) {
            if (matches(doc)) {
                result.add(new QueryDocumentSnapshot(doc));
            }
        }
        return new QuerySnapshot(result);
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = data.get(fields.get(i));
            Object wanted = values.get(i);
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).doubleValue() != ((Number) wanted).doubleValue()) return false;
            } else if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}

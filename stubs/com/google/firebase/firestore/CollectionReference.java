// Stand-in for Cloud Firestore's CollectionReference
// (com.google.firebase.firestore.CollectionReference): one collection of documents held in
// memory. add() stores a document and tells every listener on the collection.
package com.google.firebase.firestore;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference extends Query {

    private final List<Map<String, Object>> documents = new ArrayList<>();
    private final List<Pair<Query, EventListener<QuerySnapshot>>> listeners = new ArrayList<>();

    CollectionReference() {
        super(null, Collections.<String>emptyList(), Collections.emptyList());
    }

    public void add(Map<String, Object> data) {
        List<Pair<Query, EventListener<QuerySnapshot>>> toTell;
        synchronized (this) {
            documents.add(new HashMap<>(data));
            toTell = new ArrayList<>(listeners);
        }
        // Every query on the collection gets its result again, even when its matches did not
        // change; real Firestore calls a listener only when its result changes.
        for (Pair<Query, EventListener<QuerySnapshot>> entry : toTell) {
            entry.first.deliver(entry.second);
        }
    }

    synchronized void addListener(Query query, EventListener<QuerySnapshot> listener) {
        listeners.add(new Pair<>(query, listener));
    }

    synchronized List<Map<String, Object>> documents() {
        return new ArrayList<>(documents);
    }
}

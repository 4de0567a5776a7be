// Stand-in for Cloud Firestore's EventListener (com.google.firebase.firestore.EventListener):
// receives a query's result, or the error that stopped it.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}

// Stand-in for Cloud Firestore's FirebaseFirestoreException
// (com.google.firebase.firestore.FirebaseFirestoreException): the error a snapshot listener gets.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}

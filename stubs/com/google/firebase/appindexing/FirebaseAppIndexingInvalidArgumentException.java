// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing;

import com.google.firebase.FirebaseException;

/** An indexable or action was built or passed with invalid content. */
public class FirebaseAppIndexingInvalidArgumentException extends FirebaseException {
    public FirebaseAppIndexingInvalidArgumentException(String message) {
        super(message);
    }
}

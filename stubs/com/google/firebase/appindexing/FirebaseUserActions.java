// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tracks which user actions have started and not yet ended. */
public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final Set<Action> started = new LinkedHashSet<>();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> start(Action action) {
        if (action == null) {
            return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("Action must not be null"));
        }
        started.add(action);
        Log.d("FirebaseUserActions", "Started " + action);
        return Tasks.forResult(null);
    }

    /** Ending an action that was not started (or already ended) fails. */
    public synchronized Task<Void> end(Action action) {
        if (action == null || !started.remove(action)) {
            return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("Action was not started: " + action));
        }
        Log.d("FirebaseUserActions", "Ended " + action);
        return Tasks.forResult(null);
    }
}

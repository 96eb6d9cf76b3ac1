// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.internal.Thing;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The app's personal content index, held in memory and keyed by URL. */
public class FirebaseAppIndex {
    private static final String TAG = "FirebaseAppIndex";
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    private FirebaseAppIndex() {
    }

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    /** Adds or replaces each indexable by its URL; fails when one has no URL. */
    public synchronized Task<Void> update(Indexable... indexables) {
        if (indexables == null) {
            return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("No indexables given"));
        }
        for (Indexable indexable : indexables) {
            if (!(indexable instanceof Thing) || ((Thing) indexable).getUrl() == null) {
                return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException(
                        "Indexable has no URL: " + indexable));
            }
        }
        for (Indexable indexable : indexables) {
            index.put(((Thing) indexable).getUrl(), indexable);
        }
        Log.d(TAG, "Indexed " + indexables.length + " item(s), " + index.size() + " in index");
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> remove(String... urls) {
        if (urls != null) {
            index.keySet().removeAll(Arrays.asList(urls));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeAll() {
        index.clear();
        return Tasks.forResult(null);
    }
}

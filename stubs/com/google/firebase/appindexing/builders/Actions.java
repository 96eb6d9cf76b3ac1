// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/** Builders for common actions. */
public final class Actions {
    private Actions() {
    }

    /** The user viewing the content at the given URL. */
    public static Action newView(final String name, final String url) {
        return new Action() {
            @Override
            public String toString() {
                return "ViewAction{name=" + name + ", url=" + url + "}";
            }
        };
    }
}

// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing;

/** A user action on app content, such as viewing a page; built with {@link com.google.firebase.appindexing.builders.Actions}. */
public interface Action {
}

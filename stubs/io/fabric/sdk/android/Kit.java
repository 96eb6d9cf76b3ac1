// Stand-in for the Fabric SDK (not served by any registry here): keeps state, logs, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

/** A component registered with {@link Fabric}; it is told the context once Fabric is set up. */
public abstract class Kit {
    private Context context;

    void onRegistered(Context context) {
        this.context = context;
    }

    /** The application context Fabric was built with, or null before registration. */
    protected Context getContext() {
        return context;
    }
}

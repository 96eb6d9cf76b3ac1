// Stand-in for the Fabric SDK (not served by any registry here): keeps state, logs, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Holds the registered kits; the first instance passed to {@link #with(Fabric)} stays in use. */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * This stub only stores and logs the first instance, while the Fabric SDK's with() also starts
     * initializing each registered kit.
     */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            StringBuilder names = new StringBuilder();
            for (Kit kit : fabric.kits) {
                names.append(names.length() == 0 ? "" : ", ").append(kit.getClass().getSimpleName());
            }
            Log.d(TAG, "Initialized for " + fabric.context.getPackageName() + " with kits: " + names);
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<>();

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(context, Collections.unmodifiableList(new ArrayList<>(kits)));
        }
    }
}

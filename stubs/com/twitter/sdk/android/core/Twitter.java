// Stand-in for Twitter Kit (not served by any registry here): keeps state, logs, sends nothing.
package com.twitter.sdk.android.core;

import android.util.Log;

/** Holds the configuration; the first {@link #initialize} call wins. */
public class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        if (config == null) {
            config = twitterConfig;
            Log.d("Twitter", twitterConfig.authConfig == null ? "Initialized without auth config" : "Initialized");
        }
    }
}

// Stand-in for the Crashlytics SDK (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

/**
 * Keeps the custom keys, the user fields, a bounded breadcrumb log and the last logged exception
 * in memory, and writes each call to logcat.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    /** Breadcrumbs kept; older entries are dropped first. */
    private static final int MAX_LOG_LINES = 64;

    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final Deque<String> logLines = new ArrayDeque<>();
    private static String userEmail;
    private static String userName;
    private static String userIdentifier;
    private static Throwable lastException;

    public Crashlytics() {
    }

    public static synchronized void log(String msg) {
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.removeFirst();
        }
        logLines.addLast(String.valueOf(msg));
        Log.d(TAG, String.valueOf(msg));
    }

    public static synchronized void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "logException called with a null Throwable");
            return;
        }
        lastException = throwable;
        Log.w(TAG, "Non-fatal exception recorded (user " + userIdentifier + ", " + keys.size()
                + " keys, " + logLines.size() + " log lines)", throwable);
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static synchronized void setString(String key, String value) {
        if (key == null) {
            Log.w(TAG, "Custom attribute key must not be null");
            return;
        }
        keys.put(key, value);
        Log.v(TAG, "key " + key + " = " + value);
    }

    public static synchronized void setUserEmail(String email) {
        userEmail = email;
    }

    public static synchronized void setUserName(String name) {
        userName = name;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}

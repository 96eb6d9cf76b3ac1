package com.dranotix.presencesdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to private SharedPreferences files, one file per storage id. {@link #init}
 * must run first (PresenceSDK does it); before that reads return defaults and writes are dropped.
 */
public final class TmxPrefUtil {

    private static Context sContext;

    private TmxPrefUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs(String storageId) {
        return sContext == null ? null : sContext.getSharedPreferences(storageId, Context.MODE_PRIVATE);
    }

    public static void putLongPref(String storageId, String key, long value) {
        SharedPreferences p = prefs(storageId);
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLongPref(String storageId, String key) {
        SharedPreferences p = prefs(storageId);
        return p == null ? 0 : p.getLong(key, 0);
    }

    public static void putStringPref(String storageId, String key, String value) {
        SharedPreferences p = prefs(storageId);
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringPref(String storageId, String key) {
        SharedPreferences p = prefs(storageId);
        return p == null ? null : p.getString(key, null);
    }
}

/*
 * Stores the host app's theme choice as the enum constant's name in a private preferences file and
 * reads it back, so a theme set once survives restarts. Any read that finds no stored name, or one
 * it cannot parse, gives LIGHT.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the {@link PresenceSdkTheme} chosen by the host app in private SharedPreferences.
 * Reads fall back to {@link PresenceSdkTheme#LIGHT}.
 */
public final class PresenceSdkThemeUtil {

    private static final String TAG = PresenceSdkThemeUtil.class.getSimpleName();
    private static final String THEME_FILE = "presence_sdk_theme_file";
    private static final String THEME_KEY = "presence_sdk_theme";

    private PresenceSdkThemeUtil() {
    }

    public static void setTheme(Context context, PresenceSdkTheme theme) {
        // A null context or theme is only logged, and any theme already stored stays unchanged.
        if (context == null || theme == null) {
            Log.e(TAG, "context or theme is null.");
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getTheme call right after already sees the new theme.
        context.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE)
                .edit().putString(THEME_KEY, theme.name()).apply();
    }

    public static PresenceSdkTheme getTheme(Context context) {
        if (context == null) {
            return PresenceSdkTheme.LIGHT;
        }
        SharedPreferences preferences = context.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE);
        String name = preferences.getString(THEME_KEY, PresenceSdkTheme.LIGHT.name());
        // valueOf throws IllegalArgumentException for text that matches no constant name, and that
        // case falls back to LIGHT like a missing value.
        try {
            return PresenceSdkTheme.valueOf(name);
        } catch (IllegalArgumentException e) {
            return PresenceSdkTheme.LIGHT;
        }
    }
}

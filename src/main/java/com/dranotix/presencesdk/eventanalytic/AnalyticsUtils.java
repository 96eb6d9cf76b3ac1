/*
 * Gives each app install a stable random identifier kept in private SharedPreferences.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.UUID;

class AnalyticsUtils {

    private static final String UUID_STORAGE = "presence_sdk_analytics_uuid_storage";
    private static final String UUID_VALUE = "presence_sdk_analytics_uuid_value";

    static String getUniqueDeviceId(@NonNull Context context) {
        final SharedPreferences prefs = context
                .getSharedPreferences(UUID_STORAGE, Context.MODE_PRIVATE);
        // An absent or empty stored value means no id exists yet. A new random UUID is then
        // generated and saved asynchronously with apply(), and later calls read that same value
        // back.
        String result = prefs.getString(UUID_VALUE, "");
        if (TextUtils.isEmpty(result)) {
            result = UUID.randomUUID().toString();
            prefs.edit().putString(UUID_VALUE, result).apply();
        }
        return result;
    }
}

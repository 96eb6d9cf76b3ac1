/*
 * Forwards fan wallet native-add events and JSON error reports to FabricTracker.
 */
package com.dranotix.mobile.android.library.util;

import com.google.gson.Gson;
import com.dranotix.mobile.android.library.models.JsError;
import com.dranotix.mobile.android.library.tracking.FabricTracker;

public class FanWalletAnalyticsUtil {

    private static final String TAG = "FanWalletAnalyticsUtil";

    public static final String NATIVE_ADD_START = "native_add_start";
    public static final String NATIVE_ADD_SUCCESS = "native_add_success";

    public static void trackNativeAdd(final String packageName) {
        FabricTracker.trackFanWalletNativeAdd(packageName);
    }

    public static void trackError(final String jsonString) {
        // Gson maps the JSON onto JsError, and its four fields go to the tracker. Malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        final JsError jsError = new Gson().fromJson(jsonString, JsError.class);
        FabricTracker.trackFanWalletError(
                jsError.getDescriptor(),
                jsError.getHttpCode(),
                jsError.getInfo(),
                jsError.getSeverity());
    }
}

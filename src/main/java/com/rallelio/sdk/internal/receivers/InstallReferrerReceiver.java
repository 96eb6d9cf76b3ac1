package com.rallelio.sdk.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stores the install referrer ("referrer" extra of the INSTALL_REFERRER broadcast) so that
 * {@link com.rallelio.sdk.Button#checkForDeepLink} can read a deep link from it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    public static final String KEY_REFERRER = "referrer";
    private static final String PREFERENCES = "com.rallelio.sdk.referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String referrer = intent.getStringExtra(KEY_REFERRER);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        getPreferences(context).edit().putString(KEY_REFERRER, referrer).apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reads one parameter of a referrer, which is a URL-encoded query string such as
     * "utm_source=x&btn_deeplink=app%3A%2F%2Fevent%2F1". Null when absent.
     */
    public static String getParameter(String referrer, String name) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        return Uri.parse("referrer://install?" + referrer).getQueryParameter(name);
    }
}

/*
 * Decides whether to open the web URL from the host login configuration, either inside the app or
 * in an external browser. checkIfShowWebURL stores the current URL in shared preferences through
 * updateWebURL. It opens the URL when it differs from the stored one or when more than five
 * minutes have passed since the last recorded show. The show time lives in TmxTimeHelper, and
 * clearSavedState resets it so the next call can show again.
 */
package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginConfiguration;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TmxWebUriHelper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class for checking web urls to be opened,
 * in a WebView or externally.
 */

public class TmxWebURLHelper {
    private static final String TAG = TmxWebURLHelper.class.getSimpleName();

    private static final String WEB_URL_PREFS = "presence_sdk_WebURLPrefStorage";
    private static final String PREF_LAST_WEB_URL_SHOW = "web_url_last_show";

    /**
     * Minimum gap between shows in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private static final long limit = 5 * 60 * 1000;

    private static final String WEB_URL_EXTERNAL = "external";
    private static final String WEB_URL_INTERNAL = "internal";

    public static void checkIfShowWebURL(@NonNull Context context) {
        TMLoginConfiguration configuration =
                ConfigManager.getInstance(context).
                        getCurrentLoginConfiguration(TMLoginApi.BackendName.HOST);

        if (configuration == null) {
            Log.e(TAG, "Configuration is not available. Maybe retrieving cached configuraiton failed.");

            return;
        }

        String webURL = configuration.getWebViewURL();

        // Runs before the time check, so the stored URL is refreshed on every call even when
        // nothing is shown.
        boolean urlWasChanged = updateWebURL(webURL);

        if (isTimePassToShow() || urlWasChanged) {
            // The show time is recorded before the launch method and URL are checked, so a missing
            // method or an invalid URL still restarts the five-minute wait.
            TmxTimeHelper.logLastUpdateTemp();

            String launchMethod = configuration.getLaunchURL();

            if (launchMethod == null) {
                return;
            }

            if (!webURL.isEmpty() && checkURL(webURL)) {
                // Matched exactly against the two constants, case-sensitively; any other value
                // opens nothing.
                switch (configuration.getLaunchURL()) {
                    case WEB_URL_INTERNAL:
                        //in web view url
                        TmxWebUriHelper.openWebUriWebView(context, webURL);
                        GameDayHelper.setGameDayFlowInForeground();
                        break;
                    case WEB_URL_EXTERNAL:
                        //external url
                        TmxWebUriHelper.openWebUriExternal(context, webURL);
                        GameDayHelper.setGameDayFlowInForeground();
                        break;
                    default:
                        Log.e(TAG, "Web URL launch method unknown");
                        break;
                }
            }
        }
    }

    /**
     * Only checks that java.net.URL can parse the string, which needs a known protocol; the host
     * is neither resolved nor contacted.
     */
    private static boolean checkURL(String webURL) {
        try {
            URL url = new URL(webURL);

            return true;
        } catch (MalformedURLException e) {
            Log.e(TAG, "apigee web url is invalid.");

            return false;
        }
    }

    public static void clearSavedState() {
        TmxTimeHelper.resetLastUpdateTemp();
    }

    private static boolean isTimePassToShow() {
        long now = System.currentTimeMillis();
        long lastShow = TmxTimeHelper.getLastUpdateTemp();

        // Zero means never shown, or reset by clearSavedState. With lastShow at 1000000 and now at
        // 1250000, the gap of 250000 is under 300000, so this returns false.
        return (lastShow == 0 || (now - lastShow) > limit);
    }

    /**
     * Depending on what was saved - if the saved URL is different than the last one seen we show
     * it again. (If the saved is same as seen we dont show it again)
     */
    private static boolean updateWebURL(@NonNull String lastSeen) {
        boolean urlChanged = false;
        String prevStoredString = TmxPrefUtil.getStringPref(WEB_URL_PREFS, PREF_LAST_WEB_URL_SHOW);
        // An empty stored value counts as a change even when lastSeen equals it, so a stored empty
        // string reports a change on every call.
        if (TextUtils.isEmpty(prevStoredString) || !TextUtils.equals(prevStoredString, lastSeen)) {
            urlChanged = true;
            TmxPrefUtil.putStringPref(WEB_URL_PREFS, PREF_LAST_WEB_URL_SHOW, lastSeen);
        }
        return urlChanged;
    }
}

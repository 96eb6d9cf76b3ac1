// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android;

import android.app.Activity;
import android.util.Log;

import com.experience.android.api.ExpApiClient;
import com.experience.android.model.UserInfo;
import com.experience.android.requests.WebViewRequest;

/**
 * Entry point of the Experience SDK. Its web flows are not available here: a launch request is
 * recorded and logged, and no activity is started.
 */
public class ExperienceSDK {
    private static final String TAG = "ExperienceSDK";
    private static final String SDK_VERSION = "0.0.0-standin";
    private static ExpApiClient expApiClient = new ExpApiClient();

    private WebViewRequest lastRequest;

    public ExperienceSDK() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static synchronized ExpApiClient getExpApiClient() {
        return expApiClient;
    }

    /** Drops the client, and so any user state with it; a fresh one serves the next user. */
    public static synchronized void logout() {
        expApiClient = new ExpApiClient();
        Log.d(TAG, "Logged out");
    }

    public synchronized void launchExperienceActivity(Activity activity, UserInfo userInfo, WebViewRequest request) {
        lastRequest = request;
        Log.i(TAG, "Experience flow requested but not available: " + request + " for " + userInfo);
    }
}

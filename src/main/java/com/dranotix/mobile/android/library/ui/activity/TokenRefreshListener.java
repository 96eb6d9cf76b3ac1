/*
 * Receives the result of the access-token refresh started by
 * FanBasedMarketingWebViewActivity.onUpdateLogin and reports the sign-in state to its page. On
 * success it stores the token and tells the page the user is signed in. On failure it signs the
 * user out, tells the page, and opens the sign-in screen.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;

import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;
import com.dranotix.presencesdk.login.TMLoginApi;

class TokenRefreshListener implements PresenceTokenListener {

    /**
     * Held strongly for as long as the token manager keeps this listener.
     */
    final FanBasedMarketingWebViewActivity activity;

    TokenRefreshListener(FanBasedMarketingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String token) {
        MemberPreference.setOAuthToken(activity.getApplicationContext(), token);
        // The page update runs on the UI thread through runOnUiThread, after the token has been
        // stored.
        activity.runOnUiThread(() -> {
            activity.onOAuthFetched();
            UnifiedWebViewUtil.appviewLoginStatusUpdated(activity.webView, true);
        });
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        // Clears local member state before telling the page the user is signed out and starting
        // sign-in with the sign-in request code.
        MemberPreference.signOut(activity.getApplicationContext());
        UnifiedWebViewUtil.appviewLoginStatusUpdated(activity.webView, false);
        Intent intent = LoginUtil.getSignInIntent(activity.getBaseContext());
        activity.startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }
}

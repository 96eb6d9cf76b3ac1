/*
 * Obtains an OAuth token from the Identity singleton. It reuses a valid cached token, and
 * otherwise refreshes or fetches one, reporting each outcome to the tracker and Crashlytics. A 401
 * or 423 failure signs the member out, and network failures are caught and reach the caller only
 * as a null return.
 */
package com.dranotix.android.shared.util;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.NetworkFailure;

public class OAuthTokenRefreshHelper {

    private static final String REFRESH_TOKEN_START = "Refresh OAuthToken Start";
    private static final String FETCH_TOKEN_START = "Fetch OAuthToken Start";
    public static final String REFRESH_TOKEN_SUCCESS = "Refresh OAuthToken Success";
    public static final String REFRESH_TOKEN_FAIL = "Refresh OAuthToken Fail";
    private static final int IDENTITY_LOCKED_CODE = 423;
    private static final int IDENTITY_UNAUTHORIZED_CODE = 401;

    public static String refreshOAuthToken(String sender) {
        String token = null;
        Identity identity = Identity.getInstance();

        // A still-valid cached token is returned at once, with no network call and no refresh
        // tracking.
        if (identity.isTokenValid()) {
            SharedToolkit.getTracker().trackIdentityLogin(true, "SameCredentials", "");
            return identity.getCachedOAuthToken();
        }
        try {
            // The start action is tracked only after the call returns, so an attempt that throws
            // records just the fail action.
            if (identity.hasValidRefreshToken()) {
                token = identity.refreshToken();
                trackOAuthTokenRefreshing(sender, REFRESH_TOKEN_START);
            } else {
                token = identity.fetchToken();
                trackOAuthTokenRefreshing(sender, FETCH_TOKEN_START);
            }
        } catch (NetworkFailure networkFailure) {
            // Only unauthorized (401) and locked (423) responses sign the member out; other codes
            // do not sign out here.
            if (networkFailure.getHttpCode() == IDENTITY_UNAUTHORIZED_CODE ||
                    networkFailure.getHttpCode() == IDENTITY_LOCKED_CODE) {
                MemberPreference.signOut(SharedToolkit.getApplicationContext());
            }
            //Log HttpCode in Crashlytics
            Crashlytics.log("OAuth failed with error code" + networkFailure.getHttpCode() + "and message " + networkFailure.getMessage());

            trackOAuthTokenRefreshing(sender, REFRESH_TOKEN_FAIL + ":" + networkFailure.getMessage() + " " + networkFailure.getHttpCode());

            SharedToolkit.getTracker().trackIdentityLogin(false, "RefreshTokenError", networkFailure.getMessage());

        }
        // Success is tracked only for a non-empty token; an empty result without an exception
        // tracks neither success nor failure.
        if (!TmUtil.isEmpty(token)) {
            trackOAuthTokenRefreshing(sender, REFRESH_TOKEN_SUCCESS);

            SharedToolkit.getTracker().trackIdentityLogin(true, "UpdatedCredentials", "");
        }

        return token;
    }

    public static void trackOAuthTokenRefreshing(String sender, String action) {
        // An empty sender is replaced by this class's simple name.
        if (TmUtil.isEmpty(sender)) {
            sender = OAuthTokenRefreshHelper.class.getSimpleName();
        }
        SharedToolkit.getTracker().trackOAuthTokenRefreshing(sender, action);
    }
}

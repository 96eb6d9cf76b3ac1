/*
 * Callback reporting, for a named login backend, either the refreshed access token or that
 * refreshing it failed.
 */
package com.dranotix.android.shared.dataservices;

import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * Outcome of {@link PresenceTokenManager#refreshAccessToken(PresenceTokenListener)}.
 */
public interface PresenceTokenListener {

    /**
     * Receives the backend that was refreshed together with its new access token.
     */
    void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken);

    void onRefreshTokenFailed(TMLoginApi.BackendName backendName);
}

package com.dranotix.presencesdk.login;

import androidx.annotation.Nullable;

/**
 * Presence login listener
 */
public interface PresenceLoginListener {

    /**
     * One constant per callback below, in the same order, from LOGIN_SUCCESSFUL to
     * LOGIN_WINDOW_DID_DISPLAY. Each callback passes the backend it concerns. The exceptions are
     * onCacheCleared and onLogoutAllSuccessful, which take no backend. onMemberUpdated may pass
     * null member info.
     */
    enum Method {
        LOGIN_SUCCESSFUL,
        LOGIN_FAILED,
        LOGIN_CANCELLED,
        LOGIN_METHOD_USED,
        FORGOT_PASSWORD_CLICKED,
        CACHE_CLEARED,
        MEMBER_UPDATED,
        LOGOUT_SUCCESSFUL,
        LOGOUT_ALL_SUCCESSFUL,
        TOKEN_REFRESHED,
        REFRESH_TOKEN_FAILED,
        /**
         * The only event here that reports the web login window appearing rather than a login
         * result. IdentityLoginView sends it once per window instance.
         */
        LOGIN_WINDOW_DID_DISPLAY,
    }

    /**
     * Fires once the login flow has completed.
     * @param token TM Access Token associated with a login event.
     */
    void onLoginSuccessful(TMLoginApi.BackendName backendName, String token);

    /**
     * Fires if the login flow has failed.
     * @param errorMessage The error that the SDK encountered.
     */
    void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage);

    /**
     * Fires when the user cancels the login.
     */
    void onLoginCancelled(TMLoginApi.BackendName backendName);

    /**
     * A general method that fires when the user is interacting with the SDK.
     * @param loginMethod One of the [LoginMethod] enums, refer to the enum for the available methods.
     */
    void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod);

    /**
     * Fires when the user hits the "I forgot my password" button.
     */
    void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName);

    /**
     * Fires once the user's cache has been cleared.
     */
    void onCacheCleared();

    /**
     * Fires once new [MemberInfo] has been received.
     * @param memberInfo returns the associated [MemberInfo]
     */
    void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo memberInfo);

    /**
     * Fires upon logout success.
     */
    void onLogoutSuccessful(TMLoginApi.BackendName backendName);

    /**
     * Fires upon a successful logout all invocation.
     */
    void onLogoutAllSuccessful();

    /**
     * Fires upon a successful token refresh.
     * @param tmxAccessToken The new token.
     */
    void onTokenRefreshed(TMLoginApi.BackendName backendName, String tmxAccessToken);

    /**
     * Fires whenever the refresh token has failed
     */
    void onRefreshTokenFailed(TMLoginApi.BackendName backendName);

    /**
     * Fires whenever web login window is displayed
     */
    void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName);
}

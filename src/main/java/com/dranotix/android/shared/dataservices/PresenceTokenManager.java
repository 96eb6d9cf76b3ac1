/*
 * Wraps the presence SDK's token store for the HOST backend as one shared instance: callers check
 * or read the access token, or ask for a refresh and learn the outcome through their own listener.
 * Each refresh request queues its listener in pendingListeners and passes this object to the SDK
 * as the callback. When the refresh succeeds or fails, the matching callback drains that queue,
 * notifies every queued listener and records analytics events. The remaining login callbacks only
 * write a log line.
 */
package com.dranotix.android.shared.dataservices;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;

/**
 * This class is a wrapper for handling Presence Token operations.
 */
public class PresenceTokenManager implements PresenceLoginListener {

    /**
     * Used both as the log tag and as the source name given to the tracker on refresh results.
     */
    private static final String TAG = "PresenceTokenManager";

    private TokenManager tokenManager;
    private TMLoginApi tmLoginApi;
    /**
     * Filled by refreshAccessToken and emptied only by takePendingListeners; duplicates are kept,
     * so a listener queued twice is notified twice.
     */
    private final List<PresenceTokenListener> pendingListeners = new ArrayList<>();
    private static PresenceTokenManager instance;

    private PresenceTokenManager(Context context) {
        tokenManager = TokenManager.getInstance(context);
        tmLoginApi = TMLoginApi.getInstance(context);
    }

    /**
     * The context is used only on the first call, to fetch the SDK singletons; later calls return
     * the existing instance and ignore the argument.
     */
    public static PresenceTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new PresenceTokenManager(context);
        }
        return instance;
    }

    /**
     * A result that TmUtil.isEmpty treats as empty counts as no valid token.
     */
    public boolean hasValidAccessToken() {
        return !TmUtil.isEmpty(tokenManager.getGuaranteeAccessToken(TMLoginApi.BackendName.HOST));
    }

    /**
     * Each call records a successful presence login tagged "SameCredentials" before handing back
     * the stored HOST token.
     */
    public String getAccessToken() {
        SharedToolkit.getTracker().trackPresenceLogin(true, "SameCredentials", "");
        return tokenManager.getAccessToken(TMLoginApi.BackendName.HOST);
    }

    public void refreshAccessToken(PresenceTokenListener listener) {
        // Every listener is kept until the refresh result arrives, so a second refresh before the
        // first finishes does not drop the first listener.
        pendingListeners.add(listener);
        // Passing this object as the callback means the result arrives in onTokenRefreshed or
        // onRefreshTokenFailed below, not directly in the caller's listener.
        tokenManager.refreshAccessToken(TMLoginApi.BackendName.HOST, this);
    }

    /**
     * The callbacks from here through onLoginWindowDidDisplay only log; refresh outcomes are
     * handled by the two methods after them.
     */
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String s) {
        Log.i(TAG, "onLoginSuccessful");
    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String s) {
        Log.i(TAG, "onLoginFailed s:" + s);
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "onLoginCancelled");
    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {
        Log.i(TAG, "onLoginMethodUsed");
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "onLoginForgotPasswordClicked");
    }

    @Override
    public void onCacheCleared() {
        Log.i(TAG, "onCacheCleared");
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo memberInfo) {
        Log.i(TAG, "onMemberUpdated");
    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "onLogoutSuccessful");
    }

    @Override
    public void onLogoutAllSuccessful() {
        Log.i(TAG, "onLogoutAllSuccessful");
    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "onLoginWindowDidDisplay");
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String s) {
        Log.i(TAG, "onTokenRefreshed");
        tmLoginApi.unregisterLoginListener(this);
        // Iterating a snapshot lets a listener call refreshAccessToken again from its callback:
        // the new listener goes into the emptied list and waits for the next result instead of
        // changing the list mid-loop.
        for (PresenceTokenListener pending : takePendingListeners()) {
            pending.onTokenRefreshed(backendName, s);
        }
        SharedToolkit.getTracker().trackOAuthTokenRefreshing(PresenceTokenManager.TAG,
                "Refresh OAuthToken Success");
        SharedToolkit.getTracker().trackPresenceLogin(true, "UpdatedCredentials", "");
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "onRefreshTokenFailed");
        tmLoginApi.unregisterLoginListener(this);
        // Mirrors the success path: every listener queued so far gets onRefreshTokenFailed, then
        // the failure is tracked with the code "token_refresh_error".
        for (PresenceTokenListener pending : takePendingListeners()) {
            pending.onRefreshTokenFailed(backendName);
        }
        SharedToolkit.getTracker().trackOAuthTokenRefreshing(PresenceTokenManager.TAG,
                "Refresh OAuthToken Fail");
        SharedToolkit.getTracker().trackPresenceLogin(false, "RefreshTokenError", "token_refresh_error");

    }

    /**
     * Copying before clearing hands each queued listener out once per result and leaves
     * pendingListeners free to take new requests while the caller iterates.
     */
    private List<PresenceTokenListener> takePendingListeners() {
        List<PresenceTokenListener> taken = new ArrayList<>(pendingListeners);
        pendingListeners.clear();
        return taken;
    }

}

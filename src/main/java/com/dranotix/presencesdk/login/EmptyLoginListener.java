/*
 * Gives the PresenceLoginListener callbacks empty bodies, so it can be passed wherever a listener
 * is required but no reaction is wanted. It can also be extended to override only the callbacks of
 * interest.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.Nullable;

/**
 * Not final, so a subclass can override any subset of these callbacks.
 */
public class EmptyLoginListener implements PresenceLoginListener {
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String usedLoginMethod) {

    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backend) {

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String error) {

    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod method) {

    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String usedLoginMethod) {

    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLogoutAllSuccessful() {

    }

    /**
     * userInfo may be null, as the annotation allows; it is ignored here like every other
     * argument.
     */
    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo userInfo) {

    }

    @Override
    public void onCacheCleared() {

    }
}

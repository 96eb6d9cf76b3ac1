package com.dranotix.mobile.android.library.listener;

import com.obrenor.app.model.helios.AuthRequestResponse;

/**
 * Receives the outcome of verifying a two-factor authorization code; finish is reported
 * separately.
 */
public interface VerifyTwoFactorAuthorizationListener {

    void onVerifyTwoFactorAuthorizationSuccess(AuthRequestResponse response);

    void onVerifyTwoFactorAuthorizationFailure(Throwable throwable);

    void onVerifyTwoFactorAuthorizationFinish();
}

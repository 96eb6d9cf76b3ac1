/*
 * Reports the outcome of a two-factor authorization request: success carries the response and the
 * handler's Operation, failure carries the thrown error, and a separate finish callback takes no
 * arguments.
 */
package com.dranotix.mobile.android.library.listener;

import com.obrenor.app.model.helios.AuthRequestResponse;
import com.dranotix.mobile.android.library.handlers.RequestTwoFactorAuthorizationHandler;

public interface RequestTwoFactorAuthorizationListener {

    void onRequestTwoFactorAuthorizationSuccess(AuthRequestResponse response,
                                                final RequestTwoFactorAuthorizationHandler.Operation operation);

    void onRequestTwoFactorAuthorizationFailure(Throwable error);

    void onRequestTwoFactorAuthorizationFinish();
}

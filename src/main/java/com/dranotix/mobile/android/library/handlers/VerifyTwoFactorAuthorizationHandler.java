/*
 * Sends a two-factor code for verification through DataServices and forwards the result to a
 * listener. start passes the request id, the code, the protected id and the issuer type in that
 * order, and keeps the returned handler so cancel can stop it. Success, failure and finish go to
 * the listener, and progress is only logged. start does not cancel an earlier request, so two
 * calls to start leave both requests reporting to this listener.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.listener.VerifyTwoFactorAuthorizationListener;

import timber.log.Timber;

public class VerifyTwoFactorAuthorizationHandler  implements DataCallback<AuthRequestResponse> {
    VerifyTwoFactorAuthorizationListener listener;
    /**
     * Raw DataActionHandler type. It holds only the latest request, so cancel reaches only that
     * one.
     */
    DataActionHandler handler;
    public VerifyTwoFactorAuthorizationHandler(VerifyTwoFactorAuthorizationListener verifyTwoFactorAuthorizationListener) {
        listener = verifyTwoFactorAuthorizationListener;
    }

    public void start(String requestId,
                      String authCode,
                      String protectedId,
                      String protectedIssuerType) {
        Timber.i("VerifyTwoFactorAuthorizationHandler.start");
        handler = DataServices.verifyAuthorization(requestId,authCode,protectedId,protectedIssuerType,this);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("VerifyTwoFactorAuthorizationHandler.onFailure throwable " + throwable);
        // No callback checks the listener for null, so the constructor argument must stay non-null
        // for as long as a request can still answer.
        listener.onVerifyTwoFactorAuthorizationFailure(throwable);
    }

    @Override
    public void onSuccess(AuthRequestResponse authRequestResponse) {
        Timber.i("VerifyTwoFactorAuthorizationHandler.onSuccess result " + authRequestResponse);
        listener.onVerifyTwoFactorAuthorizationSuccess(authRequestResponse);
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.i("VerifyTwoFactorAuthorizationHandler.onProgress progress " + progress);
    }

    @Override
    public void onFinish() {
        listener.onVerifyTwoFactorAuthorizationFinish();
    }

    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        handler = null;
    }
}

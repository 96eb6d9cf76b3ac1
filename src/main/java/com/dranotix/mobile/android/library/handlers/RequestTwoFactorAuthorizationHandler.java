/*
 * Sends one two-factor authorization request through DataServices and passes its outcome to a
 * single listener. start saves the caller's Operation and keeps the DataActionHandler that
 * DataServices returns. onSuccess hands that saved Operation back with the response, so the
 * listener can tell whether a transfer, a resale or a retry of verification asked for it. Failure
 * and finish go straight to the listener, and progress is only logged.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.listener.RequestTwoFactorAuthorizationListener;

import timber.log.Timber;

public class RequestTwoFactorAuthorizationHandler implements DataCallback<AuthRequestResponse> {
    RequestTwoFactorAuthorizationListener listener;
    Operation operation;
    DataActionHandler handler;
    public RequestTwoFactorAuthorizationHandler(RequestTwoFactorAuthorizationListener requestTwoFactorAuthorizationListener) {
        listener = requestTwoFactorAuthorizationListener;
    }

    public void start(AuthRequest authRequest, Operation operation) {
        Timber.i("RequestTwoFactorAuthorizationHandler.start request " + authRequest);
        // Saved before the request goes out so onSuccess can report it. start does not cancel an
        // earlier request, so a result still pending from that request is reported with this newer
        // operation.
        this.operation = operation;
        handler = DataServices.requestAuthorization(authRequest, this);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("RequestTwoFactorAuthorizationHandler.onFailure throwable " + throwable);
        listener.onRequestTwoFactorAuthorizationFailure(throwable);
    }

    @Override
    public void onSuccess(AuthRequestResponse authRequestResponse) {
        Timber.i("RequestTwoFactorAuthorizationHandler.onSuccess result " + authRequestResponse);
        listener.onRequestTwoFactorAuthorizationSuccess(authRequestResponse, operation);
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.i("RequestTwoFactorAuthorizationHandler.onProgress progress " + progress);
    }

    @Override
    public void onFinish() {
        listener.onRequestTwoFactorAuthorizationFinish();
    }

    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        // The field is cleared even when there was nothing to cancel, so calling cancel again does
        // nothing. The listener stays set.
        handler = null;
    }
    public enum Operation {
        TRANSFER, RESALE, RETRY_VERIFICATION
    }
}

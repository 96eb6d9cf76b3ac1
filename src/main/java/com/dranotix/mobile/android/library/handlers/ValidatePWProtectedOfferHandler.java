/*
 * Validates a password-protected offer for an event through DataServices and forwards the outcome
 * to a listener. start cancels any request still pending and keeps the new handler so cancel can
 * stop it. Success passes the response on and finish is forwarded. Failure only signals that
 * validation failed, and progress is only logged.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class ValidatePWProtectedOfferHandler implements DataCallback<ValidatePWProtectedOfferResponse> {
    /**
     * Required: the success, failure and finish callbacks each call it without a null check, and
     * cancel leaves it set.
     */
    private ValidatePWProtectedOfferListener listener;
    private DataActionHandler<?> handler;

    public ValidatePWProtectedOfferHandler(ValidatePWProtectedOfferListener listenerIn) {

        this.listener = listenerIn;
    }

    public void start(String guid, String token, String eventId) {
        if (handler != null) {
            // The pending request is cancelled first, so only the latest validation stays running.
            cancel();
        }

        Timber.d("ValidatePWProtectedOfferHandler.start");
        handler = DataServices.validatePWProtectedOffer(guid, token, eventId, this);
    }

    @Override
    public void onSuccess(ValidatePWProtectedOfferResponse response) {
        // The listener is called before the log line, so if it throws, the log line is skipped.
        listener.onValidatePWProtectedOfferSuccess(response);
        Timber.i("ValidatePWProtectedOfferHandler.onSuccess");
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The throwable is not passed on, so the listener learns only that validation failed, not
        // why.
        listener.onValidatePWProtectedOfferFailure();
        Timber.i("ValidatePWProtectedOfferHandler.onFailure");
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.i("ValidatePWProtectedOfferHandler.onProgress");
    }

    @Override
    public void onFinish() {
        listener.onValidatePWProtectedOfferFinish();
        Timber.i("ValidatePWProtectedOfferHandler.onFinish");
    }

    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        handler = null;
    }

    public interface ValidatePWProtectedOfferListener {
        public void onValidatePWProtectedOfferSuccess(ValidatePWProtectedOfferResponse response);
        public void onValidatePWProtectedOfferFailure();
        public void onValidatePWProtectedOfferFinish();
    }
}

package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.dataservices.DataActionHandler;

import timber.log.Timber;

/**
 * Base of the handlers that send one marketing-cloud tracking record. Only one record per handler
 * is in flight: a new start cancels the pending one. The outcome is only logged; tracking never
 * reaches the user.
 */
abstract class ETTrackingHandler implements DataCallback<ETTrackParserResponse> {

    private DataActionHandler<ETTrackParserResponse> handler;

    /** Cancels the pending record and keeps the new one so it can be cancelled in turn. */
    protected void send(DataActionHandler<ETTrackParserResponse> newHandler) {
        cancel();
        handler = newHandler;
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }

    @Override
    public void onSuccess(ETTrackParserResponse result) {
        Timber.d(getClass().getSimpleName() + ".onSuccess()");
    }

    @Override
    public void onFailure(Throwable t) {
        Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + t);
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onFinish() {
        Timber.d(getClass().getSimpleName() + ".onFinish()");
        handler = null;
    }
}

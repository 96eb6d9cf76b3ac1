/*
 * Fetches one event's details through DataServices.getS3EventDetails and passes success, failure
 * and finish to an optional listener. Only one request is kept at a time, because start cancels
 * the previous one before it asks for the next. cancel stops the request and also drops the
 * listener. After that, every callback is skipped by its null check.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class S3EventDetailsHandler implements DataCallback<Event> {
    private static final String TAG = "S3EventDetailsHandler";
    private S3EventDetailsRequestListener listener;
    private DataActionHandler<?> handler;

    public S3EventDetailsHandler(S3EventDetailsRequestListener listener) {

        this.listener = listener;
    }

    @Override
    public void onProgress(Progress progress) {
        
    }

    public void start(String eventID) {
        // Stops the earlier request before its reference is overwritten, so it is not left running
        // without a way to cancel it.
        if (handler != null) {
            handler.cancel();
        }
        handler = DataServices.getS3EventDetails(eventID, false, this);
    }

    @Override
    public void onSuccess(Event event) {
        Timber.d("S3EventDetailsHandler.onSuccess()");
        if (listener != null) {
            listener.onS3EventDetailsRequestSuccess(event);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d("S3EventDetailsHandler.onFailure()" + throwable);
        if (listener != null) {
            listener.onS3EventDetailsFailure(throwable);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onS3EventDetailsRequestFinish();
        }
    }
    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        handler = null;
        // Each callback checks the listener first, so nulling it here makes every later callback
        // do nothing. A start after cancel still sends a request, but it reports to no one.
        listener = null;
    }

    public interface S3EventDetailsRequestListener {
        public void onS3EventDetailsRequestSuccess(Event event);
        public void onS3EventDetailsFailure(Throwable throwable);
        public void onS3EventDetailsRequestFinish();
    }
}

/*
 * Fetches a venue's details through DataServices and reports success and finish to an optional
 * listener. start cancels the previous request before it sends a new one. Failures are only
 * logged, because the listener interface has no failure method. On failure the listener never gets
 * a success call. cancel stops the request and drops the listener, after which every callback does
 * nothing.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class VenueDetailsHandler implements DataCallback<Venue> {


    private VenueDetailsRequestListener listener;
    private DataActionHandler<?> handler;

    public VenueDetailsHandler(VenueDetailsRequestListener listener) {

        this.listener = listener;
    }

    @Override
    public void onProgress(Progress progress) {
        
    }

    public void start(String venueId, String source) {
        if (handler != null) {
            // Cancels the older request so it is not left running once the field points at the new
            // one.
            handler.cancel();
        }
        handler = DataServices.getVenueDetails(venueId, source, this);
    }

    @Override
    public void onSuccess(Venue venue) {
        Timber.i("VenueDetailsHandler.onSuccess()");
        if (listener != null) {
            listener.onVenueDetailsRequestSuccess(venue);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("VenueDetailsHandler.onFailure()  " + throwable);
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onVenueDetailsRequestFinished();
        }
        // After finishing, the handler drops the finished request but keeps its listener, so a
        // later start on this instance still reports to it.
        handler = null;
    }

    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        handler = null;
        // With the listener nulled, later callbacks, including onFinish, are skipped. A start
        // after this still sends a request but reports to no one.
        listener =null;
    }

    public interface VenueDetailsRequestListener {
        public void onVenueDetailsRequestSuccess(Venue venue);
        public void onVenueDetailsRequestFinished();
    }

}

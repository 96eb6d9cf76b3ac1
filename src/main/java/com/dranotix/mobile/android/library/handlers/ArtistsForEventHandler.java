/*
 * Loads the artists of one event and relays the list to a listener given at construction. A new
 * start cancels any request in flight. cancel also drops the listener, so callbacks arriving
 * afterwards reach no one.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import java.util.List;

import timber.log.Timber;

@SuppressWarnings("rawtypes")
public class ArtistsForEventHandler implements DataCallback<List<Artist>> {

    private DataActionHandler handler;
    private ArtistsForEventRequestListener listener;

    public ArtistsForEventHandler(ArtistsForEventRequestListener listener) {
        this.listener = listener;
    }

    public void start(String id) {
        // Replaces an earlier request but keeps the listener, unlike cancel.
        if (this.handler != null)
            this.handler.cancel();

        this.handler = DataServices.getArtistsForEvent(id, this);
    }

    @Override
    public void onSuccess(List<Artist> artists) {
        Timber.i("ArtistDetailsHandler.onSuccess()");
        if (listener != null)
            this.listener.onArtistsForEventRequestSuccess(artists);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Failures are only logged: the listener gets no failure callback, only
        // onArtistsForEventRequestFinished from onFinish.
        Timber.i("ArtistDetailsHandler.onFailure()  " + throwable);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            this.listener.onArtistsForEventRequestFinished();
    }

    @Override
    public void onProgress(Progress progress) {

    }

    public void cancel() {
        if (this.handler != null)
            this.handler.cancel();

        this.handler = null;
        // Nothing else assigns the listener, so after this the instance never notifies anyone
        // again.
        listener = null;
    }

    public interface ArtistsForEventRequestListener {
        void onArtistsForEventRequestSuccess(List<Artist> artists);

        void onArtistsForEventRequestFinished();
    }
}

package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Checks one event's favorite state. A new start cancels any earlier check, so only the latest
 * result is reported.
 */
public class IsFavoriteHandler implements DataCallback<Boolean> {

    private IIsFavoriteHandler isFavoriteHandler;
    DataActionHandler<?> handler;

    public IsFavoriteHandler(IIsFavoriteHandler isFavoriteHandler) {
        this.isFavoriteHandler = isFavoriteHandler;
    }

    /**
     * Initiates call to check if the given event is favorite
     *
     * @param event The event
     */
    public void start(Event event){
        //Cancel the call in case it has already been initiated for any reason.
        if (handler != null)
            cancel();
        handler = DataServices.isEventFavorite(event, this);
    }

    @Override
    public void onSuccess(Boolean data) {
        // The Boolean is unboxed for the listener, so a null result would throw.
        isFavoriteHandler.onIsFavoriteSuccess(data);

    }

    @Override
    public void onFailure(Throwable error) {
        isFavoriteHandler.onIsFavoriteFailure();
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onFinish() {
        // Clears the reference once the call ends, so a later cancel does nothing.
        cancel();
    }

    /**
     * Cancel running call
     */
    public void cancel() {
        if (handler != null)
            handler.cancel();
        handler = null;
    }


    public interface IIsFavoriteHandler{
        void onIsFavoriteSuccess(boolean isFavorite);
        void onIsFavoriteFailure();
    }

}

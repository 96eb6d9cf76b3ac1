/*
 * Fetches the details of one artist and forwards success, failure and finish to a
 * GetArtistListener. start() cancels any earlier request first, so at most one request is held at
 * a time.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.listener.GetArtistListener;

import timber.log.Timber;

/**
 * This handler calls the Data Services API to fetch the details for an Artist
 */
public class GetArtistHandler implements DataCallback<Artist>
{

    private DataActionHandler handler;
    private GetArtistListener listener;
    /**
     * Set on success or failure, so hasBeenRequested() reports whether a response of either kind
     * has come back.
     */
    private boolean requested = false;

    public GetArtistHandler(GetArtistListener listener)
    {
        this.listener = listener;
    }

    public void start(Artist artist)
    {
        if (handler != null)
        {
            cancel();
        }
        // The returned action is kept so cancel() can stop it.
        handler = DataServices.getArtistDetails(artist, this);
    }

    @Override
    public void onSuccess(Artist result)
    {
        Timber.i("GetArtistHandler.onSuccess result " + result);
        requested = true;
        listener.onGetArtistSuccess(result);
    }

    @Override
    public void onFailure(Throwable e)
    {
        Timber.i("GetArtistHandler.onFailure e " + e.getMessage());
        requested = true;
        listener.onGetArtistFailure(e);
    }

    @Override
    public void onProgress(Progress result)
    {
        Timber.i("GetArtistHandler.onProgress progress " + result);
    }

    public boolean hasBeenRequested()
    {
        return requested;
    }

    @Override
    public void onFinish()
    {
        listener.onGetArtistFinish();
    }

    public void cancel()
    {
        if (handler != null)
        {
            handler.cancel();
        }
        // Nulling the field lets the next start() skip cancelling and makes a repeated cancel() a
        // no-op.
        handler = null;
    }
}

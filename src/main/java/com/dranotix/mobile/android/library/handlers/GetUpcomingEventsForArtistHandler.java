/*
 * Fetches an artist's upcoming events and reports to a GetUpcomingEventsListener, which gets a
 * separate callback for an empty result. start() cancels any earlier request, so only the latest
 * request is held.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.listener.GetUpcomingEventsListener;

import java.util.List;

import timber.log.Timber;

/**
 * This handler calls the Data Services API to fetch the list of Events
 * that are upcoming for an Artist
 */
public class GetUpcomingEventsForArtistHandler implements DataCallback<List<Event>>
{

    private DataActionHandler handler;
    private GetUpcomingEventsListener listener;

    public GetUpcomingEventsForArtistHandler(GetUpcomingEventsListener listener)
    {
        this.listener = listener;
    }

    public void start(Artist artist)
    {
        Timber.i("GetUpcomingEventsForArtistHandler.start(Artist)");
        if (handler != null)
        {
            cancel();
        }
        // The returned action is kept so a later start() or cancel() can stop this request.
        handler = DataServices.getEventsForArtist(artist, this);
    }

    @Override
    public void onSuccess(List<Event> result)
    {
        Timber.i("GetUpcomingEventsForArtistHandler.onSuccess result " + result);
        // Whatever TmUtil.isEmpty counts as empty goes to onEmptyUpcomingEvents() instead of the
        // success callback.
        if (!TmUtil.isEmpty(result))
        {
            listener.onGetUpcomingEventsSuccess(result);
        }
        else
        {
            listener.onEmptyUpcomingEvents();
        }
    }

    @Override
    public void onFailure(Throwable e)
    {
        Timber.i("GetUpcomingEventsForArtistHandler.onFailure e " + e.getMessage());
        listener.onGetUpcomingEventsFailure(e);
    }

    @Override
    public void onProgress(Progress result)
    {
        Timber.i("GetUpcomingEventsForArtistHandler.onProgress progress " + result);
    }

    @Override
    public void onFinish()
    {
        Timber.i("GetUpcomingEventsForArtistHandler.onFinish()");
        // The request action stays stored after finishing; only cancel() or the next start()
        // clears it.
        listener.onGetUpcomingEventsFinish();
    }

    public void cancel()
    {
        if (handler != null)
        {
            handler.cancel();
        }
        // Nulling the field makes a second cancel() a no-op.
        handler = null;
    }
}

/*
 * Requests the user's favorite artists and routes the result to whichever favorites tab started
 * it. The numeric id picks the tab: 1 means the event tab, and any other value means the artist
 * tab. start() must run before any callback, because it casts the stored fragment into the
 * matching field that onSuccess later reads. On the artist tab, a success fills the list and may
 * chain a market event search. On the event tab, it chooses between reloading favorite events and
 * searching events by artist.
 */
package com.dranotix.mobile.android.library.handlers;

import androidx.fragment.app.Fragment;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Market;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteArtistTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteEventTabFragment;

import timber.log.Timber;

/**
 * Fetches the favorite artists
 */
public class FavoriteArtistHandler implements DataCallback<Market>
{
    /**
     * Only one of these two fields is set, by start(), depending on callingFragmentId.
     */
    FavoriteArtistTabFragment artistTabFragment;
    FavoriteEventTabFragment eventTabFragment;
    DataActionHandler handler;

    /**
     * 1 selects the event tab; every other value, including the default 0, selects the artist tab.
     */
    private int callingFragmentId = 0;
    private Fragment callingFragment;

    public FavoriteArtistHandler(Fragment fragment, int id)
    {
        this.callingFragment = fragment;
        this.callingFragmentId = id;
    }

    public void start()
    {
        // The cast throws ClassCastException if the fragment passed to the constructor is not of
        // the type the id implies.
        if (callingFragmentId != 1)
        {
            artistTabFragment = (FavoriteArtistTabFragment) callingFragment;
            artistTabFragment.showLoading();
        }
        else
        {
            eventTabFragment = (FavoriteEventTabFragment) callingFragment;
            eventTabFragment.showLoading();
        }

        // Keeping the returned action lets cancel() stop this request later.
        handler = DataServices.getFavoriteArtists(this);
    }

    @Override
    public void onSuccess(Market result)
    {

        Timber.i("FavoriteArtistsHandler  onSuccess()");
        // A null artist list leaves both tabs as they are.
        if (result.getArtistList() != null)
        {
            if (callingFragmentId != 1)
            {
                artistTabFragment.hideLoading();
                artistTabFragment.updateFavoriteArtistsData(result.getArtistList().getList());
                // once favorite artist is updated then check if search event by favorite artist was required.
                if (artistTabFragment.isHasSearchedArtist())
                {
                    // start this handler once the favorite artists are updated and only if the favorite artist have been updated at least once.
                    artistTabFragment.getMarketEventsForArtistsHandler().startSearch(result.getArtistList().getList());
                    // Clearing the flag means a later refresh of favorites does not repeat the
                    // search unless the tab sets it again.
                    artistTabFragment.setHasSearchedArtist(false);
                }
            }
            else
            {
                // Favorite events are reloaded for the current market only when the location is
                // unchanged and they were already updated from artists once; otherwise the fresh
                // artist list drives a new event search.
                if (!eventTabFragment.isHasLocationChanged() && eventTabFragment.isHasUpdatedFavEventBasedOnArtists())
                {
                    eventTabFragment.getFavoriteEventsHandler().start(eventTabFragment.getCurrentMarketId());
                }
                else
                {
                    eventTabFragment.getMarketEventsForArtistsHandler().startSearch(result.getArtistList().getList());
                }

            }
        }
    }

    @Override
    public void onFailure(Throwable e)
    {
        Timber.i("FavoriteArtistsHandler  onFailure()");

        // Either tab stops loading and shows its empty layout on failure.
        if (callingFragmentId != 1)
        {
            FavoriteArtistTabFragment fragment = (FavoriteArtistTabFragment) callingFragment;
            fragment.hideLoading();
            fragment.showNoArtistsLayout();
        }
        else
        {
            FavoriteEventTabFragment fragment = (FavoriteEventTabFragment) callingFragment;
            fragment.hideLoading();
            fragment.showEmptyResultsBody();
        }
    }

    @Override
    public void onProgress(Progress result)
    {
        Timber.i("FavoriteArtistsHandler  onProgress(): progress =  " + result);
    }

    @Override
    public void onFinish()
    {
        Timber.i("FavoriteArtistsHandler  onFinish()");
    }

    /**
     * Does nothing if start() was never called; the handler field is kept after cancelling.
     */
    public void cancel()
    {
        if (handler != null)
        {
            handler.cancel();
        }
    }
}

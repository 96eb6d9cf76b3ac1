/*
 * Requests the user's favorite venues for a FavoriteVenueTabFragment, restarting any request in
 * flight, and shows either the venue list or an empty layout. Loading is shown in start() and
 * hidden in onFinish() or onFailure().
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Market;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteVenueTabFragment;

import timber.log.Timber;

/**
 * Fetches the favorite venues
 */
public class FavoriteVenueHandler implements DataCallback<Market>
{

    DataActionHandler handler;
    private FavoriteVenueTabFragment callingFragment;

    public FavoriteVenueHandler(FavoriteVenueTabFragment fragment)
    {
        this.callingFragment = fragment;
    }

    public void start()
    {

        if (handler != null)
        {
            // cancel() also sets handler to null, so the new request fully replaces the old one.
            this.cancel();
        }

        callingFragment.showLoading();
        handler = DataServices.getFavoriteVenues(this);
    }

    @Override
    public void onSuccess(Market result)
    {
        // A null venue list leaves the current data in place; the loading indicator is hidden by
        // onFinish(), not here.
        if (result.getVenuesList() != null)
        {
            Timber.i("FavoriteVenueHandler onSuccess venue list is not null or empty");
            callingFragment.updateFavoriteVenuesData(result.getVenuesList().getList());
        }
    }

    @Override
    public void onFailure(Throwable e)
    {
        Timber.i("  SetLocationHandler.onFailure()" + getClass().getSimpleName());
        callingFragment.showNoVenuesLayout();
        callingFragment.hideLoading();
    }

    @Override
    public void onProgress(Progress result)
    {
        Timber.i("shield FavoriteVenueHandler onProgress() progress " + (result));
    }

    @Override
    public void onFinish()
    {
        Timber.i("FavoriteVenueHandler onFinish()");
        // Cancelling after completion clears handler, so the next start() skips the cancel step.
        callingFragment.hideLoading();
        this.cancel();
    }

    public void cancel()
    {
        Timber.i("FavoriteVenueHandler cancel()");
        if (handler != null)
        {
            handler.cancel();
        }
        handler = null;
    }
}

/*
 * Loads the favorite events for a market for the user stored in member preferences and hands them
 * to a FavoriteEventTabFragment. start() cancels any request in flight before opening a new one,
 * so dataAction holds at most one request at a time. A success marks the handler as having
 * requested, records the favorite synchronization preferences and passes the event list to the
 * fragment; a failure shows the empty layout. onFinish() cancels, which clears dataAction so the
 * next start() can issue a request.
 */
package com.dranotix.mobile.android.library.handlers;

import android.preference.PreferenceManager;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.DataFetcher;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteEventTabFragment;

import timber.log.Timber;

/**
 * This class handles the call to the Data services API
 * to get the favorite events. The top
 * level fragment that starts the transaction should be
 * a FavoriteEventTabFragment
 */

public class FavoriteEventsHandler extends DataFetcher implements DataCallback<AdapterListEvent>
{

    private FavoriteEventTabFragment callingFragment;
    /**
     * Set only by onSuccess, so a failed request leaves it false.
     */
    boolean requested = false;
    DataActionHandler dataAction;

    public FavoriteEventsHandler(FavoriteEventTabFragment callingFragment, int currentMarketId)
    {
        this.callingFragment = callingFragment;
    }

    public void start(int currentMarketId)
    {
        PreferenceManager.getDefaultSharedPreferences(SharedToolkit
            .getApplicationContext());
        Timber.i("FavoriteEventsHandler.start() currentMarketId :  , disabled: " + (currentMarketId));

        // A negative market id makes start() a no-op: no loading indicator and no request.
        if (currentMarketId < 0)
        {
            return;
        }

        // Stays null when no member is stored, and that null is passed on as the user name.
        String userName = null;
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());

        if (member != null)
        {
            userName = member.getEmail();
            Timber.i("Username found");
        }

        if (dataAction != null)
        {
            Timber.i("dataAction was not null");
            // cancel() nulls dataAction, so the check just below passes and a fresh request
            // replaces the old one.
            this.cancel();
            this.reset();
        }
        if (dataAction == null)
        {
            callingFragment.showLoading();
            dataAction = DataServices.getFavoriteEvents(currentMarketId,
                userName, Utils.getDateForCurrentRoundedDownHour(), true, this);
        }
    }

    @Override
    public void cancel()
    {
        // Lets DataFetcher cancel its own work before this class drops its request.
        super.cancel();
        if (dataAction != null)
        {
            dataAction.cancel();
            dataAction = null;
        }
    }

    public boolean hasRequested()
    {
        return requested;
    }

    @Override
    public void onSuccess(AdapterListEvent adapterListEvent)
    {
        requested = true;
        // If the fragment is no longer attached to an activity, the whole result is dropped,
        // including the preference updates, and the loading indicator is left as it is.
        if (callingFragment.getActivity() != null)
        {
            UserPreference.setFavoriteSynchronizeUponInstallation(callingFragment.getActivity(), true);
            UserPreference.isFavoriteSynchronizeUponStartup();
            UserPreference.setFavoriteSynchronizeUponStartup(true);

            // A null result and a null list both end loading without touching the fragment's data.
            if (adapterListEvent == null || adapterListEvent.getList() == null)
            {
                callingFragment.hideLoading();
                Timber.i("FavoriteEventsHandler.onSuccess() called when getView() is null =>ignored.");
                return;
            }

            Timber.i("FavoriteEventsHandler.onSuccess() updating FavAdapter...");
            // The data is updated before loading is hidden.
            callingFragment.updateFavoriteEventsData(adapterListEvent.getList());
            callingFragment.hideLoading();
        }
    }

    @Override
    public void onFailure(Throwable e)
    {
        Timber.i("shield  FavoriteEventsHandler.onFailure()");
        callingFragment.hideLoading();
        callingFragment.showEmptyResultsBody();
    }

    @Override
    public void onProgress(Progress result)
    {
        Timber.i("shield FavoriteEventsHandler onProgress() progress " + (result));
    }

    @Override
    public void onFinish()
    {
        Timber.i("FavoriteEventsHandler onFinish()");
        // Clearing dataAction here lets a later start() begin a new request without cancelling
        // first.
        cancel();
    }
}

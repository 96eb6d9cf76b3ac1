/*
 * Loads the user's favorite events for a market, user name and date through the data manager.
 * Before the call it works out two flags from stored user preferences, and the data layer receives
 * both.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

import java.util.Date;

import timber.log.Timber;

public class FavoriteEventAction extends TmAppDataAction<AdapterListEvent> {
    private int marketId = 0;
    private String username = null;
    private Date date = null;
    private boolean includePassedAllDayEvents = false;

    public FavoriteEventAction(int marketId, String username, Date date,
                               boolean includePassedAllDayEvents) {
        this.marketId = marketId;
        this.username = username;
        this.date = date;
        this.includePassedAllDayEvents = includePassedAllDayEvents;
    }

    @Override
    protected PendingResult<AdapterListEvent> doRequest() throws DataOperationException {
        // Logs whether user preferences were already downloaded, the same check both flags below
        // depend on.
        Timber.i("FavoriteEventAction.doRequest() action:  " + UserPreference
                .isUserPreferencesDownloaded(SharedToolkit.getApplicationContext()));
        // True only when preferences are downloaded and startup synchronization of favorites has
        // not been marked. For example, downloaded with startup sync already done gives false.
        boolean action = UserPreference.isUserPreferencesDownloaded(
                SharedToolkit.getApplicationContext())
                && !UserPreference.isFavoriteSynchronizeUponStartup();

        // Needs downloaded preferences, install-time synchronization not yet done, and no earlier
        // launch of the app. A relaunch after install therefore always yields false.
        boolean actionFromInstall = UserPreference.isUserPreferencesDownloaded(
                SharedToolkit.getApplicationContext()) && !UserPreference
                .isFavoriteSynchronizeUponInstallation(SharedToolkit.getApplicationContext())
                && !UserPreference.isPreviouslyLaunched(SharedToolkit.getApplicationContext());

        return getDataManager()
                .getFavoriteEvents(username, marketId, date, includePassedAllDayEvents,
                        actionFromInstall, action, this.callback);
    }
}

package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Stores the venue as a favourite in the database; the result tells whether it was stored.
 */
public class UpsertFavoriteVenueAction extends TmAppDataAction<Boolean> {
    /** Read when the action is created, like the other favourite actions. */
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Venue venue;

    public UpsertFavoriteVenueAction(Venue venue) {
        this.venue = venue;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().upsertFavoriteVenue(id, venue, callback);
    }
}

package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Removes the venue from the favourites in the database; the result tells whether it was removed.
 */
public class DeleteFavoriteVenueAction extends TmAppDataAction<Boolean> {
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Venue venue;

    public DeleteFavoriteVenueAction(Venue venue) {
        this.venue = venue;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().deleteFavoriteVenue(id, venue, callback);
    }
}

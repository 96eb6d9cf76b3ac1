package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Venue;

/**
 * Tells whether the venue is among the favourites stored in the database.
 */
public class IsVenueFavoriteAction extends TmAppDataAction<Boolean> {
    private Venue venue;

    public IsVenueFavoriteAction(Venue venue) {
        this.venue = venue;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().isVenueFavorite(venue, callback);
    }
}

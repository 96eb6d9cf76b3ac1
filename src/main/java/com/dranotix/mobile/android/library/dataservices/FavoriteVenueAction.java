package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Market;

/**
 * Loads the favourite venues from the database into a market's venue list.
 */
public class FavoriteVenueAction extends TmAppDataAction<Market> {

    @Override
    protected PendingResult<Market> doRequest() throws DataOperationException {
        return getDataManager().getFavoriteVenuesMap(callback);
    }
}

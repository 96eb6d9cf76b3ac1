/*
 * Runs a venue search from a SearchLightConfig and returns the matching venues through the shared
 * callback; every search parameter comes from that config.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.Venue;

import java.util.List;

public class VenuesForMarketAction extends TmAppDataAction<List<Venue>> {

    SearchLightConfig config;

    public VenuesForMarketAction(
            SearchLightConfig config) {
        this.config = config;
    }

    @Override
    protected PendingResult<List<Venue>> doRequest() throws DataOperationException {

        return getDataManager().getVenueSearch(config, callback);
    }
}

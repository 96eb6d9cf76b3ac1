package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.SearchLightConfig;

import java.util.List;

/**
 * Searches events with the light search. A radius search (isRadiusSearch true) needs a location:
 * without one the user's market location is not guessed here, the config's own filters apply.
 * Any other search sends the location only when one is given. Results are always fetched fresh.
 */
public class EventSearchLightAction extends TmAppDataAction<List<Event>> {
    private SearchLightConfig searchConfig;
    private LatLon latLon;
    private Boolean isRadiusSearch;

    public EventSearchLightAction(SearchLightConfig searchConfig, LatLon latLon, Boolean isRadiusSearch) {
        this.searchConfig = searchConfig;
        this.latLon = latLon;
        this.isRadiusSearch = isRadiusSearch;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        // A radius search without a location runs on the config's own filters, like any other.
        return getDataManager().doEventSearchLight(searchConfig, latLon, getMember(), false, callback);
    }
}

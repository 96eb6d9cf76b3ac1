/*
 * Requests the Light variant of the featured events for a market id and delivers the event list
 * through the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class FeaturedEventsLightAction extends TmAppDataAction<List<Event>> {
    private int marketId;

    public FeaturedEventsLightAction(int marketId) {
        this.marketId = marketId;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        // Differs from FeaturedEventsAction only in calling getFeaturedEventsLight.
        return getDataManager().getFeaturedEventsLight(marketId, this.callback);
    }

}

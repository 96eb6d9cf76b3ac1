/*
 * Requests the featured events for a market id and returns the list through the inherited
 * callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class FeaturedEventsAction extends TmAppDataAction<List<Event>> {
    private int marketId;

    public FeaturedEventsAction(int marketId) {
        this.marketId = marketId;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        // The market id is sent exactly as the caller supplied it.
        return getDataManager().getFeaturedEvents(marketId, this.callback);
    }

}

/*
 * Runs an event search for a query string within a market id. The results come back as a list
 * through the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class EventSearchAction extends TmAppDataAction<List<Event>> {
    private String what;
    private boolean local;
    private String marketId;

    public EventSearchAction(String what, boolean local, String marketId) {
        this.what = what;
        this.local = local;
        this.marketId = marketId;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        // The argument order differs from the constructor: query, market, member, callback, then
        // the local flag.
        return getDataManager().doEventSearch(what, marketId, getMember(), this.callback, local);
    }
}

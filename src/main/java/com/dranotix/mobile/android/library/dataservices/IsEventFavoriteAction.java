package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Event;

/**
 * Tells whether the event is among the favourites stored in the database.
 */
public class IsEventFavoriteAction extends TmAppDataAction<Boolean> {
    private Event event;

    public IsEventFavoriteAction(Event event) {
        this.event = event;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().isEventFavorite(event, callback);
    }
}

package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

/**
 * Asks the data manager to clear the event orders stored for the given user id, passing no
 * callback; the pending result carries no value.
 */
public class ClearUserOrderEventsAction extends TmAppDataAction<Void>{

    private String userId;

    public ClearUserOrderEventsAction(String userId) {
        this.userId = userId;
    }

    @Override
    protected PendingResult<Void> doRequest() throws DataOperationException {
        return getDataManager().clearEventOrdersForUser(userId);
    }
}

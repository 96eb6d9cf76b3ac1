package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Stores the event as a favourite in the database; the result tells whether it was stored.
 */
public class UpsertFavoriteShowAction extends TmAppDataAction<Boolean> {
    /** Read when the action is created, like the other favourite actions. */
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Event event;

    public UpsertFavoriteShowAction(Event event) {
        this.event = event;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().upsertFavoriteShow(id, event, callback);
    }
}

package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Removes the event from the favourites in the database; the result tells whether it was removed.
 */
public class DeleteFavoriteShowAction extends TmAppDataAction<Boolean> {
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Event event;

    public DeleteFavoriteShowAction(Event event) {
        this.event = event;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().deleteFavoriteShow(id, event, callback);
    }
}

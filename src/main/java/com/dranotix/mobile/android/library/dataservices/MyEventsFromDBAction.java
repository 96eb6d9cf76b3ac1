package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * This action loads the list of upcoming events for the given member
 * credentials in the current market from the database.
 */
public class MyEventsFromDBAction extends TmAppDataAction<AdapterListEvent> {
    private String userName, password;

    public MyEventsFromDBAction(String email, String memberPassword) {
        this.userName = email;
        this.password = memberPassword;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PendingResult<AdapterListEvent> doRequest()
            throws DataOperationException {

        // The lookup is keyed by these credentials as given, plus the market id read when the
        // request runs rather than when the action was built.
        return getDataManager()
                    .getMyEventsFromDb(userName, password,
                            UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
                            callback);
    }
}

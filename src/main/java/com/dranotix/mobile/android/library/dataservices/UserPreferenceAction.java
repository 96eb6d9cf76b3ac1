/*
 * Asks the data manager for the preferences, passing only the stored callback and no member,
 * device or installation id.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.UserPreferences;

/**
 * Loads the user's notification preferences from the web service.
 */
public class UserPreferenceAction extends TmAppDataAction<UserPreferences> {

    @Override
    protected PendingResult<UserPreferences> doRequest() throws DataOperationException {
        return getDataManager().getUserPreference(callback);
    }
}

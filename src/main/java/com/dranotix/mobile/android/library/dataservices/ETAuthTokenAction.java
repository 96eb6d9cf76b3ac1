package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETAuthTokenResponse;

/**
 * Asks the marketing cloud for an access token with the app's client id and secret.
 */
public class ETAuthTokenAction extends TmAppDataAction<ETAuthTokenResponse> {
    private String clientId;
    private String clientSecret;

    public ETAuthTokenAction(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    protected PendingResult<ETAuthTokenResponse> doRequest() throws DataOperationException {
        return getDataManager().getETAuthToken(clientId, clientSecret, callback);
    }
}

/*
 * Posts a two-factor authorization request to the data manager and delivers the
 * AuthRequestResponse through the shared callback. The request object is held from construction
 * until doRequest sends it.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;

public class RequestTwoFactorAuthorizationAction extends TmAppDataAction<AuthRequestResponse> {

    private AuthRequest request;

    public RequestTwoFactorAuthorizationAction(AuthRequest request) {
        this.request = request;
    }
    @Override
    protected PendingResult<AuthRequestResponse> doRequest() throws DataOperationException {
        return getDataManager().postAuthRequest(request, callback);
    }

}

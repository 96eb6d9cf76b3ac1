/*
 * Wraps one two-factor verification request as a TmAppDataAction producing an AuthRequestResponse.
 * The constructor captures the four credentials, and doRequest later forwards them unchanged to
 * the data manager.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.helios.AuthRequestResponse;

public class VerifyTwoFactorAuthorizationAction extends TmAppDataAction<AuthRequestResponse>{

    private String userId;
    private String deviceId;
    private String authToken;
    private String authCode;


    public VerifyTwoFactorAuthorizationAction(String userId, String deviceId, String authToken, String authCode){
        this.userId = userId;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.authCode = authCode;
    }

    @Override
    protected PendingResult<AuthRequestResponse> doRequest() throws DataOperationException {

        // The PendingResult is returned as is, and the callback inherited from TmAppDataAction is
        // passed through so the data manager can deliver the result.
        return getDataManager().verifyAuthRequest(this.userId, this.deviceId, this.authToken, this.authCode, this.callback);
    }
}

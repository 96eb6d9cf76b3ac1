/*
 * Removes a stored ACH account from the member wallet with a DELETE on
 * member/wallet/achAccounts/{ACH_ACCOUNT_ID} at the V2 endpoint, sending the service token.
 * WalletTokenParser reads the response into a String.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAchAccountRequest extends AbstractTAPRequest<String> {

    private static Logger logger = LoggerFactory.getLogger(DeleteAchAccountRequest.class);

    public DeleteAchAccountRequest(Map<ParameterKey, Object> parameters,
                                   DataCallback<String> parametersCallback)
            throws DataOperationException {
        super(parameters, parametersCallback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected boolean usesServiceToken() {
        // Unlike the credit card lookup and the posting creation, this deletion sends the service
        // token.
        return true;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // Only the account id is required, since it is the one value the path needs.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.ACH_ACCOUNT_ID});
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The id is appended through its string form, so ACH_ACCOUNT_ID 15 yields
        // member/wallet/achAccounts/15.
        return new StringBuffer()
                .append("member/wallet/achAccounts/")
                .append(parameters.get(ParameterKey.ACH_ACCOUNT_ID))
                .toString();
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }


}

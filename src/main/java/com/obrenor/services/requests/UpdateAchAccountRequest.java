/*
 * Updates a stored ACH bank account with a PUT to the V2 endpoint at
 * member/wallet/achAccounts/<ACH_ACCOUNT_ID>. The body is a small JSON object holding the first
 * name, last name and routing number. WalletTokenParser turns the response into the String token
 * that is passed to the callback. The service token is sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

/**
 * Calls TAP and receives back a wallet token.
 */
public class UpdateAchAccountRequest extends AbstractTAPRequest<String> {

    /**
     * Create a new UpdateAchAccountRequest instance.
     *
     * @param parameters
     * @param callback
     */
    public UpdateAchAccountRequest(Map<ParameterKey, Object> parameters, DataCallback<String> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // USERNAME and PASSWORD are required even though neither the body nor the path built here
        // reads them, and ACH_ACCOUNT_ID, which the path needs, is not among the required keys.
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.FNAME,
                ParameterKey.LNAME,
                ParameterKey.ROUTING_NUMBER
        });
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // A missing ACH_ACCOUNT_ID produces the literal text "member/wallet/achAccounts/null".
        return "member/wallet/achAccounts/" + parameters.get(ParameterKey.ACH_ACCOUNT_ID);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // Values are put between quotes unescaped, e.g. FNAME "A", LNAME "B" and routing "011"
        // give {"first_name":"A","last_name":"B","routing":"011"}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"first_name\":\"").append(parameters.get(ParameterKey.FNAME)).append("\"");
        sb.append(",\"last_name\":\"").append(parameters.get(ParameterKey.LNAME)).append("\"");
        sb.append(",\"routing\":\"").append(parameters.get(ParameterKey.ROUTING_NUMBER)).append("\"");
        sb.append("}");
        return sb.toString();
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }
}

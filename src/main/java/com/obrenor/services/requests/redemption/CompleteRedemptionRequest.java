/*
 * Completes a redemption by sending a PUT to the redemptions path of the partners TAP endpoint,
 * with a JSON body that carries the REDEMPTION_ID value as its token. REDEMPTION_ID and USERNAME
 * are both validated as required, CompleteRedemptionParser reads the response, and
 * usesServiceToken returns false.
 */
package com.obrenor.services.requests.redemption;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.redemption.CompleteRedemptionParser;
import com.obrenor.services.requests.AbstractTAPRequest;

import java.util.Map;

public class CompleteRedemptionRequest extends AbstractTAPRequest<RedemptionCompleteOrderNumber> {
    public CompleteRedemptionRequest(Map<ParameterKey, Object> params, DataCallback<RedemptionCompleteOrderNumber> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{
                ParameterKey.REDEMPTION_ID,
                ParameterKey.USERNAME
        });
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> params) throws DataOperationException {
        // escape the token so it cannot break out of the JSON string
        String token = String.valueOf(params.get(ParameterKey.REDEMPTION_ID))
                .replace("\\", "\\\\")
                .replace("\"", "\\\"");
        // Backslashes are escaped before quotes, so the backslashes added in front of quotes are
        // not doubled again; an ID of a"b becomes {"token": "a\"b"}. String.valueOf turns a null
        // value into the text null rather than failing.
        return "{\"token\": \"" + token + "\"}";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.partners;
    }

    @Override
    protected Class getParserClass() {
        return CompleteRedemptionParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map params) {
        return "redemptions";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

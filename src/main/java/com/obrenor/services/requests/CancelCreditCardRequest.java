/*
 * Removes one stored wallet credit card with a DELETE on the V2 endpoint, with the card id placed
 * in the path. The response goes to WalletTokenParser, so the callback receives a String.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

public class CancelCreditCardRequest extends AbstractTAPRequest<String> {

    public CancelCreditCardRequest(Map<ParameterKey, Object> parameters, DataCallback<String> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // CREDIT_CARD_ID is among the keys passed to validateParameters. The value is cast to
        // String, so a value of another type throws ClassCastException here.
        return "member/wallet/creditCards/" + (String) parameters.get(ParameterKey.CREDIT_CARD_ID);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey []{ParameterKey.CREDIT_CARD_ID});
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }

}

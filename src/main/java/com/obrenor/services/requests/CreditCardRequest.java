/*
 * Fetches one stored credit card by its id with a GET on
 * member/wallet/creditCards/{CREDIT_CARD_ID} against the V2 endpoint, without the service token.
 * CreditCardParser turns the response into a PaymentMethod.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CreditCardParser;

import java.util.Map;

public class CreditCardRequest extends AbstractTAPRequest<PaymentMethod> {
    public CreditCardRequest(Map<ParameterKey, Object> parameters,
                             DataCallback<PaymentMethod> parametersCallback)
            throws DataOperationException {
        super(parameters, parametersCallback);
    }


    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The id is appended through its string form, so CREDIT_CARD_ID 7 gives
        // member/wallet/creditCards/7.
        return new StringBuffer()
                .append("member/wallet/creditCards/")
                .append(parameters.get(ParameterKey.CREDIT_CARD_ID))
                .toString();
    }


    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // Username and password are required alongside the card id, even though only the id
        // appears in the path built here.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.CREDIT_CARD_ID});
    }

    @Override
    protected Class getParserClass() {
        return CreditCardParser.class;
    }


    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }


    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

/*
 * Deletes a debit card from the member wallet with a DELETE on
 * member/wallet/debitCards/{PAYMENT_METHOD_ID} at the V2 endpoint, sending the service token.
 * WalletTokenParser parses the response into a String, in the same shape as the ACH account
 * deletion.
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

public class DeleteDebitCardRequest extends AbstractTAPRequest<String> {

    private static Logger logger = LoggerFactory.getLogger(DeleteDebitCardRequest.class);

    public DeleteDebitCardRequest(Map<ParameterKey, Object> parameters,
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
        return true;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // The card is identified by the general payment method id key, not by a key specific to
        // debit cards.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.PAYMENT_METHOD_ID});
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The cast requires the id to be a String; id d4 gives member/wallet/debitCards/d4.
        return "member/wallet/debitCards/" + (String) parameters.get(ParameterKey.PAYMENT_METHOD_ID);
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

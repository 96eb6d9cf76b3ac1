/*
 * Removes a payment method from the current cart with a DELETE on
 * cart/payment/{PAYMENT_METHOD_ID}, sending the service token. DeletePaymentOptionParser turns the
 * response into a Boolean. Unlike the wallet deletions, it does not select the V2 endpoint.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DeletePaymentOptionParser;

import java.util.Map;

public class DeleteCartPaymentMethodRequest extends AbstractTAPRequest<Boolean> {

    public DeleteCartPaymentMethodRequest(Map parameters, DataCallback<Boolean> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.PAYMENT_METHOD_ID});
    }

    @Override
    protected String getURIPathExtensions(Map parameter) {
        // The id is cast to String, so it must be stored as one; id p1 gives cart/payment/p1.
        return "cart/payment/" + (String) parameter.get(ParameterKey.PAYMENT_METHOD_ID);
    }


    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }


    @Override
    protected Class getParserClass() {
        return DeletePaymentOptionParser.class;
    }


    @Override
    protected boolean usesServiceToken() {
        return true;
    }

}

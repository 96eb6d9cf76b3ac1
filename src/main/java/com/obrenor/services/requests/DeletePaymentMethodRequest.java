/*
 * Deletes a billing payment method with a DELETE on member/billing/{PAYMENT_METHOD_ID}, sending
 * the service token. It decides success from the HTTP status alone instead of naming a parser
 * class.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;

public class DeletePaymentMethodRequest extends AbstractTAPRequest<Boolean> {


    public DeletePaymentMethodRequest(Map parameters, DataCallback<Boolean> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.PAYMENT_METHOD_ID});
    }

    @Override
    protected String getURIPathExtensions(Map parameter) {
        // Id b2 gives member/billing/b2; the id must be stored as a String for the cast.
        return "member/billing/" + (String) parameter.get(ParameterKey.PAYMENT_METHOD_ID);
    }


    @Override
    protected Boolean processData(HttpResponse response) throws ParseException, DataOperationException {

        // Only status 204 counts as deleted; 200 or any error status returns false, and the body
        // is never read.
        if (response.getStatusLine().getStatusCode() == 204) {
            return true;
        }

        return false;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

}

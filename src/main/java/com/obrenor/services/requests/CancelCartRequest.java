/*
 * Deletes the cart. It overrides AbstractTAPRequest hooks to give the path extension cart, the
 * DELETE method and a service-token flag. The HTTP response is reduced to a Boolean for the
 * callback without parsing any body.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class CancelCartRequest extends AbstractTAPRequest<Boolean> {

    public CancelCartRequest(Map parameters, DataCallback<Boolean> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "cart";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected Boolean processData(HttpResponse httpResponse) throws ParseException, DataOperationException {
        // Success means exactly status 204 No Content. Any other code, including 200, yields false
        // rather than an exception.
        return (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // No parameters needed
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }

}

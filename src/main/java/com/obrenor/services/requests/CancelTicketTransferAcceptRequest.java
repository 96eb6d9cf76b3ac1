/*
 * Cancels a pending ticket transfer acceptance by sending DELETE to cart/transfer without the
 * service token. It requires only SOURCE_ID and sends no body. Success reaches the callback as a
 * Boolean taken from the status code, which is also logged at debug level.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelTicketTransferAcceptRequest extends AbstractTAPRequest<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(CancelTicketTransferAcceptRequest.class);

    public CancelTicketTransferAcceptRequest(Map parameters, DataCallback<Boolean> dataCallback) throws DataOperationException {
        super(parameters, dataCallback);
        logger.debug("APP-6206 CancelTicketTransferAcceptCart constructor");
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] { ParameterKey.SOURCE_ID });
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected Boolean processData(HttpResponse httpResponse) throws ParseException, DataOperationException {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        logger.debug("APP-6206 CancelTicketTransferAcceptCart RESPONSE = " + statusCode);
        // True only for 204 No Content. A 200 or an error status becomes false, not an exception.
        return (statusCode == HttpStatus.SC_NO_CONTENT);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // CompleteTicketTransferAcceptRequest sends its PUT to this same path, so the HTTP method
        // alone separates accept from cancel.
        return "cart/transfer";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

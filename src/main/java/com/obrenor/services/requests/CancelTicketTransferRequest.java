/*
 * Withdraws a ticket transfer on a member order by sending DELETE, without the service token, to a
 * path built from the order id and the transfer token. Five keys go through validation. The
 * outcome reaches the callback as a Boolean taken from the status code.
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

public class CancelTicketTransferRequest extends AbstractTAPRequest<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(CancelTicketTransferRequest.class);

    public CancelTicketTransferRequest(Map parameters, DataCallback<Boolean> dataCallback)
            throws DataOperationException {
        super(parameters, dataCallback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // USERNAME, PASSWORD and SOURCE_ID are checked here but are not read by any method in this
        // class.
        validateParameters(parameters, new ParameterKey[] { ParameterKey.ORDER_ID, ParameterKey.TRANSFER_TOKEN,
                ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.SOURCE_ID });
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // For order 42 and token abc the extension is member/order/42/transfer/abc. Both values
        // are cast to String, so values of other types throw ClassCastException.
        return "member/order/" + (String) parameters.get(ParameterKey.ORDER_ID) + "/transfer/"
                + (String) parameters.get(ParameterKey.TRANSFER_TOKEN);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected Boolean processData(HttpResponse httpResponse) throws ParseException, DataOperationException {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        logger.debug("CancelTicketTransferRequest RESPONSE = " + statusCode);
        return (statusCode == HttpStatus.SC_NO_CONTENT);
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}

/*
 * Targets the path cart/transfer, which takes nothing from the parameters, and parses the reply
 * into a TransferCart with TransferCartParser. USERNAME and PASSWORD must be present, and no
 * service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.TransferCart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.TransferCartParser;

import java.util.Map;

/**
 * Retrieves the transfer cart with a GET request.
 */
public class GetTicketTransferAcceptRequest extends AbstractTAPRequest<TransferCart> {

    public GetTicketTransferAcceptRequest(Map<ParameterKey, Object> parameters, DataCallback<TransferCart> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return TransferCartParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // Fixed path, unlike the member/order transfer paths, which embed an order id.
        return "cart/transfer";
    }

    /**
     * @see AbstractTAPRequest#usesServiceToken()
     */
    protected boolean usesServiceToken() {
        return false;
    }
}

/*
 * Reads the status of one ticket transfer with a GET to
 * member/order/{ORDER_ID}/transfer/{TRANSFER_ID}. TicketsTransferDetailParser turns the reply into
 * a list of PurchasedTicket. USERNAME, PASSWORD, ORDER_ID and TRANSFER_ID must be present, and no
 * service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.TicketsTransferDetailParser;

import java.util.List;
import java.util.Map;

public class GetTransferStatusRequest extends AbstractTAPRequest<List<PurchasedTicket>> {

    public GetTransferStatusRequest(Map<ParameterKey, Object> parameters,  DataCallback<List<PurchasedTicket>> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
    validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.ORDER_ID, ParameterKey.TRANSFER_ID});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // Example: ORDER_ID 123 and TRANSFER_ID 9 give member/order/123/transfer/9; both ids are
        // inserted as given, without encoding.
        return "member/order/" + parameters.get(ParameterKey.ORDER_ID) + "/transfer/" + parameters.get(ParameterKey.TRANSFER_ID);
    }

    @Override
    protected Class getParserClass() {
        return TicketsTransferDetailParser.class;
    }

    /**
     * @see AbstractTAPRequest#usesServiceToken()
     */
    protected boolean usesServiceToken() {
        return false;
    }
}

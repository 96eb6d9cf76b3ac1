/*
 * Fetches the transfer details of one order with a GET to member/order/{ORDER_ID}/transfer and
 * parses the reply into a list of PurchasedTicket with TicketsTransferDetailParser. USERNAME,
 * ORDER_ID and SOURCE_ID must be present. The request does not use the service token.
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

public class GetOrderTransferRequests extends AbstractTAPRequest<List<PurchasedTicket>> {

    public GetOrderTransferRequests(Map<ParameterKey, Object> parameters,  DataCallback<List<PurchasedTicket>> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.ORDER_ID, ParameterKey.SOURCE_ID});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // ORDER_ID is inserted through its text form without encoding, so order 123 gives
        // member/order/123/transfer.
        return "member/order/" + parameters.get(ParameterKey.ORDER_ID) + "/transfer";
    }

    @Override
    protected Class getParserClass() {
        return TicketsTransferDetailParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

/*
 * Accepts a ticket transfer by sending a PUT to cart/transfer without the service token, with a
 * JSON body carrying the transfer token. The username taken at construction is set on
 * CompleteTicketTransferAcceptParser, which turns the response into an Order.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Order;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CompleteTicketTransferAcceptParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runner for accepting a ticket transfer.
 */
public class CompleteTicketTransferAcceptRequest extends AbstractTAPRequest<Order> {

    private static Logger logger = LoggerFactory.getLogger(CompleteTicketTransferAcceptRequest.class);
    private String username = null;

    public CompleteTicketTransferAcceptRequest(Map parameters,
        DataCallback<Order> callback) throws DataOperationException {
        super(parameters, callback);
        // Stored for getParser. USERNAME is one of the four keys validateParameters requires.
        this.username = (String) parameters.get(ParameterKey.USERNAME);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.TRANSFER_TOKEN,
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.SOURCE_ID});
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // For token abc the body is {"transfer_token":"abc"}. The token is cast to String, so a
        // value of another type throws ClassCastException.
        String postData = "{" +
                "\"transfer_token\":" + "\"" + (String) parameters.get(ParameterKey.TRANSFER_TOKEN) + "\"" +
                "}";
        return postData;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected CompleteTicketTransferAcceptParser getParser() throws ParseException {
        CompleteTicketTransferAcceptParser parser =
                (CompleteTicketTransferAcceptParser) Parsers.getDataParser(CompleteTicketTransferAcceptParser.class);
        // A missing parser is reported as a ParseException naming this class rather than failing
        // at setUsername.
        if (parser == null) {
            throw new ParseException("No parser found for " + this.getClass().getSimpleName());
        }
        parser.setUsername(username);
        return parser;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // CancelTicketTransferAcceptRequest shares this path but sends DELETE. The PUT method is
        // what makes this call an accept.
        return "cart/transfer";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}

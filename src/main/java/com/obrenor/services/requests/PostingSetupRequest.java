/*
 * Fetches the options for posting seats from an order for resale, as a GET on the V2 endpoint
 * parsed by PostingSetupParser. The path names the order and event, lists each selected seat
 * posting id as a repeated query parameter, and then asks for payment instruments too. ORDER_ID,
 * EVENT_ID, POSTING_ITEMS and SOURCE_ID must all be present.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.PostingSetup;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PostingSetupParser;

import java.util.List;
import java.util.Map;

public class PostingSetupRequest extends AbstractTAPRequest<PostingSetup> {

    public PostingSetupRequest(Map<ParameterKey, Object> params, DataCallback<PostingSetup> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters(Map params) throws DataOperationException {
        validateParameters(params, new ParameterKey[] {
                ParameterKey.ORDER_ID,
                ParameterKey.EVENT_ID,
                ParameterKey.POSTING_ITEMS,
                ParameterKey.SOURCE_ID
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String getURIPathExtensions(Map params) {
        // POSTING_ITEMS must hold a List of String; a wrong element type shows up only when that
        // element is read in the loop.
        List<String> postingsIds = (List<String>) params.get(ParameterKey.POSTING_ITEMS);
        StringBuilder url = new StringBuilder();

        // Build the url with the orderId and eventId
        url.append("member/postingOptions/orders/")
                .append(params.get(ParameterKey.ORDER_ID))
                .append("/events/")
                .append(params.get(ParameterKey.EVENT_ID))
                .append("?");

        // If postings ids were passed
        if (postingsIds != null) {
            // Iterate through the postings ids
            for (int i=0; i<postingsIds.size(); i++) {
                // ORDER_ID 7, EVENT_ID 9 and ids [a, b] give
                // member/postingOptions/orders/7/events/9?seat_posting_id=a&seat_posting_id=b&include_instruments=true.
                url.append("seat_posting_id=")
                        .append(postingsIds.get(i));

                // If it is not the last item append "&"
                if (i < postingsIds.size()-1) {
                    url.append("&");
                }
            }
        }

        // This always starts with &, because the loop leaves no separator after the last id.
        url.append("&include_instruments=true");

        return url.toString();
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getParserClass() {
        return PostingSetupParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

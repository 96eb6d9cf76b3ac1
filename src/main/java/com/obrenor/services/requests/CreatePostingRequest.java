/*
 * Creates a resale posting for one order: a POST to member/postings/order/{ORDER_ID} on the V2
 * endpoint, without the service token. The request body is JSON built by hand from the seller
 * payout, the seat posting ids and the event id. validateParameters requires five keys, and
 * MemberPostingParser reads the response into a Posting.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.Posting;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberPostingParser;

import java.util.List;
import java.util.Map;

public class CreatePostingRequest extends AbstractTAPRequest<Posting> {


    public CreatePostingRequest(Map<ParameterKey, Object> parameters,
                                DataCallback<Posting> parametersCallback)
            throws DataOperationException {
        super(parameters, parametersCallback);
    }


    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The id is appended through its string form, so ORDER_ID 42 gives
        // member/postings/order/42.
        return new StringBuffer()
                .append("member/postings/order/")
                .append(parameters.get(ParameterKey.ORDER_ID))
                .toString();
    }


    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }


    @Override
    protected boolean usesServiceToken() {
        return false;
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.ORDER_ID, ParameterKey.EXTERNAL_EVENT_ID, ParameterKey.SELLER_PAYOUT, ParameterKey.POSTING_ITEMS, ParameterKey.SOURCE_ID});
    }


    @Override
    protected Class getParserClass() {
        return MemberPostingParser.class;
    }


    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }


    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {

        // Both casts assume callers store a Price and a List of Strings under these keys; any
        // other type throws ClassCastException here.
        Price price = (Price) parameters.get(ParameterKey.SELLER_PAYOUT);
        List<String> seatPostingIds = (List<String>) parameters.get(ParameterKey.POSTING_ITEMS);

        StringBuilder sb = new StringBuilder();
        // The amount is appended without quotes, so it goes out as a JSON number, while the
        // currency is written as a quoted string.
        sb.append("{")
                .append("\"seller_payout\": {")
                .append("\"currency\":\"")
                .append(price.getCurrency())
                .append("\",")
                .append("\"amount\":")
                .append(price.getAmount())
                .append("},")
                .append("\"seat_posting_ids\": [");

        // A null list gives an empty array, and a comma is written only between items, so ids s1
        // and s2 produce ["s1","s2"] with no trailing comma.
        if (seatPostingIds != null) {
            for (int i = 0; i < seatPostingIds.size(); i++) {
                sb.append("\"").append(seatPostingIds.get(i)).append("\"");
                if (i < seatPostingIds.size() - 1) {
                    sb.append(",");
                }
            }
        }

        // The event id is always quoted, whatever its type, so EXTERNAL_EVENT_ID E9 closes the
        // body with "event_id": "E9"}.
        sb.append("],")
                .append("\"event_id\": ")
                .append("\"")
                .append(parameters.get(ParameterKey.EXTERNAL_EVENT_ID))
                .append("\"")
                .append("}");

        return sb.toString();
    }
}

/*
 * Updates a resale posting with a PUT to "member/postings" on the V2 endpoint. The body holds the
 * seller payout, as a currency and an amount, together with the posting id. MemberPostingParser
 * turns the response into a Posting. No service token is sent.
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

/**
 * Request to update a posting for resale.
 */
public class UpdatePostingRequest extends AbstractTAPRequest<Posting> {

    public UpdatePostingRequest(Map<ParameterKey, Object> parameters, DataCallback<Posting> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // EXTERNAL_EVENT_ID and SOURCE_ID are required, although neither the body nor the path
        // built here writes them.
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.EXTERNAL_EVENT_ID,
                ParameterKey.SELLER_PAYOUT,
                ParameterKey.POSTING_ID,
                ParameterKey.SOURCE_ID
        });
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }


    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {

        // The cast assumes a Price under SELLER_PAYOUT; anything else throws ClassCastException.
        Price priceObj = (Price)parameters.get(ParameterKey.SELLER_PAYOUT);
        List items = (List) parameters.get(ParameterKey.POSTING_ITEMS);

        StringBuilder pricingBuilder = new StringBuilder();
        pricingBuilder.append("{");
        // Currency is quoted and amount is not, e.g. currency "USD", amount 25.5 and posting id
        // "p1" give {"seller_payout": {"currency":"USD","amount":25.5},"posting_id": "p1"}.
        pricingBuilder.append("\"seller_payout\": {\"currency\":\"");
        pricingBuilder.append(priceObj.getCurrency()).append("\"");
        pricingBuilder.append(",\"amount\":").append(priceObj.getAmount());
        pricingBuilder.append("}");

        pricingBuilder.append(",\"posting_id\": \"");
        pricingBuilder.append(parameters.get(ParameterKey.POSTING_ID)).append("\"");
        pricingBuilder.append("}");

        return pricingBuilder.toString();
    }

    @Override
    protected Class getParserClass() {
        return MemberPostingParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The path is fixed; the posting is identified only by posting_id in the body.
        return "member/postings";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

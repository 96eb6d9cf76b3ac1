/*
 * Asks the V2 endpoint for the price breakdown of a posting, as a GET to
 * member/postings/price/{EVENT_ID} with amount and currency query parameters, parsed by
 * PostingPriceBreakdownParser. Five parameters are required, though only EVENT_ID and AMOUNT, plus
 * the optional CURRENCY, appear in the path built here.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.PostingPriceBreakdown;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PostingPriceBreakdownParser;

import java.util.Map;

public class PostingBuyersPriceRequest extends AbstractTAPRequest<PostingPriceBreakdown> {

    public PostingBuyersPriceRequest(Map<ParameterKey, Object> params, DataCallback<PostingPriceBreakdown> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters(Map params) throws DataOperationException {
        validateParameters(params, new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.EVENT_ID,
                ParameterKey.AMOUNT,
                ParameterKey.SOURCE_ID
        });
    }

    @Override
    protected String getURIPathExtensions(Map params) {
        // The query parameters are written into the path itself rather than through
        // getQueryString.
        StringBuilder url = new StringBuilder();

        // EVENT_ID 123 with AMOUNT 50 and no CURRENCY gives
        // "member/postings/price/123?amount=50&currency=USD".
        url.append("member/postings/price/")
                .append(params.get(ParameterKey.EVENT_ID))
                .append("?amount=").append(params.get(ParameterKey.AMOUNT));

        // A present CURRENCY is used as given: EUR with EVENT_ID 123 and AMOUNT 50 gives
        // member/postings/price/123?amount=50&currency=EUR.
        if (params.get(ParameterKey.CURRENCY) != null) {
            url.append("&currency=")
                    .append(params.get(ParameterKey.CURRENCY));
        } else {
            // Currency is missing, default to USD
            url.append("&currency=USD");
        }

        return url.toString();
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getParserClass() {
        return PostingPriceBreakdownParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

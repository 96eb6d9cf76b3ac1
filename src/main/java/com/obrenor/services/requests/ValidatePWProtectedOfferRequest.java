/*
 * Checks an offer code for an event with a GET and parses the reply with
 * ValidatePWProtectedOfferResponseParser. Both values travel in the query string.
 * validateParameters requires EVENT_ID and OFFER_CODE before getQueryString reads them.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ValidatePWProtectedOfferResponseParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class ValidatePWProtectedOfferRequest extends AbstractTMOLRequest {

    public ValidatePWProtectedOfferRequest(Map<ParameterKey, Object> parameterMap, DataCallback<ValidatePWProtectedOfferResponse> callback) throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected Class<ValidatePWProtectedOfferResponseParser> getParserClass() {
        return ValidatePWProtectedOfferResponseParser.class;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        // Both keys are required; the event id is concatenated directly, so without this check a
        // missing id would turn into the text "null".
        ParameterKey[] required = {ParameterKey.EVENT_ID, ParameterKey.OFFER_CODE};
        validateParameters(parameterMap, required);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    @Override
    protected String getQueryString(Map parameterMap) {
        // Event "E1" with code "X9" gives "eventId=E1&code=X9"; the event id is appended in its
        // string form and the code is URL-encoded.
        return "eventId=" + parameterMap.get(ParameterKey.EVENT_ID) +
               "&code="   + encodeQueryValue(parameterMap.get(ParameterKey.OFFER_CODE));
    }

    /**
     * Routes through buildURLWithEncodedQuery to match getQueryString, which already encodes the
     * code value itself.
     */
    @Override
    protected URI buildURL(Map parameterMap) throws URISyntaxException {
        return buildURLWithEncodedQuery(parameterMap);
    }

}

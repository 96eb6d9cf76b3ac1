package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ValidatePWProtectedOfferResponseParser;

import java.util.Map;

/**
 * Checks an offer code against one event with a GET request.
 */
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
        // Both keys are needed because both go into the query string.
        ParameterKey[] required = {ParameterKey.EVENT_ID, ParameterKey.OFFER_CODE};
        validateParameters(parameterMap, required);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    @Override
    protected String getQueryString(Map parameterMap) {
        // Event "E1" with code "X9" gives "eventId=E1&code=X9"; each value is appended in its
        // string form.
        return "eventId=" + parameterMap.get(ParameterKey.EVENT_ID) +
               "&code="   + parameterMap.get(ParameterKey.OFFER_CODE);
    }

}

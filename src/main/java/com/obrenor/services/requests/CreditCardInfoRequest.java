/*
 * Fetches the member's credit cards with a GET on the cards path, without the service token, and
 * CreditCardInfoParser turns the response into a list. An optional COUNTRY_ID narrows the query.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.CreditCard;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CreditCardInfoParser;

import java.util.List;
import java.util.Map;

public class CreditCardInfoRequest extends AbstractTAPRequest<List<CreditCard>> {

    public CreditCardInfoRequest(Map parameters, DataCallback<List<CreditCard>> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }

    @Override
    protected String getQueryString(Map parameters) {
        // Null means no query string; it stays null when the map itself is null or lacks
        // COUNTRY_ID, otherwise COUNTRY_ID 3 gives country_id=3.
        String queryString = null;
        if (parameters != null && parameters.get(ParameterKey.COUNTRY_ID) != null) {
            queryString = "country_id=" + parameters.get(ParameterKey.COUNTRY_ID).toString();
        }
        return queryString;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    /**
     * Nothing is required, so any map passes, including one without COUNTRY_ID.
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "cards";
    }

    @Override
    protected Class getParserClass() {
        return CreditCardInfoParser.class;
    }
}

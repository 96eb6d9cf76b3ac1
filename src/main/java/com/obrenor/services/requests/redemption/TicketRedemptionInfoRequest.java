/*
 * Fetches redemption info with a GET to the redemptions path of the partners TAP endpoint, sending
 * the REDEMPTION_ID value as a URL-encoded token query parameter instead of a body. It requires
 * REDEMPTION_ID and USERNAME and parses the reply with RedemptionInfoParser. It overrides buildURL
 * so that the full URL is assembled from the scheme, host, path and this query string.
 */
package com.obrenor.services.requests.redemption;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.redemption.RedemptionInfoParser;
import com.obrenor.services.requests.AbstractTAPRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

public class TicketRedemptionInfoRequest extends AbstractTAPRequest<RedemptionInfoRoot> {
    public TicketRedemptionInfoRequest(Map<ParameterKey, Object> params, DataCallback<RedemptionInfoRoot> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{
                ParameterKey.REDEMPTION_ID,
                ParameterKey.USERNAME
        });
    }

    @Override
    protected String getQueryString(Map parameters) {
        String id = "";
        try {
            // Encoding keeps reserved characters from splitting the query, so a token of a b&c
            // becomes token=a+b%26c. The value is cast to String, so it must already be one,
            // unlike the valueOf conversion used for the PUT body.
            id = URLEncoder.encode((String)parameters.get(ParameterKey.REDEMPTION_ID), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported; fall back to an empty token
        }
        return "token=" + id;
    }

    @Override
    protected URI buildURL(Map parameters) throws URISyntaxException {
        StringBuilder requestURL = new StringBuilder(getURIScheme())
                .append("://")
                .append(getURIHost())
                .append(getPathURL(parameters))
                .append("?")
                .append(getQueryString(parameters));
        // The URI constructor parses the joined string and throws URISyntaxException if it is not
        // a legal URI, and that exception propagates to the caller.
        return new URI(requestURL.toString());
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.partners;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return RedemptionInfoParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map params) {
        return "redemptions";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

/*
 * Fetches one venue's details with a GET on "venue/<id>", without the service token.
 * validateParameters requires VENUE_ID and MARKET_ID, rejects an empty venue id, and stores the
 * market id in a field. getParser later passes that field to the parser, so validation must run
 * before the parser is obtained.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Venue;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.VenueDetailParser;

import java.util.Map;

public class VenueDetailRequest extends AbstractUwdTapRequest<Venue> {

    /**
     * Written by validateParameters and read by getParser; it stays null until validation has run.
     */
    String marketId;

    public VenueDetailRequest(Map<ParameterKey, Object> parameterMap, DataCallback<Venue> callback) throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        ParameterKey[] required = {ParameterKey.VENUE_ID, ParameterKey.MARKET_ID};
        validateParameters(parameterMap, required);
        // The cast expects a String, so another type fails with ClassCastException. An empty id
        // fails with IllegalArgumentException rather than DataOperationException.
        String venueId = (String) parameterMap.get(ParameterKey.VENUE_ID);
        if (venueId.length() == 0)
            throw new IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): no venue id exists in the parameter map.");
        marketId = (String) parameterMap.get(ParameterKey.MARKET_ID);
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        StringBuilder sb = new StringBuilder();
        // Venue id "123" gives "venue/123".
        sb.append("venue/").append(parameterMap.get(ParameterKey.VENUE_ID));
        return sb.toString();
    }
    
    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected VenueDetailParser getParser() throws ParseException {
        // The parser comes from Parsers.getDataParser and is then configured with the market id. A
        // null result is turned into a ParseException naming this request class.
        VenueDetailParser parser = (VenueDetailParser) Parsers.getDataParser(VenueDetailParser.class);
        if (parser == null) {
            throw new ParseException("No parser found for " + getClass().getSimpleName());
        }
        parser.setMarketId(marketId);
        return parser;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}

/*
 * Searches venues with a GET to the fixed "tap/endpoint/restv1" path with the "venues" extension
 * and minor version "1". The query is built from optional search text or venue ids, then sort,
 * paging and market, and finally the base class's query string. No key is required. The finished
 * query goes through buildURLWithEncodedQuery, and the result is parsed by VenueSearchParser.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Venue;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.VenueSearchParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class VenueSearchRequest extends AbstractUwdTapRequest<List<Venue>> {

    public VenueSearchRequest(Map parameterMap, DataCallback<List<Venue>> callback) throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected String getQueryString(Map parameterMap) {
        StringBuilder sb = new StringBuilder();
        // Search text wins over venue ids: when both are set, only "q=" is sent. Only the search
        // text is encoded; the other values are appended as they are.
        if (parameterMap.get(ParameterKey.SEARCH_FILTER) != null) {
            sb.append("q=").append(encodeQueryValue((String) parameterMap.get(ParameterKey.SEARCH_FILTER)));
        } else if (parameterMap.get(ParameterKey.VENUE_ID) != null) {
            sb.append("venue_ids=").append((String) parameterMap.get(ParameterKey.VENUE_ID));
        }
        
        // SORT_BY, START and ROWS are cast to String, so these must be strings, while MARKET_ID
        // accepts any type. Example: filter "arena" and rows "20" give "q=arena&rows=20&" followed
        // by the base query.
        if (parameterMap.get(ParameterKey.SORT_BY) != null) {
            sb.append("&sort_by=").append((String) parameterMap.get(ParameterKey.SORT_BY));
        }
        if (parameterMap.get(ParameterKey.START) != null) {
            sb.append("&start=").append((String) parameterMap.get(ParameterKey.START));
        }
        if (parameterMap.get(ParameterKey.ROWS) != null) {
            sb.append("&rows=").append((String) parameterMap.get(ParameterKey.ROWS));
        }
        if (parameterMap.get(ParameterKey.MARKET_ID) != null) {
            sb.append("&market_id=").append(parameterMap.get(ParameterKey.MARKET_ID));
        }
        // The base class's query is always appended after a separating "&".
        sb.append("&").append(super.getQueryString(parameterMap));
        return sb.toString();
    }

    @Override
    protected URI buildURL(Map parameterMap) throws URISyntaxException {
        return buildURLWithEncodedQuery(parameterMap);
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return VenueSearchParser.class;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        // The empty list means this class adds no required keys of its own.
        ParameterKey[] required = {};
        validateParameters(parameterMap, required);
    }

    @Override
    protected String getMinorVersion() {
        return "1";
    }

    @Override
    protected String getURIPath() {
        return "tap/endpoint/restv1";
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        return "venues";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}

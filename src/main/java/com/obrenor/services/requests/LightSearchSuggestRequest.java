/*
 * Builds a GET request for search suggestions at the light/suggest path and turns the reply into a
 * list of suggestions through the suggestion parser. Only the search filter is required. Paging
 * defaults are filled in when the caller leaves them out, and no service token is attached.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.SearchSuggestion;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.SearchSuggestionParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class LightSearchSuggestRequest extends AbstractTAPRequest<List<SearchSuggestion>> {

	public LightSearchSuggestRequest(Map<ParameterKey, Object> params, DataCallback<List<SearchSuggestion>> callback) throws DataOperationException {
		super(params, callback);
	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

    @Override
    protected Class getParserClass() {
        return SearchSuggestionParser.class;
    }

    @Override
    protected void validateParameters(Map<ParameterKey, Object> params) throws DataOperationException {
		validateParameters(params, ParameterKey.SEARCH_FILTER);
	}

    @Override
    protected String getURIPathExtensions(Map<ParameterKey, Object> params) {
        return "light/suggest";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    @Override
    protected String getQueryString(Map<ParameterKey, Object> params) {
        StringBuilder qs = new StringBuilder();
        if (params.get(ParameterKey.SEARCH_FILTER) != null) {
            qs.append("q=");
            // The filter is encoded first, and any "+" the encoder produced is then rewritten as
            // %20, so the server receives a space in its percent-encoded form rather than as a
            // plus sign.
            qs.append(encodeQueryValue((String) params.get(ParameterKey.SEARCH_FILTER)).replace("+", "%20"));
        }
        if (params.get(ParameterKey.START) != null) {
            qs.append("&start=");
            // START and ROWS are cast to String, so callers must pass them as strings; an Integer
            // here throws ClassCastException.
            qs.append((String) params.get(ParameterKey.START));
        } else {
            // Without explicit paging the query ends in "&start=0&rows=10", which asks for the
            // first ten suggestions.
            qs.append("&start="+0);
        }
        if (params.get(ParameterKey.ROWS) != null) {
            qs.append("&rows=");
            qs.append((String) params.get(ParameterKey.ROWS));
        } else {
            qs.append("&rows="+10);
        }

        return qs.toString();
    }

    @Override
    protected URI buildURL(Map parameterMap) throws URISyntaxException {
        // The query string above is already percent-encoded, so the URL is assembled from it as an
        // encoded query.
        return buildURLWithEncodedQuery(parameterMap);
    }
}

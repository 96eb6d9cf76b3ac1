/*
 * Searches artists with a GET on tap/endpoint/restv1/artists at minor version 1, without a service
 * token, and parses the reply into a list of Artist with ArtistListParser. getQueryString builds
 * the search and paging pairs and joins them after the parent's query string. buildURL defers to
 * buildURLWithEncodedQuery instead of the default builder.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistListParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class ArtistSearchRequest extends AbstractUwdTapRequest<List<Artist>> {

    public ArtistSearchRequest(Map inParameters, DataCallback<List<Artist>> inListener) throws DataOperationException {
        super(inParameters, inListener);
    }

    @Override
    protected String getQueryString(Map inParameters) {
        StringBuilder queryStringBuilder = new StringBuilder();
        // SEARCH_FILTER takes precedence over ARTIST_ID, and at most one of them is sent. Every
        // value is cast to String; the free-text filter is URL-encoded, the rest appended as given.
        if (inParameters.get(ParameterKey.SEARCH_FILTER) != null) {
            queryStringBuilder.append("q=");
            // The filter is URL-encoded, and then each '+' in the encoded text becomes %20, so a
            // space the encoder writes as '+' is sent as %20.
            queryStringBuilder.append(encodeQueryValue((String) inParameters.get(ParameterKey.SEARCH_FILTER)).replace("+", "%20"));
        } else if (inParameters.get(ParameterKey.ARTIST_ID) != null) {
            queryStringBuilder.append("artist_ids=");
            queryStringBuilder.append((String)inParameters.get(ParameterKey.ARTIST_ID));
        }
        // SORT_BY, START and ROWS each begin with '&', and each value must be a String because of
        // the cast.
        if (inParameters.get(ParameterKey.SORT_BY) != null) {
            queryStringBuilder.append("&sort_by=");
            queryStringBuilder.append((String)inParameters.get(ParameterKey.SORT_BY));
        }
        if (inParameters.get(ParameterKey.START) != null) {
            queryStringBuilder.append("&start=");
            queryStringBuilder.append((String)inParameters.get(ParameterKey.START));
        }
        if (inParameters.get(ParameterKey.ROWS) != null) {
            queryStringBuilder.append("&rows=");
            queryStringBuilder.append((String)inParameters.get(ParameterKey.ROWS));
        }
        String superQueryString = super.getQueryString(inParameters);
        // Worked case: SEARCH_FILTER "abc" and ROWS "10" give the parent's string, then
        // "&q=abc&rows=10".
        return superQueryString + "&" + queryStringBuilder.toString();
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
        return ArtistListParser.class;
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
    protected String getURIPathExtensions(Map inParameters) {
        return "artists";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    /**
     * No parameter is required, so any map passes validation.
     */
    @Override
    protected void validateParameters(Map inParameters) throws DataOperationException {

    }
}

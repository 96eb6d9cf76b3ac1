/*
 * Fetches search suggestions over plain http and parses the reply with SearchSuggestionParserV2
 * into a list of SearchSuggestion. The search filter is sent as a q parameter, and the Accept,
 * Content-Type and optional User-Agent headers are added. Both config values come from
 * S3ConfigParams and are stored before init runs; getURIHost and buildHeaderMap read them. The
 * whole host-plus-path string comes from getURIHost, while getURIPath and getURIPathExtensions
 * stay empty. Error responses reach an empty handleError, so they raise nothing here.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.SearchSuggestion;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.SearchSuggestionParserV2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastAltSearchSuggestRequest extends AbstractHttpRequest<List<SearchSuggestion>> {

    /**
     * Optional User-Agent value from the config; when it is null or empty, no User-Agent header is
     * sent.
     */
    private String userAgent;
    /**
     * Host and path prefix from the config, to which getURIHost appends /json/search/suggest; it
     * must not be null, since new StringBuilder throws on a null String.
     */
    private String tmolHome;

    /**
     * @param parameters
     * @param callback
     * @param params
     * @throws DataOperationException
     */
    public FastAltSearchSuggestRequest(Map parameters, DataCallback<List<SearchSuggestion>> callback, S3ConfigParams params)
            throws DataOperationException
    {
        // Only the callback goes to the superclass; the parameters reach init only after both
        // config fields are set.
        super(callback);

        userAgent = params.getUserAgent();
        tmolHome = params.getTmolSearchSuggestPath();

        init(parameters);
    }


    @Override
    protected URI buildURL(Map parameters) throws URISyntaxException {
        // The query string is already percent-encoded, so it is appended after the base URI is built.
        URI base = new URI(getURIScheme(), null, getURIHost(), -1, "", null, null);
        // If no filter was set, getQueryString returns an empty string and the URI ends in a bare
        // ?.
        URI uri = new URI(base.toString() + "?" + getQueryString(parameters));
        return uri;
    }

	/**
	 * (non-Javadoc)
	 * @see com.obrenor.services.requests.AbstractHttpRequest#getQueryString(java.util.Map)
	 */
    @Override
    protected String getQueryString(Map parameters) {
        StringBuilder queryStringBuilder = new StringBuilder();
        // The q parameter is written only when a filter exists; otherwise the query string is
        // empty.
        if (parameters.get(ParameterKey.SEARCH_FILTER) != null) {
            queryStringBuilder.append("q=");
            // The + that encoding produces for a space is rewritten as %20, so a space is sent as
            // %20.
            queryStringBuilder.append(encodeQueryValue((String)parameters.get(ParameterKey.SEARCH_FILTER)).replace("+", "%20"));
        }

        return queryStringBuilder.toString();
    }


    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    /*
    * (non-Javadoc)
    *
    * @see com.obrenor.services.requests.AbstractHttpRequest#getURIScheme()
    */
    @Override
    protected String getURIScheme() {
        return "http";
    }

    /*
    * (non-Javadoc)
    *
    * @see com.obrenor.services.requests.AbstractHttpRequest#getURIHost()
    */
    @Override
    protected String getURIHost() {
        // buildURL puts this whole string in the host position, which is why getURIPath and
        // getURIPathExtensions return empty strings.
        StringBuilder url = new StringBuilder(tmolHome);
        url.append("/json/search/suggest");

        return url.toString();
    }

    /*
    * (non-Javadoc)
    *
    * @see com.obrenor.services.requests.AbstractHttpRequest#getURIPath()
    */
    @Override
    protected String getURIPath() {
        return "";
    }

    /*
    * (non-Javadoc)
    *
    * @see com.obrenor.services.requests.AbstractHttpRequest#getURIPathExtensions(java.util.Map)
    */
    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obrenor.services.requests.AbstractHttpRequest#getParserClass()
     */
    @Override
    protected Class getParserClass() {
        return SearchSuggestionParserV2.class;
    }


    /**
     * @see com.obrenor.services.requests.AbstractHttpRequest#buildHeaderMap(java.util.Map)
     */
    @Override
    protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Content-Type", "application/json");

        // Set User-Agent header only if one is provided.
        if (userAgent != null && userAgent.length() > 0) {
            headerMap.put("User-Agent", userAgent);
        }
        return headerMap;
    }

    /**
     * @see com.obrenor.services.requests.AbstractHttpRequest#validateParameters(java.util.Map)
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // SEARCH_FILTER is required here, even though getQueryString also copes with its absence.
        validateParameters(parameters, new ParameterKey[] {ParameterKey.SEARCH_FILTER});

    }

    /**
     * Errors are ignored for this request.
     *
     * @param contentType
     * @param body
     * @param statusCode
     * @param requestUrl
     * @param requestBody
     * @throws ParseException
     * @throws DataOperationException
     */
    @Override
    protected void handleError(String contentType, byte[] body, int statusCode, String requestUrl, String requestBody) throws ParseException, DataOperationException {

    }
}

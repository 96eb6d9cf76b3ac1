/*
 * Runs the light event search as a GET on light/events with no service token, and EventListParser
 * parses the response into a list of events. init is overridden so the URI is built here from
 * scheme, host, path and a map of query parameters, not from getQueryString, which returns null.
 * getQueryParams and validateParameters share one priority order over the search keys, so the key
 * that is validated is the key placed in the query. Optional paging, location, date and category
 * filters are then added, plus an api-key unless UWDConfiguration reports international mode
 * without UWD.
 */
package com.obrenor.services.requests;

import android.net.Uri;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.EventListParser;
import com.obrenor.services.uwd.UWDConfiguration;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSearchLightRequest extends AbstractUwdTapRequest<List<Event>> {

    public EventSearchLightRequest(Map parameters, DataCallback<List<Event>> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }


    @Override
    public void init(Map<ParameterKey, Object> parameters) throws com.obrenor.app.DataOperationException {
        try {
            // Validation runs first, so bad parameters fail before uri, postData and
            // requestHeaders are assigned.
            validateParameters(parameters);
            uri = getUri(parameters);
            postData = buildPostData(parameters);
            requestHeaders = buildHeaderMap(parameters);
        }
        catch (URISyntaxException use) {
            throw new DataOperationException("Problem generating URI for "
                    + this.getClass().getSimpleName(), use);
        }
        catch (IllegalArgumentException iae) {
            throw new DataOperationException("Problem validating parameters for "
                    + this.getClass().getSimpleName(), iae);
        }
    }

    private Map<String, String> getQueryParams(Map parameters) {
        // A HashMap is used, so the order of the parameters in the final URI is not fixed.
        Map<String, String> queryParams = new HashMap<String, String>();

        /**
         * only the first present key is used, in priority order:
         * search filter > venue > event > artist > market
         */

        if (parameters.get(ParameterKey.SEARCH_FILTER) != null) {
            // SEARCH_FILTER rock with VENUE_ID 12 sends only q=rock. ARTIST_ID a1 with MARKET_ID 7
            // sends artist_ids=a1 and market_id=7, which is the only branch that combines two of
            // these keys.
            queryParams.put("q", (String) parameters.get(ParameterKey.SEARCH_FILTER));
        } else if (parameters.get(ParameterKey.VENUE_ID) != null) {
            queryParams.put("venue_ids", (String) parameters.get(ParameterKey.VENUE_ID));
        } else if (parameters.get(ParameterKey.EVENT_ID) != null) {
            queryParams.put("event_ids", (String) parameters.get(ParameterKey.EVENT_ID));
        } else if (parameters.get(ParameterKey.ARTIST_ID) != null) {
            queryParams.put("artist_ids", (String) parameters.get(ParameterKey.ARTIST_ID));
            if (parameters.get(ParameterKey.MARKET_ID) != null) {
                queryParams.put("market_id", (String) parameters.get(ParameterKey.MARKET_ID));
            }
        } else if (parameters.get(ParameterKey.MARKET_ID) != null) {
            queryParams.put("market_id", (String) parameters.get(ParameterKey.MARKET_ID));
        }

        // The remaining filters do not depend on the branch above, and each is added only when
        // present. Every value is cast to String, so numbers such as ROWS must already be strings.
        if (parameters.get(ParameterKey.LAT) != null) {
            queryParams.put("lat", (String) parameters.get(ParameterKey.LAT));
        }
        if (parameters.get(ParameterKey.LONG) != null) {
            queryParams.put("long", (String) parameters.get(ParameterKey.LONG));
        }
        if (parameters.get(ParameterKey.RADIUS) != null) {
            queryParams.put("radius", (String) parameters.get(ParameterKey.RADIUS));
        }
        if (parameters.get(ParameterKey.START) != null) {
            queryParams.put("start", (String) parameters.get(ParameterKey.START));
        }
        if (parameters.get(ParameterKey.ROWS) != null) {
            queryParams.put("rows", (String) parameters.get(ParameterKey.ROWS));
        }
        if (parameters.get(ParameterKey.SORT_BY) != null) {
            queryParams.put("sort_by", (String) parameters.get(ParameterKey.SORT_BY));
        }
        if (parameters.get(ParameterKey.FILTER_START_DATE) != null) {
            queryParams.put("start_date", (String) parameters.get(ParameterKey.FILTER_START_DATE));
        }
        if (parameters.get(ParameterKey.FILTER_END_DATE) != null) {
            queryParams.put("end_date", (String) parameters.get(ParameterKey.FILTER_END_DATE));
        }
        if (parameters.get(ParameterKey.CATEGORY_FILTER) != null) {
            queryParams.put("categories", (String) parameters.get(ParameterKey.CATEGORY_FILTER));
        }
        if (parameters.get(ParameterKey.SUBCATEGORIES_FILTER) != null) {
            queryParams.put("subs", (String) parameters.get(ParameterKey.SUBCATEGORIES_FILTER));
        }
        //Only send UID for non international requests
        if (!UWDConfiguration.isInternationalNoUwd()) {
            // The query key is api-key and its value comes from UWDConfiguration.getUid.
            queryParams.put("api-key", UWDConfiguration.getUid());
        }

        return queryParams;
    }

    @Override
    protected String getQueryString(Map parameters) {
        // Returns null because the query for this request comes from getQueryParams through
        // getUri.
        return null;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "light/events";
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    /**
     * Builds the request URI, adding the query params from getQueryParams.
     */
    private URI getUri(Map<ParameterKey, Object> parameters)
            throws URISyntaxException {
        // Uri.Builder encodes each query value, so search text such as rock & roll is escaped
        // before the string is parsed back into a java.net.URI.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getURIScheme());
        builder.authority(getURIHost());

        builder.path(getPathURL(parameters));

        //query params
        Map<String, String> queryParams = getQueryParams(parameters);
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // Parsing the built string can throw URISyntaxException, which init wraps.
        return new URI(builder.build().toString());
    }


    @Override
    protected void validateParameters(Map parameters)
            throws DataOperationException {

        // Exactly one key is checked, picked in the same priority as getQueryParams, so
        // SEARCH_FILTER wins over VENUE_ID, EVENT_ID, ARTIST_ID and MARKET_ID.
        ParameterKey[] keys = new ParameterKey[1];
        if (parameters.get(ParameterKey.SEARCH_FILTER) != null) {
            keys[0] = ParameterKey.SEARCH_FILTER;
        } else if (parameters.get(ParameterKey.VENUE_ID) != null) {
            keys[0] = ParameterKey.VENUE_ID;
        } else if (parameters.get(ParameterKey.EVENT_ID) != null) {
            keys[0] = ParameterKey.EVENT_ID;
        } else if (parameters.get(ParameterKey.ARTIST_ID) != null) {
            keys[0] = ParameterKey.ARTIST_ID;
        } else if (parameters.get(ParameterKey.MARKET_ID) != null) {
            keys[0] = ParameterKey.MARKET_ID;
        }
        validateParameters(parameters, keys);
    }


    @Override
    protected Class getParserClass() {
        return EventListParser.class;
    }
}

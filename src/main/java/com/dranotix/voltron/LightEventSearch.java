/*
 * Runs paged event searches against the search service chosen by one endpoint value. Both public
 * overloads lead into a private method. That method takes a mapper from the unit's own
 * MapperProvider, builds the request on the SearchApi created on first use, and wraps it in a
 * NetworkCall. The coordinate overload differs only by adding a latlong parameter.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.SearchResultsMapper;

import java.util.Map;

/**
 * A {@code VoltronUnit} for paged event searches. The options map (start, rows, sort, marketId,
 * domain, dates, ids...) is sent as query parameters.
 */
public class LightEventSearch implements VoltronUnit {

    private final int endpoint;
    private final MapperProvider mapperProvider = new MapperProvider();
    private SearchApi api;

    /**
     * @param endpoint 0 production, 1 IntQA, 2 pre-production.
     */
    public LightEventSearch(int endpoint) {
        this.endpoint = endpoint;
    }

    @NonNull
    public static LightEventSearch getInstance() throws InitializationException {
        return Voltron.getUnit(LightEventSearch.class);
    }

    /**
     * Synchronized so that concurrent first searches build only one SearchApi. An endpoint value
     * outside 0 to 2 throws InitializationException here, on the first search rather than in the
     * constructor.
     */
    private synchronized SearchApi getApi() {
        if (api == null) {
            api = SearchEndpointHelper.createApi(endpoint);
        }
        return api;
    }

    public NetworkCall<SearchResultsData> getSearchResults(Map<String, String> options) {
        // A null latlong is left out of the query, so this searches without a position.
        return getSearchResults(options, null);
    }

    /**
     * Searches around the given position.
     */
    public NetworkCall<SearchResultsData> getSearchResults(Map<String, String> options, double latitude, double longitude) {
        return getSearchResults(options, SearchEndpointHelper.latLong(latitude, longitude));
    }

    private NetworkCall<SearchResultsData> getSearchResults(Map<String, String> options, String latLong) {
        SearchResultsMapper mapper = mapperProvider.getDataMapper(SearchResultsMapper.class);
        return new NetworkCall<>(new RetrofitExecutor<>(mapper, getApi().getSearchResults(options, latLong)));
    }
}

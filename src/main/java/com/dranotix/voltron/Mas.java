/*
 * Fetches search suggestions for a typed term from the search service selected by the endpoint
 * value. The two public overloads differ only in passing a latlong string. Both reach a private
 * method that gets a suggestions mapper, builds the request on the SearchApi created on first use,
 * and wraps it in a NetworkCall. The user agent travels as the User-Agent header and the term as
 * the q query parameter.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.SearchSuggestionsData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.SearchSuggestionsMapper;

/**
 * A {@code VoltronUnit} for search suggestions (events, attractions and venues matching what the
 * user typed).
 */
public class Mas implements VoltronUnit {

    private final int endpoint;
    private final MapperProvider mapperProvider = new MapperProvider();
    private SearchApi api;

    /**
     * @param endpoint 0 production, 1 IntQA, 2 pre-production.
     */
    public Mas(int endpoint) {
        this.endpoint = endpoint;
    }

    @NonNull
    public static Mas getInstance() throws InitializationException {
        return Voltron.getUnit(Mas.class);
    }

    /**
     * Built lazily and only once; synchronized so that two threads cannot each build an API. An
     * unknown endpoint throws InitializationException on this first use.
     */
    private synchronized SearchApi getApi() {
        if (api == null) {
            api = SearchEndpointHelper.createApi(endpoint);
        }
        return api;
    }

    public NetworkCall<SearchSuggestionsData> getSearchSuggestions(String userAgent, String searchTerm, String domain) {
        // Passing null leaves latlong out of the url.
        return getSearchSuggestions(userAgent, searchTerm, domain, null);
    }

    public NetworkCall<SearchSuggestionsData> getSearchSuggestions(String userAgent, String searchTerm, String domain,
                                                                   double latitude, double longitude) {
        // Coordinates -36.85 and 174.76 become the single string "-36.85,174.76".
        return getSearchSuggestions(userAgent, searchTerm, domain, SearchEndpointHelper.latLong(latitude, longitude));
    }

    private NetworkCall<SearchSuggestionsData> getSearchSuggestions(String userAgent, String searchTerm, String domain,
                                                                    String latLong) {
        SearchSuggestionsMapper mapper = mapperProvider.getDataMapper(SearchSuggestionsMapper.class);
        return new NetworkCall<>(new RetrofitExecutor<>(mapper,
                getApi().getSearchSuggestions(userAgent, searchTerm, domain, latLong)));
    }
}

package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.SearchResultsResponse;
import com.dranotix.voltron.internal.response.SearchSuggestionsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Search service used by {@link Mas} (suggestions while typing) and {@link LightEventSearch}
 * (event search pages). A null query argument is left out of the url.
 */
public interface SearchApi {

    @GET("search/v1/suggest")
    Call<SearchSuggestionsResponse> getSearchSuggestions(@Header("User-Agent") String userAgent,
                                                         @Query("q") String searchTerm,
                                                         @Query("domain") String domain,
                                                         @Query("latlong") String latLong);

    @GET("search/v1/events")
    Call<SearchResultsResponse> getSearchResults(@QueryMap Map<String, String> options,
                                                 @Query("latlong") String latLong);
}

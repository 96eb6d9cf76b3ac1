/*
 * Turns an endpoint value into the matching search host and builds a SearchApi on it with the
 * logging client and the shared Gson. Each createApi call makes a new Retrofit instance, so Mas
 * and LightEventSearch cache the result themselves. The class also formats positions for the
 * latlong query parameter.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hosts of the search service for the endpoint values used by {@link Mas} and
 * {@link LightEventSearch}: 0 production, 1 IntQA, 2 pre-production.
 */
final class SearchEndpointHelper {

    static final int ENDPOINT_PRODUCTION = 0;
    static final int ENDPOINT_INTQA = 1;
    static final int ENDPOINT_PRE_PROD = 2;

    private static final String SEARCH_PROD = "https://search-api.example/";
    private static final String SEARCH_INTQA = "https://search-api-qa.example/";
    private static final String SEARCH_PRE_PROD = "https://search-api-preprod.example/";

    private SearchEndpointHelper() {
    }

    /**
     * Any value other than 0, 1 or 2 throws InitializationException, which reaches whoever called
     * createApi.
     */
    static String getEndpoint(int endpoint) {
        switch (endpoint) {
            case ENDPOINT_PRODUCTION:
                return SEARCH_PROD;
            case ENDPOINT_INTQA:
                return SEARCH_INTQA;
            case ENDPOINT_PRE_PROD:
                return SEARCH_PRE_PROD;
            default:
                throw new InitializationException("Endpoint not defined. This is an internal error.");
        }
    }

    static SearchApi createApi(int endpoint) {
        return new Retrofit.Builder()
                .baseUrl(getEndpoint(endpoint))
                .client(LoggingClientProvider.get())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .build()
                .create(SearchApi.class);
    }

    /**
     * Formats a position as "latitude,longitude", e.g. "-36.85,174.76".
     */
    static String latLong(double latitude, double longitude) {
        // Uses Java's default double-to-string conversion, so 51.5 and 0.0 give "51.5,0.0", and
        // very small magnitudes such as 0.0001 appear in exponent form as 1.0E-4.
        return latitude + "," + longitude;
    }
}

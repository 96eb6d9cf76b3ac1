/*
 * Lazily builds and caches one RecommendationsApi on the logging client and the shared Gson. Its
 * base url comes from the endpoint of the registered recommendation unit.
 */
package com.dranotix.voltron;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RecommendationApiProvider {

    private RecommendationsApi recommendationsApi;

    /**
     * Built once against the endpoint of the registered Recommendation unit.
     */
    RecommendationsApi getRecommendationsApi() {
        // The base url is read only once, at this first call, and then kept for the life of this
        // provider.
        if (recommendationsApi == null) {
            recommendationsApi = new Retrofit.Builder()
                    .baseUrl(RecommendationEndpointHelper.getRecommendationEndpoint())
                    .client(LoggingClientProvider.get())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(RecommendationsApi.class);
        }
        return recommendationsApi;
    }
}

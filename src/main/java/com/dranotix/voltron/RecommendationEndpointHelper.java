/*
 * Maps the endpoint value stored on the registered Recommendation unit to the matching
 * Recommendations base URL. Production and IntQA have fixed URLs, and any other value throws the
 * shared ENDPOINT_EXCEPTION. Calling this before a Recommendation unit is registered fails inside
 * Recommendation.getInstance() with InitializationException.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

final class RecommendationEndpointHelper {

    /**
     * Created once when the class loads, so every throw reuses this instance and its stack trace.
     */
    protected static final InitializationException ENDPOINT_EXCEPTION =
            new InitializationException("Endpoint not defined. This is an internal error.");

    private RecommendationEndpointHelper() {}

    @SuppressWarnings("WrongConstant")
    @Recommendation.Endpoint
    private static int getEndpointType() {
        return Recommendation.getInstance().getEndpoint();
    }

    private static final String RECOMMENDATION_API_BASE = "https://recommendations.example/";
    private static final String RECOMMENDATION_API_INTQA = "https://recommendations-qa.example/prod/";

    static String getRecommendationEndpoint() throws InitializationException {
        switch (getEndpointType()) {
            case Recommendation.Endpoint.ENDPOINT_INTQA:
                return RECOMMENDATION_API_INTQA;
            case Recommendation.Endpoint.ENDPOINT_PRODUCTION:
                return RECOMMENDATION_API_BASE;
            default:
                throw ENDPOINT_EXCEPTION;
        }
    }
}

/*
 * Resolves the base URL for Reggie's Retrofit client from the endpoint stored on the registered
 * Reggie unit. Production and IntQA map to fixed URLs, and any other value throws the shared
 * ENDPOINT_EXCEPTION.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

final class ReggieEndpointHelper {

    protected static final InitializationException ENDPOINT_EXCEPTION =
            new InitializationException("Endpoint not defined. This is an internal error.");

    private ReggieEndpointHelper() {}

    /**
     * WrongConstant is suppressed because the value comes from a plain int field that is typed
     * only by the annotation.
     */
    @SuppressWarnings("WrongConstant")
    @Reggie.Endpoint
    private static int getEndpointType() {
        return Reggie.getInstance().getEndpoint();
    }

    private static final String UWD_PROD_BASE = "https://registration-api.example/";
    private static final String UWD_INTQA_BASE = "https://registration-api-qa.example/";

    static String getEndpoint() throws InitializationException {
        switch (getEndpointType()) {
            case Reggie.Endpoint.ENDPOINT_PRODUCTION:
                return UWD_PROD_BASE;
            case Reggie.Endpoint.ENDPOINT_INTQA:
                return UWD_INTQA_BASE;
            default:
                throw ENDPOINT_EXCEPTION;
        }
    }
}

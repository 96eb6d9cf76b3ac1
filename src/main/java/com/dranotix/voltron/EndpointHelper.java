/*
 * Maps the Ticketmaster unit's endpoint to the production or IntQA host for the tap, captcha and
 * auth services. Every getter goes through pick, which reads the endpoint from
 * Ticketmaster.getInstance() on each call and does not cache it.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

/**
 * Hosts used by the {@link Ticketmaster} unit, chosen by the endpoint it was created with.
 */
final class EndpointHelper {

    private static final InitializationException ENDPOINT_EXCEPTION =
            new InitializationException("Endpoint not defined. This is an internal error.");

    private static final String TAP_PROD = "https://app.tap-api.example/tap/";
    private static final String TAP_INTQA = "https://app.tap-api-qa.example/tap/";

    private static final String CAPTCHA_V2_PROD = "https://captcha.tap-api.example/v2/captcha";
    private static final String CAPTCHA_V2_INTQA = "https://captcha.tap-api-qa.example/v2/captcha";

    private static final String AUTH_BASE_PROD = "https://auth.tap-api.example";
    private static final String AUTH_BASE_INTQA = "https://auth.tap-api-qa.example";
    private static final String AUTH_PATH = "/authtokenservice";

    /**
     * The key the UWD gateway expects in the api-key parameter; supplied with the build.
     */
    private static final String UWD_API_KEY = "YOUR_UWD_API_KEY";

    private EndpointHelper() {
    }

    @Ticketmaster.Endpoint
    private static int getEndpointType() {
        return Ticketmaster.getInstance().getEndpoint();
    }

    /**
     * Returns the first argument for ENDPOINT_PRODUCTION and the second for ENDPOINT_INTQA. Any
     * other endpoint value throws the shared InitializationException, so an unknown endpoint fails
     * here instead of reaching a host.
     */
    private static String pick(String production, String intQa) {
        switch (getEndpointType()) {
            case Ticketmaster.Endpoint.ENDPOINT_PRODUCTION:
                return production;
            case Ticketmaster.Endpoint.ENDPOINT_INTQA:
                return intQa;
            default:
                throw ENDPOINT_EXCEPTION;
        }
    }

    static String getTapEndpoint() {
        return pick(TAP_PROD, TAP_INTQA);
    }

    static String getCaptchaV2Endpoint() {
        return pick(CAPTCHA_V2_PROD, CAPTCHA_V2_INTQA);
    }

    static String getAuthBase() {
        return pick(AUTH_BASE_PROD, AUTH_BASE_INTQA);
    }

    static String getAuthEndpoint() {
        return getAuthBase() + AUTH_PATH;
    }

    static String getUwdApiKey() {
        return UWD_API_KEY;
    }
}

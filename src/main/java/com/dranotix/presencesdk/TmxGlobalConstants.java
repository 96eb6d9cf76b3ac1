/*
 * Holds the base address, bare OAuth host names, password-recovery URL templates, a random
 * per-process session id and a switch to emulate having no network.
 */
package com.dranotix.presencesdk;

import java.util.UUID;

public final class TmxGlobalConstants {

    public static final String TMX_BASE_URL = "https://app.vendor.example";

    /**
     * Bare host names with no scheme or path.
     */
    public static final String HOST_OAUTH_URL = "oauth.vendor.example";
    public static final String ARCHTICS_OAUTH_URL = "authenticate.oss.vendor.example";

    /**
     * Each %s takes one value through String.format.
     */
    public static final String OLD_FORGOT_PASSWORD_URL = "https://oss.vendor.example/aps/m/%s/EN/apimobile/#/forgot-password";
    public static final String NEW_FORGET_PASSWORD_BASE_URL =
            "https://am.vendor.example/%s/interstitial-oauth-signup";
    public static final String NEW_FORGET_PASSWORD_BASE_URL_CA =
            "https://am.vendor.example/%s/fr-ca/interstitial-oauth-signup";

    /**
     * Not a compile-time constant: randomUUID() runs once when the class initializes, so the id
     * stays fixed for the rest of the process and differs in each new one.
     */
    public static final String SESSION_ID_HOST_VALUE = UUID.randomUUID().toString();
    public static final String GAMEDAY_URL = "https://mobileentry.vendor.example/?client_id=";
    public static final String IDENTITY_LOGIN_URL = "https://identity.vendor.example/";

    public static final String ACCMGR_OAUTH_PATH = "oauth";
    public static final String OAUTH_PATH = "oauth";
    public static final String GET_MEMBER_URL_PATH = "https://oss.vendor.example/api/v1/member";
    /**
     * Matches the path prefix spelled out in TmxConstants' literal URLs, though none of them
     * reference this field.
     */
    public static final String TMX_URL_CONFIG = "/tmx-prod/v1";
    public static boolean sEmulateNoNetwork = false;
}

/*
 * Maps the stored config type from AppPreference ("alpha", "beta", "release" or "local") to the
 * scheme, host and path pieces used to build web URLs for the Irish, UK, Australian and New
 * Zealand markets. Each getter reads the type again on every call, and this class keeps no state
 * of its own. Any unrecognised type falls back to the release value. The event path also reads the
 * demand type and appends a mode parameter for it. MarketHelper uses these per-country hosts and
 * paths when an ISO code or the build is international.
 */
package com.dranotix.android.shared.util;

import android.content.Context;

import com.dranotix.android.shared.preferences.AppPreference;

public class ICCPConfigHelper {

    /**
     * Path templates carry one %s slot and are returned unformatted. The four per-type variants of
     * each path are identical strings, so the config type never changes which text a path getter
     * returns.
     */
    private static final String ALPHA_EVENT_PATH = "/event/%s?f_app=true";
    private static final String BETA_EVENT_PATH = "/event/%s?f_app=true";
    private static final String RELEASE_EVENT_PATH = "/event/%s?f_app=true";
    private static final String LOCAL_EVENT_PATH = "/event/%s?f_app=true";

    private static final String ALPHA_VENUE_PATH = "/venue/%s?f_app=true";
    private static final String BETA_VENUE_PATH = "/venue/%s?f_app=true";
    private static final String RELEASE_VENUE_PATH = "/venue/%s?f_app=true";
    private static final String LOCAL_VENUE_PATH = "/venue/%s?f_app=true";

    private static final String ALPHA_ARTIST_PATH = "/artist/%s?f_app=true";
    private static final String BETA_ARTIST_PATH = "/artist/%s?f_app=true";
    private static final String RELEASE_ARTIST_PATH = "/artist/%s?f_app=true";
    private static final String LOCAL_ARTIST_PATH = "/artist/%s?f_app=true";

    /**
     * Unlike the other paths, the tickets path has no %s slot to fill.
     */
    private static final String ALPHA_MYTICKETS_PATH = "/user/events?f_app=true";
    private static final String BETA_MYTICKETS_PATH = "/user/events?f_app=true";
    private static final String RELEASE_MYTICKETS_PATH = "/user/events?f_app=true";
    private static final String LOCAL_MYTICKETS_PATH = "/user/events?f_app=true";

    /**
     * Demand suffixes begin with & because every event template already opens its query with ?;
     * the auto mode adds nothing.
     */
    private static final String DEMAND_PATH_AUTO = "";
    private static final String DEMAND_PATH_LOW = "&f_mode=lowDemand";
    private static final String DEMAND_PATH_HIGH = "&f_mode=highDemand";

    /**
     * These values are compared against AppPreference.getICCPDemandType, and any other stored
     * value is treated like AUTO.
     */
    public static final String DEMAND_TYPE_AUTO = "AUTO";
    public static final String DEMAND_TYPE_LOW = "LOW";
    public static final String DEMAND_TYPE_HIGH = "HIGH";

    /**
     * Each country getter passes its four environment hosts to getHost, which picks one by config
     * type; the local entry is plain http on port 8081, while the other three are https.
     */
    static String getUKHost(Context context) {
        String release = "https://www.market-uk.example";
        String alpha = "https://alpha.market-uk.example";
        String beta = "https://beta.market-uk.example";
        String local = "http://iccp.market-uk.example:8081";
        return getHost(context, release, alpha, beta, local);
    }

    static String getIEHost(Context context) {
        String release = "https://www.market-ie.example";
        String alpha = "https://alpha.market-ie.example";
        String beta = "https://beta.market-ie.example";
        String local = "http://iccp.market-ie.example:8081";
        return getHost(context, release, alpha, beta, local);
    }

    static String getAUHost(Context context) {
        String release = "https://www.market-au.example";
        String alpha = "https://alpha.market-au.example";
        String beta = "https://beta.market-au.example";
        String local = "http://iccp.market-au.example:8081";
        return getHost(context, release, alpha, beta, local);
    }

    static String getNZHost(Context context) {
        String release = "https://www.market-nz.example";
        String alpha = "https://alpha.market-nz.example";
        String beta = "https://beta.market-nz.example";
        String local = "http://iccp.market-nz.example:8081";
        return getHost(context, release, alpha, beta, local);
    }

    static String getScheme(Context context) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);
        switch (type) {
            case "alpha":
                result = "https://";
                break;
            case "beta":
                result = "https://";
                break;
            case "release":
                result = "https://";
                break;
            case "local":
                result = "http://";
                break;
            default:
                result = "https://";
                break;
        }
        return result;
    }


    static String getEventPath(Context context) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);

        final String eventPath;
        // The base template is chosen first so the demand suffix can be concatenated onto it
        // afterwards.
        switch (type) {
            case "alpha":
                eventPath = ALPHA_EVENT_PATH;
                break;
            case "beta":
                eventPath = BETA_EVENT_PATH;
                break;
            case "release":
                eventPath = RELEASE_EVENT_PATH;
                break;
            case "local":
                eventPath = LOCAL_EVENT_PATH;
                break;
            default:
                eventPath = RELEASE_EVENT_PATH;
                break;
        }

        // The demand mode is appended for every config type
        final String demandType = AppPreference.getICCPDemandType(context);
        // Example: demand "HIGH" with any config type gives
        // "/event/%s?f_app=true&f_mode=highDemand", while "AUTO" or an unknown value leaves the
        // template unchanged.
        switch (demandType) {
            case DEMAND_TYPE_LOW:
                result = eventPath + DEMAND_PATH_LOW;
                break;
            case DEMAND_TYPE_HIGH:
                result = eventPath + DEMAND_PATH_HIGH;
                break;
            case DEMAND_TYPE_AUTO:
            default:
                result = eventPath + DEMAND_PATH_AUTO;
                break;
        }
        return result;
    }


    static String getArtistPath(Context context) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);
        switch (type) {
            case "alpha":
                result = ALPHA_ARTIST_PATH;
                break;
            case "beta":
                result = BETA_ARTIST_PATH;
                break;
            case "release":
                result = RELEASE_ARTIST_PATH;
                break;
            case "local":
                result = LOCAL_ARTIST_PATH;
                break;
            default:
                result = RELEASE_ARTIST_PATH;
                break;
        }
        return result;
    }


    static String getVenuePath(Context context) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);
        switch (type) {
            case "alpha":
                result = ALPHA_VENUE_PATH;
                break;
            case "beta":
                result = BETA_VENUE_PATH;
                break;
            case "release":
                result = RELEASE_VENUE_PATH;
                break;
            case "local":
                result = LOCAL_VENUE_PATH;
                break;
            default:
                result = RELEASE_VENUE_PATH;
                break;
        }
        return result;
    }


    /**
     * Shared selector for the per-country getters: it returns whichever argument matches the
     * config type, and the release argument for any value outside the four known types.
     */
    private static String getHost(Context context, String release, String alpha, String beta, String local) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);
        switch (type) {
            case "alpha":
                result = alpha;
                break;
            case "beta":
                result = beta;
                break;
            case "release":
                result = release;
                break;
            case "local":
                result = local;
                break;
            default:
                result = release;
                break;
        }
        return result;
    }


    /**
     * This is the only public getter here, and like the others it resolves an unknown type to the
     * release constant.
     */
    public static String getMyTicketsPath(Context context) {
        String result;
        final String type = AppPreference.getICCPConfigType(context);
        switch (type) {
            case "alpha":
                result = ALPHA_MYTICKETS_PATH;
                break;
            case "beta":
                result = BETA_MYTICKETS_PATH;
                break;
            case "release":
                result = RELEASE_MYTICKETS_PATH;
                break;
            case "local":
                result = LOCAL_MYTICKETS_PATH;
                break;
            default:
                result = RELEASE_MYTICKETS_PATH;
                break;
        }
        return result;
    }
}

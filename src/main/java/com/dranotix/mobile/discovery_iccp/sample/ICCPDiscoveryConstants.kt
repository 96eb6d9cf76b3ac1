/*
 * Holds fixed settings for four markets (UK, Ireland, Australia, New Zealand), along with
 * analytics platform names, domain prefixes, data keys and event action names. Everything sits in
 * one companion object, so callers read it without an instance. Each market has an id, a display
 * name, a build suffix, ISO 3166 country codes, a map from market id to region id, and a JSON
 * document of supported hosts and paths. Nothing changes after class loading: the four maps are
 * built once when the companion initialises, and every other member is a compile-time constant.
 */
package com.dranotix.mobile.discovery_iccp.sample

import kotlin.Pair
import kotlin.collections.mapOf

/**
 * The class declares nothing of its own; all members live in the companion object.
 */
class ICCPDiscoveryConstants {
    /**
     * const val members are inlined into calling code at compile time, so changing one needs its
     * callers recompiled, while the map vals are read through the companion at run time.
     */
    companion object {

        /***********************************************************************************************************************
         *
         *
         *      UK Market constants
         *
         *
         **********************************************************************************************************************/
        const val UK_MARKET_ID = 201
        const val UK_MARKET_NAME =
            "United Kingdom of Great Britain and Northern Ireland"
        const val UK_MARKET_BUILD_SUFFIX = "UK"
        /**
         * Alpha-2 and numeric codes follow ISO 3166-1; here GB pairs with 826.
         */
        const val UK_MARKET_ISO3166_ALPHA_2_CODE = "GB"
        const val UK_MARKET_ISO3166_NUMERIC_CODE = 826

        /**
         * Keys are market ids starting at UK_MARKET_ID, and each value is its key plus 400, e.g.
         * 205 maps to 605. The last two pairs, 208 and 209, are the same entries as
         * IE_MARKET_TO_REGION_MAP. Calling get with a key not listed returns null.
         */
        val UK_MARKET_TO_REGION_MAP = mapOf(
            Pair(201, 601),
            Pair(202, 602),
            Pair(203, 603),
            Pair(204, 604),
            Pair(205, 605),
            Pair(206, 606),
            Pair(207, 607),
            Pair(208, 608),
            Pair(209, 609))

        const val UK_SUPPORTED_URLS_JSON =
            """{"supportedUrls":[{"hosts":["https://www.shop-uk.example","https://alpha.shop-uk.example","https://beta.shop-uk.example","http://iccp.shop-uk.example:8081","https://www.shop-ie.example","https://alpha.shop-ie.example","https://beta.shop-ie.example","http://iccp.shop-ie.example:8081"],"paths":["/search","/artist/*","/event/*","/venue/*","/venueartist/*/*","/section/*","/category/*/*","/browse/*/*","/browse/*/*/*","/*/artist/*","/*/event/*","/*/venue/*","/*/venueartist/*/*"]}]}"""

        /***********************************************************************************************************************
         *
         *
         *      Ireland Market constants
         *
         *
         **********************************************************************************************************************/
        const val IE_MARKET_ID = 208
        const val IE_MARKET_NAME = "Ireland"
        const val IE_MARKET_BUILD_SUFFIX = "IE"
        const val IE_MARKET_ISO3166_ALPHA_2_CODE = "IE"
        const val IE_MARKET_ISO3166_NUMERIC_CODE = 372

        /**
         * Same two pairs as the tail of the UK map, each value the key plus 400.
         */
        val IE_MARKET_TO_REGION_MAP = mapOf(
            Pair(208, 608),
            Pair(209, 609))

        /**
         * Same path list as the other markets, with only the four shop-ie hosts.
         */
        const val IE_SUPPORTED_URLS_JSON =
            """{"supportedUrls":[{"hosts":["https://www.shop-ie.example","https://alpha.shop-ie.example","https://beta.shop-ie.example","http://iccp.shop-ie.example:8081"],"paths":["/search","/artist/*","/event/*","/venue/*","/venueartist/*/*","/section/*","/category/*/*","/browse/*/*","/browse/*/*/*","/*/artist/*","/*/event/*","/*/venue/*","/*/venueartist/*/*"]}]}"""

        /***********************************************************************************************************************
         *
         *
         *      Australia Market constants
         *
         *
         **********************************************************************************************************************/
        const val AU_MARKET_ID = 301
        const val AU_MARKET_NAME = "Australia"
        const val AU_MARKET_BUILD_SUFFIX = "AU"
        const val AU_MARKET_ISO3166_ALPHA_2_CODE = "AU"
        const val AU_MARKET_ISO3166_NUMERIC_CODE = 36
        /**
         * Same structure and paths as the UK document, with the four shop-au hosts.
         */
        const val AU_SUPPORTED_URLS_JSON =
            """{"supportedUrls":[{"hosts":["https://www.shop-au.example","https://alpha.shop-au.example","https://beta.shop-au.example","http://iccp.shop-au.example:8081"],"paths":["/search","/artist/*","/event/*","/venue/*","/venueartist/*/*","/section/*","/category/*/*","/browse/*/*","/browse/*/*/*","/*/artist/*","/*/event/*","/*/venue/*","/*/venueartist/*/*"]}]}"""

        /**
         * Values run from 701 upward in key order, but the keys skip 306, so from 307 on each
         * value is the key plus 399, e.g. 308 gives 707; looking up 306 returns null.
         */
        val AU_MARKET_TO_REGION_MAP = mapOf(
            Pair(301, 701),
            Pair(302, 702),
            Pair(303, 703),
            Pair(304, 704),
            Pair(305, 705),
            Pair(307, 706),
            Pair(308, 707)
        )

        /***********************************************************************************************************************
         *
         *
         *      New Zealand Market constants
         *
         *
         **********************************************************************************************************************/
        const val NZ_MARKET_ID = 350
        const val NZ_MARKET_NAME = "New Zealand"
        const val NZ_MARKET_BUILD_SUFFIX = "NZ"
        const val NZ_MARKET_ISO3166_ALPHA_2_CODE = "NZ"
        const val NZ_MARKET_ISO3166_NUMERIC_CODE = 554
        const val NZ_SUPPORTED_URLS_JSON =
            """{"supportedUrls":[{"hosts":["https://www.shop-nz.example","https://alpha.shop-nz.example","https://beta.shop-nz.example","http://iccp.shop-nz.example:8081"],"paths":["/search","/artist/*","/event/*","/venue/*","/venueartist/*/*","/section/*","/category/*/*","/browse/*/*","/browse/*/*/*","/*/artist/*","/*/event/*","/*/venue/*","/*/venueartist/*/*"]}]}"""

        /**
         * Each value is the key plus 400, e.g. 351 maps to 751.
         */
        val NZ_MARKET_TO_REGION_MAP = mapOf(
            Pair(350, 750),
            Pair(351, 751),
            Pair(352, 752))


        /***********************************************************************************************************************
         *
         *
         *      Platform constants for analytics
         *
         *
         **********************************************************************************************************************/
        const val ANALYTICS_PLATFORM_CCP_UPPERCASE = "CCP"
        /**
         * The upper and lower case forms are separate literals rather than derived from each
         * other, so renaming a platform means changing both.
         */
        const val ANALYTICS_PLATFORM_CCP_LOWERCASE = "ccp"
        const val ANALYTICS_PLATFORM_ICCP_UPPERCASE = "ICCP"
        const val ANALYTICS_PLATFORM_ICCP_LOWERCASE = "iccp"


        /***********************************************************************************************************************
         *
         *
         *      Domains and markets name for analytics
         *
         *
         **********************************************************************************************************************/
        const val ANALYTICS_DOMAIN_AU = "TM_AU:"
        /**
         * Each domain prefix ends with a colon, so a name can follow it directly.
         */
        const val ANALYTICS_DOMAIN_IE = "TM_IE:"
        const val ANALYTICS_DOMAIN_NZ = "TM_NZ:"
        const val ANALYTICS_DOMAIN_UK = "TM_UK:"
        const val ANALYTICS_DOMAIN_MOBILE = "TM_Mob:"

        /***********************************************************************************************************************
         *
         *
         *      Analytics constant keys
         *
         *
         **********************************************************************************************************************/
        const val ANALYTICS_KEY_GOOGLE_LABEL = "Google.Label"
        /**
         * Key names for the Google label and category fields;
         * ANALYTICS_VALUE_GOOGLE_CATEGORY_FAVORITES is a value for the category key, not a key
         * itself.
         */
        const val ANALYTICS_KEY_GOOGLE_CATEGORY = "Google.Category"
        const val ANALYTICS_VALUE_GOOGLE_CATEGORY_FAVORITES = "Favorites"
        /**
         * Keys are dotted paths into the analytics data; the ADP, VDP and VADP groups differ only
         * in their artist., venue. or venueartist. prefix.
         */
        const val ANALYTICS_PAGE_NAME = "page.pageInfo.pageName"
        const val ANALYTICS_ADP_ARTIST_ID = "artist.id"
        const val ANALYTICS_ADP_ARTIST_NAME = "artist.name"
        const val ANALYTICS_VDP_VENUE_ID = "venue.id"
        const val ANALYTICS_VDP_VENUE_NAME = "venue.name"
        const val ANALYTICS_VADP_ARTIST_ID = "venueartist.artist.id"
        const val ANALYTICS_VADP_ARTIST_NAME = "venueartist.artist.name"
        const val ANALYTICS_VADP_VENUE_ID = "venueartist.venue.id"
        const val ANALYTICS_VADP_VENUE_NAME = "venueartist.venue.name"

        /***********************************************************************************************************************
         *
         *
         *      Analytics custom event action
         *
         *
         **********************************************************************************************************************/
        const val ANALYTICS_ACTION_FAVORING_ARTIST = "TM_Mob: Add Artist to Favorites"
        /**
         * Each action name repeats the text of ANALYTICS_DOMAIN_MOBILE as a literal instead of
         * referring to it, so changing that prefix leaves these strings unchanged.
         */
        const val ANALYTICS_ACTION_UNFAVORING_ARTIST = "TM_Mob: Remove Artist from Favorites"
        const val ANALYTICS_ACTION_FAVORING_EVENT = "TM_Mob: Add Event to Favorites"
        const val ANALYTICS_ACTION_UNFAVORING_EVENT = "TM_Mob: Remove Event to Favorites"
        const val ANALYTICS_ACTION_FAVORING_VENUE = "TM_Mob: Add Venue to Favorites"
        const val ANALYTICS_ACTION_UNFAVORING_VENUE = "TM_Mob: Remove Venue to Favorites"
        const val ANALYTICS_ACTION_OPEN_NOT_SUPPORTED = "TM_Mob: ICCP-Discovery: Open unsupported URL"
    }
}

/*
 * Gathers the fixed strings and numbers shared by the ICCP code. These are query parameter names
 * and values, URL path segments, result codes and sentinels, the JavaScript interface name, and
 * analytics keys.
 */
package com.dranotix.mobile.discovery_iccp.data

/**
 * Contains constants concerning ICCP
 */
class ICCPConstants {
    companion object {
        const val URL_EMPTY_PAGE = "about:blank"
        const val URL_QUERY_PARAM_NAME_ICCP = "f_app"
        const val URL_QUERY_PARAM_VALUE_ICCP = "true"
        const val URL_QUERY_PARAM_NAME_REGION = "region"
        const val URL_QUERY_PARAM_NAME_SEARCH = "q"
        const val URL_PATH_SEGMENT_ARTIST = "artist"
        const val URL_PATH_SEGMENT_BROWSE = "browse"
        const val URL_PATH_SEGMENT_CATEGORY = "category"
        const val URL_PATH_SEGMENT_EVENT = "event"
        const val URL_PATH_SEGMENT_SEARCH = "search"
        const val URL_PATH_SEGMENT_SECTION = "section"
        const val URL_PATH_SEGMENT_VENUE = "venue"
        const val URL_PATH_SEGMENT_VENUEARTIST = "venueartist"
        /**
         * Returned by getCategory when no matcher matches. -1 is the same value as
         * UriMatcher.NO_MATCH, which getCategory skips.
         */
        const val URL_NOT_SUPPORTED = -1
        /**
         * The code every path gets when the categoriser is built from supported URLs.
         */
        const val URL_SUPPORTED = 1
        /**
         * Returned by ICCPConfigRegions.getRegionId and getMarketId when no pair matches.
         */
        const val INVALID_REGION_ID = -1
        const val INVALID_MARKET_ID = -1
        const val JAVA_SCRIPT_INTERFACE_NAME = "android"
        /**
         * Analytics key names; several share prefixes (artist., venue., venueartist.) that match
         * the path segment constants above.
         */
        const val ANALYTICS_PAGE_TITLE = "pageTitle"
        const val ANALYTICS_DESTINATION_URL = "page.pageInfo.destinationURL"
        const val ANALYTICS_EDP_EVENT_NAME = "page.attributes.eventName"
        const val ANALYTICS_ADP_ARTIST_ID = "artist.id"
        const val ANALYTICS_VDP_VENUE_ID = "venue.id"
        const val ANALYTICS_VDP_VENUE_NAME = "venue.name"
        const val ANALYTICS_ADP_ARTIST_NAME = "artist.name"
        const val ANALYTICS_VADP_ARTIST_ID = "venueartist.artist.id"
        const val ANALYTICS_VADP_VENUE_NAME = "venueartist.venue.name"
        const val ANALYTICS_VADP_VENUE_ID = "venueartist.venue.id"
        const val ANALYTICS_VADP_ARTIST_NAME = "venueartist.artist.name"
        const val ANALYTICS_CATEGORY_NAME = "category.major.title"
    }
}

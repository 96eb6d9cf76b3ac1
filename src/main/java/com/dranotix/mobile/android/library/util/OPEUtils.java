/*
 * Classifies event records from search suggestions, search results and event details as
 * third-party or shell events, which decides how a caller treats them. The suggestion and result
 * overloads call an event third-party when it carries a discovery id. They call it a shell when it
 * has no discovery id but has an external URL outside the six listed host prefixes. The details
 * overload instead checks the source string. All shell checks share the private host matcher, and
 * the search-results check also requires the app's package to carry the "na" country suffix.
 */
package com.dranotix.mobile.android.library.util;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

public class OPEUtils {

    private static final String TM_WWW_DOMAIN = "www.ticketmaster.";
    private static final String TM_WWW1_DOMAIN = "www1.ticketmaster.";
    private static final String LN_WWW_DOMAIN = "www.obrenor.";
    private static final String LN_WWW1_DOMAIN = "www1.obrenor.";
    private static final String LN_CONCERTS_DOMAIN = "concerts.obrenor.";
    private static final String LN_CONCERTS1_DOMAIN = "concerts1.obrenor.";

    private OPEUtils() {
    }

    /**
     * Only the presence of a discovery id matters here; the URL is never inspected.
     */
    public static boolean isThirdPartyEvent(SearchSuggestionsEventData searchSuggestionsEventData) {
        return !TmUtil.isEmpty(searchSuggestionsEventData.discoveryId());
    }

    /**
     * Unlike the search-results overload, this version does not require the North America package
     * suffix.
     */
    public static boolean isShellEvent(SearchSuggestionsEventData searchSuggestionsEventData) {
        return (TmUtil.isEmpty(searchSuggestionsEventData.discoveryId())
                && !TmUtil.isEmpty(searchSuggestionsEventData.externalUrl())
                && !containsTmOrLnDomain(searchSuggestionsEventData.externalUrl()));
    }

    public static boolean isThirdPartyEvent(SearchResultsEventData searchResultEventData) {
        return !TmUtil.isEmpty(searchResultEventData.discoveryId());
    }

    /**
     * All four conditions must hold, so the same data with a discovery id, or in a non-"na" build,
     * is never a shell.
     */
    public static boolean isShellEvent(SearchResultsEventData searchResultEventData) {
        return (TmUtil.isEmpty(searchResultEventData.discoveryId())
                && !TmUtil.isEmpty(searchResultEventData.externalUrl())
                && !containsTmOrLnDomain(searchResultEventData.externalUrl())
                && isNorthAmericaEvent());
    }

    /**
     * The source must equal "tmr", ignoring case, for example "TMR"; any other value, including
     * empty, gives false.
     */
    public static boolean isThirdPartyEvent(DiscoveryEventDetailsData discoveryEventDetailsData) {
        return "tmr".equalsIgnoreCase(discoveryEventDetailsData.source());
    }

    /**
     * The URL's emptiness is not checked here; only the host match excludes an event.
     */
    public static boolean isShellEvent(DiscoveryEventDetailsData discoveryEventDetailsData) {
        return (!isThirdPartyEvent(discoveryEventDetailsData)
                && !containsTmOrLnDomain(discoveryEventDetailsData.url()));
    }

    private static boolean containsTmOrLnDomain(String url) {
        return url.contains(TM_WWW_DOMAIN)
                || url.contains(TM_WWW1_DOMAIN)
                || url.contains(LN_WWW_DOMAIN)
                || url.contains(LN_WWW1_DOMAIN)
                || url.contains(LN_CONCERTS_DOMAIN)
                || url.contains(LN_CONCERTS1_DOMAIN);
    }

    /**
     * The result depends only on the build's package-name suffix, not on any event data.
     */
    public static boolean isNorthAmericaEvent() {
        return SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase("na");
    }
}

/*
 * Callbacks that a discovery screen reports to its host, built on the analytics listener. Page
 * kinds come in pairs: a shouldLoad method that returns a Boolean, and a matching on...Loaded
 * notification. Each receives the Uri and an Int category, plus any ids or search text, which may
 * be null.
 */
package com.dranotix.mobile.discovery_iccp

import android.net.Uri

import com.dranotix.mobile.discovery_iccp.analytics.UnifiedAnalyticsListener

interface ICCPDiscoveryListener : UnifiedAnalyticsListener {
    fun shouldLoadHome(uri: Uri, category: Int): Boolean
    fun shouldLoadVenue(venueID: String?, uri: Uri, category: Int): Boolean
    fun shouldLoadArtist(artistID: String?, uri: Uri, category: Int): Boolean
    fun shouldLoadVenueArtist(venueID: String?, artistID: String?, uri: Uri, category: Int): Boolean
    fun shouldLoadEvent(eventID: String?, uri: Uri, category: Int): Boolean
    fun shouldLoadSearch(searchText: String?, uri: Uri, category: Int): Boolean
    fun shouldLoadSupported(uri: Uri, category: Int): Boolean
    fun shouldLoadNotSupported(uri: Uri, category: Int): Boolean

    fun onHomeLoaded(uri: Uri, category: Int)
    fun onVenueLoaded(venueID: String?, uri: Uri, category: Int)
    fun onArtistLoaded(artistID: String?, uri: Uri, category: Int)
    fun onVenueArtistLoaded(venueID: String?, artistID: String?, uri: Uri, category: Int)
    fun onEventLoaded(eventID: String?, uri: Uri, category: Int)
    fun onSearchLoaded(searchText: String?, uri: Uri, category: Int)
    fun onSupportedLoaded(uri: Uri, category: Int)
    fun onNotSupportedLoaded(uri: Uri, category: Int)

    /**
     * These are requests outside page navigation: the location picker, a market and region change,
     * and a new page title.
     */
    fun onLocationChangeRequested()
    fun onMarketChanged(marketId: Int, regionId: Int)
    fun onPageTitleUpdated(pageTitle: CharSequence)

    /**
     * The category pair follows the same shouldLoad and on...Loaded pattern, using a nullable
     * array of category strings.
     */
    fun shouldLoadCategory(categories: Array<String>?, uri: Uri, category: Int): Boolean
    fun onCategoryLoaded(categories: Array<String>?, uri: Uri, category: Int)
}

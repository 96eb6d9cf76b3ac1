/*
 * Derives a page title from page loads and page view tracking maps and passes it to the proxy's
 * onPageTitleUpdated. Each page load callback records its Uri. didViewPage stores the tracking map
 * and may replace the Uri with the map's destination URL. Both paths then call displayTitle, which
 * picks a title from the kind of Uri, preferring the map's pageTitle, then a page-specific
 * tracking key, then a string resource. A page view with a destination URL can drop the next page
 * load so its title is not overwritten, and a title update received through onPageTitleUpdated
 * clears the stored Uri and map.
 */
package com.dranotix.mobile.discovery_iccp

import android.content.Context
import android.net.Uri
import android.util.Log

import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery
import com.dranotix.mobile.discovery_iccp.data.cart.Cart
import com.dranotix.mobile.discovery_iccp.data.transaction.Product
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction

class ICCPDiscoveryTitleHelper(
    private val context: Context,
    private val proxy: ICCPDiscoveryListenerProxy
) : ICCPDiscoveryListener {

    private val TAG: String = "ICCP-Title"
    private var config: ICCPConfigDiscovery? = null
    private var environment: String? = null
    // Uri is passed in Page Load, Tracking Map is passed in Page View
    private var uri: Uri? = null
    private var params: Map<String, String>? = null
    // Page Views are prioritized over Page Loads
    private var skipNextPageLoad: Boolean = false
    // Uri of the last page load not yet matched by a page view
    private var lastPageLoadUri: Uri? = null

    /**
     * Keeps the config and environment only when the environment is non-empty and listed in the
     * config's endpoint environments; otherwise the earlier values stay.
     */
    fun setConfig(config: ICCPConfigDiscovery, environment: String) {
        if (environment.isEmpty())
            return

        if (!config.endpoints?.environments!!.contains(environment)) {
            return
        } else {
            this.config = config
            this.environment = environment
        }
    }

    /**
     * Any non-empty environment is accepted when no config or no environment list is set; with a
     * list, unlisted names are ignored. Unlike setConfig, the config is never changed here.
     */
    fun setEnvironment(newEnvironment: String) {
        if (newEnvironment.isEmpty())
            return

        if (this.config != null && this.config?.endpoints?.environments != null
            && !this.config?.endpoints?.environments!!.contains(newEnvironment)) {
            return
        } else {
            this.environment = newEnvironment
        }
    }

    override fun onArtistLoaded(artistID: String?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onCategoryLoaded(categories: Array<String>?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onEventLoaded(eventID: String?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onHomeLoaded(uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onNotSupportedLoaded(uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onSearchLoaded(searchText: String?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onSupportedLoaded(uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onVenueLoaded(venueID: String?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    override fun onVenueArtistLoaded(venueID: String?, artistID: String?, uri: Uri, category: Int) {
        countPageLoad(uri)
    }

    /**
     * Cart, action, transaction, market and location callbacks produce no title and do nothing.
     */
    override fun didAddToCart(cart: Cart, products: List<Product>, customAttributes: Map<String, String>) {
        return
    }

    override fun didPerformActionWith(action: Map<String, String>) {
        return
    }

    override fun didTransaction(transaction: Transaction, products: List<Product>, customAttributes: Map<String, String>) {
        return
    }

    override fun didViewPage(pageView: Map<String, String>) {
        countTracking(pageView)
    }

    /**
     * Every shouldLoad callback returns true, so no load is blocked here.
     */
    override fun shouldLoadArtist(artistID: String?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadCategory(categories: Array<String>?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadEvent(eventID: String?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadHome(uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadNotSupported(uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadSearch(searchText: String?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadSupported(uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadVenue(venueID: String?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun shouldLoadVenueArtist(venueID: String?, artistID: String?, uri: Uri, category: Int): Boolean {
        return true
    }

    override fun onMarketChanged(marketId: Int, regionId: Int) {
        return
    }

    override fun onLocationChangeRequested() {
        return
    }

    /**
     * Clears uri and params, so a later page view without a destination URL shows nothing until a
     * page load sets a Uri again; skipNextPageLoad and lastPageLoadUri are left as they are.
     */
    override fun onPageTitleUpdated(pageTitle: CharSequence) {
        reset()
    }

    /**
     * Drops exactly one page load after a page view set skipNextPageLoad. Otherwise the Uri is
     * replaced, while params from an earlier page view remain until reset and still feed
     * displayTitle.
     */
    private fun countPageLoad(uri: Uri) {
        if (skipNextPageLoad) {
            skipNextPageLoad = false
            Log.d(TAG, "Skipping page load title because of tracking title")
            return
        }

        this.uri = uri
        // Remembered so that a page view for this same Uri arriving afterwards does not drop the
        // next, unrelated page load.
        lastPageLoadUri = uri
        Log.d(TAG, "Setting page load title")
        displayTitle()
    }

    private fun countTracking(params: Map<String, String>) {
        this.params = params

        // overrides page load title if uri exists
        val trackingUri = params["page.pageInfo.destinationURL"]
        // Without a destination URL the stored Uri and the skip flag stay as they were, and the
        // title uses this map with the last page load's Uri.
        if (trackingUri != null) {
            uri = Uri.parse(trackingUri)
            // The next page load is dropped once, so a page view carrying a destination URL keeps
            // its title even when the page load for the same page arrives after it. If that page
            // load already arrived, nothing is dropped.
            skipNextPageLoad = uri != lastPageLoadUri
        }
        // Cleared after every page view, so a second page view for the same Uri with no page load
        // in between sets the skip flag again. Example: load X then view X leaves the flag false;
        // another view X then sets it true.
        lastPageLoadUri = null

        Log.d(TAG, "Setting tracking title")
        displayTitle()
    }

    private fun reset() {
        uri = null
        params = null
    }

    private fun displayTitle() {
        // No title is produced until a Uri is set by a page load or a destination URL.
        uri?.let { uri ->
            val trackingTitle = params?.get("pageTitle")

            // Branches are tested in order, so a Uri matching several checks takes the first. Uris
            // matching none use the same default resource as home.
            when {
                uri.isArtist() -> {
                    val artistName = params?.get("artist.name")
                    proxy.onPageTitleUpdated(trackingTitle ?: artistName
                            ?: context.getString(R.string.title_artist))
                }
                uri.isCategory() -> {
                    val category = params?.get("category.major.title")
                    proxy.onPageTitleUpdated(trackingTitle ?: category
                            ?: context.getString(R.string.title_category))
                }
                uri.isEvent() -> {
                    val eventName = params?.get("page.attributes.eventName")
                    proxy.onPageTitleUpdated(trackingTitle ?: eventName
                            ?: context.getString(R.string.title_event))
                }
                uri.isHome() -> {
                    proxy.onPageTitleUpdated(trackingTitle
                            ?: context.getString(R.string.title_ticketmaster))
                }
                uri.isSearch() -> {
                    proxy.onPageTitleUpdated(trackingTitle
                            ?: context.getString(R.string.title_search))
                }
                uri.isVenue() -> {
                    val venueName = params?.get("venue.name")
                    proxy.onPageTitleUpdated(trackingTitle ?: venueName
                            ?: context.getString(R.string.title_venue))
                }
                uri.isVenueArtist() -> {
                    // Each part falls back on its own, so with only venueartist.artist.name set to
                    // A the title is "A at " followed by the venue resource string.
                    val artistName = params?.get("venueartist.artist.name")
                            ?: context.getString(R.string.title_artist)
                    val venueName = params?.get("venueartist.venue.name")
                            ?: context.getString(R.string.title_venue)
                    proxy.onPageTitleUpdated(trackingTitle ?: "$artistName at $venueName")
                }
                else -> {
                    proxy.onPageTitleUpdated(trackingTitle
                            ?: context.getString(R.string.title_ticketmaster))
                }
            }
        }
    }

}

/*
 * Receives discovery-page JavaScript calls, parses each JSON payload with Gson into a data class,
 * and forwards the result to a DiscoveryListener; calls whose payload carries nothing needed just
 * fire the matching callback. Supported-URL lists are also routed to an internal DiscoveryJsClient
 * so the URL matcher is built whatever the listener does. setListener swaps the listener here and
 * in UnifiedJsInterface together.
 */
package com.dranotix.mobile.discovery

import android.webkit.JavascriptInterface
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.dranotix.mobile.discovery.data.ArraySupportedUrl
import com.dranotix.mobile.discovery.data.Error
import com.dranotix.mobile.discovery.data.EventID
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.Location
import com.dranotix.mobile.discovery.data.PageTitle
import com.dranotix.mobile.discovery.data.Search
import com.dranotix.mobile.discovery.data.SearchSuggestion
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface

class DiscoveryJsInterface(listener: DiscoveryListener) : UnifiedJsInterface(listener) {

    /**
     * Typed copy of the listener that the base class also holds; setListener updates both so they
     * stay the same object.
     */
    private var listener: DiscoveryListener? = null
    private var discoverJsClient = DiscoveryJsClient()

    init {
        this.listener = listener
    }

    @JavascriptInterface
    fun appviewPresentError(json: String) {
        // Gson returns null for an empty or "null" payload, so the !! then throws inside the
        // bridge call; malformed JSON throws a JsonSyntaxException instead.
        val error = Gson().fromJson(json, Error::class.java)
        listener?.didPresentError(error!!)
    }

    @JavascriptInterface
    fun appviewSetSupportedURLs(json: String) {
        val suppportList = Gson().fromJson(json, ArraySupportedUrl::class.java)
        listener?.didSetSupportedUrls(suppportList!!)
        // Runs after the listener, so the host sees the list first; the matcher is still built
        // when listener is null.
        discoverJsClient.didSetSupportedUrls(suppportList!!)
    }

    @JavascriptInterface
    fun appviewSignIn(json: String) {
        // The payload is ignored and only the event is forwarded, as in the location request,
        // search and share-button calls below.
        listener?.didRequestSignIn()
    }

    @JavascriptInterface
    fun appviewGoToEventDetailsPage(json: String) {
        val eventId = Gson().fromJson(json, EventID::class.java)
        // Only the eventID string is passed on; a null parse result throws here when eventID is
        // read.
        listener?.didLoadEvent(eventId.eventID)
    }

    @JavascriptInterface
    fun appviewGetCurrentLocation(json: String) {
        listener?.didRequestCurrentLocation()
    }

    @JavascriptInterface
    fun appviewLocationDidChange(json: String) {
        val location = Gson().fromJson(json, Location::class.java)
        listener?.didUpdateCurrentLocation(location!!)
    }

    @JavascriptInterface
    fun appviewSetTitle(json: String) {
        val pageTitle = Gson().fromJson(json, PageTitle::class.java)
        listener?.didSetTitle(pageTitle.title)
    }

    @JavascriptInterface
    fun appviewDidSearch(json: String) {
        val search = Gson().fromJson(json, Search::class.java)
        listener?.didSearchWith(search!!)
    }

    @JavascriptInterface
    fun appviewDidSelectSearchSuggest(json: String) {
        val searchSuggestions = Gson().fromJson(json, SearchSuggestion::class.java)
        listener?.didSelectSearchSuggestion(searchSuggestions!!)
    }

    @JavascriptInterface
    fun appviewSearchDidAppear(json: String) {
        listener?.didShowSearch()
    }

    @JavascriptInterface
    fun appviewSearchDidDisappear(json: String) {
        listener?.didDismissSearch()
    }

    @JavascriptInterface
    fun appviewShowShareButton(json: String) {
        listener?.showShareButton()
    }

    @JavascriptInterface
    fun appviewHideShareButton(json: String) {
        listener?.hideShareButton()
    }

    @VisibleForTesting
    fun setListener(listener: DiscoveryListener) {
        super.setListener(listener)
        this.listener = listener
    }

    @JavascriptInterface
    fun appviewShowFavState(json: String) {
        val favState = Gson().fromJson(json, FavoriteState::class.java)
        listener?.showFavState(favState)
    }
}

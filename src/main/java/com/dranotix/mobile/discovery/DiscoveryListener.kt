/*
 * Callbacks a host implements to react to the discovery web page: DiscoveryJsInterface calls most
 * of them with Gson-parsed payloads, while the page-load ones take URLs and a WebView.
 * DiscoveryJsClient is a no-op implementation apart from supported-URL handling.
 */
package com.dranotix.mobile.discovery

import android.webkit.WebView
import com.dranotix.mobile.discovery.data.ArraySupportedUrl
import com.dranotix.mobile.discovery.data.Error
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.Location
import com.dranotix.mobile.discovery.data.Search
import com.dranotix.mobile.discovery.data.SearchSuggestion
import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface DiscoveryListener : UnifiedWebListener{
    fun didPresentError(error: Error)
    fun didRequestSignIn()
    fun didLoadHome(url: String)
    fun didLoadEvent(eventId: String)
    fun didLoadNonHome(url: String)
    fun didSearchWith(query: Search)
    fun didSelectSearchSuggestion(suggestion: SearchSuggestion)
    fun didLaunchExternalUrl(url: String)
    fun didSignOut()
    fun didSetSupportedUrls(urls: ArraySupportedUrl)
    fun didUpdateCurrentLocation(location: Location)
    fun didSetTitle(title: String)
    fun didRequestCurrentLocation()
    fun didDismissSearch()
    fun didShowSearch()
    fun showFavState(favoriteState: FavoriteState)
    fun showShareButton()
    fun hideShareButton()
    /**
     * onPageStarted and onPageFinished take non-null URLs, while onPageCommitVisible accepts a
     * nullable view and url, so implementers must handle null there.
     */
    fun onPageStarted(url: String)
    fun onPageFinished(url: String)
    fun onPageCommitVisible(view: WebView?, url: String?)
}

/*
 * Implements every DiscoveryListener callback as a no-op except didSetSupportedUrls, which builds
 * the supported-URL matcher through DiscoveryUtils. DiscoveryJsInterface keeps one instance and
 * calls it after the host listener, so the matcher is built from the page's list even when the
 * host listener ignores the list or is null.
 */
package com.dranotix.mobile.discovery

import android.webkit.WebView
import com.dranotix.mobile.discovery.data.ArraySupportedUrl
import com.dranotix.mobile.discovery.data.Error
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.Location
import com.dranotix.mobile.discovery.data.Search
import com.dranotix.mobile.discovery.data.SearchSuggestion
import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction

class DiscoveryJsClient : DiscoveryListener {

    /**
     * Empty bodies satisfy the interface; these callbacks, including the ones that come through
     * UnifiedWebListener, have no effect.
     */
    override fun didPresentError(error: Error) {}

    override fun didRequestSignIn() {}

    override fun didLoadHome(url: String) {}

    override fun didLoadEvent(eventId: String) {}

    override fun didLoadNonHome(url: String) {}

    override fun didAddToCart(cart: Cart, products: List<Product>, customAttributes: Map<String, String>) {}

    override fun didTransaction(transaction: Transaction, products: List<Product>, customAttributes: Map<String, String>) {}

    override fun didSearchWith(query: Search) {}

    override fun didSelectSearchSuggestion(suggestion: SearchSuggestion) {}

    override fun didLaunchExternalUrl(url: String) {}

    override fun didSignOut() {}

    override fun didSetSupportedUrls(urls: ArraySupportedUrl) {
        // Only the supportedUrl field of the parsed wrapper is passed on. This class holds no
        // state, so every instance makes the same call.
        DiscoveryUtils.createSupportedUrlMatcher(urls.supportedUrl)
    }

    override fun didUpdateCurrentLocation(location: Location) {}

    override fun didSetTitle(title: String) {}

    override fun didPerformActionWith(action: Map<String, String>) {}

    override fun didViewPage(pageView: Map<String, String>) {}

    override fun onUpdateLogin() {}

    override fun onShowSignIn() {}

    override fun didRequestCurrentLocation() {}

    override fun didDismissSearch() {}

    override fun didShowSearch() {}

    override fun onLoginStatusRequested() {}

    override fun showFavState(favoriteState: FavoriteState) {}

    override fun showShareButton() {}

    override fun hideShareButton() {}

    override fun onPageStarted(url: String) {}

    override fun onPageFinished(url: String) {}

    override fun onPageCommitVisible(view: WebView?, url: String?) {}
}

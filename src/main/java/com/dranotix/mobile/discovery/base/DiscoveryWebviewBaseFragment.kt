/*
 * Declares an Android Fragment that also implements DiscoveryListener, so a single object can
 * serve as a screen and receive that interface's callbacks. It holds no fields or shared state,
 * and no order of calls is enforced here. Every callback is declared as an override, with each
 * one's behaviour left to its body.
 */
package com.dranotix.mobile.discovery.base

import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.dranotix.mobile.discovery.DiscoveryListener
import com.dranotix.mobile.discovery.data.ArraySupportedUrl
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.Location
import com.dranotix.mobile.discovery.data.Search
import com.dranotix.mobile.discovery.data.SearchSuggestion
import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction

/**
 * The empty primary constructor gives the class a public no-argument constructor, which Android
 * needs in order to recreate a Fragment by reflection after process death or a configuration
 * change.
 */
class DiscoveryWebviewBaseFragment(): Fragment(), DiscoveryListener {

    override fun didSetSupportedUrls(urls: ArraySupportedUrl) {
        TODO("not implemented")
    }

    override fun didLoadEvent(eventId: String) {
        TODO("not implemented")
    }

    override fun didLoadHome(url: String) {
        TODO("not implemented")
    }

    override fun didLoadNonHome(url: String) {
        TODO("not implemented")
    }

    override fun didShowSearch() {
        TODO("not implemented")
    }

    override fun didLaunchExternalUrl(url: String) {
        TODO("not implemented")
    }

    override fun didRequestSignIn() {
        TODO("not implemented")
    }

    override fun didSignOut() {
        TODO("not implemented")
    }

    override fun didRequestCurrentLocation() {
        TODO("not implemented")
    }

    override fun didUpdateCurrentLocation(location: Location) {
        TODO("not implemented")
    }

    override fun didSetTitle(title: String) {
        TODO("not implemented")
    }

    /**
     * The type is fully qualified because the name Error on its own would resolve to the Error
     * type that Kotlin imports by default, not to the project's data class.
     */
    override fun didPresentError(error: com.dranotix.mobile.discovery.data.Error) {
        TODO("not implemented")
    }

    override fun didSearchWith(query: Search) {
        TODO("not implemented")
    }

    override fun didSelectSearchSuggestion(suggestion: SearchSuggestion) {
        TODO("not implemented")
    }

    override fun didDismissSearch() {
        TODO("not implemented")
    }

    override fun showShareButton() {
        TODO("not implemented")
    }

    override fun hideShareButton() {
        TODO("not implemented")
    }

    override fun showFavState(favoriteState: FavoriteState) {
        TODO("not implemented")
    }

    override fun onPageStarted(url: String) {
        TODO("not implemented")
    }

    override fun onPageFinished(url: String) {
        TODO("not implemented")
    }

    /**
     * Unlike onPageStarted and onPageFinished, this override also receives the WebView, and both
     * of its parameters are nullable, so any body written here has to handle null for each.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        TODO("not implemented")
    }

    override fun didViewPage(pageView: Map<String, String>) {
        TODO("not implemented")
    }

    override fun didPerformActionWith(action: Map<String, String>) {
        TODO("not implemented")
    }

    /**
     * This callback and didAddToCart share the same shape: a primary record, the list of products
     * involved, and a map of extra string attributes.
     */
    override fun didTransaction(
        transaction: Transaction,
        products: List<Product>,
        customAttributes: Map<String, String>
    ) {
        TODO("not implemented")
    }

    override fun didAddToCart(
        cart: Cart,
        products: List<Product>,
        customAttributes: Map<String, String>
    ) {
        TODO("not implemented")
    }

    override fun onShowSignIn() {
        TODO("not implemented")
    }

    override fun onUpdateLogin() {
        TODO("not implemented")
    }

    override fun onLoginStatusRequested() {
        TODO("not implemented")
    }
}

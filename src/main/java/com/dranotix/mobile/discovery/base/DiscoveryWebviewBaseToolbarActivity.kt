/*
 * Hosts a web view under an app toolbar and opens it on an artist, venue or category page chosen
 * by intent extras. The companion builders write one page extra plus a came-from extra into an
 * intent for this activity, and onCreate reads them back after inflating the layout, setting up
 * the toolbar and registering this activity as the web view's listener and script bridge. The
 * brand color is shared state: setBrandColor and the color-taking load overloads store it, and
 * setToolbarColor and setProgressColor paint it. Most listener callbacks are empty; the
 * page-commit callback hides the progress bar, and back navigation rewinds the web history.
 */
package com.dranotix.mobile.discovery.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.dranotix.mobile.discovery.DiscoveryJsInterface
import com.dranotix.mobile.discovery.DiscoveryListener
import com.dranotix.mobile.discovery.R
import com.dranotix.mobile.discovery.data.ArraySupportedUrl
import com.dranotix.mobile.discovery.data.Error
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.Location
import com.dranotix.mobile.discovery.data.Search
import com.dranotix.mobile.discovery.data.SearchSuggestion
import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.mobile.discovery.databinding.FragmentDiscoveryWebViewBinding

open class DiscoveryWebviewBaseToolbarActivity : AppCompatActivity(), DiscoveryListener {
    /**
     * Assigned in onCreate. The safe-call uses below do nothing before then, and the helpers that
     * use !! need onCreate to have run first.
     */
    private var binding: FragmentDiscoveryWebViewBinding? = null

    /**
     * At most one of artistID, venueID and categoryID is filled per launch, by the branch in
     * onCreate that matches; the others keep their empty defaults.
     */
    private var artistID: String? = ""
    private var venueID: String? = ""
    private var categoryID: String? = ""
    private var cameFrom: String? = ""
    @ColorInt
    private var brandColor = Color.parseColor("#009CDE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_discovery_web_view)
        // Null when the launching intent has no came-from extra.
        cameFrom = intent.getStringExtra(EXTRA_CAME_FROM)
        // The toolbar and web view are set up before any page load, so the listener and script
        // interface are registered when the first page starts loading.
        setupToolbar()
        setupWebview()
        // Only the first matching extra is used, so artist wins over venue and venue over
        // category. The matching branch starts its page load here.
        when {
            intent.hasExtra(EXTRA_ARTIST_ID) -> {
                artistID = intent.getStringExtra(EXTRA_ARTIST_ID)
                loadDiscoveryArtist(artistID!!)
            }
            intent.hasExtra(EXTRA_VENUE_ID) -> {
                venueID = intent.getStringExtra(EXTRA_VENUE_ID)
                loadDiscoveryVenue(venueID!!)
            }
            intent.hasExtra(EXTRA_CATEGORY_PATH) -> {
                categoryID = intent.getStringExtra(EXTRA_CATEGORY_PATH)
                binding?.discoveryWebView?.loadCategoryPage(categoryID!!)
            }
        }
    }

    /**
     * Updates the stored color only. Call setToolbarColor and setProgressColor afterwards to make
     * it visible.
     */
    fun setBrandColor(@ColorInt brandColor: Int) {
        this.brandColor = brandColor
    }

    fun setupToolbar() {
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * The toolbar's up arrow goes through the same history rewind as the back key. Returning true
     * reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        if (binding?.discoveryWebView!!.canGoBack()) {
            // Jump back to the first page in the web view history
            val myWebHistoryItem = binding?.discoveryWebView!!.copyBackForwardList()
            // With four history entries and the current page last, size is 4 and current is 3.
            // goBackOrForward(-3) then lands on entry 0.
            val current = myWebHistoryItem.size - 1
            binding?.discoveryWebView!!.goBackOrForward(-current)
        } else {
            finish()
        }
    }

    fun setupWebview() {
        // Page scripts reach the DiscoveryJsInterface wrapper around this activity under the name
        // "android".
        binding?.discoveryWebView?.addJavascriptInterface(DiscoveryJsInterface(this), "android")
        binding?.discoveryWebView?.setListener(this)
        binding?.discoveryWebView?.setUnitedStatesDomain()
    }

    fun loadDiscoveryHome() {
        binding?.discoveryWebView?.loadHomePage()
    }

    fun loadDiscoveryArtist(attractionId: String) {
        binding?.discoveryWebView?.loadAttractionPage(attractionId)
    }

    /**
     * The color is stored and applied to the toolbar and progress bar before the page load begins,
     * so the new color shows while the page loads.
     */
    fun loadDiscoveryArtist(attractionId: String, @ColorInt brandColor: Int) {
        this.brandColor = brandColor
        setToolbarColor()
        setProgressColor()
        binding?.discoveryWebView?.loadAttractionPage(attractionId)
    }

    fun loadDiscoveryVenue(venueId: String) {
        binding?.discoveryWebView?.loadVenuePage(venueId)
    }

    fun loadDiscoveryVenue(venueId: String, @ColorInt brandColor: Int) {
        this.brandColor = brandColor
        setToolbarColor()
        setProgressColor()
        binding?.discoveryWebView?.loadVenuePage(venueId)
    }

    fun setToolbarColor() {
        binding!!.toolbar.setBackgroundColor(brandColor)
    }

    fun setProgressColor() {
        // SRC_ATOP tints the spinner's visible pixels with the brand color and keeps the
        // drawable's shape and transparency.
        binding!!.progressBar.indeterminateDrawable.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The extra keys are private, so intents built by these factories are the intended way to
     * produce extras that onCreate recognises.
     */
    companion object {
        private const val EXTRA_ARTIST_ID = "EXTRA_ARTIST_ID"
        private const val EXTRA_VENUE_ID = "EXTRA_VENUE_ID"
        private const val EXTRA_CATEGORY_PATH = "EXTRA_CATEGORY_PATH"
        private const val EXTRA_CAME_FROM = "CAME_FROM"

        /**
         * Creates an intent to launch this activity with an artist page given the artist ID.
         */
        @JvmStatic
        fun createArtistIntent(context: Context, artistId: String?, cameFrom: String?, did: String?): Intent {
            // The intent names this base class explicitly, so it opens this activity rather than a
            // subclass.
            val intent = Intent(context, DiscoveryWebviewBaseToolbarActivity::class.java)
            intent.putExtra(EXTRA_ARTIST_ID, artistId)
            intent.putExtra(EXTRA_CAME_FROM, cameFrom)
            return intent
        }

        /**
         * Creates an intent to launch this activity with a venue page.
         */
        @JvmStatic
        fun createVenueIntent(context: Context, venueId: String?, cameFrom: String?, did: String?): Intent {
            val intent = Intent(context, DiscoveryWebviewBaseToolbarActivity::class.java)
            intent.putExtra(EXTRA_VENUE_ID, venueId)
            intent.putExtra(EXTRA_CAME_FROM, cameFrom)
            return intent
        }

        /**
         * Creates an intent to launch this activity with a category page.
         */
        @JvmStatic
        fun createCategoryIntent(context: Context, categoryPath: String?, cameFrom: String?, did: String?): Intent {
            val intent = Intent(context, DiscoveryWebviewBaseToolbarActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_PATH, categoryPath)
            intent.putExtra(EXTRA_CAME_FROM, cameFrom)
            return intent
        }
    }

    /**
     * Each listener callback below with an empty body ignores its event.
     */
    override fun hideShareButton() {
    }

    override fun didSelectSearchSuggestion(suggestion: SearchSuggestion) {
    }

    override fun didSearchWith(query: Search) {
    }

    override fun didRequestSignIn() {
    }

    override fun didPresentError(error: Error) {
    }

    override fun onPageStarted(url: String) {
    }

    override fun didLoadEvent(eventId: String) {
    }

    override fun showFavState(favoriteState: FavoriteState) {
    }

    override fun didDismissSearch() {
    }

    override fun didSignOut() {
    }

    override fun showShareButton() {
    }

    override fun onPageFinished(url: String) {
    }

    override fun didTransaction(
        transaction: Transaction,
        products: List<Product>,
        customAttributes: Map<String, String>
    ) {
    }

    override fun didPerformActionWith(action: Map<String, String>) {
    }

    override fun didLoadHome(url: String) {
    }

    override fun didViewPage(pageView: Map<String, String>) {
    }

    override fun didSetTitle(title: String) {
    }

    override fun onShowSignIn() {
        TODO("not implemented")
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // Hides the spinner once the page's content is first drawn. This class never makes it
        // visible again.
        binding?.progressBar?.visibility = View.INVISIBLE
    }

    override fun onLoginStatusRequested() {
        TODO("not implemented")
    }

    override fun didAddToCart(cart: Cart, products: List<Product>, customAttributes: Map<String, String>) {
    }

    override fun didSetSupportedUrls(urls: ArraySupportedUrl) {
    }

    override fun didLaunchExternalUrl(url: String) {
    }

    override fun onUpdateLogin() {
        TODO("not implemented")
    }

    override fun didShowSearch() {
    }

    override fun didLoadNonHome(url: String) {
    }

    override fun didUpdateCurrentLocation(location: Location) {
    }

    override fun didRequestCurrentLocation() {
    }
}

/*
 * Intercepts WebView navigations, classifies each URL with the configured categoriser and path
 * matchers, and asks the listener proxy whether it may load. A supported URL gets f_app=true and
 * the discovery's region. When the endpoints say so, it is also moved to the environment's scheme
 * and authority. If that rewritten URL is approved, it is handed to the discovery and the original
 * load is blocked. When a page finishes, the same matchers report to the proxy what loaded.
 * Without a config, every intercepted navigation is treated as not supported.
 */
package com.dranotix.mobile.discovery_iccp

import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery

class ICCPDiscoveryWebViewClient(private val proxy: ICCPDiscoveryListenerProxy) : WebViewClient() {

    private val TAG = "ICCP-WebClient"

    private var environment: String? = null
    private var config: ICCPConfigDiscovery? = null
    private var discovery: ICCPDiscovery? = null

    /**
     * An empty environment, or one not listed in the config's environments, is ignored and keeps
     * both the previous config and the previous environment.
     */
    fun setConfig(config: ICCPConfigDiscovery, environment: String) {
        if (environment.isEmpty()) return
        if (!config.endpoints.environments.contains(environment)) return
        this.config = config
        this.environment = environment
    }

    fun setEnvironment(environment: String) {
        if (environment.isEmpty()) return
        // With no config the chain yields null rather than false, so any non-empty environment is
        // accepted; with a config, the environment must be listed.
        if (this.config?.endpoints?.environments?.contains(environment) == false) return
        this.environment = environment
    }

    fun setDiscovery(discovery: ICCPDiscovery) {
        this.discovery = discovery
    }

    /**
     * Both overloads return false for empty and about:blank URLs, so the WebView loads those
     * itself. They pass every other URL to the private overload.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (url.isEmpty()) return false
        if (url == "about:blank") return false
        val uri = Uri.parse(url)
        return shouldOverrideUrlLoading(uri)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url == "about:blank") return false
        val uri = Uri.parse(url)
        return shouldOverrideUrlLoading(uri)
    }

    private fun shouldOverrideUrlLoading(original: Uri): Boolean {
        // Categorise the Uri and, if supported, rewrite it for the configured environment
        val category = this.config?.categoriser?.getCategory(original) ?: -1
        // The proxy's answer is inverted because true from shouldOverrideUrlLoading blocks the
        // WebView load.
        if (category == -1) return !proxy.shouldLoadNotSupported(original, category)

        // A URL that already has f_app=true comes back as the same Uri, so it can still equal
        // original below.
        var overridden = original.asICCP()
        this.discovery?.run {
            overridden = overridden.withRegion(getRegionId())
        }
        if (true == this.config?.endpoints?.shouldOverride(this.environment, overridden)) {
            overridden = overridden
                .setScheme(this.config?.endpoints?.getEndpoint(this.environment)?.uri?.scheme)
                .setAuthority(this.config?.endpoints?.getEndpoint(this.environment)?.uri?.authority)
            Log.d(TAG, "Overriding URL ${original} to $overridden")
        }

        // Branch order picks the handler when several keywords appear, e.g. /artist/5/event/9 goes
        // to shouldLoadArtist.
        val shouldLoad = when {
            overridden.isArtist() -> proxy.shouldLoadArtist(overridden.getArtist(), overridden, category)
            overridden.isCategory() -> proxy.shouldLoadCategory(overridden.getCategory(), overridden, category)
            overridden.isEvent() -> proxy.shouldLoadEvent(overridden.getEvent(), overridden, category)
            overridden.isHome() -> proxy.shouldLoadHome(overridden, category)
            overridden.isSearch() -> proxy.shouldLoadSearch(overridden.getSearch(), overridden, category)
            overridden.isVenue() -> proxy.shouldLoadVenue(overridden.getVenue(), overridden, category)
            overridden.isVenueArtist() -> proxy.shouldLoadVenueArtist(overridden.getVenue(), overridden.getArtist(), overridden, category)
            else -> proxy.shouldLoadSupported(overridden, category)
        }

        if (shouldLoad && overridden != original) {
            this.discovery?.openUrl(overridden.toString())
        }

        // Only an approved, unchanged URL returns false and loads in place. For example, an
        // approved link without f_app is rewritten, passed to the discovery above, and blocked
        // here.
        return !(shouldLoad && overridden == original)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url.isNullOrEmpty()) return
        if (url == "about:blank") return
        val uri = Uri.parse(url)
        onPageFinished(uri)
    }

    private fun onPageFinished(uri: Uri) {
        // Unlike navigation, a path match is reported here even when category is -1. A URL that
        // matches no keyword is split by the category alone.
        val category = this.config?.categoriser?.getCategory(uri) ?: -1
        when {
            uri.isArtist() -> proxy.onArtistLoaded(uri.getArtist(), uri, category)
            uri.isCategory() -> proxy.onCategoryLoaded(uri.getCategory(), uri, category)
            uri.isHome() -> proxy.onHomeLoaded(uri, category)
            uri.isEvent() -> proxy.onEventLoaded(uri.getEvent(), uri, category)
            uri.isSearch() -> proxy.onSearchLoaded(uri.getSearch(), uri, category)
            uri.isVenue() -> proxy.onVenueLoaded(uri.getVenue(), uri, category)
            uri.isVenueArtist() -> proxy.onVenueArtistLoaded(uri.getVenue(), uri.getArtist(), uri, category)
            category != -1 -> proxy.onSupportedLoaded(uri, category)
            else -> proxy.onNotSupportedLoaded(uri, category)
        }
    }
}

/*
 * A WebView that acts as the discovery screen. It sets up web settings and gives one listener
 * proxy to the page client, the JavaScript bridge and the title helper. It then builds page URLs
 * from the stored config, environment and region. setConfig stores the config and environment and
 * loads the home page, and setEnvironment, setMarketId and the open methods then read that state.
 * The open methods other than openUrl do nothing until a config is set and getEndpoint yields an
 * endpoint for the current environment.
 */
package com.dranotix.mobile.discovery_iccp

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery
import com.dranotix.mobile.discovery_iccp.data.ICCPDiscoveryUser
import java.net.URLEncoder

class ICCPDiscoveryWebView : WebView, ICCPDiscovery {
    private val tag = "ICCP-DiscoWebView"

    /**
     * The page client, the JS bridge and the title helper all get this one proxy, and addListener
     * and removeListener register outside listeners with it too.
     */
    private val discoveryProxy = ICCPDiscoveryListenerProxyImpl()
    private val webClient = ICCPDiscoveryWebViewClient(discoveryProxy)
    private val jsClient = ICCPDiscoveryJSClient("android", discoveryProxy)
    private val chromeClient = WebChromeClient()

    private var config: ICCPConfigDiscovery? = null
    private var environment: String? = null
    private var marketId: Int? = null
    private var user: ICCPDiscoveryUser? = null

    /**
     * Assigned in init, which every constructor calls, so it is set before any other method can
     * run.
     */
    private lateinit var titleHelper: ICCPDiscoveryTitleHelper

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Runs from each constructor body, after the property initializers above, so the clients and
     * proxy already exist here.
     */
    private fun init(context: Context) {
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setSupportZoom(false)

        // mixedContentMode exists only from API 21 (LOLLIPOP), so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webChromeClient = chromeClient
        webClient.setDiscovery(this)
        webViewClient = webClient
        // Page scripts reach jsClient under jsClient.name.
        addJavascriptInterface(jsClient, jsClient.name)

        titleHelper = ICCPDiscoveryTitleHelper(context, discoveryProxy)
        discoveryProxy.addListener(titleHelper)
    }

    /**
     * Rejects an empty environment or one not listed in the config. It also returns early when
     * both the config and the environment match the stored ones, so calling it again does not
     * reload the home page.
     */
    override fun setConfig(config: ICCPConfigDiscovery, environment: String) {
        if (environment.isEmpty()) return
        if (!config.endpoints.environments.contains(environment)) return
        if (config == this.config && environment == this.environment) return
        this.config = config
        this.environment = environment
        webClient.setConfig(config, environment)
        titleHelper.setConfig(config, environment)
        openHome()
    }

    override fun setEnvironment(environemnt: String) {
        if (environemnt.isEmpty()) return
        // With no config, the safe call yields null, not false, so any non-empty environment is
        // accepted and stored. openHome then loads nothing until a config arrives.
        if (config?.endpoints?.environments?.contains(environemnt) == false) return
        if (environemnt == environment) return
        environment = environemnt
        webClient.setEnvironment(environemnt)
        titleHelper.setEnvironment(environemnt)
        openHome()
    }

    override fun setUser(
        email: String,
        firstName: String,
        lastName: String,
        memberId: String,
        hmacId: String,
        countryCode: String
    ) {
        user = ICCPDiscoveryUser(email, firstName, lastName, memberId, hmacId, countryCode)
    }

    override fun addListener(listener: ICCPDiscoveryListener) {
        discoveryProxy.addListener(listener)
    }

    override fun removeListener(listener: ICCPDiscoveryListener) {
        discoveryProxy.removeListener(listener)
    }

    override fun getMarketId(): Int {
        // An explicit market id wins over the config's own. For example, setMarketId(7) gives 7,
        // and with no override and no config the result is -1.
        return marketId ?: config?.market?.marketId ?: -1
    }

    override fun setMarketId(marketId: Int?) {
        // A null market id is ignored, so once set, the override cannot be cleared through this
        // method.
        if (marketId == null) return
        if (marketId == this.marketId) return
        this.marketId = marketId
        // Listeners get the resolved market id together with the region id derived from it.
        discoveryProxy.onMarketChanged(getMarketId(), getRegionId())
    }

    override fun getRegionId(): Int {
        config?.let {
            // The region is looked up for the override market if one is set, or else for the
            // config's market. Without a config the result is -1.
            return it.regions.getRegionId(marketId ?: it.market.marketId)
        }
        return -1
    }

    override fun getEnvironments(): Set<String> {
        return config?.endpoints?.environments ?: emptySet<String>()
    }

    override fun openArtist(artistID: String) {
        if (artistID.isEmpty()) return
        Log.d(tag, "Opening artist: $artistID")
        config?.endpoints?.getEndpoint(environment)?.let {
            openUrl("${it.uri}/artist/$artistID?f_app=true&region=${getRegionId()}")
        }
    }

    override fun openEvent(eventID: String) {
        if (eventID.isEmpty()) return
        Log.d(tag, "Opening event: $eventID")
        config?.endpoints?.getEndpoint(environment)?.let {
            openUrl("${it.uri}/event/$eventID?f_app=true&region=${getRegionId()}")
        }
    }

    override fun openHome() {
        Log.d(tag, "Opening home")
        config?.endpoints?.getEndpoint(environment)?.let {
            openUrl("${it.uri}/?f_app=true&region=${getRegionId()}")
        }
    }

    override fun openSearch(searchText: String?) {
        // A null or empty query opens the search page with no q parameter.
        if (searchText.isNullOrEmpty()) {
            Log.d(tag, "Searching for: null or empty")
            config?.endpoints?.getEndpoint(environment)?.let {
                openUrl("${it.uri}/search?f_app=true&region=${getRegionId()}")
            }
        } else {
            Log.d(tag, "Searching for: \"$searchText\"")
            config?.endpoints?.getEndpoint(environment)?.let {
                openUrl(
                    "${it.uri}/search?q=${URLEncoder.encode(
                        searchText,
                        "utf-8"
                    )}&f_app=true&region=${getRegionId()}"
                )
            }
        }
    }

    /**
     * Loads the given URL as is, without checking for a config or an environment.
     */
    override fun openUrl(url: String) {
        Log.d(tag, "Opening url: $url")
        loadUrl(url)
    }

    override fun openVenue(venueID: String) {
        if (venueID.isEmpty()) return
        Log.d(tag, "Opening venue: $venueID")
        config?.endpoints?.getEndpoint(environment)?.let {
            openUrl("${it.uri}/venue/$venueID?f_app=true&region=${getRegionId()}")
        }
    }

    override fun openVenueArtist(venueID: String, artistID: String) {
        if (venueID.isEmpty() || artistID.isEmpty()) return
        Log.d(tag, "Opening venue artist $venueID/$artistID")
        config?.endpoints?.getEndpoint(environment)?.let {
            openUrl("${it.uri}/venueartist/$venueID/$artistID?f_app=true&region=${getRegionId()}")
        }
    }
}

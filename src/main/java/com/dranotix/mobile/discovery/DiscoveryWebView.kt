package com.dranotix.mobile.discovery

import android.annotation.SuppressLint
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.dranotix.mobile.discovery.data.Coordinates
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.MemberInfo
import com.dranotix.mobile.discovery.unified.UnifiedWebView
import java.util.Locale

/**
 * Class to encapsulate loading and running discovery in a webview
 */
class DiscoveryWebView : WebView, UnifiedWebView {

    private lateinit var userLocation: Coordinates
    private lateinit var memberInfo: MemberInfo
    private var hasUser: Boolean = false
    private var hasLocation: Boolean = false
    private var discoveryWebViewClient: DiscoveryWebViewClient? = null
    private var discoveryUrl : String? = null
    private var discoveryHomeUrl : String? = null
    private var discoveryBaseUrl : String? = null
    private var urlParams : String = "?f_appview=true&f_appview_version=1"

    //Deeplink params parsed upon opening to be added to the url
    private var deepLinkParams : String = ""

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Method to remove user data from webview
     */
    fun clearUser() {
        // Only the flag is cleared. The old memberInfo stays in memory but is no longer added to
        // the header.
        hasUser = false
        callJsMethod("appviewDidSignOut()")
    }

    /**
     * Method to set initial member data into webview using header
     * @param email
     * @param firstName
     * @param lastName
     * @param memberId
     * @param hmacId
     * @param accessToken
     * @param deviceId
     * @param countryCode
     */
    fun setInitialMember(email: String, firstName: String, lastName: String, memberId: String, hmacId: String, accessToken: String, deviceId: String, countryCode: String) {
        // memberInfo is lateinit. hasUser guards every read of it, so set the flag and the value
        // together.
        hasUser = true
        memberInfo = MemberInfo(email, firstName, lastName, memberId, hmacId, accessToken, deviceId, countryCode)
    }

    /**
     * Method to set initial location data into webview using header
     * @param latitude
     * @param longitude
     */
    fun setInitialLocation(latitude: Double, longitude: Double) {
        hasLocation = true
        userLocation = Coordinates(latitude, longitude)
    }

    /**
     * Method to load the discovery home page.
     */
    fun loadHomePage() {
        // The client compares visited URLs to homeUrl by exact string, so homeUrl must be the same
        // string that loadDiscoveryUrl loads next.
        discoveryUrl = discoveryHomeUrl
        DiscoveryUtils.homeUrl = attachUrlParams()

        // get domain from the url, empty if there is no host
        DiscoveryUtils.domain = Uri.parse(discoveryBaseUrl).host ?: ""

        loadDiscoveryUrl()
    }

    /**
     * Method to set the webview to use canada domains
     */
    fun setCanadaDomain() {
        val domain = context.getString(R.string.discovery_homepage_canada)
        // The shared matcher is replaced with an empty one only when the domain actually changes.
        // Calling this again for the same domain keeps the existing matcher.
        if (!discoveryUrl.equals(domain)) {
            DiscoveryUtils.supportedUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            discoveryUrl = domain
            discoveryHomeUrl = domain
            discoveryBaseUrl = context.getString(R.string.tm_base_url_canada)
        }
    }

    /**
     * Method to set the webview to use US domains
     */
    fun setUnitedStatesDomain() {
        val domain = context.getString(R.string.discovery_homepage)
        if (!discoveryUrl.equals(domain)) {
            DiscoveryUtils.supportedUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            discoveryUrl = domain
            discoveryHomeUrl = domain
            discoveryBaseUrl = context.getString(R.string.tm_homepage)
        }
    }

    /**
     * Method to set the webview to use custom domains
     */
    fun setCustomDomain(domain: String) {
        // discoveryUrl gets a trailing slash so that "artist/…" and "venue/…" can be appended. The
        // base URL has none because loadCategoryPage adds its own "/".
        discoveryUrl = "$domain/"
        discoveryHomeUrl = "$domain/"
        discoveryBaseUrl = domain
    }

    /**
     * Method to load a 404 page
     */
    fun load404Page() {
        loadUrl("https://www.eventsite.example/new/ghgh/ghj$urlParams")
    }

    /**
     * Method to load a 404 artist page
     */
    fun load404ArtistPage() {
        loadUrl("https://www.eventsite.example/new/artist/gasdasd13213hj$urlParams")
    }

    /**
     * Method to load a 404 venue page
     */
    fun load404VenuePage() {
        loadUrl("https://www.eventsite.example/new/venue/gasdasd13213hj$urlParams")
    }

    /**
     * Internal method to load a discovery url with header
     */
    private fun loadDiscoveryUrl() {
        loadUrl(attachUrlParams(), getUserAndLocationHeaders())
        Log.d("DiscoveryWebView", "Loading url: $discoveryUrl")
    }

    /**
     * Internal method to build the X-Appview-Data header based on the user data set (user / location / both / none)
     */
    private fun getUserAndLocationHeaders(): Map<String, String> {
        val userLocationHeaderBuilder = StringBuilder()
        // Member values come before location values. With neither set, the header is still sent,
        // with an empty value.
        if (hasUser) {
            userLocationHeaderBuilder.append(DiscoveryUtils.getMemberValuesString(memberInfo))
        }
        if (hasLocation) {
            userLocationHeaderBuilder.append(DiscoveryUtils.getLocationValuesString(userLocation))
        }
        return mapOf("X-Appview-Data" to userLocationHeaderBuilder.toString())
    }

    /**
     *
     * Used to set deep link params so that they can be inserted into urls upon opening
     */
    fun setDeepLinkParams(params: String) {
        deepLinkParams = params
    }

    /**
     * Method to load attraction page.
     */
    fun loadAttractionPage(attractionId: String) {
        discoveryUrl = "${discoveryHomeUrl}artist/$attractionId"
        loadDiscoveryUrl()
    }

    /**
     * Method to load venue page.
     */
    fun loadVenuePage(venueId: String) {
        discoveryUrl = "${discoveryHomeUrl}venue/$venueId"
        loadDiscoveryUrl()
    }

    /**
     * Method to show the search screen.
     */
    fun showSearch() {
        callJsMethod("appviewShowSearch()")
    }

    /**
     * Method to hide the search screen.
     */
    fun hideSearch() {
        callJsMethod("appviewHideSearch()")
    }

    /**
     * Method to call when a user make any interaction with favorite hearts
     * @param favoriteState
     */
    fun clickFavorite(favoriteState: FavoriteState) {
        callJsMethod(DiscoveryUtils.getFavoriteJsString(favoriteState))
    }

    /**
     * Method to load category page.
     */
    fun loadCategoryPage(categoryName: String) {
        // Built from the base URL, so it replaces any earlier page path in discoveryUrl.
        discoveryUrl = "$discoveryBaseUrl/$categoryName"
        loadDiscoveryUrl()
    }


    /**
     * Method to update user credentials after login
     * @param email
     * @param firstName
     * @param lastName
     * @param memberId
     * @param hmacId
     * @param accessToken
     * @param deviceId
     * @param countryCode
     */
    fun updateSignedInMember(email: String, firstName: String, lastName: String, memberId: String,
                             hmacId: String, accessToken: String, deviceId: String, countryCode: String) {
        hasUser = true
        memberInfo = MemberInfo(email, firstName, lastName, memberId, hmacId, accessToken, deviceId, countryCode)
        callJsMethod(DiscoveryUtils.getMemberJsFunctionString(email, firstName, lastName, memberId, hmacId, accessToken, deviceId, countryCode))
    }

    /**
     * Method to update location after opening/switching app to allow location
     * @param latitude
     * @param longitude
     */
    fun updateLocation(latitude: Double, longitude: Double) {
        hasLocation = true
        userLocation = Coordinates(latitude, longitude)
        callJsMethod(DiscoveryUtils.getLocationJsString(latitude, longitude))
    }

    /**
     * Method to update location after opening/switching app to deny location
     * @param errorString
     */
    fun updateLocationOnDenial(errorString: String) {
        callJsMethod(DiscoveryUtils.getLocationDeniedJsString(errorString))
    }

    private fun callJsMethod(method : String) {
        // evaluateJavascript exists from KitKat. Older versions run the script through a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(method, null)
        } else {
            loadUrl("javascript:$method")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        // Pages loaded from file URLs cannot read other files or other origins.
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // use the default cache behaviour
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.userAgentString = "Android TM Mobile App"
        settings.setSupportZoom(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixedContentMode exists only from Lollipop.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // init runs in every constructor, so the client is set before setListener can be called.
        discoveryWebViewClient = DiscoveryWebViewClient()
        webViewClient = discoveryWebViewClient!!
    }

    /**
     * Internal method to attach parameters to the discovery url being loaded.
     */
    private fun attachUrlParams(): String {
        // urlParams keeps its value between loads, so this check appends the lang param only once.
        // Examples: locale fr_FR gives "&lang=fr-ca", en_CA gives "&lang=en-ca", en_GB gives
        // "&lang=en-us".
        if (!urlParams.contains("&lang=")) {
            addLangParam()
        }
        // The order is the page URL, the fixed appview flags, lang, then deep link params.
        // deepLinkParams is appended verbatim, so it needs a leading "&" to form a separate query
        // parameter.
        return "$discoveryUrl$urlParams$deepLinkParams"
    }

    /**
     * Add lang param to url params based on the locale.
     */
    private fun addLangParam() {
        val locale: Locale = Locale.getDefault()
        val lang = getFilteredLang(locale.language)
        val country = getFilteredCountry(lang, locale.country)
        urlParams += "&lang=$lang$country"
    }

    private fun getFilteredLang(lang: String): String {
        // Only French is kept; every other language, including an empty one, falls back to "en-".
        return if (lang.toLowerCase() == "fr") {
            "fr-"
        } else {
            "en-"
        }
    }

    private fun getFilteredCountry(lang: String, country: String): String {
        // French always maps to "ca", whatever the country. Any other language maps to "ca" only
        // when the country is CA. The lang is compared as "fr-" because getFilteredLang has
        // already added the dash.
        return if (country.toLowerCase() == "ca" || lang == "fr-") {
            "ca"
        } else {
            "us"
        }
    }

    fun setListener(listener : DiscoveryListener){
        discoveryWebViewClient?.setListener(listener)
    }
}

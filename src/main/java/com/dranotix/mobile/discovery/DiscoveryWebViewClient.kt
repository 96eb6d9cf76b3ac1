package com.dranotix.mobile.discovery

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

/**
 * WebViewClient that will listen back for url changes
 */
class DiscoveryWebViewClient : WebViewClient(){
    
    private var listener : DiscoveryListener? = null
    private var tag = "DiscoveryWebViewClient"

    fun setListener(listener : DiscoveryListener){
        this.listener = listener
    }
    
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        val uri = Uri.parse(url)

        // While a country switch is in progress, every URL stays in the webview, even one that is
        // not a handled path.
        return if (DiscoveryUtils.doesUrlContainHandledPath(uri) || DiscoveryUtils.isSwitchingCountry) {
            // if we get a url that we should just load directly into webview, we do the default handling
            super.shouldOverrideUrlLoading(view, request)
        } else {
            // all other urls will be opened externally
            listener?.didLaunchExternalUrl(url)
            // Returning true cancels the load in the webview. With no listener set, the URL is
            // dropped.
            true
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val uri = Uri.parse(url)

        // This is the path for versions before Lollipop. Returning false lets the webview load the
        // URL itself.
        return if (DiscoveryUtils.doesUrlContainHandledPath(uri) || DiscoveryUtils.isSwitchingCountry) {
            // if we get a url that we should just load directly into webview, we do nothing
            false
        } else {
            // all other urls will be opened externally
            listener?.didLaunchExternalUrl(url!!)
            true
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        listener?.onPageCommitVisible(view,url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        if (isHomeUrl(url)) {
            listener?.didLoadHome(url)
        }
        else {
            listener?.didLoadNonHome(url)
        }
    }

    private fun isHomeUrl(url: String): Boolean {
        // This is exact string equality, so the home URL with added or reordered params counts as
        // non-home.
        return url == DiscoveryUtils.homeUrl
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(url)


        // onPageStarted uses isLoadingHome, while doUpdateVisitedHistory uses an exact match
        // against homeUrl. One navigation can therefore report home or non-home from both
        // callbacks.
        if (DiscoveryUtils.isLoadingHome(url)) {
            listener?.didLoadHome(url)
        }
        else {
            listener?.didLoadNonHome(url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(url)

        // History is cleared once the first page after a country switch finishes, so Back cannot
        // return to the previous country's pages. Resetting the flag makes unhandled links open
        // externally again.
        if (DiscoveryUtils.isSwitchingCountry){
            DiscoveryUtils.isSwitchingCountry = false
            view.clearHistory()
        }
    }
}

package com.dranotix.mobile.discovery.analytics

import android.webkit.JavascriptInterface

/**
 * The analytics bridge a unified web page calls. Each method takes the JSON the page sends.
 */
interface IUnifiedAnalyticsJsInterface {
    @JavascriptInterface
    fun appviewLogPageView(json: String)

    @JavascriptInterface
    fun appviewLogAction(json: String)

    @JavascriptInterface
    fun appviewTransactionEvent(json: String)

    @JavascriptInterface
    fun appviewAddToCartEvent(json: String)
}

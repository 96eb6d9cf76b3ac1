/*
 * Bridges a fan wallet web page to native code: mode-change and no-content calls reach the
 * FanWallletWebviewListener with the page's JSON untouched, while error calls go straight to
 * FanWalletAnalyticsUtil.trackError without involving the listener.
 */
package com.dranotix.mobile.android.library.tracking.ual.fanwallet

import android.webkit.JavascriptInterface
import com.dranotix.mobile.android.library.util.FanWalletAnalyticsUtil
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface

class FanWalletJsInterface(listener: FanWallletWebviewListener): UnifiedJsInterface(listener) {
    private var listener: FanWallletWebviewListener?= null

    init {
        this.listener = listener
    }

    @JavascriptInterface
    fun appViewOnModeChange(json: String) {
        listener?.onModeChange(json)
    }

    @JavascriptInterface
    fun appViewOnNoContent(json: String){
        listener?.onNoContent(json)
    }

    @JavascriptInterface
    fun appViewOnError(json: String){
        FanWalletAnalyticsUtil.trackError(json)
    }

}

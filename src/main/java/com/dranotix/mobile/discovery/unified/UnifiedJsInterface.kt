/*
 * Exposes analytics and login bridge methods to page JavaScript as a single object by delegating
 * to two inner bridges. Every bridged method forwards unchanged, either to the analytics bridge
 * (the four JSON methods) or to the login bridge (the three no-argument methods). The web side
 * therefore needs only one registered object instead of two.
 */
package com.dranotix.mobile.discovery.unified

import android.webkit.JavascriptInterface

import androidx.annotation.VisibleForTesting

import com.dranotix.mobile.discovery.analytics.IUnifiedAnalyticsJsInterface
import com.dranotix.mobile.discovery.analytics.UnifiedAnalyticsJsInterface
import com.dranotix.mobile.discovery.login.IUnifiedFanCookiesJsInterface
import com.dranotix.mobile.discovery.login.UnifiedFanCookiesJsInterface

open class UnifiedJsInterface private constructor(
    private var listener: UnifiedWebListener?,
    private val ualJsInterface: UnifiedAnalyticsJsInterface,
    private val ufcJsInterface: UnifiedFanCookiesJsInterface
) : IUnifiedAnalyticsJsInterface, IUnifiedFanCookiesJsInterface {

    /**
     * One listener serves both delegates, so it must implement both the analytics callbacks and
     * the login callbacks.
     */
    constructor(listener: UnifiedWebListener) : this(
        listener,
        UnifiedAnalyticsJsInterface(listener),
        UnifiedFanCookiesJsInterface(listener)
    )

    /**
     * Swaps the listener in both delegates together so analytics calls and login calls never reach
     * different listeners; passing null makes the login delegate drop its calls.
     */
    @VisibleForTesting
    fun setListener(listener: UnifiedWebListener?) {
        ualJsInterface.setListener(listener)
        ufcJsInterface.setListener(listener)
        this.listener = listener
    }

    @JavascriptInterface
    override fun appviewAddToCartEvent(json: String) {
        ualJsInterface.appviewAddToCartEvent(json)
    }

    @JavascriptInterface
    override fun appviewLogPageView(json: String) {
        ualJsInterface.appviewLogPageView(json)
    }

    @JavascriptInterface
    override fun appviewLogAction(json: String) {
        ualJsInterface.appviewLogAction(json)
    }

    @JavascriptInterface
    override fun appviewTransactionEvent(json: String) {
        ualJsInterface.appviewTransactionEvent(json)
    }

    @JavascriptInterface
    override fun appviewShowSignIn() {
        ufcJsInterface.appviewShowSignIn()
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        ufcJsInterface.appviewUpdateLogin()
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        ufcJsInterface.appviewGetLoginStatus()
    }
}

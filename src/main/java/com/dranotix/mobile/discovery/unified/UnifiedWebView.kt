/*
 * Lets an implementing WebView push login status into its page; when the implementer is not a
 * WebView, these calls do nothing.
 */
package com.dranotix.mobile.discovery.unified

import android.webkit.WebView

interface UnifiedWebView {
    fun appviewLoginStatusUpdated(loggedIn: Boolean) {
        forWebView {
            UnifiedWebViewUtil.appviewLoginStatusUpdated(it, loggedIn)
        }
    }

    fun forWebView(action: (WebView) -> Any) {
        (this as? WebView)?.run {
            action(this)
        }
    }
}

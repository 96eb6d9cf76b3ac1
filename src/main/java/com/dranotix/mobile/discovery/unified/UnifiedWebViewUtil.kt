/*
 * Calls the page's appviewLoginStatusUpdated JavaScript function with a boolean, always running
 * the script on the main thread.
 */
package com.dranotix.mobile.discovery.unified

import android.os.Build
import android.os.Looper
import android.webkit.WebView

class UnifiedWebViewUtil {
    companion object {
        @JvmStatic
        fun appviewLoginStatusUpdated(webView: WebView?, loggedIn: Boolean) {
            // For loggedIn = true the script is appviewLoginStatusUpdated(true); a null webView
            // makes the whole call a no-op.
            val method = "appviewLoginStatusUpdated($loggedIn)"
            webView?.run {
                // Call Js directly only if already on the Main thread. Otherwise, post to the Main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callJsMethod(this, method)
                } else {
                    post { callJsMethod(this, method) }
                }
            }
        }

        @Suppress("DEPRECATION")
        private fun callJsMethod(webView: WebView, method: String) {
            // evaluateJavascript needs API 19 (KitKat), so older devices run the same script as a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(method, null)
            } else {
                webView.loadUrl("javascript:$method")
            }
        }
    }
}

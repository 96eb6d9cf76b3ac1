/*
 * Bridges the three login calls from page JavaScript to a listener, forwarding each with no
 * arguments and dropping it while the listener is null.
 */
package com.dranotix.mobile.discovery.login

import android.webkit.JavascriptInterface

import androidx.annotation.VisibleForTesting

class UnifiedFanCookiesJsInterface(
    listener: UnifiedFanCookiesListener
) : IUnifiedFanCookiesJsInterface {

    private var listener: UnifiedFanCookiesListener? = listener

    @JavascriptInterface
    override fun appviewShowSignIn() {
        listener?.onShowSignIn()
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        listener?.onUpdateLogin()
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        listener?.onLoginStatusRequested()
    }

    /**
     * Replacing or clearing the listener takes effect from the next bridged call onward.
     */
    @VisibleForTesting
    fun setListener(listener: UnifiedFanCookiesListener?) {
        this.listener = listener
    }
}

/*
 * Declares the three login calls that a web page can make through a JavaScript bridge.
 */
package com.dranotix.mobile.discovery.login

import android.webkit.JavascriptInterface

interface IUnifiedFanCookiesJsInterface {
    @JavascriptInterface
    fun appviewShowSignIn()

    @JavascriptInterface
    fun appviewUpdateLogin()

    @JavascriptInterface
    fun appviewGetLoginStatus()
}

/*
 * Exposes methods that onboarding page script in a WebView can call, each logging through Timber
 * before acting. Sign-in and create-account requests both open the listener's sign-in screen,
 * location updates go to NewOnboardingUtils, and dismissal finishes the activity with a
 * destination parsed from the page's JSON. The three overridden login methods only log and defer
 * to UnifiedJsInterface.
 */
package com.dranotix.mobile.android.library.newonboarding

import android.webkit.JavascriptInterface

import com.dranotix.mobile.discovery.unified.UnifiedJsInterface

import timber.log.Timber

class NewOnboardingWebviewJsInterface(val listener: NewOnboardingWebviewListener)
    : UnifiedJsInterface(listener) {

    @JavascriptInterface
    fun appviewSignIn(jsonString: String) {
        Timber.i("NewOnboardingWebviewJsInterface ppviewSignIn")
        listener.onShowSignIn()
    }

    @JavascriptInterface
    fun appviewCreateAccount(jsonString: String) {
        Timber.i("NewOnboardingWebviewJsInterface appviewCreateAccount")
        listener.onShowSignIn()
    }

    @JavascriptInterface
    override fun appviewShowSignIn() {
        Timber.i("NewOnboardingWebviewJsInterface appviewShowSignIn")
        super.appviewShowSignIn()
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        Timber.i("NewOnboardingWebviewJsInterface appviewGetLoginStatus")
        super.appviewGetLoginStatus()
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        Timber.i("NewOnboardingWebviewJsInterface appviewUpdateLogin")
        super.appviewUpdateLogin()
    }

    @JavascriptInterface
    fun appviewLocationDidChange(jsonString: String) {
        Timber.i("NewOnboardingWebviewJsInterface appviewLocationDidChange")
        NewOnboardingUtils.updateUserLocation(jsonString)
    }

    @JavascriptInterface
    fun appviewDismiss(jsonString: String) {
        Timber.i("NewOnboardingWebviewJsInterface appviewDismiss()")
        // The integer that NewOnboardingUtils derives from the payload goes to finishActivity as
        // is.
        listener.finishActivity(NewOnboardingUtils.getPrefferedDestination(jsonString))
    }

    @JavascriptInterface
    fun appviewHandleError(error: String) {
        // Errors are only logged, under the FAVORITES_WEBVIEW tag, and nothing reaches the
        // listener.
        Timber.tag("FAVORITES_WEBVIEW").i("error message = $error")
    }

}

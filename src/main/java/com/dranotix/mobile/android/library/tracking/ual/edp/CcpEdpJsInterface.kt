/*
 * Exposes an EDP web page's JavaScript calls to native code: each @JavascriptInterface method logs
 * the call through Timber and forwards it to an EdpWebviewListener, passing any string argument on
 * unparsed. The three appview login methods log and then hand off to UnifiedJsInterface instead.
 * WebView runs these methods on its own background thread, so listener callbacks arrive off the
 * main thread.
 */
package com.dranotix.mobile.android.library.tracking.ual.edp

import android.webkit.JavascriptInterface
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface
import timber.log.Timber

class CcpEdpJsInterface(listener: EdpWebviewListener):UnifiedJsInterface(listener){
    /**
     * Typed reference to the same listener that is handed to the base class, kept so the
     * EDP-specific callbacks can be reached. Only the init block assigns it, so within this class
     * it is non-null after construction.
     */
    private var listener: EdpWebviewListener?= null

    init {
        this.listener = listener
    }

    @JavascriptInterface
    fun startAnimating() {
        Timber.i("CCP EDP JS Interface: startLoadingTimer() called")
        listener?.startAnimating()
    }

    @JavascriptInterface
    fun stopAnimating() {
        Timber.i("CCP EDP JS Interface: stopLoadingTimer() called")
        listener?.stopAnimating()
    }

    @JavascriptInterface
    fun viewList() {
        Timber.i("CCP EDP JS Interface: viewList() called")
        listener?.didViewList()
    }

    @JavascriptInterface
    fun viewMap() {
        Timber.i("CCP EDP JS Interface: viewMap() called")
        listener?.didViewMap()
    }

    @JavascriptInterface
    fun viewOfferCard() {
        Timber.i("CCP EDP JS Interface: viewOfferCard() called")
        listener?.didViewOfferCard()
    }

    @JavascriptInterface
    fun presentError(error: String?) {
        Timber.i("CCP EDP JS Interface: presentError() called")
        listener?.didPresentError(error)
    }

    @JavascriptInterface
    fun viewQueueIt(json: String){
        Timber.i("CCP EDP JS Interface: viewQueueIt() called")
        listener?.didViewQueueIt(json)
    }

    /**
     * The annotation is repeated on each override because Java does not inherit method
     * annotations, and WebView only exposes annotated methods to the page.
     */
    @JavascriptInterface
    override fun appviewShowSignIn() {
        Timber.i("CCP EDP JS Interface: appviewShowSignIn() called")
        super.appviewShowSignIn()
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        Timber.i("CCP EDP JS Interface: appviewUpdateLogin() called")
        super.appviewUpdateLogin()
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        Timber.i("CCP EDP JS Interface: appviewGetLoginStatus() called")
        super.appviewGetLoginStatus()
    }

    @JavascriptInterface
    fun appviewEnableCalendar(){
        Timber.i("CCP EDP JS Interface: appviewEnableCalendar() called")
        listener?.enableAppViewCalendar()
    }

    @JavascriptInterface
    fun appviewSpaLoad(jsonString:String){
        Timber.i("CCP EDP JS Interface: appviewSpaCalendar() called"+jsonString)
        listener?.appviewSpaLoadForCalendar(jsonString)
    }

}

package com.dranotix.mobile.android.library.tracking.ual.checkout

import android.webkit.JavascriptInterface

import com.dranotix.mobile.discovery.unified.UnifiedJsInterface

import timber.log.Timber

/**
 * Bridge for the checkout page. Each waypoint is forwarded to the listener, and a call does
 * nothing while the listener is null.
 */
class CheckoutWebviewJsInterface(listener: CheckoutWebviewListener): UnifiedJsInterface(listener) {

    private var listener: CheckoutWebviewListener? = listener

    /*
     * Waypoint: cartExpirationTimerDidUpdate
     * Fired when the counter that tracks the remaining time before the cart expires is updated.
     */
    @JavascriptInterface
    fun cartExpirationTimerDidUpdate(timeRemaining: String?) {
        // timeRemaining is forwarded as received, null included. Parsing it is up to the listener.
        listener?.cartExpirationTimerDidUpdate(timeRemaining)
    }

    /*
     * Waypoint: startAnimating
     * Fired when the page starts animating.
     */
    @JavascriptInterface
    fun startAnimating() {
        listener?.didStartAnimating()
    }

    /*
     * Waypoint: stopAnimating
     * Fired when the page stops animating.
     */
    @JavascriptInterface
    fun stopAnimating() {
        listener?.didStopAnimating()
    }

    /*
     * Waypoint: didCompleteOrder
     * Fired when the order is complete.
     *
     * @param json String passed on to the listener.
     */
    @JavascriptInterface
    fun didCompleteOrder(json: String) {
        listener?.didCompleteOrder(json)
    }

    /*
     * Waypoint: digitalDataDidFinalize
     * Only logged.
     */
    @JavascriptInterface
    fun digitalDataDidFinalize(json: String) {
        Timber.i("digitalDataDidFinalize")
    }

    /*
     * Waypoint: presentError
     * Fired when an error message is displayed to the user.
     *
     * @param errorCode The code of the error.
     */
    @JavascriptInterface
    fun presentError(errorCode: String) {
        // The code is passed on as the raw string from the page.
        listener?.didPresentError(errorCode)
    }

    /*
     * Waypoint: viewUpsells
     * Fired when viewed the page with upsells
     */
    @JavascriptInterface
    fun viewUpsells() {
        listener?.didViewUpsells()
    }

    /*
     * Waypoint: viewShipping
     * Fired when viewed the shipping page
     */
    @JavascriptInterface
    fun viewShipping() {
        listener?.didViewShipping()
    }

    /*
     * Waypoint: viewBilling
     * Fired when viewed the billing page
     */
    @JavascriptInterface
    fun viewBilling() {
        listener?.didViewBilling()
    }
}

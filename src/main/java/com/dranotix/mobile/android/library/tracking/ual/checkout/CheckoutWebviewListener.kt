/*
 * Declares the checkout events a host handles beyond the unified listener: cart timer updates,
 * animation start and stop, order completion, errors and page views.
 */
package com.dranotix.mobile.android.library.tracking.ual.checkout

import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface CheckoutWebviewListener: UnifiedWebListener {
    fun digitalDataDidFinalize(json: String)
    fun cartExpirationTimerDidUpdate(timeRemaining: String?)
    fun didStartAnimating()
    fun didStopAnimating()
    fun didCompleteOrder(json: String)
    fun didPresentError(errorCode: String)
    fun didViewUpsells()
    fun didViewShipping()
    fun didViewBilling()
}

/*
 * Callbacks a host implements to react to an EDP web page; CcpEdpJsInterface drives several of
 * them and hands JSON and error text over as raw strings, leaving parsing to the implementer.
 */
package com.dranotix.mobile.android.library.tracking.ual.edp

import android.content.Intent
import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface EdpWebviewListener : UnifiedWebListener{
    fun startCheckout(intent: Intent)
    fun didViewOfferCard()
    fun didViewQueueIt(json:String)
    fun didStopOfferCard()
    fun didPresentError(error: String?)
    fun startAnimating()
    fun stopAnimating()
    fun didViewList()
    fun didViewMap()
    fun finishActivity()
    fun startLoginActivity(callbackUrl: String)
    fun enableAppViewCalendar()
    fun appviewSpaLoadForCalendar(json:String)

}

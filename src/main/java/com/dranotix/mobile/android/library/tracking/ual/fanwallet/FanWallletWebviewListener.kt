/*
 * Callbacks for the fan wallet web page, each receiving the page's raw JSON string.
 */
package com.dranotix.mobile.android.library.tracking.ual.fanwallet

import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface FanWallletWebviewListener : UnifiedWebListener{
    fun onModeChange(json: String)
    fun onNoContent(json: String)
    fun onError(json:String)
}

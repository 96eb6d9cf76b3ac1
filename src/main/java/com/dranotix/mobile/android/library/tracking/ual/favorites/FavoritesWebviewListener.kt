/*
 * Navigation callbacks the favorites page triggers; goToDiscovery's second argument says which
 * kind of ID the JSON holds.
 */
package com.dranotix.mobile.android.library.tracking.ual.favorites

import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface FavoritesWebviewListener : UnifiedWebListener{
    fun goToDiscovery(jsonString: String,discoveryIDType: String)
    fun goToFavoritesSearch()
    fun goToGetCurrentLocation(jsonString:String)
}

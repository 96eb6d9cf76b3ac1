/*
 * Turns favorites-page JavaScript calls into navigation requests on a FavoritesWebviewListener,
 * tagging each details request with the kind of ID its JSON carries; error calls are only logged.
 */
package com.dranotix.mobile.android.library.tracking.ual.favorites

import android.webkit.JavascriptInterface
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface
import timber.log.Timber

class FavoritesWebviewJsInterface(listener: FavoritesWebviewListener): UnifiedJsInterface(listener) {
    private var listener: FavoritesWebviewListener?=null
    init {
        this.listener = listener
    }
    @JavascriptInterface
    fun appviewGoToEventDetailsPage(jsonString: String){
        // The second argument names the ID kind, so the same JSON shape is routed by which method
        // the page called: a venue call becomes goToDiscovery(json, "venueID").
        listener?.goToDiscovery(jsonString,"eventID")
    }

    @JavascriptInterface
    fun appviewGoToAttractionDetailsPage(jsonString: String){
        listener?.goToDiscovery(jsonString,"attractionID")
    }

    @JavascriptInterface
    fun appviewGoToVenueDetailsPage(jsonString: String){
        listener?.goToDiscovery(jsonString,"venueID")
    }

    @JavascriptInterface
    fun appviewGoToFavoritesSearchPage(jsonString: String){
        // The JSON argument is accepted to match the page's call signature but is not passed on.
        listener?.goToFavoritesSearch()
    }

    @JavascriptInterface
    fun appviewHandleError(error:String){
        Timber.tag("FAVORITES_WEBVIEW").i("error message = $error")
    }

    @JavascriptInterface
    fun appviewGetCurrentLocation(jsonString: String){
        listener?.goToGetCurrentLocation(jsonString)
        Timber.tag("FavWebviewloctaion").i("location")
    }
}

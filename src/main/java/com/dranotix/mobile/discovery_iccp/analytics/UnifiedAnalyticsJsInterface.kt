/*
 * Receives analytics events from JavaScript in a WebView as JSON strings and passes them, cleaned
 * by UalUtils, to a UnifiedAnalyticsListener. Every handler flattens the JSON into dotted-path
 * keys. The transaction and cart handlers also parse it with Gson into typed events, and report
 * nothing when getTransaction or getCart rejects the event. Handlers run on the WebView's
 * JavaScript bridge thread, not the main thread.
 */
package com.dranotix.mobile.discovery_iccp.analytics

import android.webkit.JavascriptInterface
import androidx.annotation.VisibleForTesting
import com.github.wnameless.json.flattener.JsonFlattener
import com.google.gson.Gson
import com.dranotix.mobile.discovery_iccp.data.cart.AddToCartEvent
import com.dranotix.mobile.discovery_iccp.data.transaction.Product
import com.dranotix.mobile.discovery_iccp.data.transaction.TransactionEvent

open class UnifiedAnalyticsJsInterface(listener: UnifiedAnalyticsListener) {
    /**
     * Replaced by setListener, after which later events go to the new listener.
     */
    private var listener: UnifiedAnalyticsListener? = listener

    @JavascriptInterface
    fun appviewLogPageView(json: String) {
        val flatAttributes = JsonFlattener.flattenAsMap(json)
        listener?.didViewPage(UalUtils.cleanMap(flatAttributes))
    }

    @JavascriptInterface
    fun appviewLogAction(json: String) {
        val flatAttributes = JsonFlattener.flattenAsMap(json)
        listener?.didPerformActionWith(UalUtils.cleanAction(flatAttributes))
    }

    @VisibleForTesting
    fun setListener(listener: UnifiedAnalyticsListener) {
        this.listener = listener
    }

    @JavascriptInterface
    fun appviewTransactionEvent(json: String) {
        // The typed event supplies validation and the product list. The flattened copy below
        // supplies per-product and custom attributes keyed by path.
        val transactionEvent = Gson().fromJson(json, TransactionEvent::class.java)
        val transaction = UalUtils.getTransaction(transactionEvent)
        if (transaction != null) {
            val flatAttributes = JsonFlattener.flattenAsMap(json)
            val products: List<Product> =
                UalUtils.cleanProductsList(transactionEvent?.transaction?.products, flatAttributes)

            listener?.didTransaction(
                transaction,
                products,
                UalUtils.cleanTransaction(flatAttributes)
            )
        }

    }

    @JavascriptInterface
    fun appviewAddToCartEvent(json: String) {
        val cartEvent = Gson().fromJson(json, AddToCartEvent::class.java)
        val cart = UalUtils.getCart(cartEvent)
        if(cart!=null){
            val flatMap = JsonFlattener.flattenAsMap(json)
            val products: List<Product> = UalUtils.cleanProductsList(cartEvent?.cart?.products, flatMap)
            listener?.didAddToCart(
                cart,
                products,
                UalUtils.cleanAddToCart(flatMap)
            )
        }
    }

}

/*
 * Bridge methods called from WebView JavaScript with JSON strings. Each flattens the JSON with
 * JsonFlattener, cleans it through UalUtils and forwards the result to the listener. Transaction
 * and cart events are also parsed with Gson into typed objects, and they are forwarded only when
 * those objects carry the required totals.
 */
package com.dranotix.mobile.discovery.analytics

import android.webkit.JavascriptInterface

import androidx.annotation.VisibleForTesting

import com.github.wnameless.json.flattener.JsonFlattener
import com.google.gson.Gson
import com.dranotix.mobile.discovery.data.cart.AddToCartEvent
import com.dranotix.mobile.discovery.data.transaction.TransactionEvent

open class UnifiedAnalyticsJsInterface(
    listener: UnifiedAnalyticsListener
) : IUnifiedAnalyticsJsInterface {

    /**
     * Held separately from the constructor parameter so setListener can swap or clear it; while it
     * is null, all events are dropped.
     */
    private var listener: UnifiedAnalyticsListener? = listener

    @JavascriptInterface
    override fun appviewLogPageView(json: String) {
        val map = JsonFlattener.flattenAsMap(json)
        listener?.didViewPage(UalUtils.cleanMap(map))
    }

    @JavascriptInterface
    override fun appviewLogAction(json: String) {
        val map = JsonFlattener.flattenAsMap(json)
        listener?.didPerformActionWith(UalUtils.cleanAction(map))
    }

    @VisibleForTesting
    fun setListener(listener: UnifiedAnalyticsListener?) {
        this.listener = listener
    }

    @JavascriptInterface
    override fun appviewTransactionEvent(json: String) {
        // The typed parse supplies the totals and the product list, while the flattened map below
        // supplies attributes from the same JSON.
        val transactionEvent = Gson().fromJson(json, TransactionEvent::class.java)
        val transaction = UalUtils.getTransaction(transactionEvent)
        // Events that lack the required totals are dropped without flattening or notifying.
        if (transaction != null) {
            val map = JsonFlattener.flattenAsMap(json)
            val products = transactionEvent?.transaction?.products
            val productList = UalUtils.cleanProductsList(products, map)
            listener?.didTransaction(
                transaction,
                productList,
                UalUtils.cleanTransaction(map)
            )
        }
    }

    @JavascriptInterface
    override fun appviewAddToCartEvent(json: String) {
        val addToCartEvent = Gson().fromJson(json, AddToCartEvent::class.java)
        val cart = UalUtils.getCart(addToCartEvent)
        if (cart != null) {
            val map = JsonFlattener.flattenAsMap(json)
            val products = addToCartEvent?.cart?.products
            val productList = UalUtils.cleanProductsList(products, map)
            listener?.didAddToCart(
                cart,
                productList,
                UalUtils.cleanAddToCart(map)
            )
        }
    }
}

/*
 * Gson model of the cart JSON, where "item" maps to products and "total" to Total; either is null
 * when absent.
 */
package com.dranotix.mobile.discovery_iccp.data.cart

import com.google.gson.annotations.SerializedName
import com.dranotix.mobile.discovery_iccp.data.transaction.ProductItem

data class WebCart(
    @SerializedName("item")
    val products: List<ProductItem>?,
    @SerializedName("total")
    val total: Total?
)

/*
 * Gson reads the JSON key item into products, a nullable list of ProductItem, and the key total
 * into a nullable Total.
 */
package com.dranotix.mobile.discovery.data.cart

import com.google.gson.annotations.SerializedName
import com.dranotix.mobile.discovery.data.transaction.ProductItem

data class WebCart(
    @SerializedName("item")
    val products: List<ProductItem>?,
    @SerializedName("total")
    val total: Total?
)

/*
 * Holds one parsed line item; category, price and productInfo may be null, while quantity is a
 * plain Int.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class ProductItem(
    @SerializedName("category") val category: Category?,
    @SerializedName("price") val price: Price?,
    @SerializedName("productInfo") val productInfo: ProductInfo?,
    @SerializedName("quantity") val quantity: Int
)

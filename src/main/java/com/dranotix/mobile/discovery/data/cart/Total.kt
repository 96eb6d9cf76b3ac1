/*
 * Gson maps the keys cartTotal, currency, shipping and tax; only currency is nullable, while the
 * three amounts are non-null Double values.
 */
package com.dranotix.mobile.discovery.data.cart

import com.google.gson.annotations.SerializedName

data class Total(
    @SerializedName("cartTotal")
    val cartTotal: Double,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("shipping")
    val shipping: Double,
    @SerializedName("tax")
    val tax: Double
)

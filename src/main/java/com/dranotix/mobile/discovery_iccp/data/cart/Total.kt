/*
 * Gson model of the cart's total block, with integer amounts and nullable text fields.
 */
package com.dranotix.mobile.discovery_iccp.data.cart

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property; an absent Int key leaves zero, an absent string
 * stays null.
 */
data class Total(
    @SerializedName("cartTotal")
    val cartTotal: Int,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("paymentMethod")
    val paymentMethod: String?,
    @SerializedName("shipping")
    val shipping: Int,
    @SerializedName("shippingMethod")
    val shippingMethod: String?,
    @SerializedName("tax")
    val tax: Int
)

/*
 * Holds a transaction's parsed money totals; shipping, tax and transactionTotal are whole Ints,
 * while currency and method names may be null when absent.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class Total(
    @SerializedName("currency") val currency: String?,
    @SerializedName("paymentMethod") val paymentMethod: String?,
    @SerializedName("shipping") val shipping: Int,
    @SerializedName("shippingMethod") val shippingMethod: String?,
    @SerializedName("tax") val tax: Int,
    @SerializedName("transactionTotal") val transactionTotal: Int
)

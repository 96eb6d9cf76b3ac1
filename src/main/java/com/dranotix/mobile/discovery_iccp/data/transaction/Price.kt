/*
 * Gson model of a price holding only basePrice, which stays zero when absent.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("basePrice")
    val basePrice: Int
)

/*
 * Parsed transaction where the JSON key item fills products; absent keys leave fields null.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class WebTransaction(
    @SerializedName("item") val products: List<ProductItem>?,
    @SerializedName("total") val total: Total?,
    @SerializedName("transactionID") val transactionID: String?
)

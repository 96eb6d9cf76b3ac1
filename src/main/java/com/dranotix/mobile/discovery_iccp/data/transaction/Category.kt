/*
 * Gson model holding only the primaryCategory string, which is null when the key is missing.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("primaryCategory")
    val primaryCategory: String?
)

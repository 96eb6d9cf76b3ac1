/*
 * Gson reads the JSON key localizedTitle into title, one non-null string.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class PageTitle(
    @SerializedName("localizedTitle")
    val title: String
)

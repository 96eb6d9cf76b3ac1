/*
 * Gson maps the capitalized JSON key SearchSuggestion onto the single searchSuggestion string.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class SearchSuggestion(
    @SerializedName("SearchSuggestion")
    val searchSuggestion: String
)

/*
 * Gson-mapped favorite status for a named item of some type, plus an error flag; property names
 * differ from JSON keys, such as isFavorite reading isFavorited.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class FavoriteState(@SerializedName("type") val type: String,
                         @SerializedName("name") val name: String,
                         @SerializedName("artistId") val artistID: String,
                         @SerializedName("venueId") val venueID: String,
                         @SerializedName("isFavorited") val isFavorite: Boolean,
                         @SerializedName("isError") val isError: Boolean)

/*
 * Same fields as FavoriteClick plus an isError flag, all mapped by Gson.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class FavoriteState(@SerializedName("artistID") val artistID: String,
                         @SerializedName("venueID") val venueID: String,
                         @SerializedName("isFavorited") val isFavorite: Boolean,
                         @SerializedName("isError") val isError: Boolean)

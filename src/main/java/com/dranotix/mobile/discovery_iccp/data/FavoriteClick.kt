/*
 * Records a favorite toggle for one artist and venue pair.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class FavoriteClick(@SerializedName("artistID") val artistID: String,
                         @SerializedName("venueID") val venueID: String,
                         @SerializedName("isFavorited") val isFavorite: Boolean)

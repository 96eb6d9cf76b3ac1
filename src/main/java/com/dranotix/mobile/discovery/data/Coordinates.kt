/*
 * Holds a latitude and longitude pair, mapped by Gson from matching JSON keys.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class Coordinates(@SerializedName("latitude") val latitude: Double,
                       @SerializedName("longitude") val longitude: Double
)

/*
 * Coordinate pair held as Float latitude and longitude, with a hand-built JSON-like text form.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPCoordinatesF(
    @SerializedName("latitude")
    val latitude: Float,
    @SerializedName("longitude")
    val longitude: Float
) {
    /**
     * Each number is written inside quotes, so 1.5f and 2.0f give
     * {"latitude":"1.5","longitude":"2.0"}.
     */
    override fun toString(): String {
        return "{\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}"
    }
}

/*
 * Gson-mapped latitude and longitude pair, read from JSON keys of matching names.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class Coordinates(@SerializedName("latitude") val latitude: Double,
                       @SerializedName("longitude") val longitude:Double)

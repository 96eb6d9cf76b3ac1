/*
 * Profile of a discovery user as six non-nullable strings, each SerializedName equal to its
 * property name, so Gson reads and writes JSON keys spelled exactly that way.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPDiscoveryUser(
    @SerializedName("email")
    val email: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("memberId")
    val memberId: String,
    @SerializedName("hmacId")
    val hmacId: String,
    @SerializedName("countryCode")
    val countryCode: String
)

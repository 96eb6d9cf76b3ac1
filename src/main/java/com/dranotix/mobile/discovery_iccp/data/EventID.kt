/*
 * Wraps one event identifier string that Gson maps from the eventID key.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class EventID(@SerializedName("eventID") val eventID: String)

/*
 * Wraps a single event identifier read by Gson from eventID.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class EventID(@SerializedName("eventID") val eventID: String)

/*
 * Wraps a single error message string that Gson reads from JSON.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class Error(@SerializedName("error") val error: String)

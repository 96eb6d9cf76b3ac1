/*
 * Carries the message Gson reads from a JSON error field.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class Error(@SerializedName("error") val error: String)

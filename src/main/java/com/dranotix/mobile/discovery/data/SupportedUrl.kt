/*
 * Pairs a host with an array of paths, both read by Gson; equality and hashing are overridden so
 * values with equal hosts and element-wise equal paths match.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName
import java.util.Arrays

data class SupportedUrl(
    @SerializedName("host")
    val host : String,
    @SerializedName("paths")
    val paths : Array<String>
) {
    // Paths are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SupportedUrl

        if (host != other.host) return false
        if (!Arrays.equals(paths, other.paths)) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash follows array content, so it stays consistent with equals.
        return host.hashCode() * 31 + Arrays.hashCode(paths)
    }
}

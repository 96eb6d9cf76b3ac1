/*
 * Gson-mapped wrapper around the JSON list under supportedURLs; equality and hashing are
 * overridden so two wrappers holding equal element arrays match.
 */
package com.dranotix.mobile.discovery.data

import com.google.gson.annotations.SerializedName

data class ArraySupportedUrl(@SerializedName("supportedURLs") val supportedUrl: Array<SupportedUrl>) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArraySupportedUrl

        if (!supportedUrl.contentEquals(other.supportedUrl)) return false

        return true
    }

    override fun hashCode(): Int {
        // A content hash keeps hashCode consistent with equals.
        return supportedUrl.contentHashCode()
    }
}

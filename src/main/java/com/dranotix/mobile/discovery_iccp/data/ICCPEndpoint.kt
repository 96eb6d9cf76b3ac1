/*
 * Wraps a Uri behind a private constructor, so instances come only from
 * Builder().uri(...).build(); equality and hashing both work on the Uri's string form.
 */
package com.dranotix.mobile.discovery_iccp.data

import android.net.Uri

class ICCPEndpoint private constructor(val uri: Uri) {

    class Builder {
        fun uri(uri: Uri): HostSetter {
            return HostSetterImpl(uri)
        }
    }

    /** @suppress
     * */
    interface HostSetter {
        fun build(): ICCPEndpoint
    }

    private class HostSetterImpl(val uri: Uri) : HostSetter {
        override fun build(): ICCPEndpoint {
            return ICCPEndpoint(uri)
        }
    }

    /**
     * Endpoints are equal only when their Uri strings match character for character, and hashCode
     * hashes that same string so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ICCPEndpoint) return false
        return (this.uri.toString() == other.uri.toString())
    }

    override fun hashCode(): Int {
        return uri.toString().hashCode()
    }
}

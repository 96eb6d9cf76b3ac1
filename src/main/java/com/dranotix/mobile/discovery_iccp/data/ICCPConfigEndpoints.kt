/*
 * Maps environment names to a primary endpoint and an optional list of override endpoints, and
 * reports whether a URI's authority matches any override for an environment. A chained builder
 * fills two mutable maps that all of its stages share. An environment name followed by its
 * endpoint must come first, and only then are overrides, further environments or build available.
 * build copies both maps, including each override list, into read-only snapshots, so later builder
 * calls do not affect a built object.
 */
package com.dranotix.mobile.discovery_iccp.data

import android.net.Uri

class ICCPConfigEndpoints private constructor(private val endpoints: Map<String, ICCPEndpoint>, private val overrides: Map<String, List<ICCPEndpoint>>) {

    val environments: Set<String>
        get() = endpoints.keys

    fun getEndpoint(environment: String?): ICCPEndpoint? {
        return when(environment) {
            null -> null
            else -> endpoints[environment]
        }
    }

    /**
     * Compares only the authority part, meaning user info, host and port, and ignores scheme and
     * path; a null environment, or one with no overrides, gives false.
     */
    fun shouldOverride(environment: String?, uri: Uri): Boolean {
        when(environment) {
            null -> return false
            else -> {
                val overrides = overrides[environment]
                if(overrides != null) {
                    for(override in overrides) {
                        if (override.uri.authority == uri.authority) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true

        if(other !is ICCPConfigEndpoints) return false

        // The size check lets the key loops below prove the key sets match: with equal sizes,
        // finding every key of this map in the other leaves no extra keys there.
        if(endpoints.size != other.endpoints.size || overrides.size != other.overrides.size) return false

        for(key in endpoints.keys) {
            if(!other.endpoints.containsKey(key) || endpoints[key] != other.endpoints[key]) {
                return false
            }
        }

        for(key in overrides.keys) {
            if(!other.overrides.containsKey(key) || overrides[key] != other.overrides[key]) {
                return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        var hash = 0

        // Walks the keys in sorted order so the hash does not depend on map iteration order; an
        // environment without overrides adds 0, the hash of null.
        for(key in endpoints.keys.sorted()) {
            hash = hash * 31 + key.hashCode()
            hash = hash * 31 + endpoints[key].hashCode()
            hash = hash * 31 + overrides[key].hashCode()
        }

        return hash
    }

    class Builder {
        fun environment(environment: String): EnvironmentSetter {
            return EnvironmentSetterImpl(environment)
        }
    }

    interface EnvironmentSetter {
        fun endpoint(endpoint: ICCPEndpoint): EndpointSetter
    }

    private class EnvironmentSetterImpl(private val endpoints: MutableMap<String, ICCPEndpoint>, private val overrides: MutableMap<String, MutableList<ICCPEndpoint>>, private val environment: String) : EnvironmentSetter {
        constructor(environment: String) : this(mutableMapOf<String, ICCPEndpoint>(), mutableMapOf<String, MutableList<ICCPEndpoint>>(), environment)

        override fun endpoint(endpoint: ICCPEndpoint): EndpointSetter {
            return EndpointSetterImpl(endpoints, overrides, environment, endpoint)
        }
    }

    interface EndpointSetter {
        fun override(override: ICCPEndpoint): EndpointSetter
        fun environment(environment: String): EnvironmentSetter
        fun build(): ICCPConfigEndpoints
    }

    private class EndpointSetterImpl(private val endpoints: MutableMap<String, ICCPEndpoint>, private val overrides: MutableMap<String, MutableList<ICCPEndpoint>>, private val environment: String, endpoint: ICCPEndpoint) : EndpointSetter {
        init {
            // Records the primary endpoint as soon as this stage exists; naming the same
            // environment again replaces its endpoint but keeps any overrides already added for
            // it.
            this.endpoints[environment] = endpoint
        }

        override fun override(override: ICCPEndpoint): EndpointSetter {
            if(overrides[environment] == null) {
                overrides[environment] = mutableListOf()
            }

            overrides[environment]?.add(override)

            return this
        }

        override fun environment(environment: String): EnvironmentSetter {
            return EnvironmentSetterImpl(endpoints, overrides, environment)
        }

        override fun build(): ICCPConfigEndpoints {
            return ICCPConfigEndpoints(endpoints.toMap(), overrides.mapValues { it.value.toList() })
        }
    }
}

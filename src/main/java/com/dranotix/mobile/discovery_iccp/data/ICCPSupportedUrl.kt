/*
 * Describes a supported set of hosts and paths and offers a staged builder. Builder.host seeds the
 * host set, and further host calls add to it. path then switches to collecting paths. build is
 * reachable only from the path stage, so a builder-made object holds at least one host and one
 * path. Sets drop repeated entries.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPSupportedUrl(
    @SerializedName("hosts")
    val hosts: Set<String>,
    @SerializedName("paths")
    val paths: Set<String>
) {
    class Builder {
        fun host(host: String): HostSetter {
            return HostSetterImpl(host)
        }
    }

    /** @suppress
     * */
    interface HostSetter {
        fun host(host: String): HostSetter
        fun path(path: String): PathSetter
    }

    private class HostSetterImpl(host: String) : HostSetter {
        private val hosts = mutableSetOf(host)

        override fun host(host: String): HostSetter {
            hosts.add(host)
            return this
        }

        /**
         * The host set itself is handed over, not copied, and PathSetterImpl keeps it typed as a
         * read-only Set.
         */
        override fun path(path: String): PathSetter {
            return PathSetterImpl(
                this.hosts,
                path
            )
        }
    }

    /** @suppress
     * */
    interface PathSetter {
        fun path(path: String): PathSetter
        fun build(): ICCPSupportedUrl
    }

    private class PathSetterImpl(
        private val hosts: Set<String>,
        path: String
    ) :
        PathSetter {

        private val paths = mutableSetOf(path)

        override fun path(path: String): PathSetter {
            paths.add(path)
            return this
        }

        /**
         * Wraps the live path set and the shared host set without copying, so later path calls on
         * this setter also show up in objects already built.
         */
        override fun build(): ICCPSupportedUrl {
            return ICCPSupportedUrl(hosts, paths)
        }

    }
}

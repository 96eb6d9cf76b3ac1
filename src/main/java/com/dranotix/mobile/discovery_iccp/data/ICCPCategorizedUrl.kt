/*
 * Holds allowed URL hosts and a map from path to category, made by a staged builder whose types
 * require at least one host, then at least one path, before build can be called.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

/**
 * @param hosts Valid URL hosts.
 * @param paths Map of valid URL paths to their expected category.
 */
data class ICCPCategorizedUrl(@SerializedName("hosts") val hosts: Set<String>,
                              @SerializedName("paths") val paths: Map<String, Int>) {

    class Builder {
        fun host(host: String) : HostSetter = HostSetterImpl(host)
    }

    interface HostSetter {
        fun host(host: String): HostSetter
        fun path(path: String, category: Int): PathSetter
    }

    interface PathSetter {
        fun path(path: String, category: Int): PathSetter
        fun build(): ICCPCategorizedUrl
    }

    private class HostSetterImpl(host: String) : HostSetter {
        private val hosts = mutableSetOf<String>()

        init {
            hosts.add(host)
        }

        override fun host(host: String): HostSetter {
            // Hosts form a set, so repeats collapse: host("a").host("a") keeps one entry.
            hosts.add(host)
            return this
        }

        /**
         * Hands over the same mutable host set, not a copy.
         */
        override fun path(path: String, category: Int): PathSetter = PathSetterImpl(hosts, path, category)
    }

    private class PathSetterImpl(private val hosts: Set<String>, path: String, category: Int) : PathSetter {
        private val paths = mutableMapOf<String, Int>()

        init {
            paths[path] = category
        }

        override fun path(path: String, category: Int): PathSetter {
            // A repeated path replaces its category: path("/x",1).path("/x",2) keeps /x mapped to
            // 2.
            paths[path] = category
            return this
        }

        override fun build(): ICCPCategorizedUrl {
            // Copies both collections, so later builder calls leave the built value unchanged.
            return ICCPCategorizedUrl(hosts.toSet(), paths.toMap())
        }
    }
}

/*
 * Holds a Gson-serialised set of categorised URLs, built through a setter that needs one entry
 * before build is reachable. The setter collects entries in a mutable set, and build copies them
 * into a new read-only set, so later additions leave built objects unchanged.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPCategorizedUrls(@SerializedName("categorizedUrls") val categorizedUrls: Set<ICCPCategorizedUrl>) {
    class Builder {
        fun categorized(categorizedUrl: ICCPCategorizedUrl): CategorizedSetter {
            return CategorizedSetterImpl(categorizedUrl)
        }
    }

    interface CategorizedSetter {
        fun categorized(categorizedUrl: ICCPCategorizedUrl): CategorizedSetter
        fun build(): ICCPCategorizedUrls
    }

    private class CategorizedSetterImpl(categorizedUrl: ICCPCategorizedUrl) : CategorizedSetter {
        val categorized: MutableSet<ICCPCategorizedUrl> = mutableSetOf()
        init { categorized.add(categorizedUrl) }
        /**
         * Returns the same setter, so chained calls keep adding to one set, and an entry equal to
         * one already present is kept only once.
         */
        override fun categorized(categorizedUrl: ICCPCategorizedUrl): CategorizedSetter = this.apply { categorized.add(categorizedUrl) }
        override fun build(): ICCPCategorizedUrls { return ICCPCategorizedUrls(categorized.toSet()) }
    }
}

/*
 * Gathers ICCPSupportedUrl entries into one set through a two-step builder. Builder.supported
 * seeds the set with a first entry, further supported calls add to it, and build wraps it. A
 * builder-made object therefore always holds at least one entry.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPSupportedUrls(
    @SerializedName("supportedUrls")
    val supportedUrls: Set<ICCPSupportedUrl>
) {

    class Builder {
        fun supported(supportedUrl: ICCPSupportedUrl): SupportedSetter {
            return SupportedSetterImpl(
                supportedUrl
            )
        }

    }

    /** @suppress
     * */
    interface SupportedSetter {
        fun supported(supportedUrl: ICCPSupportedUrl): SupportedSetter
        fun build(): ICCPSupportedUrls
    }

    private class SupportedSetterImpl(supportedUrl: ICCPSupportedUrl) : SupportedSetter {

        /**
         * Repeats collapse by data-class equality, so two entries with equal hosts and paths count
         * once.
         */
        val supportedUrls = mutableSetOf(supportedUrl)

        override fun supported(supportedUrl: ICCPSupportedUrl): SupportedSetter {
            supportedUrls.add(supportedUrl)
            return this
        }

        /**
         * The set is passed without copying, so later supported calls on this setter also reach
         * earlier results.
         */
        override fun build(): ICCPSupportedUrls {
            return ICCPSupportedUrls(supportedUrls)
        }

    }

}

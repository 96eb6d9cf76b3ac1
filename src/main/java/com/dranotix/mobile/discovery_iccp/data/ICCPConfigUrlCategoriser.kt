/*
 * Sorts URLs into integer categories by testing them against Android UriMatcher instances, one per
 * configured host. It is built either from categorised URLs, where each path carries its own code,
 * or from supported URLs, where every path gets URL_SUPPORTED. Both kinds can be given as objects
 * or as JSON parsed with Gson. During the build a hash is folded from each host and path, and that
 * number alone later serves as hashCode and as the basis of equals. getCategory asks the matchers
 * in insertion order and returns the first code found, or URL_NOT_SUPPORTED.
 */
package com.dranotix.mobile.discovery_iccp.data

import android.content.UriMatcher
import android.net.Uri
import com.google.gson.Gson

class ICCPConfigUrlCategoriser private constructor(private val matchers: Set<UriMatcher>,
                                                   private val hashCode: Int) {

    class Builder {
        fun categorized(categorizedUrls: ICCPCategorizedUrls): CategorizedSetter {
            return CategorizedSetterImpl(categorizedUrls)
        }

        fun categorized(categorizedUrlsJSON: String): CategorizedSetter {
            val categorizedUrls = Gson().fromJson(categorizedUrlsJSON, ICCPCategorizedUrls::class.java)
            return CategorizedSetterImpl(categorizedUrls)
        }

        fun supported(supportedUrls: ICCPSupportedUrls): SupportedSetter {
            return SupportedSetterImpl(supportedUrls)
        }

        fun supported(supportedUrlsJSON: String): SupportedSetter {
            val supportedUrls = Gson().fromJson(supportedUrlsJSON, ICCPSupportedUrls::class.java)
            return SupportedSetterImpl(supportedUrls)
        }
    }

    interface CategorizedSetter {
        fun build(): ICCPConfigUrlCategoriser
    }

    private class CategorizedSetterImpl(val categorizedUrls: ICCPCategorizedUrls) : CategorizedSetter {
        val matchers: MutableSet<UriMatcher> = LinkedHashSet()

        override fun build(): ICCPConfigUrlCategoriser {
            var hashCode = 0
            for (categorizedUrl in categorizedUrls.categorizedUrls) {
                for (host in categorizedUrl.hosts) {
                    val matcher = UriMatcher(UriMatcher.NO_MATCH)
                    for (entry in categorizedUrl.paths.entries) {
                        // A Map.Entry hash is the key hash XOR the value hash, so both the path
                        // and its code count. A host with no paths still adds an empty matcher but
                        // leaves the hash unchanged.
                        hashCode = (31 * hashCode + host.hashCode()) * 31 + entry.hashCode()
                        matcher.addURI(host, entry.key, entry.value)
                    }
                    matchers.add(matcher)
                }
            }
            return ICCPConfigUrlCategoriser(matchers, hashCode)
        }
    }

    interface SupportedSetter {
        fun build(): ICCPConfigUrlCategoriser
    }

    private class SupportedSetterImpl(val supportedUrls: ICCPSupportedUrls) : SupportedSetter {
        val matchers: MutableSet<UriMatcher> = LinkedHashSet()

        override fun build(): ICCPConfigUrlCategoriser {
            var hashCode = 0
            for (supportedUrl in supportedUrls.supportedUrls) {
                for (host in supportedUrl.hosts) {
                    // Entries may be full URLs. Their authority part is extracted so the matcher
                    // keys on it, and if parsing throws, the raw string is kept.
                    var authority = host
                    try {
                        val uri = Uri.parse(host)
                        // A bare host has no authority of its own; keep it as it is
                        authority = uri.authority ?: host
                    } catch (ignored: Exception) {
                    }
                    val matcher = UriMatcher(UriMatcher.NO_MATCH)
                    for (path in supportedUrl.paths) {
                        // Example: authority "a" (hash 97) and path "b" (hash 98), starting from
                        // 0, give 97*31+98 = 3105.
                        hashCode = (31 * hashCode + authority.hashCode()) * 31 + path.hashCode()
                        matcher.addURI(authority, path, ICCPConstants.URL_SUPPORTED)
                    }
                    matchers.add(matcher)
                }
            }
            return ICCPConfigUrlCategoriser(matchers, hashCode)
        }
    }

    fun getCategory(url: String): Int {
        // LinkedHashSet keeps insertion order, so when the matchers of two hosts both match, the
        // one built first decides.
        for (matcher in matchers) {
            val code = matcher.match(Uri.parse(url))
            if (code != UriMatcher.NO_MATCH) {
                return code
            }
        }
        return ICCPConstants.URL_NOT_SUPPORTED
    }

    /**
     * Same search as the String overload, without parsing.
     */
    fun getCategory(uri: Uri): Int {
        for (matcher in matchers) {
            val code = matcher.match(uri)
            if (code != UriMatcher.NO_MATCH) {
                return code
            }
        }
        return ICCPConstants.URL_NOT_SUPPORTED
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is ICCPConfigUrlCategoriser) {
            // Two categorisers count as equal whenever their folded hashes agree; the matchers
            // themselves are not compared.
            hashCode() == other.hashCode()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return hashCode
    }
}

/*
 * Reads and rewrites Uri values for the web client. They add f_app and region parameters, swap the
 * scheme or authority, and pull artist, event, venue, search and category values from the path.
 * Each rewriting function builds a new Uri only when the value differs, and otherwise returns the
 * receiver itself, so callers can detect a change by equality. The is* matchers look for an exact
 * path segment anywhere in the path. The get* readers take the segments that follow that keyword.
 */
package com.dranotix.mobile.discovery_iccp

import android.net.Uri

import kotlin.text.replace

fun Uri.isICCP(): Boolean {
    // The parameter must be present and exactly "true"; "True" or "1" do not count.
    return this.queryParameterNames.contains("f_app") &&
            this.getQueryParameter("f_app") == "true"
}

fun Uri.asICCP(): Uri {
    return this.setQueryParameter("f_app", "true")
}

fun Uri.withRegion(regionId: Int): Uri {
    return this.setQueryParameter("region", regionId.toString())
}

fun Uri.setAuthority(authority: String?): Uri {
    // A null or empty authority leaves the Uri unchanged; the rebuild copies the path, encoded
    // query and fragment as they are.
    if (authority.isNullOrEmpty()) return this
    if (this.authority != authority) {
        return Uri.Builder()
            .scheme(this.scheme)
            .authority(authority)
            .path(this.path)
            .encodedQuery(this.encodedQuery)
            .fragment(this.fragment)
            .build()
    }
    return this
}

fun Uri.setScheme(scheme: String?): Uri {
    if (scheme.isNullOrEmpty()) return this
    if (this.scheme != scheme) {
        return Uri.Builder()
            .scheme(scheme)
            .authority(this.authority)
            .path(this.path)
            .encodedQuery(this.encodedQuery)
            .fragment(this.fragment)
            .build()
    }
    return this
}

/**
 * An existing parameter is changed in place, keeping the order of the others, and a missing one is
 * appended. For example, "q=a&region=3" with region 7 becomes "q=a&region=7". An equal value
 * returns this same Uri, so equality with the original still holds.
 */
fun Uri.setQueryParameter(name: String, value: String): Uri {
    return if (this.queryParameterNames.contains(name)) {
        if(this.getQueryParameter(name) != value) {
            Uri.Builder()
                .scheme(this.scheme)
                .authority(this.authority)
                .path(this.path)
                .encodedQuery(this.encodedQuery?.replace(
                    "$name=${this.getQueryParameter(name)}",
                    "$name=$value")
                )
                .fragment(this.fragment)
                .build()
        } else this
    } else {
        // Appends after any existing query, so "q=a" with f_app=true becomes "q=a&f_app=true";
        // appendQueryParameter encodes the value.
        Uri.Builder()
            .scheme(this.scheme)
            .authority(this.authority)
            .path(this.path)
            .encodedQuery(this.encodedQuery)
            .appendQueryParameter(name, value)
            .fragment(this.fragment)
            .build()
    }
}

fun Uri.isArtist(): Boolean {
    return this.pathSegments.indexOf("artist") != -1
}

fun Uri.isEvent(): Boolean {
    return this.pathSegments.indexOf("event") != -1
}

fun Uri.isHome(): Boolean {
    return this.pathSegments.size == 0
}

fun Uri.isSearch(): Boolean {
    return this.pathSegments.indexOf("search") != -1
}

fun Uri.isVenue(): Boolean {
    return this.pathSegments.indexOf("venue") != -1
}

fun Uri.isVenueArtist(): Boolean {
    // Only a whole segment matches, so "venueartist" never makes isArtist or isVenue true, nor the
    // reverse.
    return this.pathSegments.indexOf("venueartist") != -1
}

fun Uri.isCategory(): Boolean {
    return (this.pathSegments.indexOf("section") != -1)
            || (this.pathSegments.indexOf("category") != -1)
            || (this.pathSegments.indexOf("browse") != -1)
}

fun Uri.getArtist(): String? {
    val i = when {
        // The venue sits one segment after the keyword and the artist two after, e.g.
        // /venueartist/12/34 gives artist "34" and venue "12".
        this.isVenueArtist() -> this.pathSegments.indexOf("venueartist") + 2
        this.isArtist() -> this.pathSegments.indexOf("artist") + 1
        else -> -1
    }
    // The upper bound returns null when the keyword ends the path, e.g. /artist.
    return if (i > 0 && i < this.pathSegments.size) this.pathSegments[i] else null
}

fun Uri.getEvent(): String? {
    // A missing "event" gives -1 + 1 = 0, which the check below rejects.
    val i = this.pathSegments.indexOf("event") + 1
    return if (i > 0 && i < this.pathSegments.size) this.pathSegments[i] else null
}

fun Uri.getSearch(): String? {
    // Returns the decoded first q value, or null when there is none.
    return this.getQueryParameter("q")
}

fun Uri.getVenue(): String? {
    val i = when {
        this.isVenueArtist() -> this.pathSegments.indexOf("venueartist") + 1
        this.isVenue() -> this.pathSegments.indexOf("venue") + 1
        else -> -1
    }
    return if (i > 0 && i < this.pathSegments.size) this.pathSegments[i] else null
}

fun Uri.getCategory(): Array<String>? {
    val categoryIndex = this.pathSegments.indexOf("category")
    val sectionIndex = this.pathSegments.indexOf("section")
    val browseIndex = this.pathSegments.indexOf("browse")

    // browse takes precedence over category, and category over section. browse needs two following
    // segments and takes up to three, e.g. /browse/a/b/c/d gives [a, b, c] and /browse/a gives
    // null. category takes one or two segments, and section takes one.
    return when {
        browseIndex != -1 -> {
            if ((browseIndex + 3) < this.pathSegments.size) return arrayOf(
                this.pathSegments[browseIndex+1],
                this.pathSegments[browseIndex+2],
                this.pathSegments[browseIndex+3]
            )
            if ((browseIndex + 2) < this.pathSegments.size) return arrayOf(
                this.pathSegments[browseIndex+1],
                this.pathSegments[browseIndex+2]
            )
            return null
        }
        categoryIndex != -1 -> {
            if ((categoryIndex + 2) < this.pathSegments.size) return arrayOf(
                this.pathSegments[categoryIndex+1],
                this.pathSegments[categoryIndex+2]
            )
            if ((categoryIndex + 1) < this.pathSegments.size) return arrayOf(
                this.pathSegments[categoryIndex+1]
            )
            return null
        }
        sectionIndex != -1 -> {
            if ((sectionIndex+1) < this.pathSegments.size) return arrayOf(
                this.pathSegments[sectionIndex+1]
            )
            return null
        }
        else -> null
    }
}

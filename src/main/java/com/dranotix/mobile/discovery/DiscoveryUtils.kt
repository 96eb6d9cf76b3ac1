/*
 * Builds the strings exchanged with a web page: JavaScript call expressions carrying Gson-encoded
 * JSON, semicolon-separated key=value strings, and a parser from JSON into a string map. All state
 * lives in mutable companion fields, so callers must set homeUrl and domain before the URL checks
 * use them. createSupportedUrlMatcher registers paths under the current domain, and
 * doesUrlContainHandledPath then matches URIs against those paths. The file also turns a latitude
 * and longitude into a geohash by interleaving the bisection bits of each axis and mapping each
 * 5-bit group to a 32-character alphabet.
 */
package com.dranotix.mobile.discovery

import android.content.UriMatcher
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.mobile.discovery.data.Coordinates
import com.dranotix.mobile.discovery.data.FavoriteState
import com.dranotix.mobile.discovery.data.MemberInfo
import com.dranotix.mobile.discovery.data.SupportedUrl
import java.net.URL

class DiscoveryUtils {
    companion object {

        var TM_EXTRA_URL = "TM_EXTRA_URL"
        /**
         * The loading checks compare against this with exact string equality, so a trailing slash
         * or query makes a URL count as non-home.
         */
        var homeUrl: String = ""
        /**
         * This is the authority given to addURI, and each path is registered under whatever value
         * it holds when createSupportedUrlMatcher runs.
         */
        var domain: String = ""
        var isSwitchingCountry = false

        /**
         * Later calls to createSupportedUrlMatcher only add to this matcher and never clear it, so
         * paths from earlier calls stay matchable.
         */
        var supportedUriMatcher: UriMatcher= UriMatcher(UriMatcher.NO_MATCH)
        private var DISCO_SUPPORTED_PATH: Int = 1

        fun isLoadingHome(url: String) = url == homeUrl

        fun isLoadingNonHome(url: String) = url != homeUrl

        fun isLoadingEvent(url: String): Boolean {
            return url.contains("/event/")
        }
        /**
         * If "/event/" is absent, the whole url comes back; otherwise everything after the first
         * occurrence does, so "a/event/42?x=1" yields "42?x=1".
         */
        fun getEventId(url: String): String {
            return url.substringAfter("/event/");
        }
        fun getArrayMapFromJsString(json: String): ArrayMap<String, String>? {
            val type = object : TypeToken<ArrayMap<String, String>>() {}.type
            return Gson().fromJson(json, type)
        }

        /**
         * Returns JavaScript source that calls appviewDidSignIn with the member JSON as one
         * single-quoted string argument.
         */
        fun getMemberJsFunctionString(email: String, firstName: String, lastName: String, memberId: String, hmacId: String, accessToken: String, deviceId: String, countryCode: String): String {
            val ds: String = Gson().toJson(getMemberMap(email, firstName, lastName, memberId, hmacId, accessToken, deviceId, countryCode))
            return "appviewDidSignIn(" + "'" + ds + "'" + ")"
        }

        /**
         * The deviceType argument is stored under the "deviceId" key.
         */
        fun getMemberMap(email: String, firstName: String, lastName: String, memberId: String, hmacId: String, accessToken: String, deviceType: String, countryCode: String): Map<String, String> {
            return mapOf(
                "email" to email,
                "firstName" to firstName,
                "lastName" to lastName,
                "memberID" to memberId,
                "hmacID" to hmacId,
                "accessToken" to accessToken,
                "deviceId" to deviceType,
                "countryCode" to countryCode
            )
        }

        /**
         * Every pair, including the last, ends with ";", and accessToken and the device value are
         * not included here, unlike getMemberMap.
         */
        fun getMemberValuesString(memberInfo: MemberInfo): String {
            return "email=" + memberInfo.email + ";" + "firstName=" + memberInfo.firstName + ";" + "lastName=" + memberInfo.lastName + ";" + "memberID="+ memberInfo.memberId + ";" + "hmacID="+ memberInfo.hmacId + ";" + "countryCode=" + memberInfo.countryCode +";"
        }

        /**
         * For (1.5, 2.0) this yields appviewLocationDidChange('{"latitude":1.5,"longitude":2.0}').
         */
        fun getLocationJsString(latitude: Double, longitude: Double): String {
            val ds: String = Gson().toJson(getLocationMap(latitude, longitude))
            return "appviewLocationDidChange(" + "'" + ds + "'" + ")"
        }

        /**
         * The error text is inserted as it is, without JSON encoding, into the same callback used
         * for coordinates.
         */
        fun getLocationDeniedJsString(errorString: String): String {
            return "appviewLocationDidChange(" + "'" + errorString + "'" + ")"
        }

        fun getFavoriteJsString(favoriteState: FavoriteState): String {
            val ds = Gson().toJson(favoriteState)
            return "appviewUserClickedFav(" + "'" + ds + "'" + ")"
        }

        fun getLocationMap(latitude: Double, longitude: Double): Map<String, Double> {
            return mapOf(
                "latitude" to latitude,
                "longitude" to longitude
            )
        }

        /**
         * The Doubles are converted with their default string form, e.g.
         * "latitude=1.5;longitude=2.0;".
         */
        fun getLocationValuesString(coordinates: Coordinates): String {
            return "latitude=" + coordinates.latitude + ";" + "longitude=" + coordinates.longitude + ";"
        }

        fun doesUrlContainHandledPath(uri: Uri): Boolean {
            return (supportedUriMatcher.match(uri) == DISCO_SUPPORTED_PATH)
        }

        /**
         * An empty array returns early and leaves the matcher unchanged.
         */
        fun createSupportedUrlMatcher(supportedUrls: Array<SupportedUrl>) {
            if(supportedUrls.isEmpty()) return
            for (i in supportedUrls.indices) {
                val supportedUrl = supportedUrls.get(i)
                for (path in supportedUrl.paths) {
                    supportedUriMatcher.addURI(
                        domain,
                        path,
                        DISCO_SUPPORTED_PATH
                    )
                }
            }
        }

        /**
         * URL.path excludes the host and query, so the regex only sees the path part.
         */
        fun doesSupportPath(destinationUrl: URL, supportedRegexPath: String): Boolean {
            val path = destinationUrl.path
            return doesSupportPath(path, supportedRegexPath)
        }

        @VisibleForTesting
        fun doesSupportPath(urlPath: String, supportedRegexPath: String): Boolean {
            // The pattern is compiled on every call, and matches requires the whole path to match:
            // "/event/.*" accepts "/event/1" but not "/x/event/1".
            val regex = Regex(supportedRegexPath)
            return regex.matches(urlPath)
        }

        /**
         * Encode latitude and longitude with precision
         * @param latitude latitude to encode
         * @param longitude longitude to encode
         * @param precision value representing precision
         * @return geohash
         */
        fun encode(latitude: Double, longitude: Double, precision: Int): String {
            val BITS = charArrayOf(
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'b',
                'c',
                'd',
                'e',
                'f',
                'g',
                'h',
                'j',
                'k',
                'm',
                'n',
                'p',
                'q',
                'r',
                's',
                't',
                'u',
                'v',
                'w',
                'x',
                'y',
                'z'
            )
            // For precision 6, each axis gives 15 bits and zipping them makes 15 pairs. The pairs
            // are flattened longitude first into 30 bits, then grouped into 6 batches of 5 bits,
            // each an index from 0 to 31. For precision 5, each axis gives 13 bits, and take(25)
            // drops the final latitude bit.
            val hashValue = getBits(latitude, -90.0, 90.0, precision)
                        .zip(getBits(longitude, -180.0, 180.0, precision))
                        .flatMap { listOf(it.second, it.first) }
                        .take(precision * 5)
                        .batch(5)
                .map { BITS[it.toBooleanArray().toInt()] }
                .joinToString(separator = "")

            return hashValue as String
        }

        /**
         * Repeatedly halves the range [low, high], emitting true when the value
         * lies in the upper half and false otherwise.
         */
        fun getBits(
            value: Double,
            low: Double,
            high: Double,
            precision: Int,
        ): BooleanArray {
            // These bounds narrow on each step, and a value above high yields all true bits.
            var l = low
            var h = high
            // Each axis gets precision*5/2 bits, rounded up. For precision 6 that is
            // 15 bits.
            return (1..(precision * 5 + 1) / 2).map { _ ->
                val m = (l + h) / 2
                // A value exactly on the midpoint counts as the upper half.
                if (value >= m) true.also { l = m } else false.also { h = m }
            }.toBooleanArray()
        }

        /**
         * Elements are grouped by index / chunkSize in their original order, so the last batch may
         * be shorter (7 items at size 5 give 5 and 2), and a chunkSize of 0 throws
         * ArithmeticException.
         */
        fun <T> Iterable<T>.batch(chunkSize: Int): List<List<T>> =
            mapIndexed { index, value ->
                index to value
            }.groupBy { (index, _) ->
                index / chunkSize
            }.values.map {
                it.map {
                    it.second
                }
            }

        /**
         * The first element becomes the most significant bit: [true,false,true,true,false] gives
         * binary 10110, which is 22.
         */
        fun BooleanArray.toInt(): Int =
            fold(0) { int, bit ->
                int shl 1 or if (bit) 1 else 0
            }
    }
}

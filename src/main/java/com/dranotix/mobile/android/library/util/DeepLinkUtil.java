/*
 * Helpers for deep-link URIs: they extract the raw query text, tell whether a host is one of four
 * production hosts, and rewrite query keys into a decoded, space-free, lower-case form.
 */
package com.dranotix.mobile.android.library.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dranotix.common.TmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Set;

public class DeepLinkUtil {

    private static final String CCP_HOST_na1 = "www1.dranotix.com";
    private static final String CCP_HOST_ca1 = "www1.ticketmaster.ca";
    private static final String CCP_HOST_na = "www.dranotix.com";
    private static final String CCP_HOST_ca = "www.ticketmaster.ca";

    public static String getDeepLinkParameters(String deepLinkRawUri) {
        String paramString = "";
        if (!TmUtil.isEmpty(deepLinkRawUri)) {
            int index = deepLinkRawUri.indexOf('?');
            if (deepLinkRawUri.contains("?")) {
                String parameters = deepLinkRawUri.substring(index+1);
                paramString = "&"+parameters;
            }
        }
        return paramString;
    }

    public static boolean isInProdEnvironment(String host) {
        // An empty host is treated as production, so callers without a custom host get production
        // behaviour.
        if (TmUtil.isEmpty(host)) return true;
        return (host.equals(CCP_HOST_na) || host.equals(CCP_HOST_ca) || host.equals(CCP_HOST_na1) || host.equals(CCP_HOST_ca1));
    }

    @NonNull
    public static Uri normalizeDeepLinkQueryParameters(@NonNull Uri deepLinkUri) {
        Set<String> queryParameters = deepLinkUri.getQueryParameterNames();
        if (queryParameters.isEmpty()) {
            return deepLinkUri;
        }

        Uri.Builder builder = deepLinkUri
                .buildUpon()
                .clearQuery();

        for (String key : queryParameters) {
            // Normalize the key
            String normalizedKey = normalizeQueryKey(key);
            String value = deepLinkUri.getQueryParameter(key);
            builder.appendQueryParameter(normalizedKey, value);
        }
        return builder.build();
    }

    @VisibleForTesting
    static String normalizeQueryKey(String key) {
        String normalizedKey = key;
        try {
            normalizedKey = URLDecoder.decode(normalizedKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If this fails, we'll use the raw key
            return key;
        }
        return normalizedKey
                .replaceAll(" ", "")  // Remove any spaces
                .toLowerCase(Locale.ROOT);      // Converts to lower case
    }
}

/*
 * Detects whether an intent's data URI query carries awtrc=true, using a simple query-string
 * splitter.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Intent;
import android.net.Uri;

import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;

public class GoogleAdWordsUtils {

    public static boolean hasAwtrc(final Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }

        final Uri data = intent.getData();
        if (data == null || TmUtil.isEmpty(data.getQuery())) {
            return false;
        }

        final Map<String, String> queries = getQueryMap(data.getQuery());
        // Exact, case-sensitive match: awtrc=TRUE or a missing value gives false.
        return queries.keySet().contains("awtrc") && queries.get("awtrc").equals("true");
    }

    public static Map<String, String> getQueryMap(final String query) {
        Map<String, String> map = new HashMap<>();
        if (TmUtil.isEmpty(query)) {
            return map;
        }
        // Pieces without exactly one equals sign are dropped, and values are not URL-decoded. For
        // example, a=1&b&c=2=3 yields only a=1, and a repeated key keeps its last value.
        final String[] params = query.split("&");
        for (final String param : params) {

            final String[] splitedParams = param.split("=");
            if (!TmUtil.isEmpty(splitedParams) && splitedParams.length == 2) {
                map.put(splitedParams[0], splitedParams[1]);
            }
        }

        return map;
    }

}

/*
 * Reads the deep-link URI stored under DEEP_LINK_URI in an intent's extras Bundle and pulls its
 * query out for reuse.
 */
package com.dranotix.mobile.android.library.util;

import android.net.Uri;
import android.os.Bundle;

import com.dranotix.common.TmUtil;

public class BrandingUtil {
    public static final String DEEP_LINK_URI = "deep_link_uri";

    private BrandingUtil() {}

    public static boolean hasAdditionalUrlParameters(Bundle bundle) {
        String deepLinkUri = bundle.getString(BrandingUtil.DEEP_LINK_URI);
        return !TmUtil.isEmpty(deepLinkUri);
    }


    public static String getAllDeeplinkParamString(Bundle intentExtras) {
        String deepLinkUri, deepLinkParams;
        deepLinkUri = intentExtras.getString(DEEP_LINK_URI);
        if (TmUtil.isEmpty(deepLinkUri)) {
            deepLinkParams = "";
        } else {
            String query = Uri.parse(deepLinkUri).getEncodedQuery();
            deepLinkParams = TmUtil.isEmpty(query) ? "" : "&" + query;
        }
        return deepLinkParams;
    }
}

package com.dranotix.mobile.android.library.util;

import android.content.Intent;
import android.net.Uri;

import com.dranotix.common.TmUtil;

/**
 * Reads the Verified Fan values an event link carries: the discrete identifier ("did") that
 * unlocks a Verified Fan offer and the presale code ("code"). A value is taken from the intent's
 * extras (where the deep-link dispatch puts query parameters) or else from the link itself.
 */
public final class VerifiedFanIntentUtils {

    static final String KEY_DISCRETE_ID = "did";
    static final String KEY_PRESALE_CODE = "code";

    private VerifiedFanIntentUtils() {
    }

    /** @return the discrete identifier, or null when the intent has none */
    public static String extractDiscreteIdentifier(Intent intent) {
        return extract(intent, KEY_DISCRETE_ID);
    }

    /** @return the presale code, or null when the intent has none */
    public static String extractPreSaleCode(Intent intent) {
        return extract(intent, KEY_PRESALE_CODE);
    }

    private static String extract(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        String value = intent.getStringExtra(key);
        if (TmUtil.isEmpty(value)) {
            Uri data = intent.getData();
            value = data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        }
        return TmUtil.isEmpty(value) ? null : value;
    }
}

/*
 * Builds launch Intents for the two in-app web view activities. Each method stores the page title
 * and URL under the same two extra keys, so the target activities must read
 * "BUNDLE_KEY_PAGE_TITLE" and "BUNDLE_KEY_URL".
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.content.Intent;

import com.dranotix.mobile.android.library.checkout.activity.TmWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.verifiedfan.VerifiedFanWebView;

/**
 * Class uses to generate Intents for {@link TmWebViewActivity} and {@link VerifiedFanWebView}.
 */

public class WebViewIntentBuilder {

    /**
     * The title and URL are stored as given, even when null.
     */
    public static Intent build(Context context, String pageTitle, String url) {
        Intent intent = new Intent(context, TmWebViewActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE_TITLE", pageTitle);
        intent.putExtra("BUNDLE_KEY_URL", url);

        return intent;
    }

    /**
     * This is identical to build except that it targets VerifiedFanWebView.
     */
    public static Intent buildFanPassIntent(Context context, String pageTitle, String url) {
        Intent intent = new Intent(context, VerifiedFanWebView.class);
        intent.putExtra("BUNDLE_KEY_PAGE_TITLE", pageTitle);
        intent.putExtra("BUNDLE_KEY_URL", url);

        return intent;
    }
}

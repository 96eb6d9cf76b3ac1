/*
 * Maps incoming deep-link URIs to checkout screens for the deep-link dispatch library. A fixed,
 * unmodifiable registry holds three entries: two web links that open the payment options activity
 * through its named method, and one app-scheme link that opens the sign-in activity class
 * directly.
 */
package com.dranotix.mobile.android.library.checkout.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;
import com.dranotix.mobile.android.library.checkout.activity.TmPaymentOptionsActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CheckoutDeepLinkModuleLoader implements Parser {

    public static final List<DeepLinkEntry> REGISTRY;

    static {
        // Order matters, because parseUri returns the first entry that matches. Wrapping the list
        // as unmodifiable keeps this shared static registry from changing at runtime.
        REGISTRY = Collections.unmodifiableList(Arrays.asList(
                new DeepLinkEntry("https://www.eventsite-ca.example/member/payment_options", DeepLinkEntry.Type.METHOD,
                        TmPaymentOptionsActivity.class, "intentForTaskStackBuilderMethods"),
                new DeepLinkEntry("https://www.eventsite.example/member/payment_options",
                        DeepLinkEntry.Type.METHOD, TmPaymentOptionsActivity.class, "intentForTaskStackBuilderMethods"),
                new DeepLinkEntry("eventapp://signin", DeepLinkEntry.Type.CLASS, SignInActivity.class, null)));
    }

    @Override
    public DeepLinkEntry parseUri(String uri) {
        // Entries are scanned in registry order, so a URI that matches more than one entry
        // resolves to the earliest.
        for (DeepLinkEntry deepLinkEntry : REGISTRY) {
            if (deepLinkEntry.matches(uri)) {
                return deepLinkEntry;
            }
        }
        // A null return means no checkout screen handles the URI.
        return null;
    }
}

/*
 * Custom DeepLinkDispatch annotation that matches each value() path under two hosts, each over
 * both http and https.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"https://getmein.io", "https://get.tickets", "http://getmein.io", "http://get.tickets"})
public @interface BranchDeepLink {
    String[] value();
}

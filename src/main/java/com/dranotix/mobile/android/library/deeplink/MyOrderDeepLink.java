/*
 * Custom DeepLinkDispatch annotation matching paths under one https production host and one http
 * test host.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"https://myorder.dranotix.com", "http://orders.qa-site.example"})
public @interface MyOrderDeepLink {
    String[] value();
}

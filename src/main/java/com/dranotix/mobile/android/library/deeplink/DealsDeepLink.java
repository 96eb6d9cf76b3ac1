/*
 * Custom DeepLinkDispatch annotation matching its paths under one https prefix.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = "https://deals.dranotix.com/")
public @interface DealsDeepLink {
    String[] value();
}

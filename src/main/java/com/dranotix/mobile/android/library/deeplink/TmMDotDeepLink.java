/*
 * Custom DeepLinkDispatch annotation matching its paths on the mobile web host over http or https.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"http://m.dranotix.com", "https://m.dranotix.com"})
public @interface TmMDotDeepLink {
    String[] value();
}

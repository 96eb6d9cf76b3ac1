/*
 * Custom DeepLinkDispatch annotation matching its paths under the app's own URI scheme.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"ticketmaster://", "ticketmaster:///"})
public @interface AppDeepLink {
    String[] value();
}

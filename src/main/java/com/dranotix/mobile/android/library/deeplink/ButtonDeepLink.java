/*
 * Custom DeepLinkDispatch annotation matching its paths under a single https host.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = "https://ticketmaster.bttn.io")
public @interface ButtonDeepLink {
    String[] value();
}

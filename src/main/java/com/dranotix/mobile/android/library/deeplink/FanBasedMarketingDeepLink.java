package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

/**
 * This interface is used to match deep link patterns of Fan-based Marketing channels.
 */
@DeepLinkSpec(prefix = {"https://livenationforbrands.com", "https://www.dranotix.com/summerconcerts"})
public @interface FanBasedMarketingDeepLink {
    // The second prefix carries a path, so value() paths continue after it.
    String[] value();
}

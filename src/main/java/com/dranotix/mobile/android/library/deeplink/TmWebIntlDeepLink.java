/*
 * Custom DeepLinkDispatch annotation for the international web hosts. Production hosts accept both
 * schemes, beta hosts accept https only, and test hosts accept http only, some of them on an
 * explicit port. Each value() path is matched under every listed prefix.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"https://www.ticketmaster.co.uk", "http://www.ticketmaster.co.uk",
        "https://www.ticketmaster.ie", "http://www.ticketmaster.ie",
        "https://www.dranotix.com.au", "http://www.dranotix.com.au",
        "https://www.ticketmaster.co.nz", "http://www.ticketmaster.co.nz",
        "https://beta.ticketmaster.co.uk",
        "https://beta.ticketmaster.ie",
        "https://beta.dranotix.com.au",
        "https://beta.ticketmaster.co.nz",
        "http://uk.intl-qa.example:8081",
        "http://ie.intl-qa.example:8081",
        "http://au.intl-qa.example:8081",
        "http://nz.intl-qa.example:8081",
        "http://uk.intl-dev.example",
        "http://ie.intl-dev.example",
        "http://au.intl-dev.example",
        "http://nz.intl-dev.example",
        })
public @interface TmWebIntlDeepLink {
    String[] value();
}

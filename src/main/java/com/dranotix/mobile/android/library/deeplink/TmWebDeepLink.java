/*
 * Custom DeepLinkDispatch annotation for links to the main web hosts, including regional, numbered
 * and test hosts. Some hosts are listed under both http and https and some under only one. Each
 * path given in value() is matched under every listed prefix.
 */
package com.dranotix.mobile.android.library.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"http://www.dranotix.com", "https://www.dranotix.com", "http://www.ticketmaster.ca", "https://www.ticketmaster.ca",
        "http://www1.dranotix.com", "https://www1.dranotix.com",
        "http://int.qa-site.example",
        "https://int.qa-site.example",
        "https://stage.qa-site.example",
        "http://prod1.qa-site.example",
        "https://prod1.qa-site.example",
        "http://prod2.qa-site.example",
        "https://prod2.qa-site.example",
        "http://perf12.qa-site.example",
        "http://perf11.qa-site.example",
        "http://perf15.qa-site.example",
        "http://www1.ticketmaster.ca", "https://www1.ticketmaster.ca", "http://concerts.obrenor.com", "https://concerts.obrenor.com"})
public @interface TmWebDeepLink {
    String[] value();
}

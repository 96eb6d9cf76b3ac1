package com.dranotix.mobile.android.library.util;

import com.dranotix.mobile.android.library.App;

import java.util.Locale;

public class AppDomainUtils {
    /**
     * returns country part of the domain string.
     * can be 'us', 'ca', 'ie', 'uk', 'au', 'nz', or the package name suffix otherwise
     *
     * @return domain string part
     */
    public static String getDomainString() {
        String applicationPackage = App.getInstance().getPackageName();
        // The domain comes from the last two characters of the package name, e.g. a package ending
        // in "uk" gives "uk". Any suffix not listed below is returned as is.
        String domainStringPart = applicationPackage.substring(applicationPackage.length() - 2, applicationPackage.length());
        String domain = domainStringPart;
        // "na" packages decide by locale. Any French locale, e.g. fr-FR, or en-CA gives "ca";
        // everything else, e.g. en-US or es-MX, gives "us".
        if (domainStringPart.equals("na")) {
            String language = Locale.getDefault().getLanguage() + "-" + (Locale.getDefault().getCountry().toLowerCase());
            if (Locale.getDefault().getLanguage().equals("fr") || language.equals("en-ca"))
                domain = "ca";
            else
                domain = "us";
        } else if (domainStringPart.equals("ie")) {
            domain = "ie";
        } else if (domainStringPart.equals("uk")) {
            domain = "uk";
        } else if (domainStringPart.equals("au")) {
            domain = "au";
        } else if (domainStringPart.equals("nz")) {
            domain = "nz";
        }

        return domain;
    }

    /**
     * Create discovery domain string
     * @return discovery domain string based on the package name suffix
     */
    public static String getDiscoveryDomain() {
        String applicationPackage = App.getInstance().getPackageName();
        String domainStringPart = applicationPackage.substring(applicationPackage.length() - 2, applicationPackage.length());
        // This reads the package suffix directly, not getDomainString. Only uk, ie and gb map to
        // the UK discovery domain; "na" and all others get the US one.
        return domainStringPart.equals("uk") || domainStringPart.equals("ie") || domainStringPart.equals("gb") ? "ticketmaster-uk" : "ticketmaster-us";
    }

}

package com.dranotix.mobile.android.library.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The countries a phone number field can be set to, with their international dial codes.
 */
public final class FlagUtils {

    /** The flag images sit with the app's other static configuration, one PNG per region. */
    private static final String FLAG_URL_PATTERN = "https://static-config.example/flags/%s.png";

    /** Used when the device's region has no dial code. */
    private static final String FALLBACK_REGION = "US";

    private FlagUtils() {
    }

    /** A country by its two-letter region code, with its dial code ("+64" for NZ). */
    public static class Country {
        private final String regionCode;
        private final String dialCode;

        public Country(String regionCode) {
            this.regionCode = regionCode;
            this.dialCode = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode);
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getDialCode() {
            return dialCode;
        }

        /** The URL of the country's flag image, e.g. ".../flags/nz.png". */
        public String getFlagURL() {
            return String.format(Locale.US, FLAG_URL_PATTERN, regionCode.toLowerCase(Locale.US));
        }
    }

    /** The country of the device's locale, or the United States when it has no dial code. */
    public static Country getDefaultSelectedCountry() {
        String region = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        if (PhoneNumberUtil.getInstance().getCountryCodeForRegion(region) == 0) {
            region = FALLBACK_REGION;
        }
        return new Country(region);
    }
}

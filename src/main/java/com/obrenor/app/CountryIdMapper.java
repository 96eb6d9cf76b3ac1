package com.obrenor.app;

import com.obrenor.app.model.Country;

/**
 * Maps the numeric country ids of the TAP back end to the two-letter (ISO 3166) country codes the
 * identity service takes.
 */
public final class CountryIdMapper {

    private CountryIdMapper() {
    }

    /**
     * The identity country code for a TAP country id, e.g. "554" gives "NZ". A value that is not a
     * known TAP id is returned as it is (it may already be a code); null stays null.
     */
    public static String TapToIdentityString(String tapCountryId) {
        if (tapCountryId == null) {
            return null;
        }
        int id;
        try {
            id = Integer.parseInt(tapCountryId.trim());
        } catch (NumberFormatException e) {
            return tapCountryId;
        }
        switch (id) {
            case Country.US_COUNTRY_CODE:
                return "US";
            case Country.CANADA_COUNTRY_CODE:
                return "CA";
            case Country.UK_COUNTRY_CODE:
                return "GB";
            case Country.IE_COUNTRY_CODE:
                return "IE";
            case Country.AU_COUNTRY_CODE:
                return "AU";
            case Country.NZ_COUNTRY_CODE:
                return "NZ";
            default:
                return tapCountryId;
        }
    }
}

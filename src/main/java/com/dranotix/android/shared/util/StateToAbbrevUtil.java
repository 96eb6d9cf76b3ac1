/*
 * Turns full names of US states, the District of Columbia, Puerto Rico and Canadian provinces into
 * two-letter postal codes. It uses a static lookup table filled once at class load. getAbbrev
 * trims and lowercases its input before the lookup and returns the input unchanged when nothing
 * matches.
 */
package com.dranotix.android.shared.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a US state or Canadian province name, as a geocoder reports it, into its two-letter postal
 * abbreviation.
 */
public final class StateToAbbrevUtil {

    /**
     * Keys are trimmed lowercase names, matching the lookup key getAbbrev builds, and values are
     * uppercase codes. The map is written only in the static block below and only read afterwards.
     */
    private static final Map<String, String> STATES = new HashMap<>();

    static {
        STATES.put("alabama", "AL");
        STATES.put("alaska", "AK");
        STATES.put("arizona", "AZ");
        STATES.put("arkansas", "AR");
        STATES.put("california", "CA");
        STATES.put("colorado", "CO");
        STATES.put("connecticut", "CT");
        STATES.put("delaware", "DE");
        // Multi-word names are keyed with single spaces, so "New  York" with two inner spaces is
        // not found and comes back unchanged.
        STATES.put("district of columbia", "DC");
        STATES.put("florida", "FL");
        STATES.put("georgia", "GA");
        STATES.put("hawaii", "HI");
        STATES.put("idaho", "ID");
        STATES.put("illinois", "IL");
        STATES.put("indiana", "IN");
        STATES.put("iowa", "IA");
        STATES.put("kansas", "KS");
        STATES.put("kentucky", "KY");
        STATES.put("louisiana", "LA");
        STATES.put("maine", "ME");
        STATES.put("maryland", "MD");
        STATES.put("massachusetts", "MA");
        STATES.put("michigan", "MI");
        STATES.put("minnesota", "MN");
        STATES.put("mississippi", "MS");
        STATES.put("missouri", "MO");
        STATES.put("montana", "MT");
        STATES.put("nebraska", "NE");
        STATES.put("nevada", "NV");
        STATES.put("new hampshire", "NH");
        STATES.put("new jersey", "NJ");
        STATES.put("new mexico", "NM");
        STATES.put("new york", "NY");
        STATES.put("north carolina", "NC");
        STATES.put("north dakota", "ND");
        STATES.put("ohio", "OH");
        STATES.put("oklahoma", "OK");
        STATES.put("oregon", "OR");
        STATES.put("pennsylvania", "PA");
        STATES.put("puerto rico", "PR");
        STATES.put("rhode island", "RI");
        STATES.put("south carolina", "SC");
        STATES.put("south dakota", "SD");
        STATES.put("tennessee", "TN");
        STATES.put("texas", "TX");
        STATES.put("utah", "UT");
        STATES.put("vermont", "VT");
        STATES.put("virginia", "VA");
        // "Washington" gives WA, while "Washington DC" is no key and is returned as given; only
        // "district of columbia" yields DC.
        STATES.put("washington", "WA");
        STATES.put("west virginia", "WV");
        STATES.put("wisconsin", "WI");
        STATES.put("wyoming", "WY");
        STATES.put("alberta", "AB");
        STATES.put("british columbia", "BC");
        STATES.put("manitoba", "MB");
        STATES.put("new brunswick", "NB");
        STATES.put("newfoundland and labrador", "NL");
        STATES.put("nova scotia", "NS");
        STATES.put("ontario", "ON");
        STATES.put("prince edward island", "PE");
        STATES.put("quebec", "QC");
        STATES.put("saskatchewan", "SK");
    }

    private StateToAbbrevUtil() {
    }

    /**
     * The abbreviation of the named state (case ignored). Text that is already an abbreviation,
     * an unknown name and null are returned unchanged.
     */
    public static String getAbbrev(String state) {
        // Checked first because trim and toLowerCase would throw on null.
        if (state == null) {
            return null;
        }
        // Locale.US keeps the lowercasing independent of the device locale; under a Turkish locale
        // "ILLINOIS" would lower to a dotless i and miss its key.
        String abbrev = STATES.get(state.trim().toLowerCase(Locale.US));
        // " Ontario " becomes "ontario" and gives ON; "TX" lowers to "tx", has no entry, and is
        // returned as "TX".
        return abbrev != null ? abbrev : state;
    }
}

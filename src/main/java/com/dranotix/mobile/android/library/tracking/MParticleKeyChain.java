/*
 * Picks the key and secret for a market country code and holds them for the object's lifetime. The
 * constructor reads both values from two hash maps filled with the same five codes: "au", "uk",
 * "ie", "na" and "nz". Any other code, a different case such as "AU", or null leaves both getters
 * returning null.
 */
package com.dranotix.mobile.android.library.tracking;

import java.util.HashMap;
import java.util.Map;

public class MParticleKeyChain {

    //AUSTRALIA
    private static final String API_KEY_AU = "YOUR_MPARTICLE_API_KEY_AU";
    private static final String COUNTRY_CODE_AU = "au";
    private static final String API_SECRET_AU = "YOUR_MPARTICLE_API_SECRET_AU";

    //UK
    private static final String API_KEY_UK = "YOUR_MPARTICLE_API_KEY_UK";
    private static final String COUNTRY_CODE_UK = "uk";
    private static final String API_SECRET_UK = "YOUR_MPARTICLE_API_SECRET_UK";

    // IRELAND
    private static final String API_KEY_IE = "YOUR_MPARTICLE_API_KEY_IE";
    private static final String COUNTRY_CODE_IE = "ie";
    private static final String API_SECRET_IE = "YOUR_MPARTICLE_API_SECRET_IE";

    //US/CA
    private static final String API_KEY_NA = "YOUR_MPARTICLE_API_KEY_NA";
    private static final String API_KEY_NA_DEV = "YOUR_MPARTICLE_API_KEY_NA_DEV";
    private static final String COUNTRY_CODE_NA = "na";
    private static final String API_SECRET_NA = "YOUR_MPARTICLE_API_SECRET_NA";
    private static final String API_SECRET_NA_DEV = "YOUR_MPARTICLE_API_SECRET_NA_DEV";

    //NEW ZEALAND
    private static final String API_KEY_NZ = "YOUR_MPARTICLE_API_KEY_NZ";
    private static final String COUNTRY_CODE_NZ = "nz";
    private static final String API_SECRET_NZ = "YOUR_MPARTICLE_API_SECRET_NZ";

    private final String currentKey;
    private final String currentSecret;

    /**
     * Field initializers run before the constructor body, so both maps are filled by the time it
     * reads them. Each double-brace map is an anonymous HashMap subclass built per instance. The
     * key map and the secret map must list the same codes, or getKey and getSecret disagree.
     */
    private Map<String, String> keysMap = new HashMap<String, String>() {{
        put(COUNTRY_CODE_AU, API_KEY_AU);
        put(COUNTRY_CODE_UK, API_KEY_UK);
        put(COUNTRY_CODE_IE, API_KEY_IE);
        put(COUNTRY_CODE_NA, API_KEY_NA);
        put(COUNTRY_CODE_NZ, API_KEY_NZ);
    }};

    private Map<String, String> secretsMap = new HashMap<String, String>() {{
        put(COUNTRY_CODE_AU, API_SECRET_AU);
        put(COUNTRY_CODE_UK, API_SECRET_UK);
        put(COUNTRY_CODE_IE, API_SECRET_IE);
        put(COUNTRY_CODE_NA, API_SECRET_NA);
        put(COUNTRY_CODE_NZ, API_SECRET_NZ);
    }};

    /**
     * The lookup is exact and case-sensitive: "uk" selects API_KEY_UK and API_SECRET_UK, while
     * "gb" leaves both fields null.
     */
    public MParticleKeyChain(String countryCode) {
        // we need to get the api/secret for the given country code
        currentKey = keysMap.get(countryCode);
        currentSecret = secretsMap.get(countryCode);
    }

    public String getKey() {
        return currentKey;
    }

    public String getSecret() {
        return currentSecret;
    }
}

/*
 * Collects location parameters for a market lookup in a string map under fixed keys; the setters
 * return nothing, so they cannot be chained, and getMap returns the live map itself.
 */
package com.dranotix.voltron.datamodel.query;

import androidx.collection.ArrayMap;

import java.util.Map;

public class MarketQuery {

    private static final String LAT = "lat";
    private static final String LONG = "long";
    private static final String POSTCODE = "postal_code";
    private static final String COUNTRY_ID = "country_id";

    private Map<String, String> params = new ArrayMap<>();

    /**
     * Latitude and longitude are set separately, and each call writes only its own key.
     */
    public void setLatitude(double latitude) {
        params.put(LAT, String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        params.put(LONG, String.valueOf(longitude));
    }

    public void setPostalCode(String postcode) {
        params.put(POSTCODE, postcode);
    }

    public void setCountryId(String countryId) {
        params.put(COUNTRY_ID, countryId);
    }

    public Map<String, String> getMap() {
        return params;
    }
}

/*
 * Holds the countries list read from a country list response. Each CountryDetails carries an id, a
 * name and an abbreviation, exposed through getters only.
 */
package com.dranotix.voltron.internal.response;

import java.util.List;

/**
 * TAP "countries" response.
 */
public class CountryListResponse {

    private List<CountryDetails> countries;

    /**
     * Returns null when the response had no countries field, because the field has no default.
     */
    public List<CountryDetails> getCountries() {
        return countries;
    }

    public static class CountryDetails {
        private String id;
        private String name;
        private String abbreviation;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }
}

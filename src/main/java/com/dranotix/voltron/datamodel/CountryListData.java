/*
 * Parcelable value holding a list of countries, each given as id, name and abbreviation strings.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import java.util.List;

public abstract class CountryListData implements Parcelable {
    public abstract List<TapCountryDetails> countries();

    /**
     * Returns a new outer builder; entries for the list are made separately through
     * TapCountryDetails.builder().
     */
    public static Builder builder() {
        return new AutoParcel_CountryListData.Builder();
    }

    public abstract static class TapCountryDetails implements Parcelable {
        public abstract String id();

        public abstract String name();

        public abstract String abbreviation();

        public static Builder builder() {
            return new AutoParcel_CountryListData_TapCountryDetails.Builder();
        }

        public abstract static class Builder {
            public abstract Builder id(String id);

            public abstract Builder name(String name);

            public abstract Builder abbreviation(String abbreviation);

            public abstract TapCountryDetails build();
        }
    }

    /**
     * Builder for the outer list, declared after the nested type; its setter receives the country
     * list.
     */
    public abstract static class Builder {
        public abstract Builder countries(List<TapCountryDetails> result);

        public abstract CountryListData build();
    }
}

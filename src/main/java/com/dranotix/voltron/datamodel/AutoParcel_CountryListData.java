/*
 * Holds an immutable list of country entries and lets it travel through an Android Parcel. The
 * private constructor rejects a null list, so every instance has a non-null list that equals,
 * hashCode and toString use without checks. This holds whether the instance is made by the nested
 * Builder or rebuilt by CREATOR from a parcel. Writing and reading move the single field with
 * writeValue and readValue, so the parcel carries exactly one value.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CountryListData extends CountryListData {

    /**
     * This is the caller's list object itself, with no copy taken here, so the accessor returns
     * that same reference.
     */
    private final java.util.List<CountryListData.TapCountryDetails> countries;

    private AutoParcel_CountryListData(
            java.util.List<CountryListData.TapCountryDetails> countries) {
        if (countries == null) {
            throw new NullPointerException("Null countries");
        }
        this.countries = countries;
    }

    @Override
    public java.util.List<CountryListData.TapCountryDetails> countries() {
        return countries;
    }

    @Override
    public String toString() {
        return "CountryListData{"
                + "countries=" + countries
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CountryListData) {
            CountryListData that = (CountryListData) o;
            // Accepts any CountryListData, not only this class, and defers to the list's own
            // equals, so element order and element equality decide the result.
            return this.countries.equals(that.countries());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003 and XORs in the list's hash. With only one field there is no
        // multiply step, and equal lists still give equal hashes, which matches equals.
        int h = 1000003;
        h ^= countries.hashCode();
        return h;
    }

    private AutoParcel_CountryListData(Parcel in) {
        // readValue returns Object, so the result is cast to the list type. CL is this class's
        // loader, which readValue needs to resolve Parcelable elements. A null read from the
        // parcel is rejected by the chained constructor.
        this((java.util.List<CountryListData.TapCountryDetails>) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag along with the list, and the parcel constructor reads that
        // tag back with readValue. This one-value layout must stay in step with that constructor.
        dest.writeValue(countries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_CountryListData> CREATOR =
            new Parcelable.Creator<AutoParcel_CountryListData>() {
                @Override
                public AutoParcel_CountryListData createFromParcel(Parcel in) {
                    return new AutoParcel_CountryListData(in);
                }

                @Override
                public AutoParcel_CountryListData[] newArray(int size) {
                    return new AutoParcel_CountryListData[size];
                }
            };

    private static final ClassLoader CL = AutoParcel_CountryListData.class.getClassLoader();

    static final class Builder extends CountryListData.Builder {
        private java.util.List<CountryListData.TapCountryDetails> countries;
        /**
         * Bit 0 records that countries was called, even if it was called with null. build checks
         * this bit, not the field's value.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(CountryListData source) {
            countries(source.countries());
        }

        @Override
        public CountryListData.Builder countries(java.util.List<CountryListData.TapCountryDetails> countries) {
            this.countries = countries;
            set$.set(0);
            return this;
        }

        @Override
        public CountryListData build() {
            // With one property, a cardinality below 1 means countries was never called. The loop
            // then names it, giving "Missing required properties: countries".
            if (set$.cardinality() < 1) {
                String[] propertyNames = {
                        "countries",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // A null passed to countries passes the bit check but fails here, because the
            // constructor throws NullPointerException.
            return new AutoParcel_CountryListData(countries);
        }
    }

}

/*
 * Holds an optional id and name pair as an immutable Parcelable value, built through the nested
 * Builder or rebuilt from a Parcel by CREATOR in the order writeToParcel writes it.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_SearchResultsSubCategoryData extends SearchResultsSubCategoryData {
    private final String id;
    private final String name;

    private AutoParcel_SearchResultsSubCategoryData(
            String id,
            String name) {
        this.id = id;
        this.name = name;
    }

    @Nullable
    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "SearchResultsSubCategoryData{"
                + "id=" + id
                + ", name=" + name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchResultsSubCategoryData) {
            SearchResultsSubCategoryData that = (SearchResultsSubCategoryData) o;
            // Compares each property null-safely through the other object's accessors, so two
            // instances whose values are both null are equal.
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme, with 0 for null. With both properties
        // null, 1 * 1000003 = 1000003 and XOR 0 keeps it. Then 1000003 * 1000003 = 1000006000009
        // wraps in int to -721379959, and XOR 0 leaves that as the result.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        return h;
    }

    private AutoParcel_SearchResultsSubCategoryData(Parcel in) {
        // Reads id and then name, the same order writeToParcel uses.
        this((String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_SearchResultsSubCategoryData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsSubCategoryData>() {
        @Override
        public AutoParcel_SearchResultsSubCategoryData createFromParcel(Parcel in) {
            return new AutoParcel_SearchResultsSubCategoryData(in);
        }

        @Override
        public AutoParcel_SearchResultsSubCategoryData[] newArray(int size) {
            return new AutoParcel_SearchResultsSubCategoryData[size];
        }
    };
    private static final ClassLoader CL = AutoParcel_SearchResultsSubCategoryData.class.getClassLoader();

    static final class Builder extends SearchResultsSubCategoryData.Builder {
        private final BitSet set = new BitSet();
        private String id;
        private String name;

        Builder() {
        }

        /**
         * Copies both values from an existing instance; no property is required, so any
         * combination of nulls builds.
         */
        Builder(SearchResultsSubCategoryData source) {
            id(source.id());
            name(source.name());
        }

        @Override
        public SearchResultsSubCategoryData.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public SearchResultsSubCategoryData.Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public SearchResultsSubCategoryData build() {
            if (set.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_SearchResultsSubCategoryData(
                    this.id,
                    this.name);
        }
    }

}

/*
 * Immutable wrapper around an optional PublicSalesData, created through the nested Builder or
 * restored from a Parcel via CREATOR. Equality, hashing and toString delegate to the nested value,
 * so two instances match when their PublicSalesData values are equal.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_SalesData extends SalesData {
    public static final Parcelable.Creator<AutoParcel_SalesData> CREATOR = new Parcelable.Creator<AutoParcel_SalesData>() {
        @Override
        public AutoParcel_SalesData createFromParcel(Parcel in) {
            return new AutoParcel_SalesData(in);
        }

        @Override
        public AutoParcel_SalesData[] newArray(int size) {
            return new AutoParcel_SalesData[size];
        }
    };
    /**
     * Used by readValue to load the class of the nested PublicSalesData when it is read back from
     * a Parcel.
     */
    private static final ClassLoader CL = AutoParcel_SalesData.class.getClassLoader();

    private final PublicSalesData publicSalesData;

    private AutoParcel_SalesData(
            @Nullable
            PublicSalesData publicSalesData
    ) {
        this.publicSalesData = publicSalesData;
    }

    @Override
    @Nullable
    public PublicSalesData publicSalesData() {
        return publicSalesData;
    }

    @Override
    public String toString() {
        return "SalesData{"
                + "publicSalesData=" + publicSalesData
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SalesData) {
            SalesData that = (SalesData) o;
            // Delegates to PublicSalesData.equals, which compares all of its fields; null matches
            // only null.
            return (this.publicSalesData == null)
                    ? (that.publicSalesData() == null)
                    : this.publicSalesData.equals(that.publicSalesData());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null value gives 1000003; otherwise the nested value's hash is XORed into 1000003.
        h ^= (publicSalesData == null) ? 0 : publicSalesData.hashCode();
        return h;
    }

    static final class Builder extends SalesData.Builder {
        private final BitSet set$ = new BitSet();
        private PublicSalesData publicSalesData;

        Builder() {
        }

        Builder(SalesData source) {
            publicSalesData(source.publicSalesData());
        }

        @Override
        public SalesData.Builder publicSalesData(PublicSalesData publicSalesData) {
            // Stores the reference as given, so the built instance shares the same PublicSalesData
            // object.
            this.publicSalesData = publicSalesData;
            return this;
        }

        @Override
        public SalesData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_SalesData(
                    this.publicSalesData);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes the nested object as a Parcelable, so its own writeToParcel runs and
        // writes its three fields.
        dest.writeValue(publicSalesData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcel_SalesData(Parcel in) {
        // readValue resolves the nested class through CL and returns a PublicSalesData, or null if
        // null was written.
        this(
                (PublicSalesData) in.readValue(CL)
        );
    }

}

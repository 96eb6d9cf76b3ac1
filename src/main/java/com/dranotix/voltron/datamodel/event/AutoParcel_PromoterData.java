/*
 * Immutable holder for a promoter's nullable id, built through the nested Builder or restored from
 * a Parcel via CREATOR. The single value is written with writeValue and read back with readValue,
 * and equality and hashing depend on the id alone.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_PromoterData extends PromoterData {
    public static final Parcelable.Creator<AutoParcel_PromoterData> CREATOR = new Parcelable.Creator<AutoParcel_PromoterData>() {
        @Override
        public AutoParcel_PromoterData createFromParcel(Parcel in) {
            return new AutoParcel_PromoterData(in);
        }

        @Override
        public AutoParcel_PromoterData[] newArray(int size) {
            return new AutoParcel_PromoterData[size];
        }
    };
    private static final ClassLoader CL = AutoParcel_PromoterData.class.getClassLoader();

    private final String id;

    private AutoParcel_PromoterData(
            @Nullable
            String id
    ) {
        this.id = id;
    }

    @Override
    @Nullable
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "PromoterData{"
                + "id=" + id
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PromoterData) {
            PromoterData that = (PromoterData) o;
            // Null-safe match: two null ids are equal, and any PromoterData with an equal id
            // compares equal, whatever its class.
            return (this.id == null) ? (that.id() == null) : this.id.equals(that.id());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a null id the result is 1 * 1000003 ^ 0 = 1000003; otherwise the id's hash is XORed
        // into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        return h;
    }

    static final class Builder extends PromoterData.Builder {
        private final BitSet set$ = new BitSet();
        private String id;

        Builder() {
        }

        /**
         * Copies the id of an existing instance so that a changed copy can be built.
         */
        Builder(PromoterData source) {
            id(source.id());
        }

        @Override
        public PromoterData.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public PromoterData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // An unset id builds an instance whose id is null.
            return new AutoParcel_PromoterData(
                    this.id);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one value; the Parcel constructor reads exactly one value back.
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcel_PromoterData(Parcel in) {
        this(
                (java.lang.String) in.readValue(CL)
        );
    }

}

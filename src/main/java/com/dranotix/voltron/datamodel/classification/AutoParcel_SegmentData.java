/*
 * Holds an immutable segment as a required, non-null id and name, and lets it travel through
 * Android Parcels via CREATOR and writeToParcel, which read and write id first, then name. Its
 * Builder notes each supplied property in a BitSet, so build() can name what is missing before the
 * constructor checks for nulls.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_SegmentData extends SegmentData {

    public static final Parcelable.Creator<AutoParcel_SegmentData> CREATOR = new Creator<AutoParcel_SegmentData>() {
        @Override
        public AutoParcel_SegmentData createFromParcel(Parcel in) {
            return new AutoParcel_SegmentData(in);
        }

        @Override
        public AutoParcel_SegmentData[] newArray(int size) {
            return new AutoParcel_SegmentData[size];
        }
    };

    private final String id;

    private final String name;

    /**
     * Checks id before name, so when both are null the message is "Null id"; a Builder given null
     * still counts the property as set and fails here instead.
     */
    private AutoParcel_SegmentData(
            String id,
            String name) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "SegmentData{"
            + "id=" + id
            + ", name=" + name
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any SegmentData whose id and name strings are equal, read through
        // that object's accessors.
        if (o instanceof SegmentData) {
            SegmentData that = (SegmentData) o;
            return this.id.equals(that.id())
                && this.name.equals(that.name());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes in id and then name, each with a multiply-by-1000003 and XOR step, so swapping id
        // and name usually changes the hash; both fields are non-null, so no null case is needed.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        return h$;
    }

    private AutoParcel_SegmentData(Parcel in) {
        this(
            (String) in.readValue(CL),
            (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which casts the first value read to the
        // id and the second to the name.
        dest.writeValue(this.id);
        dest.writeValue(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final ClassLoader CL = AutoParcel_SegmentData.class.getClassLoader();

    static final class Builder extends SegmentData.Builder {
        private final BitSet set$ = new BitSet();

        private String id;

        private String name;

        Builder() {
        }

        Builder(SegmentData source) {
            id(source.id());
            name(source.name());
        }

        @Override
        public SegmentData.Builder id(String id) {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public SegmentData.Builder name(String name) {
            this.name = name;
            set$.set(1);
            return this;
        }

        @Override
        public SegmentData build() {
            // A count below 2 means id, name or both were never set; with neither set, the loop
            // appends both and the message is "Missing required properties: id name".
            if (this.set$.cardinality() < 2) {
                String[] NAMES = {"id", "name"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; ++i) {
                    if (!this.set$.get(i)) {
                        missing.append(' ');
                        missing.append(NAMES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_SegmentData(
                this.id,
                this.name);
        }

    }

}

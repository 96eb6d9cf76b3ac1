/*
 * Holds an immutable genre as an id and name pair, both required and non-null, and carries it
 * across Android Parcels. The Builder records each property it receives in a BitSet. build()
 * reports any missing one, and the private constructor then rejects nulls. The Parcel constructor
 * reads id then name, matching writeToParcel's order.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_GenreData extends GenreData {

    public static final Parcelable.Creator<AutoParcel_GenreData> CREATOR = new Creator<AutoParcel_GenreData>() {
        @Override
        public AutoParcel_GenreData createFromParcel(Parcel in) {
            return new AutoParcel_GenreData(in);
        }

        @Override
        public AutoParcel_GenreData[] newArray(int size) {
            return new AutoParcel_GenreData[size];
        }
    };

    private final String id;

    private final String name;

    /**
     * Throws NullPointerException for a null id or name; this is what catches id(null) or
     * name(null) passed to the Builder, since setting a value marks it present even when it is
     * null.
     */
    private AutoParcel_GenreData(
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
        return "GenreData{"
            + "id=" + id
            + ", name=" + name
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any GenreData can match through its accessors; the fields are used without null checks
        // because the constructor guarantees they are non-null.
        if (o instanceof GenreData) {
            GenreData that = (GenreData) o;
            return this.id.equals(that.id())
                && this.name.equals(that.name());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For id "a" and name "b": start at 1, multiply by 1000003, XOR 97, multiply by 1000003
        // again (wrapping on overflow), then XOR 98.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        return h$;
    }

    /**
     * If a null is read from the Parcel, the main constructor throws NullPointerException rather
     * than yielding a partial object.
     */
    private AutoParcel_GenreData(Parcel in) {
        this(
            (String) in.readValue(CL),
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

    private static final ClassLoader CL = AutoParcel_GenreData.class.getClassLoader();

    static final class Builder extends GenreData.Builder {
        private final BitSet set$ = new BitSet();

        private String id;

        private String name;

        Builder() {
        }

        Builder(GenreData source) {
            id(source.id());
            name(source.name());
        }

        @Override
        public GenreData.Builder id(String id) {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public GenreData.Builder name(String name) {
            this.name = name;
            set$.set(1);
            return this;
        }

        @Override
        public GenreData build() {
            // Bits 0 and 1 stand for id and name; if only id was set, cardinality is 1, the loop
            // finds bit 1 clear, and the message becomes "Missing required properties: name".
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
            return new AutoParcel_GenreData(
                this.id,
                this.name);
        }

    }

}

/*
 * Implements ArtistBioData as a final immutable value that can be carried in a Parcel. Values
 * reach the private constructor either from the Builder, which tracks which of the three
 * properties were set, or from CREATOR. CREATOR reads them back in the same order writeToParcel
 * wrote them. The constructor rejects null text, equals and hashCode cover all three fields, and
 * toString lists them.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_ArtistBioData extends ArtistBioData {
    public static final Parcelable.Creator<AutoParcel_ArtistBioData> CREATOR = new Parcelable.Creator<AutoParcel_ArtistBioData>() {

        @Override
        public AutoParcel_ArtistBioData createFromParcel(Parcel in) {
            return new AutoParcel_ArtistBioData(in);
        }

        @Override
        public AutoParcel_ArtistBioData[] newArray(int size) {
            return new AutoParcel_ArtistBioData[size];
        }

    };

    /**
     * Passed to readValue so that classes needed while unparcelling are resolved with this class's
     * loader.
     */
    private static final ClassLoader CL = AutoParcel_ArtistBioData.class.getClassLoader();

    private final long id;
    private final String shortBiography;
    private final String biography;

    private AutoParcel_ArtistBioData(
            final long id,
            final String shortBiography,
            final String biography) {
        this.id = id;
        // The Builder only checks that a setter was called, so shortBiography(null) passes build
        // and then fails here with a NullPointerException.
        if (shortBiography == null) {
            throw new NullPointerException("Null shortBiography");
        }
        this.shortBiography = shortBiography;
        if (biography == null) {
            throw new NullPointerException("Null biography");
        }
        this.biography = biography;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String shortBiography() {
        return shortBiography;
    }

    @Override
    public String biography() {
        return biography;
    }

    @Override
    public String toString() {
        return "ArtistBioData{"
                + "id=" + id
                + ", shortBiography=" + shortBiography
                + ", biography=" + biography
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ArtistBioData) {
            ArtistBioData that = (ArtistBioData) o;
            return (this.id == that.id())
                    && (this.shortBiography.equals(that.shortBiography()))
                    && (this.biography.equals(that.biography()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // Folds the 64-bit id into an int: for id = (1L << 32) | 5, the high word 1 XORs the low
        // word 5, giving 4.
        h ^= (int) ((id >>> 32) ^ id);
        // Multiplying between fields makes the result depend on field order, so equal texts in
        // swapped fields usually hash differently.
        h *= 1000003;
        h ^= shortBiography.hashCode();
        h *= 1000003;
        h ^= biography.hashCode();
        return h;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the (long) cast unboxes, so a
     * null in the id slot would throw.
     */
    private AutoParcel_ArtistBioData(Parcel in) {
        this(
                (long) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(shortBiography());
        dest.writeValue(biography());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static final class Builder extends ArtistBioData.Builder {
        private long id;
        private String shortBiography;
        private String biography;
        /**
         * Bit i marks that the setter for property i was called: 0 is id, 1 is shortBiography and
         * 2 is biography.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies through the setters so every bit in set$ is set and build succeeds for a valid
         * source.
         */
        Builder(ArtistBioData source) {
            id(source.id());
            shortBiography(source.shortBiography());
            biography(source.biography());
        }

        @Override
        public ArtistBioData.Builder id(long id) {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public ArtistBioData.Builder shortBiography(String shortBiography) {
            this.shortBiography = shortBiography;
            set$.set(1);
            return this;
        }

        @Override
        public ArtistBioData.Builder biography(String biography) {
            this.biography = biography;
            set$.set(2);
            return this;
        }

        @Override
        public ArtistBioData build() {
            // With only id and shortBiography set, cardinality is 2, the loop finds bit 2 clear,
            // and the message ends with " biography".
            if (set$.cardinality() < 3) {
                String[] fields = {
                        "id",
                        "shortBiography",
                        "biography",
                };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(fields[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcel_ArtistBioData(
                    this.id,
                    this.shortBiography,
                    this.biography
            );
        }

    }

}

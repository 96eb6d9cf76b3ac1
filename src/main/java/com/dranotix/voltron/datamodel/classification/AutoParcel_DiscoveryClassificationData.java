/*
 * Holds one immutable classification of an event, made of a required primary flag plus optional
 * segment, genre, sub-genre, type and subtype parts, and carries it across Android Parcels. The
 * nested Builder collects values and records in a BitSet which required ones were set. build()
 * checks that record and then calls the private field constructor. writeToParcel and the Parcel
 * constructor behind CREATOR handle the same six values in the same order, so the two must change
 * together. equals and hashCode use those same six values, so equal objects hash alike.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_DiscoveryClassificationData extends DiscoveryClassificationData {

    /**
     * Android uses this to recreate instances from a Parcel; createFromParcel hands off to the
     * Parcel constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<AutoParcel_DiscoveryClassificationData> CREATOR = new Creator<AutoParcel_DiscoveryClassificationData>() {
        @Override
        public AutoParcel_DiscoveryClassificationData createFromParcel(Parcel in) {
            return new AutoParcel_DiscoveryClassificationData(in);
        }

        @Override
        public AutoParcel_DiscoveryClassificationData[] newArray(int size) {
            return new AutoParcel_DiscoveryClassificationData[size];
        }
    };

    private final boolean primary;

    private final SegmentData segment;

    private final GenreData genre;

    private final GenreData subGenre;

    private final TypeData type;

    private final TypeData subtype;

    /**
     * Stores the values without checks, so every part except primary may be null; it is reached
     * only from build() and the Parcel constructor.
     */
    private AutoParcel_DiscoveryClassificationData(
            boolean primary,
            SegmentData segment,
            GenreData genre,
            GenreData subGenre,
            TypeData type,
            TypeData subtype) {
        this.primary = primary;
        this.segment = segment;
        this.genre = genre;
        this.subGenre = subGenre;
        this.type = type;
        this.subtype = subtype;
    }

    @Override
    public boolean primary() {
        return primary;
    }

    @Override
    @Nullable
    public SegmentData segment() {
        return segment;
    }

    @Override
    @Nullable
    public GenreData genre() {
        return genre;
    }

    @Override
    @Nullable
    public GenreData subGenre() {
        return subGenre;
    }

    @Override
    @Nullable
    public TypeData type() {
        return type;
    }

    @Override
    @Nullable
    public TypeData subtype() {
        return subtype;
    }

    @Override
    public String toString() {
        return "DiscoveryClassificationData{"
            + "primary=" + primary
            + ", segment=" + segment
            + ", genre=" + genre
            + ", subGenre=" + subGenre
            + ", type=" + type
            + ", subtype=" + subtype
            + "}";
    }

    /**
     * Accepts any DiscoveryClassificationData, not only this class, and reads the other side
     * through its accessors; each nullable part matches when both sides are null or when equals
     * agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DiscoveryClassificationData) {
            DiscoveryClassificationData that = (DiscoveryClassificationData) o;
            return (this.primary == that.primary())
                && (this.segment == null ? that.segment() == null : this.segment.equals(that.segment()))
                && (this.genre == null ? that.genre() == null : this.genre.equals(that.genre()))
                && (this.subGenre == null ? that.subGenre() == null : this.subGenre.equals(that.subGenre()))
                && (this.type == null ? that.type() == null : this.type.equals(that.type()))
                && (this.subtype == null ? that.subtype() == null : this.subtype.equals(that.subtype()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each of the six values, multiplies by 1000003 and then XORs in that
        // value's hash, with int overflow wrapping silently. The boolean contributes 1231 or 1237,
        // the same values Boolean.hashCode gives, and a null part contributes 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.primary ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (segment == null) ? 0 : this.segment.hashCode();
        h$ *= 1000003;
        h$ ^= (genre == null) ? 0 : this.genre.hashCode();
        h$ *= 1000003;
        h$ ^= (subGenre == null) ? 0 : this.subGenre.hashCode();
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : this.type.hashCode();
        h$ *= 1000003;
        h$ ^= (subtype == null) ? 0 : this.subtype.hashCode();
        return h$;
    }

    /**
     * Reads six values with readValue in the exact order writeToParcel wrote them; the first is
     * cast to Boolean and unboxed into primary.
     */
    private AutoParcel_DiscoveryClassificationData(Parcel in) {
        this(
            (Boolean) in.readValue(CL),
            (SegmentData) in.readValue(CL),
            (GenreData) in.readValue(CL),
            (GenreData) in.readValue(CL),
            (TypeData) in.readValue(CL),
            (TypeData) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null parts come back as null; the order of
        // these calls defines the Parcel layout.
        dest.writeValue(this.primary);
        dest.writeValue(this.segment);
        dest.writeValue(this.genre);
        dest.writeValue(this.subGenre);
        dest.writeValue(this.type);
        dest.writeValue(this.subtype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Class loader passed to readValue so that Parcelable parts such as SegmentData can be
     * resolved; although it is declared after CREATOR, it is set once class initialization
     * finishes, before any createFromParcel call.
     */
    private static final ClassLoader CL = AutoParcel_DiscoveryClassificationData.class.getClassLoader();

    static final class Builder extends DiscoveryClassificationData.Builder {
        /**
         * Bit 0 records whether primary() has been called; it is the only required property, so
         * the optional setters never set a bit.
         */
        private final BitSet set$ = new BitSet();

        private boolean primary;

        private SegmentData segment;

        private GenreData genre;

        private GenreData subGenre;

        private TypeData type;

        private TypeData subtype;

        Builder() {
        }

        /**
         * Copies every value from an existing instance, which also marks primary as set, so
         * build() on the copy always passes the check.
         */
        Builder(DiscoveryClassificationData source) {
            primary(source.primary());
            segment(source.segment());
            genre(source.genre());
            subGenre(source.subGenre());
            type(source.type());
            subtype(source.subtype());
        }

        @Override
        public DiscoveryClassificationData.Builder primary(boolean primary) {
            this.primary = primary;
            set$.set(0);
            return this;
        }

        @Override
        public DiscoveryClassificationData.Builder segment(SegmentData segment) {
            this.segment = segment;
            return this;
        }

        @Override
        public DiscoveryClassificationData.Builder genre(GenreData genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public DiscoveryClassificationData.Builder subGenre(GenreData subGenre) {
            this.subGenre = subGenre;
            return this;
        }

        @Override
        public DiscoveryClassificationData.Builder type(TypeData type) {
            this.type = type;
            return this;
        }

        @Override
        public DiscoveryClassificationData.Builder subtype(TypeData subtype) {
            this.subtype = subtype;
            return this;
        }

        @Override
        public DiscoveryClassificationData build() {
            // With one required property, a cardinality below 1 means primary was never given; the
            // loop then builds the message "Missing required properties: primary" and no object is
            // created.
            if (this.set$.cardinality() < 1) {
                String[] NAMES = {"primary"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; ++i) {
                    if (!this.set$.get(i)) {
                        missing.append(' ');
                        missing.append(NAMES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_DiscoveryClassificationData(
                this.primary,
                this.segment,
                this.genre,
                this.subGenre,
                this.type,
                this.subtype);
        }
    }

}

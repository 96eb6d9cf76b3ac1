package com.dranotix.voltron.datamodel.classification;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * This object holds a event's classification data.
 * {@link SegmentData}, {@link GenreData}, {@link TypeData}.
 */
public abstract class DiscoveryClassificationData implements Parcelable {
    /**
     * Indicates the id for the classification is primary or not.
     */
    abstract public boolean primary();

    /**
     * The classification segment id and name data.
     */
    @Nullable
    abstract public SegmentData segment();

    /**
     * The classification genre id and name data.
     */
    @Nullable
    abstract public GenreData genre();

    /**
     * The classification sub genre id and name data.
     */
    @Nullable
    abstract public GenreData subGenre();

    /**
     * The classification type id and name data.
     */
    @Nullable
    abstract public TypeData type();

    /**
     * The classification sub type id and name data.
     */
    @Nullable
    abstract public TypeData subtype();

    /**
     * Returns an empty builder. Only primary must be set before build; the other parts may stay
     * null.
     */
    public static Builder builder() {
        return new AutoParcel_DiscoveryClassificationData.Builder();
    }

    /**
     * Builder for {@link DiscoveryClassificationData}.
     * All the properties are explained in {@link DiscoveryClassificationData} class.
     */
    public abstract static class Builder {

        public abstract Builder primary(boolean primary);

        public abstract Builder segment(SegmentData segment);

        public abstract Builder genre(GenreData genre);

        public abstract Builder subGenre(GenreData subGenre);

        public abstract Builder type(TypeData type);

        public abstract Builder subtype(TypeData subtype);

        /**
         * Throws IllegalStateException when primary was never set. Segment, genre, subGenre, type
         * and subtype are optional.
         */
        public abstract DiscoveryClassificationData build();

    }
}

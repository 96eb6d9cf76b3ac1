/*
 * Stores one image's integer rank, height and width alongside three @Nullable strings for
 * location, name and type. Instances come from the chaining builder returned by builder() and are
 * finished by build(). The value is Parcelable, so it can be passed between Android components.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * One image of an artist, venue or order event: its url (location), size and rank.
 */
public abstract class ImageData implements Parcelable {

    /**
     * rank, height and width are primitives, so they can never be null, unlike the three strings
     * below.
     */
    public abstract int rank();

    public abstract int height();

    public abstract int width();

    @Nullable
    public abstract String location();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String type();

    public static Builder builder() {
        return new AutoParcel_ImageData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder rank(int rank);

        public abstract Builder height(int height);

        public abstract Builder width(int width);

        public abstract Builder location(String location);

        public abstract Builder name(String name);

        public abstract Builder type(String type);

        public abstract ImageData build();
    }
}

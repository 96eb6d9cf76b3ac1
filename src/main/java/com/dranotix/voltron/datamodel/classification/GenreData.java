/*
 * Parcelable classification genre holding an id and a name; builder() returns an
 * AutoParcel_GenreData.Builder, whose build() produces the concrete instance.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcelable;

/**
 * Genre of a Discovery classification.
 */
public abstract class GenreData implements Parcelable {

    public abstract String id();

    public abstract String name();

    public static Builder builder() {
        return new AutoParcel_GenreData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder name(String name);

        public abstract GenreData build();
    }
}

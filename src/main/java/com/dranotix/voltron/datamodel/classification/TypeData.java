/*
 * Parcelable classification type whose id and name are both marked @Nullable, so either may be
 * absent; builder() returns AutoParcel_TypeData.Builder, whose build() accepts the values without
 * requiring any of them.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Type of a Discovery classification.
 */
public abstract class TypeData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String name();

    public static Builder builder() {
        return new AutoParcel_TypeData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder name(String name);

        public abstract TypeData build();
    }
}

/*
 * Immutable Parcelable wrapper around a single status code string, which may be null, built
 * through the AutoParcel-generated builder from builder().
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class EventStatusData implements Parcelable {
    @Nullable
    public abstract String code();

    /**
     * Each call returns a new, independent builder.
     */
    public static Builder builder() {
        return new AutoParcel_EventStatusData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder code(String code);

        public abstract EventStatusData build();

    }
}

/*
 * Immutable Parcelable holder for a promoter's id string, which may be null, created through the
 * AutoParcel-generated builder returned by builder().
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class PromoterData implements Parcelable {

    @Nullable
    public abstract String id();

    public static Builder builder() {
        return new AutoParcel_PromoterData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract PromoterData build();

    }
}

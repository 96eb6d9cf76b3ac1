/*
 * Immutable Parcelable price range holding a type label, min and max as doubles and a currency
 * string, built through the AutoParcel-generated builder.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class PriceRangeData implements Parcelable {

    @Nullable
    public abstract String type();

    @Nullable
    public abstract double min();

    @Nullable
    public abstract double max();

    @Nullable
    public abstract String currency();

    /**
     * Returns a new generated builder; set type, min, max and currency, then call build().
     */
    public static Builder builder(){
        return new AutoParcel_PriceRangeData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder type(String type);

        public abstract Builder min(double min);

        public abstract Builder max(double max);

        public abstract Builder currency(String currency);

        public abstract PriceRangeData build();

    }
}

/*
 * Immutable Parcelable wrapper that nests one PublicSalesData, which may be null, built through
 * the AutoParcel-generated builder.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SalesData implements Parcelable {

    @Nullable
    public abstract PublicSalesData publicSalesData();

    public static Builder builder() {
        return new AutoParcel_SalesData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        /**
         * Takes an already built PublicSalesData, so build that first.
         */
        public abstract Builder publicSalesData(PublicSalesData publicSalesData);

        public abstract SalesData build();

    }

}

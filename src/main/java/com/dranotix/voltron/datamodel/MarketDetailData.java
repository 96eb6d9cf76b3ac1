/*
 * Parcelable, immutable pair of a market id and a market name. Both are required Strings.
 * AutoParcel generates the class, its parceling code and the builder returned by builder().
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class MarketDetailData implements Parcelable {
    public abstract String id();
    public abstract String name();

    public static MarketDetailData.Builder builder() {
        return new AutoParcel_MarketDetailData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder{

        public abstract Builder id(String id);
        public abstract Builder name(String name);

        public abstract MarketDetailData build();
    }
}

/*
 * Parcelable list of orders, together with an optional order source name. orders is not @Nullable,
 * so an empty history has to be given as an empty list, not null.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class OrdersHistoryData implements Parcelable {
    public abstract List<OrderData> orders();
    @Nullable
    public abstract String orderSourceName();

    public static Builder builder() {
        return new AutoParcel_OrdersHistoryData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder orders(List<OrderData> orders);
        public abstract Builder orderSourceName(String orderSourceName);

        public abstract OrdersHistoryData build();
    }
}

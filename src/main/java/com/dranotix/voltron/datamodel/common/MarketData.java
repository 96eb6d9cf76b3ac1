/*
 * Pairs a market's long id with an optional name in a Parcelable value. A value is created through
 * the chaining builder returned by builder() and its build() call.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * A market (region) a venue belongs to.
 */
public abstract class MarketData implements Parcelable {

    public abstract long id();

    @Nullable
    public abstract String name();

    public static Builder builder() {
        return new AutoParcel_MarketData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract MarketData build();
    }
}

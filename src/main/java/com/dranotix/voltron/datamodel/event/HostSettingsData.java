/*
 * Immutable Parcelable value type for host-side event settings: two int offsets, an event type
 * string and a series-master flag, all set through the AutoParcel-generated builder.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class HostSettingsData implements Parcelable {

    @Nullable
    public abstract int ticketsReadyOffset();

    @Nullable
    public abstract int ticketsReadyOffsetMobileOverride();

    @Nullable
    public abstract String eventType();

    @Nullable
    public abstract boolean seriesMaster();

    /**
     * Returns a new generated builder for each instance.
     */
    public static Builder builder() {
        return new AutoParcel_HostSettingsData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder ticketsReadyOffset(int ticketsReadyOffset);

        /**
         * Separate from ticketsReadyOffset; setting one leaves the other unchanged.
         */
        public abstract Builder ticketsReadyOffsetMobileOverride(int ticketsReadyOffsetMobileOverride);

        public abstract Builder eventType(String eventType);

        public abstract Builder seriesMaster(boolean seriesMaster);

        public abstract HostSettingsData build();

    }
}

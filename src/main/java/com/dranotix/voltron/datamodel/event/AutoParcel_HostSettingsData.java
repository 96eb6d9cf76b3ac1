/*
 * Immutable value holding host settings for an event: two integer ticket-ready offsets, a
 * series-master flag and a nullable event type. Instances come from the nested Builder, which
 * passes its current field values to the private constructor, or from the Parcel constructor
 * reached through CREATOR. That constructor must read the four values in the same order that
 * writeToParcel writes them. equals and hashCode cover all four values, so two instances built
 * from the same inputs compare equal, as do an instance and its copy restored from a Parcel.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_HostSettingsData extends HostSettingsData {
    /**
     * Android looks up this static field by name to recreate instances from a Parcel;
     * createFromParcel defers to the private Parcel constructor, and newArray supplies typed
     * arrays for parcelled collections.
     */
    public static final Parcelable.Creator<AutoParcel_HostSettingsData> CREATOR = new Parcelable.Creator<AutoParcel_HostSettingsData>() {
        @Override
        public AutoParcel_HostSettingsData createFromParcel(Parcel in) {
            return new AutoParcel_HostSettingsData(in);
        }

        @Override
        public AutoParcel_HostSettingsData[] newArray(int size) {
            return new AutoParcel_HostSettingsData[size];
        }
    };
    /**
     * Passed to every readValue call so that the values written by writeValue can be resolved when
     * they are read back.
     */
    private static final ClassLoader CL = AutoParcel_HostSettingsData.class.getClassLoader();

    private final int ticketsReadyOffset;
    private final int ticketsReadyOffsetMobileOverride;
    private final boolean seriesMaster;
    private final String eventType;

    private AutoParcel_HostSettingsData(
            int ticketsReadyOffset,
            int ticketsReadyOffsetMobileOverride,
            boolean seriesMaster,
            @Nullable
            String eventType
    ) {
        this.ticketsReadyOffset = ticketsReadyOffset;
        this.ticketsReadyOffsetMobileOverride = ticketsReadyOffsetMobileOverride;
        this.seriesMaster = seriesMaster;
        this.eventType = eventType;
    }

    @Override
    @Nullable
    public int ticketsReadyOffset() {
        return ticketsReadyOffset;
    }

    @Override
    @Nullable
    public int ticketsReadyOffsetMobileOverride() {
        return ticketsReadyOffsetMobileOverride;
    }

    @Override
    @Nullable
    public boolean seriesMaster() {
        return seriesMaster;
    }

    @Override
    @Nullable
    public String eventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "HostSettingsData{"
                + "ticketsReadyOffset=" + ticketsReadyOffset + ", "
                + "ticketsReadyOffsetMobileOverride=" + ticketsReadyOffsetMobileOverride + ", "
                + "seriesMaster=" + seriesMaster + ", "
                + "eventType=" + eventType
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any HostSettingsData, not only this class, and compares through the other
        // object's accessors; eventType is compared null-safely, so two null types match.
        if (o instanceof HostSettingsData) {
            HostSettingsData that = (HostSettingsData) o;
            return (this.ticketsReadyOffset == that.ticketsReadyOffset())
                    && (this.ticketsReadyOffsetMobileOverride == that.ticketsReadyOffsetMobileOverride())
                    && (this.seriesMaster == that.seriesMaster())
                    && ((this.eventType == null) ? (that.eventType() == null) : this.eventType.equals(that.eventType()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and XORs in one field, so field order
        // matters; the boolean adds 1231 for true and 1237 for false, the same values
        // Boolean.hashCode uses, and a null eventType adds 0.
        int h = 1;
        h *= 1000003;
        h ^= ticketsReadyOffset;
        h *= 1000003;
        h ^= ticketsReadyOffsetMobileOverride;
        h *= 1000003;
        h ^= seriesMaster ? 1231 : 1237;
        h *= 1000003;
        h ^= (eventType == null) ? 0 : eventType.hashCode();
        return h;
    }

    static final class Builder extends HostSettingsData.Builder {
        private final BitSet set$ = new BitSet();
        private int ticketsReadyOffset;
        private int ticketsReadyOffsetMobileOverride;
        private boolean seriesMaster;
        private String eventType;

        Builder() {
        }

        /**
         * Copies every field of an existing instance through the setters, so a caller can change
         * one value and build a modified copy.
         */
        Builder(HostSettingsData source) {
            ticketsReadyOffset(source.ticketsReadyOffset());
            ticketsReadyOffsetMobileOverride(source.ticketsReadyOffsetMobileOverride());
            seriesMaster(source.seriesMaster());
            eventType(source.eventType());
        }

        @Override
        public HostSettingsData.Builder ticketsReadyOffset(int ticketsReadyOffset) {
            this.ticketsReadyOffset = ticketsReadyOffset;
            return this;
        }

        @Override
        public HostSettingsData.Builder ticketsReadyOffsetMobileOverride(int ticketsReadyOffsetMobileOverride) {
            this.ticketsReadyOffsetMobileOverride = ticketsReadyOffsetMobileOverride;
            return this;
        }

        @Override
        public HostSettingsData.Builder seriesMaster(boolean seriesMaster) {
            this.seriesMaster = seriesMaster;
            return this;
        }

        @Override
        public HostSettingsData.Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        @Override
        public HostSettingsData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Fields that were never set keep Java defaults, so an empty builder yields offsets of
            // 0, seriesMaster false and a null eventType.
            return new AutoParcel_HostSettingsData(
                    this.ticketsReadyOffset,
                    this.ticketsReadyOffsetMobileOverride,
                    this.seriesMaster,
                    this.eventType);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: the Parcel constructor reads the same four values
        // in this order, so adding or reordering a field means changing both places. writeValue
        // boxes each primitive and tags it with its type.
        dest.writeValue(ticketsReadyOffset);
        dest.writeValue(ticketsReadyOffsetMobileOverride);
        dest.writeValue(seriesMaster);
        dest.writeValue(eventType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcel_HostSettingsData(Parcel in) {
        // Casts each Object returned by readValue back to its field type, unboxing the Integer and
        // Boolean values that writeToParcel wrote.
        this(
                (int) in.readValue(CL),
                (int) in.readValue(CL),
                (boolean) in.readValue(CL),
                (java.lang.String) in.readValue(CL)
        );
    }

}

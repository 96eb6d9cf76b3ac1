/*
 * Holds a list of discovery event details together with pagination data as one Parcelable value
 * with final fields. Instances come from the nested Builder, which collects both values and passes
 * them to the private constructor, or from CREATOR when a Parcel is read. writeToParcel and the
 * Parcel constructor must handle the two fields in the same order: events first, then pagination.
 * equals and hashCode cover both fields, treat null as a value, and compare against any
 * DiscoveryEventsContainerData through its accessors.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_DiscoveryEventsContainerData extends DiscoveryEventsContainerData {

    /**
     * Android finds this static field by name when it rebuilds the object from a Parcel.
     * createFromParcel hands the Parcel to the private Parcel constructor, and newArray serves
     * callers that unparcel typed arrays.
     */
    public final static Parcelable.Creator<AutoParcel_DiscoveryEventsContainerData> CREATOR
        = new Parcelable.Creator<AutoParcel_DiscoveryEventsContainerData>() {

        @Override
        public AutoParcel_DiscoveryEventsContainerData createFromParcel(Parcel in) {
            return new AutoParcel_DiscoveryEventsContainerData(in);
        }

        @Override
        public AutoParcel_DiscoveryEventsContainerData[] newArray(int size) {
            return new AutoParcel_DiscoveryEventsContainerData[size];
        }
    };

    /**
     * Passed to every readValue call so that Parcelable types nested in the fields, such as the
     * event details in the list, are resolved with this class's loader.
     */
    private static final ClassLoader CL =
        AutoParcel_DiscoveryEventsContainerData.class.getClassLoader();

    private final List<DiscoveryEventDetailsData> events;
    private final DiscoveryPaginationData pagination;

    private AutoParcel_DiscoveryEventsContainerData(
        @Nullable List<DiscoveryEventDetailsData> events,
        @Nullable DiscoveryPaginationData pagination
    ) {
        // The list reference is stored as given, so any later change to the caller's list also
        // shows through events().
        this.events = events;
        this.pagination = pagination;
    }

    @Override
    @Nullable
    public List<DiscoveryEventDetailsData> events() {
        return events;
    }

    @Override
    @Nullable
    public DiscoveryPaginationData pagination() {
        return pagination;
    }

    @Override
    public String toString() {
        return "DiscoveryEventsContainerData" + "{"
                + "events=" + events + ", "
                + "pagination=" + pagination
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Because the match is on the abstract type and reads through its accessors, an instance
        // can equal another DiscoveryEventsContainerData implementation that holds equal values.
        if (o instanceof DiscoveryEventsContainerData) {
            DiscoveryEventsContainerData that = (DiscoveryEventsContainerData) o;
            return (events == null ? that.events() == null : events.equals(that.events()))
                && (pagination == null ? that.pagination() == null : pagination.equals(that.pagination()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the seed, XORs in each field's hash and multiplies by the seed between
        // fields. With both fields null: 1000003 * 1000003 = 1000006000009, which wraps in int
        // arithmetic to -721379959, and XOR with 0 leaves -721379959.
        int h = 1000003;
        h ^= events == null ? 0 : events.hashCode();
        h *= 1000003;
        h ^= pagination == null ? 0 : pagination.hashCode();
        return h;
    }

    private AutoParcel_DiscoveryEventsContainerData(Parcel in) {
        // The reads must mirror writeToParcel exactly. A field read out of order would be cast to
        // the wrong type and throw ClassCastException.
        this(
            (List<DiscoveryEventDetailsData>)in.readValue(CL),
            (DiscoveryPaginationData)in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so null is written and read back as null.
        dest.writeValue(events);
        dest.writeValue(pagination);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Neither property is required, so a fresh builder with no setters called builds an instance
     * whose events and pagination are both null.
     */
    static final class Builder extends DiscoveryEventsContainerData.Builder {
        private List<DiscoveryEventDetailsData> events;
        private DiscoveryPaginationData pagination;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(DiscoveryEventsContainerData source) {
            // The source's values are copied through the setters, so build() right away returns an
            // instance equal to source.
            events(source.events());
            pagination(source.pagination());
        }

        @Override
        public DiscoveryEventsContainerData.Builder events(@Nullable List<DiscoveryEventDetailsData> events) {
            this.events = events;
            return this;
        }

        @Override
        public DiscoveryEventsContainerData.Builder pagination(@Nullable DiscoveryPaginationData pagination) {
            this.pagination = pagination;
            return this;
        }

        @Override
        public DiscoveryEventsContainerData build() {
            if (this.set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_DiscoveryEventsContainerData(
                this.events,
                this.pagination);
        }
    }
}

/*
 * Represents an order as an id, a date record and a list of events, all three required and fixed
 * once built. Instances come from the nested Builder or from CREATOR reading a Parcel. Both routes
 * pass through the private constructor, which throws NullPointerException for any null argument.
 * Equality and hashing use all three fields and accept any OrderData.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.EventDateData;

import java.util.BitSet;
import java.util.List;

/**
 *  AutoValue Parcel
 *  Wrapper for OrderData
 */
final class AutoParcel_OrderData extends OrderData {
    private final String id;
    private final EventDateData date;
    private final List<EventData> events;
    /**
     * Checks run in parameter order, so when several arguments are null the exception names the
     * first one.
     */
    private AutoParcel_OrderData(
            String id,
            EventDateData date,
            List<EventData> events) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (date == null) {
            throw new NullPointerException("Null date");
        }
        this.date = date;
        if (events == null) {
            throw new NullPointerException("Null events");
        }
        // The list reference is kept exactly as passed. An empty list is accepted, since only null
        // is rejected.
        this.events = events;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public EventDateData date() {
        return date;
    }

    @Override
    public List<EventData> events() {
        return events;
    }

    @Override
    public String toString() {
        return "OrderData{"
                + "id=" + id + ", "
                + "date=" + date + ", "
                + "events=" + events
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OrderData) {
            OrderData that = (OrderData) o;
            return ((this.id.equals(that.id()))
                 && (this.date.equals(that.date()))
                 && (this.events.equals(that.events())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as the other records: seed 1000003, XOR each field's hash, multiply by
        // 1000003 between fields. The events part is the list's own hashCode.
        int h = 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= date.hashCode();
        h *= 1000003;
        h ^= events.hashCode();
        return h;
    }

    /**
     * Reads id, date and events in the order they are written. The list cast is unchecked, so
     * element types are not verified at this point.
     */
    private AutoParcel_OrderData(Parcel in) {
        this(
        (String) in.readValue(CL),
        (EventDateData) in.readValue(CL),
        (List<EventData>) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(date);
        // The list goes through writeValue, so each element must be a type Parcel can write, such
        // as a Parcelable.
        dest.writeValue(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_OrderData> CREATOR
            = new Parcelable.Creator<AutoParcel_OrderData>() {
        @Override
        public AutoParcel_OrderData createFromParcel(Parcel in) {
            return new AutoParcel_OrderData(in);
        }

        @Override
        public AutoParcel_OrderData[] newArray(int size) {
            return new AutoParcel_OrderData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_OrderData.class.getClassLoader();

    static final class Builder extends OrderData.Builder {
        private String id;
        private EventDateData date;
        private List<EventData> events;
        /**
         * Bits 0, 1 and 2 mark calls to id, date and events. All three are required.
         */
        private final BitSet setFlags = new BitSet();
        Builder() {
        }
        /**
         * Copies through the setters, so a builder made from an existing order has every bit set.
         */
        Builder(OrderData source) {
            id(source.id());
            date(source.date());
            events(source.events());
        }
        @Override
        public OrderData.Builder id(String id) {
            this.id = id;
            setFlags.set(0);
            return this;
        }
        @Override
        public OrderData.Builder date(EventDateData date) {
            this.date = date;
            setFlags.set(1);
            return this;
        }
        @Override
        public OrderData.Builder events(List<EventData> events) {
            this.events = events;
            setFlags.set(2);
            return this;
        }
        @Override
        public OrderData build() {
            // Example: id and events set but date never called gives cardinality 2 with bit 1
            // clear, and the message "Missing required properties: date".
            if (setFlags.cardinality() < 3) {
                String[] propertyNames = {"id","date","events",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (!setFlags.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_OrderData(
                this.id,
                this.date,
                this.events);
        }
    }

}

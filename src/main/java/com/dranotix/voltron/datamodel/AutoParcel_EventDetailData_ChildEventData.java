/*
 * An immutable value holding an id, a name and an EventDateData, all three required and non-null,
 * that extends EventDetailData.ChildEventData and can pass through an Android Parcel. Instances
 * come from one of two places. The nested Builder records which setters were called and refuses to
 * build until all three were. CREATOR reads the three values back in the order writeToParcel wrote
 * them. Both paths end in the same private constructor, so its null checks apply either way.
 * equals and hashCode use all three fields.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.EventDateData;

import java.util.BitSet;

final class AutoParcel_EventDetailData_ChildEventData extends EventDetailData.ChildEventData {

    private final String id;
    private final String name;
    private final EventDateData eventDate;

    private AutoParcel_EventDetailData_ChildEventData(
            String id,
            String name,
            EventDateData eventDate) {
        // Each reference is checked before it is stored, so a null from the Builder or from a
        // parcel fails here with a message naming the field, and the accessors never return null.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (eventDate == null) {
            throw new NullPointerException("Null eventDate");
        }
        this.eventDate = eventDate;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public EventDateData eventDate() {
        return eventDate;
    }

    @Override
    public String toString() {
        return "ChildEventData{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "eventDate=" + eventDate
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any ChildEventData through its accessors rather than by exact class, so
        // another subclass returning the same three values counts as equal.
        if (o instanceof EventDetailData.ChildEventData) {
            EventDetailData.ChildEventData that = (EventDetailData.ChildEventData) o;
            return ((this.id.equals(that.id()))
                    && (this.name.equals(that.name()))
                    && (this.eventDate.equals(that.eventDate())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by the prime 1000003 and XORs in the next field's hash, so field
        // order matters; starting from 1, the first step gives 1000003 before the id hash is mixed
        // in, and int overflow just wraps.
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        h ^= this.eventDate.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Class loader passed to readValue so it can resolve application classes such as EventDateData
     * when reading them back.
     */
    private static final ClassLoader CL = AutoParcel_EventDetailData_ChildEventData.class.getClassLoader();

    /**
     * Android looks up this public static field by name when it rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<AutoParcel_EventDetailData_ChildEventData> CREATOR =
            new Parcelable.Creator<AutoParcel_EventDetailData_ChildEventData>() {
                public AutoParcel_EventDetailData_ChildEventData createFromParcel(Parcel in) {
                    return new AutoParcel_EventDetailData_ChildEventData(in);
                }

                public AutoParcel_EventDetailData_ChildEventData[] newArray(int size) {
                    return new AutoParcel_EventDetailData_ChildEventData[size];
                }
            };

    /**
     * Reads must follow the exact order of writeToParcel (id, name, eventDate), since each value
     * is cast to the type expected at that position; the values then pass through the main
     * constructor and its null checks.
     */
    private AutoParcel_EventDetailData_ChildEventData(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (EventDateData) in.readValue(CL));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(eventDate);
    }

    static final class Builder extends EventDetailData.ChildEventData.Builder {
        private String id;
        private String name;
        private EventDateData eventDate;
        /**
         * Bit i is set once the i-th property (0 id, 1 name, 2 eventDate) has been given, even if
         * the value given was null.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Feeds each value through the setters, so all three bits are set and build() succeeds at
         * once.
         */
        Builder(EventDetailData.ChildEventData source) {
            id(source.id());
            name(source.name());
            eventDate(source.eventDate());
        }

        @Override
        public EventDetailData.ChildEventData.Builder id(String id) {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.ChildEventData.Builder name(String name) {
            this.name = name;
            set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.ChildEventData.Builder eventDate(EventDateData eventDate) {
            this.eventDate = eventDate;
            set$.set(2);
            return this;
        }

        @Override
        public EventDetailData.ChildEventData build() {
            // Fewer than three set bits means a setter was skipped; the loop names each missing
            // one, e.g. calling only id() gives "Missing required properties: name eventDate". A
            // setter called with null passes this check and fails in the constructor instead.
            if (set$.cardinality() < 3) {
                String[] propertyNames = {"id", "name", "eventDate"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_ChildEventData(
                    this.id,
                    this.name,
                    this.eventDate);
        }
    }
}

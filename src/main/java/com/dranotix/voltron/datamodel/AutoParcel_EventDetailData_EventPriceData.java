/*
 * An immutable price entry for EventDetailData.EventPriceData, holding an int id, a description, a
 * list of EventTicketData.AreaReferenceData and a list of amount strings, that can pass through an
 * Android Parcel. The nested Builder requires all four properties. It records each setter call in
 * a BitSet and builds only when every bit is set. CREATOR reads the values back in the order
 * writeToParcel wrote them. Both paths end in the private constructor, which rejects null
 * references. Equality and hashing use all four fields.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_EventDetailData_EventPriceData extends EventDetailData.EventPriceData {

    private final int id;
    private final String description;
    private final List<EventTicketData.AreaReferenceData> areas;
    private final List<String> amounts;

    private AutoParcel_EventDetailData_EventPriceData(
            int id,
            String description,
            List<EventTicketData.AreaReferenceData> areas,
            List<String> amounts) {
        // id is a primitive and needs no check; the three references must be non-null, though
        // either list may be empty.
        this.id = id;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        if (areas == null) {
            throw new NullPointerException("Null areas");
        }
        // Both lists are stored by reference as given, so later changes to them by their owner
        // show up through the accessors.
        this.areas = areas;
        if (amounts == null) {
            throw new NullPointerException("Null amounts");
        }
        this.amounts = amounts;
    }

    @Override
    public int id()
    {
        return id;
    }

    @Override
    public String description()
    {
        return description;
    }

    @Override
    public List<EventTicketData.AreaReferenceData> areas()
    {
        return areas;
    }

    @Override
    public List<String> amounts()
    {
        return amounts;
    }

    @Override
    public String toString() {
        return "EventPriceData{"
                + "id=" + id + ", "
                + "description=" + description + ", "
                + "areas=" + areas + ", "
                + "amounts=" + amounts
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventDetailData.EventPriceData) {
            EventDetailData.EventPriceData that = (EventDetailData.EventPriceData) o;
            // Accepts any EventPriceData and compares the lists with equals, so areas and amounts
            // must hold equal elements in the same order to match.
            return ((this.id == that.id())
                    && (this.description.equals(that.description()))
                    && (this.areas.equals(that.areas()))
                    && (this.amounts.equals(that.amounts())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Worked start: h = 1 × 1000003 = 1000003, then XOR with id 5 gives 1000006; description,
        // areas and amounts are mixed in the same multiply-then-XOR way.
        int h = 1;
        h *= 1000003;
        h ^= this.id;
        h *= 1000003;
        h ^= this.description.hashCode();
        h *= 1000003;
        h ^= this.areas.hashCode();
        h *= 1000003;
        h ^= this.amounts.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Class loader passed to readValue so it can resolve AreaReferenceData elements inside the
     * areas list.
     */
    private static final ClassLoader CL = AutoParcel_EventDetailData_EventPriceData.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventPriceData> CREATOR =
            new Parcelable.Creator<AutoParcel_EventDetailData_EventPriceData>() {
                public AutoParcel_EventDetailData_EventPriceData createFromParcel(Parcel in) {
                    return new AutoParcel_EventDetailData_EventPriceData(in);
                }

                public AutoParcel_EventDetailData_EventPriceData[] newArray(int size) {
                    return new AutoParcel_EventDetailData_EventPriceData[size];
                }
            };

    /**
     * id was written boxed, so it reads back as an Integer and is unboxed by the main constructor;
     * the order id, description, areas, amounts must match writeToParcel.
     */
    private AutoParcel_EventDetailData_EventPriceData(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (List<EventTicketData.AreaReferenceData>) in.readValue(CL),
                (List<String>) in.readValue(CL));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(description);
        dest.writeValue(areas);
        dest.writeValue(amounts);
    }

    static final class Builder extends EventDetailData.EventPriceData.Builder {
        private int id;
        private String description;
        private List<EventTicketData.AreaReferenceData> areas;
        private List<String> amounts;
        /**
         * Bits 0 to 3 follow id, description, areas and amounts; the id bit tells an explicit 0
         * apart from an unset id.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies through the setters, setting all four bits; the lists are handed on by reference,
         * so the copy shares them with the source.
         */
        Builder(EventDetailData.EventPriceData source) {
            id(source.id());
            description(source.description());
            areas(source.areas());
            amounts(source.amounts());
        }

        @Override
        public EventDetailData.EventPriceData.Builder id(int id)
        {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventPriceData.Builder description(String description)
        {
            this.description = description;
            set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.EventPriceData.Builder areas(List<EventTicketData.AreaReferenceData> areas)
        {
            this.areas = areas;
            set$.set(2);
            return this;
        }

        @Override
        public EventDetailData.EventPriceData.Builder amounts(List<String> amounts)
        {
            this.amounts = amounts;
            set$.set(3);
            return this;
        }

        @Override
        public EventDetailData.EventPriceData build() {
            // If only id and description were set, the message reads "Missing required properties:
            // areas amounts". A list set to null passes this check and fails in the constructor
            // instead.
            if (set$.cardinality() < 4) {
                String[] propertyNames = {"id", "description", "areas", "amounts"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventPriceData(
                    this.id,
                    this.description,
                    this.areas,
                    this.amounts);
        }
    }
}

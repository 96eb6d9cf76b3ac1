/*
 * Describes one event within an order: an id, a name, a date record, a venue record and an
 * optional image. The nested Builder and CREATOR both create instances through the private
 * five-argument constructor. That constructor throws NullPointerException for a null id, name,
 * eventDate or venue, leaving only eventImage nullable. Equality, hashing and parcelling of the
 * nested date, venue and image delegate to those types' own equals, hashCode and Parcel support.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.ImageData;

import java.util.BitSet;

/**
 * AutoValue Parcel class
 * Wrapper for OrderData.EventData (nested class)
 */
final class AutoParcel_OrderData_EventData extends OrderData.EventData {
    private final String id;
    private final String name;
    private final OrderData.EventDate eventDate;
    private final OrderData.VenueData venue;
    private final ImageData eventImage;
    /**
     * Checks run in field order, so a null id is reported before a null name when both are
     * missing.
     */
    private AutoParcel_OrderData_EventData(
            String id,
        String name,
        OrderData.EventDate eventDate,
        OrderData.VenueData venue,
        ImageData eventImage) {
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
        if (venue == null) {
            throw new NullPointerException("Null venue");
        }
        this.venue = venue;
        // eventImage is optional and kept as given, including null.
        this.eventImage = eventImage;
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
    public OrderData.EventDate eventDate() {
        return eventDate;
    }

    @Override
    public OrderData.VenueData venue() {
        return venue;
    }

    @Nullable
    @Override
    public ImageData eventImage() {
        return eventImage;
    }

    @Override
    public String toString() {
        return "EventData{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "eventDate=" + eventDate + ", "
                + "venue=" + venue + ", "
                + "eventImage=" + eventImage
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any OrderData.EventData and compares through its accessors, so equality does not
        // depend on the concrete class.
        if (o instanceof OrderData.EventData) {
            OrderData.EventData that = (OrderData.EventData) o;
            return ((this.id.equals(that.id()))
                 && (this.name.equals(that.name()))
                 && (this.eventDate.equals(that.eventDate()))
                 && (this.venue.equals(that.venue()))
                 && ((this.eventImage == null) ? (that.eventImage() == null) : this.eventImage.equals(that.eventImage())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Five fields mixed in declaration order with four multiplications by 1000003. A null
        // eventImage adds 0, the same as an image whose hash is 0.
        int h = 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= eventDate.hashCode();
        h *= 1000003;
        h ^= venue.hashCode();
        h *= 1000003;
        h ^= (eventImage == null) ? 0 : eventImage.hashCode();
        return h;
    }

    /**
     * Reads id, name, eventDate, venue and eventImage in the same order writeToParcel uses. Any
     * reordering on one side only makes the casts fail or swaps the two strings.
     */
    private AutoParcel_OrderData_EventData(Parcel in) {
        this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (OrderData.EventDate) in.readValue(CL),
        (OrderData.VenueData) in.readValue(CL),
        (ImageData) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        // The nested records go through writeValue, so each is written by its own Parcelable code
        // and rebuilt on read from its own CREATOR, found via CL.
        dest.writeValue(eventDate);
        dest.writeValue(venue);
        dest.writeValue(eventImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_OrderData_EventData> CREATOR
            = new Parcelable.Creator<AutoParcel_OrderData_EventData>() {
        @Override
        public AutoParcel_OrderData_EventData createFromParcel(Parcel in) {
            return new AutoParcel_OrderData_EventData(in);
        }

        @Override
        public AutoParcel_OrderData_EventData[] newArray(int size) {
            return new AutoParcel_OrderData_EventData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_OrderData_EventData.class.getClassLoader();

    static final class Builder extends OrderData.EventData.Builder {
        private String id;
        private String name;
        private OrderData.EventDate eventDate;
        private OrderData.VenueData venue;
        private ImageData eventImage;
        /**
         * Bits 0 to 3 mark calls to id, name, eventDate and venue. eventImage is optional and has
         * no bit.
         */
        private final BitSet setFlags = new BitSet();
        Builder() {
        }
        /**
         * Copies all five values, the optional image included, so build() on this builder succeeds
         * for any valid source.
         */
        Builder(OrderData.EventData source) {
            id(source.id());
            name(source.name());
            eventDate(source.eventDate());
            venue(source.venue());
            eventImage(source.eventImage());
        }
        @Override
        public OrderData.EventData.Builder id(String id) {
            this.id = id;
            setFlags.set(0);
            return this;
        }
        @Override
        public OrderData.EventData.Builder name(String name) {
            this.name = name;
            setFlags.set(1);
            return this;
        }
        @Override
        public OrderData.EventData.Builder eventDate(OrderData.EventDate eventDate) {
            this.eventDate = eventDate;
            setFlags.set(2);
            return this;
        }
        @Override
        public OrderData.EventData.Builder venue(OrderData.VenueData venue) {
            this.venue = venue;
            setFlags.set(3);
            return this;
        }
        @Override
        public OrderData.EventData.Builder eventImage(ImageData eventImage) {
            this.eventImage = eventImage;
            return this;
        }
        @Override
        public OrderData.EventData build() {
            // The names are listed in bit index order. Example: if name and venue were never set,
            // cardinality is 2 and the message is "Missing required properties: name venue".
            if (setFlags.cardinality() < 4) {
                String[] propertyNames = {"id","name","eventDate","venue",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!setFlags.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_OrderData_EventData(
                this.id,
                this.name,
                this.eventDate,
                this.venue,
                this.eventImage);
        }
    }

}

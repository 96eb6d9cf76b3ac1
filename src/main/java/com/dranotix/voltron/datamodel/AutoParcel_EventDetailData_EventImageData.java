/*
 * An immutable image description for EventDetailData.EventImageData, with a required location, an
 * optional type that may be null, and int height, width and rank, that can pass through an Android
 * Parcel. The nested Builder marks four required properties in a BitSet and leaves type untracked,
 * so an image can be built without one. CREATOR reads the five values back in the order
 * writeToParcel wrote them. Both paths end in the same private constructor. equals and hashCode
 * treat a null type as a value of its own.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventDetailData_EventImageData extends EventDetailData.EventImageData {

    private final String location;
    private final String type;
    private final int height;
    private final int width;
    private final int rank;

    private AutoParcel_EventDetailData_EventImageData(
            String location,
            String type,
            int height,
            int width,
            int rank) {
        // Only location is checked; type is allowed to be null, and the three ints always carry a
        // value.
        if (location == null) {
            throw new NullPointerException("Null location");
        }
        this.location = location;
        this.type = type;
        this.height = height;
        this.width = width;
        this.rank = rank;
    }

    @Override
    public String location() {
        return location;
    }

    /**
     * Returns null when no type was given to the Builder or when null came out of the parcel.
     */
    @Nullable
    @Override
    public String type() {
        return type;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int rank() {
        return rank;
    }

    @Override
    public String toString() {
        return "EventImageData{"
                + "location=" + location + ", "
                + "type=" + type + ", "
                + "height=" + height + ", "
                + "width=" + width + ", "
                + "rank=" + rank
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventDetailData.EventImageData) {
            EventDetailData.EventImageData that = (EventDetailData.EventImageData) o;
            // The type comparison is null-aware: two null types are equal, and a null type never
            // equals a non-null one.
            return ((this.location.equals(that.location()))
                    && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && (this.height == that.height())
                    && (this.width == that.width())
                    && (this.rank == that.rank()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Each field is mixed in by multiplying by 1000003 and XOR-ing, so swapping, say, height
        // and width usually changes the hash.
        h ^= this.location.hashCode();
        h *= 1000003;
        // A null type contributes 0, which keeps the hash consistent with the null-aware equals
        // above.
        h ^= (this.type == null) ? 0 : this.type.hashCode();
        h *= 1000003;
        h ^= this.height;
        h *= 1000003;
        h ^= this.width;
        h *= 1000003;
        h ^= this.rank;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final ClassLoader CL = AutoParcel_EventDetailData_EventImageData.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventImageData> CREATOR =
            new Parcelable.Creator<AutoParcel_EventDetailData_EventImageData>() {
                public AutoParcel_EventDetailData_EventImageData createFromParcel(Parcel in) {
                    return new AutoParcel_EventDetailData_EventImageData(in);
                }

                public AutoParcel_EventDetailData_EventImageData[] newArray(int size) {
                    return new AutoParcel_EventDetailData_EventImageData[size];
                }
            };

    /**
     * The order location, type, height, width, rank must match writeToParcel; a null type is
     * written as a null value and read back as null, while the three Integers are unboxed by the
     * main constructor.
     */
    private AutoParcel_EventDetailData_EventImageData(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(location);
        dest.writeValue(type);
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(rank);
    }

    static final class Builder extends EventDetailData.EventImageData.Builder {
        private String location;
        private String type;
        private int height;
        private int width;
        private int rank;
        /**
         * Bit 0 is location, 1 height, 2 width and 3 rank; type has no bit because it is optional.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(EventDetailData.EventImageData source) {
            location(source.location());
            type(source.type());
            height(source.height());
            width(source.width());
            rank(source.rank());
        }

        @Override
        public EventDetailData.EventImageData.Builder location(String location) {
            this.location = location;
            set$.set(0);
            return this;
        }

        /**
         * Does not touch the BitSet, so build() never requires type and an unset type stays null.
         */
        @Override
        public EventDetailData.EventImageData.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public EventDetailData.EventImageData.Builder height(int height) {
            this.height = height;
            set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.EventImageData.Builder width(int width) {
            this.width = width;
            set$.set(2);
            return this;
        }

        @Override
        public EventDetailData.EventImageData.Builder rank(int rank) {
            this.rank = rank;
            set$.set(3);
            return this;
        }

        @Override
        public EventDetailData.EventImageData build() {
            // With only location and rank set, cardinality is 2 and the message reads "Missing
            // required properties: height width"; the property-name array lists only the four
            // tracked fields, in bit order.
            if (set$.cardinality() < 4) {
                String[] propertyNames = {"location", "height", "width", "rank"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventImageData(
                    this.location,
                    this.type,
                    this.height,
                    this.width,
                    this.rank);
        }
    }
}

/*
 * Holds an immutable price range with a required description and optional lower and upper price
 * points, and moves it through an Android Parcel. Instances come from the nested Builder, which
 * records in a bit set whether description was supplied, or from the CREATOR, which reads the
 * three values back in the same order writeToParcel wrote them. Equality and hashing work field by
 * field against any implementation of the abstract range type, and a null min or max equals only
 * another null.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventDetailData_EventPriceRangeData extends EventDetailData.EventPriceRangeData {

    // Android looks up this public static field by name to rebuild instances; createFromParcel
    // hands the Parcel to the private Parcel constructor, and newArray returns an array whose
    // slots are all null.
    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventPriceRangeData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventDetailData_EventPriceRangeData>() {
        @Override
        public AutoParcel_EventDetailData_EventPriceRangeData createFromParcel(Parcel source) {
            return new AutoParcel_EventDetailData_EventPriceRangeData(source);
        }
        @Override
        public AutoParcel_EventDetailData_EventPriceRangeData[] newArray(int size) {
            return new AutoParcel_EventDetailData_EventPriceRangeData[size];
        }
    };

    // Passed to every readValue call so that Parcelable values, such as the price points, can be
    // resolved through this class's loader when they are read back.
    private static final ClassLoader CL = AutoParcel_EventDetailData_EventPriceRangeData.class.getClassLoader();

    private final String description;
    private final EventDetailData.EventPriceRangeData.PricePointData min;
    private final EventDetailData.EventPriceRangeData.PricePointData max;

    private AutoParcel_EventDetailData_EventPriceRangeData(
            String description, 
            EventDetailData.EventPriceRangeData.PricePointData min, 
            EventDetailData.EventPriceRangeData.PricePointData max) {
        // Only description is required; min and max may be null, and a null description from
        // either the Builder or a Parcel fails here instead of surfacing later.
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        this.min = min;
        this.max = max;
    }

    @Override
    public String description() {
        return description;
    }

    @Nullable
    @Override
    public EventDetailData.EventPriceRangeData.PricePointData min() {
        return min;
    }

    @Nullable
    @Override
    public EventDetailData.EventPriceRangeData.PricePointData max() {
        return max;
    }

    @Override
    public String toString() {
        return "EventPriceRangeData{"
                + "description=" + description + ", "
                + "min=" + min + ", "
                + "max=" + max
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's accessors instead of its fields, so an object of any
        // other subclass of the abstract range type with the same three values is equal.
        if (o instanceof EventDetailData.EventPriceRangeData) {
            EventDetailData.EventPriceRangeData that = (EventDetailData.EventPriceRangeData) o;
            return (this.description.equals(that.description()))
                 && ((this.min == null) ? (that.min() == null) : this.min.equals(that.min()))
                 && ((this.max == null) ? (that.max() == null) : this.max.equals(that.max()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field's hash, with 0 standing for a
        // null min or max; fields enter in the same order equals checks them, so equal objects
        // give equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= this.description.hashCode();
        h *= 1000003;
        h ^= (this.min == null) ? 0 : this.min.hashCode();
        h *= 1000003;
        h ^= (this.max == null) ? 0 : this.max.hashCode();
        return h;
    }

    // Reads must follow the exact order writeToParcel uses, description then min then max;
    // swapping either side would cast a price point to String and fail with ClassCastException.
    private AutoParcel_EventDetailData_EventPriceRangeData(Parcel in) {
        
        this(
                (String) in.readValue(CL), 
                (EventDetailData.EventPriceRangeData.PricePointData) in.readValue(CL), 
                (EventDetailData.EventPriceRangeData.PricePointData) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(description);
        dest.writeValue(min);
        dest.writeValue(max);
    }

    static final class Builder extends EventDetailData.EventPriceRangeData.Builder {
        
        private String description;
        private EventDetailData.EventPriceRangeData.PricePointData min;
        private EventDetailData.EventPriceRangeData.PricePointData max;
        
        /**
         * Bit 0 records whether description() was called; min and max have no bit because they are
         * optional. Setting the bit with a null value still passes build's check but then throws
         * NullPointerException in the constructor.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies through the setters so the description bit is marked, letting a builder made from
         * an existing range build at once.
         */
        Builder(EventDetailData.EventPriceRangeData source) {
            this.description(source.description());
            this.min(source.min());
            this.max(source.max());
        }

        @Override
        public EventDetailData.EventPriceRangeData.Builder description(String description) {
            this.description = description;
            this.set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData.Builder min(EventDetailData.EventPriceRangeData.PricePointData min) {
            this.min = min;
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData.Builder max(EventDetailData.EventPriceRangeData.PricePointData max) {
            this.max = max;
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData build() {
            // With only one required property the count is 0 or 1; when it is 0 the loop names
            // description, giving "Missing required properties: description".
            if (this.set$.cardinality() < 1) {
                String[] propertyNames = {"description",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; i++) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventPriceRangeData(
                    this.description, 
                    this.min, 
                    this.max);
        }
    }

}

/*
 * Holds an immutable pair of required strings, type and value, and writes them to and reads them
 * from an Android Parcel. A Builder tracks with a bit set which of the two was supplied, and build
 * reports any missing one before the null-checking constructor runs. Equality and hashing compare
 * both strings against any implementation of the abstract status type.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventDetailData_EventStatusData extends EventDetailData.EventStatusData {

    // The public static field Android reads by name to unparcel this type; it delegates to the
    // private Parcel constructor.
    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventStatusData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventDetailData_EventStatusData>() {
        @Override
        public AutoParcel_EventDetailData_EventStatusData createFromParcel(Parcel source) {
            return new AutoParcel_EventDetailData_EventStatusData(source);
        }
        @Override
        public AutoParcel_EventDetailData_EventStatusData[] newArray(int size) {
            return new AutoParcel_EventDetailData_EventStatusData[size];
        }
    };

    // Loader handed to readValue when the Parcel constructor reads the two strings back.
    private static final ClassLoader CL = AutoParcel_EventDetailData_EventStatusData.class.getClassLoader();

    private final String type;
    private final String value;

    private AutoParcel_EventDetailData_EventStatusData(
            String type, 
            String value) {
        // Both fields are required; a null passed to a setter still sets its bit, gets past
        // build's count, and is rejected here with the field named.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "EventStatusData{"
                + "type=" + type + ", "
                + "value=" + value
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses the other object's accessors, so any subclass of the abstract status type with the
        // same type and value compares equal.
        if (o instanceof EventDetailData.EventStatusData) {
            EventDetailData.EventStatusData that = (EventDetailData.EventStatusData) o;
            return (this.type.equals(that.type()))
                 && (this.value.equals(that.value()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for type and then value multiplies by 1000003 and XORs in the string's
        // hash.
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.value.hashCode();
        return h;
    }

    // Reads type first and value second, the same order writeToParcel writes them; reordering one
    // side without the other would swap the two strings.
    private AutoParcel_EventDetailData_EventStatusData(Parcel in) {
        
        this(
                (String) in.readValue(CL), 
                (String) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(value);
    }

    static final class Builder extends EventDetailData.EventStatusData.Builder {
        
        private String type;
        private String value;
        
        /**
         * Bit 0 marks type and bit 1 marks value, matching the index order of propertyNames in
         * build.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(EventDetailData.EventStatusData source) {
            this.type(source.type());
            this.value(source.value());
        }

        @Override
        public EventDetailData.EventStatusData.Builder type(String type) {
            this.type = type;
            this.set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventStatusData.Builder value(String value) {
            this.value = value;
            this.set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.EventStatusData build() {
            // Example: with only value set, cardinality is 1, bit 0 is clear, and the message is
            // "Missing required properties: type".
            if (this.set$.cardinality() < 2) {
                String[] propertyNames = {"type","value",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventStatusData(
                    this.type, 
                    this.value);
        }
    }

}

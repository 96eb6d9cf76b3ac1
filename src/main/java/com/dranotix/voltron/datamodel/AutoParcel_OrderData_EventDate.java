/*
 * Holds a date as two required strings, a format and a value, with no parsing or checking of
 * either. It is built by the nested Builder or rebuilt from a Parcel via CREATOR, and both routes
 * use the private constructor, which throws NullPointerException for a null argument. Equality and
 * hashing follow both strings, against any OrderData.EventDate.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * AutoValue Parcel class
 * Wrapper for OrderData.EventDate (nested class)
 */
final class AutoParcel_OrderData_EventDate extends OrderData.EventDate {
    private final String format;
    private final String value;

    /**
     * An empty string is accepted for either argument; only null is rejected.
     */
    private AutoParcel_OrderData_EventDate(
            String format,
            String value) {
        if (format == null) {
            throw new NullPointerException("Null format");
        }
        this.format = format;
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @Override
    public String format() {
        return format;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "EventDate{"
                + "format=" + format + ", "
                + "value=" + value
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any OrderData.EventDate and compares both strings through its accessors.
        if (o instanceof OrderData.EventDate) {
            OrderData.EventDate that = (OrderData.EventDate) o;
            return ((this.format.equals(that.format()))
                 && (this.value.equals(that.value())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With two fields this works out to ((1000003 ^ format.hashCode()) * 1000003) ^
        // value.hashCode(), wrapping on int overflow.
        int h = 1000003;
        h ^= format.hashCode();
        h *= 1000003;
        h ^= value.hashCode();
        return h;
    }

    /**
     * Reads format first and then value, matching writeToParcel. Swapping either side would
     * silently exchange the two strings, since both are read as String.
     */
    private AutoParcel_OrderData_EventDate(Parcel in) {
        this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(format);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_OrderData_EventDate> CREATOR
            = new Parcelable.Creator<AutoParcel_OrderData_EventDate>() {
        @Override
        public AutoParcel_OrderData_EventDate createFromParcel(Parcel in) {
            return new AutoParcel_OrderData_EventDate(in);
        }

        @Override
        public AutoParcel_OrderData_EventDate[] newArray(int size) {
            return new AutoParcel_OrderData_EventDate[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_OrderData_EventDate.class.getClassLoader();

    static final class Builder extends OrderData.EventDate.Builder {
        private String format;
        private String value;
        /**
         * Bit 0 marks a format call and bit 1 a value call. Both are required.
         */
        private final BitSet setFlags = new BitSet();
        Builder() {
        }
        /**
         * Copies both strings through the setters, so both bits end up set.
         */
        Builder(OrderData.EventDate source) {
            format(source.format());
            value(source.value());
        }
        @Override
        public OrderData.EventDate.Builder format(String format) {
            this.format = format;
            setFlags.set(0);
            return this;
        }
        @Override
        public OrderData.EventDate.Builder value(String value) {
            this.value = value;
            setFlags.set(1);
            return this;
        }
        @Override
        public OrderData.EventDate build() {
            // Example: a fresh builder with no setter called gives cardinality 0, and the message
            // "Missing required properties: format value".
            if (setFlags.cardinality() < 2) {
                String[] propertyNames = {"format","value",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!setFlags.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_OrderData_EventDate(
                this.format,
                this.value);
        }
    }

}

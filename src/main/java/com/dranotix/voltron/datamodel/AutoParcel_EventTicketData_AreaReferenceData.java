/*
 * Wraps a single required long id for an area reference in an immutable value that travels through
 * an Android Parcel. Construction goes through the Builder, whose bit set confirms the id was
 * supplied, or through the CREATOR, which reads the boxed id back. Equality and hashing depend on
 * the id alone.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventTicketData_AreaReferenceData extends EventTicketData.AreaReferenceData {

    public static final Parcelable.Creator<AutoParcel_EventTicketData_AreaReferenceData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventTicketData_AreaReferenceData>() {
        @Override
        public AutoParcel_EventTicketData_AreaReferenceData createFromParcel(Parcel source) {
            return new AutoParcel_EventTicketData_AreaReferenceData(source);
        }
        @Override
        public AutoParcel_EventTicketData_AreaReferenceData[] newArray(int size) {
            return new AutoParcel_EventTicketData_AreaReferenceData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_EventTicketData_AreaReferenceData.class.getClassLoader();

    // A primitive, so no null check applies, and any long, including 0 or a negative value, is
    // accepted.
    private final long id;

    private AutoParcel_EventTicketData_AreaReferenceData(
            long id) {
        
        this.id = id;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String toString() {
        return "AreaReferenceData{"
                + "id=" + id
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any implementation of the abstract area reference type with the same id is equal, since
        // the comparison uses its id() accessor.
        if (o instanceof EventTicketData.AreaReferenceData) {
            EventTicketData.AreaReferenceData that = (EventTicketData.AreaReferenceData) o;
            return (this.id == that.id());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // XORs the upper 32 bits of the id into the lower 32 before narrowing to int; for example,
        // id 2^32 + 1 folds to 1 ^ 1 = 0, so h stays 1000003.
        h ^= (int) ((this.id >>> 32) ^ this.id);
        return h;
    }

    // The id is written with writeValue and so comes back boxed as a Long, which is unboxed as it
    // is passed to the long constructor.
    private AutoParcel_EventTicketData_AreaReferenceData(Parcel in) {
        
        this(
                (Long) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
    }

    static final class Builder extends EventTicketData.AreaReferenceData.Builder {
        
        private long id;
        
        /**
         * Bit 0 records that id() was called; without it, a builder with no id would build an id
         * of 0, the field's default.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(EventTicketData.AreaReferenceData source) {
            this.id(source.id());
        }

        @Override
        public EventTicketData.AreaReferenceData.Builder id(long id) {
            this.id = id;
            this.set$.set(0);
            return this;
        }

        @Override
        public EventTicketData.AreaReferenceData build() {
            // With only one required bit, reaching this branch means bit 0 is clear, so the
            // message is always "Missing required properties: id".
            if (this.set$.cardinality() < 1) {
                String[] propertyNames = {"id",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; i++) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventTicketData_AreaReferenceData(
                    this.id);
        }
    }

}

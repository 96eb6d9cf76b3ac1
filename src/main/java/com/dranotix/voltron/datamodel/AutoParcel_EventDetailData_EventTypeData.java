/*
 * Wraps a single required long id in an immutable value that can travel through an Android Parcel.
 * The Builder keeps a bit set because a long cannot be null, so the bit is the only way build can
 * tell an id of 0 that was set from one never supplied. Equality and hashing depend on the id
 * alone.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventDetailData_EventTypeData extends EventDetailData.EventTypeData {

    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventTypeData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventDetailData_EventTypeData>() {
        @Override
        public AutoParcel_EventDetailData_EventTypeData createFromParcel(Parcel source) {
            return new AutoParcel_EventDetailData_EventTypeData(source);
        }
        @Override
        public AutoParcel_EventDetailData_EventTypeData[] newArray(int size) {
            return new AutoParcel_EventDetailData_EventTypeData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_EventDetailData_EventTypeData.class.getClassLoader();

    // A primitive, so the constructor has no null check and 0 is an accepted id.
    private final long id;

    private AutoParcel_EventDetailData_EventTypeData(
            long id) {
        
        this.id = id;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String toString() {
        return "EventTypeData{"
                + "id=" + id
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventDetailData.EventTypeData) {
            EventDetailData.EventTypeData that = (EventDetailData.EventTypeData) o;
            return (this.id == that.id());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same folding
        // Long.hashCode uses. Example: id 5 folds to 5, and 1 * 1000003 ^ 5 = 1000006.
        h ^= (int) ((this.id >>> 32) ^ this.id);
        return h;
    }

    // writeToParcel boxes the id into a Long, so readValue hands back a Long that is unboxed when
    // passed to the long constructor.
    private AutoParcel_EventDetailData_EventTypeData(Parcel in) {
        
        this(
                (Long) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
    }

    static final class Builder extends EventDetailData.EventTypeData.Builder {
        
        private long id;
        
        /**
         * Bit 0 is set by id(), including id(0), so build fails only when id() was never called.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Going through the setter marks bit 0, so a builder copied from an existing value can
         * build straight away.
         */
        Builder(EventDetailData.EventTypeData source) {
            this.id(source.id());
        }

        @Override
        public EventDetailData.EventTypeData.Builder id(long id) {
            this.id = id;
            this.set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventTypeData build() {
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
            return new AutoParcel_EventDetailData_EventTypeData(
                    this.id);
        }
    }

}

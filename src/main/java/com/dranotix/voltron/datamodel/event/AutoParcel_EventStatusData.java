/*
 * Wraps a single nullable status code string as a Parcelable value. Instances come from the nested
 * Builder or from CREATOR reading a Parcel, and equals and hashCode depend on the code alone.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventStatusData extends EventStatusData {

    /**
     * Android looks up this field by name. createFromParcel delegates to the Parcel constructor,
     * and newArray makes typed arrays.
     */
    public final static Parcelable.Creator<AutoParcel_EventStatusData> CREATOR
        = new Parcelable.Creator<AutoParcel_EventStatusData>() {

        @Override
        public AutoParcel_EventStatusData createFromParcel(Parcel in) {
            return new AutoParcel_EventStatusData(in);
        }

        @Override
        public AutoParcel_EventStatusData[] newArray(int size) {
            return new AutoParcel_EventStatusData[size];
        }
    };

    private static final ClassLoader CL =
        AutoParcel_EventStatusData.class.getClassLoader();

    private final String code;

    private AutoParcel_EventStatusData(
        @Nullable String code
    ) {
        this.code = code;
    }

    @Override
    @Nullable
    public String code() {
        return code;
    }

    @Override
    public String toString() {
        return "EventStatusData" + "{"
                + "code=" + code
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventStatusData) {
            EventStatusData that = (EventStatusData) o;
            // Null-safe: two instances that both have a null code are equal, and a null code never
            // equals a non-null one.
            return (code == null ? that.code() == null : code.equals(that.code()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a null code the result is the seed itself, 1000003, since XOR with 0 leaves it
        // unchanged.
        int h = 1000003;
        h ^= code == null ? 0 : code.hashCode();
        return h;
    }

    /**
     * Reads the one value writeToParcel wrote, so the two stay in step as long as each handles
     * only code.
     */
    private AutoParcel_EventStatusData(Parcel in) {
        this(
            (String)in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static final class Builder extends EventStatusData.Builder {
        private String code;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(EventStatusData source) {
            code(source.code());
        }

        @Override
        public EventStatusData.Builder code(@Nullable String code) {
            this.code = code;
            return this;
        }

        /**
         * The code is optional, so a builder with nothing set yields an instance whose code is
         * null.
         */
        @Override
        public EventStatusData build() {
            if (this.set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventStatusData(
                this.code
            );
        }
    }
}

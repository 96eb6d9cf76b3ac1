/*
 * Describes the end of an event as one Parcelable value: an approximate flag, dateTime and
 * localDate strings, and a noSpecificTime flag. The nested Builder gathers the values and build
 * passes them to the private constructor. CREATOR and the Parcel constructor rebuild an instance
 * from what writeToParcel wrote, and both sides must use the same field order. equals and hashCode
 * cover all four fields.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventEndData extends EventEndData {

    /**
     * Android locates this field by name when unparceling. createFromParcel forwards to the Parcel
     * constructor, and newArray creates typed arrays.
     */
    public final static Parcelable.Creator<AutoParcel_EventEndData> CREATOR
        = new Parcelable.Creator<AutoParcel_EventEndData>() {

        @Override
        public AutoParcel_EventEndData createFromParcel(Parcel in) {
            return new AutoParcel_EventEndData(in);
        }

        @Override
        public AutoParcel_EventEndData[] newArray(int size) {
            return new AutoParcel_EventEndData[size];
        }
    };

    /**
     * Passed to every readValue call so that values read from the Parcel resolve with this class's
     * loader.
     */
    private static final ClassLoader CL =
        AutoParcel_EventEndData.class.getClassLoader();

    private final boolean approximate;
    private final String dateTime;
    private final String localDate;
    private final boolean noSpecificTime;

    private AutoParcel_EventEndData(
        boolean approximate,
        @Nullable String dateTime,
        @Nullable String localDate,
        boolean noSpecificTime
    ) {
        this.approximate = approximate;
        this.dateTime = dateTime;
        this.localDate = localDate;
        this.noSpecificTime = noSpecificTime;
    }

    @Override
    @Nullable
    public boolean approximate() {
        return approximate;
    }

    @Override
    @Nullable
    public String dateTime() {
        return dateTime;
    }

    @Override
    @Nullable
    public String localDate() {
        return localDate;
    }

    @Override
    @Nullable
    public boolean noSpecificTime() {
        return noSpecificTime;
    }

    @Override
    public String toString() {
        return "EventEndData" + "{"
                + "approximate=" + approximate + ", "
                + "dateTime=" + dateTime + ", "
                + "localDate=" + localDate + ", "
                + "noSpecificTime=" + noSpecificTime
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventEndData) {
            EventEndData that = (EventEndData) o;
            // Booleans are compared with ==, while the strings are compared null-safely, so two
            // null dateTime values count as equal.
            return approximate  ==  that.approximate()
                && (dateTime == null ? that.dateTime() == null : dateTime.equals(that.dateTime()))
                && (localDate == null ? that.localDate() == null : localDate.equals(that.localDate()))
                && noSpecificTime ==  that.noSpecificTime();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // Booleans add 1231 for true and 1237 for false. Each string adds its own hash, or 0 when
        // null, with a multiply by the seed between fields.
        h ^= approximate ? 1231 : 1237;
        h *= 1000003;
        h ^= dateTime == null ? 0 : dateTime.hashCode();
        h *= 1000003;
        h ^= localDate == null ? 0 : localDate.hashCode();
        h *= 1000003;
        h ^= noSpecificTime ? 1231 : 1237;
        return h;
    }

    /**
     * The order here must match writeToParcel. The two flags come back as Boolean objects and are
     * unboxed into the primitive parameters, so reading them in the wrong position would throw
     * ClassCastException.
     */
    private AutoParcel_EventEndData(Parcel in) {
        this(
            (Boolean)in.readValue(CL),
            (String)in.readValue(CL),
            (String)in.readValue(CL),
            (Boolean)in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(approximate);
        dest.writeValue(dateTime);
        dest.writeValue(localDate);
        dest.writeValue(noSpecificTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The builder fields start at Java defaults, so unset flags are false and unset strings are
     * null.
     */
    static final class Builder extends EventEndData.Builder {
        private boolean approximate;
        private String dateTime;
        private String localDate;
        private boolean noSpecificTime;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies each value through the setters, so build() right away yields an instance equal to
         * source.
         */
        Builder(EventEndData source) {
            approximate(source.approximate());
            dateTime(source.dateTime());
            localDate(source.localDate());
            noSpecificTime(source.noSpecificTime());
        }

        @Override
        public EventEndData.Builder approximate(boolean approximate) {
            this.approximate = approximate;
            return this;
        }

        @Override
        public EventEndData.Builder dateTime(@Nullable String dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        @Override
        public EventEndData.Builder localDate(@Nullable String localDate) {
            this.localDate = localDate;
            return this;
        }

        @Override
        public EventEndData.Builder noSpecificTime(boolean noSpecificTime) {
            this.noSpecificTime = noSpecificTime;
            return this;
        }

        /**
         * No property is required here. A builder with nothing set yields both flags false and
         * both strings null.
         */
        @Override
        public EventEndData build() {
            if (this.set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventEndData(
                this.approximate,
                this.dateTime,
                this.localDate,
                this.noSpecificTime);
        }
    }
}

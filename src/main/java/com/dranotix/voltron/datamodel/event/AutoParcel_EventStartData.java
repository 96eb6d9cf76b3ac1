/*
 * Describes the start of an event as one Parcelable value: dateTime, localDate and localTime
 * strings plus four flags named dateTBD, dateTBA, timeTBA and noSpecificTime. The nested Builder
 * fills these and build hands them to the private constructor. CREATOR and the Parcel constructor
 * rebuild an instance from what writeToParcel wrote. The seven fields must be read in exactly the
 * order they were written, because the reads are positional. equals and hashCode cover every
 * field.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventStartData extends EventStartData {

    /**
     * Android finds this field by name when unparceling. createFromParcel calls the Parcel
     * constructor, and newArray makes typed arrays.
     */
    public final static Parcelable.Creator<AutoParcel_EventStartData> CREATOR
        = new Parcelable.Creator<AutoParcel_EventStartData>() {

        @Override
        public AutoParcel_EventStartData createFromParcel(Parcel in) {
            return new AutoParcel_EventStartData(in);
        }

        @Override
        public AutoParcel_EventStartData[] newArray(int size) {
            return new AutoParcel_EventStartData[size];
        }
    };

    /**
     * Supplied to readValue so that values read back from the Parcel resolve through this class's
     * loader.
     */
    private static final ClassLoader CL =
        AutoParcel_EventStartData.class.getClassLoader();

    private final String dateTime;
    private final String localDate;
    private final String localTime;
    /**
     * The four flags are primitives, so none of them can be null. An instance built without
     * setting them carries false.
     */
    private final boolean dateTBD;
    private final boolean dateTBA;
    private final boolean timeTBA;
    private final boolean noSpecificTime;

    private AutoParcel_EventStartData(
        @Nullable String dateTime,
        @Nullable String localDate,
        @Nullable String localTime,
        boolean dateTBD,
        boolean dateTBA,
        boolean timeTBA,
        boolean noSpecificTime
    ) {
        this.dateTime = dateTime;
        this.localDate = localDate;
        this.localTime = localTime;
        this.dateTBD = dateTBD;
        this.dateTBA = dateTBA;
        this.timeTBA = timeTBA;
        this.noSpecificTime = noSpecificTime;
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
    public String localTime() {
        return localTime;
    }

    @Override
    @Nullable
    public boolean dateTBD() {
        return dateTBD;
    }

    @Override
    @Nullable
    public boolean dateTBA() {
        return dateTBA;
    }

    @Override
    @Nullable
    public boolean timeTBA() {
        return timeTBA;
    }

    @Override
    @Nullable
    public boolean noSpecificTime() {
        return noSpecificTime;
    }

    @Override
    public String toString() {
        return "EventStartData" + "{"
                + "dateTime=" + dateTime + ", "
                + "localDate=" + localDate + ", "
                + "localTime=" + localTime + ", "
                + "dateTBD=" + dateTBD + ", "
                + "dateTBA=" + dateTBA + ", "
                + "timeTBA=" + timeTBA + ", "
                + "noSpecificTime=" + noSpecificTime
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventStartData) {
            EventStartData that = (EventStartData) o;
            // The strings are compared null-safely through the accessors, and the four flags with
            // ==, so any EventStartData implementation with the same seven values is equal.
            return (dateTime == null ? that.dateTime() == null : dateTime.equals(that.dateTime()))
                && (localDate == null ? that.localDate() == null : localDate.equals(that.localDate()))
                && (localTime == null ? that.localTime() == null : localTime.equals(that.localTime()))
                && dateTBD ==  that.dateTBD()
                && dateTBA ==  that.dateTBA()
                && timeTBA ==  that.timeTBA()
                && noSpecificTime ==  that.noSpecificTime();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The seed is XORed with each field's hash in turn and multiplied by the seed between
        // fields. Each flag adds 1231 for true or 1237 for false, so swapping the values of two
        // flags, for example dateTBA with timeTBA, usually changes the result.
        int h = 1000003;
        h ^= dateTime == null ? 0 : dateTime.hashCode();
        h *= 1000003;
        h ^= localDate == null ? 0 : localDate.hashCode();
        h *= 1000003;
        h ^= localTime == null ? 0 : localTime.hashCode();
        h *= 1000003;
        h ^= dateTBD ? 1231 : 1237;
        h *= 1000003;
        h ^= dateTBA ? 1231 : 1237;
        h *= 1000003;
        h ^= timeTBA ? 1231 : 1237;
        h *= 1000003;
        h ^= noSpecificTime ? 1231 : 1237;
        return h;
    }

    /**
     * Reads three strings, then four Booleans unboxed into the primitive parameters, which is the
     * same sequence writeToParcel uses. Inserting a field on only one side would shift every later
     * read.
     */
    private AutoParcel_EventStartData(Parcel in) {
        this(
            (String)in.readValue(CL),
            (String)in.readValue(CL),
            (String)in.readValue(CL),
            (Boolean)in.readValue(CL),
            (Boolean)in.readValue(CL),
            (Boolean)in.readValue(CL),
            (Boolean)in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, three strings and then the four flags, is the contract the
        // Parcel constructor depends on.
        dest.writeValue(dateTime);
        dest.writeValue(localDate);
        dest.writeValue(localTime);
        dest.writeValue(dateTBD);
        dest.writeValue(dateTBA);
        dest.writeValue(timeTBA);
        dest.writeValue(noSpecificTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields start at Java defaults: null strings and false flags. Every setter returns this, so
     * calls can be chained before build.
     */
    static final class Builder extends EventStartData.Builder {
        private String dateTime;
        private String localDate;
        private String localTime;
        private boolean dateTBD;
        private boolean dateTBA;
        private boolean timeTBA;
        private boolean noSpecificTime;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies all seven values through the setters, so a builder seeded from an instance builds
         * an equal instance.
         */
        Builder(EventStartData source) {
            dateTime(source.dateTime());
            localDate(source.localDate());
            localTime(source.localTime());
            dateTBD(source.dateTBD());
            dateTBA(source.dateTBA());
            timeTBA(source.timeTBA());
            noSpecificTime(source.noSpecificTime());
        }

        @Override
        public EventStartData.Builder dateTime(@Nullable String dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        @Override
        public EventStartData.Builder localDate(@Nullable String localDate) {
            this.localDate = localDate;
            return this;
        }

        @Override
        public EventStartData.Builder localTime(@Nullable String localTime) {
            this.localTime = localTime;
            return this;
        }

        @Override
        public EventStartData.Builder dateTBD(boolean dateTBD) {
            this.dateTBD = dateTBD;
            return this;
        }

        @Override
        public EventStartData.Builder dateTBA(boolean dateTBA) {
            this.dateTBA = dateTBA;
            return this;
        }

        @Override
        public EventStartData.Builder timeTBA(boolean timeTBA) {
            this.timeTBA = timeTBA;
            return this;
        }

        @Override
        public EventStartData.Builder noSpecificTime(boolean noSpecificTime) {
            this.noSpecificTime = noSpecificTime;
            return this;
        }

        /**
         * Every property is optional, so a fresh builder produces an instance with all strings
         * null and all flags false.
         */
        @Override
        public EventStartData build() {
            if (this.set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventStartData(
                this.dateTime,
                this.localDate,
                this.localTime,
                this.dateTBD,
                this.dateTBA,
                this.timeTBA,
                this.noSpecificTime);
        }
    }
}

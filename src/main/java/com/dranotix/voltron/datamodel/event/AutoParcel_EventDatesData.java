/*
 * Holds the date details of an event as one Parcelable value with final fields: access data, end
 * and start data, a timezone string, status data and a multiple-day flag. Values enter through the
 * nested Builder or through CREATOR reading a Parcel. The Builder keeps a BitSet so build can
 * refuse to run until spanMultipleDays has been set, because a primitive gives no null with which
 * to spot a missing value. Parcel reads and writes must follow one fixed field order. equals and
 * hashCode cover all six fields.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventDatesData extends EventDatesData {

    /**
     * Android looks up this field by name to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray allocates typed arrays.
     */
    public final static Parcelable.Creator<AutoParcel_EventDatesData> CREATOR
        = new Parcelable.Creator<AutoParcel_EventDatesData>() {

        @Override
        public AutoParcel_EventDatesData createFromParcel(Parcel in) {
            return new AutoParcel_EventDatesData(in);
        }

        @Override
        public AutoParcel_EventDatesData[] newArray(int size) {
            return new AutoParcel_EventDatesData[size];
        }
    };

    /**
     * Given to readValue so the nested Parcelable types, such as AccessData and the start, end and
     * status objects, load through this class's loader.
     */
    private static final ClassLoader CL =
        AutoParcel_EventDatesData.class.getClassLoader();

    private final AccessData access;
    private final EventEndData eventEndData;
    private final EventStartData eventStartData;
    private final String timezone;
    private final EventStatusData eventStatusData;
    /**
     * Primitive, so it is never null. The Builder must therefore record explicitly whether it has
     * been set.
     */
    private final boolean spanMultipleDays;

    private AutoParcel_EventDatesData(
        @Nullable AccessData access,
        @Nullable com.dranotix.voltron.datamodel.event.EventEndData eventEndData,
        @Nullable com.dranotix.voltron.datamodel.event.EventStartData eventStartData,
        @Nullable String timezone,
        @Nullable com.dranotix.voltron.datamodel.event.EventStatusData eventStatusData,
        boolean spanMultipleDays
    ) {
        this.access = access;
        this.eventEndData = eventEndData;
        this.eventStartData = eventStartData;
        this.timezone = timezone;
        this.eventStatusData = eventStatusData;
        this.spanMultipleDays = spanMultipleDays;
    }

    @Override
    @Nullable
    public AccessData access() {
        return access;
    }

    @Override
    @Nullable
    public EventEndData eventEndData() {
        return eventEndData;
    }

    @Override
    @Nullable
    public EventStartData eventStartData() {
        return eventStartData;
    }

    @Override
    @Nullable
    public String timezone() {
        return timezone;
    }

    @Override
    @Nullable
    public EventStatusData eventStatusData() {
        return eventStatusData;
    }

    @Override
    public boolean spanMultipleDays() {
        return spanMultipleDays;
    }

    @Override
    public String toString() {
        return "EventDatesData" + "{"
                + "access=" + access + ", "
                + "eventEndData=" + eventEndData + ", "
                + "eventStartData=" + eventStartData + ", "
                + "timezone=" + timezone + ", "
                + "eventStatusData=" + eventStatusData + ", "
                + "spanMultipleDays=" + spanMultipleDays
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Reference fields are compared null-safely through the other object's accessors, so any
        // EventDatesData implementation with equal values matches. The boolean is compared with
        // ==.
        if (o instanceof EventDatesData) {
            EventDatesData that = (EventDatesData) o;
            return (access == null ? that.access() == null : access.equals(that.access()))
                && (eventEndData == null ? that.eventEndData() == null : eventEndData.equals(that.eventEndData()))
                && (eventStartData == null ? that.eventStartData() == null : eventStartData.equals(that.eventStartData()))
                && (timezone == null ? that.timezone() == null : timezone.equals(that.timezone()))
                && (eventStatusData == null ? that.eventStatusData() == null : eventStatusData.equals(that.eventStatusData()))
                && spanMultipleDays == that.spanMultipleDays();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= access == null ? 0 : access.hashCode();
        h *= 1000003;
        h ^= eventEndData == null ? 0 : eventEndData.hashCode();
        h *= 1000003;
        h ^= eventStartData == null ? 0 : eventStartData.hashCode();
        h *= 1000003;
        h ^= timezone == null ? 0 : timezone.hashCode();
        h *= 1000003;
        h ^= eventStatusData == null ? 0 : eventStatusData.hashCode();
        h *= 1000003;
        // The boolean contributes 1231 or 1237, the same values Boolean.hashCode uses, so true and
        // false change the hash differently.
        h ^= spanMultipleDays ? 1231 : 1237;
        return h;
    }

    /**
     * Reads must match the order in writeToParcel. The last value comes back as a Boolean written
     * by writeValue and is unboxed into the primitive constructor parameter.
     */
    private AutoParcel_EventDatesData(Parcel in) {
        this(
            (com.dranotix.voltron.datamodel.event.AccessData)in.readValue(CL),
            (com.dranotix.voltron.datamodel.event.EventEndData)in.readValue(CL),
            (com.dranotix.voltron.datamodel.event.EventStartData)in.readValue(CL),
            (String)in.readValue(CL),
            (com.dranotix.voltron.datamodel.event.EventStatusData)in.readValue(CL),
            (Boolean)in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(access);
        dest.writeValue(eventEndData);
        dest.writeValue(eventStartData);
        dest.writeValue(timezone);
        dest.writeValue(eventStatusData);
        // The primitive is autoboxed to Boolean here, which is why the reading constructor casts
        // it back to Boolean.
        dest.writeValue(spanMultipleDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Optional properties default to null. spanMultipleDays is tracked by bit 0 of set$, which is
     * the only bit this builder uses.
     */
    static final class Builder extends EventDatesData.Builder {
        private AccessData access;
        private com.dranotix.voltron.datamodel.event.EventEndData eventEndData;
        private com.dranotix.voltron.datamodel.event.EventStartData eventStartData;
        private String timezone;
        private com.dranotix.voltron.datamodel.event.EventStatusData eventStatusData;
        private boolean spanMultipleDays;
        /**
         * Bit 0 is set once spanMultipleDays has been called. Until then, build throws.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copying through the setters also sets bit 0, so a builder made from an existing instance
         * can build straight away.
         */
        Builder(EventDatesData source) {
            access(source.access());
            eventEndData(source.eventEndData());
            eventStartData(source.eventStartData());
            timezone(source.timezone());
            eventStatusData(source.eventStatusData());
            spanMultipleDays(source.spanMultipleDays());
        }

        @Override
        public EventDatesData.Builder access(@Nullable AccessData access) {
            this.access = access;
            return this;
        }

        @Override
        public EventDatesData.Builder eventEndData(@Nullable com.dranotix.voltron.datamodel.event.EventEndData eventEndData) {
            this.eventEndData = eventEndData;
            return this;
        }

        @Override
        public EventDatesData.Builder eventStartData(@Nullable com.dranotix.voltron.datamodel.event.EventStartData eventStartData) {
            this.eventStartData = eventStartData;
            return this;
        }

        @Override
        public EventDatesData.Builder timezone(@Nullable String timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        public EventDatesData.Builder eventStatusData(@Nullable com.dranotix.voltron.datamodel.event.EventStatusData eventStatusData) {
            this.eventStatusData = eventStatusData;
            return this;
        }

        @Override
        public EventDatesData.Builder spanMultipleDays(boolean spanMultipleDays) {
            this.spanMultipleDays = spanMultipleDays;
            // Marking the bit here is what satisfies the required-property check in build.
            // Assigning the field by any other path would leave build throwing.
            set$.set(0);
            return this;
        }

        @Override
        public EventDatesData build() {
            // With no setters called, the cardinality is 0, which is below 1. The loop checks
            // index 0, finds it clear and appends " spanMultipleDays", so the message reads
            // "Missing required properties: spanMultipleDays".
            if (this.set$.cardinality() < 1) {
                // Index i of this array names the property that bit i of set$ tracks. A new
                // required property would need a matching bit, name and loop bound.
                String[] propertyNames = {"spanMultipleDays"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; ++i) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDatesData(
                this.access,
                this.eventEndData,
                this.eventStartData,
                this.timezone,
                this.eventStatusData,
                this.spanMultipleDays);
        }
    }
}

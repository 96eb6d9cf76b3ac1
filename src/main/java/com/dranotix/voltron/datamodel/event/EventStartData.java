/*
 * Immutable Parcelable value type describing when an event starts: a local date and time, a
 * combined date-time string, and flags for no specific time and for a date or time still to be
 * decided or announced. AutoParcel generates the concrete class and its parcel code. Callers set
 * fields on the builder from builder() and call build() to get an instance.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class EventStartData implements Parcelable {

    @Nullable
    public abstract boolean noSpecificTime();

    @Nullable
    public abstract String localDate();

    @Nullable
    public abstract String localTime();

    @Nullable
    public abstract String dateTime();

    @Nullable
    public abstract boolean dateTBD();

    @Nullable
    public abstract boolean dateTBA();

    @Nullable
    public abstract boolean timeTBA();

    /**
     * Returns a fresh generated builder on each call; a built instance has no setters, so a
     * changed copy needs a new builder.
     */
    public static Builder builder() {
        return new AutoParcel_EventStartData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder noSpecificTime(boolean noSpecificTime);

        public abstract Builder localDate(String localDate);

        public abstract Builder localTime(String localTime);

        public abstract Builder dateTime(String dateTime);

        public abstract Builder dateTBD(boolean dateTBD);

        public abstract Builder dateTBA(boolean dateTBA);

        public abstract Builder timeTBA(boolean timeTBA);

        public abstract EventStartData build();

    }

}

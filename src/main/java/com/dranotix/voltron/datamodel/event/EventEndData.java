/*
 * Abstract Parcelable for an event's end: a date-time string, a local date string and two boolean
 * flags. Instances come from builder(), which returns a new AutoParcel_EventEndData.Builder.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

public abstract class EventEndData implements Parcelable {

    @Nullable
    public abstract String dateTime();

    @Nullable
    public abstract String localDate();

    /**
     * The return type is a primitive boolean, so this accessor always yields true or false.
     */
    @Nullable
    public abstract boolean noSpecificTime();

    @Nullable
    public abstract boolean approximate();

    public static Builder builder() {
        return new AutoParcel_EventEndData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder dateTime(String dateTime);

        public abstract Builder localDate(String localDate);

        public abstract Builder noSpecificTime(boolean noSpecificTime);

        public abstract Builder approximate(boolean approximate);

        public abstract EventEndData build();
    }
}

/*
 * Abstract Parcelable describing when an event happens: a timezone string, a multi-day flag, and
 * nested start, end, access and status data. builder() returns a new
 * AutoParcel_EventDatesData.Builder, and its chained setters are followed by build().
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

public abstract class EventDatesData implements Parcelable {

    @Nullable
    public abstract String timezone();

    /**
     * A primitive flag, so unlike the other accessors it always returns a value.
     */
    public abstract boolean spanMultipleDays();

    @Nullable
    public abstract EventStartData eventStartData();

    @Nullable
    public abstract EventEndData eventEndData();

    @Nullable
    public abstract AccessData access();

    @Nullable
    public abstract EventStatusData eventStatusData();

    @Nullable
    public static Builder builder() {
        return new AutoParcel_EventDatesData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder timezone(String timezone);

        public abstract Builder spanMultipleDays(boolean spanMultipleDays);

        public abstract Builder eventStartData(EventStartData eventStartData);

        public abstract Builder eventEndData(EventEndData eventEndData);

        public abstract Builder access(AccessData access);

        public abstract Builder eventStatusData(EventStatusData eventStatusData);

        public abstract EventDatesData build();
    }
}

package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

/**
 * Start and end of an event as sent by the server.
 */
public abstract class EventDateData implements Parcelable {

    public abstract String format();

    public abstract String value();

    public static Builder builder() {
        return new AutoParcel_EventDateData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder format(String format);

        public abstract Builder value(String value);

        public abstract EventDateData build();
    }
}

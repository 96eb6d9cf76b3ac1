/*
 * Records an event's access window as a Parcelable value: optional start and end date-time
 * strings, each with a flag telling whether that time is approximate. In AutoParcel_AccessData the
 * builder lets both strings stay unset, but build() fails unless both approximate flags have been
 * set.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * When doors open (access start) and close for an event.
 */
public abstract class AccessData implements Parcelable {

    @Nullable
    public abstract String startDateTime();

    public abstract boolean startApproximate();

    @Nullable
    public abstract String endDateTime();

    public abstract boolean endApproximate();

    public static Builder builder() {
        return new AutoParcel_AccessData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder startDateTime(String startDateTime);

        public abstract Builder startApproximate(boolean startApproximate);

        public abstract Builder endDateTime(String endDateTime);

        public abstract Builder endApproximate(boolean endApproximate);

        public abstract AccessData build();
    }
}

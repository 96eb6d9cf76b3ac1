/*
 * Immutable Parcelable value type for a public sale window: start and end date-time strings plus a
 * flag for a start still to be decided, built through the AutoParcel builder.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class PublicSalesData implements Parcelable {

    @Nullable
    public abstract String startDateTime();
    @Nullable
    public abstract String endDateTime();
    /**
     * Boxed Boolean, so null is a possible value, distinct from false.
     */
    @Nullable
    public abstract Boolean startTBD();

    public static Builder builder() {
        return new AutoParcel_PublicSalesData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder startDateTime(String startDateTime);

        public abstract Builder endDateTime(String endDateTime);

        public abstract Builder startTBD(Boolean startTBD);

        public abstract PublicSalesData build();

    }
}

/*
 * Parcelable, immutable description of one order: its id, the events in it and a date. Each event
 * carries its own id, name, optional image, venue and event date. These use the VenueData and
 * EventDate types nested here rather than the ones in the common package. The order's own date, by
 * contrast, uses the common EventDateData. AutoParcel generates each class, its parceling code and
 * its builder, so an order is assembled by first building its events, with their venues and dates,
 * and then passing them in.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.ImageData;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class OrderData implements Parcelable {
    public abstract String id();
    public abstract List<EventData> events();
    public abstract EventDateData date();

    public static Builder builder() {
        return new AutoParcel_OrderData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder id(String id);
        public abstract Builder events(List<EventData> events);
        public abstract Builder date(EventDateData date);

        public abstract OrderData build();
    }

    /**
     * Models
     */

    @AutoParcel
    public abstract static class EventData implements Parcelable {
        public abstract String id();
        public abstract String name();
        @Nullable
        public abstract ImageData eventImage();
        /**
         * Resolves to OrderData.VenueData below, not to the common VenueData, because the nested
         * member type is in scope here.
         */
        public abstract VenueData venue();
        public abstract EventDate eventDate();

        public static Builder builder() {
            return new AutoParcel_OrderData_EventData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {

            public abstract Builder id(String id);
            public abstract Builder name(String name);
            public abstract Builder eventImage(ImageData eventImage);
            public abstract Builder venue(VenueData venue);
            public abstract Builder eventDate(EventDate eventDate);

            public abstract EventData build();
        }
    }

    @AutoParcel
    public abstract static class VenueData implements Parcelable {
        public abstract String id();
        public abstract String name();
        public abstract int countryId();
        public abstract String countryAbbrev();
        public abstract int regionId();
        public abstract String regionAbbrev();
        @Nullable
        public abstract String city();
        @Nullable
        public abstract String postalCode();
        @Nullable
        public abstract String line1();
        @Nullable
        public abstract String line2();
        public abstract String timeZone();

        public static Builder builder() {
            return new AutoParcel_OrderData_VenueData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {

            public abstract Builder id(String id);
            public abstract Builder name(String name);
            public abstract Builder countryId(int id);
            public abstract Builder countryAbbrev(String abbrev);
            public abstract Builder regionId(int id);
            public abstract Builder regionAbbrev(String abbrev);
            public abstract Builder city(String city);
            public abstract Builder postalCode(String postalCode);
            public abstract Builder line1(String line1);
            public abstract Builder line2(String line2);
            public abstract Builder timeZone(String timeZone);

            public abstract VenueData build();
        }
    }

    @AutoParcel
    public abstract static class EventDate implements Parcelable {
        public abstract String format();
        public abstract String value();

        public static Builder builder() {
            return new AutoParcel_OrderData_EventDate.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {

            public abstract Builder format(String format);
            public abstract Builder value(String value);

            public abstract EventDate build();
        }
    }
}

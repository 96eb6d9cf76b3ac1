/*
 * Parcelable AutoParcel value with the detail of one venue: id, name, images, time zone, distance,
 * market list, general and child rules text, street address parts, coordinates and box office
 * data. Values are put together through builder() and can then be passed between Android
 * components in a Bundle or Intent.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

import com.dranotix.voltron.datamodel.common.BoxOfficeData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.MarketData;

import java.util.List;

@AutoParcel
public abstract class VenueDetailData implements Parcelable {
    /**
     * id is a primitive long, so every built value carries a number here, and callers cannot use
     * null to mean an unknown id.
     */
    @Nullable
    public abstract long id();
    @Nullable
    public abstract String name();
    @Nullable
    public abstract List<ImageData> images();
    @Nullable
    public abstract String timeZone();
    @Nullable
    public abstract double distance();
    @Nullable
    public abstract List<MarketData> marketData();
    @Nullable
    public abstract String generalRules();
    @Nullable
    public abstract String childRules();
    /**
     * Coordinates are single-precision float, unlike the Double used in SearchResultsVenueData, so
     * converting between the two types changes precision.
     */
    @Nullable
    public abstract float longitude();
    @Nullable
    public abstract String postalCode();
    /**
     * The address is flat: line1, city, region, postalCode and country sit directly on this type,
     * not in a nested address object.
     */
    @Nullable
    public abstract String line1();
    @Nullable
    public abstract String city();
    @Nullable
    public abstract float latitude();
    @Nullable
    public abstract String region();
    @Nullable
    public abstract String country();
    @Nullable
    public abstract BoxOfficeData boxOfficeData();

    @Nullable
    public static Builder builder() {
        return new AutoParcel_VenueDetailData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(long value);
        public abstract Builder name(String value);
        public abstract Builder images(List<ImageData> value);
        public abstract Builder timeZone(String value);
        public abstract Builder distance(double value);
        public abstract Builder marketData(List<MarketData> value);
        public abstract Builder generalRules(String value);
        public abstract Builder childRules(String value);
        public abstract Builder longitude(float value);
        public abstract Builder postalCode(String value);
        public abstract Builder line1(String value);
        public abstract Builder city(String value);
        public abstract Builder latitude(float  value);
        public abstract Builder region(String value);
        public abstract Builder country(String value);
        public abstract Builder boxOfficeData(BoxOfficeData value);
        public abstract VenueDetailData build();
    }
}

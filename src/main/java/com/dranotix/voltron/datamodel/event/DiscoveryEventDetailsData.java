/*
 * Abstract Parcelable contract for the full details of one event. It covers identity and text
 * fields, two boolean flags, nested sales, dates, promoter and host settings, and lists of
 * classifications, attractions, venues, images and price ranges. builder() returns the concrete
 * AutoParcel_DiscoveryEventDetailsData.Builder; callers set values on the abstract Builder and
 * then call build(). Most accessors may return null, but test and isResaleSoftLanding are
 * primitives and always yield a value.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.List;

public abstract class DiscoveryEventDetailsData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String url();

    @Nullable
    public abstract String locale();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String type();

    public abstract boolean test();

    @Nullable
    public abstract String info();

    @Nullable
    public abstract String pleaseNote();

    @Nullable
    public abstract String legacyId();

    @Nullable
    public abstract String source();

    public abstract boolean isResaleSoftLanding();

    @Nullable
    public abstract SalesData sales();

    @Nullable
    public abstract EventDatesData dates();

    /**
     * The lists are nullable as a whole, so callers must handle a null list as well as an empty
     * one.
     */
    @Nullable
    public abstract List<DiscoveryClassificationData> classification();

    @Nullable
    public abstract List<DiscoveryAttractionDetailsData> attractionDataList();

    @Nullable
    public abstract List<DiscoveryVenueDetailsData> venueDataList();

    @Nullable
    public abstract PromoterData promoter();

    @Nullable
    public abstract List<DiscoveryImageData> images();

    @Nullable
    public abstract HostSettingsData hostSettings();

    @Nullable
    public abstract List<PriceRangeData> priceRanges();

    /**
     * Each call returns a fresh builder, so callers never share one.
     */
    public static Builder builder() {
        return new AutoParcel_DiscoveryEventDetailsData.Builder();
    }

    /**
     * Every setter returns the builder so that calls can be chained, ending with build(); the
     * Builder is abstract, so only the concrete subclass decides how values are stored.
     */
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder url(String url);

        public abstract Builder locale(String locale);

        public abstract Builder name(String name);

        public abstract Builder type(String type);

        public abstract Builder test(boolean test);

        public abstract Builder info(String info);

        public abstract Builder pleaseNote(String pleaseNote);

        public abstract Builder legacyId(String legacyId);

        public abstract Builder source(String source);

        public abstract Builder sales(SalesData sales);

        public abstract Builder dates(EventDatesData dates);

        public abstract Builder classification(List<DiscoveryClassificationData> classification);

        public abstract Builder attractionDataList(List<DiscoveryAttractionDetailsData> attractionDataList);

        public abstract Builder venueDataList(List<DiscoveryVenueDetailsData> venueDataList);

        public abstract Builder promoter(PromoterData promoter);

        public abstract Builder images(List<DiscoveryImageData> images);

        public abstract Builder hostSettings(HostSettingsData hostSettings);

        public abstract Builder priceRanges(List<PriceRangeData> priceRangeData);

        public abstract Builder isResaleSoftLanding(boolean isResaleSoftLanding);

        public abstract DiscoveryEventDetailsData build();
    }
}

/*
 * Immutable, Parcelable description of one venue: its identity, coordinates, distance, address,
 * region names and codes, rule texts, and lists of DmaData and MarketData ids. The outer type and
 * its four nested value types (SourceData, GeneralInfoData, DmaData and MarketData) are each built
 * only through their own builder(). A venue holds the nested values as ordinary properties, set
 * through source(), generalInfo(), dmas() and markets(). Apart from the two primitive flags, every
 * property is nullable, so a venue carrying only a few fields can still be built.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dranotix.voltron.datamodel.common.DiscoveryPlaceData;

import java.util.List;

@AutoValue
public abstract class DiscoveryVenueDetailsData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String legacyId();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String type();

    @Nullable
    public abstract String url();

    /**
     * Like test(), this is a primitive with no null state. build() throws IllegalStateException
     * when either flag was never set, even though every other property may stay unset.
     */
    public abstract boolean active();

    public abstract boolean test();

    @Nullable
    public abstract String locale();

    @Nullable
    public abstract String timezone();
    @Nullable
    public abstract String postalCode();

    /**
     * Coordinates are kept as strings, exactly as passed to the builder. Nothing here parses or
     * range-checks them, so a caller that needs numbers must convert them and handle a malformed
     * value itself.
     */
    @Nullable
    public abstract String latitude();

    @Nullable
    public abstract String longitude();

    @Nullable
    public abstract String parkingDetail();

    /**
     * Boxed Double, so an absent distance is null rather than 0.0. Its unit, if any, is the
     * separate distanceUnit() string, and nothing here converts between units.
     */
    @Nullable
    public abstract Double distance();

    @Nullable
    public abstract String distanceUnit();



    /**
     * Structured address type reused from DiscoveryPlaceData. The cityName(), stateCode() and
     * other region fields below are separate flat properties set on their own and are not derived
     * from this address.
     */
    @Nullable
    public abstract DiscoveryPlaceData.AddressData address();

    @Nullable
    public abstract String cityName();

    @Nullable
    public abstract String stateName();

    @Nullable
    public abstract String stateCode();

    @Nullable
    public abstract String countryName();

    @Nullable
    public abstract String countryCode();

    @Nullable
    public abstract SourceData source();

    @Nullable
    public abstract GeneralInfoData generalInfo();

    /**
     * May be null, empty or any length. Each DmaData entry carries only an optional id, so an
     * entry built with nothing set contributes a null id.
     */
    @Nullable
    public abstract List<DmaData> dmas();

    @Nullable
    public abstract List<MarketData> markets();




    public static Builder builder() {
        return new $AutoValue_DiscoveryVenueDetailsData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder legacyId(String legacyId);

        public abstract Builder name(String name);

        public abstract Builder type(String type);

        public abstract Builder url(String url);

        public abstract Builder active(boolean active);

        public abstract Builder test(boolean test);

        public abstract Builder locale(String locale);

        public abstract Builder timezone(String timezone);

        public abstract Builder postalCode(String postalCode);

        public abstract Builder latitude(String latitude);

        public abstract Builder longitude(String longitude);

        public abstract Builder parkingDetail(String parkingDetail);

        public abstract Builder distance(Double distance);

        public abstract Builder distanceUnit(String distanceUnit);

        public abstract Builder address(DiscoveryPlaceData.AddressData address);

        public abstract Builder cityName(String cityName);

        public abstract Builder stateName(String stateName);

        public abstract Builder stateCode(String stateCode);

        public abstract Builder countryName(String countryName);

        public abstract Builder countryCode(String countryCode);

        public abstract Builder source(SourceData source);

        public abstract Builder generalInfo(GeneralInfoData generalInfo);

        public abstract Builder dmas(List<DmaData> dmas);

        public abstract Builder markets(List<MarketData> markets);

        public abstract DiscoveryVenueDetailsData build();
    }

    /**
     * Nested value made of an id and a name, both nullable, so SourceData.builder().build()
     * succeeds even when neither setter was called.
     */
    @AutoValue
    public abstract static class SourceData implements Parcelable {

        @Nullable
        public abstract String id();

        @Nullable
        public abstract String name();

        public static Builder builder() {
            return new $AutoValue_DiscoveryVenueDetailsData_SourceData.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder id(String id);

            public abstract Builder name(String name);

            public abstract SourceData build();
        }
    }

    /**
     * Nested pair of free-text rule strings, both optional. A venue holds at most one of these
     * through generalInfo().
     */
    @AutoValue
    public abstract static class GeneralInfoData implements Parcelable {

        @Nullable
        public abstract String generalRule();

        @Nullable
        public abstract String childRule();

        public static Builder builder() {
            return new $AutoValue_DiscoveryVenueDetailsData_GeneralInfoData.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder generalRule(String generalRule);

            public abstract Builder childRule(String childRule);

            public abstract GeneralInfoData build();
        }
    }

    /**
     * Wraps a single optional id. A venue carries a list of these in dmas(), and an entry whose id
     * was never set returns null.
     */
    @AutoValue
    public abstract static class DmaData implements Parcelable {

        @Nullable
        public abstract String id();

        public static Builder builder() {
            return new $AutoValue_DiscoveryVenueDetailsData_DmaData.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder id(String id);

            public abstract DmaData build();
        }

    }

    /**
     * Same shape as DmaData, a single optional id. A venue collects these in markets(); the two
     * lists are independent, and neither is checked against the other.
     */
    @AutoValue
    public abstract static class MarketData implements Parcelable {

        @Nullable
        public abstract String id();

        public static Builder builder() {
            return new $AutoValue_DiscoveryVenueDetailsData_MarketData.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder id(String id);

            public abstract MarketData build();
        }

    }
}

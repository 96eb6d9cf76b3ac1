/*
 * Holds one venue's details as twenty-five values that are set once in the constructor and
 * returned unchanged by the accessors. equals, hashCode and toString each read all twenty-five
 * fields in the same declaration order, so a new field must be added to all three, to the
 * constructor and to the Builder, or they will disagree. The nested Builder collects values
 * through chained setters, or copies them from an existing instance. Its build() checks that the
 * two boolean flags were set and then passes every value, in constructor order, to the concrete
 * subclass AutoValue_DiscoveryVenueDetailsData. Every field except test and active may be null.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPlaceData;

import java.util.List;

/**
 * Abstract, so it is only ever instantiated through a subclass; the Builder below creates
 * AutoValue_DiscoveryVenueDetailsData.
 */
abstract class $AutoValue_DiscoveryVenueDetailsData extends DiscoveryVenueDetailsData {

    /**
     * Every field is final and assigned only in the constructor, so an instance's references
     * cannot be repointed after construction.
     */
    private final String id;
    private final String locale;
    private final String name;
    /**
     * test and active are primitives, so an instance always holds true or false for them; the
     * Builder keeps boxed copies so it can tell "not set" from false.
     */
    private final boolean test;
    private final boolean active;
    private final String type;
    private final String url;
    private final String postalCode;
    private final String parkingDetail;
    private final String timezone;
    private final DiscoveryVenueDetailsData.SourceData source;
    private final String cityName;
    private final String stateName;
    private final String stateCode;
    private final String countryName;
    private final String countryCode;
    private final String longitude;
    private final String latitude;
    /**
     * Boxed so it can be null; a caller that unboxes distance() to a double without a null check
     * gets a NullPointerException.
     */
    private final Double distance;
    private final String distanceUnit;
    private final DiscoveryPlaceData.AddressData address;
    /**
     * Both lists are stored as the exact references passed in, with no copy, so later changes
     * through the caller's list show up in dmas() and markets() and change equals and hashCode
     * results.
     */
    private final List<DiscoveryVenueDetailsData.DmaData> dmas;
    private final List<DiscoveryVenueDetailsData.MarketData> markets;
    private final DiscoveryVenueDetailsData.GeneralInfoData generalInfo;
    private final String legacyId;

    /**
     * Package-private, and the argument order must match the field order exactly, because build()
     * passes values positionally and two adjacent String parameters swapped by mistake would still
     * compile. No argument is checked, so null is accepted for every reference.
     */
    $AutoValue_DiscoveryVenueDetailsData(
            @Nullable String id,
            @Nullable String locale,
            @Nullable String name,
            boolean test,
            boolean active,
            @Nullable String type,
            @Nullable String url,
            @Nullable String postalCode,
            @Nullable String parkingDetail,
            @Nullable String timezone,
            @Nullable DiscoveryVenueDetailsData.SourceData source,
            @Nullable String cityName,
            @Nullable String stateName,
            @Nullable String stateCode,
            @Nullable String countryName,
            @Nullable String countryCode,
            @Nullable String longitude,
            @Nullable String latitude,
            @Nullable Double distance,
            @Nullable String distanceUnit,
            @Nullable DiscoveryPlaceData.AddressData address,
            @Nullable List<DiscoveryVenueDetailsData.DmaData> dmas,
            @Nullable List<DiscoveryVenueDetailsData.MarketData> markets,
            @Nullable DiscoveryVenueDetailsData.GeneralInfoData generalInfo,
            @Nullable String legacyId) {
        this.id = id;
        this.locale = locale;
        this.name = name;
        this.test = test;
        this.active = active;
        this.type = type;
        this.url = url;
        this.postalCode = postalCode;
        this.parkingDetail = parkingDetail;
        this.timezone = timezone;
        this.source = source;
        this.cityName = cityName;
        this.stateName = stateName;
        this.stateCode = stateCode;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        this.address = address;
        this.dmas = dmas;
        this.markets = markets;
        this.generalInfo = generalInfo;
        this.legacyId = legacyId;
    }

    @Nullable
    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String locale() {
        return locale;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    /**
     * Never null, because the field is a primitive that the Builder only fills after checking its
     * boxed value.
     */
    @Override
    public boolean test() {
        return test;
    }

    @Override
    public boolean active() {
        return active;
    }

    @Nullable
    @Override
    public String type() {
        return type;
    }

    @Nullable
    @Override
    public String url() {
        return url;
    }

    @Nullable
    @Override
    public String postalCode() {
        return postalCode;
    }

    @Nullable
    @Override
    public String parkingDetail() {
        return parkingDetail;
    }

    @Nullable
    @Override
    public String timezone() {
        return timezone;
    }

    @Nullable
    @Override
    public DiscoveryVenueDetailsData.SourceData source() {
        return source;
    }

    @Nullable
    @Override
    public String cityName() {
        return cityName;
    }

    @Nullable
    @Override
    public String stateName() {
        return stateName;
    }

    @Nullable
    @Override
    public String stateCode() {
        return stateCode;
    }

    @Nullable
    @Override
    public String countryName() {
        return countryName;
    }

    @Nullable
    @Override
    public String countryCode() {
        return countryCode;
    }

    @Nullable
    @Override
    public String longitude() {
        return longitude;
    }

    @Nullable
    @Override
    public String latitude() {
        return latitude;
    }

    /**
     * Returns the boxed value as stored, including null when no distance was set.
     */
    @Nullable
    @Override
    public Double distance() {
        return distance;
    }

    @Nullable
    @Override
    public String distanceUnit() {
        return distanceUnit;
    }

    @Nullable
    @Override
    public DiscoveryPlaceData.AddressData address() {
        return address;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies it also changes this
     * instance's equality and hash.
     */
    @Nullable
    @Override
    public List<DiscoveryVenueDetailsData.DmaData> dmas() {
        return dmas;
    }

    @Nullable
    @Override
    public List<DiscoveryVenueDetailsData.MarketData> markets() {
        return markets;
    }

    @Nullable
    @Override
    public DiscoveryVenueDetailsData.GeneralInfoData generalInfo() {
        return generalInfo;
    }

    @Nullable
    @Override
    public String legacyId() {
        return legacyId;
    }

    /**
     * Joins every field as name=value pairs in declaration order, letting null print as "null" and
     * nested objects and lists use their own toString. For example, an instance built with only
     * test true and active false gives DiscoveryVenueDetailsData{id=null, locale=null, name=null,
     * test=true, active=false, type=null, ... legacyId=null}.
     */
    @Override
    public String toString() {
        return "DiscoveryVenueDetailsData{"
                + "id=" + id + ", "
                + "locale=" + locale + ", "
                + "name=" + name + ", "
                + "test=" + test + ", "
                + "active=" + active + ", "
                + "type=" + type + ", "
                + "url=" + url + ", "
                + "postalCode=" + postalCode + ", "
                + "parkingDetail=" + parkingDetail + ", "
                + "timezone=" + timezone + ", "
                + "source=" + source + ", "
                + "cityName=" + cityName + ", "
                + "stateName=" + stateName + ", "
                + "stateCode=" + stateCode + ", "
                + "countryName=" + countryName + ", "
                + "countryCode=" + countryCode + ", "
                + "longitude=" + longitude + ", "
                + "latitude=" + latitude + ", "
                + "distance=" + distance + ", "
                + "distanceUnit=" + distanceUnit + ", "
                + "address=" + address + ", "
                + "dmas=" + dmas + ", "
                + "markets=" + markets + ", "
                + "generalInfo=" + generalInfo + ", "
                + "legacyId=" + legacyId
                + "}";
    }

    /**
     * Accepts any DiscoveryVenueDetailsData, not only this class, and reads the other side through
     * its accessors, so a different implementation with the same values compares equal. A nullable
     * field matches when both sides are null or when equals holds; the two booleans compare with
     * ==. The && chain stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: equal without checking any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to false.
        if (o instanceof DiscoveryVenueDetailsData) {
            DiscoveryVenueDetailsData that = (DiscoveryVenueDetailsData) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.locale == null) ? (that.locale() == null) : this.locale.equals(that.locale()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && this.test == that.test()
                    && this.active == that.active()
                    && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
                    && ((this.postalCode == null) ? (that.postalCode() == null) : this.postalCode.equals(that.postalCode()))
                    && ((this.parkingDetail == null) ? (that.parkingDetail() == null) : this.parkingDetail.equals(that.parkingDetail()))
                    && ((this.timezone == null) ? (that.timezone() == null) : this.timezone.equals(that.timezone()))
                    && ((this.source == null) ? (that.source() == null) : this.source.equals(that.source()))
                    && ((this.cityName == null) ? (that.cityName() == null) : this.cityName.equals(that.cityName()))
                    && ((this.stateName == null) ? (that.stateName() == null) : this.stateName.equals(that.stateName()))
                    && ((this.stateCode == null) ? (that.stateCode() == null) : this.stateCode.equals(that.stateCode()))
                    && ((this.countryName == null) ? (that.countryName() == null) : this.countryName.equals(that.countryName()))
                    && ((this.countryCode == null) ? (that.countryCode() == null) : this.countryCode.equals(that.countryCode()))
                    && ((this.longitude == null) ? (that.longitude() == null) : this.longitude.equals(that.longitude()))
                    && ((this.latitude == null) ? (that.latitude() == null) : this.latitude.equals(that.latitude()))
                    && ((this.distance == null) ? (that.distance() == null) : this.distance.equals(that.distance()))
                    && ((this.distanceUnit == null) ? (that.distanceUnit() == null) : this.distanceUnit.equals(that.distanceUnit()))
                    && ((this.address == null) ? (that.address() == null) : this.address.equals(that.address()))
                    && ((this.dmas == null) ? (that.dmas() == null) : this.dmas.equals(that.dmas()))
                    && ((this.markets == null) ? (that.markets() == null) : this.markets.equals(that.markets()))
                    && ((this.generalInfo == null) ? (that.generalInfo() == null) : this.generalInfo.equals(that.generalInfo()))
                    && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()));
        }
        // Reached for null or for any object that is not a DiscoveryVenueDetailsData.
        return false;
    }

    /**
     * Folds in the fields in the same order that equals compares them: multiply the running value
     * by 1000003, then XOR in the next field's hash, where null counts as 0. Because the same
     * fields feed both methods, equal instances always get equal hashes. Trace: h starts at 1,
     * becomes 1000003 after the first multiply, and stays 1000003 if id is null. The next multiply
     * exceeds the int range and wraps, which only mixes bits and never throws.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (locale == null) ? 0 : this.locale.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the result
        // matches hashing the boxed flags.
        h ^= test ? 1231 : 1237;
        h *= 1000003;
        h ^= active ? 1231 : 1237;
        h *= 1000003;
        h ^= (type == null) ? 0 : this.type.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : this.url.hashCode();
        h *= 1000003;
        h ^= (postalCode == null) ? 0 : this.postalCode.hashCode();
        h *= 1000003;
        h ^= (parkingDetail == null) ? 0 : this.parkingDetail.hashCode();
        h *= 1000003;
        h ^= (timezone == null) ? 0 : this.timezone.hashCode();
        h *= 1000003;
        h ^= (source == null) ? 0 : this.source.hashCode();
        h *= 1000003;
        h ^= (cityName == null) ? 0 : this.cityName.hashCode();
        h *= 1000003;
        h ^= (stateName == null) ? 0 : this.stateName.hashCode();
        h *= 1000003;
        h ^= (stateCode == null) ? 0 : this.stateCode.hashCode();
        h *= 1000003;
        h ^= (countryName == null) ? 0 : this.countryName.hashCode();
        h *= 1000003;
        h ^= (countryCode == null) ? 0 : this.countryCode.hashCode();
        h *= 1000003;
        h ^= (longitude == null) ? 0 : this.longitude.hashCode();
        h *= 1000003;
        h ^= (latitude == null) ? 0 : this.latitude.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : this.distance.hashCode();
        h *= 1000003;
        h ^= (distanceUnit == null) ? 0 : this.distanceUnit.hashCode();
        h *= 1000003;
        h ^= (address == null) ? 0 : this.address.hashCode();
        h *= 1000003;
        h ^= (dmas == null) ? 0 : this.dmas.hashCode();
        h *= 1000003;
        h ^= (markets == null) ? 0 : this.markets.hashCode();
        h *= 1000003;
        h ^= (generalInfo == null) ? 0 : this.generalInfo.hashCode();
        h *= 1000003;
        h ^= (legacyId == null) ? 0 : this.legacyId.hashCode();
        return h;
    }

    /**
     * A mutable collector of values. Setters may be called in any order and more than once, with
     * the last call winning. One builder can produce several instances, because build() does not
     * reset its fields and each build takes the current values.
     */
    static final class Builder extends DiscoveryVenueDetailsData.Builder {
        private String id;
        private String locale;
        private String name;
        /**
         * Boxed so that null can mean "never set"; build() rejects null here, while a primitive
         * false would have been indistinguishable from unset.
         */
        private Boolean test;
        private Boolean active;
        private String type;
        private String url;
        private String postalCode;
        private String parkingDetail;
        private String timezone;
        private DiscoveryVenueDetailsData.SourceData source;
        private String cityName;
        private String stateName;
        private String stateCode;
        private String countryName;
        private String countryCode;
        private String longitude;
        private String latitude;
        private Double distance;
        private String distanceUnit;
        private DiscoveryPlaceData.AddressData address;
        private List<DiscoveryVenueDetailsData.DmaData> dmas;
        private List<DiscoveryVenueDetailsData.MarketData> markets;
        private DiscoveryVenueDetailsData.GeneralInfoData generalInfo;
        private String legacyId;

        /**
         * Starts with every field null, so build() fails until both test(...) and active(...) have
         * been called.
         */
        Builder() {
        }

        /**
         * Starts from an existing instance so that only the changed fields need setting. Since
         * test and active come across as non-null, build() then succeeds with no further calls.
         * The references returned by the accessors, including both lists and the nested objects,
         * are assigned without copying, so the two instances share them.
         */
        Builder(DiscoveryVenueDetailsData source) {
            this.id = source.id();
            this.locale = source.locale();
            this.name = source.name();
            this.test = source.test();
            this.active = source.active();
            this.type = source.type();
            this.url = source.url();
            this.postalCode = source.postalCode();
            this.parkingDetail = source.parkingDetail();
            this.timezone = source.timezone();
            // The parameter named source shadows the field here, so source.source() reads the
            // given instance's SourceData, and this.source is the Builder's own field.
            this.source = source.source();
            this.cityName = source.cityName();
            this.stateName = source.stateName();
            this.stateCode = source.stateCode();
            this.countryName = source.countryName();
            this.countryCode = source.countryCode();
            this.longitude = source.longitude();
            this.latitude = source.latitude();
            this.distance = source.distance();
            this.distanceUnit = source.distanceUnit();
            this.address = source.address();
            this.dmas = source.dmas();
            this.markets = source.markets();
            this.generalInfo = source.generalInfo();
            this.legacyId = source.legacyId();
        }

        /**
         * Each setter stores its argument, null included, and returns this so calls can be chained
         * before build().
         */
        @Override
        public DiscoveryVenueDetailsData.Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder locale(@Nullable String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder name(@Nullable String name) {
            this.name = name;
            return this;
        }

        /**
         * The boolean argument is autoboxed, so after this call the field is non-null and the
         * check in build() passes.
         */
        @Override
        public DiscoveryVenueDetailsData.Builder test(boolean test) {
            this.test = test;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder active(boolean active) {
            this.active = active;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder url(@Nullable String url) {
            this.url = url;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder postalCode(@Nullable String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder parkingDetail(@Nullable String parkingDetail) {
            this.parkingDetail = parkingDetail;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder timezone(@Nullable String timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder source(@Nullable DiscoveryVenueDetailsData.SourceData source) {
            this.source = source;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder cityName(@Nullable String cityName) {
            this.cityName = cityName;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder stateName(@Nullable String stateName) {
            this.stateName = stateName;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder stateCode(@Nullable String stateCode) {
            this.stateCode = stateCode;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder countryName(@Nullable String countryName) {
            this.countryName = countryName;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder countryCode(@Nullable String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder longitude(@Nullable String longitude) {
            this.longitude = longitude;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder latitude(@Nullable String latitude) {
            this.latitude = latitude;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder distance(@Nullable Double distance) {
            this.distance = distance;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder distanceUnit(@Nullable String distanceUnit) {
            this.distanceUnit = distanceUnit;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder address(@Nullable DiscoveryPlaceData.AddressData address) {
            this.address = address;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder dmas(@Nullable List<DiscoveryVenueDetailsData.DmaData> dmas) {
            this.dmas = dmas;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder markets(@Nullable List<DiscoveryVenueDetailsData.MarketData> markets) {
            this.markets = markets;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder generalInfo(@Nullable DiscoveryVenueDetailsData.GeneralInfoData generalInfo) {
            this.generalInfo = generalInfo;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.Builder legacyId(@Nullable String legacyId) {
            this.legacyId = legacyId;
            return this;
        }

        /**
         * Checks both required flags before throwing, so a single exception names every missing
         * one. For example, with neither set, the message is "Missing required properties: test
         * active"; with only active missing, it is "Missing required properties: active".
         */
        @Override
        public DiscoveryVenueDetailsData build() {
            String missing = "";
            if (this.test == null) {
                missing += " test";
            }
            if (this.active == null) {
                missing += " active";
            }
            // Throws IllegalStateException and leaves the builder unchanged, so the caller can set
            // the missing flags and call build() again.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passes values positionally in constructor order. this.test and this.active unbox
            // here, and the checks above guarantee they are non-null, so this unboxing cannot
            // throw.
            return new AutoValue_DiscoveryVenueDetailsData(
                    this.id,
                    this.locale,
                    this.name,
                    this.test,
                    this.active,
                    this.type,
                    this.url,
                    this.postalCode,
                    this.parkingDetail,
                    this.timezone,
                    this.source,
                    this.cityName,
                    this.stateName,
                    this.stateCode,
                    this.countryName,
                    this.countryCode,
                    this.longitude,
                    this.latitude,
                    this.distance,
                    this.distanceUnit,
                    this.address,
                    this.dmas,
                    this.markets,
                    this.generalInfo,
                    this.legacyId);
        }
    }

}

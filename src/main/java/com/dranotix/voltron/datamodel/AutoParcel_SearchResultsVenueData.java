/*
 * Holds a venue from search results as an immutable Parcelable value of seven optional properties,
 * including a nested address and boxed latitude and longitude. The nested Builder collects values
 * with chained setters, and build passes them unchanged to the private constructor. CREATOR
 * rebuilds an instance by reading the values in the order writeToParcel writes them. equals and
 * hashCode cover all seven properties with null-safe handling, so instances behave consistently as
 * map keys or set members.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_SearchResultsVenueData extends SearchResultsVenueData {
    private final String id;
    private final String name;
    private final SearchResultsAddressData address;
    private final String timezone;
    /**
     * Boxed so that a coordinate can be absent (null) instead of defaulting to 0.0; writeValue and
     * readValue carry the null through a parcel.
     */
    private final Double latitude;
    private final Double longitude;
    private final String url;

    /**
     * No argument is validated, so any property, including both coordinates, may be null.
     */
    private AutoParcel_SearchResultsVenueData(
            String id,
            String name,
            SearchResultsAddressData address,
            String timezone,
            Double latitude,
            Double longitude,
            String url) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.url = url;
    }

    @Nullable
    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public SearchResultsAddressData address() {
        return address;
    }

    @Nullable
    @Override
    public String timezone() {
        return timezone;
    }

    @Nullable
    @Override
    public Double latitude() {
        return latitude;
    }

    @Nullable
    @Override
    public Double longitude() {
        return longitude;
    }

    @Nullable
    @Override
    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return "SearchResultsVenueData{"
                + "id=" + id
                + ", name=" + name
                + ", address=" + address
                + ", timezone=" + timezone
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ", url=" + url
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchResultsVenueData) {
            SearchResultsVenueData that = (SearchResultsVenueData) o;
            // Latitude and longitude use Double.equals, which compares bit patterns: NaN equals
            // NaN, and 0.0 differs from -0.0, unlike ==. The address is compared with its own
            // equals, so nested equality depends on that type.
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.address == null) ? (that.address() == null) : this.address.equals(that.address()))
                    && ((this.timezone == null) ? (that.timezone() == null) : this.timezone.equals(that.timezone()))
                    && ((this.latitude == null) ? (that.latitude() == null) : this.latitude.equals(that.latitude()))
                    && ((this.longitude == null) ? (that.longitude() == null) : this.longitude.equals(that.longitude()))
                    && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in one property at a time, in field order, with 0 for
        // null. Double.hashCode is also bit-based, so it stays consistent with Double.equals for
        // 0.0 and -0.0.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        h ^= (address == null) ? 0 : this.address.hashCode();
        h *= 1000003;
        h ^= (timezone == null) ? 0 : this.timezone.hashCode();
        h *= 1000003;
        h ^= (latitude == null) ? 0 : this.latitude.hashCode();
        h *= 1000003;
        h ^= (longitude == null) ? 0 : this.longitude.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : this.url.hashCode();
        return h;
    }

    private AutoParcel_SearchResultsVenueData(Parcel in) {
        // Reads in the exact order writeToParcel writes. The Double casts rely on writeValue
        // having stored the coordinates as Double, and the address must be resolvable through CL.
        this((String) in.readValue(CL),
                (String) in.readValue(CL),
                (SearchResultsAddressData) in.readValue(CL),
                (String) in.readValue(CL),
                (Double) in.readValue(CL),
                (Double) in.readValue(CL),
                (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.name);
        dest.writeValue(this.address);
        dest.writeValue(this.timezone);
        // Coordinates go through writeValue rather than writeDouble so that a null survives the
        // round trip.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.url);
    }

    /**
     * 0 declares that the written content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_SearchResultsVenueData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsVenueData>() {
        @Override
        public AutoParcel_SearchResultsVenueData createFromParcel(Parcel in) {
            return new AutoParcel_SearchResultsVenueData(in);
        }

        @Override
        public AutoParcel_SearchResultsVenueData[] newArray(int size) {
            return new AutoParcel_SearchResultsVenueData[size];
        }
    };
    /**
     * Class loader passed to readValue so the nested address can be resolved. It is only read at
     * unparcel time, after both CREATOR and this field are initialized.
     */
    private static final ClassLoader CL = AutoParcel_SearchResultsVenueData.class.getClassLoader();

    static final class Builder extends SearchResultsVenueData.Builder {
        private final BitSet set = new BitSet();
        private String id;
        private String name;
        private SearchResultsAddressData address;
        private String timezone;
        private Double latitude;
        private Double longitude;
        private String url;

        Builder() {
        }

        /**
         * Copies all seven properties from any SearchResultsVenueData through the setters, so an
         * existing venue can be altered into a new instance.
         */
        Builder(SearchResultsVenueData source) {
            id(source.id());
            name(source.name());
            address(source.address());
            timezone(source.timezone());
            latitude(source.latitude());
            longitude(source.longitude());
            url(source.url());
        }

        @Override
        public SearchResultsVenueData.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder address(SearchResultsAddressData address) {
            this.address = address;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        @Override
        public SearchResultsVenueData.Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public SearchResultsVenueData build() {
            if (set.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Values reach the new instance as they are, so an address object passed in is shared
            // by reference, not duplicated.
            return new AutoParcel_SearchResultsVenueData(
                    this.id,
                    this.name,
                    this.address,
                    this.timezone,
                    this.latitude,
                    this.longitude,
                    this.url);
        }
    }

}

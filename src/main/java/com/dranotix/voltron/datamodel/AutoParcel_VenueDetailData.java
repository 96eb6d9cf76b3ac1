/*
 * Immutable venue-detail value with a name, id, distance, time zone, coordinates, address parts,
 * images, box-office data, market data and two rule texts. It can be built through the nested
 * Builder or read back from an Android Parcel. Builder setters fill mutable fields, and build()
 * hands them to the private constructor. writeToParcel emits the sixteen values in a fixed order,
 * and the Parcel constructor reached through CREATOR reads them back in that same order, so the
 * two sequences must change together. equals and hashCode cover all sixteen fields, and the
 * floating-point fields are compared by their bit patterns.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.BoxOfficeData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.MarketData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_VenueDetailData extends VenueDetailData {

    /**
     * Reference fields may hold null; the four primitive fields (id, distance, latitude,
     * longitude) default to zero when the builder never sets them.
     */
    private final String name;
    private final long id;
    private final double distance;
    private final String timeZone;
    private final float latitude;
    private final float longitude;
    private final String city;
    private final String line1;
    private final String postalCode;
    private final String country;
    private final String region;
    private final List<ImageData> images;
    private final BoxOfficeData boxOfficeData;
    private final List<MarketData> marketData;
    private final String childRules;
    private final String generalRules;

    /**
     * Stores each argument as given; the image and market lists are kept by reference, not copied,
     * so later changes to the caller's list show through this object.
     */
    private AutoParcel_VenueDetailData(
            String name,
            long id,
            double distance,
            String timeZone,
            float latitude,
            float longitude,
            String city,
            String line1,
            String postalCode,
            String country,
            String region,
            List<ImageData> images,
            BoxOfficeData boxOfficeData,
            List<MarketData> marketData,
            String childRules,
            String generalRules) {
        this.name = name;
        this.id = id;
        this.distance = distance;
        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.line1 = line1;
        this.postalCode = postalCode;
        this.country = country;
        this.region = region;
        this.images = images;
        this.boxOfficeData = boxOfficeData;
        this.marketData = marketData;
        this.childRules = childRules;
        this.generalRules = generalRules;
    }

    /**
     * Each accessor returns its stored field unchanged; equals below reads the other object only
     * through these accessors, so any VenueDetailData implementation can be compared.
     */
    @Override
    @Nullable public String name() {
        return name;
    }
    @Override
    @Nullable public long id() {
        return id;
    }
    @Override
    @Nullable public double distance() {
        return distance;
    }
    @Override
    @Nullable public String timeZone() {
        return timeZone;
    }
    @Override
    @Nullable public float latitude() {
        return latitude;
    }
    @Override
    @Nullable public float longitude() {
        return longitude;
    }
    @Override
    @Nullable public String city() {
        return city;
    }
    @Override
    @Nullable public String line1() {
        return line1;
    }
    @Override
    @Nullable public String postalCode() {
        return postalCode;
    }
    @Override
    @Nullable public String country() {
        return country;
    }
    @Override
    @Nullable public String region() {
        return region;
    }
    @Override
    @Nullable public List<ImageData> images() {
        return images;
    }
    @Override
    @Nullable public BoxOfficeData boxOfficeData() {
        return boxOfficeData;
    }
    @Override
    @Nullable public List<MarketData> marketData() {
        return marketData;
    }
    @Override
    @Nullable public String childRules() {
        return childRules;
    }

    @Override
    @Nullable public String generalRules() {
        return generalRules;
    }

    /**
     * Lists all sixteen fields in declaration order; null references print as "null", and lists
     * and box-office data use their own toString.
     */
    @Override
    public String toString() {
        return "VenueDetailData{"
                + "name=" + name + ", "
                + "id=" + id + ", "
                + "distance=" + distance + ", "
                + "timeZone=" + timeZone + ", "
                + "latitude=" + latitude + ", "
                + "longitude=" + longitude + ", "
                + "city=" + city + ", "
                + "line1=" + line1 + ", "
                + "postalCode=" + postalCode + ", "
                + "country=" + country + ", "
                + "region=" + region + ", "
                + "images=" + images + ", "
                + "boxOfficeData=" + boxOfficeData + ", "
                + "marketData=" + marketData + ", "
                + "childRules=" + childRules + ", "
                + "generalRules=" + generalRules
                + "}";
    }

    /**
     * Accepts any VenueDetailData, not only this class, and compares field by field, stopping at
     * the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VenueDetailData) {
            VenueDetailData that = (VenueDetailData) o;
            // Reference fields compare null-safely; distance, latitude and longitude compare by
            // raw bits, so NaN equals NaN while 0.0 and -0.0 are unequal, matching how hashCode
            // treats them.
            return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && (this.id == that.id())
                    && (Double.doubleToLongBits(this.distance) == Double.doubleToLongBits(that.distance()))
                    && ((this.timeZone == null) ? (that.timeZone() == null) : this.timeZone.equals(that.timeZone()))
                    && (Float.floatToIntBits(this.latitude) == Float.floatToIntBits(that.latitude()))
                    && (Float.floatToIntBits(this.longitude) == Float.floatToIntBits(that.longitude()))
                    && ((this.city == null) ? (that.city() == null) : this.city.equals(that.city()))
                    && ((this.line1 == null) ? (that.line1() == null) : this.line1.equals(that.line1()))
                    && ((this.postalCode == null) ? (that.postalCode() == null) : this.postalCode.equals(that.postalCode()))
                    && ((this.country == null) ? (that.country() == null) : this.country.equals(that.country()))
                    && ((this.region == null) ? (that.region() == null) : this.region.equals(that.region()))
                    && ((this.images == null) ? (that.images() == null) : this.images.equals(that.images()))
                    && ((this.boxOfficeData == null) ? (that.boxOfficeData() == null) : this.boxOfficeData.equals(that.boxOfficeData()))
                    && ((this.marketData == null) ? (that.marketData() == null) : this.marketData.equals(that.marketData()))
                    && ((this.childRules == null) ? (that.childRules() == null) : this.childRules.equals(that.childRules()))
                    && ((this.generalRules == null) ? (that.generalRules() == null) : this.generalRules.equals(that.generalRules()));
        }
        return false;
    }

    /**
     * Starts at 1 and, for each field in equals order, multiplies by 1000003 and then XORs in that
     * field's hash, with null counting as 0; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= ((name == null) ? 0 : this.name.hashCode());
        h *= 1000003;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, id
        // 5000000000 (0x12A05F200) gives 0x2A05F200 ^ 0x1 = 0x2A05F201.
        h ^= (int) ((this.id >>> 32) ^ this.id);
        h *= 1000003;
        // Applies the same high/low fold to the bit pattern of distance, so bit-identical
        // distances hash alike, consistent with equals.
        h ^= (int) ((Double.doubleToLongBits(this.distance) >>> 32) ^ Double.doubleToLongBits(this.distance));
        h *= 1000003;
        h ^= ((timeZone == null) ? 0 : this.timeZone.hashCode());
        h *= 1000003;
        h ^= Float.floatToIntBits(this.latitude);
        h *= 1000003;
        h ^= Float.floatToIntBits(this.longitude);
        h *= 1000003;
        h ^= ((city == null) ? 0 : this.city.hashCode());
        h *= 1000003;
        h ^= ((line1 == null) ? 0 : this.line1.hashCode());
        h *= 1000003;
        h ^= ((postalCode == null) ? 0 : this.postalCode.hashCode());
        h *= 1000003;
        h ^= ((country == null) ? 0 : this.country.hashCode());
        h *= 1000003;
        h ^= ((region == null) ? 0 : this.region.hashCode());
        h *= 1000003;
        h ^= ((images == null) ? 0 : this.images.hashCode());
        h *= 1000003;
        h ^= ((boxOfficeData == null) ? 0 : this.boxOfficeData.hashCode());
        h *= 1000003;
        h ^= ((marketData == null) ? 0 : this.marketData.hashCode());
        h *= 1000003;
        h ^= ((childRules == null) ? 0 : this.childRules.hashCode());
        h *= 1000003;
        h ^= ((generalRules == null) ? 0 : this.generalRules.hashCode());
        return h;
    }

    /**
     * Mutable collector whose setters store values without validation and return this for
     * chaining; build() may be called repeatedly, and each result shares the same list and
     * box-office references.
     */
    static final class Builder extends VenueDetailData.Builder {
        private String name;
        private long id;
        private double distance;
        private String timeZone;
        private float latitude;
        private float longitude;
        private String city;
        private String line1;
        private String postalCode;
        private String country;
        private String region;
        private List<ImageData> images;
        private BoxOfficeData boxOfficeData;
        private List<MarketData> marketData;
        private String childRules;
        private String generalRules;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Prefills every field from an existing value through the setters, so a caller can change
         * a few properties and build a modified copy.
         */
        Builder(VenueDetailData source) {
            name(source.name());
            id(source.id());
            distance(source.distance());
            timeZone(source.timeZone());
            latitude(source.latitude());
            longitude(source.longitude());
            city(source.city());
            line1(source.line1());
            postalCode(source.postalCode());
            country(source.country());
            region(source.region());
            images(source.images());
            boxOfficeData(source.boxOfficeData());
            marketData(source.marketData());
            childRules(source.childRules());
            generalRules(source.generalRules());
        }

        @Override
        public VenueDetailData.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public VenueDetailData.Builder id(long id) {
            this.id = id;
            return this;
        }
        @Override
        public VenueDetailData.Builder distance(double distance) {
            this.distance = distance;
            return this;
        }
        @Override
        public VenueDetailData.Builder timeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }
        @Override
        public VenueDetailData.Builder latitude(float latitude) {
            this.latitude = latitude;
            return this;
        }
        @Override
        public VenueDetailData.Builder longitude(float longitude) {
            this.longitude = longitude;
            return this;
        }
        @Override
        public VenueDetailData.Builder city(String city) {
            this.city = city;
            return this;
        }
        @Override
        public VenueDetailData.Builder line1(String line1) {
            this.line1 = line1;
            return this;
        }
        @Override
        public VenueDetailData.Builder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }
        @Override
        public VenueDetailData.Builder country(String country) {
            this.country = country;
            return this;
        }
        @Override
        public VenueDetailData.Builder region(String region) {
            this.region = region;
            return this;
        }
        @Override
        public VenueDetailData.Builder images(List<ImageData> images) {
            this.images = images;
            return this;
        }
        @Override
        public VenueDetailData.Builder boxOfficeData(BoxOfficeData boxOfficeData) {
            this.boxOfficeData = boxOfficeData;
            return this;
        }
        @Override
        public VenueDetailData.Builder marketData(List<MarketData> marketData) {
            this.marketData = marketData;
            return this;
        }
        @Override
        public VenueDetailData.Builder childRules(String childRules) {
            this.childRules = childRules;
            return this;
        }

        @Override
        public VenueDetailData.Builder generalRules(String generalRules) {
            this.generalRules = generalRules;
            return this;
        }

        /**
         * Every property may be left unset; the builder's current values, nulls and zeros
         * included, go to the private constructor in parameter order.
         */
        @Override
        public VenueDetailData build() {
            if (this.set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_VenueDetailData(
                    this.name,
                    this.id,
                    this.distance,
                    this.timeZone,
                    this.latitude,
                    this.longitude,
                    this.city,
                    this.line1,
                    this.postalCode,
                    this.country,
                    this.region,
                    this.images,
                    this.boxOfficeData,
                    this.marketData,
                    this.childRules,
                    this.generalRules);
        }
    }

    /**
     * Class loader handed to readValue so that parcelled list elements and box-office objects
     * resolve to this app's classes.
     */
    private static final ClassLoader CL = AutoParcel_VenueDetailData.class.getClassLoader();

    /**
     * Reads the sixteen values in exactly the order writeToParcel writes them; the boxed Long,
     * Double and Float are unboxed into the primitive parameters. Reordering either side would
     * cast a value to the wrong type.
     */
    @SuppressWarnings("unchecked")
    private AutoParcel_VenueDetailData(Parcel in) {
        this(
                (String) in.readValue(CL),
                (Long) in.readValue(CL),
                (Double) in.readValue(CL),
                (String) in.readValue(CL),
                (Float) in.readValue(CL),
                (Float) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<ImageData>) in.readValue(CL),
                (BoxOfficeData) in.readValue(CL),
                (List<MarketData>) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    /**
     * writeValue tags each value with its type, so null strings, lists and boxed primitives can be
     * read back by readValue; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(id);
        dest.writeValue(distance);
        dest.writeValue(timeZone);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(city);
        dest.writeValue(line1);
        dest.writeValue(postalCode);
        dest.writeValue(country);
        dest.writeValue(region);
        dest.writeValue(images);
        dest.writeValue(boxOfficeData);
        dest.writeValue(marketData);
        dest.writeValue(childRules);
        dest.writeValue(generalRules);
    }

    /**
     * Zero reports that the parcelled content carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator< AutoParcel_VenueDetailData > CREATOR = new Parcelable.Creator< AutoParcel_VenueDetailData >() {
        @Override
        public AutoParcel_VenueDetailData createFromParcel(Parcel in) {
            return new AutoParcel_VenueDetailData(in);
        }

        @Override
        public AutoParcel_VenueDetailData[] newArray(int size) {
            return new AutoParcel_VenueDetailData[size];
        }
    };

}

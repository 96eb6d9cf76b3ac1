/*
 * Models a venue: id, name and time zone; optional address lines, city and postal code; and region
 * and country, each given as an int id and a string abbreviation. The private eleven-argument
 * constructor creates every instance, whether from the nested Builder or from the Parcel
 * constructor behind CREATOR. It throws NullPointerException for a null id, name, timeZone,
 * regionAbbrev or countryAbbrev. The Builder also requires both int ids to be set explicitly, so
 * their default of 0 is never taken silently.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * AutoValue Parcel class
 * Wrapper for OrderData.VenueData (nested class)
 */
final class AutoParcel_OrderData_VenueData extends OrderData.VenueData {
    private final String id;
    private final String name;
    private final String timeZone;
    private final String line1;
    private final String line2;
    private final String city;
    private final String postalCode;
    private final int regionId;
    private final String regionAbbrev;
    private final int countryId;
    private final String countryAbbrev;
    /**
     * Null checks run in parameter order, so the exception names the first null required string.
     * The int ids cannot be null and need no check.
     */
    private AutoParcel_OrderData_VenueData(
            String id,
        String name,
        String timeZone,
        String line1,
        String line2,
        String city,
        String postalCode,
        int regionId,
        String regionAbbrev,
        int countryId,
        String countryAbbrev) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (timeZone == null) {
            throw new NullPointerException("Null timeZone");
        }
        this.timeZone = timeZone;
        // line1, line2, city and postalCode are optional and stored as given, including null.
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.postalCode = postalCode;
        this.regionId = regionId;
        if (regionAbbrev == null) {
            throw new NullPointerException("Null regionAbbrev");
        }
        this.regionAbbrev = regionAbbrev;
        this.countryId = countryId;
        if (countryAbbrev == null) {
            throw new NullPointerException("Null countryAbbrev");
        }
        this.countryAbbrev = countryAbbrev;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String timeZone() {
        return timeZone;
    }

    @Nullable
    @Override
    public String line1() {
        return line1;
    }

    @Nullable
    @Override
    public String line2() {
        return line2;
    }

    @Nullable
    @Override
    public String city() {
        return city;
    }

    @Nullable
    @Override
    public String postalCode() {
        return postalCode;
    }

    @Override
    public int regionId() {
        return regionId;
    }

    @Override
    public String regionAbbrev() {
        return regionAbbrev;
    }

    @Override
    public int countryId() {
        return countryId;
    }

    @Override
    public String countryAbbrev() {
        return countryAbbrev;
    }

    @Override
    public String toString() {
        return "VenueData{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "timeZone=" + timeZone + ", "
                + "line1=" + line1 + ", "
                + "line2=" + line2 + ", "
                + "city=" + city + ", "
                + "postalCode=" + postalCode + ", "
                + "regionId=" + regionId + ", "
                + "regionAbbrev=" + regionAbbrev + ", "
                + "countryId=" + countryId + ", "
                + "countryAbbrev=" + countryAbbrev
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OrderData.VenueData) {
            OrderData.VenueData that = (OrderData.VenueData) o;
            // Compares through the other object's accessors, so any VenueData with the same values
            // is equal. The four optional strings use null-safe checks, and the int ids use ==.
            return ((this.id.equals(that.id()))
                 && (this.name.equals(that.name()))
                 && (this.timeZone.equals(that.timeZone()))
                 && ((this.line1 == null) ? (that.line1() == null) : this.line1.equals(that.line1()))
                 && ((this.line2 == null) ? (that.line2() == null) : this.line2.equals(that.line2()))
                 && ((this.city == null) ? (that.city() == null) : this.city.equals(that.city()))
                 && ((this.postalCode == null) ? (that.postalCode() == null) : this.postalCode.equals(that.postalCode()))
                 && (this.regionId == that.regionId())
                 && (this.regionAbbrev.equals(that.regionAbbrev()))
                 && (this.countryId == that.countryId())
                 && (this.countryAbbrev.equals(that.countryAbbrev())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 1000003, each of the eleven fields is XORed in declaration order, with a
        // multiply by 1000003 between fields. A null optional string contributes 0.
        int h = 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= timeZone.hashCode();
        h *= 1000003;
        h ^= (line1 == null) ? 0 : line1.hashCode();
        h *= 1000003;
        h ^= (line2 == null) ? 0 : line2.hashCode();
        h *= 1000003;
        h ^= (city == null) ? 0 : city.hashCode();
        h *= 1000003;
        h ^= (postalCode == null) ? 0 : postalCode.hashCode();
        h *= 1000003;
        // An int id serves as its own hash: regionId 5 XORs in 5.
        h ^= regionId;
        h *= 1000003;
        h ^= regionAbbrev.hashCode();
        h *= 1000003;
        h ^= countryId;
        h *= 1000003;
        h ^= countryAbbrev.hashCode();
        return h;
    }

    /**
     * Reads eleven values in exactly the order writeToParcel writes them. The two Integer reads
     * are unboxed into the int parameters of the delegated constructor.
     */
    private AutoParcel_OrderData_VenueData(Parcel in) {
        this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(timeZone);
        dest.writeValue(line1);
        dest.writeValue(line2);
        dest.writeValue(city);
        dest.writeValue(postalCode);
        // writeValue takes an Object, so the int ids are boxed to Integer here, matching the
        // Integer casts on the read side.
        dest.writeValue(regionId);
        dest.writeValue(regionAbbrev);
        dest.writeValue(countryId);
        dest.writeValue(countryAbbrev);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_OrderData_VenueData> CREATOR
            = new Parcelable.Creator<AutoParcel_OrderData_VenueData>() {
        @Override
        public AutoParcel_OrderData_VenueData createFromParcel(Parcel in) {
            return new AutoParcel_OrderData_VenueData(in);
        }

        @Override
        public AutoParcel_OrderData_VenueData[] newArray(int size) {
            return new AutoParcel_OrderData_VenueData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_OrderData_VenueData.class.getClassLoader();

    static final class Builder extends OrderData.VenueData.Builder {
        private String id;
        private String name;
        private String timeZone;
        private String line1;
        private String line2;
        private String city;
        private String postalCode;
        /**
         * Starts at 0, but build() will not use that default unless regionId(...) was called.
         */
        private int regionId;
        private String regionAbbrev;
        private int countryId;
        private String countryAbbrev;
        /**
         * Bits 0 to 6 mark id, name, timeZone, regionId, regionAbbrev, countryId and
         * countryAbbrev, the same order as propertyNames in build(). The four optional setters set
         * no bit.
         */
        private final BitSet setFlags = new BitSet();
        Builder() {
        }
        /**
         * Copies all eleven values, so every required bit is set and the optional strings carry
         * over, null included.
         */
        Builder(OrderData.VenueData source) {
            id(source.id());
            name(source.name());
            timeZone(source.timeZone());
            line1(source.line1());
            line2(source.line2());
            city(source.city());
            postalCode(source.postalCode());
            regionId(source.regionId());
            regionAbbrev(source.regionAbbrev());
            countryId(source.countryId());
            countryAbbrev(source.countryAbbrev());
        }
        @Override
        public OrderData.VenueData.Builder id(String id) {
            this.id = id;
            setFlags.set(0);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder name(String name) {
            this.name = name;
            setFlags.set(1);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder timeZone(String timeZone) {
            this.timeZone = timeZone;
            setFlags.set(2);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder line1(String line1) {
            this.line1 = line1;
            return this;
        }
        @Override
        public OrderData.VenueData.Builder line2(String line2) {
            this.line2 = line2;
            return this;
        }
        @Override
        public OrderData.VenueData.Builder city(String city) {
            this.city = city;
            return this;
        }
        @Override
        public OrderData.VenueData.Builder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }
        /**
         * Passing 0 still sets bit 3; the bit records that the call happened, not that the value
         * is non-zero.
         */
        @Override
        public OrderData.VenueData.Builder regionId(int regionId) {
            this.regionId = regionId;
            setFlags.set(3);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder regionAbbrev(String regionAbbrev) {
            this.regionAbbrev = regionAbbrev;
            setFlags.set(4);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder countryId(int countryId) {
            this.countryId = countryId;
            setFlags.set(5);
            return this;
        }
        @Override
        public OrderData.VenueData.Builder countryAbbrev(String countryAbbrev) {
            this.countryAbbrev = countryAbbrev;
            setFlags.set(6);
            return this;
        }
        @Override
        public OrderData.VenueData build() {
            // The loop index i must match each property's setFlags bit. Example: with everything
            // set except countryId and countryAbbrev, cardinality is 5, bits 5 and 6 are clear,
            // and the message is "Missing required properties: countryId countryAbbrev".
            if (setFlags.cardinality() < 7) {
                String[] propertyNames = {"id","name","timeZone","regionId","regionAbbrev","countryId","countryAbbrev",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    if (!setFlags.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // A required string set to null passes the bit check above and then fails in the
            // constructor with NullPointerException.
            return new AutoParcel_OrderData_VenueData(
                this.id,
                this.name,
                this.timeZone,
                this.line1,
                this.line2,
                this.city,
                this.postalCode,
                this.regionId,
                this.regionAbbrev,
                this.countryId,
                this.countryAbbrev);
        }
    }

}

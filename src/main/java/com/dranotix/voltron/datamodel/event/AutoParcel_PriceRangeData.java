/*
 * Immutable price range for an event, holding nullable type and currency strings plus min and max
 * amounts as doubles. The nested Builder and the Parcel constructor behind CREATOR both end in the
 * private field constructor. writeToParcel and the Parcel constructor must agree on the order
 * type, currency, min, max. Value equality covers all four fields.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_PriceRangeData extends PriceRangeData {
    /**
     * Entry point that Android uses to rebuild instances from a Parcel and to create typed arrays
     * of them.
     */
    public static final Parcelable.Creator<AutoParcel_PriceRangeData> CREATOR = new Parcelable.Creator<AutoParcel_PriceRangeData>() {
        @Override
        public AutoParcel_PriceRangeData createFromParcel(Parcel in) {
            return new AutoParcel_PriceRangeData(in);
        }

        @Override
        public AutoParcel_PriceRangeData[] newArray(int size) {
            return new AutoParcel_PriceRangeData[size];
        }
    };
    private static final ClassLoader CL = AutoParcel_PriceRangeData.class.getClassLoader();

    private final String type;
    private final String currency;
    private final double min;
    private final double max;

    private AutoParcel_PriceRangeData(
            @Nullable
            String type,
            @Nullable
            String currency,
            @Nullable
            double min,
            @Nullable
            double max
    ) {
        this.type = type;
        this.currency = currency;
        this.min = min;
        this.max = max;
    }

    @Override
    @Nullable
    public String type() {
        return type;
    }

    @Override
    @Nullable
    public String currency() {
        return currency;
    }

    @Override
    @Nullable
    public double min() {
        return min;
    }

    @Override
    @Nullable
    public double max() {
        return max;
    }

    @Override
    public String toString() {
        return "PriceRangeData{"
                + "type=" + type + ", "
                + "currency=" + currency + ", "
                + "min=" + min + ", "
                + "max=" + max
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PriceRangeData) {
            PriceRangeData that = (PriceRangeData) o;
            // Doubles are compared by their bit patterns rather than with ==, so NaN equals NaN
            // while 0.0 and -0.0 are unequal; this keeps equals consistent with hashCode, which
            // hashes the same bits.
            return ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.currency == null) ? (that.currency() == null) : this.currency.equals(that.currency()))
                    && (Double.doubleToLongBits(this.min) == Double.doubleToLongBits(that.min()))
                    && (Double.doubleToLongBits(this.max) == Double.doubleToLongBits(that.max()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= (currency == null) ? 0 : currency.hashCode();
        h *= 1000003;
        // Folds the 64-bit pattern into an int by XORing its high and low halves, as
        // Double.hashCode does; 0.0 has all-zero bits and adds 0, for example.
        h ^= (int) ((Double.doubleToLongBits(min) >>> 32) ^ Double.doubleToLongBits(min));
        h *= 1000003;
        h ^= (int) ((Double.doubleToLongBits(max) >>> 32) ^ Double.doubleToLongBits(max));
        return h;
    }

    static final class Builder extends PriceRangeData.Builder {
        private final BitSet set$ = new BitSet();
        private String type;
        private String currency;
        private double min;
        private double max;

        Builder() {
        }

        /**
         * Copies a source instance through the setters so that it can be rebuilt with changes.
         */
        Builder(PriceRangeData source) {
            type(source.type());
            currency(source.currency());
            min(source.min());
            max(source.max());
        }

        @Override
        public PriceRangeData.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public PriceRangeData.Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        @Override
        public PriceRangeData.Builder min(double min) {
            this.min = min;
            return this;
        }

        @Override
        public PriceRangeData.Builder max(double max) {
            this.max = max;
            return this;
        }

        @Override
        public PriceRangeData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unset amounts default to 0.0 and unset strings to null, and the builder stays usable
            // after each build.
            return new AutoParcel_PriceRangeData(
                    this.type,
                    this.currency,
                    this.min,
                    this.max);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout and must match the Parcel constructor;
        // writeValue boxes each double and writes it with a type tag.
        dest.writeValue(type);
        dest.writeValue(currency);
        dest.writeValue(min);
        dest.writeValue(max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcel_PriceRangeData(Parcel in) {
        // Reads the values back in write order and unboxes the two Double values; each readValue
        // consumes exactly one value written by writeToParcel.
        this(
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (double) in.readValue(CL),
                (double) in.readValue(CL)
        );
    }

}

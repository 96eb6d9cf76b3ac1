/*
 * Pairs a long id with the CartData.CartItemTotalData totals of one processing line item as an
 * immutable, parcelable value. Builder requires both to be set, the constructor rejects null
 * totals, and the parcel form writes the id first and then nests totals as its own Parcelable.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CartData_ProcessingLineItem extends CartData.ProcessingLineItem {

    private final long id;
    private final CartData.CartItemTotalData totals;

    private AutoParcel_CartData_ProcessingLineItem(
            long id,
            CartData.CartItemTotalData totals) {
        this.id = id;
        if (totals == null) {
            throw new NullPointerException("Null totals");
        }
        this.totals = totals;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public CartData.CartItemTotalData totals() {
        return totals;
    }

    @Override
    public String toString() {
        return "ProcessingLineItem{"
                + "id=" + id + ", "
                + "totals=" + totals
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CartData.ProcessingLineItem) {
            CartData.ProcessingLineItem that = (CartData.ProcessingLineItem) o;
            // Compares id by value and totals with their own equals, so two items with the same id
            // but different totals are not equal.
            return (this.id == that.id())
                    && (this.totals.equals(that.totals()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the long into the int hash by XORing its high and low halves, and the compound
        // assignment keeps only the low 32 bits; for id = 4294967301 (2^32 + 5), 1 XOR (2^32 + 5)
        // = 2^32 + 4, so 4 is mixed in.
        h ^= (this.id >>> 32) ^ this.id;
        h *= 1000003;
        h ^= this.totals.hashCode();
        return h;
    }

    private static final ClassLoader CL = AutoParcel_CartData_ProcessingLineItem.class.getClassLoader();

    /**
     * The id comes back boxed as a Long and is unboxed, while totals is restored through its own
     * class's CREATOR, which readValue finds using CL.
     */
    private AutoParcel_CartData_ProcessingLineItem(Parcel in) {
        this(
            ((Long) in.readValue(CL)).longValue(),
            (CartData.CartItemTotalData) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Autoboxes id to Long before writing, which matches the Long cast in the Parcel
        // constructor.
        dest.writeValue(this.id);
        dest.writeValue(this.totals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_CartData_ProcessingLineItem> CREATOR = new Parcelable.Creator<AutoParcel_CartData_ProcessingLineItem>() {
        @Override
        public AutoParcel_CartData_ProcessingLineItem createFromParcel(Parcel in) {
            return new AutoParcel_CartData_ProcessingLineItem(in);
        }

        @Override
        public AutoParcel_CartData_ProcessingLineItem[] newArray(int size) {
            return new AutoParcel_CartData_ProcessingLineItem[size];
        }
    };

    static final class Builder extends CartData.ProcessingLineItem.Builder {
        private final BitSet set$ = new BitSet();
        /**
         * A primitive id defaults to 0, so without the BitSet an unset id could not be told apart
         * from an id of 0.
         */
        private long id;
        private CartData.CartItemTotalData totals;
        Builder() {
        }
        Builder(CartData.ProcessingLineItem source) {
            id(source.id());
            totals(source.totals());
        }
        @Override
        public CartData.ProcessingLineItem.Builder id(long id) {
            this.id = id;
            set$.set(0);
            return this;
        }
        @Override
        public CartData.ProcessingLineItem.Builder totals(CartData.CartItemTotalData totals) {
            this.totals = totals;
            set$.set(1);
            return this;
        }
        @Override
        public CartData.ProcessingLineItem build() {
            // Both bits must be set; calling only totals, for example, gives "Missing required
            // properties: id".
            if (set$.cardinality() < 2) {
                String[] propertyNames = {
                        "id",
                        "totals",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < propertyNames.length; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
               throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_CartData_ProcessingLineItem(
                    this.id,
                    this.totals);
        }
    }

}

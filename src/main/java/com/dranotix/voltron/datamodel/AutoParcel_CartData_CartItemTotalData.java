/*
 * Holds the five string amounts of one cart item total as an immutable, parcelable value.
 * Instances come from Builder, which records which properties were set and refuses to build until
 * all five are, or from CREATOR, which rebuilds one from a Parcel in the same field order that
 * writeToParcel uses. Both paths end in the private constructor, so every instance holds five
 * non-null strings, and equals and hashCode rely on that.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * Both constructors are private, so within this class only Builder.build and CREATOR create
 * instances.
 */
final class AutoParcel_CartData_CartItemTotalData extends CartData.CartItemTotalData {

    private final String currencyCode;
    private final String tax;
    private final String grand;
    private final String fee;
    private final String merchandise;

    /**
     * Checks each argument in declaration order and throws NullPointerException naming the first
     * null one, so when several are null only the earliest is reported.
     */
    private AutoParcel_CartData_CartItemTotalData(
            String currencyCode,
            String tax,
            String grand,
            String fee,
            String merchandise) {
        if (currencyCode == null) {
            throw new NullPointerException("Null currencyCode");
        }
        this.currencyCode = currencyCode;
        if (tax == null) {
            throw new NullPointerException("Null tax");
        }
        this.tax = tax;
        if (grand == null) {
            throw new NullPointerException("Null grand");
        }
        this.grand = grand;
        if (fee == null) {
            throw new NullPointerException("Null fee");
        }
        this.fee = fee;
        if (merchandise == null) {
            throw new NullPointerException("Null merchandise");
        }
        this.merchandise = merchandise;
    }

    @Override
    public String currencyCode() {
        return currencyCode;
    }

    @Override
    public String tax() {
        return tax;
    }

    @Override
    public String grand() {
        return grand;
    }

    @Override
    public String fee() {
        return fee;
    }

    @Override
    public String merchandise() {
        return merchandise;
    }

    @Override
    public String toString() {
        return "CartItemTotalData{"
                + "currencyCode=" + currencyCode + ", "
                + "tax=" + tax + ", "
                + "grand=" + grand + ", "
                + "fee=" + fee + ", "
                + "merchandise=" + merchandise
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CartData.CartItemTotalData) {
            CartData.CartItemTotalData that = (CartData.CartItemTotalData) o;
            // Compares through the other object's accessors, so any CartData.CartItemTotalData
            // with the same five strings is equal, not just instances of this class.
            return (this.currencyCode.equals(that.currencyCode()))
                    && (this.tax.equals(that.tax()))
                    && (this.grand.equals(that.grand()))
                    && (this.fee.equals(that.fee()))
                    && (this.merchandise.equals(that.merchandise()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before mixing in each field, so field order matters: the first
        // step gives 1 * 1000003 = 1000003, which is then XORed with currencyCode's hash, and so
        // on, with int overflow wrapping silently.
        int h = 1;
        h *= 1000003;
        h ^= this.currencyCode.hashCode();
        h *= 1000003;
        h ^= this.tax.hashCode();
        h *= 1000003;
        h ^= this.grand.hashCode();
        h *= 1000003;
        h ^= this.fee.hashCode();
        h *= 1000003;
        h ^= this.merchandise.hashCode();
        return h;
    }

    private static final ClassLoader CL = AutoParcel_CartData_CartItemTotalData.class.getClassLoader();

    /**
     * Reads five values in the order writeToParcel writes them; changing one method without the
     * other would put strings in the wrong fields, and a null read fails in the chained
     * constructor.
     */
    private AutoParcel_CartData_CartItemTotalData(Parcel in) {
        this(
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.currencyCode);
        dest.writeValue(this.tax);
        dest.writeValue(this.grand);
        dest.writeValue(this.fee);
        dest.writeValue(this.merchandise);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to unparcel the class, so it must keep
     * this name and type.
     */
    public static final Parcelable.Creator<AutoParcel_CartData_CartItemTotalData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_CartItemTotalData>() {
        @Override
        public AutoParcel_CartData_CartItemTotalData createFromParcel(Parcel in) {
            return new AutoParcel_CartData_CartItemTotalData(in);
        }

        @Override
        public AutoParcel_CartData_CartItemTotalData[] newArray(int size) {
            return new AutoParcel_CartData_CartItemTotalData[size];
        }
    };

    static final class Builder extends CartData.CartItemTotalData.Builder {
        /**
         * Bit i is set once property i has been given a value, with indexes 0 to 4 matching the
         * order of propertyNames in build.
         */
        private final BitSet set$ = new BitSet();
        private String currencyCode;
        private String tax;
        private String grand;
        private String fee;
        private String merchandise;
        Builder() {
        }
        /**
         * Copies all five values through the setters, so every bit is set and the copy can be
         * built at once.
         */
        Builder(CartData.CartItemTotalData source) {
            currencyCode(source.currencyCode());
            tax(source.tax());
            grand(source.grand());
            fee(source.fee());
            merchandise(source.merchandise());
        }
        @Override
        public CartData.CartItemTotalData.Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            set$.set(0);
            return this;
        }
        @Override
        public CartData.CartItemTotalData.Builder tax(String tax) {
            this.tax = tax;
            set$.set(1);
            return this;
        }
        @Override
        public CartData.CartItemTotalData.Builder grand(String grand) {
            this.grand = grand;
            set$.set(2);
            return this;
        }
        @Override
        public CartData.CartItemTotalData.Builder fee(String fee) {
            this.fee = fee;
            set$.set(3);
            return this;
        }
        @Override
        public CartData.CartItemTotalData.Builder merchandise(String merchandise) {
            this.merchandise = merchandise;
            set$.set(4);
            return this;
        }
        @Override
        public CartData.CartItemTotalData build() {
            // Fewer than five set bits means some setter was never called; with only tax and fee
            // set, the loop yields "Missing required properties: currencyCode grand merchandise".
            // A setter called with null still sets its bit, so that case passes this check and
            // fails in the constructor instead.
            if (set$.cardinality() < 5) {
                String[] propertyNames = {
                        "currencyCode",
                        "tax",
                        "grand",
                        "fee",
                        "merchandise",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < propertyNames.length; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
               throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_CartData_CartItemTotalData(
                    this.currencyCode,
                    this.tax,
                    this.grand,
                    this.fee,
                    this.merchandise);
        }
    }

}

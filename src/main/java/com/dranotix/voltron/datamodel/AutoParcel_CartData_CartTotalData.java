/*
 * Holds the seven string amounts of a cart total (delivery, tax, grand, fee, merchandise, unpaid,
 * upsell) as an immutable, parcelable value. Builder collects the values and tracks which ones
 * were set, build checks that all seven were before calling the private constructor, and that
 * constructor rejects nulls. writeToParcel and the Parcel constructor used by CREATOR move the
 * seven values in one fixed order, so a round trip through a Parcel yields an equal object.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CartData_CartTotalData extends CartData.CartTotalData {

    /**
     * Every field is final and non-null after construction, which lets equals, hashCode and
     * toString use them without null checks.
     */
    private final String delivery;
    private final String tax;
    private final String grand;
    private final String fee;
    private final String merchandise;
    private final String unpaid;
    private final String upsell;

    /**
     * The Parcel constructor and Builder.build both pass arguments in this parameter order, so
     * reordering the parameters means reordering both callers.
     */
    private AutoParcel_CartData_CartTotalData(
            String delivery,
            String tax,
            String grand,
            String fee,
            String merchandise,
            String unpaid,
            String upsell) {
        if (delivery == null) {
            throw new NullPointerException("Null delivery");
        }
        this.delivery = delivery;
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
        if (unpaid == null) {
            throw new NullPointerException("Null unpaid");
        }
        this.unpaid = unpaid;
        if (upsell == null) {
            throw new NullPointerException("Null upsell");
        }
        this.upsell = upsell;
    }

    @Override
    public String delivery() {
        return delivery;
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
    public String unpaid() {
        return unpaid;
    }

    @Override
    public String upsell() {
        return upsell;
    }

    @Override
    public String toString() {
        return "CartTotalData{"
                + "delivery=" + delivery + ", "
                + "tax=" + tax + ", "
                + "grand=" + grand + ", "
                + "fee=" + fee + ", "
                + "merchandise=" + merchandise + ", "
                + "unpaid=" + unpaid + ", "
                + "upsell=" + upsell
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any CartData.CartTotalData implementation and compares all seven strings with
        // String.equals, so "1.00" and "1.0" count as different totals.
        if (o instanceof CartData.CartTotalData) {
            CartData.CartTotalData that = (CartData.CartTotalData) o;
            return (this.delivery.equals(that.delivery()))
                    && (this.tax.equals(that.tax()))
                    && (this.grand.equals(that.grand()))
                    && (this.fee.equals(that.fee()))
                    && (this.merchandise.equals(that.merchandise()))
                    && (this.unpaid.equals(that.unpaid()))
                    && (this.upsell.equals(that.upsell()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the seven field hashes in declaration order, multiplying by 1000003 before each
        // XOR; objects that are equal get the same value because equals and hashCode use the same
        // seven fields.
        int h = 1;
        h *= 1000003;
        h ^= this.delivery.hashCode();
        h *= 1000003;
        h ^= this.tax.hashCode();
        h *= 1000003;
        h ^= this.grand.hashCode();
        h *= 1000003;
        h ^= this.fee.hashCode();
        h *= 1000003;
        h ^= this.merchandise.hashCode();
        h *= 1000003;
        h ^= this.unpaid.hashCode();
        h *= 1000003;
        h ^= this.upsell.hashCode();
        return h;
    }

    /**
     * Passed to Parcel.readValue so that values are resolved with this class's loader; here every
     * value is a String.
     */
    private static final ClassLoader CL = AutoParcel_CartData_CartTotalData.class.getClassLoader();

    /**
     * Seven reads cast to String in the order writeToParcel uses; adding a field means adding it
     * in the same position in both methods.
     */
    private AutoParcel_CartData_CartTotalData(Parcel in) {
        this(
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue records a type tag with each string, which lets readValue return a
        // String on the reading side.
        dest.writeValue(this.delivery);
        dest.writeValue(this.tax);
        dest.writeValue(this.grand);
        dest.writeValue(this.fee);
        dest.writeValue(this.merchandise);
        dest.writeValue(this.unpaid);
        dest.writeValue(this.upsell);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_CartData_CartTotalData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_CartTotalData>() {
        @Override
        public AutoParcel_CartData_CartTotalData createFromParcel(Parcel in) {
            return new AutoParcel_CartData_CartTotalData(in);
        }

        @Override
        public AutoParcel_CartData_CartTotalData[] newArray(int size) {
            return new AutoParcel_CartData_CartTotalData[size];
        }
    };

    static final class Builder extends CartData.CartTotalData.Builder {
        /**
         * One bit per property, index 0 for delivery through 6 for upsell.
         */
        private final BitSet set$ = new BitSet();
        private String delivery;
        private String tax;
        private String grand;
        private String fee;
        private String merchandise;
        private String unpaid;
        private String upsell;
        Builder() {
        }
        /**
         * Sets every property from source; if source returns null for one, its bit is still set
         * and build throws NullPointerException from the constructor rather than
         * IllegalStateException.
         */
        Builder(CartData.CartTotalData source) {
            delivery(source.delivery());
            tax(source.tax());
            grand(source.grand());
            fee(source.fee());
            merchandise(source.merchandise());
            unpaid(source.unpaid());
            upsell(source.upsell());
        }
        @Override
        public CartData.CartTotalData.Builder delivery(String delivery) {
            this.delivery = delivery;
            set$.set(0);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder tax(String tax) {
            this.tax = tax;
            set$.set(1);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder grand(String grand) {
            this.grand = grand;
            set$.set(2);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder fee(String fee) {
            this.fee = fee;
            set$.set(3);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder merchandise(String merchandise) {
            this.merchandise = merchandise;
            set$.set(4);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder unpaid(String unpaid) {
            this.unpaid = unpaid;
            set$.set(5);
            return this;
        }
        @Override
        public CartData.CartTotalData.Builder upsell(String upsell) {
            this.upsell = upsell;
            set$.set(6);
            return this;
        }
        @Override
        public CartData.CartTotalData build() {
            // With all seven bits set the cardinality is 7; any lower count builds a message
            // listing each unset property in declaration order, for example "Missing required
            // properties: unpaid upsell" when only those two were skipped.
            if (set$.cardinality() < 7) {
                String[] propertyNames = {
                        "delivery",
                        "tax",
                        "grand",
                        "fee",
                        "merchandise",
                        "unpaid",
                        "upsell",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < propertyNames.length; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
               throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_CartData_CartTotalData(
                    this.delivery,
                    this.tax,
                    this.grand,
                    this.fee,
                    this.merchandise,
                    this.unpaid,
                    this.upsell);
        }
    }

}

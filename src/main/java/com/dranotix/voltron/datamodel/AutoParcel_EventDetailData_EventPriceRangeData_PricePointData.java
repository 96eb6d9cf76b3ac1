/*
 * Holds an immutable price point made of three required strings, display amount, fees and face
 * value, and carries it through an Android Parcel. The nested Builder marks one bit per property,
 * and build refuses to construct until all three bits are set; the private constructor then
 * rejects any null. The CREATOR rebuilds an instance by reading the three strings in the order
 * writeToParcel wrote them, and equals and hashCode cover exactly those three values.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventDetailData_EventPriceRangeData_PricePointData extends EventDetailData.EventPriceRangeData.PricePointData {

    // Looked up by name on the Android side to unparcel this type; createFromParcel passes the
    // Parcel to the private constructor below.
    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventPriceRangeData_PricePointData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventDetailData_EventPriceRangeData_PricePointData>() {
        @Override
        public AutoParcel_EventDetailData_EventPriceRangeData_PricePointData createFromParcel(Parcel source) {
            return new AutoParcel_EventDetailData_EventPriceRangeData_PricePointData(source);
        }
        @Override
        public AutoParcel_EventDetailData_EventPriceRangeData_PricePointData[] newArray(int size) {
            return new AutoParcel_EventDetailData_EventPriceRangeData_PricePointData[size];
        }
    };

    // Supplied to each readValue call in the Parcel constructor as the loader for any Parcelable
    // value it reads.
    private static final ClassLoader CL = AutoParcel_EventDetailData_EventPriceRangeData_PricePointData.class.getClassLoader();

    private final String displayAmount;
    private final String fees;
    private final String faceValue;

    private AutoParcel_EventDetailData_EventPriceRangeData_PricePointData(
            String displayAmount, 
            String fees, 
            String faceValue) {
        // Each check runs before its field is assigned, so the first null in the order
        // displayAmount, fees, faceValue is the one named in the exception message.
        if (displayAmount == null) {
            throw new NullPointerException("Null displayAmount");
        }
        this.displayAmount = displayAmount;
        if (fees == null) {
            throw new NullPointerException("Null fees");
        }
        this.fees = fees;
        if (faceValue == null) {
            throw new NullPointerException("Null faceValue");
        }
        this.faceValue = faceValue;
    }

    @Override
    public String displayAmount() {
        return displayAmount;
    }

    @Override
    public String fees() {
        return fees;
    }

    @Override
    public String faceValue() {
        return faceValue;
    }

    @Override
    public String toString() {
        return "PricePointData{"
                + "displayAmount=" + displayAmount + ", "
                + "fees=" + fees + ", "
                + "faceValue=" + faceValue
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any implementation of the abstract price point type by comparing its accessor
        // results, so equality does not depend on this concrete class.
        if (o instanceof EventDetailData.EventPriceRangeData.PricePointData) {
            EventDetailData.EventPriceRangeData.PricePointData that = (EventDetailData.EventPriceRangeData.PricePointData) o;
            return (this.displayAmount.equals(that.displayAmount()))
                 && (this.fees.equals(that.fees()))
                 && (this.faceValue.equals(that.faceValue()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three string hashes in declaration order: h starts at 1, and for each field h
        // = h * 1000003 then h ^= that field's hash, with int overflow wrapping silently.
        int h = 1;
        h *= 1000003;
        h ^= this.displayAmount.hashCode();
        h *= 1000003;
        h ^= this.fees.hashCode();
        h *= 1000003;
        h ^= this.faceValue.hashCode();
        return h;
    }

    // Reads three values in the order displayAmount, fees, faceValue; a null among them reaches
    // the checking constructor and throws NullPointerException.
    private AutoParcel_EventDetailData_EventPriceRangeData_PricePointData(Parcel in) {
        
        this(
                (String) in.readValue(CL), 
                (String) in.readValue(CL), 
                (String) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(displayAmount);
        dest.writeValue(fees);
        dest.writeValue(faceValue);
    }

    static final class Builder extends EventDetailData.EventPriceRangeData.PricePointData.Builder {
        
        private String displayAmount;
        private String fees;
        private String faceValue;
        
        /**
         * Bits 0, 1 and 2 stand for displayAmount, fees and faceValue and match the positions in
         * build's propertyNames array.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(EventDetailData.EventPriceRangeData.PricePointData source) {
            this.displayAmount(source.displayAmount());
            this.fees(source.fees());
            this.faceValue(source.faceValue());
        }

        @Override
        public EventDetailData.EventPriceRangeData.PricePointData.Builder displayAmount(String displayAmount) {
            this.displayAmount = displayAmount;
            this.set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData.PricePointData.Builder fees(String fees) {
            this.fees = fees;
            this.set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData.PricePointData.Builder faceValue(String faceValue) {
            this.faceValue = faceValue;
            this.set$.set(2);
            return this;
        }

        @Override
        public EventDetailData.EventPriceRangeData.PricePointData build() {
            // Example: if only displayAmount was set, cardinality is 1, the loop finds bits 1 and
            // 2 clear, and the message reads "Missing required properties: fees faceValue".
            if (this.set$.cardinality() < 3) {
                String[] propertyNames = {"displayAmount","fees","faceValue",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventPriceRangeData_PricePointData(
                    this.displayAmount, 
                    this.fees, 
                    this.faceValue);
        }
    }

}

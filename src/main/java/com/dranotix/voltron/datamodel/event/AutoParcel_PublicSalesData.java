/*
 * Immutable record of public sale timing: start and end date-time strings and a Boolean startTBD,
 * all nullable and stored as given, with no parsing. The nested Builder and the Parcel constructor
 * behind CREATOR both lead to the private field constructor. writeToParcel fixes the read order
 * startDateTime, startTBD, endDateTime. equals and hashCode cover all three fields.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_PublicSalesData extends PublicSalesData {
    public static final Parcelable.Creator<AutoParcel_PublicSalesData> CREATOR = new Parcelable.Creator<AutoParcel_PublicSalesData>() {
        @Override
        public AutoParcel_PublicSalesData createFromParcel(Parcel in) {
            return new AutoParcel_PublicSalesData(in);
        }

        @Override
        public AutoParcel_PublicSalesData[] newArray(int size) {
            return new AutoParcel_PublicSalesData[size];
        }
    };
    private static final ClassLoader CL = AutoParcel_PublicSalesData.class.getClassLoader();

    private final String startDateTime;
    /**
     * A boxed Boolean rather than a boolean, so the value has three states: true, false, or null
     * when it was not provided.
     */
    private final Boolean startTBD;
    private final String endDateTime;

    private AutoParcel_PublicSalesData(
            @Nullable
            String startDateTime,
            @Nullable
            Boolean startTBD,
            @Nullable
            String endDateTime
    ) {
        this.startDateTime = startDateTime;
        this.startTBD = startTBD;
        this.endDateTime = endDateTime;
    }

    @Override
    @Nullable
    public String startDateTime() {
        return startDateTime;
    }

    @Override
    @Nullable
    public Boolean startTBD() {
        return startTBD;
    }

    @Override
    @Nullable
    public String endDateTime() {
        return endDateTime;
    }

    @Override
    public String toString() {
        return "PublicSalesData{"
                + "startDateTime=" + startDateTime + ", "
                + "startTBD=" + startTBD + ", "
                + "endDateTime=" + endDateTime
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PublicSalesData) {
            PublicSalesData that = (PublicSalesData) o;
            // Each field is compared null-safely through the other object's accessors, so a null
            // startTBD matches only another null, not false.
            return ((this.startDateTime == null) ? (that.startDateTime() == null) : this.startDateTime.equals(that.startDateTime()))
                    && ((this.startTBD == null) ? (that.startTBD() == null) : this.startTBD.equals(that.startTBD()))
                    && ((this.endDateTime == null) ? (that.endDateTime() == null) : this.endDateTime.equals(that.endDateTime()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and XORing its hash, with null adding
        // 0; a non-null startTBD hashes to 1231 or 1237.
        int h = 1;
        h *= 1000003;
        h ^= (startDateTime == null) ? 0 : startDateTime.hashCode();
        h *= 1000003;
        h ^= (startTBD == null) ? 0 : startTBD.hashCode();
        h *= 1000003;
        h ^= (endDateTime == null) ? 0 : endDateTime.hashCode();
        return h;
    }

    static final class Builder extends PublicSalesData.Builder {
        private final BitSet set$ = new BitSet();
        private String startDateTime;
        private Boolean startTBD;
        private String endDateTime;

        Builder() {
        }

        /**
         * Seeds the builder from an existing instance through the setters.
         */
        Builder(PublicSalesData source) {
            startDateTime(source.startDateTime());
            startTBD(source.startTBD());
            endDateTime(source.endDateTime());
        }

        @Override
        public PublicSalesData.Builder startDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
            return this;
        }

        @Override
        public PublicSalesData.Builder startTBD(Boolean startTBD) {
            this.startTBD = startTBD;
            return this;
        }

        @Override
        public PublicSalesData.Builder endDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
            return this;
        }

        @Override
        public PublicSalesData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unset fields remain null, so an empty builder produces an instance with all three
            // values null.
            return new AutoParcel_PublicSalesData(
                    this.startDateTime,
                    this.startTBD,
                    this.endDateTime);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout, and the Parcel constructor must read the same
        // sequence.
        dest.writeValue(startDateTime);
        dest.writeValue(startTBD);
        dest.writeValue(endDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcel_PublicSalesData(Parcel in) {
        // Null values survive the round trip, because writeValue records a null tag that readValue
        // turns back into null, and casting null to String or Boolean is allowed.
        this(
                (java.lang.String) in.readValue(CL),
                (java.lang.Boolean) in.readValue(CL),
                (java.lang.String) in.readValue(CL)
        );
    }

}

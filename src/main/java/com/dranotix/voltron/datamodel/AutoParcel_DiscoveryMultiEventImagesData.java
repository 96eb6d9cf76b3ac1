/*
 * Pairs one multi-event image details object with a pagination object and carries them across an
 * Android Parcel. Both parts are required. The constructor throws NullPointerException if either
 * is null, and the Builder throws IllegalStateException if either setter was never called. Writing
 * and reading handle the two fields in one fixed order, details first, each through writeValue and
 * readValue, so each part must be a type Parcel.writeValue accepts. equals and hashCode combine
 * both fields, so instances compare equal to any DiscoveryMultiEventImagesData with equal parts.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.BitSet;

final class AutoParcel_DiscoveryMultiEventImagesData extends DiscoveryMultiEventImagesData {

    private final DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails;
    private final DiscoveryPaginationData pagination;

    private AutoParcel_DiscoveryMultiEventImagesData(
            DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails,
            DiscoveryPaginationData pagination) {
        // The checks run in field order, so with both arguments null the message is "Null
        // multiEventImageDetails".
        if (multiEventImageDetails == null) {
            throw new NullPointerException("Null multiEventImageDetails");
        }
        this.multiEventImageDetails = multiEventImageDetails;
        if (pagination == null) {
            throw new NullPointerException("Null pagination");
        }
        this.pagination = pagination;
    }

    @Override
    public DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails() {
        return multiEventImageDetails;
    }

    @Override
    public DiscoveryPaginationData pagination() {
        return pagination;
    }

    @Override
    public String toString() {
        return "DiscoveryMultiEventImagesData{"
                + "multiEventImageDetails=" + multiEventImageDetails + ", "
                + "pagination=" + pagination
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DiscoveryMultiEventImagesData) {
            DiscoveryMultiEventImagesData that = (DiscoveryMultiEventImagesData) o;
            // Defers to each part's own equals, so the result is only as strict as those types
            // define it. Pagination is only compared when the details already match.
            return (this.multiEventImageDetails.equals(that.multiEventImageDetails()))
                    && (this.pagination.equals(that.pagination()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Two-field form: h = ((1000003 ^ detailsHash) * 1000003) ^ paginationHash, with int
        // overflow wrapping. Swapping the two hashes generally gives a different result.
        int h = 1000003;
        h ^= multiEventImageDetails.hashCode();
        h *= 1000003;
        h ^= pagination.hashCode();
        return h;
    }

    private AutoParcel_DiscoveryMultiEventImagesData(Parcel in) {
        // Reads details and then pagination, mirroring writeToParcel. CL lets readValue resolve
        // these nested types when they come back as Parcelables.
        this((DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData) in.readValue(CL),
                (DiscoveryPaginationData) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the parcel constructor, because
        // the parcel stores no field names.
        dest.writeValue(multiEventImageDetails);
        dest.writeValue(pagination);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name when it unparcels the class, so the name
     * and the modifiers must stay as they are.
     */
    public static final Parcelable.Creator<AutoParcel_DiscoveryMultiEventImagesData> CREATOR
            = new Parcelable.Creator<AutoParcel_DiscoveryMultiEventImagesData>() {
        @Override
        public AutoParcel_DiscoveryMultiEventImagesData createFromParcel(Parcel in) {
            return new AutoParcel_DiscoveryMultiEventImagesData(in);
        }

        @Override
        public AutoParcel_DiscoveryMultiEventImagesData[] newArray(int size) {
            return new AutoParcel_DiscoveryMultiEventImagesData[size];
        }
    };

    /**
     * CL is only read when a parcel is unpacked through CREATOR. By then class initialisation has
     * finished, so CL is set even though it is declared after CREATOR.
     */
    private static final ClassLoader CL = AutoParcel_DiscoveryMultiEventImagesData.class.getClassLoader();

    static final class Builder extends DiscoveryMultiEventImagesData.Builder {
        private DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails;
        private DiscoveryPaginationData pagination;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Starts from an existing instance, so a caller can replace one part and rebuild without
         * setting the other again.
         */
        Builder(DiscoveryMultiEventImagesData source) {
            multiEventImageDetails(source.multiEventImageDetails());
            pagination(source.pagination());
        }

        @Override
        public DiscoveryMultiEventImagesData.Builder multiEventImageDetails(DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails) {
            this.multiEventImageDetails = multiEventImageDetails;
            set$.set(0);
            return this;
        }

        @Override
        public DiscoveryMultiEventImagesData.Builder pagination(DiscoveryPaginationData pagination) {
            this.pagination = pagination;
            set$.set(1);
            return this;
        }

        @Override
        public DiscoveryMultiEventImagesData build() {
            // Example: with only pagination set, the cardinality is 1, which is below 2. The
            // message is then "Missing required properties: multiEventImageDetails".
            if (set$.cardinality() < 2) {
                String[] propertyNames = {
                        "multiEventImageDetails",
                        "pagination",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // A null passed to either setter gets past the bit check and fails here in the
            // constructor.
            return new AutoParcel_DiscoveryMultiEventImagesData(
                    this.multiEventImageDetails,
                    this.pagination);
        }
    }

}

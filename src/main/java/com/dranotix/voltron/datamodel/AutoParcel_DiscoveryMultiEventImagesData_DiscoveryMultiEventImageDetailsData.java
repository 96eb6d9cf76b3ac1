/*
 * Wraps a required list of DiscoveryMultiImageData in an immutable, parcelable value. The list
 * reference is checked for null once, in the constructor, and then used directly by the accessor,
 * equals, hashCode and toString. The Builder records whether multiEventImagesList was called, and
 * build fails with IllegalStateException if it was not. A list that was set to null fails in the
 * constructor instead. Parcelling writes the whole list as one value and reads it back with this
 * class's loader.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.BitSet;

final class AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData extends DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData {

    /**
     * This is the same List object the caller supplied, with no copy taken. Later changes to that
     * list therefore show through the accessor and change what equals and hashCode return.
     */
    private final java.util.List<DiscoveryMultiImageData> multiEventImagesList;

    private AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData(
            java.util.List<DiscoveryMultiImageData> multiEventImagesList) {
        if (multiEventImagesList == null) {
            throw new NullPointerException("Null multiEventImagesList");
        }
        this.multiEventImagesList = multiEventImagesList;
    }

    @Override
    public java.util.List<DiscoveryMultiImageData> multiEventImagesList() {
        return multiEventImagesList;
    }

    @Override
    public String toString() {
        return "DiscoveryMultiEventImageDetailsData{"
                + "multiEventImagesList=" + multiEventImagesList
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData) {
            DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData that = (DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData) o;
            // Uses List equality: same size and pairwise-equal elements in order. An empty list
            // equals only another empty list.
            return this.multiEventImagesList.equals(that.multiEventImagesList());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For an empty list, List.hashCode is 1, so h becomes 1000003 ^ 1 = 1000002.
        int h = 1000003;
        h ^= multiEventImagesList.hashCode();
        return h;
    }

    private AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData(Parcel in) {
        // readValue returns Object, so the result is cast to the list type. CL is passed so the
        // list's Parcelable elements can be located while reading.
        this((java.util.List<DiscoveryMultiImageData>) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a List as a type tag followed by each element in turn, so every
        // element must be a type that Parcel can write.
        dest.writeValue(multiEventImagesList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData> CREATOR = new Parcelable.Creator<AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData>() {
        @Override
        public AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData createFromParcel(Parcel in) {
            return new AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData(in);
        }

        @Override
        public AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData[] newArray(int size) {
            return new AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData[size];
        }
    };

    private static final ClassLoader CL = AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData.class.getClassLoader();

    static final class Builder extends DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData.Builder {
        private java.util.List<DiscoveryMultiImageData> multiEventImagesList;
        /**
         * Bit 0 is set by multiEventImagesList. build checks this bit, not whether the stored list
         * is null.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies the source's list reference, not its elements, into the new builder.
         */
        Builder(DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData source) {
            multiEventImagesList(source.multiEventImagesList());
        }

        @Override
        public DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData.Builder multiEventImagesList(java.util.List<DiscoveryMultiImageData> multiEventImagesList) {
            this.multiEventImagesList = multiEventImagesList;
            set$.set(0);
            return this;
        }

        @Override
        public DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData build() {
            // With a single property the loop can only report multiEventImagesList, giving
            // "Missing required properties: multiEventImagesList".
            if (set$.cardinality() < 1) {
                String[] propertyNames = {
                        "multiEventImagesList",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 1; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Reached once the bit is set. A list set to null still fails here, through the
            // constructor's NullPointerException.
            return new AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData(
                    this.multiEventImagesList);
        }
    }

}

/*
 * Abstract Parcelable value type for images of several events: a nested details object holding the
 * image list, plus pagination. Each level is created through its static builder(), which returns
 * an AutoParcel_ Builder typed as the abstract Builder; the setters chain, and build produces the
 * value. Both levels implement Parcelable, so the outer value and the nested value can each be
 * written to a Parcel.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

/**
 * Images of several events fetched in one Discovery request.
 */
public abstract class DiscoveryMultiEventImagesData implements Parcelable {

    public abstract DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails();

    public abstract DiscoveryPaginationData pagination();

    public static Builder builder() {
        // Returns the concrete AutoParcel_ Builder under the abstract Builder type, so callers
        // depend only on the abstract setters.
        return new AutoParcel_DiscoveryMultiEventImagesData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder multiEventImageDetails(DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData multiEventImageDetails);

        public abstract Builder pagination(DiscoveryPaginationData pagination);

        public abstract DiscoveryMultiEventImagesData build();
    }

    /**
     * Built separately through its own builder(), then passed to multiEventImageDetails on the
     * outer Builder.
     */
    public abstract static class DiscoveryMultiEventImageDetailsData implements Parcelable {

        public abstract java.util.List<DiscoveryMultiImageData> multiEventImagesList();

        public static Builder builder() {
            return new AutoParcel_DiscoveryMultiEventImagesData_DiscoveryMultiEventImageDetailsData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder multiEventImagesList(java.util.List<DiscoveryMultiImageData> multiEventImagesList);

            public abstract DiscoveryMultiEventImageDetailsData build();
        }
    }
}

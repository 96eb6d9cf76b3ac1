/*
 * Abstract value type for images of several attractions: a details object holding the image list,
 * plus pagination. Both levels are built only through their static builder() methods, each of
 * which returns the concrete Builder of the matching $AutoValue_ class. Callers set properties on
 * that Builder and then call build. Unlike the event images type, neither level implements
 * Parcelable.
 */
package com.dranotix.voltron.datamodel;

import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import java.util.List;

/**
 * Images of several attractions fetched in one Discovery request.
 */
public abstract class DiscoveryMultiAttractionImagesData {

    public abstract DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails();

    public abstract DiscoveryPaginationData pagination();

    public static Builder builder() {
        // The Builder is returned under the abstract Builder type, so callers never name the
        // concrete class.
        return new $AutoValue_DiscoveryMultiAttractionImagesData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder multiAttractionImagesDetails(DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails);

        public abstract Builder pagination(DiscoveryPaginationData pagination);

        public abstract DiscoveryMultiAttractionImagesData build();
    }

    public abstract static class DiscoveryMultiAttractionImagesDetailsData {

        public abstract List<DiscoveryMultiImageData> multiAttractionImagesList();

        public static Builder builder() {
            // Separate builder for the nested details; the value it builds is passed to
            // multiAttractionImagesDetails on the outer Builder.
            return new $AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder multiAttractionImagesList(List<DiscoveryMultiImageData> multiAttractionImagesList);

            public abstract DiscoveryMultiAttractionImagesDetailsData build();
        }
    }
}

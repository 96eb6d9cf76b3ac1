/*
 * Final concrete value type that forwards the image details and pagination unchanged to its
 * abstract parent's constructor.
 */
package com.dranotix.voltron.datamodel;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

final class AutoValue_DiscoveryMultiAttractionImagesData extends $AutoValue_DiscoveryMultiAttractionImagesData {

  AutoValue_DiscoveryMultiAttractionImagesData(
      DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails,
      DiscoveryPaginationData pagination) {
    super(multiAttractionImagesDetails, pagination);
  }
}

/*
 * Final concrete value type that forwards the list of multi-image entries unchanged to its
 * abstract parent's constructor.
 */
package com.dranotix.voltron.datamodel;

import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.List;

final class AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData extends $AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData {

  AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData(
      List<DiscoveryMultiImageData> multiAttractionImagesList) {
    super(multiAttractionImagesList);
  }
}

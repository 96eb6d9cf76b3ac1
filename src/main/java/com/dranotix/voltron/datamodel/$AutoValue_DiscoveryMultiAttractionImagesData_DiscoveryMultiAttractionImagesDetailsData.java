/*
 * Wraps a single required list of DiscoveryMultiImageData as an immutable value with list-based
 * equals, hashCode and toString. Its Builder holds the list until build(), which fails with
 * IllegalStateException if none was set and otherwise creates
 * AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData.
 */
package com.dranotix.voltron.datamodel;

import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.List;

abstract class $AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData extends DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData {

  private final List<DiscoveryMultiImageData> multiAttractionImagesList;

  $AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData(
      List<DiscoveryMultiImageData> multiAttractionImagesList) {
    // An empty list passes; only null is rejected. The reference is kept as given, so later
    // changes to that list show up in equals, hashCode and toString.
    if (multiAttractionImagesList == null) {
      throw new NullPointerException("Null multiAttractionImagesList");
    }
    this.multiAttractionImagesList = multiAttractionImagesList;
  }

  @Override
  public List<DiscoveryMultiImageData> multiAttractionImagesList() {
    return multiAttractionImagesList;
  }

  @Override
  public String toString() {
    return "DiscoveryMultiAttractionImagesDetailsData{"
        + "multiAttractionImagesList=" + multiAttractionImagesList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData) {
      DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData that = (DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData) o;
      // List.equals compares element by element in order, so two wrappers are equal only when
      // their lists hold equal items in the same sequence.
      return (this.multiAttractionImagesList.equals(that.multiAttractionImagesList()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the hash is 1000003 xor the list's hash; for an empty list, whose hash is 1,
    // that gives 1000002.
    h$ *= 1000003;
    h$ ^= multiAttractionImagesList.hashCode();
    return h$;
  }

  static final class Builder extends DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData.Builder {
    private List<DiscoveryMultiImageData> multiAttractionImagesList;
    Builder() {
    }
    Builder(DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData source) {
      this.multiAttractionImagesList = source.multiAttractionImagesList();
    }
    @Override
    public DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData.Builder multiAttractionImagesList(List<DiscoveryMultiImageData> multiAttractionImagesList) {
      this.multiAttractionImagesList = multiAttractionImagesList;
      return this;
    }
    @Override
    public DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData build() {
      String missing = "";
      // Since the setter does not check for null, passing null there also leads to "Missing
      // required properties: multiAttractionImagesList" here.
      if (multiAttractionImagesList == null) {
        missing += " multiAttractionImagesList";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoveryMultiAttractionImagesData_DiscoveryMultiAttractionImagesDetailsData(
          multiAttractionImagesList);
    }
  }

}
